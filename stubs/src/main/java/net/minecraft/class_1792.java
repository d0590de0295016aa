// Stand-in for Minecraft's Item (class_1792), for running the mods without the game.
package net.minecraft;

import java.util.List;

/** A kind of item: its settings, and what it does when used; subclasses override use, name and tooltip. */
public class class_1792 implements class_1935 {
    private final int maxCount;
    private String translationKey;

    public class_1792(class_1793 settings) { this.maxCount = settings.maxCount; }

    @Override
    public class_1792 asItem() { return this; }

    /** use: right-click with the item; by default nothing happens */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    /** useOnBlock: by default nothing happens */
    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }

    /** appendTooltip: the lines under the name; none by default */
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    /** getName(stack): the translated name */
    public class_2561 method_7864(class_1799 stack) { return class_2561.method_43471(method_7866(stack)); }

    /** getTranslationKey(stack) */
    public String method_7866(class_1799 stack) { return method_7876(); }

    /** getTranslationKey: {@code item.<namespace>.<path>} of its registry id */
    public String method_7876() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41178.method_10221(this);
            translationKey = class_7923.field_41178.method_10223(id) != this ? "item.unregistered_sadface"
                    : "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
        }
        return translationKey;
    }

    /** getMaxCount */
    public int method_7882() { return maxCount; }

    @Override
    public String toString() { return class_7923.field_41178.method_10221(this).toString(); }

    /** Item.Settings */
    public static class class_1793 {
        private int maxCount = 64;

        /** maxCount */
        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        /** rarity: only colours the name in the game's tooltip */
        public class_1793 method_7894(class_1814 rarity) { return this; }
    }

    /** Item.TooltipContext: what a tooltip is made with; named in the tooltip overrides. */
    public interface class_9635 {
    }
}
