/*
 * Builds the token list for the first child grammar node and inserts a PercentOp (token class 20)
 * into it, so the parsed argument carries a percent operator.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class ArgParser extends TokenParser
{
    public ArgParser() 
    { 
    }

    @Override
    public RefCounted createMatcher(TextString input, ParseNode parser, DateGrammarStub stub) 
    { 
        ParseNode parse = BinaryIo.getFirstElement(parser.children);
		ObjectVector arg = (ObjectVector)parse.resolveMatcher(input, stub);
		// When the child yields no vector, null is returned unchanged and no operator is added.
		if (arg != null)
		{
			FormulaToken percent = new PercentOp(20);
			BinaryIo.insertItem(arg, percent, false);
		}

		return arg;
    }
}
