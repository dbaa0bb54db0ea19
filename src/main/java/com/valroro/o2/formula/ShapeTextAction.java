/*
 * Undoable replacement of a floating shape's text content. reset() keeps a retained reference to
 * the node currently in the shape's text body. execute() passes that saved node to setEffect(),
 * and undo() passes the constructor's text. Both then point the fill holder at the edited shape.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Set formatted text of a shape. */
class ShapeTextAction extends UpdateTargetCommand
{
	/**
	 * Both fields hold their own reference and are released in onDealloc().
	 */
	public ParagraphBulletFormat newText = null;
	public ParagraphBulletFormat oldText = null;

	/// Saves the current text of the shape.

	public @Override void reset()
	{
		Shape shape = (Shape)this.target.getShape();
		PaddedNode body = shape.getTextBody(true);

		// The body from getTextBody(true) is released once the node is taken; the node gets its
		// own retain so the action still holds it after that release.
		oldText = body.getNode();

		if (oldText != null)
			oldText.retain();
		
		if (body != null)
			body.release();
	}

	public ShapeTextAction(TextDocument document, FloatingShape floatingShape, ParagraphBulletFormat text)
	{
		super(document, floatingShape, ByteArrays.textOrDefault(new TextString("Set Shape Text"), null));
		
		newText = text != null ? (ParagraphBulletFormat)(text.retain()) : null;
		
		/// Will be overwritten on reset.
		
		oldText = null;
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setEffect(oldText);

		// A null holder, or one already holding this shape, is left alone. Otherwise its old
		// effects reference is released and the shape is retained in its place.
		if (fill != null && fill.effects != shape)
		{
			if (fill.effects != null)
			{
				fill.effects.release();
				
				fill.effects = null;
			}

			fill.effects = (FloatingShape)(shape != null ? shape.retain() : null);
		}

		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		shape.getPropertyHolder().setEffect(newText);
		
		if (fill != null && fill.effects != shape)
		{
			if (fill.effects != null)
			{
				fill.effects.release();
				
				fill.effects = null;
			}

			fill.effects = (FloatingShape)(shape != null ? shape.retain() : null);
		}

		return true;
	}

	public @Override void onDealloc()
	{
		if (newText != null)
		{
			newText.release();

			newText = null;
		}

		if (oldText != null)
		{
			oldText.release();

			oldText = null;
		}
	}
}
