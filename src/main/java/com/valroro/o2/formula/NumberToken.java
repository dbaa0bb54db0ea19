/*
 * Formula token holding a double, read through cursorDouble and written through writeDouble, and
 * rendered to text with BinaryIo.appendScaled.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class NumberToken extends FormulaToken
{
    protected double number;

    public NumberToken(int tokenClass)
    {
        super(tokenClass);
        
        this.number = 0.0;
    }

    public double getNumber()
    {
        return number;
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		EditableString sb = BinaryIo.newTextBuilder();
		
		double num = getNumber();
		// The bounds 1e-19 and 1e21 and the count 19 are passed straight to appendScaled, which
		// decides the formatting; the builder itself becomes the result.
		BinaryIo.appendScaled(sb, num, 1e-19, 1e21, 19, false);
		
		TextString result = sb;
		return result; 
    }

    public void setNumber(double number)
    {
        this.number = number;
    }

    @Override
    public boolean readFrom(LittleEndianReader reader)
    {
        // The read and the write both go through the matching double helpers on the same single
        // field.
        setNumber(BinaryIo.cursorDouble(reader));

        return true;
    }
    
    @Override
    public boolean matches(PaddingWriter paddingWriter)
    {
        return BinaryIo.writeDouble(paddingWriter, getNumber());
    }

    @Override
    public void onDealloc()
    {
    }
}
