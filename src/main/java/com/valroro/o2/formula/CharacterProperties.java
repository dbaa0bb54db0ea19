/*
 * Stores character formatting in two layers. The first is eight boolean attributes plus a border
 * pair and a shading record; each has a bit in flags5 that marks it as explicitly set. The second
 * is richer run attributes (font, size, colours, script, caps, underline and strike styles)
 * tracked by charFlags. Setters store a value and set its bit, and the check and query methods
 * report a value only when its bit is set, so PropertyNode's lookups fall through to parent styles
 * otherwise. readFrom, writeTo, getSize and skipProperties share one byte layout, and the border
 * pair and shading are released in reset and onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

/**
 * Both constructors end in resetDefaults, so a new instance has no explicit attribute, with hidden
 * and visible true and the rest false.
 */
public class CharacterProperties extends PropertyNode {
    public CharacterProperties() {
        initDefaults();
    }

    /**
     * The base constructor runs first with the given reference; the defaults are then applied on
     * top of whatever it set.
     */
    public CharacterProperties(RefCounted value) {
        super(value);
        initDefaults();
    }

    /**
     * Each setter ORs in its bit in flags5 so checks, copyTo and copyFrom treat the value as
     * explicit: 0x1 bold, 0x2 italic, 0x4 underline, 0x8 strike, 0x10 hidden, 0x20 small caps,
     * 0x40 all caps, 0x80 visible, 0x100 border pair, 0x200 shading.
     */
    public void setAllCaps(boolean allCaps) {
        this.flags5 |= 0x40;

        this.allCaps = allCaps;
    }

    public void setBold(boolean bold) {
        this.flags5 |= 0x1;

        this.bold = bold;
    }

    /**
     * Dropping the bit makes checkBold return false, so a bold lookup falls through to the parent
     * styles instead of reading false here.
     */
    public void clearBold() {
        this.flags5 &= ~0x1;

        this.bold = false;
    }

    /**
     * info must be a CharacterProperties or the cast throws. The whole flag word is copied, but
     * only attributes whose bit is set are copied, so unflagged fields in the target keep their
     * own values. The border pair and shading pass through duplicate() rather than being assigned.
     * Run attributes under charFlags are not touched; copy() adds those.
     */
    @Override
    public void copyTo(NestedTokenPtg info) {
        super.copyTo(info);

        CharacterProperties second = (CharacterProperties) info;
        second.flags5 = this.flags5;

        if (((this.flags5 & 0x1) != 0)) {
            second.bold = this.bold;
        }

        if (((this.flags5 & 0x2) != 0)) {
            second.italic = this.italic;
        }

        if (((this.flags5 & 0x4) != 0)) {
            second.underline = this.underline;
        }

        if (((this.flags5 & 0x8) != 0)) {
            second.strike = this.strike;
        }

        if (((this.flags5 & 0x10) != 0)) {
            second.hidden = this.hidden;
        }

        if (((this.flags5 & 0x20) != 0)) {
            second.smallCaps = this.smallCaps;
        }

        if (((this.flags5 & 0x40) != 0)) {
            second.allCaps = this.allCaps;
        }

        if (((this.flags5 & 0x80) != 0)) {
            second.visible = this.visible;
        }

        if (((this.flags5 & 0x100) != 0)) {
            second.listFormat = this.listFormat.duplicate();
        }

        if (((this.flags5 & 0x200) != 0)) {
            second.shading2 = this.shading2.duplicate();
        }

    }

    /**
     * Stores the record as given, with no retain call here; this object releases it in reset and
     * onDealloc.
     */
    public void setShading(FrameRecord shading) {
        this.flags5 |= 0x200;
        this.shading2 = shading;
    }

    public void setUnderline(boolean underline) {
        this.flags5 |= 0x4;

        this.underline = underline;
    }

    public boolean isBold() {
        return bold;
    }

    public void setSmallCaps(boolean smallCaps) {
        this.flags5 |= 0x20;

        this.smallCaps = smallCaps;
    }

    /**
     * The nested records are released before resetDefaults nulls the fields; in the other order
     * the references would be dropped without a release.
     */
    @Override
    public void reset() {
        super.reset();
        if (listFormat != null) {
            listFormat.release();
            listFormat = null;
        }

        if (shading2 != null) {
            shading2.release();
            shading2 = null;
        }

        resetDefaults();
    }

    /**
     * Batch evaluation is on for the duration and restored to its earlier state at the end. A
     * cursor from the reference is passed as both ends of the range, with a fresh attribute set
     * carrying only the list type. The cursor and the attribute set are released once applied.
     */
    @Override
    public void applyListType(FormatEnums.ParagraphListType listType) {
        boolean oldBatchValue = this.evaluate(true);
        TextCursor range = getRef().createCursor();
        TextDocument doc = getLinked();
        Paragraph2 props = doc.newAttributes();
        props.setListType(listType);
        doc.setParagraphFormat(range, range, props);
        if (props != null) {
            props.release();
        }

        if (range != null) {
            range.release();
        }

        this.evaluate(oldBatchValue);
    }

    /**
     * The first byte says whether a property body follows the base record; the shared offset is
     * moved past it before the base record is read. Example: if the base record ends at offset 20,
     * the flags are at 20–21, bold at 22 through visible at 28, and the border presence byte at
     * 29. With no border, the shading presence byte is at 30 and the offset ends at 31.
     */
    @Override
    public void readFrom(byte[] recordData, IntHolder offset, DocumentState context) {
        boolean hasProperties = recordData[offset.getValue()] != 0;
        if (offset != null) {
            offset.setValue(offset.getValue() + 1);
        }

        super.readFrom(recordData, offset, context);
        if (hasProperties) {
            int ofs = offset.getValue();
            int tmp = recordData[ofs] & 0x000000FF;
            tmp |= (recordData[ofs + 1] & 0x000000FF) << 8;
            // The flag word is little-endian, low byte first; bytes 0x05, 0x01 give 0x0105, which
            // marks bold, underline and the border pair as explicit.
            flags5 = (char) tmp;

            ofs += 2;
            bold = recordData[ofs] != 0;

            ofs += 1;
            italic = recordData[ofs] != 0;

            ofs += 1;
            underline = recordData[ofs] != 0;

            ofs += 1;
            strike = recordData[ofs] != 0;

            ofs += 1;
            smallCaps = recordData[ofs] != 0;

            ofs += 1;
            allCaps = recordData[ofs] != 0;

            ofs += 1;
            visible = recordData[ofs] != 0;

            ofs += 1;
            boolean hasBorder = recordData[ofs] != 0;

            ofs += 1;
            if (hasBorder) {
                // An existing border pair is reused and read into; a new one is created only when
                // the field is empty.
                if (listFormat == null) {
                    listFormat = new BorderPair();
                }

                // Nested readers advance the shared offset holder, so the local position is pushed
                // into it before the call and read back after.
                offset.setValue(ofs);
                listFormat.readFrom(recordData, offset, context);
                ofs = offset.getValue();
            }

            boolean hasShading = recordData[ofs] != 0;
            ofs += 1;
            if (hasShading) {
                if (shading2 == null) {
                    shading2 = new FrameRecord();
                }

                offset.setValue(ofs);
                shading2.readFrom(recordData, offset, context);
                ofs = offset.getValue();
            }

            if (offset != null) {
                offset.setValue(ofs);
            }
        }
        else {
            // Without a property body, NumericRecord.skipDouble moves the offset past what follows
            // instead.
            NumericRecord.skipDouble(recordData, offset, context);
        }
    }

    public void initDefaults() {
        resetDefaults();
    }

    /**
     * Walks the same layout as readFrom's body without keeping any values. It starts at the flag
     * word, so the caller must already have consumed the presence byte and the base record. The
     * nested border and shading are parsed into temporary objects and released, because their
     * lengths are only known by reading them. Example: starting at 40, the border presence byte is
     * at 49.
     */
    public static void skipProperties(byte[] recordData, IntHolder offset, DocumentState context) {
        // need to parse the style record
        int ofs = offset.getValue();
        ofs += 2; // ignore flags

        ofs += 7; // boolean attributes

        boolean hasBorder = recordData[ofs] != 0;
        ofs += 1;

        if (hasBorder) {
            BorderPair border = new BorderPair();
            offset.setValue(ofs);
            border.readFrom(recordData, offset, context);
            ofs = offset.getValue();
            border.release();
        }

        boolean hasShading = recordData[ofs] != 0;
        ofs += 1;
        if (hasShading) {
            FrameRecord shading = new FrameRecord();
            offset.setValue(ofs);
            shading.readFrom(recordData, offset, context);
            ofs = offset.getValue();
            shading.release();
        }

        if (offset != null) {
            offset.setValue(ofs);
        }
    }

    public void setHidden(boolean hidden) {
        this.flags5 |= 0x10;

        this.hidden = hidden;
    }

    @Override
    public Paragraph2 newInstance() {
        return new CharacterProperties();
    }

    @Override
    public ParagraphStyle createNumbering() {
        return new ParagraphFormat(this);
    }

    /**
     * Returns true and writes strike into result (when result is non-null) only if bit 0x8 is set.
     * Returning false leaves result untouched, so PropertyNode.findStrike moves on to the parent
     * styles.
     */
    @Override
    public boolean checkStrike(BooleanHolder result) {
        boolean flagSet;
        if (((this.flags5 & 0x8) != 0)) {
            if (result != null) {
                result.setValue(strike);
            }

            flagSet = true;
        }
        else {
            flagSet = false;
        }

        return flagSet;
    }

    /**
     * True only when both nodes are numbered, both numbering objects are ParagraphFormat, and both
     * have non-null tables that hasSameNumbering accepts; every other case gives false.
     */
    @Override
    public boolean sameNumberingAs(Paragraph2 other) {
        if (isNumbered() && other.isNumbered()) {
            ParagraphStyle first = getNumbering();
            ParagraphStyle second = other.getNumbering();
            if (first instanceof ParagraphFormat && second instanceof ParagraphFormat) {
                NumberingTable formatting1 = ((ParagraphFormat) first).getNumbering();
                NumberingTable formatting2 = ((ParagraphFormat) second).getNumbering();

                if (formatting1 != null && formatting2 != null) {
                    return formatting1.hasSameNumbering(formatting2);
                }
            }
        }
        return false;
    }

    /**
     * The base copy runs first. From another CharacterProperties, bold is taken when the source
     * marked it explicit. Otherwise, when keepExplicit is true, this node's own bold is cleared,
     * and when it is false this node's bold is left as is. The list level drops to 0 whenever the
     * resulting list type is none, whatever the source type.
     */
    @Override
    public void copyFrom(Paragraph2 info, boolean keepExplicit) {
        super.copyFrom(info, keepExplicit);
        if ((info instanceof CharacterProperties)) {
            CharacterProperties sc = (CharacterProperties) info;
            if ((sc.getFlags2() & 0x1) != 0) {
                setBold(sc.isBold());
            }
            else if (keepExplicit) {
                this.clearBold();
            }

            setLeftOperand(info.getLeftOperand());
            setRightOperand(info.getRightOperand());
        }

        if (getListType() == FormatEnums.ParagraphListType._pls_none) {
            this.setListLevel(0);
        }
    }

    @Override
    public boolean checkUnderline(BooleanHolder result) {
        boolean flagSet;
        if (((this.flags5 & 0x4) != 0)) {
            if (result != null) {
                result.setValue(underline);
            }

            flagSet = true;
        }
        else {
            flagSet = false;
        }

        return flagSet;
    }

    /**
     * Same pattern as checkStrike, on bit 0x1.
     */
    @Override
    public boolean checkBold(BooleanHolder result) {
        boolean flagSet;
        if (((this.flags5 & 0x1) != 0)) {
            if (result != null) {
                result.setValue(bold);
            }

            flagSet = true;
        }
        else {
            flagSet = false;
        }

        return flagSet;
    }

    public void setVisible(boolean visible) {
        this.flags5 |= 0x80;

        this.visible = visible;
    }

    @Override
    public BorderPair getListFormat() {
        return listFormat;
    }

    @Override
    public FrameRecord getShading() {
        return shading2;
    }

    /**
     * Must agree with writeTo byte for byte: presence byte, base record, 2 flag bytes, 7 attribute
     * bytes, then a presence byte for the border pair and for the shading, each followed by its
     * body when present. With neither nested record this is the base size plus 12.
     */
    @Override
    public int getSize(DocumentState context) {
        int size = super.getSize(context) + 1 // hasFlags5
                + 2 + 1 // bold
                + 1 // italic
                + 1 // underline
                + 1 // strike
                + 1 // smallCaps
                + 1 // allCaps
                + 1 // visible
                + 1; // listFormat != null

        if (listFormat != null) {
            size += listFormat.getSerializedSize();
        }

        size += 1;
        if (shading2 != null) {
            size += shading2.getSerializedSize();
        }
        return size;
    }

    /**
     * The presence byte is always written as 1, so readFrom takes the body branch on output from
     * this method. The buffer must hold getSize bytes from the offset.
     */
    @Override
    public void writeTo(byte[] recordData, IntHolder offset, DocumentState context) {
        recordData[offset.getValue()] = (byte) 0x01; // hasProps
        if (offset != null) {
            offset.setValue(offset.getValue() + 1);
        }

        super.writeTo(recordData, offset, context);
        int ofs = offset.getValue();
        // Low byte first, matching the order readFrom reassembles.
        recordData[ofs] = (byte) (flags5 & 0x00FF);
        recordData[ofs + 1] = (byte) ((flags5 & 0xFF00) >>> 8);

        ofs += 2;
        recordData[ofs] = (byte) (bold ? 0x01 : 0x00);

        ofs += 1;
        recordData[ofs] = (byte) (italic ? 0x01 : 0x00);

        ofs += 1;
        recordData[ofs] = (byte) (underline ? 0x01 : 0x00);

        ofs += 1;
        recordData[ofs] = (byte) (strike ? 0x01 : 0x00);

        ofs += 1;
        recordData[ofs] = (byte) (smallCaps ? 0x01 : 0x00);

        ofs += 1;
        recordData[ofs] = (byte) (allCaps ? 0x01 : 0x00);

        ofs += 1;
        recordData[ofs] = (byte) (visible ? 0x01 : 0x00);

        ofs += 1;
        recordData[ofs] = (byte) (listFormat != null ? 0x01 : 0x00);

        ofs += 1;
        if (listFormat != null) {
            offset.setValue(ofs);
            listFormat.writeTo(recordData, offset, context);
            ofs = offset.getValue();
        }

        recordData[ofs] = (byte) (shading2 != null ? 0x01 : 0x00);
        ofs += 1;
        if (shading2 != null) {
            offset.setValue(ofs);
            shading2.writeTo(recordData, offset, context);
            ofs = offset.getValue();
        }

        if (offset != null) {
            offset.setValue(ofs);
        }
    }

    @Override
    public boolean checkItalic(BooleanHolder result) {
        boolean flagSet;
        if (((this.flags5 & 0x2) != 0)) {
            if (result != null) {
                result.setValue(italic);
            }

            flagSet = true;
        }
        else {
            flagSet = false;
        }

        return flagSet;
    }

    @Override
    public boolean checkVisible(BooleanHolder result) {
        boolean flagSet;
        if (((this.flags5 & 0x80) != 0)) {
            if (result != null) {
                result.setValue(visible);
            }

            flagSet = true;
        }
        else {
            flagSet = false;
        }

        return flagSet;
    }

    /**
     * Zero flags means no attribute counts as explicit. The nested references are nulled without
     * being released, so callers that hold them must release them first, as reset does.
     */
    public void resetDefaults() {
        flags5 = (char) 0;
        bold = false;
        italic = false;
        underline = false;
        strike = false;
        hidden = true;
        smallCaps = false;
        allCaps = false;
        visible = true;
        listFormat = null;
        shading2 = null;
    }

    /**
     * Used as a 16-bit unsigned bit set; char keeps the shift-and-mask arithmetic in readFrom and
     * writeTo free of sign extension.
     */
    protected char flags5;

    public char getFlags2() {
        return flags5;
    }

    protected boolean hidden;

    protected boolean allCaps;
    protected BorderPair listFormat;
    protected FrameRecord shading2;

    public void setStrike(boolean strike) {
        this.flags5 |= 0x8;

        this.strike = strike;
    }

    /**
     * Releases the two owned nested records; the boolean fields need no cleanup.
     */
    @Override
    public void onDealloc() {
        if (listFormat != null) {
            listFormat.release();
            listFormat = null;
        }

        if (shading2 != null) {
            shading2.release();
            shading2 = null;
        }
    }

    protected boolean visible;

    public void setItalic(boolean italic) {
        this.flags5 |= 0x2;

        this.italic = italic;
    }

    /**
     * Stored as given with bit 0x100, with no retain call; released later in reset and onDealloc.
     */
    public void setListFormat(BorderPair listFormat) {
        this.flags5 |= 0x100;
        this.listFormat = listFormat;
    }

    protected boolean smallCaps;

    protected boolean underline;

    protected boolean strike;

    protected boolean bold;

    protected boolean italic;

    // Font, colours and text effects of a run. Bits in charFlags record which were set
    // explicitly: 0x1 font name, 0x2 font size, 0x4 colour, 0x8 highlight, 0x10 script position,
    // 0x20 caps, 0x40 underline style, 0x80 strike style; an unset one reads as its default.
    protected int charFlags;
    protected com.valroro.collect.TextString fontName;
    protected double fontSize = 11.0;
    protected int color = 0xff000000;
    protected int highlight;
    protected FormatEnums.ScriptPositionType scriptStyle = FormatEnums.ScriptPositionType._dsss_normal;
    protected FormatEnums.CaseStyleType caps = FormatEnums.CaseStyleType._dcs_normal;
    protected FormatEnums.UnderlineType underlineType = FormatEnums.UnderlineType._dus_none;
    protected FormatEnums.StrikeStyleType strikeStyle = FormatEnums.StrikeStyleType._dss_none;
    protected com.valroro.o2.xml.ColorValue underlineColor;
    protected Fill fill;
    protected StyledElement shadow;

    public void setFontName(com.valroro.collect.TextString name) {
        charFlags |= 0x1;
        fontName = name;
    }

    public void setFontSize(double size) {
        charFlags |= 0x2;
        fontSize = size;
    }

    public void setColor(int argb) {
        charFlags |= 0x4;
        color = argb;
    }

    public void setHighlight(int argb) {
        charFlags |= 0x8;
        highlight = argb;
    }

    public void setScriptStyle(FormatEnums.ScriptPositionType style) {
        charFlags |= 0x10;
        scriptStyle = style;
    }

    /**
     * Also keeps the flag-tracked caps booleans in step and marks both explicit. For example,
     * small caps sets allCaps false and smallCaps true, and normal marks both as explicitly false.
     */
    public void setCaps(FormatEnums.CaseStyleType type) {
        charFlags |= 0x20;
        caps = type;
        setAllCaps(type == FormatEnums.CaseStyleType._dcs_all_caps);
        setSmallCaps(type == FormatEnums.CaseStyleType._dcs_small_caps);
    }

    /** Sets the underline style; any style but none also sets the plain underline flag. */
    public void setUnderline(FormatEnums.UnderlineType type) {
        // The call below resolves to the boolean overload, so flags5 bit 0x4 is set as well as
        // charFlags bit 0x40.
        charFlags |= 0x40;
        underlineType = type;
        setUnderline(type != FormatEnums.UnderlineType._dus_none);
    }

    public com.valroro.collect.TextString getFontName() {
        return fontName;
    }

    public double getFontSize() {
        return fontSize;
    }

    public int getColor() {
        return color;
    }

    /**
     * Returns the same field as getColor; getHighlightColour likewise returns the same field as
     * getHighlight.
     */
    public int getTextColour() {
        return color;
    }

    public int getHighlight() {
        return highlight;
    }

    public int getHighlightColour() {
        return highlight;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isHidden() {
        return hidden;
    }

    public FormatEnums.ScriptPositionType getScriptStyle() {
        return scriptStyle;
    }

    public FormatEnums.CaseStyleType getCaps() {
        return caps;
    }

    /** The underline style; a plain underline without a style reads as single. */
    public FormatEnums.UnderlineType getUnderline() {
        // Once bit 0x40 is set, the stored style is returned even if the plain underline flag was
        // later set false through the boolean setter.
        if ((charFlags & 0x40) == 0 && underline) {
            return FormatEnums.UnderlineType._dus_single;
        }
        return underlineType;
    }

    public com.valroro.o2.xml.ColorValue getUnderlineColor() {
        return underlineColor;
    }

    /** The strike style; a plain strike without a style reads as single. */
    public FormatEnums.StrikeStyleType getStrikethrough() {
        // No setter here writes strikeStyle; of sets it together with bit 0x80, and copy carries
        // it over.
        if ((charFlags & 0x80) == 0) {
            return strike ? FormatEnums.StrikeStyleType._dss_single : FormatEnums.StrikeStyleType._dss_none;
        }
        return strikeStyle;
    }

    public Fill getFill() {
        return fill;
    }

    public StyledElement getShadow() {
        return shadow;
    }

    /**
     * Unlike checkBold, result must be non-null when the bit is set, because it is written without
     * a null test.
     */
    public boolean queryBold(BooleanHolder result) {
        if ((flags5 & 0x1) == 0) return false;
        result.setValue(bold);
        return true;
    }

    public boolean queryItalic(BooleanHolder result) {
        if ((flags5 & 0x2) == 0) return false;
        result.setValue(italic);
        return true;
    }

    /**
     * Reports when either the plain underline bit or the underline-style bit is set, reading the
     * value through getUnderline so a plain underline comes back as single.
     */
    public boolean queryUnderline(FormatEnums.UnderlineHolder result) {
        if ((flags5 & 0x4) == 0 && (charFlags & 0x40) == 0) return false;
        result.setValue(getUnderline());
        return true;
    }

    public boolean queryScriptStyle(FormatEnums.ScriptPositionHolder result) {
        if ((charFlags & 0x10) == 0) return false;
        result.setValue(scriptStyle);
        return true;
    }

    public boolean queryCaps(FormatEnums.CapsHolder result) {
        if ((charFlags & 0x20) == 0) return false;
        result.setValue(caps);
        return true;
    }

    /** The explicit font size; inherit is accepted for callers that also ask the parent style. */
    public boolean queryFontSize(com.valroro.collect.DoubleHolder result, boolean inherit) {
        if ((charFlags & 0x2) == 0) return false;
        result.setValue(fontSize);
        return true;
    }

    /**
     * False when the name is null even if its bit is set; only font.name is written, and inherit
     * is not read.
     */
    public boolean queryFont(com.valroro.layout.FontInfo font, boolean inherit) {
        if ((charFlags & 0x1) == 0 || fontName == null) return false;
        font.name = fontName.toString();
        return true;
    }

    public boolean queryColor(IntHolder result) {
        if ((charFlags & 0x4) == 0) return false;
        result.setValue(color);
        return true;
    }

    public boolean queryHighlight(IntHolder result) {
        if ((charFlags & 0x8) == 0) return false;
        result.setValue(highlight);
        return true;
    }

    /** A separate copy: the flagged attributes and every run attribute above. */
    public CharacterProperties copy() {
        CharacterProperties copy = new CharacterProperties();
        copyTo(copy);
        copy.charFlags = charFlags;
        copy.fontName = fontName;
        copy.fontSize = fontSize;
        copy.color = color;
        copy.highlight = highlight;
        copy.scriptStyle = scriptStyle;
        copy.caps = caps;
        copy.underlineType = underlineType;
        copy.strikeStyle = strikeStyle;
        copy.underlineColor = underlineColor;
        copy.fill = fill;
        copy.shadow = shadow;
        return copy;
    }

    /**
     * The effective character formatting of a run's properties record, as the text layout reads
     * it; null without a record. The record keeps its font name in its highlight slot and its
     * font size in its width.
     */
    public static CharacterProperties of(CharacterProperties2 format) {
        // Every value goes through a setter, so each becomes explicit. Bits 0x1, 0x2, 0x4, 0x10,
        // 0x20 and 0x40 of charFlags are set, plus 0x80 below, but not the highlight bit 0x8.
        // underlineColor and shadow stay null.
        if (format == null) {
            return null;
        }
        CharacterProperties props = new CharacterProperties();
        props.setFontName(format.getEffectiveHighlight());
        props.setFontSize(format.getCharWidth());
        props.setColor(format.getColor());
        // Batch evaluation is switched on only around the bold lookup, and the record's earlier
        // state is restored straight after.
        boolean saved = format.evaluate(true);
        props.setBold(format.getBoldState(true) == com.valroro.o2.xml.FormatConstants.TriState._true);
        format.evaluate(saved);
        props.setItalic(format.isItalicEffective());
        props.setHidden(format.isVanish());
        props.setCaps(format.getCapsMode());
        props.setScriptStyle(format.getVerticalAlign());
        props.setUnderline(format.getUnderlineTypeResolved());
        // There is no strike-style setter, so the boolean strike is set through setStrike and the
        // style and its bit are assigned directly.
        FormatEnums.StrikeStyleType strike = format.getStrikeStyleResolved();
        props.setStrike(strike != FormatEnums.StrikeStyleType._dss_none);
        props.charFlags |= 0x80;
        props.strikeStyle = strike;
        props.fill = format.getFill();
        return props;
    }
}
