/*
 * Holds six FillRef slots, each with a getter, a setter and a clear method. Alias getters expose
 * the same slots under side names, in two groups that overlap: getBottomSide and getBottom both
 * return secondRef, and getLowerSide and getRight both return fourthRef. Which name fits a slot
 * therefore depends on how the set was filled. Setters and clear methods only store or null a
 * reference, and onDealloc simply clears all six without releasing anything.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

//-------------------------------------------------------------------------
class ReferenceSet extends RefCounted
{
	protected FillRef firstRef;
	protected FillRef secondRef;
	protected FillRef thirdRef;
	protected FillRef fourthRef;
	protected FillRef fifthRef;
	protected FillRef sixthRef;
	
    //---------------------------------------------------------------------
    public ReferenceSet()
    {
    	// Every slot starts null, so any getter or alias returns null for a slot not yet set or
    	// already cleared.
    	this.firstRef = null;
    	this.secondRef = null;
    	this.thirdRef = null;
    	this.fourthRef = null;
    	this.fifthRef = null;
    	this.sixthRef = null;
    }

    //---------------------------------------------------------------------
	public FillRef getFirstRef() 
	{
		return firstRef;
	}
	//---------------------------------------------------------------------
	public void setFirstRef(FillRef value) 
	{
		this.firstRef = value;
	}
	//---------------------------------------------------------------------
	public void clearFirstRef() 
	{
		this.firstRef = null;
	}
	
	//---------------------------------------------------------------------
	public void setSecondRef(FillRef value) 
	{
		this.secondRef = value;
	}
	
	//---------------------------------------------------------------------
	public void setThirdRef(FillRef value) 
	{
		this.thirdRef = value;
	}

	public FillRef getSecondRef() 
	{
		return secondRef;
	}
	
	//---------------------------------------------------------------------
	public void setFourthRef(FillRef value) 
	{
		this.fourthRef = value;
	}

	//---------------------------------------------------------------------
	public void clearSecondRef() 
	{
		this.secondRef = null;
	}
	//---------------------------------------------------------------------
	public void setFifthRef(FillRef value) 
	{
		this.fifthRef = value;
	}
	//---------------------------------------------------------------------
	public FillRef getThirdRef() 
	{
		return thirdRef;
	}
	//---------------------------------------------------------------------
	public void setSixthRef(FillRef value) 
	{
		this.sixthRef = value;
	}
	//---------------------------------------------------------------------
	public void clearThirdRef() 
	{
		this.thirdRef = null;
	}

	//---------------------------------------------------------------------
	public FillRef getFourthRef() 
	{
		return fourthRef;
	}

	//---------------------------------------------------------------------
	public void clearFourthRef() 
	{
		this.fourthRef = null;
	}
	
	//---------------------------------------------------------------------
	public FillRef getFifthRef() 
	{
		return fifthRef;
	}
	
	//---------------------------------------------------------------------
	public void clearFifthRef() 
	{
		this.fifthRef = null;
	}

	//---------------------------------------------------------------------
	@Override
	public void onDealloc() 
    {
		// Clearing only nulls the six fields; the FillRef objects' counts are not touched here.
		clearFirstRef( );
		clearSecondRef( );
		clearThirdRef( );
		clearFourthRef( );
		clearFifthRef( );
		clearSixthRef( );
    }
    
	//---------------------------------------------------------------------
	public FillRef getSixthRef() 
	{
		return sixthRef;
	}

	//---------------------------------------------------------------------
	public void clearSixthRef() 
	{
		this.sixthRef = null;
	}

	// Side names the table border resolver reads: the slots in the order the table styles set
	// them (top, bottom, start, end, inner between rows, inner between columns).
	public FillRef getBottomSide() { return secondRef; }

	/**
	 * getLeftSide reads thirdRef, the same slot getLeft returns, so both names see one value.
	 */
	public FillRef getLeftSide() { return thirdRef; }

	public FillRef getLowerSide() { return fourthRef; }

	public FillRef getRightSide() { return fifthRef; }

	/**
	 * getOuterSide is the only alias for sixthRef, and firstRef has no side-name alias at all; it
	 * is read only through getFirstRef or getTop.
	 */
	public FillRef getOuterSide() { return sixthRef; }

	// A cell format's own four borders, in the same slot order (top, bottom, left, right).
	/** The sides of a differential format's borders, as StyleMapper.toCompositeRecord fills them. */
	public FillRef getTop() { return firstRef; }

	public FillRef getBottom() { return secondRef; }

	/**
	 * getLeft and getLeftSide both return thirdRef.
	 */
	public FillRef getLeft() { return thirdRef; }

	public FillRef getRight() { return fourthRef; }
}
