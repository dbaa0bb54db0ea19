/*
 * A formula token that is a thin wrapper around RangeBounds. evaluate returns its spec string, and
 * readFrom and matches pass the stream straight to it. allowsAction consults it only for active
 * move-cells actions. toRelativeToken yields a SimpleRangeRecord whose four characters stay zero.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class StringOperatorRecord extends FormulaToken
{
	public StringOperatorRecord(int class_id)
	{
		super(class_id);
		bounds = new RangeBounds();
	}
	
	public TextString evaluate(ParseCursor context, Worksheet sheet, char seg, char row)
	{
		RangeBounds		s = getTextHolder();
		TextString		source;
		
		source = s.toSpecString();
		
		return(source);
	}
	
	public RangeBounds getTextHolder()
	{
		return(bounds);
	}
	
	public boolean readFrom(LittleEndianReader source)
	{
		RangeBounds		s = getTextHolder();
		
		return(s.matches(source));
	}
	public boolean matches(PaddingWriter dest)
	{
		RangeBounds		s = getTextHolder();
		
		return(s.matches(dest));
	}

	public boolean allowsAction(CharRange action, char seg, char row)
	{
		// Any other action, and any inactive move, is allowed without consulting the bounds.
		if (action.isActive() && (action.getContext() == XlsEnums.ActionType._xls_action_move_cells)) return(getTextHolder().accepts(action));
		return(true);
	}

	public void clearBounds()
	{
		// After clearing, getTextHolder returns null, so no other method may run once onDealloc
		// has been called.
		bounds = null;
	}
	
	public FormulaToken toRelativeToken()
	{
		SimpleRangeRecord	r = new SimpleRangeRecord(replaceClassBits(43, getTokenClass()));
		
		return(r);
	}
	
	public void onDealloc()
	{
		clearBounds();
	}
	
	protected RangeBounds		bounds;
}
