/*
 * Holds app-wide constants: a file-picker request code, asset page locations for no-cache, error
 * and offline screens, two date patterns, intent extra keys, a notification channel id, and base
 * addresses for file storage, a websocket and live conferencing.
 */
package com.gardanex.ingenium.tca343.Helper;

public class Constant {
    public static final int PICK_FROM_FILE_MANAGER = 101;
    public static String APP_NO_CACHE_HTML = "file:///android_asset/no_cache.html";
    public static String APP_ERROR_HTML = "file:///android_asset/error.html";
    public static String APP_OFFLINE_HTML = "file:///android_asset/offline.html";

    /**
     * The patterns use SimpleDateFormat letters: the first is day/month/year, the second is
     * year:month:day followed by a 24-hour time.
     */
    public static final String DATE_FORMAT_1 = "dd/MM/yyyy";
    public static final String DATE_FORMAT_2 = "yyyy:MM:dd, HH:mm:ss";

    public static final String INTENT_KEY = "INTENT_KEY";

    public static final String BASE_URL_AWS_S3 = "https://s3.amazonaws.com/example-userfiles-bucket/";

    public static final String NOTIFICATION_CHANNEL_ID = "555";

    public static final String QUESTION_FORM_DATA = "QUESTION_FORM_DATA";
    public static final String QUESTION_DATA = "QUESTION_DATA";

    public static final String QA_ATTEMPT_DATA = "QA_ATTEMPT_DATA";
    public static final String QA_ATTEMPT_LIST_DATA = "QA_ATTEMPT_LIST_DATA";
    public static final String QA_DATA = "QA_DATA";
    public static final String QA_LIST_DATA = "QA_LIST_DATA";

    public static final String WEBSOCKET_URL = "wss://portal.school.example:3000";
    public static final String LIVE_CONFERENCING_URL = "https://live.school.example/";
}
