/*
 * Turns a stop's alignment and leader enums into small byte codes that Line and TabSet compare
 * against, keeping its position as given.
 */
package com.valroro.layout;

import com.valroro.o2.formula.PresentationTypes;

public class TabStop {

	public static final byte LeftAligned = 0;
	public static final byte CenterAligned = 1;
	public static final byte RightAligned = 2;
	public static final byte DecimalAligned = 3;
	public static final byte BarAligned = 4;

	public float position;
	public byte type;
	public byte leader;

	public TabStop(PresentationTypes.TabStopType alignment, float position) {
		// Without a leader argument the stop gets no leader.
		this(alignment, position, PresentationTypes.TabLeader._tslt_none);
	}

	public TabStop(PresentationTypes.TabStopType alignment, float position,
			PresentationTypes.TabLeader leader) {
		this.position = position;
		// An alignment not listed leaves type at 0, the left-aligned code.
		switch (alignment) {
		case _tst_left: type = LeftAligned; break;
		case _tst_center: type = CenterAligned; break;
		case _tst_right: type = RightAligned; break;
		case _tst_decimal: type = DecimalAligned; break;
		case _tst_bar: type = BarAligned; break;
		}
		// Leader codes run 0 none, 1 dots, 2 dashes, 3 line; Line.layoutTab copies the code onto
		// the tab run.
		switch (leader) {
		case _tslt_none: this.leader = 0; break;
		case _tslt_dots: this.leader = 1; break;
		case _tslt_dashes: this.leader = 2; break;
		case _tslt_line: this.leader = 3; break;
		}
	}

}
