/*
 * Undoable edit of a floating shape. reset() reads the shape's round radius into previousApex.
 * execute() writes previousApex through the property holder's setLetterSpacing(), and undo()
 * writes the constructor's apex the same way.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Set apex. */
class ApexAction extends UpdateTargetCommand
{
	public double apex = 0;
	/**
	 * Holds 0 until reset() runs, so an execute() before reset() writes 0.
	 */
	public double previousApex = 0;

	public ApexAction(TextDocument document, FloatingShape shape, double apex)
	{
		super(document, shape, ByteArrays.textOrDefault(new TextString("Set Apex"), null));

		this.apex = apex;

		/// Will be overwritten on reset.

		this.previousApex = 0;
	}

	public @Override void reset()
	{
		FloatingShape shape = (FloatingShape)this.target;
		previousApex = shape.getRoundRadius();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;

		shape.getPropertyHolder().setLetterSpacing(previousApex);
		
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;

		shape.getPropertyHolder().setLetterSpacing(apex);
		
		return true;
	}

	public @Override void onDealloc()
	{
	}
}
