/*
 * Default GET request for HttpLoader: it sets the method and timeouts, has no cache and no retry,
 * and its start and finish hooks do nothing. On failure it yields null. Only an HTTP 200 response
 * is read, and its body stream goes to the given ResponseParser. Subclasses can override any hook.
 */
package app.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import app.util.IoUtils;
import app.util.Logger;

public class DefaultHttpRequest<T> implements HttpRequest<T> {

    protected String url;
    protected final ResponseParser<T> parser;

    protected int connectTimeout;
    protected int readTimeout;

    public DefaultHttpRequest(String url, int connectTimeout, int readTimeout, ResponseParser<T> parser) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.parser = parser;
    }

    public DefaultHttpRequest(String url, ResponseParser<T> parser) {
        // Timeouts are in milliseconds, as HttpURLConnection expects: 15 s to connect and 30 s to
        // read.
        this(url, 15000, 30000, parser);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public T onError(Exception e) {
        // This null becomes HttpLoader.load's result after any exception.
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void configureConnection(HttpURLConnection connection) throws ProtocolException {
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
    }

    @Override
    public T getCachedResult() {
        // Returning null makes HttpLoader open a connection on every load.
        return null;
    }

    @Override
    public T parseResponse(String url, HttpURLConnection connection) throws IOException {
        T result = null;
        // Any other status returns null without reading the body. An IOException thrown by
        // getResponseCode itself propagates to HttpLoader's catch.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
                result = parser.parse(inputStream, connection.getContentEncoding());
            } catch (IOException e) {
                // A read or parse IOException is logged here and leaves result null, so onError is
                // not called for it.
                Logger.error("DefaultHttpConnectionHandler", e);
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }
        return result;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

}
