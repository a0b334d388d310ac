/*
 * Covers the settings list and push notifications. The settings test taps rows 0 to 2 and checks
 * the store, mail and share intents they start. push() hands a C2DM RECEIVE intent to
 * PushReceiver, confirms it starts PushService, runs that service and polls the
 * NotificationManager until a new notification shows.
 */
package io.selrinia.selrinia.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.selrinia.selrinia.Dialogs.NotificationDialog;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Run;
import io.selrinia.selrinia.Utils.Notifications.PushReceiver;
import io.selrinia.selrinia.Utils.Notifications.PushService;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPushTest {

    @Test
    public void settingsLeadToTheStoreTheMailAndSharing() throws Exception {
        Activity main = Run.start(new Intent(Intent.ACTION_MAIN));
        Run.click(main, R.id.drawer_main);
        assertTrue(Run.top(main) instanceof SettingsFragment);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.settings_recycler_view);

        StickersTest.tap(list, 0);
        assertEquals("market://details?id=io.selrinia.selrinia",
                shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
        // Row 1 opens a chooser around an ACTION_SENDTO intent, and row 2 an ACTION_SEND whose
        // text holds the app's package name. Row 0's store view is started from the application,
        // hence the different shadow.
        StickersTest.tap(list, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        StickersTest.tap(list, 2);
        Intent tell = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tell.getAction());
        assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).contains("io.selrinia.selrinia"));
    }

    static List<Notification> push(String title) throws Exception {
        Context app = BabyApplication.get();
        // The title and msg extras come back as the notification's title and the dialog's title
        // and message in the test below.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", title).putExtra("msg", "New stickers").putExtra("com.batch", "{\"i\":\"1\"}");
        // Cleared so getNextStartedService returns the service this push started, not one left by
        // an earlier call.
        shadowOf(BabyApplication.get()).clearStartedServices();
        new PushReceiver().onReceive(app, push);
        Intent work = shadowOf(BabyApplication.get()).getNextStartedService();
        assertEquals(PushService.class.getName(), work.getComponent().getClassName());
        // The notification appears off the test thread, so the loop waits up to 100 steps of 20 ms
        // for the count to grow past before. If it never does, the returned list has the old size
        // and the caller's size check fails.
        int before = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
        Robolectric.buildService(PushService.class, work).create().startCommand(0, 1);
        List<Notification> shown = null;
        for (int i = 0; i < 100 && (shown == null || shown.size() == before); i++) {
            Thread.sleep(20);
            shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        }
        return shown;
    }

    @Test
    public void aPushBecomesANotificationThatShowsItsMessage() throws Exception {
        push("Older");
        List<Notification> shown = push("Hello");
        assertEquals(2, shown.size());
        // Notification order is not relied on, so the older one is picked by its title.
        Notification older = "Older".equals(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString())
                ? shown.get(0) : shown.get(1);

        // Starting the activity with the intent saved in the content PendingIntent shows a
        // NotificationDialog carrying that push's title and message.
        Run.start(shadowOf(older.contentIntent).getSavedIntent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotificationDialog);
        assertEquals("Older", ((TextView) dialog.findViewById(R.id.dialog_swiping_title)).getText().toString());
        assertEquals("New stickers", ((TextView) dialog.findViewById(R.id.dialog_swiping_message)).getText().toString());
    }
}
