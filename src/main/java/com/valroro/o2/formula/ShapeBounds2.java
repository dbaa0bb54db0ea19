/*
 * Holds a shape's rectangle, angle and an optional parent, plus a saved size and offsets that
 * captureSize resets.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class ShapeBounds2 extends RefCounted {
    public ShapeBounds2 parent;
    public double angle;
    public double x;
    public double y;
    public double width;
    public double height;
    public double offsetX;
    public double offsetY;
    public double savedWidth;
    public double savedHeight;

    public boolean flagA, flagB, flagC;

    public ShapeBounds2() {
        parent = null;
        flagA = false;

        flagB = false;
        angle = 0.0;
        x = 0.0;
        y = 0.0;
        width = 0.0;
        height = 0.0;
        offsetX = 0.0;
        offsetY = 0.0;
        savedWidth = 0.0;
        savedHeight = 0.0;
        flagC = false;
    }

    public ShapeBounds2(ShapeBounds2 parentNode) {
        parent = parentNode;
        flagA = false;

        flagB = false;
        angle = 0.0;
        x = 0.0;
        y = 0.0;
        width = 0.0;
        height = 0.0;
        offsetX = 0.0;
        offsetY = 0.0;
        savedWidth = 0.0;
        savedHeight = 0.0;
        flagC = false;
    }

    public double getX() {
        return x;
    }
    public double getY() {
        return y;
    }

    /**
     * Resets the offsets to zero and records the current size, so with width 40 and height 20 the
     * saved size becomes 40 by 20.
     */
    public void captureSize() {
        offsetX = 0.0;
        offsetY = 0.0;
        savedWidth = width;
        savedHeight = height;
    }

    /**
     * Right edge is x + width, for example x 10 and width 5 give 15.
     */
    public double getRight() {
        return x + width;
    }
    public double getBottom() {
        return y + height;
    }

    public void setBounds(double px, double py, double w, double h) {
        x = px;
        y = py;
        width = w;
        height = h;
    }

    /**
     * The copy shares the same parent reference.
     */
    public ShapeBounds2 copy() {
        ShapeBounds2 result;
        result = new ShapeBounds2(parent);
        copyTo(result);
        return result;
    }

    /**
     * Copies position, size, offsets and saved size only; angle, the three flags and the parent of
     * dest are left unchanged.
     */
    public void copyTo(ShapeBounds2 dest) {
        dest.x = x;
        dest.y = y;
        dest.width = width;
        dest.height = height;

        dest.offsetX = offsetX;
        dest.offsetY = offsetY;
        dest.savedWidth = savedWidth;
        dest.savedHeight = savedHeight;
    }

    @Override
    public void onDealloc() {
    }
}
