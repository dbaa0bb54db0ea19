package com.valroro.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.valroro.o2.formula.BorderPair;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.TimedCell;
import com.valroro.o2.xml.ColorValue;

/**
 * Helpers for the shading of table cells and table styles. A shading ({@link BorderPair}) holds a
 * foreground colour, a background colour and a pattern: a clear pattern shows the background, a
 * solid one the foreground, and a percentage pattern the foreground laid over the background at that
 * percentage.
 */
public final class DrawUtils {

	private static final int WHITE = 0xFFFFFFFF;

	private DrawUtils() {
	}

	/**
	 * The colour a shading shows; no shading, or no colour set, shows white.
	 */
	public static int toColour(BorderPair shading) {
		return shownColour(shading, Color.BLACK, WHITE);
	}

	/**
	 * A solid shading of the given ARGB colour, the inverse of {@link #toColour}.
	 */
	public static BorderPair fromColour(int colour) {
		return new BorderPair(colour, colour, false, false, FormatEnums.PatternType._dspt_solid);
	}

	/**
	 * A solid shading of the given RGB colour, made opaque.
	 */
	public static BorderPair borderOf(int rgb) {
		return fromColour(0xFF000000 | rgb);
	}

	/**
	 * Gives the cell the shading (null clears it).
	 */
	public static void applyBorder(TimedCell cell, BorderPair shading) {
		cell.setFormatAndPropagate(shading, true);
	}

	/**
	 * True when both shadings show the same colour with the same pattern; no shading equals no
	 * shading only.
	 */
	public static boolean sameBorder(BorderPair a, BorderPair b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.getKind() == b.getKind() && toColour(a) == toColour(b);
	}

	/**
	 * True when the shading paints anything: a pattern other than clear, or a set background colour.
	 */
	public static boolean hasBackground(BorderPair shading) {
		if (shading == null) {
			return false;
		}
		if (shading.getKind() != FormatEnums.PatternType._dspt_clear) {
			return true;
		}
		ColorValue background = shading.getRightBorder();
		return background != null && !background.isAuto();
	}

	/**
	 * Fills the rectangle with the colour the shading shows; an automatic foreground colour is
	 * {@code autoColour}. Nothing is drawn for a shading that paints nothing. The paint's colour and
	 * style are restored afterwards. {@code flags} is 0 at every caller and selects nothing.
	 */
	public static void drawBackground(Canvas canvas, Paint paint, RectF rect, BorderPair shading, int autoColour,
			int flags) {
		if (!hasBackground(shading)) {
			return;
		}
		int oldColour = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(shownColour(shading, autoColour, WHITE));
		canvas.drawRect(rect, paint);
		paint.setColor(oldColour);
		paint.setStyle(oldStyle);
	}

	private static int shownColour(BorderPair shading, int autoForeground, int autoBackground) {
		if (shading == null) {
			return autoBackground;
		}
		int foreground = colourOf(shading.getLeftBorder(), autoForeground);
		int background = colourOf(shading.getRightBorder(), autoBackground);
		FormatEnums.PatternType kind = shading.getKind();
		if (kind == null || kind == FormatEnums.PatternType._dspt_clear) {
			return background;
		}
		int percent = patternPercent(kind);
		if (percent < 0) {
			return foreground;
		}
		return blend(foreground, background, percent);
	}

	private static int colourOf(ColorValue colour, int auto) {
		return colour == null || colour.isAuto() ? auto : colour.getArgb();
	}

	/**
	 * The percentage of a "_dspt_pctNN" pattern, or -1 for the other patterns.
	 */
	private static int patternPercent(FormatEnums.PatternType kind) {
		String name = kind.name();
		String prefix = "_dspt_pct";
		if (!name.startsWith(prefix)) {
			return -1;
		}
		try {
			return Integer.parseInt(name.substring(prefix.length()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int blend(int foreground, int background, int percent) {
		int a = mix(Color.alpha(foreground), Color.alpha(background), percent);
		int r = mix(Color.red(foreground), Color.red(background), percent);
		int g = mix(Color.green(foreground), Color.green(background), percent);
		int b = mix(Color.blue(foreground), Color.blue(background), percent);
		return Color.argb(a, r, g, b);
	}

	private static int mix(int foreground, int background, int percent) {
		return (foreground * percent + background * (100 - percent)) / 100;
	}
}
