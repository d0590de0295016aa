/*
 * Handles the client side of raids. It tracks which entity ids the server has marked as raid
 * bosses, sends an Engage request when the checked key binding is pressed while a boss lies within
 * 12 blocks along the view line, and passes server messages to the battle, catch-prompt and catch
 * screens. Catch and state updates reach a screen only if it is the one currently open, so others
 * are dropped. A separate watcher, armed by expectRaidReturn, waits for the Cobblemon PC screen to
 * open and then close, and then reopens the battle screen for the same boss. Both behaviours run
 * from the tick callbacks that init registers.
 */
package net.miretix.pokeraids.client;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.miretix.pokeraids.net.PokeRaidsNet;

/** Client-side raid plumbing: boss interaction + battle screen routing. */
public final class RaidClient {
    private static final double ENGAGE_RANGE = 12.0;

    /** Boss entity ids currently present (synced). */
    private static final Set<Integer> bossIds = new HashSet<>();

    /** Battle screen to reopen once the Cobblemon PC has been closed. */
    private static int returnBossId = -1;
    private static int returnPrepSecs = 0;
    private static int returnNameColor = 0;
    private static int returnLobbyTrainers = 1;
    /**
     * Stops the watcher from reopening before the PC has actually appeared. Without it, the
     * watcher would fire as soon as no screen is open after expectRaidReturn.
     */
    private static boolean pcSeen = false;

    private static PokeRaidsNet.State lastState = null;
    private static int screenBossId = -1;
    private static int screenPrepSecs = 0;
    private static int screenNameColor = 0;

    public static void init() {
        ClientTickEvents.START_CLIENT_TICK.register(RaidClient::onStartClientTick);
        // The use-key check runs at tick start, and the PC watcher runs at tick end.
        ClientTickEvents.END_CLIENT_TICK.register(RaidClient::onClientTick);
    }

    private static void onStartClientTick(class_310 mc) {
        onUseKey(mc);
    }

    /** Watch for Cobblemon's PC closing, then reopen the battle screen. */
    public static void expectRaidReturn(int bossEntityId, int prepSecs,
            int nameColor, int lobbyTrainers) {
        returnBossId = bossEntityId;
        returnPrepSecs = prepSecs;
        returnNameColor = nameColor;
        returnLobbyTrainers = lobbyTrainers;
        // Resets pcSeen so a PC session from an earlier watch cannot satisfy this one.
        pcSeen = false;
    }

    private static void onClientTick(class_310 mc) {
        // -1 means no return is being watched, so nothing else runs.
        if (returnBossId < 0) return;
        class_437 s = mc.field_1755;
        if (s instanceof PCGUI) {
            pcSeen = true;
            return;
        }
        // Reopens only after the PC was seen and no screen has replaced it. While any other screen
        // is open, the watch stays armed.
        if (pcSeen && s == null) {
            // The watch is cleared before the entity check, so a missing boss cancels the return
            // instead of retrying on later ticks.
            int boss = returnBossId;
            returnBossId = -1;
            pcSeen = false;
            // Only open if the boss is still known client-side.
            if (mc.field_1687 != null
                    && mc.field_1687.method_8469(boss) instanceof PokemonEntity) {
                mc.method_1507(new RaidBattleScreen(boss, returnPrepSecs,
                        returnNameColor, returnLobbyTrainers));
            }
        }
    }

    public static void onBossSync(int entityId, boolean present) {
        // Adding an id twice has no effect, and removing an unknown id does nothing.
        if (present) bossIds.add(entityId);
        else bossIds.remove(entityId);
    }

    public static void openPrep(int bossEntityId, int prepSeconds, int nameColor, int lobbyTrainers) {
        screenBossId = bossEntityId;
        screenPrepSecs = prepSeconds;
        screenNameColor = nameColor;
        class_310.method_1551().method_1507(
                new RaidBattleScreen(bossEntityId, prepSeconds, nameColor, lobbyTrainers));
    }

    public static void onState(PokeRaidsNet.State state) {
        lastState = state;
        // The state is stored even when no battle screen is open, and an open battle screen is
        // updated at once.
        if (class_310.method_1551().field_1755 instanceof RaidBattleScreen screen) {
            screen.updateState(state);
        }
    }

    public static void openCatchPrompt(String speciesName, int nameColor, boolean shiny,
            int balls, List<String> lines) {
        class_310.method_1551().method_1507(
                new RaidCatchPromptScreen(speciesName, nameColor, shiny, balls, lines));
    }

    public static void openCatch(String speciesId, String speciesName,
            int balls, int basePercent, int nameColor, boolean shiny, String aspect) {
        class_310.method_1551().method_1507(new RaidCatchScreen(speciesId, speciesName,
                balls, basePercent, nameColor, shiny, aspect));
    }

    public static void onCatchState(int razz, int candied, int armed) {
        // Berry state for a catch screen that is no longer open is discarded.
        if (class_310.method_1551().field_1755 instanceof RaidCatchScreen screen) {
            screen.onState(razz, candied, armed);
        }
    }

    public static void onCatchResult(boolean caught, boolean over,
            int ballsLeft, int quality, int shakes) {
        if (class_310.method_1551().field_1755 instanceof RaidCatchScreen screen) {
            screen.onResult(caught, over, ballsLeft, quality, shakes);
        }
    }

    public static void close() {
        lastState = null;
        if (class_310.method_1551().field_1755 instanceof RaidBattleScreen) {
            class_310.method_1551().method_1507(null);
        }
    }

    private static void onUseKey(class_310 mc) {
        class_746 player = mc.field_1724;
        // Skips while any screen is open or no boss is known, so clicks in menus never engage a
        // boss.
        if (player == null || mc.field_1687 == null || mc.field_1755 != null || bossIds.isEmpty()) return;
        class_1297 boss = raycastBoss(player);
        if (boss == null) return;
        // Checked only when the view line already hits a boss; each press the binding reports
        // sends that boss's entity id.
        if (mc.field_1690.field_1904.method_1436()) {
            ClientPlayNetworking.send(new PokeRaidsNet.Engage(boss.method_5628()));
        }
    }

    private static class_1297 raycastBoss(class_746 player) {
        class_243 eye = player.method_5836(1f);
        class_243 look = player.method_5828(1f);
        class_243 end = eye.method_1019(look.method_1021(ENGAGE_RANGE));
        // Candidates are searched in the player's box stretched 12 blocks along the look vector
        // and grown by 1, and only ids in bossIds pass the filter.
        class_238 box = player.method_5829()
                .method_18804(look.method_1021(ENGAGE_RANGE)).method_1014(1.0);
        List<class_1297> candidates = player.method_37908().method_8333(player, box,
                e -> bossIds.contains(e.method_5628()));
        class_1297 best = null;
        double bestSqr = ENGAGE_RANGE * ENGAGE_RANGE;
        for (class_1297 e : candidates) {
            // Each boss box is grown by 0.3 and clipped against the eye-to-end segment. The
            // nearest hit by squared distance wins, starting from 12² = 144; a hit 5 blocks away
            // gives 25 and replaces any farther one.
            Optional<class_243> hit = e.method_5829().method_1014(0.3).method_992(eye, end);
            if (hit.isPresent()) {
                double d = eye.method_1025(hit.get());
                if (d < bestSqr) {
                    bestSqr = d;
                    best = e;
                }
            }
        }
        return best;
    }

    private RaidClient() {}
}
