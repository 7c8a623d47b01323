package util.named;

import okhttp3.internal.Util;

public abstract class NamedRunnable implements Runnable {

    protected final String threadName;

    public NamedRunnable(String format, Object... args) {
        this.threadName = Util.format(format, args);
    }

    // Runs the task under this runnable's thread name, then restores the previous one.
    @Override
    public final void run() {
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            runTask();
        } finally {
            Thread.currentThread().setName(oldThreadName);
        }
    }

    protected abstract void runTask();
}
