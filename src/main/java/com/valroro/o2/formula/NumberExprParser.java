/*
 * Turns the matched input text into a NumberToken of class 31 holding its double value, and
 * returns it wrapped by wrapToken. Unlike NumberParser, it does this even for whole numbers.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class NumberExprParser extends TokenParser
{
    public NumberExprParser() 
    { 
    }

    @Override
    public RefCounted createMatcher(TextString input, ParseNode parser, DateGrammarStub stub) 
    { 
		TextString value = parser.substring(input);
		NumberToken t = new NumberToken(31);
		double number = value.doubleValue();
		t.setNumber(number);
		if (value != null)
		{
			// The substring's reference is released once its value has been copied into the token.
			value.release();
		}
		
		return wrapToken(t);
    }
}
