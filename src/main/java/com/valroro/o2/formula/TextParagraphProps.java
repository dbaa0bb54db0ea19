/*
 * Holds optional paragraph formatting values behind a FlagSet mask and moves them to and from a
 * binary stream in one fixed field order. read allocates a field only when its mask bit or bit
 * group is set. size adds up the same fields' byte counts. write recomputes most bits from which
 * fields are non-null, then writes the fields in that same order. The setters fill fields and
 * raise their bits for props built in code, applyTo pushes the alignment onto one paragraph of a
 * shape, and onDealloc releases the ref-counted members and drops the arrays.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A union of various PPT atoms related to paragraph formatting.
 */
class TextParagraphProps extends RefCounted {
	/**
	 * The bits decide which fields exist; most map one bit to one field, but indent is guarded by
	 * any of four bits and rulerFlags by any of three.
	 */
	public FlagSet mask;
	public BitFlagsAtom indent;

	/**
	 * Each optional short or enum is held in a one-element array so that null can mean absent.
	 */
	public short[] bulletChars;
	public char[] bulletChar;
	public short[] bulletFont;
	public FourByteField spacing;
	public TextEnums.TextAlignment[] alignments;
	public short[] leftMargin;
	public short[] rightMargin;
	public short[] spaceBefore;
	public short[] spaceAfter;
	public short[] lineSpacing;
	public short[] bulletSize;
	public TextRulerBlock ruler;
	public TextEnums.TextFontAlignment[] bulletColor;
	public SmallFlagSet rulerFlags;
	/**
	 * bulletStyles comes last in the stream order used by read, size and write.
	 */
	public TextEnums.TextDirection[] bulletStyles;

	public boolean read(ByteArrayReader r, ParseContext rs) {
		boolean rval = true;

		// A failed mask read clears rval, but reading goes on with whatever bits were parsed.
		if (!this.mask.read(r, rs)) {
			rval = false;
		}

		// The four bits share one BitFlagsAtom, so it is read once if any of them is set.
		if ((this.mask.isVisible || this.mask.isMoved || this.mask.isShaped || this.mask.isValid)) {
			this.indent = new BitFlagsAtom();
			rval = rval && this.indent.read(r, rs);
		}

		if ((this.mask.isFlipHorizontal)) {
			this.bulletChars = new short[1];
			this.bulletChars[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.isHead)) {
			this.bulletChar = new char[1];
			this.bulletChar[0] = BinaryIo.readChar(r);
		}

		if ((this.mask.isDeleted)) {
			this.bulletFont = new short[1];
			this.bulletFont[0] = BinaryIo.readShort(r);
		}

		// spacing is read as one nested object rather than as a single short.
		if ((this.mask.isPropertiesUpdated)) {
			this.spacing = new FourByteField();
			rval = rval && this.spacing.read(r, rs);
		}

		if ((this.mask.isPrototype)) {
			this.alignments = new TextEnums.TextAlignment[1];
			this.alignments[0] = TextEnums.TextAlignment.fromValue(BinaryIo.readShort(r));
		}

		if ((this.mask.isTouching)) {
			this.leftMargin = new short[1];
			this.leftMargin[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.isChanged)) {
			this.rightMargin = new short[1];
			this.rightMargin[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.isUnknown01)) {
			this.spaceBefore = new short[1];
			this.spaceBefore[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.isFlipVertical)) {
			this.spaceAfter = new short[1];
			this.spaceAfter[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.isModified)) {
			this.lineSpacing = new short[1];
			this.lineSpacing[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.isXmlImported)) {
			this.bulletSize = new short[1];
			this.bulletSize[0] = BinaryIo.readShort(r);
		}

		// The ruler block is read through validate, the same method write later calls with a
		// writer.
		if ((this.mask.isBackground)) {
			this.ruler = new TextRulerBlock();
			rval = rval && this.ruler.validate(r, rs);
		}

		if ((this.mask.isInGroup)) {
			this.bulletColor = new TextEnums.TextFontAlignment[1];
			this.bulletColor[0] = TextEnums.TextFontAlignment.fromValue(BinaryIo.readShort(r));
		}

		// As with indent, the three ruler bits share one SmallFlagSet.
		if ((this.mask.isChild || this.mask.isGrouped || this.mask.isCustomPolygon)) {
			this.rulerFlags = new SmallFlagSet();
			rval = rval && this.rulerFlags.read(r, rs);
		}

		if ((this.mask.isSelected)) {
			this.bulletStyles = new TextEnums.TextDirection[1];
			this.bulletStyles[0] = TextEnums.TextDirection.fromValue(BinaryIo.readShort(r));
		}

		return rval;
	}

	public TextParagraphProps () {
		this.mask = new FlagSet();
		this.indent = null;
		this.bulletChars = null;
		this.bulletChar = null;
		this.bulletFont = null;
		this.spacing = null;
		this.alignments = null;
		this.leftMargin = null;
		this.rightMargin = null;
		this.spaceBefore = null;
		this.spaceAfter = null;
		this.lineSpacing = null;
		this.bulletSize = null;
		this.ruler = null;
		this.bulletColor = null;
		this.rulerFlags = null;
		this.bulletStyles = null;
	}

	/**
	 * Counts bytes from the mask bits as they stand, without syncing them to the fields first. For
	 * example, a mask with only isPrototype and isSelected set gives mask.size() + 2 + 2.
	 */
	public int size() {
		int sz = 0;
		sz += this.mask.size();
		// A set bit in this group requires indent to be non-null; the same holds for spacing,
		// ruler and rulerFlags below.
		if ((this.mask.isVisible || this.mask.isMoved || this.mask.isShaped || this.mask.isValid)) {
			sz += this.indent.getSize();
		}

		if ((this.mask.isFlipHorizontal)) {
			sz += 2;
		}

		if ((this.mask.isHead)) {
			sz += 2;
		}

		if ((this.mask.isDeleted)) {
			sz += 2;
		}

		if ((this.mask.isPropertiesUpdated)) {
			sz += this.spacing.size();
		}

		if ((this.mask.isPrototype)) {
			sz += 2;
		}

		if ((this.mask.isTouching)) {
			sz += 2;
		}

		if ((this.mask.isChanged)) {
			sz += 2;
		}

		if ((this.mask.isUnknown01)) {
			sz += 2;
		}

		if ((this.mask.isFlipVertical)) {
			sz += 2;
		}

		if ((this.mask.isModified)) {
			sz += 2;
		}

		if ((this.mask.isXmlImported)) {
			sz += 2;
		}

		if ((this.mask.isBackground)) {
			sz += this.ruler.computeSize();
		}

		if ((this.mask.isInGroup)) {
			sz += 2;
		}

		if ((this.mask.isChild || this.mask.isGrouped || this.mask.isCustomPolygon)) {
			sz += this.rulerFlags.size();
		}

		if ((this.mask.isSelected)) {
			sz += 2;
		}

		return sz;
	}

	/**
	 * Only the alignment is applied, and only when one is present; the other fields have no effect
	 * here.
	 */
	public void applyTo(final ShapeGroup2 gc) {
		if (null != alignments) {
			// gc must be a TextParagraphRenderer, or the cast throws ClassCastException.
			final com.valroro.o2.formula.TextParagraphRenderer r =
					(com.valroro.o2.formula.TextParagraphRenderer) gc;
			final Shape shape = r.getShape();
			if (null != shape && null != shape.textBody) {
				// find our paragraph and apply alignment
				final int idx = r.getDepth();
				// The renderer's depth serves as the index of the paragraph among the children of
				// the text body's first block.
				Paragraph para = (Paragraph) shape.textBody.node.getBlockAt(0).getChildAtIndex(idx);

				// apply the alignment
				para.getPropsEnsured().setAlignment(AlignmentConverter.textAlignToAlignment(alignments[0]));
			}
		}
	}

	/**
	 * Each setter sets the bit and replaces the value together, so size and write see the field as
	 * present.
	 */
	public void setBulletStyle(TextEnums.TextDirection t) {
		mask.isSelected = true;
		bulletStyles = new TextEnums.TextDirection[1];
		bulletStyles[0] = t;		
	}

	public void setAlignment(TextEnums.TextAlignment align) {
		mask.isPrototype = true;
		alignments = new TextEnums.TextAlignment[1];
		alignments[0] = align;
	}

	/**
	 * The value goes into bulletChars, the field written under isFlipHorizontal.
	 */
	public void setSpaceBefore(short spaceBe) {
		mask.isFlipHorizontal = true;
		bulletChars = new short[1];
		bulletChars[0] = spaceBe;		
	}

	/**
	 * left lands in spaceAfter and right in lineSpacing. setTabStop also writes spaceAfter, so
	 * whichever of the two runs last wins.
	 */
	public void setMargins(short left, short right) {
		mask.isFlipVertical = true;
		mask.isModified = true;
		spaceAfter = null;
		spaceAfter = new short[1];
		spaceAfter[0] = left;
		lineSpacing = null;
		lineSpacing = new short[1];
		lineSpacing[0] = right;		
	}

	/**
	 * para fills leftMargin, spaceBef fills rightMargin and tab fills spaceBefore, matching the
	 * order of those three shorts in the stream.
	 */
	public void setSpacing(short para, short spaceBef, short tab) {
		mask.isTouching = true;
		mask.isChanged = true;
		mask.isUnknown01 = true;
		leftMargin = new short[1];
		leftMargin[0] = para;
		rightMargin = new short[1];
		rightMargin[0] = spaceBef;
		spaceBefore = new short[1];
		spaceBefore[0] = tab;		
	}

	public void setRulerFlags(boolean verticFont, boolean wordArt, boolean vertical) {
		// All 3 bits are set based on these 3 booleans.
		mask.isChild = true;
		mask.isGrouped = true;
		mask.isCustomPolygon = true;
		// Because all three mask bits are raised, size and write include rulerFlags whichever
		// booleans are true.
		rulerFlags = new SmallFlagSet();
		rulerFlags.isVisible = verticFont;
		rulerFlags.isMoved = wordArt;
		rulerFlags.isShaped = vertical;		
	}

	/**
	 * Raises all four indent bits plus the bits for bulletChars, bulletChar, bulletFont and
	 * spacing, replacing any earlier values. The four bytes go into spacing in order, byte0 to
	 * byte3.
	 */
	public void setAllProps(boolean bold, boolean italic, boolean underln, boolean shdw,
			short bulletChrs, char bulletC, short bulletF, byte spcBefr, byte spcAfter,
			byte lineSpc, byte alignV) {
		mask.isVisible = true;
		mask.isMoved = true;
		mask.isShaped = true;
		mask.isValid = true;
		mask.isHead = true;
		mask.isPropertiesUpdated = true;
		mask.isDeleted = true;
		mask.isFlipHorizontal = true;
		indent = new BitFlagsAtom();
		indent.boldEnabled = bold;
		indent.italicEnabled = italic;
		indent.underlineEnabled = underln;
		indent.strikeEnabled = shdw;
		bulletChars = new short[1];
		bulletChars[0] = bulletChrs;
		bulletChar = new char[1];
		bulletChar[0] = bulletC;
		bulletFont = new short[1];
		bulletFont[0] = bulletF;
		spacing = new FourByteField();
		spacing.m_byte0 = spcBefr;
		spacing.m_byte1 = spcAfter;
		spacing.m_byte2 = lineSpc;
		spacing.m_byte3 = alignV;		
	}

	/**
	 * Raising only isVisible is enough for size and write to treat indent as present, which is why
	 * indent is created here if it is missing.
	 */
	public void setDefaults() {
		this.mask.isVisible = true;
		if (null == indent) {
			indent = new BitFlagsAtom();
		}
		// We only change the italic attribute to true.
		// All other bits are set to 0
		indent.boldEnabled = false;
		indent.italicEnabled = true;
		indent.underlineEnabled = false;
		indent.strikeEnabled = false;
	}

	/**
	 * Uses the same spaceAfter slot as the left value of setMargins.
	 */
	public void setTabStop(short val) {
		mask.isFlipVertical = true;
		spaceAfter = new short[1];
		spaceAfter[0] = val;
	}

	/**
	 * Recomputes the bits for the single-field values from which fields are non-null. The indent
	 * and rulerFlags bit groups keep whatever read or the setters left, so they must agree with
	 * indent and rulerFlags being non-null.
	 */
	public boolean write(DataBlockWriter w, ParseContext rs) {
		boolean rval = true;
		this.mask.isFlipHorizontal = null != bulletChars;
		this.mask.isHead = null != bulletChar;
		this.mask.isDeleted = null != bulletFont;
		this.mask.isPropertiesUpdated = null != spacing;
		this.mask.isPrototype = null != alignments;
		this.mask.isTouching = null != leftMargin;
		this.mask.isChanged = null != rightMargin;
		this.mask.isUnknown01 = null != spaceBefore;
		this.mask.isFlipVertical = null != spaceAfter;
		this.mask.isModified = null != lineSpacing;
		this.mask.isXmlImported = null != bulletSize;
		this.mask.isBackground = null != ruler;
		this.mask.isInGroup = null != bulletColor;
		this.mask.isSelected = null != bulletStyles;
		// Once any step returns false, the && chain skips every later write and the method returns
		// false.
		rval = this.mask.write(w, rs);

		if ((this.mask.isVisible || this.mask.isMoved || this.mask.isShaped || this.mask.isValid)) {
			rval = rval && this.indent.write(w, rs);
		}

		if ((this.mask.isFlipHorizontal)) {
			rval = rval && BinaryIo.writeShort(w, this.bulletChars[0]);
		}

		if ((this.mask.isHead)) {
			rval = rval && BinaryIo.writeChar2(w, this.bulletChar[0]);
		}

		if ((this.mask.isDeleted)) {
			rval = rval && BinaryIo.writeShort(w, this.bulletFont[0]);
		}

		if ((this.mask.isPropertiesUpdated)) {
			// spacing is written through its match method, not a plain short write.
			rval = rval && this.spacing.match(w, rs);
		}

		if ((this.mask.isPrototype)) {
			rval = rval && BinaryIo.writeShort(w, (short) this.alignments[0].getValue());
		}

		if ((this.mask.isTouching)) {
			rval = rval && BinaryIo.writeShort(w, this.leftMargin[0]);
		}

		if ((this.mask.isChanged)) {
			rval = rval && BinaryIo.writeShort(w, this.rightMargin[0]);
		}

		if ((this.mask.isUnknown01)) {
			rval = rval && BinaryIo.writeShort(w, this.spaceBefore[0]);
		}

		if ((this.mask.isFlipVertical)) {
			rval = rval && BinaryIo.writeShort(w, this.spaceAfter[0]);
		}

		if ((this.mask.isModified)) {
			rval = rval && BinaryIo.writeShort(w, this.lineSpacing[0]);
		}

		if ((this.mask.isXmlImported)) {
			rval = rval && BinaryIo.writeShort(w, this.bulletSize[0]);
		}

		if ((this.mask.isBackground)) {
			rval = rval && this.ruler.validate(w, rs);
		}

		if ((this.mask.isInGroup)) {
			rval = rval && BinaryIo.writeShort(w, (short) this.bulletColor[0].getValue());
		}

		if ((this.mask.isChild || this.mask.isGrouped || this.mask.isCustomPolygon)) {
			rval = rval && this.rulerFlags.write(w, rs);
		}

		if ((this.mask.isSelected)) {
			rval = rval && BinaryIo.writeShort(w, (short) this.bulletStyles[0].getValue());
		}

		return rval;
	}

	/**
	 * Only members with their own reference counts are released; the arrays are just dropped.
	 */
	@Override
	public void onDealloc() {
		if (null != this.mask) {
			this.mask.release();
			this.mask = null;
		}

		if (null != this.indent) {
			this.indent.release();
			this.indent = null;
		}

		this.bulletChars = null;
		this.bulletChar = null;
		this.bulletFont = null;
		if (null != this.spacing) {
			this.spacing.release();
			this.spacing = null;
		}

		this.alignments = null;
		this.leftMargin = null;
		this.rightMargin = null;
		this.spaceBefore = null;
		this.spaceAfter = null;
		this.lineSpacing = null;
		this.bulletSize = null;
		if (null != this.ruler) {
			this.ruler.release();
			this.ruler = null;
		}

		this.bulletColor = null;
		if (null != this.rulerFlags) {
			this.rulerFlags.release();
			this.rulerFlags = null;
		}

		this.bulletStyles = null;
	}
}
