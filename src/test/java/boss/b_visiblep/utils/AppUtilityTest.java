/*
 * Checks that an exception sent through AppUtility.sendLog and a plain log line sent through
 * HttpHandler both reach the backend's log list, each with the saved device id inside the message.
 */
package boss.b_visiblep.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import boss.b_visiblep.LiveTestBase;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.http.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilityTest extends LiveTestBase {

    @Test
    public void errorsArePostedAndLogLinesSent() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceFactory.getSharedPreference().saveIMEINumber(context, "device-7");

        AppUtility.sendLog(context, new IllegalStateException("broken refresh"));
        new HttpHandler().updateToServerLog("NoActiveTripsTrue");

        // The two sends may arrive in either order, so the posted JSON one is picked out by its
        // LogMessage key, and LogType 2 marks it.
        waitFor(() -> backend.getLogs().size() == 2);
        String posted = backend.getLogs().stream().filter(l -> l.contains("LogMessage")).findFirst().get();
        assertTrue(posted.contains("Its Visible Passengerdevice-7 java.lang.IllegalStateException: broken refresh"));
        assertTrue(posted.contains("\"LogType\":\"2\""));
        // The other entry is the text after Log/ in the request path, which BackendServer records
        // unchanged.
        assertTrue(backend.getLogs().contains("Its Visible Passenger : NewVersiondevice-7 NoActiveTripsTrue&1"));
    }
}
