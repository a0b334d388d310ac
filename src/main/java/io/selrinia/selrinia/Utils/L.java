/*
 * A thin logging wrapper over android.util.Log and Toast, in which constant flags decide which
 * calls produce output. e, w, i and d share one debug tag, while p, s and b each use their own
 * tag.
 */
package io.selrinia.selrinia.Utils;

import android.util.Log;
import android.widget.Toast;

import io.selrinia.selrinia.General.BabyApplication;

public class L {

  /**
   * Controls e, w, i, d, p and s, and together with the other flags also controls b and t.
   */
  private static final boolean DEBUG_MODE   = true;  // Set up true to show debug logs.
  private static final boolean BILLING_MODE = true;  // Set up true to show billing logs.
  private static final boolean TOAST_MODE   = true;  // Set up true to show toasts.

  private static final String PROF_TAG        = "PRF";
  private static final String DEBUG_TAG       = "DBG";
  private static final String BILLING_TAG     = "BLL";
  private static final String STATISTICS_TAG  = "STS";

  public static void e(String err) {
    if (DEBUG_MODE) {
      Log.e(DEBUG_TAG, err);
    }
  }

  public static void w(String warn) {
    if (DEBUG_MODE) {
      Log.w(DEBUG_TAG, warn);
    }
  }

  public static void i(String info) {
    if (DEBUG_MODE) {
      Log.i(DEBUG_TAG, info);
    }
  }

  public static void d(String debug) {
    if (DEBUG_MODE) {
      Log.d(DEBUG_TAG, debug);
    }
  }

  public static void p(String profile) {
    if (DEBUG_MODE) {
      Log.i(PROF_TAG, profile);
    }
  }

  public static void s(String statistics) {
    if (DEBUG_MODE) {
      Log.d(STATISTICS_TAG, statistics);
    }
  }

  /**
   * Billing logs appear if either flag is set, so they can stay on while debug logging is off.
   */
  public static void b(String billing) {
    if (DEBUG_MODE || BILLING_MODE) {
      Log.d(BILLING_TAG, billing);
    }
  }

  /**
   * Toasts need both DEBUG_MODE and TOAST_MODE, and they are shown with the application context.
   */
  public static void t(String toast) {
    if (DEBUG_MODE && TOAST_MODE) {
      Toast.makeText(BabyApplication.get(), toast, Toast.LENGTH_SHORT).show();
    }
  }
}
