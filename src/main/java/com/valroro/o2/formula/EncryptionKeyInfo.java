/*
 * Four 4-byte integers, flags, keyBits, providerType and reserved, read with readInt and written
 * with writeInt in that same order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EncryptionKeyInfo extends RefCounted
{
    public int flags;
    public int keyBits;
    public int providerType;
    public int reserved;

    public EncryptionKeyInfo()
    {
        flags = 0;
        keyBits = 0;
        providerType = 0;
        reserved = 0;
        flags = 0;
        keyBits = 0;
        providerType = 0;
        reserved = 0;
    }

    @Override
    public void onDealloc()
    {
    }

    public boolean read(final ByteArrayReader inputStream)
    {
        flags = BinaryIo.readInt(inputStream);
        keyBits = BinaryIo.readInt(inputStream);
        providerType = BinaryIo.readInt(inputStream);
        reserved = BinaryIo.readInt(inputStream);
        // The result is always true; a short or failed read is not detected here.
        final boolean isValid = true;
        return isValid;
    }

    public int getSize()
    {
        // Four fields of 4 bytes each give 16, a size that does not depend on the field values.
        int byteCount = 0;
        byteCount += 4;
        byteCount += 4;
        byteCount += 4;
        byteCount += 4;
        return byteCount;
    }

    public boolean write(final DataBlockWriter destFile)
    {
        // Each later write runs only if all earlier ones succeeded, so a failure stops the output
        // partway.
        boolean isValid = BinaryIo.writeInt(destFile, flags);
        isValid = isValid && BinaryIo.writeInt(destFile, keyBits);
        isValid = isValid && BinaryIo.writeInt(destFile, providerType);
        isValid = isValid && BinaryIo.writeInt(destFile, reserved);
        return isValid;
    }
}
