/*
 * Stores paragraph spacing values (space before and after, line spacing, indent, and left and
 * right margins) and resolves a value against a master style when its flag bit is clear. Line
 * spacing and indent can be absolute or a multiple of the font size, which lineSpacingFor and
 * indentFor turn into inches. readFrom and writeTo add four little-endian doubles after the base
 * class data, and getSize counts those 32 bytes. The setters set the matching flag bit and the
 * reset methods clear it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.DocFormatTypes.LineSpacingRule;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Spacing values for a paragraph, each with an explicit-set bit in flags: 1 space before, 2 space
 * after, 4 line spacing, 8 indent, 32 left margin; a clear bit means the value is taken from the master.
 */
public class ParagraphSpacing extends NestedTokenPtg {
    public double spaceBefore;
    public double spaceAfter;
    public double lineSpacing;
    /**
     * When true, lineSpacing is a multiplier of the font size rather than a fixed value.
     */
    public boolean lineSpacingIsMultiple;
    public double indent;
    /**
     * When true, indent is likewise a multiplier of the font size.
     */
    public boolean indentIsMultiple;

    public ParagraphSpacing(RefCounted ref) {
        super(ref);
        this.spaceBefore = 0.0;
        this.spaceAfter = 0.0;
        this.lineSpacing = 0.0;
        this.lineSpacingIsMultiple = false;
        this.indent = 0.0;
        this.indentIsMultiple = false;
    }

    /**
     * When bit 4 is set the value is local. A multiple is scaled by the paragraph's largest font
     * size, or by 11 when there is no paragraph, then by the paragraph's line spacing multiplier
     * if it has one, and finally divided by 72. Example: font 12 and multiple 1.5 give 18 points,
     * which becomes 0.25 after the division.
     */
    public double lineSpacingFor(Paragraph paragraph) {
        if ((this.flags & 4) != 0) {
            if (this.lineSpacingIsMultiple) {
                double points = (paragraph == null ? 11.0 : paragraph.getMaxFontSize()) * this.lineSpacing;
                if (paragraph != null) {
                    LineSpacingAtom spacingAtom = paragraph.getProperties().getLineSpacingRaw();
                    if (spacingAtom != null && spacingAtom.getLineSpacingType() == LineSpacingRule._line_spacing_multiplier) {
                        points *= spacingAtom.getEffectiveSpacing();
                    }
                }
                return points / 72.0;
            }
            // An absolute value is returned as stored, without conversion.
            return this.lineSpacing;
        }
        // When bit 4 is clear the value comes from the master, and with no master it is 0.
        ParagraphSpacing master = this.getMaster();
        if (master != null) {
            return master.lineSpacingFor(paragraph);
        }
        return 0.0;
    }

    @Override
    public int getSize(DocumentState documentState) {
        // Four 8-byte doubles follow the base data, matching readFrom and writeTo.
        return super.getSize(documentState) + 8 + 8 + 8 + 8;
    }

    /**
     * Each setter call also sets its flag bit, so afterwards bits 1, 2, 4 and 8 are set and none
     * of these four values is inherited from the master.
     */
    public void setDefaults() {
        this.setSpaceBefore(1.25);
        this.setSpaceAfter(1.25);
        this.setLineSpacing(1.0, false);
        this.setIndent(1.0, false);
    }

    public void setSpaceBefore(double spaceBefore) {
        // Clearing bit 16, which resetSpaceBefore sets, keeps the two bits from being set
        // together.
        this.flags &= -17;
        this.flags |= 1;
        this.spaceBefore = spaceBefore;
    }

    public void setLineSpacing(double lineSpacing, boolean isMultiple) {
        this.flags |= 4;
        this.lineSpacing = lineSpacing;
        this.lineSpacingIsMultiple = isMultiple;
    }

    @Override
    public void copyTo(NestedTokenPtg nestedTokenPtg) {
        super.copyTo(nestedTokenPtg);
        // The target must be a ParagraphSpacing, or the cast throws.
        ParagraphSpacing paragraphSpacing = (ParagraphSpacing) nestedTokenPtg;
        paragraphSpacing.spaceBefore = this.spaceBefore;
        paragraphSpacing.spaceAfter = this.spaceAfter;
        paragraphSpacing.lineSpacing = this.lineSpacing;
        paragraphSpacing.lineSpacingIsMultiple = this.lineSpacingIsMultiple;
        paragraphSpacing.indent = this.indent;
        paragraphSpacing.indentIsMultiple = this.indentIsMultiple;
        paragraphSpacing.leftMargin = this.leftMargin;
        paragraphSpacing.rightMargin = this.rightMargin;
        paragraphSpacing.spaceBeforeIsPercent = this.spaceBeforeIsPercent;
        paragraphSpacing.spaceAfterIsPercent = this.spaceAfterIsPercent;
    }

    @Override
    public void readFrom(byte[] bytes, IntHolder pos, DocumentState documentState) {
        // The order spaceBefore, spaceAfter, lineSpacing, indent must match writeTo; each double
        // is little-endian and pos advances by 8 after it. The multiple flags, margins and percent
        // flags are not read from these bytes.
        super.readFrom(bytes, pos, documentState);
        this.spaceBefore = ByteBuffer.wrap(bytes, pos.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (pos != null) pos.setValue(pos.getValue() + 8);
        this.spaceAfter = ByteBuffer.wrap(bytes, pos.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (pos != null) pos.setValue(pos.getValue() + 8);
        this.lineSpacing = ByteBuffer.wrap(bytes, pos.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (pos != null) pos.setValue(pos.getValue() + 8);
        this.indent = ByteBuffer.wrap(bytes, pos.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (pos != null) pos.setValue(pos.getValue() + 8);
    }

    @Override
    public NestedTokenPtg getNested() {
        // The copy shares this object's operand, so it resolves the same master.
        ParagraphSpacing paragraphSpacing = new ParagraphSpacing(this.operand);
        this.copyTo(paragraphSpacing);
        return paragraphSpacing;
    }

    /**
     * Works like lineSpacingFor but uses bit 8 and the indent fields; the multiple case is also
     * scaled by the paragraph's line spacing multiplier.
     */
    public double indentFor(Paragraph paragraph) {
        if ((this.flags & 8) != 0) {
            if (this.indentIsMultiple) {
                double points = (paragraph == null ? 11.0 : paragraph.getMaxFontSize()) * this.indent;
                if (paragraph != null) {
                    LineSpacingAtom spacingAtom = paragraph.getProperties().getLineSpacingRaw();
                    if (spacingAtom != null && spacingAtom.getLineSpacingType() == LineSpacingRule._line_spacing_multiplier) {
                        points *= spacingAtom.getEffectiveSpacing();
                    }
                }
                return points / 72.0;
            }
            return this.indent;
        } else {
            ParagraphSpacing master = this.getMaster();
            if (master != null) {
                return master.indentFor(paragraph);
            }
            return 0.0;
        }
    }

    public ParagraphSpacing getMaster() {
        // Only a Paragraph2 operand has a master. The resolver is released once it has produced
        // the style, and that style's effective border is the spacing returned.
        if (this.operand instanceof Paragraph2) {
            StyleResolver styleResolver = new StyleResolver((Paragraph2) this.operand, true);
            Paragraph2 paragraph2 = styleResolver.resolve();
            styleResolver.release();
            if (paragraph2 != null) {
                return paragraph2.getEffectiveBorder();
            }
        }
        return null;
    }

    public void setSpaceAfter(double spaceAfter) {
        this.flags |= 2;
        this.spaceAfter = spaceAfter;
    }

    public void setIndent(double indent, boolean isMultiple) {
        this.flags |= 8;
        this.indent = indent;
        this.indentIsMultiple = isMultiple;
    }

    @Override
    public void writeTo(byte[] bytes, IntHolder pos, DocumentState documentState) {
        super.writeTo(bytes, pos, documentState);
        ByteBuffer.wrap(bytes, pos.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.spaceBefore);
        if (pos != null) pos.setValue(pos.getValue() + 8);
        ByteBuffer.wrap(bytes, pos.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.spaceAfter);
        if (pos != null) pos.setValue(pos.getValue() + 8);
        ByteBuffer.wrap(bytes, pos.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.lineSpacing);
        if (pos != null) pos.setValue(pos.getValue() + 8);
        ByteBuffer.wrap(bytes, pos.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.indent);
        if (pos != null) pos.setValue(pos.getValue() + 8);
    }

    public void setLineSpacingPoints(double points) {
        this.setLineSpacing(points, false);
    }

    public double getSpaceBefore() {
        return this.spaceBefore;
    }

    public void setLineSpacingMultiple(double multiple) {
        this.setLineSpacing(multiple, true);
    }

    public double getSpaceBeforeInherited() {
        double result = this.spaceBefore;
        // When bit 1 is clear the lookup passes to the master, which may pass it further up its
        // own masters. With no master the local value is used, which is 0 after a reset.
        if ((this.flags & 1) == 0) {
            ParagraphSpacing master = this.getMaster();
            if (master != null) {
                return master.getSpaceBeforeInherited();
            }
        }
        return result;
    }

    public void setIndentPoints(double points) {
        this.setIndent(points, false);
    }

    /**
     * Sets bit 16, which setSpaceBefore clears again.
     */
    public void resetSpaceBefore() {
        this.flags &= -2;
        this.flags |= 16;
        this.spaceBefore = 0.0;
    }

    public void setIndentMultiple(double multiple) {
        this.setIndent(multiple, true);
    }

    public double getSpaceAfter() {
        return this.spaceAfter;
    }

    /**
     * Same lookup as getSpaceBeforeInherited, driven by bit 2.
     */
    public double getSpaceAfterInherited() {
        double result = this.spaceAfter;
        if ((this.flags & 2) == 0) {
            ParagraphSpacing master = this.getMaster();
            if (master != null) {
                return master.getSpaceAfterInherited();
            }
        }
        return result;
    }

    /**
     * Unlike resetSpaceBefore, no other bit is set here and spaceAfterIsPercent is left as it was.
     */
    public void resetSpaceAfter() {
        this.flags &= -3;
        this.spaceAfter = 0.0;
    }

    public double getLineSpacing() {
        return this.lineSpacing;
    }

    public boolean isLineSpacingMultiple() {
        return this.lineSpacingIsMultiple;
    }

    @Override
    public void onDealloc() {
    }

    public double getLineSpacingValue() {
        return this.lineSpacing;
    }

    public double getLineSpacingInPoints() {
        // The paragraph is the Paragraph2 operand's own operand; in any other case it stays null
        // and lineSpacingFor uses a font size of 11.
        Paragraph paragraph = null;
        if (this.operand instanceof Paragraph2) {
            RefCounted ref = ((Paragraph2) this.operand).getOperand();
            if (ref instanceof Paragraph) {
                paragraph = (Paragraph) ref;
            }
        }
        return this.lineSpacingFor(paragraph);
    }

    /**
     * Clearing bit 4 makes lineSpacingFor fall back to the master.
     */
    public void resetLineSpacing() {
        this.flags &= -5;
        this.lineSpacing = 0.0;
    }

    public double getIndent() {
        return this.indent;
    }

    public boolean isIndentMultiple() {
        return this.indentIsMultiple;
    }

    public double getIndentValue() {
        return this.indent;
    }

    public double getIndentInPoints() {
        Paragraph paragraph = null;
        if (this.operand instanceof Paragraph2) {
            RefCounted ref = ((Paragraph2) this.operand).getOperand();
            if (ref instanceof Paragraph) {
                paragraph = (Paragraph) ref;
            }
        }
        return this.indentFor(paragraph);
    }

    /**
     * Clearing bit 8 makes indentFor fall back to the master.
     */
    public void resetIndent() {
        this.flags &= -9;
        this.indent = 0.0;
    }

    /** Left margin of the paragraph's text in inches (DrawingML marL). */
    public double leftMargin;

    public void setLeftMargin(double leftMargin) {
        // Bit 32 feeds bit 1 of getSpacingMask.
        this.flags |= 32;
        this.leftMargin = leftMargin;
    }

    public double getLeftMargin() {
        return this.leftMargin;
    }

    /** Right margin of the paragraph's text in inches (DrawingML marR). */
    public double rightMargin;

    /** Space before and after held as a fraction of the line (DrawingML a:spcPct), not in inches. */
    public boolean spaceBeforeIsPercent;
    public boolean spaceAfterIsPercent;

    public double getRightMargin() {
        return this.rightMargin;
    }

    public boolean isSpaceBeforePercent() {
        return this.spaceBeforeIsPercent;
    }

    /**
     * Returns the same field as getSpaceBefore; it reads as a fraction only when
     * spaceBeforeIsPercent is true.
     */
    public double getSpaceBeforePercent() {
        return this.spaceBefore;
    }

    public boolean isSpaceAfterPercent() {
        return this.spaceAfterIsPercent;
    }

    public double getSpaceAfterPercent() {
        return this.spaceAfter;
    }

    /**
     * The values a slide paragraph writes out: 1 left margin, 2 right margin, 4 space before,
     * 8 space after.
     */
    public char getSpacingMask() {
        // Example: flags 1 and 32 with rightMargin 0.5 give a mask of 1 | 2 | 4 = 7.
        int mask = 0;
        if ((this.flags & 32) != 0)
            mask |= 1;
        // setRightMargin sets no flag bit, so a nonzero value stands in for one here.
        if (this.rightMargin != 0.0)
            mask |= 2;
        if ((this.flags & 1) != 0)
            mask |= 4;
        if ((this.flags & 2) != 0)
            mask |= 8;
        return (char) mask;
    }

    /**
     * No flag bit is set here; getSpacingMask reports the right margin only when it is nonzero.
     */
    public void setRightMargin(double rightMargin) {
        this.rightMargin = rightMargin;
    }
}
