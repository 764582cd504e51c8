package unnamed;

public final class ResourceLoadTask implements Runnable {
   private final String sourcePath;
   private final String targetPath;
   private final DialogPayment callback;

   /**
    * starter is not stored.
    */
   public ResourceLoadTask(BackgroundTaskStarter starter, String sourcePath, String targetPath, DialogPayment callback) {
      this.sourcePath = sourcePath;
      this.targetPath = targetPath;
      this.callback = callback;
   }

   public final void run() {
      ResourceReader.copyResource(this.sourcePath, targetPath);
      // The callback runs only after copyResource returns.
      callback.onComplete();
   }
}
