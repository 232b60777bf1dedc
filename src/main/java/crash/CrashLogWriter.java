package crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends crash reports to crash_log.txt in the app's files directory.
 */
public class CrashLogWriter {

    public static void writeLog(Context context, String log) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "crash_log.txt"), true)) {
            writer.write(System.currentTimeMillis() + "\n" + log + "\n");
        } catch (IOException ignored) {
        }
    }
}
