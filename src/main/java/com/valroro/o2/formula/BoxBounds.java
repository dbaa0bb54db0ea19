/*
 * Holds a reference-counted rectangle (left, top, right, bottom), two insets, a transfer kind and
 * start and end grids, all set through plain accessors. The effective edge getters return the raw
 * edges while the box is enabled and inset-adjusted edges otherwise; deallocation releases
 * nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.FormulaConstants.CellTransferKind;

public class BoxBounds extends RefCounted {

	protected boolean enabled;
	protected CellTransferKind kind;
	protected int left;
	protected int top;
	protected int right;
	protected int bottom;
	protected int leftInset;
	protected int rightInset;
	protected CellGrid start;
	protected CellGrid end;
	
	public BoxBounds() {
		super();
		enabled = false; // sanity
		// Edges start at -1 and the kind at its invalid value, so a box whose setters were never
		// called can be told apart from one placed at row or column zero.
		kind = CellTransferKind._st_invalid;
		left = -1;
		top = -1;
		right = -1;
		bottom = -1;
		leftInset = 0; // sanity
		rightInset = 0; // sanity
		start = null; // sanity
		end = null; // sanity
	 	
	}

	public  void setLeft(int value){this.left=value;}
	public  void setKind(CellTransferKind value){this.kind=value;}
	public  void setStart(CellGrid value){this.start=value;}
	public  void setEnabled(boolean value){this.enabled=value;}
	public  void setTop(int value){this.top=value;}
	public  void setEnd(CellGrid value){this.end=value;}
 	public  void setRight(int value){this.right=value;}
	public boolean isEnabled(){ return enabled ;}
	public CellTransferKind getKind(){ return kind ;}
	public int getLeft(){ return this.left ;}
	public  void setBottom(int value){this.bottom=value;}
	public int getTop(){ return this.top ;}
	public  void setLeftInset(int value){this.leftInset=value;}
	public int getRight(){ return this.right ;}
	public  void setRightInset(int value){this.rightInset=value;}
	public int getBottom(){ return this.bottom ;}
	public int getLeftInset(){ return this.leftInset ;}
	public int getRightInset(){ return this.rightInset ;}
	public CellGrid getStart(){ return this.start ;}
	public CellGrid getEnd(){ return this.end ;}
	 
	/**
	 * When disabled, left and top are reduced by rightInset, and right and bottom by leftInset;
	 * for example left 10 with rightInset 3 gives 7 when disabled and 10 when enabled.
	 */
	public int getEffectiveLeft(){
		return isEnabled() ? getLeft() : getLeft() - getRightInset();
	}
	public int getEffectiveTop(){
		return isEnabled() ? getTop() : getTop() - getRightInset();
	}
	public int getEffectiveRight(){
		return isEnabled() ? getRight() : getRight() - getLeftInset();
	}
	public int getEffectiveBottom(){
		return isEnabled() ? getBottom() : getBottom() - getLeftInset();
	}
	 

	
	//***************************************
	//
	// BoxBounds destructor --
	//
	//***************************************
	
	@Override
	public void onDealloc() {
	}

	 

}
