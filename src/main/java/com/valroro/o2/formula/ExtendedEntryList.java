/*
 * Specialises EntryList2 for ExternalObjectRef entries that carry a fixed record before their
 * name: a packed flag byte, a short count, version and instance bytes, a header block and a
 * 24-byte payload. newEntry reads that record and acceptsEntry writes it in the same order, while
 * entryOffset grows the stored length by 39.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExtendedEntryList extends EntryList2
{
	@Override
	public boolean acceptsEntry(DataBlockWriter bb, CriteriaState row2)
	{
		boolean matched = true;
		ExternalObjectRef asiBlock = (ExternalObjectRef)row2;
		// Packs typeCode into bits 0-1, compressed into bit 2 and reserved into bits 4-6, e.g. 2,
		// true and 3 give 0x36.
		matched = matched && BinaryIo.writeByte(bb, (byte)(asiBlock.typeCode & 3 | (asiBlock.compressed ? 4 : 0) | ((asiBlock.reserved << 4) & 0x70)));
		matched = matched && BinaryIo.writeShort(bb, asiBlock.count);
		matched = matched && BinaryIo.writeByte(bb, asiBlock.version);
		matched = matched && BinaryIo.writeByte(bb, asiBlock.instance);
		// A mismatching header block throws even if earlier writes already returned false.
		if (!asiBlock.headerBlock.equalsStream(bb))
			throw new RuntimeException("Read Error");
		if (matched)
			matched = matched && BinaryIo.writeBytes(bb, asiBlock.payload, 0, 24);
		return matched;
	}

	public ExtendedEntryList()
	{
	}

	@Override
	public int entryOffset(CriteriaState row2, int vsz)
	{
		return super.entryOffset(row2, vsz) + 39;
	}

	@Override
	public CriteriaState newEntry(ByteArrayReader v, int vsz)
	{
		ExternalObjectRef asiBlock = new ExternalObjectRef();
		byte b = BinaryIo.readByte(v);
		asiBlock.typeCode = (char)(b & 3);
		asiBlock.compressed = (b & 0x4) != 0;
		asiBlock.reserved = (char)((b & 0x70) >>> 4);
		asiBlock.count = BinaryIo.readShort(v);
		asiBlock.version = BinaryIo.readByte(v);
		asiBlock.instance = BinaryIo.readByte(v);
		// A header block that cannot be read aborts the whole list with RuntimeException.
		if (!asiBlock.headerBlock.readFrom(v))
			throw new RuntimeException("Read Error");
		asiBlock.payload = new byte[24];
		BinaryIo.readBytes(v, asiBlock.payload, 0, 24, true);
		return asiBlock;
	}

	@Override
	public void onDealloc()
	{
	}
}
