// Stand-in for Fast Android Networking's Priority: not served by any registry here.
package com.androidnetworking.common;

/** A request's priority, which every caller sets; the stand-in sends all requests alike. */
public enum Priority {
    /**
     * Only HIGH exists here; the library's Priority also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
