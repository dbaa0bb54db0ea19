/*
 * Evaluates the range intersection operator. It pops the right operand, then the left, from the
 * parse cursor. When both are finished values that parse as cell ranges, it overlaps them into one
 * reference. Unfinished operands are pushed back and passed to evaluateCall with a space as the
 * operator text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.TextString;

class IntersectionOp extends FormulaToken {
   public IntersectionOp(int id) {
      super(id);
   }

   @Override
   public TextString evaluate(ParseCursor cursor, Worksheet sheet, char baseRow, char baseColumn) {
      TextString result = null;
      // With fewer than two results nothing is popped and null is returned.
      if (cursor.resultCount() >= 2) {
         // Results come off in reverse order, so the first one popped is the right operand.
         ParseResult right = cursor.firstResult();
         ParseResult left = cursor.firstResult();
         if (left.done && right.done) {
            IntHolder leftStartX = new IntHolder();
            IntHolder leftStartY = new IntHolder();
            IntHolder leftEndX = new IntHolder();
            IntHolder leftEndY = new IntHolder();
            IntHolder rightStartX = new IntHolder();
            IntHolder rightStartY = new IntHolder();
            IntHolder rightEndX = new IntHolder();
            IntHolder rightEndY = new IntHolder();
            if (BuiltinFormatIds.parseCellRangeRef(left.value, leftStartX, leftStartY, leftEndX, leftEndY) && BuiltinFormatIds.parseCellRangeRef(right.value, rightStartX, rightStartY, rightEndX, rightEndY)) {
               // intersection of both ranges
               int startX = MathUtil.max(leftStartX.getValue(), rightStartX.getValue());
               // For left columns 1..3 and right columns 2..4, the start is max 2 and the end is
               // min 3; rows follow the same rule.
               int endX = MathUtil.min(leftEndX.getValue(), rightEndX.getValue());
               int startY = MathUtil.max(leftStartY.getValue(), rightStartY.getValue());
               int endY = MathUtil.min(leftEndY.getValue(), rightEndY.getValue());
               // Disjoint ranges leave start past end, so the result stays null.
               if (startX <= endX && startY <= endY) {
                  TextString intersection = BuiltinFormatIds.createFormatByPair(startY, startX);
                  result = intersection;
               }
            }

            if (left != null) {
               left.release();
            }

            if (right != null) {
               right.release();
            }
         } else {
            // Pushing left before right restores the original operand order for evaluateCall.
            cursor.appendResult(left);
            cursor.appendResult(right);
            TextString joined = this.evaluateCall(cursor, new TextString(" "));
            result = joined;
         }
      }

      return result;
   }

   /**
    * Holds no fields, so there is nothing to release.
    */
   @Override
   public void onDealloc() {
   }
}
