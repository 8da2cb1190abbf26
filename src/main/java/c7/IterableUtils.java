package c7;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class IterableUtils extends CollectionUtils {
    /**
     * Copies every element into a list. Zero elements give the shared empty list p6.c_2.d, one
     * gives an immutable singleton, two or more return the ArrayList itself.
     */
    public static final List toList(b_2 iterable) {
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
                x6.f_2.d(result, "singletonList(element)");
                return result;
            }
        } else {
            result = p6.c_2.d;
        }
        return result;
    }
}
