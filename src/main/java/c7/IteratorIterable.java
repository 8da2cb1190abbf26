package c7;

import java.util.Iterator;

/**
 * Adapts a single Iterator to b_2. Every iterator() call returns the same iterator, so it can be
 * walked only once.
 */
public final class IteratorIterable implements b_2<Object> {
    public final Iterator iterator;

    public IteratorIterable(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override // c7.b_2
    public final Iterator<Object> iterator() {
        return this.iterator;
    }
}
