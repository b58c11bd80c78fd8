package boss.b_visiblep;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import boss.b_visiblep.activity.LoginActivity;
import boss.b_visiblep.activity.MainActivity1;
import boss.b_visiblep.application.ApplicationController;
import boss.b_visiblep.bean.TripDetail;
import boss.b_visiblep.factory.SharedPreferenceFactory;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Starts the backend stand-in with the example data for each test, points the app at it, and
 * closes every activity that the test opened.
 */
public abstract class LiveTestBase {

    protected BackendServer backend;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.fromFile("stubs/backend-data.json");
        backend.start(0);
        System.setProperty("server.address", backend.address());
        ApplicationController.isActivityDestroyed = true;
        ApplicationController.isNoActiveTripShown = false;
        MainActivity1.isTokenSent = false;
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already closed by the test
            }
        }
        backend.stop();
        System.clearProperty("server.address");
    }

    /** Restarts the backend on its port with the example data as the step changes it. */
    protected void changeBackendData(Consumer<JsonObject> step) throws IOException {
        int port = URI.create(backend.address()).getPort();
        backend.stop();
        JsonObject data = BackendServer.readData("stubs/backend-data.json");
        step.accept(data);
        backend = new BackendServer(data);
        backend.start(port);
    }

    /** The example data's first trip, the one of the passenger asha. */
    protected static JsonObject firstTrip(JsonObject data) {
        return data.getAsJsonArray("trips").get(0).getAsJsonObject();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The controller of the activity that the test opened last. */
    protected ActivityController<?> lastController() {
        return controllers.get(controllers.size() - 1);
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected LoginActivity login(String username, String password) {
        LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /** Logs in through the login screen and opens the live screen that it starts. */
    protected MainActivity1 openLiveScreen(String username, String password) {
        final LoginActivity loginActivity = login(username, password);
        waitFor(loginActivity::isFinishing);
        MainActivity1 activity = start(MainActivity1.class, shadowOf(loginActivity).getNextStartedActivity());
        waitFor(() -> text(activity, R.id.textValueDriverName).length() > 0);
        return activity;
    }

    /** The vehicle's marker: the one marker with zIndex 1. */
    protected static Marker vehicle(GoogleMap map) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getZIndex() == 1.0f) return marker;
        }
        return null;
    }

    /** The marker of the trip's stop at that index, which plotWayPoints keeps as its snippet. */
    protected static Marker stop(GoogleMap map, int index) {
        for (Marker marker : map.getMarkers()) {
            if (String.valueOf(index).equals(marker.getSnippet())) return marker;
        }
        return null;
    }

    /** The vehicle's position in the trip detail that the app stored last. */
    protected static LatLng storedPosition(Activity activity) {
        TripDetail detail = SharedPreferenceFactory.getSharedPreference().getUser(activity).getPassengerTripLists().get(0).getTripDetails().get(0);
        return new LatLng(Double.parseDouble(detail.getCurrentLatitude()), Double.parseDouble(detail.getCurrentLongitude()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected <T> T field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
