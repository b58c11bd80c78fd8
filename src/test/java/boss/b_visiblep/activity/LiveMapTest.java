/*
 * Tests the live tracking screen against the backend server. Each test logs in, opens
 * MainActivity1 and reads its map, polyline and refresh time through reflection. A refresh comes
 * from the 10 s timer or the refresh button and is detected by the vehicle position the app stores
 * after the reply. The tests cover movement and heading, the travelled path and its history across
 * pause, locale and restart, and ETA requests, confirmations and limits. They also cover the map
 * buttons, markers, the driver call and touch handling.
 */
package boss.b_visiblep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import boss.b_visiblep.LiveTestBase;
import boss.b_visiblep.R;
import boss.b_visiblep.application.ApplicationController;
import boss.b_visiblep.bean.MyLatLng;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.utils.Constants;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveMapTest extends LiveTestBase {

    /**
     * The vehicle's first positions, each 0.0025 north and 0.00125 east of the one before; the ETA
     * test's loop relies on later refreshes keeping the same latitude step.
     */
    private static final LatLng[] TRACK = {new LatLng(12.8950, 77.5975), new LatLng(12.8975, 77.59875),
            new LatLng(12.9000, 77.6000), new LatLng(12.9025, 77.60125)};

    /**
     * Waits on the stored trip position rather than the screen, then idles once more so the UI
     * work posted after storing has run.
     */
    private void refresh(MainActivity1 activity, LatLng expected) {
        activity.findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> expected.equals(storedPosition(activity)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The ETA map is keyed by username; a null map gives null rather than an exception.
     */
    private String etaEntry(MainActivity1 activity) {
        Map<String, String> map = SharedPreferenceFactory.getSharedPreference().getUserETAMap(activity).getUserEtaMap();
        return map == null ? null : map.get("asha");
    }

    @Test
    public void timerRefreshMovesAndTurnsVehicleKeepsHistoryAndRedrawsPath() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        Marker bus = vehicle(field(activity, "map"));
        assertEquals(10000, (int) field(activity, "REFRESH_TIME"));

        // The first refresh after opening comes from the timer, not a click; advancing the looper
        // clock 11 s then lets the posted marker updates run.
        waitFor(() -> TRACK[2].equals(storedPosition(activity)));   // the timer's refresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(TRACK[2].latitude, bus.getPosition().latitude, 1e-6);
        assertEquals(TRACK[2].longitude, bus.getPosition().longitude, 1e-6);
        // computeHeading gives -180 to 180 while marker rotation is 0 to 360, hence the shift:
        // TRACK[1] to TRACK[2] is about 26 degrees and stays 26, while a heading of -30 would
        // become 330.
        float heading = (float) SphericalUtil.computeHeading(TRACK[1], TRACK[2]);
        assertEquals((heading + 360) % 360, bus.getRotation(), 0.01f);

        refresh(activity, TRACK[3]);
        // The passed point TRACK[2] is in the history, and MyLatLng compares by value, so a new
        // instance matches.
        assertTrue(ApplicationController.getInstance().getMyHistories().contains(new MyLatLng(12.9, 77.6)));
        Polyline line = field(activity, "line");
        // With the vehicle at TRACK[3] the line runs through the earlier points only, and a single
        // polyline means redrawing replaced the old one.
        assertEquals(Arrays.asList(TRACK[0], TRACK[1], TRACK[2]), line.getPoints());
        assertEquals(1, this.<GoogleMap>field(activity, "map").getPolylines().size());
    }

    @Test
    public void historyIsFetchedOnFirstLoadAndAgainAfterPause() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        // The first load's history gives the two points before the current one.
        waitFor(() -> this.<Polyline>field(activity, "line").getPoints().size() == 2);
        assertEquals(Arrays.asList(TRACK[0], TRACK[1]), this.<Polyline>field(activity, "line").getPoints());

        // Pausing sets the stored onPause flag; resuming clears it and fetches the history again,
        // so the line grows to three points.
        lastController().pause();
        assertTrue(SharedPreferenceFactory.getSharedPreference().getOnPauseCalled(activity));
        lastController().resume();
        waitFor(() -> !SharedPreferenceFactory.getSharedPreference().getOnPauseCalled(activity));
        waitFor(() -> this.<Polyline>field(activity, "line").getPoints().size() == 3);
    }

    @Test
    public void historyIsFetchedOnADeviceInFrench() {
        // The default locale is restored in finally so later tests keep their own.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            MainActivity1 activity = openLiveScreen("asha", "asha123");
            // the track's first point comes only from the history reply
            waitFor(() -> ApplicationController.getInstance().getMyHistories().contains(new MyLatLng(12.895, 77.5975)));
            // Under a French locale the reply's time still parses, so the stored last active time
            // ends in it.
            assertTrue(SharedPreferenceFactory.getSharedPreference().getLastActiveTime(activity).endsWith(" 07:01:00"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void addedPointKeepsTheHistoryStoredBeforeARestart() {
        // A point added by the app object must be appended after the histories saved before,
        // keeping their order.
        ApplicationController app = ApplicationController.getInstance();
        SharedPreferenceFactory.getSharedPreference().saveHistories(app, Collections.singletonList(TRACK[0]));
        app.addLatLngToHistories(TRACK[1]);
        assertEquals(Arrays.asList(TRACK[0], TRACK[1]), app.getHistories());
    }

    @Test
    public void emptyEtaKeyAsksTheFreeServiceOnlyOnce() throws Exception {
        // An empty EtaKey must lead to exactly one distance query; idling the looper for 1.5 s of
        // wall clock gives any repeated query time to show.
        changeBackendData(data -> firstTrip(data).addProperty("EtaKey", ""));
        openLiveScreen("asha", "asha123");
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, backend.getDistanceQueries().size());
    }

    @Test
    public void etaErrorReplyLeavesTheEtaAsItIs() throws Exception {
        // without its speed the distance service can't answer a keyed request: an HTTP error
        changeBackendData(data -> data.remove("speedKmh"));
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        // Two queries are made, yet an error reply confirms no ETA, and the ETA text never gets
        // its min suffix.
        waitFor(() -> backend.getDistanceQueries().size() == 2);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, backend.getEtaConfirmations().size());
        assertFalse(text(activity, R.id.textValueETA).endsWith("min"));
    }

    @Test
    public void etaIsCountedConfirmedLimitedAndNaOnceThePickupIsCrossed() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        // The first ETA is confirmed once. The stored entry is the count, route, and date with
        // time 07:01:00, then the ETA text; the confirmation joins its fields with & and ends with
        // the platform and username.
        waitFor(() -> backend.getEtaConfirmations().size() == 1);
        String eta = text(activity, R.id.textValueETA);
        assertTrue(eta, eta.matches("\\d+ min"));
        assertTrue(etaEntry(activity).matches("1,Route 7 Morning,\\d\\d-\\w+-\\d{4} 07:01:00," + eta));
        assertEquals("G1&demo-key&" + eta + "&android&asha", backend.getEtaConfirmations().get(0));

        // a refresh reuses the stored ETA of the trip
        refresh(activity, TRACK[2]);
        assertEquals(1, backend.getEtaConfirmations().size());

        View timer = activity.findViewById(R.id.timer_img);
        // Two timer clicks add two confirmations and bring the count to 3; the third click shows
        // the limit message and sends nothing.
        timer.performClick();
        waitFor(() -> backend.getEtaConfirmations().size() == 2);
        timer.performClick();
        waitFor(() -> backend.getEtaConfirmations().size() == 3);
        assertTrue(etaEntry(activity).startsWith("3,"));
        timer.performClick();
        waitFor(() -> Constants.ETA_MAX_LIMIT_REACHED_MESSAGE.equals(dialogText()));
        assertEquals(3, backend.getEtaConfirmations().size());

        // Each button refresh moves the vehicle one latitude step; for i = 3 the wait needs a
        // latitude above 12.9024, just under TRACK[3]'s 12.9025, which leaves room for rounding.
        for (int i = 3; i <= 10; i++) {
            activity.findViewById(R.id.btnRefresh).performClick();
            final int index = i;
            waitFor(() -> storedPosition(activity).latitude > 12.8950 + 0.0025 * index - 0.0001);
        }
        // Once the pickup is passed the last stop reads Lake View and the ETA is NA; the crossed
        // home stop's icon pixel at (20, 5) turns green.
        waitFor(() -> "Lake View".equals(text(activity, R.id.textValueLastStop)));
        assertEquals("NA", text(activity, R.id.textValueETA));
        GoogleMap map = field(activity, "map");
        assertEquals(0xFF2E7D32, stop(map, 2).getIcon().getBitmap().getPixel(20, 5));   // home, green once crossed
        // Once the ETA is NA the timer no longer changes it.
        timer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NA", text(activity, R.id.textValueETA));
    }

    @Test
    public void trafficButtonTogglesTrafficAndItsImage() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        GoogleMap map = field(activity, "map");
        View button = activity.findViewById(R.id.btnmaximize);

        // Each click flips traffic and swaps the button background between the two drawables.
        button.performClick();
        assertTrue(map.isTrafficEnabled());
        assertEquals(R.drawable.traffic_green, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertFalse(map.isTrafficEnabled());
        assertEquals(R.drawable.outline_traffic_90, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void callDriverCallsWhenGrantedAndClosesWhenDenied() {
        Application application = RuntimeEnvironment.getApplication();
        // With CALL_PHONE granted the button starts ACTION_CALL to the driver's number; once it is
        // denied, the same click finishes the screen.
        shadowOf(application).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        activity.findViewById(R.id.btnCallDriver).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());

        shadowOf(application).denyPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.btnCallDriver).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callDriverWithoutNumberShowsMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The second example passenger has no driver number, so a dialog message replaces the
        // call.
        MainActivity1 activity = openLiveScreen("ravi", "ravi123");
        activity.findViewById(R.id.btnCallDriver).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SOS contact number not updated, pls contact your transport manager.", dialogText());
    }

    @Test
    public void tappingMarkersTogglesTheirInfoWindows() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        // A refresh runs first, so the vehicle marker has a location and time to show.
        refresh(activity, TRACK[2]);
        GoogleMap map = field(activity, "map");

        Marker bus = vehicle(map);
        // A second click on a marker whose window is open hides it.
        map.click(bus);
        View window = bus.getInfoWindow();
        assertTrue(((TextView) window.findViewById(R.id.txtLocation)).getText().toString().startsWith("Location : Near "));
        assertTrue(((TextView) window.findViewById(R.id.txtDateTime)).getText().toString().matches("Date Time : \\d\\d-\\w+-\\d{4} 07:02"));
        map.click(bus);
        assertFalse(bus.isInfoWindowShown());

        // Stop markers are found by their index snippet; the window shows the stop name, entry
        // time and scheduled time.
        Marker marketRoad = stop(map, 0);
        map.click(marketRoad);
        window = marketRoad.getInfoWindow();
        assertEquals("Market Road", ((TextView) window.findViewById(R.id.txtSpeed)).getText().toString());
        assertEquals("Entry Time: 7:02", ((TextView) window.findViewById(R.id.txtDateTime)).getText().toString());
        // The pattern accepts Scheduled Time with or without the space.
        assertTrue(((TextView) window.findViewById(R.id.txtLocation)).getText().toString().matches("Scheduled ?Time: 7:02"));
    }

    @Test
    public void speedDialItemShowsItsLabel() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        ViewGroup speedDial = activity.findViewById(R.id.fab);
        // Child 1 opens the speed dial; the first row's second child is its label, and clicking it
        // toasts Clicked : Call.
        speedDial.getChildAt(1).performClick();
        ViewGroup row = (ViewGroup) ((ViewGroup) speedDial.getChildAt(0)).getChildAt(0);
        row.getChildAt(1).performClick();
        assertEquals("Clicked : Call", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapTouchWhileVehicleMovesStopsCameraFollowing() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        GoogleMap map = field(activity, "map");
        View mapView = activity.findViewById(R.id.map);

        // A 300 ms press and release is dispatched to the map view.
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        LatLng panned = new LatLng(13.0, 77.0);
        // After a pan the camera stays where it was moved for 2 s, so the screen has stopped
        // following the vehicle.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(panned, 15));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(panned, map.getCameraPosition().target);
        assertNotEquals(panned, vehicle(map).getPosition());
    }
}
