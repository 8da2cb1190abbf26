/*
 * TimeZoneAdapter calls these with the row's bound index on focus and on click.
 */
package com.lordeno.interfaces;

public interface FocusTimeZoneListener {
    void onFocusTimeZoneAt(int position);

    void onClickTimeZoneAt(int position);
}
