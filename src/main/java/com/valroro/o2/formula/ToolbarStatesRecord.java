/*
 * A record holding two flags packed into one byte. Reading sets flagOne from bit 0 and flagTwo
 * from bit 1, and writing packs them back the same way, so a byte of 0x03 reads as both flags set.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ToolbarStatesRecord extends RepeatNode
{
	public boolean flagOne = false;
	public boolean flagTwo = false;

	public ToolbarStatesRecord()
	{
		super((byte)0, '\0', (char)(RecordType.RT_DocToolbarStates10Atom.getValue()));

		flagOne = false;
		flagTwo = false;
	}

	public @Override boolean readRecordBody(ByteArrayReader in, IdCounter idCounter)
	{
		byte value = BinaryIo.readByte(in);

		// Bits above bit 1 are ignored on read and written as 0.
		flagOne = (value & (1 << 0)) != 0;
		flagTwo = (value & (1 << 1)) != 0;

		return true;
	}

	public @Override boolean writeRecordBody(DataBlockWriter out, IdCounter idCounter)
	{
		return BinaryIo.writeByte(out, (byte)((flagOne ? (1 << 0) : 0) |
                                              (flagTwo ? (1 << 1) : 0)));
	}

	public @Override void onDealloc()
	{
	}
}
