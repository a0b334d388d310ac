/*
 * Stand-in for the Batch push SDK (not served here); no push server is reached. A push is an
 * intent whose "com.batch" extra carries Batch's payload: such a push is one for the app to
 * display, and its payload travels on to the intent that the notification opens.
 */
package com.batch.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Batch {

    static final String PAYLOAD = "com.batch";

    private static Config config;

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    public static class Push {

        private static String senderId;
        private static boolean manualDisplay;

        public static void setGCMSenderId(String senderId) {
            Push.senderId = senderId;
        }

        public static void setManualDisplay(boolean manualDisplay) {
            Push.manualDisplay = manualDisplay;
        }

        public static boolean shouldDisplayPush(Context context, Intent intent) {
            return manualDisplay && intent.hasExtra(PAYLOAD);
        }

        public static void appendBatchData(Intent push, Intent launch) {
            launch.putExtra(PAYLOAD, push.getStringExtra(PAYLOAD));
        }

        public static void onNotificationDisplayed(Context context, Intent push) {
            Log.i("Batch", "displayed push " + push.getStringExtra(PAYLOAD) + " for sender " + senderId
                    + (config != null ? ", key " + config.apiKey : ""));
        }
    }
}
