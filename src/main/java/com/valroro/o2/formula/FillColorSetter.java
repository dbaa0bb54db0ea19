/*
 * Style action that passes a stored int to setTop on the alignment builder's object, then sets its
 * fill style to solid.
 */
package com.valroro.o2.formula;

class FillColorSetter extends StyleAction {
	protected int color = 0;
	
	public FillColorSetter(int col) {
		this.color = col;
	}

	@Override
	public void apply(MutableCellStyle style) {
		ShapeFormat2 cp = style.alignmentBuilder();
		cp.setTop(color);
		cp.setFillStyle(SpreadsheetStyles.PatternType._spt_solid);
	}

	@Override
	public void onDealloc() {}
}
