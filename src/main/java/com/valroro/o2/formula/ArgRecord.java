/*
 * Holds one argument entry and moves it between a LittleEndianReader and a PaddingWriter. The
 * binary form starts with a fixed header of kind, level, options, flag bits, category and mode.
 * When flag bit 0x10 is set, a typed value chosen by category follows, then a text when bit 0x40
 * is set, and the index always comes last. parseFrom, writeBytes and length must agree on that
 * layout field by field. onAttach takes state from another ArgRecord and onDealloc releases the
 * held strings.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ArgRecord extends FormatRule
{
    public int options = 0;
    /**
     * Only bits 0x10 and 0x40 are tested, and writeBytes emits just the low byte through its
     * (byte) cast.
     */
    public char flagBits = '\0';
    protected int kind = 0;
    protected int level = 0;
    public TextString label = null;
    public double ratio = 0.0;
    public int count = 0;
    /**
     * Chooses the typed value under bit 0x10: 1 means label, 2 means count, 3 means ratio, and any
     * other value means nothing is read, written or counted.
     */
    protected byte category = 0;
    protected char mode = '\0';
    /**
     * Starts as an empty TextString and is replaced only through setText, which releases the one
     * it replaces.
     */
    protected TextString text = new TextString("");
    protected int index = 0;

    public ArgRecord()
    {
        this.options = 0;
        this.flagBits = '\0';
        this.label = null;
        this.ratio = 0.0;
        this.count = 0;
    }

    public int getKind()
    {
        return kind;
    }

    @Override
    public int length(FormatChar context)
    {
        // Context values at or above 0x0600 select the isXl2007 string form for ShapeConverter;
        // parseFrom and writeBytes make the same test, so the measured size matches the bytes.
        boolean isXl2007 = context.getValue() >= '\u0600';
        // 20 covers the fixed header plus the trailing index, which are always present.
        int result = 20;

        // Bit 0x10: a typed value follows; bit 0x40: an extra text follows.
        if ((flagBits & 0x10) != 0) {
            switch (getCategory()) {
                case 1:

                    // A null label adds nothing here, and writeBytes then writes no label bytes,
                    // although parseFrom reads one whenever the category is 1.
                    if (label != null) {
                        result += ShapeConverter.optionalRecordLength(isXl2007, label, false);
                    }

                    break;
                case 2:
                    // Assigned rather than added, which gives the same value because result is
                    // still 20 at this point: 20 plus the 4-byte count is 24.
                    result = 24;
                    break;
                case 3:
                    // 20 plus the 8-byte double ratio is 28.
                    result = 28;
                    break;
                default:
                    break;
            }
        }

        if ((flagBits & 0x40) != 0) {
            result += ShapeConverter.optionalRecordLength(isXl2007, getText(), false);
        }

        return result;
    }

    public void setCategory(byte param)
    {
        this.category = param;
    }

    public void setMode(char param)
    {
        this.mode = param;
    }

    public void setKind(int argin)
    {
        this.kind = argin;
    }

    /**
     * Releases the current text, then stores the value BinaryIo.toOperand returns for the argument
     * rather than the argument itself.
     */
    public void setText(TextString text)
    {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }

        this.text = BinaryIo.toOperand(text, true, FormatConstants.TriState._invalid_bool);
    }

    /**
     * Casts the source to ArgRecord, so any other FormatRule throws ClassCastException. Only kind,
     * level, category, mode, text, index, options and flag bits are taken over; label, ratio and
     * count keep this record's values.
     */
    @Override
    public void onAttach(FormatRule param)
    {
        ArgRecord param2 = null;

        super.onAttach(param);
        param2 = (ArgRecord)param;

        setKind(param2.getKind());
        setLevel(param2.getLevel());
        setCategory(param2.getCategory());
        setMode(param2.getMode());
        setText(param2.getText());
        setIndex(param2.getIndex());
        options = param2.options;
        flagBits = param2.flagBits;
    }

    /**
     * Reads the fields in the order writeBytes writes them and returns true in every case. The
     * typed value and the text are read only when their flag bits are set, and the index is read
     * last, after both.
     */
    public boolean parseFrom(FormatChar context, /*input*/ LittleEndianReader param)
    {
        boolean isXl2007 = context.getValue() >= '\u0600';

        setKind(BinaryIo.cursorPosition(param));
        setLevel(BinaryIo.cursorPosition(param));
        options = BinaryIo.cursorLength(param);
        flagBits = (char)BinaryIo.readByte(param);
        setCategory(BinaryIo.readByte(param));
        setMode(BinaryIo.readChar2(param));

        if ((flagBits & 0x10) != 0) {
            switch (getCategory()) {
                case 1:
                    label = ShapeConverter.readCharString(isXl2007, param);
                    break;
                case 2: {
                    count = BinaryIo.cursorPosition(param);
                }
                break;
                case 3: {
                    ratio = BinaryIo.cursorDouble(param);
                }
                break;
                default:
                    break;
            }
        }

        if ((flagBits & 0x40) != 0) {
            // The local reference is released once setText has stored its own value.
            TextString text = ShapeConverter.readCharString(isXl2007, param);
            setText(text);

            if (text != null) {
                text.release();
            }
        }

        setIndex(BinaryIo.cursorPosition(param));
        return true;
    }

    @Override
    public boolean writeBytes(FormatChar context, /*output*/ PaddingWriter param)
    {
        boolean isXl2007 = context.getValue() >= '\u0600';

        // Each && stops at the first failed write, so the later fields are skipped and false comes
        // back.
        boolean success = BinaryIo.writeInt(param, getKind())
            && BinaryIo.writeInt(param, getLevel())
            && BinaryIo.writeInt(param, options)
            && BinaryIo.writeByte(param, (byte)flagBits)
            && BinaryIo.writeByte(param, getCategory())
            && BinaryIo.writeChar2(param, getMode());

        if ((flagBits & 0x10) != 0) {
            switch (getCategory()) {
                case 1:

                    if (label != null) {
                        success = success
                            && ShapeConverter.matchesCharCounted(isXl2007, label, false, param);
                    }

                    break;
                case 2:
                    success = success && BinaryIo.writeInt(param, count);
                    break;
                case 3:
                    success = success && BinaryIo.writeDouble(param, ratio);
                    break;
                default:
                    break;
            }
        }

        if ((flagBits & 0x40) != 0) {
            success = success
                && ShapeConverter.matchesCharCounted(isXl2007, getText(), false, param);
        }

        success = success && BinaryIo.writeInt(param, getIndex());
        return success;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public byte getCategory()
    {
        return category;
    }

    public char getMode()
    {
        return mode;
    }

    @Override
    public FormatRule newInstance()
    {
        return new ArgRecord();
    }

    public TextString getText()
    {
        return text;
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * Releases and nulls both strings, so a second call finds nothing to release.
     */
    @Override
    public void onDealloc()
    {
        if (text != null) {
            text.release();
            text = null;
        }

        if (label != null) {
            label.release();
            label = null;
        }
    }

}
