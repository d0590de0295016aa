// Stand-in for Minecraft's ServerBossBar (class_3213), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** A boss bar shown to some players: a player shown it gets {@code [NAME bossbar] name}. */
public class class_3213 extends class_1259 {
    private final List<class_3222> players = new ArrayList<>();
    private boolean visible = true;

    public class_3213(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) {
        super(UUID.randomUUID(), name, color, style);
    }

    /** addPlayer */
    public void method_14088(class_3222 player) {
        if (players.contains(player)) return;
        players.add(player);
        if (visible) player.record("bossbar", name);
    }

    /** removePlayer */
    public void method_14089(class_3222 player) { players.remove(player); }

    /** clearPlayers */
    public void method_14094() { players.clear(); }

    /** getPlayers */
    public Collection<class_3222> method_14092() { return Collections.unmodifiableList(players); }

    /** setVisible */
    public void method_14091(boolean visible) {
        if (visible && !this.visible) players.forEach(p -> p.record("bossbar", name));
        this.visible = visible;
    }
}
