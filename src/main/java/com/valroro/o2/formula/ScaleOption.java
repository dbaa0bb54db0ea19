/*
 * Holds a chart scale value, starting at 0.0, beside the function and arguments.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class ScaleOption extends ChartObjectBase 
{
	public double scale = 0.0;
	
	public ScaleOption(FormulaFunction function, ObjectList args) 
	{
		super(function, args);
		scale = 0.0;
	}
}
