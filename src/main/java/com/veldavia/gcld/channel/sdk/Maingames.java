/*
 * Wraps the MaingamesAndroidSdk singleton for ChannelManager, always passing the activity stored
 * by initSDK, so initSDK must come before any other call. Login and logout are posted to the UI
 * thread, and a successful logout is reported back to native code as a key-value message built
 * through ChannelManager's native methods. Lifecycle hooks send start and activate events on
 * resume and stop and deactivate events on pause. pay reads the player level from a JSON argument
 * string before starting a purchase.
 */
package com.veldavia.gcld.channel.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.veldavia.common.IChannelSdk;
import com.veldavia.gcld.channel.ChannelManager;

import id.co.maingames.android.common.NAppUtils;
import id.co.maingames.android.sdk.MaingamesAndroidSdk;
import id.co.maingames.android.sdk.core.manager.AuthenticationManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Maingames implements IChannelSdk {
    public String TAG = "InaMaingames";
    Activity activity;

    @Override
    public void initSDK(Activity activity, Context context) {
        this.activity = activity;
        MaingamesAndroidSdk.getInstance(activity).events().onActivateApp(activity);
        MaingamesAndroidSdk.getInstance(activity).events().onStart(activity);

        /**
         * 获取KeyHash
         */
        String[] keyhash = NAppUtils.GetKeyHash(activity);
        // Logs each key hash string NAppUtils returns for the activity, one line per entry.
        for (String hash: keyhash)
        {
            Log.d(TAG, "Keyhash: " + hash);
        }
    }

    @Override
    public void destorySdk() {

    }

    @Override
    public void userLogin() {
        // Posting to the UI thread makes this return at once; the login runs later on the main
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaingamesAndroidSdk.getInstance(activity).login();
            }
        });
    }

    @Override
    public void userLogout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaingamesAndroidSdk.getInstance(activity).logout(new MaingamesAndroidSdk.ILogoutListener(){
                    public void onLogoutResult(boolean isSuccess) {
                        // Only a successful logout reaches native code, as a message with state 1,
                        // this channel's id and action "logout"; a failed logout sends nothing.
                        if (isSuccess) {
                            ChannelManager.nativeMessageBegin();
                            ChannelManager.nativeAddInt("state",1);
                            ChannelManager.nativeAddString("channelId", ChannelManager.getInstance().getChannelId());
                            ChannelManager.nativeAddString("action", "logout");
                            ChannelManager.nativeMessageEnd();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void guestLogin() {
        // The activity must implement AuthenticationManagerListener, otherwise this cast throws
        // ClassCastException; unlike userLogin, this call is not moved to the UI thread.
        MaingamesAndroidSdk.getInstance(activity).authenticate((AuthenticationManagerListener)activity);
    }

    @Override
    public void pay(String uid, String playerId, String playerName,String serverId,String args) {
        Log.e(TAG,"aaaaa "+uid);
        Log.e(TAG,"bbbbb "+playerId);
        Log.e(TAG,"ccccc "+playerName);
        Log.e(TAG,"ddddd "+serverId);
        Log.e(TAG,"eeeee "+args);

        int playerLv = 0;

        try{
            // args must be a JSON object with a playerLv entry: {"playerLv":"12"} gives level 12,
            // which is passed to purchase together with playerId.
            JSONObject j = new JSONObject(args);
            String playerLvText = j.getString("playerLv");
            playerLv = Integer.parseInt(playerLvText);

            Log.e(TAG, "player level: "+args);
            MaingamesAndroidSdk.getInstance(activity).purchase(playerLv,playerId);
        }
        catch (JSONException e){
            // A malformed args string or a missing playerLv key lands here and skips the purchase;
            // a non-numeric level instead throws NumberFormatException out of pay.
            e.printStackTrace();
        }
    }

    public void transform(String action, String data) {
        if(action.equals("ina_event")){
            if(data.equals("open_forum")){
            }
        }
    }

    public void onResume() {
        MaingamesAndroidSdk.getInstance(activity).events().onStart(activity);
        MaingamesAndroidSdk.getInstance(activity).events().onActivateApp(activity);
    }

    public void onPause() {
        MaingamesAndroidSdk.getInstance(activity).events().onStop(activity);
        MaingamesAndroidSdk.getInstance(activity).events().onDeactivateApp(activity);
    }

    public void showAccountCenter(){
        MaingamesAndroidSdk.getInstance(activity).displayUserCenter();
    }



}
