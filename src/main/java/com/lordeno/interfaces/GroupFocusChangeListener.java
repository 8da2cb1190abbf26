/*
 * Two callbacks: a group position with a bottom-index flag, and unFocused.
 */
package com.lordeno.interfaces;

public interface GroupFocusChangeListener {
    void onFocusedGroupAt(int position, boolean isBottomIndex);

    void unFocused();
}
