package unnamed;

public final class BackgroundTaskStarter
{
	// START WORKER THREAD
	public final void startTask( String requestUrl, String onSuccessDest, DialogPayment dialog )
	{
		// The download runs on its own thread so the caller returns at once; completion is left to
		// ResourceLoadTask.
		new Thread( new ResourceLoadTask( this, onSuccessDest, requestUrl, dialog ) ).start();
	}
}
