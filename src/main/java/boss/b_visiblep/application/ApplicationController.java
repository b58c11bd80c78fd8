package boss.b_visiblep.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import boss.b_visiblep.bean.MyLatLng;
import boss.b_visiblep.factory.SharedPreferenceFactory;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Application subclass that keeps a static reference to itself, set in onCreate, plus the location
 * history lists and the map zoom level.
 */
public class ApplicationController extends Application {
	
	public static boolean isActivityDestroyed = true;
	public static boolean isNoActiveTripShown;
	
	private float mapZoomLevel;
	
	@SuppressLint("StaticFieldLeak")
	private static ApplicationController thisInstance;
	
	private Context context;
	
	private List<LatLng> histories;
	private List<MyLatLng> myHistories;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		// getInstance returns null until this line has run.
		thisInstance = this;
	}
	
	/**
	 * @return the application context, cached after the first call
	 */
	public Context getContext() {
		
		if (context == null) {
			context = getApplicationContext();
		}
		return context;
	}
	
	public static synchronized ApplicationController getInstance() {
		return thisInstance;
	}
	
	/**
	 * Reloads the stored list first so the new point is added to the saved copy. A point equal to
	 * one already present is skipped, then the whole list is saved again.
	 */
	public void addLatLngToMyHistories(LatLng latLng){
		
		MyLatLng mlatLng = new MyLatLng(latLng.latitude,latLng.longitude);
		
		myHistories = this.getMyHistories();
		
		if(myHistories==null){
			myHistories = new ArrayList<>();
		}
		
		if(!myHistories.contains(mlatLng)){
			myHistories.add(mlatLng);
		}
		
		SharedPreferenceFactory.getSharedPreference().saveMyHistories(this,myHistories);
	}
	
	/**
	 * Works on the in-memory list, which is first read from storage when this process has none yet,
	 * so the saved points are kept. Duplicates are skipped by LatLng equality before the full list
	 * is saved.
	 */
	public void addLatLngToHistories(LatLng latLng){
		
		if(histories==null){
			histories = this.getHistories();
		}
		if(histories==null){
			histories = new ArrayList<>();
		}
		
		if(!histories.contains(latLng)){
			histories.add(latLng);
		}
		
		SharedPreferenceFactory.getSharedPreference().saveHistories(this,histories);
	}
	
	// get only LatLng for history/retrieving
	public List<LatLng> getHistories(){
		
		// Replaces the in-memory list with the stored one on every call.
		histories = SharedPreferenceFactory.getSharedPreference().getHistories(this);
		return histories;
	}
	
	// get MyLatLng for history/saving
	public List<MyLatLng> getMyHistories(){
		
		myHistories = SharedPreferenceFactory.getSharedPreference().getMyHistories(this);
		return myHistories;
	}
	
	/**
	 * Empties both in-memory lists, creating them if null, then clears the stored histories.
	 */
	public void clearHistories(){
		
		if(histories==null){
			histories = new ArrayList<>();
		}
		histories.clear();
		
		if(myHistories==null){
			myHistories = new ArrayList<>();
		}
		myHistories.clear();
		
		SharedPreferenceFactory.getSharedPreference().clearHistories(this);
	}

	public void setMapZoomLevel(float mapZoomLevel) {
		this.mapZoomLevel = mapZoomLevel;
	}

	public float getMapZoomLevel() {
		return mapZoomLevel;
	}
}
