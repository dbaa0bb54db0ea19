/*
 * Undoable edit of a floating shape. reset() reads the shape's image scale into previousRadius.
 * execute() writes previousRadius through the property holder's setRadius(), and undo() writes the
 * constructor's radius.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Set corner radius. */
class CornerRadiusAction extends UpdateTargetCommand
{
	public double radius = 0;
	/**
	 * Stays 0 until reset() runs; execute() relies on reset() having captured it and would
	 * otherwise write 0.
	 */
	public double previousRadius = 0;

	public CornerRadiusAction(TextDocument document, FloatingShape shape, double radius)
	{
		super(document, shape, ByteArrays.textOrDefault(new TextString("Set Corner Radius"), null));

		this.radius = radius;

		/// Will be overwritten on reset.

		this.previousRadius = 0;
	}

	public @Override void reset()
	{
		FloatingShape shape = (FloatingShape)this.target;
		previousRadius = shape.getImageScale();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;

		shape.getPropertyHolder().setRadius(previousRadius);

		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;

		shape.getPropertyHolder().setRadius(radius);

		return true;
	}

	public @Override void onDealloc()
	{
	}
}
