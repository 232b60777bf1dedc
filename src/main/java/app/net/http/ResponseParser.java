/*
 * Turns a response body stream and its content encoding into T.
 */
package app.net.http;

import java.io.InputStream;

public interface ResponseParser<T> {

    T parse(InputStream stream, String enc);

}
