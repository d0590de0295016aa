// Stand-in for Fabric API's LootTableSource, for running the mods without the game.
package net.fabricmc.fabric.api.loot.v3;

/** Where a loot table came from; the stand-in's tables are the game's own. */
public enum LootTableSource {
    VANILLA(true);

    private final boolean builtin;

    LootTableSource(boolean builtin) { this.builtin = builtin; }

    /** Whether it is the game's or a mod's own table, not one a data pack replaced. */
    public boolean isBuiltin() { return builtin; }
}
