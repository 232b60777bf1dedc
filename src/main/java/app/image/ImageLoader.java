package app.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import app.net.http.DefaultHttpRequest;
import app.net.http.HttpLoader;
import app.thread.AppExecutors;
import app.util.ActivityTracker;
import app.util.Logger;

/**
 * Loads images by URL into a file cache (one file per URL under the cache directory) on the
 * network image pool, and shows cached files.
 */
public class ImageLoader {

    /** The cache file of a URL, whether loaded yet or not; null without a URL or application. */
    public static File getCacheFile(String url) {
        Application application = ActivityTracker.getInstance().getApplication();
        if (url == null || application == null) {
            return null;
        }
        return new File(new File(application.getCacheDir(), "gift_images"), UUID.nameUUIDFromBytes(url.getBytes()).toString());
    }

    public static void preload(String url) {
        final File file = getCacheFile(url);
        if (file != null && !file.exists()) {
            AppExecutors.getNetImageExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    download(url, file);
                }
            });
        }
    }

    /**
     * Shows the image of the URL, loading it first when needed. A view reused for another URL in
     * the meantime keeps its new image.
     */
    public static void load(final ImageView view, final String url) {
        final File file = getCacheFile(url);
        view.setTag(url);
        if (file == null) {
            return;
        }
        if (file.exists()) {
            display(view, file.getPath());
            return;
        }
        AppExecutors.getNetImageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (download(url, file)) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(view.getTag())) {
                                display(view, file.getPath());
                            }
                        }
                    });
                }
            }
        });
    }

    public static void display(ImageView view, String path) {
        Bitmap bitmap = decodeBitmap(path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public static Bitmap decodeBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    private static boolean download(String url, final File file) {
        if (file.exists()) {
            return true;
        }
        Boolean saved = HttpLoader.load(new DefaultHttpRequest<Boolean>(url, (stream, enc) -> save(stream, file)));
        return saved != null && saved;
    }

    /** Written to a temporary file first, so a cache file is always complete. */
    private static boolean save(InputStream stream, File file) {
        File temp = new File(file.getPath() + "." + Thread.currentThread().getId());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Logger.error("ImageLoader", e);
            temp.delete();
            return false;
        }
        return temp.renameTo(file);
    }
}
