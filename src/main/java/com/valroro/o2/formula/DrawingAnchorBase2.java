/*
 * Holds what anchored drawings share: four distance attributes kept as text, plus frame
 * properties, document properties, effect extent, extent and graphic children. Subclass parsers
 * write these public fields directly.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class DrawingAnchorBase2 extends DrawingElement
{
	public DrawingAnchorBase2(XmlElement x)
	{
		super(x);
		distBottom = null;
		distLeft = null;
		distRight = null;
		distTop = null;
		graphicFrameProps = null;
		docProps = null;
		effectExtent = null;
		extent = null;
		graphic = null;
	}

	/**
	 * Every field is released only when non-null and then set to null, so calling this twice does
	 * not release a field a second time.
	 */
	@Override
	public void onDealloc()
	{
		if (distBottom != null)
		{
			distBottom.release();
			distBottom = null;
		}

		if (distLeft != null)
		{
			distLeft.release();
			distLeft = null;
		}

		if (distRight != null)
		{
			distRight.release();
			distRight = null;
		}

		if (distTop != null)
		{
			distTop.release();
			distTop = null;
		}

		if (graphicFrameProps != null)
		{
			graphicFrameProps.release();
			graphicFrameProps = null;
		}

		if (docProps != null)
		{
			docProps.release();
			docProps = null;
		}

		if (effectExtent != null)
		{
			effectExtent.release();
			effectExtent = null;
		}

		if (extent != null)
		{
			extent.release();
			extent = null;
		}

		if (graphic != null)
		{
			graphic.release();
			graphic = null;
		}
	}

	/**
	 * The distances stay as attribute text; nothing here converts them to numbers.
	 */
	public TextString distBottom = null;
	public TextString distLeft = null;
	public TextString distRight = null;
	public TextString distTop = null;

	public GraphicFrameProperties graphicFrameProps = null;
	public DrawingProperties docProps = null;
	public EffectExtent effectExtent = null;
	public Extent2 extent = null;
	public GraphicData graphic = null;
}
