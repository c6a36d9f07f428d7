/*
 * Runs the advert page at 320x480 and serves a ten-byte body from a local HttpServer. It then
 * checks four things: a tap shows a progress dialog, the body lands in Woula.apk on external
 * storage, one ACTION_VIEW install intent names that file, and the close corner ends the page.
 * NoExit is installed just before the tap and removed in the finally block, so the exit that
 * follows the install request only sets a flag.
 */
package com.velvaza.roadfighter.view.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.velvaza.host.Host;
import com.velvaza.roadfighter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;

/** The advert page: a tap downloads the app from its URL (here a server on this machine) and asks to install it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DmsAdvertActivityTest {

	/** Stops the System.exit that follows the install request, so that the test's process goes on. */
	@SuppressWarnings("removal")
	private static class NoExit extends SecurityManager {
		/**
		 * Set by whichever thread calls System.exit and read by the test's polling loop, so it is
		 * volatile for the loop to see the change.
		 */
		volatile boolean exitAsked;

		/**
		 * Left empty so that no other permission is refused while this manager is installed; only
		 * exit is intercepted.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			// Set before throwing, so the test learns of the exit even though the
			// SecurityException stops it.
			exitAsked = true;
			throw new SecurityException("exit");
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void pageDownloadsTheAppAsksToInstallItAndCloses() throws Exception {
		// Any bytes serve here: the test compares the written file with them byte for byte.
		byte[] apk = { 'P', 'K', 3, 4, 1, 2, 3, 4, 5, 6 };
		// Port 0 lets the system choose a free port, read back from getAddress when the URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		NoExit noExit = new NoExit();
		Host host = Host.launch(DmsAdvertActivity.class);
		try {
			DmsAdvertActivity page = (DmsAdvertActivity) host.top();
			// Lets the page draw before its pixels are read.
			host.run(100);
			// The screen must hold the background drawable's own pixel at the same point, so the
			// background is drawn at the origin without scaling.
			int bg = BitmapFactory.decodeResource(page.getResources(), R.drawable.dms_advert_bg).getPixel(100, 300);
			assertEquals(bg, host.screen().getPixel(100, 300));

			page.downloadURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
			// Installed only now, so the exit check covers the download and install, not the
			// page's start.
			System.setSecurityManager(noExit);
			host.tap(100, 300);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ProgressDialog);
			// The download runs off the test's thread, so the loop polls in 50 ms steps for up to
			// ten seconds; on timeout the assertions below fail.
			long end = System.currentTimeMillis() + 10000;
			while (!noExit.exitAsked && System.currentTimeMillis() < end) {
				host.run(50);
			}
			// One more run so queued work, such as dismissing the dialog, is done before the
			// checks.
			host.run(100);
			File file = new File(Environment.getExternalStorageDirectory(), "Woula.apk");
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			assertFalse(dialog.isShowing());
			assertEquals(1, host.outsideIntents().size());
			Intent install = host.outsideIntents().get(0);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(file), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());

			host.tap(300, 20); // close
			assertNull(host.top());
		} finally {
			// Removed first, so that nothing after the test has its exit blocked.
			System.setSecurityManager(null);
			server.stop(0);
			host.close();
		}
	}
}
