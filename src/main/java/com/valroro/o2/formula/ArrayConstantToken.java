/*
 * Formula token whose body is a RectRegion. Reading, writing and evaluation all delegate to that
 * region. The token vetoes only active move-cells actions that the region does not accept.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ArrayConstantToken extends FormulaToken
{
    protected RectRegion store;

    public ArrayConstantToken(int tokenClass)
    {
        super(tokenClass);
        
        this.store = new RectRegion();
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		RectRegion sub = getStore();
		return sub.toRect();
    }
    
	public RectRegion getStore()
	{
		return store;
	}
	
    @Override
    public boolean readFrom(LittleEndianReader reader)
    { 
		return getStore().matches(reader);
    }
    
    @Override
    public boolean matches(PaddingWriter paddingWriter) 
    { 
		return getStore().matches(paddingWriter);
    }
    
    @Override
    public boolean allowsAction(CharRange character, char columnIndex, char rowOffset) 
    { 
		// Any other context, or an inactive action, is always allowed.
		if (character.isActive() && character.getContext() == XlsEnums.ActionType._xls_action_move_cells)
		{
			RectRegion sub = getStore();
			return sub.accepts(character);
		}
		else
			return true;
    }

    public void clearStore()
    {
        // Called from onDealloc. After this, getStore returns null, so read, write, evaluate and
        // the move-cells check must not run on a deallocated token.
        this.store = null;
    }
    
    // Converts to a token of class 42 that keeps this token's class bits.
    @Override
    public FormulaToken toRelativeToken() 
    { 
    	// Example: for a token of class 0x45, bits 0x60 of 42 (0x2A) are cleared to give 0x0A,
    	// then 0x40 is copied in, giving class 0x4A.
    	CharPairOperand refA2 = new CharPairOperand(replaceClassBits(42, getTokenClass()));
		
		return refA2;
    }

    @Override
    public void onDealloc()
    {
    	clearStore();
    }
}
