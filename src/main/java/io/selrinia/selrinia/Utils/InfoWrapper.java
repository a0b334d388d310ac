/*
 * Static checks used elsewhere in the app: purchase payload matching, network and
 * installed-package checks, a share counter that controls the rate dialog, Play services
 * availability and sticker kind tests. The counter is kept in preferences through P:
 * iterateShareEvent increments it, and canShowRateDialog reads it together with the rated flag
 * that Exporter sets.
 */
package io.selrinia.selrinia.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Billing.InAppHelper.Purchase;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.Model.Sticker;

public class InfoWrapper {
  /**
   * The rate dialog is first allowed at count 4 and then every 8 counts after that.
   */
  private static final int RATE_START_NUMBER = 4;
  private static final int RATE_REPEAT_NUMBER = 8;
  private static final String PRF_RATE_COUNT = "rate_count";

  /**
   * True only when the purchase carries a payload equal to the one from the native
   * Users.getBillingPayload.
   */
  public static boolean isValidPayload(Purchase p) {
    String payload = p.getDeveloperPayload();

    return !(payload == null || !payload.equals(Users.getBillingPayload()));
  }

  public static boolean isConnectedToInternet() {
    ConnectivityManager cm = (ConnectivityManager) BabyApplication.get().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
  }

  public static boolean isPackageExisted(Context context, String targetPackage) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
    return true;
  }

  public static void iterateShareEvent() {
    int count = P.g(PRF_RATE_COUNT, 0) + 1;
    P.s(PRF_RATE_COUNT, count);
  }

  /**
   * An unset counter reads as 1, which gives false. For example, counts 4, 12 and 20 pass because
   * (12 - 4) % 8 == 0, while counts 5 through 11 fail. A true result also needs the rated flag to
   * be unset.
   */
  public static boolean canShowRateDialog() {
    int count = P.g(PRF_RATE_COUNT, 1);
    return ((count == RATE_START_NUMBER) || ((count - RATE_START_NUMBER) % RATE_REPEAT_NUMBER == 0))
      && !P.g(C.PRF_USER_HAVE_RATED, false);
  }

  /**
   * Only SERVICE_VERSION_UPDATE_REQUIRED returns false; every other result code counts as
   * available.
   */
  public static boolean arePlayServicesAvailable() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(BabyApplication.get());

    return resultCode != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
  }

  public static boolean isWhite(Sticker sticker) {
    return sticker.getImagePath().contains(C.WHITE_STICKER_NAME);
  }

  public static boolean isLetter(Sticker sticker) {
    return sticker.getAlbumName().contains(C.LETTERS_STICKER_NAME);
  }
}
