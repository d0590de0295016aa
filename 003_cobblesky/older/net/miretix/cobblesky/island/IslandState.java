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
 * Persistent ledger of island ownership. Slots are handed out in join
 * order and never reused. Lives as world data so it survives restarts
 * and travels with the save.
 */
public final class IslandState extends class_18 {

    /** A spawn point stored as absolute world coordinates. */
    public record Home(double x, double y, double z, float yaw, float pitch) {}

    private static final String ID = "cobblesky_islands";

    private final Map<UUID, Long> owner = new HashMap<>();
    private final Map<Long, Integer> unlocked = new HashMap<>();
    private int nextIndex = 0;
    private final Map<Long, Home> homes = new HashMap<>();
    private final Map<Long, Map<UUID, Long>> members = new HashMap<>();
    /** Islands a player is blocked from visiting — per island, like
     *  members. */
    private final Map<Long, Set<UUID>> banned = new HashMap<>();
    /** Most recent /island delete per player. */
    private final Map<UUID, Long> lastDeleted = new HashMap<>();
    /** The deletion before {@link #lastDeleted}, so the two most recent
     *  deletions are remembered. */
    private final Map<UUID, Long> previousDeleted = new HashMap<>();
    private final Map<Long, LinkedHashMap<String, Home>> warps = new HashMap<>();

    /** A coop that lasts until the member next logs in. */
    public static final long UNTIL_LOGOUT = Long.MAX_VALUE - 1;

    public static IslandState get(MinecraftServer server) {
        class_3218 overworld = server.method_30002();
        return overworld.method_17983().method_17924(
                new class_18.class_8645(IslandState::new, IslandState::load, null), ID);
    }

    /**
     * Packs a plot origin into one long: px in the high 32 bits, pz in the low 32. pz is masked to
     * its unsigned bits so a negative pz does not sign-extend over px; e.g. (1, -1) gives
     * 0x00000001FFFFFFFF.
     */
    private static long key(int px, int pz) {
        return ((long) px << 32) | (pz & 0xFFFFFFFFL);
    }

    public boolean hasIsland(UUID player) {
        return owner.containsKey(player);
    }

    /** The grid slot owned by a player, or null if they never had one. */
    public int[] slotOf(UUID player) {
        Long k = owner.get(player);
        // Unpacks a key made by key(): the arithmetic shift recovers px with its sign, and
        // intValue() keeps the low 32 bits as pz.
        return k == null ? null : new int[] {(int) (k >> 32), k.intValue()};
    }

    /** Idempotent: re-calls return the same slot. Index is allocated once and kept forever. */
    public int[] allocate(UUID player) {
        int[] existing = slotOf(player);
        if (existing != null) {
            return existing;
        }
        // nextIndex only ever grows, apart from clearAll(), so a released player's slot is never
        // handed out again.
        int[] slot = IslandGrid.slotForIndex(nextIndex++);
        long k = key(slot[0], slot[1]);
        owner.put(player, k);
        // A new island starts with only bit 4 set, so region 4 is the one unlocked region.
        unlocked.put(k, 0b10000);
        method_80();
        return slot;
    }

    /** Whether a region is unlocked. Negative region indices and islands
     *  without a stored mask read as unlocked. */
    public boolean isRegionUnlocked(int px, int pz, int regionIndex) {
        if (regionIndex < 0) {
            return true;
        }
        Integer mask = unlocked.get(key(px, pz));
        return mask == null || (mask & (1 << regionIndex)) != 0;
    }

    public void unlockRegion(int px, int pz, int regionIndex) {
        long k = key(px, pz);
        // OR-merges into the stored mask, creating it when absent, so unlocking an already
        // unlocked region changes nothing.
        unlocked.merge(k, 1 << regionIndex, (a, b) -> a | b);
        method_80();
    }

    /** Clears a region's unlock bit. */
    public void lockRegion(int px, int pz, int regionIndex) {
        long k = key(px, pz);
        Integer mask = unlocked.get(k);
        // With no stored mask, isRegionUnlocked already reads every region as unlocked, and this
        // leaves that state alone.
        if (mask == null) {
            return;
        }
        unlocked.put(k, mask & ~(1 << regionIndex));
        method_80();
    }

    public Home homeOf(int px, int pz) {
        return homes.get(key(px, pz));
    }

    public void setHome(int px, int pz, Home home) {
        homes.put(key(px, pz), home);
        method_80();
    }

    public Map<String, Home> warpsOf(int px, int pz) {
        Map<String, Home> w = warps.get(key(px, pz));
        // Callers get a read-only view, so every warp change goes through setWarp or removeWarp
        // and is marked dirty.
        return w == null ? Map.of() : Collections.unmodifiableMap(w);
    }

    /** Canonical (stored) spelling of a warp name, matched
     *  case-insensitively; null when the island has no such warp. */
    public String warpName(int px, int pz, String name) {
        Map<String, Home> w = warps.get(key(px, pz));
        if (w == null) {
            return null;
        }
        // Linear scan, so names differing only in case resolve to whichever stored key comes first
        // in insertion order.
        for (String stored : w.keySet()) {
            if (stored.equalsIgnoreCase(name)) {
                return stored;
            }
        }
        return null;
    }

    public Home warpOf(int px, int pz, String name) {
        String stored = warpName(px, pz, name);
        return stored == null ? null : warps.get(key(px, pz)).get(stored);
    }

    /** Adds or overwrites a warp; returns whether it was a new name. */
    public boolean setWarp(int px, int pz, String name, Home where) {
        long k = key(px, pz);
        var w = warps.computeIfAbsent(k, x -> new LinkedHashMap<>());
        // Reuses the stored spelling when the name matches case-insensitively, so "Farm"
        // overwrites "farm" rather than adding a second warp.
        String stored = warpName(px, pz, name);
        w.put(stored != null ? stored : name, where);
        method_80();
        return stored == null;
    }

    public boolean removeWarp(int px, int pz, String name) {
        String stored = warpName(px, pz, name);
        if (stored == null) {
            return false;
        }
        warps.get(key(px, pz)).remove(stored);
        method_80();
        return true;
    }

    /** Whole ownership ledger — for passes that walk every island. */
    public Map<UUID, Long> owners() {
        // A snapshot: later allocations or releases do not show up in the returned map.
        return Map.copyOf(owner);
    }

    /** The island's direct owner, or null when the plot is unowned. */
    public UUID ownerOf(int px, int pz) {
        long k = key(px, pz);
        // Linear scan over all owners; at most one player can hold a given key because each slot
        // index is allocated once.
        for (var e : owner.entrySet()) {
            // Unboxes the Long before comparing it with the primitive k, so this compares values,
            // not references.
            if (e.getValue() == k) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Owner or current coop of the island; an expired coop is pruned
     *  on the way. */
    public boolean isMember(int px, int pz, UUID player) {
        if (player.equals(ownerOf(px, pz))) {
            return true;
        }
        Map<UUID, Long> m = members.get(key(px, pz));
        if (m == null) {
            return false;
        }
        Long until = m.get(player);
        if (until == null) {
            return false;
        }
        // Long.MAX_VALUE is the permanent marker. UNTIL_LOGOUT is MAX_VALUE - 1, so it is never
        // below the current time and only goes away through endLogoutCoops or endAllLogoutCoops.
        if (until != Long.MAX_VALUE && until < System.currentTimeMillis()) {
            m.remove(player);
            method_80();
            return false;
        }
        return true;
    }

    /** The player's own plot, else the first island they permanently
     *  coop on, else null. */
    public int[] teamPlot(UUID player) {
        int[] own = slotOf(player);
        if (own != null) {
            return own;
        }
        List<int[]> teams = teamsOf(player);
        return teams.isEmpty() ? null : teams.get(0);
    }

    /** Permanent player coops on an island plot, owner first. Excludes
     *  time-limited coops (temp members / logout visits). */
    public List<UUID> teamAt(int px, int pz) {
        List<UUID> out = new ArrayList<>();
        UUID o = ownerOf(px, pz);
        if (o != null) {
            out.add(o);
        }
        Map<UUID, Long> m = members.get(key(px, pz));
        if (m != null) {
            m.forEach((id, until) -> {
                // Only Long.MAX_VALUE counts as permanent here. The contains check keeps the owner
                // from being listed twice if they also hold a coop entry.
                if (until == Long.MAX_VALUE && !out.contains(id)) {
                    out.add(id);
                }
            });
        }
        return out;
    }

    /** Records a fresh /island delete, capping the history at two: any
     *  older one survives only as the predecessor of the newest. */
    public void recordDeletion(UUID player) {
        // Map.put returns the value it replaced, so the old latest deletion moves down into
        // previousDeleted; anything older than that is dropped.
        Long before = lastDeleted.put(player, System.currentTimeMillis());
        if (before != null) {
            previousDeleted.put(player, before);
        } else {
            // A first deletion clears any leftover predecessor, so previousDeleted never outlives
            // its matching lastDeleted entry.
            previousDeleted.remove(player);
        }
        method_80();
    }

    /** When the player last deleted their island, or null if never. */
    public Long deletedAt(UUID player) {
        return lastDeleted.get(player);
    }

    /** The deletion before {@link #deletedAt}, or null when there
     *  isn't one. */
    public Long previousDeletedAt(UUID player) {
        return previousDeleted.get(player);
    }

    /** Forgets both delete markers. True when there was a latest one
     *  to forget. */
    public boolean clearDeletion(UUID player) {
        // The predecessor is removed whether or not a latest marker exists, but the state is only
        // marked dirty when there was a latest one.
        previousDeleted.remove(player);
        boolean had = lastDeleted.remove(player) != null;
        if (had) {
            method_80();
        }
        return had;
    }

    /** Islands where the player holds a permanent coop invite (grid
     *  slots). Time-limited coops are excluded. */
    public List<int[]> teamsOf(UUID player) {
        List<Long> keys = new ArrayList<>();
        members.forEach((k, m) -> {
            Long until = m.get(player);
            // Expired deadlines and UNTIL_LOGOUT never equal MAX_VALUE, so only permanent coops
            // are collected.
            if (until != null && until == Long.MAX_VALUE) {
                keys.add(k);
            }
        });
        // members is a HashMap, so its iteration order is unspecified; sorting the keys makes
        // teamPlot's choice of team stable between calls.
        keys.sort(Long::compare); // deterministic order
        List<int[]> out = new ArrayList<>();
        for (long k : keys) {
            // The cast to int keeps the low 32 bits, the same as intValue() in slotOf.
            out.add(new int[] {(int) (k >> 32), (int) k});
        }
        return out;
    }

    /** Expires the island's logout-until coops. */
    public void endLogoutCoops(int px, int pz) {
        Map<UUID, Long> m = members.get(key(px, pz));
        if (m == null) {
            return;
        }
        if (m.values().removeIf(until -> until == UNTIL_LOGOUT)) {
            method_80();
        }
    }

    /** Ends every logout-until coop on every island. */
    public void endAllLogoutCoops() {
        boolean changed = false;
        for (Map<UUID, Long> m : members.values()) {
            // |= rather than || so removeIf runs on every island instead of stopping at the first
            // change.
            changed |= m.values().removeIf(until -> until == UNTIL_LOGOUT);
        }
        if (changed) {
            method_80();
        }
    }

    /** Grants a coop. {@code until} is an epoch-millisecond deadline,
     *  {@link #UNTIL_LOGOUT}, or {@link Long#MAX_VALUE} for permanent. */
    public void addMember(int px, int pz, UUID player, long until) {
        // Overwrites any earlier coop for this player, so a re-invite replaces the old deadline
        // rather than extending it.
        members.computeIfAbsent(key(px, pz), k -> new HashMap<>()).put(player, until);
        method_80();
    }

    public boolean removeMember(int px, int pz, UUID player) {
        Map<UUID, Long> m = members.get(key(px, pz));
        boolean had = m != null && m.remove(player) != null;
        if (had) {
            method_80();
        }
        return had;
    }

    /** Current coops, expired deadlines pruned on the way out. */
    public Map<UUID, Long> membersOf(int px, int pz) {
        Map<UUID, Long> m = members.get(key(px, pz));
        if (m == null) {
            return Map.of();
        }
        long now = System.currentTimeMillis();
        // Prunes in place and marks dirty, then hands back an immutable copy so callers cannot
        // change the ledger.
        if (m.entrySet().removeIf(e -> e.getValue() != Long.MAX_VALUE && e.getValue() < now)) {
            method_80();
        }
        return Map.copyOf(m);
    }

    public boolean isBanned(int px, int pz, UUID player) {
        Set<UUID> b = banned.get(key(px, pz));
        return b != null && b.contains(player);
    }

    /** Bans a player from the island. A ban wins over a coop, so any
     *  membership is lifted along with it. */
    public void ban(int px, int pz, UUID player) {
        banned.computeIfAbsent(key(px, pz), k -> new HashSet<>()).add(player);
        // Runs after the ban is added; removeMember marks dirty only when a coop existed, and the
        // line after it marks dirty in every case.
        removeMember(px, pz, player);
        method_80();
    }

    /** Lifts a ban; returns whether one was in place. */
    public boolean unban(int px, int pz, UUID player) {
        Set<UUID> b = banned.get(key(px, pz));
        boolean had = b != null && b.remove(player);
        if (had) {
            method_80();
        }
        return had;
    }

    public Set<UUID> bansOf(int px, int pz) {
        return Set.copyOf(banned.getOrDefault(key(px, pz), Set.of()));
    }

    /** Forgets an island entirely. The slot is never reused, so new plots keep coming. */
    public void release(UUID player) {
        // The owner entry is removed before the keyed maps are cleared. If the player has no
        // island, nothing is removed but the state is still marked dirty.
        Long k = owner.remove(player);
        if (k != null) {
            unlocked.remove(k);
            homes.remove(k);
            warps.remove(k);
            // The plot is gone, so every invite to it goes too.
            members.remove(k);
            banned.remove(k);
        }
        method_80();
    }

    /** Forgets every island and restarts slot allocation. */
    public void clearAll() {
        // lastDeleted and previousDeleted are left as they are, so deletion history survives a
        // full reset.
        owner.clear();
        unlocked.clear();
        homes.clear();
        warps.clear();
        members.clear();
        banned.clear();
        // Resetting the index means allocation starts again at slot 0 after a reset.
        nextIndex = 0;
        method_80();
    }

    /** Unlock bitmask for the island whose origin is at {@code (px, pz)},
     *  bit N = region N unlocked. 0 when no mask is stored. */
    public int unlockedMask(int px, int pz) {
        // Unlike isRegionUnlocked, a missing mask reads here as 0, with nothing unlocked.
        return unlocked.getOrDefault(key(px, pz), 0);
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        tag.method_10569("NextIndex", nextIndex);
        class_2499 owners = new class_2499();
        // Keys are written as raw packed longs, so load() must unpack them with the same key()
        // layout.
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
        // Warps are flattened to one entry per name. Reading them back in list order rebuilds each
        // LinkedHashMap in its original insertion order.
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
            // "Before" is written only when there is a predecessor; load() checks for it before
            // reading.
            Long before = previousDeleted.get(uuid);
            if (before != null) {
                e.method_10544("Before", before);
            }
            deletedList.add(e);
        });
        tag.method_10566("Deleted", deletedList);
        return tag;
    }

    private static IslandState load(class_2487 tag, class_7225.class_7874 registries) {
        IslandState s = new IslandState();
        // A save with no stored NextIndex reads it as 0.
        s.nextIndex = tag.method_10550("NextIndex");
        // 10 is the NBT compound tag type, so only compound entries in the list are read.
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
            s.homes.put(e.method_10537("Slot"), new Home(
                    e.method_10574("X"), e.method_10574("Y"), e.method_10574("Z"),
                    e.method_10583("Yaw"), e.method_10583("Pitch")));
        }
        class_2499 warpList = tag.method_10554("Warps", 10);
        for (int i = 0; i < warpList.size(); i++) {
            class_2487 e = warpList.method_10602(i);
            s.warps.computeIfAbsent(e.method_10537("Slot"), k -> new LinkedHashMap<>())
                    .put(e.method_10558("Name"), new Home(
                            e.method_10574("X"), e.method_10574("Y"), e.method_10574("Z"),
                            e.method_10583("Yaw"), e.method_10583("Pitch")));
        }
        class_2499 deletedList = tag.method_10554("Deleted", 10);
        for (int i = 0; i < deletedList.size(); i++) {
            class_2487 e = deletedList.method_10602(i);
            s.lastDeleted.put(e.method_25926("Player"), e.method_10537("At"));
            // Without this check, reading a missing "Before" would give 0 and look like a real
            // deletion at time 0.
            if (e.method_10545("Before")) {
                s.previousDeleted.put(e.method_25926("Player"), e.method_10537("Before"));
            }
        }
        class_2499 memberList = tag.method_10554("Members", 10);
        for (int i = 0; i < memberList.size(); i++) {
            class_2487 e = memberList.method_10602(i);
            s.members.computeIfAbsent(e.method_10537("Slot"), k -> new HashMap<>())
                    .put(e.method_25926("Player"), e.method_10537("Until"));
        }
        class_2499 banList = tag.method_10554("Banned", 10);
        for (int i = 0; i < banList.size(); i++) {
            class_2487 e = banList.method_10602(i);
            s.banned.computeIfAbsent(e.method_10537("Slot"), k -> new HashSet<>())
                    .add(e.method_25926("Player"));
        }
        return s;
    }
}
