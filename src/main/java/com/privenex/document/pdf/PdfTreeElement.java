/*
 * Holds one PDF bookmark for a tree list. The constructor copies every field of an engine
 * EV.PDF_BOOKMARK_LIST_ITEM. The class adds tree-only state that the engine item lacks: nesting
 * level, expansion and a checked flag. getPdfBookmarkListItem writes the stored fields back into
 * an item obtained through EvInterface. setTitle keeps the title length in step with the title.
 */
package com.privenex.document.pdf;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class PdfTreeElement{
	
	private String mTitle;
	private String mURL;

    /**
     * Engine handle for this bookmark, carried through unchanged to the item built by
     * getPdfBookmarkListItem.
     */
    private long	mItem = 0;

    private int		nTitleLen = 0;
    private int		BookmarkType = 0;
    private int		nURLLen = 0;

    private int     font_style = 0;
    /**
     * The three color components are copied element by element, so this array is not the engine
     * item's array.
     */
    private float[] color = new float[3];
    private boolean mhasChild = false;
    /**
     * expanded, checked and level are not read from the engine item; they start as false, false
     * and 0 until the tree code sets them.
     */
    private boolean expanded;
    private boolean checked = false;
    
    // bookmark 클릭시 이동할 page
    private int nPageNum = 0;
    
    // bookmark 클릭시 이동할 위치
    private int left = 0;
    private int top = 0;

	private int level = 0;
    
	/**
	 * list must be non-null and its color array must hold at least three entries, or this throws.
	 */
	public PdfTreeElement(EV.PDF_BOOKMARK_LIST_ITEM list) {
		mhasChild = list.HasKids;
		mTitle = list.szTitle;
		mItem = list.item;
		nTitleLen = list.nTitleLen;
		BookmarkType = list.BookmarkType;
		nURLLen = list.nURLLen;
		mURL = list.szURL;
		color[0] = list.color[0];
		color[1] = list.color[1];
		color[2] = list.color[2];
		font_style = list.font_style;
		nPageNum = list.nPageNum;
		left = list.left;
		top = list.top;
	}

	public String getTitle() {
		return mTitle;
	}
	public String getUrl() {
		return mURL;
	}
	public long getItem() {
		return mItem;
	}
	public int getBookmarkType() {
		return BookmarkType;
	}
	public boolean hasChild() {
		return mhasChild;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level){
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	public void changeCheck() {
		checked = !checked;
	}
	public boolean getCheck(){
		return checked;
	}
	public void setTitle(String Title) {
		mTitle = Title;
		// The length is recomputed in UTF-16 units, so "Intro" gives 5. A null Title throws
		// NullPointerException here.
		nTitleLen = mTitle.length();
	}
    /**
     * Overwrites each bookmark field of the item returned by EV().getPdfBookmarkListItem(). Level,
     * expansion and check state are not carried over.
     */
    public EV.PDF_BOOKMARK_LIST_ITEM getPdfBookmarkListItem(){
	    EV.PDF_BOOKMARK_LIST_ITEM list = EvInterface.getInterface().EV().getPdfBookmarkListItem();
	    list.HasKids = mhasChild;
        list.szTitle = mTitle;
        list.item = mItem;
        list.nTitleLen = nTitleLen ;
    	list.BookmarkType = BookmarkType ;
    	list.nURLLen = nURLLen ;
    	list.szURL = mURL;
    	list.color[0]  = color[0] ;
    	list.color[1]  = color[1] ;
    	list.color[2]  = color[2] ;
    	list.font_style = font_style ;
    	list.nPageNum = nPageNum;
    	list.left = left ;
    	list.top  = top ;
    	return list;
    }  
}
