/*
 * Holds the channel id string that ChannelManager.getChannelId also returns.
 */
package com.veldavia.gcld.channel.sdk;

public class Constants {
    public static final String channel = "and_ina_maingames_goddess";
}
