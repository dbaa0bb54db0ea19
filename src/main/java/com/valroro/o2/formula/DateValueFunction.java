/*
 * Turns the matched text into a numeric date or time cell value. The substring is parsed and
 * converted to a serial number, then wrapped in a NumberContent flagged by whether the matched
 * pattern has date and time parts. A date or time format built from that pattern is set on the
 * owning cell.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;

import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;

import com.valroro.collect.DateTime;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.RuleFactory;

/**
 * Parses matched text as a date or time and turns it into a numeric cell value.
 * <p>
 * The matching date or time format is set on the owning cell.
 */
class DateValueFunction extends RuleFactory
{
	/**
	 * Construct rule factory
	 */
	public DateValueFunction()
	{
	}

	@Override
	public RefCounted createMatcher(TextString input, ParseNode tree, DateGrammarStub factory)
	{
		NumberContent ref;
		// The factory must be a ValueCell; any other type throws ClassCastException.
		ValueCell parent = (ValueCell) factory;
		CellGrid grid = parent.owner;
		TextString text = tree.substring(input);
		SpreadsheetStyles.NumberFormatCategoryHolder holder = new SpreadsheetStyles.NumberFormatCategoryHolder(SpreadsheetStyles.NumberFormatCategory._dt_invalid);
		RecordRef matchInfo = new RecordRef();
		DateTime date = CellCalculator.parseDateOrTime(text, holder, matchInfo);
		SpreadsheetStyles.NumberFormatCategory category = holder.getCategory();
		if (date != null)
		{
			TextString pattern = matchInfo.getText();
			double v = BinaryIo.toSerialNumber(date, grid.hasOwner());
			ref = new NumberContent(null, v, false);
			ref.setDateTime(BinaryIo.isDatePattern(pattern), BinaryIo.isTimePattern(pattern));
			DateFormat2 cell;
			// Only the date category picks a date format; every other category, _dt_invalid
			// included, gets a time format.
			if (category == SpreadsheetStyles.NumberFormatCategory._dt_date)
				cell = DateFormat2.dateFormat(pattern);
			else
				cell = DateFormat2.timeFormat(pattern);
			parent.setValue(cell);
			if (cell != null)
			{
				cell.release();
			}
		} else
		{
			// Text that does not parse yields null and leaves the cell's format unchanged.
			ref = null;
		}
		// Temporaries are released on both paths before returning.
		matchInfo.clear();
		matchInfo.release();
		if (date != null)
		{
			date.release();
		}
		if (text != null)
		{
			text.release();
		}
		return ref;
	}

}
