package com.valroro.o2.xml;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The primitives of the binary formats' RC4 encryption: the RC4 stream cipher, and the MD5 and
 * SHA-1 digests its keys are derived with.
 */
class ByteCodec {
	/**
	 * RC4 with the first keyLength bytes of key over data[dataPos, dataPos + dataLen), written to
	 * result from resultPos. Encrypting and decrypting are the same operation.
	 */
	static boolean process(byte[] data, int dataPos, int dataLen, byte[] result, int resultPos, byte[] key, int keyLength, boolean reverse) {
		if (key == null || keyLength <= 0)
			return false;
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % keyLength] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		for (int n = 0, i = 0, j = 0; n < dataLen; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			result[resultPos + n] = (byte) (data[dataPos + n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return true;
	}

	static boolean decryptBuffer(byte[] desData, int desStart, int desLength, byte[] painData, int painStart, byte[] key, int keySize, boolean copyFromDesData) {
		return process(desData, desStart, desLength, painData, painStart, key, keySize, copyFromDesData);
	}

	private static byte[] digest(String algorithm, byte[] data, int length) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(data, 0, length);
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** MD5 of the first length bytes. */
	static byte[] trim(byte[] data, int length) {
		return digest("MD5", data, length);
	}

	/** SHA-1 of the first length bytes. */
	static byte[] rotate(byte[] data, int length) {
		return digest("SHA-1", data, length);
	}
}
