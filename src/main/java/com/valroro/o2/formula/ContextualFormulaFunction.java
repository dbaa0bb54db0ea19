/*
 * Holds a formula rule made of three parts: an encoded formula, a text value preceded by a
 * two-byte count, and an optional trailing byte block. parseBytes reads the parts in that order,
 * length adds up their sizes plus the two-byte count, and writeBytes emits them in the same order,
 * so the three methods must stay in step. accepts updates the rule on cell moves and sheet
 * renames, but only when the text value is a string operand and the range state is a PageCache.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.CharHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ContextualFormulaFunction extends FormatRule{

    protected EncodedFormula formula;
    protected TextValueFunction textValue;
    /**
     * Bytes left over after the text value, or null when the record has none.
     */
    protected ByteArrayData context;

    public ContextualFormulaFunction() {
        formula = new EncodedFormula();
        textValue = new TextValueFunction();
        context = null;
    }

    @Override
    public int length(FormatChar props) {
        // The 2 is the two-byte text count written before the text value; for example, a formula
        // of 10 bytes, text of 6 and context of 4 give 22.
        int length = getFormula().totalSize() + 2
                + getTextValue().length(props);
        if(getContext() != null) {
            length += getContext().getLength();
        }
        return length ;
    }

    public EncodedFormula getFormula(){
        return formula;
    }

    public void setContext(ByteArrayData context) {
        this.context = context;

    }

    @Override
    public boolean accepts(CharRange extra) {
        TextValueFunction textValue = getTextValue();
        // Without a string operand there is nothing to compare, so the rule is accepted unchanged.
        if (!textValue.isStringValue()) {
            return true;
        }
        if (!(extra.getState() instanceof PageCache)) {
            return true;
        }
        PageCache context = (PageCache) extra.getState();
        {
            TextString left = getTextValue().getOperand();
            // Both handled cases release the operand once they are done with it.
            switch (extra.getContext()) {
                case _xls_action_move_cells: {
                    CharHolder col = new CharHolder('\0');
                    // The formula is shifted only when a setting is found for the operand and its
                    // char equals the cursor char of the move.
                    if (context.findSetting(left, col) && col.getValue() == extra.getCursorChar()) {

                        // The formula is not bound to a cell, so its references are shifted from
                        // the origin.
                        getFormula().matchRange(extra, '\0', '\0');
                    }
                    if(left != null){
                        left.release();
                    }
                }
                break;
                case _xls_action_rename_sheet: {
                    // An operand equal to the left text is replaced by the right text, which
                    // setStringOperand prefixes again with the string marker.
                    if (BinaryIo.isEqual(left, extra.getLeftText())) {
                        textValue.setStringOperand(extra.getRightText());
                    }
                    if(left != null){
                        left.release();
                    }
                }
                break;
            }
            return true;
        }
    }

    @Override
    public boolean parseBytes(FormatChar props, LittleEndianReader reader, int length) {
        // Clearing first stops a context from an earlier parse from surviving when this record has
        // no trailing bytes.
        clearContext();
        int start = reader.position();
        boolean inRange = getFormula().loadFrom(reader);
        if(inRange){
            char textLength = BinaryIo.readChar2(reader);
            inRange = inRange && getTextValue().parseBytes(props, reader, textLength);
            // Whatever the declared length leaves after the formula and the text becomes the
            // context; for example, length 30 with 24 bytes consumed keeps 6 bytes.
            int rest = length - (reader.position() - start);
            if(rest > 0) {
                setContext(BinaryIo.readBytes(reader, rest, true));
            }
        }
        return inRange;
    }

    @Override
    public boolean writeBytes(FormatChar props, PaddingWriter writer) {
        // The count is computed from the current text, so an operand changed by a rename is
        // written with a matching count.
        boolean copies = getFormula().matchesFormat(writer)
                && BinaryIo.writeChar2(writer, (char)BinaryIo.lengthOf2(getTextValue().getText()))
                && getTextValue().writeBytes(props, writer);
        if(getContext() != null) {
            copies = copies && BinaryIo.writeBytes(writer, getContext());
        }
        return copies;
    }

    public void clearFormula(){
        formula = null;
    }

    public TextValueFunction getTextValue() {
        return textValue;
    }

    public void clearTextValue(){
        textValue = null;
    }

    public ByteArrayData getContext() {
        return context;
    }

    public void clearContext() {
        context = null;
    }

    /**
     * After this the getters return null, so the rule cannot be sized or written again.
     */
    @Override
    public void onDealloc(){
        clearFormula();
        clearTextValue();
        clearContext();
    }

}
