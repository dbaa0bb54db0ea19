/*
 * Pairs an int length with a TextString that starts as an empty string. setText releases the
 * current text and stores what BinaryIo.toOperand returns for the new value, and onDealloc
 * releases whatever text is held then. The length is stored separately; it is neither taken from
 * nor checked against the text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

//-------------------------------------------------------------------------
class TextHolder extends RefCounted
{
	/**
	 * length has a setter but no getter in this class, and no method reads it here.
	 */
	protected int length;
	protected TextString text;
	
    //---------------------------------------------------------------------
    public TextHolder()
    {
		this.length = 0;
		
		this.text = new TextString("");
    }

    //---------------------------------------------------------------------
	public TextString getText() 
	{
		return text;
	}
    //---------------------------------------------------------------------
	public void setLength(int value) 
	{
		this.length = value;
	}
    //---------------------------------------------------------------------
	public void setText(TextString value) 
	{
		if(this.text != null)
		{
			this.text.release();
			this.text = null;
		}

		this.text = BinaryIo.toOperand(value, true, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
	}

    //---------------------------------------------------------------------
	@Override
	public void onDealloc() 
    {
		if(this.text != null)
		{
			this.text.release();
			this.text = null;
		}
    }
}
