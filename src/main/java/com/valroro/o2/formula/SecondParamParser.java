/*
 * Delegates matching to the grammar node's second child (index 1) and returns whatever matcher
 * that child resolves. The result is unchanged and possibly null, and no tokens of its own are
 * added.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class SecondParamParser extends TokenParser
{
    public SecondParamParser() 
    { 
    }

    @Override
    public RefCounted createMatcher(TextString input, ParseNode parser, DateGrammarStub stub) 
    { 
        ParseNode parse = BinaryIo.itemAt2(parser.children, 1);
		RefCounted node = parse.resolveMatcher(input, stub);
		return node;
    }
}
