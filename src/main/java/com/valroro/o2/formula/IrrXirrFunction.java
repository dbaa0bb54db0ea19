/*
 * Solves for the internal rate of return of cash flows, either periodic (IRR) or dated (XIRR),
 * with the variant chosen by the function id given at construction. onStart dispatches to
 * evaluateIrr or evaluateXirr, which gather values, optional dates and an optional guess into
 * arrays while recording problems in an ErrorValue, then call storeResult. storeResult runs
 * solveRate only when no error is pending, and solveRate finds the rate where npv is zero by
 * combining a Halley step with a bracketing solver. The outcome is cached as a number or an error
 * content.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

public class IrrXirrFunction
  extends FormulaFunction
{
  public IrrXirrFunction(FunctionId functionId)
  {
    // Name and description are set in the switch below; IRR takes one or two arguments, and any
    // other id keeps these bounds and no name.
    super(FunctionGroup._fng_finantial, functionId, null, CellType._ct_number, NumberFormatCategory._dt_general, 1, 2, null);
    switch (functionId)
    {
    default: 
      break;
    case _fn_irr: 
      setName(new TextString("IRR"));
      setLocalName(new TextString("The IRR() function returns the internal rate of return for a series of cash flows."));
      break;
    case _fn_xirr: 
      setName(new TextString("XIRR"));
      setLocalName(new TextString("The XIRR() function returns the internal rate of return for a schedule of cash flows."));
      // XIRR needs values and dates and allows a third guess argument.
      this.minArgs = 2;
      this.maxArgs = 3;
    }
    this.dirty = true;
    this.referenceMode = FormulaAutoEvalMode._faes_use;
    this.suppressed = true;
    // Only IRR gets a percent format; XIRR leaves the format untouched here.
    if (this.functionCode == FunctionId._fn_irr) {
      this.format = DateFormat2.percentFormat(0);
    }
  }
  
  @Override
  public FormulaFunction createBlank()
  {
    // Passing functionCode keeps the IRR or XIRR setup, including argument bounds and format.
    return new IrrXirrFunction(this.functionCode);
  }
  
  public void evaluateIrr(CellAddress workSheetId, ObjectList arguments, ObjectVector callTrace)
  {
    ErrorValue errorValue = new ErrorValue();
    int count = BinaryIo.countOf(arguments);
    CellContent expression = null;
    // Starting rate of 0.1 when no second argument is given.
    double guess = 0.1D;
    double[] values = null;
    // Counts filled entries of values, which can end below its length because skipped cells leave
    // trailing slots unused.
    int vctr = 0;
    for (int argCtr = 0; argCtr < count; argCtr++)
    {
      CellContent curNode = (CellContent)BinaryIo.getItem(arguments, argCtr);
      if (argCtr == 0)
      {
        if (((curNode instanceof RangeNode)) || ((curNode instanceof ArrayNode)))
        {
          int cells = curNode.getCellCount(workSheetId);
          // A range of more than one cell supplies the cash flows; a number keeps its value, text
          // that converts to a number counts as 0.0, and other types are skipped without being
          // counted.
          if (cells != 1)
          {
            values = new double[cells];
            for (int j = 0; j < cells; j++)
            {
              expression = CellCalculator.elementAt(curNode, j, workSheetId);
              // An error cell marks invalid value and stops collecting, leaving vctr at the values
              // read so far.
              if ((expression instanceof ErrorContent))
              {
                errorValue.setInvalidValue();
                break;
              }
              CellType curType = expression != null ? expression.getValueType(workSheetId, callTrace) : CellType._ct_empty;
              if (((curType == CellType._ct_text) && (CellCalculator.canConvertToNumber(expression, workSheetId, true, callTrace, errorValue))) || (curType == CellType._ct_number))
              {
                if (curType == CellType._ct_number) {
                  values[(vctr++)] = CellCalculator.getNumericValue(expression, workSheetId, callTrace, errorValue);
                } else {
                  values[(vctr++)] = 0.0D;
                }
              }
            }
            // Skips the single-cell checks that follow.
            continue;
          }
          // A one-cell range or array ends as invalid value if its cell is an error, otherwise as
          // the invalid-number error below.
          expression = CellCalculator.elementAt(curNode, 0, workSheetId);
          if ((expression instanceof ErrorContent))
          {
            errorValue.setInvalidValue();
            continue;
          }
        }
        else if (!(curNode instanceof CellReference))
        {
          // Any other non-reference argument yields its own code if it is an error literal, else
          // invalid value.
          if ((curNode instanceof ErrorContent)) {
            errorValue.setErrorCode(((ErrorContent)curNode).getErrorCode());
          } else {
            errorValue.setInvalidValue();
          }
          continue;
        }
        // a single cell cannot hold a series of cash flows
        errorValue.setInvalidNumber();
      }
      else if (CellCalculator.isMultiCellRange(curNode, workSheetId))
      {
        errorValue.setInvalidValue();
      }
      else
      {
        // The second argument sets the guess; it must be a number or text convertible to one.
        CellType curType = CellCalculator.expressionType(curNode, workSheetId, callTrace);
        if (((curType == CellType._ct_text) && (CellCalculator.canConvertToNumber(curNode, workSheetId, true, callTrace, errorValue))) || (curType == CellType._ct_number)) {
          guess = CellCalculator.getNumericValue(curNode, workSheetId, callTrace, errorValue);
        } else {
          errorValue.setInvalidValue();
        }
      }
    }
    // vctr, not values.length, tells the solver how many flows to use; values stays null if no
    // range was read.
    storeResult(vctr, values, null, guess, errorValue);
    errorValue.release();
  }
  
  public void evaluateXirr(CellAddress workSheetId, ObjectList arguments, ObjectVector callTrace)
  {
    ErrorValue errorValue = new ErrorValue();
    int count = BinaryIo.countOf(arguments);
    double[] values = null;double[] dates = null;
    double guess = 0.1D;
    CellContent expression = null;
    int vctr = 0;int dctr = 0;
    CellContent curNode;
    CellType curType;
    for (int argCtr = 0; argCtr < count; argCtr++)
    {
      curNode = (CellContent)BinaryIo.getItem(arguments, argCtr);
      if (argCtr == 0)
      {
        if (((curNode instanceof RangeNode)) || ((curNode instanceof ArrayNode)))
        {
          int cells = curNode.getCellCount(workSheetId);
          values = new double[cells];
          // Collection stops at the first error; numbers and convertible text are stored, other
          // text gives N/A, an error cell passes its code, empty cells are skipped and anything
          // else is invalid value.
          for (int j = 0; (j < cells) && (!errorValue.hasError()); j++)
          {
            expression = CellCalculator.elementAt(curNode, j, workSheetId);
            curType = expression != null ? expression.getValueType(workSheetId, callTrace) : CellType._ct_empty;
            if (((curType == CellType._ct_text) && (CellCalculator.canConvertToNumber(expression, workSheetId, true, callTrace, errorValue))) || (curType == CellType._ct_number))
            {
              values[vctr] = CellCalculator.getNumericValue(expression, workSheetId, callTrace, errorValue);
              vctr++;
            }
            else if (curType == CellType._ct_text)
            {
              errorValue.setNaError();
            }
            else if (curType == CellType._ct_error_value)
            {
              errorValue.setErrorCode(expression.getErrorCode(workSheetId, callTrace));
            }
            else if (curType != CellType._ct_empty)
            {
              errorValue.setInvalidValue();
            }
          }
        }
        else
        {
          // A non-range first argument always ends in an error: invalid value, the argument's own
          // error, or N/A.
          curType = CellCalculator.expressionType(curNode, workSheetId, callTrace);
          if (((curType == CellType._ct_text) && (!CellCalculator.canConvertToNumber(curNode, workSheetId, true, callTrace, errorValue))) || (curType == CellType._ct_logical)) {
            errorValue.setInvalidValue();
          } else if (curType == CellType._ct_error_value) {
            errorValue.setErrorCode(curNode.getErrorCode(workSheetId, callTrace));
          } else {
            errorValue.setNaError();
          }
        }
      }
      else if (argCtr == 1)
      {
        // Dates follow the same per-cell rules as values and are counted separately by dctr.
        if (((curNode instanceof RangeNode)) || ((curNode instanceof ArrayNode)))
        {
          int cells = curNode.getCellCount(workSheetId);
          dates = new double[cells];
          for (int j = 0; (j < cells) && (!errorValue.hasError()); j++)
          {
            expression = CellCalculator.elementAt(curNode, j, workSheetId);
            curType = expression != null ? expression.getValueType(workSheetId, callTrace) : CellType._ct_empty;
            if (((curType == CellType._ct_text) && (CellCalculator.canConvertToNumber(expression, workSheetId, true, callTrace, errorValue))) || (curType == CellType._ct_number))
            {
              dates[dctr] = CellCalculator.getNumericValue(expression, workSheetId, callTrace, errorValue);dctr++;
            }
            else if (curType == CellType._ct_text)
            {
              errorValue.setNaError();
            }
            else if (curType == CellType._ct_error_value)
            {
              errorValue.setErrorCode(expression.getErrorCode(workSheetId, callTrace));
            }
            else if (curType != CellType._ct_empty)
            {
              errorValue.setInvalidValue();
            }
          }
        }
        else
        {
          // Dates must come as a range or array.
          errorValue.setNaError();
        }
      }
      else if (argCtr == 2)
      {
        if (CellCalculator.isMultiCellRange(curNode, workSheetId))
        {
          errorValue.setInvalidValue();
        }
        else
        {
          curType = CellCalculator.expressionType(curNode, workSheetId, callTrace);
          if (((curType == CellType._ct_text) && (CellCalculator.canConvertToNumber(curNode, workSheetId, true, callTrace, errorValue))) || (curType == CellType._ct_number)) {
            guess = CellCalculator.getNumericValue(curNode, workSheetId, callTrace, errorValue);
          } else {
            errorValue.setInvalidValue();
          }
        }
      }
      // XIRR stops reading further arguments once any error is set.
      if (errorValue.hasError()) {
        break;
      }
    }
    // Each value needs a date; e.g. five values with four dates give invalid number.
    if ((!errorValue.hasError()) && (vctr != dctr)) {
      errorValue.setInvalidNumber();
    }
    storeResult(vctr, values, dates, guess, errorValue);
    errorValue.release();
  }
  
  /**
   * Present value of the first count flows at rate. XIRR discounts each flow by whole days since
   * the first date over 365, so dates 0 and 365 give periods 0 and 1; IRR increments period before
   * use, discounting the first flow by one period. E.g. IRR flows -100 and 110 at rate 0.1 give
   * -100/1.1 + 110/1.21 = 0.
   */
  public double npv(int count, double[] values, double[] dates, double rate, ErrorValue errorValue)
  {
    double result = 0.0D;double period = 0.0D;
    // A rate of -1 makes the discount base 1 + rate zero, so it is reported as invalid number and
    // 0.0 is returned.
    if (rate == -1.0D)
    {
      errorValue.setInvalidNumber();
    }
    else
    {
      for (int j = 0; j < count; j++)
      {
        if (this.functionCode == FunctionId._fn_xirr) {
          period = (MathUtil.floor(dates[j]) - MathUtil.floor(dates[0])) / 365.0D;
        } else if (this.functionCode == FunctionId._fn_irr) {
          period += 1.0D;
        }
        result += values[j] / MathUtil.pow(1.0D + rate, period);
      }
    }
    return result;
  }
  
  /**
   * Returns the rate where npv is zero, starting from guess; on failure it sets an error in
   * errorValue, which storeResult checks before using the number.
   */
  public double solveRate(int count, double[] values, double[] dates, double guess, ErrorValue errorValue)
  {
    double result = guess;
    int maxIter;
    double precision;
    if (this.functionCode == FunctionId._fn_irr)
    {
      // IRR allows fewer iterations at coarser precision than XIRR. Because solIter is
      // pre-incremented in the loop test, at most maxIter - 1 passes run, e.g. 20 for IRR.
      maxIter = 21;
      precision = 1.0E-7D;
    }
    else
    {
      maxIter = 101;
      precision = 1.0E-8D;
    }
    int upositive = 0;int unegative = 0;
    for (int ctr = 0; ctr < count; ctr++)
    {
      // XIRR dates before the first one are rejected; the scan also records whether positive and
      // negative flows both occur.
      if ((this.functionCode == FunctionId._fn_xirr) && (dates[ctr] < dates[0])) {
        errorValue.setInvalidNumber();
      }
      if (values[ctr] > 0.0D) {
        upositive = 1;
      } else if (values[ctr] < 0.0D) {
        unegative = 1;
      }
    }
    // A root needs a sign change, so all-positive, all-negative or all-zero flows give invalid
    // number.
    if ((upositive == 0) || (unegative == 0)) {
      errorValue.setInvalidNumber();
    }
    if (guess == -1.0D) {
      errorValue.setInvalidValue();
    }
    if (!errorValue.hasError())
    {
      double x1;double x2;double xOld1 = 0.0D;double xOld2 = Double.MAX_VALUE;double yOld1 = 0.0D;
      double deltaX = 1.0D;double tmp;
      double rate = guess;
      // One start point is guess and the other lies just beyond -1 on the side of guess, avoiding
      // the rate of -1 that npv rejects.
      if (guess < -1.0D)
      {
        x2 = guess;
        x1 = -1.0000000000000002D;
      }
      else
      {
        x1 = guess;
        x2 = -0.9999999999999998D;
      }
      int solIter = 0;int secAvail = 0;int NewtonRaphsonAvail = 1;int bisection = 1;
      double y2 = npv(count, values, dates, x2, errorValue);
      double y1 = npv(count, values, dates, x1, errorValue);
      if (y2 * y1 < 0.0D)
      {
        // the two start points bracket a root, so the bracketing solver can run as well
        secAvail = 1;
        // x1 is kept as the end with the smaller absolute npv, the current best estimate, and x2
        // as the opposite-sign end; xOld1 seeds the interpolation history.
        if (MathUtil.abs(y2) < MathUtil.abs(y1))
        {
          tmp = x1;
          x1 = x2;
          x2 = tmp;
          tmp = y1;
          y1 = y2;
          y2 = tmp;
        }
        xOld1 = x2;
        yOld1 = y2;
      }
      // The loop ends when npv at x1 is exactly zero, the bracket is narrower than precision, the
      // last Halley pass saw an absolute npv at or below precision, the cap is reached, or neither
      // method remains. Without a bracket x1 and x2 never change, so only Halley steps run.
      while ((y1 != 0.0D) && (MathUtil.abs(x2 - x1) > precision) && (MathUtil.abs(deltaX) > precision) && (++solIter < maxIter) && (((NewtonRaphsonAvail == 1) || (secAvail == 1))))
      {
        if (NewtonRaphsonAvail == 1)
        {
          // Halley step using the present value and its first two derivatives
          deltaX = 0.0D;double yMgr = 0.0D;double yMgr2 = 0.0D;double year = 0.0D;
          for (int pctr = 0; (pctr < count) && (NewtonRaphsonAvail != 0); pctr++)
          {
            if (this.functionCode == FunctionId._fn_xirr) {
              year = (MathUtil.floor(dates[pctr]) - MathUtil.floor(dates[0])) / 365.0D;
            } else if (this.functionCode == FunctionId._fn_irr) {
              year += 1.0D;
            }
            // A rate of exactly -1 or any non-finite sum disables Halley for the rest of the
            // solve; deltaX is reset to 1 so its precision test does not end the loop.
            if (rate == -1.0D)
            {
              NewtonRaphsonAvail = 0;
            }
            else
            {
              deltaX += values[pctr] / MathUtil.pow(1.0D + rate, year);
              
              yMgr += values[pctr] * -year * MathUtil.pow(1.0D + rate, -1.0D - year);
              
              yMgr2 += values[pctr] * MathUtil.pow(1.0D + rate, -1.0D - year) * (year * (year + 1.0D) / (1.0D + rate));
            }
            if ((!BinaryIo.isFinite(deltaX)) || (!BinaryIo.isFinite(yMgr)) || (!BinaryIo.isFinite(yMgr2)))
            {
              NewtonRaphsonAvail = 0;
              deltaX = 1.0D;
            }
          }
          if (NewtonRaphsonAvail == 1) {
            // Halley update rate - 2 f f' / (2 f'^2 - f f''), where f is deltaX.
            rate -= deltaX * 2.0D * yMgr / (yMgr * 2.0D * yMgr - yMgr2 * deltaX);
          }
        }
        if (secAvail == 1)
        {
          // inverse quadratic interpolation or secant step, with bisection as fallback
          double x;
          // Inverse quadratic interpolation needs three distinct npv values; otherwise a secant
          // step through x1 and x2 is used.
          if ((y2 != yOld1) && (y1 != yOld1)) {
            x = x2 * y1 * yOld1 / (y2 - y1) / (y2 - yOld1) + x1 * y2 * yOld1 / (y1 - y2) / (y1 - yOld1) + xOld1 * y2 * y1 / (yOld1 - y2) / (yOld1 - y1);
          } else {
            x = x1 - (x1 - x2) * y1 / (y1 - y2);
          }
          // The candidate is kept only if it lies between x1 and the point three quarters of the
          // way to x2 and shrinks the step enough relative to earlier steps; otherwise bisection
          // is taken and recorded in bisection for the next test.
          double bound = (3.0D * x2 + x1) / 4.0D;
          if ((((x > bound) && (x < x1)) || ((x < bound) && (x > x1))) && ((bisection == 0) || (!(MathUtil.abs(x - x1) >= MathUtil.abs(x1 - xOld1) / 2.0D))) && ((bisection != 0) || (!(MathUtil.abs(x - x1) >= MathUtil.abs(xOld1 - xOld2) / 2.0D))) && ((bisection == 0) || (!(MathUtil.abs(x1 - xOld1) < precision))) && ((bisection != 0) || (!(MathUtil.abs(xOld1 - xOld2) < precision))))
          {
            bisection = 0;
          }
          else
          {
            x = (x2 + x1) / 2.0D;
            bisection = 1;
          }
          double y = npv(count, values, dates, x, errorValue);
          // The new point replaces whichever end keeps the bracket: if its npv shares the sign of
          // y2 it becomes x2 and x1 is carried on as the candidate, otherwise it becomes the
          // candidate directly.
          if (!(y2 * y < 0.0D))
          {
            y2 = y;
            x2 = x;
            y = y1;
            x = x1;
          }
          // Swap so x1 again holds the smaller absolute npv.
          if (MathUtil.abs(y2) < MathUtil.abs(y))
          {
            tmp = y;
            y = y2;
            y2 = tmp;
            tmp = x2;
            x2 = x;
            x = tmp;
          }
          // Shift history so the next interpolation and step-size tests see the previous two
          // estimates.
          xOld2 = xOld1;
          xOld1 = x1;
          x1 = x;
          yOld1 = y1;
          y1 = y;
        }
      }
      // Both methods failing gives invalid number; a narrow bracket or exact zero returns the
      // bracketed x1, otherwise Halley's rate is returned.
      if ((NewtonRaphsonAvail == 0) && (secAvail == 0))
      {
        errorValue.setInvalidNumber();
        result = rate;
      }
      else if ((MathUtil.abs(x1 - x2) <= precision) || (y1 == 0.0D)) {
        result = x1;
      } else {
        result = rate;
      }
      // Reaching the cap marks invalid number and replaces the result with guess.
      if (solIter == maxIter)
      {
        errorValue.setInvalidNumber();
        result = guess;
      }
    }
    return result;
  }
  
  /**
   * Skips solving when an error is pending and caches either the numeric rate or an error content
   * with the recorded code, including errors set inside solveRate.
   */
  public void storeResult(int count, double[] values, double[] dates, double guess, ErrorValue errorValue)
  {
    double result = errorValue.hasError() ? guess : solveRate(count, values, dates, guess, errorValue);
    this.cachedResult = (!errorValue.hasError() ? new NumberContent(null, result, false) : new ErrorContent(null, errorValue.getErrorCode()));
  }
  
  @Override
  public void onStart(CellAddress workSheetId, ObjectList arguments, ObjectVector callTrace)
  {
    // Any id other than IRR is evaluated as XIRR.
    if (this.functionCode == FunctionId._fn_irr) {
      evaluateIrr(workSheetId, arguments, callTrace);
    } else {
      evaluateXirr(workSheetId, arguments, callTrace);
    }
  }
}
