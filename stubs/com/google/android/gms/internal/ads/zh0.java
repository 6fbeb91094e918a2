// Stand-in for the Mobile Ads SDK internal class zh0; not the real one.
package com.google.android.gms.internal.ads;

import app.concurrent.TaskFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Ad background executors. */
public final class zh0 {
  /** The ads background executor. */
  public static final zh0 a = new zh0();

  private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "AdBackground");
    thread.setDaemon(true);
    return thread;
  });

  private zh0() {}

  /** Runs runnable on a background thread. */
  public TaskFuture i(Runnable runnable) {
    TaskFuture future = new TaskFuture(runnable);
    executor.execute(future);
    return future;
  }
}
