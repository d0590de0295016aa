// Stand-in for Minecraft's AbstractBlock (class_4970), for running the mods without the game.
package net.minecraft;

import java.util.Map;

/** What every block is: its settings, and what happens when it is placed, replaced and used. */
public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    /** onBlockAdded: after the world stored the state in place of another block */
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
    }

    /** onStateReplaced: before another block takes the place; the block entity goes with the block */
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (!state.method_27852(newState.method_26204())) world.method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4).method_12041(pos);
    }

    /** onUseWithItem: used with an item in hand; by default the block is used as with an empty hand */
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                      class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }

    /** onUse: used with an empty hand */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** AbstractBlock.Settings: how a block looks, sounds and breaks. */
    public static class class_2251 {
        private class_3620 mapColor;
        private float hardness;
        private float resistance;
        private boolean toolRequired;
        private class_2498 soundGroup = class_2498.field_11544;
        private boolean collidable = true;

        /** create */
        public static class_2251 method_9637() { return new class_2251(); }

        /** mapColor */
        public class_2251 method_31710(class_3620 color) {
            this.mapColor = color;
            return this;
        }

        /** strength(hardness, resistance) */
        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        /** requiresTool */
        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }

        /** sounds */
        public class_2251 method_9626(class_2498 group) {
            this.soundGroup = group;
            return this;
        }

        /** Stand-in: nothing collides with the block (air, fluids, plants, portals). */
        public class_2251 noCollision() {
            this.collidable = false;
            return this;
        }
    }

    /** AbstractBlock.AbstractBlockState: a block with values for its properties. */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) { super(block, values); }

        /** getBlock */
        public class_2248 method_26204() { return owner; }

        /** isOf */
        public boolean method_27852(class_2248 block) { return owner == block; }

        /** isAir */
        public boolean method_26215() { return owner == class_2246.field_10124; }

        /** isIn: the block's id is in the tag */
        public boolean method_26164(class_6862<class_2248> tag) { return tag.contains(class_7923.field_41175.method_10221(owner)); }

        /** getCollisionShape: a full cube, or empty for blocks nothing collides with */
        public class_265 method_26220(class_1937 world, class_2338 pos) {
            return owner.settings.collidable ? class_265.FULL_CUBE : class_265.EMPTY;
        }

        /** isSolidBlock */
        public boolean method_26212(class_1937 world, class_2338 pos) { return owner.settings.collidable; }

        /** isFullCube */
        public boolean method_26234(class_1937 world, class_2338 pos) { return owner.settings.collidable; }

        /** getFluidState: still water in a water block, else empty */
        public class_3610 method_26227() { return owner == class_2246.field_10382 ? class_3610.WATER : class_3610.EMPTY; }

        /** getSoundGroup */
        public class_2498 method_26231() { return owner.settings.soundGroup; }
    }
}
