/*
 * Stand-in for the social-gaming SDK's image loader and progress overlays
 * (com.wiyun.game.ImageLoader). A picture the stand-in server holds (a saved game's screenshot)
 * is decoded from it; any other is the placeholder for its kind ("p_" avatar, "app_" game icon,
 * "ach_" achievement, "cha_" challenge, "ss_" screenshot), decoded once per cache.
 */
package com.wiyun.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Map;

public class ImageLoader {
	private static final String PROGRESS_TAG = "wy_progress_overlay";

	/** Covers the container with a spinner that takes the touches, until hideProgress. */
	public static void showProgress(FrameLayout container) {
		if (container == null || container.findViewWithTag(PROGRESS_TAG) != null) {
			return;
		}
		FrameLayout overlay = new FrameLayout(container.getContext());
		overlay.setTag(PROGRESS_TAG);
		overlay.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
		overlay.setClickable(true);
		ProgressBar bar = new ProgressBar(container.getContext());
		overlay.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		container.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static void hideProgress(FrameLayout container) {
		if (container == null) {
			return;
		}
		View overlay = container.findViewWithTag(PROGRESS_TAG);
		if (overlay != null) {
			container.removeView(overlay);
		}
	}

	public static void enableViews(View view) {
		setEnabled(view, true);
	}

	public static void disableViews(View view) {
		setEnabled(view, false);
	}

	private static void setEnabled(View view, boolean enabled) {
		if (view == null) {
			return;
		}
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				setEnabled(g.getChildAt(i), enabled);
			}
		}
	}

	/** The picture at url (prefix: its kind), from the cache; reload drops the cached one first. */
	public static Bitmap getBitmap(Map<String, Bitmap> cache, boolean reload, String prefix, String url) {
		return getBitmap(cache, reload, prefix, url, true);
	}

	/** As above, for avatars: male picks the male placeholder. */
	public static Bitmap getBitmap(Map<String, Bitmap> cache, boolean reload, String prefix, String url, boolean male) {
		String key = prefix + url + (male ? "" : "#f");
		if (reload) {
			cache.remove(key);
		}
		Bitmap b = cache.get(key);
		if (b == null || b.isRecycled()) {
			byte[] data = ServerStore.getImage(url);
			b = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		if (b == null || b.isRecycled()) {
			b = BitmapFactory.decodeResource(WiGame.getContext().getResources(), placeholder(prefix, male));
			cache.put(key, b);
		}
		return b;
	}

	private static int placeholder(String prefix, boolean male) {
		if ("app_".equals(prefix)) {
			return Res.getDrawableId("wy_default_market_icon");
		} else if ("ach_".equals(prefix)) {
			return Res.getDrawableId("wy_icon_unlocked");
		} else if ("cha_".equals(prefix)) {
			return Res.getDrawableId("wy_default_challenge_icon");
		} else if ("ss_".equals(prefix)) {
			return Res.getDrawableId("wy_default_screenshot");
		}
		return Res.getDrawableId(male ? "wy_default_avatar_male" : "wy_default_avatar_female");
	}

	/** A player's built-in portrait: type 0 male / 1 female, variant 1..4; 0 is the default avatar. */
	public static int getIconResource(int type, int variant) {
		String gender = type == 1 ? "female" : "male";
		if (variant >= 1 && variant <= 4) {
			return Res.getDrawableId("wy_portrait_" + gender + "_" + variant);
		}
		return Res.getDrawableId("wy_default_avatar_" + gender);
	}

	/** Great-circle distance in kilometres. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
