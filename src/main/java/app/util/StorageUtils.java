package app.util;

/**
 * The app's own files directory; res/xml/file_paths.xml shares it through the FileProvider.
 */
public class StorageUtils {

    public static String getAppDir() {
        return ActivityTracker.getInstance().getApplication().getFilesDir().getAbsolutePath();
    }
}
