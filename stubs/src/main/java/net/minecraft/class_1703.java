// Stand-in for Minecraft's ScreenHandler (class_1703), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;

/**
 * A menu: slots over inventories and the stack on the cursor. Clicks move stacks as in the game; what the player
 * who has it open sees is printed again whenever the menu is synced with a change.
 */
public abstract class class_1703 {
    /** slots */
    public final class_2371<class_1735> field_7761 = new class_2371<>(new ArrayList<>());
    private final class_3917<?> type;
    private final int syncId;
    private class_1799 cursor = class_1799.field_8037;
    /** Stand-in: the player this menu is open for, null when it is not open. */
    class_3222 viewer;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.syncId = syncId;
    }

    /** Stand-in: adds a slot (the game's addSlot). */
    protected class_1735 addSlot(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    /** getSlot */
    public class_1735 method_7611(int index) { return field_7761.get(index); }

    /** canUse: whether the player may keep the menu open */
    public abstract boolean method_7597(class_1657 player);

    /** quickMove: a shift click on a slot; the stack it moved, or empty when done */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** getCursorStack */
    public class_1799 method_34255() { return cursor; }

    /** setCursorStack */
    public void method_34254(class_1799 stack) { cursor = stack; }

    /** sendContentUpdates: the player sees what changed */
    public void method_7623() {
        if (viewer != null) viewer.showMenu(false);
    }

    /** syncState: the player is sent the whole menu again */
    public void method_34252() { method_7623(); }

    /**
     * onSlotClick: a left (button 0) or right (1) click picks up, puts down, merges or swaps stacks between the
     * slot and the cursor; a shift click moves the slot's stack through quickMove.
     */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
        class_1735 slot = field_7761.get(slotIndex);
        if (actionType == class_1713.field_7794) {
            class_1799 moved = method_7601(player, slotIndex);
            while (!moved.method_7960() && slot.method_7677().method_31574(moved.method_7909())) moved = method_7601(player, slotIndex);
            return;
        }
        class_1799 in = slot.method_7677();
        if (in.method_7960()) {
            if (!cursor.method_7960()) insert(slot, cursor, button == 0 ? cursor.method_7947() : 1);
        } else if (cursor.method_7960()) {
            cursor = slot.inventory.method_5434(slot.index, button == 0 ? in.method_7947() : (in.method_7947() + 1) / 2);
            slot.set(in.method_7960() ? class_1799.field_8037 : in);
        } else if (class_1799.method_31577(in, cursor)) {
            insert(slot, cursor, button == 0 ? cursor.method_7947() : 1);
        } else if (cursor.method_7947() <= cursor.method_7914()) {
            class_1799 held = cursor;
            cursor = in;
            slot.set(held);
        }
    }

    /** Stand-in: puts up to count items of the stack into the slot, as far as they fit (the game's Slot.insertStack). */
    private static void insert(class_1735 slot, class_1799 stack, int count) {
        class_1799 in = slot.method_7677();
        int moved = Math.min(Math.min(count, stack.method_7947()), stack.method_7914() - in.method_7947());
        if (in.method_7960()) {
            slot.set(stack.split(moved));
        } else {
            stack.method_7934(moved);
            in.method_7933(moved);
            slot.set(in);
        }
    }

    /**
     * Stand-in: moves the stack into the slots from start to end (from the last one when fromLast), first merging
     * with equal stacks, then into empty slots; whether anything moved (the game's insertItem).
     */
    protected boolean insertItem(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        for (int round = 0; round < 2; round++) {
            for (int k = 0; k < end - start && !stack.method_7960(); k++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - k : start + k);
                class_1799 in = slot.method_7677();
                if (round == 0 ? !in.method_7960() && class_1799.method_31577(in, stack) : in.method_7960()) {
                    int before = stack.method_7947();
                    insert(slot, stack, before);
                    moved |= stack.method_7947() < before;
                }
            }
        }
        return moved;
    }

    /** Stand-in: the menu closes; a stack left on the cursor goes back to the player, or drops. */
    void closed(class_1657 player) {
        viewer = null;
        if (!cursor.method_7960() && !player.method_31548().method_7394(cursor) && !cursor.method_7960()) player.method_7328(cursor, false);
        cursor = class_1799.field_8037;
    }
}
