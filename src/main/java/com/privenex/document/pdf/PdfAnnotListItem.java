/*
 * Keeps its own copy of one engine annotation entry. setItem copies the fields in, including a new
 * 4-element rect, and getItem writes them back into the object returned by the engine's
 * getPdfAnnotationListItem.
 */
package com.privenex.document.pdf;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class PdfAnnotListItem
{
	public int	  nType;
	public int 	  nIndex;
	public int	  nPageNum;
	public long	  AnnotItem;
	public String 	  pText;
	public float[] 	  rect;
	
	public PdfAnnotListItem()
	{
		nType 	= 0;
		nIndex 	= 0;
		nPageNum= 0;
		AnnotItem = 0;
		pText 	= "";
		rect 	= new float[4];
	}

	public void setItem(EV.PDF_ANNOT_ITEM item)
	{
		nPageNum 	= item.nPageNum;
		nIndex	 	= item.nIndex;
		nType 		= item.nType;
		pText    	= item.pText;
		AnnotItem   = item.AnnotItem;
		rect = new float[4];
		// Copies the four rect values so that later changes to the engine item's array do not
		// reach this copy.
		System.arraycopy(item.rect, 0, rect, 0, 4);
	}
	
	public EV.PDF_ANNOT_ITEM getItem()
	{
		// The result is the engine-supplied object overwritten with this copy's values, not a new
		// instance built here.
		EV.PDF_ANNOT_ITEM item = EvInterface.getInterface().EV().getPdfAnnotationListItem();
		
		item.nPageNum 	= nPageNum;
		item.nIndex 	= nIndex;
		item.nType 		= nType;
		item.pText 		= pText;
		item.AnnotItem 	= AnnotItem;
		item.rect[0] = rect[0];
		item.rect[1] = rect[1];
		item.rect[2] = rect[2];
		item.rect[3] = rect[3];

		return item;
	}
}
