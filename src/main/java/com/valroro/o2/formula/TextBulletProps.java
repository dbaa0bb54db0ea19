/*
 * Reads and writes a flag mask followed by up to three optional values: a left indent, a right
 * indent and a tab record, each present only when its mask bit is set. read fills the fields from
 * the bits. write first resets the bits from which fields are non-null, then writes. size adds the
 * mask's own size to the bytes each set bit contributes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Indent and tab properties of a paragraph, each guarded by a mask bit.
 */
class TextBulletProps extends RefCounted {
	public FlagSet mask;
	public short[] leftIndent;
	public short[] rightIndent;
	public TextAlignmentRecord tabs;

	public TextBulletProps () {
		this.mask = new FlagSet();
		this.leftIndent = null;
		this.rightIndent = null;
		this.tabs = null;
	}

	public boolean read(ByteArrayReader r, ParseContext rs) {
		boolean rval = true;

		if (!this.mask.read(r, rs)) {
			rval = false;
		}

		// A one-element array stands for an optional short, and null means the value is absent.
		if ((this.mask.isSelectedGroup)) {
			this.leftIndent = new short[1];
			this.leftIndent[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.isStream)) {
			this.rightIndent = new short[1];
			this.rightIndent[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.isSelectedEdit)) {
			this.tabs = new TextAlignmentRecord();
			rval = rval && this.tabs.readFields(r, rs);
		}

		return rval;
	}

	public int size() {
		int sz = 0;
		sz += this.mask.size();
		if ((this.mask.isSelectedGroup)) {
			sz += 2;
		}

		if ((this.mask.isStream)) {
			sz += 2;
		}

		// tabs must be non-null whenever this bit is set, as it is after read or write.
		if ((this.mask.isSelectedEdit)) {
			sz += this.tabs.recordSize();
		}

		return sz;
	}

	public boolean write(DataBlockWriter w, ParseContext rs) {
		boolean rval = true;
		// Setting the bits from the fields here keeps the written mask in step with the values
		// that follow it.
		this.mask.isSelectedGroup = null != leftIndent;
		this.mask.isStream = null != rightIndent;
		this.mask.isSelectedEdit = null != tabs;
		rval = this.mask.write(w, rs);

		if ((this.mask.isSelectedGroup)) {
			rval = rval && BinaryIo.writeShort(w, this.leftIndent[0]);
		}

		if ((this.mask.isStream)) {
			rval = rval && BinaryIo.writeShort(w, this.rightIndent[0]);
		}

		if ((this.mask.isSelectedEdit)) {
			rval = rval && this.tabs.writeFields(w, rs);
		}

		return rval;
	}

	@Override
	public void onDealloc() {
		if (null != this.mask) {
			this.mask.release();
			this.mask = null;
		}

		this.leftIndent = null;
		this.rightIndent = null;
		if (null != this.tabs) {
			this.tabs.release();
			this.tabs = null;
		}
	}
}
