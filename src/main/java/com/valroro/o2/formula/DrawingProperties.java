/*
 * Reads a drawing's property element. Five attributes (descr, hidden, id, name, title) are kept as
 * text, and up to three children are parsed: an extension list and the click and hover hyperlinks.
 * parse fills the fields, and onDealloc releases each non-null field and resets it to null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class DrawingProperties extends DrawingElement
{
	public DrawingProperties(XmlElement x)
	{
		super(x);
		description = null;
		hidden = null;
		drawingId = null;
		name = null;
		title = null;
		extensionList = null;
		clickHyperlink = null;
		hoverHyperlink = null;
	}

	/**
	 * Here the RecordRef stays alive through the child loop and is released only after it, though
	 * the loop never uses it. Children with unmatched names are skipped, not forwarded anywhere.
	 */
	public static DrawingProperties parse(XmlElement elem, RefHolder r)
	{
		DrawingProperties result = new DrawingProperties(elem);

		RecordRef a = new RecordRef();

		// Values are stored as raw text; hidden and id are not turned into a flag or a number
		// here.
		elem.getAttribute("descr", a);
		result.description = a.detachText();

		elem.getAttribute("hidden", a);
		result.hidden = a.detachText();

		elem.getAttribute("id", a);
		// The id attribute goes into drawingId.
		result.drawingId = a.detachText();

		elem.getAttribute("name", a);
		result.name = a.detachText();

		elem.getAttribute("title", a);
		result.title = a.detachText();

		// Prefixes differ by child: the extension list uses "wp:" while the click and hover
		// links use "a:", so a name with another prefix is ignored.
		ObjectVector v = elem.getChildren();
		int j = BinaryIo.countOf(v);

		for (int i = 0; i < j; i++)
		{
			XmlElement e = (XmlElement)BinaryIo.itemAt2(v, i);

			// If extLst or a hyperlink child repeats, the later one overwrites the field.
			if (e.equalsName("wp:extLst"))
				result.extensionList = ExtensionList.parse(e, r);
			else
			{
				if (e.equalsName("a:hlinkClick"))
					result.clickHyperlink = HyperlinkClick.parse(e, r);
				else if (e.equalsName("a:hlinkHover"))
					result.hoverHyperlink = HyperlinkHover.create(e, r);
			}
		}

		a.release();

		return result;
	}

	@Override
	public void onDealloc()
	{
		if (description != null)
		{
			description.release();
			description = null;
		}

		if (hidden != null)
		{
			hidden.release();
			hidden = null;
		}

		if (drawingId != null)
		{
			drawingId.release();
			drawingId = null;
		}

		if (name != null)
		{
			name.release();
			name = null;
		}

		if (title != null)
		{
			title.release();
			title = null;
		}

		if (extensionList != null)
		{
			extensionList.release();
			extensionList = null;
		}

		if (clickHyperlink != null)
		{
			clickHyperlink.release();
			clickHyperlink = null;
		}

		if (hoverHyperlink != null)
		{
			hoverHyperlink.release();
			hoverHyperlink = null;
		}
	}

	public TextString description = null;
	public TextString hidden = null;
	public TextString drawingId = null;
	public TextString name = null;
	public TextString title = null;

	public ExtensionList extensionList = null;
	/**
	 * Both hyperlink fields share one type, so only the field tells click from hover.
	 */
	public RecordWrapper3 clickHyperlink = null;
	public RecordWrapper3 hoverHyperlink = null;
}
