/*
 * Spacing rule, its amount and whether it scales both extents, read by Line.applyTabSpec.
 */
package com.valroro.layout;

public class TabSpec {

	public LineSpacingRule alignment;
	public float position;
	public boolean relative;

	public TabSpec(LineSpacingRule alignment, float position, boolean relative) {
		this.alignment = alignment;
		this.position = position;
		this.relative = relative;
	}

}
