/*
 * Runs a block entity that turns a tethered Pokémon into a worker for whatever job the blocks
 * around it support, and stores what it produces. Once a second the server tick drops stale
 * tetherings, ticks the worker's hunger and cooldowns, rescans the site now and then, and moves
 * the one valid worker through walk, arrive, work and wait. The job, the per-worker timestamps,
 * the walk map and the site claims in WorkSites are shared state that scanSite, turn and release
 * keep in step. Output goes into a chest whose size and cash cap follow the storage tier, and
 * storage, cash, tier, timestamps and tetherings are all saved with the block.
 */
package net.miretix.cobblesky.jobs;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.pasture.PastureLink;
import com.cobblemon.mod.common.api.pasture.PastureLinkManager;
import com.cobblemon.mod.common.api.pasture.PasturePermissions;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.pasture.OpenPasturePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2624;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9323;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.config.Messages;

/**
 * Slots come from a fixed 54-entry list, but only rows()*9 of them are exposed, so the storage
 * tier decides how many are usable.
 */
public class WorkStationBlockEntity extends class_2624 {

    /**
     * The items list is always this long, whatever the tier, so slots past the visible rows keep
     * their contents when the tier changes and when the block is loaded again.
     */
    public static final int MAX_SLOTS = 54;

    /** How long a worker takes to walk to a picked-out site before giving up on it. */
    private static final int WALK_TICKS = 400;

    /** How often the surrounding site is re-scanned in case the player built/changed something. */
    private static final int RESCAN_TICKS = 200;

    /** Movement speed used when walking a worker to a site. */
    private static final double WALK_SPEED = 0.5;

    /** Largest Pokémon width/height allowed to work a station. */
    public static final double MAX_WORKER_SIZE = 3.0;

    /** One worker at a time. */
    public static final int MAX_TETHERED = 1;

    /** Half-size of the tether box around the station. */
    private static final int ROAM = 32;

    private static final int CHECK_TICKS = 40;

    /**
     * One worker's trip to a site: the target block, the game tick after which the trip is
     * abandoned, and the tick it arrived, which stays -1 until reached() first succeeds.
     */
    private record Walk(class_2338 target, int giveUpTick, int arrivedTick) {
        Walk arrived(int tick) {
            return new Walk(this.target, this.giveUpTick, tick);
        }
    }

    /**
     * Holds at most MAX_TETHERED entries; tether() refuses to add past that, and checkTethered(),
     * untether() and loading are the only other writers.
     */
    private final List<PokemonPastureBlockEntity.Tethering> tethered = new ArrayList<>();

    /** The station's cash box - proceeds the power plant has earned. */
    private long cash;

    /** Storage upgrade level; decides the chest size and cash cap. */
    private int storageTier;

    /** Persistent storage. */
    private net.minecraft.class_2371<class_1799> items = net.minecraft.class_2371.method_10213(MAX_SLOTS, class_1799.field_8037);

    /** Pokémon id -> real-time ms of its last completed work action. */
    private final Map<UUID, Long> lastAction = new HashMap<>();

    /** Workers currently walking to a picked site, keyed by Pokémon id. */
    private final Map<UUID, Walk> walking = new HashMap<>();

    /** The job the surrounding site supports, or {@code null} if there's nothing to do. */
    private Job job;

    /** How many sites of the station's current job surround it. */
    private int siteCount;

    /** Game-tick of the last site re-scan. */
    private int lastScan = -RESCAN_TICKS;

    /**
     * The block-entity type is fixed, so position and state are the only inputs; all other state
     * starts empty until it is loaded from a save or built up by ticking.
     */
    public WorkStationBlockEntity(class_2338 pos, class_2680 state) {
        super(PokeJobs.WORK_STATION_BE, pos, state);
    }

    /**
     * Returns at once outside an enabled island world; every other step, including site rescans
     * and claim cleanup, only happens here.
     */
    public void serverTick(class_3218 level) {
        if (!CobbleSky.isEnabled() || !CobbleSky.isAnyIslandWorld(level)) return;
        // The staggered check sits before all other work so each station runs exactly one tick in
        // 20. The sign bit is masked off so the offset is never negative: for a masked value of
        // 13, the station runs when now is 7, 27, 47 and so on.
        int now = level.method_8503().method_3780();

        // Only run once a second, staggered by position so stations don't all work on the same tick.
        if ((now + (int) (this.field_11867.method_10063() & 0x7FFFFFFFL)) % 20 != 0) return;

        // Keep tethered Pokémon's hunger and interaction cooldowns ticking.
        this.checkTethered();
        for (PokemonPastureBlockEntity.Tethering t : this.tethered) {
            Pokemon p = t.getPokemon();
            if (p == null) continue;
            if (p.getCurrentFullness() > 0) p.tickMetabolism(20);
            if (!p.getInteractionCooldowns().isEmpty()) p.tickInteractionCooldown(20);
        }

        // lastScan starts at -RESCAN_TICKS, so the very first run always scans. After that a
        // rescan happens at most every 200 ticks; openPasture, openStorage and tether reset the
        // clock when they scan.
        if (now - this.lastScan >= RESCAN_TICKS) {
            this.scanSite(level);
            this.lastScan = now;
        }
        // With no job, any walk in progress is dropped and every site claim is freed, so a worker
        // left on a rebuilt site holds nothing.
        if (this.job == null) { this.release(); return; }

        long ms = System.currentTimeMillis();
        // present ends up holding at most the single worker's id, so each cleanup below keeps only
        // that worker's timing, walk and site claims.
        java.util.Set<UUID> present = new java.util.HashSet<>();
        Pokemon worker = this.worker();
        if (worker != null) {
            present.add(worker.getUuid());
            this.turn(level, worker, now, ms);
        }
        // Prune turn-tracking for Pokémon that left (or no longer fit), and un-claim any of their sites. lastAction is
        // persisted, so a pruned map is re-saved.
        if (this.lastAction.keySet().retainAll(present)) this.method_5431();
        this.walking.keySet().retainAll(present);
        WorkSites.releaseAllBut(this.field_11867, present);
    }

    /** A worker's work cycle: walk to a free site -> work it -> wait out the job interval -> repeat. */
    private void turn(class_3218 level, Pokemon pokemon, int now, long ms) {
        // Runs once a second for the one worker. Each call does exactly one step and returns:
        // start the clock, idle, pick a site, keep walking, mark arrival, or work.
        UUID id = pokemon.getUuid();
        // Called on every turn, before any early return, so the worker stays confined to this
        // station's sites even while it waits.
        WorkSites.confine(id, this.field_11867);

        // First time this worker is seen: start its interval clock.
        Long last = this.lastAction.get(id);
        // A worker seen for the first time gets a full interval before its first job. The
        // timestamp is real time, so waits carry on across unloads and restarts.
        if (last == null) { this.lastAction.put(id, ms); this.method_5431(); return; }
        PokemonEntity entity = pokemon.getEntity();
        if (entity == null || entity.method_31481()) return; // not in the world - nothing to do

        Walk walk = this.walking.get(id);
        // due compares wall-clock ms with the last action plus the job's interval, which depends
        // on the Pokémon and the configured time scale for this job's name.
        boolean due = ms >= last + this.job.intervalMs(pokemon, CobbleSkyConfig.timeScale(this.job.name()));
        if (walk == null) {
            // Not due yet or storage full: idle, wandering back onto the site if it strayed off.
            if (!due || !this.hasRoom()) {
                if (!this.onSite(entity)) {
                    class_2338 site = this.randomSite(level);
                    if (site != null) walkTo(entity, site.method_10084());
                }
                return;
            }
            // No site is claimed here; a null pick just means another try a second later. The
            // give-up tick is 400 game ticks ahead, about twenty of these once-a-second turns.
            class_2338 target = this.job.pickTarget(level, this.siteBlocks(level), level.field_9229);
            if (target == null) return;
            this.walking.put(id, new Walk(target, now + WALK_TICKS, -1));
            walkTo(entity, this.job.standAt(level, this.field_11867, target));
            return;
        }

        // The stand spot is worked out again on every turn rather than stored, so a change to the
        // terrain between turns moves where reached() looks.
        class_2338 stand = this.job.standAt(level, this.field_11867, walk.target());
        if (!reached(entity, stand, walk.target(), this.job)) {
            if (now >= walk.giveUpTick()) {
                this.walking.remove(id); // can't get there in time - give up; pick again on a later turn
                // The diagnostic line is only logged when the job's time scale is below 1.0.
                if (CobbleSkyConfig.timeScale(this.job.name()) < 1.0) {
                    CobbleSky.LOGGER.info("[PokeJobs] {} gave up walking to {} ({} blocks away, walk target {}, navigating {})",
                            pokemon.getSpecies().getName(), stand.method_23854(),
                            String.format("%.1f", Math.sqrt(entity.method_5707(class_243.method_24955(stand)))),
                            entity.method_18868().method_18904(net.minecraft.class_4140.field_18445).isPresent(),
                            entity.getNavigation().method_23966());
                }
                return;
            }
            // Keep the walk going: re-set the walk target if the brain dropped it, and re-path if navigation stopped.
            if (entity.method_18868().method_18904(net.minecraft.class_4140.field_18445)
                    .isEmpty()) walkTo(entity, stand);
            if (!entity.getNavigation().method_23966()) entity.getNavigation().method_6337(
                    stand.method_10263() + 0.5, stand.method_10264(), stand.method_10260() + 0.5, WALK_SPEED);
            return;
        }

        // Arrival and work fall on separate turns, so the worker is stopped and facing the block
        // for about a second before anything is produced.
        if (walk.arrivedTick() < 0) {
            // Arrived: stop and face the block on this turn, then work it on the next.
            this.walking.put(id, walk.arrived(now));
            approach(entity, walk.target());
            return;
        }
        // The walk entry is removed before working, so even a failed work() sends the worker back
        // to picking a new target next time it is due.
        this.walking.remove(id);
        face(entity, walk.target());

        // lastAction stays unchanged on failure, so the worker is still due and picks another site
        // on its next turn.
        if (!this.work(level, entity, walk.target())) return; // nothing produced - try again on a later turn
        // Completed one block - start the interval.
        this.lastAction.put(id, ms);
        this.method_5431(); // lastAction changed - persist
    }

    /** Stop a worker and aim it at {@code target}: stop navigation, clear the walk target, and face the block. */
    private static void approach(PokemonEntity entity, class_2338 target) {
        // Navigation is stopped and the walk-target memory cleared together; with only one of them
        // gone, the other would start the worker moving again.
        entity.getNavigation().method_6340();
        entity.method_18868().method_18875(net.minecraft.class_4140.field_18445);
        face(entity, target);
    }

    /** Turn the worker's body and head to face {@code target}. */
    private static void face(PokemonEntity entity, class_2338 target) {
        // Aims at the centre of the target block, not its corner.
        class_243 p = class_243.method_24953(target);
        double dx = p.field_1352 - entity.method_23317(), dz = p.field_1350 - entity.method_23321();
        // Only turn the body when the target is horizontally off-centre; a block directly above/below is aimed with the
        // head alone - atan2 of a near-zero delta would snap the body wildly.
        if (dx * dx + dz * dz > 1.0E-4) {
            // atan2 gives the angle from the +X axis, and subtracting 90 converts it to the
            // entity's yaw. For example dx=0, dz=1 gives atan2=90 and a yaw of 0, and dx=1, dz=0
            // gives a yaw of -90. The same value is set on three rotation fields so body and head
            // agree.
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            entity.method_36456(yaw);
            entity.method_5847(yaw);
            entity.method_5636(yaw);
        }
        // The look-at on the head runs in every case, including the straight-up or straight-down
        // one where the body is left alone.
        entity.method_5988().method_19615(p);
    }

    /** The station's worker - a tethered Pokémon the job accepts and whose size fits - or {@code null} if none. */
    private Pokemon worker() {
        // Takes the first tethering in list order whose Pokémon is loaded, accepted by the job and
        // within the size limit. Callers must have a non-null job, which serverTick checks first.
        for (PokemonPastureBlockEntity.Tethering t : this.tethered) {
            Pokemon p = t.getPokemon();
            if (p != null && this.job.accepts(p) && fits(p)) return p;
        }
        return null;
    }

    /** A Pokémon may work a {@code job} station iff the job accepts it and it is small enough; any Pokémon if no job. */
    public static boolean canWork(Job job, Pokemon pokemon) {
        // A null job lets anything tether, so a station with no site yet still accepts a Pokémon
        // that may later fail worker().
        return job == null || (job.accepts(pokemon) && fits(pokemon));
    }

    // ------------------------------------------------------------------------------------------------------------
    // Open / tether
    // ------------------------------------------------------------------------------------------------------------

    /** Open the station's pasture view for the player, with the current job and its one worker slot. */
    public void openPasture(class_3222 player) {
        // Re-scan so the view shows the current job.
        net.minecraft.class_3218 level = player.method_51469();
        // The scan is done now so the job name sent below is current, and lastScan is reset so the
        // tick does not scan again straight away.
        this.scanSite(level);
        this.lastScan = level.method_8503().method_3780();

        UUID pcId = com.cobblemon.mod.common.Cobblemon.INSTANCE.getStorage().getPC(player).getUuid();
        // A fresh link id per opening; the job payload, the pasture packet and the stored link all
        // share it, which ties this view to this station.
        UUID linkId = UUID.randomUUID();
        PasturePermissions perms = new PasturePermissions(false, true, 1);
        ServerPlayNetworking.send(player, new net.miretix.cobblesky.net.StationJobPayload(
                linkId, this.job == null ? "" : this.job.name()));
        java.util.List<OpenPasturePacket.PasturePokemonDataDTO> shown = new java.util.ArrayList<>();
        // Tetherings whose DTO comes back null are left out of the view but stay tethered.
        for (PokemonPastureBlockEntity.Tethering t : this.tethered) {
            OpenPasturePacket.PasturePokemonDataDTO dto = t.toDTO(player);
            if (dto != null) shown.add(dto);
        }
        new OpenPasturePacket(pcId, linkId, MAX_TETHERED, shown, perms).sendToPlayer(player);
        // The link records the player, PC, dimension and station position, so later pasture
        // actions from this view can be routed back to this block.
        PastureLinkManager.createLink(player.method_5667(), new PastureLink(linkId, pcId,
                class_2960.method_60654(level.method_40134().method_55840()), this.field_11867, perms));
        level.method_8396(null, this.field_11867, CobblemonSounds.PC_ON, class_3419.field_15245, 0.5F, 1F);
    }

    /** Tether a Pokémon to this station: spawn its entity next to the station and record the pairing. */
    void tether(class_3222 player, Pokemon pokemon, UUID pcId) {
        // The checks run in order: server world and not fainted, then a free slot, then a fresh
        // scan, then whether the job will take this Pokémon. Each failure returns before any
        // entity is spawned.
        if (!(this.field_11863 instanceof net.minecraft.class_3218 level) || pokemon.isFainted()) return;
        if (this.tethered.size() >= MAX_TETHERED) { Messages.actionBar(player, "jobs_station_full"); return; }
        this.scanSite(level); // fresh site data, so the job check below is current
        if (!canWork(this.job, pokemon)) { Messages.actionBar(player, "jobs_cant_work", "name", pokemon.getDisplayName(false).getString()); return; }

        PokemonEntity entity = new PokemonEntity(level, pokemon, CobblemonEntities.POKEMON);
        entity.method_18382();
        // Spawn at a free spot around the station, not inside it
        class_2338 spawn = this.spawnSpot(level);
        // The entity is centred on the chosen cell; if spawnSpot found nothing it lands just above
        // the station.
        entity.method_5814(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
        // When the world rejects the entity, nothing is recorded and the Pokémon's tethering id is
        // never set.
        if (!level.method_8649(entity)) return; // spawn failed

        // Pasture-style tethering with a box of ROAM blocks around the station.
        PokemonPastureBlockEntity.Tethering t = new PokemonPastureBlockEntity.Tethering(
                this.field_11867.method_10069(-ROAM, -ROAM, -ROAM), this.field_11867.method_10069(ROAM, ROAM, ROAM),
                player.method_5667(), player.method_7334().getName(), UUID.randomUUID(),
                pokemon.getUuid(), pcId, entity.method_5628(), this.field_11867);
        // The Pokémon's tethering id must match the entry added here, or the next checkTethered()
        // drops it.
        pokemon.setTetheringId(t.getTetheringId());
        this.tethered.add(t);
        entity.setTethering(t);

        // Refresh the player's open view so the new worker shows without reopening.
        OpenPasturePacket.PasturePokemonDataDTO dto = t.toDTO(player);
        if (dto != null) new com.cobblemon.mod.common.net.messages.client.pasture.PokemonPasturedPacket(dto).sendToPlayer(player);
        // Marks the block for saving so the new tethering is written out.
        this.method_5431();
    }

    /**
     * A free spot to materialize a tethered Pokémon at - within 2 blocks of the station but not its own cell. The
     * closest ring first, trying a few heights; falls back to just above the station if nothing nearby is free.
     */
    private class_2338 spawnSpot(net.minecraft.class_3218 level) {
        // Ring 1 has 8 perimeter cells and ring 2 has 16; within each cell heights are tried in
        // the order +1, 0, +2, -1. The first cell with two clear blocks and something solid
        // underneath wins.
        for (int ring = 1; ring <= 2; ring++) {
            for (int dx = -ring; dx <= ring; dx++)
            for (int dz = -ring; dz <= ring; dz++) {
                // Cells nearer the centre are skipped here because the inner ring already checked
                // them.
                if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue; // just this ring's perimeter
                for (int dy : new int[]{1, 0, 2, -1}) {
                    class_2338 p = this.field_11867.method_10069(dx, dy, dz);
                    if (passable(level, p) && passable(level, p.method_10084())
                            && !level.method_8320(p.method_10074()).method_26215()) return p; // 2 tall, ground below
                }
            }
        }
        return this.field_11867.method_10084();
    }

    /**
     * A cell counts as passable when it is air, or when its fluid matches the tag checked and its
     * collision shape is empty, so a Pokémon can stand in a plain water column.
     */
    private static boolean passable(net.minecraft.class_3218 level, class_2338 p) {
        net.minecraft.class_2680 s = level.method_8320(p);
        return s.method_26215() || (s.method_26227().method_15767(net.minecraft.class_3486.field_15517)
                && s.method_26220(level, p).method_1110());
    }

    /** Remove one tethered Pokémon; returns true if it was here and we removed it. */
    boolean release(UUID pokemonId, UUID playerId) {
        // Only the first tethering with this Pokémon id is considered, and it is released only
        // when the given player owns it; anyone else gets false.
        PokemonPastureBlockEntity.Tethering t = this.tethered.stream()
                .filter(x -> x.getPokemonId().equals(pokemonId)).findFirst().orElse(null);
        if (t == null || !t.getPlayerId().equals(playerId)) return false;
        this.untether(t);
        return true;
    }

    /** Remove all of a player's Pokémon. Returns the removed Pokémon ids. */
    List<UUID> releaseAll(UUID playerId) {
        List<UUID> out = new ArrayList<>();
        // Iterates over a copy because untether() removes from the live list.
        for (PokemonPastureBlockEntity.Tethering t : List.copyOf(this.tethered)) {
            if (!t.getPlayerId().equals(playerId)) continue;
            this.untether(t);
            out.add(t.getPokemonId());
        }
        return out;
    }

    /**
     * Clears the Pokémon's tethering id before dropping the entry, so the Pokémon no longer points
     * at this station.
     */
    private void untether(PokemonPastureBlockEntity.Tethering t) {
        Pokemon p = t.getPokemon();
        if (p != null) p.setTetheringId(null);
        this.tethered.remove(t);
        // Every claim held for this station is released, not just this worker's; with one tether
        // slot these are the same.
        WorkSites.releaseAllBut(this.field_11867, java.util.Set.of()); // worker gone - vacate every site it held
        this.method_5431();
    }

    /** Drop tetherings whose Pokémon is gone or is no longer tethered here. */
    private void checkTethered() {
        for (PokemonPastureBlockEntity.Tethering t : List.copyOf(this.tethered)) {
            Pokemon p = t.getPokemon();
            // Dropped when the Pokémon is unloaded, or when its tethering id is missing or belongs
            // to another tethering, for example after it has been tethered somewhere else.
            if (p == null || p.getTetheringId() == null || !p.getTetheringId().equals(t.getTetheringId())) {
                this.tethered.remove(t);
                this.method_5431();
            }
        }
    }

    /** Broken in the world: release everyone and remove the pasture link. */
    void onBroken() {
        // Releases go through untether() so each Pokémon's tethering id is cleared as well, before
        // the pasture link at this position is removed.
        if (!(this.field_11863 instanceof net.minecraft.class_3218 level)) return;
        for (PokemonPastureBlockEntity.Tethering t : List.copyOf(this.tethered)) this.untether(t);
        PastureLinkManager.removeAt(level, this.field_11867);
    }

    /** Does the Pokémon fit? Spawned Pokémon are measured by their entity box, unspawned ones by their scaled hitbox. */
    public static boolean fits(Pokemon pokemon) {
        // Spawned Pokémon are measured by their live box, so scaling at runtime counts; otherwise
        // the form hitbox times base and effective scale is used.
        PokemonEntity entity = pokemon.getEntity();
        double w, h;
        if (entity != null) {
            w = entity.method_17681(); h = entity.method_17682();
        } else {
            float s = pokemon.getForm().getBaseScale() * pokemon.getEffectiveScale();
            w = pokemon.getForm().getHitbox().comp_2185() * s; h = pokemon.getForm().getHitbox().comp_2186() * s;
        }
        // Compared against 3.001, a little over 3.0: a width of 3.0005 fits and 3.01 does not.
        // Both width and height must pass.
        return w <= 3.001 && h <= 3.001;
    }

    /**
     * Has the worker reached the block it walked to? Gathering and library count as reached when the worker's
     * expanded box touches the target block; farming needs the worker centred on the stand spot; everything else
     * needs the stand spot inside the worker's expanded box.
     */
    private static boolean reached(PokemonEntity entity, class_2338 stand, class_2338 target, Job job) {
        // Gathering and library expand the box by 1.2 sideways and 0.6 vertically, so the worker
        // only has to come near the target block, not stand on a spot.
        return switch (job) {
            case GATHERING, LIBRARY ->
                entity.method_5829().method_1009(1.2, 0.6, 1.2).method_994(new class_238(target));
            // Close to the stand's centre horizontally, with up to one block of vertical slack.
            case FARMING -> {
                // Horizontal distance from the stand cell's centre must be within 0.75: a worker
                // at x=10.9 with the stand at x=10 has dx=0.4 and passes if dz is small.
                double dx = entity.method_23317() - (stand.method_10263() + 0.5);
                double dz = entity.method_23321() - (stand.method_10260() + 0.5);
                yield dx * dx + dz * dz <= 0.75 * 0.75
                        && Math.abs(entity.method_23318() - stand.method_10264()) <= 1.0;
            }
            default -> {
                // The default case grows the box by 1.0 sideways and 0.5 vertically, then tests
                // the point half a block above the stand's bottom centre.
                class_243 head = class_243.method_24955(stand); // bottom centre of the stand block
                yield entity.method_5829().method_1009(1.0, 0.5, 1.0).method_1006(head.method_1031(0, 0.5, 0));
            }
        };
    }

    /** Is the worker within the small box around the station (2 blocks either side, from one below to five above)? */
    private boolean onSite(PokemonEntity entity) {
        // The box covers the station column plus 2 blocks each way, so x runs from pos-2 to pos+3,
        // five blocks wide, and y from one below to five above.
        final int r = 2;
        class_238 site = new class_238(
                this.field_11867.method_10263() - r, this.field_11867.method_10264() - 1, this.field_11867.method_10260() - r,
                this.field_11867.method_10263() + r + 1, this.field_11867.method_10264() + 5, this.field_11867.method_10260() + r + 1);
        return entity.method_5829().method_994(site);
    }

    /**
     * Frees claims for this station alone; tethered Pokémon stay, so the worker resumes once a job
     * appears.
     */
    private void release() {
        this.walking.clear();
        WorkSites.releaseAllBut(this.field_11867, java.util.Set.of()); // free every claimed site
    }

    @Override
    public void method_11012() {
        // Drops walks and site claims after the superclass hook runs.
        super.method_11012();
        this.release();
    }

    /** A random site block near the station, or {@code null} if there is none. */
    private class_2338 randomSite(net.minecraft.class_3218 level) {
        java.util.List<class_2338> all = this.siteBlocks(level);
        // Each call picks uniformly from the full site list, so an idle worker may be sent to a
        // different site every time.
        return all.isEmpty() ? null : all.get(level.field_9229.method_43048(all.size()));
    }

    /** Find the job this station supports by counting each job's sites around it and letting {@link Job#forSite} pick. */
    void scanSite(net.minecraft.class_3218 level) {
        // Gathering and library use their own counters; every other job counts the columns within
        // its shape's radius that contain a site. The count is taken per column, not per block.
        java.util.Map<Job, Integer> counts = new java.util.EnumMap<>(Job.class);
        for (Job j : Job.values()) {
            if (j == Job.GATHERING) {
                int plants = Job.gatherPlants(level, this.field_11867).size();
                if (plants > 0) counts.put(j, plants);
            } else if (j == Job.LIBRARY) {
                int wall = Job.libraryWall(level, this.field_11867);
                if (wall > 0) counts.put(j, wall);
            } else {
                int n = 0; int r = j.shape.radius();
                for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++)
                    if ((dx != 0 || dz != 0 || j.shape.centre()) && siteIn(level, j, dx, dz) != null) n++;
                if (n > 0) counts.put(j, n);
            }
        }
        Job found = Job.forSite(counts);
        // Walks are cleared only when the job changes; a rescan that finds the same job keeps
        // workers on their chosen targets.
        if (found != this.job) this.walking.clear(); // job changed - drop sites picked under the old one
        this.job = found;
        // siteCount takes the count stored for the job forSite picked, and 0 when there is none.
        this.siteCount = found == null ? 0 : counts.get(found);
    }

    /** Every site block of the station's current job around it. */
    private java.util.List<class_2338> siteBlocks(net.minecraft.class_3218 level) {
        // The lists must match what scanSite counted for the same job, or workers would be sent to
        // sites the scan never saw.
        if (this.job == Job.GATHERING) return Job.gatherPlants(level, this.field_11867);
        if (this.job == Job.LIBRARY) return Job.libraryShelves(level, this.field_11867);
        java.util.List<class_2338> out = new java.util.ArrayList<>();
        int r = this.job.shape.radius();
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            if (dx == 0 && dz == 0 && !this.job.shape.centre()) continue; // skip the station's own column unless the shape includes it
            class_2338 p = siteIn(level, this.job, dx, dz); if (p != null) out.add(p);
        }
        return out;
    }

    /** The job's highest site block in the vertical column at (dx,dz) off the station, or {@code null} if none there. */
    private class_2338 siteIn(net.minecraft.class_3218 level, Job j, int dx, int dz) {
        // Scans from the shape's top down, so the highest matching block in the column is
        // returned; a column with several sites gives only one.
        for (int dy = j.shape.top(); dy >= j.shape.bottom(); dy--) {
            class_2338 p = this.field_11867.method_10069(dx, dy, dz); if (j.isSiteAt(level, p)) return p;
        }
        return null;
    }

    /** Set the worker's walk target memory to {@code stand}. */
    private static void walkTo(PokemonEntity entity, class_2338 stand) {
        // A null stand spot leaves any current walk target alone.
        if (stand == null) return;
        entity.method_18868().method_18878(net.minecraft.class_4140.field_18445,
                new net.minecraft.class_4142(new net.minecraft.class_4099(stand), (float) WALK_SPEED, 0));
    }

    /**
     * Work the site at {@code target}, depositing the haul into storage, with particles and sound for the job.
     * Returns {@code true} if it produced something, {@code false} otherwise. The power plant adds cash instead of
     * items. {@code entity} is the worker.
     */
    private boolean work(net.minecraft.class_3218 level, PokemonEntity entity, class_2338 target) {
        net.minecraft.class_2680 state = level.method_8320(target);
        if (this.job == Job.POWER_PLANT) {
            // Each power-plant action adds 100, clamped to the tier's cap: with a cap of 1000 and
            // 950 pending, cash becomes 1000. Nothing goes into the chest.
            this.cash = java.lang.Math.min(this.cashCap(), this.cash + Job.POWER_PAYOUT);
            level.method_14199(net.minecraft.class_2398.field_29644, target.method_10263() + 0.5, target.method_10264() + 1.1,
                    target.method_10260() + 0.5, 18, 0.4, 0.2, 0.4, 0.1);
            // Cobblemon's electric impact sound, with a vanilla fallback if it isn't registered.
            class_3414 zap = net.minecraft.class_7923.field_41172
                    .method_17966(class_2960.method_60654("cobblemon:impact.electric")).orElse(class_3417.field_46934);
            level.method_8396(null, target, zap, class_3419.field_15245, 0.7F, 1.0F);
            this.method_5431(); // cash changed - persist
            return true;
        }
        // The island index passes the furthest unlocked region to the job, so output can depend on
        // the plot's progress.
        java.util.List<class_1799> made = this.job.work(level, target, level.field_9229, this.islandIndex(level));
        if (made.isEmpty()) return false;
        if (this.job == Job.LIBRARY) {
            // Particles stream from the shelf toward the worker's torso.
            class_243 from = class_243.method_24953(target);
            // to is the vector from the shelf centre to 60% of the worker's height. With a
            // particle count of 0 the three spread values act as a direction, so each of the 14
            // particles heads toward the worker.
            class_243 to = entity.method_19538().method_1031(0, entity.method_17682() * 0.6, 0).method_1020(from);
            for (int i = 0; i < 14; i++) level.method_14199(net.minecraft.class_2398.field_11215,
                    from.field_1352 + (level.field_9229.method_43058() - 0.5) * 0.8, from.field_1351 + (level.field_9229.method_43058() - 0.5) * 0.8,
                    from.field_1350 + (level.field_9229.method_43058() - 0.5) * 0.8, 0, to.field_1352, to.field_1351, to.field_1350, 1.0);
            level.method_8396(null, target, class_3417.field_17481, class_3419.field_15245, 1.0F, 1.0F);
        } else if (this.job == Job.FISHING) {
            // Splash at the water.
            level.method_14199(net.minecraft.class_2398.field_11202, target.method_10263() + 0.5, target.method_10264() + 1.0,
                    target.method_10260() + 0.5, 30, 0.4, 0.1, 0.4, 0.2);
            level.method_14199(net.minecraft.class_2398.field_11244, target.method_10263() + 0.5, target.method_10264() + 1.0,
                    target.method_10260() + 0.5, 10, 0.3, 0.0, 0.3, 0.05);
            level.method_8396(null, target, class_3417.field_14660, class_3419.field_15254, 0.6F, 1.0F);
        } else {
            // Crumble the taken block and play its break sound, so harvests read as action.
            double top = state.method_26234(level, target) ? 1.0 : 0.5;
            level.method_14199(new class_2388(net.minecraft.class_2398.field_11217, state), target.method_10263() + 0.5,
                    target.method_10264() + top, target.method_10260() + 0.5, 24, 0.3, 0.1, 0.3, 0.15);
            level.method_8396(null, target, state.method_26231().method_10595(), class_3419.field_15245, 0.8F, 0.9F);
        }
        // Farming gets these extra particles as well as the crumble effect from the branch above.
        if (this.job == Job.FARMING) {
            level.method_14199(net.minecraft.class_2398.field_11211,
                    target.method_10263() + 0.5, target.method_10264() + 0.3, target.method_10260() + 0.5, 6, 0.25, 0.1, 0.25, 0.0);
        }
        if (CobbleSkyConfig.timeScale(this.job.name()) < 1.0) {
            CobbleSky.LOGGER.info("[PokeJobs] {} worked {} at {}: {}",
                    entity.getPokemon().getSpecies().getName(), this.job.display, target.method_23854(), made);
        }
        // Stacks are stored one by one; whatever store() cannot fit is not placed in any slot.
        for (class_1799 stack : made) this.store(stack);
        return true;
    }

    /** Index (in {@link net.miretix.cobblesky.island.MiningLayer#order()}) of the last unlocked region of this station's plot. */
    private int islandIndex(net.minecraft.class_3218 level) {
        // The station's own position picks the plot, so stations on different plots can get
        // different indices.
        int px = net.miretix.cobblesky.island.IslandGrid.plotIndexX(this.field_11867.method_10263());
        int pz = net.miretix.cobblesky.island.IslandGrid.plotIndexZ(this.field_11867.method_10260());
        net.miretix.cobblesky.island.IslandState st = net.miretix.cobblesky.island.IslandState.get(level.method_8503());
        java.util.List<String> order = net.miretix.cobblesky.island.MiningLayer.order();
        int best = 0;
        // best ends as the highest index whose region is unlocked, not the first locked one: with
        // three entries where 0 and 2 are unlocked, the result is 2, and it is 0 when none are.
        for (int i = 0; i < order.size(); i++)
            if (st.isRegionUnlocked(px, pz, net.miretix.cobblesky.island.IslandBuilder.regionForName(order.get(i)))) best = i;
        return best;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Storage (persisted NBT)
    // ------------------------------------------------------------------------------------------------------------

    @Override
    public int method_5439() { return this.rows() * 9; }

    /** Chest rows for the current storage tier. */
    int rows() { return rowsFor(this.storageTier); }

    /**
     * The tier is clamped to 0..3, so there are 1 to 4 rows (9 to 36 slots): tier 2 gives 3 rows,
     * and tier 7 or -1 gives 4 or 1.
     */
    static int rowsFor(int tier) { return 1 + Math.max(0, Math.min(3, tier)); }

    int storageTier() { return this.storageTier; }

    /** Apply a storage upgrade. */
    void setStorageTier(int tier) {
        // The tier is stored unclamped; rows() and cashCap() clamp whenever they read it.
        this.storageTier = tier;
        this.method_5431();
    }

    /** Carry an upgraded storage tier onto the item as custom data, plus a lore line describing it. */
    @Override
    protected void method_57567(class_9323.class_9324 components) {
        super.method_57567(components);
        // Tier 0 adds nothing to the item, so a plain station drops as a plain item.
        if (this.storageTier <= 0) return;
        class_2487 data = new class_2487();
        data.method_10569("StorageTier", this.storageTier);
        components.method_57840(net.minecraft.class_9334.field_49628, class_9279.method_57456(data));
        components.method_57840(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(java.util.List.of(
                Messages.get("jobs_station_tier_lore", "upgrade", PokeJobs.upgradeName(this.storageTier),
                        "rows", this.rows()).method_27661().method_27694(s -> s.method_10978(false)))));
    }

    @Override
    protected void method_57568(class_2586.class_9473 components) {
        super.method_57568(components);
        class_9279 data = components.method_58694(net.minecraft.class_9334.field_49628);
        // The tier read from the item is clamped to 0..3. A missing key reads as 0, so the tier is
        // left unchanged only when the custom data component is absent.
        if (data != null) this.storageTier = Math.max(0, Math.min(3, data.method_57461().method_10550("StorageTier")));
    }

    /** Nothing can be inserted from outside; workers deposit directly via {@link #store}. */
    @Override
    public boolean method_5437(int slot, net.minecraft.class_1799 stack) {
        return false;
    }

    /** Cash earned but not yet collected. */
    long cash() { return this.cash; }

    /** Max pending cash the station can hold, by storage tier. */
    long cashCap() { return Job.CASH_CAPS[Math.max(0, Math.min(Job.CASH_CAPS.length - 1, this.storageTier))]; }

    /** Pay out the station's pending cash to the player and clear it. */
    void collect(class_3222 player) {
        // Cash is zeroed and the block marked for saving before the command runs, so the same
        // amount cannot be paid twice.
        if (this.cash <= 0) return;
        long amount = this.cash;
        this.cash = 0;
        this.method_5431();
        // Credit through the server's "eco give" console command.
        player.field_13995.method_3734().method_44252(player.field_13995.method_3739().method_9217(),
                "eco give " + player.method_7334().getName() + " " + amount);
        Messages.send(player, "jobs_cash_collected", "amount", net.miretix.cobblesky.jobs.CashMenu.money(amount));
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14709, class_3419.field_15248, 0.75F, 1.0F);
    }

    /** Is there room for another haul? The power plant only has room while its cash isn't at the cap. */
    private boolean hasRoom() {
        // For item jobs, room means at least one empty visible slot. A store with only part-filled
        // stacks counts as full even if the next haul could merge.
        if (this.job == Job.POWER_PLANT) return this.cash < this.cashCap();
        for (int i = 0; i < this.method_5439(); i++) if (this.items.get(i).method_7960()) return true;
        return false;
    }

    /** Merge {@code stack} into storage, filling partial stacks of the same item first then empty slots. */
    private void store(class_1799 stack) {
        int size = this.method_5439();
        // The first pass only tops up matching part-filled stacks, each up to its own max size.
        // The second pass copies the rest into the first empty slot and empties the source.
        for (int i = 0; i < size && !stack.method_7960(); i++) {
            class_1799 slot = this.items.get(i);
            if (slot.method_7960() || !class_1799.method_31577(slot, stack)) continue;
            int move = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
            slot.method_7933(move);
            stack.method_7934(move);
        }
        for (int i = 0; i < size && !stack.method_7960(); i++) {
            if (this.items.get(i).method_7960()) { this.items.set(i, stack.method_7972()); stack.method_7939(0); }
        }
        this.method_5431();
    }

    // ------------------------------------------------------------------------------------------------------------
    // Inventory + screen plumbing
    // ------------------------------------------------------------------------------------------------------------

    @Override
    protected net.minecraft.class_2371<class_1799> method_11282() { return this.items; }

    @Override
    protected void method_11281(net.minecraft.class_2371<class_1799> list) {
        // Overwrite every slot, padding with empty stacks past the end of the given list.
        for (int i = 0; i < MAX_SLOTS; i++) this.items.set(i, i < list.size() ? list.get(i) : class_1799.field_8037);
    }

    @Override
    protected class_2561 method_17823() {
        // The title follows the job from the last scan.
        return class_2561.method_43470(this.job == null ? "Work Station" : this.job.display + " Work Station");
    }

    @Override
    protected net.minecraft.class_1703 method_5465(int id, net.minecraft.class_1661 inventory) {
        int rows = this.rows();
        // rowsFor keeps rows in 1..4, and the switch maps each count to the chest menu type with
        // that many rows.
        net.minecraft.class_3917<net.minecraft.class_1707> type = switch (rows) {
            case 2 -> net.minecraft.class_3917.field_18665;
            case 3 -> net.minecraft.class_3917.field_17326;
            case 4 -> net.minecraft.class_3917.field_18666;
            case 5 -> net.minecraft.class_3917.field_18667;
            case 6 -> net.minecraft.class_3917.field_17327;
            default -> net.minecraft.class_3917.field_18664;
        };
        return new net.minecraft.class_1707(type, id, inventory, this, rows);
    }

    /**
     * Open the station's storage for the player. Re-scans the site first; a power plant opens the cash menu instead,
     * otherwise any pending cash is collected and the chest opens.
     */
    public void openStorage(class_3222 player) {
        net.minecraft.class_3218 level = player.method_51469();
        // A fresh scan decides which screen opens. Pending cash from an earlier power-plant job is
        // paid out before a normal chest opens.
        this.scanSite(level);
        this.lastScan = level.method_8503().method_3780();
        if (this.job == Job.POWER_PLANT) {
            player.method_17355(new net.minecraft.class_747((id, inv, p) -> net.miretix.cobblesky.jobs.CashMenu.open(id, inv, this),
                    net.miretix.cobblesky.config.Messages.get("jobs_power_title")));
            return;
        }
        if (this.cash > 0) this.collect(player);
        player.method_17355(this);
    }

    @Override
    protected void method_11007(net.minecraft.class_2487 tag, net.minecraft.class_7225.class_7874 registries) {
        // Saves all 54 slots, cash, the raw tier, each worker's last-action time and each
        // tethering's ids. The tether box is not saved; it is rebuilt from ROAM on load.
        super.method_11007(tag, registries);
        net.minecraft.class_1262.method_5426(tag, this.items, registries);
        tag.method_10544("Cash", this.cash);
        tag.method_10569("StorageTier", this.storageTier);
        net.minecraft.class_2499 workers = new net.minecraft.class_2499();
        // Timestamps are wall-clock milliseconds, so after a reload a worker's wait is measured
        // against real time that passed while unloaded.
        this.lastAction.forEach((id, at) -> {
            net.minecraft.class_2487 w = new net.minecraft.class_2487();
            w.method_25927("Pokemon", id);
            w.method_10544("Last", at);
            workers.add(w);
        });
        tag.method_10566("Workers", workers);
        net.minecraft.class_2499 pastured = new net.minecraft.class_2499();
        for (PokemonPastureBlockEntity.Tethering t : this.tethered) {
            net.minecraft.class_2487 tt = new net.minecraft.class_2487();
            tt.method_25927("TetheringId", t.getTetheringId());
            tt.method_25927("PokemonId", t.getPokemonId());
            tt.method_25927("PlayerId", t.getPlayerId());
            tt.method_10582("PlayerName", t.getPlayerName());
            tt.method_25927("PcId", t.getPcId());
            tt.method_10569("EntityId", t.getEntityId());
            pastured.add(tt);
        }
        tag.method_10566("Tethered", pastured);
    }

    @Override
    protected void method_11014(net.minecraft.class_2487 tag, net.minecraft.class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // A new 54-slot list replaces the old one, so slots missing from the tag end up empty
        // rather than keeping stale stacks.
        this.items = net.minecraft.class_2371.method_10213(MAX_SLOTS, class_1799.field_8037);
        net.minecraft.class_1262.method_5429(tag, this.items, registries);
        this.cash = tag.method_10537("Cash");
        // The tier is read without clamping; rowsFor and cashCap clamp it whenever it is used.
        this.storageTier = tag.method_10550("StorageTier");
        this.lastAction.clear();
        // 10 is the NBT compound type id, so only compound entries are read back.
        net.minecraft.class_2499 workers = tag.method_10554("Workers", 10);
        for (int i = 0; i < workers.size(); i++) {
            net.minecraft.class_2487 w = workers.method_10602(i);
            this.lastAction.put(w.method_25926("Pokemon"), w.method_10537("Last"));
        }
        // Tetherings are rebuilt from saved ids alone. The next tick's checkTethered() drops any
        // whose Pokémon no longer carries the same tethering id.
        this.tethered.clear();
        net.minecraft.class_2499 pastured = tag.method_10554("Tethered", 10);
        for (int i = 0; i < pastured.size(); i++) {
            net.minecraft.class_2487 tt = pastured.method_10602(i);
            // Same tether box as tether().
            this.tethered.add(new PokemonPastureBlockEntity.Tethering(
                    this.field_11867.method_10069(-ROAM, -ROAM, -ROAM), this.field_11867.method_10069(ROAM, ROAM, ROAM),
                    tt.method_25926("PlayerId"), tt.method_10558("PlayerName"), tt.method_25926("TetheringId"),
                    tt.method_25926("PokemonId"), tt.method_25926("PcId"), tt.method_10550("EntityId"), this.field_11867));
        }
    }
}
