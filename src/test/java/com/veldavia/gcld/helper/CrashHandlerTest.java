/*
 * Starts gcld and the CrashHandler screen and writes a small dump file, then checks the crash
 * screen and its upload. Uploads go to a CrashReportServer or a silent socket on this machine,
 * reached by setting http.proxyPort.
 */
package com.veldavia.gcld.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.diaochanstudio.android.g3k.R;
import com.veldavia.gcld.gcld;

import crashreport.CrashReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

/** The crash screen and the crash upload, after gcld has started. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	private gcld game;
	private CrashHandler screen;
	private File dump;

	@Before
	public void crash() throws Exception {
		game = Robolectric.buildActivity(gcld.class).setup().get();
		screen = Robolectric.buildActivity(CrashHandler.class).setup().get();
		// The upload test expects this file to be sent under the name crash1.dmp and deleted
		// afterwards.
		dump = new File(screen.getApplication().getFilesDir(), "crash1.dmp");
		Files.write(dump.toPath(), new byte[] {0, 1, '\r', '\n', (byte) 0xff, '-', '-'});
	}

	@After
	public void restoreProxy() {
		// Sets the proxy port back to 9 after each test so the port of one test's server does not
		// carry into the next.
		System.setProperty("http.proxyPort", "9");
	}

	/** Points the code's fixed crash-report URL at this port on this machine. */
	private static void crashServerAt(int port) {
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Test
	public void nativeCrashStartsTheCrashScreen() {
		CrashHandler.onNativeCrashed();
		// onNativeCrashed is static and starts CrashHandler, recorded as the next activity started
		// from gcld.
		assertEquals(CrashHandler.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void crashScreenShowsItsTextsAndCloseFinishesIt() {
		assertEquals(screen.getString(R.string.crash_title), screen.getTitle().toString());
		assertEquals(screen.getString(R.string.crash_tip), ((TextView) screen.findViewById(R.id.crashText)).getText().toString());
		assertEquals("Report", ((Button) screen.findViewById(R.id.report)).getText().toString());
		Button close = screen.findViewById(R.id.close);
		assertEquals("Close", close.getText().toString());

		close.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void reportUploadsTheDumpThenFinishesAndDeletesIt() throws Exception {
		CrashReportServer server = new CrashReportServer(0);
		try {
			crashServerAt(server.port());
			byte[] bytes = Files.readAllBytes(dump.toPath());
			screen.findViewById(R.id.report).performClick();
			// The upload finishes asynchronously: the loop polls up to 200 times, 50 ms apart
			// (about 10 s), idling the main looper each round so the posted finish can run.
			for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}

			assertTrue(screen.isFinishing());
			assertFalse(dump.exists());
			assertEquals(1, server.reports.size());
			CrashReportServer.Report report = server.reports.get(0);
			assertEquals("mobile_gcld_android", report.fields.get("game"));
			// The msg field holds the device info from getMobileInfo and ends with the dump's
			// absolute path and a newline.
			assertTrue(report.fields.get("msg").contains(CrashHandler.getMobileInfo()));
			assertTrue(report.fields.get("msg").endsWith(dump.getAbsolutePath() + "\n"));
			assertEquals("crash1.dmp", report.fileName);
			assertArrayEquals(bytes, report.file);
		} finally {
			server.stop();
		}
	}

	@Test
	public void reportUnansweredWithinThreeSecondsIsCancelled() throws Exception {
		// takes the connection but never answers
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			crashServerAt(silent.getLocalPort());
			screen.findViewById(R.id.report).performClick();
			ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(progress.isShowing());

			// Advancing the main looper's clock by three seconds triggers the cancel: the progress
			// dialog closes, a get_log_faild message is shown and the screen stays open.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

			assertFalse(progress.isShowing());
			AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(screen.getString(R.string.get_log_faild), shadowOf(failure).getMessage().toString());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void reportErrorPostsTheTextAlone() throws Exception {
		CrashReportServer server = new CrashReportServer(0);
		try {
			crashServerAt(server.port());
			// The report is read right after the call with no waiting, so reportError must have
			// finished its post before returning; msg ends with the separator line and the text,
			// and no file is attached.
			new LogTask(screen, game, new ProgressDialog(screen)).reportError("lua error");

			CrashReportServer.Report report = server.reports.get(0);
			assertEquals("mobile_gcld_android", report.fields.get("game"));
			assertTrue(report.fields.get("msg").endsWith("========================\nlua error\n"));
			assertNull(report.fileName);
		} finally {
			server.stop();
		}
	}
}
