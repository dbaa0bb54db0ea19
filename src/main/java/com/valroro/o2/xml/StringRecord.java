package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;

/**
 * This class contains a 64 byte buffer with a UTF-16 name and a kind.
 */
class StringRecord extends RefCounted {

	public CodecState buffer = null;
	public int kind = 0;

	public StringRecord(int kind) {
		this.kind = kind;
		buffer = new CodecState();

	}

	@Override
	public void onDealloc() {
		CodecState _t = buffer;
		if (_t != null) {
			buffer.release();
			buffer = null;
		}
	}

	public TextString getText() {
		// The name is read from the first 64 bytes of the buffer.
		return CfbUtil.readUnicodeName(buffer.buffer, 0, 64);
	}

	public boolean setText(TextString pString) {
		boolean lResult = true;
		// The marker holds the byte length including one terminating character; the shift binds
		// after the addition, so 3 characters give (3+1)*2 = 8.
		buffer.marker = (char) (BinaryIo.lengthOf2(pString) + 1 << 1);
		TextRange lDef = new TextRange(0, BinaryIo.lengthOf2(pString));
		// Copies at most 64 bytes as UTF-16, so names longer than 32 characters are cut off.
		pString.copyToBytes(buffer.buffer, 0, 64, StringEncoding.NSUnicodeStringEncoding, 0, lDef);
		return lResult;
	}

	/**
	 * Returns true, if the current <code>StringRecord</code> describes a
	 * <code>Stream</code>.
	 */
	public boolean isStream() {
		// Compares the kind stored in the buffer, not the kind field of this record.
		return buffer.kind == FormatConstants.StorageType._stgty_stream.getCode();
	}

	/**
	 * Checks if the given <code>TextString</code> is equal to the name of the
	 * current <code>StringRecord</code>.
	 * 
	 * @param description
	 *            The expected name.
	 * 
	 * @return Returns true, if the names are equal.
	 */
	public boolean matchesText(TextString description) {
		TextString lText = CfbUtil.readUnicodeName(buffer.buffer, 0, 64);
		boolean lResult = BinaryIo.equalsValue(lText, description);
		// The temporary name is released after the comparison.
		if (lText != null)
			lText.release();
		return lResult;

	}
}
