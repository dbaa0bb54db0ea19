/*
 * Base for conditional rules that holds an optional GradientFill format. getCellStyle returns null
 * unless a subclass overrides it, and onDealloc drops the format reference.
 */
package com.valroro.o2.formula;

class RuleBase extends CfRule {
	
	public RuleBase() {
		mFormat = null;
	}
	
	protected GradientFill mFormat;
	public GradientFill getFormat() { return mFormat; }

	public void clearFormat() {
		mFormat = null;
	} // clearFormat
	
	public void setFormat( GradientFill formatStyle ) {
		mFormat = formatStyle;
	} // setFormat
	
	@Override
	public void onDealloc() {
		clearFormat();
	}

	public CompositeRecord getCellStyle() {
		return null;
	} // getCellStyle

}
