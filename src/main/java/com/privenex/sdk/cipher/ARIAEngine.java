package com.privenex.sdk.cipher;

import java.security.InvalidKeyException;
import java.util.Arrays;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The ARIA block cipher (RFC 5794) as ARIA uses it: a key of keySize bits, round keys set up from
 * it, then one 16-byte block at a time. The cipher itself is BouncyCastle's ARIAEngine.
 */
public class ARIAEngine {
    private static final int BLOCK_SIZE = 16;

    private final int keySize;
    private byte[] masterKey;
    private org.bouncycastle.crypto.engines.ARIAEngine encEngine;
    private org.bouncycastle.crypto.engines.ARIAEngine decEngine;

    public ARIAEngine(int keySize) {
        this.keySize = keySize;
    }

    public void setKey(byte[] key) {
        masterKey = Arrays.copyOf(key, keySize / 8);
        encEngine = null;
        decEngine = null;
    }

    public void setupRoundKeys() {
        encEngine = new org.bouncycastle.crypto.engines.ARIAEngine();
        encEngine.init(true, new KeyParameter(masterKey));
        decEngine = new org.bouncycastle.crypto.engines.ARIAEngine();
        decEngine.init(false, new KeyParameter(masterKey));
    }

    public byte[] encrypt(byte[] in, int offset) throws InvalidKeyException {
        return process(encEngine, in, offset);
    }

    public byte[] decrypt(byte[] in, int offset) throws InvalidKeyException {
        return process(decEngine, in, offset);
    }

    private static byte[] process(org.bouncycastle.crypto.engines.ARIAEngine engine, byte[] in, int offset)
            throws InvalidKeyException {
        if (engine == null) {
            throw new InvalidKeyException("round keys not set up");
        }
        byte[] out = new byte[BLOCK_SIZE];
        engine.processBlock(in, offset, out, 0);
        return out;
    }
}
