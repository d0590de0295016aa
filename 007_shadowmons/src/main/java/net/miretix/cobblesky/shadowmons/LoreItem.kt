package net.miretix.cobblesky.shadowmons

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_2561

/**
 * A plain item that shows translated lore lines. The lines live in the lang
 * file under the item's description id as `.tooltip1`, `.tooltip2`, ...
 */
open class LoreItem(properties: class_1792.class_1793, private val lines: Int) : class_1792(properties) {

    /**
     * Adds one translated line per index, so `lines` must match the tooltip keys present in the
     * lang file; a missing key shows as the raw key.
     */
    override fun method_7851(
        stack: class_1799,
        context: class_1792.class_9635,
        tooltip: MutableList<class_2561>,
        flag: class_1836
    ) {
        // With lines = 0 or less the range is empty and no lore is added.
        for (i in 1..lines) {
            tooltip.add(class_2561.method_43471("${method_7876()}.tooltip$i"))
        }
    }
}
