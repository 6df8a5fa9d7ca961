/*
 * Hosts the game as a Cocos2d-x activity backed by a native Lua library, and passes account SDK
 * results back to native code. onCreate publishes the instance in a static field and hands it to
 * the platform manager, message box, crash handler and channel manager. Resume and pause are
 * forwarded to the channel manager. A successful login, whether it arrives as an activity result
 * or through the authentication callback, reaches native code as one message with state,
 * channelId, action and userId fields. Switch-account and server-selection results and
 * update-information errors are only logged.
 */
package com.veldavia.gcld;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.veldavia.common.platform.PlatformManager;
import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.gcld.helper.CrashHandler;
import com.veldavia.gcld.helper.MessageBox;

import id.co.maingames.android.common.TError;
import id.co.maingames.android.sdk.MaingamesAndroidSdk;
import id.co.maingames.android.sdk.core.manager.AuthenticationManagerListener;
import id.co.maingames.android.sdk.core.manager.UpdateManagerListener;
import id.co.maingames.android.sdk.core.model.SGameServer;
import id.co.maingames.android.sdk.core.model.SMember;
import id.co.maingames.android.sdk.core.model.SUpdateInformation;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class gcld extends Cocos2dxActivity implements AuthenticationManagerListener, UpdateManagerListener
{
	// loading so library;
	static
	{
		// Loaded when the class is initialized, before any instance can call into native code.
		System.loadLibrary("cocos2dlua");
	}

	// current activity instance
	public static gcld ac;
	public static final String KTag = "InaMaingames";

	// activity on create callback
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ac = this;
		// Keeps the screen on for as long as this window is shown.
		ac.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// to set current activity and context to platform manager, message box,
		// crash handler and channel manager
		PlatformManager.getInstance().init(ac);
		MessageBox.setContext(gcld.getContext());
		MessageBox.setActivity(ac);

		CrashHandler.setContext(gcld.getContext());

		// Initialized last, after the platform manager, message box and crash handler already hold
		// this activity or its context.
		ChannelManager.getInstance().initChannelManager(this, gcld.getContext());
	}

	public Cocos2dxGLSurfaceView onCreateGLSurfaceView()
	{
		// Supplies the game's own GL surface view subclass to the Cocos2d-x base activity.
		return new LuaGLSurfaceView(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each lifecycle hook calls the superclass first and then forwards to the channel manager.
		ChannelManager.getInstance().onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ChannelManager.getInstance().onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
	{
		super.onActivityResult(aRequestCode, aResultCode, aData);

		// Request codes are matched as plain numbers: 1 is logged as the login result, 4 as switch
		// account and 3 as server selection, and any other code is ignored.
		switch (aRequestCode)
		{
			case 1:
				Log.d(KTag, "Coming from login()");
				if (aResultCode == RESULT_OK)
				{
					// The signed-in member is extracted from the result data; a null member is
					// only logged and nothing is sent.
					SMember member = MaingamesAndroidSdk.IntentToMember(aData);
					if (member != null)
					{
						Log.d(KTag, "member id: " + member.getId());
						Log.d(KTag, "member username: " + member.getUsername());
						Log.d(KTag, "member fullname: " + member.getFullname());

						// Fields are added between nativeMessageBegin and nativeMessageEnd,
						// matching onAuthenticated's message: state 1, the current channel ID and
						// action "login".
						ChannelManager.nativeMessageBegin();
						ChannelManager.nativeAddInt("state", 1);
						ChannelManager.nativeAddString("channelId", ChannelManager.getInstance().getChannelId());
						ChannelManager.nativeAddString("action", "login");

						// The numeric member ID is sent as a decimal string, for example an ID of
						// 1024 becomes "1024".
						String userId = String.format("%d", member.getId());
						ChannelManager.nativeAddString("userId", userId);
						ChannelManager.nativeMessageEnd();
					}
					else
					{
						Log.d(KTag, "Member is null");
					}
				}
				else if (aResultCode == RESULT_CANCELED)
				{
					Log.d(KTag, "Operation is cancelled");
				}
				break;
			case 4:
				Log.d(KTag, "Coming from switchAccount()");
				if (aResultCode == RESULT_OK)
				{
					// A switched account is only logged and is not forwarded to native code.
					SMember member = MaingamesAndroidSdk.IntentToMember(aData);
					if (member != null)
					{
						Log.d(KTag, "member id: " + member.getId());
						Log.d(KTag, "member username: " + member.getUsername());
						Log.d(KTag, "member fullname: " + member.getFullname());
					}
					else
					{
						Log.d(KTag, "Member is null");
					}
				}
				else if (aResultCode == RESULT_CANCELED)
				{
					Log.d(KTag, "Operation is cancelled");
				}
				break;
			case 3:
				Log.d(KTag, "Coming from displayServerSelection()");
				if (aResultCode == RESULT_OK)
				{
					// The selected server's details are only logged; nothing is stored or sent.
					final SGameServer gameServer = MaingamesAndroidSdk.IntentToServer(aData);
					if (gameServer != null)
					{
						Log.d(KTag, "server id: " + gameServer.getId());
						Log.d(KTag, "server name: " + gameServer.getName());
						Log.d(KTag, "server address: " + gameServer.getAddress());
						Log.d(KTag, "server base address: " + gameServer.getBaseAddress());
					}
					else
					{
						Log.d(KTag, "Server is null");
					}
				}
				else if (aResultCode == RESULT_CANCELED)
				{
					Log.d(KTag, "Operation is cancelled");
				}
				break;
			default:
				break;
		}
	}

	// -------------------------------------------------------------------------
	// MARK: - AuthenticationManagerListener
	// -------------------------------------------------------------------------
	@Override
	public void onAuthenticated(final TError aError, final String aMessage, final SMember aMember)
	{
		Log.d(KTag, "onAuthenticated - start");
		// Any error other than KErrNone starts a fresh login through the channel manager instead
		// of reporting a failure to native code.
		if (aError == TError.KErrNone)
		{

			ChannelManager.nativeMessageBegin();
			ChannelManager.nativeAddInt("state", 1);
			ChannelManager.nativeAddString("channelId", ChannelManager.getInstance().getChannelId());
			ChannelManager.nativeAddString("action", "login");

			String userId = String.format("%d", aMember.getId());
			ChannelManager.nativeAddString("userId", userId);
			ChannelManager.nativeMessageEnd();
		}
		else
		{
			Log.d(KTag, "onAuthenticated - error: " + aError.toString());
			ChannelManager.getInstance().login();
		}
	}

	// -------------------------------------------------------------------------
	// MARK: - UpdateManagerListener
	// -------------------------------------------------------------------------
	@Override
	public void onUpdateInformationReceived(final TError aError, final SUpdateInformation aInfo)
	{
		Log.d(KTag, "onUpdateInformationReceived - start");
		// Cancellation and already-exists results are treated like success and not logged as
		// errors, and the update information itself is never read.
		if (aError != TError.KErrNone && aError != TError.KErrCancel && aError != TError.KErrAlreadyExists)
		{
			Log.d(KTag, "onUpdateInformationReceived - error: " + aError.toString());
		}
	}
}
