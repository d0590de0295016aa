/*
 * Keeps one static listener slot for each quest trigger. Gameplay code calls the matching fire
 * method, and the quest engine hooks in by assigning the public field. Each fire method reads its
 * slot once into a local and returns early when the slot is empty or the player is null. Otherwise
 * it hands the listener call to guard, which logs any Throwable instead of letting it reach the
 * caller. Slots are independent: assigning one affects no other trigger, and assigning null
 * unhooks it.
 */
package net.miretix.cobblesky.quest;

import java.util.UUID;

import net.miretix.cobblesky.CobbleSky;

/**
 * Inbound quest hooks: gameplay seams fire a callback naming the trigger and its
 * subject, and the quest engine plugs in by setting the callbacks.
 *
 * <p>Every fire is wrapped so a failing listener can't break the event that fired
 * it. With no listener set, or no player, every fire is a no-op.
 */
public final class QuestBridgeHooks {

    /**
     * No instances: all state lives in the static slots and all behaviour in static methods.
     */
    private QuestBridgeHooks() {}

    /**
     * Each listener type has a single method, so a lambda or method reference can fill a slot.
     * Arguments other than the player reach the listener exactly as the fire method got them, with
     * no null or range checks.
     */
    public interface CaptureCallback { void onCapture(UUID player, String species, String primary, String secondary, boolean shiny, int level); }
    public interface BattleVictoryCallback { void onVictory(UUID player, boolean wild, boolean vsPlayer); }
    public interface EvolveCallback { void onEvolve(UUID player, String species); }
    public interface LevelUpCallback { void onLevelUp(UUID player, String species, int oldLevel, int newLevel); }
    public interface ApricornCallback { void onHarvest(UUID player, String colour); }
    public interface BerryCallback { void onHarvest(UUID player, String berry, int amount); }
    public interface HatchCallback { void onHatch(UUID player, String species); }
    public interface ReleaseCallback { void onRelease(UUID player, String species); }
    public interface FossilCallback { void onRevive(UUID player, String species); }
    public interface TradeCallback { void onTrade(UUID player, String gave, String got); }
    public interface FishCallback { void onFish(UUID player, String species, String bucket); }
    public interface RegionUnlockCallback { void onUnlock(UUID player, String biome, int plotX, int plotZ); }
    public interface RaidWinCallback { void onRaidWin(UUID player, int tier, String species, boolean exclusive); }
    public interface RaidThrowCallback { void onRaidThrow(UUID player, String species, String quality, boolean caught); }

    /**
     * The slots are volatile so that a listener assigned on one thread is seen by fire calls on
     * another. Null means nothing listens for that trigger.
     */
    public static volatile CaptureCallback captureCallback;
    public static volatile BattleVictoryCallback battleVictoryCallback;
    public static volatile EvolveCallback evolveCallback;
    public static volatile LevelUpCallback levelUpCallback;
    public static volatile ApricornCallback apricornCallback;
    public static volatile BerryCallback berryCallback;
    public static volatile HatchCallback hatchCallback;
    public static volatile FossilCallback fossilCallback;
    public static volatile ReleaseCallback releaseCallback;
    public static volatile TradeCallback tradeCallback;
    public static volatile FishCallback fishCallback;
    public static volatile RegionUnlockCallback regionUnlockCallback;
    public static volatile RaidWinCallback raidWinCallback;
    public static volatile RaidThrowCallback raidThrowCallback;

    public static void fireCapture(UUID player, String species, String primary, String secondary, boolean shiny, int level) {
        // Reading the slot once means the null check and the call use the same listener, even if
        // another thread swaps or clears the field in between. Every fire method below repeats
        // this pattern.
        CaptureCallback callback = captureCallback;
        // A null player drops the event before the listener is asked. Species and other strings
        // are not checked here and may still be null.
        if (callback == null || player == null) return;
        // The lambda captures the local copy, so guard runs exactly the listener that passed the
        // check above.
        guard(() -> callback.onCapture(player, species, primary, secondary, shiny, level));
    }

    public static void fireBattleVictory(UUID player, boolean wild, boolean vsPlayer) {
        BattleVictoryCallback callback = battleVictoryCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onVictory(player, wild, vsPlayer));
    }

    public static void fireEvolve(UUID player, String species) {
        EvolveCallback callback = evolveCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onEvolve(player, species));
    }

    public static void fireLevelUp(UUID player, String species, int oldLevel, int newLevel) {
        LevelUpCallback callback = levelUpCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onLevelUp(player, species, oldLevel, newLevel));
    }

    public static void fireApricorn(UUID player, String colour) {
        ApricornCallback callback = apricornCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onHarvest(player, colour));
    }

    public static void fireBerry(UUID player, String berry, int amount) {
        BerryCallback callback = berryCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onHarvest(player, berry, amount));
    }

    public static void fireHatch(UUID player, String species) {
        HatchCallback callback = hatchCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onHatch(player, species));
    }

    public static void fireFossil(UUID player, String species) {
        FossilCallback callback = fossilCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onRevive(player, species));
    }

    public static void fireRelease(UUID player, String species) {
        ReleaseCallback callback = releaseCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onRelease(player, species));
    }

    public static void fireTrade(UUID player, String gave, String got) {
        TradeCallback callback = tradeCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onTrade(player, gave, got));
    }

    public static void fireFish(UUID player, String species, String bucket) {
        FishCallback callback = fishCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onFish(player, species, bucket));
    }

    /**
     * plotX and plotZ are forwarded as given; no mapping to regions happens here.
     */
    public static void fireRegionUnlock(UUID player, String biome, int plotX, int plotZ) {
        RegionUnlockCallback callback = regionUnlockCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onUnlock(player, biome, plotX, plotZ));
    }

    /**
     * The tier goes to the listener unchanged, with no bounds applied.
     */
    public static void fireRaidWin(UUID player, int tier, String species, boolean exclusive) {
        RaidWinCallback callback = raidWinCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onRaidWin(player, tier, species, exclusive));
    }

    public static void fireRaidThrow(UUID player, String species, String quality, boolean caught) {
        RaidThrowCallback callback = raidThrowCallback;
        if (callback == null || player == null) return;
        guard(() -> callback.onRaidThrow(player, species, quality, caught));
    }

    /**
     * Catches Throwable rather than only Exception, so even an Error thrown by a listener is
     * logged and the gameplay code that fired continues. Nothing is rethrown and the call is not
     * retried.
     */
    private static void guard(Runnable action) {
        try {
            action.run();
        } catch (Throwable t) {
            // The throwable is passed to the logger so its stack trace is printed. The message
            // names no trigger, so the trace is the only clue to which listener failed.
            CobbleSky.LOGGER.warn("[CobbleSky] quest bridge listener failed", t);
        }
    }
}
