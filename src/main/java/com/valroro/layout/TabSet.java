/*
 * Describes a paragraph's horizontal layout: tab stops kept in ascending position order, indents
 * and offsets, alignment and a spacing spec. Stops are added through addStop, which keeps the
 * order and can drop near-duplicates; nextStopAfter, lastStopPosition and snapToStop rely on that
 * order. Line reads alignment in alignLine, the stops in layoutTab and tabSpec in applyTabSpec.
 */
package com.valroro.layout;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.formula.PresentationTypes;

import java.util.ArrayList;

public class TabSet {

	/**
	 * Spacing rule and amount that Line.applyTabSpec applies to each line's extents; null leaves
	 * lines as measured.
	 */
	public TabSpec tabSpec;
	public ArrayList<TabStop> stops = new ArrayList<TabStop>();
	public TextRange charRange;
	public float startOffset;
	public float endOffset;
	// where a list number starts: the first-line indent before the number's width moves startOffset
	public float numberStart;
	public float defaultWidth;
	public float rightIndent;
	public Alignment alignment = Alignment._ta_left;
	public boolean justifyLastLine;

	public enum Alignment {
		_ta_left,
		_ta_center,
		_ta_right,
		_ta_justified
	}

	public TabSet() {
	}

	/**
	 * Inside and outside positions, and any value not listed, map to left.
	 */
	public static Alignment fromParagraphAlign(DocFormatTypes.HorizontalPositionAlignment position) {
		switch (position) {
		case _dtp_horz_position_right:
			return Alignment._ta_right;
		case _dtp_horz_position_inside:
		case _dtp_horz_position_outside:
			return Alignment._ta_left;
		case _dtp_horz_position_center:
			return Alignment._ta_center;
		}
		return Alignment._ta_left;
	}

	/**
	 * Distributed and justified text both become justified; anything not listed is left.
	 */
	public static Alignment fromTextAlignment(PresentationTypes.TextAlignment textAlignment) {
		switch (textAlignment) {
		case _ta_center:
			return Alignment._ta_center;
		case _ta_right:
			return Alignment._ta_right;
		case _ta_distributed:
		case _ta_justified:
			return Alignment._ta_justified;
		}
		return Alignment._ta_left;
	}

	/**
	 * Position of the last non-bar stop, 0 if there is none.
	 */
	public float lastStopPosition() {
		float maxX = 0;
		for (int i = stops.size() - 1; i >= 0; i--) {
			TabStop ts = stops.get(i);
			if (ts.type != TabStop.BarAligned) {
				maxX = ts.position;
				break;
			}
		}
		return maxX;
	}

	/**
	 * The 0.001 nudge passes over a stop lying exactly at x, so a tab ending on a stop moves to
	 * the next; bar stops are never returned and null means none lies beyond x.
	 */
	public TabStop nextStopAfter(float x) {
		x += 0.001f;
		for (int i = 0, size = stops.size(); i < size; i++) {
			TabStop ts = stops.get(i);
			if (ts.position > x) {
				if (ts.type != TabStop.BarAligned) {
					return ts;
				}
			}
		}
		return null;
	}

	/**
	 * Inserts after the last stop with a smaller position, or first when there is none, keeping
	 * the list ascending.
	 */
	public void addStop(TabStop newStop, boolean noDuplicates) {
		TabStop toBeat = newStop;
		float pos = newStop.position;
		for (int i = stops.size() - 1; i >= 0; i--) {
			TabStop stop = stops.get(i);
			// With noDuplicates, a non-bar stop at the same rounded position drops the new one:
			// 71.6 and 72.4 both round to 72.
			if (noDuplicates && stop.type != TabStop.BarAligned
					&& Math.round(pos) == Math.round(stop.position)) {
				toBeat = null;
				break;
			}
			if (pos > stop.position) {
				stops.add(i + 1, newStop);
				toBeat = null;
				break;
			}
		}
		if (toBeat != null) {
			stops.add(0, newStop);
		}
	}

	/**
	 * Moves x to the next stop beyond it, or leaves it when none remains.
	 */
	public float snapToStop(float newX) {
		TabStop next = nextStopAfter(newX);
		if (next != null) {
			newX = next.position;
		}
		return newX;
	}

	/**
	 * An existing spec is changed in place rather than replaced.
	 */
	public void setTabSpec(LineSpacingRule alignment, float position, boolean relative) {
		if (tabSpec == null) {
			tabSpec = new TabSpec(alignment, position, relative);
		} else {
			tabSpec.alignment = alignment;
			tabSpec.position = position;
			tabSpec.relative = relative;
		}
	}

	public void addStopFromProperties(com.valroro.o2.formula.TabStop prop, boolean noDuplicates) {
		// Positions come in inches and are stored in points.
		float position = ActivationPolicyHandler.inchesToPoints((float) prop.getPosition());
		addStop(new TabStop(prop.getAlignment(), position, prop.getLeader()), noDuplicates);
	}

}
