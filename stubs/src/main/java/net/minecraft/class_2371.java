// Stand-in for Minecraft's DefaultedList (class_2371), for running the mods without the game.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** A list that holds no nulls; the fixed-size kind starts filled with a default. */
public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;

    class_2371(List<E> delegate) { this.delegate = delegate; }

    /** ofSize: fixed size, every element the default */
    @SuppressWarnings("unchecked")
    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        Object[] values = new Object[size];
        Arrays.fill(values, Objects.requireNonNull(defaultValue));
        return new class_2371<>(Arrays.asList((E[]) values));
    }

    @Override public E get(int index) { return delegate.get(index); }
    @Override public E set(int index, E value) { return delegate.set(index, Objects.requireNonNull(value)); }
    @Override public void add(int index, E value) { delegate.add(index, Objects.requireNonNull(value)); }
    @Override public E remove(int index) { return delegate.remove(index); }
    @Override public int size() { return delegate.size(); }
}
