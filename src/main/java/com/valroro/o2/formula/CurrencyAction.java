/*
 * Adjusts the currency of a mutable style's number format. apply reads the builder's current
 * category and changes only accounting or currency formats, leaving every other category
 * untouched.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.FormatConstants;

class CurrencyAction extends StyleAction
{
	protected FormatConstants.LocaleId currencyType = FormatConstants.LocaleId.currency_invalid;

	public CurrencyAction(FormatConstants.LocaleId type) 
	{
		super();
		currencyType = type;
	}
	
    @Override
    public void apply(MutableCellStyle style) 
    {
      	final NumberFormatBuilder builder = style.numberFormatBuilder();
       	SpreadsheetStyles.NumberFormatCategory category = builder.getType();
       	// For a currency format, currency_none routes to setNumberOptions rather than setCurrency,
       	// so no currency locale is passed. Any other id, including the field's currency_invalid
       	// initial value, goes to setCurrency.
       	switch (category)
       	{
	       	case _dt_accounting:
                builder.setAccounting(-1, currencyType);
	       		break;
	       		
	       	case _dt_currency:
	       		if (currencyType == FormatConstants.LocaleId.currency_none)
	                {
	                    builder.setNumberOptions(-1, FormatConstants.TriState._invalid_bool, SpreadsheetStyles.NegativeStyle._nfns_invalid);
	                }
	                else
	                {
	                    builder.setCurrency(-1, currencyType, SpreadsheetStyles.NegativeStyle._nfns_invalid);
	                }
                break;
	       	default:
	       		break;
       	}
    }
    
    @Override
	public void onDealloc() 
    {
	}
}
