package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Four optional SizeSpec margins; null means unset, and the setters store the reference as given.
 */
public class CellSpacing extends RefCounted
{
	/** The top.	 */
	protected SizeSpec topSpacing = null;
	
	/** The bottom.	 */
	protected SizeSpec bottomSpacing = null;
	
	/** The left.	 */
	protected SizeSpec leftSpacing = null;
	
	/** The right.	 */
	protected SizeSpec rightSpacing = null;
	
	/**
	 * Retrieves the topSpacing property.
	 * @return The topSpacing
	 */
	public SizeSpec getTopSpacing()
	{
		return topSpacing;
	}
	
	/**
	 * Sets the topSpacing property.
	 * @param value The topSpacing to set
	 */
	public void setTopSpacing(SizeSpec value)
	{
		topSpacing = value;
	}
	
	/**
	 * Clears the topSpacing property to the default value.
	 */
	public void clearTopSpacing()
	{
		topSpacing = null;
	}
	
	/**
	 * Retrieves the bottomSpacing property.
	 * @return The bottomSpacing
	 */
	public SizeSpec getBottomSpacing()
	{
		return bottomSpacing;
	}
	
	/**
	 * Sets the bottomSpacing property.
	 * @param value The bottomSpacing to set
	 */
	public void setBottomSpacing(SizeSpec value)
	{
		bottomSpacing = value;
	}
	
	/**
	 * Clears the bottomSpacing property to the default value.
	 */
	public void clearBottomSpacing()
	{
		bottomSpacing = null;
	}
	
	/**
	 * Retrieves the leftSpacing property.
	 * @return The leftSpacing
	 */
	public SizeSpec getLeftSpacing()
	{
		return leftSpacing;
	}
	
	/**
	 * Sets the leftSpacing property.
	 * @param value The leftSpacing to set
	 */
	public void setLeftSpacing(SizeSpec value)
	{
		leftSpacing = value;
	}
	
	/**
	 * Clears the leftSpacing property to the default value.
	 */
	public void clearLeftSpacing()
	{
		leftSpacing = null;
	}
	
	/**
	 * Retrieves the rightSpacing property.
	 * @return The rightSpacing
	 */
	public SizeSpec getRightSpacing()
	{
		return rightSpacing;
	}
	
	/**
	 * Sets the rightSpacing property.
	 * @param value The rightSpacing to set
	 */
	public void setRightSpacing(SizeSpec value)
	{
		rightSpacing = value;
	}
	
	/**
	 * Clears the rightSpacing property to the default value.
	 */
	public void clearRightSpacing()
	{
		rightSpacing = null;
	}
	
	/**
	 * Mirrors the source into copy side by side: an unset side clears the target, and a set side
	 * is copied into the target's existing SizeSpec or a new one. A null copy or self copy does
	 * nothing.
	 */
	public void copyTo(CellSpacing copy)
	{
		if ((this != copy) &&
			(null != copy))
		{
			SizeSpec conv =
				getTopSpacing();
			if (null == conv)
			{
				copy.clearTopSpacing();
			}
			else
			{
				SizeSpec from =
					copy.getTopSpacing();
				if (null == from)
				{
					// Created only when the target lacks this side, so an existing target SizeSpec
					// keeps its identity.
					from = new SizeSpec();
					copy.setTopSpacing(from);
				}
				conv.copyTo(
					from);
			}
		}
		if ((this != copy) &&
			(null != copy))
		{
			SizeSpec conv =
				getBottomSpacing();
			if (null == conv)
			{
				copy.clearBottomSpacing();
			}
			else
			{
				SizeSpec from =
					copy.getBottomSpacing();
				if (null == from)
				{
					from = new SizeSpec();
					copy.setBottomSpacing(from);
				}
				conv.copyTo(
					from);
			}
		}
		if ((this != copy) &&
			(null != copy))
		{
			SizeSpec conv =
				getLeftSpacing();
			if (null == conv)
			{
				copy.clearLeftSpacing();
			}
			else
			{
				SizeSpec from =
					copy.getLeftSpacing();
				if (null == from)
				{
					from = new SizeSpec();
					copy.setLeftSpacing(from);
				}
				conv.copyTo(
					from);
			}
		}
		if ((this != copy) &&
			(null != copy))
		{
			SizeSpec conv =
				getRightSpacing();
			if (null == conv)
			{
				copy.clearRightSpacing();
			}
			else
			{
				SizeSpec from =
					copy.getRightSpacing();
				if (null == from)
				{
					from = new SizeSpec();
					copy.setRightSpacing(from);
				}
				conv.copyTo(
					from);
			}
		}
	}

	/**
	 * Only drops references; the SizeSpecs are not released.
	 */
	@Override
	public void onDealloc()
	{
		clearTopSpacing();
		clearBottomSpacing();
		clearLeftSpacing();
		clearRightSpacing();
	}
}
