/*
 * Formatting rule carrying eight boolean flags. Six text-style flags are packed into bits 2
 * through 7 of a byte, and wrapped2 and shrink are set and read separately. Two rules can adopt
 * each other only if the base class allows it and all eight flags match, and onAttach copies all
 * eight from another FormatFlags2.
 */
package com.valroro.o2.formula;

class FormatFlags2 extends CellFormat7 {
    public FormatFlags2() {
        bold = false;
        italic = false;
        underline = false;
        strikethrough = false;
        subscript = false;
        superscript = false;
        wrapped2 = false;
        shrink = false;
    }
 
    @Override
    public boolean canAdopt(FormatRule rhs) {
        boolean result = super.canAdopt(rhs);
        // rhs must be a FormatFlags2: it is cast without a check, and any other type throws
        // ClassCastException.
        FormatFlags2 other = (FormatFlags2)rhs;
        result = ( ((result && bold==other.bold) && italic==other.italic) && underline==other.underline) && strikethrough==other.strikethrough;
        result = (( ((result && subscript==other.subscript) && superscript==other.superscript) && wrapped2==other.wrapped2) && shrink==other.shrink);
        return result;
    }
 
    @Override
    public void onAttach(FormatRule other) {
        super.onAttach(other);
        // Other rule types only get the base-class attach, and their flags are not copied.
        if(other instanceof FormatFlags2) {
            FormatFlags2 fmt = (FormatFlags2)other;
            bold = fmt.bold;
            italic = fmt.italic;
            underline = fmt.underline;
            strikethrough = fmt.strikethrough;
            subscript = fmt.subscript;
            superscript = fmt.superscript;
            wrapped2 = fmt.wrapped2;
            shrink = fmt.shrink;
        }
    }
 
    @Override
    public FormatRule newInstance() {
        return (FormatRule)(new FormatFlags2());
    }

    @Override
    public boolean hasSpanFlag() {
        return wrapped2;
    }
 
    @Override
    public boolean hasExtraFlagOne() {
        return shrink;
    }
 
    @Override
    public boolean hasExtraFlagTwo() {
        return false;
    }
 
    @Override
    public void setFlags(byte flags) {
        // Bits 0 and 1 are ignored. For example, flags 12 (bits 2 and 3) set bold and italic and
        // clear the other four.
        bold = (flags & 4) != 0;
        italic = (flags & 8) != 0;
        underline = (flags & 16) != 0;
        strikethrough = (flags & 32) != 0;
        subscript = (flags & 64) != 0;
        superscript = (flags & 128) != 0;
    }
 
    @Override
    public byte getSpareBits() {
        // Inverse of setFlags: bold and italic alone give 12, and bits 0 and 1 stay clear.
        byte b = 0;
        b |= (byte)((bold ? 1 : 0)<<2);
        b |= (byte)((italic ? 1 : 0)<<3);
        b |= (byte)((underline ? 1 : 0)<<4);
        b |= (byte)((strikethrough ? 1 : 0)<<5);
        b |= (byte)((subscript ? 1 : 0)<<6);
        b |= (byte)((superscript ? 1 : 0)<<7);
        return b;
    }
 
    @Override
    public void setSpareFlag(boolean flag) {
        wrapped2 = flag;
    }
 
    @Override
    public void setSpareFlags(boolean flag1, boolean flag2) {
        // flag2 is ignored, and hasExtraFlagTwo returns false regardless.
        shrink = flag1;
    }
 
    @Override
    public void onDealloc() {
    }

    public boolean bold = false;
    public boolean italic = false;
    public boolean underline = false;
    public boolean strikethrough = false;
    public boolean subscript = false;
    public boolean superscript = false;
    public boolean wrapped2 = false;
    public boolean shrink = false;
}
