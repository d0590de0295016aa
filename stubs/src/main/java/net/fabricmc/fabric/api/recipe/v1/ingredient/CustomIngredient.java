// Stand-in for Fabric API's CustomIngredient, for running the mods without the game.
package net.fabricmc.fabric.api.recipe.v1.ingredient;

import java.util.List;
import net.minecraft.class_1799;

/** A recipe ingredient that decides by its own test which stacks it accepts. */
public interface CustomIngredient {
    boolean test(class_1799 stack);

    List<class_1799> getMatchingStacks();

    boolean requiresTesting();

    CustomIngredientSerializer<?> getSerializer();
}
