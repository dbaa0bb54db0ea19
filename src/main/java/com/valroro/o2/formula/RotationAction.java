/*
 * Undoable rotation edit. reset() saves the shape's getRotation() in previousRotation, execute()
 * applies that saved angle through the property holder's setRotation(), and undo() applies the
 * constructor's rotation.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Set rotation. */
class RotationAction extends UpdateTargetCommand
{
	public double rotation = 0;
	/**
	 * Initialised to 0 and filled only by reset(), so execute() writes 0 if it runs first.
	 */
	public double previousRotation = 0;

	public RotationAction(TextDocument document, FloatingShape shape, double rotation)
	{
		super(document, shape, ByteArrays.textOrDefault(new TextString("Set Rotation"), null));

		this.rotation = rotation;

		/// Will be overwritten on reset.

		this.previousRotation = 0;
	}

	public @Override void reset()
	{
		FloatingShape shape = (FloatingShape)this.target;
		previousRotation = shape.getRotation();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setRotation(previousRotation);
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setRotation(rotation);
		return true;
	}

	public @Override void onDealloc()
	{
	}
}
