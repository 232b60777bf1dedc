/*
 * Runs an HttpRequest's lifecycle. It calls onStart, then uses the cached result or a fresh
 * connection that the request configures and parses, and any exception is turned into onError's
 * value. Disconnect and onFinish run after each attempt, and the whole pass repeats while
 * shouldRetry is true.
 */
package app.net.http;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

import app.util.Logger;

public class HttpLoader {

    public static <T> T load(HttpRequest<T> request) {
        T result;
        do {
            HttpURLConnection connection = null;
            result = null;
            try {
                request.onStart();
                String url = request.getUrl();
                if (Logger.enabled) {
                    Log.i("GiftHttpManager", "loadDataFromUrl:" + url);
                }
                result = request.getCachedResult();
                // The network is used only when the cache returns null.
                if (result == null) {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    request.configureConnection(connection);
                    connection.connect();
                    result = request.parseResponse(url, connection);
                }
            } catch (Exception e) {
                Logger.error("GiftHttpManager", e);
                result = request.onError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                request.onFinish();
            }
        } while (request.shouldRetry());
        return result;
    }

    public static String loadString(String url) {
        // Plain GET with the default timeouts; the result is null on a non-200 response or on
        // failure.
        return load(new DefaultHttpRequest<String>(url, new StringStreamParser()));
    }

}
