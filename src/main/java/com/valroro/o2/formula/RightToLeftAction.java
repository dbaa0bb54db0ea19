package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Add or remove right to left flag. */
class RightToLeftAction extends BaseAction
{
	/**
	 * Held with retain() in the constructor and released in onDealloc(), so this action owns one reference
	 * for its lifetime.
	 */
	public ScoreItem shape = null;
	public boolean   rightToLeft = false;

	public RightToLeftAction(TextDocument document, ScoreItem shape, boolean rightToLeft)
	{
		super(document, ByteArrays.textOrDefault(new TextString("Set Right-To-Left"), null));

		this.shape = shape != null ? (ScoreItem)shape.retain() : null;
		this.rightToLeft = rightToLeft;
	}

	/**
	 * Sets the state to the opposite of rightToLeft; undo sets rightToLeft itself.
	 */
	public @Override boolean execute(ObjectFormatHolder fill)
	{
		ScoreItem shape = (ScoreItem)this.shape;
		shape.updateState(!rightToLeft);
		
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		ScoreItem shape = (ScoreItem)this.shape;
		shape.updateState(rightToLeft);
		
		return true;
	}

	/**
	 * Drops the reference taken in the constructor; calling it again does nothing because the
	 * field is nulled.
	 */
	public @Override void onDealloc()
	{
		if (shape != null)
		{
			shape.release();

			shape = null;
		}
	}
}
