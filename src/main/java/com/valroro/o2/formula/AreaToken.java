/*
 * Holds a formula token body made of two single bytes followed by two 16-bit values. The body is
 * read from and written to the binary stream in that one fixed order.
 * ReferenceToken2.toRelativeToken builds one of these and fills only the first byte and the second
 * 16-bit value. Evaluation does not render the stored fields; it returns the shared scratch buffer
 * from BinaryIo.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class AreaToken extends FormulaToken
{
    protected byte firstByte;
    protected byte secondByte;
    protected char firstChar;
    protected char secondChar;

    public AreaToken(int tokenClass)
    {
        super(tokenClass);
        
        this.firstByte = 0;
        this.secondByte = 0;
        this.firstChar = 0;
        this.secondChar = 0;
    }

    public byte getFirstByte()
    {
        return firstByte;
    }

    public byte getSecondByte()
    {
        return secondByte;
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		// None of the fields is used here; the result is whatever the BinaryIo scratch buffer
		// holds.
		TextString result = BinaryIo.getScratchBuffer();
		return result; 
    }

    public void setFirstByte(byte firstByte)
    {
        this.firstByte = firstByte;
    }

    public void setSecondByte(byte secondByte)
    {
        this.secondByte = secondByte;
    }

    public void setFirstChar(char firstChar)
    {
        this.firstChar = firstChar;
    }

    public void setSecondChar(char secondChar)
    {
        this.secondChar = secondChar;
    }

    public char getFirstChar()
    {
        return firstChar;
    }

    public char getSecondChar()
    {
        return secondChar;
    }

    @Override
    public boolean readFrom(LittleEndianReader reader)
    {
        // Reads six bytes in total: a byte, a byte, then two 16-bit values through readChar2. This
        // order must mirror matches so that a read followed by a write round-trips. It always
        // reports success.
        setFirstByte(BinaryIo.readByte(reader));
        setSecondByte(BinaryIo.readByte(reader));
        setFirstChar(BinaryIo.readChar2(reader));
        setSecondChar(BinaryIo.readChar2(reader));

        return true;
    }
    
    @Override
    public boolean matches(PaddingWriter paddingWriter)
    {
        // The && chain stops at the first failed write, so a failure leaves the remaining fields
        // unwritten and returns false.
        return BinaryIo.writeByte(paddingWriter, getFirstByte())
        	&& BinaryIo.writeByte(paddingWriter, getSecondByte())
        	&& BinaryIo.writeChar2(paddingWriter, getFirstChar())
        	&& BinaryIo.writeChar2(paddingWriter, getSecondChar());
    }

    @Override
    public void onDealloc()
    {
    }
}
