/*
 * Undoable start arrow length edit. reset() copies getArrowStartLength() into previousLength,
 * execute() writes it through the property holder's setX(), and undo() writes the constructor's
 * length.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Set start arrow length. */
class StartArrowLengthAction extends UpdateTargetCommand
{
	public double length = 0;
	/**
	 * Remains 0 until reset() fills it, so an execute() before reset() writes 0.
	 */
	public double previousLength = 0;

	public StartArrowLengthAction(TextDocument document, FloatingShape shape, double length)
	{
		super(document, shape, ByteArrays.textOrDefault(new TextString("Set Start Arrow Length"), null));

		// Stored as given, with no range check.
		this.length = length;

		/// Will be overwritten on reset.

		this.previousLength = 0;
	}

	public @Override void reset()
	{
		FloatingShape shape = (FloatingShape)this.target;
		previousLength = shape.getArrowStartLength();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setX(previousLength);
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setX(length);
		return true;
	}

	public @Override void onDealloc()
	{
	}
}
