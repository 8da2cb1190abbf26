package c7;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class IterableUtils extends CollectionUtils {
    /**
     * Copies every element into a list. Zero elements give the shared empty list emptyList(), one
     * gives an immutable singleton, two or more return the ArrayList itself.
     */
    public static final List toList(kotlin.sequences.Sequence iterable) {
        List result = (List) (new ArrayList());
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            result.add(element);
        }
        int size = result.size();
        if (size != 0) {
            if (size == 1) {
                result = Collections.singletonList(result.get(0));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "singletonList(element)");
                return result;
            }
        } else {
            result = kotlin.collections.CollectionsKt.emptyList();
        }
        return result;
    }
}
