/*
 * Creates threads named "fonts-androidx" that lower themselves to background priority when they
 * start.
 */
package font.threading;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {

    public final static class FontThread extends Thread {
        public final int priority;

        public FontThread(Runnable runnable) {
            super(runnable, "fonts-androidx");
            this.priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
        }

        @Override
        public final void run() {
            // Set inside run because setThreadPriority applies to the calling thread, so it must
            // execute on the new thread itself.
            android.os.Process.setThreadPriority(this.priority);
            super.run();
        }
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new FontThread(runnable);
    }
}
