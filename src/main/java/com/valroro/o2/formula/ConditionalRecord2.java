/*
 * Reads and writes a record whose body is either a RangeRecord2 or an IntRecord2, chosen by a flag
 * found RangeRecord2.typeCode() bytes into the data. After the body come the flag, a zero int, the
 * length and another zero int. The delegate it creates is released on dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ConditionalRecord2 extends Record
{
	public boolean m_flagged;
	public int m_length;
	public RefCounted m_delegate;

	public ConditionalRecord2()
	{
        this.m_delegate = null;
		this.m_flagged = false;
		this.m_length = 0;
	}

	public static char typeCode()
	{
		return (char) 22;
	}

	public boolean read(ByteArrayReader pt, boolean useId)
	{
		// The flag is stored right after a range record's worth of bytes
		char tc = RangeRecord2.typeCode();
		// Skips typeCode() bytes to peek at the flag, then alignBack is given tc + 2 before the
		// body is parsed.
		pt.advance(tc);
		m_flagged = 0 != BinaryIo.cursorChar(pt);
		pt.alignBack(tc + 2);
		boolean ok = true;
		// A set flag or useId selects the two-int range form; otherwise the int form is loaded.
		if (m_flagged || useId)
		{
			m_delegate = new RangeRecord2();
			if(!((RangeRecord2)m_delegate).read(pt)) ok = false;
		}
		else
		{
			m_delegate = new IntRecord2();
			if(!((IntRecord2)m_delegate).load(pt)) ok = false;
		}
		pt.advance(2);
        pt.advance(4);
		m_length = BinaryIo.cursorLength(pt);
		pt.advance(4);
		return ok;
	}

	@Override
	public boolean writeTo(DataBlockWriter po)
	{
		boolean inner;
		if(m_delegate instanceof RangeRecord2) inner = ((RangeRecord2)m_delegate).matches(po);
	    else inner = ((IntRecord2)m_delegate).matches(po);
		return
            inner &&
			BinaryIo.writeChar2(po, (char)(m_flagged ? 1 : 0)) &&
			BinaryIo.putInt(po, 0) &&
			BinaryIo.putInt(po, m_length) &&
			BinaryIo.putInt(po, 0);
	}

	@Override
	public void onDealloc()
	{
		if(null != m_delegate) { m_delegate.release(); m_delegate=null; }
	}
}
