package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatSection;
import com.valroro.o2.xml.InputCursor;

/**
 * Scans text up to a closing double quote (a doubled quote does not end it)
 * and records the scanned range.
 */
class QuotedTokenScanner extends FormatSection
{
	public QuotedTokenScanner(TextString source)
	{
		super(source);
	}

	@Override
	public boolean handlesRange(ExpressionNode node)
	{
		// Starts after an opening quote; a doubled quote is consumed as part of the text.
		InputCursor cursor = node.owner;
		
		int rangeStart = cursor.getPosition();
		char c = cursor.nextChar();
		int rangeEnd = rangeStart;
		// A char of 0 ends the scan, so an unclosed quote stops at the end of input.
		while (c != 0 && (c != 34 || cursor.nextChar() == 34))
		{
			rangeEnd = cursor.getPosition();
			
			c = cursor.nextChar();
		}
		
		// The cursor is left on the closing quote's start, not after it.
		cursor.setPosition(rangeEnd);
		
		node.parser.start = rangeStart;
		node.parser.end = rangeEnd;
		
		return true;
	}
}
