/*
 * Stores one int, read as an int followed by four skipped bytes and written as the int followed by
 * a zero int.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IntRecord2 extends RefCounted
{
	public int m_value;

	public boolean matches(DataBlockWriter po)
	{
		return BinaryIo.writeInt(po, m_value) && BinaryIo.writeInt(po, 0);
	}

	@Override
	public void onDealloc()
	{
	}

	public IntRecord2()
	{
		m_value = 0;
	}

	public boolean load(ByteArrayReader pt)
	{
		m_value = BinaryIo.readInt(pt);
		pt.advance(4);
		return true;
	}
}
