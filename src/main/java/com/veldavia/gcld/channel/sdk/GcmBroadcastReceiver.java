/*
 * Broadcast receiver built on WakefulBroadcastReceiver; its onReceive takes no action on the
 * received intent.
 */
package com.veldavia.gcld.channel.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
