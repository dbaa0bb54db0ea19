/*
 * Holds a cell format rule's alignment, protection, border, edge and size settings and converts
 * them to and from a fixed bit-packed record. The record has one flag byte, then the shading
 * block, two more bytes, two 16-bit words, one 32-bit word and a final 16-bit word. readFields and
 * writeBytes must keep the same order and bit positions, and length reports the byte count of that
 * layout. Bits this class does not store go through overridable hooks that do nothing here.
 * onAttach copies the settings, canAdopt compares them, and onDealloc releases the nested objects.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CellFormat7 extends FormatRule {
	public XlsEnums.HorizontalAlignment horizontalAlignment;
	public boolean wrapped;
	public XlsEnums.VerticalAlignment verticalAlignment;
	public boolean protectedFlag;
	public ShadingInfo shadingInfo;
	public int columnSpan;
	public boolean wrapFlag;
	public XlsEnums.ReadingOrder readingOrder;
	public XlsEnums.BorderStyle borderTop;
	public XlsEnums.BorderStyle borderLeft;
	public XlsEnums.BorderStyle borderBottom;
	public XlsEnums.BorderStyle borderRight;
	/**
	 * Only the capacity of each CounterState field reaches the stream, in 7 bits, so only values 0
	 * to 127 survive a write and read.
	 */
	public CounterState leftEdge; 
	public CounterState rightEdge; 
	/**
	 * Two bits wide in the stream, so 0 to 3.
	 */
	public int edgeFlags;
	public CounterState topEdge; 
	public CounterState bottomEdge; 
	public CounterState innerEdge; 
	public XlsEnums.BorderStyle verticalBorder;
	public XlsEnums.FillPattern textFlow;
	public CounterState cellWidth; 
	public CounterState cellHeight; 

    /**
     * Every nested object is created here, so the read, write, copy and compare methods can use
     * these fields without null checks until onDealloc clears them.
     */
    public CellFormat7() {
        horizontalAlignment = XlsEnums.HorizontalAlignment.ALCNIL;
        wrapped = false;
        verticalAlignment = XlsEnums.VerticalAlignment.ALCVTOP;
        protectedFlag = false;
        shadingInfo = new ShadingInfo();
        columnSpan = 0;
        wrapFlag = false;
        readingOrder = XlsEnums.ReadingOrder.READING_ORDER_CONTEXT;
        borderTop = XlsEnums.BorderStyle._BS_NONE;
        borderLeft = XlsEnums.BorderStyle._BS_NONE;
        borderBottom = XlsEnums.BorderStyle._BS_NONE;
        borderRight = XlsEnums.BorderStyle._BS_NONE;
        leftEdge = new CounterState();
        rightEdge = new CounterState();
        edgeFlags = 0;
        topEdge = new CounterState();
        bottomEdge = new CounterState();
        innerEdge = new CounterState();
        verticalBorder = XlsEnums.BorderStyle._BS_NONE;
        textFlow = XlsEnums.FillPattern.FLSNULL;
        cellWidth = new CounterState();
        cellHeight = new CounterState();
    }

    // Hook for subclasses: the third packed byte written to the stream.
    public byte getSpareBits() {
        return 0;
    }

    @Override
    public int length(FormatChar context) {
        // The shading block's own estimate plus 13 fixed bytes: three single bytes, three 16-bit
        // words and one 32-bit word. An estimate of 6 gives 19.
        int total = shadingInfo.estimateSize();
        total += 1;
        total += 1;
        total += 1;
        total += 2;
        total += 2;
        total += 4;
        total += 2;
        return total;
    }

    // Hook for subclasses: receives the third packed byte read from the stream.
    public void setFlags(byte flags) {
    }

    // Unpacks the bit fields of the record; the result reflects only the shading read.
    public boolean readFields(FormatChar context, LittleEndianReader bq) {
        byte rawFlags;
        boolean result;
        char temp16;
        int temp32;
        // Byte one: bits 0-2 are horizontal alignment, bit 3 is wrapped, bits 4-6 are vertical
        // alignment and bit 7 is protected. The byte is signed, but each mask promotes it to int
        // and keeps only the wanted bits. For example, 155 gives horizontal 3, wrapped true,
        // vertical 1 and protected true.
        rawFlags = BinaryIo.readByte(bq);
        horizontalAlignment = XlsEnums.HorizontalAlignment.fromValue(rawFlags & 7);
        wrapped = (rawFlags & 8) != 0;
        verticalAlignment = XlsEnums.VerticalAlignment.fromValue(((rawFlags & 112) >>> 4));
        protectedFlag = (rawFlags & 128) != 0;
        result = true;
        // A failed shading read is recorded, but the remaining fields are still read, so the
        // returned value reflects the shading alone.
        if(!shadingInfo.readFlag(bq)) {
            result = false;
        }
        rawFlags = BinaryIo.readByte(bq);
        // Bits 0-3 are the column span, bit 4 is wrapFlag and bits 6-7 are reading order. Bit 5 is
        // not read.
        columnSpan = rawFlags & 15;
        wrapFlag = (rawFlags & 16) != 0;
        readingOrder = XlsEnums.ReadingOrder.fromValue(((rawFlags & 192) >>> 6));
        // This class stores nothing from the third byte. It is handed to the setFlags hook, which
        // discards it here.
        rawFlags = BinaryIo.readByte(bq);
        setFlags(rawFlags);
        // Four 4-bit border styles from low to high: top, left, bottom, right. For example, 0x4321
        // gives top 1, left 2, bottom 3 and right 4.
        temp16 = BinaryIo.cursorChar(bq);
        borderTop = XlsEnums.BorderStyle.fromValue(temp16 & 15);
        borderLeft = XlsEnums.BorderStyle.fromValue(((temp16 & 240) >>> 4));
        borderBottom = XlsEnums.BorderStyle.fromValue(((temp16 & 3840) >>> 8));
        borderRight = XlsEnums.BorderStyle.fromValue(((temp16 & 61440) >>> 12));
        temp16 = BinaryIo.cursorChar(bq);
        // Bits 0-6 are left, bits 7-13 are right and bits 14-15 are edgeFlags. For example, 33157
        // gives left 5, right 3 and edgeFlags 2.
        leftEdge.capacity = temp16 & 127;
        rightEdge.capacity = ((temp16 & 16256) >>> 7);
        edgeFlags = ((temp16 & 49152) >>> 14);
        // Bits 0-6 are top, 7-13 bottom, 14-20 inner, 21-24 the vertical border, bit 25 a hook
        // flag and bits 26-31 text flow.
        temp32 = BinaryIo.cursorLength(bq);
        topEdge.capacity = temp32 & 127;
        bottomEdge.capacity = ((temp32 & 16256) >>> 7);
        innerEdge.capacity = ((temp32 & 2080768) >>> 14);
        verticalBorder = XlsEnums.BorderStyle.fromValue(((temp32 & 31457280) >>> 21));
        setSpareFlag((temp32 & 33554432) != 0);
        // The unsigned shift keeps the result in 0 to 63 even though the top bit is the int's sign
        // bit.
        textFlow = XlsEnums.FillPattern.fromValue(((temp32 & -67108864) >>> 26));
        temp16 = BinaryIo.cursorChar(bq);
        cellWidth.capacity = temp16 & 127;
        cellHeight.capacity = ((temp16 & 16256) >>> 7);
        // Bits 14 and 15 are not stored here and go to the two-flag hook.
        setSpareFlags(((temp16 & 16384) != 0), ((temp16 & 32768) != 0));
        return result;
    }

    /**
     * Hook for bits 14 and 15 of the last word. It does nothing here, so those bits are dropped on
     * read.
     */
    public void setSpareFlags(boolean flag1, boolean flag2) {
    }

    /**
     * Hook for bit 25 of the 32-bit word. It does nothing here.
     */
    public void setSpareFlag(boolean flag) {
    }

    @Override
    public boolean writeBytes(FormatChar context, PaddingWriter br) {
        byte rawFlags;
        boolean result;
        char rawFlags2;
        int temp32;
        boolean isLetter;
        rawFlags2 = 0;
        rawFlags = 0;
        // Because & binds tighter than |, each line ORs in only the masked field value.
        rawFlags = ((byte)(rawFlags | horizontalAlignment.getValue() & 7));
        rawFlags = ((byte)(rawFlags | (wrapped ? 8 : 0)));
        rawFlags = ((byte)(rawFlags | (verticalAlignment.getValue() & 7) << 4));
        rawFlags = ((byte)(rawFlags | (protectedFlag ? 128 : 0)));
        // Writing stops at the first failure and returns false. Bytes already written stay in br.
        isLetter = BinaryIo.writeByte(br, rawFlags);
        result = isLetter;
        if(!isLetter) {
            return false;
        }
        // The shading block goes between bytes one and two, matching the order readFields expects.
        result = shadingInfo.writeFlag(br);
        if(!result) {
            return false;
        }
        rawFlags = 0;
        rawFlags = ((byte)(rawFlags | columnSpan & 15));
        rawFlags = ((byte)(rawFlags | (wrapFlag ? 16 : 0)));
        // Bit 5 is left zero, since readFields ignores it.
        rawFlags = ((byte)(rawFlags | (readingOrder.getValue() & 3) << 6));
        result = BinaryIo.writeByte(br, rawFlags);
        if(!result) {
            return false;
        }
        // The third byte comes entirely from the hook, which is zero here.
        rawFlags = getSpareBits();
        result = BinaryIo.writeByte(br, rawFlags);
        if(!result) {
            return false;
        }
        rawFlags2 = 0;
        rawFlags2 = (char)(rawFlags2 | borderTop.getValue() & 15);
        rawFlags2 = (char)(rawFlags2 | (borderLeft.getValue() & 15) << 4);
        rawFlags2 = (char)(rawFlags2 | (borderBottom.getValue() & 15) << 8);
        rawFlags2 = (char)(rawFlags2 | (borderRight.getValue() & 15) << 12);
        result = BinaryIo.writeCharAlt(br, rawFlags2);
        if(!result) {
            return false;
        }
        rawFlags2 = 0;
        // Masking drops high bits, so a capacity of 130 is written as 2.
        rawFlags2 = (char)(rawFlags2 | leftEdge.capacity & 127);
        rawFlags2 = (char)(rawFlags2 | (rightEdge.capacity & 127) << 7);
        rawFlags2 = (char)(rawFlags2 | (edgeFlags & 3) << 14);
        result = BinaryIo.writeCharAlt(br, rawFlags2);
        if(!result) {
            return false;
        }
        temp32 = 0;
        temp32 |= (topEdge.capacity & 127);
        temp32 |= (bottomEdge.capacity & 127) << 7;
        temp32 |= (innerEdge.capacity & 127) << 14;
        temp32 |= (verticalBorder.getValue() & 15) << 21;
        // Bit 25 and bits 14-15 of the next word come from hooks, which return false here, so
        // those bits are written as zero unless a subclass overrides them.
        temp32 |= (hasSpanFlag() ? 33554432 : 0);
        // Masking to 6 bits and shifting by 26 fills exactly the top six bits.
        temp32 |= (textFlow.getValue() & 63) << 26;
        isLetter = BinaryIo.writeInt(br, temp32);
        result = isLetter;
        if(!isLetter) {
            return false;
        }
        rawFlags2 = 0;
        rawFlags2 = (char)(rawFlags2 | cellWidth.capacity & 127);
        rawFlags2 = (char)(rawFlags2 | (cellHeight.capacity & 127) << 7);
        rawFlags2 = (char)(rawFlags2 | (hasExtraFlagOne() ? 16384 : 0));
        rawFlags2 = (char)(rawFlags2 | (hasExtraFlagTwo() ? 32768 : 0));
        result = BinaryIo.writeCharAlt(br, rawFlags2);
        if(!result) {
            return false;
        }
        return true;
    }

    public boolean hasSpanFlag() {
        return false;
    }

    public boolean hasExtraFlagOne() {
        return false;
    }

    public boolean hasExtraFlagTwo() {
        return false;
    }

    @Override
    public void onAttach(FormatRule rule) {
        super.onAttach(rule);
        // The rule must be a CellFormat7, or the cast throws.
        CellFormat7 other = (CellFormat7)rule;
        horizontalAlignment = other.horizontalAlignment;
        wrapped = other.wrapped;
        verticalAlignment = other.verticalAlignment;
        protectedFlag = other.protectedFlag;
        // Nested objects take the other instance's values through their own onAttach, so this
        // instance keeps its own objects rather than sharing references.
        shadingInfo.onAttach(other.shadingInfo);
        columnSpan = other.columnSpan;
        wrapFlag = other.wrapFlag;
        readingOrder = other.readingOrder;
        borderTop = other.borderTop;
        borderLeft = other.borderLeft;
        borderBottom = other.borderBottom;
        borderRight = other.borderRight;
        leftEdge.onAttach(other.leftEdge);
        rightEdge.onAttach(other.rightEdge);
        edgeFlags = other.edgeFlags;
        topEdge.onAttach(other.topEdge);
        bottomEdge.onAttach(other.bottomEdge);
        innerEdge.onAttach(other.innerEdge);
        verticalBorder = other.verticalBorder;
        textFlow = other.textFlow;
        cellWidth.onAttach(other.cellWidth);
        cellHeight.onAttach(other.cellHeight);
    }

    @Override
    public boolean canAdopt(FormatRule rule) {
        boolean result;
        CellFormat7 other;
        // The cast below runs even when super.canAdopt returns false, so a rule of another type
        // throws here. Only stored fields are compared. Bits handled solely by hooks do not affect
        // the match.
        result = super.canAdopt(rule);
        // Once result turns false, every later check keeps it false.
        other = (CellFormat7)rule;
        if(result && horizontalAlignment == other.horizontalAlignment) {
            result = true;
        } else {
            result = false;
        }
        if(result && wrapped == other.wrapped) {
            result = true;
        } else {
            result = false;
        }
        if(result && verticalAlignment == other.verticalAlignment) {
            result = true;
        } else {
            result = false;
        }
        if(result && protectedFlag == other.protectedFlag) {
            result = true;
        } else {
            result = false;
        }
        if(result && shadingInfo.canAdopt(other.shadingInfo)) {
            result = true;
        } else {
            result = false;
        }
        if(result && columnSpan == other.columnSpan) {
            result = true;
        } else {
            result = false;
        }
        if(result && wrapFlag == other.wrapFlag) {
            result = true;
        } else {
            result = false;
        }
        if(result && readingOrder == other.readingOrder) {
            result = true;
        } else {
            result = false;
        }
        if(result && borderTop == other.borderTop) {
            result = true;
        } else {
            result = false;
        }
        if(result && borderLeft == other.borderLeft) {
            result = true;
        } else {
            result = false;
        }
        if(result && borderBottom == other.borderBottom) {
            result = true;
        } else {
            result = false;
        }
        if(result && borderRight == other.borderRight) {
            result = true;
        } else {
            result = false;
        }
        if(result && leftEdge.canAdopt(other.leftEdge)) {
            result = true;
        } else {
            result = false;
        }
        if(result && rightEdge.canAdopt(other.rightEdge)) {
            result = true;
        } else {
            result = false;
        }
        if(result && edgeFlags == other.edgeFlags) {
            result = true;
        } else {
            result = false;
        }
        if(result && topEdge.canAdopt(other.topEdge)) {
            result = true;
        } else {
            result = false;
        }
        if(result && bottomEdge.canAdopt(other.bottomEdge)) {
            result = true;
        } else {
            result = false;
        }
        if(result && innerEdge.canAdopt(other.innerEdge)) {
            result = true;
        } else {
            result = false;
        }
        if(result && verticalBorder == other.verticalBorder) {
            result = true;
        } else {
            result = false;
        }
        if(result && textFlow == other.textFlow) {
            result = true;
        } else {
            result = false;
        }
        if(result && cellWidth.canAdopt(other.cellWidth)) {
            result = true;
        } else {
            result = false;
        }
        if(result && cellHeight.canAdopt(other.cellHeight)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Sets only these six settings and leaves the rest unchanged. Sizes are not masked here, so
     * anything above 127 is cut to 7 bits at write time.
     */
    public void setProperties(XlsEnums.HorizontalAlignment horizontalAlign, XlsEnums.VerticalAlignment verticalAlign, boolean wrapped, XlsEnums.FillPattern textFlow, int cellW, int cellH) {
        this.horizontalAlignment = horizontalAlign;
        this.wrapped = wrapped;
        this.verticalAlignment = verticalAlign;
        this.textFlow = textFlow;
        this.cellWidth.capacity = cellW;
        this.cellHeight.capacity = cellH;
    }

    @Override
    public void onDealloc() {
        // Each field is checked for null and then cleared, so a second call skips what the first
        // released. After this call, the read, write, copy and compare methods would fail on the
        // null fields.
        if(shadingInfo != null) {
        	shadingInfo.release();
        	shadingInfo = null;
        }
        
        if(leftEdge != null) {
            leftEdge.release();
            leftEdge = null;
        }
        
        if(rightEdge != null) {
            rightEdge.release();
            rightEdge = null;
        }

        if(topEdge != null) {
            topEdge.release();
            topEdge = null;
        }

        if(bottomEdge != null) {
            bottomEdge.release();
            bottomEdge = null;
        }

        if(innerEdge != null) {
            innerEdge.release();
            innerEdge = null;
        }

        if(cellWidth != null) {
        	cellWidth.release();
        	cellWidth = null;
        }

        if(cellHeight != null) {
        	cellHeight.release();
        	cellHeight = null;
        }
    }
}
