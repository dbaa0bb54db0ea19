/*
 * Holds one property record whose binary form is nine fixed ints and a prefix string, followed by
 * sections that appear only under conditions. Some conditions come from the FormattedRecord passed
 * to computeSize, parseFrom and validate: its flags 2 and 512, its row offset and its visibility.
 * Others come from this record's own flags 4, 8, 128 and 1024, while spacing and padding give the
 * byte counts of the two child sections. The three methods test the same conditions in the same
 * order, so a change to one must be made to all three. onAttach deep-copies another record and
 * onDealloc releases the held strings and blocks.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class PropertyRecord2 extends FormatRule
{
    protected int type = 0;
    protected int level = 0;
    protected int height = 0;
    protected int depth = 0;
    /**
     * Byte count handed to the first child's parseBytes; any value above 0 means that child is
     * present.
     */
    protected int spacing = 0;
    protected int margin = 0;
    /**
     * Plays the same role as spacing, for the second child.
     */
    protected int padding = 0;
    protected int border = 0;
    protected TextString prefix = new TextString("");
    protected TextString suffix = new TextString("");
    protected ChildRecord firstChild = null;
    protected ChildRecord secondChild = null;
    protected ChainedRecord extra = null;
    protected ListRecord2 trailer = null;
    /**
     * This record's own bit mask, read with hasFlag: bit 4 marks the trailer, 8 primaryBlock, 128
     * secondaryBlock and 1024 name.
     */
    public int flags = 0;
    public EncodedFormula primaryBlock = null;
    protected TextString name = new TextString("");
    /**
     * Present only when the record's row offset is 1.
     */
    protected ArgRecord detail = null;
    /**
     * Read and written only when the record's row offset is 3.
     */
    protected int size = 0;
    /**
     * Present only when the record is not visible and lacks flag 512.
     */
    protected TextRunProperties tail = null;
    public EncodedFormula secondaryBlock = null;

    public PropertyRecord2()
    {
        this.flags = 0;
        this.primaryBlock = null;
        this.secondaryBlock = null;
    }

    public void clearTrailer()
    {
        trailer = null;
    }

    public TextString getName()
    {
        return name;
    }

    public ArgRecord getDetail()
    {
        return detail;
    }

    public void clearDetail()
    {
        detail = null;
    }

    public int getSize()
    {
        return size;
    }

    public TextRunProperties getTail()
    {
        return tail;
    }

    public void clearTail()
    {
        tail = null;
    }

    /**
     * Clears flags 128, 256 and 1024 before releasing name and secondaryBlock, so computeSize and
     * validate stop looking at the sections whose objects this removes.
     */
    public void release2()
    {
        setFlag(128, false);
        setFlag(256, false);
        setFlag(1024, false);

        if (name != null) {
            name.release();
            name = null;
        }

        if (secondaryBlock != null) {
            secondaryBlock.release();
            secondaryBlock = null;
        }
    }

    public int getType()
    {
        return type;
    }

    public int computeSize(FormatChar context, FormattedRecord record)
    {
        // Context values at or above 0x0600 select the isXl2007 string form, just as in parseFrom
        // and validate.
        boolean isXl2007 = context.getValue() >= '\u0600';
        // 36 is the nine fixed ints. For example, a visible record with row offset 3, flag 512
        // unset and no other sections measures 36 plus the prefix and suffix lengths plus 4.
        int len = 36
            + ShapeConverter.optionalRecordLength(isXl2007, getPrefix(), false);
        // Record flag 512 drops the suffix here and also keeps the tail out further down.
        if (! record.hasFlag(512)) {
            len += ShapeConverter.optionalRecordLength(isXl2007, getSuffix(), false);
        }

        // Positive spacing means a first child exists, so getFirstChild() must not be null then;
        // the same holds for padding and the second child.
        if (getSpacing() > 0) {
            len += getFirstChild().length(context);
        }
        if (getPadding() > 0) {
            len += getSecondChild().length(context);
        }
        // Record flag 2 adds the chained extra section.
        if (record.hasFlag(2)) {
            len += getExtra().length(context);
        }
        // Bits 4, 8, 128 and 1024 are tested on this record's flags, not on the FormattedRecord's.
        if (hasFlag(4)) {
            len += getTrailer().length(context);
        }
        if (hasFlag(8)) {
            // The blocks add their own totalSize rather than a length computed with the context.
            len += primaryBlock.totalSize();
        }
        if (hasFlag(128)) {
            len += secondaryBlock.totalSize();
        }
        if (hasFlag(1024)) {
            len += ShapeConverter.optionalRecordLength(isXl2007, getName(), false);
        }

        // Row offset 1 adds the detail and 3 adds a 4-byte size; any other offset adds neither.
        if (record.getRowOffset() == 1) {
            len += getDetail().length(context);
        }

        if (record.getRowOffset() == 3) {
            len += 4;
        }

        if (! record.isVisible() && ! record.hasFlag(512)) {
            // The tail measures itself with this record passed in.
            len += getTail().measure(context, this);
        }

        return len;
    }

    public void setType(int argin)
    {
        this.type = argin;
    }

    /**
     * Sets or clears every bit in param; for example, flags 0x488 with setFlag(128, false) becomes
     * 0x408.
     */
    public void setFlag(int param, boolean param8)
    {
        flags = param8 ? this.flags | param : this.flags & ~param;
    }

    /**
     * Releases the old prefix, then stores the value BinaryIo.toOperand returns for the new one;
     * setSuffix and setName work the same way.
     */
    public void setPrefix(TextString param)
    {
        if (prefix != null) {
            prefix.release();
            prefix = null;
        }

        prefix = BinaryIo.toOperand(param, true, FormatConstants.TriState._invalid_bool);
    }

    public void setFirstChild(ChildRecord param2)
    {
        firstChild = param2;
    }

    public void setExtra(ChainedRecord extra)
    {
        this.extra = extra;
    }

    public void setDetail(ArgRecord detail)
    {
        this.detail = detail;
    }

    public void setTrailer(ListRecord2 trailer)
    {
        this.trailer = trailer;
    }

    /**
     * Casts the source to PropertyRecord2 and copies it. Scalars and strings go through setters.
     * Each child, extra, trailer, detail and tail is cleared and then set to the source's deepCopy
     * result, so a null source part leaves null here. primaryBlock and secondaryBlock are replaced
     * by copy() only when the source has them; otherwise this record keeps its own.
     */
    @Override
    public void onAttach(FormatRule param)
    {
        PropertyRecord2 param2 = null;

        super.onAttach(param);
        param2 = (PropertyRecord2)param;

        setType(param2.getType());
        setLevel(param2.getLevel());
        setHeight(param2.getHeight());
        setDepth(param2.getDepth());
        setSpacing(param2.getSpacing());
        setMargin(param2.getMargin());
        setPadding(param2.getPadding());
        setBorder(param2.getBorder());
        setPrefix(param2.getPrefix());
        setSuffix(param2.getSuffix());
        clearFirstChild();
        ChildRecord firstChild = param2.getFirstChild();

        if (firstChild != null) {
            setFirstChild((ChildRecord)firstChild.deepCopy());
        }

        clearSecondChild();
        ChildRecord secondChild = param2.getSecondChild();

        if (secondChild != null) {
            setSecondChild((ChildRecord)secondChild.deepCopy());
        }

        clearExtra();
        ChainedRecord extra = param2.getExtra();

        if (extra != null) {
            setExtra((ChainedRecord)extra.deepCopy());
        }

        clearTrailer();
        ListRecord2 trailer = param2.getTrailer();

        if (trailer != null) {
            setTrailer((ListRecord2)trailer.deepCopy());
        }

        setName(param2.getName());
        clearDetail();
        ArgRecord detail = param2.getDetail();

        if (detail != null) {
            setDetail((ArgRecord)detail.deepCopy());
        }

        setSize(param2.getSize());
        clearTail();
        TextRunProperties tail = param2.getTail();

        if (tail != null) {
            setTail((TextRunProperties)tail.deepCopy());
        }

        flags = param2.flags;

        if (param2.primaryBlock != null) {
            primaryBlock = param2.primaryBlock.copy();
        }

        if (param2.secondaryBlock != null) {
            secondaryBlock = param2.secondaryBlock.copy();
        }
    }

    public void setTail(TextRunProperties param)
    {
        tail = param;
    }

    /**
     * Passes the range and both chars to the matchRange of each block that is present, and returns
     * true in every case.
     */
    public boolean processInput(CharRange param, char param2, char param3)
    {
        boolean success = true;

        if (primaryBlock != null) {
            primaryBlock.matchRange(param, param2, param3);
        }

        if (secondaryBlock != null) {
            secondaryBlock.matchRange(param, param2, param3);
        }

        return success;
    }

    /**
     * Reads what validate writes, in the same order, stopping at the first failed section and
     * returning false.
     */
    public boolean parseFrom(FormatChar context, /*input*/ LittleEndianReader param, FormattedRecord param2)
    {
        boolean success = true;
        int dataLen = 0;
        int offsetLen = 0;
        boolean isXl2007 = context.getValue() >= '\u0600';

        // Children, extra, detail and tail are dropped first, while the trailer and the two blocks
        // are replaced only when their flags are set.
        clearFirstChild();
        clearSecondChild();
        clearExtra();
        clearDetail();
        clearTail();

        setType(BinaryIo.cursorPosition(param));
        setLevel(BinaryIo.cursorPosition(param));
        setHeight(BinaryIo.cursorPosition(param));
        setDepth(BinaryIo.cursorPosition(param));
        // The fifth int is stored as spacing and also kept as the first child's byte count; for
        // example, 12 makes the first child parse 12 bytes.
        dataLen = BinaryIo.cursorPosition(param);
        setSpacing(dataLen);
        setMargin(BinaryIo.cursorPosition(param));
        // flags must be read here, before the hasFlag tests below depend on it.
        flags = BinaryIo.cursorLength(param);
        offsetLen = BinaryIo.cursorPosition(param);
        setPadding(offsetLen);
        setBorder(BinaryIo.cursorPosition(param));

        // The read string is released once setPrefix has stored its own value, as with the suffix
        // and name below.
        TextString prefixOp = ShapeConverter.readCharString(isXl2007, param);
        setPrefix(prefixOp);

        if (prefixOp != null) {
            prefixOp.release();
        }

        // Record flag 512 means no suffix was written, so none is read.
        if (! param2.hasFlag(512)) {
            TextString suffixOp = ShapeConverter.readCharString(isXl2007, param);
            setSuffix(suffixOp);

            if (suffixOp != null) {
                suffixOp.release();
            }
        }

        // Optional sections follow only when their lengths or flag bits say so.
        if (success && dataLen > 0) {
            setFirstChild(new ChildRecord());
            success = getFirstChild().parseBytes(context, /*input*/ param, dataLen);
        }

        if (success && offsetLen > 0) {
            setSecondChild(new ChildRecord());
            success = getSecondChild().parseBytes(context, /*input*/ param, offsetLen);
        }

        if (success && param2.hasFlag(2)) {
            setExtra(new ChainedRecord());
            success = getExtra().read(context, /*input*/ param);
        }

        if (success && hasFlag(4)) {
            setTrailer(new ListRecord2());
            success = getTrailer().parseFrom(context, /*input*/ param);
        }

        if (success && hasFlag(8)) {
            primaryBlock = new EncodedFormula();
            success = primaryBlock.loadFrom(param);
        }

        if (success && hasFlag(128)) {
            secondaryBlock = new EncodedFormula();
            success = secondaryBlock.loadFrom(param);
        }

        if (success && hasFlag(1024)) {
            TextString nameObj = ShapeConverter.readCharString(isXl2007, param);
            setName(nameObj);

            if (nameObj != null) {
                nameObj.release();
            }
        }

        // Row offset 1 reads a nested ArgRecord and row offset 3 reads one int into size.
        if (success && param2.getRowOffset() == 1) {
            setDetail(new ArgRecord());
            success = getDetail().parseFrom(context, /*input*/ param);
        }

        if (success && param2.getRowOffset() == 3) {
            setSize(BinaryIo.cursorPosition(param));
        }

        // The tail parses last, with this record passed in.
        if (success && ! param2.isVisible() && ! param2.hasFlag(512)) {
            setTail(new TextRunProperties());
            success = getTail().apply(context, /*input*/ param, this);
        }

        return success;
    }

    /**
     * Writes the nine ints and the prefix, then each optional section under the same conditions as
     * parseFrom and computeSize. Each && skips the rest of the writes once one fails.
     */
    public boolean validate(FormatChar context, /*output*/ PaddingWriter param, FormattedRecord param2)
    {
        boolean success = true;
        boolean isXl2007 = context.getValue() >= '\u0600';

        success = BinaryIo.writeInt(param, getType())
            && BinaryIo.writeInt(param, getLevel())
            && BinaryIo.writeInt(param, getHeight())
            && BinaryIo.writeInt(param, getDepth())
            && BinaryIo.writeInt(param, getSpacing())
            && BinaryIo.writeInt(param, getMargin())
            && BinaryIo.writeInt(param, flags)
            && BinaryIo.writeInt(param, getPadding())
            && BinaryIo.writeInt(param, getBorder())
            && ShapeConverter.matchesCharCounted(isXl2007, getPrefix(), false, param);

        if (! param2.hasFlag(512)) {
            success = success
                && ShapeConverter.matchesCharCounted(isXl2007, getSuffix(), false, param);
        }

        // The children and other sections are dereferenced without null checks, so they must be
        // set whenever their condition holds, as parseFrom leaves them.
        if (getSpacing() > 0) {
            success = success && getFirstChild().writeBytes(context, param);
        }

        if (getPadding() > 0) {
            success = success && getSecondChild().writeBytes(context, param);
        }

        if (param2.hasFlag(2)) {
            success = success && getExtra().writeBytes(context, param);
        }

        if (hasFlag(4)) {
            success = success && getTrailer().writeBytes(context, param);
        }

        if (hasFlag(8)) {
            success = success && primaryBlock.matchesFormat(param);
        }

        if (hasFlag(128)) {
            success = success && secondaryBlock.matchesFormat(param);
        }

        if (hasFlag(1024)) {
            success = success
                && ShapeConverter.matchesCharCounted(isXl2007, getName(), false, param);
        }

        if (param2.getRowOffset() == 1) {
            success = success && getDetail().writeBytes(context, param);
        }

        if (param2.getRowOffset() == 3) {
            success = success && BinaryIo.writeInt(param, getSize());
        }

        if (! param2.isVisible() && ! param2.hasFlag(512)) {
            success = success && getTail().applyTo(context, param, this);
        }

        return success;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int argin)
    {
        this.level = argin;
    }

    public void setSecondChild(ChildRecord param2)
    {
        secondChild = param2;
    }

    public void setSuffix(TextString param)
    {
        if (suffix != null) {
            suffix.release();
            suffix = null;
        }

        suffix = BinaryIo.toOperand(param, true, FormatConstants.TriState._invalid_bool);
    }

    public void setHeight(int argin)
    {
        this.height = argin;
    }

    public void setName(TextString param)
    {
        if (name != null) {
            name.release();
            name = null;
        }

        name = BinaryIo.toOperand(param, true, FormatConstants.TriState._invalid_bool);
    }

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int argin)
    {
        this.depth = argin;
    }

    public int getHeight()
    {
        return height;
    }

    public int getSpacing()
    {
        return spacing;
    }

    public void setSpacing(int argin)
    {
        this.spacing = argin;
    }

    @Override
    public FormatRule newInstance()
    {
        return new PropertyRecord2();
    }

    public void setMargin(int argin)
    {
        this.margin = argin;
    }

    public void setPadding(int argin)
    {
        this.padding = argin;
    }

    public int getBorder()
    {
        return border;
    }

    public void setBorder(int argin)
    {
        this.border = argin;
    }

    public int getMargin()
    {
        return margin;
    }

    public void setSize(int argin)
    {
        this.size = argin;
    }

    public int getPadding()
    {
        return padding;
    }

    /**
     * True only when every bit of param is set in flags; a mask of 0 always gives true.
     */
    public boolean hasFlag(int param)
    {
        return (flags & param) == param;
    }

    public TextString getSuffix()
    {
        return suffix;
    }

    public TextString getPrefix()
    {
        return prefix;
    }

    public ChildRecord getFirstChild()
    {
        return firstChild;
    }

    /**
     * Drops the reference without releasing the child.
     */
    public void clearFirstChild()
    {
        firstChild = null;
    }

    public ChildRecord getSecondChild()
    {
        return secondChild;
    }

    public void clearSecondChild()
    {
        secondChild = null;
    }

    public ChainedRecord getExtra()
    {
        return extra;
    }

    public void clearExtra()
    {
        extra = null;
    }

    /**
     * Releases prefix, suffix, name and both blocks, but only drops the references to the
     * children, extra, detail and tail; the trailer reference is left in place.
     */
    @Override
    public void onDealloc()
    {
        if (prefix != null) {
            prefix.release();
            prefix = null;
        }

        if (suffix != null) {
            suffix.release();
            suffix = null;
        }

        clearFirstChild();
        clearSecondChild();
        clearExtra();

        if (name != null) {
            name.release();
            name = null;
        }

        clearDetail();
        clearTail();

        if (primaryBlock != null) {
            primaryBlock.release();
            primaryBlock = null;
        }

        if (secondaryBlock != null) {
            secondaryBlock.release();
            secondaryBlock = null;
        }
    }

    public ListRecord2 getTrailer()
    {
        return trailer;
    }

}
