// Stand-in for the MoEngage SDK, the host that loads the push plug-in com.moengage.push.gcm.PushHandlerImpl.
package com.moengage.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moengage.config.ConfigurationProvider;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private final MessageListener messageListener = new MessageListener();
    private PushHandler pushHandler;

    /** What a push plug-in does for the host. */
    public interface PushHandler {
        String registerForGCM(Context context);

        String registerForPushToken(Context context);

        void handleGCMPayload(Context context, Intent messageIntent);

        void handleGCMPayload(Context context, Bundle extras);

        void handlePushPayload(Context context, Bundle extras);

        void handlePushPayload(Context context, Intent intent);

        void deleteGCMToken(Context context, String senderId);
    }

    /** Takes the push messages; this one logs each payload. */
    public static class MessageListener {
        public void onMessagereceived(Context context, Bundle extras) {
            Log.i(MoEHelper.TAG, "PushManager : message received " + extras);
        }
    }

    public static PushManager getInstance(Context context) {
        return instance;
    }

    /** Keeps the token and marks the device registered. */
    public void refreshToken(Context context, String token) {
        Log.i(MoEHelper.TAG, "PushManager : token refreshed");
        ConfigurationProvider.getInstance().setGCMToken(context, token);
        ConfigurationProvider.getInstance().setDeviceRegistered(context, true);
    }

    public MessageListener getMessageListener() {
        return messageListener;
    }

    /** The push plug-in, loaded by its class name as the host does. */
    public synchronized PushHandler getPushHandler() {
        if (pushHandler == null) {
            try {
                pushHandler = (PushHandler) Class.forName("com.moengage.push.gcm.PushHandlerImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return pushHandler;
    }
}
