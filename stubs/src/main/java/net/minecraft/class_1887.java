// Stand-in for Minecraft's Enchantment (class_1887), for running the mods without the game.
package net.minecraft;

/** An enchantment as the game's data pack defines it: its description and its maximum level. */
public final class class_1887 {
    private final class_2561 description;
    private final int maxLevel;

    /** Stand-in: an enchantment with its description and maximum level (the game reads them from data). */
    public class_1887(class_2561 description, int maxLevel) {
        this.description = description;
        this.maxLevel = maxLevel;
    }

    /** getMaxLevel */
    public int method_8183() { return maxLevel; }

    /** getName: the description, red for curses, with the level unless it is the only one */
    public static class_2561 method_8179(class_6880<class_1887> enchantment, int level) {
        class_1887 e = enchantment.comp_349();
        class_5250 text = e.description.method_27661().method_27692(enchantment.method_55840().endsWith("_curse")
                ? class_124.field_1061 : class_124.field_1080);
        if (level != 1 || e.maxLevel != 1) text.method_27693(" ").method_10852(class_2561.method_43471("enchantment.level." + level));
        return text;
    }
}
