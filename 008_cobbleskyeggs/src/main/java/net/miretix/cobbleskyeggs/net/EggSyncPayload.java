/*
 * Carries one entry per egg from server to client: its UUID, tier id, and rounded walked and
 * target step counts. A stream codec handles each entry, and another handles the whole list.
 */
package net.miretix.cobbleskyeggs.net;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server-authoritative view of the player's eggs: enough to draw the egg, its tier sprite, and the bar. */
public record EggSyncPayload(List<Entry> eggs) implements class_8710 {
    public record Entry(UUID uuid, int tier, int walked, int target) {
        /**
         * Fields are written and read in this fixed order (uuid, tier, walked, target), and both
         * sides must keep the same sequence.
         */
        public static final class_9139<class_2540, Entry> CODEC = class_9139.method_56905(
                class_4844.field_48453, Entry::uuid,
                class_9135.field_48550, Entry::tier,
                class_9135.field_48550, Entry::walked,
                class_9135.field_48550, Entry::target,
                Entry::new);
    }

    public static final class_8710.class_9154<EggSyncPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("cobbleskyeggs", "egg_sync"));

    public static final class_9139<class_2540, EggSyncPayload> CODEC = class_9139.method_56434(
            Entry.CODEC.method_56433(class_9135.method_56363()), EggSyncPayload::eggs,
            EggSyncPayload::new);

    /**
     * Shared empty payload; it equals any other empty payload, so a switch to no eggs is sent
     * once.
     */
    public static final EggSyncPayload EMPTY = new EggSyncPayload(List.of());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
