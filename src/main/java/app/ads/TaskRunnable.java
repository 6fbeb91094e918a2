package app.ads;

/** The Runnable a BackgroundTask hands to the executor. */
final class TaskRunnable implements Runnable {
  private final BackgroundTask backgroundTask;

  TaskRunnable(BackgroundTask backgroundTask) {
    this.backgroundTask = backgroundTask;
  }

  @Override
  public void run() {
    BackgroundTask.setThread(backgroundTask, Thread.currentThread());
    backgroundTask.runTask();
  }
}
