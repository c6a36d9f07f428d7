package com.velvaza.host;

import android.view.KeyEvent;

import com.velvaza.gameflow.view.inquiry.InquiryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: launches the launcher activity on a 320x480 screen and plays the steps of
 * -Dsteps (default: "music on" through the splash to the main menu), writing each "shot" to
 * target/screens/NAME.png. Steps, separated by ';':
 * shot NAME | tap X Y | down X Y | move X Y | up X Y | back | menu | wait ACTIVITY [MS] | run MS
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * Each step takes one of the forms in the class comment. The default ends at the main menu and
	 * waits up to 30 s of wall time for the splash to hand over.
	 */
	public static final String DEFAULT_STEPS = "run 500; shot 1-inquiry; tap 80 380; run 1500; shot 2-splash; wait MainActivity 30000; run 1000; shot 3-main";

	@Test
	public void play() throws Exception {
		Host host = Host.launch(InquiryActivity.class);
		try {
			// A blank step, as after a trailing ';', splits to [""] and fails below as an unknown
			// step.
			for (String step : System.getProperty("steps", DEFAULT_STEPS).split(";")) {
				String[] w = step.trim().split("\\s+");
				System.out.println("step: " + step.trim());
				switch (w[0]) {
				case "shot":
					System.out.println("  " + host.top().getClass().getSimpleName() + " -> " + host.shot(w[1]));
					break;
				case "tap":
					host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "down":
				case "move":
				case "up":
					// 0, 1 and 2 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE.
					int action = w[0].equals("down") ? 0 : w[0].equals("up") ? 1 : 2;
					host.touch(action, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "back":
					host.key(KeyEvent.KEYCODE_BACK);
					break;
				case "menu":
					host.key(KeyEvent.KEYCODE_MENU);
					break;
				case "wait":
					String name = w[1];
					long ms = w.length > 2 ? Long.parseLong(w[2]) : 10000;
					long end = System.currentTimeMillis() + ms;
					// The deadline is wall-clock time, polled every 50 ms of run. Missing it
					// doesn't fail the step; the top is only printed.
					while (!host.top().getClass().getSimpleName().equals(name) && System.currentTimeMillis() < end) {
						host.run(50);
					}
					System.out.println("  top: " + host.top().getClass().getSimpleName());
					break;
				case "run":
					host.run(Long.parseLong(w[1]));
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
				}
			}
		} finally {
			// Runs even when a step throws, so the host is always closed.
			host.close();
		}
	}
}
