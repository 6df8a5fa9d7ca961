// Stand-in for the MoEngage SDK, the host that loads the push plug-in com.moengage.push.gcm.PushHandlerImpl.
package com.moe.pushlibrary.utils;

public class MoEHelperUtils {
    public static boolean isDebugEnabled() {
        return true;
    }
}
