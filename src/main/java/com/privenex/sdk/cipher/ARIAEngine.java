package com.privenex.sdk.cipher;

import org.bouncycastle.crypto.params.KeyParameter;

import java.security.InvalidKeyException;

/**
 * The ARIA block cipher (KS X 1213) in the form ARIA drives it: made for a key size in bits, given
 * the key, its round keys set up, then one 16-byte block at a time from an offset. The rounds are
 * BouncyCastle's ARIA engine.
 */
public class ARIAEngine {
	private static final int BLOCK_SIZE = 16;

	private final int mKeySize;
	private byte[] mKey;
	private org.bouncycastle.crypto.engines.ARIAEngine mEncrypt;
	private org.bouncycastle.crypto.engines.ARIAEngine mDecrypt;

	public ARIAEngine(int keySize) throws InvalidKeyException {
		if (keySize != 128 && keySize != 192 && keySize != 256)
			throw new InvalidKeyException("ARIA key size must be 128, 192 or 256 bits, not " + keySize);
		mKeySize = keySize;
	}

	public void setKey(byte[] key) throws InvalidKeyException {
		if (key == null || key.length * 8 != mKeySize)
			throw new InvalidKeyException("ARIA key must be " + mKeySize / 8 + " bytes");
		mKey = key.clone();
		mEncrypt = null;
		mDecrypt = null;
	}

	public void setupRoundKeys() throws InvalidKeyException {
		if (mKey == null)
			throw new InvalidKeyException("ARIA key not set");
		mEncrypt = new org.bouncycastle.crypto.engines.ARIAEngine();
		mEncrypt.init(true, new KeyParameter(mKey));
		mDecrypt = new org.bouncycastle.crypto.engines.ARIAEngine();
		mDecrypt.init(false, new KeyParameter(mKey));
	}

	public byte[] encrypt(byte[] in, int offset) throws InvalidKeyException {
		return process(mEncrypt, in, offset);
	}

	public byte[] decrypt(byte[] in, int offset) throws InvalidKeyException {
		return process(mDecrypt, in, offset);
	}

	private static byte[] process(org.bouncycastle.crypto.engines.ARIAEngine engine, byte[] in, int offset) throws InvalidKeyException {
		if (engine == null)
			throw new InvalidKeyException("ARIA round keys not set up");
		byte[] out = new byte[BLOCK_SIZE];
		engine.processBlock(in, offset, out, 0);
		return out;
	}
}
