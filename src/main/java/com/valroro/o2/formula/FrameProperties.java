/*
 * Reads a frame element's attributes into text fields and keeps the parsed element as its parent.
 * Getters turn the numeric texts into short or int values with fixed defaults. Attribute lookup
 * borrows its text from the owning paragraph. When no element was read, onReset makes the
 * paragraph reset and adds a w:framePr child under the paragraph's element. onDealloc releases
 * each held text field; the paragraph is not released here.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.collect.ShortHolder;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class FrameProperties extends BidiProperty
{
	//%%Variables:
	
	protected ParagraphProperties2 paragraph = null;
	protected boolean anchorLock = false;
	protected TextString dropCap = null;
	protected TextString height = null;
	protected TextString hAnchor = null;
	protected TextString hRule = null;
	protected TextString hSpace = null;
	protected TextString lines = null;
	protected TextString vAnchor = null;
	protected TextString vSpace = null;
	protected TextString width = null;
	protected TextString wrap = null;
	protected TextString x = null;
	protected TextString xAlign = null;
	protected TextString y = null;
	protected TextString yAlign = null;
	
	//%%Construction:
	
	public FrameProperties(ParagraphProperties2 pParagraph)
	{
		// Every attribute field starts null, meaning absent; the getters treat null as their
		// default.
		paragraph = null;
		anchorLock = false;
		dropCap = null;
		height = null;
		hAnchor = null;
		hRule = null;
		hSpace = null;
		lines = null;
		vAnchor = null;
		vSpace = null;
		width = null;
		wrap = null;
		x = null;
		xAlign = null;
		y = null;
		yAlign = null;
		paragraph = pParagraph;
	}
	
	//%%Base Class Overrides:
	
	@Override
	public TextString getText()
	{
		// Throws NullPointerException if the paragraph passed to the constructor was null.
		return paragraph.getText();
	}
	
	public void readFrom(XmlElement pElement)
	{
		// One RecordRef serves every lookup: each getAttribute fills it, and detachText moves the
		// result into its field before the next name is read.
		RecordRef attr = new RecordRef();
		TextString dataText = getText();
		// anchorLock alone is read by its prefixed name with a default of false; the rest are
		// looked up with the paragraph's text.
		anchorLock = pElement.getBooleanAttribute("w:anchorLock", false);
		pElement.getAttribute(dataText, "dropCap", attr);
		dropCap = attr.detachText();
		pElement.getAttribute(dataText, "h", attr);
		height = attr.detachText();
		pElement.getAttribute(dataText, "hAnchor", attr);
		hAnchor = attr.detachText();
		pElement.getAttribute(dataText, "hRule", attr);
		hRule = attr.detachText();
		pElement.getAttribute(dataText, "hSpace", attr);
		hSpace = attr.detachText();
		pElement.getAttribute(dataText, "lines", attr);
		lines = attr.detachText();
		pElement.getAttribute(dataText, "vAnchor", attr);
		vAnchor = attr.detachText();
		pElement.getAttribute(dataText, "vSpace", attr);
		vSpace = attr.detachText();
		pElement.getAttribute(dataText, "w", attr);
		width = attr.detachText();
		pElement.getAttribute(dataText, "wrap", attr);
		wrap = attr.detachText();
		pElement.getAttribute(dataText, "x", attr);
		x = attr.detachText();
		pElement.getAttribute(dataText, "xAlign", attr);
		xAlign = attr.detachText();
		pElement.getAttribute(dataText, "y", attr);
		y = attr.detachText();
		pElement.getAttribute(dataText, "yAlign", attr);
		yAlign = attr.detachText();
		// Recording the element as parent makes later onReset calls leave it alone instead of
		// adding a new w:framePr child.
		parent = pElement;
		attr.release();
	}

	public boolean applyWidth(ShortHolder width)
	{
		// True whenever a width text was read, even if the holder is null and nothing is written.
		boolean success = (this.width != null);
		if (success && (width != null))
			width.setValue((short)this.width.intValue());
		return success;
	}

	public boolean isAnchorLock()
	{
		return anchorLock;
	}

	public TextString getDropCap()
	{
		return dropCap;
	}

	public short getHeight()
	{
		// The int is narrowed to short, so a value of 40000 comes back as -25536; an absent
		// attribute gives 0.
		return height != null ? (short)height.intValue() : 0;
	}

	public TextString getHAnchor()
	{
		return hAnchor;
	}

	public TextString getHRule()
	{
		return hRule;
	}

	public short getHSpace()
	{
		return hSpace != null ? (short)hSpace.intValue() : 0;
	}

	public int getLines()
	{
		// Unlike the other numeric getters, an absent lines attribute defaults to 1, not 0.
		return lines != null ? lines.intValue() : 1;
	}

	@Override
	public void onDealloc()
	{
		if (dropCap!=null)
		{
			dropCap.release();
			dropCap = null;
		}
		if (height!=null)
		{
			height.release();
			height = null;
		}
		if (hAnchor!=null)
		{
			hAnchor.release();
			hAnchor = null;
		}
		if (hRule!=null)
		{
			hRule.release();
			hRule = null;
		}
		if (hSpace!=null)
		{
			hSpace.release();
			hSpace = null;
		}
		if (lines!=null)
		{
			lines.release();
			lines = null;
		}
		if (vAnchor!=null)
		{
			vAnchor.release();
			vAnchor = null;
		}
		if (vSpace!=null)
		{
			vSpace.release();
			vSpace = null;
		}
		if (width!=null)
		{
			width.release();
			width = null;
		}
		if (wrap!=null)
		{
			wrap.release();
			wrap = null;
		}
		if (x!=null)
		{
			x.release();
			x = null;
		}
		if (xAlign!=null)
		{
			xAlign.release();
			xAlign = null;
		}
		if (y!=null)
		{
			y.release();
			y = null;
		}
		if (yAlign!=null)
		{
			yAlign.release();
			yAlign = null;
		}
	}

	@Override
	public void onReset()
	{
		// The paragraph is reset first, and its parent element is then used as the place for the
		// new w:framePr child.
		if (parent==null)
		{
			paragraph.onReset();
			parent = paragraph.parent.addChild("w:framePr", false);
		}
	}

	public TextString getVAnchor()
	{
		return vAnchor;
	}

	public short getVSpace()
	{
		return vSpace != null ? (short)vSpace.intValue() : 0;
	}

	public TextString getWrap()
	{
		return wrap;
	}

	public short getX()
	{
		return x != null ? (short)x.intValue() : 0;
	}

	public TextString getXAlign()
	{
		return xAlign;
	}

	public short getY()
	{
		return y != null ? (short)y.intValue() : 0;
	}

	public TextString getYAlign()
	{
		return yAlign;
	}
}
