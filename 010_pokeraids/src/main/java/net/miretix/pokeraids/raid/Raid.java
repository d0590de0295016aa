package net.miretix.pokeraids.raid;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2684;
import net.minecraft.class_2726;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.miretix.pokeraids.PokeRaids;
import net.miretix.pokeraids.PokeRaidsConfig;
import net.miretix.pokeraids.net.PokeRaidsNet;
import net.miretix.pokeraids.quest.QuestBridge;

/**
 * Server-side state of one active raid: the boss, viewers, the per-player fight
 * phases and state, and the live real-time combat loop.
 */
public final class Raid {

    private static final double VIEW_RADIUS = 48.0;
    /** Ticks between two reward hand-outs while the payout queue drains. */
    private static final int REWARD_INTERVAL_TICKS = 20;

    /**
     * The {@code addFreshEntity} overload that takes a Bukkit spawn reason, and its {@code CUSTOM}
     * constant. Resolved reflectively by name; {@code null} where either is unavailable, in which case
     * the boss is added plainly.
     */
    private static final java.lang.reflect.Method ADD_ENTITY_WITH_REASON;
    private static final Object SPAWN_REASON_CUSTOM;

    /**
     * Adds the boss to the world as a CUSTOM spawn when possible, else with a plain
     * {@code method_8649} add.
     */
    private static boolean addBoss(net.minecraft.class_3218 level, PokemonEntity boss) {
        if (ADD_ENTITY_WITH_REASON != null && SPAWN_REASON_CUSTOM != null) {
            try {
                return (boolean) ADD_ENTITY_WITH_REASON.invoke(level, boss, SPAWN_REASON_CUSTOM);
            } catch (Throwable t) {
                PokeRaids.LOGGER.warn("[PokeRaids] could not declare the boss a CUSTOM spawn, falling back to a plain add", t);
            }
        }
        return level.method_8649(boss);
    }

    public final net.minecraft.class_3218 level;
    public final RaidTier tier;
    public final String speciesName;
    public final String speciesId;
    /** Form aspect applied to the boss (trimmed), or {@code null} for none. */
    public final String aspect;
    public final int shinyOdds;
    private PokemonEntity boss;
    private final double bossMaxHp;
    private double bossCurHp;

    private final class_3213 bar;
    private final class_1923 anchorChunk;
    /** True if this raid force-loaded the anchor chunk and must release it again on end. */
    private final boolean forcedChunk;

    // --- live real-time combat ----------------------------------------------

    /** Per-player fight state. */
    private final Map<UUID, Participant> participants = new HashMap<>();
    /** Players who have won a wave of this raid. */
    private final Set<UUID> completed = new HashSet<>();
    /** The Pass each player spent to join the current wave. */
    private final Map<UUID, RaidPass> passUsed = new HashMap<>();

    /**
     * Sent-out display companions: each fighting player gets a passive entity of their lead
     * Pokémon standing next to the boss. Keyed by player UUID; replaced when the lead changes,
     * removed on retreat / faint-out / raid end.
     */
    private final Map<UUID, PokemonEntity> sentOut = new HashMap<>();
    /** Player UUID → UUID of the Pokémon currently shown as their companion. */
    private final Map<UUID, UUID> sentOutMon = new HashMap<>();
    public static final String BOSS_TAG = "pokeraids_boss";
    public static final String SENT_OUT_TAG = "pokeraids_sent_out";

    /**
     * @param bossHp max HP of the boss for this raid (its HP stat × the tier's level).
     * @param boss   the already-spawned boss entity (its scale is set by {@code bossScale}).
     */
    private Raid(net.minecraft.class_3218 level, RaidTier tier, String speciesName, String speciesId, PokemonEntity boss,
                 double bossHp, Move bossFastMove, Move bossChargedMove, class_243 anchorPos, float bossScale, String aspect, int shinyOdds,
                 String fastMoveId, String chargedMoveId) {
        this.aspect = (aspect != null && !aspect.isBlank()) ? aspect.trim() : null;
        this.shinyOdds = Math.max(0, shinyOdds);
        this.anchorPos = anchorPos;
        this.bossScale = bossScale;
        this.level = level;
        this.tier = tier;
        this.speciesName = speciesName;
        this.speciesId = speciesId;
        this.boss = boss;
        this.bossMaxHp = bossHp;
        this.bossCurHp = bossHp;
        this.bossFastMove = bossFastMove;
        this.bossChargedMove = bossChargedMove;
        this.fastMoveId = fastMoveId;
        this.chargedMoveId = chargedMoveId;
        this.ticksLeft = tier.seconds * 20;
        this.bar = new class_3213(title(tier.seconds), class_1259.class_1260.field_5784, class_1259.class_1261.field_5795);
        this.bar.method_5408(1.0f);
        this.bossFastCd = bossFastPeriod();
        this.bossEnergy = 0;
        this.anchorChunk = new class_1923(boss.method_24515());
        this.forcedChunk = !level.method_17984().contains(anchorChunk.method_8324());
        if (forcedChunk) {
            // Keep the boss's chunk loaded for as long as the raid runs.
            level.method_17988(anchorChunk.field_9181, anchorChunk.field_9180, true);
        }
    }

    public static Raid spawn(net.minecraft.class_3218 level, class_243 pos, RaidTier tier, String species, float bossScale, String fastMoveId, String chargedMoveId) {
        return spawn(level, pos, tier, species, bossScale, fastMoveId, chargedMoveId, null, 0);
    }

    public static Raid spawn(net.minecraft.class_3218 level, class_243 pos, RaidTier tier, String species, float bossScale, String fastMoveId, String chargedMoveId, String aspect, int shinyOdds) {
        if (PokemonSpecies.INSTANCE.getByName(species.toLowerCase(java.util.Locale.ROOT)) == null) return null;
        aspect = tier.bossAspect(aspect);
        PokemonEntity boss = createBossEntity(level, pos, tier, species, bossScale, aspect);
        if (boss == null) return null;
        String display = RaidTier.displayName(boss.getPokemon().getSpecies().getName(), aspect);
        // Boss HP = its real HP stat at the tier's level × the tier's level.
        double raidHp = (double) boss.getPokemon().getStat(Stats.HP) * tier.level;
        // Announce the boss to the clients in this dimension.
        net.miretix.pokeraids.net.PokeRaidsNet.bossSyncToDimension(level, boss.method_5628(), true);
        Move bossFast = resolveConfiguredMove(fastMoveId);
        Move bossCharged = resolveConfiguredMove(chargedMoveId);
        Raid raid = new Raid(level, tier, display, species, boss, raidHp, bossFast, bossCharged, pos, bossScale, aspect, shinyOdds, fastMoveId, chargedMoveId);
        PokeRaids.LOGGER.info("[PokeRaids] boss HP: {} (entity bar shows {})", (int) raidHp, (int) boss.method_6063());
        PokeRaids.LOGGER.info("[PokeRaids] spawned {} tier-{} raid at {} {} {} (fast={}, charged={})",
            display, tier.id, (int) pos.field_1352, (int) pos.field_1351, (int) pos.field_1350,
            bossFast != null ? bossFast.getName() : "auto", bossCharged != null ? bossCharged.getName() : "auto");
        return raid;
    }

    private static PokemonEntity createBossEntity(net.minecraft.class_3218 level, class_243 pos, RaidTier tier, String species, float bossScale, String aspect) {
        PokemonProperties props = PokemonProperties.Companion.parse(
            "species=" + species + " level=" + tier.level + " uncatchable=yes"
                + " hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31"
                + (aspect != null && !aspect.isBlank() ? " " + aspect.trim() : ""));
        Pokemon mon = createBoss(props, tier.level);
        if (mon.getSpecies() == null) return null;
        PokemonEntity boss = new PokemonEntity(level, mon, CobblemonEntities.POKEMON);
        // Scale both the Pokémon and the entity's synced scale modifier.
        mon.setScaleModifier(bossScale);
        boss.method_5841().method_12778(PokemonEntity.getSCALE_MODIFIER(), bossScale);
        boss.method_5977(true);
        boss.method_5971();
        boss.method_5780(BOSS_TAG);
        // The boss is not a natural spawn, keep it out of Cobblemon's spawn cap.
        boss.setCountsTowardsSpawnCap(false);
        boss.method_5684(true);
        boss.method_5841().method_12778(PokemonEntity.getUNBATTLEABLE(), true);
        // Empty drop table: the boss never drops loot.
        boss.setDrops(new com.cobblemon.mod.common.api.drop.DropTable());
        boss.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        // Always-visible red nametag above the boss.
        String display = RaidTier.displayName(mon.getSpecies().getName(), aspect);
        boss.method_5665(class_2561.method_43470(tier.bossTitle(display)).method_27692(net.minecraft.class_124.field_1061));
        boss.method_5880(true);
        if (!addBoss(level, boss)) {
            PokeRaids.LOGGER.warn("[PokeRaids] boss spawn rejected at {} {} {} - the chunk is not entity-ticking, or another plugin cancelled the spawn",
                (int) pos.field_1352, (int) pos.field_1351, (int) pos.field_1350);
            return null;
        }
        boss.method_18382();
        // The boss spawns at full health.
        boss.method_6033(boss.method_6063());
        return boss;
    }

    private static Move resolveConfiguredMove(String moveId) {
        if (moveId == null || moveId.isEmpty()) return null;
        MoveTemplate template = Moves.INSTANCE.getByName(moveId.toLowerCase(java.util.Locale.ROOT));
        return template != null ? template.create() : null;
    }

    /**
     * Cobblemon caps {@code level=} at its configured maximum; lift the cap just long enough to
     * create the boss at its real level, then restore it.
     */
    private static Pokemon createBoss(PokemonProperties props, int bossLevel) {
        int oldCap = Cobblemon.INSTANCE.getConfig().getMaxPokemonLevel();
        try {
            if (bossLevel > oldCap) Cobblemon.INSTANCE.getConfig().setMaxPokemonLevel(bossLevel);
            return props.create();
        } finally {
            Cobblemon.INSTANCE.getConfig().setMaxPokemonLevel(oldCap);
        }
    }

    // --- public API wired into by RaidManager -------------------------------

    /** Records which Pass this player spent to join, for the win quests. */
    public void recordPass(UUID player, RaidPass pass) {
        passUsed.put(player, pass);
    }

    /** True if the player spent a Pass to join this wave. */
    public boolean hasPaid(UUID player) {
        return passUsed.containsKey(player);
    }

    private int ticksLeft;
    private boolean ended = false;
    /** Ticks of the hold after the kill until the payout starts (-1 = not triggered). */
    private int defeatTicks = -1;
    /** Finale payout queue per player, handed out one reward per interval. */
    private final Map<UUID, Deque<RaidRewards.Won>> payout = new HashMap<>();
    /** Ticks until the next payout step (-1 = payout not running). */
    private int payoutTicks = -1;
    /** Where the boss stands and its scale, reused when it re-forms. */
    private final net.minecraft.class_243 anchorPos;
    private final float bossScale;
    /** 1-based wave counter: the boss re-forms after a win while time remains. */
    private int waveNumber = 1;
    /** Boss-reform sequence after a win, ticks until the respawn (-1 = not started). */
    private int reformTicks = -1;
    /**
     * Set when the countdown hits zero; the actual {@link #end()} waits for a running
     * payout / wave sequence to finish.
     */
    private boolean expired = false;
    /** Configured boss moves, {@code null} for the automatic choice. */
    private final Move bossFastMove;
    private final Move bossChargedMove;
    /** The boss's move ids exactly as configured (possibly null). */
    private final String fastMoveId;
    private final String chargedMoveId;
    private int bossFastCd;
    private double bossEnergy;
    /** Charged-move telegraph: ticks until it resolves, and its center. */
    private int telegraphTicks = 0;
    private net.minecraft.class_243 aoeCenter = net.minecraft.class_243.field_1353;

    /** Advances the raid by one tick; true once the raid has ended. */
    public boolean tick() {
        if (ended) return true;
        // Counts down only while time remains; once it reaches zero it stays there and expired
        // stays set, so the end waits for any hold, payout or reform that is still running.
        if (ticksLeft > 0 && --ticksLeft <= 0) expired = true;
        // The phases after a kill are checked in a fixed order: hold, then payout, then reform.
        // Each one returns early, so only one of them advances per tick and normal combat is
        // paused until they finish.
        if (defeatTicks >= 0) {
            // The hold counts down to zero. It then stops at -1 and the payout starts on the same
            // tick with payoutTicks at 0, so the first rewards go out on the next tick.
            if (--defeatTicks <= 0) {
                defeatTicks = -1;
                String head = RaidRewards.headerLine();
                if (head != null) {
                    for (UUID id : payout.keySet()) {
                        class_3222 p = level.method_8503().method_3760().method_14602(id);
                        if (p != null) p.method_43496(class_2561.method_43470(head));
                    }
                }
                payoutTicks = 0;
            }
            return false;
        }
        if (payoutTicks >= 0) {
            // A step fires when the countdown reaches zero. Post-decrement means a value of 20
            // waits 20 ticks and then fires on the 21st.
            if (payoutTicks-- > 0) return false;
            // One reward per player per step until every queue is drained.
            boolean any = false;
            for (Map.Entry<UUID, Deque<RaidRewards.Won>> e : payout.entrySet()) {
                Deque<RaidRewards.Won> queue = e.getValue();
                if (queue.isEmpty()) continue;
                class_3222 p = level.method_8503().method_3760().method_14602(e.getKey());
                RaidRewards.Won w = queue.poll();
                if (p != null) RaidRewards.giveOne(p, w);
                // A step counts as active even if the player is offline. The reward is still taken
                // from the queue and is lost for that player, so the queues always drain.
                any = true;
            }
            if (any) {
                payoutTicks = REWARD_INTERVAL_TICKS;
                return false;
            }
            // All queues are empty. The catch prompts go out before finishWave clears the
            // participants, because catchPhase reads their damage shares and must run first.
            payoutTicks = -1;
            catchPhase();
            return finishWave();
        }
        if (reformTicks >= 0) {
            // Pre-decrement means REFORM_TICKS of 1 respawns on the very next tick with no
            // particles drawn.
            if (--reformTicks > 0) {
                drawReform();
                return false;
            }
            reformTicks = -1;
            // If time ran out during the reform, or the respawn failed, the raid ends instead of
            // starting a new wave.
            if (!expired && respawnBoss()) return false;
            end();
            return true;
        }
        if (expired) {
            end();
            return true;
        }
        // If the boss entity has died or been removed by anything other than win(), the raid ends
        // at the bottom of tick().
        if (boss.method_5805() && !boss.method_31481()) {
            class_238 box = new class_238(boss.method_24515()).method_1014(VIEW_RADIUS);
            List<class_3222> near = level.method_18467(class_3222.class, box);
            for (class_3222 p : near) lookAt(p);
            bar.method_5408((float) Math.max(0.0, Math.min(1.0, bossCurHp / bossMaxHp)));
            // Title and viewer refresh happen once a second, on ticks where the remaining time is
            // a whole number of seconds.
            if (ticksLeft % 20 == 0) {
                bar.method_5413(title(ticksLeft / 20));
                refreshViewers(near);
            }
            boolean anyFighting = false;
            for (Participant part : participants.values()) {
                // A prep player whose timer runs out is moved into the fight on the same tick, so
                // they already count toward anyFighting.
                if (part.phase == Participant.PREP && --part.prepTicksLeft <= 0) beginFight(part);
                if (part.phase == Participant.FIGHT && !part.out) anyFighting = true;
                // A null player, meaning offline, makes updateSentOut remove that player's
                // companion.
                updateSentOut(level.method_8503().method_3760().method_14602(part.uuid), part);
            }
            if (anyFighting) bossCombatTick(near);
            // Fight state is pushed to each client every third tick.
            if (!participants.isEmpty() && ticksLeft % 3 == 0) pushStates();
            return false;
        }
        end();
        return true;
    }

    /** Turns the boss to face {@code p}, for that player only. */
    private void lookAt(class_3222 p) {
        double dx = p.method_23317() - boss.method_23317();
        double dz = p.method_23321() - boss.method_23321();
        // atan2(0,0) gives no usable direction, so a player standing exactly on the boss's axis is
        // skipped.
        if (dx == 0.0 && dz == 0.0) return;
        // atan2 measures from +X, while Minecraft yaw 0 faces +Z, so 90° is subtracted. For
        // example, a player due +Z (dx=0, dz=1) gives 90-90 = 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        // Packs degrees into a byte angle: 256 steps per full turn. For example, 90° becomes 64.
        byte yb = (byte) class_3532.method_15375(yaw * 256.0f / 360.0f);
        // Both packets go only to this player, so each nearby player sees the boss facing
        // themselves.
        p.field_13987.method_14364(new class_2684.class_2687(boss.method_5628(), yb, (byte) 0, boss.method_24828()));
        p.field_13987.method_14364(new class_2726(boss, yb));
    }

    /** Shows the bar to nearby players whose bar belongs to this raid, hides it from everyone else. */
    private void refreshViewers(List<class_3222> near) {
        for (class_3222 p : near) {
            boolean mine = RaidManager.get().barOwnerFor(p) == this;
            // A player shown this raid's bar is skipped here. Only players who don't own it are
            // removed, which covers overlapping raids.
            if (mine && !bar.method_14092().contains(p)) {
                bar.method_14088(p);
                continue;
            }
            if (!mine) bar.method_14089(p);
        }
        // Iterates over a copy because removing players changes the live player set during the
        // loop.
        for (class_3222 p : List.copyOf(bar.method_14092())) {
            if (!near.contains(p)) bar.method_14089(p);
        }
    }

    public boolean hasParticipant(net.minecraft.class_3222 player) { return participants.containsKey(player.method_5667()); }

    /** Force-end without a payout. */
    public void end() {
        // Idempotent: tick(), finishWave() and outside callers may all reach end().
        if (ended) return;
        ended = true;
        // Companions are removed before anything else so that no display entity outlives the raid.
        discardSentOut();
        bar.method_14094();
        bar.method_14091(false);
        for (UUID id : participants.keySet()) {
            net.minecraft.class_3222 p = level.method_8503().method_3760().method_14602(id);
            if (p != null) PokeRaidsNet.close(p);
        }
        net.miretix.pokeraids.net.PokeRaidsNet.bossSyncToDimension(level, boss.method_5628(), false);
        if (!boss.method_31481()) boss.method_31472();
        // The chunk is released only if this raid was the one that force-loaded it. A chunk that
        // was already forced stays forced.
        if (forcedChunk) level.method_17988(anchorChunk.field_9181, anchorChunk.field_9180, false);
        PokeRaids.LOGGER.info("[PokeRaids] raid ended: {}", speciesName);
    }

    /** True once the raid has ended. */
    public boolean isEnded() { return ended; }

    /** Whole seconds remaining. */
    public int secondsLeft() { return Math.max(0, ticksLeft / 20); }

    /** Number of players currently in the fight. */
    public int participantCount() { return participants.size(); }

    /** Overrides the remaining time (at least one second). */
    public void setSecondsLeft(int seconds) {
        // A value of zero or a negative value becomes one second. This keeps ticksLeft above zero,
        // so the next tick still marks the raid expired in the normal way.
        ticksLeft = Math.max(1, seconds) * 20;
        bar.method_5413(title(secondsLeft()));
    }

    /** Boss HP left / max. */
    public int hpRemaining() { return (int) Math.ceil(Math.max(0, bossCurHp)); }
    public int hpMax() { return (int) bossMaxHp; }

    /** True if {@code e} is this raid's boss. */
    public boolean isBoss(net.minecraft.class_1297 e) { return !ended && e == boss; }

    // --- real-time combat ----------------------------------------------------

    /**
     * Player {@code player} fired their Fast or Charge move. A Fast press gains energy and has a
     * short cooldown; a Charge press spends energy and locks further moves for its duration. Only
     * players in the fight phase can hit.
     */
    public void hit(net.minecraft.class_3222 player, boolean charged) {
        // Hits are ignored during the hold, payout or reform, so a boss that is already dead can't
        // be damaged again or trigger a second win.
        if (ended || inWaveSequence()) return;
        Participant part = participants.get(player.method_5667());
        if (part == null || part.phase != Participant.FIGHT) return; // still in the prep lobby
        Pokemon mon = leadMon(player);
        if (mon == null) {
            player.method_7353(class_2561.method_43470("§cYou have no healthy Pokémon to fight with."), true);
            return;
        }
        Move move = charged ? resolveCharged(mon, part) : resolveFast(mon, part);
        if (move == null) {
            player.method_7353(class_2561.method_43470(charged ? "§cNo Charge-Move available with this Pokémon." : "§cNo Fast-Move available with this Pokémon."), true);
            return;
        }
        // Prefer this move's GoMoves cooldown/energy; fall back to the flat tunables only if the
        // move isn't in the table.
        GoMoves.GoMove go = GoMoves.get(move.getName());
        long now = level.method_8510();
        // Checked before the energy and cooldown branches, so a press during a charge lock costs
        // nothing and is not queued.
        if (now < part.chargedUntilTick) return; // charge lock, no cancel

        if (charged) {
            int cost = go != null ? go.energy() : (int) Combat.CHARGED_COST;
            // Missing energy is reported to the player and nothing is spent. Energy is kept as a
            // double and shown truncated.
            if (part.energy < cost) {
                player.method_7353(class_2561.method_43470("§7Charge not ready: " + (int) part.energy + "/" + cost), true);
                return;
            }
            // Sets the charge lock for the move's duration; for example, 20 ticks without a
            // GoMoves entry. Fast presses are blocked during it too.
            part.energy = Math.max(0, part.energy - cost);
            int dur = go != null ? go.cooldownTicks() : 20;
            part.chargedUntilTick = now + dur;
        } else {
            int cd = go != null ? go.cooldownTicks() : 10;
            // lastFastTick starts at -1,000,000, so the first fast press after a reset is never on
            // cooldown.
            if (now - part.lastFastTick < cd) return; // on cooldown, ignore the spam
            part.lastFastTick = now;
            int gain = go != null ? go.energy() : (int) Combat.FAST_ENERGY_GAIN;
            // Energy is capped at ENERGY_CAP, so any gain above it is lost.
            part.energy = Math.min(Combat.ENERGY_CAP, part.energy + gain);
        }

        int dmg = DamageEngine.computeDamage(mon, move, boss.getPokemon(), false);
        part.damageDealt += dmg;
        bossCurHp -= dmg;
        // HP is clamped to 0 so the displayed value never goes negative. win() then enters the
        // wave sequence and blocks any further hits.
        if (bossCurHp <= 0) {
            bossCurHp = 0;
            win();
        } else {
            mirrorBossHealth();
        }
    }

    /** Sets the boss entity's HP proportionally to its raid HP (never below 1). */
    private void mirrorBossHealth() {
        float max = boss.method_6063();
        float shown = (float) (max * Math.max(0.0, Math.min(1.0, bossCurHp / bossMaxHp)));
        // Never below 1, so the entity isn't killed by the mirror. A dead entity would make tick()
        // end the raid without a payout.
        boss.method_6033(Math.max(1f, shown));
    }

    // --- phased flow ---------------------------------------------------------

    /** The player joins the raid: open the prep lobby. */
    public void engage(class_3222 player) {
        if (ended) return;
        if (inWaveSequence()) {
            player.method_7353(class_2561.method_43470("§7The " + speciesName + " is re-forming - give it a moment."), true);
            return;
        }
        // Only a first join sets up a new prep. A re-engage keeps the current phase, the timer and
        // fight progress.
        boolean firstEngage = !participants.containsKey(player.method_5667());
        Participant part = registerParticipant(player);
        if (firstEngage) {
            part.phase = Participant.PREP;
            part.prepTicksLeft = Combat.PREP_SECONDS * 20;
            part.energy = 0;
        }
        // Re-engaging always reopens the lobby unconfirmed.
        part.ready = false;
        // The seconds shown are at least 1 so the lobby never opens showing 0.
        PokeRaidsNet.openPrep(player, boss.method_5628(), Math.max(1, part.prepTicksLeft / 20), tier.nameColor(), participants.size());
        sendStateTo(player, part);
    }

    /** The player goes back to the prep lobby with a fresh prep timer and reset fight state. */
    public void backToLobby(class_3222 player) {
        if (ended) return;
        Participant part = participants.get(player.method_5667());
        if (part == null) return;
        part.phase = Participant.PREP;
        part.out = false;
        part.energy = 0;
        part.ready = false;
        part.prepTicksLeft = Combat.PREP_SECONDS * 20;
        part.lastFastTick = -1_000_000L;
        part.chargedUntilTick = 0L;
        PokeRaidsNet.openPrep(player, boss.method_5628(), Math.max(1, part.prepTicksLeft / 20),
            tier.nameColor(), participants.size());
        sendStateTo(player, part);
    }

    /**
     * The player finished preparation: record the per-Pokémon move choices. A solo player starts
     * fighting at once; otherwise the player is marked ready, and once everyone in the lobby is ready
     * the prep timers are cut to at most 5 seconds.
     */
    public void assign(class_3222 player, java.util.List<PokeRaidsNet.MoveChoice> choices) {
        if (ended) return;
        Participant part = participants.get(player.method_5667());
        // Choices are accepted only in the lobby. A fighting player cannot swap moves in the
        // middle of the fight.
        if (part == null || part.phase != Participant.PREP) return;
        part.fastByMon.clear();
        part.chargedByMon.clear();
        for (PokeRaidsNet.MoveChoice c : choices) {
            UUID monId;
            // Entries with a malformed Pokémon UUID are skipped instead of failing the whole
            // submission.
            try { monId = UUID.fromString(c.monUuid()); } catch (IllegalArgumentException ignored) { continue; }
            if (c.fast() != null && !c.fast().isEmpty()) part.fastByMon.put(monId, c.fast());
            if (c.charged() != null && !c.charged().isEmpty()) part.chargedByMon.put(monId, c.charged());
        }
        // A solo player skips the ready step. The same applies when this participant is the only
        // one registered.
        if (participants.size() <= 1) {
            beginFight(part);
        } else {
            part.ready = true;
            if (allPrepReady()) {
                // 100 ticks = 5 seconds. Math.min only shortens the timer and never extends one
                // that is already lower.
                for (Participant p : participants.values()) if (p.phase == Participant.PREP) p.prepTicksLeft = Math.min(p.prepTicksLeft, 100);
            }
        }
        sendStateTo(player, part);
    }

    private boolean allPrepReady() {
        // Players who are already fighting don't count. With nobody left in the lobby this returns
        // true.
        for (Participant p : participants.values()) if (p.phase == Participant.PREP && !p.ready) return false;
        return true;
    }

    private void beginFight(Participant part) {
        part.phase = Participant.FIGHT;
        part.prepTicksLeft = 0;
        part.out = false;
        part.energy = 0;
        part.chargedUntilTick = 0L;
        // Far in the past, so the first fast press is not blocked by a cooldown.
        part.lastFastTick = -1_000_000L;
    }

    private Participant registerParticipant(class_3222 player) {
        return participants.computeIfAbsent(player.method_5667(), Participant::new);
    }

    /** Entity id of this raid's boss. */
    public int bossId() { return boss.method_5628(); }

    /** Squared distance from {@code player} to this raid's boss (used to pick the nearest raid). */
    public double bossDistanceSqr(class_3222 player) {
        // Measured to the boss's bounding box, not its center, so a large boss counts as close
        // from its edges.
        return boss.method_5829().method_49271(player.method_19538());
    }

    /** The player's chosen fast/charged move for their battling Pokémon (stored pick, else the auto fallback). */
    private Move resolveFast(Pokemon mon, Participant part) {
        Move m = findMove(mon, part.fastByMon.get(mon.getUuid()));
        // A stored pick that the Pokémon no longer knows falls back to the automatic choice.
        return m != null ? m : DamageEngine.goFastMove(mon);
    }

    private Move resolveCharged(Pokemon mon, Participant part) {
        Move m = findMove(mon, part.chargedByMon.get(mon.getUuid()));
        return m != null ? m : DamageEngine.goChargedMove(mon);
    }

    private static Move findMove(Pokemon mon, String name) {
        if (name == null) return null;
        for (Move m : mon.getMoveSet().getMoves()) {
            // Names are compared without regard to case, matching the way the client sends move
            // names.
            if (m.getName().equalsIgnoreCase(name)) return m;
        }
        return null;
    }

    private void pushStates() {
        for (Map.Entry<UUID, Participant> e : participants.entrySet()) {
            class_3222 p = level.method_8503().method_3760().method_14602(e.getKey());
            if (p != null) sendStateTo(p, e.getValue());
        }
    }

    private void sendStateTo(class_3222 player, Participant part) {
        // In the lobby the timer shows the player's own prep time; once fighting it shows the
        // raid's remaining time.
        int secs = (part.phase == Participant.PREP) ? Math.max(0, part.prepTicksLeft / 20) : Math.max(0, ticksLeft / 20);
        long now = level.method_8510();
        int cdRemaining = 0;
        Pokemon mon = leadMon(player);
        if (mon != null) {
            Move fast = resolveFast(mon, part);
            GoMoves.GoMove go = fast != null ? GoMoves.get(fast.getName()) : null;
            if (go != null) {
                // Can be negative once the cooldown has passed, so it is clamped at zero.
                long rem = go.cooldownTicks() - (now - part.lastFastTick);
                cdRemaining = (int) Math.max(0, rem);
            }
        }
        // An active charge lock counts as cooldown too.
        cdRemaining = (int) Math.max(cdRemaining, part.chargedUntilTick - now);
        // How many lobby players have confirmed.
        int lobbyReady = 0;
        for (Participant p : participants.values()) if (p.phase == Participant.PREP && p.ready) lobbyReady++;
        PokeRaidsNet.sendState(player, new PokeRaidsNet.State(
            part.phase, (int) Math.ceil(bossCurHp), (int) bossMaxHp, secs,
            (int) part.energy, (int) Combat.ENERGY_CAP, cdRemaining, telegraphTicks > 0, part.out,
            participants.size(), lobbyReady));
    }

    private Pokemon leadMon(class_3222 player) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (Pokemon mon : party) {
            // The lead is the first party slot that is not fainted and has both GoMoves move
            // kinds. Pokémon without usable moves are skipped, not treated as out.
            if (mon != null && !mon.isFainted() && isUsable(mon)) return mon;
        }
        return null;
    }

    /** True if the Pokémon can raid: it must have both a GoMoves Fast-Move and Charge-Move. */
    public static boolean isUsable(Pokemon mon) {
        return DamageEngine.goFastMove(mon) != null && DamageEngine.goChargedMove(mon) != null;
    }

    private void win() {
        // Guards against a second kill in the same wave.
        if (ended || inWaveSequence()) return;
        class_238 box = new class_238(boss.method_24515()).method_1014(VIEW_RADIUS);
        for (class_3222 p : level.method_18467(class_3222.class, box)) {
            p.method_7353(class_2561.method_43470("§a§lRAID DEFEATED! §r§7" + speciesName), false);
        }
        PokeRaids.LOGGER.info("[PokeRaids] raid defeated: {}", speciesName);
        broadcastContributions();
        // Queue the rewards; tick() hands them out one per player per step.
        RaidRewards.prepare(level, tier, speciesId, participants.values(),
            tier.kind == RaidTier.Kind.MEGA ? MegaStones.find(level.method_8503(), speciesId, aspect) : null)
            .forEach((id, list) -> payout.put(id, new ArrayDeque<>(list)));
        for (UUID id : participants.keySet()) {
            net.minecraft.class_3222 p = level.method_8503().method_3760().method_14602(id);
            if (p != null) PokeRaidsNet.close(p);
        }
        bar.method_5408(0f);
        bar.method_5413(class_2561.method_43470("§6" + speciesName + " §8| §cdefeated"));
        net.miretix.pokeraids.net.PokeRaidsNet.bossSyncToDimension(level, boss.method_5628(), false);
        // The HP is set to 0 after the raid state is already in the wave sequence. From here
        // tick() returns during the hold and never reaches the boss-alive check, so this death
        // does not end the raid.
        boss.method_6033(0f);
        // At least one tick, so the hold always counts as running and blocks hits and joins.
        defeatTicks = Math.max(1, Combat.DEFEAT_TICKS);
    }

    /**
     * Ends the current wave: records the wins, clears the participants and starts the boss's
     * re-forming. Ends the raid (returns true) when time has expired or too little is left for
     * another wave.
     */
    private boolean finishWave() {
        discardSentOut(); // before participants are cleared: the displays are tracked by player
        // Per-player state is cleared while participants still holds the wave's players.
        for (UUID id : participants.keySet()) RaidManager.get().clearEngaged(id);
        completed.addAll(participants.keySet());
        for (UUID id : participants.keySet()) {
            net.miretix.pokeraids.quest.QuestBridge.raidWin(id, tier.questStars, speciesId, tier.exclusive);
            net.miretix.pokeraids.quest.QuestBridge.raidWinPass(id, tier.questStars,
                passUsed.getOrDefault(id, RaidPass.REGULAR).name().toLowerCase(java.util.Locale.ROOT));
            if (tier == RaidTier.FIVE) {
                net.minecraft.class_3222 winner = level.method_8503().method_3760().method_14602(id);
                // The winner's name is looked up while they are online; offline winners are
                // recorded with a null name.
                ExPasses.recordWin(id, winner == null ? null : winner.method_7334().getName());
            }
        }
        participants.clear();
        passUsed.clear();
        payout.clear();
        contributionLines.clear();
        if (expired) {
            end();
            return true;
        }
        // A new wave starts only if at least WAVE_MIN_SECONDS are left.
        if (secondsLeft() < Combat.WAVE_MIN_SECONDS) {
            PokeRaids.LOGGER.info("[PokeRaids] {} raid not re-forming - only {}s left", speciesName, secondsLeft());
            end();
            return true;
        }
        waveNumber++;
        reformTicks = Math.max(1, Combat.REFORM_TICKS);
        bar.method_5413(class_2561.method_43470("§6" + speciesName + " §8| §ere-forming..."));
        PokeRaids.LOGGER.info("[PokeRaids] {} raid re-forming for wave {} ({}s left)", speciesName, waveNumber, secondsLeft());
        return false;
    }

    /** Spawns a fresh boss at the anchor; false if the respawn failed. */
    private boolean respawnBoss() {
        PokemonEntity fresh = createBossEntity(level, anchorPos, tier, speciesId, bossScale, aspect);
        if (fresh == null) {
            PokeRaids.LOGGER.warn("[PokeRaids] {} raid could not re-form - ending it", speciesName);
            return false;
        }
        boss = fresh;
        // bossMaxHp is fixed at spawn and not recomputed for the new entity.
        bossCurHp = bossMaxHp;                // every wave faces a full-HP boss
        bossFastCd = bossFastPeriod();
        bossEnergy = 0;
        telegraphTicks = 0;
        bar.method_5408(1.0f);
        bar.method_5413(title(secondsLeft()));
        net.miretix.pokeraids.net.PokeRaidsNet.bossSyncToDimension(level, boss.method_5628(), true);
        // The old boss entity was already brought to zero health in win(); only the field now
        // points to the new one.
        level.method_43128(null, anchorPos.field_1352, anchorPos.field_1351, anchorPos.field_1350,
            net.minecraft.class_3417.field_14671, net.minecraft.class_3419.field_15251, 2f, 1.2f);
        return true;
    }

    /** Particles at the anchor every third tick while the boss re-forms. */
    private void drawReform() {
        if (reformTicks % 3 != 0) return;
        level.method_14199(net.minecraft.class_2398.field_11214,
            anchorPos.field_1352, anchorPos.field_1351 + 1.0, anchorPos.field_1350, 12, 1.2, 1.2, 1.2, 0.05);
    }

    /** True while the post-kill hold, the payout or the reform is still running. */
    public boolean inWaveSequence() { return defeatTicks >= 0 || payoutTicks >= 0 || reformTicks >= 0; }

    // --- configuration accessors for {@link RaidStore} persistence --------

    public class_3218 level() { return level; }
    public class_243 anchorPos() { return anchorPos; }
    public float bossScale() { return bossScale; }
    public String fastMoveId() { return fastMoveId; }
    public String chargedMoveId() { return chargedMoveId; }

    /** Snapshot of this raid's configuration and end time for persistence. */
    public RaidStore.Saved snapshot() {
        // The end time is stored as epoch seconds, so the countdown keeps running while the server
        // is down.
        return new RaidStore.Saved(level.method_27983().method_29177().toString(),
            anchorPos.field_1352, anchorPos.field_1351, anchorPos.field_1350, tier.id, speciesId,
            bossScale, aspect, shinyOdds, fastMoveId, chargedMoveId, System.currentTimeMillis() / 1000L + secondsLeft());
    }

    /** True if this player has already won a wave of this raid. */
    public boolean hasCompleted(UUID id) { return completed.contains(id); }

    /** False once the raid has ended or expired, or while a wave sequence runs. */
    public boolean acceptingChallengers() { return !ended && !expired && !inWaveSequence(); }
    public int waveNumber() { return waveNumber; }

    /** Contribution lines of the current wave, passed on to the catch prompts. */
    private final List<String> contributionLines = new ArrayList<>();

    static {
        Method add = null;
        Object custom = null;
        try {
            // Present only on servers that provide the Bukkit API. On other servers the lookup
            // fails and both values stay null.
            Class<?> reason = Class.forName("org.bukkit.event.entity.CreatureSpawnEvent$SpawnReason");
            for (Object c : reason.getEnumConstants()) {
                if (((Enum<?>) c).name().equals("CUSTOM")) {
                    custom = c;
                    break;
                }
            }
            // Resolved by the Mojang-mapped name, which only exists in that kind of server
            // environment.
            add = class_3218.class.getMethod("addFreshEntity", class_1297.class, reason);
        } catch (Throwable ignored) {
            // not available: the boss is added plainly
        }
        ADD_ENTITY_WITH_REASON = add;
        SPAWN_REASON_CUSTOM = custom;
    }

    // --- contribution toast + finale catch prompts --------------------------

    private void broadcastContributions() {
        // Solo raids have nobody to credit, skip the chat line entirely.
        if (participants.size() < 2) return;
        double total = 0;
        for (Participant part : participants.values()) total += part.damageDealt;
        // If nobody dealt damage there is nothing to rank, and dividing by zero is avoided.
        if (total <= 0) return;
        java.util.List<Participant> ranked = new java.util.ArrayList<>(participants.values());
        ranked.sort((a, b) -> Double.compare(b.damageDealt, a.damageDealt));
        StringBuilder sb = new StringBuilder("\u00a76Raid contributions: \u00a7r");
        boolean first = true;
        for (Participant part : ranked) {
            class_3222 p = level.method_8503().method_3760().method_14602(part.uuid);
            String name = p != null ? p.method_5477().getString() : "a trainer";
            // Percentages are rounded one by one, so they may add up to 99 or 101.
            int pct = (int) Math.round(100.0 * part.damageDealt / total);
            if (!first) sb.append("\u00a77, \u00a7f"); else sb.append("\u00a7f");
            sb.append(name).append(" \u00a77").append(pct).append('%');
            first = false;
        }
        contributionLines.add(sb.toString());
        broadcast(sb.toString());
    }

    /**
     * The finale catch phase: every online participant gets a catch prompt with a number of balls
     * scaled by their share of the damage. Skipped if nobody dealt damage.
     */
    private void catchPhase() {
        double total = 0;
        for (Participant part : participants.values()) total += part.damageDealt;
        // With no damage at all nobody gets a catch prompt; the wave still finishes.
        if (total <= 0) return;
        for (Participant part : participants.values()) {
            class_3222 player = level.method_8503().method_3760().method_14602(part.uuid);
            if (player == null) continue;
            double share = part.damageDealt / total;
            int balls = ballsFor(share);
            String caughtAspect = RaidTier.catchAspect(aspect);
            CatchSession session = new CatchSession(speciesId,
                RaidTier.displayName(boss.getPokemon().getSpecies().getName(), caughtAspect),
                tier.catchLevel(), tier.catchChance, tier.nameColor(), balls,
                shinyOdds > 0 ? shinyOdds : net.miretix.pokeraids.PokeRaidsConfig.shinyOddsFor(tier, speciesId),
                level.method_8409()).withAspect(caughtAspect);
            RaidManager.get().promptCatch(player, session, contributionLines);
        }
    }

    /** Poké Balls by damage share, at least one. */
    private static int ballsFor(double share) {
        // For example, with base 1 and share balls 4, a 60% share gives round(1+2.4) = 3 balls.
        // Never less than one.
        return Math.max(1, (int) Math.round(Combat.CATCH_BASE_BALLS + share * Combat.CATCH_SHARE_BALLS));
    }

    // --- boss real-time combat tick -----------------------------------------

    /** One boss tick: fast moves hit nearby fighters, energy fills, charged moves telegraph an AoE. */
    private void bossCombatTick(java.util.List<class_3222> near) {
        if (telegraphTicks > 0) {
            // While the telegraph runs the boss does nothing else. The AoE lands on the tick the
            // countdown reaches zero.
            drawRing();
            if (--telegraphTicks <= 0) resolveAoe(near);
            return;
        }
        if (activeTargets(near).isEmpty()) return;
        // The boss strikes with its fast move, gaining energy from it, and fires its charged move
        // once the energy reaches the charged cost.
        if (--bossFastCd <= 0) {
            bossFastCd = bossFastPeriod();
            // Energy is gained only when a fast move actually hit someone.
            if (bossFastAttack(near)) bossEnergy = Math.min(Combat.ENERGY_CAP, bossEnergy + fastEnergyGain());
        }
        // At the cost, energy resets to zero rather than subtracting the cost, so any surplus is
        // lost.
        if (bossEnergy >= Combat.CHARGED_COST) {
            bossEnergy = 0;
            beginTelegraph(near);
        }
    }

    /** Energy the boss gains per fast move, randomly jittered by up to ±jitter. */
    private double fastEnergyGain() {
        double base = Combat.BOSS_ENERGY_GAIN;
        double jitter = Combat.BOSS_ENERGY_JITTER;
        if (jitter <= 0) return base;
        // The gain is spread evenly over base×(1±jitter). For example, base 10 with jitter 0.2
        // gives 8 to 12.
        return base * (1.0 - jitter + level.method_8409().method_43058() * 2.0 * jitter);
    }

    /** Configured boss move, else the automatic GoMoves choice. */
    private Move resolveBossFast() {
        return bossFastMove != null ? bossFastMove : DamageEngine.goFastMove(boss.getPokemon());
    }

    private Move resolveBossCharged() {
        return bossChargedMove != null ? bossChargedMove : DamageEngine.goChargedMove(boss.getPokemon());
    }

    /** Ticks between boss fast attacks: the move's scaled GoMoves cooldown (at least 10), else the default. */
    private int bossFastPeriod() {
        Move fast = resolveBossFast();
        GoMoves.GoMove go = fast != null ? GoMoves.get(fast.getName()) : null;
        // The period is never shorter than 10 ticks, whatever the multiplier.
        if (go != null) return (int) Math.max(10L, Math.round(go.cooldownTicks() * Combat.BOSS_ATTACK_TIME_MULT));
        return Combat.BOSS_FAST_PERIOD;
    }

    /** Fast move on one random active fighter; false if there was nobody to hit. */
    private boolean bossFastAttack(java.util.List<class_3222> near) {
        java.util.List<class_3222> targets = activeTargets(near);
        if (targets.isEmpty()) return false;
        // The victim is picked uniformly at random from active fighters in view range.
        class_3222 victim = targets.get(level.method_8409().method_43048(targets.size()));
        Move move = resolveBossFast();
        int dmg = bossDamage(victim, move);
        level.method_43128(null, boss.method_23317(), boss.method_23318(), boss.method_23321(),
            class_3417.field_14840, class_3419.field_15251, 1f, 0.9f);
        bossHit(victim, dmg, "§c" + speciesName + " hit you");
        return true;
    }

    private void beginTelegraph(java.util.List<class_3222> near) {
        aoeCenter = boss.method_19538();
        telegraphTicks = Combat.TELEGRAPH_TICKS;
        level.method_43128(null, aoeCenter.field_1352, aoeCenter.field_1351, aoeCenter.field_1350,
            class_3417.field_14671, class_3419.field_15251, 2f, 0.6f);
    }

    /** Particle ring of the AoE radius around the telegraph center, every fourth tick. */
    private void drawRing() {
        // The ring is drawn every fourth tick.
        if (telegraphTicks % 4 != 0) return;
        double r = Combat.AOE_RADIUS;
        int points = 48;
        for (int i = 0; i < points; i++) {
            double a = 2 * Math.PI * i / points;
            double x = aoeCenter.field_1352 + r * Math.cos(a);
            double z = aoeCenter.field_1350 + r * Math.sin(a);
            level.method_14199(class_2398.field_11240, x, aoeCenter.field_1351 + 0.2, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** The telegraphed charged move lands on every active fighter. */
    private void resolveAoe(java.util.List<class_3222> near) {
        Move move = resolveBossCharged();
        // If neither a configured move nor a GoMoves charged move exists, the generic charged
        // choice is used; a null result falls back to the HP fraction in bossDamage.
        if (move == null) move = DamageEngine.chargedMove(boss.getPokemon());
        level.method_14199(class_2398.field_11221, aoeCenter.field_1352, aoeCenter.field_1351 + 0.5,
            aoeCenter.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        level.method_43128(null, aoeCenter.field_1352, aoeCenter.field_1351, aoeCenter.field_1350,
            class_3417.field_38830, class_3419.field_15251, 2f, 0.8f);
        // The charged move hits every active fighter in view range. aoeCenter only places the
        // effects and does not limit who is hit.
        for (class_3222 p : activeTargets(near)) {
            int dmg = bossDamage(p, move);
            bossHit(p, dmg, "§4§l" + speciesName + "'s attack");
        }
    }

    /** Nearby fighting players that still have a usable Pokémon; those without one are marked out. */
    private java.util.List<class_3222> activeTargets(java.util.List<class_3222> near) {
        java.util.List<class_3222> targets = new ArrayList<>();
        for (class_3222 p : near) {
            Participant part = participants.get(p.method_5667());
            if (part != null && !part.out && part.phase == Participant.FIGHT) {
                if (leadMon(p) == null) {
                    // A player who runs out of usable Pokémon is marked out here as a side effect,
                    // so they stop counting as fighting.
                    part.out = true;
                    continue;
                }
                targets.add(p);
            }
        }
        return targets;
    }

    /** Damage of a boss move on the player's lead; without a move a fraction of its max HP. At least 1. */
    private int bossDamage(class_3222 player, Move move) {
        Pokemon mon = leadMon(player);
        if (mon == null) return 0;
        int raw;
        if (move != null) {
            raw = DamageEngine.computeDamage(boss.getPokemon(), move, mon, false);
        } else {
            // A fraction of the victim's max HP, at least 1. For example, 0.1 × 200 HP = 20.
            raw = Math.max(1, (int) (mon.getMaxHealth() * Combat.BOSS_FALLBACK_FRAC));
        }
        return Math.max(1, (int) Math.round(raw * Combat.BOSS_ATTACK_MULT));
    }

    private void bossHit(class_3222 player, int dmg, String flavor) {
        Pokemon mon = leadMon(player);
        if (mon == null) return;
        // HP is clamped at zero so it never goes negative.
        int newHp = Math.max(0, mon.getCurrentHealth() - dmg);
        mon.setCurrentHealth(newHp);
        // computeIfAbsent keeps the participant entry even if it was never registered.
        Participant part = participants.computeIfAbsent(player.method_5667(), Participant::new);
        if (mon.isFainted()) {
            part.energy = 0;
            // The charge lock is reset too.
            part.chargedUntilTick = 0; // a stale lock would gate the next Pokémon
            Pokemon next = leadMon(player); // the next healthy lead takes over
            if (next == null) {
                part.out = true;
            }
        }
    }

    /** True if {@code e} is one of this raid's sent-out display companions. */
    public boolean ownsDisplay(net.minecraft.class_1297 e) {
        return !ended && sentOut.containsValue(e);
    }

    /**
     * Keeps the sent-out companion in sync with the player's fight state: shown next to the boss
     * while fighting, replaced when the lead changes, removed when out or no longer fighting.
     */
    private void updateSentOut(class_3222 player, Participant part) {
        boolean show = player != null && part.phase == Participant.FIGHT && !part.out;
        PokemonEntity ent = sentOut.get(part.uuid);
        Pokemon lead = show ? leadMon(player) : null;
        if (lead == null) {
            if (ent != null) {
                ent.method_31472();
                sentOut.remove(part.uuid);
                sentOutMon.remove(part.uuid);
            }
            return;
        }
        // Respawns the companion if it is missing, was removed from the world, or shows a
        // different Pokémon than the current lead.
        if (ent == null || ent.method_31481() || !lead.getUuid().equals(sentOutMon.get(part.uuid))) {
            if (ent != null) ent.method_31472();
            PokemonEntity fresh = spawnSentOut(player, lead);
            sentOut.put(part.uuid, fresh);
            sentOutMon.put(part.uuid, lead.getUuid());
        }
    }

    /** Spawns a copy of the lead between the boss and the player, facing the boss. */
    private PokemonEntity spawnSentOut(class_3222 player, Pokemon lead) {
        // The companion shows a clone, so changes to the display entity never touch the player's
        // party Pokémon.
        PokemonEntity e = new PokemonEntity(level, lead.clone(true, null), CobblemonEntities.POKEMON);
        e.method_5977(true);
        e.method_5971();
        e.method_5780(SENT_OUT_TAG);
        e.setCountsTowardsSpawnCap(false);
        e.method_5684(true);
        e.method_5841().method_12778(PokemonEntity.getUNBATTLEABLE(), true);
        // Position: on the boss's side facing the player, just past the boss's half-width.
        net.minecraft.class_243 bossPos = boss.method_19538();
        net.minecraft.class_243 toPlayer = player.method_19538().method_1020(bossPos);
        // If the player stands almost exactly on the boss, +X is used because normalizing a
        // near-zero vector would give an invalid direction.
        net.minecraft.class_243 dir = toPlayer.method_1027() < 0.001
            ? new net.minecraft.class_243(1, 0, 0) : toPlayer.method_1029();
        // Half the boss width reaches its edge, plus a 2.5-block gap. For example, width 4 gives
        // 4.5 blocks from the center.
        double dist = boss.method_17681() * 0.5 + 2.5; // boss edge + standoff
        double px = bossPos.field_1352 + dir.field_1352 * dist;
        double pz = bossPos.field_1350 + dir.field_1350 * dist;
        e.method_5814(px, bossPos.field_1351, pz);
        // Face the boss.
        float yaw = (float) (Math.toDegrees(
            Math.atan2(boss.method_23321() - pz, boss.method_23317() - px)) - 90);
        e.method_36456(yaw);
        e.method_5847(yaw);
        e.method_5636(yaw);
        // Added with a plain method_8649 and not the CUSTOM spawn path used for the boss.
        level.method_8649(e);
        return e;
    }

    /** Removes every sent-out entity of this raid. */
    private void discardSentOut() {
        for (PokemonEntity e : sentOut.values()) {
            if (!e.method_31481()) e.method_31472();
        }
        sentOut.clear();
        sentOutMon.clear();
    }

    private class_2561 title(int secondsLeft) {
        int mins = secondsLeft / 60;
        int secs = secondsLeft % 60;
        // For example, 125 seconds shows as 2:05.
        String time = String.format("%d:%02d", mins, secs);
        String trainers = participants.isEmpty() ? "" : " §8| §6" + participants.size() + (participants.size() == 1 ? " trainer" : " trainers");
        return class_2561.method_43470("§6" + speciesName + " §8| §6" + time + trainers);
    }

    private void broadcast(String msg) {
        class_238 box = new class_238(boss.method_24515()).method_1014(VIEW_RADIUS);
        for (class_3222 p : level.method_18467(class_3222.class, box)) {
            p.method_7353(class_2561.method_43470(msg), false);
        }
    }
}
