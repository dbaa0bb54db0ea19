/*
 * Formula token holding a 16-bit column and an integer row, read as column then row and written
 * back in the same order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class SheetRefToken extends FormulaToken
{
    protected char column;
    protected int row;

    public SheetRefToken(int tokenClass)
    {
        super(tokenClass);

        this.column = 0;
        this.row = 0;
    }

    public char getColumn()
    {
        return column;
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		// The name comes from getColumnName on the global records reached through the sheet's
		// parent. Unlike NameToken there is no fallback, so a null lookup gives a null result, and
		// evaluateWrapped then returns null.
		TextString result = sheet.getParent().getGlobalRecords().getColumnName(getColumn(), getRow());
		return result; 
    }

    public void setColumn(char column)
    {
        this.column = column;
    }

    public void setRow(int row)
    {
        this.row = row;
    }

    @Override
    public boolean readFrom(LittleEndianReader reader)
    {
        setColumn(BinaryIo.readChar2(reader));
        setRow(BinaryIo.cursorPosition(reader));

        return true;
    }
    
    @Override
    public boolean matches(PaddingWriter paddingWriter)
    {
    	return BinaryIo.writeChar2(paddingWriter, getColumn()) && BinaryIo.writeInt(paddingWriter, getRow());

    }

    public int getRow()
    {
        return row;
    }

    @Override
    public void onDealloc()
    {
    }
}
