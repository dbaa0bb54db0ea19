/*
 * Undoable stacking index edit. reset() saves the shape's getIndex() in previousZOrder, execute()
 * applies it with setIndexAndRefresh(), and undo() applies the constructor's zOrder.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Set position index. */
class ZOrderAction extends UpdateTargetCommand
{
	public int zOrder = 0;
	/**
	 * Stays 0 until reset() runs, so an execute() before reset() moves the shape to index 0.
	 */
	public int previousZOrder = 0;

	public ZOrderAction(TextDocument document, FloatingShape shape, int zOrder)
	{
		super(document, shape, ByteArrays.textOrDefault(new TextString("Set Z-Order"), null));

		this.zOrder = zOrder;

		/// Will be overwritten on reset.

		this.previousZOrder = 0;
	}

	public @Override void reset()
	{
		FloatingShape shape = (FloatingShape)this.target;
		
		previousZOrder = shape.getIndex();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;

		shape.setIndexAndRefresh(previousZOrder);
		
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;

		shape.setIndexAndRefresh(zOrder);
		
		return true;
	}

	public @Override void onDealloc()
	{
	}
}
