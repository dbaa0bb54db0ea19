/*
 * Turns the text of a matched numeric token into a new NumberContent holding its parsed double.
 * When the owner is a ValueCell and the rule's text is "ENGINEERING_CONST", the cell's format is
 * also swapped for DateFormat2.scientificFormat(2), unless it already has one of the listed
 * explicit categories.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class EngineeringConstHandler extends RuleFactory
{
  public EngineeringConstHandler(){ super(); }

  @Override public RefCounted createMatcher(TextString node, ParseNode subs, DateGrammarStub owner)
  {
    // A null owner gives a null cell and fmt, so the number is still parsed but no format is
    // touched.
    ValueCell cell = (ValueCell)owner;
    DateFormat2 fmt = (cell != null ? cell.getValue() : null);
    TextString str = subs.substring(node);
    NumberContent numFmt = new NumberContent(null);
    numFmt.setValue( BinaryIo.parseDouble(str) );
    if (cell != null && BinaryIo.matchesText(subs.rule.text, "ENGINEERING_CONST"))
    {
      // A cell with no format counts as general, so it gets the scientific format.
      NumberFormatCategory cat = NumberFormatCategory._dt_general;
      if (fmt != null) cat = fmt.getType();
      // Keep explicit number, currency, time, text, special and custom formats
      if (cat != NumberFormatCategory._dt_number && cat != NumberFormatCategory._dt_currency
          && cat != NumberFormatCategory._dt_time && cat != NumberFormatCategory._dt_text
          && cat != NumberFormatCategory._dt_special && cat != NumberFormatCategory._dt_custom)
      {
        DateFormat2 sciFmt = DateFormat2.scientificFormat(2);
        cell.setValue(sciFmt);
        // Drops this method's own reference to the new format once it has been handed to the cell.
        if (sciFmt != null) sciFmt.release();
      }
    }
    // The substring belongs to this method, so it is released before returning.
    if (str != null) { str.release(); str = null; }
    return numFmt;
  }

}
