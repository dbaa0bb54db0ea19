/*
 * Resolves the term's child at index 1 and returns its matcher directly, so the term adds no token
 * of its own.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class PassThroughFunction extends TokenParser {

	@Override
	public RefCounted createMatcher(TextString text, ParseNode term, DateGrammarStub owner) {

		ParseNode node = (ParseNode) BinaryIo.itemAt2(term.children, 1);
		return node.resolveMatcher(text, owner);
	}
}
