// Stand-in for the Maingames SDK (sign-in, billing and analytics services are not rebuilt here).
package id.co.maingames.android.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class NAppUtils {
    /** The Base64 of the SHA-1 of each signature of the app's package; empty when it has none. */
    public static String[] GetKeyHash(Activity activity) {
        try {
            Signature[] signatures = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return new String[0];
            }
            String[] hashes = new String[signatures.length];
            for (int i = 0; i < signatures.length; i++) {
                byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray());
                hashes[i] = Base64.encodeToString(sha1, Base64.NO_WRAP);
            }
            return hashes;
        } catch (Exception e) {
            return new String[0];
        }
    }
}
