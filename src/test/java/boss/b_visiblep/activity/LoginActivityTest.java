/*
 * Drives the login screen under Robolectric. It opens the screen as the launcher would, fills in
 * and submits the form, and checks where the answer goes: into SharedPreference, into the DBHelper
 * tables and into the next screen started. LiveTestBase supplies start, login, waitFor and
 * dialogText. The three tests cover the launch layout, a remembered successful login and each
 * refused case.
 */
package boss.b_visiblep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;

import boss.b_visiblep.LiveTestBase;
import boss.b_visiblep.R;
import boss.b_visiblep.application.ApplicationController;
import boss.b_visiblep.bean.UserDetail;
import boss.b_visiblep.database.DBHelper;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.utils.Constants;
import boss.b_visiblep.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LiveTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherIntentOpensLoginScreen() throws Exception {
        // If the package declares no launcher activity, this intent is null and the next line
        // fails on getComponent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("boss.b_visiblep");
        Activity activity = start((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);

        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.getApplication() instanceof ApplicationController);
        // Each of the five form views must be VISIBLE, not merely present; a null from
        // findViewById for a missing id fails the test with a NullPointerException.
        for (int id : new int[]{R.id.txtUsername, R.id.txtPassword, R.id.chkRememberPassword, R.id.btnLogin, R.id.btnFeedback}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void loginSavesUserAndOpensLiveScreenAndPrefillsNextTime() {
        // ANDROID_ID is set before the screen starts. The checks below expect this value wherever
        // the app stores its IMEI number, both in the preferences and in the device-info table.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.txtUsername)).setText("asha");
        ((EditText) activity.findViewById(R.id.txtPassword)).setText("asha123");
        ((CheckBox) activity.findViewById(R.id.chkRememberPassword)).setChecked(true);
        activity.findViewById(R.id.btnLogin).performClick();
        // The login result is checked only once waitFor's condition, the activity finishing,
        // holds.
        waitFor(activity::isFinishing);

        assertEquals(MainActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreference preference = SharedPreferenceFactory.getSharedPreference();
        // P1001 is expected as the LoginID of the first trip list inside the saved user, as the
        // backend returns it for this user.
        assertEquals("P1001", preference.getUser(activity).getPassengerTripLists().get(0).getLoginID());
        assertEquals("asha", preference.getUsername(activity));
        assertEquals("asha123", preference.getPassword(activity));
        DBHelper dbHelper = new DBHelper(activity);
        assertEquals("device-7", preference.getIMEINumber(activity));
        assertEquals("device-7", dbHelper.getAllDeviceInfo().get(0).getImei());
        UserDetail stored = dbHelper.getAllUsers().get(0);
        assertEquals("asha", stored.getUsername());
        // The remember flag is stored as the string true, not as a boolean.
        assertEquals("true", stored.getRememberPassword());

        // A second start must fill both fields from the remembered user. It must also add no
        // second device-info row for the same device, so the table keeps a single row.
        LoginActivity next = start(LoginActivity.class, null);
        assertEquals("asha", ((EditText) next.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("asha123", ((EditText) next.findViewById(R.id.txtPassword)).getText().toString());
        assertEquals(1, dbHelper.getAllDeviceInfo().size());
    }

    @Test
    public void emptyFieldsRefusedLoginAndNoNetworkShowTheirMessages() {
        // The two empty-field messages are checked as soon as login returns, with no waiting, so
        // these checks are expected to come before any request is made.
        LoginActivity activity = login("", "x");
        assertEquals("Please enter Username", dialogText());

        activity = login("asha", "");
        assertEquals("Please enter Password", dialogText());

        activity = login("asha", "wrong");
        // A wrong password gets the same description that BackendServer.login puts in its failure
        // answer. The screen stays open and no user is saved.
        waitFor(() -> "Invalid username or password".equals(dialogText()));
        assertTrue(!activity.isFinishing());
        assertEquals(null, SharedPreferenceFactory.getSharedPreference().getUser(activity));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even valid credentials get the no-connection message instead of
        // a login.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login("asha", "asha123");
        assertEquals(Constants.INTERNET_CONNECTION_NOT_AVAILABLE_MESSAGE, dialogText());
    }
}
