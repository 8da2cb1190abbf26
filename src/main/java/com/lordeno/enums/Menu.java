/*
 * Defines eleven constants whose toString returns a display label, which is the constant name for
 * seven of them and a spaced form for the other four.
 */
package com.lordeno.enums;

public enum Menu {
    Home(){ public String toString() { return "Home"; } },
    LiveTV(){ public String toString() { return "LiveTV"; } },
    Movies(){ public String toString() { return "Movies"; } },
    CatchUp(){ public String toString() { return "CatchUp"; } },
    Sports(){ public String toString() { return "Sports"; } },
    /**
     * From here, TVSerials, TVShows, SpecialShows and BingeWatch return text with a space, so
     * Menu.valueOf(toString()) throws for these four while it works for the rest.
     */
    TVSerials(){ public String toString() { return "TV Serials"; }},
    TVShows(){ public String toString() { return "TV Shows"; } },
    SpecialShows(){ public String toString() { return "Special Shows"; } },
    Religious(){ public String toString() { return "Religious"; } },
    BingeWatch(){ public String toString() { return "Binge Watch"; }},
    Settings(){ public String toString() { return "Settings"; } };
}
