/*
 * Turns the text matched by a parse node into an ErrorContent whose error code is parsed from that
 * text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class ReferenceEvaluator extends RuleFactory {

	public ReferenceEvaluator() {

	}

	@Override
	public RefCounted createMatcher( TextString stream, ParseNode parseNode, DateGrammarStub context ) {
		ErrorContent newFormula = new ErrorContent( null );
		// Both temporary strings are released only after parseErrorType has used the normalised
		// copy. The returned ErrorContent is not released here and passes to the caller.
		TextString errorCodeString = parseNode.substring( stream );
		TextString errorCodeOriginalString = BinaryIo.normalizeText(errorCodeString);
		newFormula.setErrorCode( CellCalculator.parseErrorType(errorCodeOriginalString) );
		if (errorCodeOriginalString != null) {
			errorCodeOriginalString.release();
		}
		if (errorCodeString != null) {
			errorCodeString.release();
		}
		return newFormula;
	}
}
