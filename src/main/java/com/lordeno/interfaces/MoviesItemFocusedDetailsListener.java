/*
 * One callback, given a section and an index within it.
 */
package com.lordeno.interfaces;

public interface MoviesItemFocusedDetailsListener {
    void onDetailsAt(int section, int index);
}
