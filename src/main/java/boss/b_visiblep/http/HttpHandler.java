/*
 * Sends log messages to a remote service in one of two ways: updateToServerLog builds a GET URL
 * carrying the message and hands it to HttpRequest, while updateToServerLogWithPostMethod posts a
 * LogEntity through the Retrofit ApiInterface. Only the Context constructor creates that
 * interface; the GET path uses neither it nor ctx, so the no-argument constructor suffices for it.
 */
package boss.b_visiblep.http;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import boss.b_visiblep.application.ApplicationController;
import boss.b_visiblep.bean.LogEntity;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.rest.ApiClient;
import boss.b_visiblep.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpHandler {

    private Context ctx;
    private ApiInterface apiServiceLogin;
    private HttpRequest httpRequest = null;

    public HttpHandler(Context ctx) {
        this.ctx = ctx;
        if (apiServiceLogin == null)
            apiServiceLogin = ApiClient.getClient().create(ApiInterface.class);
    }

    public HttpHandler() {

    }

    public void UpdateLog(String result) {

        updateToServerLog(result);
    }

    public void updateToServerLog(String result) {

        if (result != null) {

            String deviceId = null;

            if (ApplicationController.getInstance().getContext() != null) {

                // The label becomes NewVersion followed by the stored IMEI value; with no
                // application context the default NewAndroidLogs is sent instead.
                deviceId = "NewVersion" + SharedPreferenceFactory.getSharedPreference().getIMEINumber(ApplicationController.getInstance().getContext());
            }

            String appVersion = "NewAndroidLogs";

            if (deviceId != null) {

                appVersion = deviceId;
            }
            // Only the message is encoded; the fixed text and the label still contain spaces,
            // which the replacements below turn into %20.
            String url = ApiClient.address("http://logs.example:4945/BOSSAndroidAdminService/BOSSAAService/Log/Its Visible Passenger : " + appVersion + " " + Uri.encode(result) + "&1");

            if (url.contains(" ")) {
                url = url.replace(" ", "%20");
            }

            // Uri.encode leaves parentheses as they are, so they are replaced here, also with %20:
            // a message a (b) ends as a%20%20b%20.
            if (url.contains("(")) {
                url = url.replace("(", "%20");
            }

            if (url.contains(")")) {
                url = url.replace(")", "%20");
            }

            // One HttpRequest is created on first use and reused for later calls on the same
            // handler.
            if (httpRequest == null) httpRequest = new HttpRequest();
            httpRequest.MakeHttpRequest(url);

        }
    }


    public void updateToServerLogWithPostMethod(LogEntity logEntity) {


        try {

            Call<LogEntity> callLog = apiServiceLogin.sendLogRequest(logEntity);

            callLog.enqueue(new Callback<LogEntity>() {
                @Override
                public void onResponse(@NonNull Call<LogEntity> call, @NonNull Response<LogEntity> response) {

                    // Success is logged only for status 200 with a response field equal to true,
                    // ignoring case; any other reply is not logged.
                    if (response.code() == 200) {

                        String str = response.body().getResponse();

                        if (str != null && str.equalsIgnoreCase("true")) {

                            Log.i("LogWithPost", "Success");
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<LogEntity> call, @NonNull Throwable t) {
                    Log.i("LogWithPost", "failure");
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
