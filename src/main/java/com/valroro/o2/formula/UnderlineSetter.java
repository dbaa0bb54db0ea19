/*
 * Style action that passes a stored UnderlineStyle to setColor on the style's fill builder. The
 * field starts as none, but the constructor replaces it.
 */
package com.valroro.o2.formula;

class UnderlineSetter extends StyleAction {
	protected SpreadsheetStyles.UnderlineStyle underlineType = SpreadsheetStyles.UnderlineStyle._ut_none;
	
	public UnderlineSetter(SpreadsheetStyles.UnderlineStyle underline) {
		this.underlineType = underline;
	}

	@Override
	public void apply(MutableCellStyle style) {
		style.fillBuilder().setColor(underlineType);
	}

	@Override
	public void onDealloc() {}
}
