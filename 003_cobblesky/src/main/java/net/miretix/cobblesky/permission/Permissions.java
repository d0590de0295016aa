package net.miretix.cobblesky.permission;

import java.lang.reflect.Method;
import java.util.UUID;

import net.miretix.cobblesky.CobbleSky;

/**
 * Grant checks delegated to Bukkit permissions, resolved reflectively.
 * {@code granted} is "effective" - the permission must be explicitly set and true.
 */
public final class Permissions {

    /**
     * Upper bound of the tier scan; each tier() call makes up to this many granted() lookups, so
     * 64 reflective permission checks per call.
     */
    public static final int MAX_TIER = 64;

    private static volatile boolean resolved = false;
    private static Method getPlayer;
    private static Method isPermissionSet;
    private static Method hasPermission;

    private Permissions() {
    }

    /**
     * Runs the lookup once per process; the flag is set before the try, so a failed lookup is
     * never retried and later calls take the fallback path.
     */
    private static synchronized void resolve() {
        if (resolved) return;
        resolved = true;
        try {
            final Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            final Class<?> permissible = Class.forName("org.bukkit.permissions.Permissible");
            getPlayer = bukkit.getMethod("getPlayer", UUID.class);
            isPermissionSet = permissible.getMethod("isPermissionSet", String.class);
            hasPermission = permissible.getMethod("hasPermission", String.class);
        } catch (Throwable t) {
            // A null getPlayer is the single "no Bukkit" marker that granted() and tier() test, so
            // a partial resolve must not leave it set.
            getPlayer = null;
            CobbleSky.LOGGER.info("[CobbleSky] no Bukkit permissions available - using defaults");
        }
    }

    /** Whether the online player has a permission node explicitly granted. */
    public static boolean granted(final UUID player, final String node) {
        resolve();
        if (getPlayer == null || player == null) return false;
        try {
            final Object online = getPlayer.invoke(null, player);
            if (online == null) return false;
            // Both checks are needed: hasPermission alone would also report nodes that are true
            // only by default, and this method counts only nodes explicitly set to true.
            return (boolean) isPermissionSet.invoke(online, node)
                    && (boolean) hasPermission.invoke(online, node);
        } catch (Throwable t) {
            // Any reflective failure, including a node that throws, reads as not granted.
            return false;
        }
    }

    /**
     * Highest tier N in 1..MAX_TIER where the player holds {@code <prefix>.N}.
     * Falls back to {@code fallback} when no Bukkit permissions are available
     * or no tier node is granted.
     */
    public static int tier(final UUID player, final String prefix, final int fallback) {
        resolve();
        // Without Bukkit every node would read false, so return the fallback directly and skip the
        // 64-node scan.
        if (getPlayer == null) return fallback;
        int best = -1;
        for (int n = 1; n <= MAX_TIER; n++) {
            // Scans every tier upward and keeps the last hit, so holding .3 and .10 yields 10 even
            // with gaps between them.
            if (granted(player, prefix + "." + n)) best = n;
        }
        return best < 0 ? fallback : best;
    }
}
