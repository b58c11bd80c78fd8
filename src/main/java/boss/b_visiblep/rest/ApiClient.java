/*
 * Builds and caches two Retrofit instances that convert JSON with Gson: one for the backend
 * service and one for the Google Distance Matrix endpoint. Both base URLs pass through address(),
 * so the server.address system property can redirect either one. Each getter rebuilds its instance
 * when the cached base URL no longer matches. Only the backend instance uses the shared OkHttp
 * client with 100-second connect and read timeouts.
 */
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


    /**
     * The addresses above are the defaults. The system property server.address (scheme://host:port)
     * points each of them at that server instead, keeping its path.
     */
    public static String address(String url) {
        String server = System.getProperty("server.address");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public static Retrofit getClient() {
        if(client == null){
            client = new OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS).readTimeout(100,TimeUnit.SECONDS).build();
        }
        // Comparing with address(BASE_URL) on every call means a changed server.address takes
        // effect on the next call; otherwise the cached instance is returned.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(address(BASE_URL))) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(address(BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getETAClient() {
        // This builder sets no OkHttp client, so Retrofit supplies its own default client and
        // timeouts.
        if (retrofitETA == null || !retrofitETA.baseUrl().toString().equals(address(ETA_URL))) {
            retrofitETA = new Retrofit.Builder()
                    .baseUrl(address(ETA_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitETA;
    }

}
