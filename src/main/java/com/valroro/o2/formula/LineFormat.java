/*
 * Holds the pieces of a line format: a fill style, the start and end line styles, and a dash
 * pattern that defaults to solid. The setters and getters store and return the references without
 * checks. onDealloc nulls the three object references and leaves dashStyle as it is.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class LineFormat extends RefCounted {
	protected NumericValues fillStyle;
	protected CellStyle startLine;
	protected CellStyle endLine;
	protected SpreadsheetStyles.PatternType dashStyle;

	public LineFormat() {
		this.fillStyle = null;
		this.startLine = null;
		this.endLine = null;
		// The only field with a non-null default; it stays solid until setDashStyle is called.
		this.dashStyle = SpreadsheetStyles.PatternType._spt_solid;
	}

	public NumericValues getFillStyle() {
		return fillStyle;
	}
	public void setFillStyle(NumericValues style) {
		this.fillStyle = style;
	}
	public void setDashStyle(SpreadsheetStyles.PatternType style) {
		this.dashStyle = style;
	}
	public void setStartLine(CellStyle style) {
		this.startLine = style;
	}
	public void clearFillStyle() {
		this.fillStyle = null;
	}
	public void setEndLine(CellStyle style) {
		this.endLine = style;
	}
	public CellStyle getStartLine() {
		return startLine;
	}
	public void clearStartLine() {
		this.startLine = null;
	}
	public CellStyle getEndLine() {
		return endLine;
	}
	public void clearEndLine() {
		this.endLine = null;
	}
	public SpreadsheetStyles.PatternType getDashStyle() {
		return dashStyle;
	}

	@Override
	public void onDealloc() {
		// These calls only null the references; no release call is made on the referenced objects.
		clearFillStyle();
		clearStartLine();
		clearEndLine();
	}
}
