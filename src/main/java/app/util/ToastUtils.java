/*
 * Shows toasts through one shared static Toast that each new message cancels and replaces, posting
 * to the main thread when called elsewhere. Each toast made here first has its internal handler
 * swapped by reflection for a wrapper that swallows exceptions during message dispatch.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {
    /**
     * The last toast shown by showToast, cancelled before the next one.
     */
    public static Toast currentToast;

    // Wraps the toast's internal handler so exceptions during dispatch are swallowed.
    public static void hookToastHandler(Toast toast) {
        // The fields are looked up only from API 25; below that the toast is left as is. Any
        // reflection failure is ignored and the toast keeps its own handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                Field mTNField = Toast.class.getDeclaredField("mTN");
                mTNField.setAccessible(true);
                Field mHandlerField = mTNField.getType().getDeclaredField("mHandler");
                mHandlerField.setAccessible(true);
                Object tn = mTNField.get(toast);
                Handler mHandler = (Handler) mHandlerField.get(tn);
                // The wrapper holds the original handler, so toast messages still reach its
                // handleMessage.
                mHandlerField.set(tn, new SafeToastHandler(mHandler));
            } catch (Exception e) {
            }
        }
    }

    public static void showRepeatedToast(final Context context, int messageId, int delayMillis) {
        // The same toast is shown again after delayMillis.
        final Toast toast = Toast.makeText(context, context.getString(messageId), Toast.LENGTH_LONG);
        hookToastHandler(toast);
        toast.show();
        // AppExecutor shows the same Toast object again after delayMillis; nothing cancels it in
        // between.
        AppExecutor.getInstance().postDelayed(new Runnable() {
            public void run() {
                toast.show();
            }
        }, delayMillis);
    }

    public static void showLongToast(Context context, CharSequence message) {
        show(context, Toast.LENGTH_LONG, message);
    }

    public static void showShortToast(Context context, int msgId) {
        show(context, Toast.LENGTH_SHORT, context.getResources().getString(msgId));
    }

    public static void showShortToast(Context context, CharSequence message) {
        show(context, Toast.LENGTH_SHORT, message);
    }

    public static void show(final Context context, final int duration, final CharSequence message) {
        // On the main thread the toast is shown at once. Any other thread hands the work to
        // AppExecutor.runOnMain.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showToast(context, duration, message);
        } else {
            AppExecutor.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    showToast(context, duration, message);
                }
            });
        }
    }

    /**
     * The application context is used, and the toast starts empty and short, then gets the
     * caller's duration and text before show.
     */
    @SuppressLint("ShowToast")
    private static void showToast(Context context, int duration, CharSequence message) {
        // Cancelling first makes a new message replace the visible one instead of queueing behind
        // it.
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        hookToastHandler(currentToast);
        currentToast.setDuration(duration);
        currentToast.setText(message);
        currentToast.show();
    }

    private static class SafeToastHandler extends Handler {
        private Handler targetHandler;

        /**
         * The no-argument Handler constructor binds this wrapper to the calling thread's Looper.
         */
        public SafeToastHandler(Handler handler) {
            this.targetHandler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage runs posted callbacks itself and sends other messages to
                // handleMessage below; exceptions from either are dropped.
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            this.targetHandler.handleMessage(msg);
        }
    }
}
