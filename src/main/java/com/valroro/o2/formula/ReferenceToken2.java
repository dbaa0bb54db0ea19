/*
 * Formula token holding an integer index and a 16-bit delimiter, optionally followed by a nested
 * RuleListNode. readFrom and matches handle the index and the delimiter. parseNested and
 * matchesNested handle the nested list, which allowsAction consults for move-cells actions.
 * toRelativeToken turns this token into an AreaToken.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ReferenceToken2 extends FormulaToken
{
    protected int index;
    protected char delimiter;
    protected RuleListNode   inner;

    public ReferenceToken2()
    {
        // This constructor sets only the class, 38. The other fields keep the Java defaults of
        // zero and null, which are the same values the other constructor assigns.
        super(38);
    }

    public ReferenceToken2(int tokenClass)
    {
    	super(tokenClass);
        this.index = 0;
        this.delimiter = 0;
        this.inner = null;
    }

    public int getIndex()
    {
        return index;
    }
    
    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		TextString result = BinaryIo.getScratchBuffer();
		return result; 
    }
    
    public void setDelimiter(char delimiter)
    {
        this.delimiter = delimiter;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setInner(RuleListNode inner)
    {
        this.inner = inner;
    }

    @Override
    public boolean readFrom(LittleEndianReader reader) 
    {
        // The index is read first, then the delimiter, in the same order that matches writes them.
        setIndex(BinaryIo.cursorPosition(reader));
        setDelimiter(BinaryIo.readChar2(reader));

        return true;
    }

    @Override
    public boolean matches(PaddingWriter paddingWriter) 
    { 
    	return BinaryIo.writeInt(paddingWriter, getIndex()) && BinaryIo.writeChar2(paddingWriter, getDelimiter());
    }

    @Override
    public boolean parseNested(LittleEndianReader reader) 
    { 
		// The list is attached before it is read, so it stays on the token even when read returns
		// false.
		RuleListNode rl = new RuleListNode();
		setInner(rl);

		return rl.read(reader);
    }

    @Override
    public boolean matchesNested(PaddingWriter paddingWriter) 
    { 
        RuleListNode rl = getInner();
		// Without a nested list there is nothing to write, and that counts as success.
		if (rl != null)
		{
			return rl.matches(paddingWriter);
		}
		else
			return true;
    }
    
    @Override
    public boolean allowsAction(CharRange character, char columnIndex, char rowOffset) 
    { 
		// Only an active move-cells action on a token with a nested list can be refused, through
		// prune; every other case is allowed.
		if (character.isActive() && character.getContext() == XlsEnums.ActionType._xls_action_move_cells)
		{
			RuleListNode rl = getInner();
			if (rl != null)
				return rl.prune(character, columnIndex, rowOffset);
		}
		
		return true;
    }
    
    public boolean readFromBytes(byte[] buffer, IntHolder cursor)
    {
        int index = cursor.getValue();
        // The first four bytes are skipped without being stored, so the index field keeps its
        // previous value.
        index += 4;
    	
    	// little-endian 16-bit delimiter
    	char delim = 
    		(char)((0x000000FF & (int)buffer[index + 0]) + ((0x000000FF & (int)buffer[index + 1]) << 8));
    	// Example: bytes 0x34 then 0x12 give the delimiter 0x1234.
    	setDelimiter(delim);
    	
    	// The cursor ends six bytes past where it began: four skipped plus two read.
    	index += 2;
    	
    	if (cursor != null)
  		{
  			cursor.setValue(index);
  		}

        return true;
    }
    
    public char getDelimiter()
    {
        return delimiter;
    }
    
    // Converts to an area token (class 39) that keeps this token's class bits.
    @Override
    public FormulaToken toRelativeToken() 
    { 
    	AreaToken area = new AreaToken(replaceClassBits(39, getTokenClass()));
    	// Only the first byte and the second 16-bit value are filled; the second byte and the
    	// first 16-bit value stay zero. Example: a source of class 0x26 gives class 0x27, which is
    	// 39 with bit 0x20 copied in.
    	area.setFirstByte((byte)23);
    	area.setSecondChar(this.getDelimiter());

    	return area;
    }
    
    public RuleListNode getInner()
    {
        return inner;
    }
    
    public void clearInner()
    {
        inner = null;
    }

    @Override
    public void onDealloc()
    {
    	// Drops the nested list, so getInner returns null afterwards.
    	clearInner();
    }
}
