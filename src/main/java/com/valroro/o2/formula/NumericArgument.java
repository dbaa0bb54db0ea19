/*
 * Adds six public placement fields (posX, posY, width, height, flipped, rotation) to
 * ChartObjectBase; they start at zero or false, and both constructor arguments pass straight to
 * the base.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class NumericArgument extends ChartObjectBase {

	public double posX;
	public double posY;
	public double width;
	public double height;
	public boolean flipped;
	public double rotation;

	public NumericArgument(FormulaFunction fn, ObjectList func) {
		super(fn, func);
		posX = 0.0;
		posY = 0.0;
		width = 0.0;
		height = 0.0;
		flipped = false;
		rotation = 0.0;
	}

}
