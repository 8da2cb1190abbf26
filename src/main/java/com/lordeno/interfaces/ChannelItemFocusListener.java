/*
 * One callback, given a category index, a data index and a total size.
 */
package com.lordeno.interfaces;

public interface ChannelItemFocusListener {
    void onFocusedAt(int indexCategory, int indexData, int totalSize);
}
