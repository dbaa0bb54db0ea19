/*
 * Undoable vertical anchor edit on a shape's text. reset() reads the text body's state into
 * previousAlignment, execute() applies it through the property holder's setStroke(), and undo()
 * applies the constructor's alignment.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants.VerticalAnchor;

/** Set text alignment of a shape. */
class ShapeTextAlignmentAction extends UpdateTargetCommand
{
	public VerticalAnchor alignment = VerticalAnchor._etat_top;
	/**
	 * Defaults to top until reset() runs, so an execute() before reset() applies top.
	 */
	public VerticalAnchor previousAlignment = VerticalAnchor._etat_top;

	public ShapeTextAlignmentAction(TextDocument document, FloatingShape floatingShape, VerticalAnchor alignment)
	{
		super(document, floatingShape, ByteArrays.textOrDefault(new TextString("Set Shape Text Alignment"), null));

		this.alignment = alignment;

		/// Will be overwritten on reset.

		this.previousAlignment = VerticalAnchor._etat_top;
	}

	public @Override void reset()
	{
		Shape shape = (Shape)this.target.getShape();
		// The body reference handed back here is released once its state has been read.
		PaddedNode body = shape.getTextBody(true);

		previousAlignment = body.getState();
		
		if (body != null)
			body.release();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setStroke(previousAlignment);

		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setStroke(alignment);

		return true;
	}

	public @Override void onDealloc()
	{
	}
}
