/*
 * Style action that passes a stored double to setFontSize on the style's fill builder each time it
 * is applied.
 */
package com.valroro.o2.formula;

class NumberSetter extends StyleAction {
	protected double number = 0.0;
	
	public NumberSetter(double val) {
		this.number = val;
	}

	@Override
	public void apply(MutableCellStyle style) {
		style.fillBuilder().setFontSize(number);
	}

	@Override
	public void onDealloc() {}
}
