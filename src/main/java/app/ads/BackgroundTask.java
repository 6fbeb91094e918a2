package app.ads;

import app.concurrent.TaskFuture;

import com.google.android.gms.internal.ads.zh0;

/** Base class for tasks that are submitted to a background executor. */
public abstract class BackgroundTask {
  /**
   * volatile makes the thread set through setThread visible to other threads without locking.
   */
  private volatile Thread thread;
  /**
   * One Runnable per instance, so every submit() hands the executor the same object.
   */
  private final Runnable task = new TaskRunnable(this);

  static void setThread(BackgroundTask backgroundTask, Thread thread) {
    backgroundTask.thread = thread;
  }

  public TaskFuture submit() {
    return zh0.a.i(task);
  }

  /** The work this task performs. */
  public abstract void runTask();

}
