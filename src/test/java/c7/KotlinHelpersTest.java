/*
 * Pins what the CollectionUtils and IterableUtils helpers return for empty, single and several
 * elements, including which Kotlin or JDK collection class comes back.
 */
package c7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.junit.Test;

public class KotlinHelpersTest {

    @Test
    public void helpersGiveWhatTheirCommentsSay() {
        Object[] destination = {"-", "-", "-", "-"};
        // The first call leaves index 0 untouched and places all three source elements after it.
        // The second call overwrites only index 0, with the source's middle element.
        CollectionUtils.copyInto(new Object[]{"a", "b", "c"}, destination, 1, 2, 0, 12);
        assertArrayEquals(new Object[]{"-", "a", "b", "c"}, destination);
        CollectionUtils.copyInto(new Object[]{"x", "y", "z"}, destination, 3, 1, 2, 2);
        assertArrayEquals(new Object[]{"y", "a", "b", "c"}, destination);

        // Empty input returns the shared Kotlin empty instance, which is checked by identity and
        // not by equality.
        assertSame(MapsKt.emptyMap(), CollectionUtils.toMap(new ArrayList<>()));
        Map<?, ?> one = CollectionUtils.toMap(new ArrayList<>(Collections.singletonList(new Pair<>("k", 1))));
        assertEquals(Collections.singletonMap("k", 1), one);
        assertEquals(one.getClass(), Collections.singletonMap("k", 1).getClass());
        // The duplicate key b keeps the position of its first occurrence but takes the last value,
        // 3.
        Map<?, ?> many = CollectionUtils.toMap(new ArrayList<>(Arrays.asList(new Pair<>("b", 1), new Pair<>("a", 2), new Pair<>("b", 3))));
        assertTrue(many instanceof LinkedHashMap);
        assertEquals(Arrays.asList("b", "a"), new ArrayList<>(many.keySet()));
        assertEquals(3, many.get("b"));

        assertSame(CollectionsKt.emptyList(), IterableUtils.toList(new IteratorIterable(Collections.emptyIterator())));
        assertEquals(Collections.singletonList("x").getClass(),
                IterableUtils.toList(new IteratorIterable(Collections.singletonList("x").iterator())).getClass());
        // The wrapped iterator can be used only once, so a second toList over the same
        // IteratorIterable sees nothing and returns the shared empty list.
        IteratorIterable once = new IteratorIterable(Arrays.asList("x", "y").iterator());
        List<?> list = IterableUtils.toList(once);
        assertEquals(Arrays.asList("x", "y"), list);
        assertTrue(list instanceof ArrayList);
        assertSame(CollectionsKt.emptyList(), IterableUtils.toList(once));
    }
}
