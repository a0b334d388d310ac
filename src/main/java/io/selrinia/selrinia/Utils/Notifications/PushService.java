/*
 * Builds and posts a system notification for each push that the Batch SDK says should be shown,
 * instead of letting the SDK display it. onHandleIntent reads the push's title and message extras
 * and copies them into a launch intent for LauncherActivity along with Batch's own data. It wraps
 * that intent in a PendingIntent, posts the notification, then reports the display back to Batch.
 * The finally block passes the intent to PushReceiver.completeWakefulIntent whether or not
 * anything was shown.
 */
package io.selrinia.selrinia.Utils.Notifications;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.batch.android.Batch;

import io.selrinia.selrinia.General.LauncherActivity;
import io.selrinia.selrinia.R;

/**
 * IntentService to show notifications
 *
 */
public class PushService extends IntentService
{
    /**
     * Keys under which the push title and message are put on the launch intent, so whatever
     * receives it can read them by these names.
     */
    public static final String NOTIFICATION_TITLE = "notificationTitle";
    public static final String NOTIFICATION_MESSAGE = "notificationMessage";

    /**
     * The name given to super names the IntentService worker thread.
     */
    public PushService(){
        super("BatchPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            // When Batch says not to display, nothing is posted, but the finally block still runs.
            if (Batch.Push.shouldDisplayPush(this, intent))
            {
                // Title and message come from the push's "title" and "msg" extras; a missing extra
                // is null and is passed on as null.
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("msg");
                Bundle notificationIntentParams = initIntentParams(title, message);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setColor(Color.parseColor("#ea5795"));
                setNotificationParams(builder, title, message);

                // Make deeplink intent
                Intent notificationIntent = new Intent(this, LauncherActivity.class);
                notificationIntent.putExtras(notificationIntentParams);
                // Copies Batch's own data from the push onto the launch intent, next to the title
                // and message extras.
                Batch.Push.appendBatchData(intent, notificationIntent);

                // Math.random() lies in [0, 1), so the id falls between 0 and Integer.MAX_VALUE -
                // 1; a draw of 0.5 gives 1073741823.
                int notificationId = (int)(Math.random() * Integer.MAX_VALUE);

                // Make a PendingIntent
                PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The notification's id is the request code, so each notification keeps its own
                // PendingIntent with the extras of its own push.
                builder.setContentIntent(contentIntent);

                NotificationManagerCompat mgr = NotificationManagerCompat.from(this);
                mgr.notify(notificationId, builder.build());

                // Reported only after notify has posted the notification.
                Batch.Push.onNotificationDisplayed(this, intent);
            }
        }
        finally {
            // Release the wakelock
            PushReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * A null title or message is stored as a null value under its key.
     */
    private Bundle initIntentParams(String title, String message) {
        Bundle notificationIntentParams = new Bundle();
        notificationIntentParams.putString(NOTIFICATION_TITLE, title);
        notificationIntentParams.putString(NOTIFICATION_MESSAGE, message);
        return notificationIntentParams;
    }

    public void setNotificationParams(NotificationCompat.Builder builder, String title, String message){
        Uri notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibrate array alternates wait and vibrate times in ms, starting with a wait, so it
        // waits 1 s, vibrates 1 s, waits 1 s and vibrates 1 s. The light blinks red 500 ms on and
        // 500 ms off, and auto-cancel removes the notification when it is tapped.
        builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setColor(Color.parseColor("#ea5795"))
                .setSound(notifSound)
                .setVibrate(new long[]{1000, 1000, 1000, 1000})
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLights(Color.RED, 500, 500)
                .setGroupSummary(true);
    }


    /**
     * Small icon resource, separate from the launcher bitmap used as the large icon.
     */
    private int getNotificationIcon(){
        return R.mipmap.icon_splash;
    }
}
