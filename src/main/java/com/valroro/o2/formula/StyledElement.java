/*
 * Describes a shadow-like effect for a ref-counted target. It holds an enable flag, a ShadowStyle,
 * an opacity, a ref-counted paint color, and scale, skew, offset, rotation and blur values. The
 * offsets feed the derived distance and direction. Copies duplicate the paint and copy every
 * number by value. Binary read and write succeed without touching the stream.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.FormatConstants.ShadowStyle;

public class StyledElement extends DrawObject {
    public boolean enabled;
    public ShadowStyle lineStyle;
    public double opacity;
    public ColorValue paint;
    public double scaleX;
    public double scaleY;
    public double skewX;
    public double skewY;
    public double offsetX;
    public double offsetY;
    public double rotation;

    public StyledElement(RefCounted target) {
        super(target);
        this.enabled = false;
        // Starts disabled, at unit scale, with no skew, offset or rotation. blurRadius keeps
        // Java's default of 0.0.
        this.lineStyle = ShadowStyle._ss_outer;
        this.opacity = 0.0D;
        this.paint = null;
        this.scaleX = 1.0D;
        this.scaleY = 1.0D;
        this.skewX = 0.0D;
        this.skewY = 0.0D;
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.rotation = 0.0D;
    }

    /**
     * Unlike copy, which keeps this object's target, this lets the caller pick the target the copy
     * attaches to.
     */
    public StyledElement copyFor(RefCounted target) {
        StyledElement copy = new StyledElement(target);
        this.copyTo(copy);
        return copy;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public void setLineStyle(ShadowStyle style) {
        this.lineStyle = style;
    }

    /**
     * Holds one retained reference: the old paint is released before the new one is retained.
     * Passing the current instance does nothing, so that paint is not released out from under
     * itself.
     */
    public void setPaint(ColorValue value) {
        ColorValue current = this.paint;

        if (value != current) {
            if (current != null) {
                current.release();
                this.paint = null;
            }

            ColorValue retained = null;

            if (value != null) {
                retained = (ColorValue) value.retain();
            }

            this.paint = retained;
        }
    }

    public void copyTo(StyledElement other) {
        other.setEnabled(this.enabled);
        other.setOpacity(this.opacity);
        other.setLineStyle(this.lineStyle);
        other.setOffsetX(this.offsetX);
        other.setScaleX(this.scaleX);
        other.setScaleY(this.scaleY);
        other.setSkewX(this.skewX);
        other.setSkewY(this.skewY);
        other.setOffsetY(this.offsetY);
        other.setRotation(this.rotation);
        other.blurRadius = this.blurRadius;
        ColorValue value = this.paint;

        if (value == null) {
            other.setPaint((ColorValue) null);
        } else {
            // setPaint retains the duplicate, so the local reference is released afterwards and
            // the other element keeps the reference setPaint took.
            ColorValue clone = value.duplicate();
            other.setPaint(clone);

            if (clone != null) {
                clone.release();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean readFrom(LittleEndianReader reader, DocumentState document) {
        // Returns true without reading, so the reader stays where it was and the fields keep their
        // current values.
        return true;
    }

    @Override
    public boolean writeTo(PaddingWriter writer, DocumentState document) {
        return true;
    }

    public ShadowStyle getLineStyle() {
        return this.lineStyle;
    }

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public double getOpacity() {
        return this.opacity;
    }

    public void setSkewX(double skewX) {
        this.skewX = skewX;
    }

    public ColorValue getPaint() {
        // Never returns null. A missing paint is replaced by a new ColorValue that this element
        // keeps and later releases in onDealloc.
        if (this.paint == null) {
            this.paint = new ColorValue();
        }

        return this.paint;
    }

    public void setSkewY(double skewY) {
        this.skewY = skewY;
    }

    @Override
    public DrawObject copy() {
        StyledElement copy = new StyledElement(this.target);
        this.copyTo(copy);
        return copy;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    public double getRotation() {
        return this.rotation;
    }

    /** The shadow's blur radius in points (0 draws a hard shadow). */
    public double blurRadius;

    public double getBlurRadius() {
        return this.blurRadius;
    }

    /** How far the shadow lies from the text, in points: the length of its offset. */
    public double getDistance() {
        // For example, an offset of (3, 4) gives hypot(3, 4) = 5.
        return Math.hypot(this.offsetX, this.offsetY);
    }

    /** The shadow's direction in degrees, counter-clockwise from the x axis (y grows downwards). */
    public double getDirection() {
        // Negating y makes downward offsets give negative angles. An offset of (1, -1) gives
        // atan2(1, 1) = 45, and an offset of (0, 1) gives -90.
        return Math.toDegrees(Math.atan2(-this.offsetY, this.offsetX));
    }

    @Override
    public void onDealloc() {
        ColorValue current = this.paint;

        if (current != null) {
            current.release();
            this.paint = null;
        }
    }
}
