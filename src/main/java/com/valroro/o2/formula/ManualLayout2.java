/*
 * Mutable holder for six double values: left, top, width, height and the x and y offsets. Each
 * starts at 0 and is exposed through a plain getter and setter with no range checks. The
 * constructor only forwards its argument to GridPosition.
 */
package com.valroro.o2.formula;

public class ManualLayout2 extends GridPosition {

	public double left = 0.0;

	public double top = 0.0;

	public double width = 0.0;

	public double height = 0.0;

	public double offsetX = 0.0;

	public double offsetY = 0.0;

	public ManualLayout2(AnimationEffect schedule3D_) {
		super(schedule3D_);
		left = 0;
		top = 0;
		width = 0;
		height = 0;
		offsetX = 0;
		offsetY = 0;
	}

	public void setLeft(double left_) {
		left = left_;
	}

	public double getLeft() {
		return left;
	}

	public double getTop() {
		return top;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void setTop(double top_) {
		top = top_;
	}

	public void setWidth(double width_) {
		width = width_;
	}

	public void setHeight(double height_) {
		height = height_;
	}

	public void setOffsetX(double offsetFromX_) {
		offsetX = offsetFromX_;
	}

	public void setOffsetY(double offsetFromY_) {
		offsetY = offsetFromY_;
	}

	/**
	 * There is nothing to release, since every field is a primitive double.
	 */
	@Override
	public void onDealloc() {
	}
}
