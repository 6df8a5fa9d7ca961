package com.veldavia.common.platform;

import android.app.Activity;

/**
 * Process-wide holder of the running game activity, which the platform helpers (Device) read.
 */
public class PlatformManager
{
	private static final PlatformManager instance = new PlatformManager();
	private Activity activity;

	public static PlatformManager getInstance()
	{
		return instance;
	}

	public void init(Activity activity)
	{
		this.activity = activity;
	}

	public Activity getActivity()
	{
		return activity;
	}
}
