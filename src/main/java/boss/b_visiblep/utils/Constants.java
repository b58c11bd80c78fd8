/*
 * Holds shared string constants: the two log level codes passed to LogEntity, and the user-facing
 * message texts.
 */
package boss.b_visiblep.utils;

public class Constants {
    /**
     * Error entries use level 2 and info entries level 1. AppUtility, NetworkUtils and
     * MyFirebaseMessagingService each send LOG_ERROR when they catch an exception.
     */
    public static final String LOG_ERROR = "2";
    public static final String LOG_INFO = "1";

    /**
     * The message texts are plain literals with no format placeholders, so they are used as they
     * stand.
     */
    public static final String ETA_MAX_LIMIT_REACHED_MESSAGE = "You have reached the maximum limit for the current trip";
    public static final String FEEDBACK_ERROR_MESSAGE = "Feedback message should not be empty.";
    public static final String FEEDBACK_SUCCESS_MESSAGE = "Thanks, your feedback has been submitted successfully";
    public static final String FEEDBACK_CLOSE_MESSAGE = "Are you sure you want to close feedback form?";

    public static final String INTERNET_CONNECTION_NOT_AVAILABLE_MESSAGE = "Unable to process your request, pls check your internet connection and try after some time";
    public static final String SERVER_NOT_REACHABLE_MESSAGE = "Not able to connect to server at this time. Pls try after some time";
    public static final String MOBILE_NUMBER_ENTER_MESSAGE = "Please enter Mobile Number";
    public static final String MOBILE_NUMBER_INVALID_MESSAGE = "Mobile Number is not valid";
    public static final String EMAIL_ID_ENTER_MESSAGE = "Please enter Email Address";
    public static final String EMAIL_ID_INVALID_MESSAGE = "Email Address is not valid";
    public static final String SHOW_NO_ACTIVE_TRIP_MESSAGE = "No active Trip found for this Route at the moment. Pls try again after some time";
    public static final String APP_EXIT_MESSAGE = "Are you sure you want to exit?";
    public static final String LOGOUT_MESSAGE = "Are you sure you want to log out?";
    /**
     * This and the manual variant below hold identical text, so changing one does not change the
     * other.
     */
    public static final String OPEN_NOTIFICATION_ACCESS_SETTINGS = "To enable Voice notification select the check-box in Settings -> Security -> Notification Access -> B-Visible. Please click OK to move to settings page";
    public static final String OPEN_NOTIFICATION_ACCESS_SETTINGS_MANUAL = "To enable Voice notification select the check-box in Settings -> Security -> Notification Access -> B-Visible. Please click OK to move to settings page";

}
