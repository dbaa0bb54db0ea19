/*
 * Turns the matched literal text into a BoolToken2 whose flag comes from comparing that text with
 * "TRUE".
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class IsTrueFunction extends TokenParser {

	@Override
	public RefCounted createMatcher(TextString text, ParseNode term, DateGrammarStub owner) {
		
		TextString ref = term.substring(text);
		BoolToken2 result = new BoolToken2();
		result.setFlag(BinaryIo.isEmptyOrEqual(ref, "TRUE"));  
		// The substring is released because the token keeps only the boolean.
		if (ref != null)
			ref.release();
		
		return result;
	}

}
