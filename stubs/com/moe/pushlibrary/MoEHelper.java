// Stand-in for the MoEngage SDK, the host that loads the push plug-in com.moengage.push.gcm.PushHandlerImpl.
package com.moe.pushlibrary;

public class MoEHelper {
    public static final String TAG = "MoEngage";
}
