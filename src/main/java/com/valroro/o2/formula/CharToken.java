/*
 * Formula token carrying a single 16-bit value, read with readChar2 and written back with
 * writeChar2 so the two-byte layout round-trips. Evaluation ignores the value and returns the
 * BinaryIo scratch buffer.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharToken extends FormulaToken
{
    protected char value;

    public CharToken(int tokenClass)
    {
        super(tokenClass);
        
        this.value = 0;
    }

    public char getValue()
    {
        return value;
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		TextString result = BinaryIo.getScratchBuffer();
		return result; 
    }

    public void setValue(char value)
    {
        this.value = value;
    }

    @Override
    public boolean readFrom(LittleEndianReader reader)
    {
        // Always reports success; this method does not check whether the read itself worked.
        setValue(BinaryIo.readChar2(reader));

        return true;
    }
    
    @Override
    public boolean matches(PaddingWriter paddingWriter)
    {
        return BinaryIo.writeChar2(paddingWriter, getValue());
    }

    @Override
    public void onDealloc()
    {
    }
}
