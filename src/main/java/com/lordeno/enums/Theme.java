/*
 * Three constants whose toString gives a display label; only "EPG" also matches its constant name.
 */
package com.lordeno.enums;

public enum Theme {
    DEFAULT(){ public String toString() { return "Default"; } },
    CLASSIC(){ public String toString() { return "Classic"; } },
    EPG(){ public String toString() { return "EPG"; } };
}
