/*
 * Style action that stores one boolean and passes it to setItalic on the style's fill builder.
 */
package com.valroro.o2.formula;

class BooleanSetter extends StyleAction {
	protected boolean flag = false;
	public BooleanSetter(boolean val) {
		this.flag = val;
	}
	@Override
	public void apply(MutableCellStyle style) {
		style.fillBuilder().setItalic(flag);
	}
	@Override
	public void onDealloc() {}
}
