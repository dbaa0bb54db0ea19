/*
 * Holds the display state of one slide thumbnail in the list: its bitmap, a flag telling whether
 * an image is present, and flags for hidden, transition, animation and master status plus a master
 * index. Accessors only store and return values, with no checks.
 */
package com.privenex.document.slide;

import android.graphics.Bitmap;

public class SlideDragNDropListItem {
	private Bitmap mImage 						= null;
	private boolean mbExistImage   		= false;
	
	private boolean mbSlideHide 			= false;
	private boolean mbSlideTransition 	= false;
	private boolean mbSlideAnimation 	= false;
	/**
	 * A new item counts as a master slide with master index 0 until told otherwise.
	 */
	private boolean mbSlideMasterView 	= true;
	private int mMasterIndex = 0;
	
	/**
	 * The first argument is stored as the image-present flag that getExistImage returns.
	 */
	public SlideDragNDropListItem(boolean bNeedReDraw, Bitmap oImage ) {
		mbExistImage = bNeedReDraw;
		mImage = oImage;
	}
	
	public Bitmap getImage() { return mImage; }
	public void setImage(Bitmap oImage) { mImage = oImage; }
	public boolean getExistImage() { return mbExistImage; }
	public void setExistImage(boolean bExistImage) { mbExistImage = bExistImage; }

	public void setSlideHideInfo( boolean bHideSlide ) { mbSlideHide = bHideSlide; }
	public boolean isHideSlide() { return mbSlideHide; }
	
	public void setSlideTransition( boolean bIsSet ) { mbSlideTransition = bIsSet; }
	public boolean isSetSlideTransition() { return mbSlideTransition; }
	
	public void setSlideAnimation( boolean bIsSet ) { mbSlideAnimation = bIsSet; }
	public boolean isSetSlideAnimation() { return mbSlideAnimation; }
	
	public void setSlideMaster( boolean bIsSet ) { mbSlideMasterView = bIsSet; } 
	public boolean isMasterSlide() { return mbSlideMasterView; }
	
	public void setMasterIndex(int nMasterIndex) { mMasterIndex = nMasterIndex; }
	public int getMasterIndex() { return mMasterIndex; }
}
