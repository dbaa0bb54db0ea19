/*
 * Axis limits, units, offsets and auto flags for a chart axis, built on ShapeCursor2 and copied
 * field by field.
 */
package com.valroro.o2.formula;

public class ChartAxisSettings extends ShapeCursor2 {
	public int minValue = 0;
	public int maxValue = 0;
	public int majorUnit = 0;
	public int minorUnit = 0;
	public int crossValue = 0;
	public int labelOffset = 0;
	public int tickSpacing = 0;
	public boolean autoMin = false;
	public boolean autoMax = false;
	/**
	 * The defaults leave every number at 0, with autoMin off and autoMax on.
	 */
	public ChartAxisSettings() {
		this.minValue = 0;
		this.maxValue = 0;
		this.majorUnit = 0;
		this.minorUnit = 0;
		this.crossValue = 0;
		this.labelOffset = 0;
		this.tickSpacing = 0;
		this.autoMin = false;
		this.autoMax = true;
	}

	/**
	 * A separate copy with the same limits and flags; the current text is shared by retaining it.
	 */
	public ChartAxisSettings copy() {
		ChartAxisSettings copy = new ChartAxisSettings();
		copy.minValue = this.minValue;
		copy.maxValue = this.maxValue;
		copy.majorUnit = this.majorUnit;
		copy.minorUnit = this.minorUnit;
		copy.crossValue = this.crossValue;
		copy.labelOffset = this.labelOffset;
		copy.tickSpacing = this.tickSpacing;
		copy.autoMin = this.autoMin;
		copy.autoMax = this.autoMax;
		// Also copies the inherited cursor fields (valid, start, position, manualSave), so the
		// copy keeps the source's cursor position.
		copy.valid = this.valid;
		copy.start = this.start;
		copy.position = this.position;
		copy.manualSave = this.manualSave;
		copy.setCurrent(this.current);
		return copy;
	}
}
