/*
 * Holds a hyperlink's action kind together with its reference-counted url and action strings, and
 * owns those strings. The setters release the previous string before storing the new one in the
 * form BinaryIo.toOperand returns, and onDealloc releases both. copyTo and copy duplicate a link,
 * but they carry the strings only for the url kind.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.PresentationTypes.HyperlinkAction;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;

public class HyperlinkedShape extends RefCounted
{

	protected HyperlinkAction hyperlinkType = HyperlinkAction._hyperlink_none;
	protected TextString action = null;
	protected TextString url;

	public int indexOf(TextBody4 b) {
		return -1;
	}

	public TextString getParent() {
		return null;
	}

	public void copyTo(HyperlinkedShape shape)
	{
		shape.hyperlinkType = this.hyperlinkType;

		// Only the url kind copies the strings, each converted through BinaryIo.toOperand. For any
		// other kind the target keeps whatever url and action it already held.
		switch (hyperlinkType)
		{
			case _hyperlink_url:
				shape.action = BinaryIo.toOperand(this.action ,false, TriState._invalid_bool);
				shape.url = BinaryIo.toOperand(this.url, false, TriState._invalid_bool);
				break;
			default:
				break;
		}
	}


	public HyperlinkedShape ()
	{
		super();

		this.hyperlinkType = HyperlinkAction._hyperlink_none;
		this.url = null;
		this.action = null;
	}

	public void setHyperlinkType(HyperlinkAction type)
	{
		this.hyperlinkType = type;
	}

	public HyperlinkedShape copy()
	{
		// The fresh shape starts with null strings, so a copy of a non-url link ends with both
		// strings null.
		HyperlinkedShape shape = new HyperlinkedShape();
		copyTo(shape);
		return shape;
	}

	public void setUrl(final TextString url)
	{
		// Releasing the old string before overwriting it balances the hold this object took when
		// it stored that string; setAction follows the same pattern.
		if (this.url != null)
		{
			this.url.release();
			this.url = null;
		}
		this.url = BinaryIo.toOperand(url, false, TriState._invalid_bool);
	}

	public void setAction(final TextString action)
	{
		if (this.action != null)
		{
			this.action.release();
			this.action = null;
		}
		this.action = BinaryIo.toOperand(action, false, TriState._invalid_bool);
	}

	public HyperlinkAction getHyperlinkType()
	{
		return hyperlinkType;
	}

	public TextString getUrl()
	{
		return this.url;
	}

	public TextString getAction()
	{
		return this.action;
	}

	public CellRange2 getCellRange(){
		return null;
	}

	@Override
	public void onDealloc() {
		if (url != null)
	    {
			url.release();
			url = null;
	    }
		if (action != null)
	    {
			action.release();
			action = null;
	    }
		
	}
}
