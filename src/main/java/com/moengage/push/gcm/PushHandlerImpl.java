/*
 * Implements the push handler callbacks for GCM: obtaining a push token, deleting it, and routing
 * incoming payload intents or bundles. Token work takes one of two paths: the InstanceID API when
 * canUseInstanceID passes, otherwise the older GoogleCloudMessaging register and unregister calls.
 * A fetched token is handed to PushManager.refreshToken. Incoming messages are processed directly
 * only off the main thread; on the main thread the intent is forwarded to the MoEPushWorker
 * service instead. The registerForGCM and handleGCMPayload methods just delegate to
 * registerForPushToken and handlePushPayload.
 */
package com.moengage.push.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.internal.MoEController;
import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.config.ConfigurationProvider;
import com.moengage.push.MoEPushWorker;
import com.moengage.push.PushManager;

/**
 * Handles GCM token registration, token deletion and incoming push payloads.
 */
public class PushHandlerImpl implements PushManager.PushHandler {

    private final String SENDER_ID = "SENDER_ID";
    private static final long GOOGLE_PLAY_SERVICES_75 = 7500000;
    /**
     * Evaluated once when the class is initialized, so a later change to the debug setting does
     * not affect logging from this class.
     */
    private static final boolean DEBUG = MoEHelperUtils.isDebugEnabled();


    @Override
    public String registerForGCM(Context context) {
        return registerForPushToken(context);
    }

    @Override
    public void handleGCMPayload(Context context, Intent messageIntent) {
        handlePushPayload(context, messageIntent);
    }

    @Override
    public void handleGCMPayload(Context context, Bundle extras) {
        handlePushPayload(context, extras);
    }

    @Override
    public String registerForPushToken(Context context) {
        ConfigurationProvider configurationProvider = ConfigurationProvider.getInstance();
        // The device is marked unregistered before any attempt, and nothing here sets it back on
        // the paths that return null.
        configurationProvider.setDeviceRegistered(context, false);
        // In the InstanceID branch this variable receives the token itself, while in the other
        // branch it holds the sender ID.
        String senderId = null;

        if (canUseInstanceID()) {
            if (DEBUG) {
                Log.d(MoEHelper.TAG, "PushHandlerImpl : registerForGCM will use instance ID");
            }

            InstanceID instanceID = InstanceID.getInstance(context);
            try {
                // The configured sender ID is passed as the authorized entity with scope "GCM",
                // the same scope that deleteGCMToken uses when deleting the token.
                senderId = instanceID
                        .getToken(configurationProvider.getSenderIdIfAny(context), "GCM", null);
                // A null or empty token falls out of the branch without scheduling a retry, and
                // the method then returns null.
                if (!TextUtils.isEmpty(senderId)) {
                    PushManager.getInstance(context).refreshToken(context, senderId);
                    return senderId;
                }
            } catch (Exception e) {
                // Any failure schedules another device registration call before logging, so the
                // retry happens outside this method while the caller still gets null.
                MoEController.scheduleDeviceRegistrationCall(context);
                if (DEBUG) {
                    Log.e(MoEHelper.TAG, "PushHandlerImpl : registerForGCM ", e);
                }
            }
        } else {
            if (DEBUG) {
                Log.d(MoEHelper.TAG, "PushHandlerImpl : registerForGCM is not using instance ID");
            }
            try {
                // Without a configured sender ID nothing is registered and null is returned.
                senderId = configurationProvider.getSenderIdIfAny(context);
                if (!TextUtils.isEmpty(senderId)) {
                    GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging
                            .getInstance(context);
                    String token = googleCloudMessaging.register(senderId);
                    // Unlike the InstanceID branch, the returned token goes to refreshToken
                    // without an emptiness check.
                    PushManager.getInstance(context).refreshToken(context, token);
                    return token;
                }
            } catch (Exception e) {
                MoEController.scheduleDeviceRegistrationCall(context);
                if (DEBUG) {
                    Log.e(MoEHelper.TAG, "PushHandlerImpl:registerForGCM ", e);
                }
            }
        }
        return null;
    }

    @Override
    public void handlePushPayload(Context context, Bundle extras) {
        // Bundles are processed only off the main thread; a call on the main thread, or one with
        // null extras, is dropped without any effect.
        if (extras != null && Looper.myLooper() != Looper.getMainLooper()) {
            PushManager.getInstance(context).getMessageListener()
                    .onMessagereceived(context, extras);
        }

    }

    @Override
    public void handlePushPayload(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            // Registration intents carry the new token in the registration_id extra.
            if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
                String gcmToken = intent.getStringExtra("registration_id");
                // On the main thread the token is forwarded to the MoEPushWorker service under the
                // same extra key instead of calling refreshToken here.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Intent token = new Intent(context, MoEPushWorker.class);
                    token.putExtra("registration_id", gcmToken);
                    context.startService(token);
                } else {

                    PushManager.getInstance(context).refreshToken(context, gcmToken);
                }

            } else {
                Bundle extras = intent.getExtras();
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                String messageType = gcm.getMessageType(intent);

                // Only non-empty extras whose message type is "gcm" count as a push; every other
                // message type is ignored.
                if (extras != null && !extras.isEmpty() && "gcm".equals(messageType)) {
                    //handle push notification
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        // The incoming intent itself is retargeted to MoEPushWorker, so the
                        // payload travels unchanged; startWakefulService holds a wake lock while
                        // the service starts.
                        ComponentName comp = new ComponentName(context.getPackageName(),
                                MoEPushWorker.class.getName());
                        intent.setComponent(comp);
                        WakefulBroadcastReceiver.startWakefulService(context, intent);
                    } else {
                        PushManager.getInstance(context).getMessageListener()
                                .onMessagereceived(context, extras);
                    }
                }
            }
        }

    }


    @Override
    public void deleteGCMToken(Context context, String senderId) {
        ConfigurationProvider configurationProvider = ConfigurationProvider.getInstance();
        if (canUseInstanceID()) {
            if (DEBUG) {
                Log.d(MoEHelper.TAG, "PushHandlerImpl : delete token will use instance ID");
            }

            InstanceID instanceID = InstanceID.getInstance(context);
            try {
                // A null sender ID falls back to the configured one, and a caller-supplied value
                // is used as is.
                if (senderId == null) {
                    senderId = configurationProvider.getSenderIdIfAny(context);
                }
                // Failures are only logged, so the caller cannot tell whether the deletion
                // succeeded.
                instanceID.deleteToken(senderId, "GCM");
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(MoEHelper.TAG, "PushHandlerImpl : delete GCM Token ", e);
                }
            }
        } else {
            if (DEBUG) {
                Log.d(MoEHelper.TAG, "PushHandlerImpl : delete token is not using instance ID");
            }

            try {
                if (senderId == null) {
                    senderId = configurationProvider.getSenderIdIfAny(context);
                }
                GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging
                        .getInstance(context);
                googleCloudMessaging.unregister();
                // The stored token is cleared only after unregister returns without throwing.
                configurationProvider.setGCMToken(context, null);
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(MoEHelper.TAG, "PushHandlerImpl:unregister() for GCM ", e);
                }
            }

        }
    }


    /**
     * Compares a version code constant from GoogleApiAvailability against 7500000 rather than
     * querying the device, so the answer is fixed for a given build and needs no Context.
     */
    public static boolean canUseInstanceID() {
        int versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        return versionCode >= GOOGLE_PLAY_SERVICES_75;
    }
}
