/*
 * Reads and writes ruler properties as a 16-bit flag word whose bits 0x01 to 0x1000 each mark one
 * optional value. The values follow in a fixed order that is not bit order. read splits the word
 * into the has* booleans and fills the matching fields. write sets the booleans from which fields
 * are non-null, rebuilds the word and writes the values in the same order. size gives 2 for the
 * word plus the bytes of each present value.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Text ruler properties; each optional value is guarded by a bit of a leading
 * 16-bit flag word.
 */
class TextRulerProps extends RefCounted {
	/**
	 * Bits above 0x1000 have no field: read drops them, and write emits them as zero.
	 */
	public boolean hasSpaceBefore;
	public boolean hasBulletChars;
	public boolean hasRuler;
	public boolean hasLeftMargin;
	public boolean hasTabs;
	public boolean hasRightMargin;
	public boolean hasLineSpacing;
	public boolean hasIndentLevel;
	public boolean hasBulletFont;
	public boolean hasSpaceAfter;
	public boolean hasDefaultTab;
	public boolean hasBulletColor;
	public boolean hasExtra;
	/**
	 * Several flags fill a field with a different name: 0x02 fills bulletFont, 0x01 bulletChars,
	 * 0x100 rightMargin, 0x10 spaceBefore, 0x20 lineSpacing, 0x400 tabStop and 0x40 defaultTab.
	 * read, write and size all keep this pairing.
	 */
	public short[] bulletFont;
	public short[] bulletChars;
	public TextRulerBlock ruler;
	public short[] leftMargin;
	public short[] rightMargin;
	public short[] spaceBefore;
	public short[] spaceAfter;
	public short[] lineSpacing;
	public short[] tabStop;
	public short[] defaultTab;
	public short[] bulletColor;
	public short[] indentLevel;
	public short[] extraData;

	public TextRulerProps () {
		this.hasSpaceBefore = false;
		this.hasBulletChars = false;
		this.hasRuler = false;
		this.hasLeftMargin = false;
		this.hasTabs = false;
		this.hasRightMargin = false;
		this.hasLineSpacing = false;
		this.hasIndentLevel = false;
		this.hasBulletFont = false;
		this.hasSpaceAfter = false;
		this.hasDefaultTab = false;
		this.hasBulletColor = false;
		this.hasExtra = false;
		this.bulletFont = null;
		this.bulletChars = null;
		this.ruler = null;
		this.leftMargin = null;
		this.rightMargin = null;
		this.spaceBefore = null;
		this.spaceAfter = null;
		this.lineSpacing = null;
		this.tabStop = null;
		this.defaultTab = null;
		this.bulletColor = null;
		this.indentLevel = null;
		this.extraData = null;
	}

	/**
	 * Follows stream order rather than bit order; every value is 2 bytes except ruler. For
	 * example, flags 0x0005 (hasSpaceBefore and hasRuler) give 2 + 2 + ruler.computeSize().
	 */
	public int size() {
		int sz = 0;
		sz += 2;
		if ((this.hasBulletChars)) {
			sz += 2;
		}

		if ((this.hasSpaceBefore)) {
			sz += 2;
		}

		// ruler must be non-null whenever hasRuler is set, as read and write both arrange.
		if ((this.hasRuler)) {
			sz += ruler.computeSize();
		}

		if ((this.hasLeftMargin)) {
			sz += 2;
		}

		if ((this.hasBulletFont)) {
			sz += 2;
		}

		if ((this.hasTabs)) {
			sz += 2;
		}

		if ((this.hasSpaceAfter)) {
			sz += 2;
		}

		if ((this.hasRightMargin)) {
			sz += 2;
		}

		if ((this.hasDefaultTab)) {
			sz += 2;
		}

		if ((this.hasLineSpacing)) {
			sz += 2;
		}

		if ((this.hasBulletColor)) {
			sz += 2;
		}

		if ((this.hasIndentLevel)) {
			sz += 2;
		}

		if ((this.hasExtra)) {
			sz += 2;
		}

		return sz;
	}

	public boolean read(ByteArrayReader r, ParseContext rs) {
		boolean rval = true;
		// Read as unsigned, so all 16 bits come through as a non-negative int.
		int flags = BinaryIo.readUShort(r);
		this.hasSpaceBefore = (flags & 0x01) != 0;
		this.hasBulletChars = (flags & 0x02) != 0;
		this.hasRuler = (flags & 0x04) != 0;
		this.hasLeftMargin = (flags & 0x08) != 0;
		this.hasTabs = (flags & 0x10) != 0;
		this.hasRightMargin = (flags & 0x20) != 0;
		this.hasLineSpacing = (flags & 0x40) != 0;
		this.hasIndentLevel = (flags & 0x80) != 0;
		this.hasBulletFont = (flags & 0x100) != 0;
		this.hasSpaceAfter = (flags & 0x200) != 0;
		this.hasDefaultTab = (flags & 0x400) != 0;
		this.hasBulletColor = (flags & 0x800) != 0;
		this.hasExtra = (flags & 0x1000) != 0;

		// The stream order is 0x02, 0x01, 0x04, 0x08, 0x100, 0x10, 0x200, 0x20, 0x400, 0x40,
		// 0x800, 0x80, 0x1000; size and write keep the same order.
		if ((this.hasBulletChars)) {
			this.bulletFont = new short[1];
			this.bulletFont[0] = BinaryIo.readShort(r);
		}

		if ((this.hasSpaceBefore)) {
			this.bulletChars = new short[1];
			this.bulletChars[0] = BinaryIo.readShort(r);
		}

		// Only the nested ruler can make read return false, since the shorts are read without a
		// check.
		if ((this.hasRuler)) {
			this.ruler = new TextRulerBlock();
			rval = rval && this.ruler.validate(r, rs);
		}

		if ((this.hasLeftMargin)) {
			this.leftMargin = new short[1];
			this.leftMargin[0] = BinaryIo.readShort(r);
		}

		if ((this.hasBulletFont)) {
			this.rightMargin = new short[1];
			this.rightMargin[0] = BinaryIo.readShort(r);
		}

		if ((this.hasTabs)) {
			this.spaceBefore = new short[1];
			this.spaceBefore[0] = BinaryIo.readShort(r);
		}

		if ((this.hasSpaceAfter)) {
			this.spaceAfter = new short[1];
			this.spaceAfter[0] = BinaryIo.readShort(r);
		}

		if ((this.hasRightMargin)) {
			this.lineSpacing = new short[1];
			this.lineSpacing[0] = BinaryIo.readShort(r);
		}

		if ((this.hasDefaultTab)) {
			this.tabStop = new short[1];
			this.tabStop[0] = BinaryIo.readShort(r);
		}

		if ((this.hasLineSpacing)) {
			this.defaultTab = new short[1];
			this.defaultTab[0] = BinaryIo.readShort(r);
		}

		if ((this.hasBulletColor)) {
			this.bulletColor = new short[1];
			this.bulletColor[0] = BinaryIo.readShort(r);
		}

		if ((this.hasIndentLevel)) {
			this.indentLevel = new short[1];
			this.indentLevel[0] = BinaryIo.readShort(r);
		}

		if ((this.hasExtra)) {
			this.extraData = new short[1];
			this.extraData[0] = BinaryIo.readShort(r);
		}

		return rval;
	}

	/**
	 * The fields present before the call decide the flags, so has* values left by an earlier read
	 * are overwritten.
	 */
	public boolean write(DataBlockWriter w, ParseContext rs) {
		boolean rval = true;
		this.hasSpaceBefore = null != bulletChars;
		this.hasBulletChars = null != bulletFont;
		this.hasRuler = null != ruler;
		this.hasLeftMargin = null != leftMargin;
		this.hasTabs = null != spaceBefore;
		this.hasRightMargin = null != lineSpacing;
		this.hasLineSpacing = null != defaultTab;
		this.hasIndentLevel = null != indentLevel;
		this.hasBulletFont = null != rightMargin;
		this.hasSpaceAfter = null != spaceAfter;
		this.hasDefaultTab = null != tabStop;
		this.hasBulletColor = null != bulletColor;
		this.hasExtra = null != extraData;
		// For example, with only leftMargin and tabStop non-null the word is 0x08 | 0x400 =
		// 0x0408.
		rval = rval && BinaryIo.matchesUShort(w, (hasSpaceBefore ? 0x01 : 0) | (hasBulletChars ? 0x02 : 0)
				| (hasRuler ? 0x04 : 0) | (hasLeftMargin ? 0x08 : 0) | (hasTabs ? 0x10 : 0)
				| (hasRightMargin ? 0x20 : 0) | (hasLineSpacing ? 0x40 : 0) | (hasIndentLevel ? 0x80 : 0)
				| (hasBulletFont ? 0x100 : 0) | (hasSpaceAfter ? 0x200 : 0) | (hasDefaultTab ? 0x400 : 0)
				| (hasBulletColor ? 0x800 : 0) | (hasExtra ? 0x1000 : 0));

		if ((this.hasBulletChars)) {
			rval = rval && BinaryIo.writeShort(w, this.bulletFont[0]);
		}

		if ((this.hasSpaceBefore)) {
			rval = rval && BinaryIo.writeShort(w, this.bulletChars[0]);
		}

		if ((this.hasRuler)) {
			rval = rval && this.ruler.validate(w, rs);
		}

		if ((this.hasLeftMargin)) {
			rval = rval && BinaryIo.writeShort(w, this.leftMargin[0]);
		}

		if ((this.hasBulletFont)) {
			rval = rval && BinaryIo.writeShort(w, this.rightMargin[0]);
		}

		if ((this.hasTabs)) {
			rval = rval && BinaryIo.writeShort(w, this.spaceBefore[0]);
		}

		if ((this.hasSpaceAfter)) {
			rval = rval && BinaryIo.writeShort(w, this.spaceAfter[0]);
		}

		if ((this.hasRightMargin)) {
			rval = rval && BinaryIo.writeShort(w, this.lineSpacing[0]);
		}

		if ((this.hasDefaultTab)) {
			rval = rval && BinaryIo.writeShort(w, this.tabStop[0]);
		}

		if ((this.hasLineSpacing)) {
			rval = rval && BinaryIo.writeShort(w, this.defaultTab[0]);
		}

		if ((this.hasBulletColor)) {
			rval = rval && BinaryIo.writeShort(w, this.bulletColor[0]);
		}

		if ((this.hasIndentLevel)) {
			rval = rval && BinaryIo.writeShort(w, this.indentLevel[0]);
		}

		if ((this.hasExtra)) {
			rval = rval && BinaryIo.writeShort(w, this.extraData[0]);
		}

		return rval;
	}

	/**
	 * Only ruler holds a reference count; the arrays are just dropped.
	 */
	@Override
	public void onDealloc() {
		this.bulletFont = null;
		this.bulletChars = null;
		if (null != this.ruler) {
			this.ruler.release();
			this.ruler = null;
		}

		this.leftMargin = null;
		this.rightMargin = null;
		this.spaceBefore = null;
		this.spaceAfter = null;
		this.lineSpacing = null;
		this.tabStop = null;
		this.defaultTab = null;
		this.bulletColor = null;
		this.indentLevel = null;
		this.extraData = null;
	}
}
