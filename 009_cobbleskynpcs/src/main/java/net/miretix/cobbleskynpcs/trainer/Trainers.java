package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.npc.NPCClasses;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.entity.npc.NPCPlayerModelType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;

/**
 * trainers.json and the NPCs built from its entries.
 */
public final class Trainers {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    static final class_2960 NPC_CLASS = class_2960.method_60655("cobbleskynpcs", "trainer");
    /** Prefix of the command tags that mark every spawned trainer NPC. */
    static final String TAG_PREFIX = "cobblesky_trainer.";

    static final class Trainer {
        String  name        = "&eTrainer";
        String  skin        = "";
        boolean slimArms    = false;
        String  world       = "minecraft:spawn";
        double  x, y, z;
        float   yaw;
        int     skill       = 3;
        List<String> party  = new ArrayList<>();
        boolean shadow      = false;
        /** Path of the Cobblemon NPC class under {@code cobbleskynpcs}; {@code trainer} by default. */
        String  npcClass    = "trainer";
        boolean scaleToPlayer = false;
        boolean noHealing   = false;
        /** Levels for a fresh party built per fight; unset keeps the spawned party. */
        List<Double> levels = null;
        /** Item id held in the NPC's main hand; empty for none. */
        String  heldItem    = "";
        boolean daily       = false;
        List<String> rewards  = new ArrayList<>();
        RocketLoot.Table loot;
    }

    static final class Config {
        Map<String, Trainer> trainers = new LinkedHashMap<>();
    }

    private static Config current = defaults();

    private Trainers() {}

    private static Config defaults() {
        Config c = new Config();

        Trainer bug = new Trainer();
        bug.name   = "&aBug Catcher Wade";
        bug.skin   = "bug_catcher.png";
        bug.world  = "minecraft:spawn";
        bug.x = -4.5; bug.y = 99; bug.z = -33.5; bug.yaw = 17;
        bug.skill  = 3;
        // Each option is a species followed by its properties, one Pokémon per line.
        bug.party  = new ArrayList<>(List.of("sewaddle level=14", "beautifly level=19", "ariados level=22", "scyther level=26"));
        c.trainers.put("bug_catcher", bug);

        return c;
    }

    static Path    skinDir() { return CobbleSkyNPCs.configDir().resolve("skins"); }
    private static Path file()      { return CobbleSkyNPCs.configDir().resolve("trainers.json"); }

    public static boolean load() {
        Path file = file();
        try {
            Files.createDirectories(skinDir());
            if (!Files.exists(file)) {
                current = defaults();
                // A missing file is created with the defaults, so the first start leaves an
                // editable example on disk.
                Files.writeString(file, GSON.toJson(current));
                return true;
            }
            // Gson fills fields missing from the file with the Trainer defaults; an empty file
            // yields null and is rejected below.
            Config loaded = GSON.fromJson(Files.readString(file), Config.class);
            // Throwing here goes to the same catch as a parse error, so a broken file leaves the
            // previously loaded trainers in place.
            if (loaded == null || loaded.trainers == null) throw new IllegalStateException("no \"trainers\" object");
            current = loaded;
            return true;
        } catch (Exception e) {
            CobbleSkyNPCs.LOGGER.error("[CobbleSky-NPCs] could not read trainers.json, keeping the previous trainers", e);
            return false;
        }
    }

    static Map<String, Trainer> all() { return current.trainers; }

    static Trainer get(String id) { return current.trainers.get(id); }

    /** The loaded level whose dimension id is {@code world}; {@code null} if it is not loaded. */
    static class_3218 level(MinecraftServer server, String world) {
        // An id that does not parse gives null, which the caller reports as an unloaded world.
        class_2960 id = class_2960.method_12829(world);
        return id == null ? null : server.method_3847(class_5321.method_29179(class_7924.field_41223, id));
    }

    /** Remove every entity carrying {@code tag}, returning how many. */
    static int removeTagged(class_3218 level, String tag) {
        // Matches are collected first and removed afterwards, so the level's entity iteration is
        // not changed while it is still running.
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : level.method_27909()) if (e.method_5752().contains(tag)) found.add(e);
        found.forEach(class_1297::method_31472);
        return found.size();
    }

    /** Remove the spawned trainer with this id, if it is in {@code level}. */
    static int remove(class_3218 level, String id) {
        return removeTagged(level, TAG_PREFIX + id);
    }

    /**
     * Spawn an entity and report whether the world actually added it; {@code false} is how a protection or
     * claim plugin refuses a spawn without throwing.
     * <p>
     * On a Bukkit server the entity goes through the world's {@code addEntity} with the {@code CUSTOM} spawn
     * reason; otherwise, or if that fails, it is added the vanilla way.
     */
    static boolean addToWorld(class_3218 level, class_1297 entity) {
        try {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Object custom = Enum.valueOf(
                    (Class) Class.forName("org.bukkit.event.entity.CreatureSpawnEvent$SpawnReason"), "CUSTOM");
            for (Object world : (List<?>) bukkit.getMethod("getWorlds").invoke(null)) {
                // Only the Bukkit world whose handle is this very level object is used; if none
                // matches, the loop ends and the vanilla spawn below runs.
                if (world.getClass().getMethod("getHandle").invoke(world) != level) continue;
                for (Method m : world.getClass().getMethods()) {
                    Class<?>[] p = m.getParameterTypes();
                    // The method is chosen by name and parameter types rather than by exact
                    // signature, so any addEntity that accepts this entity and a spawn reason
                    // qualifies.
                    if (m.getName().equals("addEntity") && p.length == 2
                            && p[0].isInstance(entity) && p[1].isInstance(custom)) {
                        m.invoke(world, entity, custom);
                        // A refused spawn leaves the entity absent from the level.
                        return level.method_14190(entity.method_5667()) == entity;
                    }
                }
            }
        } catch (ClassNotFoundException ignored) {
            // No Bukkit API on the classpath: use the vanilla spawn directly.
        } catch (ReflectiveOperationException | RuntimeException e) {
            CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] Bukkit spawn failed, trying a vanilla spawn: {}", e.toString());
        }
        return level.method_8649(entity);
    }

    /** The Cobblemon NPC class with this id, or a clear error if it was not registered. */
    static NPCClass npcClass(class_2960 id) {
        NPCClass c = NPCClasses.INSTANCE.getByIdentifier(id);
        // Failing here names the missing class instead of letting a null reach setNpc.
        if (c == null) throw new IllegalStateException("NPC class " + id + " is missing");
        return c;
    }

    /**
     * A new, initialised NPC of class {@code cls} at the given spot, not yet added to the world.
     */
    static NPCEntity newNpc(class_3218 level, NPCClass cls, double x, double y, double z, float yaw) {
        NPCEntity npc = new NPCEntity(level);
        npc.method_5808(x, y, z, yaw, 0);
        npc.method_5847(yaw);
        npc.method_5636(yaw);
        npc.setNpc(cls);
        // The NPC is initialised before its party and looks are set by the caller.
        npc.initialize(1);
        return npc;
    }

    /**
     * Spawn (or respawn) a trainer NPC at its configured spot: tag it, remove any older copy carrying
     * the same id, and fail if the world refuses it.
     */
    static NPCEntity spawn(MinecraftServer server, String id) {
        Trainer t = get(id);
        if (t == null) throw new IllegalArgumentException("No trainer called " + id);
        class_3218 level = level(server, t.world);
        if (level == null) throw new IllegalArgumentException("World " + t.world + " is not loaded");

        NPCEntity npc = buildTrainer(level, id, t, t.x, t.y, t.z, t.yaw, null);
        // The tag is added before the NPC enters the world, so idOf and remove can find it from
        // its first tick.
        npc.method_5780(TAG_PREFIX + id);
        // The older copy is removed before the new one is added, because both carry the same tag
        // and removing afterwards would delete the new NPC as well.
        remove(level, id);
        if (!addToWorld(level, npc)) {
            throw new IllegalStateException("The world refused the NPC at that spot (a protection plugin?)");
        }

        return npc;
    }

    /**
     * Build a trainer NPC of its configured class at a spot without spawning it. The caller supplies
     * position and tags.
     */
    private static NPCEntity buildTrainer(class_3218 level, String id, Trainer t,
                                  double x, double y, double z, float yaw, class_3222 scaleTo) {
        // An empty party is refused up front, before any entity is created.
        if (t.party == null || t.party.isEmpty()) throw new IllegalArgumentException(id + " has no party");

        // A null or blank npcClass falls back to the "trainer" class rather than building an
        // invalid id.
        String cls = t.npcClass == null || t.npcClass.isBlank() ? "trainer" : t.npcClass;
        NPCEntity npc = newNpc(level, npcClass(class_2960.method_60655("cobbleskynpcs", cls)), x, y, z, yaw);

        npc.setParty(PartyBuilder.build(npc, t, scaleTo));
        sync(npc, t);
        return npc;
    }

    /**
     * Push a trainer's config onto an NPC: its skill, name, skin and held item, and move it back to its
     * configured spot if it has drifted away.
     */
    static void sync(NPCEntity npc, Trainer t) {
        // Skill is clamped to 0..5, so a configured 9 becomes 5 and -1 becomes 0.
        npc.setSkill(Math.max(0, Math.min(5, t.skill)));
        npc.method_5665(CobbleSkyNPCs.colour(t.name));
        applySkin(npc, t.skin, t.slimArms);
        class_1799 held = class_1799.field_8037;
        if (t.heldItem != null && !t.heldItem.isBlank()) {
            class_2960 item = class_2960.method_12829(t.heldItem);
            // An unknown or malformed item id throws instead of silently leaving the hand empty; a
            // blank id clears the hand.
            if (item == null || !class_7923.field_41178.method_10250(item)) {
                throw new IllegalArgumentException("No item called " + t.heldItem);
            }
            held = new class_1799(class_7923.field_41178.method_10223(item));
        }
        // The main hand is always set, so removing heldItem from the config empties the hand on
        // the next sync.
        npc.method_5673(class_1304.field_6173, held);
        // More than half a block away from the configured spot: move it back.
        if (npc.method_5649(t.x, t.y, t.z) > 0.25) {
            npc.method_5808(t.x, t.y, t.z, t.yaw, 0);
            npc.method_5847(t.yaw);
            npc.method_5636(t.yaw);
        }
    }

    /** The trainer id a spawned NPC is tagged with by {@link #spawn}, or {@code null}. */
    static String idOf(class_1297 e) {
        for (String tag : e.method_5752()) {
            // The first tag with the prefix wins; the id is everything after it, e.g.
            // "cobblesky_trainer.bug_catcher" gives "bug_catcher".
            if (tag.startsWith(TAG_PREFIX)) return tag.substring(TAG_PREFIX.length());
        }
        return null;
    }

    /**
     * A fresh levelled party for a trainer whose {@code levels} are set, built against the first player
     * with a newly picked roster. Anything else, or a failed build, returns {@code null} and the caller
     * falls back to the spawned party.
     */
    public static NPCPartyStore challengeParty(NPCEntity npc, List<class_3222> players) {
        if (players == null || players.isEmpty()) return null;
        String id = idOf(npc);
        Trainer t = (id == null) ? null : get(id);
        // Without levels, or without a roster, null tells the caller to keep the party the NPC was
        // spawned with.
        if (t == null || t.levels == null || t.levels.isEmpty()
                || t.party == null || t.party.isEmpty()) return null;
        try {
            // Only the first player's party is passed as the reference for the built party.
            return PartyBuilder.buildLevelled(npc, pickParty(t.party), t.shadow, t.noHealing, players.get(0), t.levels);
        } catch (RuntimeException e) {
            CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] could not build {}'s party, using its spawned one", id, e);
            return null;
        }
    }

    /**
     * Resolve each roster line to the one Pokémon this fight uses. A line may carry several options
     * separated by {@code |}: {@code charizard level=36|talonflame level=34} fights either, picked at
     * random each time. A line without {@code |} passes straight through.
     */
    static List<String> pickParty(List<String> lines) {
        List<String> out = new ArrayList<>(lines.size());
        for (String line : lines) {
            // A line with no "|" splits into one option, so nextInt(1) always picks it; an empty
            // line yields one empty entry.
            String[] options = line.split("\\|");
            out.add(options[ThreadLocalRandom.current().nextInt(options.length)].trim());
        }
        return out;
    }

    /** A {@code .png} file name under the skins folder, or else a player profile name. Empty/null leaves it alone. */
    static void applySkin(NPCEntity npc, String skin, boolean slimArms) {
        if (skin == null || skin.isBlank()) return;
        if (skin.toLowerCase().endsWith(".png")) {
            Path base = skinDir().toAbsolutePath().normalize();
            Path png = base.resolve(skin).normalize();
            // Normalising both paths before the prefix check keeps a name such as "../x.png" from
            // reaching a file outside the skins folder; such a name is reported as not found.
            if (!png.startsWith(base) || !Files.exists(png)) {
                throw new IllegalArgumentException("Skin file not found: skins/" + skin);
            }
            npc.loadTexture(png.toUri(), slimArms ? NPCPlayerModelType.SLIM : NPCPlayerModelType.DEFAULT);
        } else {
            npc.loadTextureFromGameProfileName(skin);
        }
    }
}
