package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;

/**
 * Trainer battles: a main-hand right-click aimed at a trainer NPC starts its talk from up to
 * {@link #REACH} blocks away, as long as no block is in the way.
 *
 * <p>Same-player dailies and trainer rewards are enforced here too.
 */
public final class TrainerBattles {

    /**
     * Only today() entries are kept. Dates compare by string, using the server's local
     * date.
     */
    private static final Gson GSON = new Gson();

    /** npc id - player uuid - {@code yyyy-MM-dd} they battled. */
    private static Map<String, Map<String, String>> battled = new HashMap<>();

    /** How far a far click reaches, in blocks. */
    public static final double REACH = 12.0;

    /** Minimum gap between two launches from one player, so a held right-click is one battle. */
    private static final long CLICK_COOLDOWN_MS = 750;

    private TrainerBattles() { }

    private static Path file() {
        return CobbleSkyNPCs.configDir().resolve("daily.json");
    }

    public static void load() {
        try {
            if (!Files.exists(file())) return;
            Map<String, Map<String, String>> loaded = GSON.fromJson(Files.readString(file()),
                    new TypeToken<Map<String, Map<String, String>>>() { }.getType());
            if (loaded == null) return;

            // only "today" is remembered. A stale date is the same as no entry, so leaving them
            // in would only make the file grow forever
            String today = today();
            // Removes every date except today's. Inner maps that end up empty stay in the file.
            loaded.values().forEach(m -> m.values().removeIf(day -> !today.equals(day)));
            battled = loaded;
        } catch (Exception failed) {
            CobbleSkyNPCs.LOGGER.error("[CobbleSky-NPCs] could not read daily.json, starting the day fresh", failed);
        }
    }

    private static void save() {
        try {
            // The whole map is rewritten on every change. A failure is only logged, and the
            // in-memory state is kept.
            Files.writeString(file(), GSON.toJson(battled));
        } catch (Exception failed) {
            CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] could not save daily.json", failed);
        }
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    static boolean battledToday(String id, UUID player) {
        Map<String, String> m = battled.get(id);
        // An entry counts only when its date string is exactly today, so yesterday's entries
        // expire with no cleanup needed.
        return m != null && today().equals(m.get(player.toString()));
    }

    static int reset(UUID player) {
        int n = 0;
        // Removes the player from every trainer. The count is how many trainers had an entry, and
        // the file is saved only if something changed.
        for (Map<String, String> m : battled.values()) if (m.remove(player.toString()) != null) n++;
        if (n > 0) save();
        return n;
    }

    /**
     * @return true when nothing should start: the trainer is busy in another battle, or this
     * daily trainer was already battled by the player today. False when the player is already
     * in a battle with this very trainer.
     */
    private static boolean refuse(class_3222 player, NPCEntity npc, String id) {
        PokemonBattle current = BattleRegistry.getBattleByParticipatingPlayer(player);
        // already fighting this very trainer: let it through
        if (current != null && npc.getBattleIds().contains(current.getBattleId())) return false;

        // the trainer is busy with another battle
        if (!npc.getBattleIds().isEmpty()) {
            player.method_43496(CobbleSkyNPCs.colour("&r").method_27661()
                    .method_10852(npc.method_5476())
                    .method_10852(CobbleSkyNPCs.colour(" &cis already in a battle! Try again in a moment.")));
            return true;
        }

        Trainers.Trainer t = Trainers.get(id);
        if (t != null && t.daily && battledToday(id, player.method_5667())) {
            player.method_43496(CobbleSkyNPCs.colour("&cYou've already battled &r").method_27661()
                    .method_10852(npc.method_5476())
                    .method_10852(CobbleSkyNPCs.colour(" &ctoday! Come back tomorrow.")));
            return true;
        }
        return false;
    }

    /** Starts the talk of the trainer NPC with this entity id, when it is close enough. */
    public static void onFarTalk(class_3222 player, int entityId) {
        // Unknown ids, non-NPC entities, spectators and untracked NPCs are all ignored without a
        // reply.
        if (!(player.method_37908().method_8469(entityId) instanceof NPCEntity npc)) return;
        if (player.method_7325()) return;

        String id = Trainers.idOf(npc);
        if (id == null) return;

        // a block of slack past REACH
        if (player.method_5858(npc) > 169.0) return;

        // shares the cooldown with right-clicks on the NPC
        LAST_CLICK.put(player.method_5667(), System.currentTimeMillis());

        if (refuse(player, npc, id)) return;

        // hand over to the NPC's own interaction
        npc.method_5688(player, class_1268.field_5808);
    }

    /** Last click-or-look per player, so the two paths share one cooldown. */
    private static final Map<UUID, Long> LAST_CLICK = new HashMap<>();

    /**
     * Picks a trainer NPC along the player's look, up to {@link #REACH} blocks and not
     * through blocks.
     *
     * @return true when an NPC is under the cursor and its talk has been taken, so the caller
     *         must consume the input instead of continuing to vanilla's resolution
     */
    public static boolean onFarClick(class_3222 player) {
        if (player.method_7325()) return false;

        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0F);
        class_243 end = eye.method_1019(look.method_1021(REACH));

        class_3965 block = player.method_37908().method_17742(new class_3959(
                eye, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // With no block hit, the full reach counts. Otherwise the squared distance to the block
        // caps the entity search, so NPCs behind walls are not picked.
        double limit = block.method_17783() == class_239.class_240.field_1333 ? REACH * REACH
                : block.method_17784().method_1025(eye);

        // The player's box swept along the look and grown by one block, which bounds the entities
        // that are tested.
        class_238 area = player.method_5829().method_18804(look.method_1021(REACH)).method_1014(1.0);
        class_3966 hit = class_1675.method_18075(player, eye, end, area,
                e -> e instanceof NPCEntity && Trainers.idOf(e) != null, limit);
        if (hit == null) return false;

        // cooldown, so a held click starts one talk
        Long last = LAST_CLICK.get(player.method_5667());
        // A click during the cooldown still returns true, so a held click is consumed and does not
        // fall through to item or block use.
        if ((last == null || System.currentTimeMillis() - last >= CLICK_COOLDOWN_MS)) {
            onFarTalk(player, hit.method_17782().method_5628());
        }
        return true;
    }

    public static void register() {
        // A main-hand click aimed at a trainer is taken here, whatever is in hand or behind it.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            if (player instanceof class_3222 sp
                    && hand == class_1268.field_5808 && onFarClick(sp)) {
                // Success consumes the item use, so the held item does not also act.
                return class_1271.method_22427(player.method_5998(hand));
            }
            return class_1271.method_22430(player.method_5998(hand));
        });
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (player instanceof class_3222 sp
                    && hand == class_1268.field_5808 && onFarClick(sp)) {
                // SUCCESS stops block interaction for a far click, even if a block is targeted
                // closer.
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });
        // Drops the cooldown stamp of a player who leaves, so the map does not keep growing.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                LAST_CLICK.remove(handler.method_32311().method_5667()));

        // A direct right-click on a trainer goes on as usual unless refuse() stops it.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            if (!(player instanceof class_3222 sp) || !(entity instanceof NPCEntity npc)) {
                return class_1269.field_5811;
            }
            String id = Trainers.idOf(npc);
            if (id == null || hand != class_1268.field_5808) return class_1269.field_5811;
            LAST_CLICK.put(sp.method_5667(), System.currentTimeMillis());
            // FAIL cancels the vanilla interaction when refused. PASS lets the NPC handle the
            // click itself.
            return refuse(sp, npc, id) ? class_1269.field_5814 : class_1269.field_5811;
        });

        // Battles started any other way are checked too
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(event -> {
            // Also reached by battles started through onFarTalk. By then refuse() has already
            // passed, and the ongoing-battle check lets a repeat through.
            for (BattleActor actor : event.getBattle().getActors()) {
                if (!(actor instanceof NPCBattleActor npcActor)) continue;
                String id = Trainers.idOf(npcActor.getEntity());
                if (id == null) continue;
                for (BattleActor other : event.getBattle().getActors()) {
                    if (other instanceof PlayerBattleActor p && p.getEntity() != null
                            && refuse(p.getEntity(), npcActor.getEntity(), id)) {
                        // A single refusal cancels the whole battle for every participant.
                        event.cancel();
                        return;
                    }
                }
            }
        });

        // Record the day only once the battle is real, so a cancelled attempt costs the
        // player nothing. refuse() then stops a second launch the same day
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(event -> {
            for (BattleActor actor : event.getBattle().getActors()) {
                if (!(actor instanceof NPCBattleActor npcActor)) continue;
                String id = Trainers.idOf(npcActor.getEntity());
                Trainers.Trainer t = id == null ? null : Trainers.get(id);
                if (t == null || !t.daily) continue;
                for (BattleActor other : event.getBattle().getActors()) {
                    if (other instanceof PlayerBattleActor p) {
                        // Every player in the battle is marked, not only the one who started it.
                        battled.computeIfAbsent(id, k -> new HashMap<>())
                                .put(p.getUuid().toString(), today());
                    }
                }
                save();
            }
        });

        CobblemonEvents.BATTLE_VICTORY.subscribe(event -> {
            // Only NPC losers that are registered trainers give rewards, to each winning player
            // who is still online.
            for (BattleActor loser : event.getLosers()) {
                if (!(loser instanceof NPCBattleActor npcActor)) continue;
                String id = Trainers.idOf(npcActor.getEntity());
                Trainers.Trainer t = id == null ? null : Trainers.get(id);
                if (t == null) continue;

                for (BattleActor winner : event.getWinners()) {
                    if (winner instanceof PlayerBattleActor p && p.getEntity() != null) {
                        Rewards.begin(p.getEntity(), t.rewards, t.loot);
                    }
                }
            }
        });
    }
}
