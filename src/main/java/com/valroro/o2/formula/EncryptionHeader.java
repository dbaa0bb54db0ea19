/*
 * Holds one binary encryption header: a flags word, algorithm and hash ids, key size, provider
 * type and a zero-terminated provider name of two bytes per character. readFrom and writeTo use
 * the same fixed order, with zero-filled reserved words between the fields. getHeaderSize counts
 * the same bytes that writeTo emits.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EncryptionHeader extends RefCounted {
	public EncryptionHeaderFlags flags = null;
	public int sizeExtra = 0;
	public int algId = 0;
	public int algIdHash = 0;
	public int providerType = 0;
	public int keySize = 0;
	public TextString providerName = null;

	public EncryptionHeader() {
		super();
		flags = new EncryptionHeaderFlags();
		algId = 0;
		algIdHash = 0;
		providerType = 0;
		keySize = 0;
		providerName = null;
	}

	/**
	 * Counts 4 bytes for the flags plus seven 4-byte words, then two bytes for each name character
	 * and for the terminator. Example: the name "AB" gives 4 + 28 + (2 + 1) * 2 = 38.
	 */
	public int getHeaderSize() {
		int size = 0;

		size += flags.getSize();
		size += 4;
		size += 4;
		size += 4;
		size += 4;
		size += 4;
		size += 4;
		size += 4;
		size += (BinaryIo.lengthOf(providerName) + 1) * 2;

		return size;
	}

	public boolean readFrom(ByteArrayReader reader) {
		boolean readFlags = flags.readFrom(reader);

		// sizeExtra is not filled from the stream; this word and the two skipped below are passed
		// over.
		reader.advance(4);

		algId = BinaryIo.readInt(reader);
		algIdHash = BinaryIo.readInt(reader);
		keySize = BinaryIo.readUInt(reader);
		providerType = BinaryIo.readInt2(reader);

		reader.advance(4);
		reader.advance(4);

		if (providerName != null) {
			providerName.release();
			providerName = null;
		}

		// Any earlier name is released first, so the fresh builder is the only text held here.
		providerName = BinaryIo.newTextBuilder();

		char name = '\0';

		// the provider name is terminated by a zero character
		while ((name = BinaryIo.readChar(reader)) != '\0')
			BinaryIo.appendChar((EditableString) (providerName), name);

		// Only the flags result is reported; failed integer or character reads do not change it.
		return readFlags;
	}

	public boolean writeTo(DataBlockWriter writer) {
		boolean success = flags.writeTo(writer);

		writer.writeZeros(4);

		// Once success is false, the remaining writes in this chain and in the name loop are
		// skipped, yet the zero padding is still written.
		if (success == false || BinaryIo.writeIntChecked(writer, algId) == false || BinaryIo.writeIntChecked(writer, algIdHash) == false
				|| BinaryIo.writeIntChecked2(writer, keySize) == false || BinaryIo.writeIntChecked3(writer, providerType) == false)
			success = false;

		writer.writeZeros(4);
		writer.writeZeros(4);

		for (int i = 0; i < BinaryIo.lengthOf(providerName); ++i) {
			char name = BinaryIo.charAt2(providerName, i);

			if (success == false || BinaryIo.writeCharChecked(writer, name) == false)
				success = false;
		}

		// The terminating zero character is what readFrom stops on.
		if (success == false || BinaryIo.writeCharChecked(writer, '\0') == false)
			success = false;

		return success;
	}

	@Override
	public void onDealloc() {
		if (flags != null) {
			flags.release();
			flags = null;
		}

		if (providerName != null) {
			providerName.release();
			providerName = null;
		}
	}

} // class EncryptionHeader
