/*
 * Holds a brush's pattern type, alpha, color and an optional shared texture for a ref-counted
 * target. readFrom and writeTo move the raw fields through the binary stream in a fixed order: a
 * short pattern code, then two ints. The texture is not part of that stream. The Value accessors
 * pass each number through ColorUtils on the way in and out, while getAlpha, getColor and the
 * plain setters read and write the stored field directly.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.FormatConstants.PatternType;

public class BrushStyle extends DrawObject {
    public PatternType penType;
    public int alpha;
    public int color;
    public ScaledItem texture;

    public BrushStyle(RefCounted target) {
        super(target);
        this.penType = PatternType._pt_custom;
        this.alpha = 255;
        this.color = -256;
        this.texture = null;
    }

    public PatternType getPenType() {
        return this.penType;
    }

    public void setAlphaValue(int value) {
        setAlpha(ColorUtils.ifRenderArgbRotate(value));
    }

    public void applyPenType(PatternType type) {
        setPenType(type);
    }

    /**
     * Keeps one retained reference to the texture. The old texture is released before the new one
     * is retained, and passing the current instance does nothing, so a texture held only by this
     * brush is not released and then reused. Passing null clears it.
     */
    public void setTexture(ScaledItem item) {
        ScaledItem current = this.texture;

        if (current != item) {
            if (current != null) {
                current.release();
                this.texture = null;
            }

            ScaledItem retained = null;

            if (item != null) {
                retained = (ScaledItem) item.retain();
            }

            this.texture = retained;
        }
    }

    /**
     * Copies through the converted accessors, so the target stores
     * ifRenderArgbRotate(ifRenderArgb(x)) rather than x itself. The texture is shared by retain,
     * not duplicated.
     */
    public void copyStyleTo(BrushStyle other) {
        other.applyPenType(this.penType);
        other.setAlphaValue(this.getAlphaValue());
        other.setColorValue(this.getColorValue());
        other.setTexture(this.texture);
    }

    @Override
    public boolean readFrom(LittleEndianReader reader, DocumentState document) {
        this.penType = PatternType.fromCode(BinaryIo.readShort(reader));
        this.alpha = BinaryIo.cursorIntB(reader);
        this.color = BinaryIo.cursorIntB(reader);
        return true;
    }

    @Override
    public boolean writeTo(PaddingWriter writer, DocumentState document) {
        // Fields are written in the order readFrom reads them. The && chain stops at the first
        // write that fails and returns false.
        return BinaryIo.writeShort(writer, (short) this.penType.getCode())
                && BinaryIo.isSeparatorAt(writer, this.alpha)
                && BinaryIo.isSeparatorAt(writer, this.color);
    }

    public int getAlphaValue() {
        return ColorUtils.ifRenderArgb(this.getAlpha());
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setPenType(PatternType type) {
        this.penType = type;
    }

    public void setColorValue(int value) {
        setColor(ColorUtils.ifRenderArgbRotate(value));
    }

    public int getAlpha() {
        return this.alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColorValue() {
        return ColorUtils.ifRenderArgb(this.getColor());
    }

    @Override
    public DrawObject copy() {
        BrushStyle copy = new BrushStyle(this.target);
        this.copyStyleTo(copy);
        return copy;
    }

    @Override
    public int getTypeId() {
        return 10;
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public void onDealloc() {
        ScaledItem current = this.texture;

        if (current != null) {
            current.release();
            this.texture = null;
        }
    }
}
