package com.valroro.o2.formula;

/**
 * Adds amount to the step as a relative change. The duplicate is an IncrementStepAction with the
 * same amount.
 */
class RelativeAction extends ResultFactory 
{
	protected int amount = 0;
	
	public RelativeAction(int amount) { this.amount = amount; }

	@Override
	public ResultFactory duplicate() 
	{
		return new IncrementStepAction(amount);
	}

	@Override
	public void applyTo(Cell cell, MutableCellStyle style) 
	{
		create(cell, style).getStepBuilder().addRelative(amount);
	}
	
	@Override
	public void onDealloc() 
	{
	}
}
