package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

/**
 * Node holding an optional left and right Border, each lazily created and each able to fall back
 * to the same side of the owning BorderStyle through the find methods.
 */
public class BorderStyle extends QuadTreeNode
{
	/** The link.	 */
	protected Border leftLink = null;
	
	/** The link.	 */
	protected Border rightLink = null;

	/** The outer borders of the table: top, left, bottom and right. */
	protected Border topBorder = null;
	protected Border leftBorder = null;
	protected Border bottomBorder = null;
	protected Border rightBorder = null;
	
	/** Creates a new instance of BorderStyle. */
	public BorderStyle()
	{
		// The null passed to the superclass constructor applies to every BorderStyle, including
		// subclasses built through wrap.
		super(null);
		leftLink = rightLink = null;
	}

	/**
	 * Sets the leftLink property.
	 * @param value The leftLink to set
	 */
	public void assignLeftLink(Border value)
	{
		setLeftLink(value);
	}
	
	/**
	 * Retrieves the leftLink property.
	 * @return The leftLink
	 */
	public Border getLeftLink()
	{
		// Never returns null: the first call creates a Border owned by this node, so calling it
		// also makes the link count as present for size and writeChildren.
		Border result = null;
		if (null == leftLink)
		{
			leftLink = new Border(this);
		}
		result = leftLink;
		return result;
	}

	/**
	 * Retrieves the inheritedLeftLink property.
	 * @return The inheritedLeftLink
	 */
	public Border getInheritedLeftLink()
	{
		// Unlike getLeftLink this creates nothing and may return null when no node up the owner
		// chain has a left link.
		return findLeftLink();
	}
	
	/**
	 * Sets the rightLink property.
	 * @param value The rightLink to set
	 */
	public void assignRightLink(Border value)
	{
		setRightLink(value);
	}
	
	/**
	 * Retrieves the rightLink property.
	 * @return The rightLink
	 */
	public Border getRightLink()
	{
		Border result = null;
		if (null == rightLink)
		{
			rightLink = new Border(this);
		}
		result = rightLink;
		return result;
	}

	/**
	 * Retrieves the inheritedRightLink property.
	 * @return The inheritedRightLink
	 */
	public Border getInheritedRightLink()
	{
		return findRightLink();
	}

	/**
	 * Links are duplicated rather than shared, so the copy does not alias this node's Borders; a
	 * null link here leaves the copy's existing link untouched.
	 */
	@Override
	public void copyChildrenTo(QuadTreeNode copy)
	{
		super.copyChildrenTo(copy);
		BorderStyle conv = (BorderStyle)copy;
		if (null != leftLink)
		{
			conv.leftLink = leftLink.duplicate();
		}
		if (null != rightLink)
		{
			conv.rightLink = rightLink.duplicate();
		}
		Border[] outer = outerBorders();
		for (int i = 0; i < outer.length; ++i)
		{
			if (null != outer[i])
			{
				conv.setOuterBorder(i, outer[i].duplicate(), false);
			}
		}
	}

	@Override
	public QuadTreeNode wrap(RefCounted value)
	{
		return new BorderStyle();
	}

	@Override
	public int size()
	{
		int result = super.size();
		// One presence byte is always counted per link, even when the link is null, matching
		// writeChildren.
		++result;
		if (null != leftLink)
		{
			result +=
				leftLink.getSerializedSize();
		}
		++result;
		if (null != rightLink)
		{
			result +=
				rightLink.getSerializedSize();
		}
		for (Border b : outerBorders())
		{
			++result;
			if (null != b)
			{
				result += b.getSerializedSize();
			}
		}
		return result;
	}

	@Override
	public void readChildren(byte[] pxv, IntHolder posit)
	{
		// Layout after the superclass data: a presence byte for left, the left Border if present,
		// then a presence byte for right and the right Border. Any change must be made alike in
		// size, readChildren and writeChildren.
		super.readChildren(pxv, posit);
		boolean have;
		// posit is dereferenced here before the null check below, so a null posit fails at this
		// line.
		have = (0 != pxv[posit.getValue()]);
		if (null != posit)
		{
			posit.setValue(posit.getValue()+1);
		}
		if (have)
		{
			// Called only for its side effect of creating leftLink before readFrom fills it.
			getLeftLink();
			leftLink.readFrom(
				pxv, posit);
		}
		have = (0 != pxv[posit.getValue()]);
		if (null != posit)
		{
			posit.setValue(posit.getValue()+1);
		}
		if (have)
		{
			getRightLink();
			rightLink.readFrom(
				pxv, posit);
		}
		for (int i = 0; i < 4; ++i)
		{
			have = (0 != pxv[posit.getValue()]);
			posit.setValue(posit.getValue()+1);
			if (have)
			{
				Border b = new Border(this);
				b.readFrom(pxv, posit);
				setOuterBorder(i, b, false);
			}
		}
	}

	@Override
	public void writeChildren(byte[] pxv, IntHolder posit)
	{
		super.writeChildren(pxv, posit);
		boolean have;
		// Writing requires pxv to have at least size() bytes from the start position.
		have = (null != leftLink);
		pxv[posit.getValue()] =
			(byte)(have ? 1 : 0);
		if (null != posit)
		{
			posit.setValue(posit.getValue()+1);
		}
		if (have)
		{
			leftLink.writeTo(pxv, posit);
		}
		have = (null != rightLink);
		pxv[posit.getValue()] =
			(byte)(have ? 1 : 0);
		if (null != posit)
		{
			posit.setValue(posit.getValue()+1);
		}
		if (have)
		{
			rightLink.writeTo(pxv, posit);
		}
		for (Border b : outerBorders())
		{
			pxv[posit.getValue()] = (byte)((null != b) ? 1 : 0);
			posit.setValue(posit.getValue()+1);
			if (null != b)
			{
				b.writeTo(pxv, posit);
			}
		}
	}

	@Override
	public void onDealloc()
	{
		if (null != leftLink)
		{
			leftLink.release();
			leftLink = null;
		}
		if (null != rightLink)
		{
			rightLink.release();
			rightLink = null;
		}
		for (int i = 0; i < 4; ++i)
		{
			setOuterBorder(i, null, true);
		}
	}
	
	/**
	 * Walks up the owner chain until a node with a non-null left link is found; returns null if
	 * none has one. Getting the right one relies on each owner being a BorderStyle.
	 */
	public Border findLeftLink()
	{
		Border result = null;
		result = leftLink;
		if (null == result)
		{
			BorderStyle borders =
				getParentBorder();
			if (null != borders)
			{
				result =
					borders.findLeftLink();
			}
			else
			{
				result = null;
			}
		}
		return result;
	}
	
	public Border findRightLink()
	{
		Border result = null;
		result = rightLink;
		if (null == result)
		{
			BorderStyle borders =
				getParentBorder();
			if (null != borders)
			{
				result =
					borders.findRightLink();
			}
			else
			{
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * The cast fails if the owner is some other QuadTreeNode type.
	 */
	public BorderStyle getParentBorder()
	{
		BorderStyle result = null;
		result =
			(BorderStyle)super.owner();
		return result;
	}

	/**
	 * Sets the leftLink property.
	 * @param value The leftLink to set
	 */
	public void setLeftLink(Border value)
	{
		// The identity check keeps a same-object assignment from releasing the Border before
		// retaining it.
		if (value != leftLink)
		{
			if (null != leftLink)
			{
				leftLink.release();
				leftLink = null;
			}
			// Stores a retained reference, so this node owns one count and dispose or the next set
			// releases it.
			leftLink =
				(null != value) ?
					(Border)value.retain() : null;
		}
	}

	/**
	 * Sets the rightLink property.
	 * @param value The rightLink to set
	 */
	public void setRightLink(Border value)
	{
		if (value != rightLink)
		{
			if (null != rightLink)
			{
				rightLink.release();
				rightLink = null;
			}
			rightLink =
				(null != value) ?
					(Border)value.retain() : null;
		}
	}

	/** The outer borders in the order top, left, bottom, right. */
	private Border[] outerBorders()
	{
		return new Border[] { topBorder, leftBorder, bottomBorder, rightBorder };
	}

	/**
	 * Stores an outer border (0 top, 1 left, 2 bottom, 3 right), releasing the one it replaces;
	 * retain says whether this node takes its own count (setters) or adopts the caller's (copy, read).
	 */
	private void setOuterBorder(int which, Border value, boolean retain)
	{
		Border old = outerBorders()[which];
		if (value == old)
		{
			return;
		}
		if (null != old)
		{
			old.release();
		}
		if ((null != value) && retain)
		{
			value = (Border)value.retain();
		}
		switch (which)
		{
			case 0: topBorder = value; break;
			case 1: leftBorder = value; break;
			case 2: bottomBorder = value; break;
			default: rightBorder = value; break;
		}
	}

	/** Walks up the owner chain for the first node holding the outer border which. */
	private Border findOuterBorder(int which)
	{
		Border result = outerBorders()[which];
		if (null == result)
		{
			BorderStyle borders = getParentBorder();
			if (null != borders)
			{
				result = borders.findOuterBorder(which);
			}
		}
		return result;
	}

	public void setTopBorder(Border value)
	{
		setOuterBorder(0, value, true);
	}

	public void setLeftBorder(Border value)
	{
		setOuterBorder(1, value, true);
	}

	public void setBottomBorder(Border value)
	{
		setOuterBorder(2, value, true);
	}

	public void setRightBorder(Border value)
	{
		setOuterBorder(3, value, true);
	}

	/** The top border of this node or, when it has none, of the nearest owner; null if none has one. */
	public Border getOuterTopBorder()
	{
		return findOuterBorder(0);
	}

	public Border getOuterLeftBorder()
	{
		return findOuterBorder(1);
	}

	public Border getOuterBottomBorder()
	{
		return findOuterBorder(2);
	}

	public Border getOuterRightBorder()
	{
		return findOuterBorder(3);
	}
}
