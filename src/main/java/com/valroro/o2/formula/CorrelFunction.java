/*
 * Computes the CORREL statistic of two equally sized ranges or arrays. onStart resolves the two
 * arguments and turns unsupported or mismatched inputs into error results. Otherwise evaluateArgs
 * fills a ValueBuffer, first with the first argument's values and then with the second's, through
 * evaluateRange or evaluateArray. computeCorrelation reads the buffer's paired values and presence
 * flags to produce the Pearson coefficient, and onStart stores either that number or an error in
 * cachedResult before releasing the buffer.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

public class CorrelFunction extends FormulaFunction
{
  /**
   * Pearson coefficient over the positions whose presence flag is set: sum((x-mx)(y-my)) /
   * sqrt(sum((x-mx)^2) * sum((y-my)^2)). For x = 1,2,3 and y = 2,4,6 the means are 2 and 4, the
   * numerator is 4 and the squared sums are 2 and 8, so the result is 4 / sqrt(16) = 1.
   */
  public double computeCorrelation(int pairCount, double[] firstValues, double[] secondValues, boolean[] presence, ErrorValue err)
  {
    double totalA = 0;
    double denomA = 0;
    double totalB = 0;
    double denomB = 0;
    double result = 0;

     for(int i = 0; i < pairCount; ++i)
     {
       if(presence[i])
       {
         totalA += firstValues[i];
         ++denomA;
       }
     }

     // Fewer than two present pairs leave no spread to measure, so this reports division by zero
     // through err instead of returning a value.
     if(denomA <= 1)
     {
       err.setDivByZero();
       return 0;
     }

     totalA /= denomA;

     for(int i = 0; i < pairCount; ++i)
     {
       if(presence[i])
         totalB += secondValues[i];
     }

     // The second mean divides by the present count from the first pass; both sums read the same
     // presence flags, so the count is the same.
     totalB /= denomA;
     denomA = 0;
     denomB = 0;


     for(int i = 0; i < pairCount; ++i)
     {
       if(presence[i])
       {
         result += (totalA - firstValues[i]) * (totalB - secondValues[i]);
         denomA += MathUtil.pow((totalA - firstValues[i]), 2);
         denomB += MathUtil.pow((totalB - secondValues[i]), 2);
       }
     }

     // A zero variance makes this denominator zero; onStart maps a NaN quotient to a
     // division-by-zero error.
     denomA *= denomB;
     denomA = MathUtil.pow(denomA, 0.5);
     return result / denomA;
  }


  @Override
  public FormulaFunction createBlank()
  {
    return new CorrelFunction();
  }

  @Override
  public ChartObjectBase createNode(CellAddress hostAddr, ObjectList reserved, int argNo) { return new ValueBuffer(this, reserved, argNo, hostAddr); }



  /**
   * Fills the buffer for the first argument before the second, with each side marked by the
   * boolean passed down; an error from the first argument stops the second from being read.
   * Arguments that are neither ranges nor arrays add nothing and leave the result as no error.
   */
  public ErrorCode evaluateArgs(CellContent first, CellContent second, ValueBuffer buffer, CellAddress hostAddr, ObjectVector settings)
  {
    ErrorCode result = ErrorCode._wse_no_error;

    if(first instanceof RangeNode)
      result = evaluateRange((RangeNode)first, buffer, true, hostAddr, settings);
    else if(first instanceof ArrayNode)
      result = evaluateArray((ArrayNode)first, buffer, true, hostAddr, settings);


    if(result == ErrorCode._wse_no_error)
    {
      if(second instanceof RangeNode)
        result = evaluateRange((RangeNode)second, buffer, false, hostAddr, settings);
      else if(second instanceof ArrayNode)
        result = evaluateArray((ArrayNode)second, buffer, false, hostAddr, settings);
    }

    return result;
  }

  public ErrorCode evaluateRange(RangeNode rangeArg, ValueBuffer buffer, boolean first, CellAddress hostAddr, ObjectVector settings)
  {
    ErrorCode result = ErrorCode._wse_no_error;
    ErrorValue err = new ErrorValue();
    CellContent cached;

    int cellCount = rangeArg.getCellCount(hostAddr);

    // Every cell is appended, numeric or not, so position i refers to the same place in both
    // arguments; clearAt(i) then follows for non-numeric values and missing results.
    for(int i = 0; i < cellCount; ++i)
    {
      Cell reference = rangeArg.cellAtIndex(i, hostAddr, err);
      cached = null;

      if(reference != null)
        cached = reference.getResultFor(settings);

      if(cached != null)
      {
        // An error cell with a non-zero code ends the scan, and that code becomes the function's
        // result.
        if(cached instanceof ErrorContent)
        {
          result = cached.getErrorCode(hostAddr, settings);

          if(result != ErrorCode._wse_no_error)
            break;
        }
        else
        {
          buffer.append(first, CellCalculator.getNumericValue(cached, hostAddr, settings, err));

          if(cached.getValueType(hostAddr, settings) != CellType._ct_number)
            buffer.clearAt(i);
        }
      }
      else
      {
        // A cell with no computed result still takes a slot, as zero, so later positions stay
        // aligned.
        buffer.append(first, 0);
        buffer.clearAt(i);
      }
    }

    err.release();
    return result;
  }

  public ErrorCode evaluateArray(ArrayNode arrayArg, ValueBuffer buffer, boolean first, CellAddress hostAddr, ObjectVector settings)
  {
    ErrorCode result = ErrorCode._wse_no_error;
    ErrorValue err = new ErrorValue();
    ErrorValue localErr = new ErrorValue();
    ObjectVector preceding = BinaryIo.createCleared();
    CellContent entry;
    int cellCount;

    // Array elements are first gathered into a temporary vector, which is emptied and released at
    // the end.
    arrayArg.collectCells(preceding, err);
    cellCount = BinaryIo.countOf((ObjectList)preceding);

    for(int i = 0; i < cellCount; ++i)
    {
      entry = (CellContent)BinaryIo.itemAt2(preceding, i);

      if(entry instanceof ErrorContent)
      {
        result = entry.getErrorCode(hostAddr, settings);

        if(result != ErrorCode._wse_no_error)
          break;
      }
      else
      {
        // Numeric conversion problems go to localErr, kept apart from the err that collectCells
        // used.
        buffer.append(first, CellCalculator.getNumericValue(entry, hostAddr, settings, localErr));

        if(entry.getValueType(hostAddr, settings) != CellType._ct_number)
          buffer.clearAt(i);
      }
    }

    err.release();
    BinaryIo.clearAll(preceding);

    if(preceding != null)
        preceding.release();

    localErr.release();
    return result;
  }


  @Override
  public void onStart(CellAddress hostAddr, ObjectList reserved, ObjectVector settings)
  {
    ErrorValue err = new ErrorValue();
    int arity = BinaryIo.countOf(reserved);
    CellContent firstRef = null;
    CellContent secondRef = null;

    int primaryType;
    int secondaryType;

    ValueBuffer buffer = (ValueBuffer)createNode(hostAddr, reserved, 0);

    primaryType = -1;
    secondaryType = -1;

    // Only the first two arguments are examined; with fewer than two, the missing type stays -1
    // and the type check below returns an invalid-value error.
    for(int i = 0; i < arity; ++i)
    {
      CellContent arg = (CellContent)BinaryIo.itemAt2(reserved, i);

      if(i == 0)
      {
        primaryType = arg.getLevel();

        // a reference: resolve the referenced cell's result
        if(primaryType == 1)
        {
          CellReference reference = (CellReference)arg;
          // A reference whose area or result cannot be found gets type -1, which fails the type
          // check; otherwise the type becomes the level of the referenced result.
          Cell valueArea = reference.findArea(hostAddr, err);

          if(valueArea != null)
          {
            firstRef = valueArea.getResultFor(settings);

            if(firstRef != null)
              primaryType = firstRef.getLevel();
            else
              primaryType = -1;
          }
          else
            primaryType = -1;
        }
        else
          firstRef = arg;


     }
     else if(i == 1)
     {
       if(arg != null)
        secondaryType = arg.getLevel();
       else
        secondaryType = -1;


       if(secondaryType == 1)
       {
        CellReference reference = (CellReference)arg;
        Cell valueArea = reference.findArea(hostAddr, err);

        if(valueArea != null)
        {
          secondRef = valueArea.getResultFor(settings);

          if(secondRef != null)
            secondaryType = secondRef.getLevel();
          else
            secondaryType = -1;
        }
        else
          secondaryType = -1;
      }
      else
        secondRef = arg;

     }

    }

    // Only levels 2, 3, 6 and 10 are accepted on both sides. When exactly one side is level 6, the
    // other side decides: a single cell gives division by zero and more cells give N/A. Level 6 on
    // both sides always gives division by zero.
    if((primaryType != 6 && primaryType != 2 && primaryType != 10 && primaryType != 3) ||
      (secondaryType != 6 &&  secondaryType != 2 && secondaryType != 10 && secondaryType != 3))
    {
        cachedResult = new ErrorContent(null,  ErrorCode._wse_invalid_value);
    }
    else if(primaryType == 6 && secondaryType == 6)
    {
      cachedResult = new ErrorContent(null,  ErrorCode._wse_div_by_zero);
    }
    else if(primaryType == 6)
    {
      if(secondRef.getCellCount(hostAddr) == 1)
        cachedResult = new ErrorContent(null,  ErrorCode._wse_div_by_zero);
      else
        cachedResult = new ErrorContent(null,  ErrorCode._wse_n_a);
    }
    else if(secondaryType == 6)
    {
      if(firstRef.getCellCount(hostAddr) == 1)
        cachedResult = new ErrorContent(null,  ErrorCode._wse_div_by_zero);
      else
        cachedResult = new ErrorContent(null,  ErrorCode._wse_n_a);
    }
    else if(firstRef.getCellCount(hostAddr) != secondRef.getCellCount(hostAddr))
    {
       cachedResult = new ErrorContent(null,  ErrorCode._wse_n_a);
    }
    else
    {
      double correlVal;

      ErrorCode argStatus = evaluateArgs(firstRef, secondRef, buffer, hostAddr, settings);

      if(argStatus != ErrorCode._wse_no_error)
      {
        cachedResult = new ErrorContent(null,  argStatus);
      }
      else
      {
        // The buffer's doubleWriteIndex is the pair count handed to computeCorrelation.
        correlVal = computeCorrelation(buffer.doubleWriteIndex, buffer.firstValues, buffer.secondValues, buffer.presence, err);

        if(err.hasError())
        {
          if(err.isDivByZero())
            cachedResult = new ErrorContent(null,  ErrorCode._wse_div_by_zero);
        }
        else if(MathUtil.isNaN(correlVal))
        {
          cachedResult = new ErrorContent(null,  ErrorCode._wse_div_by_zero);
        }
        else
          cachedResult = new NumberContent(null, correlVal, false);
      }
    }


    // The buffer created at the start is released on every path, including the early error cases.
    err.release();
    if(buffer != null)
      buffer.release();
  }







  public CorrelFunction()
  {
      super(FunctionGroup._fng_statistics, FunctionId._fn_correl, new TextString("CORREL"), CellType._ct_number,
           SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2,
           new TextString("The CORREL() function returns the correlation coefficient of the array1 and array2 cell ranges. Use the correlation coefficient to determine the relationship between two properties. For example, you can examine the relationship between a location's average temperature and the use of air conditioners."));

     dirty = true;
     referenceMode = FormulaAutoEvalMode._faes_use;
     setInArray(true);
  }
}
