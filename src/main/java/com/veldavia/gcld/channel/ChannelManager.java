/*
 * Acts as the game's channel facade: a shared singleton that forwards login, logout, payment,
 * lifecycle and account-center calls to a Maingames object, and reports player and custom events
 * straight to the MaingamesAndroidSdk singleton. initChannelManager has to run first, because it
 * stores the activity and creates the Maingames object that every forwarding method uses. The
 * static native methods carry messages back to native code, and Maingames uses them to report a
 * logout.
 */
package com.veldavia.gcld.channel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.veldavia.common.IChannelManager;
import com.veldavia.gcld.channel.sdk.Maingames;

import id.co.maingames.android.sdk.MaingamesAndroidSdk;

public class ChannelManager implements IChannelManager{
    /**
     * Created when the class loads; Maingames reaches this same object through getInstance to read
     * the channel id.
     */
    private static final ChannelManager instance = new ChannelManager();
    private final String TAG = "ChannelManager";
    private Activity activity;
    private Context context;
    private Maingames channelSdk;

    public ChannelManager(){
    }

    public static ChannelManager getInstance(){
        return instance;
    }

    public int channelId = 0;

    /**
     * Must be called before login, logout, pay, onResume and the other forwarding methods, since
     * channelSdk stays null until here; the activity kept here also feeds updatePlayerInfo and
     * customAction.
     */
    @Override
    public void initChannelManager(Activity activity, Context context) {
        this.context = context;
        this.activity = activity;

        channelSdk = new Maingames();
        channelSdk.initSDK(activity,context);
    }

    @Override
    public void initSDK() {

    }

    @Override
    public String getChannelId() {
        // Same string as Constants.channel; Maingames sends it to native code with the logout
        // message.
        return "and_ina_maingames_goddess";
    }

    @Override
    public void login() {
        Log.e(TAG,"@@@ user login ");
        channelSdk.userLogin();
    }

    public void loginWithSdkId(int channelId) {

    }

    public void autoRegist(){
        channelSdk.guestLogin();
    }

    @Override
    public void logout() {
        channelSdk.userLogout();
    }

    @Override
    public void destorySDK() {
        channelSdk.destorySdk();
    }

    public void transform(String key,String val){
        channelSdk.transform(key,val);
    }

    @Override
    public void updatePlayerInfo(String uid, String playerId, String level, String nickName, String serverId) {
        Log.e(TAG,uid+" "+playerId+" "+level+" "+nickName+" "+serverId);

        // serverId must be a decimal number: "1024" becomes 1024L, while a non-numeric value
        // throws NumberFormatException out of this method.
        MaingamesAndroidSdk.getInstance(activity).setServerInfo(Long.parseLong(serverId));

    }

    @Override
    public void pay(String uid, String playerId, String playerName, String serverId, String args) {
        channelSdk.pay(uid,playerId,playerName,serverId,args);
    }
    public void onResume(){
        channelSdk.onResume();
    }
    public void onPause(){
        channelSdk.onPause();
    }

    /**
     * Dispatches on the exact act string; an act matching none of the five names does nothing, and
     * the three numeric branches throw NumberFormatException if data is not an integer.
     */
    public void customAction(String act,String data){
        if(act.equals("CreateRole")){//角色创建
            MaingamesAndroidSdk.getInstance(activity).events().onCharacterCreation(data);
            Log.v("CustomAction", String.format("act:%s,data:%s",act,data));
        }
        else if(act.equals("LevelUp")){//等级提升
            MaingamesAndroidSdk.getInstance(activity).events().onAchieveLevel(Integer.parseInt(data));
            Log.v("CustomAction", String.format("act:%s,data:%s",act,data));
        }
        else if(act.equals("EnterWorld")){//角色进入主城
            MaingamesAndroidSdk.getInstance(activity).events().onCompleteTutorial("1",true);
            Log.v("CustomAction", String.format("act:%s,data:%s",act,data));
        }
        else if(act.equals("VipLevelUp")){//VIP升级
            // Parsing first normalizes the level, so data "03" gives id "VIP3" and name "Achieve
            // VIP 3".
            String id = "VIP" + Integer.parseInt(data);
            String name = "Achieve VIP " + Integer.parseInt(data);
            MaingamesAndroidSdk.getInstance(activity).events().onUnlockAchievement(id,"vip",name);
            Log.v("CustomAction", String.format("act:%s,data:%s",act,data));
        }
        else if(act.equals("Recharge")) { //充值
            MaingamesAndroidSdk.getInstance(activity).events().onTopup(Integer.parseInt(data), 250.00, "IDR");
            Log.v("CustomAction", String.format("act:%s,data:%s",act,data));
        }
    }

    public void showAccountCenter(){
        channelSdk.showAccountCenter();
    }

    /**
     * Native messages are built in order: nativeMessageBegin, then any number of nativeAdd calls
     * for key-value pairs, then nativeMessageEnd, as Maingames does on logout.
     */
    public static native void nativeMessageBegin();
    public static native void nativeMessageEnd();
    public static native void nativeAddInt(String key, int value);
    public static native void nativeAddString(String key, String value);
    public static native void nativeAddBoolean(String key, boolean value);
    public static native void nativeAddFloat(String key, float value);
}
