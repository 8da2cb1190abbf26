package com.lordeno.util;

/**
 * Build-wide switches.
 */
public class Constants {
    /**
     * false: this build updates itself by downloading and installing the new APK, so the screens
     * check the unknown-sources install permission first.
     */
    public static boolean isOnAppStore = false;
}
