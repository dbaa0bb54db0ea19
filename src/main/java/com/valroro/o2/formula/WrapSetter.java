/*
 * Style action that passes a stored boolean to setWordWrap on the builder returned by fontBuilder.
 */
package com.valroro.o2.formula;

class WrapSetter extends StyleAction {
	protected boolean wrap = false;
	
	public WrapSetter(boolean wrap) {
		this.wrap = wrap;
	}

	@Override
	public void apply(MutableCellStyle style) {
		ParagraphFormat2 f = style.fontBuilder();
		f.setWordWrap(wrap);
	}

	@Override
	public void onDealloc() {}
}
