/*
 * Holds a four-byte color entry, reading and writing red, green and blue bytes and then a flag
 * byte, in that order, through BinaryIo.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ColorRecord extends OfficeArtRecord {
	public ColorRecord() {
		red = 0;
		green = 0;
		blue = 0;
		flagged = false;
	}

	/**
	 * Matches the four bytes that readRecord consumes and writeRecord emits.
	 */
	public static int getSize() {
		return 4;
	}

	@Override
	public boolean readRecord(ByteArrayReader reader) {
		red = BinaryIo.readByte(reader);
		green = BinaryIo.readByte(reader);
		blue = BinaryIo.readByte(reader);
		// Only bit 0x08 of the fourth byte is kept, so its other bits are lost and a rewrite emits
		// either 0x00 or 0x08.
		flagged = (BinaryIo.readByte(reader) & 0x08) != 0;
		return true;
	}

	@Override
	public boolean writeRecord(DataBlockWriter writer) {
		// Once a write fails, the later writes are skipped, so a false result may leave the record
		// partly written.
		boolean ok = BinaryIo.writeByte(writer, red);
		ok = ok && BinaryIo.writeByte(writer, green);
		ok = ok && BinaryIo.writeByte(writer, blue);
		byte b = 0;
		if (flagged) {
			b = 0x08;
		}
		ok = ok && BinaryIo.writeByte(writer, b);
		return ok;
	}

	public byte red = 0;
	public byte green = 0;
	public byte blue = 0;
	public boolean flagged = false;
}
