/*
 * Starts gcld, then shows the exit confirmation twice: Cancel only closes it and tells the game
 * nothing, while OK sends "exit app" to the game under the "cocos2dlua" tag.
 */
package com.veldavia.gcld.helper;

import static com.veldavia.gcld.GcldTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.veldavia.gcld.gcld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
	@Test
	public void exitConfirmExitsOnOkAndOnlyClosesOnCancel() {
		Robolectric.buildActivity(gcld.class).setup();

		MessageBox.ShowExitConfirm("Exit", "Quit the game?");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message shown is a fixed text, not the one passed to ShowExitConfirm.
		assertEquals("Are you sure to quit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs what the button click posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(List.of(), log("cocos2dlua"));

		MessageBox.ShowExitConfirm("Exit", "Quit the game?");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("exit app"), log("cocos2dlua"));
	}
}
