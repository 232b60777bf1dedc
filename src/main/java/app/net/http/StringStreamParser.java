/*
 * Reads the body stream into a String with IoUtils.readString, passing the encoding on.
 */
package app.net.http;

import java.io.InputStream;

import app.util.IoUtils;

public class StringStreamParser implements ResponseParser<String> {

    @Override
    public String parse(InputStream stream, String enc) {
        return IoUtils.readString(stream, enc);
    }

}
