package c7;

import java.util.Iterator;

/**
 * Adapts a single Iterator to a Kotlin Sequence. Every iterator() call returns the same iterator,
 * so it can be walked only once.
 */
public final class IteratorIterable implements kotlin.sequences.Sequence<Object> {
    public final Iterator iterator;

    public IteratorIterable(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override // kotlin.sequences.Sequence
    public final Iterator<Object> iterator() {
        return this.iterator;
    }
}
