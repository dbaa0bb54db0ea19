/*
 * The PV formula function in the financial group. onStart checks the arguments before evaluation
 * and caches an invalid-value error if any is a multi-cell range or text that cannot be read as a
 * number. evaluateNumber is called with each argument index, storing its value in a slot of the
 * NumericArgument node made by createNode. When the last index arrives it computes the result
 * through BinaryIo.interestFactor, or reports division by zero when the second argument is zero.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class PresentValueFunction extends FormulaFunction {
  public PresentValueFunction ()
  { super(FormulaConstants.FunctionGroup._fng_finantial, FormulaConstants.FunctionId._fn_pv, new TextString ("PV"), SpreadsheetStyles.CellType._ct_number,
          SpreadsheetStyles.NumberFormatCategory._dt_general, 3, 5,
          new TextString ("The PV() function returns the present value of an investment (i.e. the total amount that a series of future payments is worth now)."));
    inArray = true;
  }

  @Override
  public FormulaFunction createBlank ()
  { return new PresentValueFunction (); }

  @Override
  public ChartObjectBase createNode (CellAddress tree, ObjectList entry, int outer)
  { return new NumericArgument (this, entry); }

  @Override
  public void onStart (CellAddress key, ObjectList metadata, ObjectVector target)
  { final ErrorValue errorScope = new ErrorValue ();
    valueType = SpreadsheetStyles.CellType._ct_number;
    FormulaConstants.ErrorCode errcode = FormulaConstants.ErrorCode._wse_invalid_value;
    int lenmax = BinaryIo.countOf(metadata);
    int ki = 0;
    // Stops at the first rejected argument; ki advances only past accepted ones.
    while (ki < lenmax) {
      CellContent astNode = ((CellContent) BinaryIo.itemAt2(metadata, ki));
      // ranges are rejected; text arguments are accepted only if they read as a value
      if (!CellCalculator.isMultiCellRange(astNode, key)) {
        CellContent single = CellCalculator.resolveSingleValue(astNode, key);
        // An argument passes if its type is not text, or if it is text that canConvertToNumber
        // accepts.
        if ((CellCalculator.expressionType(single, key, target) != SpreadsheetStyles.CellType._ct_text) || CellCalculator.canConvertToNumber(single, key, true, target, errorScope)) { ++ki; continue; }
      }
      valueType = SpreadsheetStyles.CellType._ct_error_value; break;
    }
    // The error result is cached only when an argument was rejected; otherwise valueType stays
    // number and cachedResult is left as it was.
    if (valueType == SpreadsheetStyles.CellType._ct_error_value) cachedResult = new ErrorContent (null, errcode);
    errorScope.release();
  }

  @Override
  public void evaluateNumber (CellAddress key, CellContent value, DoubleHolder type, int field1, int field2, ChartObjectBase current, ObjectVector articles, ErrorValue identifier)
  { NumericArgument weightItem = ((NumericArgument) current);
    CellContent subtree = CellCalculator.resolveSingleValue(value, key);
    // An argument that resolves to null is skipped, so its slot keeps its earlier value and, if it
    // is the last, no result is set.
    if (subtree != null) {
      double target = CellCalculator.getNumericValue(subtree, key, articles, identifier);
      // field1 is the argument index; indexes 0 to 4 fill posX, posY, rotation, height and flipped
      // in order, the fifth counting as true only when it equals 1.0.
      if (field1 == 0) weightItem.posX = target;
      else if (field1 == 1) weightItem.posY = target;
      else if (field1 == 2) weightItem.rotation = target; else if (field1 == 3) weightItem.height = target; else if (field1 == 4) weightItem.flipped = (target == 1.0);
      // field2 is the argument count, so the result is computed on the last argument; with three
      // arguments it runs at index 2 and height and flipped keep whatever the node already held.
      if (field1 == field2 - 1) {
        double a = weightItem.posX;
        double b = weightItem.posY;
        double c = weightItem.rotation;
        double d = weightItem.height;
        boolean adjust = weightItem.flipped;
        // A zero second argument sets division by zero and leaves type unchanged.
        if (b == 0.0) identifier.setDivByZero();
        else {
          if (type != null) type.setValue(BinaryIo.interestFactor(a, b, c, d, adjust));
        }
      }
    }
  }
}
