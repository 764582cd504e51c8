package unnamed;

public final class ConnectWatcher extends Thread {
    
	private final ConnectTask task;

	public ConnectWatcher(ConnectTask task) {
		this.task = task;
	}

	/**
	 * Counts whole seconds, so the timeout is measured in seconds.
	 */
	public final void run() {
		int i = 0;
		int timeout = ConnectTask.getTimeout(task);
		// poll once a second until the task reports state 1 or the timeout passes
		while (i < timeout && ConnectTask.getState(task) != 1) {
			i++;
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
		}
		// A timeout is reported only if the task is still in state 0, so any other state is left
		// alone.
		if (i >= timeout && ConnectTask.getState(task) == 0) {
			ConnectTask.timeOut(task);
			ConnectTask.getListener(task).onResult(0);
		}
	}
}
