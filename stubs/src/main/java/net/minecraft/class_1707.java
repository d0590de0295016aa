// Stand-in for Minecraft's GenericContainerScreenHandler (class_1707), for running the mods without the game.
package net.minecraft;

/** A chest menu of 1 to 6 rows of nine over an inventory, then the player's main inventory and hotbar. */
public class class_1707 extends class_1703 {
    private final int rows;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) addSlot(new class_1735(inventory, i));
        for (int i = 9; i < 36; i++) addSlot(new class_1735(playerInventory, i));
        for (int i = 0; i < 9; i++) addSlot(new class_1735(playerInventory, i));
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    /** quickMove: from the chest into the player's slots, or the other way */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        class_1735 from = field_7761.get(slot);
        class_1799 stack = from.method_7677();
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 before = stack.method_7972();
        int chest = rows * 9;
        if (slot < chest ? !insertItem(stack, chest, field_7761.size(), true) : !insertItem(stack, 0, chest, false)) {
            return class_1799.field_8037;
        }
        from.set(stack.method_7960() ? class_1799.field_8037 : stack);
        return before;
    }
}
