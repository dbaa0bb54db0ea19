/*
 * Describes each page-border art style as a stack of lines and gaps, each with a part that scales
 * with a variable line width and a fixed part, so widths and offsets can be computed for any line
 * width. buildPattern runs once per style from the private constructor, calling the add methods in
 * drawing order; a gap waits in pendingWidth or pendingGap until the next segment is added, which
 * takes it as its leading gap. getLayout caches one layout per style, and BorderSegment.obtain
 * likewise shares one segment per distinct set of values.
 */
package com.valroro.wordprocessor.border;

import com.valroro.o2.formula.DocFormatTypes;

import java.util.ArrayList;
import java.util.HashMap;

final class BorderLayout {
	private static final HashMap<DocFormatTypes.PageBorderArt, BorderLayout> cache = new HashMap<DocFormatTypes.PageBorderArt, BorderLayout>();

	/**
	 * Indexes outside the list give 0 rather than throwing, as gapAt below also does.
	 */
	private static float thicknessAt(ArrayList<BorderSegment> segments, int index, float variableWidth) {
		float result = 0.0F;
		if ((index >= 0) && (index < segments.size())) {
			result = segments.get(index).thicknessFor(variableWidth);
		}

		return result;
	}

	private static float gapAt(ArrayList<BorderSegment> segments, int index, float variableWidth) {
		float result = 0.0F;
		if ((index >= 0) && (index < segments.size())) {
			result = segments.get(index).gapFor(variableWidth);
		}

		return result;
	}

	/**
	 * Returns the distance from the start to segment index: every earlier gap and line plus that
	 * segment's own leading gap. Index 0 and any index outside the list give 0.
	 */
	private static float sumWidthBefore(ArrayList<BorderSegment> segments, int index, float variableWith) {
		float result = 0.0F;
		if ((index > 0) && (index < segments.size())) {
			for (int i = 0; i < index; i++) {
				result += (BorderLayout.gapAt(segments, i, variableWith) + BorderLayout.thicknessAt(segments, i, variableWith));
			}

			result += BorderLayout.gapAt(segments, index, variableWith);
		}

		return result;
	}

	private final ArrayList<BorderSegment> segments = new ArrayList<BorderSegment>();

	private float fixedWidth = 0.0F;

	private float variableWidth = 0.0F;

	/**
	 * pendingGap holds a fixed leading gap for the next segment and pendingWidth one that scales
	 * with the variable width; each add method clears whichever it does not set.
	 */
	private float pendingGap = 0.0F;

	private float pendingWidth = 0.0F;

	/**
	 * Segments are added in order across the border; cases that return skip the final variable
	 * line added after the switch. Unlisted styles, such as none, get no segments and so zero
	 * width.
	 */
	private static void buildPattern(BorderLayout layout, DocFormatTypes.PageBorderArt style) {
		BorderSegment.SegmentStyle baseType = BorderSegment.SegmentStyle.PLAIN;
		switch (style) {
			case _dbs_single:
				break;
			case _dbs_double:
				layout = layout.addVariableSegment(1.0F, baseType).addPendingGap(1.0F);
				break;
			case _dbs_triple:
				layout = layout.addVariableSegment(1.0F, baseType).addPendingGap(1.0F);
				layout = layout.addVariableSegment(1.0F, baseType).addPendingGap(1.0F);
				break;
			case _dbs_dotted:
				baseType = BorderSegment.SegmentStyle.DOTTED;
				break;
			case _dbs_dashed:
				baseType = BorderSegment.SegmentStyle.DASHED;
				break;
			case _dbs_dotDash:
				baseType = BorderSegment.SegmentStyle.DOT_DASH;
				break;
			case _dbs_dotDotDash:
				baseType = BorderSegment.SegmentStyle.DOT_DOT_DASH;
				break;
			case _dbs_dashSmallGap:
				baseType = BorderSegment.SegmentStyle.DASH_SMALL_GAP;
				break;
			case _dbs_dashDotStroked:
				baseType = BorderSegment.SegmentStyle.DASH_DOT_STROKED;
				break;
			case _dbs_wave:
				baseType = BorderSegment.SegmentStyle.WAVE;
				break;
			case _dbs_doubleWave:
				baseType = BorderSegment.SegmentStyle.WAVE;
				layout = layout.addVariableSegment(1.0F, baseType);
				break;
			case _dbs_thinThickSmallGap:
				// A fixed gap counts only toward fixedWidth, so it does not grow with the line
				// width.
				layout = layout.addFixedSegment(0.75F, baseType).addFixedGap(0.75F);
				break;
			case _dbs_thickThinSmallGap:
				layout = layout.addVariableSegment(1.0F, baseType).addFixedGap(0.75F);
				layout.addFixedSegment(0.75F, baseType);
				return;
			case _dbs_thinThickMediumGap:
				layout = layout.addFixedSegment(0.5F, baseType).addPendingGap(0.5F);
				break;
			case _dbs_thickThinMediumGap:
				layout = layout.addVariableSegment(1.0F, baseType).addPendingGap(0.5F);
				layout.addFixedSegment(0.5F, baseType);
				return;
			case _dbs_thinThickLargeGap:
				layout = layout.addFixedSegment(0.75F, baseType).addPendingGap(1.0F);
				layout.addFixedSegment(1.5F, baseType);
				return;
			// No break: after its thin line and gap this case runs into the next one, giving thin,
			// gap, thick, gap, thin.
			case _dbs_thinThickThinLargeGap:
				layout = layout.addFixedSegment(0.75F, baseType).addPendingGap(1.0F);
			case _dbs_thickThinLargeGap:
				layout = layout.addFixedSegment(1.5F, baseType).addPendingGap(1.0F);
				layout.addFixedSegment(0.75F, baseType);
				return;
			case _dbs_threeDEngrave:
			case _dbs_threeDEmboss:
				// Two fixed lines with a scaling line between them and no gaps.
				layout = layout.addFixedSegment(1.5F, baseType).addVariableSegment(1.0F, baseType);
				layout.addFixedSegment(1.5F, baseType);
				return;
			case _dbs_thinThickThinSmallGap:
				layout = layout.addFixedSegment(0.75F, baseType).addFixedGap(0.75F);
				layout = layout.addVariableSegment(1.0F, baseType).addFixedGap(0.75F);
				layout.addFixedSegment(0.75F, baseType);
				return;
			case _dbs_thinThickThinMediumGap:
				layout = layout.addFixedSegment(0.5F, baseType).addPendingGap(0.5F);
				layout.addVariableSegment(1.0F, baseType).addPendingGap(0.5F).addFixedSegment(0.5F, baseType);
				return;
			default:
				return;
		}

		/* the patterns that break above end with the main variable-width line */
		layout.addVariableSegment(1.0F, baseType);
	}

	private BorderLayout(DocFormatTypes.PageBorderArt style) {
		BorderLayout.buildPattern(this, style);
	}

	/**
	 * Clears any pending scaled gap, since each segment keeps only one leading gap.
	 */
	private BorderLayout addFixedGap(float thickness) {
		pendingWidth = 0.0F;
		pendingGap = thickness;
		fixedWidth += thickness;
		return this;
	}

	private BorderLayout addFixedSegment(float thickness, BorderSegment.SegmentStyle border) {
		segments.add(BorderSegment.obtain(0.0F, thickness, pendingWidth, pendingGap, border));
		fixedWidth += thickness;
		pendingWidth = 0.0F;
		pendingGap = 0.0F;
		return this;
	}

	/**
	 * This gap scales with the variable width, so it adds to variableWidth rather than fixedWidth.
	 */
	private BorderLayout addPendingGap(float thickness) {
		pendingWidth = thickness;
		pendingGap = 0.0F;
		variableWidth += thickness;
		return this;
	}

	private BorderLayout addVariableSegment(float thickness, BorderSegment.SegmentStyle border) {
		segments.add(BorderSegment.obtain(thickness, 0.0F, pendingWidth, pendingGap, border));
		variableWidth += thickness;
		pendingWidth = 0.0F;
		pendingGap = 0.0F;
		return this;
	}

	/**
	 * For _dbs_double, variableWidth is 3 (two lines and a gap of 1 each), so widthAt(2) = 0 + 3 ×
	 * 2 = 6.
	 */
	public float widthAt(float variableWidth) {
		return fixedWidth + (this.variableWidth * variableWidth);
	}

	public float offsetOf(int index, float variableWidth) {
		return BorderLayout.sumWidthBefore(segments, index, variableWidth);
	}

	public int getSegmentCount() {
		return segments.size();
	}

	public BorderSegment.SegmentStyle getStyleAt(int index) {
		BorderSegment.SegmentStyle result = BorderSegment.SegmentStyle.PLAIN;
		if ((index >= 0) && (index < segments.size())) {
			result = segments.get(index).style;
		}

		return result;
	}

	public float getWidthAt(int index, float variableWidth) {
		return BorderLayout.thicknessAt(segments, index, variableWidth);
	}

	public static BorderLayout getLayout(DocFormatTypes.PageBorderArt border) {
		BorderLayout result = BorderLayout.cache.get(border);
		if (result == null) {
			result = new BorderLayout(border);
			BorderLayout.cache.put(border, result);
		}

		return result;
	}

	public static final class BorderSegment {
		public static enum SegmentStyle {
			PLAIN, WAVE, DOTTED, DASH_SMALL_GAP, DASHED, DOT_DASH, DOT_DOT_DASH, DASH_DOT_STROKED
		};

		private static final HashMap<String, BorderSegment> cache = new HashMap<String, BorderSegment>();

		/**
		 * Folds all four values and the style into one string, so segments are shared only when
		 * every value matches.
		 */
		private static String keyOf(float variableThickness, float fixedThickness, float fixedGap, float variableGap, BorderSegment.SegmentStyle segmentTypesStyle) {
			return "variableThickness:" + variableThickness + "fixedThickness:" + fixedThickness + "variableGap:" + fixedGap + "fixedGap:" + variableGap + "Style:" + segmentTypesStyle;
		}

		public final BorderSegment.SegmentStyle style;

		private final float variableThickness;
		private final float fixedThickness;
		private final float variableGap;
		private final float fixedGap;

		/**
		 * The third argument is stored as variableGap and the fourth as fixedGap; obtain passes
		 * them in that order.
		 */
		private BorderSegment(float variableThickness, float fixedThickness, float fixedGap, float variableGap, BorderSegment.SegmentStyle style) {
			this.style = style;
			this.variableThickness = variableThickness;
			this.fixedThickness = fixedThickness;
			this.variableGap = fixedGap;
			this.fixedGap = variableGap;
		}

		/**
		 * Gap before this segment: the scaled part times the line width plus the fixed part.
		 */
		public float gapFor(float variableWidth) {
			return (variableGap * variableWidth) + fixedGap;
		}

		public float thicknessFor(float variableWidth) {
			return (variableThickness * variableWidth) + fixedThickness;
		}

		/**
		 * Equal inputs return one shared instance, so segments must stay immutable; all their
		 * fields are final.
		 */
		public static BorderSegment obtain(float variableThickness, float fixedThickness, float variableGap, float fixedGap, BorderSegment.SegmentStyle segmentTypesStyle) {
			final String stamp = BorderSegment.keyOf(variableThickness, fixedThickness, fixedGap, variableGap, segmentTypesStyle);
			BorderSegment result = BorderSegment.cache.get(stamp);
			if (result == null) {
				result = new BorderSegment(variableThickness, fixedThickness, variableGap, fixedGap, segmentTypesStyle);
				BorderSegment.cache.put(stamp, result);
			}

			return result;
		}
	}
}
