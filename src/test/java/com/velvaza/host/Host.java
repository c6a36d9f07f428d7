/*
 * Plays the device's role for tests. launch starts the first activity. pump idles the main looper,
 * creates each activity the program asked to start and tears down the ones that are finishing. run
 * and waitFor call pump in a loop and take screenshots as they go. stack holds the activity order,
 * bottom first, and each Entry records which lifecycle calls it has had, so pause and stop are
 * never sent twice. A result waits in the caller's entry until that caller is on top again. Call
 * close at the end so that render threads stop.
 */
package com.velvaza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part of the program under Robolectric: the activity stack (an activity that the
 * program starts is created, one that finishes hands its result back to the one below), real
 * surfaces for SurfaceViews (LiveSurfaceView), touch and keys, and screenshots.
 */
public class Host {
	/**
	 * One activity on the stack. resumed and stopped record the lifecycle calls made so far.
	 * results queues {requestCode, resultCode, data} from activities this one started for a
	 * result.
	 */
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Activity activity;
		/**
		 * The entry that was on top when this one started; null for the launcher.
		 */
		Entry caller;
		/**
		 * launch passes -1, and finish hands back a result only when this is zero or more.
		 */
		int requestCode;
		boolean resumed;
		boolean stopped;
		final List<Object[]> results = new ArrayList<Object[]>();
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	/**
	 * Started intents that name no component; they are recorded here and never run.
	 */
	private final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * The most recent top. It keeps its value when the stack empties, so starts that the last
	 * removed activity asked for are still read.
	 */
	private Activity last;

	public static Host launch(Class<? extends Activity> launcher) {
		// Every MediaPlayer gets a 300 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		Host host = new Host();
		host.start(new Intent(RuntimeEnvironment.getApplication(), launcher), -1);
		// Handles whatever the launcher started or finished during create and resume.
		host.pump();
		return host;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
	}

	/** The activities on the stack, bottom first. */
	public List<Activity> activities() {
		List<Activity> list = new ArrayList<Activity>();
		for (Entry entry : stack) {
			list.add(entry.activity);
		}
		return list;
	}

	/** The intents for outside apps (mail, web, installer) that the program started, oldest first. */
	public List<Intent> outsideIntents() {
		return outside;
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		Entry entry = new Entry();
		entry.requestCode = requestCode;
		entry.caller = below;
		try {
			// The activity class is taken from the intent's component; a missing class becomes an
			// IllegalStateException.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Resume comes later, after the activity below has been paused, so the two never
			// overlap as resumed.
			entry.controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		entry.activity = entry.controller.get();
		// A finishing activity below gets no further calls here; pump's finish loop tears it down.
		if (below != null && !below.activity.isFinishing()) {
			below.controller.pause();
			below.resumed = false;
			// A translucent activity on top leaves the one below paused but not stopped, and that
			// activity's surfaces stay alive.
			if (!isTranslucent(entry.activity)) {
				// The surfaces are destroyed before stop, so render threads get surfaceDestroyed
				// first.
				setSurfaces(below.activity.getWindow().getDecorView(), false);
				below.controller.stop();
				below.stopped = true;
			}
		}
		stack.add(entry);
		entry.controller.resume().visible();
		entry.resumed = true;
	}

	private static boolean isTranslucent(Activity activity) {
		// Reads windowIsTranslucent from the activity's theme, with false as the default.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		boolean translucent = a.getBoolean(0, false);
		a.recycle();
		return translucent;
	}

	/**
	 * Walks the view tree and creates or destroys the surface of each SurfaceView it finds.
	 */
	private static void setSurfaces(View view, boolean on) {
		if (view instanceof SurfaceView) {
			LiveSurfaceView surface = Shadow.extract(view);
			if (on) {
				surface.create();
			} else {
				surface.destroy();
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setSurfaces(group.getChildAt(i), on);
			}
		}
	}

	/**
	 * Runs the main thread's queue, then starts and finishes what the program asked for: what an
	 * activity starts comes in front before the activity itself goes, one finish at a time.
	 */
	public void pump() {
		// Capped at 100 rounds, so activities that keep starting one another cannot loop forever.
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			IntentForResult started;
			if (top() != null) {
				last = top();
			}
			// Drains every start the current top recorded, before any finish in this round.
			while (last != null && (started = shadowOf(last).getNextStartedActivityForResult()) != null) {
				if (started.intent.getComponent() == null) {
					outside.add(started.intent);
					continue; // an outside app (mail, web, installer): recorded, not run here
				}
				start(started.intent, started.requestCode);
				changed = true;
			}
			// Searches from the top down and finishes one activity per round; the next round reads
			// top again.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Entry entry = stack.get(i);
				if (entry.activity.isFinishing()) {
					finish(i);
					changed = true;
					break;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	private void finish(int index) {
		Entry entry = stack.remove(index);
		// After the removal, index equals the size only if the removed entry was on top.
		boolean wasTop = index == stack.size();
		if (entry.resumed) {
			entry.controller.pause();
		}
		// Only an activity started with a non-negative request code hands back a result.
		if (entry.requestCode >= 0 && entry.caller != null) {
			// the caller gets the result when it is in front again
			entry.caller.results.add(new Object[] { entry.requestCode, shadowOf(entry.activity).getResultCode(),
					shadowOf(entry.activity).getResultIntent() });
		}
		if (wasTop && !stack.isEmpty()) {
			Entry below = stack.get(stack.size() - 1);
			// onActivityResult is protected, so reflection calls it once for each queued result,
			// oldest first.
			for (Object[] result : below.results) {
				ReflectionHelpers.callInstanceMethod(Activity.class, below.activity, "onActivityResult",
						ClassParameter.from(int.class, result[0]), ClassParameter.from(int.class, result[1]),
						ClassParameter.from(Intent.class, result[2]));
			}
			below.results.clear();
			// A finishing entry is neither restarted nor resumed. This is what lets close tear
			// down the whole stack without reviving anything.
			if (below.stopped && !below.activity.isFinishing()) {
				below.controller.restart();
				below.stopped = false;
				setSurfaces(below.activity.getWindow().getDecorView(), true);
			}
			if (!below.activity.isFinishing()) {
				below.controller.resume();
				below.resumed = true;
			}
		}
		// The removed activity's surfaces go before its stop and destroy. An activity already
		// stopped as a hidden caller does not get a second stop.
		setSurfaces(entry.activity.getWindow().getDecorView(), false);
		if (!entry.stopped) {
			entry.controller.stop();
		}
		entry.controller.destroy();
	}

	/** Lets the program run for the given time, the display drawing its windows as it goes. */
	public void run(long millis) {
		// The do-while makes at least one pass. Each pass pumps, draws a screenshot so that
		// surfaces are read, and sleeps 20 ms.
		long end = System.currentTimeMillis() + millis;
		do {
			pump();
			if (top() != null) {
				screen();
			}
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until the named activity is on top; false if it does not come within the time. */
	public boolean waitFor(Class<? extends Activity> cls, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// If the activity is already on top, this returns true before anything else runs.
			if (top() != null && top().getClass() == cls) {
				return true;
			}
			run(20);
		}
		return false;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		// top() must not be null here, so at least one activity has to be on the stack.
		top().getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		pump();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void key(int keyCode) {
		Activity activity = top();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		pump();
	}

	/** What the screen shows: the top activity over those it leaves visible. */
	public Bitmap screen() {
		int first = stack.size() - 1;
		// Steps down past translucent activities to the first opaque one. Index 0 is drawn even
		// when it is translucent.
		while (first > 0 && isTranslucent(stack.get(first).activity)) {
			first--;
		}
		View topDecor = top().getWindow().getDecorView();
		// At least 1x1, so a decor view that has not been laid out still gives a bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, topDecor.getWidth()), Math.max(1, topDecor.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		for (int i = Math.max(first, 0); i < stack.size(); i++) {
			View decor = stack.get(i).activity.getWindow().getDecorView();
			decor.draw(canvas);
			// The decor draw does not include what render threads posted to a surface, so each
			// posted frame is drawn over the view at its location in the window.
			drawSurfaces(canvas, decor);
		}
		return bitmap;
	}

	private static void drawSurfaces(Canvas canvas, View view) {
		if (view instanceof SurfaceView) {
			Bitmap frame = ((LiveSurfaceView) Shadow.extract(view)).getFrame();
			if (frame != null) {
				int[] at = new int[2];
				view.getLocationInWindow(at);
				canvas.drawBitmap(frame, at[0], at[1], null);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				drawSurfaces(canvas, group.getChildAt(i));
			}
		}
	}

	/** Writes the screen to target/screens/NAME.png. */
	public File shot(String name) {
		// target/screens is resolved against the working directory and created if needed.
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}

	/** Finishes every activity, so that render threads stop. */
	public void close() {
		while (!stack.isEmpty()) {
			// The activity is marked as finishing first, so finish(index) does not restart or
			// resume the entry below it.
			stack.get(stack.size() - 1).activity.finish();
			finish(stack.size() - 1);
		}
	}
}
