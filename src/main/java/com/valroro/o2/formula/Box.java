/*
 * Keeps a ShapeGeometry variant with six extra sizing-hint fields in step across the three copy
 * paths. copyFrom pulls the fields from another Box. copyTo and copyPropertiesMirrored push them
 * into a target cast to Box, after the base copy. The stream methods only defer to the base class.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Geometry carrying sizing hints. None of these fields take part in read, validate or the
 * serialized size, so they only survive through copyFrom, copyTo and copyPropertiesMirrored.
 */
class Box extends ShapeGeometry {
    public boolean fitContent = false;
    public boolean wrapText = false;
    public PresentationTypes.ValueType sizeMode = PresentationTypes.ValueType._st_auto;
    public double margin = 0.0;
    public double minWidth = 0.0;
    public double maxWidth = 0.0;

    /**
     * A new box starts in auto size mode with no margin and a width range of 75 to 150. These
     * values replace the zero initializers on minWidth and maxWidth.
     */
    public Box(RefCounted owner) {
        super(owner);
        this.fitContent = false;
        this.wrapText = false;
        this.sizeMode = PresentationTypes.ValueType._st_auto;
        this.margin = 0.0;
        this.minWidth = 75.0;
        this.maxWidth = 150.0;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public ShapeNode3 createInstance() {
        // The new instance shares this box's parent. Its hint fields keep the constructor defaults
        // until one of the copy methods fills them.
        return new Box(this.parent);
    }

    @Override
    public void copyFrom(Shape source, int index) {
        // The base state is copied first, then the box-specific fields when the source is a
        // Box.
        super.copyFrom(source, index);
        // A source that is not a Box still has its base state copied, and this box then keeps its
        // own hint values.
        boolean isBox = source instanceof Box;
        if (isBox) {
            Box sourceBox = (Box)source;
            this.fitContent = sourceBox.fitContent;
            this.wrapText = sourceBox.wrapText;
            this.sizeMode = sourceBox.sizeMode;
            this.margin = sourceBox.margin;
            this.minWidth = sourceBox.minWidth;
            this.maxWidth = sourceBox.maxWidth;
        }
    }

    @Override
    public void copyTo(ShapeNode3 target) {
        // The cast comes before super.copyTo, so a target that is not a Box throws
        // ClassCastException before any base state is copied.
        Box targetBox = (Box)target;
        super.copyTo(targetBox);
        targetBox.fitContent = this.fitContent;
        targetBox.wrapText = this.wrapText;
        targetBox.sizeMode = this.sizeMode;
        targetBox.margin = this.margin;
        targetBox.minWidth = this.minWidth;
        targetBox.maxWidth = this.maxWidth;
    }

    @Override
    public boolean read(LittleEndianReader reader, DocumentState state) {
        return super.read(reader, state);
    }

    @Override
    public boolean validate(PaddingWriter writer, DocumentState state) {
        return super.validate(writer, state);
    }

    @Override
    public int getSerializedSize() {
        return super.getSerializedSize();
    }

    @Override
    public void copyPropertiesMirrored(ShapeNode3 target) {
        // As in copyTo, the cast runs first, so a target that is not a Box fails before the base
        // properties are mirrored.
        Box targetBox = (Box)target;
        super.copyPropertiesMirrored(targetBox);
        targetBox.fitContent = this.fitContent;
        targetBox.wrapText = this.wrapText;
        targetBox.sizeMode = this.sizeMode;
        targetBox.margin = this.margin;
        targetBox.minWidth = this.minWidth;
        targetBox.maxWidth = this.maxWidth;
    }

    public PresentationTypes.ValueType getSizeMode() {
        return this.sizeMode;
    }

    public double getMargin() {
        return this.margin;
    }
}
