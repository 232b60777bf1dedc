/*
 * Names each new thread with the prefix, a hyphen and a per-factory counter that starts at 0, such
 * as "l-io-0" and "l-io-1".
 */
package app.thread;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private String namePrefix;
    private int threadCount;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + "-" + threadCount++);
    }
}
