/*
 * Groups four links into one record: a LineFormat, a ReferenceSet, an AttributeFlags and a
 * TextHolder. Each link has a getter, a setter and a clear method. The setters store the object
 * exactly as passed, without retaining it, and the getters return null until the matching setter
 * has run. onDealloc calls the four clear methods, which only null the fields, so the linked
 * objects' counts are never changed by this record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

//-------------------------------------------------------------------------
class CompositeRecord extends RefCounted
{
	protected LineFormat nameRef;
	protected ReferenceSet flagsRef;
	protected AttributeFlags valuesRef;
	protected TextHolder textRef;
	
    //---------------------------------------------------------------------
    public CompositeRecord()
    {	
    	// All four links start null and return to null after their clear call.
    	this.nameRef = null;
    	this.flagsRef = null;
    	this.valuesRef = null;
    	this.textRef = null;
    }


    //---------------------------------------------------------------------
	public LineFormat getNameRef() 
	{
		return nameRef;
	}

    //---------------------------------------------------------------------
	public void setNameRef(LineFormat value) 
	{
		this.nameRef = value;
	}

    //---------------------------------------------------------------------
	public void setFlagsRef(ReferenceSet value) 
	{
		this.flagsRef = value;
	}

    //---------------------------------------------------------------------
	public void setValuesRef(AttributeFlags value) 
	{
		this.valuesRef = value;
	}

    //---------------------------------------------------------------------
	public void setTextRef(TextHolder value) 
	{
		this.textRef = value;
	}
    //---------------------------------------------------------------------
	public void clearNameRef() 
	{
		this.nameRef = null;
	}
	
	//---------------------------------------------------------------------
	public ReferenceSet getFlagsRef() 
	{
		return flagsRef;
	}
	//---------------------------------------------------------------------
	public void clearFlagsRef() 
	{
		this.flagsRef = null;
	}
	//---------------------------------------------------------------------
	public AttributeFlags getValuesRef() 
	{
		return valuesRef;
	}
	//---------------------------------------------------------------------
	public void clearValuesRef() 
	{
		this.valuesRef = null;
	}
	//---------------------------------------------------------------------
	public TextHolder getTextRef() 
	{
		return textRef;
	}

	//---------------------------------------------------------------------
	public void clearTextRef() 
	{
		this.textRef = null;
	}
	
    //---------------------------------------------------------------------
	@Override
	public void onDealloc() 
    {
        // These calls only null the fields and release nothing. TextHolder and StyleRecord, by
        // contrast, release the TextStrings they own when they are deallocated.
        clearNameRef( );
        clearFlagsRef( );
        clearValuesRef( );
        clearTextRef( );
    }
	    
}
