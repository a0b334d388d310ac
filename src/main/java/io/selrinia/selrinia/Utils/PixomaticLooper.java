package io.selrinia.selrinia.Utils;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class PixomaticLooper extends Thread {

  private Semaphore semaphore = new Semaphore(1);

  protected abstract void inLoop();

  @Override
  public void run() {
    try {
      beforeLoop();
      try {
        // Takes the initial permit, so the loop waits for the first toggle().
        semaphore.acquire();
        // An interrupt during the wait throws and ends the loop. Otherwise the flag is checked at
        // least every 2s.
        while (!this.isInterrupted()) {
          // Wait up to 2s for a permit; run one iteration each time toggle() releases one.
          if (semaphore.tryAcquire(1, 2000, TimeUnit.MILLISECONDS)) {
            inLoop();
          }
        }
      } catch (Exception err) {
        // Leave the loop on interruption or error
      }
      afterLoop();
    } catch (Exception err) {
      L.e("Looper: " + err.getMessage());
    }
  }

  /**
   * Each call adds one permit, so several toggles before an iteration queue that many iterations.
   */
  public synchronized void toggle() {
    semaphore.release();
  }

  protected void beforeLoop() {
    L.d("Loop started: " + getClass().getSimpleName());
  }

  protected void afterLoop() {
    L.d("Loop finished: " + getClass().getSimpleName());
  }
}
