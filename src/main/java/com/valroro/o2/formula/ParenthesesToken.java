/*
 * Wraps the top result of the ParseCursor stack in parentheses. Before doing so, it applies any
 * pending indentation to the opening or the closing bracket.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

class ParenthesesToken extends FormulaToken	
{
    public ParenthesesToken(int tokenClass) 
    { 
        super(tokenClass);
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		TextString open = BinaryIo.stringOrDefault("(", false, FormatConstants.TriState._invalid_bool);
		TextString close = BinaryIo.stringOrDefault(")", false, FormatConstants.TriState._invalid_bool);
		while (parser.hasPending())
		{
			IndentSpec indent = parser.pollPending();
			// Modes 2 and 3 indent the opening bracket, and modes 4 and 5 indent the closing one.
			// Any other mode is dropped, though every polled spec is still released.
			switch (indent.mode)
			{
			    case 2:		case 3:
			    {
			    	open = indent.applyIndent(open);
			    }
			    break;
			    case 4:
			    case 5:
			    {
			    	close = indent.applyIndent(close);
			    }
			    break;
			    default:
			    {
			    }
			    break;
			}
			if (indent != null)
				indent.release();
		}
		
		// evaluateArgs joins the opening bracket, the popped expression and the closing bracket,
		// returning null if the stack is empty. This method's own references to both brackets are
		// released afterwards.
		TextString result = (TextString)evaluateArgs(parser, open, close);
		if (open != null)
		{
			open.release();
		}
		if (close != null)
		{
			close.release();
		}
		
		return result;
    }

    @Override
    public void onDealloc()
    {
    }
}
