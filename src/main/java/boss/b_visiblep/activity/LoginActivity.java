/*
 * Drives the login screen. On creation it finds the form and makes sure a device id exists in both
 * the device table and shared preferences. It then refills the username, and the password when
 * remembered, from the single stored user row. A login click checks the fields and the network,
 * then posts one parameter string asynchronously. A success reply is saved to shared preferences,
 * the stored user row is replaced, and MainActivity1 is started while this screen finishes.
 */
package boss.b_visiblep.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import boss.b_visiblep.R;
import boss.b_visiblep.bean.DeviceInfo;
import boss.b_visiblep.bean.LoginResult;
import boss.b_visiblep.bean.UserDetail;
import boss.b_visiblep.database.DBHelper;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.rest.ApiClient;
import boss.b_visiblep.rest.ApiInterface;
import boss.b_visiblep.utils.AppUtility;
import boss.b_visiblep.utils.Constants;
import boss.b_visiblep.utils.NetworkUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start screen: logs the passenger in and opens the live tracking screen.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Found in onCreate; login reads these fields and checkRememberPasswordInDatabase fills them,
     * so both need onCreate's lookups first.
     */
    private EditText txtUsername, txtPassword;
    private CheckBox chkRememberPassword;
    /**
     * Points at this activity so the anonymous click listeners and the Retrofit callback can pass
     * it as the Context.
     */
    private Activity mActivity;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;
        // Created before saveDeviceId and checkRememberPasswordInDatabase, which both read tables
        // through it.
        dbHelper = new DBHelper(this);

        txtUsername = findViewById(R.id.txtUsername);
        txtPassword = findViewById(R.id.txtPassword);
        chkRememberPassword = findViewById(R.id.chkRememberPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        Button btnFeedback = findViewById(R.id.btnFeedback);

        // Only the two text fields and the login button get this font; the feedback button keeps
        // the layout's.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/herolight.otf");
        txtUsername.setTypeface(typeFace);
        txtPassword.setTypeface(typeFace);
        btnLogin.setTypeface(typeFace);

        // Must run before any login click, because login takes the device id from shared
        // preferences, and this call writes it there on every start.
        saveDeviceId();
        checkRememberPasswordInDatabase();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches only what login throws during the click itself; a failed request arrives
                // later in onFailure instead.
                try {
                    login();
                } catch (Exception e) {
                    AppUtility.sendLog(mActivity, e);
                }
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, FBActivity.class));
            }
        });
    }

    /**
     * The device id is read once and kept in the device table; later starts reuse the stored one.
     */
    @SuppressLint("HardwareIds")
    private void saveDeviceId() {
        List<DeviceInfo> devices = dbHelper.getAllDeviceInfo();
        String deviceId;
        // With several device rows only the first is used; with none, the Android id is read and
        // stored as the new row.
        if (devices.size() > 0) {
            deviceId = devices.get(0).getImei();
        } else {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setImei(deviceId);
            dbHelper.addDeviceInfo(deviceInfo);
        }
        SharedPreferenceFactory.getSharedPreference().saveIMEINumber(this, deviceId);
    }

    private void checkRememberPasswordInDatabase() {
        List<UserDetail> users = dbHelper.getAllUsers();
        // Only the first stored user counts, and login keeps at most one row by deleting before
        // adding. The flag is compared to "true" ignoring case, matching String.valueOf of the
        // checkbox state.
        if (users.size() > 0) {
            UserDetail user = users.get(0);
            txtUsername.setText(user.getUsername());
            if ("true".equalsIgnoreCase(user.getRememberPassword())) {
                txtPassword.setText(user.getPassword());
                chkRememberPassword.setChecked(true);
            }
        }
    }

    private void login() {
        // The username is trimmed but the password is sent as typed; the checks stop at the first
        // failure, in the order username, password, network.
        final String username = txtUsername.getText().toString().trim();
        final String password = txtPassword.getText().toString();
        if (username.length() == 0) {
            AppUtility.showNotReachable(mActivity, "Please enter Username");
            return;
        }
        if (password.length() == 0) {
            AppUtility.showNotReachable(mActivity, "Please enter Password");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtility.showNotReachable(mActivity, Constants.INTERNET_CONNECTION_NOT_AVAILABLE_MESSAGE);
            return;
        }

        // The same parameter string as MainActivity1.sendLoginRequestViaRetrofit.
        String params = username + "&" + password + "&"
                + SharedPreferenceFactory.getSharedPreference().getIMEINumber(this) + ":Version"
                + AppUtility.getAppVersion(this) + ":ItsVisiblePassenger%20Android%20App";

        // For username u, password p, device id D and app version V the parameter string is
        // u&p&D:VersionV:ItsVisiblePassenger%20Android%20App. The call is enqueued, so this method
        // returns before any reply.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.sendLoginRequest(params).enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(@NonNull Call<LoginResult> call, @NonNull Response<LoginResult> response) {
                LoginResult loginResult = response.body();
                // Success requires a non-null body whose response equals success, ignoring case.
                // An HTTP error reply has a null body and shows the server message instead of a
                // description.
                if (loginResult != null && "success".equalsIgnoreCase(loginResult.getResponse())) {
                    SharedPreferenceFactory.getSharedPreference().saveUser(mActivity, loginResult);
                    SharedPreferenceFactory.getSharedPreference().saveUsername(mActivity, username);
                    // The password goes to shared preferences whether or not it is remembered.
                    SharedPreferenceFactory.getSharedPreference().savePassword(mActivity, password);

                    boolean remember = chkRememberPassword.isChecked();
                    // Deleting first keeps a single user row; a login without remember stores an
                    // empty password and the flag false.
                    dbHelper.deleteUser();
                    dbHelper.addUser(new UserDetail(username, remember ? password : "", String.valueOf(remember)));

                    startActivity(new Intent(mActivity, MainActivity1.class));
                    // Finishing takes the login screen off the back stack, so back does not return
                    // to it.
                    finish();
                } else {
                    AppUtility.showNotReachable(mActivity, loginResult != null ? loginResult.getDescription() : Constants.SERVER_NOT_REACHABLE_MESSAGE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResult> call, @NonNull Throwable t) {
                // Covers connection and parse failures: the user sees the message and the
                // throwable is also sent as a log.
                AppUtility.showNotReachable(mActivity, Constants.SERVER_NOT_REACHABLE_MESSAGE);
                AppUtility.sendLog(mActivity, t);
            }
        });
    }
}
