package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

/**
 * Turns a matched defined name into a NamedReference; the name is looked up in the workbook when
 * the reference is evaluated.
 */
class DefinedNameHandler extends RuleFactory {
	@Override
	public RefCounted createMatcher(TextString text, ParseNode node, DateGrammarStub grammar) {
		TextString name = node.substring(text);
		NamedReference result = new NamedReference(null, name, null);
		if (name != null) {
			name.release();
		}
		return result;
	}
}
