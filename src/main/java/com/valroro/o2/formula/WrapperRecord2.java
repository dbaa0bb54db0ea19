/*
 * Passes reading and writing straight to a BitFlags it creates itself, which onDealloc releases
 * and nulls so that a second dealloc does nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class WrapperRecord2 extends Record
{
	public BitFlags m_inner;

	public WrapperRecord2()
	{
		m_inner = new BitFlags();
	}

	@Override
	public boolean readFrom(ByteArrayReader pt)
	{
		return m_inner.readFrom(pt);
	}

	@Override
	public boolean writeTo(DataBlockWriter po)
	{
		return m_inner.writeTo(po);
	}

	@Override
	public void onDealloc()
	{
		if(m_inner != null) { m_inner.release(); m_inner=null; }
	}
}
