package net.miretix.pokeraids.raid;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Per-player combat state during a raid (GO-style real-time energy model). */
public final class Participant {

    /** PREP = selecting a team, FIGHT = real-time combat. */
    public static final int PREP = 0;
    /**
     * Phases are plain int constants; phase starts at PREP.
     */
    public static final int FIGHT = 1;

    public final UUID uuid;

    public int phase = PREP;
    /** ticks left on the prep count-down (PREP only). */
    public int prepTicksLeft = 0;
    /** player selection: pokemon uuid -> GO fast-move key. */
    public final Map<UUID, String> fastByMon = new HashMap<>();
    /** player selection: pokemon uuid -> GO charged-move key. */
    public final Map<UUID, String> chargedByMon = new HashMap<>();

    /** energy gathered toward charged moves */
    public double energy = 0;
    /**
     * Accumulates over the raid and is never reset by this class.
     */
    public double damageDealt = 0;
    /** out of this raid. */
    public boolean out = false;
    /** toggled "ready" during PREP. */
    public boolean ready = false;
    /** world tick of the last fast move */
    public long lastFastTick = -1000000L;
    /** world tick until which a charged move is in progress */
    public long chargedUntilTick = 0L;

    public Participant(UUID uuid) {
        this.uuid = uuid;
    }
}
