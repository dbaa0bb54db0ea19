/*
 * Turns the matched text into a BoolToken of class 29, whose value is set by
 * BinaryIo.isEmptyOrEqual against "TRUE", and returns it wrapped by wrapToken.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class TrueFunction extends TokenParser 
{
    public TrueFunction() 
    { 
    }

    @Override
    public RefCounted createMatcher(TextString input, ParseNode parser, DateGrammarStub stub) 
    { 
		TextString value = parser.substring(input);
		BoolToken result = new BoolToken(29);
		result.setValue(BinaryIo.isEmptyOrEqual(value, "TRUE"));
		// The substring is released once the comparison has used it.
		if (value != null)
		{
			value.release();
		}
		
		return wrapToken(result);
    }
}
