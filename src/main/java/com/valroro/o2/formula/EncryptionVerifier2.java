/*
 * Encryption verifier block: a two-part header, set to 1 and 1 by default, followed by three
 * 16-byte arrays (salt, encrypted verifier, verifier hash), read and written in that order. The
 * arrays stay null until read fills them or a caller assigns them. write always passes offset 0
 * and length 16 for each array.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EncryptionVerifier2 extends RefCounted
{
    public CharPairRecord2 header;
    public byte[] salt;
    public byte[] encryptedVerifier;
    public byte[] verifierHash;

    public EncryptionVerifier2()
    {
        header = null;
        salt = null;
        encryptedVerifier = null;
        verifierHash = null;
        header = new CharPairRecord2();
        header.first = (char)1;
        header.second = (char)1;
        salt = null;
        encryptedVerifier = null;
        verifierHash = null;
    }

    @Override
    public void onDealloc()
    {
        if (header != null)
        {
            header.release();
            header = null;
        }
        salt = null;
        encryptedVerifier = null;
        verifierHash = null;
    }

    public boolean read(final ByteArrayReader inputStream)
    {
        boolean isValid = header.readFrom(inputStream);
        // New arrays are allocated even after an earlier read failed; because && skips the later
        // reads, those arrays are left all zero.
        salt = new byte[16];
        isValid = isValid && BinaryIo.readBytes(inputStream, salt, 0, 16, true);
        encryptedVerifier = new byte[16];
        isValid = isValid && BinaryIo.readBytes(inputStream, encryptedVerifier, 0, 16, true);
        verifierHash = new byte[16];
        isValid = isValid && BinaryIo.readBytes(inputStream, verifierHash, 0, 16, true);
        return isValid;
    }

    public int getSize()
    {
        // Size is the header's size plus 3 × 16 = 48 bytes for the arrays.
        int byteCount = header.size();
        byteCount += 16;
        byteCount += 16;
        byteCount += 16;
        return byteCount;
    }

    public boolean write(final DataBlockWriter destFile)
    {
        // Each array is written only if everything before it succeeded.
        boolean isValid = header.writeTo(destFile);
        isValid = isValid && BinaryIo.writeBytes(destFile, salt, 0, 16);
        isValid = isValid && BinaryIo.writeBytes(destFile, encryptedVerifier, 0, 16);
        isValid = isValid && BinaryIo.writeBytes(destFile, verifierHash, 0, 16);
        return isValid;
    }
}
