package com.pelvaro.sdk.crypto.implementation;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.pelvaro.sdk.crypto.api.CryptoAPI;
import com.pelvaro.sdk.crypto.api.CryptoData;
import com.pelvaro.sdk.crypto.api.CryptoKey;
import com.pelvaro.sdk.crypto.exception.CryptoException;
import com.pelvaro.sdk.logging.api.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.net.ssl.KeyManager;

/**
 * Implementation of cryptographic operations backed by the Android key store.
 */

public class KeyStoreCryptoAPI extends CryptoAPI{
	private Logger logger;

	public KeyStoreCryptoAPI(Context context) {
		this.logger = Logger.getLogger("JavaCrypto");
	}


	// Not supported; always throws a CryptoException.
	@Override
	public boolean fillWithRandom(byte[] buffer) throws CryptoException {
		throw new CryptoException(new UnsupportedOperationException("Unsupported Operation fillWithRandom"));
	}

	// Not supported; always throws a CryptoException.
	@Override
	public byte[] PBEncrypt(byte[] passPhrase, byte[] iterations, int keyLengthInBits, char[] randomData) throws CryptoException {
		throw new CryptoException(new UnsupportedOperationException("Unsupported Operation PBEncrypt"));
	}

	// Not supported; always throws a CryptoException.
	@Override
	public byte[] PBDecrypt(byte[] key, byte[] iv, int iterations, char[] encryptedPassPhrase) throws CryptoException {
		throw new CryptoException(new UnsupportedOperationException("Unsupported Operation PBDecrypt"));
	}

	/**
	 * Not supported; always throws a {@link CryptoException}.
	 */
	@Override
	public KeyManager[] generateTunnelKeyManager() throws CryptoException {
		throw new CryptoException(new UnsupportedOperationException("Unsupported Operation generateTunnelKeyManager"));
	}

	/**
	 * Not supported; always throws a {@link CryptoException}.
	 */
	@Override
	public String getHashValue(String data) throws CryptoException {
		throw new CryptoException(new UnsupportedOperationException("Unsupported Operation performHash"));
	}

	/**
	 * Not supported; always throws a {@link CryptoException}.
	 */
	@Override
	public byte[] performHash(int algorithm, byte[] data) throws CryptoException {
		throw new CryptoException(new UnsupportedOperationException("Unsupported Operation performHash"));
	}

	// Not supported; always throws a CryptoException.
	@Override
	public int setFipsMode(int numBits) throws CryptoException {
		throw new CryptoException(new UnsupportedOperationException("Unsupported Operation setFipsMode"));
	}

	/**
	 * Obtain a CryptoKey.
	 * @param alias The alias for the Key.  A new key is generated if a key is not found in the key store that has the specified alias.
	 * @param keySize The length of the key in bits.  Valid key sizes are 128, 192 and 256.
	 * @return A valid {@link CryptoKey}, or throws an exception.
	 */
	@Override
	public CryptoKey obtainAESKey(String alias, int keySize) throws CryptoException {
		logger.enter("obtainAESKey", alias, keySize);
		CryptoKey cryptoKey = null;
		String errorMsg = null;
		if (alias == null) {
			errorMsg = "obtainAESKey: Key Alias is null";
		} else if (keySize != 128 && keySize != 192 && keySize != 256) {
			errorMsg = "obtainAESKey: Illegal Key Size = " + keySize;
		}
		if (errorMsg != null) {
			logger.error(errorMsg);
			throw new CryptoException(new IllegalArgumentException(errorMsg));
		}
		try {
			KeyStore aksKeyStore = CryptoAPI.getAndroidKeyStore();
			// A null result means the alias has no key, so a new one is generated under that
			// alias; an existing key is returned as is and marked as loaded from the key store.
			Key key = aksKeyStore.getKey(alias, null);
			if (key == null) {
				// if any of the following steps of generating keys fails,
				// we will get an exception and cryptoKey will remain null
				KeyGenerator keyGenerator =
						KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
								"AndroidKeyStore");
				SecureRandom random = new SecureRandom();
				KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(alias,
						KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).
						setBlockModes(KeyProperties.BLOCK_MODE_CBC).
						setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).
						setRandomizedEncryptionRequired(true).
						setKeySize(keySize).
						build();
				// The spec allows only CBC with PKCS7 padding and requires randomized encryption,
				// so encryptAES and decryptAES must use the same transformation, and the cipher,
				// not the caller, must pick the IV.
				keyGenerator.init(keySpec, random);
				SecretKey secretKey = keyGenerator.generateKey();
				if (secretKey == null) {
					errorMsg = "obtainAESKey: Failed to get secretKey for AES key";
					logger.error(errorMsg);
					throw new CryptoException(errorMsg);
				}
				cryptoKey = new CryptoKey(alias, secretKey);
			} else {
				cryptoKey = new CryptoKey(alias, key);
				cryptoKey.setFromKeyStore(true);
			}
		} catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableKeyException
				| NoSuchProviderException | InvalidAlgorithmParameterException e) {
			logger.error("obtainAESKey: Exception thrown", e);
			throw new CryptoException(e);
		} finally {
			// This runs on both success and failure, so a failed call logs a null key.
			logger.exit("obtainAESKey", cryptoKey);
		}
		return cryptoKey;
	}

	/**
	 * Obtain a CryptoKey.
	 * @param alias The alias for the Key.  A new key is generated if a key is not found in the key store that has the specified alias.
	 * @param keySize The length of the key in bits.  Minimum key size is 2048 bits.
	 * @return A valid {@link CryptoKey}, or throws an exception.
	 */
	@Override
	public CryptoKey obtainRSAKey(String alias, int keySize) throws CryptoException {
		logger.enter("obtainRSAKey", alias, keySize);
		String errorMsg = null;
		CryptoKey cryptoKey = null;
		if (alias == null) {
			errorMsg = "obtainRSAKey: Key Alias is null";
		} else if (keySize < 2048) {
			errorMsg = "obtainRSAKey: Illegal Key Size (< 2048) = " + keySize;
		}
		if (errorMsg != null) {
			logger.error(errorMsg);
			throw new CryptoException(new IllegalArgumentException(errorMsg));
		}
		try {
			KeyStore aksKeyStore = CryptoAPI.getAndroidKeyStore();
			KeyStore.Entry entry = aksKeyStore.getEntry(alias, null);
			// When no entry exists, a new pair is generated and stored under the alias. An
			// existing entry is rebuilt from its private key and the certificate's public key.
			if (entry == null) {
				KeyPairGenerator keyPairGenerator =
						KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
								"AndroidKeyStore");
				SecureRandom random = new SecureRandom();
				// The key pair is used for both encryption and decryption.
				KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias,
						KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).
						setRandomizedEncryptionRequired(true).
						setKeySize(keySize).
						setBlockModes(KeyProperties.BLOCK_MODE_ECB).
						setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).
						build();
				keyPairGenerator.initialize(spec, random);
				KeyPair keyPair = keyPairGenerator.generateKeyPair();
				if (keyPair == null) {
					errorMsg = "obtainRSAKey: Failed to get key pair for RSA key = " + alias;
					logger.error(errorMsg);
					throw new CryptoException(errorMsg);
				}
				cryptoKey = new CryptoKey(alias, keyPair);
			} else {
				// This cast assumes that an alias passed to this method always holds a private key
				// entry. A secret key entry under the same alias would throw ClassCastException,
				// which the catch below does not handle.
				PrivateKey privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
				PublicKey publicKey = aksKeyStore.getCertificate(alias).getPublicKey();
				KeyPair keyPair = new KeyPair(publicKey, privateKey);
				cryptoKey = new CryptoKey(alias, keyPair);
				cryptoKey.setFromKeyStore(true);
			}
		} catch (NoSuchProviderException | KeyStoreException | NoSuchAlgorithmException
				| UnrecoverableEntryException | InvalidAlgorithmParameterException e) {
			logger.error("obtainRSAKey: Exception thrown", e);
			throw new CryptoException(e);
		} finally {
			logger.exit("obtainRSAKey", cryptoKey);
		}
		return cryptoKey;
	}

	/**
	 * Not supported; always throws a {@link CryptoException}.
	 */
	@Override
	public X509Certificate getTunnelCertificate() throws CryptoException {
		throw new CryptoException(new UnsupportedOperationException("Unsupported Operation getTunnelCertificate"));
	}


	/**
	 * Encrypt data by AES in CBC mode with PKCS7 padding.
	 * @param key AES key used for encryption.
	 * @param inputBytes An actual bytes for encrypt.
	 * @return Encrypted Bytes and generated IV as {@link CryptoData}
	 */
	@Override
	public CryptoData encryptAES(CryptoKey key, byte[] inputBytes) throws CryptoException {
		logger.enter("encryptAES");
		validateEncryptInput(key, inputBytes);
		CryptoData cryptoData = new CryptoData();
		try {
			// Without a provider argument, provider selection follows the key's type, so key-store
			// keys work even though their raw bytes cannot be exported.
			Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES +
					"/CBC/PKCS7Padding");
			// No IV is passed here, so the cipher generates one. It must be read back before
			// doFinal and stored with the ciphertext, because decryptAES cannot recover the data
			// without it.
			cipher.init(Cipher.ENCRYPT_MODE, key.getKey());
			cryptoData.setIv(cipher.getIV());
			cryptoData.setBytes(cipher.doFinal(inputBytes));

		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
				| BadPaddingException | IllegalBlockSizeException e) {
			logger.error("encryptAES: Exception thrown", e);
			throw new CryptoException(e);
		} finally {
			logger.exit("encryptAES", cryptoData);
		}
		return cryptoData;
	}

	/**
	* Decrypt data by AES in CBC mode with PKCS7 padding.
	* @param key AES key used for decryption.
	* @param cryptoData A {@link CryptoData} object with the IV and the encrypted bytes.
	* @return Decrypted data as a byte array.
	*/
	@Override
	public byte[] decryptAES(CryptoKey key, CryptoData cryptoData) throws CryptoException {
		logger.enter("decryptAES", key, cryptoData);
		validateDecryptInput(key, cryptoData);
		byte[] uEnData = null;
		try {
			// The IV must be the one saved by encryptAES. A wrong IV corrupts only the first
			// block, while a wrong key usually shows up as a BadPaddingException.
			IvParameterSpec ivSpec = new IvParameterSpec(cryptoData.getIv());
			Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES +
					"/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, key.getKey(), ivSpec);
			uEnData = cipher.doFinal(cryptoData.getBytes());
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException
				| InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
			// Unlike the other operations, this path wraps the exception without logging an error.
			throw new CryptoException(e);
		} finally {
			logger.exit("decryptAES", describeBytes(uEnData));
		}
		return uEnData;
	}

	/**
	 * Encrypt data by RSA with PKCS1Padding algorithm.
	 * @param key RSA keys used by standard encryption algorithm.
	 * @param inputBytes The data
	 * @return Encrypted Bytes as {@link CryptoData}
	 */
	@Override
	public CryptoData encryptRSA(CryptoKey key, byte[] inputBytes) throws CryptoException {
		logger.enter("encryptRSA", key, describeBytes(inputBytes));
		validateEncryptInput(key, inputBytes);
		CryptoData cryptoData = new CryptoData();
		try {
			// This path requires the CryptoKey to hold a key pair; an AES CryptoKey from
			// obtainAESKey does not fit it.
			PublicKey publicKey = key.getKeyPair().getPublic();
			Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_RSA +
					"/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			cryptoData.setBytes(cipher.doFinal(inputBytes));
			// The IV is read only for symmetry with the AES path. With RSA/ECB the cipher has no
			// IV, so getIV typically returns null.
			cryptoData.setIv(cipher.getIV());
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
				| BadPaddingException | IllegalBlockSizeException e) {
			logger.error("encryptRSA: exception thrown", e);
			throw new CryptoException(e);
		} finally {
			logger.exit("encryptRSA", cryptoData);
		}
		return cryptoData;
	}

	/**
	 * Decrypt data by RSA with PKCS1Padding algorithm
	 * @param key RSA keys used by standard encryption algorithm.
	 * @param cryptoData A {@link CryptoData} object that includes all the data to decrypt.
	 *      It does not include IV value.
	 * @return Decrypted as a byte array.
	 */
	@Override
	public byte[] decryptRSA(CryptoKey key, CryptoData cryptoData) throws CryptoException {
		logger.enter("decryptRSA", key, cryptoData);
		validateDecryptInput(key, cryptoData);
		// Validation runs before the cipher work, so null or empty input fails with an
		// IllegalArgumentException cause and never reaches the cipher.
		return decryptWithRSAKey(key, cryptoData);
	}

	/**
	 * Delete key or keys pairs with the specified alias in the AndroidKeyStore.
	 * @param keyAlias Alias of Keys.
	 * @return delete status
	 */
	@Override
	public boolean deleteKey(String keyAlias) throws CryptoException {
		logger.enter("deleteKey(" + keyAlias + ")");
		if (keyAlias == null) {
			String errorMsg = "deleteKey: Key Alias is null";
			logger.error(errorMsg);
			throw new CryptoException(new IllegalArgumentException(errorMsg));
		}
		try {
			KeyStore aksKeyStore = CryptoAPI.getAndroidKeyStore();
			// Deleting an alias that is absent is not an error; true is returned whether or not an
			// entry existed.
			if (aksKeyStore.containsAlias(keyAlias)) {
				aksKeyStore.deleteEntry(keyAlias);
			}
		} catch (KeyStoreException e) {
			logger.error("KeyStoreException thrown", e);
			throw new CryptoException(e);
		} finally {
			logger.exit("deleteKey(" + keyAlias + ")");
		}

		return true;
	}

	/**
	 * Rejects a null key, null data or zero-length data. Messages say encryptAES even when the RSA
	 * path calls this.
	 */
	private void validateEncryptInput(CryptoKey key, byte[] inputBytes) throws CryptoException {
		String errorMsg = null;
		if (key == null) {
			errorMsg = "encryptAES: CryptoKey is null";
		} else if (inputBytes == null) {
			errorMsg = "encryptAES: Data is null";
		} else if (inputBytes.length == 0) {
			errorMsg = "encryptAES: Data length is 0";
		}
		if (errorMsg != null) {
			logger.error(errorMsg);
			throw new CryptoException(new IllegalArgumentException(errorMsg));
		}
	}

	/**
	 * The IV is not checked here, because RSA decryption has none. A null IV reaches decryptAES
	 * unchecked.
	 */
	private void validateDecryptInput(CryptoKey key, CryptoData cryptoData) throws CryptoException {
		String errorMsg = null;
		if (key == null) {
			errorMsg = "decryptAES: CryptoKey is null";
		} else if (cryptoData == null) {
			errorMsg = "decryptAES: CryptoData is null";
		} else if (cryptoData.getBytes() == null) {
			errorMsg = "decryptAES: CryptoData.bytes is null";
		} else if (cryptoData.getBytes().length == 0) {
			errorMsg = "decryptAES: CryptoData.bytes length is 0";
		}
		if (errorMsg != null) {
			logger.error(errorMsg);
			throw new CryptoException(
					new IllegalArgumentException(errorMsg));
		}
	}

	private byte[] decryptWithRSAKey(CryptoKey key, CryptoData cryptoData) throws CryptoException {
		byte[] uEnData = null;
		try {
			PrivateKey privateKey = key.getKeyPair().getPrivate();
			Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_RSA +
					"/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			uEnData = cipher.doFinal(cryptoData.getBytes());
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
				| BadPaddingException | IllegalBlockSizeException e) {
			logger.error("decryptRSA: exception thrown", e);
			throw new CryptoException(e);
		} finally {
			logger.exit("decryptRSA", describeBytes(uEnData));
		}
		return uEnData;
	}

	/**
	 * Only the length is logged, so plaintext never reaches the logs; for example, 16 bytes are
	 * logged as "bytes=16".
	 */
	private static String describeBytes(byte[] bytes) {
		return bytes == null ? "null" : "bytes=" + bytes.length;
	}
}
