/*
 * Keeps a static list of views without duplicates: track skips a view already in it, and untrack
 * removes it if present.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewRegistry {
    public static final List<View> trackedViews = new ArrayList<>();

    public static void track(View view) {
        if (!trackedViews.contains(view)) {
            trackedViews.add(view);
        }
    }

    public static void untrack(View view) {
        trackedViews.remove(view);
    }
}
