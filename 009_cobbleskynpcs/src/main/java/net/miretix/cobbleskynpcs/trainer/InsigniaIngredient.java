/*
 * A recipe ingredient that accepts a leader insignia only when its custom data names this record's
 * leader. The nested serializer gives it an id, a map codec reading a "leader" string field, and a
 * packet codec carrying the same string, so the ingredient can be loaded from recipe data and sent
 * to clients. Recipe viewers are shown one insignia built for that leader.
 */
package net.miretix.cobbleskynpcs.trainer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.recipe.v1.ingredient.CustomIngredient;
import net.fabricmc.fabric.api.recipe.v1.ingredient.CustomIngredientSerializer;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Matches a leader insignia whose custom data names the given leader.
 */
public record InsigniaIngredient(String leader) implements CustomIngredient {
    public static final Serializer SERIALIZER = new Serializer();

    @Override
    public boolean test(class_1799 stack) {
        // Both the item and the "leader" entry in the stack's custom data must match; a stack
        // without custom data is read through a default compound instead of failing.
        return stack.method_31574(RocketItems.LEADER_INSIGNIA)
                && leader.equals(stack.method_57825(class_9334.field_49628,
                        class_9279.field_49302).method_57461().method_10558("leader"));
    }

    @Override
    public List<class_1799> getMatchingStacks() {
        // A display insignia for recipe viewers.
        RocketConfig.Crew crew = RocketConfig.get().leaders.get(leader);
        // A configured crew supplies the display name; otherwise the key's first letter is
        // upper-cased, so "giovanni" shows as "Giovanni".
        String name = crew != null ? Rocket.plainName(crew)
                : leader.substring(0, 1).toUpperCase(Locale.ROOT) + leader.substring(1);
        return List.of(RocketItems.insignia(leader, name));
    }

    /**
     * Matching depends on component data, not just the item type, so every candidate stack must go
     * through test().
     */
    @Override public boolean requiresTesting() { return true; }
    @Override public CustomIngredientSerializer<?> getSerializer() { return SERIALIZER; }

    public static final class Serializer implements CustomIngredientSerializer<InsigniaIngredient> {
        private static final class_2960 ID =
                class_2960.method_60655("cobbleskynpcs", "insignia");

        private static final MapCodec<InsigniaIngredient> CODEC =
                RecordCodecBuilder.mapCodec(i -> i.group(
                        Codec.STRING.fieldOf("leader").forGetter(InsigniaIngredient::leader))
                        .apply(i, InsigniaIngredient::new));
        private static final class_9139<class_9129, InsigniaIngredient> PACKET_CODEC =
                class_9135.field_48554.method_56432(InsigniaIngredient::new,
                        InsigniaIngredient::leader).method_56430();

        @Override public class_2960 getIdentifier() { return ID; }
        /**
         * The allowEmpty flag is ignored; one codec serves both cases.
         */
        @Override public MapCodec<InsigniaIngredient> getCodec(boolean allowEmpty) { return CODEC; }
        @Override public class_9139<class_9129, InsigniaIngredient> getPacketCodec() {
            return PACKET_CODEC;
        }
    }
}
