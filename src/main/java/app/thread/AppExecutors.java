/*
 * Hands out three process-wide thread pools, for disk work, network calls and network images, each
 * created on first request. Creation uses double-checked locking on the class, so concurrent first
 * callers share one pool. Each pool has three core and three maximum threads and an unbounded
 * queue, so a fourth concurrent task waits in the queue instead of starting a thread. The
 * one-minute keep-alive only affects threads above the core size, so it has no effect here by
 * default.
 */
package app.thread;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppExecutors {

    private static ThreadPoolExecutor netImageExecutor;
    private static ThreadPoolExecutor netExecutor;
    private static ThreadPoolExecutor ioExecutor;

    public static Executor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (AppExecutors.class) {
                if (ioExecutor == null) {
                    ioExecutor = new ThreadPoolExecutor(3, 3, 1,
                            TimeUnit.MINUTES, new LinkedBlockingQueue<>(), new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }

    /**
     * 检查是否为主线程
     *
     * @return boolean
     */
    public static boolean isMainThread() {
        // True only on the thread that owns the main looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static Executor getNetExecutor() {
        if (netExecutor == null) {
            synchronized (AppExecutors.class) {
                if (netExecutor == null) {
                    netExecutor = new ThreadPoolExecutor(3, 3, 1,
                            TimeUnit.MINUTES, new LinkedBlockingQueue<>(), new NamedThreadFactory("l-net"));
                }
            }
        }
        return netExecutor;
    }

    public static Executor getNetImageExecutor() {
        if (netImageExecutor == null) {
            synchronized (AppExecutors.class) {
                if (netImageExecutor == null) {
                    netImageExecutor = new ThreadPoolExecutor(3, 3, 1,
                            TimeUnit.MINUTES, new LinkedBlockingQueue<>(), new NamedThreadFactory("l-netImage"));
                }
            }
        }
        return netImageExecutor;
    }
}
