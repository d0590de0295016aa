/*
 * Keeps the link id and job last sent by the server and answers whether a Pokemon should be
 * blocked in the pasture PC view tied to that link. set replaces both fields; blocked only applies
 * when the config's pasture id equals linkId, and otherwise never blocks.
 */
package net.miretix.cobblesky.client;

import com.cobblemon.mod.common.client.gui.pasture.PasturePCGUIConfiguration;
import com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.miretix.cobblesky.jobs.Job;
import net.miretix.cobblesky.jobs.WorkStationBlockEntity;
import net.miretix.cobblesky.net.StationJobPayload;

/**
 * Client copy of the link id and job of the station whose screen is open, used to
 * tell whether a Pokemon may be sent to it.
 */
public final class StationScreen {
    private StationScreen() {}

    private static volatile UUID linkId;
    private static volatile Job job;

    public static void set(StationJobPayload payload) {
        linkId = payload.linkId();
        // An empty job string clears the job; any other string must name a Job constant, or
        // valueOf throws.
        job = payload.job().isEmpty() ? null : Job.valueOf(payload.job());
    }

    /** True when the Pokemon doesn't meet the job's requirements for the linked pasture. */
    public static boolean blocked(PCGUIConfiguration config, Pokemon pokemon) {
        if (pokemon == null || job == null || linkId == null) return false;
        if (config instanceof PasturePCGUIConfiguration pc && linkId.equals(pc.getPastureId()))
            return !WorkStationBlockEntity.canWork(job, pokemon);
        return false;
    }
}
