/*
 * Shows one passenger's vehicle live on a Google map, together with the route's stops, the track
 * it has driven and an arrival estimate. onCreate builds the views and marker icons and requests
 * the map; onMapReady configures it and sends a refresh request. That request's callback saves the
 * LoginResult to shared preferences, starts a Timer that repeats the request every REFRESH_TIME
 * ms, fills the dashboard, plots the waypoints, moves the vehicle marker, and decides whether to
 * fetch an arrival estimate or the track history. Nearly every helper re-reads the saved
 * LoginResult and uses only the first trip list's first trip detail, so isLoginResultNotNull
 * guards that indexing. The track is kept in ApplicationController's history list, and per-user
 * estimate counts are kept in a shared-preference map as comma-joined "count,route,time,estimate"
 * strings, while onPause, onStop and onResume tear down and rebuild the marker, the animation and
 * the timer.
 */
package boss.b_visiblep.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import boss.b_visiblep.R;
import boss.b_visiblep.application.ApplicationController;
import boss.b_visiblep.bean.Duration;
import boss.b_visiblep.bean.ETAConfirmationRsp;
import boss.b_visiblep.bean.ETARsp;
import boss.b_visiblep.bean.Element;
import boss.b_visiblep.bean.HistoryData;
import boss.b_visiblep.bean.HistoryRsp;
import boss.b_visiblep.bean.LoginResult;
import boss.b_visiblep.bean.MyLatLng;
import boss.b_visiblep.bean.PassengerTripList;
import boss.b_visiblep.bean.TokenBean;
import boss.b_visiblep.bean.TripDetail;
import boss.b_visiblep.bean.UserETAAssociation;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.fragment.MySupportMapFragment;
import boss.b_visiblep.http.HttpHandler;
import boss.b_visiblep.http.JsonHandler;
import boss.b_visiblep.interpolator.LinearFixed;
import boss.b_visiblep.listener.LatLngInterpolator;
import boss.b_visiblep.listener.TouchableWrapper;
import boss.b_visiblep.rest.ApiClient;
import boss.b_visiblep.rest.ApiInterface;
import boss.b_visiblep.utils.AppUtility;
import boss.b_visiblep.utils.NetworkUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import io.github.kobakei.materialfabspeeddial.FabSpeedDial;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity1 extends AppCompatActivity implements OnMapReadyCallback,TouchableWrapper.UpdateMapAfterUserInterection {
   /**
    * Looked up once in onCreate and again in onResume after a pause; each lookup calls
    * getMapAsync, so onMapReady runs once per lookup.
    */
   private MySupportMapFragment mapFragment;
   /**
    * Null until onMapReady delivers it; the traffic button checks for null, but the plotting,
    * drawing and marker helpers use it directly and so must run only after the map is ready.
    */
   private GoogleMap map;
    /**
     * The most recent track polyline drawn by drawPolyLineFromLocal; it is also kept in
     * listPolyLines, so removePolyLine can remove it through either reference.
     */
    private Polyline line;
    /**
     * Recreated on every onMapReady, so bounds never carry waypoints over from an earlier map
     * session; plotWayPoints adds each waypoint to it, and the camera is fitted to it only on the
     * first plot after the activity was destroyed.
     */
    private LatLngBounds.Builder builder;
    private Activity mActivity;
    private Dialog dialog;
    /**
     * Repeats the refresh request on a Timer background thread. It is created only when null
     * inside the refresh callback, and it is cancelled and nulled on logout, on back and in
     * onStop, so the next reply after a restart creates a new one.
     */
    private Timer timerRefresh;
    /**
     * The vehicle marker. Its z-index of 1.0 is how both info window adapters tell it apart from
     * waypoint markers. It is removed in onPause, in onResume after a pause, and when no trip is
     * active; a later refresh recreates it through AddMarker.
     */
    private Marker marker;
    /**
     * Every waypoint marker added by plotWayPoints, kept so removeMarkersCircles can take them all
     * off the map before each replot.
     */
    private List<Marker> markerWaypoints;
    private List<Circle> listCircles;
    private List<Polyline> listPolyLines;
    /**
     * Static, so its value outlives this activity instance. Each refresh reply sets it to 10000 or
     * 30000 ms. It is read both as the timer period, which is fixed when the timer is scheduled,
     * and as the length of each marker animation, so a later change moves the animation length at
     * once but moves the period only after the timer is rebuilt.
     */
    private static int REFRESH_TIME=30000;
    /**
     * Static, so once the server accepts the token it is not sent again for the rest of the
     * process, even when a new activity instance starts.
     */
    public static boolean isTokenSent;
    /**
     * Last known vehicle position. Zero means no position is known yet, and the refresh callback
     * will not add a zero point to the history. AddMarker sets it to the reply's position, and
     * animateMarkerToGB sets it to each animation's target.
     */
    private double prevLatitude=0,prevLongitude=0;
    /**
     * Shown in the estimate view and written as the fourth field of the stored
     * "count,route,time,estimate" entry; "NA" means no estimate is known, and isETACanBeReset
     * stores whatever value it holds at that moment.
     */
    private String estimatedTime = "NA";
    /**
     * Icon sizes in pixels that getScreenLayoutSize returns by screen resolution.
     */
    private static final int MARKER_SIZE_96 = 96;
    private static final int MARKER_SIZE_36 = 36;
    private static final int MARKER_SIZE_48 = 48;
    private TextView txtDriverName,txtEstimateTimeValue,txtRouteName,txtCompanyName,txtLastStop;
    private TextView txtVehilceName;
    private Typeface typeFace;
    /**
     * isFirstTimeMapOpens skips adding the first known position to the history after the map
     * opens; isVehicleRunning turns true once the marker animation has run; isVehicleCrossed turns
     * true once the pickup stop reports a crossing time, and it then blocks estimate requests;
     * isLogoutClicked keeps onStop from saving route data after prefs are cleared.
     */
    private boolean isFirstTimeMapOpens = true,isVehicleRunning,isSOSCalled,isNoActiveTripMessageShown,isPauseCalled,isLogoutClicked,isFirstTimeHistoryPlotted=true,isVehicleCrossed;
    /**
     * handler posts the marker animation frames and runnable is the current frame task. Removing
     * runnable from handler and nulling handler stops an animation, which is how onPause, onStop
     * and each new position update cancel the previous move.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Updated on every rotation frame and from the server's direction in AddMarker; the refresh
     * callback only logs it.
     */
    private float prevBearing = 0f;
    /**
     * Two Retrofit services built from separate clients: apiServiceLogin carries the login,
     * refresh, history, token and estimate-confirmation calls, and apiServiceETA carries only the
     * travel-time requests.
     */
    private ApiInterface apiServiceLogin;
    private ApiInterface apiServiceETA;
    /**
     * Descriptors drawn once from plainMarkerLayout: icon in onCreate, and the school and home
     * icons in onMapReady. They are reused for every waypoint, so plotWayPoints needs onMapReady
     * to have run first.
     */
    private BitmapDescriptor icon,schoolIcon,homeIcon,homeIconGreen;
    /**
     * Set by map touches only while the vehicle is animating; while it is true, animation frames
     * stop moving the camera. animateMarkerToGB clears it right after it posts the next animation,
     * so a user's pan lasts until the next position update.
     */
    private boolean isMapGestureTouched;
    /**
     * Two separate inflations of the same layout. The plain version hides its number text on every
     * draw, and the numbered version never makes that text visible again, so sharing one view
     * would leave every numbered icon without its number after any plain icon was drawn.
     */
    private View plainMarkerLayout,numberedMarkerLayout;
    /**
     * A non-cancellable spinner shown during requests. Each response and failure path dismisses
     * it, and drawPolyLineFromLocal dismisses it when a history fetch ends.
     */
    private ProgressDialog progressBarDialog;
    /**
     * Kept as a field because toggleMapTraffic swaps its background to show the current traffic
     * state.
     */
    private ImageButton btnToggleTraffic;

	/**
	 * Builds the screen in a fixed order: the dialog, the lists and both API services come first,
	 * then the views and their click handlers, then the marker layouts and the vehicle icon, and
	 * last the async map request. The map request must come last because onMapReady reads the
	 * lists and draws icons from plainMarkerLayout.
	 */
	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        mActivity = this;

        createProgressDialog();

        listCircles = new ArrayList<>();
        listPolyLines = new ArrayList<>();
        markerWaypoints = new ArrayList<>();
        apiServiceLogin = ApiClient.getClient().create(ApiInterface.class);
        apiServiceETA = ApiClient.getETAClient().create(ApiInterface.class);

        // Loaded once and applied to the header, dashboard and estimate views, and later to the
        // info windows and the no-trip dialog.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/hero.otf");

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(typeFace);

        txtCompanyName = findViewById(R.id.txtCompanyName);
        txtCompanyName.setTypeface(typeFace);

        txtDriverName = findViewById(R.id.textValueDriverName);
        txtRouteName = findViewById(R.id.textValueRouteName);
        txtLastStop = findViewById(R.id.textValueLastStop);
        txtDriverName.setTypeface(typeFace);
        txtRouteName.setTypeface(typeFace);
        txtLastStop.setTypeface(typeFace);

        // The vehicle name and estimate views live in an included layout, so they are found
        // through that view rather than the activity root.
        View includedLayout = findViewById(R.id.liveTrackingVehicleDetails);

        txtVehilceName = includedLayout.findViewById(R.id.textValueVehicleName);
        txtVehilceName.setTypeface(typeFace);
        txtEstimateTimeValue = includedLayout.findViewById(R.id.textValueETA);
        txtEstimateTimeValue.setTypeface(typeFace);

        ImageButton btnLogout = findViewById(R.id.btnLogout);
        btnToggleTraffic = findViewById(R.id.btnmaximize);
        ImageButton btnCallDriver = findViewById(R.id.btnCallDriver);
        FabSpeedDial     btnCallChat = findViewById(R.id.fab);
        ImageButton btnRefresh = findViewById(R.id.btnRefresh);

        ImageView imageViewTimerIcon = includedLayout.findViewById(R.id.timer_img);

        // Tapping the timer icon asks for a fresh estimate from the free endpoint. This happens
        // only when the saved reply has a trip detail, the trip is active and the vehicle has not
        // yet passed the pickup stop, because after a crossing plotWayPoints pins the estimate to
        // "NA".
        imageViewTimerIcon.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                try {
                    LoginResult loginResults = SharedPreferenceFactory.getSharedPreference().getUser(mActivity);
                    if(isLoginResultNotNull(loginResults)){

                        if (isActiveTripAvailable(loginResults)) {

                            if(!isVehicleCrossed){
                                sendETARequestViaRetrofit(false);
                            }

                        }
                    }
                } catch (Exception e) {
                    AppUtility.sendLog(mActivity,e);
                }
            }
        });


        // Speed-dial items only show a toast with the tapped item's label; no call or chat action
        // is started here.
        btnCallChat.addOnMenuItemClickListener(new FabSpeedDial.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(FloatingActionButton fabButton, @Nullable TextView textView, int itemId) {
                Toast.makeText(mActivity, "Clicked : " + textView.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // The map is null until onMapReady, so taps before that are ignored.
        btnToggleTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) {
                    toggleMapTraffic();
                }
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(mActivity.getApplicationContext());
                    // Online, a refresh request is sent and the spinner is shown until its
                    // callback dismisses it. Offline, everything already plotted is cleared and
                    // every dashboard value is set back to "NA", the same reset that onMapReady
                    // and the timer perform, so stale data is never shown as live.
                    if (isNetworkAvailable){
                    	// The dialog can be missing if it was never created, so it is rebuilt
                    	// before show is called on it.
                    	if(progressBarDialog==null){
                    		createProgressDialog();
						}

                        // The request is enqueued before the spinner is shown; the spinner is
                        // shown on the UI thread and dismissed by whichever of onResponse or
                        // onFailure runs.
                        sendLoginRequestViaRetrofit(true);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBarDialog.show();
                            }
                        });
                    } else {
                        
                        // below call is used to reset the Live Tracking UI and its data if it is already plotted on the map and data is present in it
                          removeMarkersCircles();
                          removePolyLine();
                        if (marker != null) {
                            marker.remove();
                            marker = null;
                        }

                        estimatedTime = "NA";
                        txtEstimateTimeValue.setText(estimatedTime);
                        txtCompanyName.setText("NA");
                        txtDriverName.setText("NA");
                        txtVehilceName.setText("NA");
                        txtLastStop.setText("NA");
                        txtRouteName.setText("NA");

                        AppUtility.showNotReachable(mActivity,"Unable to process your request, pls check your internet connection and try after some time");
                    }

                } catch (Exception e) {
                    AppUtility.sendLog(mActivity,e);
                }
            }
        });

        // Any exception from building or showing the confirmation dialog is sent to the log
        // instead of crashing the activity.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            try {
		            logout();
	            } catch (Exception e) {
		            AppUtility.sendLog(mActivity,e);
	            }
            }
        });

        // CALL_PHONE is requested through the Permissions library. When granted, callSOS dials the
        // trip's contact number; when denied, the whole activity is finished, not just the call
        // cancelled.
        btnCallDriver.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("LongLogTag")
			@Override
            public void onClick(View v) {
	            try {
		            String[] permissions = {Manifest.permission.CALL_PHONE};
		            Permissions.check(mActivity, permissions, null /*rationale*/, null /*options*/, new PermissionHandler() {
			            @Override
			            public void onGranted() {
				            callSOS();
			            }

                        @Override
                        public void onDenied(Context context, java.util.ArrayList<String> deniedPermissions) {
                            super.onDenied(context, deniedPermissions);
                            finish();

                        }
		            });
	            } catch (Exception e) {
		            AppUtility.sendLog(mActivity,e);
	            }
            }
        });

        // These must be inflated before any fillCustomizedMarker call, and both overloads measure
        // and draw into these detached views, which have no parent.
        plainMarkerLayout = LayoutInflater.from(this).inflate(R.layout.custom_marker, null, false);
        numberedMarkerLayout = LayoutInflater.from(this).inflate(R.layout.custom_marker, null, false);

        // This must come after the inflation above, because fillCustomizedMarker draws
        // plainMarkerLayout.
        icon = fillCustomizedMarker(R.drawable.busbig_144);

	    // The fragment is looked up only once here; onResume repeats the lookup itself after a
	    // pause.
	    try {
		    if(mapFragment==null){
			    mapFragment = (MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			    if (mapFragment != null) {
                    mapFragment.getMapAsync(MainActivity1.this);
			    }
		    }
        } catch (Exception e) {
		    AppUtility.sendLog(mActivity,e);
	    }
    }

    /**
     * Called from onCreate and again wherever the field is found null before a show, so every show
     * path has a dialog to use.
     */
    private void createProgressDialog() {
        progressBarDialog = new ProgressDialog(MainActivity1.this);
        progressBarDialog.setMessage("Please wait...");
        progressBarDialog.setCancelable(false);
        progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Asks for confirmation first. On OK it stops the refresh timer, clears the shared history and
     * the track line, sets isLogoutClicked, wipes all saved prefs, opens LoginActivity and
     * finishes. isLogoutClicked must be set before finish, because onStop runs afterwards and
     * would otherwise try to save the route and time from prefs that were just cleared.
     */
    private void logout() {
    	try {
            Log.i("LoadingHistory", "Cleared");

            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialoglayoutokcancel);
            String fontPath = "fonts/herolight.otf";
            Typeface TfHeroLight = Typeface.createFromAsset(getAssets(), fontPath);
            TextView txtContent = dialog.findViewById(R.id.txtContent);
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            txtContent.setText("Are you sure you want to log out?");
            txtContent.setTypeface(TfHeroLight);
            txtTitle.setTypeface(TfHeroLight, Typeface.BOLD);

            Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
            Button dialogButtonCancel = dialog.findViewById(R.id.dialogButtonCancel);

            dialogButtonOK.setTextColor(Color.WHITE);
            dialogButtonCancel.setTextColor(Color.WHITE);

            dialogButtonOK.setTypeface(TfHeroLight);
            dialogButtonCancel.setTypeface(TfHeroLight);
            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The timer is cancelled first so no refresh fires against the cleared prefs
                    // while the activity is closing.
                    if (timerRefresh != null) {
                        timerRefresh.cancel();
                        timerRefresh.purge();
                        timerRefresh = null;
                    }
                    isNoActiveTripMessageShown=false;

                    ApplicationController.getInstance().clearHistories();

                    if(line != null){
                        line.remove();
                        line = null;
                    }
                    // Reset so that, on the next sign-in, the first known position is again kept
                    // out of the history.
                    isFirstTimeMapOpens = true;
                    isLogoutClicked = true;
                    SharedPreferenceFactory.getSharedPreference().clearAll(mActivity);
                    Intent in = new Intent(mActivity, LoginActivity.class);
                    startActivity(in);
                    finish();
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
		    AppUtility.sendLog(mActivity,e);
	    }
    }

    /**
     * The refresh timer is cancelled here as well as in onStop, so no background tick sends a
     * request while the activity is closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (timerRefresh != null) {
            timerRefresh.cancel();
            timerRefresh.purge();
            timerRefresh = null;
        }

        finish();
    }

    /**
     * Returns true only when the reply exists, its passenger trip list is non-null and non-empty,
     * that list's first entry is non-null, and its trip details are non-null and non-empty with a
     * non-null first entry. For example, a reply with an empty trip list returns false. Callers
     * rely on it before indexing get(0).getTripDetails().get(0).
     */
    private boolean isLoginResultNotNull(LoginResult loginResults){
        boolean canAddMap = false;
        if(loginResults!=null){
            List<PassengerTripList> passengerTripLists = loginResults.getPassengerTripLists();
             if(passengerTripLists!=null && passengerTripLists.size()>0){
                PassengerTripList passengerTripList = passengerTripLists.get(0);
                if(passengerTripList!=null){
                    List<TripDetail> tripDetails = passengerTripList.getTripDetails();
                    if(tripDetails!=null && tripDetails.size()>0){
                        TripDetail tripDetail = tripDetails.get(0);
                        if(tripDetail!=null){
                            canAddMap = true;
                        }
                    }
                }
            }
        }
        return canAddMap;
    }
    /**
     * Reads the saved reply and dials the first trip detail's contact number with ACTION_CALL. If
     * the number is null it shows an error dialog instead, and if CALL_PHONE is not granted at
     * this point it returns without calling.
     */
    private void callSOS() {
        // Set before dialling so the next refresh reply does not add the previous position to the
        // history and does not reload history after the pause; that reply then clears it again.
        isSOSCalled = true;
        Log.i("CallingTo", "Driver...");
        LoginResult loginResults = SharedPreferenceFactory.getSharedPreference().getUser(mActivity);
        TripDetail tripDetail = loginResults.getPassengerTripLists().get(0).getTripDetails().get(0);
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        if (tripDetail.getContactNumber() != null) {
            callIntent.setData(Uri.parse("tel:" + tripDetail.getContactNumber()));
            // Checked again even though the permission handler already granted it, since
            // ACTION_CALL needs it at the moment startActivity runs.
            if (ActivityCompat.checkSelfPermission(MainActivity1.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            startActivity(callIntent);
        } else {
            ShowErrorMessage("SOS contact number not updated, pls contact your transport manager.");
        }
    }
    /**
     * Builds and shows a one-button dialog on the UI thread, so it can be called from any thread.
     */
    public void ShowErrorMessage(final String message) {
    	try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
	                try {
		                final Dialog dialog = new Dialog(mActivity);
		                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		                dialog.setContentView(R.layout.dialoglayout);
		                String fontPath = "fonts/herolight.otf";
		                Typeface TfHeroLight = Typeface.createFromAsset(getAssets(), fontPath);
		                TextView txtContent = dialog.findViewById(R.id.txtContent);
		                TextView txtTitle = dialog.findViewById(R.id.txtTitle);

		                txtContent.setText(message);
		                txtContent.setTypeface(TfHeroLight);
		                txtTitle.setTypeface(TfHeroLight, Typeface.BOLD);

		                Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
		                dialogButton.setTypeface(TfHeroLight);
		                dialogButton.setOnClickListener(new View.OnClickListener() {
			                @Override
			                public void onClick(View v) {
				                dialog.dismiss();
			                }
		                });

		                // Returning true consumes every key while the dialog is open; the back key
		                // also finishes the whole activity, not just the dialog.
		                dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			                @Override
			                public boolean onKey(DialogInterface dialogInterface, int keyCode,
			                                     KeyEvent event) {
				                if (keyCode == KeyEvent.KEYCODE_BACK) {
					                finish();
					                dialog.dismiss();
				                }
				                return true;
			                }
		                });

		                dialog.show();
	                } catch (Exception e) {
		                AppUtility.sendLog(mActivity,e);
	                }
                }
            });
        } catch (Exception e) {
	    	AppUtility.sendLog(mActivity,e);
	    }
    }


    /**
     * Flips the map's traffic layer and swaps the button background to match, so the icon always
     * shows the current state. Callers must check that map is non-null.
     */
    private void toggleMapTraffic() {
        if (map.isTrafficEnabled()) {
            map.setTrafficEnabled(false);
            btnToggleTraffic.setBackgroundResource(R.drawable.outline_traffic_90);
        } else {
            map.setTrafficEnabled(true);
            btnToggleTraffic.setBackgroundResource(R.drawable.traffic_green);
        }
    }


    /**
     * Runs once after onCreate and again each time onResume requests the map after a pause. It
     * makes a new bounds builder, fixes the gesture set (no rotation or tilt, so the marker's
     * rotation stays meaningful against a north-up map), draws the stop icons and starts a refresh
     * when online. Offline, it resets everything already plotted and the dashboard to "NA".
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
	    try {
            Log.i("onMapReady", "Called");
            map = googleMap;

            //reset to new so that on every new trips the waypoints can be included in builder
            builder = new LatLngBounds.Builder();

            map.getUiSettings().setRotateGesturesEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(true);
            map.getUiSettings().setZoomGesturesEnabled(true);
            map.getUiSettings().setTiltGesturesEnabled(false);
            map.setTrafficEnabled(false);

	        // These icons are drawn from plainMarkerLayout, which onCreate inflated before asking for
	        // the map.
	        schoolIcon = fillCustomizedMarker(R.drawable.school_img1);
	        homeIcon = fillCustomizedMarker(R.drawable.home_img);
	        homeIconGreen = fillCustomizedMarker(R.drawable.home_img_green);

		    // The network check decides between starting a refresh and resetting the screen, so no
		    // request is sent without a connection.
		    boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(mActivity.getApplicationContext());
		    if (isNetworkAvailable){
                if(progressBarDialog==null){
                    createProgressDialog();
                }

                // Dismissed first so that a spinner left over from an earlier request is closed
                // before this one is shown.
                if(progressBarDialog.isShowing()){
                    progressBarDialog.dismiss();
                }

                progressBarDialog.show();

                // The refresh endpoint is always used here; that response path then creates the
                // repeating timer.
                sendLoginRequestViaRetrofit(true);
		    } else {
			    runOnUiThread(new Runnable() {
				    @Override
				    public void run() {

                        // below call is used to reset the Live Tracking UI and its data if it is already plotted on the map and data is present in it
					    removeMarkersCircles();
					    removePolyLine();
					    if (marker != null) {
						    marker.remove();
						    marker = null;
					    }

					    estimatedTime = "NA";
					    txtEstimateTimeValue.setText(estimatedTime);
					    txtCompanyName.setText("NA");
					    txtDriverName.setText("NA");
					    txtVehilceName.setText("NA");
					    txtLastStop.setText("NA");
					    txtRouteName.setText("NA");

					    AppUtility.showNotReachable(mActivity,"Unable to process your request, pls check your internet connection and try after some time");
				    }
			    });
		    }

        } catch (Exception e) {
		    AppUtility.sendLog(mActivity,e);
	    }
    }


	/**
	 * Builds one path parameter of the saved username, password and IMEI joined by "&", followed
	 * by ":Version", the app version and a client tag with a URL-encoded space. isRefreshPage
	 * picks the refresh endpoint over the login endpoint; every call in this class passes true.
	 * The reply drives the entire screen update described in its callback.
	 */
	private void sendLoginRequestViaRetrofit(final boolean isRefreshPage) {
		String params = SharedPreferenceFactory.getSharedPreference().getUsername(MainActivity1.this) + "&"
				+ SharedPreferenceFactory.getSharedPreference().getPassword(MainActivity1.this) + "&"
				+ SharedPreferenceFactory.getSharedPreference().getIMEINumber(MainActivity1.this) + ":Version"
				+ AppUtility.getAppVersion(MainActivity1.this) + ":ItsVisiblePassenger%20Android%20App";

		Call<LoginResult> call;

        if (isRefreshPage) {
            call = apiServiceLogin.sendRefreshRequest(params);
        } else {
        	call = apiServiceLogin.sendLoginRequest(params);
        }

        // The callback is the single place where a reply turns into map and dashboard state, and
        // the timer calls this same method, so every repeat refresh runs this whole path again.
        call.enqueue(new Callback<LoginResult>() {
            @SuppressLint("LongLogTag")
			@Override
            public void onResponse(@NonNull Call<LoginResult> call, @NonNull Response<LoginResult> response) {
                // A null body is still saved as the user. isLoginResultNotNull then returns false
                // and nothing below runs, so the map keeps whatever it showed before apart from
                // the waypoints removed just below.
                final LoginResult loginResults = response.body();
                if(progressBarDialog!=null && progressBarDialog.isShowing()){
                    progressBarDialog.dismiss();
                }

                // Saved before anything else because the helpers called below, such as AddMarker,
                // sendETARequestViaRetrofit and saveLastActiveRouteAndTime, read the reply back
                // from prefs instead of taking it as a parameter.
                SharedPreferenceFactory.getSharedPreference().saveUser(MainActivity1.this, loginResults);

                // removing old map data before adding new data
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeMarkersCircles();
                    }
                });

                boolean isTripDetailPresent = isLoginResultNotNull(loginResults);
                if (isTripDetailPresent) {
                	if(loginResults.getPassengerTripLists()!=null && loginResults.getPassengerTripLists().size()>0){

                            PassengerTripList passengerTripList = loginResults.getPassengerTripLists().get(0);
                            final TripDetail tripDetail = loginResults.getPassengerTripLists().get(0).getTripDetails().get(0);

                            // An updateInterval of "true", in any case, selects a 10000 ms
                            // refresh; any other non-empty value selects 30000 ms. A null or empty
                            // value leaves REFRESH_TIME as it was.
                            if (tripDetail.getUpdateInterval() != null && !tripDetail.getUpdateInterval().equalsIgnoreCase("")) {
                                String interval = tripDetail.getUpdateInterval();
                                if (interval.equalsIgnoreCase("true")) {
                                    REFRESH_TIME = 10 * 1000;
                                } else {
                                    REFRESH_TIME = 30 * 1000;
                                }
                            }

                            // Only created while null, so repeat replies do not stack timers. The
                            // first run waits one full period, and both the delay and the period
                            // use REFRESH_TIME as it stands at this moment.
                            if (timerRefresh == null) {

                                timerRefresh = new Timer();
                                timerRefresh.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Log.i("REFRESH_TIME_IN_TIMER", String.valueOf(REFRESH_TIME));
                                        // Runs on the Timer's own thread, so only the request is
                                        // sent from here; the offline reset touches views and is
                                        // therefore posted to the UI thread.
                                        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(mActivity.getApplicationContext());

                                        if(isNetworkAvailable){
                                            sendLoginRequestViaRetrofit(true);
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                	
                                                    // below call is used to reset the Live Tracking UI and its data if it is already plotted on the map and data is present in it
                                                    removeMarkersCircles();
                                                    removePolyLine();
                                                    if (marker != null) {
                                                        marker.remove();
                                                        marker = null;
                                                    }

                                                    estimatedTime = "NA";
                                                    txtEstimateTimeValue.setText(estimatedTime);
                                                    txtCompanyName.setText("NA");
                                                    txtDriverName.setText("NA");
                                                    txtVehilceName.setText("NA");
                                                    txtLastStop.setText("NA");
                                                    txtRouteName.setText("NA");

                                                    AppUtility.showNotReachable(mActivity,"Unable to process your request, pls check your internet connection and try after some time");
                                                }
                                            });

                                        }

                                    }

                                }, REFRESH_TIME, REFRESH_TIME);
                            }

                            // Everything after this happens only when the server's response field
                            // says "success", ignoring case; any other value leaves the screen as
                            // it was after the waypoint clear.
                            if (loginResults.getResponse().equalsIgnoreCase("success")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Log.i("Showing", "Dashboard");
                                            Log.i("Plotting", "Waypoint");

                                            showDashboardValues(loginResults);
                                            plotWayPoints(loginResults);
                                        }
                                    });

                                    // The push token is sent at most once per process. It is
                                    // skipped when no token has been stored yet, and it is retried
                                    // on later replies until the server answers "True".
                                    String currentToken = SharedPreferenceFactory.getSharedPreference().getCurrentToken(MainActivity1.this);
                                    if(!isTokenSent){
                                        if (currentToken != null && !currentToken.isEmpty()) {
                                            Log.i("SendingFirebaseToken","ToServer");
                                            sendFireBaseTokenToServer();
                                        } else {
                                            isTokenSent=false;
                                        }
                                    }

                                    // An estimate is considered only before logout, before the
                                    // vehicle has passed the pickup stop, and while the trip is
                                    // active. For the current trip, a stored entry with a count
                                    // above zero and a real estimate is shown without a request;
                                    // any other case asks the free endpoint.
                                    if(!isLogoutClicked && !isVehicleCrossed && isActiveTripAvailable(loginResults)){
                                        boolean isVehicleActiveInCurrentTrip;
                                        // isCurrentTrip compares the reply's route and time with
                                        // the route and time saved when the screen was last left,
                                        // so a different route or another day counts as a new
                                        // trip.
                                        if(isCurrentTrip(tripDetail.getRouteName(),tripDetail.getCurrentDateTime())){
                                            isVehicleActiveInCurrentTrip=true;
                                        } else {
                                            isVehicleActiveInCurrentTrip=false;
                                        }
                                        if(isVehicleActiveInCurrentTrip){
                                            Map<String,String> userETAMap = SharedPreferenceFactory.getSharedPreference().getUserETAMap(mActivity).getUserEtaMap();
                                            if(userETAMap!=null && !userETAMap.isEmpty()){
                                                if(userETAMap.containsKey(passengerTripList.getUsername())){
                                                    String userNameCountRouteName = userETAMap.get(passengerTripList.getUsername());
                                                    if(userNameCountRouteName!=null && !userNameCountRouteName.isEmpty()){
                                                        // The stored entry is "count,route,time,estimate".
                                                        // For example, "2,R1,T,15 min" gives count 2 and
                                                        // estimate "15 min", so the stored value is shown
                                                        // without a request; a count of 0 or an estimate of
                                                        // "NA" or "" triggers a fresh request.
                                                        String[] userNameCountRouteNameSplit = userNameCountRouteName.split(",");
                                                        String storedEstimatedTime = userNameCountRouteNameSplit[3];
                                                        if(storedEstimatedTime.equalsIgnoreCase("NA") || storedEstimatedTime.equalsIgnoreCase("")){
                                                            sendETARequestViaRetrofit(false);
                                                        } else {
                                                            int count = Integer.parseInt(userNameCountRouteNameSplit[0]);
                                                            if(count==0){
                                                                sendETARequestViaRetrofit(false);
                                                            } else {
                                                                estimatedTime = storedEstimatedTime;
                                                                txtEstimateTimeValue.setText(estimatedTime);
                                                            }
                                                        }
                                                    }

                                                } else {
                                                    sendETARequestViaRetrofit(false);
                                                }

                                            } else {
                                                sendETARequestViaRetrofit(false);
                                            }
                                        } else {
                                            sendETARequestViaRetrofit(false);
                                        }
                                    }

                                    // The vehicle marker is drawn only for an active trip and only
                                    // if none exists; after onPause or onResume removed it, this
                                    // recreates it.
                                    if(isActiveTripAvailable(loginResults)) {
                                        if(marker==null){
                                            AddMarker();
                                        }

                                        // A trip counts as current only when both route name and
                                        // current time are present and isCurrentTrip agrees.
                                        // Otherwise the stored track and the saved route and time
                                        // are dropped so the old trip's line is not drawn.
                                        boolean isTripCurrent = false;
                                        if(tripDetail.getRouteName()!=null && !tripDetail.getRouteName().equalsIgnoreCase("")
                                                && tripDetail.getCurrentDateTime()!=null && !tripDetail.getCurrentDateTime().equalsIgnoreCase("")){
                                            isTripCurrent = isCurrentTrip(tripDetail.getRouteName(),tripDetail.getCurrentDateTime());
                                        }
                                        Log.i("isCurrentTrip",""+isTripCurrent);

                                        if (!isTripCurrent) {
                                            ApplicationController.getInstance().clearHistories();

                                            SharedPreferenceFactory.getSharedPreference().clearLastActiveTimeAndRouteName(mActivity);
                                        }

                                        // A missing coordinate falls back to 0,0, which the code
                                        // below treats as "no position", so the marker neither
                                        // rotates nor moves on such a reply.
                                        LatLng newLocation;
                                        if(tripDetail.getCurrentLatitude()!=null && !tripDetail.getCurrentLatitude().equalsIgnoreCase("")
                                                && tripDetail.getCurrentLongitude()!=null && !tripDetail.getCurrentLongitude().equalsIgnoreCase("")){
                                            newLocation = new LatLng(Double.parseDouble(tripDetail.getCurrentLatitude()),Double.parseDouble(tripDetail.getCurrentLongitude()));
                                        } else {
                                            newLocation = new LatLng(0.0,0.0);
                                        }

                                        // The first qualifying reply after the map opens only
                                        // clears isFirstTimeMapOpens; later ones add the previous
                                        // position to the history. The stored track therefore
                                        // always ends one point behind the marker, and the
                                        // animation covers the last stretch.
                                        if(prevLatitude !=0 && prevLongitude !=0 && !isSOSCalled){

                                            if(isFirstTimeMapOpens){
                                                isFirstTimeMapOpens = false;
                                            } else {
                                                LatLng oldLocation = new LatLng(prevLatitude, prevLongitude);

                                                Log.i("AddingLatLng","Histories");
                                                ApplicationController.getInstance().addLatLngToMyHistories(oldLocation);
                                            }
                                        }
                                        // The SOS flag covers only the one reply that follows the
                                        // call.
                                        if(isSOSCalled){
                                            isSOSCalled=false;
                                        }

                                        // A speed of "0" or a missing marker counts as stopped. A
                                        // moving vehicle is rotated toward the new point and slid
                                        // there over REFRESH_TIME, so it arrives about when the
                                        // next reply is due.
                                        if(tripDetail.getSpeed()!=null && !tripDetail.getSpeed().equalsIgnoreCase("0") && marker!=null){
                                            Log.i("Speed",tripDetail.getSpeed());
                                            if(marker==null){
                                                AddMarker();
                                            }


                                            // The marker exists here. AddMarker creates none when
                                            // the server sent no direction, and then the branch
                                            // for a stopped vehicle below runs instead.
                                            float bearingGoogle = bearingBetweenLatLngs(marker.getPosition(),newLocation);

                                            // Heading from the marker's current spot to the new
                                            // point, in degrees clockwise from north within -180
                                            // to 180. Only this value drives the rotation; the
                                            // Location bearing above and the server direction are
                                            // logged for comparison.
                                            float bearingGoogleUsingSphericalUtil = (float)SphericalUtil.computeHeading(marker.getPosition(),newLocation);

                                            Log.i("RspOldBearing",""+prevBearing);
                                            Log.i("RspNewBearing",""+bearingGoogleUsingSphericalUtil);
                                            Log.i("bearingGoogle",""+bearingGoogle);

                                            if(tripDetail.getDirection()!=null && !tripDetail.getDirection().equalsIgnoreCase("") && !tripDetail.getDirection().equalsIgnoreCase("0")){
                                                Log.i("bearingServer",""+Float.parseFloat(tripDetail.getDirection()));
                                            }

                                            Log.i("Calling","addHistory");

                                            // A heading of exactly 0, or a 0,0 target, is skipped,
                                            // so the marker keeps its last rotation on replies
                                            // that carry no position.
                                            if(bearingGoogleUsingSphericalUtil!=0.0f && newLocation.latitude!=0.0 && newLocation.longitude!=0.0){
                                                Log.i("Inside", "MarkerRotate");
                                                rotateMarker(marker, bearingGoogleUsingSphericalUtil);
                                            }

                                            //keep checking whether latitude or longitude is not 0 to avoid MarkerPosition Change due to blank Rsp from Server
                                            if(newLocation.latitude!=0.0 && newLocation.longitude!=0.0){
                                                Log.i("Inside","AnimateMarkerInit");
                                                // Any running animation is removed and the handler
                                                // dropped first, so the new one starts from the
                                                // marker's current spot instead of two animations
                                                // fighting over the position.
                                                if (handler == null) {
                                                    animateMarkerToGB(REFRESH_TIME,marker, newLocation, new LinearFixed());
                                                } else {
                                                    handler.removeCallbacks(runnable);
                                                    handler = null;
                                                    animateMarkerToGB(REFRESH_TIME,marker, newLocation, new LinearFixed());
                                                }
                                            }
                                        } else {
                                            // refresh the shown info window and keep the camera on the stopped vehicle
                                            if(marker!=null){
                                                // Hiding and showing again makes the map redraw the
                                                // open window with the newly saved data, and the
                                                // camera is re-centred on the stopped vehicle at the
                                                // current zoom.
                                                if(marker.isInfoWindowShown()){
                                                    marker.hideInfoWindow();
                                                    marker.showInfoWindow();

                                                    if(map!=null){
                                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom));
                                                    }

                                                }
                                            }
                                        }

                                        Log.i("HistorySize",""+ApplicationController.getInstance().getMyHistories().size());
                                        Log.i("Histories",ApplicationController.getInstance().getMyHistories().toString());

                                        // With no local history, the track is fetched from the
                                        // server, but only when historyEnable is "true" and a
                                        // vehicle number is present. With local history, one fetch
                                        // is made after a pause, and otherwise the line is drawn
                                        // locally once before the vehicle first moves.
                                        if (ApplicationController.getInstance().getMyHistories() != null && ApplicationController.getInstance().getMyHistories().size()==0) {
                                            if(tripDetail.getHistoryEnable()!=null && tripDetail.getVehicleNumber()!=null){
                                                if(tripDetail.getHistoryEnable().equalsIgnoreCase("true") && !tripDetail.getVehicleNumber().equalsIgnoreCase("")){
                                                    sendGetHistoryViaRetrofit();
                                                }
                                            }
                                        } else {
                                            Log.i("LoadingHistory","FromLocal");
                                            // This pref flag is written by onPause, so the history
                                            // is refetched once after the screen comes back and
                                            // the pause gap is filled in.
                                            boolean isOnPauseCalled = SharedPreferenceFactory.getSharedPreference().getOnPauseCalled(mActivity);
                                            Log.i("isOnPauseCalled",""+isOnPauseCalled);

                                            // The flag is cleared before the fetch, so later
                                            // replies draw from local data instead of fetching
                                            // again.
                                            if(isOnPauseCalled && !isSOSCalled){
                                                SharedPreferenceFactory.getSharedPreference().saveOnPauseCalled(mActivity,false);
                                                if(tripDetail.getHistoryEnable()!=null && tripDetail.getVehicleNumber()!=null){
                                                    if(tripDetail.getHistoryEnable().equalsIgnoreCase("true") && !tripDetail.getVehicleNumber().equalsIgnoreCase("")){
                                                        sendGetHistoryViaRetrofit();
                                                    }
                                                }
                                            } else {
                                                Log.i("isFirstTimeHistoryPlotted",""+isFirstTimeHistoryPlotted);
                                                Log.i("isVehicleRunning",""+isVehicleRunning);
                                                // Drawn only once and only before any animation,
                                                // because while the vehicle moves, animateMarkerToGB
                                                // redraws the line on every update.
                                                if(isFirstTimeHistoryPlotted && !isVehicleRunning){
                                                    drawPolyLineFromLocal();
                                                    isFirstTimeHistoryPlotted = false;
                                                }

                                            }
                                        }
                                    } else {
                                    	
                                    	// No active trip: the server log is notified, the vehicle
                                    	// marker, the track and the estimate are cleared, and the
                                    	// saved route and time are dropped so the next trip starts
                                    	// a fresh history.
                                    	new HttpHandler().updateToServerLog("NoActiveTripsTrue");

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                estimatedTime = "NA";
                                                txtEstimateTimeValue.setText(estimatedTime);
                                                removePolyLine();
                                                if (marker != null) {
                                                    marker.remove();
                                                    marker = null;
                                                }
                                            }
                                        });
                                        ApplicationController.getInstance().clearHistories();
                                        SharedPreferenceFactory.getSharedPreference().clearLastActiveTimeAndRouteName(mActivity);
                                        Log.i("isNoActiveTripMessageShown",""+isNoActiveTripMessageShown);
                                        // The static flag limits the no-trip dialog to once per
                                        // activity instance; onDestroy resets it, so a new
                                        // instance can show it again.
                                        if(!ApplicationController.isNoActiveTripShown ){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.i("runOnUiThreadRunning","true");
                                                    Log.i("LoadingHistory", "Cleared");
                                                    isFirstTimeMapOpens = true;
                                                    ShowNoTripFoundMessage();
                                                }
                                            });
                                        }
                                    }
                                }
                	} else {
                        AppUtility.showNotReachable(mActivity,"Not able to connect to server at this time. Pls try after some time");
                    }
                }
            }

            // A failed request only closes the spinner and logs; the screen keeps the last plotted
            // state and the timer tries again on its next tick.
            @Override
            public void onFailure(@NonNull Call<LoginResult> call, @NonNull Throwable t) {
                if(progressBarDialog!=null && progressBarDialog.isShowing()){
                    progressBarDialog.dismiss();
                }
                AppUtility.sendLog(mActivity,t);
            }
        });
    }

    /**
     * Makes sure the current user has an estimate entry whose count belongs to the current trip.
     * It writes a fresh "0,route,time,estimate" entry when the map is empty, the user has no
     * entry, or the stored route and time fail isCurrentTrip, and it returns true only when it
     * wrote. The API-key path calls it inside a log line, and that side effect is what resets the
     * count before the entry is read.
     */
    private boolean isETACanBeReset(){
        boolean isETAResetedForCurrentTripAndUpdateToSharedPreference = false;
        LoginResult loginResults = SharedPreferenceFactory.getSharedPreference().getUser(mActivity);
        boolean isTripDetailPresent = isLoginResultNotNull(loginResults);
        if(isTripDetailPresent){

            PassengerTripList passengerTripList = loginResults.getPassengerTripLists().get(0);
            TripDetail tripDetail = loginResults.getPassengerTripLists().get(0).getTripDetails().get(0);

            // The map comes back from prefs, so changes here take effect only through the
            // saveUserETAMap calls below.
            Map<String,String> userETAMap = SharedPreferenceFactory.getSharedPreference().getUserETAMap(MainActivity1.this).getUserEtaMap();

            if(userETAMap!=null && !userETAMap.isEmpty())
            {
                if(userETAMap.containsKey(passengerTripList.getUsername())){
                    String hitCountRouteNameTime = userETAMap.get(passengerTripList.getUsername());

                    // Fields 1 and 2 of the entry are the route and time stored with it; field 0,
                    // the count, and field 3, the estimate, are not needed for this test.
                    String storedRouteName = hitCountRouteNameTime.split(",")[1];
                    String storedCurrentTime = hitCountRouteNameTime.split(",")[2];

                    // isCurrentTrip compares these stored values with the last saved route and
                    // time. For example, stored "5,R1,T,20 min" with a last saved route of R2 is
                    // not current, so the entry becomes "0,<route>,<time>,<estimate>" from the
                    // reply and the count starts over.
                    if(!isCurrentTrip(storedRouteName,storedCurrentTime)){
                        userETAMap.put(passengerTripList.getUsername(), "0," + tripDetail.getRouteName() + "," + tripDetail.getCurrentDateTime()+","+ estimatedTime);
                        UserETAAssociation userETAAssociation = new UserETAAssociation();
                        userETAAssociation.setUserEtaMap(userETAMap);
                        SharedPreferenceFactory.getSharedPreference().saveUserETAMap(MainActivity1.this, userETAAssociation);
                        isETAResetedForCurrentTripAndUpdateToSharedPreference = true;
                    }
                } else {
                    userETAMap.put(passengerTripList.getUsername(), "0," + tripDetail.getRouteName() + "," + tripDetail.getCurrentDateTime()+","+ estimatedTime);
                    UserETAAssociation userETAAssociation = new UserETAAssociation();
                    userETAAssociation.setUserEtaMap(userETAMap);
                    SharedPreferenceFactory.getSharedPreference().saveUserETAMap(MainActivity1.this, userETAAssociation);
                    isETAResetedForCurrentTripAndUpdateToSharedPreference = true;
                }

            } else {
                userETAMap = new HashMap<>();

                userETAMap.put(passengerTripList.getUsername(), "0," + tripDetail.getRouteName() + "," + tripDetail.getCurrentDateTime()+","+ estimatedTime);
                UserETAAssociation userETAAssociation = new UserETAAssociation();
                userETAAssociation.setUserEtaMap(userETAMap);
                SharedPreferenceFactory.getSharedPreference().saveUserETAMap(MainActivity1.this, userETAAssociation);
                isETAResetedForCurrentTripAndUpdateToSharedPreference = true;
            }

            Log.i("ETAUserMap",userETAMap.toString());

        }
        return isETAResetedForCurrentTripAndUpdateToSharedPreference;
    }

    /**
     * Asks for travel time from the vehicle's current position to the trip's start coordinates,
     * and does nothing unless all four values are present. isCallApiKey false uses the free
     * endpoint. true first resets the count for a new trip, then uses the keyed endpoint while the
     * stored count is below etaHitCountPerTrip, adding one per call. At the limit it shows the
     * stored estimate instead of calling.
     */
    private void sendETARequestViaRetrofit(final boolean isCallApiKey) {

        if(progressBarDialog!=null && progressBarDialog.isShowing()){
            progressBarDialog.show();
        }

        Log.i("ETARequestCall", "inside");

        LoginResult loginResults = SharedPreferenceFactory.getSharedPreference().getUser(mActivity);

        boolean isTripDetailPresent = isLoginResultNotNull(loginResults);

        if(isTripDetailPresent){

            PassengerTripList passengerTripList = loginResults.getPassengerTripLists().get(0);
            TripDetail tripDetail = loginResults.getPassengerTripLists().get(0).getTripDetails().get(0);

            // All four coordinates must be non-empty, because they are sent as "lat,lng" text.
            if(tripDetail.getCurrentLatitude() != null && !tripDetail.getCurrentLatitude().equalsIgnoreCase("")
                    && tripDetail.getCurrentLongitude() != null && !tripDetail.getCurrentLongitude().equalsIgnoreCase("")
                    && tripDetail.getStartLatitude() != null && !tripDetail.getStartLatitude().equalsIgnoreCase("")
                    && tripDetail.getStartLongitude() != null && !tripDetail.getStartLongitude().equalsIgnoreCase("")){

                String currentLatitude = tripDetail.getCurrentLatitude();
                String currentLongitude = tripDetail.getCurrentLongitude();
                String startLatitude = tripDetail.getStartLatitude();
                String startLongitude = tripDetail.getStartLongitude();

                // The origin is the vehicle's current position and the destination is the trip's
                // start point, so the estimate is the vehicle's time to reach that point.
                String originCoord = currentLatitude + "," + currentLongitude;
                String destinationCoord = startLatitude + "," + startLongitude;

                String groupId = tripDetail.getGroupId();
                String etaKey = tripDetail.getEtaKey();

                String language = "en-EN";
                String mode = "driving";

                Call<ETARsp> call = null;

                // Free requests are never counted against the per-trip limit.
                if(!isCallApiKey){
                    Log.i("ETARequestCall", "Free");

                    call = apiServiceETA.sendETARequestFree(originCoord, destinationCoord, mode, language);

                } else {
                    Log.i("ETARequestCall","WithAPIKey");

                    // isETACanBeReset must run before the entry is read below; it is the call that
                    // creates or resets the entry for this trip.
                    Log.i("ETARequestCall","WithAPIKeyIsETAReset"+isETACanBeReset());

                    UserETAAssociation userETAAssociation = SharedPreferenceFactory.getSharedPreference().getUserETAMap(MainActivity1.this);
                    Map<String,String> userETAMap = userETAAssociation.getUserEtaMap();

                    //retrieving stored value from SharedPreference and updating
                    String currentLimit = userETAMap.get(passengerTripList.getUsername());
                    String[] currentLimitSplit = currentLimit.split(",");
                    int count = Integer.parseInt(currentLimitSplit[0]);

                    // With no limit from the server nothing is sent. For example, with a limit of
                    // "3" and a stored count of 2, the count is saved as 3 and the keyed request
                    // is sent; on the next call, 3 is not below 3, so the stored estimate is
                    // shown.
                    if(tripDetail.getEtaHitCountPerTrip()!=null){
                        if(count < Integer.parseInt(tripDetail.getEtaHitCountPerTrip())){
                            // An empty or "NA" key falls back to the free endpoint without
                            // spending a count.
                            if(etaKey != null && (etaKey.equalsIgnoreCase("NA") || etaKey.equalsIgnoreCase(""))){
                                call = apiServiceETA.sendETARequestFree(originCoord, destinationCoord, mode, language);
                            }
                            else {

                                // The count is saved before the request goes out, so a failed
                                // request still uses up one of the trip's allowed calls.
                                count++;
                                userETAMap.put(passengerTripList.getUsername(), count + "," + tripDetail.getRouteName()+","+ tripDetail.getCurrentDateTime()+","+ estimatedTime);
                                userETAAssociation.setUserEtaMap(userETAMap);
                                // saving eta map
                                SharedPreferenceFactory.getSharedPreference().saveUserETAMap(mActivity, userETAAssociation);

                                Log.i("ETARequestCall","WithAPIKey,CurrentLimit "+count);
                                call = apiServiceETA.sendETARequestWithAPIKey(originCoord, destinationCoord, mode, language, etaKey);

                            }

                        } else {
                            // if APIKey exist and current Limit has crossed Hit Count for the current trip show that much only

                            String currentLimitWithTotalEta = userETAMap.get(passengerTripList.getUsername());

                            // At the limit, field 3 of the entry, the last estimate received, is
                            // shown, and the limit alert appears only when a real key exists and
                            // the trip is still active.
                            String[] currentLimitWithTotalEtaSplit = currentLimitWithTotalEta.split(",");

                            String totalEta = currentLimitWithTotalEtaSplit[3];
                            estimatedTime = totalEta;
                            txtEstimateTimeValue.setText(totalEta);

                            Log.i("ETARequestCall","WithAPIKey,CurrentLimitCompleted"+count);
                            if(etaKey != null && !etaKey.equalsIgnoreCase("NA") && !etaKey.equalsIgnoreCase("")){
                            	if(isActiveTripAvailable(loginResults)){
		                            showAlert(mActivity, "You have reached the maximum limit for the current trip",false);
	                            }
                            }
                        }
                    }
                }

                // call stays null when the limit is reached or the server gave no limit, and then
                // no request is made.
                if (call != null) {
                    call.enqueue(new Callback<ETARsp>() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onResponse(@NonNull Call<ETARsp> call, @NonNull Response<ETARsp> response) {
                            progressBarDialog.dismiss();

                            // A reply with rows but no usable first element changes nothing, while
                            // a reply with an empty rows list is read as the free quota being used
                            // up.
                            ETARsp etaRsp = response.body();
                            if(etaRsp!=null && etaRsp.getRows()!=null){
	                            if(etaRsp.getRows().size()>0){
		                            List<Element> elements = etaRsp.getRows().get(0).getElements();
		                            if (elements != null && elements.size() > 0 && elements.get(0).getDuration() != null) {
			                            Duration duration = elements.get(0).getDuration();
			                            // The duration text is shortened by getFormattedTime, for
			                            // example "1 hour 5 mins" becomes "1 hr 5 min", before it
			                            // is stored and shown.
			                            estimatedTime = getFormattedTime(duration.getText());
			                            Log.i("ETA", estimatedTime);

			                            UserETAAssociation userETAAssociation = SharedPreferenceFactory.getSharedPreference().getUserETAMap(mActivity);
			                            Map<String,String> userETAMap = userETAAssociation.getUserEtaMap();

			                            //retrieving stored value from SharedPreference and updating
			                            String currentLimit = userETAMap.get(passengerTripList.getUsername());
			                            String[] currentLimitSplit = currentLimit.split(",");
			                            // The count already in the entry is kept unchanged; only
			                            // the route, the time and the estimate are replaced with
			                            // this reply's values.
			                            int count = Integer.parseInt(currentLimitSplit[0]);

			                            userETAMap.put(passengerTripList.getUsername(), count +  "," + tripDetail.getRouteName()+","+ tripDetail.getCurrentDateTime()+","+ estimatedTime);
			                            userETAAssociation.setUserEtaMap(userETAMap);
			                            // saving eta map
			                            SharedPreferenceFactory.getSharedPreference().saveUserETAMap(mActivity, userETAAssociation);

			                            txtEstimateTimeValue.setText(estimatedTime);

			                            // Each received estimate is reported back to the main
			                            // server together with the group, the key and the
			                            // username.
			                            sendETAConfirmationRequestViaRetrofit(groupId, etaKey, estimatedTime,passengerTripList.getUsername());

			                            Log.i("ETAUserMap",userETAMap.toString());
		                            }
	                            }  else {
		                            // Empty rows retry through the keyed endpoint when a usable
		                            // key exists and the vehicle has not passed the stop.
		                            // Otherwise the last stored estimate is shown, and the limit
		                            // alert appears once the count equals the trip limit exactly.
		                            Log.i("ETARequestCall", "FreeLimitCompleted,SoAPIKeyCalled");
		                            if(etaKey!=null && !etaKey.equalsIgnoreCase("NA") && !etaKey.equalsIgnoreCase("") && !isVehicleCrossed){
		                                sendETARequestViaRetrofit(true);
		                            } else {
			                            Map<String,String> userETAMap = SharedPreferenceFactory.getSharedPreference().getUserETAMap(mActivity).getUserEtaMap();
	                                          if(userETAMap!=null){
		                                          if(userETAMap.containsKey(passengerTripList.getUsername())){
			                                          String currentLimitWithTotalEta = userETAMap.get(passengerTripList.getUsername());

			                                          String[] currentLimitWithTotalEtaSplit = currentLimitWithTotalEta.split(",");

			                                          String totalEta = currentLimitWithTotalEtaSplit[3];
			                                          estimatedTime = totalEta;
			                                          txtEstimateTimeValue.setText(totalEta);

			                                          int count = Integer.parseInt(currentLimitWithTotalEtaSplit[0]);
			                                          if(count==Integer.parseInt(tripDetail.getEtaHitCountPerTrip())){
                                                            if(etaKey != null && !etaKey.equalsIgnoreCase("NA") && !etaKey.equalsIgnoreCase("")){
                                                                if(isActiveTripAvailable(loginResults)){
                                                                    showAlert(mActivity, "You have reached the maximum limit for the current trip",false);
                                                                }
                                                            }
			                                          }
		                                          }
	                                          }
		                            }
	                            }
                            }
                        }

                        // A failed estimate request only closes the spinner and logs the error;
                        // the shown estimate is left as it was.
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onFailure(@NonNull Call<ETARsp> call, @NonNull Throwable t) {
                            progressBarDialog.dismiss();
	                        AppUtility.sendLog(mActivity,t);
                        }
                    });
                }

            }
        }
    }

    /**
     * Sends "group&key&estimate&android&username" as one parameter; the reply is only logged, so a
     * failure here never changes the screen.
     */
    private void sendETAConfirmationRequestViaRetrofit(String groupId, String etaKey, String estimateTime,String username) {
        String confirmationParams = groupId + "&" + etaKey + "&" + estimateTime + "&" + "android" + "&" + username;

        final Call<ETAConfirmationRsp> call = apiServiceLogin.sendETAConfirmationRequest(confirmationParams);
        call.enqueue(new Callback<ETAConfirmationRsp>() {
            @Override
            public void onResponse(@NonNull Call<ETAConfirmationRsp> call, @NonNull Response<ETAConfirmationRsp> response) {
                // Only an HTTP 200 reply is read; its response field is then compared with
                // "success" and logged.
                if (response.code() == 200) {
                    ETAConfirmationRsp etaConfirmationRsp = response.body();
                    String responseMessage = etaConfirmationRsp.getResponse();
                    if(responseMessage.equalsIgnoreCase("success")){
                        Log.i("ETAConfirmationRsp",responseMessage+" etaSentToServer");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ETAConfirmationRsp> call, @NonNull Throwable t) {
                Log.i("ETAConfirmationRspError","request failed");
                AppUtility.sendLog(mActivity,t);
            }
        });

    }



    /**
     * Closes any spinner first, then shows a message dialog. With isNoti true it uses the
     * two-button layout, and OK opens the notification listener settings screen; with false it
     * shows a single OK that only closes. Every call in this class passes false.
     */
    public void showAlert(Activity activity, String message,final boolean isNoti) {
        if(progressBarDialog!=null && progressBarDialog.isShowing()){
            progressBarDialog.dismiss();
        }
        try {
            String fontPathDefault = "fonts/hero.otf";
            final Typeface TfDefault = Typeface.createFromAsset(activity.getAssets(), fontPathDefault);
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Button btnCancel=null;

            // btnCancel exists only in the two-button layout, so it is found and wired only when
            // isNoti is true.
            if(isNoti){
	            dialog.setContentView(R.layout.dialoglayoutokcancel);
	            btnCancel = dialog.findViewById(R.id.dialogButtonCancel);
	            btnCancel.setTypeface(TfDefault);
            } else{
            	dialog.setContentView(R.layout.dialoglayout);
            }

            TextView txtContent = dialog.findViewById(R.id.txtContent);
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);

            txtContent.setText(message);
            txtContent.setTypeface(TfDefault);
            txtTitle.setTypeface(TfDefault, Typeface.BOLD);

            Button btnOk = dialog.findViewById(R.id.dialogButtonOK);
            btnOk.setTypeface(TfDefault);

            // if button is clicked, close the custom dialog
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {

                    if(isNoti){
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            startActivity(i);
                        } else {
                            Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            startActivity(i);
                        }
                    }
                    dialog.dismiss();
                }
            });

            if(isNoti){
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            dialog.show();
        } catch (Exception e) {
	        AppUtility.sendLog(mActivity,e);
	    }
    }


    /**
     * Fetches the track from the server for the window from the last active time to the reply's
     * current time, then adds each point to the shared history and draws the line. The window
     * start is the stored last active time, already in yyyy-MM-dd form; when none is stored, the
     * trip's start time is converted instead.
     */
    private void sendGetHistoryViaRetrofit() {
        // Posted to the UI thread because this method is also reached from the refresh callback;
        // the spinner is shown only while the activity is not finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressBarDialog==null){
                    createProgressDialog();
                }
                if (!isFinishing()) {
                    if(progressBarDialog!=null && progressBarDialog.isShowing()){
                        progressBarDialog.dismiss();
                    }
                    progressBarDialog.show();
                }
            }
        });

        LoginResult result = SharedPreferenceFactory.getSharedPreference().getUser(this);
        TripDetail tripDetail = result.getPassengerTripLists().get(0).getTripDetails().get(0);

        // Read before saveLastActiveRouteAndTime overwrites it below; reading it afterwards would
        // make the window start at the current time and fetch nothing.
        String lastActiveTime = SharedPreferenceFactory.getSharedPreference().getLastActiveTime(this);
        String params = tripDetail.getVehicleNumber() + "&";

        // below code is used to convert the date format from (dd-MMM-yyyy HH:mm:ss) to (yyyy-MM-dd HH:mm:ss)
        SimpleDateFormat oldFormatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
        // Both times go to the server as "yyyy-MM-dd HH:mm:ss". "MMM" is parsed with English month
        // names, as the server sends them, whatever the device's language.
        SimpleDateFormat newFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Date date;

        String currentTime = null;

        // The trip start time is used only when no last active time is stored; an unparseable
        // start leaves the start null, and then no request is sent.
        if(lastActiveTime==null && tripDetail.getStartDateTime()!=null){
            try {
                date = oldFormatter.parse(tripDetail.getStartDateTime());
            } catch (ParseException e) {
                e.printStackTrace();
                date=null;
            }
            lastActiveTime = date == null ? null : newFormatter.format(date);
        }

        // The reply's current time becomes the window end; a null or unparseable value likewise
        // stops the request.
        if (tripDetail.getCurrentDateTime() != null) {
            try {
                date = oldFormatter.parse(tripDetail.getCurrentDateTime());
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            currentTime = date == null ? null : newFormatter.format(date);
        }

        // below function is used to store the last active time and last route name
        saveLastActiveRouteAndTime();

        params = params + lastActiveTime + "&" + currentTime;

        if (params.contains(" ")) {
            params.replace(" ", "%20");
        }

            // No request is sent unless both times could be formed, and then the dialog is closed
            // here.
            if (lastActiveTime != null && currentTime != null) {
                Call<HistoryRsp> call = apiServiceLogin.sendHistoryRequest(params);
                call.enqueue(new Callback<HistoryRsp>() {
                    @Override
                    public void onResponse(@NonNull Call<HistoryRsp> call, @NonNull Response<HistoryRsp> response) {

                        // Points come as "lat,lng" text in each HistoryData. Each one is added to
                        // the shared history in order, and the whole line is then redrawn, which
                        // also closes the spinner.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HistoryRsp historyRsp = response.body();

                                String historyRspJson = new Gson().toJson(historyRsp);

                                // The typed body is turned back into JSON so JsonHandler can
                                // extract the history list from it.
                                List<HistoryData> historyDataList = new JsonHandler().GetHistoryDataTrips(historyRspJson);

                                if (historyDataList != null ) {

                                    for (HistoryData historyData : historyDataList) {
                                        LatLng newLocationHistory = new LatLng(Double.parseDouble(historyData.LatLong.split(",")[0]),Double.parseDouble(historyData.LatLong.split(",")[1]));

                                        ApplicationController.getInstance().addLatLngToMyHistories(newLocationHistory);
                                    }
                                    drawPolyLineFromLocal();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(@NonNull Call<HistoryRsp> call, @NonNull Throwable t) {
                        if(progressBarDialog!=null && progressBarDialog.isShowing()){
                            progressBarDialog.dismiss();
                        }
	                    AppUtility.sendLog(mActivity,t);
                    }
                });
            } else if (progressBarDialog != null && progressBarDialog.isShowing()) {
                // Without a complete window no request is made, so the spinner opened above is
                // closed here.
                progressBarDialog.dismiss();
            }

    }

    /**
     * Sends the IMEI, the stored push token, a client tag and the username as a TokenBean. A
     * response of "True", ignoring case, marks the token as sent for the rest of the process; any
     * other reply leaves it unsent so a later refresh retries.
     */
    private void sendFireBaseTokenToServer() {
    	try {
            String imeiNumber = SharedPreferenceFactory.getSharedPreference().getIMEINumber(this);
            String currentToken = SharedPreferenceFactory.getSharedPreference().getCurrentToken(this);
            String userName = SharedPreferenceFactory.getSharedPreference().getUsername(this);
            TokenBean tokenBean = new TokenBean("", "", imeiNumber, currentToken, "ItsVisiblePassenger:ANDROID",userName);

            Call<TokenBean> call = apiServiceLogin.sendFireBaseTokenToServer(tokenBean);
            call.enqueue(new Callback<TokenBean>() {
                @SuppressLint("LongLogTag")
				@Override
                public void onResponse(@NonNull Call<TokenBean> call, @NonNull Response<TokenBean> response) {

                    Log.i("sendFireBaseTokenToServerRspCode",""+response.code());

                    SharedPreferenceFactory.getSharedPreference().getUsername(MainActivity1.this);

                    final TokenBean tokenBeanR = response.body();
                    // A null body leaves isTokenSent unchanged.
                    if (tokenBeanR != null) {
                        if (tokenBeanR.getResponse().equalsIgnoreCase("True")) {
                            Log.i("FirebaseTokenSentMain", "Success");
                            isTokenSent=true;
                        } else {
                            Log.i("FirebaseTokenSentMain", "Failure");
                            isTokenSent=false;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<TokenBean> call, @NonNull Throwable t) {
	                AppUtility.sendLog(mActivity,t);
                }
            });
        } catch (Exception e) {
	        AppUtility.sendLog(mActivity,e);
	    }
    }


    /**
     * Returns true when the given route and time belong to the trip that was active when the
     * screen was last left: same route name ignoring case, and same calendar day. If the stored
     * route, the stored time or either input is null, there is nothing to compare and it returns
     * true.
     */
    @SuppressLint("LongLogTag")
	private boolean isCurrentTrip(String currentRouteName,String currentActiveTime){
        boolean isSameRouteName=false;
        boolean isSameDay=false;


        String lastRouteName = SharedPreferenceFactory.getSharedPreference().getLastRouteName(this);
        String lastActiveTime = SharedPreferenceFactory.getSharedPreference().getLastActiveTime(this);
        if(lastActiveTime != null) {
            Log.i("lastActiveTimeInCurrentTrip", lastActiveTime);
        }

        if(lastRouteName!=null)
            Log.i("lastRouteNameInCurrentTrip",lastRouteName);

        Log.i("currentRouteName",currentRouteName);
        Log.i("currentActiveTime",currentActiveTime);

       // Computed before the null check, which is safe because isCurrentDay treats a null on
       // either side as the same day.
       isSameDay = isCurrentDay(lastActiveTime,currentActiveTime);

        Log.i("isCurrentDay", "" + isSameDay);

        if(lastRouteName!=null && currentRouteName!=null
                && lastActiveTime!=null && currentActiveTime!=null){
            if(lastRouteName.equalsIgnoreCase(currentRouteName)){
                isSameRouteName=true;
            }

            if(isSameRouteName && isSameDay){
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Compares the calendar day of the reply time, in dd-MMM-yyyy form, with the saved last active
     * time, in yyyy-MM-dd form. A null on either side returns true. Only the text before the first
     * space is used.
     */
    @SuppressLint("LongLogTag")
	private boolean isCurrentDay(String lastActiveTime,String currentActiveTime){
        String APP_IN_TIME_STAMP = null;
        String APP_OUT_TIME_STAMP = currentActiveTime;

        if (lastActiveTime != null) {
            APP_IN_TIME_STAMP = lastActiveTime;
        }

        if(APP_IN_TIME_STAMP!=null && APP_OUT_TIME_STAMP!=null) {

            // current time is dd-MMM-yyyy, the stored last active time is yyyy-MM-dd
            String[] CURRENT_DATE = APP_OUT_TIME_STAMP.split(" ");
            // The reply time's date splits on "-" into day, month name and year; the month name is
            // turned into two digits, for example "Mar" into "03", to match the stored form.
            String[] CURRENT_DATE_TIME_STAMP = CURRENT_DATE[0].split("-");
            String currentDay = CURRENT_DATE_TIME_STAMP[0];
            String currentMonth = CURRENT_DATE_TIME_STAMP[1];
            String currentYear = CURRENT_DATE_TIME_STAMP[2];
            String currentMonthInMMInFormat=getCurrentMonthInMMFormat(currentMonth);

            // The stored date splits into year, month and day in that order, the reverse of the
            // reply's order.
            String[] lastActiveDate = APP_IN_TIME_STAMP.split(" ");
            String[] lastActiveDateTimeStamp = lastActiveDate[0].split("-");
            String lastDay = lastActiveDateTimeStamp[2];
            String lastMonth = lastActiveDateTimeStamp[1];
            String lastYear = lastActiveDateTimeStamp[0];

            Log.i("parsedCurrentDay",currentDay);
            Log.i("parsedCurrentMonth",currentMonth);
            Log.i("parsedCurrentMonthInMMFormat",currentMonthInMMInFormat);
            Log.i("parsedCurrentYear",currentYear);
            Log.i("parsedLastDay",lastDay);
            Log.i("parsedLastMonth",lastMonth);
            Log.i("parsedLastYear",lastYear);

            // All three parts must match as text. A month name that getCurrentMonthInMMFormat does
            // not know becomes "", so the days never match and it returns false.
            if(currentDay.equalsIgnoreCase(lastDay) && currentMonthInMMInFormat.equalsIgnoreCase(lastMonth) &&
                    currentYear.equalsIgnoreCase(lastYear)){
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Maps an English three-letter month name, with exact case, to a two-digit number, so "Jan"
     * gives "01" and "Dec" gives "12".
     */
    private String getCurrentMonthInMMFormat(String currentMonth){
        String monthInMM="";
        switch (currentMonth) {
            case "Jan": {
                monthInMM = "01";
                return monthInMM;
            }

            case "Feb": {
                monthInMM = "02";
                return monthInMM;
            }

            case "Mar": {
                monthInMM = "03";
                return monthInMM;
            }

            case "Apr": {
                monthInMM = "04";
                return monthInMM;
            }

            case "May": {
                monthInMM = "05";
                return monthInMM;
            }

            case "Jun": {
                monthInMM = "06";
                return monthInMM;
            }

            case "Jul": {
                monthInMM = "07";
                return monthInMM;
            }

            case "Aug": {
                monthInMM = "08";
                return monthInMM;
            }

            case "Sep": {
                monthInMM = "09";
                return monthInMM;
            }

            case "Oct": {
                monthInMM = "10";
                return monthInMM;
            }

            case "Nov": {
                monthInMM = "11";
                return monthInMM;
            }

            case "Dec": {
                monthInMM = "12";
                return monthInMM;
            }

            // Anything else, such as "jan" or "January", gives "", which no stored month equals.
            default: {
                return monthInMM;
            }
        }
    }

    /**
     * Turns the marker from its current rotation to toRotation over 3000 ms at a constant rate.
     * computeRotation picks the shorter way around, and each frame stores the angle in
     * prevBearing.
     */
    private void rotateMarker(final Marker marker,final float toRotation){
        if (marker != null) {
            final float startRotation = marker.getRotation();
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(3000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float t = animation.getAnimatedFraction();
                        // The animated fraction runs from 0 to 1. For example, from 350 to 10 the
                        // turn is +20 degrees, so the halfway frame sets 0.
                        float rotation = computeRotation(t, startRotation, toRotation);
                        marker.setRotation(rotation);
                        prevBearing = rotation;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Removes every existing track line and draws one new blue line, 8 px wide, through all
     * history points in order. It also closes the spinner, which is how a history fetch ends its
     * wait. With an empty history it still adds a line with no points.
     */
    private void drawPolyLineFromLocal() {
    	try {
            removePolyLine();

            PolylineOptions polylineOptions = new PolylineOptions();

            if(ApplicationController.getInstance().getMyHistories()!=null && ApplicationController.getInstance().getMyHistories().size()>0){
                for (MyLatLng latLng : ApplicationController.getInstance().getMyHistories()) {
                    polylineOptions.add(latLng.getLatLng());
                }
            }
            polylineOptions.width(8);
            polylineOptions.color(Color.BLUE);
            line = map.addPolyline(polylineOptions);
            listPolyLines.add(line);

            if (progressBarDialog != null && progressBarDialog.isShowing()) {
                progressBarDialog.dismiss();
            }
        } catch (Exception e) {
	        AppUtility.sendLog(mActivity,e);
	    }
    }

    /**
     * Adds one marker per waypoint string of the first trip detail, picks its icon from pickup
     * status and trip direction, and adds each position to the bounds builder. It then restores
     * the vehicle marker after a pause, fits the camera after a recreate, and pins the estimate to
     * "NA" once the vehicle has passed the pickup stop. Nothing is plotted without a pickup/drop
     * type.
     */
    private void plotWayPoints(LoginResult result) {
        TripDetail tripDetail = result.getPassengerTripLists().get(0).getTripDetails().get(0);

        String type = tripDetail.getPickupDrop();
        if (type != null && !type.equalsIgnoreCase("")) {

            try {
                if (tripDetail.getWayPointDetails() != null && tripDetail.getWayPointDetails().size() > 0) {
                    // These are declared outside the loop, so an entry without the "Circle,"
                    // prefix is placed with the fields and sequence of the last entry that had it.
                    int waypointSequence=-1;
                    String[] waypointFields = null;
                    for (int i = 0; i < tripDetail.getWayPointDetails().size(); i++) {
                        String waypointDetail = tripDetail.getWayPointDetails().get(i).getWayPointData();
                        if (waypointDetail.startsWith("Circle,")) {
                            waypointDetail = waypointDetail.replace("Circle,", "");
                            // After the prefix is removed the string is split on commas: field 0
                            // is latitude, 1 is longitude, 4 holds the stop-time markup, 5 is the
                            // speed text and 6 is the quoted sequence number.
                            waypointFields = waypointDetail.split(",");

                            // Quotes are stripped before parsing; without a seventh field the
                            // number from the previous stop, or -1, is kept.
                            if (waypointFields.length > 6) {
                                Log.i("sequence",waypointFields[6]);
                                waypointSequence=Integer.parseInt(waypointFields[6].replace("'",""));
                            }

                        }

                        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(waypointFields[0]), Double.parseDouble(waypointFields[1])));
                        // The snippet holds the waypoint's index, which the info window adapter
                        // reads to find this entry again.
                        markerOptions.snippet(String.valueOf(i));

                        // The stop name is the text after the first "]" and before the next "<",
                        // trimmed and with ". " removed, and it is then matched exactly against
                        // the trip's pickup point.
                        String pointDescription = waypointDetail.split("]")[1].trim().split("<")[0];

                        String pDesc = pointDescription.replace(". ", "");

                        // The passenger's own pickup stop gets a home icon. It also decides
                        // isVehicleCrossed: a crossing entry whose value is not "NA" marks the
                        // vehicle as passed and clears the estimate, and it shows the green home
                        // icon when waypointCrossInterval is "true".
                        if (tripDetail.getPickupPoint() != null && !tripDetail.getPickupPoint().trim().equalsIgnoreCase("") && pDesc.trim().equals(tripDetail.getPickupPoint().trim())){
                            if (waypointFields.length > 4) {
                                String stopTimes = waypointFields[4];
                                stopTimes = stopTimes.replace("</div>", "");
                                stopTimes = stopTimes.replace("<div style=\"color:Black\">", "");
                                stopTimes = stopTimes.replace("</b> ", "");
                                stopTimes = stopTimes.replace("<Br/> ", "");
                                stopTimes = stopTimes.replace("<b>", "");
                                String[] parts;
                                // Tags are removed and the text is split on ")"; parts[2] lies
                                // between the second and third ")". After "(C" is dropped, its
                                // second ":" field is compared with "NA" to tell whether the stop
                                // has been crossed.
                                parts = stopTimes.split("\\)");

                                if(parts.length>2){
                                    String entryPart = parts[2];
                                    String entryText = entryPart.replace("(C", "");

                                    String[] entryFields = entryText.split(":");

                                    if(!entryFields[1].equals("NA")){
                                        isVehicleCrossed=true;
	                                    Log.i("isVehicleCrossed", ""+isVehicleCrossed);
                                        estimatedTime = "NA";
                                        txtEstimateTimeValue.setText(estimatedTime);

					                    if(tripDetail.getWayPointCrossInterval()!=null && tripDetail.getWayPointCrossInterval().equalsIgnoreCase("true")){
						                    markerOptions.icon(homeIconGreen);
					                    } else {
						                    markerOptions.icon(homeIcon);
					                    }

                                    } else {
                                        markerOptions.icon(homeIcon);
                                    }
                                }
                            } else {
                                markerOptions.icon(homeIcon);
                            }
                        }
                        else if (tripDetail.getPickupDrop().contains("True") || tripDetail.getPickupDrop().contains("1")) {
                            // For a type containing "True" or "1", the first waypoint is the
                            // school. Other stops get numbered icons: "start" when crossing times
                            // are enabled and the stop is crossed, "last_stop" otherwise.
                            if (i == 0) {
                                Log.i("IndexI=0", ""+waypointSequence);
                                markerOptions.icon(schoolIcon);
                            } else {
			                    if(tripDetail.getWayPointCrossInterval()!=null && tripDetail.getWayPointCrossInterval().equalsIgnoreCase("true")) {
				                    if (waypointFields.length > 4) {
					                    String stopTimes = waypointFields[4];
					                    stopTimes = stopTimes.replace("</div>", "");
					                    stopTimes = stopTimes.replace("<div style=\"color:Black\">", "");
					                    stopTimes = stopTimes.replace("</b> ", "");
					                    stopTimes = stopTimes.replace("<Br/> ", "");
					                    stopTimes = stopTimes.replace("<b>", "");
					                    String[] parts;
					                    parts = stopTimes.split("\\)");

					                    if(parts.length>2){
						                    String entryPart = parts[2];
						                    String entryText = entryPart.replace("(C", "");

						                    String[] entryFields = entryText.split(":");

						                    if(!entryFields[1].equals("NA")){
							                    Log.i("IndexIf", ""+waypointSequence);
                                                markerOptions.icon(fillCustomizedMarker(R.drawable.start,waypointSequence));

						                    } else {
							                    Log.i("IndexElse", "" + waypointSequence);
							                    markerOptions.icon(fillCustomizedMarker(R.drawable.last_stop,waypointSequence));
						                    }
					                    }
				                    } else {
                                        markerOptions.icon(fillCustomizedMarker(R.drawable.last_stop,waypointSequence));
                                    }
                                } else {
                                    markerOptions.icon(fillCustomizedMarker(R.drawable.last_stop,waypointSequence));
			                    }
                            }

                        } else if (tripDetail.getPickupDrop().contains("False") || tripDetail.getPickupDrop().contains("0")) {
                            // For a type containing "False" or "0", the school is the last
                            // waypoint instead, and the other stops follow the same numbered-icon
                            // rules.
                            if (i == tripDetail.getWayPointDetails().size()-1) {
                                markerOptions.icon(schoolIcon);
                            } else {
                                if(tripDetail.getWayPointCrossInterval()!=null && tripDetail.getWayPointCrossInterval().equalsIgnoreCase("true")){
                                    if (waypointFields.length > 4) {
                                        String stopTimes = waypointFields[4];
                                        stopTimes = stopTimes.replace("</div>", "");
                                        stopTimes = stopTimes.replace("<div style=\"color:Black\">", "");
                                        stopTimes = stopTimes.replace("</b> ", "");
                                        stopTimes = stopTimes.replace("<Br/> ", "");
                                        stopTimes = stopTimes.replace("<b>", "");
                                        String[] parts;
                                        parts = stopTimes.split("\\)");

                                        if(parts.length>2){
                                            String entryPart = parts[2];
                                            String entryText = entryPart.replace("(C", "");

                                            String[] entryFields = entryText.split(":");

                                            if(!entryFields[1].equals("NA")){
                                                Log.i("IndexIf", ""+waypointSequence);
                                                markerOptions.icon(fillCustomizedMarker(R.drawable.start,waypointSequence));

                                            } else {
                                                Log.i("IndexElse", "" + waypointSequence);
                                                markerOptions.icon(fillCustomizedMarker(R.drawable.last_stop,waypointSequence));
                                            }
                                        }
                                    } else {
                                        markerOptions.icon(fillCustomizedMarker(R.drawable.last_stop,waypointSequence));
                                    }
                                } else {

                                    markerOptions.icon(fillCustomizedMarker(R.drawable.last_stop,waypointSequence));
                                }
                            }

                        }

                        // Each marker is kept for removal before the next replot and added to the
                        // bounds used for the camera fit.
                        Marker waypointMarker = map.addMarker(markerOptions);
                        markerWaypoints.add(waypointMarker);

                        builder.include(waypointMarker.getPosition());

                        // Set again for every waypoint, and also by AddMarker, so whichever call
                        // ran last decides how all info windows look. A marker with z-index 1.0 is
                        // the vehicle; any other marker is looked up by the index in its snippet,
                        // and a snippet starting with "History" shows the trip start.
                        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                            @Override
                            public View getInfoWindow(Marker marker) {
                                return null;
                            }

                            @Override
                            public View getInfoContents(Marker markerFromInfoWindow) {
                                final View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                                TextView txtSpeed = v.findViewById(R.id.txtSpeed);
                                final TextView txtDateTime = v.findViewById(R.id.txtDateTime);
                                final TextView txtLocation = v.findViewById(R.id.txtLocation);

                                txtSpeed.setTypeface(typeFace);
                                txtDateTime.setTypeface(typeFace);
                                txtLocation.setTypeface(typeFace);

                                SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault());
                                // The vehicle's window shows the reply's location text and current
                                // time, with the time reformatted to drop seconds or shown as "NA"
                                // when it cannot be parsed.
                                if (markerFromInfoWindow != null && markerFromInfoWindow.getZIndex() == 1.0f) {
                                    txtSpeed.setVisibility(View.GONE);
                                    txtDateTime.setVisibility(View.VISIBLE);
                                    txtLocation.setVisibility(View.VISIBLE);
                                    if (tripDetail.getLocation() != null)
                                        txtLocation.setText("Location : " + tripDetail.getLocation());
                                    else
                                        txtLocation.setText("Location : NA");

                                    if (tripDetail.getCurrentDateTime() != null) {
                                        Date currentDate;
                                        try {
                                            currentDate = inputFormat.parse(tripDetail.getCurrentDateTime());
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            currentDate = null;
                                        }
                                        String outputDateStr = currentDate == null ? "NA" : outputFormat.format(currentDate);
                                        txtDateTime.setText(getResources().getString(R.string.date_time) + outputDateStr);
                                    } else
                                        txtDateTime.setText(getResources().getString(R.string.date_time) + "NA");
                                } else {
                                    txtSpeed.setVisibility(View.VISIBLE);
                                    txtDateTime.setVisibility(View.VISIBLE);
                                    txtLocation.setVisibility(View.GONE);
                                    // Waypoint snippets are plain indexes into the waypoint list,
                                    // so the window re-reads that waypoint's string from the same
                                    // trip detail.
                                    String snippet = markerFromInfoWindow.getSnippet();
                                    if (snippet != null && !snippet.startsWith("History")) {
                                        int index = Integer.parseInt(markerFromInfoWindow.getSnippet());
                                        String way = tripDetail.getWayPointDetails().get(index).getWayPointData();

                                        if (way.startsWith("Circle,")) {
                                            way = way.replace("Circle,", "");
                                        } else if (way.startsWith("Polygon,")) {
                                            way = way.replace("Polygon,", "");
                                        }
                                        String[] waypointFields = way.split(",");

                                        txtSpeed.setText(waypointFields[5].replace("'", ""));

                                        String Arrival = waypointFields[4];
                                        Arrival = Arrival.replace("'", "");

                                        // The scheduled time is the text between "(A)" and "(B)"
                                        // of field 4, and the entry time is the text between "(B)"
                                        // and "(C)". Brackets, tags, labels, the marker letter and
                                        // spaces are stripped from each.
                                        Arrival = Arrival.substring(Arrival.indexOf("(A)"), Arrival.indexOf("(B)"));
                                        Arrival = Arrival.replace("(", "");
                                        Arrival = Arrival.replace(")", "");
                                        Arrival = Arrival.replace("ASchedule Time:", "");
                                        Arrival = Arrival.replace("</b>", "");
                                        Arrival = Arrival.replace("<b>", "");
                                        Arrival = Arrival.replace("<Br/>", "");
                                        Arrival = Arrival.replace("A", "");
                                        Arrival = Arrival.replace(" ", "");

                                        String Entry = waypointFields[4];
                                        Entry = Entry.replace("'", "");

                                        Entry = Entry.substring(Entry.indexOf("(B)"), Entry.indexOf("(C)"));
                                        Entry = Entry.replace("(", "");
                                        Entry = Entry.replace(")", "");
                                        Entry = Entry.replace("Entry Time:", "");
                                        Entry = Entry.replace("</b>", "");
                                        Entry = Entry.replace("<b>", "");
                                        Entry = Entry.replace("<Br/>", "");
                                        Entry = Entry.replace("B", "");
                                        Entry = Entry.replace(" ", "");

                                        try {
                                            // If either time fails to parse, the exception is
                                            // caught and the text stripped so far is shown
                                            // instead.
                                            Entry = getFormattedEntryTime(Entry);

                                            Entry = "Entry Time: " + Entry;

                                            Arrival = getFormattedScheduledTime(Arrival);
                                            Arrival = "ScheduledTime: " + Arrival;

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }


                                        txtDateTime.setText(Entry);
                                        txtLocation.setText(Arrival);
                                        txtDateTime.setVisibility(View.VISIBLE);
                                        txtLocation.setVisibility(View.VISIBLE);
                                    } else {
                                        txtSpeed.setVisibility(View.GONE);
                                        txtDateTime.setVisibility(View.VISIBLE);
                                        txtLocation.setVisibility(View.VISIBLE);

                                        try {
                                            Date date = inputFormat.parse(tripDetail.getStartDateTime());
                                            String outputDate = outputFormat.format(date);

                                            txtDateTime.setText(getResources().getString(R.string.date_time) + outputDate);

                                        } catch (ParseException e) {
                                            AppUtility.sendLog(mActivity,e);
                                        }

                                        // Looks up one address for the trip's start point and
                                        // joins its first three address lines, country and postal
                                        // code, adding a comma after each part that has none.
                                        Geocoder geocoder = new Geocoder(mActivity,
                                                Locale.getDefault());
                                        List<Address> addresses = null;
                                        String result = "";
                                        try {
                                            addresses = geocoder.getFromLocation(
                                                    Double.parseDouble(tripDetail.getStartLatitude()),
                                                    Double.parseDouble(tripDetail.getStartLongitude()),
                                                    1);
                                            if (addresses != null) {
                                                Address address = addresses.get(0);
                                                if (address.getAddressLine(0) != null) {
                                                    result += address.getAddressLine(0);
                                                    if (!address.getAddressLine(0).contains(",")) {
                                                        result += ",";
                                                    }
                                                    result += " ";
                                                }
                                                if (address.getAddressLine(1) != null) {
                                                    result += address.getAddressLine(1);
                                                    if (!address.getAddressLine(1).contains(",")) {
                                                        result += ",";
                                                    }
                                                    result += " ";

                                                }
                                                if (address.getAddressLine(2) != null) {
                                                    result += address.getAddressLine(2);
                                                    if (!address.getAddressLine(2).contains(",")) {
                                                        result += ",";
                                                    }
                                                    result += " ";

                                                }
                                                if (address.getCountryName() != null) {
                                                    result += address.getCountryName();
                                                    if (!address.getCountryName().contains(",")) {
                                                        result += ",";
                                                    }
                                                    result += " ";

                                                }
                                                if (address.getPostalCode() != null) {
                                                    result += address.getPostalCode();
                                                    result += " ";
                                                }

                                                Log.i("address", result);
                                                txtLocation.setText("Location : " + result);
                                            }
                                        } catch (IOException ioException) {
                                            // Catch network or other I/O problem.
                                            AppUtility.sendLog(mActivity,ioException);
                                        }
                                    }

                                }

                                return v;
                            }

                            // Returns "NA" when the text contains "NA". Otherwise it keeps the
                            // first two ":" fields as HH:mm, adds 5 hours 30 minutes and prints
                            // the hour unpadded and the minute padded to two digits. For example,
                            // "04:05:00" gives "9:35" and "20:45" wraps to "2:15".
                            private String getFormattedEntryTime(String entry) throws ParseException {
                                if(!entry.trim().contains("NA")){
                                    String[] entryTimeSplit = entry.split(":");
                                    String entryTime = entryTimeSplit[0]+":"+entryTimeSplit[1];

                                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                                    Date d = df.parse(entryTime);
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(d);
                                    cal.add(Calendar.HOUR_OF_DAY, 5);
                                    cal.add(Calendar.MINUTE, 30);
                                    String newTime;
					                String time=""+cal.get(Calendar.MINUTE);
					                if(time.length()==1){
						                newTime = cal.get(Calendar.HOUR_OF_DAY) + ":0" + cal.get(Calendar.MINUTE);
					                } else {
						                newTime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
					                }

                                    return newTime;
                                } else {
                                    return "NA";
                                }
                            }

                            // Removes spaces and returns "NA" for any text with an "N". Otherwise
                            // it only reformats: adding zero hours and minutes leaves the time
                            // unchanged, so "07:05" becomes "7:05".
                            private String getFormattedScheduledTime(String scheduledTime) throws ParseException {
                                if(scheduledTime.contains(" ")){
                                    scheduledTime = scheduledTime.replace(" ","");
                                }
                                Log.i("sTime",scheduledTime+"sTime");

                                if(!scheduledTime.trim().contains("NA") && !scheduledTime.trim().contains("N")){
                                    String[] scheduledTimeSplit = scheduledTime.split(":");
                                    String sTime = scheduledTimeSplit[0]+":"+scheduledTimeSplit[1];

                                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                                    Date d = df.parse(sTime);
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(d);
                                    cal.add(Calendar.HOUR_OF_DAY, 0);
                                    cal.add(Calendar.MINUTE, 0);



                                    String newTime;

                                    String time=""+cal.get(Calendar.MINUTE);
                                    if(time.length()==1){
                                        newTime = cal.get(Calendar.HOUR_OF_DAY) + ":0" + cal.get(Calendar.MINUTE);
                                    } else {
                                        newTime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
                                    }

                                    return newTime;
                                } else {
                                    return "NA";
                                }
                            }

                        });

                        // Returning true tells the map the click was handled, so its default
                        // behaviour does not run and the camera stays put; the window simply opens
                        // or closes on each tap.
                        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                if (marker.isInfoWindowShown()) {
                                    marker.hideInfoWindow();
                                } else {
                                    marker.showInfoWindow();
                                }
                                return true;
                            }
                        });
                    }

                    // The onPause pref flag is still set on the first plot after resuming, because
                    // it is cleared only later in the refresh callback, so the vehicle marker that
                    // onPause removed is drawn again here.
                    if(SharedPreferenceFactory.getSharedPreference().getOnPauseCalled(mActivity)){
                        if(isActiveTripAvailable(result)){
                            if(marker==null){
                                AddMarker();
                            }
                        }
                    }




                    // The static flag is set in onDestroy, so the first plot in a new instance
                    // fits the camera to all waypoints plus the vehicle with 200 px of padding,
                    // and the flag is then cleared so later refreshes keep the user's view.
                    if (ApplicationController.isActivityDestroyed) {
                        ApplicationController.isActivityDestroyed=false;
                        if(isActiveTripAvailable(result)){
                            if(marker==null){
                                AddMarker();
                            }

                            builder.include(marker.getPosition());
                            Log.i("builder","called");
                        }

                        LatLngBounds bounds = builder.build();
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 200);
                        map.moveCamera(cu);

                    }

                    // The current zoom is stored so that, with no active trip, the camera stays at
                    // its present target and zoom.
                    float zoomLevel = map.getCameraPosition().zoom;
                    Log.i("zoomLevel", "" + zoomLevel);
                    ApplicationController.getInstance().setMapZoomLevel(zoomLevel);

                    if (!isActiveTripAvailable(result)) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, ApplicationController.getInstance().getMapZoomLevel()));
                    }

                    // Once the pickup stop is passed, the estimate stays "NA" on every replot.
                    if(isVehicleCrossed){

                        estimatedTime = "NA";
                        txtEstimateTimeValue.setText(estimatedTime);
                    }
                }
            } catch (Exception e) {
	            AppUtility.sendLog(mActivity,e);
	        }

        }
    }

    /**
     * Adds a circle from text coordinates and a radius in metres with a translucent fill and no
     * outline, and keeps it for removeMarkersCircles. Parse errors are sent to the server log.
     */
    private void drawCircle(String latitude, String longitude, String radius) {
        try {

            CircleOptions cOption = new CircleOptions()
                    .center(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                    .fillColor(Color.parseColor("#6633b5e5"))
                    .strokeWidth(0)
                    .radius(Double.parseDouble(radius));


            Circle circle = map.addCircle(cOption);
            listCircles.add(circle);
        } catch (Exception e) {
	        new HttpHandler().UpdateLog("Error at DrawCircle : " + AppUtility.getStackTrace(e));
	    }
    }

    /**
     * Clears every waypoint marker and circle from the map and from both lists; the vehicle marker
     * and the track line are left alone. It then asks for garbage collection.
     */
    private void removeMarkersCircles(){
        try {
            for (Marker marker : markerWaypoints) {
                marker.remove();
            }
            markerWaypoints.clear();

            for (Circle circle : listCircles) {
                circle.remove();
            }
            listCircles.clear();
            System.gc();

            Log.i("dalvikMemoryFreed",""+Runtime.getRuntime().freeMemory());

            Runtime.getRuntime().gc();

        } catch (Exception e) {
	        AppUtility.sendLog(mActivity,e);
        }
    }

    /**
     * Removes the tracked line and every line in the list; the list is what drawPolyLineFromLocal
     * fills, so after this no track is shown.
     */
    private void removePolyLine(){
        if (line != null) {
            line.remove();
            line = null;
        }

        for (Polyline polyline : listPolyLines) {
            polyline.remove();
        }
        listPolyLines.clear();
    }

    /**
     * Lays the plain marker layout out at its natural size, sets the image, hides the number text,
     * draws the view into an ARGB bitmap and wraps that bitmap as a map icon. The layout is shared
     * between calls, so each call fully resets what it shows.
     */
    @NonNull
    private BitmapDescriptor fillCustomizedMarker(int image) {

        plainMarkerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        plainMarkerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        plainMarkerLayout.layout(0, 0, plainMarkerLayout.getMeasuredWidth(), plainMarkerLayout.getMeasuredHeight());

        ImageView markerImage = plainMarkerLayout.findViewById(R.id.marker_img);
        TextView txtMarker = plainMarkerLayout.findViewById(R.id.marker_txt);

        markerImage.setImageResource(image);
        txtMarker.setVisibility(View.GONE);

        Bitmap bitmap = Bitmap.createBitmap(plainMarkerLayout.getMeasuredWidth(), plainMarkerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        plainMarkerLayout.draw(bitmapCanvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Same as the plain version, but draws the number text from the waypoint sequence, which shows
     * -1 when no sequence was parsed.
     */
    @NonNull
    private BitmapDescriptor fillCustomizedMarker(int image,int index) {

        numberedMarkerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        numberedMarkerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        numberedMarkerLayout.layout(0, 0, numberedMarkerLayout.getMeasuredWidth(), numberedMarkerLayout.getMeasuredHeight());

        ImageView markerImage = numberedMarkerLayout.findViewById(R.id.marker_img);
        TextView txtMarker = numberedMarkerLayout.findViewById(R.id.marker_txt);

        markerImage.setImageResource(image);
        txtMarker.setText(String.valueOf(index));

        Log.i("IndexInFill", ""+index);

        Bitmap bitmap = Bitmap.createBitmap(numberedMarkerLayout.getMeasuredWidth(), numberedMarkerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        numberedMarkerLayout.draw(bitmapCanvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Reads the saved reply and, on the UI thread, places the vehicle marker at the reply's
     * position, storing that position as the previous one. The marker is created only when a
     * direction is present; it is rotated to that direction and given z-index 1.0 so the info
     * window adapter can recognise it. It then installs its own info window adapter and click
     * listener, replacing those from plotWayPoints.
     */
    public void AddMarker() {
            LoginResult result = SharedPreferenceFactory.getSharedPreference().getUser(this);
            final TripDetail tripDetail = result.getPassengerTripLists().get(0).getTripDetails().get(0);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("BusVehicleStatus", tripDetail.getVehicleStatus());

                        LatLng newLocation;
                        // A null coordinate places the marker at 0,0 and leaves the previous
                        // position as it was.
                        if (tripDetail.getCurrentLatitude() != null && tripDetail.getCurrentLongitude()!=null) {
                            newLocation = new LatLng(Double.parseDouble(tripDetail.getCurrentLatitude()), Double.parseDouble(tripDetail.getCurrentLongitude()));

                            prevLatitude = Double.parseDouble(tripDetail.getCurrentLatitude());
                            prevLongitude = Double.parseDouble(tripDetail.getCurrentLongitude());
                        } else {
                            newLocation = new LatLng(0.0,0.0);
                        }

                        if (tripDetail.getDirection() != null) {
                            if (marker == null) {
                                if (map != null) {
                                    // The z-index of 1.0 is what the adapter below checks to show
                                    // vehicle details instead of stop details.
                                    marker = map.addMarker(new MarkerOptions().position(newLocation).icon(icon).rotation(Float.parseFloat(tripDetail.getDirection())).title("It's Visible").zIndex(1.0f));
                                    Log.i("Marker", "AddedFirstTime");

                                }
                            }

                            prevBearing = Float.parseFloat(tripDetail.getDirection());
                            Log.i("bearingFromServer", tripDetail.getDirection());
                        }

                        // Same layout as the adapter in plotWayPoints, except that the trip start
                        // address is looked up only when both start coordinates are present and
                        // the location label comes from a string resource.
                        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                            @Override
                            public View getInfoWindow(Marker marker) {
                                return null;
                            }

                            @Override
                            public View getInfoContents(Marker markerFromInfoWindow) {
                                SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault());
                                final View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                                TextView txtSpeed = v.findViewById(R.id.txtSpeed);
                                final TextView txtDateTime = v.findViewById(R.id.txtDateTime);
                                final TextView txtLocation = v.findViewById(R.id.txtLocation);

                                txtSpeed.setTypeface(typeFace);
                                txtDateTime.setTypeface(typeFace);
                                txtLocation.setTypeface(typeFace);

                                if (markerFromInfoWindow != null && markerFromInfoWindow.getZIndex() == 1.0f) {
                                    txtSpeed.setVisibility(View.GONE);
                                    txtDateTime.setVisibility(View.VISIBLE);
                                    txtLocation.setVisibility(View.VISIBLE);
                                    if (tripDetail.getLocation() != null)
                                        txtLocation.setText("Location : " + tripDetail.getLocation());
                                    else
                                        txtLocation.setText("Location : NA");

                                    if (tripDetail.getCurrentDateTime() != null) {
                                        Date currentDate;
                                        try {
                                            currentDate = inputFormat.parse(tripDetail.getCurrentDateTime());
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            currentDate = null;
                                        }
                                        String outputDateStr = currentDate == null ? "NA" : outputFormat.format(currentDate);
                                        txtDateTime.setText(getResources().getString(R.string.date_time) + outputDateStr);
                                    } else
                                        txtDateTime.setText(getResources().getString(R.string.date_time) + "NA");
                                } else {
                                    txtSpeed.setVisibility(View.VISIBLE);
                                    txtDateTime.setVisibility(View.VISIBLE);
                                    txtLocation.setVisibility(View.GONE);
                                    String snippet = markerFromInfoWindow.getSnippet();
                                    if (snippet != null && !snippet.startsWith("History")) {
                                        int index = Integer.parseInt(markerFromInfoWindow.getSnippet());
                                        String way = tripDetail.getWayPointDetails().get(index).getWayPointData();
                                        if (way.startsWith("Circle,")) {
                                            way = way.replace("Circle,", "");
                                        } else if (way.startsWith("Polygon,")) {
                                            way = way.replace("Polygon,", "");
                                        }
                                        String[] waypointFields = way.split(",");

                                        txtSpeed.setText(waypointFields[5].replace("'", ""));

                                        String Arrival = waypointFields[4];
                                        Arrival = Arrival.replace("'", "");

                                        // Here the stripped label is "Schedule Time:" and the
                                        // result is trimmed rather than having every space
                                        // removed.
                                        Arrival = Arrival.substring(Arrival.indexOf("(A)"), Arrival.indexOf("(B)"));
                                        Arrival = Arrival.replace("(", "");
                                        Arrival = Arrival.replace(")", "");
                                        Arrival = Arrival.replace("Schedule Time:", "");
                                        Arrival = Arrival.replace("</b>", "");
                                        Arrival = Arrival.replace("<b>", "");
                                        Arrival = Arrival.replace("<Br/>", "");
                                        Arrival = Arrival.replace("A", "");
                                        Arrival = Arrival.trim();

                                        String Entry = waypointFields[4];
                                        Entry = Entry.replace("'", "");

                                        Entry = Entry.substring(Entry.indexOf("(B)"), Entry.indexOf("(C)"));
                                        Entry = Entry.replace("(", "");
                                        Entry = Entry.replace(")", "");
                                        Entry = Entry.replace("Entry Time:", "");
                                        Entry = Entry.replace("</b>", "");
                                        Entry = Entry.replace("<b>", "");
                                        Entry = Entry.replace("<Br/>", "");
                                        Entry = Entry.replace("B", "");
                                        Entry = Entry.trim();

                                        try {
                                            Entry = getFormattedEntryTime(Entry);

                                            Entry = "Entry Time: " + Entry;

                                            Arrival = getFormattedScheduledTime(Arrival);

                                            Arrival = "Scheduled Time: " + Arrival;

                                        } catch (ParseException e) {
                                            AppUtility.sendLog(mActivity,e);
                                        }

                                        txtDateTime.setText(Entry);
                                        txtDateTime.setVisibility(View.VISIBLE);
                                        txtLocation.setText(Arrival);
                                        txtLocation.setVisibility(View.VISIBLE);
                                    } else {
                                        txtSpeed.setVisibility(View.GONE);
                                        txtDateTime.setVisibility(View.VISIBLE);
                                        txtLocation.setVisibility(View.VISIBLE);

                                        try {
                                            if (tripDetail.getStartDateTime() != null) {
                                                Date date = inputFormat.parse(tripDetail.getStartDateTime());
                                                String outputDate = outputFormat.format(date);
                                                txtDateTime.setText(getResources().getString(R.string.date_time) + outputDate);
                                            }
                                        } catch (ParseException e) {
                                            AppUtility.sendLog(mActivity,e);
                                        }

                                        Geocoder geocoder = new Geocoder(mActivity,
                                                Locale.getDefault());
                                        List<Address> addresses = null;
                                        String result = "";
                                        if (tripDetail.getStartLatitude() != null && !tripDetail.getStartLatitude().equalsIgnoreCase("")
                                                && tripDetail.getStartLongitude() != null && !tripDetail.getStartLongitude().equalsIgnoreCase("")) {
                                            try {
                                                addresses = geocoder.getFromLocation(Double.parseDouble(tripDetail.getStartLatitude()), Double.parseDouble(tripDetail.getStartLongitude()),
                                                        1);
                                                if (addresses != null) {
                                                    Address address = addresses.get(0);
                                                    if (address.getAddressLine(0) != null) {
                                                        result += address.getAddressLine(0);
                                                        if (!address.getAddressLine(0).contains(",")) {
                                                            result += ",";
                                                        }
                                                        result += " ";
                                                    }
                                                    if (address.getAddressLine(1) != null) {
                                                        result += address.getAddressLine(1);
                                                        if (!address.getAddressLine(1).contains(",")) {
                                                            result += ",";
                                                        }
                                                        result += " ";

                                                    }
                                                    if (address.getAddressLine(2) != null) {
                                                        result += address.getAddressLine(2);
                                                        if (!address.getAddressLine(2).contains(",")) {
                                                            result += ",";
                                                        }
                                                        result += " ";

                                                    }
                                                    if (address.getCountryName() != null) {
                                                        result += address.getCountryName();
                                                        if (!address.getCountryName().contains(",")) {
                                                            result += ",";
                                                        }
                                                        result += " ";

                                                    }
                                                    if (address.getPostalCode() != null) {
                                                        result += address.getPostalCode();
                                                        result += " ";
                                                    }

                                                    Log.i("address", result);
                                                    txtLocation.setText(getResources().getString(R.string.location) + result);
                                                }
                                            } catch (IOException ioException) {
                                                // Catch network or other I/O problem.
                                                AppUtility.sendLog(mActivity,ioException);
                                            }
                                        }
                                    }

                                }
                                return v;
                            }

                            // Same rule as in plotWayPoints: "NA" stays "NA"; otherwise it adds 5
                            // hours 30 minutes, so "04:05" gives "9:35".
                            private String getFormattedEntryTime(String entry) throws ParseException {
                                if (!entry.contains("NA")) {
                                    String[] entryTimeSplit = entry.split(":");
                                    String entryTime = entryTimeSplit[0] + ":" + entryTimeSplit[1];

                                    SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                    Date d = df.parse(entryTime);
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(d);
                                    cal.add(Calendar.HOUR_OF_DAY, 5);
                                    cal.add(Calendar.MINUTE, 30);

                                    String newTime;

                                    String time = "" + cal.get(Calendar.MINUTE);
                                    if (time.length() == 1) {
                                        newTime = cal.get(Calendar.HOUR_OF_DAY) + ":0" + cal.get(Calendar.MINUTE);
                                    } else {
                                        newTime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
                                    }

                                    return newTime;
                                } else {
                                    return "NA";
                                }
                            }

                            // Only reformats the time: the zero additions leave it unchanged, so
                            // "07:05" becomes "7:05", and any text with "N" gives "NA".
                            private String getFormattedScheduledTime(String scheduledTime) throws ParseException {
                                if (!scheduledTime.contains("NA") && !scheduledTime.contains("N")) {
                                    String[] scheduledTimeSplit = scheduledTime.split(":");
                                    String sTime = scheduledTimeSplit[0] + ":" + scheduledTimeSplit[1];

                                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                                    Date d = df.parse(sTime);
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(d);
                                    cal.add(Calendar.HOUR_OF_DAY, 0);
                                    cal.add(Calendar.MINUTE, 0);


                                    String newTime;

                                    String time = "" + cal.get(Calendar.MINUTE);
                                    if (time.length() == 1) {
                                        newTime = cal.get(Calendar.HOUR_OF_DAY) + ":0" + cal.get(Calendar.MINUTE);
                                    } else {
                                        newTime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
                                    }

                                    return newTime;
                                } else {
                                    return "NA";
                                }
                            }
                        });
                        // Redraws an open window so it shows the new reply's data.
                        if (marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                            marker.showInfoWindow();
                        }

                        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {

                                if (marker.isInfoWindowShown()) {
                                    marker.hideInfoWindow();
                                } else {
                                    marker.showInfoWindow();
                                }
                                return true;
                            }
                        });
                    } catch (Exception e) {
	                    AppUtility.sendLog(mActivity,e);
                    }
                }
            });
    }

    /**
     * Scales the bus drawable to 1.5 times the width and 1.4 times the height of the size from
     * getScreenLayoutSize, so 48 gives 72 by 67 px. It returns null if the drawable is missing or
     * scaling fails.
     */
    public BitmapDescriptor GetVehicleIcon() {

        BitmapDescriptor bitmapMarker = null;
        BitmapDrawable bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(mActivity, R.drawable.busbig_144);
        if(bitmapdraw!=null){
            try {

                Bitmap vehicleBitmap = bitmapdraw.getBitmap();
                int iconSize = getScreenLayoutSize();
                Log.i("size", String.valueOf(iconSize));
                int width = (int) (1.5 * iconSize);
                int height = (int) (1.4 * iconSize);
                Bitmap smallMarker = Bitmap.createScaledBitmap(vehicleBitmap, width, height, false);
                bitmapMarker = BitmapDescriptorFactory.fromBitmap(smallMarker);
            } catch (Exception exp) {
                Log.i("GetVehicleIcon", AppUtility.getStackTrace(exp));
            }
        }

        return bitmapMarker;
    }

    /**
     * Converts both points to Location objects and returns the initial bearing in degrees east of
     * true north, as Location.bearingTo gives it.
     */
    private float bearingBetweenLatLngs(LatLng begin,LatLng end) {
        Log.i("bearingBetweenLatLngs","inside");
        Location beginL= convertLatLngToLocation(begin);
        Location endL = convertLatLngToLocation(end);

        return beginL.bearingTo(endL);
    }

    // Method Help to convert the LatLng to Location
    private Location convertLatLngToLocation(LatLng latLng) {
        Location location = new Location("location");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    /**
     * Clears the estimate, closes any earlier no-trip dialog so two are never stacked, and shows a
     * new one unless the activity is finishing. Setting the static flag here is what keeps the
     * refresh callback from showing it again.
     */
    private void ShowNoTripFoundMessage() {
        estimatedTime = "NA";
        txtEstimateTimeValue.setText(estimatedTime);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialoglayout);
        TextView txtContent = dialog.findViewById(R.id.txtContent);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtContent.setText("No active Trip found for this Route at the moment. Pls try again after some time");
        txtContent.setTypeface(typeFace);
        txtTitle.setTypeface(typeFace, Typeface.BOLD);

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setTypeface(typeFace);

        isNoActiveTripMessageShown=true;
        ApplicationController.isNoActiveTripShown = true;

        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Fills the dashboard from the first trip detail, using "NA" for each null value; the route
     * name goes into the vehicle-name view of the included layout.
     */
    private void showDashboardValues(LoginResult results) {
        TripDetail tripDetail = results.getPassengerTripLists().get(0).getTripDetails().get(0);

        String routeName = "NA";
        if (tripDetail.getRouteName() != null) {
            routeName = tripDetail.getRouteName();
        }
        txtVehilceName.setText(routeName);

        String driverName = "NA";
        if (tripDetail.getDriverName() != null) {
            driverName = tripDetail.getDriverName();
        }
        txtDriverName.setText(driverName);

        String lastpoint = "NA";
        if (tripDetail.getLastPoint() != null)
            lastpoint = tripDetail.getLastPoint();
        txtLastStop.setText(lastpoint);

        String groupName = "NA";
        if (tripDetail.getGroupName() != null) {
            groupName = tripDetail.getGroupName();
        }
        txtCompanyName.setText(groupName);
    }

    /**
     * Removes the vehicle marker and stops its animation. It records the pause both in a field,
     * which onResume reads to reload the map, and in prefs, which the refresh callback reads to
     * refetch history and plotWayPoints reads to redraw the marker.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("onPause", "Called");
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;

        isPauseCalled=true;
        SharedPreferenceFactory.getSharedPreference().saveOnPauseCalled(this,isPauseCalled);
    }

    /**
     * Stops the animation and the refresh timer, saves the current route and time unless logging
     * out, and re-arms isFirstTimeMapOpens. After a restart the timer is rebuilt only when the
     * next refresh reply arrives, which onResume triggers by reloading the map.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i("onStop", "Called");
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        if(isNoActiveTripMessageShown){
            isNoActiveTripMessageShown=false;
        }

        handler = null;

        Log.i("!isLogoutClicked",""+!isLogoutClicked);
        // After logout the prefs are already cleared, so there is nothing to save.
        if(!isLogoutClicked){
            saveLastActiveRouteAndTime();
        }


        if (timerRefresh != null) {
            timerRefresh.cancel();
            timerRefresh.purge();
            timerRefresh = null;
        }

        isFirstTimeMapOpens = true;
    }

    /**
     * Stores the reply's current time converted from dd-MMM-yyyy to yyyy-MM-dd form, which
     * isCurrentDay expects for the stored side and the history fetch uses as its window start, and
     * stores the route name. The route name is saved even when the time cannot be parsed.
     */
    private void saveLastActiveRouteAndTime() {
        LoginResult results = SharedPreferenceFactory.getSharedPreference().getUser(this);
        // A reply without a trip detail leaves nothing to save.
        if (!isLoginResultNotNull(results)) {
            return;
        }
        TripDetail tripDetail = results.getPassengerTripLists().get(0).getTripDetails().get(0);

        // below code is used to convert the date format from (dd-MMM-yyyy HH:mm:ss) to (yyyy-MM-dd HH:mm:ss)
        SimpleDateFormat oldFormatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH);
        SimpleDateFormat newFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);

        String formattedDate;

        try {
            // The English locale lets three-letter month names parse whatever the device language
            // is.
            formattedDate = newFormatter.format(oldFormatter.parse(tripDetail.getCurrentDateTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            formattedDate = null;
        }

        if (formattedDate != null) {
            SharedPreferenceFactory.getSharedPreference().saveLastActiveTime(this, formattedDate);
        }
        SharedPreferenceFactory.getSharedPreference().saveLastRouteName(this,tripDetail.getRouteName());

        Log.i("lastActiveTime", "" + formattedDate);
        Log.i("lastRouteName", tripDetail.getRouteName());
    }

    /**
     * Sets the static flags for the next instance: the first plot fits the camera to the whole
     * route, and the no-trip dialog may be shown again.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
        ApplicationController.isActivityDestroyed = true;
        ApplicationController.isNoActiveTripShown = false;
        Log.i("onDestroy", "Called");
    }

	@Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();

        Runtime.getRuntime().gc();
    }

    /**
     * Acts only after a pause: it removes any marker and requests the map again, so onMapReady
     * reconfigures the map and sends a fresh refresh, which also rebuilds the stopped timer. On
     * the first start isPauseCalled is false, so only onCreate's request runs.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(isPauseCalled){
            isPauseCalled = false;
            if (marker != null) {
                marker.remove();
                marker = null;
            }

            mapFragment = (MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * Returns true only when the first trip detail's isTrip field is "1"; a null field gives
     * false. It indexes without checks, so it expects a reply that has already passed
     * isLoginResultNotNull.
     */
    private boolean isActiveTripAvailable(LoginResult loginResults) {
        TripDetail tripDetail = loginResults.getPassengerTripLists().get(0).getTripDetails().get(0);
        if(tripDetail.getIsTrip() != null){

            boolean isTripAvailable = tripDetail.getIsTrip().equalsIgnoreCase("1");
            Log.i("isTripAvailable",""+isTripAvailable);

            return isTripAvailable;
        }
        return false;
    }


    /**
     * Picks an icon size from the display's pixel size: 36 for screens up to 240 by 432, 48 up to
     * 320 by 480 or 480 by 854, and 96 otherwise. For example, 480 by 800 gives 48 and 1080 by
     * 1920 gives 96.
     */
    public int getScreenLayoutSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.i("width", String.valueOf(width));
        Log.i("height", String.valueOf(height));

        if (width <= 240 && height <= 432) {
            return MARKER_SIZE_36;
        } else if ((width <= 320 && height <= 480) || (width <= 480 && height <= 854)) {
            return MARKER_SIZE_48;
        } else if ((width <= 1024 && height <= 600) || (width <= 1280 && height <= 800)) {
            return MARKER_SIZE_96;
        }

        return MARKER_SIZE_96;
    }

    /**
     * Called when the user touches the map. A touch counts only after the marker has started
     * animating, and it makes the running animation stop following the vehicle with the camera.
     */
    @SuppressLint("LongLogTag")
	@Override
    public void onUpdateMapAfterUserInterection() {

        //mapIs is used to check whether user has touched the map or map has been moved programmatically
        Log.i("mapIs", "UserInteraction");

        Log.i("isVehicleRunningInUserInteraction",""+isVehicleRunning);

        if (isVehicleRunning) {
            isMapGestureTouched = true;
        }
    }

    /**
     * Only logs; pointer capture does not change any tracking state.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        //mapIs is used to check whether user has touched the map or map has been moved programmatically
        Log.i("mapIs", "PointerCapture");
    }

    /**
     * Slides the marker from its current spot to finalPosition over totalInterval ms, one frame
     * every 16 ms. The eased progress is passed to the given LatLng interpolator, and the camera
     * follows unless the user has touched the map. It redraws the track first and records the
     * target as the previous position for the next reply.
     */
    public void animateMarkerToGB(final int totalInterval, final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        final LatLng startPosition = marker.getPosition();
        // The caller nulls the handler to cancel an earlier animation, so a new one is made here
        // when needed.
        if (handler == null) {
            handler = new Handler();
        }
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = totalInterval;

        runnable = new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start;
                // Progress is the share of the interval used so far. With a 10000 ms interval,
                // 2500 ms gives t 0.25, which the accelerate-decelerate curve turns into about
                // 0.146, and 5000 ms gives exactly 0.5.
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);

                LatLng intermediatePosition = latLngInterpolator.interpolate(v, startPosition, finalPosition);
                marker.setPosition(intermediatePosition);
                isVehicleRunning = true;

                // follow the vehicle with the camera unless the user has moved the map
                if (!isMapGestureTouched) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(intermediatePosition, map.getCameraPosition().zoom));
                }

                // Frames stop once t reaches 1, which leaves the marker at, or within one frame
                // of, the target.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        };

        // The line is redrawn before the first frame so it reaches the previous position while the
        // marker covers the last stretch.
        drawPolyLineFromLocal();
        handler.post(runnable);

        Log.i("Calling", "drawPolyLineFromLocal");

        Log.i("RspOldLocation",prevLatitude+","+prevLongitude);
        Log.i("RspNewLocation",finalPosition.latitude+","+finalPosition.longitude);

        prevLatitude = finalPosition.latitude;
        prevLongitude = finalPosition.longitude;

        // Cleared after the new animation is posted but before its first frame runs, so following
        // resumes with each new position update.
        if (isMapGestureTouched) {
            isMapGestureTouched = false;
        }

        // to maintain the movement of content window with the marker while vehicle is moving at real time
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }
    }

    /**
     * Shortens duration text by replacing "hours" before "hour", so "2 hours 3 mins" becomes "2 hr
     * 3 min" rather than "2 hrs 3 min"; "min" alone is left as it is.
     */
    private String getFormattedTime(String timeData) {
        String timeRsps = timeData.replace("hours", "hr");
        timeRsps = timeRsps.replace("hour", "hr");
        timeRsps = timeRsps.replace("mins", "min");

        return timeRsps;
    }

    /**
     * Interpolates an angle from start to end along the shorter turn and returns it in 0 to 360
     * degrees for angles above -360. For example, start 350 and end 10 give a +20 turn, so
     * fraction 0.5 yields 0; start 10 and end 350 give a -20 turn, so fraction 0.5 also yields 0.
     */
    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        // Wraps the difference into one turn, so a difference of -340 becomes 20 and a difference
        // of 340 stays 340.
        float normalizedEndAbs = (normalizeEnd + 360) % 360;
        // A difference above 180 is shorter the other way round, so 340 is turned into a -20
        // degree turn below.
        float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            rotation = normalizedEndAbs - 360;
        }

        float result = fraction * rotation + start;
        // Adding 360 before the remainder keeps results such as -10 in range, giving 350.
        return (result + 360) % 360;
    }
}
