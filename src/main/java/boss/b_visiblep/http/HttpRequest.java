/*
 * Performs one HTTP GET per call on a new background thread, logging the status code and the
 * response text, so the caller never waits for the network.
 */
package boss.b_visiblep.http;

import android.util.Log;

import boss.b_visiblep.utils.AppUtility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

    private String requestUrl = "";

    private final String USER_AGENT = "Mozilla/5.0";


    HttpRequest() {

    }

    public void MakeHttpRequest(String url) {

        requestUrl = url;
        try {


            // A fresh thread is started for each call, so several requests can run at once and
            // finish in any order.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    HttpURLConnection con = null;
                    try {
                        // use the url of this call, the shared field may already hold a later one
                        URL obj = new URL(url);
                        con = (HttpURLConnection) obj.openConnection();

                        // optional default is GET
                        con.setRequestMethod("GET");

                        //add request header
                        con.setRequestProperty("User-Agent", USER_AGENT);

                        // getResponseCode sends the request; for error statuses getInputStream
                        // below throws, so the catch handles those replies and no body is logged.
                        int responseCode = con.getResponseCode();
                        Log.i("SendingGETrequest : ", url);
                        Log.i("Response Code : ", "" + responseCode);

                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(con.getInputStream()));
                        String inputLine;
                        StringBuilder response = new StringBuilder();

                        // readLine strips line endings, so a multi-line body is logged as one
                        // joined line.
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();

                        //print result
                        Log.i("Response", response.toString());
                    } catch (Exception e) {

                        AppUtility.getStackTrace(e);
                    } finally {
                        // this also closes the reader when reading failed
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                }
            });

            t.start();

        } catch (Exception e) {

            // This outer catch only sees failures in creating or starting the thread; errors
            // inside run are caught there.
            AppUtility.getStackTrace(e);
        }
    }
}
