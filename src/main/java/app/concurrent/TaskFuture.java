package app.concurrent;

import java.util.concurrent.FutureTask;

/** The future the ads executor returns for a submitted task. */
public class TaskFuture extends FutureTask<Void> {
  public TaskFuture(Runnable runnable) {
    super(runnable, null);
  }
}
