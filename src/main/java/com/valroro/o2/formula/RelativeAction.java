package com.valroro.o2.formula;

/**
 * Sets the colour of the bottom border. The duplicate is an IncrementStepAction with the
 * same amount (the top border of the next cell).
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
		create(cell, style).bottomBorder().setColor(amount);
	}
	
	@Override
	public void onDealloc() 
	{
	}
}
