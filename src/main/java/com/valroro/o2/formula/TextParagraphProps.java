package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A union of various PPT atoms related to paragraph formatting.
 */
class TextParagraphProps extends RefCounted {
	public FlagSet mask;
	public BitFlagsAtom indent;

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
	public CellGroup ruler;
	public TextEnums.TextFontAlignment[] bulletColor;
	public SmallFlagSet rulerFlags;
	public com.valroro.o2.xml.FormatConstants.TextDirection[] bulletStyles;

	public boolean read(ByteArrayReader r, ParseContext rs) {
		boolean rval = true;

		if (!this.mask.read(r, rs)) {
			rval = false;
		}

		if ((this.mask.flagBit0 || this.mask.flagBit1 || this.mask.flagBit2 || this.mask.flagBit3)) {
			this.indent = new BitFlagsAtom();
			rval = rval && this.indent.read(r, rs);
		}

		if ((this.mask.flagBit7)) {
			this.bulletChars = new short[1];
			this.bulletChars[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.flagBit4)) {
			this.bulletChar = new char[1];
			this.bulletChar[0] = BinaryIo.readChar(r);
		}

		if ((this.mask.flagBit6)) {
			this.bulletFont = new short[1];
			this.bulletFont[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.flagBit5)) {
			this.spacing = new FourByteField();
			rval = rval && this.spacing.read(r, rs);
		}

		if ((this.mask.flagBit11)) {
			this.alignments = new TextEnums.TextAlignment[1];
			this.alignments[0] = TextEnums.TextAlignment.fromValue(BinaryIo.readShort(r));
		}

		if ((this.mask.flagBit12)) {
			this.leftMargin = new short[1];
			this.leftMargin[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.flagBit13)) {
			this.rightMargin = new short[1];
			this.rightMargin[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.flagBit14)) {
			this.spaceBefore = new short[1];
			this.spaceBefore[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.flagBit8)) {
			this.spaceAfter = new short[1];
			this.spaceAfter[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.flagBit10)) {
			this.lineSpacing = new short[1];
			this.lineSpacing[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.flagBit15)) {
			this.bulletSize = new short[1];
			this.bulletSize[0] = BinaryIo.readShort(r);
		}

		if ((this.mask.flagBit20)) {
			this.ruler = new CellGroup();
			rval = rval && this.ruler.read(r, rs);
		}

		if ((this.mask.flagBit16)) {
			this.bulletColor = new TextEnums.TextFontAlignment[1];
			this.bulletColor[0] = TextEnums.TextFontAlignment.fromValue(BinaryIo.readShort(r));
		}

		if ((this.mask.flagBit17 || this.mask.flagBit18 || this.mask.flagBit19)) {
			this.rulerFlags = new SmallFlagSet();
			rval = rval && this.rulerFlags.read(r, rs);
		}

		if ((this.mask.flagBit21)) {
			this.bulletStyles = new com.valroro.o2.xml.FormatConstants.TextDirection[1];
			this.bulletStyles[0] = com.valroro.o2.xml.FormatConstants.TextDirection.fromValue(BinaryIo.readShort(r));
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

	public int size() {
		int sz = 0;
		sz += this.mask.size();
		if ((this.mask.flagBit0 || this.mask.flagBit1 || this.mask.flagBit2 || this.mask.flagBit3)) {
			sz += this.indent.getSize();
		}

		if ((this.mask.flagBit7)) {
			sz += 2;
		}

		if ((this.mask.flagBit4)) {
			sz += 2;
		}

		if ((this.mask.flagBit6)) {
			sz += 2;
		}

		if ((this.mask.flagBit5)) {
			sz += this.spacing.size();
		}

		if ((this.mask.flagBit11)) {
			sz += 2;
		}

		if ((this.mask.flagBit12)) {
			sz += 2;
		}

		if ((this.mask.flagBit13)) {
			sz += 2;
		}

		if ((this.mask.flagBit14)) {
			sz += 2;
		}

		if ((this.mask.flagBit8)) {
			sz += 2;
		}

		if ((this.mask.flagBit10)) {
			sz += 2;
		}

		if ((this.mask.flagBit15)) {
			sz += 2;
		}

		if ((this.mask.flagBit20)) {
			sz += this.ruler.computeSize();
		}

		if ((this.mask.flagBit16)) {
			sz += 2;
		}

		if ((this.mask.flagBit17 || this.mask.flagBit18 || this.mask.flagBit19)) {
			sz += this.rulerFlags.size();
		}

		if ((this.mask.flagBit21)) {
			sz += 2;
		}

		return sz;
	}

	public void applyTo(final ShapeGroup2 gc) {
		if (null != alignments) {
			final com.valroro.o2.formula.TextParagraphRenderer r =
					(com.valroro.o2.formula.TextParagraphRenderer) gc;
			final Shape shape = r.getShape();
			if (null != shape && null != shape.textBody) {
				// find our paragraph and apply alignment
				final int idx = r.getDepth();
				Paragraph para = (Paragraph) shape.textBody.getContent().paragraphs.get(idx);

				// apply the alignment
				para.getPropsEnsured().setAlignment(ShapeHelper2.alignToTextAlignment(alignments[0]));
			}
		}
	}

	public void setBulletStyle(com.valroro.o2.xml.FormatConstants.TextDirection t) {
		mask.flagBit21 = true;
		bulletStyles = new com.valroro.o2.xml.FormatConstants.TextDirection[1];
		bulletStyles[0] = t;		
	}

	public void setAlignment(TextEnums.TextAlignment align) {
		mask.flagBit11 = true;
		alignments = new TextEnums.TextAlignment[1];
		alignments[0] = align;
	}

	public void setSpaceBefore(short spaceBe) {
		mask.flagBit7 = true;
		bulletChars = new short[1];
		bulletChars[0] = spaceBe;		
	}

	public void setMargins(short left, short right) {
		mask.flagBit8 = true;
		mask.flagBit10 = true;
		spaceAfter = null;
		spaceAfter = new short[1];
		spaceAfter[0] = left;
		lineSpacing = null;
		lineSpacing = new short[1];
		lineSpacing[0] = right;		
	}

	public void setSpacing(short para, short spaceBef, short tab) {
		mask.flagBit12 = true;
		mask.flagBit13 = true;
		mask.flagBit14 = true;
		leftMargin = new short[1];
		leftMargin[0] = para;
		rightMargin = new short[1];
		rightMargin[0] = spaceBef;
		spaceBefore = new short[1];
		spaceBefore[0] = tab;		
	}

	public void setRulerFlags(boolean verticFont, boolean wordArt, boolean vertical) {
		// All 3 bits are set based on these 3 booleans.
		mask.flagBit17 = true;
		mask.flagBit18 = true;
		mask.flagBit19 = true;
		rulerFlags = new SmallFlagSet();
		rulerFlags.flagBit0 = verticFont;
		rulerFlags.flagBit1 = wordArt;
		rulerFlags.flagBit2 = vertical;		
	}

	public void setAllProps(boolean bold, boolean italic, boolean underln, boolean shdw,
			short bulletChrs, char bulletC, short bulletF, byte spcBefr, byte spcAfter,
			byte lineSpc, byte alignV) {
		mask.flagBit0 = true;
		mask.flagBit1 = true;
		mask.flagBit2 = true;
		mask.flagBit3 = true;
		mask.flagBit4 = true;
		mask.flagBit5 = true;
		mask.flagBit6 = true;
		mask.flagBit7 = true;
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
		spacing.first = spcBefr;
		spacing.second = spcAfter;
		spacing.third = lineSpc;
		spacing.fourth = alignV;		
	}

	public void setDefaults() {
		this.mask.flagBit0 = true;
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

	public void setTabStop(short val) {
		mask.flagBit8 = true;
		spaceAfter = new short[1];
		spaceAfter[0] = val;
	}

	public boolean write(DataBlockWriter w, ParseContext rs) {
		boolean rval = true;
		this.mask.flagBit7 = null != bulletChars;
		this.mask.flagBit4 = null != bulletChar;
		this.mask.flagBit6 = null != bulletFont;
		this.mask.flagBit5 = null != spacing;
		this.mask.flagBit11 = null != alignments;
		this.mask.flagBit12 = null != leftMargin;
		this.mask.flagBit13 = null != rightMargin;
		this.mask.flagBit14 = null != spaceBefore;
		this.mask.flagBit8 = null != spaceAfter;
		this.mask.flagBit10 = null != lineSpacing;
		this.mask.flagBit15 = null != bulletSize;
		this.mask.flagBit20 = null != ruler;
		this.mask.flagBit16 = null != bulletColor;
		this.mask.flagBit21 = null != bulletStyles;
		rval = this.mask.write(w, rs);

		if ((this.mask.flagBit0 || this.mask.flagBit1 || this.mask.flagBit2 || this.mask.flagBit3)) {
			rval = rval && this.indent.write(w, rs);
		}

		if ((this.mask.flagBit7)) {
			rval = rval && BinaryIo.matchesShort(w, this.bulletChars[0]);
		}

		if ((this.mask.flagBit4)) {
			rval = rval && BinaryIo.matchesChar(w, this.bulletChar[0]);
		}

		if ((this.mask.flagBit6)) {
			rval = rval && BinaryIo.matchesShort(w, this.bulletFont[0]);
		}

		if ((this.mask.flagBit5)) {
			rval = rval && this.spacing.write(w, rs);
		}

		if ((this.mask.flagBit11)) {
			rval = rval && BinaryIo.matchesShort(w, (short) this.alignments[0].getValue());
		}

		if ((this.mask.flagBit12)) {
			rval = rval && BinaryIo.matchesShort(w, this.leftMargin[0]);
		}

		if ((this.mask.flagBit13)) {
			rval = rval && BinaryIo.matchesShort(w, this.rightMargin[0]);
		}

		if ((this.mask.flagBit14)) {
			rval = rval && BinaryIo.matchesShort(w, this.spaceBefore[0]);
		}

		if ((this.mask.flagBit8)) {
			rval = rval && BinaryIo.matchesShort(w, this.spaceAfter[0]);
		}

		if ((this.mask.flagBit10)) {
			rval = rval && BinaryIo.matchesShort(w, this.lineSpacing[0]);
		}

		if ((this.mask.flagBit15)) {
			rval = rval && BinaryIo.matchesShort(w, this.bulletSize[0]);
		}

		if ((this.mask.flagBit20)) {
			rval = rval && this.ruler.write(w, rs);
		}

		if ((this.mask.flagBit16)) {
			rval = rval && BinaryIo.matchesShort(w, (short) this.bulletColor[0].getValue());
		}

		if ((this.mask.flagBit17 || this.mask.flagBit18 || this.mask.flagBit19)) {
			rval = rval && this.rulerFlags.write(w, rs);
		}

		if ((this.mask.flagBit21)) {
			rval = rval && BinaryIo.matchesShort(w, (short) this.bulletStyles[0].getValue());
		}

		return rval;
	}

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
