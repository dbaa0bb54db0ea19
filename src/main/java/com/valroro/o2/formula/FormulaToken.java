/*
 * Base class for formula tokens: it gives every token a class number plus default hooks that
 * subclasses override. readFrom and matches handle the token body, parseNested and matchesNested
 * handle any trailing data, allowsAction can veto an action, and evaluate produces the text
 * rendering. Operator subclasses build their text through evaluateCall or evaluateArgs, which pop
 * operand strings from the ParseCursor result stack and release them when done. matchesTokenClass
 * writes the class bytes before the body, and evaluateWrapped packages the evaluate output
 * together with the isArray flag.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FormulaToken extends RefCounted
{	
    protected int tokenClass;

    public FormulaToken(int tokenClass)
    {
        setTokenClass(tokenClass);
    }

    // Shifts c by diff and wraps the result into the range 0..columnLength.
    public static char wrapChar(char c, short diff, char columnLength)
    {
        // Example with columnLength 255: c 2 and diff -5 give -3, and the first loop adds 256 to
        // reach 253. c 250 and diff 10 give 260, and the second loop subtracts 256 to reach 4.
        int result = c;
        int space = diff;
        do
        {
            result += space;
            if (result >= 0)
            {
                break;
            }
            // The first pass adds diff; each later pass adds one full period, columnLength + 1,
            // until the value is non-negative.
            space = columnLength + 1;
        } while (true);

        do
        {
            if (result <= columnLength)
            {
                break;
            }
            result -= (int)(columnLength + 1);
        } while (true);

        return (char)result;
    }

    public boolean isArray() 
    { 
        return false;
    }
    
    public int replaceClassBits(int tokenClass1, int tokenClass2)
    {
    	int tokenClass = tokenClass1;
    	// Example: tokenClass1 42 (0x2A) loses bits 0x60 to become 0x0A, and tokenClass2 0x45
    	// contributes 0x40, giving 0x4A. Only bits 0x20 and 0x40 ever come from the second
    	// argument.
    	tokenClass = tokenClass & (~0x60); // reset
    	tokenClass = tokenClass | (tokenClass2 & 0x60);
    	
    	return tokenClass;
    }
    
    public TextString evaluateCall(ParseCursor parser, TextString name) 
    { 
        EditableString  sb = null;
		// At least two results must be on the stack; otherwise nothing is popped and null is
		// returned.
		if (parser.resultCount() >= 2)
		{
			// name is the operator text. It is retained so that the release at the end balances
			// it, and each pending IndentSpec rewrites it in turn.
			TextString argument = name;
			if (argument != null)
			{
				argument.retain();
			}
			if (parser.hasPending())
			{
				while (parser.hasPending())
				{
					IndentSpec indent = parser.pollPending();
					argument = indent.applyIndent(argument);
					if (indent != null)
						indent.release();
				}
			}
			// The right operand is on top of the stack, so it is popped first; the left operand
			// comes next.
			TextString second = parser.popResult();
			TextString third = parser.popResult();
			// The left operand starts the builder, then the operator and the right operand are
			// appended, so "A1", "<" and "B1" give "A1<B1".
			sb = BinaryIo.wrapObjectOrNull(third, false);
			if (sb == null)
			{
				sb = new EditableString();
			}
			BinaryIo.appendIfPresent(sb, argument);
			if (sb == null)
			{
				sb = new EditableString();
			}
			BinaryIo.appendIfPresent(sb, second);
			if (third != null)
			{
				third.release();
			}
			if (argument != null)
			{
				argument.release();
			}
			if (second != null)
			{
				second.release();
			}
		}
		return sb;
    }

    public TextString evaluateArgs(ParseCursor parser, TextString first, TextString second) 
    {
        EditableString sb = null;
		// At least one result is needed; with an empty stack nothing is popped and null is
		// returned.
		if (parser.resultCount() >= 1)
		{
			TextString expression = parser.popResult();
			sb = BinaryIo.newTextBuilder();
			// A blank prefix or suffix is skipped, so only the popped expression is required: "(",
			// "5" and ")" give "(5)".
			if (BinaryIo.isBlank(first) == false)
			{
				if (sb == null)
				{
					sb = new EditableString();
				}
				BinaryIo.appendIfPresent(sb, first);
			}
			if (sb == null)
			{
				sb = new EditableString();
			}
			BinaryIo.appendIfPresent(sb, expression);
			if (BinaryIo.isBlank(second) == false)
			{
				if (sb == null)
				{
					sb = new EditableString();
				}
				BinaryIo.appendIfPresent(sb, second);
			}
			if (expression != null)
			{
				expression.release();
			}
		}
		return sb;
    }
    
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		return null; 
    }
    
    public boolean readFrom(LittleEndianReader reader) 
    { 
        return true;
    }
    
    public boolean matches(PaddingWriter paddingWriter) 
    { 
        return true;
    }
    
    public boolean allowsAction(CharRange character, char columnIndex, char rowOffset) 
    { 
        return true;
    }
    
    public ParseResult evaluateWrapped(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    {
        ParseResult result = null;
		// A null rendering yields a null result rather than an empty ParseResult.
		TextString r = evaluate(parser, sheet, columnIndex, rowOffset);
		if (r != null)
		{
			result = new ParseResult();
			result.value = r;
			result.done = isArray();
		}
		
		return result;
    }

    public void setTokenClass(int tokenClass)
    {
        this.tokenClass = tokenClass;
    }
    
    public boolean parseNested(LittleEndianReader reader) 
    { 
        return true;
    }

    public boolean matchesNested(PaddingWriter paddingWriter) 
    { 
        return true;
    }
    /**
     * 
     * Token class is written out as:
     * - the high byte (only when the class does not fit in one byte), then the low byte,
     *   followed by the token body.
     */
    public boolean matchesTokenClass(PaddingWriter paddingWriter)
    {
	    final int tokenClassIsExtended = 256;
	    boolean matched = true;	

	    // Example: class 0x1A3 writes 0x01 and then 0xA3, while class 0x2A writes only 0x2A.
	    if (tokenClass >= tokenClassIsExtended)
        {
        	// Extended token class, write out the high byte first
        	matched = BinaryIo.writeByte(paddingWriter, (byte)((tokenClass >> 8) & 0xFF));
        }

        // Each later step runs only if the one before it succeeded, so the body is never written
        // after a failed class byte.
        if (matched)
        {
        	matched = BinaryIo.writeByte(paddingWriter, (byte)(tokenClass & 0xFF));
        }
        
        if (matched)
        {
        	matched = matches(paddingWriter);
        }
        
        return matched;
    }
    
    public FormulaToken toRelativeToken()
    {
    	return null;
    }
    
    public int getTokenClass()
    {
        return tokenClass;
    }
    
    @Override
    public void onDealloc()
    {
    }
}
