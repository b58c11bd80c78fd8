package boss.b_visiblep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import boss.b_visiblep.R;
import boss.b_visiblep.application.ApplicationController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherIntentOpensLoginScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("boss.b_visiblep");
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.getApplication() instanceof ApplicationController);
        for (int id : new int[]{R.id.txtUsername, R.id.txtPassword, R.id.chkRememberPassword, R.id.btnLogin, R.id.btnFeedback}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
