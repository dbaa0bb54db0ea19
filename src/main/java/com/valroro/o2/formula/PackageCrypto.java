/*
 * Reads the document's EncryptionInfo stream into a standard or agile info object. It derives keys
 * from the password by iterated hashing and uses them to decrypt or encrypt the EncryptedPackage
 * stream, whose first 8 bytes hold the plain size as a little-endian long. Opening runs
 * verifyPassword or decryptPackage. Saving runs encryptPackage and then applyPassword on the same
 * document, and the agile package key passes between those two calls through pendingKeys. Each
 * public method reads its own info object and releases it in a finally block, and caught
 * exceptions end as false, null or a plain return.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.Base642;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.DataEntry;
import com.valroro.o2.xml.DirectoryNode;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.o2.xml.XmlElement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The password encryption of an Open XML package stored in a compound document (the
 * EncryptionInfo and EncryptedPackage streams): standard encryption (version 3.2/4.2, AES-ECB
 * with a SHA-1 derived key) and agile encryption (version 4.4, AES-CBC in 4096-byte segments with
 * a key wrapped under the password-derived key). Reading decrypts the package for a password;
 * saving encrypts a new package into the document and sets the password's verifier.
 */
class PackageCrypto {
	/**
	 * Fixed block keys. The first three are each hashed after the iterated password hash to derive
	 * the key for one key-encryptor field. The last two are each hashed after the keyData salt to
	 * derive the IV for one HMAC field. Writer and reader must pair the same array with the same
	 * field.
	 */
	private static final byte[] BLOCK_VERIFIER_INPUT = { (byte) 0xfe, (byte) 0xa7, (byte) 0xd2, (byte) 0x76, (byte) 0x3b, (byte) 0x4b, (byte) 0x9e, (byte) 0x79 };
	private static final byte[] BLOCK_VERIFIER_VALUE = { (byte) 0xd7, (byte) 0xaa, (byte) 0x0f, (byte) 0x6d, (byte) 0x30, (byte) 0x61, (byte) 0x34, (byte) 0x4e };
	private static final byte[] BLOCK_KEY_VALUE = { (byte) 0x14, (byte) 0x6e, (byte) 0x0b, (byte) 0xe7, (byte) 0xab, (byte) 0xac, (byte) 0xd0, (byte) 0xd6 };
	private static final byte[] BLOCK_HMAC_KEY = { (byte) 0x72, (byte) 0xbc, (byte) 0x8e, (byte) 0x20, (byte) 0x17, (byte) 0x9e, (byte) 0xab, (byte) 0x93 };
	private static final byte[] BLOCK_HMAC_VALUE = { (byte) 0xa0, (byte) 0x67, (byte) 0x7f, (byte) 0x02, (byte) 0xb2, (byte) 0x2c, (byte) 0x84, (byte) 0x33 };
	/**
	 * Plain bytes per agile segment, each encrypted on its own with an IV from its index. For
	 * example, 10000 bytes form segments 0, 1 and 2 of 4096, 4096 and 1808 bytes.
	 */
	private static final int SEGMENT = 4096;
	/** The fixed spin count of standard encryption. */
	private static final int STANDARD_SPIN = 50000;

	/** Package keys of agile documents between encryptPackage and applyPassword. */
	private static final Map<ResourceCache, byte[]> pendingKeys = new WeakHashMap<ResourceCache, byte[]>();

	/**
	 * Shared source of new package keys, verifiers and HMAC keys.
	 */
	private static final SecureRandom random = new SecureRandom();

	/** Whether the password opens the encrypted package of the document. */
	public static boolean verifyPassword(ResourceCache document, TextString password) {
		// A document without a readable EncryptionInfo counts as not opened.
		EncryptionInfoBase info = readInfo(document);
		if (info == null) {
			return false;
		}
		try {
			// Only key derivation and the verifier check run; the EncryptedPackage stream is not
			// read here.
			return packageKey(info, password) != null;
		} catch (Exception e) {
			// Exceptions from hash or cipher lookup count as a password that does not open the
			// package.
			return false;
		} finally {
			info.release();
		}
	}

	/**
	 * The plain package of the document's EncryptedPackage stream, decrypted with the password;
	 * null when the password does not open it or the streams are missing.
	 */
	public static ByteArrayData decryptPackage(ResourceCache document, TextString password) {
		EncryptionInfoBase info = readInfo(document);
		if (info == null) {
			return null;
		}
		try {
			byte[] key = packageKey(info, password);
			DataEntry encrypted = findStream(document, "EncryptedPackage");
			// The stream needs at least its 8-byte size prefix.
			if (key == null || encrypted == null || encrypted.length < 8) {
				return null;
			}
			byte[] data = encrypted.data;
			// A prefix with its top bit set reads as negative, and a size larger than the bytes
			// after the prefix cannot be real; both are refused.
			long size = readLong(data, 0);
			if (size < 0 || size > encrypted.length - 8) {
				return null;
			}
			byte[] plain;
			if (info instanceof AgileEncryptionInfo) {
				AgileEncryptionInfo agile = (AgileEncryptionInfo) info;
				// Agile data starts after the prefix and is decrypted segment by segment, with a
				// short last segment zero-padded to a block multiple.
				plain = agileSegments(agile, key, data, 8, encrypted.length - 8, false);
			} else {
				// Standard data is decrypted as whole 16-byte blocks, dropping any trailing
				// partial block, so 37 bytes after the prefix give 37 & ~15 = 32.
				int length = (encrypted.length - 8) & ~15;
				plain = aes(Cipher.DECRYPT_MODE, "AES/ECB/NoPadding", key, null, data, 8, length);
			}
			// The decrypted bytes carry block padding, so they are usually longer than size; only
			// a shorter result is refused.
			if (plain == null || plain.length < size) {
				return null;
			}
			// Drops the padding and keeps exactly size bytes; the cast keeps the value because
			// size is at most encrypted.length - 8.
			return new ByteArrayData().copyBytes(plain, (int) size);
		} catch (Exception e) {
			return null;
		} finally {
			info.release();
		}
	}

	/**
	 * Encrypts the plain package into the document's EncryptedPackage stream with the key the
	 * password gives (agile: the document's package key when the password opens it, else a new
	 * one, with the data integrity HMAC renewed). False when the document has no encryption info.
	 */
	public static boolean encryptPackage(ResourceCache document, ByteArrayData plain, TextString password) {
		if (document == null || plain == null) {
			return false;
		}
		EncryptionInfoBase info = readInfo(document);
		if (info == null) {
			return false;
		}
		try {
			byte[] source = plain.getBytes();
			int size = plain.getLength();
			byte[] key;
			byte[] body;
			if (info instanceof AgileEncryptionInfo) {
				AgileEncryptionInfo agile = (AgileEncryptionInfo) info;
				// Reuses the package key when the password still opens the current info. Otherwise
				// it makes a random key of keyBits/8 bytes, for example 32 bytes for 256 bits.
				key = packageKey(agile, password);
				if (key == null) {
					key = new byte[agile.getKeyBits() / 8];
					random.nextBytes(key);
				}
				// Zero-pads the plain data to a multiple of 16, so 100 bytes become 112.
				int padded = (size + 15) & ~15;
				byte[] input = new byte[padded];
				System.arraycopy(source, 0, input, 0, size);
				body = agileSegments(agile, key, input, 0, padded, true);
			} else {
				// Standard encryption has no separate package key: the password-derived key
				// encrypts the data directly.
				key = standardKey((StandardEncryptionInfo) info, password);
				int padded = (size + 15) & ~15;
				byte[] input = new byte[padded];
				System.arraycopy(source, 0, input, 0, size);
				body = aes(Cipher.ENCRYPT_MODE, "AES/ECB/NoPadding", key, null, input, 0, padded);
			}
			// When the key or cipher call yields null, the stream is left untouched.
			if (key == null || body == null) {
				return false;
			}
			// Stream layout is the 8-byte plain size followed by the padded ciphertext, the order
			// decryptPackage reads back.
			byte[] stream = new byte[8 + body.length];
			writeLong(stream, 0, size);
			System.arraycopy(body, 0, stream, 8, body.length);
			DataEntry entry = findStream(document, "EncryptedPackage");
			if (entry == null) {
				// Creates the stream when the document has none.
				entry = document.createEntry(new TextString("EncryptedPackage"));
			}
			entry.setData(stream, stream.length, true);
			if (info instanceof AgileEncryptionInfo) {
				AgileEncryptionInfo agile = (AgileEncryptionInfo) info;
				// The HMAC covers the whole new stream, size prefix included, so it is renewed
				// only after the stream is set; the changed info is then written back.
				setIntegrity(agile, key, stream);
				writeInfo(document, agile);
				synchronized (pendingKeys) {
					// Keeps the key until applyPassword wraps it under the password. The weak map
					// drops the entry once the document is no longer referenced elsewhere.
					pendingKeys.put(document, key);
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			info.release();
		}
	}

	/**
	 * Sets the password's verifier in the document's EncryptionInfo (and, for agile encryption,
	 * wraps the package key encryptPackage used under the password), so the password opens the
	 * package that was written.
	 */
	public static void applyPassword(ResourceCache document, TextString password) {
		EncryptionInfoBase info = readInfo(document);
		if (info == null) {
			return;
		}
		try {
			if (info instanceof AgileEncryptionInfo) {
				AgileEncryptionInfo agile = (AgileEncryptionInfo) info;
				byte[] packageKey;
				synchronized (pendingKeys) {
					// Takes the key encryptPackage left for this document and removes it so it is
					// used once. Without one, the key the password already opens is used.
					packageKey = pendingKeys.remove(document);
				}
				if (packageKey == null) {
					packageKey = packageKey(agile, password);
				}
				XmlElement encryptedKey = agile.getKeyEncryptor();
				if (packageKey == null || encryptedKey == null) {
					return;
				}
				String hash = hashName(agile.getHashAlgorithm());
				// Uses the same deriveKey(null) salt that packageKey uses, so both sides derive
				// the same keys and IV.
				byte[] salt = agile.deriveKey(null);
				int keyBytes = intAttribute(encryptedKey, "keyBits", agile.getKeyBits()) / 8;
				int blockSize = intAttribute(encryptedKey, "blockSize", 16);
				int hashSize = intAttribute(encryptedKey, "hashSize", agile.getHashSize());
				// The IV is the salt cut to the block size, or filled out with 0x36 when the salt
				// is shorter.
				byte[] iv = fit(salt, blockSize);
				// One iterated hash feeds all three key derivations below, each with its own block
				// key.
				byte[] h = iteratedHash(hash, salt, password, agile.getSpinCount());
				// A random verifier as long as the salt; packageKey hashes it back and compares
				// the result with the stored hash.
				byte[] verifier = new byte[salt.length];
				random.nextBytes(verifier);
				// The hash is cut or 0x36-padded to hashSize rounded up to a block multiple. A
				// 20-byte SHA-1 hash with 16-byte blocks becomes 32 bytes, and a 64-byte SHA-512
				// hash stays 64.
				byte[] verifierHash = fit(digest(hash, verifier), pad(hashSize, blockSize));
				setBase64(encryptedKey, "encryptedVerifierHashInput", aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding",
						fit(digest(hash, h, BLOCK_VERIFIER_INPUT), keyBytes), iv, fit(verifier, pad(verifier.length, blockSize)), 0, pad(verifier.length, blockSize)));
				setBase64(encryptedKey, "encryptedVerifierHashValue", aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding",
						fit(digest(hash, h, BLOCK_VERIFIER_VALUE), keyBytes), iv, verifierHash, 0, verifierHash.length));
				// The package key padded to a block multiple; packageKey later decrypts it and
				// cuts it back to keyBits/8.
				byte[] wrapped = fit(packageKey, pad(packageKey.length, blockSize));
				setBase64(encryptedKey, "encryptedKeyValue", aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding",
						fit(digest(hash, h, BLOCK_KEY_VALUE), keyBytes), iv, wrapped, 0, wrapped.length));
				writeInfo(document, agile);
			} else {
				StandardEncryptionInfo standard = (StandardEncryptionInfo) info;
				byte[] key = standardKey(standard, password);
				if (key == null) {
					return;
				}
				// Standard verifier: 16 random bytes plus their 20-byte SHA-1 hash, which copyOf
				// zero-fills to 32. Both are encrypted as whole ECB blocks with the password key.
				byte[] verifier = new byte[16];
				random.nextBytes(verifier);
				byte[] hash = java.util.Arrays.copyOf(digest("SHA-1", verifier), 32);
				standard.verifier.encryptedVerifier = aes(Cipher.ENCRYPT_MODE, "AES/ECB/NoPadding", key, null, verifier, 0, 16);
				standard.verifier.encryptedVerifierHash = aes(Cipher.ENCRYPT_MODE, "AES/ECB/NoPadding", key, null, hash, 0, 32);
				writeInfo(document, standard);
			}
		} catch (Exception e) {
		} finally {
			// Released on every path, including the early returns inside the try.
			info.release();
		}
	}

	/** The document's EncryptionInfo read as standard or agile info; null when missing or unknown. */
	private static EncryptionInfoBase readInfo(ResourceCache document) {
		DataEntry stream = findStream(document, "EncryptionInfo");
		if (stream == null || stream.length < 8) {
			return null;
		}
		// The first four bytes are the little-endian major and minor version. 4.4 selects agile;
		// 2.2, 3.2 and 4.2 select standard; any other version is refused.
		int major = (stream.data[0] & 0xff) | (stream.data[1] & 0xff) << 8;
		int minor = (stream.data[2] & 0xff) | (stream.data[3] & 0xff) << 8;
		EncryptionInfoBase info;
		if (major == 4 && minor == 4) {
			info = new AgileEncryptionInfo();
		} else if ((major == 2 || major == 3 || major == 4) && minor == 2) {
			info = new StandardEncryptionInfo();
		} else {
			return null;
		}
		// The header reader is given the whole stream, version bytes included.
		ByteArrayReader reader = new ByteArrayReader(stream.data, stream.length);
		boolean read = info.readHeader(reader);
		// The reader is released before the result is checked, and a failed info is released here,
		// so callers own only infos returned non-null.
		reader.release();
		if (!read) {
			info.release();
			return null;
		}
		return info;
	}

	/** Writes the info back as the document's EncryptionInfo stream. */
	private static void writeInfo(ResourceCache document, EncryptionInfoBase info) {
		DataBlockWriter writer = new DataBlockWriter(4096);
		if (info.writeHeader(writer)) {
			IntHolder length = new IntHolder(0);
			byte[] bytes = writer.copyBytes(length);
			DataEntry entry = findStream(document, "EncryptionInfo");
			// Without an EncryptionInfo stream, or when header writing fails, the stored stream
			// stays as it was.
			if (entry != null && bytes != null) {
				entry.setData(bytes, length.getValue(), true);
			}
		}
		writer.release();
	}

	/** The stream of that name in the document; null when there is none. */
	private static DataEntry findStream(ResourceCache document, String name) {
		if (document == null) {
			return null;
		}
		// Scans the entries in order and returns the first data entry whose name matches exactly;
		// other node types with that name are passed over.
		int count = BinaryIo.countOf((ObjectList) document.entries);
		for (int i = 0; i < count; i++) {
			DirectoryNode node = (DirectoryNode) BinaryIo.itemAt(document.entries, i);
			if (node instanceof DataEntry && node.nodeName != null && name.equals(node.nodeName.toString())) {
				return (DataEntry) node;
			}
		}
		return null;
	}

	/** The key the package is encrypted with, when the password opens the info; else null. */
	private static byte[] packageKey(EncryptionInfoBase info, TextString password) throws Exception {
		if (info instanceof AgileEncryptionInfo) {
			AgileEncryptionInfo agile = (AgileEncryptionInfo) info;
			XmlElement encryptedKey = agile.getKeyEncryptor();
			byte[] salt = agile.deriveKey(null);
			byte[] input = agile.getVerifierHashInput();
			byte[] value = agile.getVerifierHashValue();
			byte[] wrapped = agile.getEncryptedKey();
			// Any missing part of the key encryptor makes the password fail instead of throwing.
			if (encryptedKey == null || salt == null || input == null || value == null || wrapped == null) {
				return null;
			}
			String hash = hashName(agile.getHashAlgorithm());
			// keyBits, blockSize and hashSize come from the key encryptor element. When an
			// attribute is blank, the info's values are used, with 16 for the block size.
			int keyBytes = intAttribute(encryptedKey, "keyBits", agile.getKeyBits()) / 8;
			int blockSize = intAttribute(encryptedKey, "blockSize", 16);
			int hashSize = intAttribute(encryptedKey, "hashSize", agile.getHashSize());
			byte[] iv = fit(salt, blockSize);
			byte[] h = iteratedHash(hash, salt, password, agile.getSpinCount());
			// Decrypts the stored verifier and its hash with keys from two different block keys.
			// With NoPadding nothing is checked here, so a wrong password yields other bytes
			// rather than an error.
			byte[] verifier = aes(Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", fit(digest(hash, h, BLOCK_VERIFIER_INPUT), keyBytes), iv, input, 0, input.length);
			byte[] verifierHash = aes(Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", fit(digest(hash, h, BLOCK_VERIFIER_VALUE), keyBytes), iv, value, 0, value.length);
			if (verifier == null || verifierHash == null) {
				return null;
			}
			// The stored verifier is block-padded, so it is cut back to the salt length before
			// hashing; then the first hashSize bytes of both hashes are compared.
			byte[] computed = digest(hash, fit(verifier, salt.length));
			if (!MessageDigest.isEqual(fit(computed, hashSize), fit(verifierHash, hashSize))) {
				return null;
			}
			// The wrapped key is decrypted only after the verifier matches, then cut to keyBits/8
			// to drop its block padding.
			byte[] key = aes(Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", fit(digest(hash, h, BLOCK_KEY_VALUE), keyBytes), iv, wrapped, 0, wrapped.length);
			return key != null ? fit(key, agile.getKeyBits() / 8) : null;
		}
		StandardEncryptionInfo standard = (StandardEncryptionInfo) info;
		// Standard check: decrypt the 16-byte verifier and the 32-byte hash with the password key.
		// The verifier's SHA-1 must equal the first 20 bytes of the hash.
		byte[] key = standardKey(standard, password);
		byte[] verifier = aes(Cipher.DECRYPT_MODE, "AES/ECB/NoPadding", key, null, standard.getVerifierHashInput(), 0, 16);
		byte[] verifierHash = aes(Cipher.DECRYPT_MODE, "AES/ECB/NoPadding", key, null, standard.getVerifierHashValue(), 0, 32);
		// aes yields null when a stored field is null or shorter than the bytes asked for.
		if (verifier == null || verifierHash == null) {
			return null;
		}
		return MessageDigest.isEqual(digest("SHA-1", verifier), fit(verifierHash, 20)) ? key : null;
	}

	/** The standard encryption key: the SHA-1 iterated password hash of block 0, stretched. */
	private static byte[] standardKey(StandardEncryptionInfo info, TextString password) throws Exception {
		byte[] salt = info.deriveKey(null);
		byte[] h = iteratedHash("SHA-1", salt, password, STANDARD_SPIN);
		// Hashes the iterated hash followed by block number 0 as four zero bytes.
		byte[] hFinal = digest("SHA-1", h, new byte[4]);
		byte[] x1 = new byte[64];
		byte[] x2 = new byte[64];
		// Each of the 64 bytes is a hash byte, or 0 past the 20-byte hash, XORed with 0x36 for x1
		// and with 0x5c for x2.
		for (int i = 0; i < 64; i++) {
			x1[i] = (byte) (0x36 ^ (i < hFinal.length ? hFinal[i] : 0));
			x2[i] = (byte) (0x5c ^ (i < hFinal.length ? hFinal[i] : 0));
		}
		// The two SHA-1 digests give 40 bytes, and the key is the first keySize/8 of them: 16 for
		// 128 bits, 32 for 256.
		byte[] x3 = new byte[40];
		System.arraycopy(digest("SHA-1", x1), 0, x3, 0, 20);
		System.arraycopy(digest("SHA-1", x2), 0, x3, 20, 20);
		// A key size of 0 in the header is taken as 128 bits.
		int keyBits = info.header2.keySize != 0 ? info.header2.keySize : 128;
		return fit(x3, keyBits / 8);
	}

	/** Hash(salt + password as UTF-16LE), then spin times Hash(iteration as LE32 + hash). */
	private static byte[] iteratedHash(String algorithm, byte[] salt, TextString password, int spin) throws Exception {
		// A null password hashes as the empty string.
		String text = password != null ? password.toString() : "";
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(salt);
		// The first round hashes salt then password. Each md.digest call resets the digest, so
		// every loop round starts fresh.
		byte[] h = md.digest(text.getBytes(StandardCharsets.UTF_16LE));
		byte[] iterator = new byte[4];
		for (int i = 0; i < spin; i++) {
			// The round number goes in as 4 little-endian bytes ahead of the previous hash, so
			// round 258 feeds 02 01 00 00.
			iterator[0] = (byte) i;
			iterator[1] = (byte) (i >>> 8);
			iterator[2] = (byte) (i >>> 16);
			iterator[3] = (byte) (i >>> 24);
			md.update(iterator);
			h = md.digest(h);
		}
		return h;
	}

	/** Agile package data in 4096-byte segments, each with the IV Hash(keyData salt + segment index). */
	private static byte[] agileSegments(AgileEncryptionInfo agile, byte[] key, byte[] data, int offset, int length, boolean encrypt) throws Exception {
		// Segment IVs use the keyData hash and salt, not those of the password key encryptor.
		String hash = hashName(keyDataHash(agile));
		byte[] keySalt = agile.getKeySalt();
		int blockSize = agile.getBlockSize() > 0 ? agile.getBlockSize() : 16;
		// The result is the full length rounded up to the block size; with 16-byte blocks, 5000
		// bytes give 5008.
		byte[] result = new byte[(length + blockSize - 1) / blockSize * blockSize];
		int done = 0;
		for (int segment = 0; done < length; segment++) {
			int chunk = Math.min(SEGMENT, length - done);
			// Each segment is zero-padded to a block multiple on its own. With a block size that
			// divides 4096, only the last segment is short, so the padded pieces fill result back
			// to back.
			int padded = (chunk + blockSize - 1) / blockSize * blockSize;
			byte[] input = new byte[padded];
			System.arraycopy(data, offset + done, input, 0, chunk);
			// The IV is Hash(keySalt + segment index as 4 little-endian bytes), fitted to the
			// block size, so segment 1 uses index bytes 01 00 00 00.
			byte[] index = { (byte) segment, (byte) (segment >>> 8), (byte) (segment >>> 16), (byte) (segment >>> 24) };
			byte[] iv = fit(digest(hash, keySalt, index), blockSize);
			byte[] out = aes(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", key, iv, input, 0, padded);
			if (out == null) {
				return null;
			}
			System.arraycopy(out, 0, result, done, padded);
			// Advances by the unpadded chunk, ending the loop once all length bytes are covered.
			done += chunk;
		}
		return result;
	}

	/** Renews the data integrity HMAC of the agile info over the new EncryptedPackage stream. */
	private static void setIntegrity(AgileEncryptionInfo agile, byte[] key, byte[] stream) throws Exception {
		String hash = hashName(keyDataHash(agile));
		byte[] keySalt = agile.getKeySalt();
		int blockSize = agile.getBlockSize() > 0 ? agile.getBlockSize() : 16;
		// The HMAC key length is the info's hash size, or the digest length of the hash (20 for
		// SHA-1) when that is not set.
		int hashSize = agile.getHashSize() > 0 ? agile.getHashSize() : digest(hash, new byte[0]).length;
		byte[] hmacKey = new byte[hashSize];
		random.nextBytes(hmacKey);
		// The JDK HMAC name drops the dash, so SHA-256 becomes HmacSHA256.
		Mac mac = Mac.getInstance("Hmac" + hash.replace("-", ""));
		mac.init(new SecretKeySpec(hmacKey, mac.getAlgorithm()));
		byte[] hmacValue = mac.doFinal(stream);
		byte[] keyInput = fit(hmacKey, pad(hmacKey.length, blockSize));
		byte[] valueInput = fit(hmacValue, pad(hmacValue.length, blockSize));
		// The random HMAC key and the HMAC value are both encrypted with the package key. Each
		// gets an IV from the keyData salt and its own block key.
		byte[] encryptedKey = aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", key, fit(digest(hash, keySalt, BLOCK_HMAC_KEY), blockSize), keyInput, 0, keyInput.length);
		byte[] encryptedValue = aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", key, fit(digest(hash, keySalt, BLOCK_HMAC_VALUE), blockSize), valueInput, 0, valueInput.length);
		TextString keyText = Base642.encodeToString(encryptedKey, encryptedKey.length);
		TextString valueText = Base642.encodeToString(encryptedValue, encryptedValue.length);
		agile.setEncryptedHmac(keyText, valueText);
	}

	/** The keyData hashAlgorithm of the agile info (SHA1 when blank). */
	private static TextString keyDataHash(AgileEncryptionInfo agile) {
		// Reads hashAlgorithm from the keyData child of the descriptor's XML.
		XmlElement keyData = agile.descriptor != null && agile.descriptor.encodingDecl != null
				? agile.descriptor.encodingDecl.findChild("keyData", 0) : null;
		TextString name = keyData != null ? keyData.getAttributeValue("hashAlgorithm") : null;
		return BinaryIo.isBlank(name) ? new TextString("SHA1") : name;
	}

	/** The JDK name of an Office hash algorithm name (SHA1, SHA256, SHA384, SHA512, MD5). */
	private static String hashName(TextString name) {
		// Upper-cases the name and adds a dash after SHA, so SHA256 becomes SHA-256. SHA-1 and MD5
		// stay as they are, and null means SHA-1.
		String value = name != null ? name.toString().toUpperCase() : "SHA1";
		if (value.startsWith("SHA") && !value.startsWith("SHA-")) {
			value = "SHA-" + value.substring(3);
		}
		return value;
	}

	/**
	 * Reads an integer attribute, uses the fallback when it is missing or blank, and releases the
	 * attribute text.
	 */
	private static int intAttribute(XmlElement element, String name, int fallback) {
		TextString value = element.getAttributeValue(name);
		int result = BinaryIo.isBlank(value) ? fallback : value.intValue();
		if (value != null) {
			value.release();
		}
		return result;
	}

	/**
	 * Stores data as base64; a null result from aes leaves the attribute's old value in place.
	 */
	private static void setBase64(XmlElement element, String name, byte[] data) {
		if (data != null) {
			element.setAttribute(name, Base642.encodeToString(data, data.length));
		}
	}

	/**
	 * Hashes the non-null parts in order as one input, so digest(hash, h, block) equals Hash(h +
	 * block).
	 */
	private static byte[] digest(String algorithm, byte[]... parts) throws Exception {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		for (byte[] part : parts) {
			if (part != null) {
				md.update(part);
			}
		}
		return md.digest();
	}

	/** The first length bytes of data, padded with 0x36 when data is shorter. */
	private static byte[] fit(byte[] data, int length) {
		byte[] result = new byte[length];
		// Fills with 0x36 first so every byte past data stays 0x36; fitting 20 bytes to 32 keeps
		// them and appends twelve 0x36 bytes.
		java.util.Arrays.fill(result, (byte) 0x36);
		System.arraycopy(data, 0, result, 0, Math.min(length, data.length));
		return result;
	}

	/**
	 * Rounds up to a multiple of blockSize: pad(20, 16) is 32, and pad(32, 16) stays 32.
	 */
	private static int pad(int length, int blockSize) {
		return (length + blockSize - 1) / blockSize * blockSize;
	}

	private static byte[] aes(int mode, String transformation, byte[] key, byte[] iv, byte[] data, int offset, int length) {
		// Accepts only whole 16-byte blocks that lie inside data. With NoPadding, the cipher
		// neither adds nor checks padding.
		if (key == null || data == null || length <= 0 || length % 16 != 0 || offset + length > data.length) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			// Without an IV, the cipher is initialised with the key alone, as the ECB calls need.
			if (iv != null) {
				cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			} else {
				cipher.init(mode, new SecretKeySpec(key, "AES"));
			}
			return cipher.doFinal(data, offset, length);
		} catch (java.security.GeneralSecurityException e) {
			return null;
		}
	}

	/**
	 * Little-endian: data[offset] is the lowest byte, so it is shifted in last.
	 */
	private static long readLong(byte[] data, int offset) {
		long value = 0;
		for (int i = 7; i >= 0; i--) {
			value = value << 8 | (data[offset + i] & 0xff);
		}
		return value;
	}

	/**
	 * Writes the lowest byte first, the inverse of readLong.
	 */
	private static void writeLong(byte[] data, int offset, long value) {
		for (int i = 0; i < 8; i++) {
			data[offset + i] = (byte) (value >>> (8 * i));
		}
	}
}
