/*
 * Keeps process-wide state in static fields: content and movie indices, focus and last-item flags,
 * an update flag and version string, the TV flag and the running instance. Other code reads and
 * writes these through the static getters and setters, so the values last as long as the process.
 * onCreate publishes the instance, reads isTV from resources and resets every other field. Before
 * onCreate runs, the getters return Java defaults (0, false, null).
 */
package com.lordeno;

import android.app.Application;

public class WSIPTVApp extends Application {

    private static int currentContentIndex;
    private static int currentMovieIndex;
    private static int firstContentIndex;
    private static int focusedIndex;
    private static int focusedMovieIndex;
    private static boolean isLastContent;
    private static boolean isLastMovie;
    private static boolean isMenuFocused;
    private static boolean isRequireUpdate;
    private static boolean isTV;
    /**
     * Set in onCreate, so getmInstance returns null before the application has been created.
     */
    private static WSIPTVApp mInstance;
    private static String upDateVersion;

    public static int getCurrentContentIndex() {
        return currentContentIndex;
    }

    public static int getCurrentMovieIndex() {
        return currentMovieIndex;
    }

    public static int getFirstContentIndex() {
        return firstContentIndex;
    }

    public static int getFocusedIndex() {
        return focusedIndex;
    }

    public static int getFocusedMovieIndex() {
        return focusedMovieIndex;
    }

    public static String getUpDateVersion() {
        return upDateVersion;
    }

    public static WSIPTVApp getmInstance() {
        return mInstance;
    }

    public static boolean isIsLastContent() {
        return isLastContent;
    }

    public static boolean isIsLastMovie() {
        return isLastMovie;
    }

    public static boolean isIsMenuFocused() {
        return isMenuFocused;
    }

    public static boolean isIsRequireUpdate() {
        return isRequireUpdate;
    }

    /**
     * isTV has no setter; only onCreate assigns it.
     */
    public static boolean isIsTV() {
        return isTV;
    }

    public static void setCurrentContentIndex(int index) {
        currentContentIndex = index;
    }

    public static void setCurrentMovieIndex(int index) {
        currentMovieIndex = index;
    }

    public static void setFirstContentIndex(int index) {
        firstContentIndex = index;
    }

    public static void setFocusedIndex(int index) {
        focusedIndex = index;
    }

    public static void setFocusedMovieIndex(int index) {
        focusedMovieIndex = index;
    }

    public static void setIsLastContent(boolean value) {
        isLastContent = value;
    }

    public static void setIsLastMovie(boolean value) {
        isLastMovie = value;
    }

    public static void setIsMenuFocused(boolean value) {
        isMenuFocused = value;
    }

    public static void setIsRequireUpdate(boolean value) {
        isRequireUpdate = value;
    }

    public static void setUpDateVersion(String version) {
        upDateVersion = version;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Read from the boolean resource isTV, so the value is whatever the resource set chosen
        // for the device configuration holds.
        isTV = getApplicationContext().getResources().getBoolean(R.bool.isTV);
        isMenuFocused = false;
        isLastContent = false;
        isLastMovie = false;
        isRequireUpdate = false;
        focusedIndex = 0;
        currentContentIndex = 0;
        firstContentIndex = 0;
        focusedMovieIndex = 0;
        currentMovieIndex = 0;
        // Starts as the string "0", not null, so callers reading it after onCreate always get a
        // non-null version.
        upDateVersion = "0";
    }
}
