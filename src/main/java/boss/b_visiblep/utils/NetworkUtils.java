/*
 * Reports whether the device has an active network that is connected or connecting, and sends a
 * server log line about the network state on every check. Returns false when there is no active
 * network or when any step throws. In the throwing case, the stack trace is posted as an error log
 * entry.
 */
package boss.b_visiblep.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import boss.b_visiblep.bean.LogEntity;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.http.HttpHandler;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context activity) {
        boolean response = false;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {

                // Sent on every call, even with a working network, through the no-argument
                // HttpHandler with the state name, for example CONNECTED.
                new HttpHandler().updateToServerLog("isNetworkAvailableException "+ activeNetwork.getState().name());
                // isConnectedOrConnecting counts a connection that is still being set up as
                // available.
                response = activeNetwork.isConnectedOrConnecting();
            }
            else {
                new HttpHandler().updateToServerLog("isNetworkAvailableException no active network");
            }
        } catch (Exception e) {
            String deviceName = SharedPreferenceFactory.getSharedPreference().getIMEINumber(activity);
            if (deviceName == null) {
                deviceName = "AndroidLogs";

            }
            LogEntity logEntity = new LogEntity(deviceName + " " + AppUtility.getStackTrace(e), Constants.LOG_ERROR, null);
            new HttpHandler(activity.getApplicationContext()).updateToServerLogWithPostMethod(logEntity);
        }
        return response;
    }
}
