package com.velvaza.gameflow;

import static org.junit.Assert.assertTrue;

import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.gameflow.view.inquiry.InquiryActivity;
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
		java.io.File car = new java.io.File("data/data/com.velvaza.roadfighter/car/new_car.png");
		car.delete();
		Host host = Host.launch(InquiryActivity.class);
		try {
			host.tap(77, 375);
			assertTrue(SoundCfg.getInstance(host.top()).getSoundBGMOn());
			assertTrue(host.waitFor(MainActivity.class, 30000));
			assertTrue(car.exists());
		} finally {
			host.close();
		}
	}
}
