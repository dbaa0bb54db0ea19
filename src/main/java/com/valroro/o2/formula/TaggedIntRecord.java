package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class TaggedIntRecord extends RefCounted
{
	public int m_value;
	public boolean m_flag;

	public TaggedIntRecord()
	{
		m_value = 0;
		m_flag = false;
	}

	// Low 30 bits hold the value, bit 30 holds the flag
	public int toBits()
	{
		// Bit 31 is never set; a negative value loses its sign here, and only its low 30 bits
		// survive.
		int bits = m_value & 0x3FFFFFFF;
		if (m_flag) bits |= 0x40000000;
		return bits;
	}

	public void fromBits(int bits)
	{
		m_value = bits & 0x3FFFFFFF;
		m_flag = 0 != (bits & 0x40000000);
	}

	// When flagged, the stored value is twice the logical one
	public int getValue()
	{
		// Integer division; for example, a stored 7 with the flag set reads back as 3.
		return m_flag ? m_value/2 : m_value;
	}

	public void setValue(int value)
	{
		m_value = value;
		if (m_flag) m_value *= 2;
	}
}
