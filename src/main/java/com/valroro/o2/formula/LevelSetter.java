/*
 * Style action that passes a stored int to setSpacing on the style's fill builder.
 */
package com.valroro.o2.formula;

class LevelSetter extends StyleAction {
	protected int level = 0;
	
	public LevelSetter(int val) {
		this.level = val;
	}
	@Override
	public void apply(MutableCellStyle style) {
		style.fillBuilder().setSpacing(level);
	}
	@Override
	public void onDealloc() {}
}
