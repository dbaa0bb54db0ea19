package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class PercentStyleFactory extends RuleFactory
{

    @Override
    public RefCounted createMatcher(TextString query, ParseNode data, DateGrammarStub iSection)
    {
        ValueCell target = (ValueCell)iSection;
        // Format is read before the value changes, so the old type decides the restyle.
        DateFormat2 current = (target != null) ? target.getValue() : null;

        //the type implies that the resulting value shall be percentized
        NumberContent out = (NumberContent)((ParseNode)BinaryIo.getFirstElement(data.children)).resolveMatcher(query, iSection);
        double val = out.getValue();

        //convert the value downwards
        out.setValue(val / 100);
        // Divides by 100 and flags the value as a percent, e.g. 50 becomes 0.5.
        out.setPercent(true);

        //then style the result properly.
        if (target != null) {
            //determine the type from the current format.
            SpreadsheetStyles.NumberFormatCategory type = (current != null) ? current.getType() : SpreadsheetStyles.NumberFormatCategory._dt_general;

            //unless the current type is already a specific one, switch to a percent format
            if (type != SpreadsheetStyles.NumberFormatCategory._dt_number && type != SpreadsheetStyles.NumberFormatCategory._dt_currency && type != SpreadsheetStyles.NumberFormatCategory._dt_time && type != SpreadsheetStyles.NumberFormatCategory._dt_text && type != SpreadsheetStyles.NumberFormatCategory._dt_special && type != SpreadsheetStyles.NumberFormatCategory._dt_custom) {
                // Two decimals when the original value has significant fraction digits, otherwise
                // none.
                DateFormat2 numFormat = DateFormat2.percentFormat(
                    BinaryIo.significantDigits(val) > 0 ? 2 : 0);

                //set in the format
                target.setValue(numFormat);
                if (numFormat != null) {
                    numFormat.release();
                    numFormat = null;
                }
            }
        }

        //return collated value
        return out;
    }
}
