/*
 * Holds an item's size, per-axis scale in thousandths, type code, data bytes and text, and reads
 * or writes a binary record of all but the text. The record is little-endian: width, height,
 * scaleX, scaleY and type as two bytes each, then a four-byte data length and the data. readFrom
 * and writeTo advance the shared position holder past each field, so calls can be chained over one
 * buffer. recordSize gives the 14 header bytes plus data.getLength(), and getScaledWidth and
 * getScaledHeight apply the scale factors.
 */
package com.valroro.o2.xml;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * An item with a size, scale factors in thousandths, a type, its data and a
 * text.
 */
public class ScaledItem extends RefCounted {
	public short width = 0;
	public short height = 0;
	public char scaleX = 0;
	public char scaleY = 0;
	public FormatConstants.ImageType itemType = FormatConstants.ImageType._it_unknown;
	public ByteArrayData data = null;
	public TextString text = null;

	public ScaledItem() {
		width = 0;
		height = 0;
		// 1000 thousandths is a factor of one, so a new item's scaled size equals its size.
		scaleX = 1000;
		scaleY = 1000;
		itemType = FormatConstants.ImageType._it_unknown;
		data = null;
		text = null;
	}

	@Override
	public void onDealloc() {

		ByteArrayData _t = data;
		if (_t != null) {
			data.release();
			data = null;
		}

		TextString _u = text;
		if (_u != null) {
			text.release();
			text = null;
		}
	}

	public int recordSize(RefCounted dataBlock) {
		// The six header fields take 14 bytes; data must be set, since its length is read here.
		int result = 2 + 2 + 2 + 2 + 2 + 4 + data.getLength();
		return result;
	}

	public TextString getText() {
		return text;
	}

	public void setData(ByteArrayData pData) {
		if (this.data != pData) {
			if (data != null) {
				data.release();
				data = null;
			}
			// Retains the new data, unlike setText, which takes over the caller's reference as it
			// is.
			data = pData != null ? (ByteArrayData) pData.retain() : null;
		}
	}

	public void setText(TextString value) {
		if (text != value) {
			if (text != null) {
				text.release();
				text = null;
			}
			text = value;
		}
	}

	/**
	 * Copies everything except text; the data object is shared and retained through setData rather
	 * than duplicated.
	 */
	public void copyTo(ScaledItem lResult) {
		lResult.itemType = itemType;
		lResult.setData(data);
		lResult.width = width;
		lResult.height = height;
		lResult.scaleX = scaleX;
		lResult.scaleY = scaleY;
	}

	public void readFrom(byte[] pXmlDataBlock, IntHolder pPos,
			RefCounted pStack) {
		int lPos = 0;
		lPos = pPos.getValue();
		// Bytes are combined low byte first, so 0x34 then 0x12 gives 0x1234; pPos is read directly
		// here, so it must be non-null.
		width = (short) ((pXmlDataBlock[lPos] & 0xFF) + ((pXmlDataBlock[lPos + 1] & 0xFF) << 8));
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 2);

		lPos = pPos.getValue();
		height = (short) ((pXmlDataBlock[lPos] & 0xFF) + ((pXmlDataBlock[lPos + 1] & 0xFF) << 8));
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 2);

		lPos = pPos.getValue();
		scaleX = (char) ((pXmlDataBlock[lPos] & 0xFF) + ((pXmlDataBlock[lPos + 1] & 0xFF) << 8));
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 2);

		lPos = pPos.getValue();
		scaleY = (char) ((pXmlDataBlock[lPos] & 0xFF) + ((pXmlDataBlock[lPos + 1] & 0xFF) << 8));
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 2);

		lPos = pPos.getValue();
		char lImageTypeId = (char) ((pXmlDataBlock[lPos] & 0xFF) + ((pXmlDataBlock[lPos + 1] & 0xFF) << 8));
		itemType = FormatConstants.ImageType.fromCode(lImageTypeId);
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 2);

		lPos = pPos.getValue();
		// The four length bytes form an int low byte first; a top byte of 0x80 or more makes it
		// negative, which the check below rejects.
		int lLength = (pXmlDataBlock[lPos] & 0xFF) + ((pXmlDataBlock[lPos + 1] & 0xFF) << 8)
				+ ((pXmlDataBlock[lPos + 2] & 0xFF) << 16)
				+ ((pXmlDataBlock[lPos + 3] & 0xFF) << 24);
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 4);
		// The length must fit in the bytes after the header, otherwise a RuntimeException is
		// thrown with pPos already past the length field.
		if (lLength < 0 || lLength > pXmlDataBlock.length - pPos.getValue())
			throw new RuntimeException("Read Error");
		this.data = BinaryIo
				.sliceBytes(pXmlDataBlock, pPos.getValue(), lLength);
		if (pPos != null)
			pPos.setValue(pPos.getValue() + lLength);

	}

	public ByteArrayData getData() {
		return this.data;
	}

	public void writeTo(byte[] pStream, IntHolder pPos, RefCounted pStack) {
		int lPos = 0;
		lPos = pPos.getValue();
		pStream[lPos] = (byte) (width & 0xFF);
		pStream[lPos + 1] = (byte) (((width & 0xFF00) >>> 8));
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 2);

		lPos = pPos.getValue();
		pStream[lPos] = (byte) (height & 0xFF);
		pStream[lPos + 1] = (byte) (((height & 0xFF00) >>> 8));
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 2);

		lPos = pPos.getValue();
		pStream[lPos] = (byte) (scaleX & 0xFF);
		pStream[lPos + 1] = (byte) (((scaleX & 0xFF00) >>> 8));
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 2);

		lPos = pPos.getValue();
		pStream[lPos] = (byte) (scaleY & 0xFF);
		pStream[lPos + 1] = (byte) (((scaleY & 0xFF00) >>> 8));
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 2);

		lPos = pPos.getValue();
		pStream[lPos] = (byte) (((char) itemType.getCode()) & 0xFF);
		pStream[lPos + 1] = (byte) (((char) itemType.getCode() & 0xFF00) >>> 8);
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 2);

		lPos = pPos.getValue();
		// The length written comes from BinaryIo.countEntries(data) and also sets how many bytes
		// of data.getBytes() are copied after it.
		int lLength = BinaryIo.countEntries(data);
		pStream[lPos] = (byte) (lLength & 0xFF);
		pStream[lPos + 1] = (byte) (((lLength & 0xFF00) >>> 8));
		pStream[lPos + 2] = (byte) (((lLength & 0xFF0000) >>> 16));
		pStream[lPos + 3] = (byte) (((lLength & 0xFF000000) >>> 24));
		if (pPos != null)
			pPos.setValue(pPos.getValue() + 4);

		byte[] lArray = (byte[]) data.getBytes();
		ByteArrays.copy(pStream, pPos.getValue(), lArray, 0, lLength);
		if (pPos != null)
			pPos.setValue(pPos.getValue() + lLength);
	}

	public short getScaledWidth() {
		// Scaling is done in double and truncated toward zero by the short cast: width 150 with
		// scaleX 1500 gives 225, and width 3 with scaleX 500 gives 1.
		return (short) (width * 1.0 * (int) scaleX / 1000.0);
	}

	public short getScaledHeight() {
		return (short) (height * 1.0 * (int) scaleY / 1000.0);
	}
}
