// Stand-in for Google Play services GCM: a token service on this machine, kept in this process.
package com.google.android.gms.common;

public class GoogleApiAvailability {
    /** The client library's version; not final, so that a test can lower it below 7500000. */
    public static int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
}
