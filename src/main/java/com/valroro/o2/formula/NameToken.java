/*
 * Formula token holding an integer index, which is read through cursorPosition and written through
 * writeInt in the same body position.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class NameToken extends FormulaToken
{
    protected int index;

    public NameToken(int tokenClass)
    {
        super(tokenClass);
        
        this.index = 0;
    }

    public int getIndex()
    {
        return index;
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		// The index is looked up in the global records reached through the sheet's parent. When
		// that lookup returns null, the method falls back to the stringOrDefault result for
		// "Unknown_Name", so an unknown index still renders as text rather than null.
		TextString result = sheet.getParent().getGlobalRecords().getColumnValueAt(getIndex());
		if (result == null)
		{
			result = BinaryIo.stringOrDefault("Unknown_Name", false, FormatConstants.TriState._invalid_bool);
		}
		
		return result; 
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    @Override
    public boolean readFrom(LittleEndianReader reader)
    {
        setIndex(BinaryIo.cursorPosition(reader));

        return true;
    }

    @Override
    public boolean matches(PaddingWriter paddingWriter)
    {
        return BinaryIo.writeInt(paddingWriter, getIndex());
    }

    @Override
    public void onDealloc()
    {
    }
}
