/*
 * Undoable wrap type edit. reset() saves the shape's getWrapType() in previousWrapType, execute()
 * applies that saved type with applyWrapType(), and undo() applies the constructor's wrapType.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.PresentationTypes.WrapType;
import com.valroro.o2.xml.ByteArrays;

/** Set wrap type. */
class WrapTypeAction extends UpdateTargetCommand
{
	public WrapType	wrapType = WrapType._wt_none;
	/**
	 * Holds none until reset() runs, so an execute() before reset() applies none.
	 */
	public WrapType	previousWrapType = WrapType._wt_none;
	
	public WrapTypeAction(TextDocument document, FloatingShape shape, WrapType wrapType)
	{
		super(document, shape, ByteArrays.textOrDefault(new TextString("Set Wrap Type"), null));

		this.wrapType = wrapType;

		/// Will be overwritten on reset.

		this.previousWrapType = WrapType._wt_none;
	}

	public @Override void reset()
	{
		FloatingShape shape = (FloatingShape)this.target;
		previousWrapType = shape.getWrapType();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;

		// Applied on the shape itself rather than through its property holder.
		shape.applyWrapType(previousWrapType);
		
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;

		shape.applyWrapType(wrapType);
		
		return true;
	}

	public @Override void onDealloc()
	{
	}
}
