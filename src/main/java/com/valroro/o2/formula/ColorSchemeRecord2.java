/*
 * Keeps a colour scheme record as a list of three-byte colour entries. readRecordBody appends
 * eight entries from the stream and setColor appends one built in code. writeRecordBody writes
 * entries 0 to 7 back, so a record being written needs at least eight entries, with the scheme
 * colours first.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ColorSchemeRecord2 extends RepeatNode {
	public ObjectVector entries = null;

	public ColorSchemeRecord2() {
		super((byte) 0, (char) 0x0006, (char) TextEnums.RecordType.RT_ColorSchemeAtom.getValue());
		entries = BinaryIo.createCleared();
	}

	public void setColor(byte red, byte green, byte blue) {
		ThreeByteField color = new ThreeByteField();
		BinaryIo.insertItem(entries, color, false);
		
		color.m_byte0 = red;
		color.m_byte1 = green;
		color.m_byte2 = blue;
	}
	
	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter loggable) {
		ParseContext context = (ParseContext) loggable;
		boolean result = true;
		// After a failed read, result stays false and the short-circuit skips later reads, though
		// all eight entries are still appended.
		for (int i = 0; i < 8; i++) {
			ThreeByteField color = new ThreeByteField();
			BinaryIo.insertItem(entries, color, false);

			if ((result) && color.read(reader, context)) {
				result = true;
			}
			else {
				result = false;
			}
		}

		return result;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter loggable) {
		ParseContext context = (ParseContext) loggable;
		boolean result = true;
		for (int i = 0; i < 8; i++) {
			// Access is by index, so any entries added before reading push the read colours past
			// position 7.
			ThreeByteField color = (ThreeByteField)BinaryIo.itemAt2(entries, i);

			if ((result) && color.match(writer, context)) {
				result = true;
			}
			else {
				result = false;
			}
		}

		return result;
	}
	
	@Override
	public void onDealloc() {
		BinaryIo.clearAll(entries);
		if (entries != null) {
			entries.release();
			entries = null;
		}
	}
}
