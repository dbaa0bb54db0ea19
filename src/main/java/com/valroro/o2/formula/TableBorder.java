/*
 * Extends BorderStyle with top and bottom links. Copying, sizing and serializing each call the
 * BorderStyle step first and then handle the two links. The byte layout is therefore the base
 * data, then a top flag byte with optional top data, then a bottom flag byte with optional bottom
 * data. readChildren must keep exactly the order that writeChildren uses.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

public class TableBorder extends BorderStyle
{
	/** The link.	 */
	protected Border topLink = null;
	
	/** The link.	 */
	protected Border bottomLink = null;
	
	/** Creates a new instance of TableBorder. */
	public TableBorder()
	{
		topLink = bottomLink = null;
	}

	/**
	 * Retrieves the topLink property.
	 * @return The topLink
	 */
	public Border getTopLink()
	{
		// The getter creates the link on demand, owned by this node. Calling it is enough to make
		// writeChildren emit the link with flag 1.
		Border result = null;
		if (null == topLink)
		{
			topLink = new Border(this);
		}
		result = topLink;
		return result;
	}

	/**
	 * Retrieves the bottomLink property.
	 * @return The bottomLink
	 */
	public Border getBottomLink()
	{
		Border result = null;
		if (null == bottomLink)
		{
			bottomLink = new Border(this);
		}
		result = bottomLink;
		return result;
	}

	@Override
	public void copyChildrenTo(QuadTreeNode copy)
	{
		// The copy must be a TableBorder, or the cast throws. Only links present in this node are
		// duplicated, and a link absent here is left unchanged in the copy.
		super.copyChildrenTo(copy);
		TableBorder conv = (TableBorder)copy;
		if (null != topLink)
		{
			conv.topLink = topLink.duplicate();
		}
		if (null != bottomLink)
		{
			conv.bottomLink = bottomLink.duplicate();
		}
	}

	@Override
	public QuadTreeNode wrap(RefCounted value)
	{
		// The argument is ignored, and the result is always an empty TableBorder.
		return new TableBorder();
	}

	@Override
	public int size()
	{
		// Each link adds one flag byte plus its serialized size when present. Example: a top link
		// of size 10 and no bottom link give the base size plus 1 + 10 + 1, which is base + 12.
		int result = super.size();
		++result;
		if (null != topLink)
		{
			result +=
				topLink.getSerializedSize();
		}
		++result;
		if (null != bottomLink)
		{
			result +=
				bottomLink.getSerializedSize();
		}
		return result;
	}

	@Override
	public void readChildren(byte[] pxv, IntHolder posit)
	{
		super.readChildren(pxv, posit);
		boolean have;
		// The flag byte is read before posit is checked for null, so posit must be non-null.
		have = (0 != pxv[posit.getValue()]);
		if (null != posit)
		{
			posit.setValue(posit.getValue()+1);
		}
		if (have)
		{
			// The getter creates the link when needed, and readFrom then fills it from the bytes.
			getTopLink();
			topLink.readFrom(
				pxv, posit);
		}
		have = (0 != pxv[posit.getValue()]);
		if (null != posit)
		{
			posit.setValue(posit.getValue()+1);
		}
		if (have)
		{
			getBottomLink();
			bottomLink.readFrom(
				pxv, posit);
		}
	}

	@Override
	public void writeChildren(byte[] pxv, IntHolder posit)
	{
		super.writeChildren(pxv, posit);
		boolean have;
		have = (null != topLink);
		pxv[posit.getValue()] =
			(byte)(have ? 1 : 0);
		if (null != posit)
		{
			posit.setValue(posit.getValue()+1);
		}
		if (have)
		{
			topLink.writeTo(pxv, posit);
		}
		have = (null != bottomLink);
		pxv[posit.getValue()] =
			(byte)(have ? 1 : 0);
		if (null != posit)
		{
			posit.setValue(posit.getValue()+1);
		}
		if (have)
		{
			bottomLink.writeTo(pxv, posit);
		}
	}

	@Override
	public void onDealloc()
	{
		// Releases each link that is present and nulls it, so a second call releases nothing.
		if (null != topLink)
		{
			topLink.release();
			topLink = null;
		}
		if (null != bottomLink)
		{
			bottomLink.release();
			bottomLink = null;
		}
	}

	/**
	 * Sets the topLink property.
	 * @param value The topLink to set
	 */
	public void setTopLink(Border value)
	{
		// Assigning the same instance does nothing, which keeps the value from being released and
		// then retained. Otherwise the old link is released and the new one is retained.
		if (value != topLink)
		{
			if (null != topLink)
			{
				topLink.release();
				topLink = null;
			}
			topLink =
				(null != value) ?
					(Border)value.retain() : null;
		}
	}

	/**
	 * Sets the bottomLink property.
	 * @param value The bottomLink to set
	 */
	public void setBottomLink(Border value)
	{
		if (value != bottomLink)
		{
			if (null != bottomLink)
			{
				bottomLink.release();
				bottomLink = null;
			}
			bottomLink =
				(null != value) ?
					(Border)value.retain() : null;
		}
	}

}
