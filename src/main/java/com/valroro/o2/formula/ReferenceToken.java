/*
 * Array-typed token whose data is an OffsetRange, which both reads and writes it through its
 * matches overloads. During a move-cells action on an active CharRange, the range shifts its own
 * bounds and its result is returned.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ReferenceToken extends FormulaToken
{
    protected OffsetRange state;

    public ReferenceToken(int tokenType)
    {
        super(tokenType);
        // Created eagerly so getState is non-null until onDealloc clears it.
        state = new OffsetRange();
    }

    @Override
    public boolean isArray()
    {
        return true;
    }

    public OffsetRange getState()
    {
        return state;
    }

    @Override
    public boolean readFrom(LittleEndianReader stream)
    {
        return getState().matches(stream);
    }

    @Override
    public boolean matches(PaddingWriter stream)
    {
        return getState().matches(stream);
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
                b = getState().shiftBounds(charRange, targetSheet, charIndex);
                break;
            default:
                break;
            }
        }
        return b;
    }

    public void clearState()
    {
        // After this, getState returns null, so readFrom, matches, allowsAction and evaluate in
        // subclasses must not run on the token.
        state = null;
    }

    @Override
    public void onDealloc()
    {
        clearState();
    }
}
