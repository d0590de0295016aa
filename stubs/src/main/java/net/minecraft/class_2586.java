// Stand-in for Minecraft's BlockEntity (class_2586), for running the mods without the game.
package net.minecraft;

/** The data a block keeps beside its state, at one position of a world. */
public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    class_2680 cachedState;
    private boolean removed;

    protected class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    /** Stand-in: the kind of this block entity. */
    public class_2591<?> type() { return type; }

    /** getWorld */
    public class_1937 method_10997() { return field_11863; }

    /** getPos */
    public class_2338 method_11016() { return field_11867; }

    /** getCachedState */
    public class_2680 method_11010() { return cachedState; }

    /** markDirty: its chunk has changes to save */
    public void method_5431() {
        if (field_11863 != null) field_11863.method_8497(field_11867.method_10263() >> 4, field_11867.method_10260() >> 4).method_12008(true);
    }

    /** markRemoved */
    public void method_11012() { removed = true; }

    /** isRemoved */
    public boolean method_11015() { return removed; }

    /** readNbt */
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
    }

    /** writeNbt */
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
    }

    /** read: its data from NBT */
    public final void method_58690(class_2487 nbt, class_7225.class_7874 registries) { method_11014(nbt, registries); }

    /** addComponents: what it gives the item it drops as; nothing by default */
    protected void method_57567(class_9323.class_9324 components) {
    }

    /** readComponents: from the item it is placed from; nothing by default */
    protected void method_57568(class_9473 components) {
    }

    /** BlockEntity.ComponentsAccess: the components of the item a block entity is placed from. */
    public interface class_9473 {
        /** get: null when absent */
        <T> T method_58694(class_9331<T> type);
    }
}
