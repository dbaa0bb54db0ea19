package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * The four margins of a table cell, in inches (Table.getCellSpan gathers them from the cell's
 * spacing properties); the left and right margins are the cell's horizontal padding.
 */
public class CellBox extends RefCounted {

    private double top = 0.0;
    private double right = 0.0;
    private double bottom = 0.0;
    private double left = 0.0;

    public CellBox() {
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getRight() {
        return right;
    }

    public void setRight(double right) {
        this.right = right;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public void setLeftPadding(double padding) {
        this.left = padding;
    }

    public void setRightPadding(double padding) {
        this.right = padding;
    }

    @Override
    public void onDealloc() {
    }
}
