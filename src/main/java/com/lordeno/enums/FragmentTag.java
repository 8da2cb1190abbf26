/*
 * Defines ten constants, and each one overrides toString to return exactly its own constant name,
 * so toString and name() give the same text for every constant here.
 */
package com.lordeno.enums;

/**
 * Because every constant has a class body, each compiles to its own anonymous subclass, so
 * getClass() on a constant is not FragmentTag.class; use getDeclaringClass() instead.
 */
public enum FragmentTag {
    DefaultHomeFragment(){ public String toString() { return "DefaultHomeFragment"; } },
    LiveTVFragment(){ public String toString() { return "LiveTVFragment"; } },
    MoviesFragment(){ public String toString() { return "MoviesFragment"; } },
    CatchUpFragment(){ public String toString() { return "CatchUpFragment"; } },
    SportsFragment(){ public String toString() { return "SportsFragment"; } },
    TVSerialsFragment(){ public String toString() { return "TVSerialsFragment"; }},
    TVShowsFragment(){ public String toString() { return "TVShowsFragment"; } },
    SpecialShowsFragment(){ public String toString() { return "SpecialShowsFragment"; } },
    ReligiousFragment(){ public String toString() { return "ReligiousFragment"; } },
    BingeWatchFragment(){ public String toString() { return "BingeWatchFragment"; }};
}
