/*
 * Holds a left and a right ColorValue plus a flag that starts as true. Values go in and out as
 * ints through the ColorValue objects. copy builds a new ShapeOffsets for the same target, and
 * copyTo and copyPropertiesTo fill it through the setters, so the copy keeps its own ColorValue
 * objects and does not share this one's.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ColorValue;

public class ShapeOffsets extends DrawObject {

    public ColorValue left = null;
    public ColorValue right = null;

    public boolean flag = false;

    public ShapeOffsets(RefCounted parent) {
        super(parent);

        // Both values are created here and stay non-null until onDealloc, so the getters and
        // setters can dereference them freely.
        left = new ColorValue();
        right = new ColorValue();
        flag = true;
    }

    public int getLeft() {
        return left.getValue();
    }

    @Override
    public void copyTo(DrawObject node) {
        copyPropertiesTo(node);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setLeft(int left) {
        this.left.setValue(left);
    }

    public int getRight() {
        return right.getValue();
    }

    public void setRight(int right) {
        this.right.setValue(right);
    }

    @Override
    public void copyPropertiesTo(DrawObject node) {
        // The node must be a ShapeOffsets; any other DrawObject throws ClassCastException before
        // anything is copied.
        final ShapeOffsets drawObject2 = (ShapeOffsets) node;

        drawObject2.setLeft(left.getValue());
        drawObject2.setRight(right.getValue());

        drawObject2.setFlag(flag);
    }

    @Override
    public DrawObject copy() {
        // The copy starts with fresh ColorValue objects and flag true. copyTo then overwrites all
        // three from this instance.
        final ShapeOffsets value = new ShapeOffsets(this.target);
        copyTo((DrawObject) value);

        return value;
    }

    @Override
    public void onDealloc() {
        if (left != null) {
            left.release();
            left = null;
        }
        if (right != null) {
            right.release();
            right = null;
        }
    }
}
