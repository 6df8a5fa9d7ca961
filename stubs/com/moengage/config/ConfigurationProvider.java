// Stand-in for the MoEngage SDK, the host that loads the push plug-in com.moengage.push.gcm.PushHandlerImpl.
// The settings live in the app's SharedPreferences "moengage".
package com.moengage.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigurationProvider {
    private static final ConfigurationProvider instance = new ConfigurationProvider();

    public static ConfigurationProvider getInstance() {
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("moengage", Context.MODE_PRIVATE);
    }

    /** The GCM sender id, or null when none is set. */
    public String getSenderIdIfAny(Context context) {
        return preferences(context).getString("sender_id", null);
    }

    public void setGCMToken(Context context, String token) {
        preferences(context).edit().putString("gcm_token", token).apply();
    }

    public void setDeviceRegistered(Context context, boolean registered) {
        preferences(context).edit().putBoolean("registered", registered).apply();
    }
}
