package net.miretix.pokeraids.raid;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.api.storage.pc.link.PCLink;
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.storage.pc.OpenPCPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.miretix.pokeraids.PokeRaids;
import net.miretix.pokeraids.net.PokeRaidsNet;
import net.miretix.pokeraids.quest.QuestBridge;

/** Central coordinator: live raids, admission, attack routing, and the catching flow. */
public final class RaidManager {

    private static final RaidManager INSTANCE = new RaidManager();

    public static RaidManager get() { return INSTANCE; }

    /* ===============================  registries  =============================== */

    private final List<Raid> raids = new ArrayList<>();
    private final List<RaidEgg> eggs = new ArrayList<>();
    /** Untracked example/preview Pokémon — left-click removes them. */
    private final List<class_1297> examples = new ArrayList<>();

    /** Egg selected by each admin, keyed by UUID. */
    private final Map<UUID, RaidEgg> selection = new HashMap<>();

    /** The raid each player is currently engaged in. */
    private final Map<UUID, Raid> engaged = new HashMap<>();

    /** Active catch session per player. */
    private final Map<UUID, CatchSession> catching = new HashMap<>();

    /* ===============================  lifecycle  =============================== */

    public void add(Raid raid) { raids.add(raid); RaidStore.markDirty(); }

    /**
     * Returns a copy, so callers can iterate while raids are added or removed.
     */
    public List<Raid> liveRaids() { return List.copyOf(raids); }

    /** Re-push every live boss in the player's world to their client. */
    public void syncBossesTo(class_3222 player) {
        for (var r : raids) {
            if (!r.isEnded() && r.level() == player.method_37908()) {
                // Only raids in the player's current world are synced; ended raids are skipped.
                PokeRaidsNet.bossSync(player, r.bossId(), true);
            }
        }
    }

    public int count() { return raids.size(); }

    /** Admin egg tools — nearest-egg operations. */
    public void addEgg(RaidEgg egg) { eggs.add(egg); }
    public int eggCount() { return eggs.size(); }
    public int clearEggs() {
        int n = eggs.size();
        for (var e : eggs) e.discard();
        eggs.clear(); selection.clear(); return n;
    }
    /** Nearest egg within {@code maxDist} of the point, else null. */
    private RaidEgg nearestEgg(class_243 from, double maxDist) {
        RaidEgg best = null;
        // Compared in squared distance to avoid square roots; with <= an egg exactly at maxDist
        // still qualifies, and on equal distances the later egg in the list wins.
        double bestSqr = maxDist * maxDist;
        for (var e : eggs) {
            double d = e.pos().method_1025(from);
            if (d <= bestSqr) { bestSqr = d; best = e; }
        }
        return best;
    }
    public boolean removeNearestEgg(class_243 from, double maxDist) {
        var e = nearestEgg(from, maxDist);
        // The egg is also dropped from every admin selection that pointed at it, so no selection
        // keeps a removed egg.
        if (e != null) { e.discard(); eggs.remove(e); selection.values().remove(e); return true; }
        return false;
    }
    public void setSelected(class_3222 player, RaidEgg egg) {
        selection.put(player.method_5667(), egg);
    }

    /** Select the egg nearest to the admin within {@link #SELECT_RADIUS}. */
    public RaidEgg selectEgg(class_3222 player) {
        var e = nearestEgg(player.method_19538(), SELECT_RADIUS);
        if (e != null) selection.put(player.method_5667(), e);
        return e;
    }
    /** The admin's selected egg, or null (and clears stale selections). */
    public RaidEgg selectedEgg(class_3222 player) {
        var e = selection.get(player.method_5667());
        // A selection whose egg is no longer alive is removed on read, so callers never receive a
        // dead egg.
        if (e != null && !e.isAlive()) { selection.remove(player.method_5667()); return null; }
        return e;
    }

    public PokemonEntity spawnExample(class_3218 level, class_243 pos, String species, int sizeLevel) {
        var props = PokemonProperties.Companion.parse(
            "species=" + species + " uncatchable=yes");
        Pokemon mon = props.create();                   // uncatchable: it is only a prop
        // The parsed properties can yield no species for an unknown name; in that case nothing is
        // spawned and null is returned.
        if (mon.getSpecies() == null) return null;
        var e = new PokemonEntity(level, mon, CobblemonEntities.POKEMON);
        float scale = Sizes.bossScale(sizeLevel);
        mon.setScaleModifier(scale);
        // The scale is set on both the Pokémon and the entity's tracked data so the synced entity
        // uses the same size as the Pokémon.
        e.method_5841().method_12778(PokemonEntity.getSCALE_MODIFIER(), scale);
        e.method_5977(true); e.method_5971(); e.setCountsTowardsSpawnCap(false);
        e.method_5684(true);                                      // soak hits
        e.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        e.method_5665(class_2561.method_43470(
            species + " · size " + Sizes.clamp(sizeLevel)
                + " · left-click to remove")
            .method_27692(class_124.field_1075));
        e.method_5880(true);
        level.method_8649(e);
        e.method_18382();
        // Tracking the entity here is what lets left-click remove it and keeps it immune to
        // damage.
        examples.add(e);
        return e;
    }

    public int clearExamples() {
        int n = examples.size();
        for (var e : examples) e.method_31472();
        examples.clear();
        return n;
    }

    /** Wire server events. Call once from the mod initializer. */
    public void registerEvents() {
        // Left-click (attack) a boss → strike.
        AttackEntityCallback.EVENT.register((player, level, hand, target, hit) -> onAttack(player, target));

        // Right-click a boss → try to join its raid.
        UseEntityCallback.EVENT.register((player, level, hand, target, hit) ->
                onEntityInteract(player, target));

        // Bosses, examples and raid display mobs never take damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(
                (entity, source, amount) -> !isDamageImmune(entity));

        ServerTickEvents.END_SERVER_TICK
                .register(this::onServerTick);
    }

    private class_1269 onAttack(class_1657 player, class_1297 target) {
        if (!(player instanceof class_3222 sp) || target == null) return class_1269.field_5811;
        // Left-click a spawned example Pokémon to dismiss it.
        if (!examples.isEmpty() && examples.remove(target)) {
            target.method_31472();
            return class_1269.field_5814;
        }
        for (var r : raids) {
            if (r.isBoss(target)) {
                // The sneaking state selects the sneak-hit variant, matching action 1 of onAct.
                r.hit(sp, sp.method_5715());
                return class_1269.field_5814; // never damage the boss
            }
            // Raid-owned display mobs are decoration: swallow melee hits.
            if (r.ownsDisplay(target)) return class_1269.field_5814;
        }
        return class_1269.field_5811; // normal hits on ordinary mobs untouched
    }

    private class_1269 onEntityInteract(class_1657 player, class_1297 target) {
        if (!(player instanceof class_3222 sp) || target == null) return class_1269.field_5811;
        // Examples are admin props — swallow the interaction.
        if (examples.contains(target)) return class_1269.field_5814;
        for (var r : raids) {
            if (r.isBoss(target)) { admit(sp, r); return class_1269.field_5814; }
            // Raid display mobs are decoration — swallow interactions.
            if (r.ownsDisplay(target)) return class_1269.field_5814;
        }
        return class_1269.field_5811;
    }

    /* ===============================  admission / instance  =============================== */

    /** Squared distance within which a player can join without a Remote Raid Pass. */
    private static final double ENGAGE_RANGE_SQR = 14 * 14;

    public void onEngage(class_3222 player, int bossEntityId) {
        // An unfinished catch session wins over a new admission.
        if (resumeCatch(player)) return;
        for (var r : raids) {
            // Ended raids are skipped, so an id matching a raid that has already ended admits
            // nothing; the loop admits to at most one raid.
            if (r.isEnded() || r.bossId() != bossEntityId) continue;
            admit(player, r);
            return;
        }
    }

    private void admit(class_3222 player, Raid r) {
        // The boss recycles between waves — tell the player to wait.
        if (!r.acceptingChallengers()) {
            player.method_7353(class_2561.method_43470("§7The boss is re-forming - give it a moment."), true);
            return;
        }
        if (r.hasCompleted(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cYou already completed this raid."), true);
            return;
        }
        // Already engaged in this raid: just reopen, free.
        if (engaged.get(player.method_5667()) == r) {
            r.engage(player);
            return;
        }
        if (r.hasPaid(player.method_5667())) {
            // Already paid for this raid: re-entry is free.
            r.engage(player);
            engaged.put(player.method_5667(), r);
            return;
        }
        // Fresh entry consumes one pass. Out of range needs a Remote Raid Pass, which EX raids refuse.
        boolean inRange = r.bossDistanceSqr(player) <= ENGAGE_RANGE_SQR;
        // A pass is required even out of range; findFor also counts a Remote Raid Pass for a tier
        // that is not EX, and out of range the remote pass below replaces whichever was found.
        RaidPass pass = RaidPass.findFor(player, r.tier);
        if (pass == null) {
            player.method_7353(class_2561.method_43470(r.tier.exclusive
                ? "§5This is an EX raid — you need an §dEX-Raid Pass§5 to join."
                : "§cYou need a §6Raid Pass§c to join a raid."), true);
            return;
        }
        if (!inRange) {
            // EX raids refuse remote entry even when the player holds a Remote Raid Pass, so an
            // out-of-range EX challenger is always told to come closer.
            if (!RaidPass.hasRemote(player) || r.tier.exclusive) {
                player.method_7353(class_2561.method_43470(
                    "§7Too far away — get closer, or use a §dRemote Raid Pass§7."), true);
                return;
            }
            pass = RaidPass.REMOTE;
        }
        // Nothing is engaged or recorded unless consumption succeeds, so a failed consume leaves
        // the player outside the raid with no message.
        if (!pass.consume(player)) return;     // pass could not be consumed — no entry
        r.engage(player);
        // The pass is recorded per player so a later admit can see hasPaid and let them back in
        // without spending another pass.
        r.recordPass(player.method_5667(), pass);
        engaged.put(player.method_5667(), r);
        player.method_7353(class_2561.method_43470("§7Used one §f" + pass.label()
            + "§7 to join the raid."), true);
    }

    public void clearEngaged(UUID uuid) { engaged.remove(uuid); }

    /** Player confirmed the move list. Ignored unless they engaged a live raid. */
    public void onAssign(class_3222 player, List<PokeRaidsNet.MoveChoice> choices) {
        Raid r = engaged.get(player.method_5667());
        if (r == null || r.isEnded()) return;
        r.assign(player, choices);
    }

    /** The act request: {@code 0}=hit, {@code 1}=sneak hit, {@code 3}=leave the raid,
     *  {@code 4}=open the PC, {@code 5}=back to the lobby. */
    public void onAct(class_3222 player, int action) {
        Raid r = engaged.get(player.method_5667());
        // A stale or ended engagement is cleared here, so a player whose raid ended is released on
        // their next action.
        if (r == null || r.isEnded()) { engaged.remove(player.method_5667()); return; }
        switch (action) {
            case 0 -> r.hit(player, false);
            case 1 -> r.hit(player, true);
            // Leaving only drops this manager's engagement; the raid itself is not told.
            case 3 -> {
                engaged.remove(player.method_5667());
            }
            case 4 -> openPc(player);
            case 5 -> r.backToLobby(player);
            default -> {}
        }
    }

    /** Use a heal item from the inventory on party {@code slot} during a raid; the item is
     *  consumed only if the heal applied. */
    public void onUseHealItem(class_3222 player, String itemId, int slot) {
        Raid r = engaged.get(player.method_5667());
        if (r == null || r.isEnded()) return;
        // A party has six slots, indexed 0 to 5; any other slot index is ignored.
        if (slot < 0 || slot > 5) return;
        var item = resolveHealItem(itemId);
        if (item == null) return;                        // not a heal item
        class_1661 inv = player.method_31548();
        var found = -1;
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_7909() == item) { found = i; break; }
        }
        if (found < 0) return;                           // must hold the item
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        Pokemon mon = party.get(slot);
        if (mon == null) return;
        // The inventory stack is only shrunk after applyHeal returns true, so a refused heal such
        // as a potion on a full-HP mon keeps the item.
        if (applyHeal(item, mon)) {
            inv.method_5438(found).method_7934(1);
        }
    }

    /** The packet names items by registry id; map it back to the heal types we honor. */
    private class_1792 resolveHealItem(String itemId) {
        class_1792 item;
        try {
            // An id string that cannot be parsed throws and is treated as a non-heal item, so any
            // malformed packet value yields null.
            item = class_7923.field_41178.method_10223(
                class_2960.method_60654(itemId));
        } catch (Exception e) { return null; }
        // Only these seven items are honored; any other valid registry item is rejected as not a
        // heal item.
        if (item != CobblemonItems.POTION
            && item != CobblemonItems.SUPER_POTION
            && item != CobblemonItems.HYPER_POTION
            && item != CobblemonItems.MAX_POTION
            && item != CobblemonItems.FULL_RESTORE
            && item != CobblemonItems.REVIVE
            && item != CobblemonItems.MAX_REVIVE) return null;
        return item;
    }

    /** Potion 20, Super 60, Hyper 120, Max/Full Restore to full. Revives only work on a
     *  fainted mon (half or full HP); potions only on a hurt, conscious one. */
    private boolean applyHeal(class_1792 item, Pokemon mon) {
        boolean fainted = mon.isFainted();
        int cur = mon.getCurrentHealth();
        int max = mon.getMaxHealth();
        if (item == CobblemonItems.REVIVE) {
            if (!fainted) return false;
            // Half of max health, at least 1 so a revived mon is never left at 0; for example max
            // 45 gives 22, and max 1 gives 1.
            mon.setCurrentHealth(Math.max(1, max / 2)); return true;
        }
        if (item == CobblemonItems.MAX_REVIVE) {
            if (!fainted) return false;
            mon.setCurrentHealth(max); return true;
        }
        // Potions refuse a fainted mon and one already at or above max health, so nothing is
        // consumed for a heal that would do nothing.
        if (fainted || cur >= max) return false;
        int amount;
        if (item == CobblemonItems.POTION) amount = 20;
        else if (item == CobblemonItems.SUPER_POTION) amount = 60;
        else if (item == CobblemonItems.HYPER_POTION) amount = 120;
        else if (item == CobblemonItems.MAX_POTION
            || item == CobblemonItems.FULL_RESTORE) amount = max;
        else return false;
        // Clamped to max, so a Hyper Potion (120) on a mon at 100 of 150 sets 150, not 220.
        mon.setCurrentHealth(Math.min(max, cur + amount));
        return true;
    }

    /** Swap two party slots while engaged in a live raid. */
    public void onPartySwap(class_3222 player, int from, int to) {
        Raid r = engaged.get(player.method_5667());
        if (r == null || r.isEnded()) return;
        // Both slots must be 0 to 5 and different; a swap of a slot with itself is ignored.
        if (from < 0 || from > 5 || to < 0 || to > 5 || from == to) return;
        var party = Cobblemon.INSTANCE.getStorage().getParty(player);
        party.swap(from, to);
    }

    /** Open the player's Cobblemon PC. */
    private void openPc(class_3222 player) {
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        PCLinkManager.INSTANCE
            .addLink(new PCLink(pc, player.method_5667()));
        new OpenPCPacket(pc, null).sendToPlayer(player);
    }

    public boolean isRaidBoss(class_1297 entity) {
        for (var r : raids) if (r.isBoss(entity)) return true;
        return false;
    }

    private boolean isDamageImmune(class_1297 entity) {
        return isRaidBoss(entity) || examples.contains(entity) || isRaidDisplay(entity);
    }

    /** Display entities owned by any raid. */
    private boolean isRaidDisplay(class_1297 entity) {
        for (var r : raids) if (r.ownsDisplay(entity)) return true;
        return false;
    }

    /* ===============================  catching  =============================== */

    /** Catch sessions waiting for the player to confirm START on the prompt. */
    private final Map<UUID, CatchSession> pendingCatch =
        new HashMap<>();

    /** Park the session and show the catch prompt; {@link #onStartCatch} starts it. */
    public void promptCatch(class_3222 player, CatchSession session,
                            List<String> lines) {
        pendingCatch.put(player.method_5667(), session);
        PokeRaidsNet.openCatchPrompt(player, session.speciesName(),
            session.nameColor(), session.isShiny(), session.ballsLeft(), lines);
    }

    /** @see #promptCatch — the player confirmed START. */
    public void onStartCatch(class_3222 player) {
        // Removing before starting means a second START for the same prompt finds nothing and is
        // ignored.
        var s = pendingCatch.remove(player.method_5667());
        if (s == null) return;                           // stale UI / already started
        startCatch(player, s);
    }

    public boolean hasPendingCatch(class_3222 player) {
        return pendingCatch.containsKey(player.method_5667());
    }

    /** Begin a catch session: open the throw screen and send the berry state. */
    public void startCatch(class_3222 player, CatchSession s) {
        catching.put(player.method_5667(), s);
        PokeRaidsNet.openCatch(player, s.speciesId(), s.speciesName(),
            s.ballsLeft(), s.basePercent(), s.nameColor(), s.isShiny(), s.aspect());
        sendCatchState(player, s);
    }

    /** Use a berry on the current catch (one per session), consuming it from the inventory.
     *  @see CatchSession#setBerry */
    public void onUseBerry(class_3222 player, int berryId) {
        var s = catching.get(player.method_5667());
        var berry = CatchSession.Berry.byId(berryId);
        // Only one berry per session: once one is set, further berry requests are ignored without
        // a message.
        if (s == null || berry == null || s.berry() != null) return; // one berry per catch
        var item = berryItem(berry);
        // The berry is set only when an item was actually removed; otherwise the player gets the
        // no-berries message and the session is unchanged.
        if (item != null && consumeOne(player, item)) {
            s.setBerry(berry);
            sendCatchState(player, s);
        } else {
            player.method_7353(class_2561.method_43470(
                "§7You have no " + berry.name().toLowerCase(Locale.ROOT) + " berries."), true);
        }
    }

    /** Push berry counts and the chosen berry to the client. */
    public void sendCatchState(class_3222 player, CatchSession s) {
        PokeRaidsNet.catchState(player,
            count(player, berryItem(CatchSession.Berry.RAZZ)),
            count(player, berryItem(CatchSession.Berry.CANDIED)),
            s.berry() == null ? -1 : s.berry().ordinal());
    }

    private static class_1792 berryItem(CatchSession.Berry berry) {
        return switch (berry) {
            case RAZZ -> CobblemonItems.RAZZ_BERRY;
            case CANDIED -> CobblemonItems.CANDIED_BERRY;
            // Any other berry maps to null, which count treats as zero and onUseBerry treats as
            // having none.
            default -> null;
        };
    }

    private static int count(class_3222 player, class_1792 item) {
        if (item == null) return 0;
        int n = 0;
        var inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++)
            if (inv.method_5438(i).method_31574(item)) n += inv.method_5438(i).method_7947();
        return n;
    }

    private static boolean consumeOne(class_3222 player, class_1792 item) {
        var inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++)
            if (inv.method_5438(i).method_31574(item)) { inv.method_5434(i, 1); return true; }
        return false;
    }

    /** Player threw a ball: run the catch roll and report the result.
     *  @see CatchSession#throwBall */
    public void onCatchThrow(class_3222 player, int quality) {
        var s = catching.get(player.method_5667());
        if (s == null) return;                                        // no active session
        var q = CatchSession.Throw.byId(quality);
        var r = s.throwBall(player, q);
        // Reported to quests before the result is sent, for every throw whether it catches or not.
        QuestBridge.raidThrow(player.method_5667(), s.speciesId(),
            q.name().toLowerCase(Locale.ROOT), r.caught());
        PokeRaidsNet.catchResult(player, r.caught(), r.over(), r.ballsLeft(),
            q.ordinal(), r.shakes());
        // While the session continues, berry counts are resent because a berry may have been
        // spent.
        if (!r.over()) sendCatchState(player, s);          // keep the counts truthful
    }

    /** Client closed the catch screen. A finished session is dropped and flushes its message;
     *  an unfinished one is kept so the player can resume. */
    public void onCatchDone(class_3222 player) {
        var s = catching.get(player.method_5667());
        if (s == null) return;
        // Only a finished session is dropped; an unfinished one stays in the map so resumeCatch
        // can reopen it.
        if (s.finished()) {
            catching.remove(player.method_5667());
            s.flushMessage(player);
            return;
        }
        player.method_7353(class_2561.method_43470("§7You still have §e"
            + s.ballsLeft() + "§7 premier balls — right-click the boss to carry on, if it is still there."), false);
    }

    /** Reopen an unfinished catch session.
     *  @return true when a session was resumed. */
    public boolean resumeCatch(class_3222 player) {
        var s = catching.get(player.method_5667());
        if (s == null || s.finished()) return false;
        PokeRaidsNet.openCatch(player, s.speciesId(), s.speciesName(),
            s.ballsLeft(), s.basePercent(), s.nameColor(), s.isShiny(), s.aspect());
        sendCatchState(player, s);
        return true;
    }

    /** End every raid and clear eggs, catch sessions and examples (hard reset). */
    public void stopAll() {
        // Each raid is ended before the list is cleared, so every live raid gets its end call
        // during a hard reset.
        for (var r : raids) r.end();
        raids.clear();
        engaged.clear();
        RaidStore.markDirty();
        for (var e : eggs) e.discard();
        eggs.clear();
        selection.clear();
        // Pending catch prompts are cleared too, so a START after a reset begins no session.
        pendingCatch.clear();
        catching.clear();
        clearExamples();
    }

    /** Radius within which an admin selects an egg. */
    private static final double SELECT_RADIUS = 24.0;

    /* ===============================  ticking  =============================== */

    private void onServerTick(MinecraftServer server) {
        // Runs before the empty-guard so these fire even with no live raids.
        RaidStore.flushIfDirty(server);
        RaidEgg.sweepOrphans();
        RaidRestore.tick(server);
        Spawners.tick(server);
        recomputeBarOwners(server);
        // The guard sits after the store flush, restore, spawners and bar recompute on purpose;
        // only the per-raid and per-egg ticks are skipped when both lists are empty.
        if (raids.isEmpty() && eggs.isEmpty()) return;
        Iterator<Raid> it = raids.iterator();
        while (it.hasNext()) {
            Raid r = it.next();
            try {
                // Raid.tick returning true means the raid is finished; it is removed through the
                // iterator so the list can shrink while it is being walked, and the store is
                // marked so the change is saved.
                if (r.tick()) { it.remove(); RaidStore.markDirty(); }
            } catch (Throwable t) {
                PokeRaids.LOGGER.error("[PokeRaids] raid tick error", t);
                // A raid that throws is ended and dropped instead of rethrown, so one broken raid
                // cannot stop every other raid from ticking; the store is marked dirty so the
                // removal is saved.
                r.end(); it.remove(); RaidStore.markDirty();
            }
        }
        Iterator<RaidEgg> ei = eggs.iterator();
        while (ei.hasNext()) {
            var e = ei.next();
            // An egg whose tick throws is discarded and dropped, so a failing egg never blocks the
            // remaining eggs or the raid loop above.
            try { if (e.tick()) ei.remove(); }
            catch (Throwable t) { PokeRaids.LOGGER.error("[PokeRaids] egg tick error", t); e.discard(); ei.remove(); }
        }
    }

    private RaidManager() {}

    /** Per-player event-bar ownership, recomputed each tick. */
    private final Map<UUID, Raid> barOwner = new HashMap<>();
    /** Last dimension we synced bosses to for each player. */
    private final Map<UUID, class_5321<class_1937>>
        syncedWorld = new HashMap<>();

    /** The raid whose event bar this player reads, or null. @see #barOwner */
    public Raid barOwnerFor(class_3222 player) { return barOwner.get(player.method_5667()); }

    /** The egg whose bar this player reads, or null. */
    private final Map<UUID, RaidEgg> eggBarOwner =
        new HashMap<>();
    public RaidEgg eggBarOwnerFor(class_3222 player) {
        return eggBarOwner.get(player.method_5667());
    }

    /** Forget an egg; bars that read it are repointed on the next recompute. */
    public void removeEgg(RaidEgg egg) {
        eggs.remove(egg);
        selection.values().remove(egg);
        // Removes every bar entry for this egg; the owners are reassigned on the next tick's
        // recompute.
        eggBarOwner.values().removeIf(e -> e == egg);
    }

    private void recomputeBarOwners(MinecraftServer server) {
        // Both maps are rebuilt from scratch each tick, so a player who left, changed world or
        // drifted away loses their bar owner on the next tick without explicit cleanup.
        barOwner.clear();
        eggBarOwner.clear();
        for (var player : server.method_3760().method_14571()) {
            class_5321<class_1937> dim = player.method_37908().method_27983();
            // The first time a player is seen, the stored dimension is null and equals fails, so
            // every player gets one boss sync on first sight as well as on each dimension change.
            if (!dim.equals(syncedWorld.get(player.method_5667()))) {
                syncedWorld.put(player.method_5667(), dim);
                syncBossesTo(player);                    // dimension change = fresh client
            }
            // A player taking part in a raid reads that raid's bar regardless of distance;
            // otherwise the nearest raid or egg wins.
            Raid fightingRaid = null;
            for (var r : raids) {
                if (!r.isEnded() && r.level == player.method_37908() && r.hasParticipant(player)) {
                    fightingRaid = r; break;
                }
            }
            // A raid the player takes part in overrides any nearer raid or egg, so the
            // nearest-distance search below is skipped for that player.
            if (fightingRaid != null) { barOwner.put(player.method_5667(), fightingRaid); continue; }
            Raid bestRaid = null; double bestRaidSqr = Double.MAX_VALUE;
            for (var r : raids) {
                if (r.isEnded() || r.level != player.method_37908()) continue;
                double d = r.bossDistanceSqr(player);
                if (d < bestRaidSqr) { bestRaidSqr = d; bestRaid = r; }
            }
            RaidEgg bestEgg = null; double bestEggSqr = Double.MAX_VALUE;
            for (var e : eggs) {
                // Eggs without a bar, dead eggs and eggs in another world are never candidates, so
                // an egg only ever owns a bar it can actually show.
                if (!e.isAlive() || !e.hasBar() || e.level() != player.method_37908()) continue;
                double d = e.pos().method_1025(player.method_19538());
                if (d < bestEggSqr) { bestEggSqr = d; bestEgg = e; }
            }
            // Nearest wins; a raid wins ties.
            if (bestRaid != null && (bestEgg == null || bestRaidSqr <= bestEggSqr))
                barOwner.put(player.method_5667(), bestRaid);
            else if (bestEgg != null)
                eggBarOwner.put(player.method_5667(), bestEgg);
        }
    }
}
