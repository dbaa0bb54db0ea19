/*
 * Comparison token whose evaluate passes the operator text ">" and the cursor to the inherited
 * evaluateCall, ignoring sheet and base cell.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class GreaterNode extends FormulaToken {
   public GreaterNode(int id) {
      super(id);
   }

   @Override
   public TextString evaluate(ParseCursor cursor, Worksheet sheet, char baseRow, char baseColumn) {
      return this.evaluateCall(cursor, new TextString(">"));
   }

   @Override
   public void onDealloc() {
   }
}
