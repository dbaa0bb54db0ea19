/*
 * Style action that takes an int called precision, keeps it in position, and passes it first to
 * the number format's setter for the current category. This covers number, currency, accounting,
 * percentage or scientific. Number and currency receive invalid markers for their other options.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.FormatConstants;

class ErrorValueSetter extends StyleAction {
	protected int position = 0;
	
	public ErrorValueSetter(int precision) {
		this.position = precision;
	}

	@Override
	public void apply(MutableCellStyle style) {
		NumberFormatBuilder f = style.numberFormatBuilder();
		switch (f.getType()) {
		case _dt_number:
			f.setNumberOptions(position, FormatConstants.TriState._invalid_bool,
							   SpreadsheetStyles.NegativeStyle._nfns_invalid);
			break;
		case _dt_currency:
			f.setCurrency(position,
					FormatConstants.LocaleId.currency_invalid,
					SpreadsheetStyles.NegativeStyle._nfns_invalid);
			break;
		case _dt_accounting:
			f.setAccounting(position, FormatConstants.LocaleId.currency_invalid);
			break;
		case _dt_percentage:
			f.setPercentage(position);
			break;
		case _dt_scientific:
			f.setScientific(position);
			break;
		// Any other category, such as general, ignores the stored value.
		default:
			break;
		}
	}

	@Override
	public void onDealloc() {}
	
}
