/*
 * Base for app dialogs that registers each instance in a static map under a key taken from its
 * Options, so dialogs can be found again or dismissed in bulk. The constructor builds the content
 * through the abstract createContentView, wraps it in a frame that forwards configuration changes,
 * and applies the Options' cancel flags. Window size, dim, background and the init callback are
 * applied in applyWindowParams on each show. dismiss drops the dialog from the map before closing,
 * and dismissAll and dismissForActivity take entries out of the map before dismissing them.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.util.MiscResources;
import app.util.ScreenUtils;

import com.lb.library.configuration.ConfigurationFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.lb.library.configuration.ConfigurationListener;

public abstract class BaseDialog extends Dialog implements ConfigurationListener {
    public interface DialogInitListener {
        void onInit(Dialog dialog);
    }

    /**
     * Shared registry keyed by Options.getKey; entries are added in the constructor and removed in
     * dismiss or the bulk dismiss methods.
     */
    protected static final Map<String, BaseDialog> dialogs = new HashMap<>();
    private Options options;
    private String dialogKey;


    public BaseDialog(Context context, Options options) {
        // Passes the Options into createContentView, which runs here in the superclass
        // constructor, so subclass fields are not yet initialized when it is called.
        super(context, MiscResources.dialogTheme);
        this.options = options;
        dialogKey = options.getKey(context);
        dialogs.put(options.getKey(context), this);
        ScreenUtils.isLandscape(context);
        // The no-title feature is requested before setContentView, because Android refuses window
        // features once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The wrapper frame calls onConfigurationChanged on this dialog, so an adaptive width can
        // be recomputed on rotation.
        ConfigurationFrameLayout content = new ConfigurationFrameLayout(context);
        content.setOnConfigurationChangeListener(this);
        content.addView(createContentView(context, options),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, options.height));
        setContentView(content);
        // Runs after setContentView, so the content already has parents inside the window to walk
        // up through.
        disableFitsSystemWindows(content);
        setCancelable(options.cancelable);
        setCanceledOnTouchOutside(options.canceledOnTouchOutside);
    }

    /**
     * Clears fitsSystemWindows on the view and each View ancestor in turn, stopping at the first
     * parent that is not a View.
     */
    private void disableFitsSystemWindows(View content) {
        do {
            content.setFitsSystemWindows(false);
            ViewParent parent = content.getParent();
            if (parent instanceof View) {
                content = (View) parent;
            } else {
                content = null;
            }
        } while (content != null);
    }


    public static void dismissAll() {
        if (dialogs.isEmpty()) {
            return;
        }
        // Copies then clears the map before dismissing, because each dismiss() removes its own
        // key, and doing that inside a loop over the live map would break the iteration.
        Map<String, BaseDialog> dupDialogs = new HashMap<>(dialogs);
        dialogs.clear();
        for (BaseDialog dialog : dupDialogs.values()) {
            try {
                // A failing dismiss is logged and skipped so the remaining dialogs still close.
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void dismissForActivity(Activity activity) {
        if (dialogs.isEmpty()) {
            return;
        }
        // Dialog keys begin with the owning context's toString()
        String key = activity.toString();
        Iterator<String> iterator = dialogs.keySet().iterator();
        List<BaseDialog> closeDialog = new ArrayList<>();
        while (iterator.hasNext()) {
            String tag = iterator.next();
            // Prefix match against the activity's toString selects the keys built from that
            // activity as context.
            if (tag.startsWith(key)) {
                closeDialog.add(dialogs.get(tag));
                // Removed through the iterator, and dismissed only after the loop, so dismiss()
                // never changes the map while it is being iterated.
                iterator.remove();
            }
        }
        for (BaseDialog dialog : closeDialog) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        closeDialog.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Window window = getWindow();
        if (window != null && options != null) {
            // Only the adaptive width mode is recomputed, at factor 0.9 for the new configuration;
            // fixed widths stay as they were.
            if (options.width == Options.WIDTH_FOR_LAND_AND_PORT) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes == null) {
                    return;
                }
                attributes.width = ScreenUtils.getAdaptedSizeForConfig(getContext(), newConfig, 0.9f);
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // The key is dropped first, so the registry no longer lists this dialog even if the
            // listener or super.dismiss throws; any exception is logged and not rethrown.
            dialogs.remove(dialogKey);
            if (options != null && options.onDismissListener != null) {
                options.onDismissListener.onDismiss(this);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract View createContentView(Context context, Options options);

    /**
     * Reapplied on every show, from show() after super.show(). Returns early without a window,
     * Options or attributes.
     */
    protected void applyWindowParams() {
        if (getWindow() == null || options == null) {
            return;
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (attributes == null) {
            return;
        }
        // The sentinel width picks the adapted size at factor 0.9, and any other value is used as
        // given.
        attributes.width = options.width == Options.WIDTH_FOR_LAND_AND_PORT
                ? ScreenUtils.getAdaptedSize(getContext(), 0.9f) : options.width;
        attributes.height = options.height;
        attributes.gravity = Gravity.CENTER;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.dimAmount = options.dimAmount;
        // −1 marks that no mode was chosen, so the window keeps its current soft input mode.
        if (options.softInputMode != -1) {
            attributes.softInputMode = options.softInputMode;
        }
        getWindow().setAttributes(attributes);
        if (options.background != null) {
            getWindow().setBackgroundDrawable(options.background);
        } else {
            // Without a background drawable the window falls back to white.
            getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
        if (options.initListener != null) {
            options.initListener.onInit(this);
        }

    }

    public static class Options {
        /**
         * Sentinel for a width that adapts to orientation; −10 keeps it clear of MATCH_PARENT (−1)
         * and WRAP_CONTENT (−2).
         */
        public static final int WIDTH_FOR_LAND_AND_PORT = -10;
        public boolean cancelable;
        public float dimAmount;
        public boolean canceledOnTouchOutside;
        public DialogInitListener initListener;
        public DialogInterface.OnKeyListener keyListener;
        public int width;
        public int height;
        public Drawable background;
        public boolean fullScreen;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public int softInputMode = -1;
        public String keySuffix;
        public DialogInterface.OnDismissListener onDismissListener;
        /**
         * Cached registry key, computed once on first getKey.
         */
        protected String key;

        /**
         * Without keySuffix, the key is the context string plus the hash of this Options' default
         * toString, so separate Options objects usually get separate keys. With keySuffix, the
         * same context and suffix always give the same key, which lets an existing dialog be found
         * and reused. After the first call the cached key is returned, even if keySuffix changes.
         */
        public String getKey(Context context) {
            if (key == null) {
                key = (keySuffix == null
                        ? context.toString() + toString().hashCode()
                        : context.toString() + keySuffix);
            }
            return key;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The key listener sees key-up events first; returning true consumes the event, and
        // anything else falls through to the default handling.
        if (options != null && options.keyListener != null) {
            if (options.keyListener.onKey(this, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        // Window parameters are applied only after super.show().
        super.show();
        applyWindowParams();
    }
}
