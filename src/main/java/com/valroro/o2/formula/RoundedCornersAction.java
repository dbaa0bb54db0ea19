/*
 * Toggles the italic flag on a floating shape's property holder. execute() sets it to the negation
 * of rounded and undo() sets it to rounded itself, so no prior state is captured and no reset()
 * override is present.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Set rounded corners. */
class RoundedCornersAction extends UpdateTargetCommand
{
	public boolean rounded = false;

	public RoundedCornersAction(TextDocument document, FloatingShape shape, boolean rounded)
	{
		super(document, shape, ByteArrays.textOrDefault(new TextString("Set Rounded Corners"), null));

		this.rounded = rounded;
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		
		shape.getPropertyHolder().setItalic(!rounded);
		
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;

		shape.getPropertyHolder().setItalic(rounded);
		
		return true;
	}

	public @Override void onDealloc()
	{
	}
}
