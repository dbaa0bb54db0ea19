/*
 * Formula token holding two 2-byte values, first and second, loaded and stored in that order.
 * Beyond this I/O, it acts only during an active move-cells action, when both values may be
 * shifted together; every other action leaves them unchanged and is allowed.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class PairOperand extends FormulaToken
{
    protected char first;
    protected char second;

    public PairOperand(final int storeClass)
    {
        super(storeClass);
        first = 0;
        second = 0;
    }

    @Override
    public void onDealloc()
    {
    }

    public char getFirst()
    {
        return first;
    }

    @Override
    public TextString evaluate(final ParseCursor precedence, final Worksheet file, final char sheet, final char row)
    {
        // Ignores first and second and returns whatever BinaryIo.getScratchBuffer gives.
        final TextString result9 = BinaryIo.getScratchBuffer();
        return result9;
    }

    public void setFirst(final char ch)
    {
        first = ch;
    }

    @Override
    public boolean readFrom(final LittleEndianReader inputStream)
    {
        // Always true, because the outcome of the reads is not checked.
        final boolean isValid = true;
        setFirst(BinaryIo.readChar2(inputStream));
        setSecond(BinaryIo.readChar2(inputStream));
        return isValid;
    }

    @Override
    public boolean matches(final PaddingWriter destFile)
    {
        // The && stops after a failed first write, so second is not written.
        return BinaryIo.writeChar2(destFile, getFirst()) && BinaryIo.writeChar2(destFile, getSecond());
    }

    @Override
    public boolean allowsAction(final CharRange context, final char rowLimit, final char colLimit)
    {
        final boolean isValid = true;
        if (context.isActive() && context.getContext() == XlsEnums.ActionType._xls_action_move_cells)
        {
            // Holders let advanceBoth return shifted values without touching the fields on failure.
            final CharHolder firstHolder = new CharHolder(getFirst());
            final CharHolder secondHolder = new CharHolder(getSecond());
            // overlaps and advanceBoth both take second before first. The shift is applied only
            // when the pair does not overlap and advanceBoth succeeds; otherwise both fields keep
            // their values.
            if (!context.overlaps(secondHolder.getValue(), firstHolder.getValue()))
                if (context.advanceBoth(secondHolder, firstHolder))
                {
                    setFirst(firstHolder.getValue());
                    setSecond(secondHolder.getValue());
                }
        }
        // The action is allowed in every case, whether or not the pair moved.
        return isValid;
    }

    public char getSecond()
    {
        return second;
    }

    public void setSecond(final char ch)
    {
        second = ch;
    }
}
