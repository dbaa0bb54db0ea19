/*
 * Matches one exact character at the cursor, reading it with nextNonWhitespace when node.flag is
 * set. On success the character and its one-character span go to node.parser; otherwise the cursor
 * returns to its saved position so another rule can try from there.
 */
package com.valroro.o2.xml;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.ExpressionNode;

class CharTerminal extends FormatSection
{
	public char expected = 0;

	public CharTerminal( TextString name, char expectedChar )
	{
		super(name);
		expected = expectedChar;
	}

	@Override
	public boolean handlesRange(ExpressionNode node)
	{
		InputCursor inputCursor;
		char ch;
		boolean isMatch = false;

		inputCursor = node.owner;
		int position = inputCursor.getPosition();

		if (node.flag)
		{
			ch = inputCursor.nextNonWhitespace();
		}
		else
		{
			ch = inputCursor.nextChar();
		}

		if (ch == expected)
		{
			isMatch = true;
		}

		if (isMatch)
		{
			node.parser.end = inputCursor.getPosition();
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
