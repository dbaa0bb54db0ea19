/*
 * Reads the b, l, r and t attributes of an effect extent element into bottom, left, right and top,
 * kept as text. Child elements are not read. onDealloc releases and nulls whichever of the four
 * are set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class EffectExtent extends DrawingElement
{
	public EffectExtent(XmlElement x)
	{
		super(x);
		bottom = null;
		left = null;
		right = null;
		top = null;
	}

	public static EffectExtent parse(XmlElement elem, RefHolder r)
	{
		EffectExtent result = new EffectExtent(elem);

		RecordRef a = new RecordRef();

		// Each attribute reuses the same RecordRef and is detached before the next getAttribute
		// call, so the read order does not affect the stored values.
		elem.getAttribute("b", a);
		result.bottom = a.detachText();

		elem.getAttribute("l", a);
		result.left = a.detachText();

		elem.getAttribute("r", a);
		result.right = a.detachText();

		elem.getAttribute("t", a);
		result.top = a.detachText();

		a.release();

		return result;
	}

	@Override
	public void onDealloc()
	{
		if (bottom != null)
		{
			bottom.release();
			bottom = null;
		}

		if (left != null)
		{
			left.release();
			left = null;
		}

		if (right != null)
		{
			right.release();
			right = null;
		}

		if (top != null)
		{
			top.release();
			top = null;
		}
	}

	public TextString bottom = null;
	public TextString left = null;
	public TextString right = null;
	public TextString top = null;
}
