/*
 * Implements COUNTIF and supplies the shared matcher that COUNTIFS also calls. countMatches splits
 * the arguments into ranges at even positions and criteria at odd positions and checks that every
 * range has the first range's shape. It then turns each criteria argument into a CriteriaCondition
 * through criteriaFromArg and tests it against its range. Text criteria go through buildCriteria,
 * which uses parseOperator to strip a leading comparison operator and then parses the remainder as
 * a cell formula to choose between text and numeric matching.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.ComparisonOperator;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class CountIfFunction extends FormulaFunction
{
  /**
   * Recognizes a leading >=, <=, <>, >, < or = and copies the text after it into target. With no
   * operator, or an empty source, it returns invalid and leaves target unwritten. For ">=10" it
   * returns greater-or-equal and writes "10".
   */
  public static ComparisonOperator parseOperator(TextString source, EditableString target)
  {
    ComparisonOperator result = ComparisonOperator._cct_invalid;
		char value;
    int charCount = BinaryIo.lengthOf2(source);

		if(charCount > 0)
    {
      value = BinaryIo.charAt2(source, 0);
      int increment = 1;
      char nextChar = 0;


      if(charCount > 1)
      {
        nextChar = BinaryIo.charAt2(source, 1);
			}


			// Two-character operators are tested first, so ">=" is not read as ">" followed by
			// "=".
			if(value == '>' && nextChar == '=')
      {
				result = ComparisonOperator._cct_greater_or_equal;
        increment = 2;
			}
      else if(value == '<' && nextChar == '=')
      {
				result = ComparisonOperator._cct_less_or_equal;
        increment = 2;
			}
      else if(value == '<' && nextChar == '>')
      {
        result = ComparisonOperator._cct_not_equal;
        increment = 2;
      }
			else if(value == '>')
				result = ComparisonOperator._cct_greater_than;
			else if(value == '<')
				result = ComparisonOperator._cct_less_than;
			else if(value == '=')
				result = ComparisonOperator._cct_equal;
      else
        increment = 0;

      if(increment > 0)
      {
        TextString trail = BinaryIo.substringFrom(source, increment);
			  BinaryIo.writeValue(target, trail);

        if(trail != null)
          trail.release();

			}
    }

		return result;
	}

  //parse a cell content string which comes in the form of a textual expression
  public static CriteriaCondition buildCriteria(CellAddress hostAddr, TextString contentStr)
  {

    CriteriaCondition result;
		EditableString formulaStr = BinaryIo.newTextBuilder();
    Cell criteriaCell;
    CellType contentType;
    ErrorValue err = new ErrorValue();
    ComparisonOperator cmpOp;
    cmpOp = parseOperator(contentStr, formulaStr);

		// With no operator the whole string is the operand and equality is assumed, so "apple"
		// means = apple.
		if(cmpOp == ComparisonOperator._cct_invalid)
    {
		  cmpOp = ComparisonOperator._cct_equal;
			BinaryIo.writeValue(formulaStr, contentStr);
    }

		// The operand is parsed as a formula against the host's owner and given a copy of the host
		// address, so its type comes from resolving that parsed cell rather than from the raw
		// characters.
		criteriaCell = FormulaGrammar.parseCellFormula(hostAddr.owner, formulaStr, null, true);
    criteriaCell.setAddress(hostAddr != null ? hostAddr.copy() : null);
    contentType = criteriaCell.resolveValueType();

    if(contentType == CellType._ct_text)
    {	//text criteria are matched as text, equality and inequality become text (no) match

      // Other operators such as > keep their comparison but carry the operand as text.
      if(cmpOp == ComparisonOperator._cct_invalid || cmpOp == ComparisonOperator._cct_equal)
				cmpOp = ComparisonOperator._cct_text_match;
			else if(cmpOp == ComparisonOperator._cct_not_equal)
				cmpOp = ComparisonOperator._cct_no_text_match;

      result = new CriteriaCondition(cmpOp, formulaStr);
		}
    else
    {
      //evaluate the rest of the string to a number
			double resultNum = criteriaCell.evaluateNumberNow(err);
      result = new CriteriaCondition(cmpOp, contentType, resultNum);
    }

    // The parsed cell, the text builder and the error holder are released here; the condition
    // built above goes to the caller, which releases it after use.
    if(criteriaCell != null)
      criteriaCell.release();

    if(formulaStr != null)
      formulaStr.release();

    err.release();

    return result;
	}

  public static CriteriaCondition criteriaFromArg(CellAddress hostAddr, CellContent arg)
  {
    CriteriaCondition result = null;
    ObjectVector cellSettings = null;
    CellType contentType;

    // Returns null for a null argument or for a range covering more than one cell; a one-cell
    // range is handled like a single value.
    if(arg != null && (arg instanceof RangeNode == false || arg.getCellCount(hostAddr) == 1))
    {
      cellSettings = BinaryIo.createCleared();

      ErrorValue err = new ErrorValue();

      contentType = arg.getValueType(hostAddr, cellSettings);

			// The argument's type picks the form: text is parsed for an operator, an error value
			// matches by its error code, and anything else becomes an equality test against its
			// numeric value.
			if(contentType == CellType._ct_text)
      {
        TextString contentStr = CellCalculator.evaluateText(arg, hostAddr, FormatConstants.TriState._invalid_bool, cellSettings, err);
        result = buildCriteria(hostAddr, contentStr);

        if(contentStr != null)
          contentStr.release();

      }
      else if(contentType == CellType._ct_error_value)
      {
        ErrorCode errCode = arg.getErrorCode(hostAddr, cellSettings);
        result = new CriteriaCondition(ComparisonOperator._cct_equal, contentType, errCode, false);
      }
      else
      {
        double resultNum = CellCalculator.getNumericValue(arg, hostAddr, cellSettings, err);
        result = new CriteriaCondition(ComparisonOperator._cct_equal, contentType, resultNum);
      }

      err.release();

      // The scratch settings vector is used only for this evaluation and is emptied and released
      // here.
      BinaryIo.clearAll(cellSettings);
      if(cellSettings != null)
        cellSettings.release();
    }

    return result;
  }

	public static CellContent countMatches(CellAddress hostAddr, ObjectList reserved, ObjectVector settings)
  {
    int count;
    int resultNum;
    int i;

    ObjectVector arrays = BinaryIo.createCleared();
    ObjectVector criterias = BinaryIo.createCleared();
    ErrorValue err = new ErrorValue();
    CellContent result;

    boolean multiTest = false;
    RangeNode currentArrange;
    CellContent currentCriteria;
    CriteriaCondition condition;
    boolean arrangeTest;
    boolean matchTest;

    int rowCount = 1;
    int colCount = 1;

    count = BinaryIo.countOf(reserved);
    i = 0;
    //split the input into two lists (the groupings are multiple range-criteria ones)
    while(i < count)
    {
      // Even positions hold ranges and odd positions hold their criteria, so COUNTIFS(A1:A5, ">2",
      // B1:B5, "x") gives two ranges and two criteria, paired by index.
      CellContent currentArg = (CellContent)BinaryIo.itemAt2(reserved, i);

      if(i % 2 == 0)
      {
        if(currentArg != null && currentArg instanceof RangeNode)
        {
          currentArrange = (RangeNode)currentArg;

          // The first range fixes the row and column counts that every later range must match, and
          // it selects the per-position counting path.
          if(i == 0)
          {
            rowCount = currentArrange.getRowCount(hostAddr);
            colCount = currentArrange.getColumnCount(hostAddr);
            multiTest = true;
            BinaryIo.insertItem(arrays, currentArg, true);
          }
          else if(rowCount == currentArrange.getRowCount(hostAddr) && colCount == currentArrange.getColumnCount(hostAddr))
            BinaryIo.insertItem(arrays, currentArg, true);
          else
          {
            err.setInvalidValue();
            break;
          }
        }
        else if(currentArg != null && currentArg instanceof CellReference)
        {
          // A single-cell reference is allowed only while the expected shape is 1 by 1, that is,
          // when no larger range came first.
          if(rowCount == 1 && colCount == 1)
            BinaryIo.insertItem(arrays, currentArg, true);
          else
          {
            err.setInvalidValue();
            break;
          }
        }
        else
        {
          err.setInvalidValue();
          break;
        }
      }
      else
      {
        // A criterion must be present and must not span several cells; either failure stops the
        // split with an invalid-value error.
        if(CellCalculator.isMultiCellRange(currentArg, hostAddr) || currentArg == null)
        {
          err.setInvalidValue();
          break;
        }
        else
          BinaryIo.insertItem(criterias, currentArg, true);
      }


      ++i;
    }


    if(err.hasError())
      result = new ErrorContent(null, err.getErrorCode());
    else
    {

      if(multiTest)
      {
        count = ((CellContent)BinaryIo.itemAt2(arrays, 0)).getCellCount(hostAddr);
        resultNum = 0;

        for(i = 0; i < count; ++i)
        {
          matchTest = true;
          arrangeTest = true;

          for(int k = 0; k < BinaryIo.sizeOf((ObjectList)arrays); ++k)
          {
            currentArrange =  (RangeNode)BinaryIo.itemAt2(arrays, k);

            // Once one criterion fails at this position the rest are not tested, but the emptiness
            // check still runs for every range.
            if(matchTest)
            {
              currentCriteria = (CellContent)BinaryIo.itemAt2(criterias, k);
              condition = criteriaFromArg(hostAddr, currentCriteria);

              // Each condition is rebuilt from its criteria argument for every position and range,
              // then released right after use.
              if(!condition.evaluate(hostAddr, CellCalculator.elementAt((CellContent)currentArrange, i, hostAddr), settings))
              {
                matchTest = false;
              }

              if(condition != null)
                condition.release();
            }

            if(!CellCalculator.isRangeEmptyAt((RangeNode)currentArrange, i, hostAddr))
              arrangeTest = false;
          }

            // When every range is empty at position i the scan stops there. If that position also
            // matched, count - i positions are added at once: count 10 at i = 7 adds 3, for
            // positions 7, 8 and 9.
            if(arrangeTest)
            {
              if(matchTest)
                resultNum += count - i;

              break;
            }
            else if(matchTest)
            {
              ++resultNum;
            }
        }

        result = new NumberContent(null, resultNum, false);
      }
      else
      {
        // Without a leading range each pair is one cell and one criterion, so the result is 1 when
        // every condition holds and 0 as soon as one fails.
        boolean didSucceed = true;

        for(i = 0; i < BinaryIo.sizeOf((ObjectList)arrays); ++i)
        {
          CellContent currentCell = (CellContent)BinaryIo.itemAt2(arrays, i);
          condition = criteriaFromArg(hostAddr, (CellContent)BinaryIo.itemAt2(criterias, i));

          if(!condition.evaluate(hostAddr, currentCell, settings))
          {
            didSucceed = false;

            if(condition != null)
              condition.release();

            break;
          }
          else
          {
            if(condition != null)
              condition.release();
          }
       }

        result = new NumberContent(null, didSucceed ? 1 : 0, false);
      }
    }

    BinaryIo.clearAll(arrays);
    if(arrays != null)
      arrays.release();

    BinaryIo.clearAll(criterias);
    if(criterias != null)
      criterias.release();

    err.release();

    return result;
  }

	@Override
	public void onStart(CellAddress hostAddr, ObjectList reserved, ObjectVector settings)
  {
      int count = BinaryIo.countOf(reserved);

			// COUNTIF takes exactly one range and one criterion; any other argument count is an
			// invalid-value error.
			if(count != 2)
        cachedResult = new ErrorContent(null, ErrorCode._wse_invalid_value);
      else
        cachedResult = countMatches(hostAddr, reserved, settings);
	}


  @Override
  public FormulaFunction createBlank() { return new CountIfFunction(); }
  public CountIfFunction()
  {
      super(FunctionGroup._fng_statistics, FunctionId._fn_countif, new TextString("COUNTIF"), CellType._ct_number,
           SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2,
           new TextString("The COUNTIF() function counts the number of values that match a given criteria."));

     dirty = true;
     referenceMode = FormulaAutoEvalMode._faes_use;
     suppressed = true;
  }
}
