/*
 * Process-wide ticker that calls registered listeners about once per minute, on the thread that
 * first called getInstance, because the no-argument Handler binds to that thread's Looper. start
 * schedules the first tick at the next whole minute, and each tick then reschedules itself 60 s
 * later. stop removes the pending message and resets the tick count. The handler holds the ticker
 * only weakly.
 */
package app.pedometer;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.Logger;

public class MinuteTicker {
    private static final String TAG = "i";
    private static volatile MinuteTicker instance = null;
    private final List<TickListener> listeners;
    private boolean running;
    private final Handler handler;
    private final AtomicInteger tickCount;

    private long millisToNextMinute() {
        long now = System.currentTimeMillis();
        // For example, 45 000 ms past the minute gives a 15 000 ms delay, and exactly on the
        // minute gives a full 60 000 rather than 0.
        long remainder = now % 60_000L;
        long diff = 60_000L - remainder;
        return Math.max(0, diff);
    }

    private MinuteTicker() {
        this.tickCount = new AtomicInteger();
        this.handler = new TickHandler(this);
        this.listeners = new ArrayList<>();
    }

    public static MinuteTicker getInstance() {
        if (instance == null) {
            synchronized (MinuteTicker.class) {
                if (instance == null) {
                    instance = new MinuteTicker();
                }
            }
        }
        return instance;
    }

    public void addListener(TickListener listener) {
        Logger.d(TAG, "AddListener = " + listener);
        if (listener == null) return;
        // Null and already registered listeners are ignored, so each listener is called once per
        // tick.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TickListener listener) {
        Logger.d(TAG, "RemoveListener = " + listener);
        listeners.remove(listener);
    }

    public synchronized void start() {
        // A second start while running keeps the current schedule.
        if (this.running) {
            return;
        }
        this.running = true;
        this.handler.removeMessages(1);
        long delay = millisToNextMinute();
        Logger.d(TAG, "Start Delay = " + delay);
        this.handler.sendEmptyMessageDelayed(1, delay);
    }

    public synchronized void stop() {
        if (this.running) {
            this.running = false;
        }

        Logger.i(TAG, "Stop");
        this.handler.removeMessages(1);
        this.tickCount.set(0);
    }

    public interface TickListener {
        void onTick();
    }

    private static class TickHandler extends Handler {
        private final WeakReference<MinuteTicker> ownerRef;

        private TickHandler(MinuteTicker owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MinuteTicker owner = this.ownerRef.get();
            if (owner != null) {
                // Clearing first leaves a single pending tick even if another was queued
                // meanwhile.
                this.removeMessages(1);
                if (owner.running) {
                    long delay = 60_000L;
                    // every 10th tick re-aligns to the start of the next minute
                    boolean realign = owner.tickCount.incrementAndGet() % 10 == 0;
                    if (realign) {
                        delay = owner.millisToNextMinute();
                    }

                    this.sendEmptyMessageDelayed(1, delay);
                }

                Logger.d(TAG, "HandleMessage");
                // Listeners run after the next tick has been queued, on the handler's thread.
                for (TickListener listener : owner.listeners) {
                    if (listener != null) {
                        listener.onTick();
                    }
                }
            }

        }
    }
}
