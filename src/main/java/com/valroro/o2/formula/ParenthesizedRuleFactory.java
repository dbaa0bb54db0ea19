package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class ParenthesizedRuleFactory extends RuleFactory {

	public ParenthesizedRuleFactory() {}

	// Builds the content from the rule's second child and marks it as parenthesized.
	@Override
	public RefCounted createMatcher(TextString t, ParseNode rule, DateGrammarStub g) {
		CellContent content = (CellContent)((ParseNode)BinaryIo.itemAt(rule.children, 1)).resolveMatcher(t, g);
		content.setParenthesized(true);
		return content;
	}
}
