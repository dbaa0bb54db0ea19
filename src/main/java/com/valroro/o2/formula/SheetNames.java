package com.valroro.o2.formula;

import com.valroro.collect.TextString;

/**
 * Rules for writing a sheet name into formula text.
 */
class SheetNames {
	/**
	 * A sheet name is written in single quotes when it could not be read back bare: when it
	 * begins with a digit, holds a character other than a letter, digit, '_' or '.', or reads as a
	 * cell reference (A1 or R1C1 style, for example "AB12" or "R2C3").
	 */
	public static boolean needsQuotes(TextString name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		String text = name.toString();
		if (Character.isDigit(text.charAt(0))) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
				return true;
			}
		}
		String upper = text.toUpperCase(java.util.Locale.ROOT);
		return upper.matches("[A-Z]{1,3}[0-9]+") || upper.matches("R[0-9]*C[0-9]*") || upper.equals("R") || upper.equals("C");
	}
}
