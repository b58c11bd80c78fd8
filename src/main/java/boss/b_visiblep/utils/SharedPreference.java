/*
 * Stores the app's login, credential, device, route-tracking, location-history and ETA state in
 * two private SharedPreferences files: one holds most keys and the other holds only the Firebase
 * tokens. Each method opens its file by name through the Context it is given, so the class keeps
 * no state of its own and any instance reads and writes the same data. Writers finish with
 * Editor.apply(), which updates the in-memory copy at once and writes to disk in the background,
 * so a getter called right after a save already sees the new value. Object values such as the
 * login result, the two history lists and the ETA association are stored as Gson JSON strings and
 * parsed back into new objects on each read.
 */
package boss.b_visiblep.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import boss.b_visiblep.bean.HistoryBean;
import boss.b_visiblep.bean.LoginResult;
import boss.b_visiblep.bean.MyLatLng;
import boss.b_visiblep.bean.UserETAAssociation;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SharedPreference {

    /**
     * Name of the main preferences file; every key below except the two Firebase token keys is
     * read and written in this file.
     */
    private static final String PREF_NAME = "PassengerPref";
    /**
     * Holds the full LoginResult as a JSON string, not separate fields.
     */
    private static final String KEY_USER = "user";
    /**
     * saveUsername and getUsername use this key, and clearAll does not remove it, so the username
     * outlives a clearAll call.
     */
    private static final String KEY_EMAIL = "emailId";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_USER_CURRENT_LOCATION = "currentLocation";
    private static final String KEY_USER_DEST_LOCATION = "destLocation";
    /**
     * The two history keys each hold a separate HistoryBean JSON blob, and each blob fills only
     * one of the bean's two lists.
     */
    private static final String KEY_MY_HISTORY = "my_histories";
    private static final String KEY_HISTORY = "histories";
    private static final String KEY_LAST_ACTIVE_TIME = "lastActiveTime";
    private static final String KEY_LAST_ROUTE_NAME = "lastRouteName";
    private static final String KEY_IS_ON_PAUSE_CALLED = "isOnPauseCalled";
    private static final String KEY_IS_ON_STOP_CALLED = "isOnStopCalled";
    /**
     * Stored as an int; getETACount returns -1 when this key is absent.
     */
    private static final String KEY_ETA_COUNT = "etaCount";
    private static final String KEY_USER_ETA_COUNT_MAP = "userEtaCountMap";
    private static final String KEY_ALERTS = "alerts";
    /**
     * Because the tokens live in this separate file, clearAll, which edits only PREF_NAME, leaves
     * both tokens in place.
     */
    private static final String FIREBASE_PREF = "FirebasePref";
    private static final String KEY_FIREBASE_CURRENT_TOKEN = "firebaseCurrentToken";
    private static final String KEY_FIREBASE_PREVIOUS_TOKEN = "firebasePreviousToken";

    /**
     * Serializes the whole LoginResult with Gson and replaces any earlier value under KEY_USER in
     * one write.
     */
    public void saveUser(Context context, LoginResult loginResult) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String json = new Gson().toJson(loginResult, LoginResult.class);
        editor.putString(KEY_USER, json);
        editor.apply();
    }

    /**
     * Gson's fromJson returns null for a null string, so this returns null when no user was saved
     * or after clearAll. Otherwise it returns a newly parsed object, and changes made to it are
     * kept only if saveUser is called again.
     */
    public LoginResult getUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_USER, null);
        LoginResult loginResult = new Gson().fromJson(string, LoginResult.class);
        return loginResult;
    }

    /**
     * Stored under KEY_EMAIL, which clearAll skips, so the value stays after a clearAll call.
     */
    public void saveUsername(Context context, String username) {
        //save the value of username using SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_EMAIL, username);
        editor.apply();
    }

    /**
     * Stored as the plain string that was passed in; clearAll removes it.
     */
    public void savePassword(Context context, String password) {
        //save the value of password using SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_PASSWORD, password);
        editor.apply();
    }

    public String getUsername(Context context) {
        //get the existing value of username. If it is not present, return null
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_EMAIL, null);
        return string;
    }

    public String getPassword(Context context) {
        //get the existing value of password. If it is not present, return null
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_PASSWORD, null);
        return string;
    }

    /**
     * Stored as the given string with no format check; clearAll removes it.
     */
    public void saveIMEINumber(Context context, String imeiNumber) {
        //save the value of IMEI number using SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_IMEI, imeiNumber);
        editor.apply();
    }

    public String getIMEINumber(Context context) {
        //get the existing value of IMEI number. If it is not present, return null
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_IMEI, null);
        return string;
    }

    /**
     * Every remove is queued on one editor and applied together. Afterwards getUser returns null,
     * getETACount returns -1 and both lifecycle flags read false. KEY_EMAIL, both history keys,
     * KEY_USER_ETA_COUNT_MAP and the Firebase file are left unchanged, so getUsername,
     * getHistories, getMyHistories and getUserETAMap still return their earlier data.
     */
    public void clearAll(Context context) {
        Log.i("sharedPref", "clearAll");
        //clear the data from sharedPreference
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_ALERTS);
        editor.remove(KEY_USER);
        editor.remove(KEY_PASSWORD);
        editor.remove(KEY_IMEI);
        editor.remove(KEY_USER_CURRENT_LOCATION);
        editor.remove(KEY_USER_DEST_LOCATION);
        editor.remove(KEY_LAST_ACTIVE_TIME);
        editor.remove(KEY_LAST_ROUTE_NAME);
        editor.remove(KEY_IS_ON_PAUSE_CALLED);
        editor.remove(KEY_IS_ON_STOP_CALLED);
        editor.remove(KEY_ETA_COUNT);
        editor.apply();
    }

    /**
     * Writes to FIREBASE_PREF rather than PREF_NAME, so no clear method in this class removes it.
     */
    public void saveCurrentToken(Context context, String token) {
        //save the value of current firebase token using SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences(FIREBASE_PREF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_FIREBASE_CURRENT_TOKEN, token);
        editor.apply();
    }

    public String getCurrentToken(Context context) {
        //get the existing value of firebase token. If it is not present, return null
        SharedPreferences preferences = context.getSharedPreferences(FIREBASE_PREF,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_FIREBASE_CURRENT_TOKEN, null);
        return string;
    }

    /**
     * Kept under its own key beside the current token, so saveCurrentToken and savePreviousToken
     * never overwrite each other.
     */
    public void savePreviousToken(Context context, String token) {
        //save the value of previous firebase token using SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences(FIREBASE_PREF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_FIREBASE_PREVIOUS_TOKEN, token);
        editor.apply();
    }

    public String getPreviousToken(Context context) {
        //get the existing value of firebase token. If it is not present, return null
        SharedPreferences preferences = context.getSharedPreferences(FIREBASE_PREF,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_FIREBASE_PREVIOUS_TOKEN, null);
        return string;
    }

    /**
     * Wraps the list in a new HistoryBean with only myHistories set and replaces the whole stored
     * list. To add one entry, read the list with getMyHistories, add to it, then save it again.
     */
    public void saveMyHistories(Context context, List<MyLatLng> myHistoryList) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        HistoryBean historyBean = new HistoryBean();
        historyBean.setMyHistories(myHistoryList);
        String json = new Gson().toJson(historyBean, HistoryBean.class);
        editor.putString(KEY_MY_HISTORY, json);
        editor.apply();
    }

    /**
     * Works like saveMyHistories but fills the bean's histories field and writes under
     * KEY_HISTORY, so the two lists are saved and cleared apart even though they share a bean
     * type.
     */
    public void saveHistories(Context context, List<LatLng> historyList) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        HistoryBean historyBean = new HistoryBean();
        historyBean.setHistories(historyList);
        String json = new Gson().toJson(historyBean, HistoryBean.class);
        editor.putString(KEY_HISTORY, json);
        editor.apply();
    }

    /**
     * Returns a new empty list when nothing is stored, not null. Otherwise it parses the JSON and
     * returns the bean's histories list, which is a new object, so changes reach storage only
     * through saveHistories.
     */
    public List<LatLng> getHistories(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_HISTORY, null);
        if (string == null)
            return new ArrayList<>();
        HistoryBean historyBean = new Gson().fromJson(string, HistoryBean.class);
        return historyBean.getHistories();
    }

    /**
     * Same read path as getHistories, but for KEY_MY_HISTORY and the bean's myHistories list; a
     * missing key gives an empty list.
     */
    public List<MyLatLng> getMyHistories(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_MY_HISTORY, null);
        if (string == null)
            return new ArrayList<>();
        HistoryBean historyBean = new Gson().fromJson(string, HistoryBean.class);
        return historyBean.getMyHistories();
    }

    /**
     * Removes both lists in one apply; afterwards getHistories and getMyHistories each return an
     * empty list.
     */
    public void clearHistories(Context context) {
        //clear the data from sharedPreference
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_HISTORY);
        editor.remove(KEY_MY_HISTORY);
        editor.apply();
    }

    /**
     * The time is kept exactly as the given string; nothing here parses it or checks its format.
     */
    public void saveLastActiveTime(Context context, String time) {
        //saving last active time for a route
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LAST_ACTIVE_TIME, time);
        editor.apply();
    }

    public String getLastActiveTime(Context context) {
        //get the existing value of last active time. If it is not present, return null
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_LAST_ACTIVE_TIME, null);
        return string;
    }

    public void saveLastRouteName(Context context, String routeName) {
        //save last selected route name
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LAST_ROUTE_NAME, routeName);
        editor.apply();
    }

    /**
     * Removes both keys in one edit, so a later reader never sees one without the other;
     * afterwards getLastActiveTime and getLastRouteName both return null.
     */
    public void clearLastActiveTimeAndRouteName(Context context) {
        //clear active time and route name
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_LAST_ACTIVE_TIME);
        editor.remove(KEY_LAST_ROUTE_NAME);
        editor.apply();
    }

    public String getLastRouteName(Context context) {
        //get the existing value of last selected route name. If it is not present, return null
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_LAST_ROUTE_NAME, null);
        return string;
    }

    /**
     * Stored as a boolean; clearAll removes it, and getOnPauseCalled then returns false.
     */
    public void saveOnPauseCalled(Context context, boolean isOnPauseCalled) {
        //saving isOnPauseCalled
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_IS_ON_PAUSE_CALLED, isOnPauseCalled);
        editor.apply();
    }

    /**
     * Returns false both when false was saved and when nothing was saved, so a caller cannot tell
     * the two cases apart.
     */
    public boolean getOnPauseCalled(Context context) {
        //get the existing value of isOnPauseCalled . If it is not present, return false
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        boolean isOnPauseCalled = preferences.getBoolean(KEY_IS_ON_PAUSE_CALLED, false);
        return isOnPauseCalled;
    }

    /**
     * Stored as a boolean; clearAll removes it, and getOnStopCalled then reads false.
     */
    public void saveOnStopCalled(Context context, boolean isOnStopCalled) {
        //saving isOnStopCalled
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_IS_ON_STOP_CALLED, isOnStopCalled);
        editor.apply();
    }

    public boolean getOnStopCalled(Context context) {
        //get the existing value of isOnStopCalled . If it is not present, return false
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        boolean isOnStopCalled = preferences.getBoolean(KEY_IS_ON_STOP_CALLED, false);
        return isOnStopCalled;
    }

    public void saveETACount(Context context, int etaCount) {
        //saving ETA count
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_ETA_COUNT, etaCount);
        editor.apply();
    }

    /**
     * The -1 default lets callers tell a count that was never saved or was cleared from a saved
     * count of 0.
     */
    public int getETACount(Context context) {
        //get the existing value of ETA count . If it is not present, return -1
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        int etaCount = preferences.getInt(KEY_ETA_COUNT, -1);
        return etaCount;
    }

    /**
     * Serializes the whole association with Gson and replaces the earlier JSON; clearAll does not
     * remove it, and only clearUserETAMap does.
     */
    public void saveUserETAMap(Context context, UserETAAssociation userETAMap) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String json = new Gson().toJson(userETAMap, UserETAAssociation.class);
        editor.putString(KEY_USER_ETA_COUNT_MAP, json);
        editor.apply();
    }

    /**
     * Never returns null for a missing key: it returns a new empty UserETAAssociation, which
     * callers can fill and pass back to saveUserETAMap. When JSON is stored, a newly parsed object
     * is returned.
     */
    public UserETAAssociation getUserETAMap(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String string = preferences.getString(KEY_USER_ETA_COUNT_MAP, null);
        if (string == null)
            return new UserETAAssociation();
        UserETAAssociation userETAAssociation = new Gson().fromJson(string, UserETAAssociation.class);
        return userETAAssociation;
    }

    /**
     * Removes only the association key; afterwards getUserETAMap returns a new empty object, while
     * KEY_ETA_COUNT is untouched.
     */
    public void clearUserETAMap(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_USER_ETA_COUNT_MAP);
        editor.apply();
    }
}
