/*
 * Packs an outline level and three booleans into one char and unpacks them, reading from a
 * ByteArrayReader and writing to a DataBlockWriter through BinaryIo; it holds no references, so
 * onDealloc has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BitFlags extends RefCounted {
	public char level = 0;
	public boolean locked = false;
	public boolean hidden = false;
	public boolean expanded = false;

	public BitFlags() {
		this.level = 0;
		this.locked = false;
		this.hidden = false;
		this.expanded = false;
	}

	// Low nibble holds the level, the next three bits the flags
	public boolean readFrom( ByteArrayReader br )
	{
		char bits = BinaryIo.readChar(br);
		// For a stored char 0x35, level becomes 5, locked and hidden are set, and expanded is
		// clear.
		level = (char) (bits & 0xf);
		locked = (bits & 0x10) != 0;
		hidden = (bits & 0x20) != 0;
		expanded = (bits & 0x40) != 0;
		return true;
	}

	public boolean writeTo( DataBlockWriter dbw )
	{
		// Level is masked to four bits before packing, so a level of 18 is written as 2.
		char v = (char) ((level & 0xf) | (locked ? 0x10 : 0)
				| (hidden ? 0x20 : 0) | (expanded ? 0x40 : 0));
		return BinaryIo.writeChar2(dbw, v);
	}

	@Override
	public void onDealloc() {}
}
