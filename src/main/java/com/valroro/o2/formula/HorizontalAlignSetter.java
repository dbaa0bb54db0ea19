/*
 * Style action that sets a stored horizontal alignment on the builder returned by fontBuilder. The
 * field starts as the invalid alignment, but the constructor always replaces it.
 */
package com.valroro.o2.formula;

class HorizontalAlignSetter extends StyleAction {
	protected FormulaConstants.HorizontalAlignment horizontalAlign = FormulaConstants.HorizontalAlignment._cf_ha_invalid;
	public HorizontalAlignSetter(FormulaConstants.HorizontalAlignment ha) {
		this.horizontalAlign = ha;
	}
	@Override
	public void apply(MutableCellStyle style) {
		ParagraphFormat2 f = style.fontBuilder();
		f.setHorizontalAlign(horizontalAlign);
	}
	@Override
	public void onDealloc() {}
}
