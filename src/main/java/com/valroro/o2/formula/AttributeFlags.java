/*
 * Holds five boolean flags, an underline style, a level number and a link to a CellStyle, each
 * read and written through its own getter and setter. No method ties one field to another, so
 * callers set them one by one in any order. The CellStyle link is stored as given, with no retain.
 * On deallocation the link is only set to null and is not released, and every other field keeps
 * its value.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

//-------------------------------------------------------------------------
class AttributeFlags extends RefCounted
{

	protected boolean flagA;
	protected boolean flagB;
	protected boolean flagC;
	protected boolean flagD;
	protected boolean flagE;
	protected SpreadsheetStyles.UnderlineStyle valueType;
	protected CellStyle attachedRef;
	protected int level;
	
    //---------------------------------------------------------------------
    public AttributeFlags()
    {
		this.flagA = false;
		this.flagB = false;
		// flagD and flagE are not assigned here and start false, as Java boolean fields do, so
		// every flag starts false.
		this.flagC = false;
		// valueType starts at _ut_none rather than null, so getValueType returns a real style
		// until setValueType stores something else.
		this.valueType = SpreadsheetStyles.UnderlineStyle._ut_none;
		// setAttachedRef stores the CellStyle without calling retain, and clearAttachedRef only
		// nulls it, so this object never changes that style's count.
		this.attachedRef = null;
		this.level = 0;
    }
    //---------------------------------------------------------------------
	public void setLevel(int value) 
	{
		// The level is stored as given, with no range check, so zero and negative values pass
		// through unchanged.
		this.level = value;
	}
    //---------------------------------------------------------------------
	public void setValueType(SpreadsheetStyles.UnderlineStyle value) 
	{
		this.valueType = value;
	}
    //---------------------------------------------------------------------
    public void setAttachedRef(CellStyle value)
    {this.attachedRef = value;
    }
    //---------------------------------------------------------------------
    public void setFlagA(boolean value)
    {
    	this.flagA = value;
    }
    //---------------------------------------------------------------------
    public boolean isFlagA()
    {
    	return flagA;
    }
    //---------------------------------------------------------------------
    public void setFlagB(boolean value)
    {
    	this.flagB = value;
    }
    //---------------------------------------------------------------------
    public boolean isFlagB()
    {
    	return flagB;
    }
    //---------------------------------------------------------------------
    public void setFlagC(boolean value)
    {
    	this.flagC = value;
    }
    //---------------------------------------------------------------------
	public void setFlagD(boolean value) 
	{
		this.flagD = value;
	}
    //---------------------------------------------------------------------
	public boolean isFlagC() 
	{
		return flagC;
	}
    //---------------------------------------------------------------------
	public void setFlagE(boolean value) 
	{
		this.flagE = value;
	}
    //---------------------------------------------------------------------
	public boolean isFlagD() 
	{
		return flagD;
	}
    //---------------------------------------------------------------------
	public boolean isFlagE()
	{
		return flagE;
	}
    //---------------------------------------------------------------------
	public SpreadsheetStyles.UnderlineStyle getValueType() 
	{
		return valueType;
	}

    //---------------------------------------------------------------------
	public CellStyle getAttachedRef() 
	{
		return attachedRef;
	}
    //---------------------------------------------------------------------
	public void clearAttachedRef() 
	{
		this.attachedRef = null;
	}
	//---------------------------------------------------------------------
	public int getLevel() 
	{
		return level;
	}
    //---------------------------------------------------------------------
	@Override
	public void onDealloc() 
    {
		// Only the CellStyle link is dropped here; the flags, valueType and level stay as they
		// were.
		clearAttachedRef( );
    }
}
