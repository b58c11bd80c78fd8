package boss.b_visiblep.rest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String BASE_URL = "http://mobile.example:4945/BOSSAndroidAdminService/BOSSAAService/";
    private static final String ETA_URL = "https://maps.googleapis.com/maps/api/distancematrix/";

    private static Retrofit retrofit = null;
    private static Retrofit retrofitETA = null;
    private static okhttp3.OkHttpClient client = null;


    public static Retrofit getClient() {
        if(client == null){
            client = new OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS).readTimeout(100,TimeUnit.SECONDS).build();
        }
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getETAClient() {
        if (retrofitETA == null) {
            retrofitETA = new Retrofit.Builder()
                    .baseUrl(ETA_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitETA;
    }

}
