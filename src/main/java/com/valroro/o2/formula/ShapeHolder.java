/*
 * A shape builder that stores its own foreground and background strings instead of asking the
 * owner, holding one retained reference to each. The setters swap references with release and
 * retain. copyTo passes both values on through those setters, and onDealloc releases them before
 * the base teardown.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Shape factory holder
 */
public class ShapeHolder extends ShapeFactory2 {
    /**
     * Value returned by getForeground
     */
    protected TextString leftShape;
    /**
     * Value returned by getBackground
     */
    protected TextString rightShape;

    public ShapeHolder(TextBody4 host) {
        super(host);
        leftShape = null;
        rightShape = null;
        leftShape = null;
        rightShape = null;
    }

    public void setLeftShape(TextString value) {
        TextString texstring = null;
        // Setting a value equal to the current one does nothing, so the held reference is not
        // released and retained again; a new value is retained before it is stored, and null
        // clears the field.
        if (!BinaryIo.isEqual(leftShape, value)) {
            if (leftShape != null) {
                leftShape.release();
                leftShape = null;
            }
            if (value != null)
                texstring = (TextString) value.retain();
            leftShape = texstring;
        }
    }

    @Override
    public void copyTo(Shape3 other) {
        // The cast throws ClassCastException unless other is a ShapeHolder.
        super.copyTo((ShapeHolder) other);
        ((ShapeHolder) other).setLeftShape(leftShape);
        ((ShapeHolder) other).setRightShape(rightShape);
    }

    @Override
    public TextString getForeground() {
        return leftShape;
    }

    public void setRightShape(TextString value) {
        TextString texstring = null;
        if (!BinaryIo.isEqual(rightShape, value)) {
            if (rightShape != null) {
                rightShape.release();
                rightShape = null;
            }
            if (value != null)
                texstring = (TextString) value.retain();
            rightShape = texstring;
        }
    }

    @Override
    public TextString getBackground() {
        return rightShape;
    }


    @Override
    public void onDealloc() {
        if (leftShape != null) {
            leftShape.release();
            leftShape = null;
        }
        if (rightShape != null) {
            rightShape.release();
            rightShape = null;
        }
        super.onDealloc();
    }
}
