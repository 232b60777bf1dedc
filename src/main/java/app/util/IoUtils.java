/*
 * Reads streams into text and closes resources while ignoring failures.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class IoUtils {

    /**
     * Reads the whole stream as UTF-8 text, unpacking it first when contentEncoding is "gzip".
     * A read failure is logged and gives null.
     */
    public static String readString(InputStream stream, String contentEncoding) {
        try {
            // The literal is the receiver, so a null contentEncoding is simply not gzip; the match
            // ignores case. Neither stream nor the gzip wrapper is closed here, so the caller
            // still owns it.
            InputStream in = "gzip".equalsIgnoreCase(contentEncoding) ? new GZIPInputStream(stream) : stream;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are in keeps a UTF-8 character split across two
            // 4096-byte reads intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error("IoUtils", e);
            return null;
        }
    }

    /**
     * Null is skipped, and an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
