/*
 * Runs the launcher through Host at two screen sizes: it taps the music choice, then waits up to
 * 30 seconds for the main menu. Each test first deletes the scaled car image, so the file existing
 * afterwards shows that the splash wrote it. The second test puts a folder where the file goes,
 * checks that the splash is still on top after three seconds, then removes the folder and expects
 * the write to succeed on a later try.
 */
package com.velvaza.gameflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.gameflow.view.inquiry.InquiryActivity;
import com.velvaza.gameflow.view.splash.SplashActivity;
import com.velvaza.host.Host;
import com.velvaza.roadfighter.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: music on -> splash (scaled images written, sounds loaded) -> main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void musicOnLeadsThroughTheSplashToTheMainMenu() {
		// A relative path, so it is resolved against the test's working directory.
		java.io.File car = new java.io.File("data/data/com.velvaza.roadfighter/car/new_car.png");
		car.delete();
		Host host = Host.launch(InquiryActivity.class);
		try {
			// After this tap the stored background-music setting must be on.
			host.tap(77, 375);
			assertTrue(SoundCfg.getInstance(host.top()).getSoundBGMOn());
			assertTrue(host.waitFor(MainActivity.class, 30000));
			assertTrue(car.exists());
		} finally {
			host.close();
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void anyWidthGetsItsImagesAndAFailedWriteIsTriedAgainOnTheSplash() {
		java.io.File car = new java.io.File("data/data/com.velvaza.roadfighter/car/new_car.png");
		car.delete();
		car.mkdirs(); // a folder in the file's place: the first writes fail
		Host host = Host.launch(InquiryActivity.class);
		try {
			host.tap(87, 422);
			host.run(3000);
			// The splash is still on top, so failed writes have not let it move on.
			assertSame(SplashActivity.class, host.top().getClass());
			// With the folder gone, the next write attempt can create the file.
			car.delete();
			assertTrue(host.waitFor(MainActivity.class, 30000));
			// The expected width is 24 * 26 * 9 / 4, which is 1404 in integer arithmetic.
			assertEquals(24 * 26 * 9 / 4, BitmapFactory.decodeFile(car.getPath()).getWidth());
		} finally {
			host.close();
			car.delete(); // the next test writes the images for its own width again
		}
	}
}
