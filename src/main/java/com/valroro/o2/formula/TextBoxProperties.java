/*
 * Holds a shape's text-box settings: vertical anchor, text direction, wrapping, auto-fit mode,
 * four insets and a fit-to-shape flag. Two parse methods turn string tokens into anchor and
 * direction values and leave the current value untouched when no token matches. copy builds a new
 * object on the same target and moves all nine settings across through the setters, via copyTo and
 * copyValuesTo. readFrom and writeTo return true without touching their streams.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class TextBoxProperties extends DrawObject {
    protected FormatConstants.TextVerticalAnchor verticalAnchor;
    protected FormatConstants.TextDirection textDirection;
    protected boolean wrapText;
    protected FormatConstants.TextAnimation autoFit;
    protected double leftInset;
    protected double rightInset;
    protected double topInset;
    protected double bottomInset;
    protected boolean fitToShape;

    /**
     * Every field is assigned twice and the second assignment wins. That gives a top anchor,
     * horizontal text, no wrap, no auto-fit, left and right insets of 0.1, top and bottom insets
     * of 0.05, and fitToShape true.
     */
    public TextBoxProperties(RefCounted target) {
        super(target);
        this.verticalAnchor = FormatConstants.TextVerticalAnchor._tvat_top;
        this.textDirection = FormatConstants.TextDirection._tdt_horizontal;
        this.wrapText = false;
        this.autoFit = FormatConstants.TextAnimation._tat_none;
        this.leftInset = 0.0d;
        this.rightInset = 0.0d;
        this.topInset = 0.0d;
        this.bottomInset = 0.0d;
        this.fitToShape = false;
        this.verticalAnchor = FormatConstants.TextVerticalAnchor._tvat_top;
        this.textDirection = FormatConstants.TextDirection._tdt_horizontal;
        this.wrapText = false;
        this.autoFit = FormatConstants.TextAnimation._tat_none;
        this.leftInset = 0.1d;
        this.rightInset = 0.1d;
        this.topInset = 0.05d;
        this.bottomInset = 0.05d;
        this.fitToShape = true;
    }

    public FormatConstants.TextDirection getTextDirection() {
        return this.textDirection;
    }

    public void setLeftInset(double leftInset) {
        this.leftInset = leftInset;
    }

    public void parseVerticalAnchor(TextString verticalAnchorStr) {
        FormatConstants.TextVerticalAnchor align;
        // Tokens are tried in order, and the first one that isEmptyOrEqual accepts decides; for
        // example, ctr selects the middle anchor.
        if (BinaryIo.isEmptyOrEqual(verticalAnchorStr, "b")) {
            align = FormatConstants.TextVerticalAnchor._tvat_bottom;
        } else if (BinaryIo.isEmptyOrEqual(verticalAnchorStr, "ctr")) {
            align = FormatConstants.TextVerticalAnchor._tvat_middle;
        } else if (BinaryIo.isEmptyOrEqual(verticalAnchorStr, "t")) {
            align = FormatConstants.TextVerticalAnchor._tvat_top;
        } else {
            // An unmatched token returns before the setter, so the anchor keeps its earlier value.
            return;
        }
        setVerticalAnchor(align);
    }

    public void setAutoFit(FormatConstants.TextAnimation autoFit) {
        this.autoFit = autoFit;
    }

    public void setTextDirection(FormatConstants.TextDirection textDirection) {
        this.textDirection = textDirection;
    }

    public void setVerticalAnchor(FormatConstants.TextVerticalAnchor verticalAnchor) {
        this.verticalAnchor = verticalAnchor;
    }

    /**
     * Delegates to copyValuesTo; copy relies on this to fill the new object.
     */
    public void copyTo(TextBoxProperties shapeTextBoxProperties) {
        copyValuesTo(shapeTextBoxProperties);
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    @Override
    public boolean readFrom(LittleEndianReader reader, DocumentState state) {
        return true;
    }

    @Override
    public boolean writeTo(PaddingWriter writer, DocumentState state) {
        return true;
    }

    public void setRightInset(double rightInset) {
        this.rightInset = rightInset;
    }

    public void parseTextDirection(TextString textDirectionStr) {
        FormatConstants.TextDirection direction;
        // Seven tokens are tried in order, and the first accepted one picks the direction; for
        // example, eaVert gives the east-Asian vertical direction.
        if (BinaryIo.isEmptyOrEqual(textDirectionStr, "horz")) {
            direction = FormatConstants.TextDirection._tdt_horizontal;
        } else if (BinaryIo.isEmptyOrEqual(textDirectionStr, "vert")) {
            direction = FormatConstants.TextDirection._tdt_90_clockwise;
        } else if (BinaryIo.isEmptyOrEqual(textDirectionStr, "vert270")) {
            direction = FormatConstants.TextDirection._tdt_90_counterclockwise;
        } else if (BinaryIo.isEmptyOrEqual(textDirectionStr, "wordArtVert")) {
            direction = FormatConstants.TextDirection._tdt_stacked;
        } else if (BinaryIo.isEmptyOrEqual(textDirectionStr, "wordArtVertRtl")) {
            direction = FormatConstants.TextDirection._tdt_stacked_rtl;
        } else if (BinaryIo.isEmptyOrEqual(textDirectionStr, "eaVert")) {
            direction = FormatConstants.TextDirection._tdt_east_asian_vertical;
        } else if (BinaryIo.isEmptyOrEqual(textDirectionStr, "mongolianVert")) {
            direction = FormatConstants.TextDirection._tdt_mongolian_vertical;
        } else {
            // An unmatched token returns without calling the setter, leaving the direction
            // unchanged.
            return;
        }
        setTextDirection(direction);
    }

    public void copyValuesTo(TextBoxProperties shapeTextBoxProperties) {
        // Values go through the setters rather than direct field writes, so a subclass that
        // overrides a setter sees each copied value.
        shapeTextBoxProperties.setVerticalAnchor(this.verticalAnchor);
        shapeTextBoxProperties.setTextDirection(this.textDirection);
        shapeTextBoxProperties.setWrapText(this.wrapText);
        shapeTextBoxProperties.setAutoFit(this.autoFit);
        shapeTextBoxProperties.setLeftInset(this.leftInset);
        shapeTextBoxProperties.setRightInset(this.rightInset);
        shapeTextBoxProperties.setTopInset(this.topInset);
        shapeTextBoxProperties.setBottomInset(this.bottomInset);
        shapeTextBoxProperties.setFitToShape(this.fitToShape);
    }

    public void setFitToShape(boolean fitToShape) {
        this.fitToShape = fitToShape;
    }

    public boolean isWrapText() {
        return this.wrapText;
    }

    public void setTopInset(double topInset) {
        this.topInset = topInset;
    }

    public FormatConstants.TextAnimation getAutoFit() {
        return this.autoFit;
    }

    public void setBottomInset(double bottomInset) {
        this.bottomInset = bottomInset;
    }

    public double getLeftInset() {
        return this.leftInset;
    }

    @Override
    public DrawObject copy() {
        // The new object starts with the constructor defaults, which copyTo then overwrites, and
        // it shares this object's target.
        TextBoxProperties result = new TextBoxProperties(this.target);
        copyTo(result);
        return result;
    }

    @Override
    public int getTypeId() {
        // Always reports type 0.
        return 0;
    }

    @Override
    public void onDealloc() {
    }

    public double getRightInset() {
        return this.rightInset;
    }

    public double getTopInset() {
        return this.topInset;
    }

    public double getBottomInset() {
        return this.bottomInset;
    }

    public boolean isFitToShape() {
        return this.fitToShape;
    }
}
