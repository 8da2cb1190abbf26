/*
 * Gathers the endpoints, keys and app-wide settings as public statics shared by every screen.
 * Utils reads the keys, the device fields and two of the endpoints when it posts its device
 * requests.
 */
package com.lordeno.util;

/**
 * The server's endpoints and the app's keys, ids and start-up flags. Every URL is built from
 * BASE_URL, which points at the server on this machine; the port comes from the "lordeno.port"
 * setting. Fields the screens assign are not final.
 */
public class API {
    /**
     * System.getProperty falls back to "18080" when the property is unset, so by default the base
     * is port 18080 on localhost.
     */
    public static String BASE_URL = "http://localhost:" + System.getProperty("lordeno.port", "18080") + "/";

    /**
     * Each URL is concatenated once, when the class initializes, so assigning BASE_URL later
     * leaves every URL on the old base; each URL has to be reassigned too.
     */
    public static String VERSION_CODE = BASE_URL + "api/version_code";
    public static String INIT_URL = BASE_URL + "api/init";
    public static String DEVICE_DETAILS = BASE_URL + "api/device_details";
    public static String CHECK_ACTIVATED = BASE_URL + "api/check_activated";
    public static String LOGIN_URL = BASE_URL + "api/login";
    public static String OTP_URL = BASE_URL + "api/otp";
    public static String ACTIVE_DEVICES = BASE_URL + "api/active_devices";
    public static String REMOVE_DEVICE = BASE_URL + "api/remove_device";
    public static String CHECK_STATUS = BASE_URL + "api/check_status";
    public static String DEACTIVATE_DEVICE = BASE_URL + "api/deactivate_device";
    public static String LANGUAGE_URL = BASE_URL + "api/languages";
    public static String CATEGORY_URL = BASE_URL + "api/categories";
    public static String SUB_CATEGORY_URL = BASE_URL + "api/sub_categories";
    public static String CONTENT_URL = BASE_URL + "api/content";
    public static String FAVOURITE_URL = BASE_URL + "api/favourites";
    public static String SEARCH_URL = BASE_URL + "api/search";
    public static String STREAM_URL = BASE_URL + "api/stream";
    public static String STREAM_URL_ID = BASE_URL + "api/stream_id";
    public static String STREAM_LIVE_EPG_URL = BASE_URL + "api/live_epg";
    public static String GET_WATCHED = BASE_URL + "api/get_watched";
    public static String UPDATE_FAVOURITE = BASE_URL + "api/update_favourite";
    public static String LAST_WATCHED = BASE_URL + "api/last_watched";
    public static String TRAILER_URL = BASE_URL + "api/trailer";
    public static String STREAM_EPISODE = BASE_URL + "api/stream_episode";
    public static String CATCHUP_VIDEO_URL = BASE_URL + "api/catchup_video";
    public static String DEFAULT_LANGUAGE = BASE_URL + "api/default_language";
    public static String NEW_ACTIVATE_URL = BASE_URL + "activate";
    public static String WEB_CATCHUP_URL = BASE_URL + "catchup/";

    /**
     * AesCipher hashes ENC_KEY into its key. API_KEY travels encrypted under it as the api_key
     * parameter, with a fresh random IV on each request.
     */
    public static String ENC_KEY = "lordeno-iptv-shared-secret-key-1";
    public static String API_KEY = "lordeno-android-app";
    public static String WEB_KEY = "lordeno-web-guide";
    public static String DOMAIN_ID = "1";
    /**
     * Sent as-is as device_id and user_since in the deactivate and remove-device requests;
     * DOMAIN_ID goes with them as domain_id.
     */
    public static String DEVICE_ID = "";
    public static String USER_SINCE = "";
    public static String USER_LANGUAGE = "";
    public static String USER_NAME = "";

    /**
     * These keep their defaults until assigned; nothing in this class reads them.
     */
    public static int APP_DEBUG_MODE = 0;
    public static int LOGIN_NOT_REQUIRED = 0;
    public static Integer CHECK_INTERVAL = 5;
    public static String APP_ICON = "";
    public static String SPLASH_IMAGE_URL = "";
    public static int AD_ENABLED = 0;
    public static String AD_POSTER_IMAGE_URL = "";
    public static int SPLASH_ENABLED = 0;
    public static int SPLASH_SECONDS = 0;
}
