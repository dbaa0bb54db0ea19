/*
 * Reads and writes an encryption info stream whose content after the base header and one 4-byte
 * value is an XML descriptor, then answers key and verifier queries from that descriptor.
 * readHeader has to run first, because it fills descriptor and every getter and setEncryptedHmac
 * dereference descriptor without a null check. Each getter finds an element under keyData or under
 * keyEncryptors/keyEncryptor/p:encryptedKey and reads one attribute through a RecordRef. It parses
 * that attribute as an int or as base64, then releases the temporary text. A missing element or
 * attribute gives null, 0 or a fixed default.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.Base642;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.EncryptionParser;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class AgileEncryptionInfo extends EncryptionInfoBase {
	/**
	 * Byte count of the XML descriptor, equal to whatever remained in the stream after the 4-byte
	 * value.
	 */
	public int xmlSize = 0;
	public byte[] xmlBytes = null;
	public XmlDeclaration descriptor = null;

	public AgileEncryptionInfo() {
		super();
		xmlSize = 0;
		xmlBytes = null;
		descriptor = null;
	}

	@Override
	public boolean readHeader(ByteArrayReader reader) {
		boolean readHeader = super.readHeader(reader);

		// The 4-byte value after the base header is read and discarded; writeHeader writes 64 in
		// its place.
		BinaryIo.readInt2(reader);

		// the rest of the stream is the XML descriptor
		xmlSize = reader.length() - reader.position();
		// Example: a 600-byte stream positioned at 8 here gives xmlSize 592 and a 592-byte buffer.
		xmlBytes = new byte[xmlSize];

		// If the base header failed, the short-circuit skips the byte read and xmlBytes stays
		// zero-filled; decoding and parsing still run, but the method returns false.
		boolean readXml = readHeader && BinaryIo.readBytesChecked(reader, xmlBytes, 0, xmlSize, true);

		TextString xmlString = BinaryIo.decodeBytes(xmlBytes, 0, xmlSize, StringEncoding.NSASCIIStringEncoding);

		// Whatever the parse produces does not affect the return value.
		descriptor = EncryptionParser.parse(xmlString, false, false);

		if (xmlString != null) {
			// The decoded text is needed only for parsing and is released once descriptor holds
			// the result.
			xmlString.release();
		}

		return readXml;
	}

	@Override
	public boolean writeHeader(DataBlockWriter writer) {
		boolean success = super.writeHeader(writer);

		final int encryptionFlags = 64;

		// success becomes false if the base header or the flags word fails; once success is false,
		// the flags word is not written at all.
		if (success == false || BinaryIo.writeIntChecked3(writer, encryptionFlags) == false)
			success = false;

		// The descriptor writes itself into writer after the flags word, and its outcome is not
		// folded into success.
		descriptor.parse(writer, FormatConstants.TriState._false);

		return success;
	}

	/**
	 * Returns the named keyData attribute as an int, or 0 when keyData or the attribute is absent.
	 * getBlockSize, getHashSize, getSaltSize and getKeyBits each only pass a fixed name to it.
	 */
	public int getKeyDataInt(String name) {
		int value = 0;

		XmlElement keyData = descriptor.encodingDecl.findChild("keyData", 0);

		if (keyData != null) {
			RecordRef stringRef = new RecordRef();

			keyData.getAttribute(name, stringRef);

			TextString string = stringRef.detachText();

			value = string != null ? string.intValue() : 0;

			if (string != null) {
				string.release();
			}

			stringRef.release();
		}

		return value;
	}

	public int getBlockSize() {
		return getKeyDataInt("blockSize");
	}

	/**
	 * Follows keyEncryptors, then keyEncryptor, then p:encryptedKey, taking the first matching
	 * child at each step; returns null if any step is missing.
	 */
	public XmlElement getKeyEncryptor() {
		XmlElement keyEncryptor = null;

		XmlElement list = descriptor.encodingDecl.findChild("keyEncryptors", 0);

		if (list != null) {
			XmlElement encryptor = list.findChild("keyEncryptor", 0);

			if (encryptor != null) {
				keyEncryptor = encryptor.findChild("p:encryptedKey", 0);
			}
		}

		return keyEncryptor;
	}

	public int getHashSize() {
		return getKeyDataInt("hashSize");
	}

	/**
	 * Returns the base64-decoded saltValue of the encrypted key element, not a computed key.
	 * saltSize receives the saltSize attribute, defaulting to 16 when blank, but only when a salt
	 * was decoded. Example: with saltSize absent and saltValue present, the result is the decoded
	 * salt and the holder gets 16.
	 */
	@Override
	public byte[] deriveKey(IntHolder saltSize) {
		byte[] salt = null;
		XmlElement encryptedKey = getKeyEncryptor();

		if (encryptedKey != null) {
			RecordRef stringRef = new RecordRef();

			encryptedKey.getAttribute("saltSize", stringRef);

			TextString saltSizeString = stringRef.detachText();

			int saltSizeNumber = BinaryIo.isBlank(saltSizeString) ? 16 : saltSizeString.intValue();

			if (saltSizeString != null) {
				saltSizeString.release();
			}

			// The saltSize text has already been detached and released before stringRef is filled
			// with the next attribute.
			encryptedKey.getAttribute("saltValue", stringRef);

			TextString saltSizeValue = stringRef.detachText();

			if (BinaryIo.isBlank(saltSizeValue) == false) {
				salt = Base642.decode(saltSizeValue, new IntHolder(0));

				if (saltSize != null)
					saltSize.setValue(saltSizeNumber);
			}

			if (saltSizeValue != null) {
				saltSizeValue.release();
			}

			stringRef.release();
		}

		return salt;
	}

	public int getSaltSize() {
		return getKeyDataInt("saltSize");
	}

	public int getKeyBits() {
		return getKeyDataInt("keyBits");
	}

	/**
	 * Decodes saltValue the same way as deriveKey, but from keyData rather than the encrypted key
	 * element; returns null when keyData or the attribute is missing or blank.
	 */
	public byte[] getKeySalt() {
		byte[] saltValue = null;

		XmlElement keyData = descriptor.encodingDecl.findChild("keyData", 0);

		if (keyData != null) {
			RecordRef stringRef = new RecordRef();

			keyData.getAttribute("saltSize", stringRef);

			TextString saltSize = stringRef.detachText();

			if (BinaryIo.isBlank(saltSize) == false)
				saltSize.intValue();

			if (saltSize != null) {
				saltSize.release();
			}

			keyData.getAttribute("saltValue", stringRef);

			TextString saltValueString = stringRef.detachText();

			if (BinaryIo.isBlank(saltValueString) == false)
				saltValue = Base642.decode(saltValueString, new IntHolder(0));

			if (saltValueString != null) {
				saltValueString.release();
			}

			stringRef.release();
		}

		return saltValue;
	}

	@Override
	public byte[] getVerifierHashInput() {
		byte[] verifier = null;
		XmlElement encryptedKey = getKeyEncryptor();

		if (encryptedKey != null) {
			RecordRef stringRef = new RecordRef();

			encryptedKey.getAttribute("encryptedVerifierHashInput", stringRef);

			TextString verifierString = stringRef.detachText();

			if (BinaryIo.isBlank(verifierString) == false)
				verifier = Base642.decode(verifierString, new IntHolder(0));

			if (verifierString != null) {
				verifierString.release();
			}

			stringRef.release();
		}

		return verifier;
	}

	@Override
	public byte[] getVerifierHashValue() {
		byte[] value = null;
		XmlElement encryptedKey = getKeyEncryptor();

		if (encryptedKey != null) {
			RecordRef stringRef = new RecordRef();

			encryptedKey.getAttribute("encryptedVerifierHashValue", stringRef);

			TextString valueString = stringRef.detachText();

			if (BinaryIo.isBlank(valueString) == false)
				value = Base642.decode(valueString, new IntHolder(0));

			if (valueString != null) {
				valueString.release();
			}

			stringRef.release();
		}

		return value;
	}

	@Override
	public int getSpinCount() {
		// 100000 is kept when the encrypted key element or its spinCount attribute is missing.
		int spinCount = 100000;
		XmlElement encryptedKey = getKeyEncryptor();

		if (encryptedKey != null) {
			RecordRef stringRef = new RecordRef();

			encryptedKey.getAttribute("spinCount", stringRef);

			TextString spinString = stringRef.detachText();

			if (BinaryIo.isBlank(spinString) == false)
				spinCount = spinString.intValue();

			if (spinString != null) {
				spinString.release();
			}

			stringRef.release();
		}

		return spinCount;
	}

	public byte[] getEncryptedKey() {
		byte[] encryptedKey = null;
		XmlElement key = getKeyEncryptor();

		if (key != null) {
			RecordRef stringRef = new RecordRef();

			key.getAttribute("encryptedKeyValue", stringRef);

			TextString keyString = stringRef.detachText();

			if (BinaryIo.isBlank(keyString) == false)
				encryptedKey = Base642.decode(keyString, new IntHolder(0));

			if (keyString != null) {
				keyString.release();
			}

			stringRef.release();
		}

		return encryptedKey;
	}

	/**
	 * The detached hashAlgorithm text is returned without being released, so the caller takes over
	 * releasing it. A blank attribute falls back to SHA1, while a missing encrypted key element
	 * yields null.
	 */
	@Override
	public TextString getHashAlgorithm() {
		TextString algorithm = null;
		XmlElement encryptedKey = getKeyEncryptor();

		if (encryptedKey != null) {
			RecordRef stringRef = new RecordRef();

			encryptedKey.getAttribute("hashAlgorithm", stringRef);

			algorithm = stringRef.detachText();

			if (BinaryIo.isBlank(algorithm))
				algorithm = BinaryIo.stringOrDefault("SHA1", false, FormatConstants.TriState._invalid_bool);

			stringRef.release();
		}

		return algorithm;
	}

	/**
	 * Stores both values as attributes of dataIntegrity and returns true; returns false and
	 * changes nothing when that element is missing.
	 */
	public boolean setEncryptedHmac(TextString setEncryptedHmac, TextString setEncryptedHmac2) {
		boolean success = false;

		XmlElement dataIntegrity = descriptor.encodingDecl.findChild("dataIntegrity", 0);

		if (dataIntegrity != null) {
			dataIntegrity.setAttribute("encryptedHmacKey", setEncryptedHmac);
			dataIntegrity.findAttributeByName("encryptedHmacKey");
			dataIntegrity.setAttribute("encryptedHmacValue", setEncryptedHmac2);
			dataIntegrity.findAttributeByName("encryptedHmacValue");

			success = true;
		}

		return success;
	}

	@Override
	public void onDealloc() {
		// Of this class's fields, only descriptor is released; xmlBytes is simply dropped.
		xmlBytes = null;

		if (descriptor != null) {
			descriptor.release();
			descriptor = null;
		}
	}
}
