package com.valroro.o2.formula;

/**
 * Sets text wrapping on the font builder to the given flag.
 */
class WrapSetter extends StyleAction {
	protected boolean wrap = false;
	
	public WrapSetter(boolean wrap) {
		this.wrap = wrap;
	}

	@Override
	public void apply(MutableCellStyle style) {
		TextFormat f = style.fontBuilder();
		f.setWrap(wrap);
	}

	@Override
	public void onDealloc() {}
}
