// Stand-in for androidx.viewbinding.ViewBindings.findChildViewById (androidx.databinding:viewbinding):
// not served by any registry here.
package a0;

import android.view.View;

public final class ViewFinder {
    private ViewFinder() {
    }

    /** The view with the given id under rootView, or null when it has none. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        // Can return rootView itself, unlike ViewBindings, which searches only its children.
        return rootView.findViewById(id);
    }
}
