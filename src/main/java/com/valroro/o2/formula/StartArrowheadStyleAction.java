/*
 * Undoable start arrowhead style edit. reset() reads getArrowStartType() into previousStyle,
 * execute() passes that value to the property holder's setAnchor(), and undo() passes the
 * constructor's style.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;

/** Set start arrowhead style. */
class StartArrowheadStyleAction extends UpdateTargetCommand
{
	public ArrowheadType style = ArrowheadType._as_none;
	/**
	 * Starts as none and is replaced by reset(), so an execute() before reset() applies none.
	 */
	public ArrowheadType previousStyle = ArrowheadType._as_none;

	public StartArrowheadStyleAction(TextDocument document, FloatingShape shape, ArrowheadType style)
	{
		super(document, shape, ByteArrays.textOrDefault(new TextString("Set Start Arrowhead Style"), null));

		this.style = style;

		/// Will be overwritten on reset.

		this.previousStyle = ArrowheadType._as_none;
	}

	public @Override void reset()
	{
		FloatingShape shape = (FloatingShape)this.target;
		// Captured when reset() runs, so a later change to the shape is not picked up until
		// reset() runs again.
		previousStyle = shape.getArrowStartType();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setAnchor(previousStyle);
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setAnchor(style);
		return true;
	}

	public @Override void onDealloc()
	{
	}
}
