/*
 * Builds a StringToken from the matched text, with each doubled quote collapsed to one, so He said
 * ""hi"" becomes He said "hi".
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class UnescapeQuotesFunction extends TokenParser {

	@Override
	public RefCounted createMatcher(TextString text, ParseNode term, DateGrammarStub owner) {
		TextString ref = term.substring(text);
		TextString str = BinaryIo.replaceTokens(ref, "\"\"", "\"", true);
		StringToken result = new StringToken();		
		result.setText(str);
		// Both the unescaped string and the raw substring are released once the text has been set
		// on the token.
		if (str != null)
			str.release();
		if (ref != null)
			ref.release();
	
		return result;
	}

}
