/*
 * Starts gcld once and checks what its start sets up: the keep-screen-on window flag, the activity
 * registered with PlatformManager, the SDK's lifecycle events and the GL view. The log helper here
 * is shared by the other tests.
 */
package com.veldavia.gcld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.veldavia.common.platform.PlatformManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcldTest {
	/** The messages logged under this tag: "MaingamesSdk" for the SDK, "cocos2dlua" for the native side. */
	public static List<String> log(String tag)
	{
		List<String> messages = new ArrayList<>();
		// Collects the messages Robolectric's ShadowLog kept for the tag, in the order they were
		// logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startSetsUpTheGame()
	{
		gcld activity = Robolectric.buildActivity(gcld.class).setup().get();

		// Tests the FLAG_KEEP_SCREEN_ON bit alone, as other window flags may be set too.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, PlatformManager.getInstance().getActivity());
		// initSDK sends activate and start, then onResume start and activate
		assertEquals(List.of("event activate", "event start", "event start", "event activate"), log("MaingamesSdk"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
	}
}
