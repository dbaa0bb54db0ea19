/*
 * Reads and writes one format rule record. The record is a 14-byte block of flags, indent, label
 * length, three ids and four border bytes, then an optional label string, then an optional encoded
 * formula sub-block. parseBytes fills the fields through their setters and sizes the sub-block
 * from the record length it is given. length and writeBytes compute and emit the same layout from
 * the current fields. In all three methods, a context value of 1536 or more sets the uni flag
 * passed to the label string helpers. The label and sub-block are owned here and released in
 * onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.FormatConstants;

class FormatRecord2 extends FormatRule {
	/**
	 * Raw flag word; bits 6 to 11 also hold the alignment, which is kept separately in alignment.
	 */
	public char flags;
	public EncodedFormula subBlock;
    protected byte alignment;
    protected short indent;
    protected char formatId;
    protected char fontId;
    protected char fillId;
    protected byte topBorder;
    protected byte bottomBorder;
    protected byte leftBorder;
    protected byte rightBorder;
    protected TextString label;

	public FormatRecord2() {

		flags = 0;
		subBlock = null;
		alignment = 0;
		indent = 0;
		formatId = 0;
		fontId = 0;
		fillId = 0;
		topBorder = 0;
		bottomBorder = 0;
		leftBorder = 0;
		rightBorder = 0;
		// The label starts empty, so length counts no label bytes until one is set.
		label = new TextString("");
	}

    public byte getAlignment() {
        return alignment;
    }

	@Override
    public int length(FormatChar context)
	{
        // Example: no label and a 20-byte sub-block give 14 + 0 + 20 = 34.
        boolean uni = context.getValue() >= 1536;
        int i = !BinaryIo.isBlank(getText()) ? ShapeConverter.recordLengthFlagged(uni, getText(), false) : 0;
        int j = subBlock != null ? subBlock.size() : 0;
        return 14 + i + j;
	}

    public void setAlignment(byte value)
	{
        alignment = value;
	}

    public void setFormatId(char value) {
        formatId = value;
    }

    /**
     * The previous label is released before the result of toOperand is stored in its place.
     */
    public void setLabel(TextString text) {

		if (label != null) {

            label.release();
			label = null;
		}
        label = BinaryIo.toOperand(text, true, FormatConstants.TriState._invalid_bool);
	}

    public void setIndent(short value) {

        indent = value;
    }

	/**
	 * Passes the range to the sub-block when there is one, and accepts every range.
	 */
	@Override
    public boolean accepts(CharRange range)
	{
		if (subBlock != null)
			subBlock.matchRange(range, '\0', '\0');
		return true;
	}

	@Override
    public boolean parseBytes(FormatChar context, LittleEndianReader reader, int i)
	{
		boolean flag = true;
		boolean uni = context.getValue() >= 1536;
		flags = BinaryIo.cursorChar(reader);
        // Example: flags 0x0140 give (0x140 & 0xfc0) >> 6 = 5.
        setAlignment((byte) ((flags & 0xfc0) >> 6));
        setIndent((short) BinaryIo.readByte(reader));
		// The length byte is read as unsigned, so lengths of 128 to 255 are kept.
		int labelLength = BinaryIo.readByte(reader) & 0xff;
		// A nonzero format id marks a sub-block after the label, and it is passed to loadWith as
		// that block's code.
		char c = BinaryIo.readChar2(reader);
		setFormatId(c);
        setFontId(BinaryIo.readChar2(reader));
        setFillId(BinaryIo.readChar2(reader));
        setTopBorder(BinaryIo.readByte(reader));
        setBottomBorder(BinaryIo.readByte(reader));
        setLeftBorder(BinaryIo.readByte(reader));
        setRightBorder(BinaryIo.readByte(reader));
        if (labelLength > 0) {
			TextString text = ShapeConverter.readStringWithCount(uni, labelLength, reader);
            setLabel(text);
			// The string read here is released once setLabel has stored the result of toOperand.
			if (text != null)
                text.release();
		}
		if (c > 0) {
			// 14 bytes of fixed fields precede the label and the sub-block
			int j = i - 14;
			if (labelLength > 0)
				j -= ShapeConverter.recordLengthFlagged(uni, getText(), false);
			// subBlock stays set even if loadWith fails, so onDealloc still releases it.
			subBlock = new EncodedFormula();
			if (!subBlock.loadWith(reader, c, j))
				flag = false;
		}
		return flag;
	}

	@Override
    public void onDealloc()
	{
		if (label != null) {
            label.release();
			label = null;
		}
		if (subBlock != null) {
            subBlock.release();
			subBlock = null;
		}
	}

    public void setTopBorder(byte value) {
        topBorder = value;
    }

    public void setBottomBorder(byte value) {
        bottomBorder = value;
    }

    public void setFontId(char value) {
        fontId = value;
    }

    public char getFontId() {
        return fontId;
    }

    public void setLeftBorder(byte value) {
        leftBorder = value;
    }

    public void setFillId(char value) {
        fillId = value;
    }

    public char getFillId() {
        return fillId;
    }

    public void setRightBorder(byte value) {
        rightBorder = value;
    }

	@Override
    public boolean writeBytes(FormatChar context, PaddingWriter writer)
	{
        boolean uni = context.getValue() >= 1536;
        TextString text = getText();
        // The id written comes from the sub-block, or 0 when there is none, so a record written
        // without a sub-block reads back without one.
        char c = subBlock != null ? subBlock.getCode() : '\0';
        // Clears bits 6 to 11 of flags and puts alignment there, keeping the other flag bits. The
        // (byte) cast keeps only the low 8 bits of the label length.
        boolean ok =
                BinaryIo.writeCharAlt(writer, (char) ((flags & ~0xfc0)
                | (getAlignment() << 6 & 0xfc0))) && BinaryIo.writeByte(writer, (byte) getIndent()) && BinaryIo.writeByte(writer, (byte) BinaryIo.lengthOf2(text)) && BinaryIo.writeChar2(writer, c) && BinaryIo.writeChar2(writer, getFontId()) && BinaryIo.writeChar2(writer, getFillId()) && BinaryIo.writeByte(writer, getTopBorder()) && BinaryIo.writeByte(writer, getBottomBorder()) && BinaryIo.writeByte(writer, getLeftBorder()) && BinaryIo.writeByte(writer, getRightBorder());
        // A blank label writes no string bytes, which matches the 0 that length counts for it.
        if (!BinaryIo.isBlank(text))
            if (ok && ShapeConverter.matchesWithFlag(uni, text, false, writer))
                ok = true;
            else
                ok = false;
		if (subBlock != null)
			if (ok && subBlock.writeTo(writer))
				ok = true;
			else
                ok = false;
		return ok;
	}

    public short getIndent() {

        return indent;
    }

    public byte getTopBorder() {
        return topBorder;
    }

    public byte getBottomBorder() {
        return bottomBorder;
    }

    public byte getLeftBorder() {

        return leftBorder;
    }

    public byte getRightBorder() {
        return rightBorder;
    }

    public TextString getText() {

        return label;
    }

}
