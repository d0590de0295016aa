package net.miretix.pokeraids.raid;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1259;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4590;
import net.minecraft.class_8113;
import net.miretix.pokeraids.PokeRaids;
import net.miretix.pokeraids.PokeRaidsConfig;
import net.miretix.pokeraids.PokeRaidsItems;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A raid egg - a PokeRaids egg item shown as an item display, slowly spinning and floating above
 * its position, that hatches into a raid once its timer runs out. An egg with a location name
 * shows an "EGG HATCHING | location | m:ss" bar to nearby players it belongs to.
 *
 * <p>Built on the vanilla {@link class_8113.class_8122} item display; the render setters are
 * resolved reflectively. {@link #refreshItem()} shows the egg stack from
 * {@link net.miretix.pokeraids.PokeRaidsItems#eggStack} for the current tier.
 */
public final class RaidEgg {

    /** Egg item displays found on entity load that do not belong to a live egg. */
    private static final java.util.List<class_8113.class_8122> ORPHANS = new java.util.ArrayList<>();

    /**
     * Collects egg item displays that are not {@link EggDisplay} instances as they load, so they
     * can be removed later by {@link #sweepOrphans()}.
     */
    public static void onEntityLoad(class_1297 entity) {
        // A display counts as a leftover only if it is not an EggDisplay and its item is a raid
        // egg. EggDisplay instances belong to live RaidEgg objects.
        if (entity instanceof class_8113.class_8122 d && !(d instanceof EggDisplay)
                && PokeRaidsItems.isEgg(d.method_32318(0).method_32327().method_7909())) {
            ORPHANS.add(d);
        }
    }

    /** Removes the collected leftover egg displays that are still present. */
    public static void sweepOrphans() {
        if (ORPHANS.isEmpty()) return;
        for (class_8113.class_8122 d : ORPHANS) {
            // Displays already removed since they loaded are skipped. The list is still cleared
            // afterwards, so each display is swept at most once.
            if (d.method_31481()) continue;
            PokeRaids.LOGGER.info("[PokeRaids] removed a leftover raid egg at {} {} {}",
                    (int) Math.floor(d.method_23317()), (int) Math.floor(d.method_23318()),
                    (int) Math.floor(d.method_23321()));
            d.method_31472();
        }
        ORPHANS.clear();
    }

    private static final float SPIN_PER_TICK = 3f;  // degrees per tick
    /** Gap between the egg and the floor, so it reads as hovering. */
    private static final float FLOAT_GAP = 0.25f;
    /** How far away an egg's overhead bar is visible. */
    private static final double BAR_RADIUS = 48.0;

    /** Reflective setters, null when they cannot be resolved. */
    private static final Method SET_ITEM;
    private static final Method SET_TRANSFORM;
    private static final Method SET_BILLBOARD;

    static {
        SET_ITEM = findSetter(class_8113.class_8122.class, "setItemStack", class_1799.class);
        SET_TRANSFORM = findSetter(class_8113.class, "setTransformation", class_4590.class);
        SET_BILLBOARD = findSetter(class_8113.class, "setBillboardConstraints", class_8113.class_8114.class);
    }

    /**
     * Resolve a setter on {@code owner} taking exactly one {@code paramType} argument. Tries the
     * given name first; since the runtime names may be remapped, it then falls back to the single
     * non-synthetic void method taking one {@code paramType}.
     */
    private static Method findSetter(Class<?> owner, String mojangName, Class<?> paramType) {
        try {
            Method m = owner.getDeclaredMethod(mojangName, paramType);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException expected) {
            // name not present at runtime - fall back to a signature scan
        } catch (Throwable t) {
            PokeRaids.LOGGER.error("[PokeRaids] error looking up {}.{}", owner.getSimpleName(), mojangName, t);
        }

        Method found = null;
        for (Method m : owner.getDeclaredMethods()) {
            // Only plain void methods count, so getters and the compiler's bridge copies cannot be
            // taken for the setter.
            if (m.isSynthetic() || m.isBridge() || m.getReturnType() != void.class) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || params[0] != paramType) continue;
            // A second match means the signature alone cannot identify the setter, so null is
            // returned. Every invoke with that setter then does nothing.
            if (found != null) {
                // two setters of one type in one class; refuse to guess and leave the
                // display at the vanilla defaults rather than apply the wrong one
                PokeRaids.LOGGER.error("[PokeRaids] {} has more than one void setter taking {} - cannot tell {} from {}",
                        owner.getSimpleName(), paramType.getSimpleName(), found.getName(), m.getName());
                return null;
            }
            found = m;
        }
        if (found == null) {
            PokeRaids.LOGGER.error("[PokeRaids] no setter on {} taking {} - raid eggs will not render",
                    owner.getSimpleName(), paramType.getSimpleName());
            return null;
        }
        found.setAccessible(true);
        PokeRaids.LOGGER.info("[PokeRaids] resolved {}.{} as {} (remapped runtime)",
                owner.getSimpleName(), mojangName, found.getName());
        return found;
    }

    /**
     * Item display used by live eggs; its own type lets leftover egg displays be told apart
     * from live ones.
     */
    private static final class EggDisplay extends class_8113.class_8122 {
        EggDisplay(class_3218 level) {
            super(class_1299.field_42456, level);
        }

        /**
         * Returning false keeps this display out of the saved world data, so a live egg's display
         * is not written to disk.
         */
        @Override
        public boolean method_31746() {
            return false;
        }
    }

    private final class_3218 level;
    private final class_243 pos;
    private final class_8113.class_8122 display;
    /** Label shown in the hatch bar; null for an egg with no bar. */
    private final String locationName;
    private final class_3213 bar;

    private RaidTier tier;
    private int sizeLevel;
    private int hatchTicks;        // counts down; <=0 means ready to hatch
    private final int initialHatchTicks; // seed hatch time, for bar progress
    private int hatchSizeLevel; // size level of the raid boss when it hatches
    private float yaw = 0f;
    private boolean removed = false;
    private boolean waitingForChunk = false;

    public RaidEgg(class_3218 level, class_243 pos, RaidTier tier, int sizeLevel, int hatchTicks, int hatchSizeLevel, String locationName) {
        this.level = level;
        this.pos = pos;
        this.tier = tier;
        this.sizeLevel = Sizes.clamp(sizeLevel);
        this.hatchTicks = hatchTicks;
        this.initialHatchTicks = hatchTicks;
        this.hatchSizeLevel = Sizes.clamp(hatchSizeLevel);
        this.locationName = locationName;

        display = new EggDisplay(level);
        // The display's billboard setting is fixed once here; only the item and transform change
        // later.
        invoke(SET_BILLBOARD, class_8113.class_8114.field_42406);
        refreshItem();
        // Place the entity at pos and leave it there - applyTransform only changes the model's
        // transform (lift and spin), it never moves the entity itself.
        display.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        applyTransform();
        level.method_8649(display);

        if (locationName != null) {
            this.bar = new class_3213(eggTitle(), class_1259.class_1260.field_5782, class_1259.class_1261.field_5795);
            this.bar.method_5408(1f);
        } else {
            this.bar = null;
        }
    }

    /** An egg without a hatch bar. */
    public RaidEgg(class_3218 level, class_243 pos, RaidTier tier, int sizeLevel, int hatchTicks, int hatchSizeLevel) {
        this(level, pos, tier, sizeLevel, hatchTicks, hatchSizeLevel, null);
    }

    // ----- mutators ------------------------------------------------------

    public void setTier(RaidTier t) { this.tier = t; refreshItem(); }

    public void setSize(int size) { this.sizeLevel = Sizes.clamp(size); applyTransform(); }

    /** Hatch time in whole seconds. */
    public void setHatchSeconds(int seconds) { this.hatchTicks = Math.max(1, seconds) * 20; }

    public void setHatchSize(int size) { this.hatchSizeLevel = Sizes.clamp(size); }

    // ----- accessors -----------------------------------------------------

    public RaidTier tier() { return tier; }
    public int sizeLevel() { return sizeLevel; }
    public int hatchSizeLevel() { return hatchSizeLevel; }
    /**
     * Whole seconds, rounded down. For example, 39 ticks reads as 1.
     */
    public int hatchSeconds() { return hatchTicks / 20; }
    public class_243 pos() { return pos; }
    public class_3218 level() { return level; }
    public boolean hasBar() { return bar != null; }
    public boolean isAlive() { return !removed && !display.method_31481(); }

    // ----- display plumbing ---------------------------------------------

    private void refreshItem() {
        invoke(SET_ITEM, PokeRaidsItems.eggStack(tier));
    }

    /** Lift the egg off the ground and spin it about its center (floats + spins in place). */
    private void applyTransform() {
        float scale = Sizes.eggScale(sizeLevel);
        Quaternionf rot = new Quaternionf().rotateY((float) Math.toRadians(yaw));
        // Raising the model's center by (half scale + FLOAT_GAP) keeps its bottom FLOAT_GAP above
        // the position whatever the scale, so the egg floats at a constant gap.
        class_4590 t = new class_4590(
                new Vector3f(0f, scale / 2f + FLOAT_GAP, 0f),
                rot,
                new Vector3f(scale, scale, scale),
                new Quaternionf());
        invoke(SET_TRANSFORM, t);
    }

    /**
     * A missing setter, or one that throws, is logged or ignored. The egg keeps working without
     * the visual change.
     */
    private void invoke(Method m, Object arg) {
        if (m == null) return;
        try {
            m.invoke(display, arg);
        } catch (Throwable t) {
            PokeRaids.LOGGER.error("[PokeRaids] egg setter failed: {}", m.getName(), t);
        }
    }

    // ----- ticking -------------------------------------------------------

    /** @return true when this egg is done (hatched or removed) and should be dropped. */
    public boolean tick() {
        // Once removed, the egg is finished for good, whether it hatched, was discarded, or its
        // display entity was removed by anything else.
        if (removed || display.method_31481()) return true;

        // At 3 degrees per tick the egg completes one full turn every 120 ticks. Taking the angle
        // modulo 360 keeps it in the range [0, 360).
        yaw = (yaw + SPIN_PER_TICK) % 360f;
        applyTransform();

        if (hatchTicks > 0) hatchTicks--;

        // The bar refreshes once per second, on ticks where the remaining count is a whole number
        // of seconds. For example, at 1200 ticks left it shows "1:00" and progress 1200 /
        // initialHatchTicks.
        if (bar != null && hatchTicks % 20 == 0) {
            bar.method_5413(eggTitle());
            // Guards against dividing by zero for an egg created with zero or negative hatch
            // ticks. That case shows an empty bar.
            bar.method_5408(initialHatchTicks > 0 ? Math.min(1f, (float) hatchTicks / initialHatchTicks) : 0f);
            refreshBarViewers();
        }

        if (hatchTicks <= 0) {
            // Never hatch into an unloaded chunk: hold the egg until its chunk is loaded.
            if (!level.method_37118(class_2338.method_49638(pos))) {
                if (!waitingForChunk) {
                    waitingForChunk = true;
                    PokeRaids.LOGGER.info("[PokeRaids] egg at {} {} {} is due to hatch - holding until its chunk is loaded",
                            (int) pos.field_1352, (int) pos.field_1351, (int) pos.field_1350);
                }
                // Returns before hatch(), so the countdown stays at 0 and this branch runs again
                // on every tick. waitingForChunk makes sure the wait is logged only once.
                return false; // the bar stays at 0 until it hatches
            }
            hatch();
            return true;
        }
        return false;
    }

    /** Weighted random pick from a tier's species-entry pool. */
    private static PokeRaidsConfig.PoolEntry rollEntry(java.util.List<PokeRaidsConfig.PoolEntry> entries) {
        int total = 0;
        for (PokeRaidsConfig.PoolEntry e : entries) total += e.weight();
        // A total of zero would make nextInt throw, so it is raised to 1. With all weights zero,
        // the roll is 0 and the loop below picks the first entry whose subtraction makes it
        // negative. If none does, the last entry is used.
        int roll = ThreadLocalRandom.current().nextInt(Math.max(1, total));
        for (PokeRaidsConfig.PoolEntry e : entries) {
            roll -= e.weight();
            // Subtracting weights in order picks each entry with chance weight / total. For
            // example, with weights 3 and 1 and total 4, rolls 0-2 return the first entry and roll
            // 3 returns the second.
            if (roll < 0) return e;
        }
        return entries.get(entries.size() - 1);
    }

    private void hatch() {
        // The egg is marked removed and its display and bar are torn down before the pool is read.
        // An empty pool or an unknown species therefore still ends the egg instead of retrying
        // every tick.
        removed = true;
        display.method_31472();
        if (bar != null) {
            bar.method_14094();
            bar.method_14091(false);
        }
        java.util.List<PokeRaidsConfig.PoolEntry> entries = PokeRaidsConfig.entries(tier);
        if (entries.isEmpty()) {
            PokeRaids.LOGGER.warn("[PokeRaids] egg could not hatch - tier {} pool is empty", tier.id);
            return;
        }
        PokeRaidsConfig.PoolEntry entry = rollEntry(entries);
        Raid raid = Raid.spawn(level, pos, tier, entry.species(),
                Sizes.bossScale(hatchSizeLevel), entry.fast(), entry.charged(), entry.aspect(), entry.shinyOdds());
        if (raid != null) {
            RaidManager.get().add(raid);
            Spawners.onHatched(level.method_8503(), level, pos, tier, entry.species(), raid);
            PokeRaids.LOGGER.info("[PokeRaids] egg hatched into a tier-{} {} raid", tier.id, entry.species());
        } else {
            PokeRaids.LOGGER.warn("[PokeRaids] egg could not hatch - unknown species '{}'", entry.species());
        }
    }

    /** Remove without hatching. */
    public void discard() {
        if (removed) return;
        removed = true;
        display.method_31472();
        // Players are removed from the bar before it is hidden, matching the teardown order in
        // hatch().
        if (bar != null) { bar.method_14094(); bar.method_14091(false); }
    }

    private void refreshBarViewers() {
        if (bar == null) return;
        class_238 box = new class_238(class_2338.method_49638(pos)).method_1014(BAR_RADIUS);
        java.util.List<class_3222> near = level.method_18467(class_3222.class, box);
        for (class_3222 p : near) {
            // show the hatch bar only to players whose egg bar belongs to this egg
            boolean mine = RaidManager.get().eggBarOwnerFor(p) == this;
            if (mine) {
                // Only players not already viewing are added, so existing viewers are not added
                // twice.
                if (!bar.method_14092().contains(p)) bar.method_14088(p);
            } else {
                bar.method_14089(p); // not this player's egg - keep its bar hidden from them
            }
        }
        // Iterates over a copy because removing a player from the bar changes the set being looped
        // over. This pass also drops players who have walked out of BAR_RADIUS since the last
        // refresh.
        for (var p : java.util.List.copyOf(bar.method_14092())) {
            if (!near.contains(p)) bar.method_14089(p);
        }
    }

    private class_2561 eggTitle() {
        int seconds = hatchTicks / 20;
        int mins = seconds / 60;
        int secs = seconds % 60;
        // For example, 125 seconds is shown as "2:05".
        String time = String.format("%d:%02d", mins, secs);
        String loc = locationName != null ? locationName : "Egg";
        return class_2561.method_43470("§6§lEGG HATCHING §8| §6" + loc + " §8| §6" + time);
    }
}
