/*
 * Holds a fixed six-byte rule record: a two-byte type, one byte each for flags and priority, and a
 * two-byte style index. readRecord reads the fields and matches writes them, both in the same
 * order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ValueRuleRecord extends FormatRule
{
	protected char type = 0;
	protected byte flags = 0;
	protected byte priority = 0;
	protected char dxfIndex = 0;

	public ValueRuleRecord()
	{
	}

	public char getType()
	{
		return type;
	}

	public void setFlags(byte new_val)
	{
		flags = new_val;
	}

	public void setType(char new_val)
	{
		type = new_val;
	}

	/**
	 * Always returns true, because the results of the reads are not checked.
	 */
	public boolean readRecord(LittleEndianReader reader)
	{
		setType(BinaryIo.readChar(reader));
		setFlags(BinaryIo.readByte(reader));
		setPriority(BinaryIo.readByte(reader));
		setDxfIndex(BinaryIo.readChar(reader));

		return true;
	}

	//	This is very simple (no outside data ranges)
	public boolean matches(PaddingWriter writer)
	{
		// Stops at the first write that fails and returns false.
		return (
			BinaryIo.writeChar2(writer, getType())
		&&	BinaryIo.writeByte(writer, getFlags())
		&&	BinaryIo.writeByte(writer, getPriority())
		&&	BinaryIo.writeChar2(writer, getDxfIndex())
		);
	}

	public byte getFlags()
	{
		return flags;
	}

	public void setPriority(byte new_val)
	{
		priority = new_val;
	}

	public void setDxfIndex(char new_val)
	{
		dxfIndex = new_val;
	}

	public byte getPriority()
	{
		return priority;
	}

	public char getDxfIndex()
	{
		return dxfIndex;
	}

	@Override
	public int estimateSize()
	{
		// Fixed size of 2 + 1 + 1 + 2 bytes, matching the fields that matches writes.
		return 6;
	}
}
