/*
 * Runs user-facing export actions: saving an edited Image as a PNG in external storage and
 * registering it with the media scanner, and opening the store, mail or share screens through
 * intents. saveImage chains ImageFile.generateExportFile, ImageFile.saveImageAsync and
 * ImageFile.scanPhoto. completeAction sends each ExportAction to one private launcher. Opening the
 * store page also records through P that the user has rated, and InfoWrapper.canShowRateDialog
 * reads that flag.
 */
package io.selrinia.selrinia.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;

import java.io.File;

public class Exporter {

  /**
   * Single recipient that sendMail puts in EXTRA_EMAIL.
   */
  private static final String BABY_EMAIL = "support@app-mail.example";
  private static final String SHARING_CONTENT = "\nLet me recommend you this application "+" \n https://play.google.com/store/apps/details?id=io.selrinia.selrinia" + " \n";
  /**
   * Store scheme prefix; a package id is appended to it to form the link.
   */
  private static final String PLAY_MARKET_URI = "market://details?id=";

  public enum ExportAction {
    ACTION_LAUNCH_MARKET, // - Launch application page at google play market.
    ACTION_SEND_MAIL,     // - Send mail for our team.
    ACTION_SHARE_APP      // - Launch share application intent.
  }

  public interface OnImageSavedListener {
    void onImageSaved();
  }

  /**
   * The export is always PNG. If exportImage is null, saveImageAsync does nothing and
   * the listener is never called.
   */
  public static void saveImage(final Image exportImage, final OnImageSavedListener listener) {

    final File exportFile = ImageFile.generateExportFile(C.IMAGE_FORMAT_PNG);

    ImageFile.saveImageAsync(exportImage, exportFile, C.IMAGE_FORMAT_PNG, new ImageFile.SaveImageListener() {

      @Override
      public void onImageSaved(File result) {
        // Registers the new file with the media store before telling the caller. The listener is
        // called without a null check, so it must be non-null.
        ImageFile.scanPhoto(result.getAbsolutePath());
        listener.onImageSaved();
      }
    });
  }

  private static void makeUserReviewer() {
    P.s(C.PRF_USER_HAVE_RATED, true);
  }

  /**
   * The intent is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK. The
   * rated flag is set only if an activity was found.
   */
  private static void launchMarket() {
    Uri uri = Uri.parse(PLAY_MARKET_URI + BabyApplication.get().getPackageName());
    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
    gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      BabyApplication.get().startActivity(gotoMarket);
      makeUserReviewer();
    } catch (ActivityNotFoundException err) {
      L.e("Exporter launchMarket: " + err.toString());
    }
  }

  private static void shareApp(Context context) {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.putExtra(Intent.EXTRA_TEXT, SHARING_CONTENT);
    sendIntent.setType("text/plain");
    context.startActivity(sendIntent);
  }

  /**
   * ACTION_SENDTO with a bare mailto: URI limits the chooser to mail clients. When none exists, a
   * toast asks the user to set up an account.
   */
  private static void sendMail(Context context) {

    Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
    mailIntent.setType("message/rfc822");
    mailIntent.setData(Uri.parse("mailto:"));
    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{BABY_EMAIL});
    mailIntent.putExtra(Intent.EXTRA_SUBJECT, BabyApplication.get().getResources().getString(R.string.mail_subject));
    try {
      context.startActivity(Intent.createChooser(mailIntent, BabyApplication.get().getResources().getString(R.string.send_us_email)));
    } catch (android.content.ActivityNotFoundException ex) {
      Toast.makeText(BabyApplication.get(), BabyApplication.get().getResources().getString(R.string.please_setup_email_account), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Each ExportAction value maps to one launcher. shareApp and sendMail start from the caller's
   * context, and launchMarket starts from the application context.
   */
  public static void completeAction(Context context, ExportAction action) {
    switch (action) {

      case ACTION_LAUNCH_MARKET:
        launchMarket();
        break;

      case ACTION_SEND_MAIL:
        sendMail(context);
        break;

      case ACTION_SHARE_APP:
        shareApp(context);
        break;
    }
  }

  /**
   * Opens the store page for the package id held in R.string.play_services_uri. If no app can open
   * it, the error is only logged.
   */
  public static void goPlayServicesPage() {
    Uri uri = Uri.parse(PLAY_MARKET_URI + BabyApplication.get().getString(R.string.play_services_uri));
    Intent playServicesLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
    playServicesLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      BabyApplication.get().startActivity(playServicesLinkToMarket);
    } catch (ActivityNotFoundException okErr) {
      L.e("goPlayServicesPage");
    }
  }
}
