/*
 * Owns a WorkStationBlockEntity and routes world events to it. Creation, ticking, use and removal
 * each look up the entity at the position and call into it: serverTick on every tick on one side
 * only, openStorage or openPasture on use, collect when a player breaks the block, and onBroken
 * when a different block replaces it. The item-use hook steps aside for StorageUpgradeItem so that
 * the item's own use code runs against the station.
 */
package net.miretix.cobblesky.jobs;

import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

/**
 * The work station block, carrying its own {@link WorkStationBlockEntity}.
 *
 * <p>Right-click opens the station's pasture, sneak-right-click its storage. Breaking it lets the
 * breaking player collect from it and drops its contents.
 */
public class WorkStationBlock extends class_2248 implements class_2343 {
    public WorkStationBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new WorkStationBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(
            class_1937 level, class_2680 state, class_2591<T> type) {
        // No ticker is given on the method_8608 side or for other block entity types, so the cast
        // in the lambda only ever sees a WorkStationBlockEntity.
        if (level.method_8608() || type != PokeJobs.WORK_STATION_BE) return null;
        return (l, p, s, be) -> ((WorkStationBlockEntity) be).serverTick((class_3218) l);
    }

    /** Upgrade items skip the station's own interaction so that the item's use is applied. */
    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level,
                                      class_2338 pos, class_1657 player, class_1268 hand,
                                      class_3965 hit) {
        if (stack.method_7909() instanceof StorageUpgradeItem) return class_9062.field_47732;
        return super.method_55765(stack, state, level, pos, player, hand, hit);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_3965 hit) {
        if (level.method_8608()) return class_1269.field_5812;
        // A missing station entity or a non-server player gets the same result as a completed
        // open, with nothing opened.
        if (!(level.method_8321(pos) instanceof WorkStationBlockEntity station)
                || !(player instanceof class_3222 sp)) return class_1269.field_21466;
        // Sneaking selects storage; any other use opens the pasture.
        if (sp.method_21823()) station.openStorage(sp);
        else station.openPasture(sp);
        return class_1269.field_21466;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // collect runs before the superclass handling of the break, while the station entity is
        // still found at pos.
        if (!level.method_8608() && player instanceof class_3222 sp
                && level.method_8321(pos) instanceof WorkStationBlockEntity station) {
            station.collect(sp);
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos,
                               class_2680 newState, boolean movedByPiston) {
        // Comparing blocks keeps state-only changes of the same block from calling onBroken; it
        // runs only when a different block takes this position.
        if (!state.method_27852(newState.method_26204())
                && level.method_8321(pos) instanceof WorkStationBlockEntity station) {
            station.onBroken();
        }
        // onBroken always runs before method_54291 and the superclass call, in that order.
        class_1264.method_54291(state, newState, level, pos);
        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
