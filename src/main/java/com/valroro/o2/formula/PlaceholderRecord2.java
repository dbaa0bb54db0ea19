package com.valroro.o2.formula;

/**
 * Payload of a style XF record (the wrapped bit of CellXfRecord set): the packed layout of
 * CellFormat7, whose subclass bits (the third packed byte, bit 25 of the 32-bit word and the two
 * top bits of the last word) a style record does not interpret. They are kept as read, so a style
 * record is written back unchanged.
 */
class PlaceholderRecord2 extends CellFormat7 {
    public byte spareBits = 0;
    public boolean spareFlag = false;
    public boolean extraFlagOne = false;
    public boolean extraFlagTwo = false;

    @Override
    public void setFlags(byte flags) {
        spareBits = flags;
    }

    @Override
    public byte getSpareBits() {
        return spareBits;
    }

    @Override
    public void setSpareFlag(boolean flag) {
        spareFlag = flag;
    }

    @Override
    public boolean hasSpanFlag() {
        return spareFlag;
    }

    @Override
    public void setSpareFlags(boolean flag1, boolean flag2) {
        extraFlagOne = flag1;
        extraFlagTwo = flag2;
    }

    @Override
    public boolean hasExtraFlagOne() {
        return extraFlagOne;
    }

    @Override
    public boolean hasExtraFlagTwo() {
        return extraFlagTwo;
    }

    @Override
    public FormatRule newInstance() {
        return new PlaceholderRecord2();
    }

    @Override
    public void onAttach(FormatRule other) {
        super.onAttach(other);
        if (other instanceof PlaceholderRecord2) {
            PlaceholderRecord2 source = (PlaceholderRecord2) other;
            spareBits = source.spareBits;
            spareFlag = source.spareFlag;
            extraFlagOne = source.extraFlagOne;
            extraFlagTwo = source.extraFlagTwo;
        }
    }

    @Override
    public boolean canAdopt(FormatRule rhs) {
        if (!super.canAdopt(rhs) || !(rhs instanceof PlaceholderRecord2)) {
            return false;
        }
        PlaceholderRecord2 other = (PlaceholderRecord2) rhs;
        return spareBits == other.spareBits && spareFlag == other.spareFlag
                && extraFlagOne == other.extraFlagOne && extraFlagTwo == other.extraFlagTwo;
    }
}
