package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RuleFactory;

class TokenParser extends RuleFactory
{
    public TokenParser() 
    { 
        super();
    }

    /**
     * Inserts the token into the vector returned by createCleared and returns that same vector.
     */
    public ObjectVector wrapToken(FormulaToken token) 
    { 
        ObjectVector ov = BinaryIo.createCleared();
        BinaryIo.insertItem(ov, token, false);
        return ov; 
    }
}
