/*
 * A formula token carrying four characters, read with readChar2 and written with writeChar2 in the
 * order first, second, third, fourth. evaluate ignores them and always returns the error string
 * for code 23, retained for the caller. StringOperatorRecord.toRelativeToken creates instances of
 * this class with all four characters still zero.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class SimpleRangeRecord extends FormulaToken
{
	public SimpleRangeRecord(int class_id)
	{
		super(class_id);
		first_char = (char)0;
		second_char = (char)0;
		third_char = (char)0;
		fourth_char = (char)0;
	}
	
	public char getFirstChar()
	{
		return(first_char);
	}
	public void setFirstChar(char c)
	{
		first_char = c;
	}
	
	public char getSecondChar()
	{
		return(second_char);
	}
	public void setSecondChar(char c)
	{
		second_char = c;
	}
	
	public char getThirdChar()
	{
		return(third_char);
	}
	public void setThirdChar(char c)
	{
		third_char = c;
	}
	
	public char getFourthChar()
	{
		return(fourth_char);
	}
	public void setFourthChar(char c)
	{
		fourth_char = c;
	}
	
	public TextString evaluate(ParseCursor context, Worksheet sheet, char seg, char row)
	{
		TextString	source;
		
		source = CellValueCodec.errorStringFromCode(23);
		// The error string is retained before being returned, so the caller takes its own
		// reference. A null lookup is returned as null.
		if (source != null) source.retain();
		return(source);
	}
	
	public boolean readFrom(LittleEndianReader source)
	{
		setFirstChar(BinaryIo.readChar2(source));
		setSecondChar(BinaryIo.readChar2(source));
		setThirdChar(BinaryIo.readChar2(source));
		setFourthChar(BinaryIo.readChar2(source));
		// Always returns true, whatever readChar2 produced.
		return(true);
	}
	
	public boolean matches(PaddingWriter dest)
	{
		boolean b;
		
		// Writes stop at the first failure, and b reports whether all four succeeded.
		b = BinaryIo.writeChar2(dest, getFirstChar());
		if (b) b = BinaryIo.writeChar2(dest, getSecondChar());
		if (b) b = BinaryIo.writeChar2(dest, getThirdChar());
		if (b) b = BinaryIo.writeChar2(dest, getFourthChar());
		
		return(b);
	}
	
	public void onDealloc()
	{
	}
	
	
	protected char			first_char, second_char, third_char, fourth_char;
}
