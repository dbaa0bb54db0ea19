/*
 * Gives typed, cached access to one cell-format XML element: its id attributes, the apply*
 * tri-states, pivotButton and quotePrefix, and the protection and alignment child elements. Every
 * getter, and every setter except the setApply* ones, first calls ensureEvaluated; evaluate is the
 * override that copies attribute values into the fields. Each setter then writes both its field
 * and the XML, so the two stay in step. changeFlags keeps one bit per property that was found in
 * the XML or set, and hasFlag tests those bits. Each TextString fetched from the XML is released
 * after its value is read.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.EncryptionParser;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.XmlElement;

class CellFormat4 extends LazyFieldState
{
    /**
     * Like every getter here, this runs ensureEvaluated before reading the field. hidden stays
     * _invalid_bool unless a hidden attribute was read or setHidden was called.
     */
    public TriState getHidden() {
        this.ensureEvaluated();
        return this.hidden;
    }
    
    public boolean getPivotButton() {
        this.ensureEvaluated();
        return this.pivotButton;
    }
    
    public boolean getQuotePrefix() {
        this.ensureEvaluated();
        return this.quotePrefix;
    }
    
    public boolean getJustifyLastLine() {
        this.ensureEvaluated();
        return this.justifyLastLine;
    }
    
    public int getReadingOrder() {
        this.ensureEvaluated();
        return this.readingOrder;
    }
    
    public boolean getShrinkToFit() {
        this.ensureEvaluated();
        return this.shrinkToFit;
    }
    
    public TriState getLocked() {
        this.ensureEvaluated();
        return this.locked;
    }
    
    public int getXfId() {
        this.ensureEvaluated();
        return this.xfId;
    }
    
    public int getBorderId() {
        this.ensureEvaluated();
        return this.borderId;
    }
    
    public int getFillId() {
        this.ensureEvaluated();
        return this.fillId;
    }
    
    public int getTextRotation() {
        this.ensureEvaluated();
        return this.textRotation;
    }
    
    public int getFontId() {
        this.ensureEvaluated();
        return this.fontId;
    }
    
    public int getIndent() {
        this.ensureEvaluated();
        return this.indent;
    }
    
    /**
     * Returns the code shared by evaluate and setHorizontal: 0 for general or blank, 1 left, 2
     * center, 3 right, 4 fill, 5 justify, 6 centerContinuous, 7 distributed.
     */
    public int getHorizontal() {
        this.ensureEvaluated();
        return this.horizontal;
    }
    
    public int getNumFmtId() {
        this.ensureEvaluated();
        return this.numFmtId;
    }
    
    /**
     * Codes are 0 top, 1 center, 2 bottom, 3 justify and 4 distributed. Code 2 is also the
     * constructor default and the value evaluate gives for a blank attribute.
     */
    public int getVertical() {
        this.ensureEvaluated();
        return this.vertical;
    }
    
    /**
     * False is passed to setBooleanAttribute rather than removing the attribute, unlike
     * setWrapText and setIndent, which remove theirs for the off value; bit 4096 is set either
     * way.
     */
    public void setShrinkToFit(final boolean shrinkToFit) {
        this.ensureEvaluated();
        this.shrinkToFit = shrinkToFit;
        DrawingUtils.setBooleanAttribute(this.format.getOrAddChild("alignment", false), "shrinkToFit", shrinkToFit);
        this.setFlagBit(4096, true);
    }
    
    /**
     * False removes wrapText instead of writing it, yet bit 65536 is still set, so the bit records
     * that the property was set, not that wrapping is on.
     */
    public void setWrapText(final boolean wrapText) {
        this.ensureEvaluated();
        this.wrapText = wrapText;
        final XmlElement format = this.format.getOrAddChild("alignment", false);
        if (wrapText) {
            DrawingUtils.setBooleanAttribute(format, "wrapText", true);
        }
        else {
            format.removeAttribute("wrapText");
        }
        this.setFlagBit(65536, true);
    }
    
    public boolean getWrapText() {
        this.ensureEvaluated();
        return this.wrapText;
    }
    
    /**
     * setIdAttribute runs ensureEvaluated before borderId is assigned, so any evaluation it starts
     * happens before the new value is stored. For example, setBorderId(2) writes borderId="2" and
     * applyBorder true, makes the field _true and sets bit 1; an id of 0 or less leaves
     * applyBorder _invalid_bool.
     */
    public void setBorderId(final int borderId) {
        this.setIdAttribute("applyBorder", "borderId", borderId);
        this.borderId = borderId;
        this.applyBorder = ((this.borderId > 0) ? TriState._true : TriState._invalid_bool);
        this.setFlagBit(1, true);
    }
    
    /**
     * Same scheme as setBorderId, using bit 2. For example, setFillId(0) writes fillId="0",
     * removes applyFill and leaves the field _invalid_bool.
     */
    public void setFillId(final int fillId) {
        this.setIdAttribute("applyFill", "fillId", fillId);
        this.fillId = fillId;
        this.applyFill = ((fillId > 0) ? TriState._true : TriState._invalid_bool);
        this.setFlagBit(2, true);
    }
    
    /**
     * Same scheme as setBorderId, with bit 4 here and bit 8 in setNumFmtId below.
     */
    public void setFontId(final int fontId) {
        this.setIdAttribute("applyFont", "fontId", fontId);
        this.fontId = fontId;
        this.applyFont = ((this.fontId > 0) ? TriState._true : TriState._invalid_bool);
        this.setFlagBit(4, true);
    }
    
    public void setNumFmtId(final int numFmtId) {
        this.setIdAttribute("applyNumberFormat", "numFmtId", numFmtId);
        this.numFmtId = numFmtId;
        this.applyNumberFormat = ((this.numFmtId > 0) ? TriState._true : TriState._invalid_bool);
        this.setFlagBit(8, true);
    }
    
    /**
     * Unlike the other id setters, this writes xfId for any value, 0 and negatives included,
     * touches no apply attribute and uses bit 16.
     */
    public void setXfId(final int xfId) {
        this.ensureEvaluated();
        DrawingUtils.setIntAttribute(this.format, "xfId", xfId);
        this.setFlagBit(16, true);
        this.xfId = xfId;
    }
    
    /**
     * There are three cases. _invalid_bool passes null to setAttribute and clears bit 64. _true
     * removes the locked attribute, and _false writes locked false; both of these set bit 64. A
     * locked cell is therefore stored as the absence of the attribute, and applyProtection is not
     * touched.
     */
    public void setLocked(final TriState locked) {
        this.ensureEvaluated();
        this.locked = locked;
        final XmlElement orAddChild = this.format.getOrAddChild("protection", false);
        if (TriState._invalid_bool == locked) {
            orAddChild.setAttribute("locked", null);
            this.setFlagBit(64, false);
        }
        else {
            if (locked == TriState._true) {
                orAddChild.removeAttribute("locked");
            }
            else {
                DrawingUtils.setBooleanAttribute(orAddChild, "locked", false);
            }
            this.setFlagBit(64, true);
        }
    }
    
    /**
     * This mirrors setLocked: _false removes hidden and _true writes it, and only _true also sets
     * applyProtection to _true. Bit 32 ends up set for _true and _false, and cleared for
     * _invalid_bool.
     */
    public void setHidden(final TriState hidden) {
        this.ensureEvaluated();
        this.hidden = hidden;
        final XmlElement orAddChild = this.format.getOrAddChild("protection", false);
        boolean applied = false;
        if (TriState._invalid_bool == hidden) {
            orAddChild.setAttribute("hidden", null);
        }
        else {
            applied = true;
            if (hidden == TriState._false) {
                orAddChild.removeAttribute("hidden");
            }
            else {
                DrawingUtils.setBooleanAttribute(orAddChild, "hidden", true);
                this.setApplyProtection(TriState._true);
            }
        }
        this.setFlagBit(32, applied);
    }
    
    /**
     * Codes outside 1-7, including 0 for general, leave textString null, and that null is passed
     * to setAttribute as the value. For example, 2 writes horizontal="center".
     */
    public void setHorizontal(final int horizontal) {
        this.ensureEvaluated();
        this.horizontal = horizontal;
        final XmlElement orAddChild = this.format.getOrAddChild("alignment", false);
        TextString textString = null;
        switch (horizontal) {
            case 1: {
                textString = new TextString("left");
                break;
            }
            case 2: {
                textString = new TextString("center");
                break;
            }
            case 3: {
                textString = new TextString("right");
                break;
            }
            case 4: {
                textString = new TextString("fill");
                break;
            }
            case 5: {
                textString = new TextString("justify");
                break;
            }
            case 6: {
                textString = new TextString("centerContinuous");
                break;
            }
            case 7: {
                textString = new TextString("distributed");
                break;
            }
        }
        orAddChild.setAttribute("horizontal", textString);
        this.setFlagBit(16384, true);
    }
    
    /**
     * Code 2 (bottom) and any code other than 0, 1, 3 or 4 pass null to setAttribute. This matches
     * evaluate, which turns a blank or bottom value into 2.
     */
    public void setVertical(final int vertical) {
        this.ensureEvaluated();
        this.vertical = vertical;
        final XmlElement orAddChild = this.format.getOrAddChild("alignment", false);
        TextString textString = null;
        switch (vertical) {
            case 0: {
                textString = new TextString("top");
                break;
            }
            case 1: {
                textString = new TextString("center");
                break;
            }
            case 3: {
                textString = new TextString("justify");
                break;
            }
            case 4: {
                textString = new TextString("distributed");
                break;
            }
        }
        orAddChild.setAttribute("vertical", textString);
        this.setFlagBit(32768, true);
    }
    
    /**
     * Written on the format element itself rather than a child, even when false; setPivotButton
     * below does the same with bit 128.
     */
    public void setQuotePrefix(final boolean quotePrefix) {
        this.ensureEvaluated();
        this.quotePrefix = quotePrefix;
        DrawingUtils.setBooleanAttribute(this.format, "quotePrefix", this.quotePrefix);
        this.setFlagBit(256, true);
    }
    
    public void setPivotButton(final boolean pivotButton) {
        this.ensureEvaluated();
        this.pivotButton = pivotButton;
        DrawingUtils.setBooleanAttribute(this.format, "pivotButton", this.pivotButton);
        this.setFlagBit(128, true);
    }
    
    /**
     * Any rotation, 0 included, is written to the alignment child; setReadingOrder and
     * setJustifyLastLine below follow the same pattern with bits 2048 and 1024.
     */
    public void setTextRotation(final int textRotation) {
        this.ensureEvaluated();
        this.textRotation = textRotation;
        DrawingUtils.setIntAttribute(this.format.getOrAddChild("alignment", false), "textRotation", this.textRotation);
        this.setFlagBit(8192, true);
    }
    
    public void setReadingOrder(final int readingOrder) {
        this.ensureEvaluated();
        this.readingOrder = readingOrder;
        DrawingUtils.setIntAttribute(this.format.getOrAddChild("alignment", false), "readingOrder", this.readingOrder);
        this.setFlagBit(2048, true);
    }
    
    public void setJustifyLastLine(final boolean justifyLastLine) {
        this.ensureEvaluated();
        this.justifyLastLine = justifyLastLine;
        DrawingUtils.setBooleanAttribute(this.format.getOrAddChild("alignment", false), "justifyLastLine", this.justifyLastLine);
        this.setFlagBit(1024, true);
    }
    
    /**
     * Only a positive indent is written. 0 or a negative value removes the attribute, but the
     * field keeps the given value and bit 512 is still set.
     */
    public void setIndent(final int indent) {
        this.ensureEvaluated();
        this.indent = indent;
        final XmlElement orAddChild = this.format.getOrAddChild("alignment", false);
        if (indent > 0) {
            DrawingUtils.setIntAttribute(orAddChild, "indent", this.indent);
        }
        else {
            orAddChild.removeAttribute("indent");
        }
        this.setFlagBit(512, true);
    }
    
    /**
     * Within this class, only refreshApplyAlignment changes this value, through setApplyAlignment;
     * the alignment setters above leave it alone.
     */
    public TriState getApplyAlignment() {
        this.ensureEvaluated();
        return this.applyAlignment;
    }
    
    public TriState getApplyBorder() {
        this.ensureEvaluated();
        return this.applyBorder;
    }
    
    public TriState getApplyFill() {
        this.ensureEvaluated();
        return this.applyFill;
    }
    
    public TriState getApplyFont() {
        this.ensureEvaluated();
        return this.applyFont;
    }
    
    public TriState getApplyNumberFormat() {
        this.ensureEvaluated();
        return this.applyNumberFormat;
    }
    
    public TriState getApplyProtection() {
        this.ensureEvaluated();
        return this.applyProtection;
    }
    
    // Sets or clears a change-flag bit; other bits are kept.
    public void setFlagBit(final int n, final boolean b) {
        // Setting and clearing both keep every other bit, including bit 65536 (wrap text).
        this.changeFlags = (b ? (n | this.changeFlags) : (~n & this.changeFlags));
    }
    
    /**
     * True when any bit of mask n is set. For example, hasFlag(3) is true if either the border bit
     * (1) or the fill bit (2) is set.
     */
    public boolean hasFlag(final int n) {
        return (n & this.changeFlags) != 0x0;
    }
    
    @Override
    public void onDealloc() {
    }
    
    @Override
    public void evaluate() {
        // Each id block reads its apply* tri-state first, then parses the id only if present and
        // sets its bit. An absent id keeps the field's current value.
        this.applyBorder = DrawingUtils.getTriStateAttribute(this.format, "applyBorder");
        final TextString attributeValue = this.format.getAttributeValue("borderId");
        if (attributeValue != null) {
            this.borderId = attributeValue.intValue();
            this.setFlagBit(1, true);
        }
        if (attributeValue != null) {
            attributeValue.release();
        }
        this.applyFill = DrawingUtils.getTriStateAttribute(this.format, "applyFill");
        final TextString attributeValue2 = this.format.getAttributeValue("fillId");
        if (attributeValue2 != null) {
            this.fillId = attributeValue2.intValue();
            this.setFlagBit(2, true);
        }
        if (attributeValue2 != null) {
            attributeValue2.release();
        }
        this.applyFont = DrawingUtils.getTriStateAttribute(this.format, "applyFont");
        final TextString attributeValue3 = this.format.getAttributeValue("fontId");
        if (attributeValue3 != null) {
            this.fontId = attributeValue3.intValue();
            this.setFlagBit(4, true);
        }
        if (attributeValue3 != null) {
            attributeValue3.release();
        }
        this.applyNumberFormat = DrawingUtils.getTriStateAttribute(this.format, "applyNumberFormat");
        final TextString attributeValue4 = this.format.getAttributeValue("numFmtId");
        if (attributeValue4 != null) {
            this.numFmtId = attributeValue4.intValue();
            this.setFlagBit(8, true);
        }
        if (attributeValue4 != null) {
            attributeValue4.release();
        }
        // xfId has no apply attribute, so only the id and bit 16 are read.
        final TextString attributeValue5 = this.format.getAttributeValue("xfId");
        if (attributeValue5 != null) {
            this.xfId = attributeValue5.intValue();
            this.setFlagBit(16, true);
        }
        if (attributeValue5 != null) {
            attributeValue5.release();
        }
        this.applyProtection = DrawingUtils.getTriStateAttribute(this.format, "applyProtection");
        // Without a protection child, hidden, locked and bits 32 and 64 stay as they are. A
        // present attribute gives _true when isTrueValue accepts it and _false otherwise.
        final XmlElement child = this.format.findChild("protection", 0);
        if (child != null) {
            final TextString attributeValue6 = child.getAttributeValue("hidden");
            if (attributeValue6 != null) {
                this.hidden = (DrawingUtils.isTrueValue(attributeValue6) ? TriState._true : TriState._false);
                this.setFlagBit(32, true);
                if (attributeValue6 != null) {
                    attributeValue6.release();
                }
            }
            final TextString attributeValue7 = child.getAttributeValue("locked");
            if (attributeValue7 != null) {
                this.locked = (DrawingUtils.isTrueValue(attributeValue7) ? TriState._true : TriState._false);
                this.setFlagBit(64, true);
                if (attributeValue7 != null) {
                    attributeValue7.release();
                }
            }
        }
        // pivotButton and quotePrefix are read as tri-states. Only _true makes the field true, and
        // the bit is set for any value other than _invalid_bool.
        final TriState triStateAttribute = DrawingUtils.getTriStateAttribute(this.format, "pivotButton");
        this.pivotButton = (triStateAttribute == TriState._true);
        if (triStateAttribute != TriState._invalid_bool) {
            this.setFlagBit(128, true);
        }
        final TriState triStateAttribute2 = DrawingUtils.getTriStateAttribute(this.format, "quotePrefix");
        this.quotePrefix = (triStateAttribute2 == TriState._true);
        if (triStateAttribute2 != TriState._invalid_bool) {
            this.setFlagBit(256, true);
        }
        this.applyAlignment = DrawingUtils.getTriStateAttribute(this.format, "applyAlignment");
        // Without an alignment child, none of the alignment fields and none of the bits from 512
        // to 65536 change.
        final XmlElement child2 = this.format.findChild("alignment", 0);
        if (child2 != null) {
            final TextString attributeValue8 = child2.getAttributeValue("horizontal");
            // Bit 16384 marks the attribute as present even when it is general or an unrecognised
            // word.
            if (attributeValue8 != null) {
                this.setFlagBit(16384, true);
            }
            // A blank value or "general" gives 0. An unrecognised word matches no branch and
            // leaves horizontal as it was: "middle" keeps the previous code.
            if (!BinaryIo.isBlank(attributeValue8) && !BinaryIo.matchesText(attributeValue8, "general")) {
                if (BinaryIo.matchesText(attributeValue8, "left")) {
                    this.horizontal = 1;
                }
                else if (BinaryIo.matchesText(attributeValue8, "center")) {
                    this.horizontal = 2;
                }
                else if (BinaryIo.matchesText(attributeValue8, "right")) {
                    this.horizontal = 3;
                }
                else if (BinaryIo.matchesText(attributeValue8, "fill")) {
                    this.horizontal = 4;
                }
                else if (BinaryIo.matchesText(attributeValue8, "justify")) {
                    this.horizontal = 5;
                }
                else if (BinaryIo.matchesText(attributeValue8, "centerContinuous")) {
                    this.horizontal = 6;
                }
                else if (BinaryIo.matchesText(attributeValue8, "distributed")) {
                    this.horizontal = 7;
                }
            }
            else {
                this.horizontal = 0;
            }
            if (attributeValue8 != null) {
                attributeValue8.release();
            }
            final TextString attributeValue9 = child2.getAttributeValue("vertical");
            if (attributeValue9 != null) {
                this.setFlagBit(32768, true);
            }
            // Values are checked in this order: top 0, center 1, then blank or bottom 2,
            // distributed 4, justify 3. An unrecognised word keeps the previous value.
            if (BinaryIo.matchesText(attributeValue9, "top")) {
                this.vertical = 0;
            }
            else if (BinaryIo.matchesText(attributeValue9, "center")) {
                this.vertical = 1;
            }
            else if (!BinaryIo.isBlank(attributeValue9) && !BinaryIo.matchesText(attributeValue9, "bottom")) {
                if (BinaryIo.matchesText(attributeValue9, "distributed")) {
                    this.vertical = 4;
                }
                else if (BinaryIo.matchesText(attributeValue9, "justify")) {
                    this.vertical = 3;
                }
            }
            else {
                this.vertical = 2;
            }
            if (attributeValue9 != null) {
                attributeValue9.release();
            }
            final TextString attributeValue10 = child2.getAttributeValue("indent");
            if (attributeValue10 != null) {
                this.indent = attributeValue10.intValue();
                this.setFlagBit(512, true);
            }
            if (attributeValue10 != null) {
                attributeValue10.release();
            }
            final TextString attributeValue11 = child2.getAttributeValue("justifyLastLine");
            if (attributeValue11 != null) {
                this.justifyLastLine = DrawingUtils.isTrueValue(attributeValue11);
                this.setFlagBit(1024, true);
            }
            if (attributeValue11 != null) {
                attributeValue11.release();
            }
            final TextString attributeValue12 = child2.getAttributeValue("readingOrder");
            if (attributeValue12 != null) {
                this.readingOrder = attributeValue12.intValue();
                this.setFlagBit(2048, true);
            }
            if (attributeValue12 != null) {
                attributeValue12.release();
            }
            final TextString attributeValue13 = child2.getAttributeValue("shrinkToFit");
            if (attributeValue13 != null) {
                this.shrinkToFit = DrawingUtils.isTrueValue(attributeValue13);
                this.setFlagBit(4096, true);
            }
            if (attributeValue13 != null) {
                attributeValue13.release();
            }
            // textRotation first takes the result of getIntAttributeDefault, then the explicit
            // value when one is present, which also sets bit 8192.
            this.textRotation = DrawingUtils.getIntAttributeDefault(child2, "textRotation");
            final TextString attributeValue14 = child2.getAttributeValue("textRotation");
            if (attributeValue14 != null) {
                this.textRotation = attributeValue14.intValue();
                this.setFlagBit(8192, true);
            }
            if (attributeValue14 != null) {
                attributeValue14.release();
            }
            final TextString attributeValue15 = child2.getAttributeValue("wrapText");
            if (attributeValue15 != null) {
                this.wrapText = DrawingUtils.isTrueValue(attributeValue15);
                this.setFlagBit(65536, true);
            }
            if (attributeValue15 != null) {
                attributeValue15.release();
            }
        }
    }
    
    /**
     * Sets applyAlignment to _true when EncryptionParser.isChildMissing reports the alignment
     * child as present, and to _invalid_bool (attribute cleared) otherwise; refreshApplyProtection
     * does the same for the protection child.
     */
    public void refreshApplyAlignment() {
        this.setApplyAlignment(EncryptionParser.isChildMissing(this.format, "alignment") ? TriState._invalid_bool : TriState._true);
    }
    
    public void refreshApplyProtection() {
        this.setApplyProtection(EncryptionParser.isChildMissing(this.format, "protection") ? TriState._invalid_bool : TriState._true);
    }
    
    /**
     * The defaults equal what evaluate yields for a blank alignment: horizontal 0 and vertical 2.
     * Every apply* tri-state, hidden and locked start as _invalid_bool, and no change bit is set.
     */
    public CellFormat4(final StyleSheet styleSheet) {
        super(styleSheet);
        this.borderId = 0;
        this.applyBorder = TriState._invalid_bool;
        this.fillId = 0;
        this.applyFill = TriState._invalid_bool;
        this.fontId = 0;
        this.applyFont = TriState._invalid_bool;
        this.numFmtId = 0;
        this.applyNumberFormat = TriState._invalid_bool;
        this.xfId = 0;
        this.applyProtection = TriState._invalid_bool;
        this.hidden = TriState._invalid_bool;
        this.locked = TriState._invalid_bool;
        this.pivotButton = false;
        this.quotePrefix = false;
        this.applyAlignment = TriState._invalid_bool;
        this.indent = 0;
        this.justifyLastLine = false;
        this.readingOrder = 0;
        this.shrinkToFit = false;
        this.textRotation = 0;
        this.horizontal = 0;
        this.vertical = 2;
        this.wrapText = false;
        this.changeFlags = 0;
    }
    
    /**
     * Writes the XML before the field and, unlike the property setters, never calls
     * ensureEvaluated. _invalid_bool passes null to setAttribute, while _true and _false write a
     * boolean; the setters below follow the same scheme.
     */
    public void setApplyAlignment(final TriState applyAlignment) {
        if (TriState._invalid_bool == applyAlignment) {
            this.format.setAttribute("applyAlignment", null);
        }
        else {
            DrawingUtils.setBooleanAttribute(this.format, "applyAlignment", applyAlignment == TriState._true);
        }
        this.applyAlignment = applyAlignment;
    }
    
    /**
     * The id setters do not call this; they write applyBorder through setIdAttribute and assign
     * the field directly.
     */
    public void setApplyBorder(final TriState applyBorder) {
        if (TriState._invalid_bool == applyBorder) {
            this.format.setAttribute("applyBorder", null);
        }
        else {
            DrawingUtils.setBooleanAttribute(this.format, "applyBorder", applyBorder == TriState._true);
        }
        this.applyBorder = applyBorder;
    }
    
    public void setApplyFill(final TriState applyFill) {
        if (TriState._invalid_bool == applyFill) {
            this.format.setAttribute("applyFill", null);
        }
        else {
            DrawingUtils.setBooleanAttribute(this.format, "applyFill", applyFill == TriState._true);
        }
        this.applyFill = applyFill;
    }
    
    public void setApplyFont(final TriState applyFont) {
        if (TriState._invalid_bool == applyFont) {
            this.format.setAttribute("applyFont", null);
        }
        else {
            DrawingUtils.setBooleanAttribute(this.format, "applyFont", applyFont == TriState._true);
        }
        this.applyFont = applyFont;
    }
    
    public void setApplyNumberFormat(final TriState applyNumberFormat) {
        if (TriState._invalid_bool == applyNumberFormat) {
            this.format.setAttribute("applyNumberFormat", null);
        }
        else {
            DrawingUtils.setBooleanAttribute(this.format, "applyNumberFormat", applyNumberFormat == TriState._true);
        }
        this.applyNumberFormat = applyNumberFormat;
    }
    
    /**
     * Called from setHidden(_true) and from refreshApplyProtection.
     */
    public void setApplyProtection(final TriState applyProtection) {
        if (TriState._invalid_bool == applyProtection) {
            this.format.setAttribute("applyProtection", null);
        }
        else {
            DrawingUtils.setBooleanAttribute(this.format, "applyProtection", applyProtection == TriState._true);
        }
        this.applyProtection = applyProtection;
    }
    
    /**
     * s names the apply* attribute and s2 the id attribute. A value of 0 or less writes the id as
     * 0 and removes the apply attribute; a positive value is written and the apply attribute is
     * set true. For example, ("applyFont", "fontId", 5) gives fontId="5" and applyFont true.
     */
    public void setIdAttribute(final String s, final String s2, final int intValue) {
        this.ensureEvaluated();
        if (intValue <= 0) {
            DrawingUtils.setIntAttribute(this.format, s2, 0);
            this.format.removeAttribute(s);
        }
        else {
            DrawingUtils.setIntAttribute(this.format, s2, intValue);
            DrawingUtils.setBooleanAttribute(this.format, s, true);
        }
    }
    
    public TriState applyBorder;
    public int borderId;
    /**
     * One bit per property read from the XML or set here: 1 borderId, 2 fillId, 4 fontId, 8
     * numFmtId, 16 xfId, 32 hidden, 64 locked, 128 pivotButton, 256 quotePrefix, 512 indent, 1024
     * justifyLastLine, 2048 readingOrder, 4096 shrinkToFit, 8192 textRotation, 16384 horizontal,
     * 32768 vertical, 65536 wrapText. Within this class, only setLocked and setHidden clear a bit.
     */
    public int changeFlags;
    public boolean pivotButton;
    public boolean quotePrefix;
    public TriState applyFill;
    public int fillId;
    public TriState applyFont;
    public int fontId;
    public TriState applyNumberFormat;
    public int numFmtId;
    public TriState applyProtection;
    public TriState hidden;
    public TriState locked;
    public TriState applyAlignment;
    public int indent;
    public boolean justifyLastLine;
    public int readingOrder;
    public boolean shrinkToFit;
    public int textRotation;
    public int horizontal;
    public int vertical;
    public boolean wrapText;
    public int xfId;
}
