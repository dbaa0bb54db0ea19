/*
 * Style handler for shapes. It packs colours into integers, forwards adjustment values to freeform
 * shapes and extends record reading with the blip store of its PropertyApplier. applyText and
 * onDealloc do nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class ShapeHandler extends StyleHandler
{
	public ShapeHandler(PropertyApplier propertyApplier)
	{
		super(propertyApplier);
	}

	@Override
	public int encodeColor(ArgbColor argbColor)
	{
		int color;
		boolean marked;

		// Red, green and blue fill the top three bytes. The low byte is 0xff when opaque and 0x00
		// when transparent, so opaque red 0x12, green 0x34, blue 0x56 gives 0x123456FF.
		color = (argbColor.red & 0x00ff) << 24 |
		(argbColor.green & 0x00ff) << 16 |
		(argbColor.blue & 0x00ff) << 8 |
		(argbColor.m_transparent ? 0x00 : 0xff);
		marked = argbColor.m_transparent;

		return color;
	}

	@Override
	public void applyText(PaddedNode paddedNode,TextString textString)
	{
	}

	@Override
	public void applyAdjustment(Shape shape,int index,double offset)
	{
		if (shape instanceof FreeformShape)
		{
			int handleIndex;
			FreeformShape freeformShape;

			freeformShape = (FreeformShape) shape;

			// The given index is mapped to an internal index and then to a handle; the offset is
			// converted and adjusted for that handle before it is stored.
			handleIndex = ShapeHelper.mapShapeAdjustIndex(freeformShape,ShapeHelper.toInternalIndex(freeformShape,index));

			freeformShape.setAdjustmentValue(handleIndex,ShapeHelper.adjustShapeValue(freeformShape,handleIndex,ShapeHelper.toInternalValue(freeformShape,handleIndex,offset)));
		}
	}

	@Override
	public void onDealloc()
	{
	}

	@Override
	public boolean readRecordValue(RefCounted context,byte[] bytes,IntHolder intHolder)
	{
		boolean result;

		// The four-argument overload with the blip store is tried only when the base reader
		// declines the record.
		if (!(result = super.readRecordValue(context,bytes,intHolder)))
		{
			result = readRecordValue(context,bytes,intHolder,((PropertyApplier) this.context).blipStore);
		}

		return result;
	}
}
