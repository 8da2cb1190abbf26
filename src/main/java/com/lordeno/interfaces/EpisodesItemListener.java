/*
 * Two callbacks, each given a position: one named for clicks, one for focus.
 */
package com.lordeno.interfaces;

public interface EpisodesItemListener {
    void onClickAt(int position);

    void onFocusAt(int position);
}
