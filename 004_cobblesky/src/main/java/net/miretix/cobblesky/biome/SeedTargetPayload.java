/*
 * Carries one boolean from server to client saying whether the held seed's target chunk is
 * acceptable; TYPE names the channel and CODEC reads and writes ok through the record's accessor
 * and constructor.
 */
package net.miretix.cobblesky.biome;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server->client: whether the held seed's target chunk is acceptable. */
public record SeedTargetPayload(boolean ok) implements class_8710 {
    public static final class_8710.class_9154<SeedTargetPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblesky", "seed_target"));
    public static final class_9139<class_2540, SeedTargetPayload> CODEC = class_9139.method_56434(
            class_9135.field_48547, SeedTargetPayload::ok, SeedTargetPayload::new);

    /**
     * Returns the shared TYPE so this payload reaches the receiver registered under it.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
