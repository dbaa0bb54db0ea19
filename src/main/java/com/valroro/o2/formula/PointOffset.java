/*
 * Stores a pair of values as doubles converted by EmuConverter.toInches. They come either from an
 * Extent's cx and cy or from an Offset's offsetX and offsetY.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class PointOffset extends ElementHolder
{
	public double offsetX = 0.0D;
	public double offsetY = 0.0D;

	public PointOffset(Extent extent, XmlElement source)
	{
		super(source);
		this.offsetX = EmuConverter.toInches(extent.cx);
		this.offsetY = EmuConverter.toInches(extent.cy);
	}

	public PointOffset(Offset offset, boolean value, XmlElement source)
	{
		super(source);
		this.offsetX = EmuConverter.toInches(offset.offsetX);
		this.offsetY = EmuConverter.toInches(offset.offsetY);
	}

	@Override
	public void onDealloc()
	{
	}
}
