/*
 * Exercises the live tracking screen after a login made through LiveTestBase.openLiveScreen. It
 * covers the trip texts, the stop and vehicle markers, the camera, the refresh button with its
 * progress dialog, offline and failing backends, logout and back. Private fields such as map,
 * progressBarDialog and timerRefresh are read by name through field, while vehicle, stop and
 * storedPosition pick out markers and positions. Backend data is changed through changeBackendData
 * before a screen opens, and NATIVE graphics mode renders real bitmaps so marker icons can be read
 * pixel by pixel.
 */
package boss.b_visiblep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import boss.b_visiblep.LiveTestBase;
import boss.b_visiblep.R;
import boss.b_visiblep.application.ApplicationController;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.utils.Constants;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivity1Test extends LiveTestBase {

    /** The colour at the top middle of a marker's icon, clear of its number. */
    private static int color(Marker marker) {
        // The sampled pixel sits at half the width and an eighth of the height; for a 96 by 96
        // icon that is the point (48, 12).
        Bitmap bitmap = marker.getIcon().getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 8);
    }

    @Test
    public void mapReadyShowsTripStopsVehicleAndFitsCamera() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        GoogleMap map = field(activity, "map");

        // The texts come from the trip answer: vehicle, driver and company names, and NA as the
        // last stop while no stop has been reached.
        assertEquals("Route 7 Morning", text(activity, R.id.textValueVehicleName));
        assertEquals("Kiran Rao", text(activity, R.id.textValueDriverName));
        assertEquals("Green Valley School", text(activity, R.id.txtCompanyName));
        assertEquals("NA", text(activity, R.id.textValueLastStop));

        List<Marker> markers = map.getMarkers();
        // Five markers means four stops plus the vehicle, as the trip without a heading below
        // shows four markers and no vehicle.
        assertEquals(5, markers.size());
        // the first refresh moved the vehicle to the track's second point
        Marker bus = vehicle(map);
        assertEquals(new LatLng(12.8975, 77.59875), bus.getPosition());
        // Colours are compared as opaque ARGB values; stop index 1 is not checked.
        assertEquals(0xFF757575, color(stop(map, 0)));          // Market Road, not reached yet: last_stop
        assertEquals(0xFFC62828, color(stop(map, 2)));          // Lake View, the pickup: home
        assertEquals(0xFF1565C0, color(stop(map, 3)));          // the school, last stop of a drop trip
        assertEquals(0xFFFFB300, color(bus));

        // The expected fit covers two fixed points and the vehicle. A fresh map moved to these
        // bounds with 200 pixels of padding gives the zoom to expect.
        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(12.9, 77.6)).include(new LatLng(12.93, 77.615))
                .include(bus.getPosition()).build();
        GoogleMap fitted = new GoogleMap();
        fitted.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        // the camera keeps the fitted zoom while it follows the moving vehicle
        assertEquals(fitted.getCameraPosition().zoom, map.getCameraPosition().zoom, 0f);
        assertEquals(bus.getPosition(), map.getCameraPosition().target);
    }

    @Test
    public void noActiveTripClearsVehicleAndShowsItsDialogOnce() {
        // This user has no active trip, so no vehicle marker is placed, the no-active-trip dialog
        // shows, the ETA stays NA and no history is kept.
        MainActivity1 activity = openLiveScreen("ravi", "ravi123");
        GoogleMap map = field(activity, "map");

        assertNull(vehicle(map));
        assertEquals(Constants.SHOW_NO_ACTIVE_TRIP_MESSAGE, dialogText());
        assertEquals("NA", text(activity, R.id.textValueETA));
        assertTrue(ApplicationController.getInstance().getMyHistories().isEmpty());

        // Counting dialogs before the refresh shows that a second refresh adds only the progress
        // dialog, so the no-active-trip message appears just once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> !this.<ProgressDialog>field(activity, "progressBarDialog").isShowing());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size()); // the progress dialog only
    }

    @Test
    public void offlineResetsTextsAndShowsNotReachable() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // map ready after a pause, offline
        lastController().pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NA", text(activity, R.id.textValueDriverName));
        assertEquals(Constants.INTERNET_CONNECTION_NOT_AVAILABLE_MESSAGE, dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // the refresh button, offline
        ((TextView) activity.findViewById(R.id.textValueDriverName)).setText("Kiran Rao");
        activity.findViewById(R.id.btnRefresh).performClick();

        for (int id : new int[]{R.id.textValueETA, R.id.txtCompanyName, R.id.textValueDriverName, R.id.textValueVehicleName,
                R.id.textValueLastStop, R.id.textValueRouteName}) {
            assertEquals("NA", text(activity, id));
        }
        assertEquals(Constants.INTERNET_CONNECTION_NOT_AVAILABLE_MESSAGE, dialogText());
        // Offline, the map loses all its markers, stops and vehicle alike.
        assertTrue(this.<GoogleMap>field(activity, "map").getMarkers().isEmpty());
    }

    @Test
    public void refreshButtonShowsProgressAndRefreshes() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        ProgressDialog progress = field(activity, "progressBarDialog");
        // The progress dialog shown while the screen opens must close before the refresh.
        // Otherwise the isShowing check below could pass on the old dialog.
        waitFor(() -> !progress.isShowing());

        activity.findViewById(R.id.btnRefresh).performClick();
        assertTrue(progress.isShowing());
        // the answer to the refresh moves the vehicle one point along the track and closes the dialog
        waitFor(() -> new LatLng(12.9, 77.6).equals(storedPosition(activity)));
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedRefreshesCloseTheProgressAndLetTheScreenStop() throws Exception {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        ProgressDialog progress = field(activity, "progressBarDialog");
        waitFor(() -> !progress.isShowing());

        // no server answers
        backend.stop();
        activity.findViewById(R.id.btnRefresh).performClick();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());

        // the server answers with an error and no body
        changeBackendData(data -> data.remove("trips"));
        activity.findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> SharedPreferenceFactory.getSharedPreference().getUser(activity) == null);
        // Pausing and stopping after both failures must not throw.
        lastController().pause().stop();
    }

    @Test
    public void tripWithoutDirectionOrCrossIntervalStillShowsItsStops() throws Exception {
        changeBackendData(data -> {
            // With reportsHeading false, BackendServer leaves out Direction. With
            // WaypointCrossInterval removed, the trip detail lacks that key as well.
            firstTrip(data).addProperty("reportsHeading", false);
            firstTrip(data).remove("WaypointCrossInterval");
        });
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        GoogleMap map = field(activity, "map");
        // All four stops still show, but there is no vehicle marker.
        assertEquals(4, map.getMarkers().size());
        assertNull(vehicle(map));
        assertEquals(0xFF757575, color(stop(map, 0)));          // not reached yet: last_stop
    }

    @Test
    public void logoutConfirmedStopsTimerClearsDataAndOpensLogin() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        // The refresh timer exists while the screen runs, and confirming logout must set it to
        // null.
        assertNotNull(field(activity, "timerRefresh"));

        activity.findViewById(R.id.btnLogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Constants.LOGOUT_MESSAGE, dialogText());
        // Only the OK button of the logout dialog clears the user, password and history and starts
        // the login screen.
        dialog.findViewById(R.id.dialogButtonOK).performClick();

        assertNull(field(activity, "timerRefresh"));
        assertNull(SharedPreferenceFactory.getSharedPreference().getUser(activity));
        assertNull(SharedPreferenceFactory.getSharedPreference().getPassword(activity));
        assertTrue(ApplicationController.getInstance().getMyHistories().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesAndStopsTimer() {
        MainActivity1 activity = openLiveScreen("asha", "asha123");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(field(activity, "timerRefresh"));
        // Unlike logout, back keeps the stored user.
        assertFalse(SharedPreferenceFactory.getSharedPreference().getUser(activity) == null);
    }
}
