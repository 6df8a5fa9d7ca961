package com.veldavia.common;

import android.app.Activity;
import android.content.Context;

/**
 * What the game asks of a channel: its id, sign-in, payment and player information.
 */
public interface IChannelManager {
    void initChannelManager(Activity activity, Context context);

    void initSDK();

    String getChannelId();

    void login();

    void logout();

    void destorySDK();

    void updatePlayerInfo(String uid, String playerId, String level, String nickName, String serverId);

    void pay(String uid, String playerId, String playerName, String serverId, String args);
}
