/*
 * Derives one device identifier string and caches it in a static field shared by both getUDID
 * overloads. The first call that succeeds hashes the best available source into a name-based UUID.
 * It prefers the Android ID, then the telephony device ID (read only below API 23), then the Wi-Fi
 * MAC address. Later calls return the cached value without touching the system. The two overloads
 * differ only in where the content resolver and Wi-Fi service come from.
 */
package com.veldavia.common.platform;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class Device
{
	/**
	 * Stays null until a derivation succeeds, so a failed attempt is retried on the next call.
	 */
	private static String uuid = null;

	/**
	 * 获取设备的唯一标识
	 * 
	 * @param vId
	 * @return
	 * 
	 */
	public static String getUDID(String vId)
	{
		Log.e("GCLD", "======= UDID ========");
		if (uuid == null)
		{
			synchronized (Device.class)
			{
				String deviceID = null;
				// The device ID read happens outside the try block, so an exception from
				// TelephonyManager reaches the caller instead of being ignored.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				{
					final TelephonyManager tm = (TelephonyManager) PlatformManager.getInstance().getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
					deviceID = tm.getDeviceId();
				}
				final String androidID = Settings.Secure.getString(PlatformManager.getInstance().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
				try
				{ // get from android ID
					// A null Android ID, or that one fixed value, falls through to the device ID
					// and then to the MAC address.
					if (androidID != null && !"9774d56d682e549c".equals(androidID))
					{
						Log.e("GCLD", "use android id");
						// nameUUIDFromBytes hashes the UTF-8 bytes with MD5, so the same input
						// always yields the same 36-character UUID string.
						uuid = UUID.nameUUIDFromBytes(androidID.getBytes("utf8")).toString();
					}
					else
					{
						if (deviceID != null)
						{
							Log.e("GCLD", "use device id");
							uuid = UUID.nameUUIDFromBytes(deviceID.getBytes("utf8")).toString();
						}
						else
						{
							Log.e("GCLD", "use mac address");
							WifiManager wm = (WifiManager) PlatformManager.getInstance().getActivity().getSystemService(Context.WIFI_SERVICE);
							// Any exception inside the try block, such as a null MAC address, is
							// swallowed and leaves uuid null, so the method returns null.
							uuid = UUID.nameUUIDFromBytes(wm.getConnectionInfo().getMacAddress().getBytes("utf8")).toString();
						}
					}
				}
				catch (Exception e)
				{
					// ignore
				}
			}
		}
		return uuid;
	}

	/**
	 * 获取设备的唯一标识
	 * 
	 * @param activity
	 * @param vId
	 * @return
	 * 
	 */
	public static String getUDID(Activity activity, String vId)
	{
		Log.e("GCLD", "======= UDID ========");
		if (uuid == null)
		{
			synchronized (Device.class)
			{
				String deviceID = null;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				{
					final TelephonyManager tm = (TelephonyManager) PlatformManager.getInstance().getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
					deviceID = tm.getDeviceId();
				}
				// This overload takes the content resolver and Wi-Fi service from the given
				// activity but still reads telephony through PlatformManager.
				final String androidID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				try
				{ // get from android ID
					if (androidID != null && !"9774d56d682e549c".equals(androidID))
					{
						Log.e("GCLD", "use android id");
						uuid = UUID.nameUUIDFromBytes(androidID.getBytes("utf8")).toString();
					}
					else
					{
						if (deviceID != null)
						{
							Log.e("GCLD", "use device id");
							uuid = UUID.nameUUIDFromBytes(deviceID.getBytes("utf8")).toString();
						}
						else
						{
							Log.e("GCLD", "use mac address");
							WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
							uuid = UUID.nameUUIDFromBytes(wm.getConnectionInfo().getMacAddress().getBytes("utf8")).toString();
						}
					}
				}
				catch (Exception e)
				{
					// ignore
				}
			}
		}
		return uuid;
	}
}
