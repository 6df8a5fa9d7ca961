// Stand-in for the Maingames SDK (sign-in, billing and analytics services are not rebuilt here).
// One SDK for the process, working with the latest activity that asks for it. It logs each call
// under the tag "MaingamesSdk"; the login and user center screens are started as intents; there is
// no stored session, and billing answers unpaid.
package id.co.maingames.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import id.co.maingames.android.common.TError;
import id.co.maingames.android.sdk.core.manager.AuthenticationManagerListener;
import id.co.maingames.android.sdk.core.model.SGameServer;
import id.co.maingames.android.sdk.core.model.SMember;

public class MaingamesAndroidSdk {
    public static final String TAG = "MaingamesSdk";
    public static final String ACTION_LOGIN = "id.co.maingames.android.sdk.LOGIN";
    public static final String ACTION_USER_CENTER = "id.co.maingames.android.sdk.USER_CENTER";

    private static final MaingamesAndroidSdk instance = new MaingamesAndroidSdk();
    private final Events events = new Events();
    private Activity activity;

    public interface ILogoutListener {
        void onLogoutResult(boolean isSuccess);
    }

    public static MaingamesAndroidSdk getInstance(Activity activity) {
        instance.activity = activity;
        return instance;
    }

    public Events events() {
        return events;
    }

    public void login() {
        Log.i(TAG, "login");
        activity.startActivityForResult(new Intent(ACTION_LOGIN), 1);
    }

    public void authenticate(AuthenticationManagerListener listener) {
        Log.i(TAG, "authenticate: no stored session");
        listener.onAuthenticated(TError.KErrNotFound, "no stored session", null);
    }

    public void logout(ILogoutListener listener) {
        Log.i(TAG, "logout");
        listener.onLogoutResult(true);
    }

    public void purchase(int level, String playerId) {
        Log.i(TAG, "purchase refused, unpaid: level " + level + ", player " + playerId);
    }

    public void displayUserCenter() {
        Log.i(TAG, "user center");
        activity.startActivity(new Intent(ACTION_USER_CENTER));
    }

    public void setServerInfo(long serverId) {
        Log.i(TAG, "server " + serverId);
    }

    /** The member that the login screen returns in its result's extras, or null. */
    public static SMember IntentToMember(Intent data) {
        if (data == null || !data.hasExtra("member_id")) {
            return null;
        }
        return new SMember(data.getLongExtra("member_id", 0), data.getStringExtra("member_username"),
                data.getStringExtra("member_fullname"));
    }

    /** The server that the server selection screen returns in its result's extras, or null. */
    public static SGameServer IntentToServer(Intent data) {
        if (data == null || !data.hasExtra("server_id")) {
            return null;
        }
        return new SGameServer(data.getLongExtra("server_id", 0), data.getStringExtra("server_name"),
                data.getStringExtra("server_address"), data.getStringExtra("server_base_address"));
    }

    /** Analytics events, each logged. */
    public static class Events {
        public void onActivateApp(Activity activity) {
            Log.i(TAG, "event activate");
        }

        public void onDeactivateApp(Activity activity) {
            Log.i(TAG, "event deactivate");
        }

        public void onStart(Activity activity) {
            Log.i(TAG, "event start");
        }

        public void onStop(Activity activity) {
            Log.i(TAG, "event stop");
        }

        public void onCharacterCreation(String character) {
            Log.i(TAG, "event character creation " + character);
        }

        public void onAchieveLevel(int level) {
            Log.i(TAG, "event level " + level);
        }

        public void onCompleteTutorial(String tutorial, boolean success) {
            Log.i(TAG, "event tutorial " + tutorial + " " + success);
        }

        public void onUnlockAchievement(String id, String type, String name) {
            Log.i(TAG, "event achievement " + id + " " + type + " " + name);
        }

        public void onTopup(int amount, double price, String currency) {
            Log.i(TAG, "event top-up " + amount + " " + price + " " + currency);
        }
    }
}
