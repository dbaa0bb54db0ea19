/*
 * Holds two ints read with readUnsigned and written as two chars, and reports a fixed estimated
 * size of size2().
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class SizedRecord2 extends FormatRule
{
	protected int first;
	protected int second;

	public SizedRecord2()
	{
		first = 0;
		second = 0;
	}

	public static int size2()
	{
		return 8;
	}

	public int getFirst()
	{
		return first;
	}

	public void setFirst(int first)
	{
		this.first = first;
	}

	public boolean load(LittleEndianReader interp)
	{
		setFirst(BinaryIo.readUnsigned(interp));
		setSecond(BinaryIo.readUnsigned(interp));
		boolean ok = true;
		return ok;
	}

	public boolean matches(PaddingWriter pcw)
	{
		// The char casts keep only the low 16 bits, so a first value of 70000 is written as 4464.
		boolean ok = BinaryIo.writeChar2(pcw, (char)getFirst()) && BinaryIo.writeChar2(pcw, (char)getSecond());
		return ok;
	}

	public int getSecond()
	{
		return second;
	}

	public void setSecond(int second)
	{
		this.second = second;
	}

	@Override
	public int estimateSize()
	{
		// The estimate does not depend on the stored values.
		return size2();
	}
}
