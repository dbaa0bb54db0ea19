/*
 * Holds one resolved border: art style, line width, spacing, shadow flag and color, plus the
 * shared BorderLayout for the style, through which segment widths, offsets and total thickness are
 * computed at this border's width. fromSettingsOrDefault builds one from document border settings
 * or returns a fallback, and getColorAt shades the lines of 3D styles.
 */
package com.valroro.wordprocessor.border;

import com.valroro.o2.formula.Border;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.ColorValue;

final class BorderSpec {
	private static BorderSpec defaultInstance;

	/**
	 * The packed value is rotated left by 8 bits before scaleSaturation and rotated back
	 * afterwards.
	 */
	private static int darkenColor(final int color, double d) {
		return ColorUtils.rotateRight8(ColorUtils.scaleSaturation(ColorUtils.rotateLeft8(color), d));
	}

	/**
	 * Swaps each thin/thick pair and engrave with emboss, leaving other styles as they are, so
	 * applying it twice returns the input.
	 */
	private static DocFormatTypes.PageBorderArt mirrorStyle(DocFormatTypes.PageBorderArt style) {
		switch (style) {
			case _dbs_thinThickSmallGap:
				style = DocFormatTypes.PageBorderArt._dbs_thickThinSmallGap;
				break;
			case _dbs_thickThinSmallGap:
				style = DocFormatTypes.PageBorderArt._dbs_thinThickSmallGap;
				break;
			case _dbs_thinThickMediumGap:
				style = DocFormatTypes.PageBorderArt._dbs_thickThinMediumGap;
				break;
			case _dbs_thickThinMediumGap:
				style = DocFormatTypes.PageBorderArt._dbs_thinThickMediumGap;
				break;
			case _dbs_thickThinLargeGap:
				style = DocFormatTypes.PageBorderArt._dbs_thinThickLargeGap;
				break;
			case _dbs_thinThickLargeGap:
				style = DocFormatTypes.PageBorderArt._dbs_thickThinLargeGap;
				break;
			case _dbs_threeDEngrave:
				style = DocFormatTypes.PageBorderArt._dbs_threeDEmboss;
				break;
			case _dbs_threeDEmboss:
				style = DocFormatTypes.PageBorderArt._dbs_threeDEngrave;
				break;
		}
		return style;
	}

	public final DocFormatTypes.PageBorderArt style;

	public final float width;

	public final float spacing;

	public final boolean hasGap;

	private final int color;

	private final BorderLayout layout;

	private BorderSpec() {
		this(DocFormatTypes.PageBorderArt._dbs_none, 0.0F, false, 0.0F, 0, false);
	}

	public BorderSpec(DocFormatTypes.PageBorderArt artStyle, float lineWidth, boolean gap, float gapSpacing, int color, boolean mirror) {
		// When mirror is set, the stored style and its layout are the swapped ones.
		style = mirror ? BorderSpec.mirrorStyle(artStyle) : artStyle;
		width = lineWidth;
		hasGap = gap;
		spacing = gapSpacing;
		this.color = color;
		layout = BorderLayout.getLayout(style);
	}

	/**
	 * Returns the thickness of segment index at this width, while getSegmentSize returns its
	 * offset from the start.
	 */
	public float getSegmentOffset(int index) {
		return layout.getWidthAt(index, width);
	}

	public float getSegmentSize(int index) {
		return layout.offsetOf(index, width);
	}

	public int getSegmentTotal() {
		return layout.getSegmentCount();
	}

	public float getTotalWidth() {
		return spacing + getThickness();
	}

	public BorderLayout.BorderSegment.SegmentStyle getSegmentStyle(int index) {
		return layout.getStyleAt(index);
	}

	public float getThickness() {
		return layout.widthAt(width);
	}

	public int getColorAt(int index) {
		int result = color;
		// For 3D styles the first line is scaled by 0.85 and the second by 0.6 through
		// darkenColor; other indexes and styles keep the base color.
		if ((style == DocFormatTypes.PageBorderArt._dbs_threeDEmboss) || (style == DocFormatTypes.PageBorderArt._dbs_threeDEngrave)) {
			switch (index) {
				case 0:
					result = BorderSpec.darkenColor(color, 0.85D);
					break;
				case 1:
					result = BorderSpec.darkenColor(color, 0.6D);
					break;
				default:
			}
		}

		return result;
	}

	/**
	 * With the shadow flag set the gap equals the full layered thickness; otherwise it is 0.
	 */
	public float getGap() {
		return hasGap ? getThickness() : 0.0F;
	}

	/**
	 * The default has no art style, so its layout has no segments and every width it reports is 0.
	 */
	public static BorderSpec getDefault() {
		if (BorderSpec.defaultInstance == null) {
			BorderSpec.defaultInstance = new BorderSpec();
		}

		return BorderSpec.defaultInstance;
	}

	public static BorderSpec fromSettings(Border border) {
		return BorderSpec.fromSettingsOrDefault(border, false, BorderSpec.getDefault());
	}

	public static BorderSpec fromSettingsOrDefault(Border border, boolean mirror, BorderSpec defBorderSpec) {
		BorderSpec result = defBorderSpec;
		if ((border != null) && (border.getStyle() != DocFormatTypes.PageBorderArt._dbs_none)) {
			final ColorValue color = border.getColor();
			// The shadow flag both sets hasGap and turns off mirroring; a missing color falls back
			// to a fixed ARGB constant.
			result = new BorderSpec(border.getStyle(), (float) border.getWidth(), border.getShadow(), (float) border.getSpace(), color != null ? color.getArgb() : -16777216, mirror && (!border.getShadow()));
		}

		return result;
	}

	public DocFormatTypes.PageBorderArt getStyle() {
		// Mirrors again, so a spec built with mirror set reports the style it was given.
		return BorderSpec.mirrorStyle(style);
	}
}
