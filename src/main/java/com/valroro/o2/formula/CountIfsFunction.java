/*
 * Implements COUNTIFS by checking that the arguments come in range-criteria pairs and then handing
 * them to CountIfFunction.countMatches, the same matcher COUNTIF uses; an odd argument count
 * becomes an invalid-value error stored in cachedResult.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

public class CountIfsFunction extends FormulaFunction
{

  @Override
	public void onStart(CellAddress hostAddr, ObjectList reserved, ObjectVector settings)
  {
      int count = BinaryIo.countOf(reserved);

			// An even count such as 4 means two range-criteria pairs, while 3 leaves a range
			// without its criterion. Zero also passes this test.
			if(count % 2 != 0)
        cachedResult = new ErrorContent(null, ErrorCode._wse_invalid_value);
      else
        cachedResult = CountIfFunction.countMatches(hostAddr, reserved, settings);
	}


  @Override
  public FormulaFunction createBlank() { return new CountIfsFunction(); }
  public CountIfsFunction()
  {
      super(FunctionGroup._fng_statistics, FunctionId._fn_countifs, new TextString("COUNTIFS"), CellType._ct_number,
           SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 254,
           new TextString("The COUNTIFS() counts the number of cells specified by a given set of conditions or criteria."));

     dirty = true;
     suppressed = true;
     referenceMode = FormulaAutoEvalMode._faes_use;
  }
}
