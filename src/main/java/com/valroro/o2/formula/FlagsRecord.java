/*
 * Packs eleven boolean fields into bits 0 to 10 of a char, with m_N going to bit N, and unpacks
 * them again.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class FlagsRecord extends RefCounted
{
	public boolean m_0;
	public boolean m_1;
	public boolean m_2;
	public boolean m_3;
	public boolean m_4;
	public boolean m_5;
	public boolean m_6;
	public boolean m_7;
	public boolean m_8;
	public boolean m_9;
	public boolean m_10;

	public FlagsRecord()
	{
		m_0 = false;
		m_1 = false;
		m_2 = false;
		m_3 = false;
		m_4 = false;
		m_5 = false;
		m_6 = false;
		m_7 = false;
		m_8 = false;
		m_9 = false;
		m_10 = false;
	}

	public char toBits()
	{
		// Bits 11 to 15 stay zero; for example, setting m_0 and m_3 gives 9.
		char flags = 0;
		if(m_0) flags |= 1 << 0;
		if(m_1) flags |= 1 << 1;
		if(m_2) flags |= 1 << 2;
		if(m_3) flags |= 1 << 3;
		if(m_4) flags |= 1 << 4;
		if(m_5) flags |= 1 << 5;
		if(m_6) flags |= 1 << 6;
		if(m_7) flags |= 1 << 7;
		if(m_8) flags |= 1 << 8;
		if(m_9) flags |= 1 << 9;
		if(m_10) flags |= 1 << 10;
		return flags;
	}

	public void fromBits(char bits)
	{
		// Each field is reset from its bit, so every flag is overwritten and bits 11 to 15 of the
		// input are ignored.
		m_0 = 0 != (bits & 1 << 0);
		m_1 = 0 != (bits & 1 << 1);
		m_2 = 0 != (bits & 1 << 2);
		m_3 = 0 != (bits & 1 << 3);
		m_4 = 0 != (bits & 1 << 4);
		m_5 = 0 != (bits & 1 << 5);
		m_6 = 0 != (bits & 1 << 6);
		m_7 = 0 != (bits & 1 << 7);
		m_8 = 0 != (bits & 1 << 8);
		m_9 = 0 != (bits & 1 << 9);
		m_10 = 0 != (bits & 1 << 10);
	}
}
