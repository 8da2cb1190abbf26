/*
 * One callback, given a category index, an item index and the row's size.
 */
package com.lordeno.interfaces;

public interface MovieItemFocusListener {
    void onFocusAt(int categoryIndex, int itemIndex, int rowSize);
}
