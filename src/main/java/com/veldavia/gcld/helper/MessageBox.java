/*
 * Shows a quit confirmation on request from native code and calls back into native code when the
 * user agrees. setActivity and setContext must both be called first: the activity supplies the UI
 * thread and the context builds the dialog.
 */
package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

public class MessageBox {
    private static Context context;
    private static Activity activity;
    private static Handler mHandler;
	
    static {
        // Loading the cocos2dlua library when the class initializes binds nativeExitApp before any
        // call to it.
        System.loadLibrary("cocos2dlua");
    }
    
	public static void setContext(Context c) {
        context = c;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }
    
    public static void ShowExitConfirm(final String title, final String message)
    {
    	// title and message only reach this log line; the dialog itself shows fixed English text.
    	Log.e("gcld_helper","log from java : " + title + "\t" + message);
		
        activity.runOnUiThread(new Runnable()
		{
			public final void run()
			{
				new AlertDialog.Builder(context)
                .setTitle("Notification")  
                .setMessage("Are you sure to quit?")  
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					nativeExitApp();
    				}
    			})
                .setNegativeButton("Cancel",null)
                .show();  
				}
		});
    }
    
    public static native void nativeExitApp();
}
