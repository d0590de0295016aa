/*
 * Defines the station job payload's type id cobblesky:station_job and its codec. The codec writes
 * the link UUID and then the job string, and reads them back in the same order into the record
 * constructor.
 */
package net.miretix.cobblesky.net;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C: the job set for a station link, sent as a link id and a job string.
 */
public record StationJobPayload(UUID linkId, String job) implements class_8710 {
    public static final class_8710.class_9154<StationJobPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("cobblesky", "station_job"));
    /**
     * The order of fields in the codec fixes the wire layout, UUID first and then the string, so
     * any change must be matched on the receiving side.
     */
    public static final class_9139<class_2540, StationJobPayload> CODEC = class_9139.method_56435(
        class_4844.field_48453, StationJobPayload::linkId,
        class_9135.field_48554, StationJobPayload::job,
        StationJobPayload::new);

    /**
     * Returning the shared TYPE ties every instance to the id registered in CobbleSkyNet.register.
     */
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
