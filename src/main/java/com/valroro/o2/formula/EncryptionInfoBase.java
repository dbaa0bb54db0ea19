/*
 * Base for the two encryption info layouts. It owns the common header record, which is read and
 * written first, and supplies null or 0 defaults that subclasses override with their own salt,
 * verifier, spin count and hash algorithm values.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EncryptionInfoBase extends RefCounted {
	public CharPairRecord2 header = null;

	public EncryptionInfoBase() {
		super();
		header = new CharPairRecord2();
	}

	public boolean readHeader(ByteArrayReader reader) {
		return header.readFrom(reader);
	}

	public boolean writeHeader(DataBlockWriter writer) {
		return header.writeTo(writer);
	}

	public byte[] deriveKey(IntHolder setSaltSize) {
		return null;
	}

	public byte[] getVerifierHashInput() {
		return null;
	}

	public byte[] getVerifierHashValue() {
		return null;
	}

	public int getSpinCount() {
		return 0;
	}

	public TextString getHashAlgorithm() {
		return null;
	}

	@Override
	public void onDealloc() {
		if (header != null) {
			header.release();
			header = null;
		}
	}
}
