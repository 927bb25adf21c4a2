/*
 * Shared string and number constants with no behaviour of their own. Many are key strings whose
 * value is the field's own name. Others are user-facing messages, and each error code from
 * ADTM2000 to ADTM2053 is followed by its message. AppController reads REMINDER_NOTIFICATION_STATE
 * and REMINDER_NOTIFICATION_DAYS from the EasyPreference file named by APPNAME. Utilities uses
 * EXTEND_SESSION and the extend-session notification ID.
 */
package com.att.turbo.utility;

public class Constants {
    /**
     * Like the other upper-case keys here, the value is the field's own name. Code comparing or
     * storing keys sees only the string, so renaming the field changes nothing at run time, but
     * changing the value does.
     */
    public static final String REMAINING_SESSION_TIME = "REMAINING_SESSION_TIME";

    public static final String IS_SESSION_EXTENDED = "IS_SESSION_EXTENDED";

    public static final String IS_COUNTER_STARTED = "IS_COUNTER_STARTED";

    public static final String RESERVATION_START_BUTTON_STATE = "RESERVATION_START_BUTTON_STATE";

    public static final String IN_ONFINISH_COUNTDOWN_TIMER = "IN_ONFINISH_COUNTDOWN_TIMER";

    public static final String CIRCLEVIEW_STATE = "CIRCLEVIEW_STATE";

    public static final String SELECTED_PLACE_LIST = "SELECTED_PLACE_LIST";

    public static final String SELECTED_LATITUDE = "SELECTED_LATITUDE";

    public static final String SELECTED_LONGITUDE = "SELECTED_LONGITUDE";

    public static final String EXTEND_SESSION = "EXTEND_SESSION";

    /**
     * These session messages are display text rather than keys, so editing them changes what is
     * shown, not what is matched.
     */
    public static final String ADTM_SESSION_CREATED = "Business Fast Track Session Started";

    public static final String ADTM_SESSION_EXTENDED = "Business Fast Track Session Extended";

    public static final String ADTM_DATA_SESSION_CREATED = "Business Fast Track Data Session Started";

    public static final String ADTM_DATA_SESSION_DELETED = "Business Fast Track Data Session Stopped";

    /**
     * The code in parentheses has no code constant of its own, unlike the EDS_API_ERROR pairs
     * below.
     */
    public static final String ADTM_SESSION_ERROR = "Business Fast Track session error, please retry(ADTM2100)";

    public static final String ADTM_SESSION_DELETED = "Business Fast Track Session Stopped";

    public static final String IS_USER_AUTHENTICATED = "IS_USER_AUTHENTICATED";

    public static final String SECOND_TIME_AUTHENTICATION = "SECOND_TIME_AUTHENTICATION";

    public static final String EDS_SESSION_GSSESSION = "GSESSIONID";

    public static final String EDS_SESSION_attEDSSec = "attEDSSec";

    public static final String EDS_SESSION_attEDSApplication = "attEDSApplication";

    public static final String EDS_SESSION_COOKIES = "EDS_SESSION_COOKIES";

    public static final String EDS_HEADERS_KEY_ATSTOKEN = "attedsvtbody";

    public static final String EDS_HEADERS_ERROR_KEY_ATSTOKEN = "attedsvterrorbody";

    /**
     * Success code. Of the messages that follow, only those for ADTM2020 and ADTM2021 repeat their
     * code in parentheses.
     */
    public static final String EDS_API_SUCCESS = "ADTM1000";

    public static final String EDS_API_ERROR_ADTM2000 = "ADTM2000";

    public static final String EDS_API_ERROR_MSG_FOR_ADTM2000 = "Error Something went wrong! Please try again later.";

    public static final String EDS_API_ERROR_ADTM2020 = "ADTM2020";

    public static final String EDS_API_ERROR_MSG_FOR_ADTM2020 = "Device is not Vendor 4G LTE Capable(ADTM2020).";

    public static final String EDS_API_ERROR_ADTM2021 = "ADTM2021";

    public static final String EDS_API_ERROR_MSG_FOR_ADTM2021 = "Device is not eligible for session creation(ADTM2021).";

    public static final String EDS_API_ERROR_ADTM2030 = "ADTM2030";

    public static final String EDS_API_ERROR_MSG_FOR_ADTM2030 = "Business Fast Track create session request was NOT successful - session already exists or is pending.";

    public static final String EDS_API_ERROR_ADTM2031 = "ADTM2031";

    public static final String EDS_API_ERROR_MSG_FOR_ADTM2031 = "Business Fast Track create session request was NOT successful.";

    public static final String EDS_API_ERROR_ADTM2040 = "ADTM2040";

    public static final String EDS_API_ERROR_MSG_FOR_ADTM2040 = "Business Fast Track update session request was NOT successful";

    public static final String EDS_API_ERROR_ADTM2050 = "ADTM2050";

    public static final String EDS_API_ERROR_MSG_FOR_ADTM2050 = "Business Fast Track delete session request was NOT successful.";

    public static final String EDS_API_ERROR_ADTM2051 = "ADTM2051";

    public static final String EDS_API_ERROR_MSG_FOR_ADTM2051 = "Business Fast Track delete session already in progress. Please wait.";

    public static final String EDS_API_ERROR_ADTM2052 = "ADTM2052";

    public static final String EDS_API_ERROR_MSG_FOR_ADTM2052 = "Business Fast Track delete session request was NOT successful. No session to disconnect.";

    public static final String EDS_API_ERROR_ADTM2053 = "ADTM2053";

    public static final String EDS_API_ERROR_MSG_FOR_ADTM2053 = "Business Fast Track delete session request was NOT successful. Unable to disconnect session at this time.";

    /**
     * ADTM2060 and ADTM2061 have no paired message constant in this class.
     */
    public static final String EDS_API_ERROR_ADTM2060 = "ADTM2060";

    public static final String EDS_API_ERROR_ADTM2061 = "ADTM2061";

    /**
     * Despite the ADTM2060 in its name, the value is plain status text rather than an ADTM code,
     * so any comparison must use this exact string.
     */
    public static final String EDS_API_OLDERROR_ADTM2060 = "ERROR 401";

    public static final String CHECK_NETWORK = "Please check your network connection";

    /**
     * Name and value share the same spelling, so any lookup must use the value exactly as written.
     */
    public static final String STORED_MINS_VALAUES = "STORED_MINS_VALAUES";

    public static final String SELECTED_RADIUS_VALUE = "SELECTED_RADIUS_VALUE";

    public static final String STORED_RADIUS_VALUE = "STORED_RADIUS_VALUE";

    public static final String DEFAULT_RADIUS_VALUE_INDEX = "DEFAULT_RADIUS_VALUE_INDEX";

    /**
     * The field name and its value differ. The value is STORED_SESSION_TIME, and that string is
     * what any lookup actually uses.
     */
    public static final String STORED_SESSION_DEFAULT_TIME = "STORED_SESSION_TIME";

    public static final String SESSION_DEFAULT_TIME_INDEX = "SESSION_DEFAULT_TIME_INDEX";

    public static final String IS_MINS_SESSION = "IS_MINS_SESSION";

    public static final String Token_Generated = "Token_Generated";

    public static final String AUTHN_TOKEN = "AUTHN_TOKEN";

    /**
     * The embedded \n puts the second sentence on its own line wherever the text is shown.
     */
    public static final String SERVER_ERROR = "Unable to reach Server.\nPlease try again later.";

    public static final String SERVER_PROCESS_ERROR = "Unable to process your request.\nPlease Try Again Later.";

    public static final String GET_SESSION_SERVER_ERROR = "Error in fetching Session details.";

    public static final String SELECTED_PLACE = "SELECTED_PLACE";

    public static final String MOBILE_PROXIMITY_RADIUS_NOTIFICATION = "MOBILE_PROXIMITY_RADIUS_NOTIFICATION";

    public static final String SPEND_CAP_NOTIFICATION = "SPEND_CAP_NOTIFICATION";

    public static final String USAGE_CAP_NOTIFICATION = "USAGE_CAP_NOTIFICATION";

    public static final String ELIGIBILTY_NOTIFICATION = "ELIGIBILTY_NOTIFICATION";

    public static final String NOT_AVAILABLE_NOTIFICATION = "NOT_AVAILABLE_NOTIFICATION";

    public static final String LTMI_DATA = "LTMI_DATA";

    /**
     * The value is the plain word android, not the package-style tag that Utilities uses for its
     * own log lines.
     */
    public static final String TAG = "android";

    public static final String FCM_DEVICE_TOKEN = "FCM_DEVICE_TOKEN";

    public static final String IS_FCM_DEVICE_TOKEN_SUBMITTED = "IS_FCM_DEVICE_TOKEN_SUBMITTED";

    public static final String ADTM_FCM_NOTIFICATION_KEY = "ADTM_FCM_NOTIFICATION_KEY";

    public static final String ADTM_FCM_NOTIFICATION_SERVICE_KEY = "ADTM_FCM_NOTIFICATION_SERVICE_KEY";

    public static final String IS_SESSION_ON = "IS_SESSION_ON";

    public static final String IS_GEOFENCE_SESSION_ACTIVATED = "IS_GEOFENCE_SESSION_ACTIVATED";

    /**
     * Read together with REMINDER_NOTIFICATION_DAYS from the APPNAME preference file each time
     * AppController sees the UI hidden. The pair decides whether the reminder job is scheduled or
     * cancelled.
     */
    public static final String REMINDER_NOTIFICATION_STATE = "REMINDER_NOTIFICATION_STATE";

    /**
     * Passed straight to ShowNotificationJob.schedulePeriodic as a day count. When nothing is
     * stored, AppController uses 14.
     */
    public static final String REMINDER_NOTIFICATION_DAYS = "REMINDER_NOTIFICATION_DAYS";

    /**
     * The two literals joined with + form one compile-time constant, with a single space between
     * the sentences.
     */
    public static final String NOTIFICATION_USE_REMINDER_TEXT = "Hey! It looks like you haven't used Fast Track in a while. " +
            "We miss you! Click here to start a new session.";


    public static final String USERID = "userid";

    public static final String CTN = "ctn";

    /**
     * Also the preference file name passed to EasyPreference in AppController. A different value
     * points reads at a different file, and settings stored under the old name are no longer
     * found.
     */
    public static final String APPNAME = "Turbo";

    public static final String NOTIFICATION_MSG = "NOTIFICATION MSG";

    /**
     * A notification ID. Posting again with the same ID replaces the shown notification instead of
     * adding another.
     */
    public static final int GEOFENCE_START_SESSION_NOTIFICATION_ID = 222;

    public static final String EXTEND_SESSION_STORE_VALUE = "EXTEND_SESSION_STORE_VALUE";

    /**
     * Utilities uses 111 both as the extend-session notification ID and as the request code of its
     * three PendingIntents.
     */
    public static final int EXTEND_SESSION_NOTIFICATION_REMINDER_NOITFICATION_ID = 111;

    /**
     * Evaluates to 300. Since the unit is seconds, a caller working in milliseconds must multiply
     * by 1000.
     */
    public static final int EXTEND_SESSION_NOTIFICATION_REMINDER_TIME = 5 * 60;     // 5 minutes in seconds.

    public static final int RC_REQUEST_READ_PHONE_STATE = 8337;
}
