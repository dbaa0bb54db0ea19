/*
 * Scans the input for an A1-style reference starting at the owner cursor. On success it records
 * the span in node.parser; on failure it rewinds the cursor.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatSection;
import com.valroro.o2.xml.InputCursor;

class CellRefParser extends FormatSection {

	public CellRefParser(TextString _text) {

		super(_text);
	}

	// Matches an A1-style cell reference: up to three letters and up to seven digits,
	// each part optionally preceded by '$'.
	@Override
	public boolean handlesRange(ExpressionNode node) {

		InputCursor scanner = node.owner;
		char ch;
		
		int start = scanner.getPosition();
		boolean bMatch = true;
		
		// node.flag decides whether leading whitespace is skipped before the reference.
		if (node.flag) {
			
			ch = scanner.nextNonWhitespace();
		}
		else {
			
			ch = scanner.nextChar();			
		}
		
		// The span starts at the character just read, so any skipped whitespace is left out of
		// start2.
		int start2 = scanner.getPosition() - 1;

		if (ch == '$')
			ch = scanner.nextChar();

		if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {

			ch = scanner.nextChar();
			

			// Takes at most two more letters, for three in all.
			for (int i = 2; ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
					&& i > 0; --i) {

				ch = scanner.nextChar();
			}

			if (ch == '$') {

				ch = scanner.nextChar();
			}

			// A row number must start with 1 to 9, so "A0" is rejected.
			if (ch != '0' && Character.isDigit(ch)) {

				ch = scanner.nextChar();	
			
				for (int i = 6; Character.isDigit(ch) && i > 0; --i) {

					ch = scanner.nextChar();
				}
				
				// A digit or letter right after the reference means the token runs on, so
				// "A12345678" (eight digits) fails.
				if (Character.isDigit(ch) || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
					
					bMatch = false;
				}				
				else {
				
					// The terminating character is pushed back so it is not consumed and end
					// points just past the last digit.
					scanner.unread();
				}
			}
			else {
				bMatch = false;
			}		
		}
		else {
			
			bMatch = false;
		}

		if (bMatch) {
					
			node.parser.start = start2;
			node.parser.end = scanner.getPosition();
		}
		else {
			
			// Every failure restores the original position, including any whitespace that was
			// skipped.
			scanner.setPosition(start);
		}
		
		return bMatch;
	}
	
}
