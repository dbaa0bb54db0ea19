/*
 * Turns a matched currency-constant token into a number matcher. When a value cell is given, it
 * also sets that cell's format to a currency format chosen from the sign character and from
 * whether the sign comes before the number.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ParseNode;

class CurrencyNegationFunction extends TokenParser{
    public CurrencyNegationFunction() {
    }

    @Override
    public RefCounted createMatcher(TextString ch, ParseNode xltokenWrapper, DateGrammarStub DateCell) {
        // The token holds a currency sign and a number; one of its forms
        // also carries a leading minus sign for the number.
        ValueCell cel = (ValueCell)DateCell;
        DateFormat2 tmpf = null;
        boolean negative = false;
        if(cel != null){
            tmpf = cel.getValue();
        }
        // bSignft stays true when the currency sign comes before the number.
        boolean bSignft = true;
        ParseNode prefs = (ParseNode)BinaryIo.getFirstElement(xltokenWrapper.children);
        ParseNode prefsDn;
        ParseNode numDn;
        // CRNCY_CONST_1 is sign then number, and CRNCY_CONST_2 is a child whose first char may be
        // '-', then sign, then number. Any other form puts the number first and the sign second.
        if(BinaryIo.matchesText(prefs.rule.text, "CRNCY_CONST_1")){
            prefsDn = (ParseNode)BinaryIo.itemAt2(prefs.children, 0);
            numDn = (ParseNode)BinaryIo.itemAt2(prefs.children, 1);
        }else if(BinaryIo.matchesText(prefs.rule.text, "CRNCY_CONST_2")){
            ParseNode margs = (ParseNode)BinaryIo.itemAt2(prefs.children, 0);
            negative = ((ParseNode)BinaryIo.itemAt2(margs.children, 0)).matchedChar == '-';
            prefsDn = (ParseNode)BinaryIo.itemAt2(prefs.children, 1);
            numDn = (ParseNode)BinaryIo.itemAt2(prefs.children, 2 );
        }else{
            bSignft = false;
            prefsDn = (ParseNode)BinaryIo.itemAt2(prefs.children, 1);
            numDn = (ParseNode)BinaryIo.itemAt2(prefs.children, 0);
        }
        NumberContent tokt = (NumberContent)numDn.resolveMatcher(ch,DateCell) ;
        // The minus from the CRNCY_CONST_2 form is applied to the resolved number itself.
        if(negative){
            tokt.setValue(-tokt.getValue());
        }
        if(cel != null) {
            FormatConstants.LocaleId resId = BinaryIo.currencyOf(prefsDn.matchedChar, bSignft );
            // The format gets two decimals when significantDigits is above zero and none
            // otherwise, and shows negative values in the red-brackets style.
            tmpf = DateFormat2.currencyFormat(BinaryIo.significantDigits(tokt.getValue()) > 0 ? 2 : 0,
                                                   resId,
                                                   SpreadsheetStyles.NegativeStyle._nfns_red_brackets );
            cel.setValue(tmpf);
            // The local reference is released after the format is handed to the cell.
            if(tmpf != null){
                tmpf.release();
            }
        }
        return tokt;
    }
}
