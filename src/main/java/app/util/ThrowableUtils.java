/*
 * Turns a throwable's printed stack trace into a String; a null throwable or any failure while
 * printing gives the text Unknown error!.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtils {
    public static String getStackTraceString(Throwable th) {
        if (th == null) {
            return "Unknown error!";
        }
        PrintWriter printWriter = null;
        try {
            StringWriter stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            th.printStackTrace(printWriter);
            return stringWriter.toString();
        } catch (Exception e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
            return "Unknown error!";
        } finally {
            // The returned text is taken before this runs, so closing the writer does not affect
            // it.
            IoUtils.closeQuietly(printWriter);
        }
    }
}
