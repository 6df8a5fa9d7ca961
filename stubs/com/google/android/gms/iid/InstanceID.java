// Stand-in for Google Play services GCM: a token service on this machine, kept in this process.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceID {
    private static final InstanceID instance = new InstanceID();
    private final Map<String, String> tokens = new HashMap<>();

    public static InstanceID getInstance(Context context) {
        return instance;
    }

    /** The token kept for (entity, scope), made the first time it is asked for. */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity)) {
            throw new IOException("INVALID_PARAMETERS");
        }
        return tokens.computeIfAbsent(authorizedEntity + "/" + scope, key -> UUID.randomUUID().toString());
    }

    public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
        tokens.remove(authorizedEntity + "/" + scope);
    }
}
