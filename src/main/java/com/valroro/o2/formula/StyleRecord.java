/*
 * Stores one style entry: a formula type, four texts (label, format text, comment and tooltip),
 * visible, hidden and locked flags, depth, index and order numbers, and a link to a next
 * StyleRecord for chaining. The four texts start as empty TextStrings. Each text setter releases
 * the current text and stores what BinaryIo.toOperand returns for the new value, and onDealloc
 * releases all four. The parent and next links are plain references that no method here releases.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

//-------------------------------------------------------------------------
class StyleRecord extends RefCounted
{	
	/**
	 * parent is set only by the constructor; no method in this class changes or releases it.
	 */
	public RefCounted parent;
	protected SpreadsheetStyles.FormulaType styleType;
	protected TextString label;
	protected TextString formatText;
	protected boolean hidden;
	protected TextString comment;
	protected boolean locked;
	protected TextString tooltip;
	/**
	 * A new record starts with next set to null, so getNext returns null at the end of a chain;
	 * setNext replaces the link without releasing the old one.
	 */
	protected StyleRecord next;
	protected boolean visible;
	protected int depth;
	protected int index;
	protected int order;
	
	//---------------------------------------------------------------------
	public StyleRecord(RefCounted parent)
	{
		this.parent = parent;
		this.styleType = SpreadsheetStyles.FormulaType._formula_type_normal;
		// The texts start as empty strings rather than null, so their getters return an object
		// before any setter runs.
		this.label = new TextString("");
		this.formatText = new TextString("");
		this.hidden = false;
		this.comment = new TextString("");
		this.locked = false;
		this.tooltip = new TextString("");
		this.next = null;
		// visible and hidden are separate fields set by separate setters, and no method keeps them
		// opposite.
		this.visible = true;
		this.depth = 0;
		this.index = 0;
		// order starts at -1 while depth and index start at 0, so a record keeps -1 until setOrder
		// is called.
		this.order = -1;
	}

	//---------------------------------------------------------------------
	public SpreadsheetStyles.FormulaType getStyleType() 
	{
		return this.styleType;
	}

	//---------------------------------------------------------------------
	public void setDepth(int value) 
	{		
		this.depth = value;
	}

	//---------------------------------------------------------------------
	public void setLabel(TextString value) 
	{
		if(this.label != null)
		{
			this.label.release();
			this.label = null;
		}
		
		// The field holds toOperand's result for value, and getLabel returns that object;
		// setFormatText, setComment and setTooltip follow the same release-then-store order.
		this.label = BinaryIo.toOperand(value, true, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);

	}

	//---------------------------------------------------------------------
	public void setNext(StyleRecord value) 
	{				
		this.next = value;
	}
	
	//---------------------------------------------------------------------
	public void setStyleType(SpreadsheetStyles.FormulaType value) 
	{				
		this.styleType = value;
	}

	//---------------------------------------------------------------------
	public void setHidden(boolean value) 
	{
		this.hidden = value;
	}
	
	//---------------------------------------------------------------------
	public TextString getLabel() 
	{		
		return this.label;
	}	

	//---------------------------------------------------------------------
	public void setIndex(int value) 
	{
		this.index = value;
	}

	//---------------------------------------------------------------------
	public void setFormatText(TextString value) 
	{
		if(this.formatText != null)
		{
			this.formatText.release();		
			this.formatText = null;
		}
		
		this.formatText = BinaryIo.toOperand(value, true, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
	}
	
	//---------------------------------------------------------------------
	public void setLocked(boolean value) 
	{
		this.locked = value;
	}

	//---------------------------------------------------------------------
	public void setOrder(int value) 
	{				
		this.order = value;
	}

	//---------------------------------------------------------------------
	public void setComment(TextString value) 
	{
		if(this.comment != null)
		{
			this.comment.release();		
			this.comment = null;
		}
		
		this.comment = BinaryIo.toOperand(value, true, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
	}

	//---------------------------------------------------------------------
	public void setVisible(boolean value) 
	{				
		this.visible = value;
	}
	
	//---------------------------------------------------------------------
	public TextString getFormatText() 
	{				
		return this.formatText;
	}

	//---------------------------------------------------------------------
	public void setTooltip(TextString value) 
	{
		if(this.tooltip != null)
		{
			this.tooltip.release();
			this.tooltip = null;
		}
		
		this.tooltip = BinaryIo.toOperand(value, true, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
	}
	
	//---------------------------------------------------------------------
	public boolean isHidden() 
	{		
		return this.hidden;
	}


	//---------------------------------------------------------------------
	public TextString getComment() 
	{				
		return this.comment;
	}
	//---------------------------------------------------------------------
	public boolean isLocked() 
	{
		return this.locked;
	}

	//---------------------------------------------------------------------
	public TextString getTooltip() 
	{		
		return this.tooltip;
	}

	//---------------------------------------------------------------------
	public StyleRecord getNext() 
	{				
		return this.next;
	}
	
	//---------------------------------------------------------------------
	public boolean isVisible() 
	{
		return this.visible;
	}

	//---------------------------------------------------------------------
	public int getDepth() 
	{				
		return this.depth;
	}

	//---------------------------------------------------------------------
	@Override
	public void onDealloc() 
	{
		// The constructor and the setters are the only writers, so a text can be null here only if
		// toOperand returned null.
		if(this.label != null)
		{
			this.label.release();
			this.label = null;
		}
		
		if(this.formatText != null)
		{
			this.formatText.release();
			this.formatText = null;
		}

		if(this.comment != null)
		{
			this.comment.release();
			this.comment = null;
		}

		if(this.tooltip != null)
		{
			this.tooltip.release();
			this.tooltip = null;
		}
	}

	//---------------------------------------------------------------------
	public int getIndex() 
	{				
		return this.index;
	}
	
	//---------------------------------------------------------------------
	public int getOrder() 
	{
		return this.order;
	}

}
