package com.valroro.o2.formula;

import com.valroro.o2.formula.XlsEnums.FillPattern;


import com.valroro.o2.formula.FormatEnums.UnderlineType;

import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.DocFormatTypes.VerticalAnchorType;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.TextDirection;

/**
 * Cell-level formatting bundle; every part is optional and null means unset.
 */
public class CellFormat extends RefCounted
{
	/** The header.	 */
	protected SizeSpec header = null;
	
	/** The footer.	 */
	protected ShapeFormat footer = null;
	
	/** The border.	 */
	protected TableBorder border = null;
	
	/** The shading.	 */
	protected BorderPair shading = null;
	
	/** The spacing.	 */
	protected CellSpacing spacing = null;
	
	/** The verticalAlignment.	 */
	protected VerticalAnchorType verticalAlignment =
		VerticalAnchorType._dvat_unset;
	
	/**
	 * Retrieves the header property.
	 * @return The header
	 */
	public SizeSpec getHeader()
	{
		return header;
	}
	
	/**
	 * Sets the header property.
	 * @param value The header to set
	 */
	public void setHeader(SizeSpec value)
	{
		// Plain assignment with no retain, unlike the BorderStyle setters.
		header = value;
	}
	
	/**
	 * Clears the header property to the default value.
	 */
	public void clearHeader()
	{
		header = null;
	}
	
	/**
	 * Retrieves the footer property.
	 * @return The footer
	 */
	public ShapeFormat getFooter()
	{
		return footer;
	}
	
	/**
	 * Sets the footer property.
	 * @param value The footer to set
	 */
	public void setFooter(ShapeFormat value)
	{
		footer = value;
	}
	
	/**
	 * Clears the footer property to the default value.
	 */
	public void clearFooter()
	{
		footer = null;
	}
	
	/**
	 * Retrieves the border property.
	 * @return The border
	 */
	public TableBorder getBorder()
	{
		return border;
	}
	
	/**
	 * Sets the border property.
	 * @param value The border to set
	 */
	public void setBorder(TableBorder value)
	{
		border = value;
	}
	
	/**
	 * Clears the border property to the default value.
	 */
	public void clearBorder()
	{
		border = null;
	}
	
	/**
	 * Retrieves the shading property.
	 * @return The shading
	 */
	public BorderPair getShading()
	{
		return shading;
	}
	
	/**
	 * Sets the shading property.
	 * @param value The shading to set
	 */
	public void setShading(BorderPair value)
	{
		shading = value;
	}
	
	/**
	 * Clears the shading property to the default value.
	 */
	public void clearShading()
	{
		shading = null;
	}
	
	/**
	 * Retrieves the spacing property.
	 * @return The spacing
	 */
	public CellSpacing getSpacing()
	{
		return spacing;
	}
	
	/**
	 * Sets the spacing property.
	 * @param value The spacing to set
	 */
	public void setSpacing(CellSpacing value)
	{
		spacing = value;
	}
	
	/**
	 * Clears the spacing property to the default value.
	 */
	public void clearSpacing()
	{
		spacing = null;
	}
	
	/**
	 * Retrieves the verticalAlignment property.
	 * @return The verticalAlignment
	 */
	public VerticalAnchorType getVerticalAlignment()
	{
		return verticalAlignment;
	}
	
	/**
	 * Sets the verticalAlignment property.
	 * @param value The verticalAlignment to set
	 */
	public void setVerticalAlignment(VerticalAnchorType value)
	{
		verticalAlignment = value;
	}
	
	/**
	 * Deep copy into copy: each null part clears the target's part, and a missing target part is
	 * created and then filled, so existing target objects are reused.
	 */
	public void copyTo(CellFormat copy)
	{
		if ((this != copy) &&
			(null != copy))
		{
			SizeSpec conv =
				getHeader();
			if (null == conv)
			{
				copy.clearHeader();
			}
			else
			{
				SizeSpec from =
					copy.getHeader();
				if (null == from)
				{
					from = new SizeSpec();
					copy.setHeader(from);
				}
				conv.copyTo(
					from);
			}
		}
		if ((this != copy) &&
			(null != copy))
		{
			ShapeFormat conv =
				getFooter();
			if (null == conv)
			{
				copy.clearFooter();
			}
			else
			{
				ShapeFormat from =
					copy.getFooter();
				if (null == from)
				{
					from = new ShapeFormat();
					copy.setFooter(from);
				}
				conv.copyTo(
					from);
			}
		}
		if ((this != copy) &&
			(null != copy))
		{
			TableBorder conv =
				getBorder();
			if (null == conv)
			{
				copy.clearBorder();
			}
			else
			{
				TableBorder from =
					copy.getBorder();
				if (null == from)
				{
					from = new TableBorder();
					copy.setBorder(from);
				}
				// The border is copied through copyChildrenTo, so top, bottom, left and right
				// links are duplicated.
				conv.copyChildrenTo(
					from);
			}
		}
		if ((this != copy) &&
			(null != copy))
		{
			BorderPair conv =
				getShading();
			if (null == conv)
			{
				copy.clearShading();
			}
			else
			{
				BorderPair from =
					copy.getShading();
				if (null == from)
				{
					from = new BorderPair();
					copy.setShading(from);
				}
				conv.copyTo(
					from);
			}
		}
		if ((this != copy) &&
			(null != copy))
		{
			CellSpacing conv =
				getSpacing();
			if (null == conv)
			{
				copy.clearSpacing();
			}
			else
			{
				CellSpacing from =
					copy.getSpacing();
				if (null == from)
				{
					from = new CellSpacing();
					copy.setSpacing(from);
				}
				conv.copyTo(
					from);
			}
		}
		// This line is outside the self and null guards: a null copy throws here, and copying onto
		// itself is harmless.
		copy.setVerticalAlignment(
			getVerticalAlignment());
	}

	@Override
	public void onDealloc()
	{
		// Only drops references; no part is released.
		clearHeader();
		clearFooter();
		clearBorder();
		clearShading();
		clearSpacing();
	}
}
