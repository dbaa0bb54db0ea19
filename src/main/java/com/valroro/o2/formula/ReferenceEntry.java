/*
 * Holds one reference entry and reads or writes it in a fixed order: ref as int32, column, 9 chars
 * of cells, a flag byte for three booleans, and a mode byte. The handle list is created in the
 * constructor and released in onDealloc, but read and write never touch it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ReferenceEntry extends RefCounted {
	public int ref;
	public int column;
	public char cells[];
	public boolean locked;
	public boolean visible;
	public boolean enabled;
	public byte mode;
	public ObjectVector handle;

	public ReferenceEntry() {

		ref = 0;
		column = 0;
		cells = null;
		locked = false;
		visible = false;
		enabled = false;
		mode = 0;
		handle = null;
		ref = 0;
		// A new entry starts at column 1, with every cell set to 0xfff.
		column = 1;
		locked = false;
		visible = false;
		enabled = false;
		mode = 0;
		cells = new char[9];
		for (int i = 0; i < 9; i++)
			cells[i] = 0xfff;

        handle = BinaryIo.createCleared();
	}

	public boolean read(ByteArrayReader reader) {

		// In both read and write, ref uses the int32 helpers and column uses the plain int
		// helpers.
		ref = BinaryIo.readInt32(reader);
		column = BinaryIo.readInt(reader);
		// The result is the flag from the cells read.
		boolean flag = BinaryIo.readCharArray(reader, cells, 9, true);
		byte bits = BinaryIo.readByte(reader);
		locked = (bits & 1) != 0;
		// Example: flag byte 0x15 sets locked, visible and enabled; bits other than 0x01, 0x04 and
		// 0x10 are not kept.
		visible = (bits & 4) != 0;
		enabled = (bits & 0x10) != 0;
		mode = BinaryIo.readByte(reader);
		return flag;
	}

	public boolean write(DataBlockWriter writer) {

		boolean flag = BinaryIo.writeInt32(writer, ref);
		if (flag && BinaryIo.writeInt(writer, column))
			flag = true;
		else
			flag = false;
		if (flag && BinaryIo.writeCharArray(writer, cells, 0, 9))
			flag = true;
		else
			flag = false;
		byte bits = (byte) ((locked ? 1 : 0) | (visible ? 4 : 0) |
                (enabled ? 16 : 0));
		if (flag && BinaryIo.writeByte(writer, bits))
			flag = true;
		else
			flag = false;
		if (flag && BinaryIo.writeByte(writer, mode))
			flag = true;
		else
			flag = false;
		return flag;
	}

	@Override
    public void onDealloc() {

		cells = null;
        // The list is emptied before it is released.
        BinaryIo.clearAll(handle);
		if (handle != null) {
            handle.release();
			handle = null;
		}
	}
}
