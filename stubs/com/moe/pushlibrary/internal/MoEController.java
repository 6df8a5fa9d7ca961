// Stand-in for the MoEngage SDK, the host that loads the push plug-in com.moengage.push.gcm.PushHandlerImpl.
package com.moe.pushlibrary.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moengage.push.PushManager;

public class MoEController {
    static final long REGISTRATION_RETRY_MS = 60000;

    /** Asks the push plug-in for a token again, off the main thread, a minute from now. */
    public static void scheduleDeviceRegistrationCall(final Context context) {
        Log.i(MoEHelper.TAG, "MoEController : device registration scheduled in " + REGISTRATION_RETRY_MS + " ms");
        new Handler(Looper.getMainLooper()).postDelayed(() -> new Thread(
                () -> PushManager.getInstance(context).getPushHandler().registerForPushToken(context)).start(),
                REGISTRATION_RETRY_MS);
    }
}
