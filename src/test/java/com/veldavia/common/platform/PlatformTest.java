/*
 * Starts gcld before each test, then checks the id Device.getUDID makes and the channel, version,
 * report delay and user id that CrashReportBugly hands to Bugly.
 */
package com.veldavia.common.platform;

import static com.veldavia.gcld.GcldTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.tencent.bugly.crashreport.CrashReport;
import com.veldavia.gcld.gcld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/** Device id and Bugly, called by the native side after gcld has started. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private gcld activity;

	@Before
	public void startGame() throws Exception {
		activity = Robolectric.buildActivity(gcld.class).setup().get();
		// a new process: no device id kept yet
		Field uuid = Device.class.getDeclaredField("uuid");
		uuid.setAccessible(true);
		// Clearing the static field matters because getUDID keeps the first id it makes; without
		// it, one test's id would carry into the next.
		uuid.set(null, null);
	}

	private static String nameUuid(String source) {
		// The expected id: a name-based (version 3, MD5) UUID of the source string's UTF-8 bytes.
		return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
	}

	@Test
	public void udidComesFromTheAndroidIdAndIsKept() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		assertEquals(nameUuid("a1b2c3d4e5f60718"), Device.getUDID("v1"));

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffffffffffffff");
		// Changing the ANDROID_ID after the first call leaves the id unchanged, so it is computed
		// once and kept; the one-argument and activity forms return the same value.
		assertEquals(nameUuid("a1b2c3d4e5f60718"), Device.getUDID(activity, "v1"));
	}

	@Test
	public void udidFallsBackToTheWifiMacAddress() {
		String mac = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// With this ANDROID_ID the id is expected to be the name UUID of the Wi-Fi MAC address
		// instead.
		assertEquals(nameUuid(mac), Device.getUDID(activity, "v1"));
	}

	@Test
	public void buglyGetsTheChannelVersionDelayAndUser() {
		CrashReportBugly.initSDK(activity, gcld.getContext(), "and_ina_maingames_goddess", "1.2.3");
		CrashReportBugly.setUserId("1024");

		List<String> logged = log("CrashReport");
		assertTrue(logged.contains("[param] Set App channel: and_ina_maingames_goddess"));
		assertTrue(logged.contains("[param] Set App version: 1.2.3"));
		assertTrue(logged.contains("setted delay: 5000"));
		assertEquals("1024", CrashReport.getUserId());
	}
}
