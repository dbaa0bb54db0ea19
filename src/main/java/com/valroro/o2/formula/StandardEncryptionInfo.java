/*
 * Reads and writes the fixed binary encryption layout. After the base header come a flags word,
 * the key bits, an EncryptionHeader with its own flags word, and an EncryptionVerifier. header2 is
 * read before the verifier because the verifier's hash length depends on header2.algId. The salt
 * and verifier getters return new 16- or 32-byte buffers copied from the verifier, while the spin
 * count and the hash algorithm are fixed.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrays;

import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FormatConstants;

class StandardEncryptionInfo extends EncryptionInfoBase {
	public EncryptionHeaderFlags flags = null;
	public int keyBits = 0;
	public EncryptionHeader header2 = null;
	public EncryptionVerifier verifier = null;

	public StandardEncryptionInfo() {
		super();
		flags = new EncryptionHeaderFlags();
		keyBits = 0;
		header2 = new EncryptionHeader();
		verifier = new EncryptionVerifier();
	}

	@Override
	public boolean readHeader(ByteArrayReader reader) {
		boolean success = super.readHeader(reader);

		// After a failure the later reads are skipped by the short-circuit, but keyBits is still
		// read.
		if (success == false || flags.readFrom(reader) == false)
			success = false;

		keyBits = BinaryIo.readUInt(reader);

		if (success == false || header2.readFrom(reader) == false)
			success = false;

		if (success == false || verifier.readFrom(reader, header2.algId) == false)
			success = false;

		return success;
	}

	@Override
	public boolean writeHeader(DataBlockWriter writer) {
		boolean success = super.writeHeader(writer);

		if (success == false || flags.writeTo(writer) == false)
			success = false;

		if (success == false || BinaryIo.writeIntChecked2(writer, keyBits) == false)
			success = false;

		if (success == false || header2.writeTo(writer) == false)
			success = false;

		if (success == false || verifier.writeTo(writer, header2.algId) == false)
			success = false;

		return success;
	}

	@Override
	public byte[] deriveKey(IntHolder saltSize) {
		// Returns a new 16-byte buffer filled from the verifier salt and reports
		// verifier.saltSize, which EncryptionVerifier.readFrom leaves at 16.
		byte[] salt = new byte[16];

		ByteArrays.copyInto(salt, verifier.salt, 16);

		if (saltSize != null)
			saltSize.setValue(verifier.saltSize);

		return salt;
	}

	@Override
	public byte[] getVerifierHashInput() {
		byte[] verifier = new byte[16];
		ByteArrays.copyInto(verifier, this.verifier.encryptedVerifier, 16);

		return verifier;
	}

	@Override
	public byte[] getVerifierHashValue() {
		byte[] hash = new byte[32];
		ByteArrays.copyInto(hash, verifier.encryptedVerifierHash, 32);

		return hash;
	}

	/**
	 * The spin count and the hash algorithm are fixed for this layout rather than read from the
	 * stream.
	 */
	@Override
	public int getSpinCount() {
		return 50000;
	}

	@Override
	public TextString getHashAlgorithm() {
		return BinaryIo.stringOrDefault("SHA1", false, FormatConstants.TriState._invalid_bool);
	}

	@Override
	public void onDealloc() {
		if (flags != null) {
			flags.release();
			flags = null;
		}

		if (header2 != null) {
			header2.release();
			header2 = null;
		}

		if (verifier != null) {
			verifier.release();
			verifier = null;
		}
	}
}
