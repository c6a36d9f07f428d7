/*
 * Stand-in for the social-gaming SDK's download helper (com.wiyun.game.util.Downloader), of which
 * the screens use the time formatting: exact (date and time) or relative (TimeFormatter).
 */
package com.wiyun.game.util;

import android.content.Context;

import com.wiyun.game.TimeFormatter;

public class Downloader {
	private final boolean exact;

	public Downloader(boolean exact) {
		this.exact = exact;
	}

	public String formatTime(Context context, long time) {
		if (time <= 0) {
			return "";
		}
		return exact ? TimeFormatter.formatDate(time) : TimeFormatter.format(context, time);
	}
}
