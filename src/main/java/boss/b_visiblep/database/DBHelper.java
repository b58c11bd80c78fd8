/*
 * Stores login details and device identifiers in a local SQLite database of two tables, one for
 * users and one for devices. SQLiteOpenHelper calls onCreate the first time the database is opened
 * and onUpgrade when the stored version is lower than DATABASE_VERSION. Each add, get and delete
 * method opens the database itself and closes it before returning, so callers hold no connection
 * between calls.
 */
package boss.b_visiblep.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import boss.b_visiblep.bean.DeviceInfo;
import boss.b_visiblep.bean.UserDetail;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on the next open, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 6;

    private static final String DATABASE_NAME = "its_visible_db";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite fills the id column; the other three columns take whatever strings the UserDetail
        // holds, including null.
        String CREATE_USERS_TABLE = "CREATE TABLE user_table_passenger(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "username TEXT," +
                "password TEXT," +
                "remember_password TEXT" +
                ")";
        db.execSQL(CREATE_USERS_TABLE);


        String CREATE_Device_Table = "CREATE TABLE device_table_passenger(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "imei TEXT" +

                ")";
        db.execSQL(CREATE_Device_Table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping and recreating both tables discards every stored user and device row on any
        // upgrade, for example from version 5 to 6.
        db.execSQL("DROP TABLE IF EXISTS user_table_passenger");

        db.execSQL("DROP TABLE IF EXISTS device_table_passenger");
        onCreate(db);
    }

    public void addUser(UserDetail user) {
        SQLiteDatabase db = this.getWritableDatabase();

        String username = user.getUsername();
        String password = user.getPassword();
        String rememberPassword = user.getRememberPassword();

        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        values.put("remember_password", rememberPassword);

        // insert returns the new row id, or -1 if the row could not be written; the value is only
        // logged, not returned to the caller.
        long i = db.insert("user_table_passenger", null, values);
        Log.i("AddResult", "" + i);
        db.close();
    }

    public List<UserDetail> getAllUsers() {
        List<UserDetail> userList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM user_table_passenger";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false for an empty table, so the loop is skipped and an empty list is
        // returned, never null.
        if (cursor.moveToFirst()) {
            Log.i("UsersCount", "" + cursor.getCount());
            do {
                UserDetail user = new UserDetail();
                // Columns are looked up by name, so the order of columns in the table does not
                // matter here.
                user.setId(cursor.getInt(cursor.getColumnIndex("id")));
                user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                user.setRememberPassword(cursor.getString(cursor.getColumnIndex("remember_password")));

                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return userList;
    }

    public void deleteUser() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row in the table, not a single user; the number of
        // rows removed is logged.
        int deleteUser = db.delete("user_table_passenger", null, null);
        Log.i("DeleteResult", "" + deleteUser);
        db.close();
    }

    public void addDeviceInfo(DeviceInfo deviceInfo) {
        SQLiteDatabase db = this.getWritableDatabase();

        String imei = deviceInfo.getImei();

        ContentValues values = new ContentValues();
        values.put("imei", imei);

        long i = db.insert("device_table_passenger", null, values);
        Log.i("AddResult", "" + i);
        db.close();
    }

    public List<DeviceInfo> getAllDeviceInfo() {
        List<DeviceInfo> userList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM device_table_passenger";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Same walk as getAllUsers, mapping each row of the device table to a DeviceInfo.
        if (cursor.moveToFirst()) {
            Log.i("UsersCount", "" + cursor.getCount());
            do {
                DeviceInfo user = new DeviceInfo();
                user.setId(cursor.getInt(cursor.getColumnIndex("id")));
                user.setImei(cursor.getString(cursor.getColumnIndex("imei")));

                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return userList;
    }

    public void deleteDeviceInfo() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the whole device table.
        int deleteUser = db.delete("device_table_passenger", null, null);
        Log.i("DeleteResult", "" + deleteUser);
        db.close();
    }
}
