/*
 * Matches one input character against an inclusive range, reading it with nextNonWhitespace when
 * reverse is true and with nextChar otherwise. On a mismatch it rewinds the cursor.
 */
package com.valroro.o2.xml;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.ExpressionNode;

class CharRange extends FormatSection
{
	public char lower = 0;
	public char upper = 0;
	public boolean reverse = false;

	public CharRange( TextString name, char min, char max, boolean reverseChar )
	{
		super(name);
		lower = min;
		upper = max;
		reverse = reverseChar;
	}

	@Override
	public boolean handlesRange(ExpressionNode node)
	{
		InputCursor inputCursor;
		char ch;
		boolean isMatch;

		inputCursor = node.owner;

		int position = inputCursor.getPosition();

		if( reverse )
		{
			ch = inputCursor.nextNonWhitespace();
		}
		else
		{
			ch = inputCursor.nextChar();
		}

		isMatch = ( ch >= lower ) && ( ch <= upper );
		if( isMatch )
		{
			node.parser.end = inputCursor.getPosition();
			// end is the cursor position after the read, so end - 1 is the matched character even
			// when whitespace was skipped before it.
			node.parser.start = node.parser.end - 1;
			node.parser.matchedChar = ch;
		}
		else
		{
			inputCursor.setPosition( position );
		}
		return isMatch;
	}
}
