/*
 * Maps the matched error literal to an error code through CellValueCodec and stores it in an
 * ErrorToken.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class TypeFunction extends TokenParser {

	@Override
	public RefCounted createMatcher(TextString text, ParseNode term, DateGrammarStub owner) {
		
		TextString ref = term.substring(text);
		ErrorToken result = new ErrorToken();
		// The code is narrowed to a byte, keeping its low eight bits.
		result.setErrCode((byte) CellValueCodec.errorCodeFromString(ref));  
		  
		if (ref != null)
			ref.release();
		
		return result;
	}

}
