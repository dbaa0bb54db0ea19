/*
 * Reads and writes a verifier block made of a salt size, a salt, a 16-byte encrypted verifier, a
 * hash size and an encrypted verifier hash. The hash length comes from the algorithm id, so
 * callers pass the header's algId to both readFrom and writeTo.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EncryptionVerifier extends RefCounted {
	public int saltSize = 0;
	public byte[] salt = null;
	public byte[] encryptedVerifier = null;
	public int verifierHashSize = 0;
	public byte[] encryptedVerifierHash = null;

	public EncryptionVerifier() {
		super();
		saltSize = 0;
		salt = null;
		encryptedVerifier = null;
		verifierHashSize = 0;
		encryptedVerifierHash = null;
	}

	public boolean readFrom(ByteArrayReader reader, int algId) {
		boolean readVerifier = false;

		int pos = reader.position();

		// Example: if these four bytes read 16, the salt follows them; if they read 20, the
		// position goes back and those same bytes become the start of a 16-byte salt.
		saltSize = BinaryIo.readUInt(reader);

		// any salt size other than 16 is treated as missing and the position is restored
		if (saltSize != 16) {
			saltSize = 16;
			reader.seek(pos);
		}

		salt = new byte[saltSize];
		readVerifier = BinaryIo.readBytesChecked(reader, salt, 0, saltSize, true);

		encryptedVerifier = new byte[16];
		readVerifier = readVerifier && BinaryIo.readBytesChecked(reader, encryptedVerifier, 0, 16, true);

		// verifierHashSize is kept for writeTo but does not set the hash length read below.
		verifierHashSize = BinaryIo.readUInt(reader);

		// algorithm id 0x6801 uses a 20-byte verifier hash
		int size = algId == 0x00006801 ? 20 : 32;

		encryptedVerifierHash = new byte[size];
		readVerifier = readVerifier && BinaryIo.readBytesChecked(reader, encryptedVerifierHash, 0, size, true);

		// Success covers only the byte-array reads; the two integer reads are not checked.
		return readVerifier;
	}

	public boolean writeTo(DataBlockWriter writer, int algId) {
		int size = algId == 0x00006801 ? 20 : 32;

		boolean success = BinaryIo.writeIntChecked2(writer, saltSize);
		// The salt length written comes from saltSize, so salt has to hold at least that many
		// bytes.
		success = success && BinaryIo.writeBytesChecked(writer, salt, 0, saltSize);
		success = success && BinaryIo.writeBytesChecked(writer, encryptedVerifier, 0, 16);
		success = success && BinaryIo.writeIntChecked2(writer, verifierHashSize);
		success = success && BinaryIo.writeBytesChecked(writer, encryptedVerifierHash, 0, size);

		return success;
	}

	@Override
	public void onDealloc() {
		salt = null;
		encryptedVerifier = null;
		encryptedVerifierHash = null;
	}
}
