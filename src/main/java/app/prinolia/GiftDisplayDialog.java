/*
 * Shows one gift in a dialog and keeps a static reference to the dialog on screen, so other code
 * can ask whether it is showing or dismiss it. GiftContentHelper rebuilds the content whenever the
 * container reports a configuration change, and the window is sized after show. onShow and
 * onDismiss pair the AdState active-count calls. runDismissCallback clears the callback after
 * running it, so dismissCurrent followed by onDismiss runs the callback only once.
 */
package app.prinolia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import app.ads.AdDrawables;
import app.appwall.data.AppWallStats;
import app.util.Logger;
import com.lb.library.configuration.ConfigurationListener;
import app.core.AdState;
import app.prinolia.content.GiftContentHelper;
import app.util.ScreenUtils;

public class GiftDisplayDialog extends Dialog implements DialogInterface.OnDismissListener, ConfigurationListener, DialogInterface.OnShowListener {

    private Runnable onDismissCallback;
    /**
     * Holds the most recently created dialog from showGift; a new showGift replaces it without
     * dismissing the old one.
     */
    private static GiftDisplayDialog current = null;


    private final GiftContentHelper contentHelper;
    private final ConfigurationFrameLayout container;


    /**
     * 构造函数
     */
    public GiftDisplayDialog(Context context, GiftEntity gift, Runnable onDismissCallback) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.onDismissCallback = onDismissCallback;
        contentHelper = GiftContentHelper.create(context, gift);
        container = new ConfigurationFrameLayout(context);
        container.setOnConfigurationChangeListener(this);
        // Called once by hand to build the initial content; the Dialog's window already exists
        // here, so the getWindow check passes.
        onConfigurationChanged(context.getResources().getConfiguration());
        setContentView(container);
        setOnDismissListener(this);
        setOnShowListener(this);
        // The show is reported when the dialog is built, before show() is attempted.
        AppWallStats.reportShow(context, 0, 0);
    }

    public static void dismissCurrent() {
        if (current != null) {
            // Runs the callback before dismissing; onDismiss later finds it cleared and does not
            // run it again.
            current.runDismissCallback();
            try {
                current.dismiss();
                // Cleared only when dismiss did not throw; onDismiss also clears it if it still
                // points at this dialog.
                current = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void runDismissCallback() {
        if (onDismissCallback != null) {
            onDismissCallback.run();
            onDismissCallback = null;
        }
    }

    /**
     * 是否正在展示
     */
    public static boolean isCurrentShowing() {
        try {
            return current != null && current.isShowing();
        } catch (Exception e) {
            // 忽略
        }
        return false;
    }

    /**
     * 调整窗口布局
     */
    private void applyWindowLayout(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is computed through ScreenUtils with factor 0.9 and the height wraps the
        // content; this runs after super.show so the shown window receives it.
        lp.width = ScreenUtils.getAdaptedSize(getContext(), 0.9F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0F;
        lp.dimAmount = 0.5F;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(AdDrawables.gift_dialog_background);
    }

    /**
     * 弹出礼物对话框
     */
    public static void showGift(Context context, GiftEntity gift, Runnable onDismissCallback) {
        if (context != null) {
            try {
                current = new GiftDisplayDialog(context, gift, onDismissCallback);
                current.show();
                // Counted only after show returns without throwing; on failure the callback runs
                // directly, because no dismiss will follow.
                AdState.addAccumulated(1);
            } catch (Exception e) {
                Logger.error("GiftDisplayDialog", e);
                // A dialog that failed to show is not kept as current.
                current = null;
                if (onDismissCallback != null) {
                    onDismissCallback.run();
                }
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getWindow() != null) {
            // The old layout is discarded and a new one is built for the new orientation, then the
            // width is recomputed with the same 0.9 factor for the new configuration.
            container.removeAllViews();
            boolean isLandscape = ScreenUtils.isLandscape(newConfig);
            View view = contentHelper.createView(isLandscape);
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtils.getAdaptedSizeForConfig(getContext(), newConfig, 0.9F);
                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdState.decrementActiveCount();
        if (current == this) {
            current = null;
        }
        runDismissCallback();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdState.incrementActiveCount();
        // showGift normally sets current before show, so this only fills it for a dialog that was
        // shown some other way.
        if (current == null) {
            current = this;
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            applyWindowLayout(getWindow());
        }
    }
}
