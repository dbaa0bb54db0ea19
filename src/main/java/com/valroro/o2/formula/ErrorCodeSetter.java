/*
 * Style action that applies a stored NegativeStyle to the number format. It calls setNumberOptions
 * for the number category and setCurrency for currency, passing -1 and invalid markers for the
 * other options. Any other category is left unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.FormatConstants;

class ErrorCodeSetter extends StyleAction {
	protected SpreadsheetStyles.NegativeStyle errorCode = SpreadsheetStyles.NegativeStyle._nfns_minus;
	public ErrorCodeSetter(SpreadsheetStyles.NegativeStyle errorCode) {
		this.errorCode = errorCode;
	}
	@Override
	public void apply(MutableCellStyle style) {
		NumberFormatBuilder f = style.numberFormatBuilder();
		switch (f.getType()) {
		case _dt_number:
			f.setNumberOptions(-1, FormatConstants.TriState._invalid_bool, errorCode);
			break;
		case _dt_currency:
			f.setCurrency(-1, FormatConstants.LocaleId.currency_invalid, errorCode);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDealloc() {}
}
