/*
 * Style action that sets a stored vertical alignment on the builder returned by fontBuilder. The
 * field starts as the invalid alignment, but the constructor always replaces it.
 */
package com.valroro.o2.formula;

class VerticalAlignSetter extends StyleAction {
	protected FormulaConstants.VerticalAlignment verticalAlign = FormulaConstants.VerticalAlignment._cf_va_invalid;
	
	public VerticalAlignSetter(FormulaConstants.VerticalAlignment va) {
		this.verticalAlign = va;
	}

	@Override
	public void apply(MutableCellStyle style) {
		ParagraphFormat2 f = style.fontBuilder();
		f.setVerticalAlign(verticalAlign);
	}

	@Override
	public void onDealloc() {}
}
