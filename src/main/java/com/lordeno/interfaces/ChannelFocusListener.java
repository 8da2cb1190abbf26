/*
 * Two callbacks: a position with a bottom-index flag, and one without arguments.
 */
package com.lordeno.interfaces;

public interface ChannelFocusListener {
    void onFocusChannelAt(int position, boolean isBottomIndex);

    void unFocusChannel();
}
