// Stand-in for Google Play services GCM: a token service on this machine, kept in this process.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static final GoogleCloudMessaging instance = new GoogleCloudMessaging();
    private final Map<String, String> tokens = new HashMap<>();

    public static GoogleCloudMessaging getInstance(Context context) {
        return instance;
    }

    /** The token kept for these sender ids, made the first time they register. */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        return tokens.computeIfAbsent(String.join(",", senderIds), key -> UUID.randomUUID().toString());
    }

    public synchronized void unregister() throws IOException {
        tokens.clear();
    }

    /** The intent's "message_type" extra; a plain message has none and is "gcm". */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
