/*
 * Packs four booleans into one 32-bit flags word, using bits 0x04, 0x08, 0x10 and 0x20 for both
 * reading and writing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EncryptionHeaderFlags extends RefCounted {
	public boolean cryptoApi = false;
	public boolean docProps = false;
	public boolean external = false;
	public boolean aes = false;

	public EncryptionHeaderFlags() {
		super();
		cryptoApi = false;
		docProps = false;
		external = false;
		aes = false;
	}

	public int getSize() {
		int size = 0;

		size += 4;

		return size;
	}

	public boolean readFrom(ByteArrayReader reader) {
		// Example: a word of 0x24 sets cryptoApi and aes and clears the other two. Any other bits
		// are dropped, so writeTo would emit 0x24 without them.
		int flag = BinaryIo.readInt2(reader);

		cryptoApi = (flag & 0x00000004) != 0;
		docProps = (flag & 0x00000008) != 0;
		external = (flag & 0x00000010) != 0;
		aes = (flag & 0x00000020) != 0;

		// Reports success whatever value was read.
		return true;
	}

	public boolean writeTo(DataBlockWriter writer) {
		int flags = 0;

		if (cryptoApi)
			flags |= 0x00000004;

		if (docProps)
			flags |= 0x00000008;

		if (external)
			flags |= 0x00000010;

		if (aes)
			flags |= 0x00000020;

		return BinaryIo.writeIntChecked3(writer, flags);
	}

	@Override
	public void onDealloc() {
	}

} // class EncryptionHeaderFlags
