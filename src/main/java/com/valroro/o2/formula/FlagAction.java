package com.valroro.o2.formula;

/**
 * Sets the enabled flag on the style's fill builder.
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
		style.fillBuilder().setEnabled(enabled);
	}
	
	@Override
	public void onDealloc() 
	{
	}
}
