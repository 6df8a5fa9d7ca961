// Stand-in for the MoEngage SDK, the host that loads the push plug-in com.moengage.push.gcm.PushHandlerImpl.
package com.moengage.push;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/** Runs push work off the main thread: a token refresh, or a message for the listener. */
public class MoEPushWorker extends IntentService {
    public MoEPushWorker() {
        super("MoEPushWorker");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra("registration_id")) {
            PushManager.getInstance(this).refreshToken(this, intent.getStringExtra("registration_id"));
        } else {
            PushManager.getInstance(this).getMessageListener().onMessagereceived(this, intent.getExtras());
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
