/*
 * Pairs one header/footer field token with the length of the segment text that came before it, as
 * recorded by HeaderFooterParser.addField.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class HeaderFooterField extends RefCounted {
	protected FormulaConstants.HeaderFooterToken field = FormulaConstants.HeaderFooterToken._hfot_page_number;
	protected int count = 0;

	public HeaderFooterField(FormulaConstants.HeaderFooterToken field, int count) {
		this.field = field;
		this.count = count;
	}

	@Override
	public void onDealloc() {
	}
}
