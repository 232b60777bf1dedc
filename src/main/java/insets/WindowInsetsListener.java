package insets;

import android.view.WindowInsets;

/**
 * Receives the window insets a translucent bar layout is given.
 */
public interface WindowInsetsListener {
    void onWindowInsets(WindowInsets insets);
}
