/*
 * Static helpers: a flag-driven array copy, and conversion of a list of kotlin.Pair into a map
 * whose shape toMap picks by size, handing lists of two or more to putPairs.
 */
package c7;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionUtils extends a0.b_2 {
    /**
     * Bits of i replace arguments with defaults: 2 sets destinationOffset to 0, 4 sets startIndex
     * to 0, and 8 sets endIndex to source.length. With a five-element source and i = 14, all five
     * elements go to the start of destination whatever offsets were passed.
     */
    public static void copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int i) {
        if ((i & 2) != 0) {
            destinationOffset = 0;
        }
        if ((i & 4) != 0) {
            startIndex = 0;
        }
        if ((i & 8) != 0) {
            endIndex = source.length;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "<this>");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    /**
     * An empty list gives the shared empty map emptyMap() and one pair gives an immutable singleton
     * map. Otherwise the pairs go into a LinkedHashMap that keeps their order.
     */
    public static final Map toMap(ArrayList pairs) {
        Map result;
        int size = pairs.size();
        if (size != 0) {
            if (size != 1) {
                LinkedHashMap destination = new LinkedHashMap(a0.b_2.c0(pairs.size()));
                putPairs(pairs, destination);
                return destination;
            }
            // Elements are cast to kotlin.Pair, so any other element type fails here with
            // ClassCastException.
            kotlin.Pair pair = (kotlin.Pair) pairs.get(0);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pair, "pair");
            result = Collections.singletonMap(pair.getFirst(), pair.getSecond());
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "singletonMap(pair.first, pair.second)");
            return result;
        }
        result = kotlin.collections.MapsKt.emptyMap();
        return result;
    }

    /**
     * Pairs go in list order. A repeated first value overwrites the earlier value but keeps that
     * key's first position in the LinkedHashMap.
     */
    public static final void putPairs(ArrayList pairs, LinkedHashMap destination) {
        Iterator it = pairs.iterator();
        while (it.hasNext()) {
            kotlin.Pair element = (kotlin.Pair) it.next();
            destination.put(element.getFirst(), element.getSecond());
        }
    }
}
