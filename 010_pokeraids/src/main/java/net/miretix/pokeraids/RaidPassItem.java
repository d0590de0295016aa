/*
 * Item subclass whose shown name and tooltip come from constructor arguments. The name is label
 * styled with color, and the tooltip gets one line of blurb in a fixed formatting. Neither
 * override reads the stack, so every stack of a given pass shows the same text.
 */
package net.miretix.pokeraids;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * A PokéRaids pass item with a fixed display name, a name color and a single gray tooltip line.
 */
public class RaidPassItem extends class_1792 {

    private final String label;
    private final class_124 color;
    private final String blurb;

    public RaidPassItem(class_1792.class_1793 settings, String label, class_124 color, String blurb) {
        super(settings);
        this.label = label;
        this.color = color;
        this.blurb = blurb;
    }

    public class_124 color() {
        return color;
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        return class_2561.method_43470(label).method_27692(color);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // Appends to the given list rather than replacing it, so lines added before this call
        // stay.
        tooltip.add(class_2561.method_43470(blurb).method_27692(class_124.field_1080));
    }
}
