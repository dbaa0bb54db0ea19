package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatSection;
import com.valroro.o2.xml.InputCursor;

/**
 * Matches one to three letters, optionally preceded by a dollar sign.
 */
class IdentifierParser extends FormatSection {

	// Constructor
	//
	// @param set character set.
	public IdentifierParser(TextString set) {
		super(set);
	}

	@Override
	public boolean handlesRange(ExpressionNode node) {
		boolean b_result = false;
		InputCursor r = node.owner;
		int startPosition = r.getPosition();
		char c = 0x0000;
		if (node.flag)
		{
			c = r.nextNonWhitespace();
		} else {
			c = r.nextChar();
		}
		// Step back one so the token starts at the first character read, including any dollar
		// sign.
		int startPlusOne = r.getPosition(); // position of the first character read
		startPlusOne--;
		// Check for the presence of a dollar sign.
		if (c == '$')
		{
			c = r.nextChar();
		}
		// First character must be a letter.
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
		{
			// Up to two more letters may follow.
			c = r.nextChar();
			// Stops after at most two more letters, and the unread below gives back the character
			// that ended the scan.
			int i = 2;
			while ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			{
				c = r.nextChar();
				i--;
				if (i <= 0) break;
			}
			r.unread(); // Back one character.
			b_result = true; // Set the result to true.
		}

		if (b_result)
		{
			node.parser.start = startPlusOne;
			node.parser.end = r.getPosition();

		} else {
			// On no match the cursor goes back to where it started so another parser can try.
			r.setPosition(startPosition);
		}

		return b_result;
	}

}
