/*
 * A feedback form for the Its Visible Passenger app. It reads an email address, a mobile number
 * and a message, and checks them in that order. When all three pass, it builds a plain-text email
 * that also carries device and app details, and sends it on a background task. The result of each
 * check and of the send is shown in one-button dialogs. The email field starts out filled from the
 * first stored user. Any exception caught here is posted to a server log, tagged with a device
 * name from shared preferences.
 */
package boss.b_visiblep.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import boss.b_visiblep.R;
import boss.b_visiblep.bean.LogEntity;
import boss.b_visiblep.bean.LoginResult;
import boss.b_visiblep.bean.PassengerTripList;
import boss.b_visiblep.bean.UserDetail;
import boss.b_visiblep.database.DBHelper;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.gmail.EmailEntity;
import boss.b_visiblep.gmail.GMailSender;
import boss.b_visiblep.http.HttpHandler;
import boss.b_visiblep.utils.AppUtility;
import boss.b_visiblep.utils.Constants;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every caught failure in this class is handled the same way: it is posted to the server log
 * through HttpHandler, prefixed with the stored device name, or "AndroidLogs" when that name is
 * null.
 */
public class FBActivity extends AppCompatActivity {

    /**
     * txtFeedBackMsg is bound to the view with id txtPassword and txtEmailId to txtUsername. The
     * layout ids differ from the field names, so changes must follow the ids.
     */
    EditText txtEmailId, txtFeedBackMsg, txtMobileNo;
    Button btnSendFB;
    /**
     * Assigned only in onBackPressed, just before the confirm dialog that calls finish on it is
     * built.
     */
    FBActivity fbActivity = null;
    /**
     * Starts as an empty string, so the email field stays blank unless the database returns a user
     * with a non-empty username.
     */
    String userName = "";
    TextView txtHeader;
    /**
     * Holds the message dialog most recently built by showErrorMessage; each call replaces it.
     */
    private Dialog dialog;
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_fb);
            // Kept so the inner listeners and the async task can reach a Context for preferences,
            // the server log and the app version.
            mActivity = FBActivity.this;

            txtEmailId = findViewById(R.id.txtUsername);
            txtFeedBackMsg = findViewById(R.id.txtPassword);
            txtMobileNo = findViewById(R.id.txtMobileNumber);
            // The send button is the view with id btnLogin.
            btnSendFB = findViewById(R.id.btnLogin);
            txtHeader = findViewById(R.id.txtHeader);
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/herolight.otf");
            txtEmailId.setTypeface(typeFace);
            // Runs after txtEmailId has been bound, since it may write the stored username into
            // that field.
            checkRememberPasswordInDatabase();
            txtHeader.setTypeface(typeFace);
            txtMobileNo.setTypeface(typeFace);
            txtFeedBackMsg.setTypeface(typeFace);
            btnSendFB.setTypeface(typeFace);
            btnSendFB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The checks run in a fixed order: email present, email valid, mobile
                        // present, mobile valid, message present. Only the first failing check
                        // produces a dialog, and the mail is built only when all pass.
                        if (txtEmailId.getText().toString().length() > 0) {
                            if (isValidEmail(txtEmailId.getText().toString())) {
                                if (txtMobileNo.getText().toString().length() > 0) {
                                    if (isValidMobileNumber(txtMobileNo.getText().toString())) {
                                        if (txtFeedBackMsg.getText().toString().length() > 0) {
                                            EmailEntity entity = new EmailEntity();
                                            StringBuilder builder = new StringBuilder();
                                            // Read only to look up a Login Id; a null user still
                                            // gets a feedback mail, just without that line.
                                            LoginResult loginResult = SharedPreferenceFactory.getSharedPreference().getUser(mActivity);
                                            // A user without a trip sends no Login Id line.
                                            if (loginResult != null && loginResult.getPassengerTripLists() != null && loginResult.getPassengerTripLists().size() > 0) {
                                                // Only the first trip's login id is used, even when
                                                // the user has several trips.
                                                PassengerTripList tripList = loginResult.getPassengerTripLists().get(0);
                                                builder.append("Login Id                 : ").append(tripList.getLoginID()).append("\r\n");
                                            }
                                            // Each line is a padded label, a value and a CRLF, so
                                            // the body reads as an aligned plain-text table.
                                            builder.append("Mobile Number            : ").append(txtMobileNo.getText().toString()).append("\r\n");
                                            builder.append("User Name                : ").append(txtEmailId.getText().toString()).append("\r\n");
                                            builder.append("Feedback Message         : ").append(txtFeedBackMsg.getText().toString()).append("\r\n");
                                            // The device lines come from java system properties
                                            // and android.os.Build, and the version comes from
                                            // AppUtility, so the user never types them.
                                            builder.append("APP NAME                 : Its Visible Passenger ").append("\r\n");
                                            builder.append("OS Version               : ").append(System.getProperty("os.version")).append("\r\n");
                                            builder.append("SDK Version              : ").append(Build.VERSION.SDK_INT).append("\r\n");
                                            builder.append("Device Name              : ").append(Build.DEVICE).append("\r\n");
                                            builder.append("Model                    : ").append(Build.MODEL).append("\r\n");
                                            builder.append("Product                  : ").append(Build.PRODUCT).append("\r\n");
                                            builder.append("Version                  : ").append(AppUtility.getAppVersion(mActivity)).append("\r\n");
                                            builder.append("Thanks.\r\n");
                                            // The subject uses the raw email text, including any
                                            // spaces that isValidEmail trimmed away before
                                            // matching.
                                            entity.setSubject("Feedback Message From  : " + txtEmailId.getText().toString());
                                            entity.setBody(builder.toString());
                                            entity.setToUsers("feedback@mail.example,support@mail.example");
                                            // sendMail only starts the task; the user hears the
                                            // outcome later, from onPostExecute.
                                            sendMail(entity);
                                        } else {
                                            showErrorMessage("Feedback message should not be empty.", false);
                                        }
                                    } else {
                                        showErrorMessage("Mobile Number is not valid", false);
                                    }
                                } else {
                                    showErrorMessage("Please enter Mobile Number", false);
                                }
                            } else {
                                showErrorMessage("Email Address is not valid", false);
                            }
                        } else {
                            showErrorMessage("Please enter Email Address", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception thrown while building or starting the mail lands here and
                        // is logged. No dialog is shown, so the user gets no message for it.
                        String deviceName = SharedPreferenceFactory.getSharedPreference().getIMEINumber(mActivity);
                        if (deviceName == null)
                            deviceName = "AndroidLogs";
                        LogEntity logEntity = new LogEntity(deviceName + " " + AppUtility.getStackTrace(e), Constants.LOG_ERROR, null);
                        HttpHandler httpHandler = new HttpHandler(mActivity.getApplicationContext());
                        httpHandler.updateToServerLogWithPostMethod(logEntity);
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures during layout inflation, font loading and view setup.
            String deviceName = SharedPreferenceFactory.getSharedPreference().getIMEINumber(mActivity);
            if (deviceName == null)
                deviceName = "AndroidLogs";
            LogEntity logEntity = new LogEntity(deviceName + " " + AppUtility.getStackTrace(e), Constants.LOG_ERROR, null);
            HttpHandler httpHandler = new HttpHandler(mActivity.getApplicationContext());
            httpHandler.updateToServerLogWithPostMethod(logEntity);
        }

    }

    //method to check validation for mobile number
    private boolean isValidMobileNumber(String mobile) {
        // Indian-style numbers are accepted in two ways, because matches() must fit the whole
        // string. The first way takes an optional "+91", "91", "091" or "0091" prefix, with an
        // optional space or dash after it, or a single leading 0. That prefix must be followed by
        // 7, 8 or 9 and nine more digits. The second way takes exactly eleven digits, each of the
        // first ten optionally followed by one space or dash. So "9876543210" and "+91 9876543210"
        // pass, but "1234567890" fails: it does not start with 7, 8 or 9, and it has only ten
        // digits.
        Pattern pattern;

        // Check for mobile numbers.
        String check = "^(?:(?:\\+|0{0,2})91(\\s*[\\ -]\\s*)?|[0]?)?[789]\\d{9}|(\\d[ -]?){10}\\d$";
        // A new Pattern is compiled on each call; it is only used once per tap.
        pattern = Pattern.compile(check);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    /**
     * Returns false for empty input, for text that fails the pattern, and for any exception thrown
     * while checking.
     */
    private boolean isValidEmail(String mailId) {
        boolean check = false;
        try {
            if (mailId.length() > 0) {
                // Trimming happens after the length test, so "   " passes that test, trims to ""
                // and then fails the pattern.
                mailId = mailId.trim();
                String regExpn = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
                if (mailId.matches(regExpn)) {
                    check = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return check;

    }

    /**
     * Despite the name, only the username is read here. It comes from the first row returned by
     * DBHelper.getAllUsers, and any exception is just printed, leaving the field empty.
     */
    private void checkRememberPasswordInDatabase() {
        try {
            DBHelper dbHelper = new DBHelper(this);
            List<UserDetail> list = dbHelper.getAllUsers();

            if (list != null && list.size() > 0) {
                UserDetail details = list.get(0);
                userName = details.getUsername();
            }
            // The null test covers a stored user whose getUsername returns null.
            if (userName != null && userName.length() > 0) {
                txtEmailId.setText(userName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a single-button message dialog. When isClose is true, pressing OK or Back also
     * finishes the activity; every call in this class passes false.
     */
    public void showErrorMessage(String msg, final boolean isClose) {
        try {
            // Each call builds a new dialog and stores it in the shared field, so the OK listener
            // below dismisses whichever dialog that field holds at click time.
            dialog = new Dialog(FBActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialoglayout);


            // The font is loaded from assets again on every dialog rather than cached.
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/herolight.otf");
            TextView txtContent = dialog.findViewById(R.id.txtContent);
            final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            txtContent.setText(msg);
            txtContent.setTypeface(typeFace);
            txtTitle.setTypeface(typeFace, Typeface.BOLD);
            Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
            dialogButtonOK.setTypeface(typeFace);
            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (isClose) {
                        finish();
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    // Back closes the dialog, and the activity only when isClose is true, as OK
                    // does. Returning true consumes every key, so no key reaches the activity
                    // while this dialog is open.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isClose) {
                            finish();
                        }
                        dialog.dismiss();
                    }
                    return true;
                }
            });
            // The dialog is shown only if it is not already showing.
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            String deviceName = SharedPreferenceFactory.getSharedPreference().getIMEINumber(mActivity);
            if (deviceName == null)
                deviceName = "AndroidLogs";
            LogEntity logEntity = new LogEntity(deviceName + " " + AppUtility.getStackTrace(e), Constants.LOG_ERROR, null);
            HttpHandler httpHandler = new HttpHandler(mActivity.getApplicationContext());
            httpHandler.updateToServerLogWithPostMethod(logEntity);
        }
    }

    /**
     * Overrides Back without calling super, so Back alone never closes the form. It opens an
     * OK/Cancel confirmation instead; OK finishes the activity and Cancel only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        try {
            fbActivity = FBActivity.this;
            // A local final dialog, kept apart from the message dialog field, so a later
            // showErrorMessage call cannot swap out the dialog these buttons dismiss.
            final Dialog dialog = new Dialog(FBActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialoglayoutokcancel);
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/herolight.otf");
            TextView txtContent = dialog.findViewById(R.id.txtContent);
            final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            txtContent.setText("Are you sure you want to close feedback form?");
            txtContent.setTypeface(typeFace);
            txtTitle.setTypeface(typeFace, Typeface.BOLD);
            Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
            Button dialogButtonCancel = dialog.findViewById(R.id.dialogButtonCancel);
            dialogButtonOK.setTypeface(typeFace);
            dialogButtonCancel.setTypeface(typeFace);
            dialogButtonOK.setTextColor(Color.WHITE);
            dialogButtonCancel.setTextColor(Color.WHITE);
            // The fbActivity field was set a few lines above, so it is non-null when this click
            // runs.
            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    fbActivity.finish();
                }
            });
            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            String deviceName = SharedPreferenceFactory.getSharedPreference().getIMEINumber(mActivity);
            if (deviceName == null)
                deviceName = "AndroidLogs";
            LogEntity logEntity = new LogEntity(deviceName + " " + AppUtility.getStackTrace(e), Constants.LOG_ERROR, null);
            HttpHandler httpHandler = new HttpHandler(mActivity.getApplicationContext());
            httpHandler.updateToServerLogWithPostMethod(logEntity);
        }

    }

    /**
     * A null entity is ignored silently. Otherwise a new task is started each time, and a task can
     * only be executed once.
     */
    private void sendMail(EmailEntity entity) {
        if (entity != null) {
            try {
                SendEmailAsyncTask task = new SendEmailAsyncTask();
                // The six strings are passed in a fixed order: username, password, subject, body,
                // sender, recipients. doInBackground reads them by index 0 to 5, so the two must
                // change together.
                task.execute(entity.getUsername(), entity.getPassword(),
                        entity.getSubject(), entity.getBody(),
                        entity.getFromUser(), entity.getToUsers());
            } catch (Exception e) {
                e.printStackTrace();
                String deviceName = SharedPreferenceFactory.getSharedPreference().getIMEINumber(mActivity);
                if (deviceName == null)
                    deviceName = "AndroidLogs";
                LogEntity logEntity = new LogEntity(deviceName + " " + AppUtility.getStackTrace(e), Constants.LOG_ERROR, null);
                HttpHandler httpHandler = new HttpHandler(mActivity.getApplicationContext());
                httpHandler.updateToServerLogWithPostMethod(logEntity);
            }

        }
    }

    /**
     * A non-static inner class, so it can reach the activity's fields and showErrorMessage from
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class SendEmailAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * Starts false and is set to true only when GMailSender returns without throwing;
         * onPostExecute reads it on the UI thread after doInBackground ends.
         */
        private boolean isSent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // params[0] and params[1] are the login credentials for the sender; params[2] to
                // params[5] are the subject, body, sender and recipient list.
                GMailSender sender = new GMailSender(params[0], params[1]);
                sender.sendMail(params[2], params[3], params[4], params[5]);
                isSent = true;
            } catch (Exception e) {
                // A failed send is logged to the server from the background thread, and isSent
                // stays false, so the user sees the failure dialog.
                String deviceName = SharedPreferenceFactory.getSharedPreference().getIMEINumber(mActivity);
                if (deviceName == null)
                    deviceName = "AndroidLogs";
                LogEntity logEntity = new LogEntity(deviceName + " " + AppUtility.getStackTrace(e), Constants.LOG_ERROR, null);
                HttpHandler httpHandler = new HttpHandler(mActivity.getApplicationContext());
                httpHandler.updateToServerLogWithPostMethod(logEntity);
            }
            // The task returns nothing; all of the outcome travels through isSent.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The user is told once the send has ended. After a success the email field is kept
            // and the other two fields are cleared; after a failure all three are kept to try again.
            if (isSent) {
                showErrorMessage("Thanks, your feedback has been submitted successfully", false);
                if (txtMobileNo != null)
                    txtMobileNo.setText("");
                if (txtFeedBackMsg != null)
                    txtFeedBackMsg.setText("");
            } else {
                showErrorMessage("Unable to submit your feedback, pls check your internet connection and try after some time", false);
            }
        }
    }
}
