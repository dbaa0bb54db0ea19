package com.valroro.o2.formula;

/**
 * All limits start at zero. Only the maximum is automatic by default, while the minimum is not.
 */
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
	/** Saving updates the model's saved state only for a save the user asked for (DataFragment sets it). */
	public boolean manualSave = true;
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
}
