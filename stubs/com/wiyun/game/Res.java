/*
 * Stand-in for the social-gaming SDK's resource lookup (com.wiyun.game.Res): the SDK ships as a
 * library without the app's R, so it finds the app's resources by name (getIdentifier) in the
 * context WiGame.init was given.
 */
package com.wiyun.game;

import android.content.Context;

public class Res {
	private static Context context() {
		Context ctx = WiGame.getContext();
		if (ctx == null) {
			throw new IllegalStateException("WiGame.init has not been called");
		}
		return ctx;
	}

	private static int lookup(String name, String type) {
		Context ctx = context();
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getLayout(String name) {
		return lookup(name, "layout");
	}

	public static int getId(String name) {
		return lookup(name, "id");
	}

	public static int getStringId(String name) {
		return lookup(name, "string");
	}

	public static int getDrawableId(String name) {
		return lookup(name, "drawable");
	}

	public static int getArrayId(String name) {
		return lookup(name, "array");
	}

	public static int getRawId(String name) {
		return lookup(name, "raw");
	}

	public static String getString(String name) {
		return context().getString(getStringId(name));
	}

	public static CharSequence getText(String name) {
		return context().getText(getStringId(name));
	}

	public static final class id {
		public static final int wy_button = getId("wy_button");
		public static final int wy_button_bar = getId("wy_button_bar");
		public static final int wy_edit = getId("wy_edit");
		public static final int wy_image = getId("wy_image");
		public static final int wy_image2 = getId("wy_image2");
		public static final int wy_image3 = getId("wy_image3");
		public static final int wy_image4 = getId("wy_image4");
		public static final int wy_image5 = getId("wy_image5");
		public static final int wy_panel = getId("wy_panel");
		public static final int wy_placeholder = getId("wy_placeholder");
		public static final int wy_tab = getId("wy_tab");
		public static final int wy_tab2 = getId("wy_tab2");
		public static final int wy_tab3 = getId("wy_tab3");
		public static final int wy_tab4 = getId("wy_tab4");
		public static final int wy_tab5 = getId("wy_tab5");
		public static final int wy_tab6 = getId("wy_tab6");
		public static final int wy_tab7 = getId("wy_tab7");
		public static final int wy_tab_bar = getId("wy_tab_bar");
		public static final int wy_text = getId("wy_text");
		public static final int wy_text2 = getId("wy_text2");
		public static final int wy_text3 = getId("wy_text3");
		public static final int wy_text4 = getId("wy_text4");
		public static final int wy_text5 = getId("wy_text5");
		public static final int wy_text6 = getId("wy_text6");
		public static final int wy_text7 = getId("wy_text7");
		public static final int wy_text8 = getId("wy_text8");
	}

	public static final class drawable {
		public static final int wy_icon_locked = getDrawableId("wy_icon_locked");
		public static final int wy_icon_loss = getDrawableId("wy_icon_loss");
		public static final int wy_icon_medal_bronze = getDrawableId("wy_icon_medal_bronze");
		public static final int wy_icon_medal_gold = getDrawableId("wy_icon_medal_gold");
		public static final int wy_icon_medal_silver = getDrawableId("wy_icon_medal_silver");
		public static final int wy_icon_reject = getDrawableId("wy_icon_reject");
		public static final int wy_icon_tie = getDrawableId("wy_icon_tie");
		public static final int wy_icon_topic = getDrawableId("wy_icon_topic");
		public static final int wy_icon_topic_idea = getDrawableId("wy_icon_topic_idea");
		public static final int wy_icon_topic_praise = getDrawableId("wy_icon_topic_praise");
		public static final int wy_icon_topic_problem = getDrawableId("wy_icon_topic_problem");
		public static final int wy_icon_topic_question = getDrawableId("wy_icon_topic_question");
		public static final int wy_icon_win = getDrawableId("wy_icon_win");
	}
}
