/*
 * Runs named delayed tasks on the main thread, where a new post with a name replaces that name's
 * pending task. Each name maps to an int id through a registry, and the id becomes the
 * Message.what value, so removeMessages can cancel by name. Ids come from a shared counter and are
 * not reused.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

import app.util.CollectionUtils;

public class DelayedTaskHandler extends Handler {
    private static final DelayedTaskHandler instance = new DelayedTaskHandler();
    private static final TaskRegistry registry = new TaskRegistry();
    private static int nextId = 0;

    private DelayedTaskHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * 对name相同则覆盖
     *
     * @param name     任务名称
     * @param runnable 事务
     * @param time     时间
     */
    public static void postDelayed(String name, Runnable runnable, long time) {
        // A null name maps to -2, so all unnamed posts share one id and each cancels the one
        // before it. Counter ids start at 0, so -2 never matches a named task.
        int what = registry.obtainId(name);
        // Cancels any pending message for this name before queueing the new one.
        instance.removeMessages(what);
        instance.sendMessageDelayed(instance.obtainMessage(what, runnable), time);
    }

    @Override
    public void handleMessage(Message msg) {
        // The name's id is dropped before it runs, so a post with that name from inside run() gets
        // a new id that later posts with the name still reach.
        registry.removeTask(msg.what);
        // A null runnable still queues a message, but nothing runs when it arrives.
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }

    static private class TaskKey {
        private final String name;
        private final int id;

        public TaskKey(String name) {
            this.name = name;
            this.id = nextId++;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    private static class TaskRegistry {
        private final List<TaskKey> tasks = new LinkedList<>();

        /**
         * 获取Id，用于what
         *
         * @param name 任务名称
         */
        public int obtainId(final String name) {
            if (name == null) {
                return -2;
            }
            // Posts may come from any thread while handleMessage removes keys on the main thread,
            // so both lock the same list.
            synchronized (tasks) {
                // Linear scan by name; a name has at most one key because a new key is added only
                // when none matches.
                TaskKey task = CollectionUtils.findFirst(tasks, new CollectionUtils.ItemPredicate<TaskKey>() {
                    @Override
                    public boolean test(TaskKey item) {
                        return name.equals(item.getName());
                    }
                });
                if (task == null) {
                    task = new TaskKey(name);
                    tasks.add(task);
                }
                return task.getId();
            }
        }

        public void removeTask(final int id) {
            synchronized (tasks) {
                CollectionUtils.removeIf(tasks, new CollectionUtils.ItemFilter<TaskKey>() {
                    @Override
                    public boolean test(TaskKey task) {
                        return task.getId() == id;
                    }
                });
            }
        }
    }
}
