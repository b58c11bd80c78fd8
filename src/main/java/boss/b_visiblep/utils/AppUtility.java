/*
 * Helpers shared across the app: reading the version name, turning a throwable into its printed
 * stack trace, showing one reusable alert dialog, and posting errors to the server log. Each error
 * path builds a LogEntity with Constants.LOG_ERROR, prefixed by the stored device identifier or
 * AndroidLogs, and hands it to HttpHandler's POST method. The dialog lives in a single static
 * field, so each showNotReachable call replaces whatever it showed last.
 */
package boss.b_visiblep.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import boss.b_visiblep.R;
import boss.b_visiblep.bean.LogEntity;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.http.HttpHandler;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppUtility {


    private static Dialog dialog;
    /**
     * Returns the app's version name, or an empty string if it cannot be read.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            version = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (Exception e) {

            String deviceName = SharedPreferenceFactory.getSharedPreference().getIMEINumber(context);
            if (deviceName == null) {
                deviceName = "AndroidLogs";

            }
            LogEntity logEntity = new LogEntity(deviceName+ " "+getStackTrace(e), Constants.LOG_ERROR, null);
            new HttpHandler(context).updateToServerLogWithPostMethod(logEntity);
        }
        return version;
    }

    /**
     * The PrintWriter writes into the StringWriter's buffer, so the returned text is exactly what
     * printStackTrace would print, causes included.
     */
    public static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    public static void showNotReachable(Activity context, String content){
        try {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/hero.otf");
            // A dialog still on screen is dismissed first, so at most one is visible; one already
            // hidden is just overwritten below.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialoglayout);

            TextView txtContent = dialog.findViewById(R.id.txtContent);
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            txtContent.setText(content);
            txtContent.setTypeface(type);
            txtTitle.setTypeface(type, Typeface.BOLD);

            Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);

            dialogButton.setTypeface(type);
            // The listener reads the static field when clicked, so it dismisses whichever dialog
            // is current at that moment.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception ex){
            // A failure, such as a missing font asset or layout view, is logged instead of thrown,
            // and the dialog may not appear.
            sendLog(context, ex);
        }

    }

    public static void sendLog(Context context, Throwable e){

        String deviceName = SharedPreferenceFactory.getSharedPreference().getIMEINumber(context);
        if (deviceName == null) {
            deviceName = "AndroidLogs";

        }
        // Unlike the other error paths, the message starts with the app label followed directly by
        // the device identifier, with no space between them.
        LogEntity logEntity = new LogEntity("Its Visible Passenger"+deviceName + " " + getStackTrace(e), Constants.LOG_ERROR, null);
        new HttpHandler(context.getApplicationContext()).updateToServerLogWithPostMethod(logEntity);
    }

}
