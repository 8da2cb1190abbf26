// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding): not served by
// any registry here.
package androidx.viewbinding;

import android.view.View;

/** A generated binding of a layout; getRoot is its outermost view. */
public interface ViewBinding {
    View getRoot();
}
