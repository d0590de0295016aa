/*
 * Forwards raid events to static hook methods that are looked up by name at run time in two
 * external classes, so this code compiles and runs without them. Each public entry looks up its
 * target once, through resolveIn, into its own static field, then hands it to invoke. A missing
 * class or method is cached as the sentinel ABSENT, which invoke skips, so each hook is looked up
 * and warned about at most once. Errors thrown by a hook are logged and not passed back to the
 * raid code.
 */
package net.miretix.pokeraids.quest;

import java.lang.reflect.Method;
import java.util.UUID;

import net.miretix.pokeraids.PokeRaids;

/**
 * Reflective hook into CobbleSky: PokeRaids never links the quest jar, but
 * once CobbleSky is present the quests tick live on raid events; on servers
 * without it, every call resolves to a cached no-op ({@link #ABSENT}).
 */
public final class QuestBridge {
    private static final String HOOKS = "net.miretix.cobblesky.quest.QuestBridgeHooks";
    private static final Method ABSENT;
    private static final String TOP_HOOKS = "net.miretix.cobblesky.top.TopHooks";

    static {
        try {
            // ABSENT is a real Method object so it can share the Method-typed cache fields; invoke
            // only compares it by identity and never calls it.
            ABSENT = QuestBridge.class.getDeclaredMethod("absent");
        } catch (NoSuchMethodException impossible) {
            throw new AssertionError(impossible);
        }
    }

    private QuestBridge() {
    }

    /**
     * absent is only reached through the reflective lookup in the static block, hence the
     * suppression.
     */
    @SuppressWarnings("unused")
    private static void absent() {
    }

    /**
     * Null means not yet looked up. Once set, even to ABSENT, a field is never looked up again, so
     * hooks loaded after the first call are not picked up.
     */
    private static Method fireRaidWin;
    private static Method fireRaidThrow;

    /** A raid was won. */
    public static void raidWin(UUID player, int tier, String species, boolean exclusive) {
        if (fireRaidWin == null) {
            fireRaidWin = resolve("fireRaidWin", UUID.class, int.class, String.class, boolean.class);
        }
        invoke(fireRaidWin, "fireRaidWin", player, tier, species, exclusive);
    }

    /** Per-player raid win feed for the top lists. */
    private static Method topRaidWin;

    public static void raidWinPass(UUID player, int tier, String pass) {
        if (topRaidWin == null) {
            topRaidWin = resolveIn(TOP_HOOKS, "raidWin", UUID.class, int.class, String.class);
        }
        invoke(topRaidWin, "raidWin", player, tier, pass);
    }

    /** A raid catch throw. */
    public static void raidThrow(UUID player, String species, String quality, boolean caught) {
        if (fireRaidThrow == null) {
            fireRaidThrow = resolve("fireRaidThrow", UUID.class, String.class, String.class, boolean.class);
        }
        invoke(fireRaidThrow, "fireRaidThrow", player, species, quality, caught);
    }

    private static Method resolve(String name, Class<?>... signature) {
        return resolveIn(HOOKS, name, signature);
    }

    private static Method resolveIn(String owner, String name, Class<?>... signature) {
        try {
            return Class.forName(owner).getMethod(name, signature);
        } catch (ClassNotFoundException noCobbleSky) {
            return ABSENT;
        } catch (NoSuchMethodException outOfDate) {
            // Because the caller caches the result, this warning appears once per hook name rather
            // than on every raid event.
            PokeRaids.LOGGER.warn(
                    "[PokeRaids] CobbleSky quest bridge has no {} - raid quests will not progress. "
                            + "Is CobbleSky up to date?", name);
            return ABSENT;
        }
    }

    private static void invoke(Method method, String name, Object... args) {
        if (method == ABSENT) {
            return;
        }
        try {
            // The null receiver calls the hooks as static methods; args are boxed in the order of
            // the resolved signature.
            method.invoke(null, args);
        } catch (Throwable t) {
            PokeRaids.LOGGER.warn("[PokeRaids] quest bridge {} failed", name, t);
        }
    }
}
