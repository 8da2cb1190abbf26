/*
 * Abstract base whose subclasses bind a View and consume an Iterator of items, each call taking a
 * Kotlin Continuation.
 */
package c7;

import android.view.View;

import java.util.Iterator;

public abstract class ItemCollector<T> {
    public abstract void bindView(View view, kotlin.coroutines.Continuation continuation);

    public abstract Object collect(Iterator<? extends T> iterator, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);
}
