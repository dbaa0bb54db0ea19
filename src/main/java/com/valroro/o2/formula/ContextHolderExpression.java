package com.valroro.o2.formula;

import com.valroro.o2.xml.DateGrammarStub;

/**
 * Grammar owner that carries the Worksheet to the token builders.
 */
class ContextHolderExpression extends DateGrammarStub {

	protected Worksheet context;

	public ContextHolderExpression(Worksheet _context) {

		context = _context;
	}
	
	public Worksheet getContext() {
		
		return context;
	}
	
}
