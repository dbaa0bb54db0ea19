/*
 * Undoable start arrow width edit. reset() copies getArrowStartWidth() into previousWidth,
 * execute() writes it through the property holder's setY(), and undo() writes the constructor's
 * width.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Set start arrow width. */
class StartArrowWidthAction extends UpdateTargetCommand
{
	public double width = 0;
	/**
	 * Remains 0 until reset() fills it, so an execute() before reset() writes 0.
	 */
	public double previousWidth = 0;

	public StartArrowWidthAction(TextDocument document, FloatingShape shape, double width)
	{
		super(document, shape, ByteArrays.textOrDefault(new TextString("Set Start Arrow Width"), null));

		// Stored as given, with no range check.
		this.width = width;

		/// Will be overwritten on reset.

		this.previousWidth = 0;
	}

	public @Override void reset()
	{
		FloatingShape shape = (FloatingShape)this.target;
		previousWidth = shape.getArrowStartWidth();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setY(previousWidth);
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setY(width);
		return true;
	}

	public @Override void onDealloc()
	{
	}
}
