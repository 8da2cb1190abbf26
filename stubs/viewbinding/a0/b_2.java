// Stand-in for an R8 merge class of static helpers. F is ViewBindings.findChildViewById
// (androidx.databinding:viewbinding, not served by any registry here); c0 hands on to the served
// kotlin-stdlib.
package a0;

import android.view.View;

import kotlin.collections.MapsKt;

public class b_2 {
    /** ViewBindings.findChildViewById. */
    public static View F(View rootView, int id) {
        return ViewFinder.findChildViewById(rootView, id);
    }

    /** Kotlin MapsKt.mapCapacity: a HashMap capacity that holds expectedSize entries. */
    public static int c0(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
