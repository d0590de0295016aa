// Stand-in for Fabric API's CustomIngredientSerializer, for running the mods without the game.
package net.fabricmc.fabric.api.recipe.v1.ingredient;

import com.mojang.serialization.MapCodec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** How a kind of custom ingredient is read and sent, registered under its id. */
public interface CustomIngredientSerializer<T extends CustomIngredient> {
    /** Stand-in: the registered serializers, by id. */
    Map<class_2960, CustomIngredientSerializer<?>> REGISTERED = new HashMap<>();

    /** Registers a serializer; an id can be registered once. */
    static void register(CustomIngredientSerializer<?> serializer) {
        if (REGISTERED.putIfAbsent(serializer.getIdentifier(), serializer) != null) {
            throw new IllegalArgumentException("CustomIngredientSerializer with identifier " + serializer.getIdentifier() + " already registered.");
        }
    }

    class_2960 getIdentifier();

    MapCodec<T> getCodec(boolean allowEmpty);

    class_9139<class_9129, T> getPacketCodec();
}
