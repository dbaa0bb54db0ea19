/*
 * Style action that applies a stored boolean as the middle number option, but only when the format
 * category is number. The other two options are passed as -1 and _nfns_invalid, and other
 * categories are left unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.FormatConstants;

class BooleanValueSetter extends StyleAction {
	protected boolean value = false;
	
	public BooleanValueSetter(boolean val) {
		this.value = val;
	}

	@Override
	public void apply(MutableCellStyle style) {
		NumberFormatBuilder f = style.numberFormatBuilder();
		if (f.getType() == SpreadsheetStyles.NumberFormatCategory._dt_number) {
			f.setNumberOptions(-1, value
								? FormatConstants.TriState._true
								: FormatConstants.TriState._false,
								SpreadsheetStyles.NegativeStyle._nfns_invalid);
		}
	}

	@Override
	public void onDealloc() {}
}
