/*
 * Style action that passes the TextString given to its constructor to setFontName on the style's
 * fill builder.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class NameSetter extends StyleAction {
	protected TextString name = null;
	public NameSetter(TextString val) {
		this.name = val;
	}
	@Override
	public void apply(MutableCellStyle style) {
		style.fillBuilder().setFontName(name);
	}
	@Override
	public void onDealloc() {}
}
