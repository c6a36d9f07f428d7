package com.velvaza.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.velvaza.gameengine.animation.FrameAnimDrawable;
import com.velvaza.gameengine.animation.IFrameListener;
import com.velvaza.gameengine.imgproc.BufferImage;
import com.velvaza.gameengine.sound.SoundPlayer;
import com.velvaza.gameengine.sprite.AnimThread;
import com.velvaza.gameengine.sprite.IRunnable;
import com.velvaza.gameengine.sprite.ModelObject;
import com.velvaza.gameengine.ui.button.AnimationDraw;
import com.velvaza.gameengine.ui.button.SwitchButton;
import com.velvaza.gameengine.ui.text.ImageNum;
import com.velvaza.gameengine.ui.text.ImageScore;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.roadfighter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Engine parts that no screen drives yet, and the digit and switch drawing that screens use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

	/**
	 * Shared by the helpers. Filled at the start of digitsSwitchesAndPlayOnceAnimations before
	 * drawn reads it.
	 */
	private static final Bitmap[] DIGITS = new Bitmap[10];

	/**
	 * A one-row bitmap in one color, so each pixel column can stand for one digit.
	 */
	private static Bitmap solid(int color, int width) {
		Bitmap bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Draws a number with digit d as a pixel of red d + 1 and reads the digits back. */
	private static String drawn(ImageScore score, int value, int size) {
		Bitmap target = Bitmap.createBitmap(size, 1, Bitmap.Config.ARGB_8888);
		if (score != null) {
			score.drawScore(value, 0, 0, new Canvas(target));
		} else {
			ImageNum.drawNum(new Canvas(target), DIGITS, value, 0, 0, size);
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < size; i++) {
			// The red channel minus 1 gives the digit, so red 4 reads back as 3. An untouched
			// transparent pixel reads as -1.
			out.append(Color.red(target.getPixel(i, 0)) - 1);
		}
		return out.toString();
	}

	@Test
	public void digitsSwitchesAndPlayOnceAnimations() throws Exception {
		for (int d = 0; d < 10; d++) {
			DIGITS[d] = solid(Color.rgb(d + 1, 0, 0), 1);
		}
		// a smaller score after a larger one: the higher slots show 0, in both drawScore forms
		ImageScore score = new ImageScore(4, DIGITS);
		// 1234 is drawn first, so the shorter score after it must overwrite every slot it filled.
		drawn(score, 1234, 4);
		// 56 in four slots reads with two leading zeros.
		assertEquals("0056", drawn(score, 56, 4));
		Bitmap target = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
		score.drawScore(789, 0, 0, 0, new Canvas(target));
		score.drawScore(7, 0, 0, 0, new Canvas(target));
		// Slot 1 of 7 drawn over 789 must show digit 0, which is red 1.
		assertEquals(Color.rgb(1, 0, 0), target.getPixel(1, 0));
		// more digits than slots: the lowest digits, no crash
		assertEquals("2345", drawn(null, 12345, 4));

		// a switch set from code, or toggled through the trimmed hit area, shows its new state
		Bitmap on = solid(Color.GREEN, 10), off = solid(Color.RED, 10);
		// Starts false, so showing green after setState(true) proves the new state is drawn.
		SwitchButton sw = new SwitchButton(0, 0, on, on, off, off, false);
		Bitmap shown = Bitmap.createBitmap(10, 1, Bitmap.Config.ARGB_8888);
		sw.setState(true);
		sw.onDraw(new Canvas(shown));
		assertEquals(Color.GREEN, shown.getPixel(5, 0));
		// The point (5, 0.5) is the middle of the 10-by-1 image, so it stays inside the trimmed
		// area.
		sw.onTouchDown(5, 0.5f, 0.1f, 0.1f);
		// onTouchUp answers false even though the switch toggles.
		assertFalse(sw.onTouchUp(5, 0.5f, 0.1f, 0.1f));
		sw.onDraw(new Canvas(shown));
		assertEquals(Color.RED, shown.getPixel(5, 0));

		// a play-once animation shows each frame, then ends with null
		Bitmap[] frames = { on, off };
		AnimationDraw once = new AnimationDraw(0, 0, frames, 0, false);
		assertSame(on, once.nextFrame());
		// The pauses let each frame's time pass before the next call.
		Thread.sleep(5);
		assertSame(off, once.nextFrame());
		Thread.sleep(5);
		assertNull(once.nextFrame());
	}

	@Test
	public void zoomCollisionAndVolume() {
		// a zoomed drawable is told its new bounds
		final Rect[] told = { null };
		Drawable drawable = new ColorDrawable(Color.RED) {
			@Override
			protected void onBoundsChange(Rect bounds) {
				told[0] = new Rect(bounds);
			}
		};
		drawable.setBounds(0, 0, 10, 10);
		// Scaling by 2 on both axes turns bounds of 10 by 10 into 20 by 20, anchored at the
		// origin.
		Zoom.zoomDrawable(2f, 2f, drawable);
		assertEquals(new Rect(0, 0, 20, 20), told[0]);

		// an object that covers this one collides with it
		ModelObject small = new ModelObject() {
			public void onDraw(Canvas canvas) {
			}
		};
		ModelObject big = new ModelObject() {
			public void onDraw(Canvas canvas) {
			}
		};
		small.setRect(10, 10, 20, 20);
		big.setRect(0, 0, 30, 30);
		// Full containment counts as a collision, since 10 to 20 lies inside 0 to 30.
		assertTrue(small.isCollide(big));

		// the default volume 100 plays at full gain; a volume set between sounds is kept
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric needs media info for each source before a MediaPlayer can be prepared. Here
		// it is 300 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		SoundPlayer player = new SoundPlayer(context, SoundPlayer.TYPE_SDDS);
		// Switched on for these plays and switched off again at the end of the test.
		player.setIsOnOff(true);
		player.startPlay(R.raw.sound_start);
		ShadowMediaPlayer shadow = Shadow.extract(player.getPlayer());
		assertEquals(1f, shadow.getLeftVolume(), 0.001f);
		player.freeMusic();
		// Set after freeMusic and before the next startPlay. The new player must pick it up, so 0
		// gives gain 0.
		player.setVolume(0);
		player.startPlay(R.raw.sound_start);
		shadow = Shadow.extract(player.getPlayer());
		assertEquals(0f, shadow.getLeftVolume(), 0.001f);
		player.freeMusic();
		player.setIsOnOff(false);
	}

	@Test
	public void backgroundThreads() throws Exception {
		// a sprite list cleared while the loop is inside an entry: that entry still runs, the loop
		// lives on, and stop ends the thread
		final CountDownLatch inside = new CountDownLatch(1), release = new CountDownLatch(1);
		final AtomicInteger runs = new AtomicInteger();
		final AnimThread anim = new AnimThread(10);
		anim.registerObject(new IRunnable() {
			public void runAnim() {
				runs.incrementAndGet();
			}

			// Blocks inside the loop's entry until released, which holds the loop mid-entry.
			public int getIsShow() {
				inside.countDown();
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return 0;
			}
		});
		anim.start();
		assertTrue(inside.await(5, TimeUnit.SECONDS));
		// clearArray runs on its own thread, since it may wait while the loop is inside the entry.
		Thread clearer = new Thread(anim::clearArray);
		clearer.start();
		// Waits up to 300 ms whether or not clearArray has returned, then lets the entry finish.
		clearer.join(300);
		release.countDown();
		clearer.join();
		// Exactly one run: the held entry completed, and the cleared list gave nothing more.
		assertEquals(1, runs.get());
		Thread stopper = new Thread(anim::stop);
		// A daemon thread, so a stop that hangs cannot keep the JVM alive. The 5 s join then fails
		// the assert.
		stopper.setDaemon(true);
		stopper.start();
		stopper.join(5000);
		assertFalse(stopper.isAlive());

		// frame listener: each frame reported once
		AnimationDrawable drawable = new AnimationDrawable();
		for (int i = 0; i < 3; i++) {
			drawable.addFrame(new ColorDrawable(Color.rgb(i, 0, 0)), 100);
		}
		// Starts at frame 0. The jump to frame 2, the last of three, after 200 ms must give one
		// currentFrame report and then lastFrame.
		drawable.selectDrawable(0);
		final AtomicInteger reports = new AtomicInteger();
		final CountDownLatch last = new CountDownLatch(1);
		FrameAnimDrawable frames = new FrameAnimDrawable(1, drawable);
		frames.setFrameListener(new IFrameListener() {
			public void currentFrame(int id, int frame) {
				reports.incrementAndGet();
			}

			public void lastFrame(int id, int frame) {
				last.countDown();
			}
		});
		frames.startListener();
		Thread.sleep(200);
		drawable.selectDrawable(2);
		assertTrue(last.await(5, TimeUnit.SECONDS));
		assertEquals(1, reports.get());

		// buffered frames: the next frame follows the current one
		Context context = RuntimeEnvironment.getApplication();
		int[] ids = { R.drawable.new_flag, R.drawable.new_truck, R.drawable.new_speed_show2, R.drawable.new_speed_show1 };
		BufferImage buffer = new BufferImage(context, ids);
		// BufferImage fills in the background. This polls its private bufferIndex every 50 ms, for
		// at most 5 s, until two frames are ready.
		for (int i = 0; i < 100 && (int) ReflectionHelpers.getField(buffer, "bufferIndex") < 2; i++) {
			Thread.sleep(50);
		}
		// Relies on the test drawables: new_flag is 10 pixels wide and new_truck is 20.
		assertEquals(10, buffer.getCurrent().getWidth());
		buffer.setNextToFrame();
		assertEquals(20, buffer.getCurrent().getWidth());
	}
}
