/*
 * Contract driven by HttpLoader: lifecycle hooks, an optional cached result, connection setup,
 * response parsing, an error fallback value and a retry decision.
 */
package app.net.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public interface HttpRequest<T> {

    void onStart();

    void onFinish();

    T onError(Exception e);

    T getCachedResult();

    String getUrl();

    void configureConnection(HttpURLConnection connection) throws ProtocolException;

    T parseResponse(String url, HttpURLConnection connection) throws IOException;

    boolean shouldRetry();

}
