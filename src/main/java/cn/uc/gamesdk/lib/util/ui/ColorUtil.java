/*
 * Reads a hex colour string into an Android colour int.
 */
package cn.uc.gamesdk.lib.util.ui;

import android.graphics.Color;

public class ColorUtil {
	/**
	 * "#RRGGBB", "#AARRGGBB" or the same without "#"; white when empty or unreadable.
	 */
	public static int parseColor(String color) {
		try {
			// A missing "#" is added, so "336699" gives 0xFF336699 with full alpha; a null throws
			// at startsWith and also ends as white.
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (RuntimeException e) {
			return Color.WHITE;
		}
	}
}
