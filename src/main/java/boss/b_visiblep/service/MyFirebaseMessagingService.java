/*
 * Receives Firebase Cloud Messaging callbacks. A new registration token is stored as the current
 * token, the one it replaces is kept as the previous token, and MainActivity1.isTokenSent is
 * cleared. Each incoming message becomes a system notification. Its text comes from the
 * notification payload's body or, failing that, the data payload's body entry. Tapping it opens
 * MainActivity1 with extras that mark it as notified. Any exception while building or posting the
 * notification is sent to the server log instead of propagating.
 */
package boss.b_visiblep.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import boss.b_visiblep.R;
import boss.b_visiblep.activity.MainActivity1;
import boss.b_visiblep.bean.LogEntity;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.http.HttpHandler;
import boss.b_visiblep.rest.ApiClient;
import boss.b_visiblep.rest.ApiInterface;
import boss.b_visiblep.utils.AppUtility;
import boss.b_visiblep.utils.Constants;
import boss.b_visiblep.utils.NotificationUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private ApiInterface apiService;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // The flag is reset on every token callback, even when the token is null and nothing is
        // stored.
        MainActivity1.isTokenSent = false;

        /*Token Refresh*/
        String currentToken = SharedPreferenceFactory.getSharedPreference().getCurrentToken(this);
        // The old current token is copied to the previous slot before the new one overwrites it; a
        // null token leaves both stored values untouched.
        if (s != null){
            if(currentToken != null){
                SharedPreferenceFactory.getSharedPreference().savePreviousToken(this, currentToken);
            }
            SharedPreferenceFactory.getSharedPreference().saveCurrentToken(this, s);
        }
       /*Token Refresh*/
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i("NotificationMessage", remoteMessage.getFrom() + remoteMessage.toString());
        sendNotification(remoteMessage);

    }

    @SuppressLint("LongLogTag")
    private void sendNotification(RemoteMessage messageBody) {
        try {
        Log.i("NotificationDisplayed", "OK");

        RemoteMessage.Notification notification = null;
        Map<String, String> data = null;
        String notificationTitle = null;
        String notificationMessage = null;

        if(messageBody != null) {
            data = messageBody.getData();
            notification = messageBody.getNotification();
            if (notification != null) {
                notificationTitle = notification.getTitle();
                notificationMessage = notification.getBody();
            }

            if (data != null) {
                Log.i("FirebaseDataMap", data.toString());
            }
        }
        String dataTitle = null, dataMessage = null;

        if (data != null) {
            dataTitle = data.get("title");
            dataMessage = data.get("body");
        }

        if(dataTitle != null){
            Log.i("FirebaseDataTitle", dataTitle);
        }
        if(dataMessage != null){
            Log.i("FirebaseDataMessage", dataMessage);
        }
        if(notificationTitle != null){
            Log.i("FirebaseNotificationTitle", notificationTitle);
        }
        if(notificationMessage != null){
            Log.i("FirebaseNotificationMessage", notificationMessage);
        }
        // A data-only message carries its text in the data payload.
        if(notificationMessage == null){
            notificationMessage = dataMessage;
        }



        Intent intent = new Intent(this, MainActivity1.class);
        intent.putExtra("intentValue", "BGNotificationInTargetActivity");
        intent.putExtra("isNotified", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and its extras are refreshed to this intent's values.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Each message gets a new number from the shared counter, so notifications are posted side
        // by side rather than replacing the previous one; the same number is also passed as the
        // channel id string.
        int mNotificationId = NotificationUtils.getId();

        // The title is fixed text. The content is the notification body, or the data body when
        // that is null, and may still be null if neither payload has one.
        Notification n = new NotificationCompat.Builder(this, String.valueOf(mNotificationId))
                .setAutoCancel(true)
                .setContentTitle("Its Visible Passenger")
                .setContentText(notificationMessage)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.notification_logo)
                .setContentIntent(resultPendingIntent)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(mNotificationId, n);
        }catch (Exception e){

            // The stored device identifier, or AndroidLogs when none is saved, prefixes the stack
            // trace in the error entry posted with the application context.
            String deviceName = SharedPreferenceFactory.getSharedPreference().getIMEINumber(this);
            if (deviceName == null) {
                deviceName = "AndroidLogs";
            }
            LogEntity logEntity = new LogEntity(deviceName+ " "+AppUtility.getStackTrace(e), Constants.LOG_ERROR, null);
            new HttpHandler(getApplicationContext()).updateToServerLogWithPostMethod(logEntity);
        }
    }

}
