// Stand-in for Minecraft's ItemStack (class_1799), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A count of one item with its data components (name, lore, custom data, ...). */
public final class class_1799 implements class_9322 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null, 0, new LinkedHashMap<>());
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) { this(item.asItem(), count, new LinkedHashMap<>()); }

    private class_1799(class_1792 item, int count, Map<class_9331<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    /** getItem: air when empty */
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    /** isOf */
    public boolean method_31574(class_1792 item) { return method_7909() == item; }

    /** isEmpty */
    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; }

    /** getCount */
    public int method_7947() { return method_7960() ? 0 : count; }

    /** setCount */
    public void method_7939(int count) { this.count = count; }

    /** increment */
    public void method_7933(int amount) { method_7939(count + amount); }

    /** decrement */
    public void method_7934(int amount) { method_7933(-amount); }

    /** decrementUnlessCreative: the stand-in has no creative mode, so it always decrements */
    public void method_57008(int amount, class_1309 entity) { method_7934(amount); }

    /** getMaxCount */
    public int method_7914() { return method_7909().method_7882(); }

    /** copy */
    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count, new LinkedHashMap<>(components));
    }

    /** Stand-in: takes up to amount items off this stack into a new one (the game's split). */
    public class_1799 split(int amount) {
        int n = Math.max(0, Math.min(amount, method_7947()));
        class_1799 taken = method_7972();
        taken.method_7939(n);
        method_7934(n);
        return n > 0 ? taken : field_8037;
    }

    /** get */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }

    /** set: the value before; null removes the component */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** getName: the custom name, else the item's name for this stack */
    public class_2561 method_7964() {
        class_2561 name = method_57824(class_9334.field_49631);
        return name != null ? name : method_7909().method_7864(this);
    }

    /** areItemsAndComponentsEqual */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_31574(b.method_7909()) && (a.method_7960() && b.method_7960() || Objects.equals(a.components, b.components));
    }

    /**
     * Stand-in: the stack as the stand-in prints it: {@code id xCOUNT "name"}, then its tooltip lines (the item's
     * own, unless hidden, then the lore) after " | "; a stack whose tooltip is hidden shows no name.
     */
    public String describe() {
        StringBuilder out = new StringBuilder(class_7923.field_41178.method_10221(method_7909()) + " x" + method_7947());
        if (method_57824(class_9334.field_50074) != null) return out.toString();
        out.append(" \"").append(method_7964().getString()).append('"');
        List<class_2561> lines = new ArrayList<>();
        // The mods' tooltips read neither the context nor the type: plain instances stand in for the game's.
        if (method_57824(class_9334.field_49638) == null) {
            method_7909().method_7851(this, new class_1792.class_9635() { }, lines, new class_1836() { });
        }
        lines.addAll(method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400());
        for (class_2561 line : lines) out.append(" | ").append(line.getString());
        return out.toString();
    }

    @Override
    public String toString() { return method_7947() + " " + class_7923.field_41178.method_10221(method_7909()); }
}
