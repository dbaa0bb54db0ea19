package com.valroro.o2.formula;

/**
 * Sets bold on the style's font (fill) builder.
 */
class FlagAction extends StyleAction 
{
	protected boolean enabled = false;
	
	public FlagAction(boolean enabled) 
	{
		super();
		this.enabled = enabled;
	}
	
	@Override
	public void apply(MutableCellStyle style) 
	{
		style.fillBuilder().setBold(enabled);
	}
	
	@Override
	public void onDealloc() 
	{
	}
}
