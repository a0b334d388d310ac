/*
 * Reports a pack selection, with the pack name under the key packName, to both the application's
 * own logger and Firebase Analytics under the event name pack. It also writes the bundle to the
 * statistics log.
 */
package io.selrinia.selrinia.Utils;

import android.os.Bundle;

import io.selrinia.selrinia.General.BabyApplication;

public class StatisticsManager {
  private static final String EVENT_NAME = "packName";

  private static final String CATEGORY_PACK = "pack";

  public static void addPackSelectEvent(String name) {
    Bundle b = new Bundle();
    b.putString(EVENT_NAME, name);
    L.s("addPackSelectEvent: " + b);
    BabyApplication.get().getLogger().logEvent(CATEGORY_PACK, b);
    BabyApplication.get().getFirebaseAnalytics().logEvent(CATEGORY_PACK, b);
  }
}
