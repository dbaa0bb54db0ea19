/*
 * Parameter object built for a FormulaFunction and entries; starts with weight 0, arity 2 and not
 * optional.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class FunctionParameter extends ChartObjectBase
{
	public FunctionParameter(FormulaFunction master, ObjectList entries)
  {
	super(master, entries);

	weight =0.0;
	arity =2;
	isOptional = false;
  }

 
  public double weight;
	
  public int arity;
	
  public boolean isOptional;

}
