package io.selrinia.selrinia.Utils.Notifications;

import com.batch.android.Batch;
import com.batch.android.Config;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;

public class BatchManager {

    /**
     * Needs BabyApplication.get() to return a live context. The sender ID and manual display are
     * set before the config.
     */
    public static void initBatch(){

        // Init Batch SDK

        // Set the GCM Sender ID
        Batch.Push.setGCMSenderId(BabyApplication.get().getString(R.string.batch_GCM_sender_id));

        // Notifications are displayed manually by PushService
        Batch.Push.setManualDisplay(true);

        Batch.setConfig(new Config(BabyApplication.get().getString(R.string.batch_live_config)));

    }
}
