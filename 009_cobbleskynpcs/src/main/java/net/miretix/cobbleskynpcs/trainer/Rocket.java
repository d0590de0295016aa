package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;
import net.miretix.cobbleskynpcs.catchgame.ShadowCatchSession;
import net.miretix.cobbleskynpcs.catchgame.ShadowCatches;
import net.miretix.cobbleskynpcs.net.NpcNet;

/**
 * The Rocket balloon battle: a balloon NPC with a battleable trainer riding it, spawned high above the player.
 *
 * Both halves of the rig are tied together by tags, and the rider remembers its own
 * {@link Pick}, so several rigs at once never mix up.
 */
final class Rocket {
    private Rocket() {}

    /** Tag carrying a rig's Team Rocket rank and key, e.g. {@code cobblesky_rocket:leader:koga}. */
    static final String RANK_PREFIX = "cobblesky_rocket:";
    /** Tag carrying the rider's lineup of species. */
    static final String LINEUP_PREFIX = "cobblesky_lineup:";
    /** Tag for a beaten rig. */
    static final String DEFEATED_TAG = "cobblesky_defeated";

    // How many blocks above the player the balloon spawns, and how far out from him.
    static final int ALTITUDE_MIN = 45, ALTITUDE_MAX = 55;
    static final double NEAR_MIN = 6.0, NEAR_MAX = 18.0;

    /** Where the rider sits relative to the balloon's centre: sideways, then forward. */
    static final double[] SEAT = {0.0, 0.35};

    /** Render scale of the balloon model. */
    static final float BALLOON_RENDER_SCALE = 1.0666667F;

    /** The balloon model. */
    static final String BALLOON_MODEL = "rocket_balloon";

    /** Name colour of a shadow Pok&eacute;mon in the catch challenge. */
    static final int SHADOW_NAME_COLOUR = 0xA45EE5;
    /** Shiny odds of a shadow catch, one in this many. */
    static final int SHADOW_SHINY_ODDS = 256;

    /**
     * Which rider a balloon carries - the rank and the key to fetch it by.
     */
    record Pick(String rank, String key) {
        /** The configured crew behind the pick, or null when the rank or key is unknown. */
        RocketConfig.Crew crew() {
            RocketConfig config = RocketConfig.get();
            return switch (rank) {
                case "grunt" -> config.grunt;
                case "leader" -> config.leaders.get(key);
                case "boss" -> config.boss;
                default -> null;
            };
        }

        /** The species slots behind this choice - a Grunt's belong to his type, not to any crew. */
        List<List<String>> slots() {
            return rank.equals("grunt") ? RocketConfig.get().gruntTypes.get(key) : crew() == null ? null : crew().slots;
        }
    }

    /** Picks a rider by the configured odds; the boss only when one is configured. */
    static Pick randomPick(class_5819 rnd) {
        RocketConfig config = RocketConfig.get();
        double roll = rnd.method_43058();
        // Both chances are compared against one roll, so leaderChance is the width of the band
        // after bossChance: with 0.05 and 0.20 the boss wins below 0.05 and a leader from 0.05 up
        // to 0.25.
        if (config.boss != null && roll < config.bossChance) {
            return new Pick("boss", "boss");
        }
        if (!config.leaders.isEmpty() && roll < config.bossChance + config.leaderChance) {
            List<String> names = new ArrayList<>(config.leaders.keySet());
            // A leader is chosen uniformly among the configured names, whatever the order of the
            // map.
            return new Pick("leader", names.get(rnd.method_43048(names.size())));
        }
        return randomGrunt(rnd, null);
    }

    /**
     * Picks a grunt - of {@code type} if given, or of a random type otherwise.
     */
    static Pick randomGrunt(class_5819 rnd, String type) {
        List<String> types = new ArrayList<>(RocketConfig.get().gruntTypes.keySet());
        // A given type is used as is, even when it is not a configured grunt type; it then fails
        // later when its slots are looked up.
        return new Pick("grunt", type != null ? type : types.get(rnd.method_43048(types.size())));
    }

    /** Picks a leader from rocket.json. */
    static Pick randomLeader(class_5819 rnd, String name) {
        List<String> names = new ArrayList<>(RocketConfig.get().leaders.keySet());
        if (names.isEmpty()) {
            throw new IllegalArgumentException("rocket.json has no leaders");
        }
        return new Pick("leader", name != null ? name : names.get(rnd.method_43048(names.size())));
    }

    // Tries random spots above and around the player for enough open air to hold the balloon; null when none is found.
    private static double[] findOpenSpot(class_3218 level, class_3222 player) {
        class_5819 rnd = level.method_8409();
        double halfWidth = 9.0, height = 17.0;
        // The search gives up after 48 tries and reports no spot rather than placing the balloon
        // in blocks.
        for (int attempt = 0; attempt < 48; attempt++) {
            double ang = rnd.method_43058() * Math.PI * 2, dist = NEAR_MIN + rnd.method_43058() * (NEAR_MAX - NEAR_MIN);
            double x = Math.floor(player.method_23317() + Math.cos(ang) * dist) + 0.5;
            double z = Math.floor(player.method_23321() + Math.sin(ang) * dist) + 0.5;
            // The altitude range is inclusive: nextInt of 11 gives 0 to 10, so 45 to 55 blocks
            // above the player's feet.
            double y = Math.floor(player.method_23318()) + ALTITUDE_MIN + rnd.method_43048(ALTITUDE_MAX - ALTITUDE_MIN + 1);
            // Too close to the top of the world.
            if (y + height + 2.4 > level.method_31600()) {
                continue;
            }
            // The box is 18 blocks wide on each horizontal side and about 22 tall, the size named
            // in the spawn failure message.
            if (isClear(level, x - halfWidth, y - 2.4, z - halfWidth, x + halfWidth, y + height + 2.4, z + halfWidth)) {
                return new double[]{x, y, z};
            }
        }
        return null;
    }

    /** Whether every chunk the box touches is loaded and every block in it has an empty collision shape. */
    private static boolean isClear(class_3218 level, double x0, double y0, double z0, double x1, double y1, double z1) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int bx = (int) Math.floor(x0); bx <= (int) Math.floor(x1); bx++) {
            for (int bz = (int) Math.floor(z0); bz <= (int) Math.floor(z1); bz++) {
                // An unloaded chunk counts as blocked, so the search never loads chunks while
                // probing.
                if (!level.method_8393(bx >> 4, bz >> 4)) {
                    return false;
                }
                for (int by = (int) Math.floor(y0); by <= (int) Math.floor(y1); by++) {
                    if (!level.method_8320(pos.method_10103(bx, by, bz)).method_26220(level, pos).method_1110()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    static String rocketName(String name) {
        // Red, with the name's own colour codes stripped so a typo cannot recolour it.
        return "&c" + (name == null ? "" : name.replaceAll("[&\u00a7][0-9a-fk-orA-FK-OR]", ""));
    }

    /**
     * The crew's name with all colour stripped.
     */
    static String plainName(RocketConfig.Crew crew) {
        // Colouring then stripping every section sign pair leaves only the visible text of the
        // name.
        return CobbleSkyNPCs.colour(rocketName(crew.name)).getString().replaceAll("\u00a7.", "").trim();
    }

    static NPCEntity spawnFor(class_3222 player, Pick pick) {
        class_3218 level = player.method_51469();
        // The lineup is drawn before a spot is looked for, so an unknown pick fails with its own
        // message.
        List<String> lineup = lineup(pick, level.method_8409());
        RocketConfig.Crew crew = pick.crew();

        double[] spot = findOpenSpot(level, player);
        if (spot == null) {
            // Summon tells this failure apart from others by its type, and shows the player a
            // location message for it.
            throw new IllegalStateException("No open space "
                    + ALTITUDE_MIN + "-" + ALTITUDE_MAX + " blocks above " + player.method_7334().getName()
                    + " - the balloon needs about 18x22x18 blocks of air");
        }
        double x = spot[0], y = spot[1], z = spot[2];

        // Facing the player.
        float yaw = (float) Math.toDegrees(Math.atan2(-(player.method_23317() - x), player.method_23321() - z));

        NPCEntity balloon = Trainers.newNpc(level,
                Trainers.npcClass(class_2960.method_60655("cobbleskynpcs", BALLOON_MODEL)), x, y, z, yaw);
        // Both halves are kept from falling; their height is then set by balloon motion, not by
        // gravity.
        balloon.method_5875(true);
        balloon.setRenderScale(BALLOON_RENDER_SCALE);
        balloon.method_5780("cobblesky_balloon");

        // Which player's balloon this is.
        balloon.method_5780("cobblesky_balloon_for:" + player.method_7334().getName().toLowerCase(Locale.ROOT));
        balloon.method_5780("cobblesky_balloon_owner:" + player.method_5667());

        // Where the balloon was placed, and its facing.
        balloon.method_5780(BalloonMotion.anchorTag(x, y, z, yaw));
        // How far the balloon started above the player.
        balloon.method_5780(BalloonMotion.altitudeTag(y - player.method_23318()));

        // The crew member riding in the balloon's seat.
        NPCEntity rider = Trainers.newNpc(level,
                Trainers.npcClass(class_2960.method_60655("cobbleskynpcs", crew.npcClass)),
                x - Math.cos(Math.toRadians(yaw)) * SEAT[0] - Math.sin(Math.toRadians(yaw)) * SEAT[1], y + BalloonMotion.BASKET_FLOOR,
                z - Math.sin(Math.toRadians(yaw)) * SEAT[0] + Math.cos(Math.toRadians(yaw)) * SEAT[1], yaw);
        rider.method_5875(true);
        // Skill is held to the range 0 to 5 whatever the config says.
        rider.setSkill(Math.max(0, Math.min(5, crew.skill)));
        rider.method_5665(CobbleSkyNPCs.colour(rocketName(crew.name)));
        rider.setParty(PartyBuilder.buildLevelled(rider, lineup, true, true, player, crew.levels));
        Trainers.applySkin(rider, crew.skin, crew.slimArms);

        // Bonded to the balloon it rides.
        rider.method_5780("cobblesky_rider:" + balloon.method_5667());
        // Where the rider sits on the balloon.
        rider.method_5780(BalloonMotion.seatTag(SEAT[0], SEAT[1]));
        rider.method_5780(RANK_PREFIX + pick.rank() + ":" + pick.key());
        rider.method_5780(LINEUP_PREFIX + String.join("|", lineup));
        // The balloon goes in first; if the rider is then refused, the balloon is discarded so no
        // riderless balloon is left.
        if (!Trainers.addToWorld(level, balloon)) {
            throw new IllegalStateException("The world refused the balloon there (a protection plugin?)");
        }
        if (!Trainers.addToWorld(level, rider)) {
            balloon.method_31472();
            throw new IllegalStateException("The world refused the balloon's crew");
        }
        // Reached only once both halves are in the world.
        Spawner.arrived(player);
        return balloon;
    }

    /** One random species from each slot of the pick. */
    static List<String> lineup(Pick pick, class_5819 rnd) {
        RocketConfig.Crew crew = pick.crew();
        // An unknown pick is reported as such, not as a missing species.
        List<List<String>> slots = pick.slots();
        // A grunt's slots come from its type, so a known type still needs a configured grunt crew
        // to pass.
        if (crew == null || slots == null || slots.isEmpty()) {
            throw new IllegalArgumentException("rocket.json has no " + pick.rank() + " called " + pick.key());
        }
        List<String> lineup = new ArrayList<>();
        for (List<String> pool : slots) {
            // Empty or missing slots are skipped, so a lineup may be shorter than the slot list,
            // but never empty.
            if (pool == null || pool.isEmpty()) {
                continue;
            }
            lineup.add(pool.get(rnd.method_43048(pool.size())).trim());
        }
        if (lineup.isEmpty()) {
            throw new IllegalArgumentException(pick.rank() + " " + pick.key() + " has no Pok\u00e9mon");
        }
        return lineup;
    }

    /** The uuid following a prefix in an entity's tags, or null - the balloon's owner and its rider's balloon alike. */
    static UUID tagUuid(class_1297 entity, String prefix) {
        for (String tag : entity.method_5752()) {
            if (!tag.startsWith(prefix)) {
                continue;
            }
            try {
                // The first tag with the prefix whose remainder parses wins; unparseable ones fall
                // through to later tags.
                return UUID.fromString(tag.substring(prefix.length()));
            } catch (IllegalArgumentException ignored) {
                // A mangled tag is skipped.
            }
        }
        return null;
    }

    /** The balloon a rig part belongs to - the rider's balloon, or the balloon's own id - or null. */
    static UUID balloonIdOf(class_1297 anyPart) {
        UUID id = tagUuid(anyPart, "cobblesky_rider:");
        // A rider resolves to the balloon named in its tag; a balloon resolves to its own id;
        // anything else gives null.
        return id != null ? id : anyPart.method_5752().contains("cobblesky_balloon") ? anyPart.method_5667() : null;
    }

    /** Whether the player already has a live balloon. */
    static boolean hasBalloon(class_3222 player) {
        String owner = "cobblesky_balloon_owner:" + player.method_5667();
        // Only loaded balloons are checked, and one marked removed does not count.
        return BalloonMotion.loaded().values().stream()
                .anyMatch(b -> !b.method_31481() && b.method_5752().contains(owner));
    }

    /** Summons a balloon for the player and tags it with the item that paid for it. Returns whether a balloon came. */
    static boolean summon(class_3222 player, Rocket.Pick pick, String item) {
        if (hasBalloon(player)) {
            player.method_43496(CobbleSkyNPCs.colour("&cA Team Rocket Leader balloon is already in the sky!"));
            return false;
        }
        NPCEntity balloon;
        try {
            balloon = spawnFor(player, pick);
        } catch (IllegalStateException noRoom) {
            player.method_43496(CobbleSkyNPCs.colour("&cYou are not able to battle Team Rocket in this location."));
            return false;
        } catch (RuntimeException failed) {
            CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] could not summon {} {}", pick.rank(), pick.key(), failed);
            return false;
        }
        // Tagged on success only: the refund reads it back.
        balloon.method_5780("cobblesky_summoned:" + item);
        player.method_43496(CobbleSkyNPCs.colour("&cA Team Rocket Leader balloon has appeared in the sky!"));
        return true;
    }

    /**
     * Gives a summoned balloon's item back to its owner.
     */
    static void refundSummon(class_1297 anyPart) {
        UUID balloonId = balloonIdOf(anyPart);
        NPCEntity balloon = balloonId == null ? null : BalloonMotion.loaded().get(balloonId);
        if (balloon == null || balloon.method_5682() == null) {
            return;
        }
        String kind = null;
        // If several summoned tags were present, the last one read is the one refunded.
        for (String tag : balloon.method_5752()) {
            if (tag.startsWith("cobblesky_summoned:")) {
                kind = tag.substring("cobblesky_summoned:".length());
            }
        }
        UUID owner = tagUuid(balloon, "cobblesky_balloon_owner:");
        if (kind == null || owner == null) {
            return;
        }
        class_3222 player = balloon.method_5682().method_3760().method_14602(owner);
        class_1799 stack = RocketItems.refund(kind);
        // With the owner offline the tag stays, so the refund can still be made on a later call.
        if (player == null || stack.method_7960()) {
            return;
        }
        // The tag goes with the refund, so the item is given back only once.
        balloon.method_5738("cobblesky_summoned:" + kind);
        RocketItems.give(player, stack);
        player.method_43496(CobbleSkyNPCs.colour("&cTeam Rocket's blasting off again!"));
    }

    /**
     * The pick behind a rider, read back from its rank tag.
     */
    static Pick pickOf(class_1297 rider) {
        for (String tag : rider.method_5752()) {
            if (!tag.startsWith(RANK_PREFIX)) {
                continue;
            }
            // Split with a limit of two, so a key containing colons keeps them.
            String[] parts = tag.substring(RANK_PREFIX.length()).split(":", 2);
            if (parts.length == 2) {
                return new Pick(parts[0], parts[1]);
            }
        }
        return null;
    }

    /**
     * The title of a beaten crew's catch: a grunt is just "Grunt", a named rank gets its own name.
     */
    static String defeatedTitle(Pick pick, RocketConfig.Crew crew) {
        String who = pick.rank().equals("grunt") ? "Grunt" : plainName(crew);
        return who.toUpperCase(Locale.ROOT) + " DEFEATED";
    }

    /**
     * The shadow catch offered for a beaten crew's Pok&eacute;mon.
     */
    static ShadowCatchSession catchSession(class_3222 player, Pokemon target,
                                           RocketConfig.Crew crew) {
        // The shadow aspect and fixed shiny odds are passed with the crew's catch chance and ball
        // count.
        return new ShadowCatchSession(target.getSpecies().getResourceIdentifier().method_12832(),
                target.getSpecies().getName(), target.getLevel(), crew.catchChance, SHADOW_NAME_COLOUR,
                crew.catchBalls, SHADOW_SHINY_ODDS, "shadow", player.method_51469().method_8409());
    }

    static List<String> catchLines(Pokemon target, RocketConfig.Crew crew) {
        // The crew's name, coloured, for the chat line.
        String from = CobbleSkyNPCs.colour(rocketName(crew.name)).getString();
        return List.of(
                "\u00a75Shadow " + target.getSpecies().getName() + "\u00a77 was left behind by " + from + "\u00a77!");
    }

    /**
     * Offers a beaten crew's Pok&eacute;mon as a shadow catch: our own prompt when the client supports it, otherwise PokeRaids' catch prompt if that mod is installed.
     */
    static void offerCatch(class_3222 player, Pokemon target, RocketConfig.Crew crew, String title) {
        List<String> lines = catchLines(target, crew);
        if (NpcNet.clientHasCatch(player)) {
            ShadowCatches.prompt(player, catchSession(player, target, crew), title, lines);
            return;
        }
        String id = target.getSpecies().getResourceIdentifier().method_12832();
        String name = target.getSpecies().getName();
        try {
            // Looked up by name, since PokeRaids is optional.
            Class<?> sessionClass = Class.forName("net.miretix.pokeraids.raid.CatchSession");
            Constructor<?> ctor = sessionClass.getConstructor(String.class, String.class, int.class,
                    double.class, int.class, int.class, int.class, class_5819.class);
            // This prompt is given zero shiny odds, unlike our own prompt's fixed odds.
            Object session = ctor.newInstance(id, name, target.getLevel(), crew.catchChance, SHADOW_NAME_COLOUR,
                    crew.catchBalls, 0, player.method_51469().method_8409());
            session = sessionClass.getMethod("withAspect", String.class).invoke(session, "shadow");
            Object manager = Class.forName("net.miretix.pokeraids.raid.RaidManager").getMethod("get").invoke(null);
            manager.getClass().getMethod("promptCatch", class_3222.class, sessionClass, List.class)
                    .invoke(manager, player, session, lines);
        } catch (ClassNotFoundException notInstalled) {
            // No PokeRaids: no catch is offered.
        } catch (ReflectiveOperationException | RuntimeException refused) {
            CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] could not open the shadow catch challenge: {}",
                    refused.toString());
        }
    }

    /**
     * Removes BOTH halves of the rig that {@code anyPart} belongs to - the balloon and its riders live and die together.
     */
    static int removeBalloonOf(class_1297 anyPart) {
        UUID balloonId = balloonIdOf(anyPart);
        if (balloonId == null) {
            return 0;
        }
        List<class_1297> gone = new ArrayList<>(BalloonMotion.ridersOf(balloonId));
        NPCEntity balloon = BalloonMotion.loaded().get(balloonId);
        if (balloon != null) {
            gone.add(balloon);
        }
        // The part passed in is always removed, even when it is not tied to a loaded balloon.
        if (!gone.contains(anyPart)) {
            gone.add(anyPart);
        }
        for (class_1297 e : gone) {
            e.method_31472();
        }
        return gone.size();
    }

    /**
     * Removes every loaded balloon with its riders, or only those belonging to {@code playerOrNull}.
     */
    static int removeBalloons(String playerOrNull) {
        String owner = playerOrNull == null ? null : "cobblesky_balloon_for:" + playerOrNull.toLowerCase(Locale.ROOT);
        List<class_1297> gone = new ArrayList<>();
        // A copy of the loaded balloons is walked, since discarding entities may change that map.
        for (NPCEntity balloon : List.copyOf(BalloonMotion.loaded().values())) {
            // Ownership here goes by the lowercased name tag, not the owner uuid tag.
            if (owner != null && !balloon.method_5752().contains(owner)) {
                continue;
            }
            gone.add(balloon);
            // Every rider bonded to this balloon.
            gone.addAll(BalloonMotion.ridersOf(balloon.method_5667()));
        }
        for (class_1297 e : gone) {
            e.method_31472();
        }
        return gone.size();
    }
}
