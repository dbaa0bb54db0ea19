/*
 * Converts matched numeric text into a token, choosing either a compact CharNode of class 30 or a
 * NumberToken of class 31, and returns it wrapped by wrapToken.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class NumberParser extends TokenParser
{
    public NumberParser() 
    { 
    }

    @Override
    public RefCounted createMatcher(TextString input, ParseNode parser, DateGrammarStub stub) 
    { 
		TextString value = parser.substring(input);
		FormulaToken t = null;
		double number = value.doubleValue();
		// whole numbers that fit in 16 bits get the compact token
		if (BinaryIo.indexOfChar(value, '.') == -1 && number >= 0.0 && number <= 65535.0)
		{
			CharNode cn = new CharNode(30);
			cn.setValue((char)number);
			t = cn;
		}
		else
		{
			NumberToken nt = new NumberToken(31);
			nt.setNumber(number);
			t = nt;
		}

		if (value != null)
		{
			value.release();
		}
		
		return wrapToken(t);
    }
}
