/*
 * Replaces the date or time pattern on a mutable style's number format, but only when the
 * builder's current category is date or time; for any other category apply changes nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class DateFormatAction extends StyleAction 
{
	protected TextString dateTimeFormat = null;
	
	public DateFormatAction(TextString dateTimeFormat)
    {
       super();
       this.dateTimeFormat = (dateTimeFormat == null ? null : dateTimeFormat);
    }
	
	@Override
	public void apply(MutableCellStyle style) 
	{
      	final NumberFormatBuilder builder = style.numberFormatBuilder();
       	SpreadsheetStyles.NumberFormatCategory category = builder.getType();
       	if (category == SpreadsheetStyles.NumberFormatCategory._dt_date)
       	{
            // The same stored pattern serves both the date and time cases, and a null pattern is
            // passed on as is.
            builder.setDate(dateTimeFormat);
       	}
       	else if (category == SpreadsheetStyles.NumberFormatCategory._dt_time)
       	{
            builder.setTime(dateTimeFormat);
       	}
	}
	
	@Override
	public void onDealloc() 
	{
	}
}
