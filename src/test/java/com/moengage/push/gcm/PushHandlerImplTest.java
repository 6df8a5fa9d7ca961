/*
 * Drives the push plug-in through PushManager.getPushHandler, the way its host calls it.
 * Registration and deletion are checked through the "moengage" SharedPreferences the host's
 * configuration reads (sender_id in, gcm_token and registered out) and through the retry line in
 * the log. The payload tests check where each message goes: on the main thread it is handed to
 * MoEPushWorker or dropped, and off it the message reaches the listener at once, which logs it.
 */
package com.moengage.push.gcm;

import static com.veldavia.gcld.GcldTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.GoogleApiAvailability;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.push.MoEPushWorker;
import com.moengage.push.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

/** The push plug-in, loaded and called as its MoEngage host does. */
@RunWith(RobolectricTestRunner.class)
public class PushHandlerImplTest {
    /**
     * The exact line MoEController logs when it schedules another registration attempt; 60000 ms
     * is its retry delay.
     */
    private static final String RETRY = "MoEController : device registration scheduled in 60000 ms";
    private Application context;
    private SharedPreferences settings;
    private PushManager.PushHandler handler;

    @Before
    public void loadPlugin() {
        context = RuntimeEnvironment.getApplication();
        // Same file name as the host's configuration, mode 0 being MODE_PRIVATE, so values written
        // here are what the plug-in reads.
        settings = context.getSharedPreferences("moengage", 0);
        handler = PushManager.getInstance(context).getPushHandler();
    }

    /**
     * Runs the work on a new thread and joins it, so the plug-in sees a non-main thread and
     * everything it logs is in place before the next assertion.
     */
    private static void offTheMainThread(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private List<String> received() {
        return log(MoEHelper.TAG).stream().filter(m -> m.startsWith("PushManager : message received")).toList();
    }

    @Test
    public void registrationKeepsTheTokenOrSchedulesARetry() {
        // No sender_id yet: no token, registered is stored as false (the default passed is true,
        // so a missing key would fail), and a retry is scheduled.
        assertNull(handler.registerForGCM(context));
        assertFalse(settings.getBoolean("registered", true));
        assertTrue(log(MoEHelper.TAG).contains(RETRY));

        settings.edit().putString("sender_id", "1234").apply();
        String token = handler.registerForGCM(context);
        assertNotNull(token);
        assertEquals(token, settings.getString("gcm_token", null));
        assertTrue(settings.getBoolean("registered", false));
    }

    @Test
    public void deletedTokenIsGone() {
        settings.edit().putString("sender_id", "1234").apply();
        // The final assertion holds only if deleteGCMToken, given a null sender id, dropped the
        // token so that the next request makes a new one.
        String token = handler.registerForPushToken(context);
        handler.deleteGCMToken(context, null);
        assertNotEquals(token, handler.registerForPushToken(context));
    }

    @Test
    public void legacyPathRegistersAndDeletesTheStoredToken() {
        int current = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        // One below 7500000 makes the plug-in take its legacy registration, which schedules no
        // retry; the field is static, so the finally block puts it back for later tests.
        GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE = 7499999;
        try {
            assertNull(handler.registerForGCM(context));
            assertFalse(log(MoEHelper.TAG).contains(RETRY));

            settings.edit().putString("sender_id", "1234").apply();
            String token = handler.registerForGCM(context);
            assertEquals(token, settings.getString("gcm_token", null));
            handler.deleteGCMToken(context, "1234");
            assertNull(settings.getString("gcm_token", null));
        } finally {
            GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE = current;
        }
    }

    @Test
    public void bundlePayloadIsDeliveredOffTheMainThreadOnly() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("alert", "hello");
        // On the main thread the payload is not delivered, and a null bundle off the main thread
        // is not delivered either.
        handler.handleGCMPayload(context, extras);
        offTheMainThread(() -> handler.handleGCMPayload(context, (Bundle) null));
        assertEquals(List.of(), received());

        offTheMainThread(() -> handler.handleGCMPayload(context, extras));
        assertEquals(List.of("PushManager : message received Bundle[{alert=hello}]"), received());
    }

    @Test
    public void registrationIntentOnTheMainThreadGoesToTheWorker() {
        // On the main thread a registration intent is passed on as a started MoEPushWorker service
        // carrying the token; Robolectric only records the start, so the test reads the intent
        // back.
        handler.handleGCMPayload(context, new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", "token-1"));
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(MoEPushWorker.class.getName(), started.getComponent().getClassName());
        assertEquals("token-1", started.getStringExtra("registration_id"));
    }

    @Test
    public void messageIntentGoesToTheWorkerWakefullyOrToTheListener() throws Exception {
        // A deleted_messages type starts nothing, even though the intent carries an alert.
        handler.handlePushPayload(context, new Intent().putExtra("message_type", "deleted_messages").putExtra("alert", "x"));
        assertNull(shadowOf(context).getNextStartedService());

        handler.handlePushPayload(context, new Intent().putExtra("alert", "hello"));
        assertEquals(MoEPushWorker.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        // A plain message is started wakefully: the worker is launched and a wake lock stays held,
        // and since the recorded service never runs, the listener has logged nothing.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(List.of(), received());

        offTheMainThread(() -> handler.handlePushPayload(context, new Intent().putExtra("alert", "hello")));
        assertEquals(List.of("PushManager : message received Bundle[{alert=hello}]"), received());
    }
}
