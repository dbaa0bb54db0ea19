package com.valroro.o2.formula;

import com.valroro.o2.xml.DateGrammarStub;

/**
 * Grammar owner that carries the SourceText to the token builders.
 */
class ContextHolderExpression extends DateGrammarStub {

	protected SourceText context;

	public ContextHolderExpression(SourceText _context) {

		context = _context;
	}
	
	public SourceText getContext() {
		
		return context;
	}
	
}
