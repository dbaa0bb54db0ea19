/*
 * Array-typed token that stores an int count and, after parseNested, a ListNode of nested entries.
 * readFrom and matches handle only the count, while parseNested and matchesNested handle the list
 * as a separate step, so the list exists only after parseNested has run. During a move-cells
 * action it delegates pruning to the list, and onDealloc drops the list.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class NestedToken extends FormulaToken
{
    protected int count;
    protected ListNode nested;

    public NestedToken(int tokenType)
    {
        super(tokenType);
        count = 0;
        nested = null;
    }

    @Override
    public boolean isArray()
    {
        return true;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setNested(ListNode nested)
    {
        this.nested = nested;
    }

    @Override
    public boolean readFrom(LittleEndianReader stream)
    {
        // The count comes from BinaryIo.cursorPosition on the reader.
        setCount(BinaryIo.cursorPosition(stream));
        return true;
    }

    @Override
    public boolean matches(PaddingWriter stream)
    {
        return BinaryIo.writeInt(stream, getCount());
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
                ListNode nested = getNested();
                if (nested != null)
                {
                    // The list's prune result becomes this token's answer. With no list, the
                    // action is allowed.
                    b = nested.prune(charRange, targetSheet, charIndex);
                }
                break;
            default:
                break;
            }
        }
        return b;
    }

    public ListNode getNested()
    {
        return nested;
    }

    @Override
    public boolean parseNested(LittleEndianReader stream)
    {
        ListNode nested = new ListNode();
        // The list is attached before reading, so it stays set even if read fails.
        setNested(nested);
        return nested.read(stream);
    }

    @Override
    public boolean matchesNested(PaddingWriter stream)
    {
        ListNode nested = getNested();
        // Having no list means there is nothing to write, which counts as success.
        return nested != null ? nested.matches(stream) : true;
    }

    public void clearNested()
    {
        nested = null;
    }

    @Override
    public void onDealloc()
    {
        clearNested();
    }
}
