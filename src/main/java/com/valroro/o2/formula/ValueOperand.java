/*
 * Formula token wrapping a ClippedRange: reading, writing and move-cells adjustment all go to that
 * range, and evaluation renders it as text, either relative to the formula's cell or not,
 * depending on the token class.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ValueOperand extends FormulaToken
{
    protected ClippedRange value;

    @Override
    public TextString evaluate(final ParseCursor precedence, final Worksheet file, final char sheet, final char row)
    {
        // Only ptgRefN (0x2C, in shared formulas) holds offsets from the cell; ptgRef (0x24) holds
        // the referenced cell's own position.
        final boolean offsets = (getTokenClass() & 0x1F) == 0x0C;
        // For example, class 0x2C masks to 0x0C and passes the sheet and row arguments as the
        // base, while 0x24 masks to 0x04 and is rendered against (0, 0).
        final TextString coordinateList = offsets ? getValue().toRect(sheet, row) : getValue().toRect((char) 0, (char) 0);
        return coordinateList;
    }

    public ValueOperand(final int storeClass)
    {
        super(storeClass);
        value = new ClippedRange();
    }

    public ClippedRange getValue()
    {
        return value;
    }

    @Override
    public boolean readFrom(final LittleEndianReader inputStream)
    {
        return getValue().matches(inputStream);
    }

    @Override
    public boolean matches(final PaddingWriter destFile)
    {
        return getValue().matches(destFile);
    }

    @Override
    public boolean allowsAction(final CharRange context, final char rowLimit, final char colLimit)
    {
        final boolean isValid = true;
        // Only an active move-cells action can change or refuse the range; any other action
        // returns true.
        if (context.isActive() && context.getContext() == XlsEnums.ActionType._xls_action_move_cells)
            return getValue().adjustBounds(context, rowLimit, colLimit);
        return isValid;
    }

    public void clearValue()
    {
        value = null;
    }

    @Override
    public FormulaToken toRelativeToken()
    {
        // The new token takes its store class from replaceClassBits(42, current class) and gets
        // none of this range's values.
        return new CharPairOperand(replaceClassBits(42, getTokenClass()));
    }

    @Override
    public void onDealloc()
    {
        clearValue();
    }
}
