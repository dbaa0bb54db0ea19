/*
 * Formula token made of a 2-byte sheet code and a RectRegion, read and written code first.
 * Evaluation joins the sheet name found by code, a '!', and the region text. allowsAction reacts
 * to sheet and cell actions: it marks the context dirty, refuses deletion of its own sheet, or
 * lets the region adjust when cells move on that sheet.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ReferenceOperand extends FormulaToken
{
    protected char code;
    protected RectRegion operands;

    public ReferenceOperand(final int storeClass)
    {
        super(storeClass);
        code = 0;
        operands = new RectRegion();
    }

    @Override
    public void onDealloc()
    {
        clearOperands();
    }

    public char getCode()
    {
        return code;
    }

    @Override
    public TextString evaluate(final ParseCursor precedence, final Worksheet file, final char sheet, final char row)
    {
        // A null lookup means this code has no name; the error text for code 23 then takes the
        // name's place and no '!' is added.
        TextString result2 = file.getNameTable().getColumnValue(getCode(), true);
        EditableString result3;
        if (result2 == null)
        {
            result3 = BinaryIo.wrapObjectOrNull(CellValueCodec.errorStringFromCode(23), false);
        }
        else
        {
            result3 = BinaryIo.wrapObjectOrNull(result2, false);
            result2.release();
            if (result3 == null)
                result3 = new EditableString();
            BinaryIo.appendIfPresent(result3, new TextString("!"));
        }
        // The region text is appended on both paths, so a missing name still gives the error text
        // followed by the region.
        TextString coordinateList = getOperands().toRect();
        if (result3 == null)
            result3 = new EditableString();
        BinaryIo.appendIfPresent(result3, coordinateList);
        if (coordinateList != null)
            coordinateList.release();
        return result3;
    }

    public void setCode(final char ch)
    {
        code = ch;
    }

    @Override
    public boolean readFrom(final LittleEndianReader inputStream)
    {
        setCode(BinaryIo.readChar2(inputStream));
        // The code is read first; the returned result reflects only the region read.
        return getOperands().matches(inputStream);
    }

    @Override
    public boolean matches(final PaddingWriter destFile)
    {
        return BinaryIo.writeChar2(destFile, getCode()) && getOperands().matches(destFile);
    }

    @Override
    public boolean allowsAction(final CharRange context, final char rowLimit, final char colLimit)
    {
        final boolean isValid = true;
        // True when the sheet this action concerns, given by the context's cursor char, matches
        // this token's code.
        final boolean isCodeEqualOrig = context.getCursorChar() == getCode();
        switch (context.getContext())
        {
            case _xls_action_new_sheet:
            case _xls_action_move_sheet:
                // Adding or moving any sheet marks the context dirty, whatever the code.
                context.setDirty(true);
                break;

            case _xls_action_rename_sheet:
                if (isCodeEqualOrig)
                    context.setDirty(true);
                break;

            case _xls_action_delete_sheet:
                // Returns false, refusing the delete, only when the deleted sheet matches this
                // code.
                return !isCodeEqualOrig;

            case _xls_action_move_cells:
                if (isCodeEqualOrig)
                {
                    // An active move shifts the region within rowLimit and colLimit; an inactive
                    // one only asks whether the region accepts the context.
                    if (context.isActive())
                        return getOperands().adjustBounds(context, rowLimit, colLimit);
                    return getOperands().accepts(context);
                }
                return isValid;
        }
        return isValid;
    }

    public RectRegion getOperands()
    {
        return operands;
    }

    @Override
    public FormulaToken toRelativeToken()
    {
        // The new token carries only the sheet code; its second and third values stay 0 and the
        // region is not passed on.
        final TripleCharOperand operand = new TripleCharOperand(replaceClassBits(60, getTokenClass()));
        operand.setCode(getCode());
        return operand;
    }

    public void clearOperands()
    {
        operands = null;
    }
}
