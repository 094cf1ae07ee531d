/*
 * POSTs a JSON body to baseUrl + "/api/app/ev" + path and turns the reply's "id" and "doSync"
 * fields into a SendResult with the HTTP status. It returns null for empty input, no usable
 * network, an I/O failure or a reply that cannot be parsed. RequestTasks.SendTask counts null as
 * retryable.
 */
package app.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class EventHttpSender {
    public static SendResult post(@NonNull Context context, @NonNull String path, @NonNull String json) {
        // Empty input gives null, which the calling task treats like a failed send and retries.
        if (path.isEmpty() || json.isEmpty())
            return null;

        if (!isNetworkAvailable(context)) {
            Logger.logWarning("connection was not arrive.");
            return null;
        }

        // For example, path "/login" gives "<baseUrl>/api/app/ev/login".
        String api = "/api/app/ev" + path;
        // Needs AnalyticsClient.init to have run, since getInstance() is null before that.
        String urlStr = AnalyticsClient.getInstance().baseUrl + api;
        Logger.logInfo("URL:" + urlStr);
        Logger.logInfo("json:\n" + json);

        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // A chunk length of 0 asks for the default chunk size, so the body streams without
                // a Content-Length header.
                conn.setChunkedStreamingMode(0);
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");


                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                // String.getBytes() uses the platform default charset, UTF-8 on Android, which
                // matches the declared content type.
                out.write(json.getBytes());
                out.flush();

                conn.connect();
                int responseCode = conn.getResponseCode();
                Logger.logInfo("response code: " + responseCode);
                // For a status of 400 or above, getInputStream throws IOException, so those
                // replies end as null rather than as a SendResult.
                String response = RequestParams.readStream(conn.getInputStream());
                try {
                    Logger.logInfo("response: " + response);
                    JSONObject responseObj = new JSONObject(response);
                    // If "id" or "doSync" is missing or has the wrong type, a JSONException is
                    // thrown and the method falls through to null.
                    return new SendResult(responseCode, responseObj.getString("id"), responseObj.getBoolean("doSync"));

                } catch (JSONException e) {
                    Logger.logError("JSON PARSE EXCEPTION:" + e.getMessage());
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return of a result.
                conn.disconnect();
            }
        } catch (IOException e) {

        }

        return null;
    }

    private static boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;

        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
        // The network counts as usable only if it carries Wi-Fi, cellular, Ethernet or Bluetooth
        // transport.
        return networkCapabilities != null && (
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        );
    }
}
