/*
 * Keeps every island's persistent data in one object attached to the overworld, with plot data
 * keyed by a plot slot packed into a long so each map can be looked up from a plot's (px, pz)
 * pair. Owners map to their slot. Other maps hang sector masks, homes, warps, timed members, bans,
 * upgrade tiers and nether state off that slot, while deletion timestamps are kept per player.
 * Every mutator ends with method_80(). method_75 writes each map as a list of compound entries
 * tagged with Slot, and load reads them back into a fresh instance. Timed memberships expire
 * lazily, when isMember or membersOf reads them.
 */
package net.miretix.cobblesky.island;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Persistent island data, stored with the overworld: plot owners, unlocked-sector masks,
 * homes, warps, members, bans, deletion history, upgrade tiers and nether state, all keyed
 * by the packed plot slot.
 */
public final class IslandState extends class_18 {

    private static final String ID = "cobblesky_islands";

    private final Map<UUID, Long> owner = new HashMap<>();   // packed slot
    private final Map<Long, Integer> unlocked = new HashMap<>(); // packed slot -> mask
    /**
     * Next allocation index handed to IslandGrid.slotForIndex. It only grows, and release never
     * lowers it, so a released slot is not handed out again until clearAll resets it to 0.
     */
    private int nextIndex = 0;
    private final Map<Long, Home> homes = new HashMap<>();   // packed slot -> teleport anchor
    /**
     * Until is an epoch-millisecond expiry, and timed values below the current time are dropped
     * when read. Long.MAX_VALUE marks a permanent teammate.
     */
    private final Map<Long, Map<UUID, Long>> members = new HashMap<>(); // slot -> player -> until
    private final Map<Long, Set<UUID>> banned = new HashMap<>();        // slot -> players blocked
    /** Member expiry marking a coop that ends when the plot owner logs off. */
    public static final long UNTIL_LOGOUT = Long.MAX_VALUE - 1;
    private final Map<UUID, Long> lastDeleted = new HashMap<>();        // most recent wipe
    private final Map<UUID, Long> previousDeleted = new HashMap<>();    // the wipe before that
    /**
     * LinkedHashMap keeps each plot's warps in creation order, which warpsOf exposes and method_75
     * writes, so load rebuilds the same order.
     */
    private final Map<Long, LinkedHashMap<String, Home>> warps = new HashMap<>();
    private final Map<Long, Map<String, Integer>> upgrades = new HashMap<>(); // plot -> track -> tier
    private final Set<Long> netherBuilt = new HashSet<>();               // plots with a built nether
    private final Map<Long, Home> islandPortals = new HashMap<>();       // plot -> island's nether portal

    /**
     * @param yaw   horizontal facing in degrees
     * @param pitch vertical facing in degrees
     */
    public record Home(double x, double y, double z, float yaw, float pitch) {}

    /**
     * Every caller gets the one instance registered under ID on the overworld; the constructor
     * makes an empty one and load rebuilds it from saved data.
     */
    public static IslandState get(MinecraftServer server) {
        class_3218 overworld = server.method_30002();
        return overworld.method_17983().method_17924(
                new class_18.class_8645<>(IslandState::new, IslandState::load, null), ID
        );
    }

    /**
     * Packs px into the high 32 bits and pz into the low 32; masking pz stops its sign extension
     * from overwriting px. Example: px=1, pz=-1 gives 0x00000001FFFFFFFF, which slotOf unpacks as
     * k>>32 = 1 and low int = -1.
     */
    private static long key(int px, int pz) {
        return ((long) px << 32) | (pz & 0xFFFFFFFFL);
    }

    public boolean hasIsland(UUID player) {
        return owner.containsKey(player);
    }

    /** The slot a player already owns, or null. */
    public int[] slotOf(UUID player) {
        Long k = owner.get(player);
        if (k == null) return null;
        return new int[]{(int) (k >> 32), k.intValue()};
    }

    /** Allocate (or return the existing) plot slot for a player. */
    public int[] allocate(UUID player) {
        // A player who already owns a plot gets the same slot back and nextIndex is not consumed,
        // so calling this twice is harmless.
        int[] existing = slotOf(player);
        if (existing != null) return existing;
        int[] slot = IslandGrid.slotForIndex(nextIndex++);
        long k = key(slot[0], slot[1]);
        owner.put(player, k);
        // 16 is bit 4, so only regionIndex 4 reads as unlocked on a fresh plot.
        unlocked.put(k, 16); // starting mask: one sector unlocked
        method_80();
        return slot;
    }

    public boolean isRegionUnlocked(int px, int pz, int regionIndex) {
        if (regionIndex < 0) return true; // no region index -> treated as unlocked
        Integer mask = unlocked.get(key(px, pz));
        if (mask == null) return true; // no mask for this slot -> treated as unlocked
        // Indexes 0 to 31 select one bit each. For example, mask 16 with regionIndex 4 gives 16 &
        // 16 != 0, which is unlocked, while regionIndex 2 gives 16 & 4 == 0, which is locked.
        return (mask & (1 << regionIndex)) != 0;
    }

    public void unlockRegion(int px, int pz, int regionIndex) {
        long k = key(px, pz);
        // ORs the bit into the existing mask; with no mask yet the new mask is just that bit, and
        // unlocking the same region twice leaves the mask unchanged.
        unlocked.merge(k, 1 << regionIndex, (a, b) -> a | b);
        method_80();
    }

    /** Re-lock a sector. */
    public void lockRegion(int px, int pz, int regionIndex) {
        long k = key(px, pz);
        Integer mask = unlocked.get(k);
        // A plot without a mask is left alone, so it keeps reading as unlocked.
        if (mask == null) return;
        unlocked.put(k, mask & ~(1 << regionIndex));
        method_80();
    }

    /** Null when no home has been set. */
    public Home homeOf(int px, int pz) {
        return homes.get(key(px, pz));
    }

    public void setHome(int px, int pz, Home home) {
        homes.put(key(px, pz), home);
        method_80();
    }

    public Map<String, Home> warpsOf(int px, int pz) {
        Map<String, Home> w = warps.get(key(px, pz));
        // Read-only view, so callers must change warps through setWarp and removeWarp, which also
        // call method_80().
        return w == null ? Map.of() : Collections.unmodifiableMap(w);
    }

    /** The stored (original-case) name matching case-insensitively, or null. */
    public String warpName(int px, int pz, String name) {
        Map<String, Home> w = warps.get(key(px, pz));
        if (w == null) return null;
        // Linear scan because keys keep their original case; the first case-insensitive match in
        // creation order wins.
        for (String existing : w.keySet()) {
            if (existing.equalsIgnoreCase(name)) return existing;
        }
        return null;
    }

    /** Case-insensitive warp lookup. */
    public Home warpOf(int px, int pz, String name) {
        String stored = warpName(px, pz, name);
        return stored == null ? null : warps.get(key(px, pz)).get(stored);
    }

    /** Set a warp; keeps the original casing when re-setting one that exists. */
    public boolean setWarp(int px, int pz, String name, Home where) {
        long k = key(px, pz);
        // The map is created before warpName runs, so the first warp on a plot still has a map to
        // go into.
        LinkedHashMap<String, Home> w = warps.computeIfAbsent(k, x -> new LinkedHashMap<>());
        String stored = warpName(px, pz, name);
        // Reusing the stored key replaces the value in place, so "Farm" re-set as "farm" keeps the
        // name Farm and its place in the order.
        w.put(stored != null ? stored : name, where);
        method_80();
        return stored == null; // true when newly created
    }

    /** Case-insensitive remove. */
    public boolean removeWarp(int px, int pz, String name) {
        String stored = warpName(px, pz, name);
        if (stored == null) return false;
        // The plot's warp map stays even when this empties it; warpsOf then returns an empty view.
        warps.get(key(px, pz)).remove(stored);
        method_80();
        return true;
    }

    /** Immutable snapshot of owner -> packed slot. */
    public Map<UUID, Long> owners() {
        return Map.copyOf(owner);
    }

    public UUID ownerOf(int px, int pz) {
        long k = key(px, pz);
        // Linear scan over all owners; the Long value unboxes for ==, so numbers are compared, not
        // references.
        for (var e : owner.entrySet()) {
            if (e.getValue() == k) return e.getKey();
        }
        return null;
    }

    public boolean isMember(int px, int pz, UUID player) {
        // The owner always counts as a member without needing an entry in members.
        if (player.equals(ownerOf(px, pz))) return true;
        Map<UUID, Long> m = members.get(key(px, pz));
        if (m == null) return false;
        Long until = m.get(player);
        if (until == null) return false;
        // Expired timed entries are removed here on read. Long.MAX_VALUE and UNTIL_LOGOUT are
        // never below the current time, so those entries survive until they are removed
        // explicitly.
        if (until != Long.MAX_VALUE && until < System.currentTimeMillis()) { m.remove(player); method_80(); return false; }
        return true;
    }

    /** The plot you own or your first team plot, if any. */
    public int[] teamPlot(UUID player) {
        // Owning a plot takes priority; otherwise the lowest-keyed permanent team plot from
        // teamsOf is used, and null when neither exists.
        int[] own = slotOf(player);
        if (own != null) return own;
        List<int[]> teams = teamsOf(player);
        return teams.isEmpty() ? null : teams.get(0);
    }

    /** Everyone for messaging a plot: owner plus permanent teammates. */
    public List<UUID> teamAt(int px, int pz) {
        List<UUID> out = new ArrayList<>();
        UUID o = ownerOf(px, pz);
        if (o != null) out.add(o);
        Map<UUID, Long> m = members.get(key(px, pz));
        // Only Long.MAX_VALUE entries count, so timed and UNTIL_LOGOUT coop members are left out;
        // the contains check stops an owner who is also listed as a member from appearing twice.
        if (m != null) m.forEach((id, until) -> { if (until == Long.MAX_VALUE && !out.contains(id)) out.add(id); });
        return out;
    }

    /** Record a wipe; keeps the prior timestamp. */
    public void recordDeletion(UUID player) {
        // put returns the timestamp it replaced, which shifts into previousDeleted; wipes at T1
        // then T2 leave last=T2 and previous=T1. On a first wipe any stale previous value is
        // removed, so the pair never mixes histories.
        Long before = lastDeleted.put(player, System.currentTimeMillis());
        if (before != null) previousDeleted.put(player, before);
        else previousDeleted.remove(player);
        method_80();
    }

    public Long deletedAt(UUID player) { return lastDeleted.get(player); }

    public Long previousDeletedAt(UUID player) { return previousDeleted.get(player); }

    /** Forget the player's deletion history. */
    public boolean clearDeletion(UUID player) {
        // previousDeleted is dropped every time, but method_80() runs only when a last wipe
        // existed; the return says whether there was any history.
        previousDeleted.remove(player);
        boolean had = lastDeleted.remove(player) != null;
        if (had) method_80();
        return had;
    }

    /** Plots a player is a permanent teammate on, sorted by slot key. */
    public List<int[]> teamsOf(UUID player) {
        List<Long> keys = new ArrayList<>();
        // Scans every plot's members; only permanent Long.MAX_VALUE entries count.
        members.forEach((slot, m) -> {
            Long until = m.get(player);
            if (until != null && until == Long.MAX_VALUE) keys.add(slot);
        });
        // Sorting by the signed packed key orders by px first, then by pz read as unsigned. So
        // (-1,0) comes before (0,5), which comes before (0,-1), whose key is 0xFFFFFFFF.
        keys.sort(Long::compare);
        List<int[]> out = new ArrayList<>();
        // (int) k keeps the low 32 bits, restoring pz with its sign.
        for (long k : keys) out.add(new int[]{(int) (k >> 32), (int) k});
        return out;
    }

    /** Remove a plot's logout-bound coop members. */
    public void endLogoutCoops(int px, int pz) {
        Map<UUID, Long> m = members.get(key(px, pz));
        // removeIf on the values view removes the whole entry; method_80() runs only if something
        // was removed.
        if (m != null && m.values().removeIf(until -> until == UNTIL_LOGOUT)) method_80();
    }

    /** Remove every logout-bound coop member on all plots. */
    public void endAllLogoutCoops() {
        boolean changed = false;
        for (Map<UUID, Long> m : members.values()) {
            // The |= makes a single removal on any plot enough for the one method_80() call at the
            // end.
            changed |= m.values().removeIf(until -> until == UNTIL_LOGOUT);
        }
        if (changed) method_80();
    }

    public void addMember(int px, int pz, UUID player, long until) {
        // Putting an existing player replaces their expiry, so the last call decides between
        // timed, permanent and logout-bound.
        members.computeIfAbsent(key(px, pz), k -> new HashMap<>()).put(player, until);
        method_80();
    }

    public boolean removeMember(int px, int pz, UUID player) {
        Map<UUID, Long> m = members.get(key(px, pz));
        boolean had = m != null && m.remove(player) != null;
        if (had) method_80();
        return had;
    }

    public Map<UUID, Long> membersOf(int px, int pz) {
        Map<UUID, Long> m = members.get(key(px, pz));
        if (m == null) return Map.of();
        // co-op-survive entries stamped with the UNTIL_LOGOUT sentinel never expire by time
        long now = System.currentTimeMillis();
        // Drops expired timed entries before copying, so the returned snapshot holds only live
        // members and later changes don't show in it.
        if (m.entrySet().removeIf(e -> e.getValue() != Long.MAX_VALUE && e.getValue() < now)) method_80();
        return Map.copyOf(m);
    }

    public boolean isBanned(int px, int pz, UUID player) {
        Set<UUID> b = banned.get(key(px, pz));
        return b != null && b.contains(player);
    }

    public void ban(int px, int pz, UUID player) {
        banned.computeIfAbsent(key(px, pz), k -> new HashSet<>()).add(player);
        // removeMember calls method_80() only if there was a membership; the call below covers a
        // change to the ban set alone.
        removeMember(px, pz, player); // a ban ends any membership
        method_80();
    }

    public boolean unban(int px, int pz, UUID player) {
        Set<UUID> b = banned.get(key(px, pz));
        boolean had = b != null && b.remove(player);
        if (had) method_80();
        return had;
    }

    public Set<UUID> bansOf(int px, int pz) {
        // Returns a copy, so callers cannot change the ban set through it.
        return Set.copyOf(banned.getOrDefault(key(px, pz), Set.of()));
    }

    public void release(UUID player) {
        // Clears every slot-keyed map for the released plot; deletion history is per player and is
        // kept, and nextIndex is not lowered.
        Long k = owner.remove(player);
        if (k != null) {
            unlocked.remove(k);
            homes.remove(k);
            warps.remove(k);
            members.remove(k);
            banned.remove(k);
            upgrades.remove(k);
            netherBuilt.remove(k);
            islandPortals.remove(k);
        }
        // Runs even when the player owned nothing.
        method_80();
    }

    public void clearAll() {
        owner.clear();
        unlocked.clear();
        homes.clear();
        warps.clear();
        members.clear();
        banned.clear();
        upgrades.clear();
        netherBuilt.clear();
        islandPortals.clear();
        // Allocation restarts from index 0; lastDeleted and previousDeleted are not cleared.
        nextIndex = 0;
        method_80();
    }

    /** Tier 1 is base when nothing has been stored. */
    public int upgradeTier(int px, int pz, String track) {
        Map<String, Integer> tiers = upgrades.get(key(px, pz));
        // A plot with no stored tiers, or a track never set, reads as tier 1.
        return tiers == null ? 1 : tiers.getOrDefault(track, 1);
    }

    public void setUpgradeTier(int px, int pz, String track, int tier) {
        // No range or order check here; IslandUpgrades.apply enforces the one-step tier order.
        upgrades.computeIfAbsent(key(px, pz), k -> new HashMap<>()).put(track, tier);
        method_80();
    }

    /** Raw unlocked-sector mask for a plot. */
    public int unlockedMask(int px, int pz) {
        // Unlike isRegionUnlocked, a missing mask reads as 0 here, so every bit is clear.
        return unlocked.getOrDefault(key(px, pz), 0);
    }

    /** Whether this plot's nether has been built. */
    public boolean isNetherBuilt(int px, int pz) {
        return netherBuilt.contains(key(px, pz));
    }

    public void setNetherBuilt(int px, int pz, boolean built) {
        // add and remove report whether the set changed, so setting the same value again skips
        // method_80().
        boolean changed = built ? netherBuilt.add(key(px, pz)) : netherBuilt.remove(key(px, pz));
        // Clearing the nether also forgets the portal anchor.
        if (!built) islandPortals.remove(key(px, pz));
        if (changed) method_80();
    }

    /** The island's nether portal anchor, or null when none is set. */
    public Home islandPortalOf(int px, int pz) {
        return islandPortals.get(key(px, pz));
    }

    public void setIslandPortal(int px, int pz, Home where) {
        islandPortals.put(key(px, pz), where);
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        // Each map becomes a list of flat compound entries carrying its Slot. Nested maps such as
        // warps, members and upgrades produce one entry per inner key.
        tag.method_10569("NextIndex", nextIndex);
        class_2499 owners = new class_2499();
        owner.forEach((uuid, k) -> {
            class_2487 e = new class_2487();
            e.method_25927("Player", uuid);
            e.method_10544("Slot", k);
            owners.add(e);
        });
        tag.method_10566("Owners", owners);
        class_2499 masks = new class_2499();
        unlocked.forEach((k, mask) -> {
            class_2487 e = new class_2487();
            e.method_10544("Slot", k);
            e.method_10569("Mask", mask);
            masks.add(e);
        });
        tag.method_10566("Unlocked", masks);
        class_2499 homeList = new class_2499();
        homes.forEach((k, h) -> {
            class_2487 e = new class_2487();
            e.method_10544("Slot", k);
            e.method_10549("X", h.x());
            e.method_10549("Y", h.y());
            e.method_10549("Z", h.z());
            e.method_10548("Yaw", h.yaw());
            e.method_10548("Pitch", h.pitch());
            homeList.add(e);
        });
        tag.method_10566("Homes", homeList);
        class_2499 warpList = new class_2499();
        warps.forEach((k, w) -> w.forEach((name, h) -> {
            class_2487 e = new class_2487();
            e.method_10544("Slot", k);
            e.method_10582("Name", name);
            e.method_10549("X", h.x());
            e.method_10549("Y", h.y());
            e.method_10549("Z", h.z());
            e.method_10548("Yaw", h.yaw());
            e.method_10548("Pitch", h.pitch());
            warpList.add(e);
        }));
        tag.method_10566("Warps", warpList);
        class_2499 memberList = new class_2499();
        members.forEach((k, m) -> m.forEach((uuid, until) -> {
            class_2487 e = new class_2487();
            e.method_10544("Slot", k);
            e.method_25927("Player", uuid);
            e.method_10544("Until", until);
            memberList.add(e);
        }));
        tag.method_10566("Members", memberList);
        class_2499 banList = new class_2499();
        banned.forEach((k, set) -> set.forEach(uuid -> {
            class_2487 e = new class_2487();
            e.method_10544("Slot", k);
            e.method_25927("Player", uuid);
            banList.add(e);
        }));
        tag.method_10566("Banned", banList);
        class_2499 deletedList = new class_2499();
        lastDeleted.forEach((uuid, at) -> {
            class_2487 e = new class_2487();
            e.method_25927("Player", uuid);
            e.method_10544("At", at);
            // Before is written only when a previous wipe exists, and only for players with a last
            // wipe, matching how recordDeletion keeps the pair.
            Long before = previousDeleted.get(uuid);
            if (before != null) e.method_10544("Before", before);
            deletedList.add(e);
        });
        tag.method_10566("Deleted", deletedList);
        class_2499 upgradeList = new class_2499();
        upgrades.forEach((k, tiers) -> tiers.forEach((track, tier) -> {
            class_2487 e = new class_2487();
            e.method_10544("Slot", k);
            e.method_10582("Track", track);
            e.method_10569("Tier", tier);
            upgradeList.add(e);
        }));
        tag.method_10566("Upgrades", upgradeList);
        class_2499 netherList = new class_2499();
        // Portal anchors are written only inside Nether entries, so only portals of plots marked
        // built are saved; an entry without X is a built nether with no portal.
        netherBuilt.forEach(k -> {
            class_2487 e = new class_2487();
            e.method_10544("Slot", k);
            Home portal = islandPortals.get(k);
            if (portal != null) {
                e.method_10549("X", portal.x());
                e.method_10549("Y", portal.y());
                e.method_10549("Z", portal.z());
                e.method_10548("Yaw", portal.yaw());
                e.method_10548("Pitch", portal.pitch());
            }
            netherList.add(e);
        });
        tag.method_10566("Nether", netherList);
        return tag;
    }

    private static IslandState load(class_2487 tag, class_7225.class_7874 registries) {
        // Starts from an empty instance and fills each map from its list; the sections are
        // independent, so their read order does not matter.
        IslandState s = new IslandState();
        s.nextIndex = tag.method_10550("NextIndex");
        class_2499 owners = tag.method_10554("Owners", 10);
        for (int i = 0; i < owners.size(); i++) {
            class_2487 e = owners.method_10602(i);
            s.owner.put(e.method_25926("Player"), e.method_10537("Slot"));
        }
        class_2499 masks = tag.method_10554("Unlocked", 10);
        for (int i = 0; i < masks.size(); i++) {
            class_2487 e = masks.method_10602(i);
            s.unlocked.put(e.method_10537("Slot"), e.method_10550("Mask"));
        }
        class_2499 homeList = tag.method_10554("Homes", 10);
        for (int i = 0; i < homeList.size(); i++) {
            class_2487 e = homeList.method_10602(i);
            s.homes.put(e.method_10537("Slot"), new Home(e.method_10574("X"), e.method_10574("Y"), e.method_10574("Z"), e.method_10583("Yaw"), e.method_10583("Pitch")));
        }
        class_2499 warpList = tag.method_10554("Warps", 10);
        for (int i = 0; i < warpList.size(); i++) {
            class_2487 e = warpList.method_10602(i);
            // Entries go in by list order, which rebuilds each plot's warps in the order method_75
            // wrote them.
            s.warps.computeIfAbsent(e.method_10537("Slot"), x -> new LinkedHashMap<>())
                    .put(e.method_10558("Name"), new Home(e.method_10574("X"), e.method_10574("Y"), e.method_10574("Z"), e.method_10583("Yaw"), e.method_10583("Pitch")));
        }
        class_2499 deletedList = tag.method_10554("Deleted", 10);
        for (int i = 0; i < deletedList.size(); i++) {
            class_2487 e = deletedList.method_10602(i);
            s.lastDeleted.put(e.method_25926("Player"), e.method_10537("At"));
            // Before is optional; when it is absent, previousDeleted gets no entry for that
            // player.
            if (e.method_10545("Before")) s.previousDeleted.put(e.method_25926("Player"), e.method_10537("Before"));
        }
        class_2499 memberList = tag.method_10554("Members", 10);
        for (int i = 0; i < memberList.size(); i++) {
            class_2487 e = memberList.method_10602(i);
            s.members.computeIfAbsent(e.method_10537("Slot"), x -> new HashMap<>())
                    .put(e.method_25926("Player"), e.method_10537("Until"));
        }
        class_2499 banList = tag.method_10554("Banned", 10);
        for (int i = 0; i < banList.size(); i++) {
            class_2487 e = banList.method_10602(i);
            s.banned.computeIfAbsent(e.method_10537("Slot"), x -> new HashSet<>())
                    .add(e.method_25926("Player"));
        }
        class_2499 upgradeList = tag.method_10554("Upgrades", 10);
        for (int i = 0; i < upgradeList.size(); i++) {
            class_2487 e = upgradeList.method_10602(i);
            s.upgrades.computeIfAbsent(e.method_10537("Slot"), x -> new HashMap<>())
                    .put(e.method_10558("Track"), e.method_10550("Tier"));
        }
        class_2499 netherList = tag.method_10554("Nether", 10);
        for (int i = 0; i < netherList.size(); i++) {
            class_2487 e = netherList.method_10602(i);
            long k = e.method_10537("Slot");
            s.netherBuilt.add(k);
            // A Nether entry without X restores the built flag but no portal anchor.
            if (e.method_10545("X")) {
                s.islandPortals.put(k, new Home(e.method_10574("X"), e.method_10574("Y"), e.method_10574("Z"), e.method_10583("Yaw"), e.method_10583("Pitch")));
            }
        }
        return s;
    }
}
