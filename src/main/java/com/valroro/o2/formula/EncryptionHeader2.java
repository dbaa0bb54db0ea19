/*
 * Holds an encryption header as four reference-counted sub-records plus a 4-byte keySize, sets
 * fixed defaults, and reads or writes the parts in one fixed order: header, cipher flags, keySize,
 * provider, hash info. The hash info is read and written using provider.algId, so the provider
 * must be handled before it. onDealloc releases each owned sub-record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Encryption header block with defaults: version pair 4/2, both flags set, algorithm IDs 26625 and
 * 32772, provider type 1, key size 128, salt size 16, verifier hash size 20.
 */
class EncryptionHeader2 extends RefCounted
{
    public CharPairRecord2 header;
    public EncryptionHeaderFlags cipher;
    public int keySize;
    public EncryptionHeader provider;
    public EncryptionVerifier hashInfo;

    public EncryptionHeader2()
    {
        header = null;
        cipher = null;
        keySize = 0;
        provider = null;
        hashInfo = null;
        header = new CharPairRecord2();
        header.first = (char)4;
        header.second = (char)2;
        cipher = new EncryptionHeaderFlags();
        provider = new EncryptionHeader();
        provider.flags.cryptoApi = true;
        provider.flags.docProps = true;
        provider.algId = 26625;
        provider.algIdHash = 32772;
        provider.providerType = 1;
        provider.keySize = 128;
        provider.providerName = BinaryIo.stringOrDefault("Microsoft Enhanced Cryptographic Provider v1.0", false, TriState._invalid_bool);
        // keySize starts as the provider's header size, not provider.keySize; read later
        // overwrites it with the stored value.
        keySize = provider.getHeaderSize();
        // The flag record copies the provider's flags, so both start with cryptoApi and docProps
        // set.
        cipher.cryptoApi = provider.flags.cryptoApi;
        cipher.docProps = provider.flags.docProps;
        hashInfo = new EncryptionVerifier();
        hashInfo.saltSize = 16;
        hashInfo.verifierHashSize = 20;
    }

    @Override
    public void onDealloc()
    {
        // Each member is released once and then nulled, so a second onDealloc skips it.
        if (header != null)
        {
            header.release();
            header = null;
        }
        if (cipher != null)
        {
            cipher.release();
            cipher = null;
        }
        if (provider != null)
        {
            provider.release();
            provider = null;
        }
        if (hashInfo != null)
        {
            hashInfo.release();
            hashInfo = null;
        }
    }

    public boolean read(final ByteArrayReader inputStream)
    {
        boolean isValid = header.readFrom(inputStream);
        isValid = isValid && cipher.readFrom(inputStream);
        // Unlike the other steps, this read is not guarded by isValid, so it runs even after an
        // earlier failure.
        keySize = BinaryIo.readIntField(inputStream);
        isValid = isValid && provider.readFrom(inputStream);
        isValid = isValid && hashInfo.readFrom(inputStream, provider.algId);
        return isValid;
    }

    public boolean write(final DataBlockWriter destFile)
    {
        boolean isValid = header.writeTo(destFile);
        isValid = isValid && cipher.writeTo(destFile);
        isValid = isValid && BinaryIo.putInt(destFile, keySize);
        isValid = isValid && provider.writeTo(destFile);
        isValid = isValid && hashInfo.writeTo(destFile, provider.algId);
        return isValid;
    }
}
