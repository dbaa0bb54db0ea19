package com.valroro.o2.xml;

import com.valroro.collect.TextString;

/**
 * The reading direction of a text, as a context-dependent cell alignment takes it.
 */
public class TextDirection {
	/**
	 * True when the first character with a strong direction is a right-to-left one (Hebrew,
	 * Arabic and the like); false for a text that starts left to right or has no strong
	 * character at all, and for null.
	 */
	public static boolean isRightToLeft(TextString text) {
		if (text == null) {
			return false;
		}
		String value = text.toString();
		for (int i = 0; i < value.length(); i++) {
			byte direction = Character.getDirectionality(value.charAt(i));
			if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
					|| direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
				return true;
			}
			if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
				return false;
			}
		}
		return false;
	}
}
