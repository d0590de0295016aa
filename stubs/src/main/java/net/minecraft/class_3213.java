// Stand-in for Minecraft's ServerBossBar (class_3213), for running the mods without the game.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** A boss bar shown to chosen players: each is sent its name when it appears and when the name changes. */
public class class_3213 extends class_1259 {
    private final Set<class_3222> players = new LinkedHashSet<>();
    private boolean visible = true;

    public class_3213(class_2561 name, class_1260 color, class_1261 style) { super(UUID.randomUUID(), name, color, style); }

    @Override
    public void method_5413(class_2561 name) {
        boolean changed = !name.getString().equals(this.name.getString());
        super.method_5413(name);
        if (changed && visible) players.forEach(this::show);
    }

    /** addPlayer */
    public void method_14088(class_3222 player) {
        if (players.add(player) && visible) show(player);
    }

    /** removePlayer */
    public void method_14089(class_3222 player) { players.remove(player); }

    /** setVisible */
    public void method_14091(boolean visible) {
        if (visible && !this.visible) players.forEach(this::show);
        this.visible = visible;
    }

    /** getPlayers */
    public Collection<class_3222> method_14092() { return Collections.unmodifiableCollection(players); }

    /** clearPlayers */
    public void method_14094() { players.clear(); }

    private void show(class_3222 player) { player.record("bossbar", name); }
}
