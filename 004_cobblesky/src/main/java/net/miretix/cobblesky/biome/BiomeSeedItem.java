/*
 * An item that hands a sneaking right-click on the server to BiomeSeeds.plant, and paints its name
 * and tooltip in its configured colour. BiomeSeeds.register sets its fields from its definition
 * table. A null biome marks the restoring seed, which changes both the tooltip and what plant
 * targets. A right-click without sneaking only shows an action-bar hint and passes.
 */
package net.miretix.cobblesky.biome;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5251;
import net.miretix.cobblesky.config.Messages;

/** A biome seed, its name coloured to its biome: hold it and sneak-right-click to convert the chunk you
 *  stand in to {@link #biome}. Restoring seeds return the chunk to its region's original biome instead. */
public final class BiomeSeedItem extends class_1792 {

    /** The biome this seed converts the target chunk to, or null for the restoring seed. */
    final String biome;
    /** The island region that must be unlocked to plant this seed, or null for no requirement. */
    final String island;
    /** Item name colour (RGB). */
    final int nameColour;
    /** Outline colour (RGB). */
    final int outlineColour;

    public BiomeSeedItem(class_1792.class_1793 settings, String biome, String island, int nameColour, int outlineColour) {
        super(settings);
        this.biome = biome;
        this.island = island;
        this.nameColour = nameColour;
        this.outlineColour = outlineColour;
    }

    public int outlineColour() { return outlineColour; }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        // Wraps the translated name key in the seed's RGB name colour, so each seed's name shows
        // in its own colour.
        return class_2561.method_43471(method_7866(stack)).method_27694(s -> s.method_36139(nameColour));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Without sneaking the use passes; on the server the player also gets the seed_sneak hint,
        // while the client side passes silently.
        if (!user.method_5715()) {
            if (user instanceof class_3222 sp) {
                Messages.actionBar(sp, "seed_sneak");
            }
            return class_1271.method_22430(stack);
        }
        // Only the server side plants, and the result returned depends on whether plant applied;
        // the client falls through to the last return.
        if (!world.method_8608() && user instanceof class_3222 player) {
            return BiomeSeeds.plant(player, stack, this) ? class_1271.method_22428(stack) : class_1271.method_22431(stack);
        }
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                              List<class_2561> tooltip, class_1836 type) {
        if (biome == null) {
            tooltip.add(class_2561.method_43471("item.cobblesky.restoring_seed.tip").method_27692(class_124.field_1080));
        } else {
            // The biome id's colon becomes a dot to form the biome translation key, e.g.
            // minecraft:stony_peaks gives biome.minecraft.stony_peaks.
            class_2561 name = class_2561.method_43471("biome." + biome.replace(':', '.'))
                    .method_27694(s -> s.method_36139(nameColour));
            tooltip.add(class_2561.method_43469("item.cobblesky.biome_seed.converts", name).method_27692(class_124.field_1080));
            if (island != null) {
                String rgb = net.miretix.cobblesky.island.RegionColours.rgb(island);
                // Only the first letter is upper-cased, so "tundra" shows as "Tundra".
                String pretty = Character.toUpperCase(island.charAt(0)) + island.substring(1);
                // An empty RGB string leaves the style unchanged; otherwise "#" plus the string is
                // parsed as a colour, and getOrThrow throws if it does not parse.
                class_2561 isl = class_2561.method_43470(pretty).method_27694(s -> rgb.isEmpty() ? s
                        : s.method_27703(class_5251.method_27719("#" + rgb).getOrThrow()));
                tooltip.add(class_2561.method_43473());
                tooltip.add(class_2561.method_43469("item.cobblesky.biome_seed.requires", isl).method_27692(class_124.field_1080));
            }
        }
        // A blank line and the two usage lines are added for every seed, the restoring seed
        // included.
        tooltip.add(class_2561.method_43473());
        tooltip.add(class_2561.method_43471("item.cobblesky.biome_seed.hold").method_27695(class_124.field_1063, class_124.field_1056));
        tooltip.add(class_2561.method_43471("item.cobblesky.biome_seed.plant").method_27695(class_124.field_1080, class_124.field_1056));
    }
}
