/*
 * Stand-in for the social-gaming SDK's time formatter (com.wiyun.game.TimeFormatter): how long
 * ago a time was ("5 minutes ago"), or its date once it is a week old; "" for no time.
 */
package com.wiyun.game;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
	public static String format(Context context, long time) {
		if (time <= 0) {
			return "";
		}
		long ago = Math.max(0, System.currentTimeMillis() - time) / 1000;
		if (ago < 60) {
			return String.format(Res.getString("wy_label_before_x_second"), ago);
		} else if (ago < 60 * 60) {
			return String.format(Res.getString("wy_label_before_x_minute"), ago / 60);
		} else if (ago < 24 * 60 * 60) {
			return String.format(Res.getString("wy_label_before_x_hour"), ago / (60 * 60));
		} else if (ago < 7 * 24 * 60 * 60) {
			return String.format(Res.getString("wy_label_before_x_day"), ago / (24 * 60 * 60));
		}
		return formatDate(time);
	}

	/** The date and time, e.g. 2024-03-01 18:30. */
	public static String formatDate(long time) {
		return new SimpleDateFormat(Res.getString("wy_date_format_yyyyMMddHHmm")).format(new Date(time));
	}
}
