package com.valroro.o2.xml;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The primitives of the binary formats' RC4 encryption: the RC4 stream cipher, and the MD5 and
 * SHA-1 digests its keys are derived with.
 */
public class ByteCodec {
	/**
	 * RC4 with the first keyLength bytes of key over data[dataPos, dataPos + dataLen), written to
	 * result from resultPos. Encrypting and decrypting are the same operation.
	 */
	public static boolean process(byte[] data, int dataPos, int dataLen, byte[] result, int resultPos, byte[] key, int keyLength, boolean reverse) {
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

	public static boolean decryptBuffer(byte[] desData, int desStart, int desLength, byte[] painData, int painStart, byte[] key, int keySize, boolean copyFromDesData) {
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
	public static byte[] trim(byte[] data, int length) {
		return digest("MD5", data, length);
	}

	/** SHA-1 of the first length bytes. */
	public static byte[] rotate(byte[] data, int length) {
		return digest("SHA-1", data, length);
	}

	/**
	 * Runs the cipher the algorithm code names over desBuf[desBufOff, desBufOff + desBufLength)
	 * into painBuf from painBufOff: 0 is RC4 with the key pass, 3 is AES (ECB, no padding) with
	 * the key pass. Returns painBuf, or null for another code or a failure.
	 */
	public static byte[] selectCipher(int cipherAlgorithm, byte[] desBuf, int desBufOff, int desBufLength, byte[] painBuf, int painBufOff, byte[] pass, boolean encrypt) {
		if (pass == null)
			return null;
		if (cipherAlgorithm == 0)
			return process(desBuf, desBufOff, desBufLength, painBuf, painBufOff, pass, pass.length, encrypt) ? painBuf : null;
		if (cipherAlgorithm != 3)
			return null;
		try {
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(encrypt ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(pass, "AES"));
			cipher.doFinal(desBuf, desBufOff, desBufLength, painBuf, painBufOff);
			return painBuf;
		} catch (java.security.GeneralSecurityException e) {
			return null;
		}
	}

	/** The first firstLength bytes of first followed by second[secondStart, secondStart + secondLength). */
	public static byte[] transformBytes(byte[] first, int firstLength, byte[] second, int secondStart, int secondLength) {
		byte[] result = new byte[firstLength + secondLength];
		if (firstLength > 0)
			System.arraycopy(first, 0, result, 0, firstLength);
		if (secondLength > 0)
			System.arraycopy(second, secondStart, result, firstLength, secondLength);
		return result;
	}
}
