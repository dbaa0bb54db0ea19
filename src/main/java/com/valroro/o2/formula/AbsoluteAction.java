package com.valroro.o2.formula;

/**
 * Sets the step to a fixed index. The duplicate is a DecrementStepAction built from the same
 * index.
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
		create(cell, style).getStepBuilder().setAbsolute(index);
	}
	
	@Override
	public void onDealloc() 
	{
	}
}
