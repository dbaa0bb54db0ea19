/*
 * Converts the matched text to a double and wraps it in a NumberToken2.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class ToNumberFunction2 extends TokenParser {

	@Override
	public RefCounted createMatcher(TextString text, ParseNode term, DateGrammarStub owner) {

		TextString ref = term.substring(text);
		double value = ref.doubleValue();
		// The substring is released once the number has been read from it.
		if (ref != null)
			ref.release();
		
		NumberToken2 result = new NumberToken2();		
		result.setValue(value);
		return result;
	}

}
