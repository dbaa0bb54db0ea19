/*
 * Holds paragraph list and layout properties: a numbering type, an alignment, a bullet flag, an
 * indent, a numbering suffix, a retained text string and a retained character-properties record.
 * Several overrides expose fields under other names: getFontName returns listInfo, isBulletEnabled
 * returns keepLines, getBulletFlags returns indent, and resolveFont builds a font from tabStops2.
 * Scalar setters OR bits into the inherited flags word (0x8, 0x10, 0x20, 0x40), while setListType
 * sets no bit. Both references are retained by their setters and released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

class ParagraphProperties3 extends TextStyleProperties {
    public ParagraphProperties3() {
        listType = FormatEnums.ListNumberingType._dlt_undefined;
        listInfo = null;
        tabStops2 = null;
        alignment = FormatEnums.AlignmentType._na_left;
        keepLines = false;
        indent = 0;
        tabStyle = DocFormatTypes.NumberingSuffix._ns_tab;
    }

    @Override
    public TextStyleProperties newInstance() {
        return new ParagraphProperties3();
    }


    /**
     * Only the numbering type is compared; two instances with different alignment or indent still
     * count as compatible.
     */
    @Override
    public boolean isCompatibleWith(TextStyleProperties other) {
        boolean result = other instanceof ParagraphProperties3;
        if (result) {
            ParagraphProperties3 second = (ParagraphProperties3) other;
            result = listType == second.listType;
        }

        return result;
    }

    @Override
    public int getBulletFlags() {
        return indent;
    }

    @Override
    public void onDealloc() {
        if (listInfo != null) {
            listInfo.release();
            listInfo = null;
        }
        if (tabStops2 != null) {
            tabStops2.release();
            tabStops2 = null;
        }
    }

    public FormatEnums.ListNumberingType getListType() {
        return listType;
    }

    @Override
    public DocFormatTypes.NumberingSuffix getTabStyle() {
        return tabStyle;
    }

    @Override
    public TextString getFontName() {
        return listInfo;
    }

    @Override
    public FormatEnums.AlignmentType getAlignment() {
        return alignment;
    }

    public void setAlignment(FormatEnums.AlignmentType alignment) {
        this.flags |= 0x8;

        this.alignment = alignment;
    }

    @Override
    public boolean isBulletEnabled() {
        return keepLines;
    }

    /**
     * other must be a ParagraphProperties3 or the cast throws. listInfo passes through
     * BinaryIo.toOperand. The character record is taken through getNested, and the copy's operand
     * is then cleared.
     */
    @Override
    public void copyTo(TextStyleProperties other) {
        super.copyTo(other);

        ParagraphProperties3 second = (ParagraphProperties3) other;
        second.listType = listType;
        second.listInfo = BinaryIo.toOperand(listInfo, false, FormatConstants.TriState._invalid_bool);
        second.alignment = alignment;
        second.keepLines = keepLines;
        second.indent = indent;
        second.tabStyle = tabStyle;
        if (tabStops2 != null) {
            second.tabStops2 = ((CharacterProperties2) (tabStops2.getNested()));
            ((NestedTokenPtg) second.tabStops2).setOperand((RefCounted) null);
        }
    }

    public void setKeepLines(boolean bullet) {
        flags = (char) (flags | 0x10);
        keepLines = bullet;
    }

    public void setIndent(int indent) {
        flags = (char) (flags | 0x20);
        this.indent = indent;
    }

    /**
     * Any type other than none or bullet maps to numbered, so undefined also reads as numbered.
     */
    @Override
    public FormatEnums.ParagraphListType getBulletType() {
        FormatEnums.ParagraphListType listType = FormatEnums.ParagraphListType._pls_none;
        FormatEnums.ListNumberingType type = getListType();
        listType = type == FormatEnums.ListNumberingType._dlt_none ? FormatEnums.ParagraphListType._pls_none
                : type == FormatEnums.ListNumberingType._dlt_bullet ? FormatEnums.ParagraphListType._pls_bulleted
                : FormatEnums.ParagraphListType._pls_numbered;

        return listType;
    }

    /**
     * A call with the current record does nothing, so an object is never released just before it
     * would be retained again; setListInfo follows the same rule.
     */
    public void setTabStops(CharacterProperties2 info) {
        if (info != tabStops2) {
            if (tabStops2 != null) {
                tabStops2.release();
                tabStops2 = null;
            }

            tabStops2 = (info != null) ? ((CharacterProperties2) (info.retain())) : null;
        }
    }

    public void setTabStyle(DocFormatTypes.NumberingSuffix tabStyle) {
        flags = (char) (flags | 0x40);
        this.tabStyle = tabStyle;
    }

    public void setListInfo(TextString info) {
        if (info != listInfo) {
            if (listInfo != null) {
                listInfo.release();
                listInfo = null;
            }

            listInfo = (info != null) ? ((TextString) (info.retain())) : null;
        }
    }

    public void setListType(FormatEnums.ListNumberingType listType) {
        this.listType = listType;
    }

    public FormatEnums.ListNumberingType listType;
    public TextString listInfo;
    public CharacterProperties2 tabStops2;
    public FormatEnums.AlignmentType alignment;
    public boolean keepLines;
    public int indent;
    public DocFormatTypes.NumberingSuffix tabStyle;

    /**
     * other must be a ParagraphProperties3 or the cast throws. The character records are compared
     * by presence first, and by isSameAs only when both exist.
     */
    @Override
    public boolean isEqualTo(TextStyleProperties other) {
        boolean isEqual = super.isEqualTo(other);
        ParagraphProperties3 second = (ParagraphProperties3) other;

        isEqual = isEqual && (listType == second.listType);
        isEqual = isEqual && (BinaryIo.isEqual(listInfo, second.listInfo));
        isEqual = isEqual && (alignment == second.alignment);
        isEqual = isEqual && (keepLines == second.keepLines);
        isEqual = isEqual && (indent == second.indent);
        isEqual = isEqual && (tabStyle == second.tabStyle);
        isEqual = isEqual && ((tabStops2 != null) == (second.tabStops2 != null));
        if (isEqual && (tabStops2 != null)) {
            isEqual = tabStops2.isSameAs(second.tabStops2);
        }

        return isEqual;
    }

    /**
     * A given result is replaced by its getNested form with tabStops2 applied on top. Without one,
     * a nested form of tabStops2 is used, or a fresh record when there is none. Underline is
     * forced to none unless tabStops2 exists and has an underline type of its own.
     */
    @Override
    public CharacterProperties2 resolveFont(CharacterProperties2 result) {
        if (result != null) {
            result = ((CharacterProperties2) (result.getNested()));
            if (tabStops2 != null) {
                result.applyFrom(tabStops2, false);
            }

        } else {
            result = tabStops2 != null ? ((CharacterProperties2) (tabStops2.getNested())) : new CharacterProperties2();
        }
        if (tabStops2 == null || (tabStops2.getUnderlineType() == FormatEnums.UnderlineType._dus_none)) {
            result.applyUnderlineType(FormatEnums.UnderlineType._dus_none);
        }

        return result;
    }
}
