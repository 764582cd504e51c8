// Stand-in for the timed network connection that ConnectWatcher watches: it never connects.
package unnamed;

public final class ConnectTask {
    private int timeout;
    private int state;
    private Listener listener;

    public interface Listener {
        void onResult(int result);
    }

    public static final int getTimeout(final ConnectTask task) {
        return task.timeout;
    }

    public static final int getState(final ConnectTask task) {
        return task.state;
    }

    public static final void timeOut(final ConnectTask task) {
        task.state = -1;
    }

    public static final Listener getListener(final ConnectTask task) {
        return task.listener;
    }
}
