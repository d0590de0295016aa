package net.miretix.cobbleskyeggs.permission;

import java.lang.reflect.Method;
import java.util.UUID;

import net.miretix.cobbleskyeggs.CobbleSkyEggs;

/**
 * Bukkit permission lookups, resolved by name through reflection so this is a no-op where Bukkit is absent:
 * every lookup then comes back false.
 */
public final class Permissions {
    private static volatile boolean resolved = false;
    private static Method getPlayer;
    private static Method isPermissionSet;
    private static Method hasPermission;

    private Permissions() {}

    private static synchronized void resolve() {
        // Resolution runs once; after a failure, later calls skip straight to the null check.
        if (resolved) return;
        resolved = true;
        try {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Class<?> permissible = Class.forName("org.bukkit.permissions.Permissible");
            getPlayer = bukkit.getMethod("getPlayer", UUID.class);
            isPermissionSet = permissible.getMethod("isPermissionSet", String.class);
            hasPermission = permissible.getMethod("hasPermission", String.class);
        } catch (Throwable missing) {
            // A null getPlayer marks Bukkit as absent, and every lookup then returns false.
            getPlayer = null;
            CobbleSkyEggs.LOGGER.info("[CobbleSkyEggs] no Bukkit permissions available - step multipliers are off");
        }
    }

    /** Does the player hold this permission node explicitly right now. False when nothing is known. */
    public static boolean granted(UUID player, String node) {
        resolve();
        if (getPlayer == null || player == null) return false;
        try {
            Object online = getPlayer.invoke(null, player);
            if (online == null) return false; // offline players hold nothing
            // Needs the node set explicitly on the player and true, so a default grant does not
            // count.
            return Boolean.TRUE.equals(isPermissionSet.invoke(online, node))
                    && Boolean.TRUE.equals(hasPermission.invoke(online, node));
        } catch (Throwable t) {
            // Any reflection failure counts as not granted.
            return false;
        }
    }
}
