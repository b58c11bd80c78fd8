/*
 * Declares the Retrofit endpoints used with the two instances from ApiClient. The login, refresh,
 * history, ETA confirmation, log and token methods are relative paths resolved against the backend
 * base URL. The three json methods form a Distance Matrix request only when created from
 * getETAClient, whose base URL ends in distancematrix/. Each path method takes a caller-built
 * string that Retrofit percent-encodes into a single URL segment. The POST methods send their bean
 * as a Gson-serialized body.
 */
package boss.b_visiblep.rest;

import boss.b_visiblep.bean.ETAConfirmationRsp;
import boss.b_visiblep.bean.ETARsp;
import boss.b_visiblep.bean.HistoryRsp;
import boss.b_visiblep.bean.LogEntity;
import boss.b_visiblep.bean.LoginResult;
import boss.b_visiblep.bean.TokenBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("LoginPageforPassenger/{loginDynamicPath}")
    Call<LoginResult> sendLoginRequest(@Path("loginDynamicPath") String path);

    @GET("PassengerRefresh/{loginDynamicPath}")
    Call<LoginResult> sendRefreshRequest(@Path("loginDynamicPath")  String path);

    //https://maps.googleapis.com/maps/api/distancematrix/json?
    // origins=Vancouver+BC|Seattle&destinations=San+Francisco|Victoria+BC&mode=&language=fr-FR&key=YOUR_API_KEY
    @GET("json")
    Call<ETARsp> sendETARequest(@Query("origins") String latlngTrimmed,
                                @Query("destinations") String destLatLng,
                                @Query("mode") String mode,
                                @Query("language") String language);

    //https://maps.googleapis.com/maps/api/distancematrix/json?
    // origins=Vancouver+BC|Seattle&destinations=San+Francisco|Victoria+BC&mode=&language=fr-FR&key=YOUR_API_KEY
    @GET("json")
    Call<ETARsp> sendETARequestWithAPIKey(@Query("origins") String latlngTrimmed,
                                @Query("destinations") String destLatLng,
                                @Query("mode") String mode,
                                @Query("language") String language, @Query("key") String APIKey);


    @POST("SaveLogDataPost")
    Call<LogEntity> sendLogRequest(@Body LogEntity logEntity);

    /**
     * Like the login and refresh paths, the caller assembles the whole dynamic segment; any slash
     * in it is encoded rather than splitting the path.
     */
    @GET("GetHistory/{historyDynamicPath}")
    Call<HistoryRsp> sendHistoryRequest(@Path("historyDynamicPath")  String path);


    /**
     * The response body is parsed back into a TokenBean with Gson.
     */
    @POST("SaveAndroidPushNotificationDtl")
    Call<TokenBean> sendFireBaseTokenToServer(@Body TokenBean tokenBean);

    @GET("SaveGoogleEtaResponse/{etaConfirmationDynamicPath}")
    Call<ETAConfirmationRsp> sendETAConfirmationRequest(@Path("etaConfirmationDynamicPath") String path);


    /**
     * Same parameters as sendETARequest, and like it sends no key parameter; Retrofit leaves out
     * any query parameter whose argument is null.
     */
    @GET("json")
    Call<ETARsp> sendETARequestFree(@Query("origins") String latlngTrimmed,
                                @Query("destinations") String destLatLng,
                                @Query("mode") String mode,
                                @Query("language") String language);

}
