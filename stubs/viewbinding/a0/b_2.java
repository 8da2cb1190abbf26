// Stand-in for an R8 merge class of static helpers. F is ViewBindings.findChildViewById
// (androidx.databinding:viewbinding, not served by any registry here); c0, e0, f0 and g0 hand on to
// the served kotlin-stdlib and jsoup.
package a0;

import android.view.View;

import kotlin.collections.MapsKt;

import org.jsoup.helper.Validate;

public class b_2 {
    /** ViewBindings.findChildViewById. */
    public static View F(View rootView, int id) {
        return ViewFinder.findChildViewById(rootView, id);
    }

    /** Kotlin MapsKt.mapCapacity: a HashMap capacity that holds expectedSize entries. */
    public static int c0(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** jsoup Validate.notEmpty(String). */
    public static void e0(String string) {
        Validate.notEmpty(string);
    }

    /** jsoup Validate.notEmpty(String, String). */
    public static void f0(String string, String msg) {
        Validate.notEmpty(string, msg);
    }

    /** jsoup Validate.notNull(Object). */
    public static void g0(Object obj) {
        Validate.notNull(obj);
    }
}
