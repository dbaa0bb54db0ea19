package com.valroro.o2.formula;

/**
 * Sets the kind of the bottom border to a fixed index. The duplicate is a DecrementStepAction
 * built from the same index (the top border of the next cell).
 */
class AbsoluteAction extends ResultFactory 
{
	protected int index = 0;
	
	public AbsoluteAction(int index) { this.index = index; }
	
	@Override
	public ResultFactory duplicate()
	{
		return new DecrementStepAction(index);
	}
	
	@Override
	public void applyTo(Cell cell, MutableCellStyle style) 
	{
		create(cell, style).bottomBorder().setValue(index);
	}
	
	@Override
	public void onDealloc() 
	{
	}
}
