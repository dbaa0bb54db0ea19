package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A paragraph formatter for a particular indented level of text
 */
class IndentedTextProps extends RefCounted {
	public int level;

	public int startIndex;
	/**
	 * The bullet to use.
	 */
	public char bulletChar;
	public TextParagraphProps paragraph;

	public IndentedTextProps (final int level) {
		this.startIndex = 0;
		this.bulletChar = '\u0000';
		this.paragraph = new TextParagraphProps();
		this.level = level;
	}

	public int size() {
		int sz = 0;
		sz += 6;
		sz += this.paragraph.size();
		return sz;
	}

	public void applyTo(final ShapeGroup2 gc) {
		paragraph.applyTo(gc);
	}

	public boolean read(ByteArrayReader r, ParseContext rs) {
		boolean rval = true;
		this.startIndex = BinaryIo.cursorLength(r);
		this.bulletChar = BinaryIo.readChar(r);
		rval = rval && this.paragraph.read(r, rs);
		return rval;
	}

	public boolean write(DataBlockWriter w, ParseContext rs) {
		boolean rval = true;
		rval = rval && BinaryIo.writeInt(w, this.startIndex);
		rval = rval && BinaryIo.writeChar2(w, this.bulletChar);
		rval = rval && this.paragraph.write(w, rs);
		return rval;
	}

	@Override
	public void onDealloc() {
		if (null != this.paragraph) {
			this.paragraph.release();
			this.paragraph = null;
		}
	}
}
