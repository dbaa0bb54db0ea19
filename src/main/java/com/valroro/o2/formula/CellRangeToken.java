/*
 * Token holding a start and end char, read and written in that order as two 2-byte values. It
 * produces no text when evaluated. During a move-cells action on an active CharRange, it shifts
 * both values together unless the range overlaps them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CellRangeToken extends FormulaToken
{
    protected char start;
    protected char end;

    public CellRangeToken(int tokenType)
    {
        super(tokenType);
        start = 0;
        end = 0;
    }

    public char getStart()
    {
        return start;
    }

    @Override
    public TextString evaluate(ParseCursor cursor, Worksheet currentSheet, char excludeStartCol, char excludeEndCol)
    {
        // This token has no text form, so callers receive null.
        return null;
    }

    public void setStart(char start)
    {
        this.start = start;
    }

    @Override
    public boolean readFrom(LittleEndianReader stream)
    {
        setStart(BinaryIo.readChar2(stream));
        setEnd(BinaryIo.readChar2(stream));
        return true;
    }

    @Override
    public boolean matches(PaddingWriter stream)
    {
        // The && stops after a failed start write, so false can mean nothing or only start was
        // written.
        return BinaryIo.writeChar2(stream, getStart()) && BinaryIo.writeChar2(stream, getEnd());
    }

    @Override
    public boolean allowsAction(CharRange charRange, char targetSheet, char charIndex)
    {
        boolean b = true;
        if (charRange.isActive())
        {
            switch (charRange.getContext())
            {
            case _xls_action_move_cells:
                // The values are copied into mutable holders so advanceBoth can update them in
                // place. The fields change only if advanceBoth reports success.
                CharHolder startRef = new CharHolder(getStart());
                CharHolder endRef = new CharHolder(getEnd());
                // Both overlaps and advanceBoth receive end first and start second.
                if (!charRange.overlaps(endRef.getValue(), startRef.getValue()))
                {
                    if (charRange.advanceBoth(endRef, startRef))
                    {
                        setStart(startRef.getValue());
                        setEnd(endRef.getValue());
                    }
                }
                break;
            default:
                break;
            }
        }
        // Always true: the token never vetoes the action, even when the shift is skipped.
        return b;
    }

    public char getEnd()
    {
        return end;
    }

    public void setEnd(char end)
    {
        this.end = end;
    }

    @Override
    public void onDealloc()
    {
    }
}
