/*
 * Gives the main activity its shared helpers: a reset dialog, the Play services update dialog, a
 * dialog for a push message carried in the launch intent's extras, the status bar tint and hiding
 * the soft keyboard. resetDialog exists only after onCreate has run, so subclasses must call
 * super.onCreate before they use it.
 */
package io.selrinia.selrinia.Base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import io.selrinia.selrinia.Dialogs.GooglePlayServicesDialog;
import io.selrinia.selrinia.Dialogs.NotificationDialog;
import io.selrinia.selrinia.Dialogs.ResetDialog;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.Exporter;
import io.selrinia.selrinia.Utils.Notifications.PushService;

/**
 * Base of the main activity: its dialogs, the keyboard and the status bar.
 */
public abstract class BabyActivity extends Activity {

    protected ResetDialog resetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetDialog = new ResetDialog(this);
    }

    /**
     * Play services need an update: the dialog's button leads to their store page.
     */
    protected void showServicesDialog() {
        final GooglePlayServicesDialog dialog = new GooglePlayServicesDialog(this);
        dialog.setDialogResult(new GooglePlayServicesDialog.OnDialogResult() {
            @Override
            public void finish() {
                dialog.forceClose();
                Exporter.goPlayServicesPage();
            }
        });
        dialog.show();
    }

    /**
     * Shows the title and message of the push that opened the app, if any.
     */
    protected void checkForNotifications() {
        Bundle extras = getIntent().getExtras();
        // Either key alone is enough to show the dialog; a missing key is passed to it as null,
        // because Bundle.getString returns null for absent keys.
        if (extras != null && (extras.containsKey(PushService.NOTIFICATION_TITLE)
                || extras.containsKey(PushService.NOTIFICATION_MESSAGE))) {
            new NotificationDialog(this, extras.getString(PushService.NOTIFICATION_TITLE),
                    extras.getString(PushService.NOTIFICATION_MESSAGE)).show();
        }
    }

    protected void setAshyToolbar() {
        // setStatusBarColor exists only from API 21 on, so older devices keep their default status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ashy));
    }

    public void hideKeyBoard() {
        // The keyboard is hidden through the focused view's window token; with no focused view the
        // call is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
