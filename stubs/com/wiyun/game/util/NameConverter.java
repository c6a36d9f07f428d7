/*
 * Stand-in for the social-gaming SDK's name converter (com.wiyun.game.util.NameConverter): the
 * key a name sorts by in the friend list: lower case, accents removed ("Émile" -> "emile").
 */
package com.wiyun.game.util;

import java.text.Normalizer;
import java.util.Locale;

public class NameConverter {
	public static String toSortKey(String name) {
		if (name == null) {
			return null;
		}
		String s = Normalizer.normalize(name.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return s.toLowerCase(Locale.US);
	}
}
