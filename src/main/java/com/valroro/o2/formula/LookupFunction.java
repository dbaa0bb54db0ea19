/*
 * Implements the spreadsheet HLOOKUP and VLOOKUP functions, choosing between them by the function
 * code given to the constructor. onStart first asks evaluateHLookup or evaluateVLookup for the
 * result's type. It then calls the matching Text, Number or Logical evaluator, which resolves the
 * lookup a second time, and stores the value in cachedResult, falling back to an ErrorContent.
 * Each resolve method checks the three or four arguments, reads the match mode, checks the
 * requested row or column against the table size, and calls searchRow or searchColumn to find the
 * key's position in the table's first row or column. Errors travel through the shared ErrorValue
 * rather than through exceptions.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class LookupFunction extends FormulaFunction {
   /**
    * Reports only the type of the HLOOKUP result, without converting it. A resolved null cell
    * counts as empty, and any error leaves _ct_invalid so the caller can act on the error instead.
    */
   public SpreadsheetStyles.CellType evaluateHLookup(CellAddress contextFormat, ObjectList args, ObjectVector context, ErrorValue error) {
      SpreadsheetStyles.CellType resultType = SpreadsheetStyles.CellType._ct_invalid;
      CellContent result = this.resolveHLookup(contextFormat, args, context, error);
      if (error == null || !error.hasError()) {
         resultType = result != null ? result.getValueType(contextFormat, context) : SpreadsheetStyles.CellType._ct_empty;
      }

      return resultType;
   }

   /**
    * VLOOKUP counterpart of evaluateHLookup, with the same rule: a null cell is empty and an error
    * gives _ct_invalid.
    */
   public SpreadsheetStyles.CellType evaluateVLookup(CellAddress contextFormat, ObjectList args, ObjectVector context, ErrorValue error) {
      SpreadsheetStyles.CellType resultType = SpreadsheetStyles.CellType._ct_invalid;
      CellContent result = this.resolveVLookup(contextFormat, args, context, error);
      if (error == null || !error.hasError()) {
         resultType = result != null ? result.getValueType(contextFormat, context) : SpreadsheetStyles.CellType._ct_empty;
      }

      return resultType;
   }

   public LookupFunction(FormulaConstants.FunctionId functionCode) {
      // The 3 and 4 passed to the base class bound the argument count, the same range that both
      // resolve methods check again at run time.
      super(FormulaConstants.FunctionGroup._fng_general, functionCode, null, SpreadsheetStyles.CellType._ct_invalid, SpreadsheetStyles.NumberFormatCategory._dt_general, 3, 4, null);
      String description;
      switch(functionCode) {
      case _fn_hlookup:
         // name gets the function name and localName gets the English description; this
         // constructor sets neither for other function codes.
         this.name = BinaryIo.stringOrDefault("HLOOKUP", false, FormatConstants.TriState._invalid_bool);
         description = "The HLOOKUP() function looks for a value in the top row of a table and returns a value in the same column from a row you specify.";
         this.localName = BinaryIo.stringOrDefault(description, false, FormatConstants.TriState._invalid_bool);
         break;
      case _fn_vlookup:
         this.name = BinaryIo.stringOrDefault("VLOOKUP", false, FormatConstants.TriState._invalid_bool);
         description = "The VLOOKUP() function looks for a value in the leftmost column of a table and returns a value in the same row from a column you specify. By default, the table must be sorted in ascending order.";
         this.localName = BinaryIo.stringOrDefault(description, false, FormatConstants.TriState._invalid_bool);
         break;
      default:
         break;
      }

      this.dirty = true;
      this.inArray = true;
   }

   /**
    * Finds lookupVal in row 0 of table and returns its zero-based column. Only keys of the same
    * kind as the lookup value (text, number or logical) are compared; others are skipped. An exact
    * hit wins at once, while in approximate mode the scan stops at the first larger key and
    * returns the one before it. With keys 10, 20, 30: 25 gives 1, 35 gives 2 after the loop ends,
    * and 5 gives #N/A; exact mode with 25 gives #N/A. A miss sets #N/A and returns 0, so the index
    * means something only when error holds no error.
    */
   public int searchRow(CellAddress address, CellContent lookupVal, CellContent table, boolean isApprox, ObjectVector context, ErrorValue error) {
      int index = 0;
      SpreadsheetStyles.CellType lookupType = lookupVal.getValueType(address, context);
      TextString lookupString = null;
      boolean lookupBool = false;
      double lookupNumber = 0.0D;
      // The lookup value is read once in its own type; an empty or error value gives #N/A before
      // any key is read.
      if (lookupType == SpreadsheetStyles.CellType._ct_text) {
         lookupString = CellCalculator.evaluateText(lookupVal, address, FormatConstants.TriState._invalid_bool, context, error);
      } else if (lookupType == SpreadsheetStyles.CellType._ct_number) {
         lookupNumber = lookupVal.getNumber(address, context, error);
      } else if (lookupType == SpreadsheetStyles.CellType._ct_logical) {
         lookupBool = lookupVal.getLogicalValue(address, context, error);
      } else {
         error.setNaError();
      }

      if (error == null || !error.hasError()) {
         int cols = table.getColumnCount(address);
         // last column whose key sorts below the lookup value, used for approximate matches
         int lastSmaller = -1;

         int x;
         // x is declared outside the loop so the code after it can tell a break (x < cols) from a
         // scan that ran off the end.
         for(x = 0; x < cols; ++x) {
            CellContent testCell = table.getSubexpressionAt(x, 0, address, error);
            if (testCell != null) {
               SpreadsheetStyles.CellType testType = testCell.getValueType(address, context);
               int cmpResult = 0;
               boolean usable = true;
               // A negative cmpResult ends an approximate scan, so it is taken to mean the key is
               // larger than the lookup value, as the lastSmaller comment describes.
               if (lookupType == SpreadsheetStyles.CellType._ct_text) {
                  if (testType == SpreadsheetStyles.CellType._ct_text) {
                     TextString stringVal = CellCalculator.evaluateText(testCell, address, FormatConstants.TriState._invalid_bool, context, error);
                     cmpResult = BinaryIo.compareOrder(lookupString, stringVal);
                     // Each key's text is released right after its comparison; the lookup text is
                     // released once, after the scan.
                     if (stringVal != null) {
                        stringVal.release();
                     }
                  } else {
                     usable = false;
                  }
               } else if (lookupType == SpreadsheetStyles.CellType._ct_number) {
                  if (testType == SpreadsheetStyles.CellType._ct_number) {
                     double testNum = CellCalculator.getNumericValue(testCell, address, context, error);
                     cmpResult = BinaryIo.compareNumbers(lookupNumber, testNum);
                  } else {
                     usable = false;
                  }
               } else if (lookupType != SpreadsheetStyles.CellType._ct_logical || testType != SpreadsheetStyles.CellType._ct_logical) {
                  usable = false;
               } else {
                  boolean testBool = testCell.getLogicalValue(address, context, error);
                  if (lookupBool == testBool) {
                     cmpResult = 0;
                  } else {
                     // TRUE looked up against FALSE gives 1 and FALSE against TRUE gives -1, so
                     // FALSE sorts before TRUE.
                     cmpResult = lookupBool ? 1 : -1;
                  }
               }

               if (usable) {
                  if (cmpResult == 0) {
                     index = x;
                     break;
                  }

                  if (isApprox) {
                     if (cmpResult < 0) {
                        // When the first comparable key is already larger, no key is smaller and
                        // the result is #N/A. The test is on lastSmaller, so cells skipped earlier
                        // do not count as smaller keys.
                        if (lastSmaller != -1) {
                           index = lastSmaller;
                        } else {
                           index = 0;
                           error.setNaError();
                        }
                        break;
                     }

                     // Reached only by a usable key with a positive cmpResult, that is, a key that
                     // the lookup value sorts after.
                     lastSmaller = x;
                  }
               }
            }
         }

         // Only a scan without a break gets here: there was no exact hit and, in approximate mode,
         // no larger key. Approximate mode then returns the last smaller key; exact mode, or a row
         // with no comparable key, gives #N/A.
         if (x >= cols) {
            index = 0;
            if (isApprox && lastSmaller != -1) {
               index = lastSmaller;
            } else {
               error.setNaError();
            }
         }
      }

      // lookupString is set only for text lookups, and it is released on every path, including
      // after an error.
      if (lookupString != null) {
         lookupString.release();
      }

      return index;
   }

   @Override
   public FormulaFunction createBlank() {
      // The new instance gets only the function code from this one.
      return new LookupFunction(this.functionCode);
   }

   @Override
   public FormulaConstants.FormulaAutoEvalMode getReferenceMode(CellContent arg, int index) {
      FormulaConstants.FormulaAutoEvalMode mode = FormulaConstants.FormulaAutoEvalMode._faes_invalid;
      if (index == 1) {
         mode = FormulaConstants.FormulaAutoEvalMode._faes_use;
      } else {
         mode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
      }

      return mode;
   }

   @Override
   public void onStart(CellAddress address, ObjectList args, ObjectVector context) {
      SpreadsheetStyles.CellType resultType;
      FormulaConstants.ErrorCode errCode = FormulaConstants.ErrorCode._wse_invalid_value;
      ErrorValue error = new ErrorValue();
      if (this.functionCode == FormulaConstants.FunctionId._fn_hlookup) {
         resultType = this.evaluateHLookup(address, args, context, error);
      } else {
         resultType = this.evaluateVLookup(address, args, context, error);
      }

      if (!error.hasError()) {
         TextString cacheText;
         double cacheNumber;
         boolean cacheBool;
         switch(resultType) {
         case _ct_text:
            if (this.functionCode == FormulaConstants.FunctionId._fn_hlookup) {
               cacheText = this.evaluateHLookupText(address, args, context, error);
            } else {
               cacheText = this.evaluateVLookupText(address, args, context, error);
            }

            this.cachedResult = new TextContent(null, cacheText, false);
            if (cacheText != null) {
               cacheText.release();
            }
            break;
         case _ct_number:
            if (this.functionCode == FormulaConstants.FunctionId._fn_hlookup) {
               cacheNumber = this.evaluateHLookupNumber(address, args, context, error);
            } else {
               cacheNumber = this.evaluateVLookupNumber(address, args, context, error);
            }

            this.cachedResult = new NumberContent(null, cacheNumber, false);
            break;
         case _ct_logical:
            if (this.functionCode == FormulaConstants.FunctionId._fn_hlookup) {
               cacheBool = this.evaluateHLookupLogical(address, args, context, error);
            } else {
               cacheBool = this.evaluateVLookupLogical(address, args, context, error);
            }

            this.cachedResult = new BoolContent(null, cacheBool, false);
            break;
         default:
            break;
         }

         this.valueType = resultType;
      } else {
         this.valueType = SpreadsheetStyles.CellType._ct_error_value;
         errCode = error.getErrorCode();
      }

      if (this.cachedResult == null) {
         this.cachedResult = new ErrorContent(null, errCode);
      }

      // The ErrorValue created at the start is released on every path before returning.
      error.release();
   }

   /**
    * Column form of searchRow: it looks for lookupVal down column 0 of table and returns the
    * zero-based row. It uses the same type filter, the same exact and approximate rules and #N/A
    * on a miss. It differs in three ways: the error is checked before the lookup value is read,
    * numbers are read with getNumber, and logical keys are compared through
    * BinaryIo.compareBooleans.
    */
   public int searchColumn(CellAddress address, CellContent lookupVal, CellContent table, boolean isApprox, ObjectVector context, ErrorValue error) {
      int index = 0;
      SpreadsheetStyles.CellType lookupType = lookupVal.getValueType(address, context);
      if (error == null || !error.hasError()) {
         TextString lookupString = null;
         boolean lookupBool = false;
         double lookupNumber = 0.0D;
         if (lookupType == SpreadsheetStyles.CellType._ct_text) {
            lookupString = CellCalculator.evaluateText(lookupVal, address, FormatConstants.TriState._invalid_bool, context, error);
         } else if (lookupType == SpreadsheetStyles.CellType._ct_number) {
            lookupNumber = lookupVal.getNumber(address, context, error);
         } else if (lookupType == SpreadsheetStyles.CellType._ct_logical) {
            lookupBool = lookupVal.getLogicalValue(address, context, error);
         } else {
            error.setNaError();
         }

         if (error == null || !error.hasError()) {
            int rows = table.getRowCount(address);
            // last row whose key sorts below the lookup value, used for approximate matches
            int lastSmaller = -1;

            int x;
            for(x = 0; x < rows; ++x) {
               CellContent testCell = table.getSubexpressionAt(0, x, address, error);
               if (testCell != null) {
                  int cmpResult = 0;
                  boolean usable = true;
                  SpreadsheetStyles.CellType testType = testCell.getValueType(address, context);

                  if (lookupType == SpreadsheetStyles.CellType._ct_text) {
                     if (testType == SpreadsheetStyles.CellType._ct_text) {
                        TextString stringVal = CellCalculator.evaluateText(testCell, address, FormatConstants.TriState._invalid_bool, context, error);
                        cmpResult = BinaryIo.compareOrder(lookupString, stringVal);
                        if (stringVal != null) {
                           stringVal.release();
                        }
                     } else {
                        usable = false;
                     }
                  } else if (lookupType == SpreadsheetStyles.CellType._ct_number) {
                     if (testType == SpreadsheetStyles.CellType._ct_number) {
                        double testNum = testCell.getNumber(address, context, error);
                        cmpResult = BinaryIo.compareNumbers(lookupNumber, testNum);
                     } else {
                        usable = false;
                     }
                  } else if (lookupType != SpreadsheetStyles.CellType._ct_logical || testType != SpreadsheetStyles.CellType._ct_logical) {
                     usable = false;
                  } else {
                     boolean testBool = testCell.getLogicalValue(address, context, error);
                     cmpResult = BinaryIo.compareBooleans(lookupBool, testBool);
                  }

                  if (usable) {
                     if (cmpResult == 0) {
                        index = x;
                        break;
                     }

                     if (isApprox) {
                        if (cmpResult < 0) {
                           if (lastSmaller != -1) {
                              index = lastSmaller;
                           } else {
                              index = 0;
                              error.setNaError();
                           }
                           break;
                        }

                        lastSmaller = x;
                     }
                  }
               }
            }

            // As in searchRow, only a scan without a break lands here; for example, an approximate
            // search for 35 over 10, 20, 30 returns 2.
            if (x >= rows) {
               index = 0;
               if (isApprox && lastSmaller != -1) {
                  index = lastSmaller;
               } else {
                  error.setNaError();
               }
            }
         }

         if (lookupString != null) {
            lookupString.release();
         }
      }
      return index;
   }

   /**
    * Resolves HLOOKUP to the table cell to return, or to null with error set. Argument 0 is the
    * lookup value, 1 the table, 2 the one-based row number and the optional 3 the match mode,
    * which is approximate by default.
    */
   public CellContent resolveHLookup(CellAddress address, ObjectList args, ObjectVector context, ErrorValue error) {
      CellContent result = null;
      int argCount = BinaryIo.countOf(args);
      if (argCount != 3 && argCount != 4) {
         error.setInvalidArgs();
      } else {
         boolean isApprox = true;
         if (argCount == 4) {
            CellContent approxContent = (CellContent)BinaryIo.optionalItemAt(args, 3);
            // A missing fourth argument, or a range in that place, is an argument error and is
            // checked before the value's type.
            if (approxContent == null || approxContent instanceof RangeNode) {
               error.setInvalidArgs();
               return result;
            }

            SpreadsheetStyles.CellType approxType = approxContent.getValueType(address, context);
            double approxValue;
            // Match mode: a logical is used as is, a number is approximate unless it is exactly 0,
            // an empty value means exact, and any other type gives an invalid-value error.
            if (approxType != SpreadsheetStyles.CellType._ct_logical && approxType != SpreadsheetStyles.CellType._ct_empty && approxType != SpreadsheetStyles.CellType._ct_number) {
               isApprox = true;
               error.setInvalidValue();
            } else if (approxType == SpreadsheetStyles.CellType._ct_logical) {
               isApprox = approxContent.getLogicalValue(address, context, error);
            } else if (approxType == SpreadsheetStyles.CellType._ct_number) {
               approxValue = approxContent.getNumber(address, context, error);
               if (approxValue == 0.0D) {
                  isApprox = false;
               } else {
                  isApprox = true;
               }
            } else {
               isApprox = false;
            }
         }

         if (error == null || !error.hasError()) {
            CellContent lookupContent = (CellContent)BinaryIo.itemAt(args, 0);
            // A multi-cell range as the lookup value skips the search and falls through to the
            // invalid-value error below.
            if (!CellCalculator.isMultiCellRange(lookupContent, address)) {
               CellContent lookupVal = CellCalculator.resolveSingleValue(lookupContent, address);
               if (lookupVal == null) {
                  error.setNaError();
                  return result;
               }

               CellContent table = (CellContent)BinaryIo.itemAt(args, 1);
               // Only references, ranges and arrays are searched. A null table, or a table whose
               // value is not text, gives #N/A, while a text table falls through to the
               // invalid-value error.
               if (table instanceof CellReference || table instanceof RangeNode || table instanceof ArrayNode) {
                  int rows = table.getRowCount(address);
                  CellContent indexContent = (CellContent)BinaryIo.itemAt(args, 2);
                  if (CellCalculator.canConvertToNumber(indexContent, address, true, context, error)) {
                     // The cast truncates the row number: 2.9 selects row 2, which is zero-based
                     // row 1. A number below 1, or an argument that cannot be converted, falls
                     // through to the invalid-value error; a number above the row count is a
                     // reference error.
                     int requestedRow = (int)CellCalculator.getNumericValue(indexContent, address, context, error);
                     if (requestedRow >= 1) {
                        if (requestedRow > rows) {
                           error.setInvalidRef();
                           return result;
                        }

                        int index = this.searchRow(address, lookupVal, table, isApprox, context, error);
                        if (error != null && error.hasError()) {
                           return result;
                        }
                        // searchRow's result is the column and requestedRow - 1 is the row, so
                        // getSubexpressionAt takes the column first.
                        return table.getSubexpressionAt(index, requestedRow - 1, address, error);
                     }
                  }
               } else if (table == null || table.getValueType(address, context) != SpreadsheetStyles.CellType._ct_text) {
                  error.setNaError();
                  return result;
               }
            }

            // Every path that did not return above ends here, so this is the shared error for
            // multi-cell lookup values, non-numeric or sub-1 row numbers and text tables.
            error.setInvalidValue();
         }
      }

      return result;
   }

   /**
    * Each of the three typed HLOOKUP wrappers calls resolveHLookup again and converts the found
    * cell; onStart picks one by the type that evaluateHLookup reported.
    */
   public TextString evaluateHLookupText(CellAddress address, ObjectList args, ObjectVector context, ErrorValue error) {
      TextString result = null;
      CellContent resultContent = this.resolveHLookup(address, args, context, error);
      if ((error == null || !error.hasError()) && resultContent != null) {
         result = CellCalculator.evaluateText(resultContent, address, FormatConstants.TriState._invalid_bool, context, error);
      }

      return result;
   }

   public double evaluateHLookupNumber(CellAddress address, ObjectList args, ObjectVector context, ErrorValue error) {
      double result = 0.0D;
      CellContent resultContent = this.resolveHLookup(address, args, context, error);
      if (error == null || !error.hasError()) {
         result = CellCalculator.getNumericValue(resultContent, address, context, error);
      }

      return result;
   }

   public boolean evaluateHLookupLogical(CellAddress address, ObjectList args, ObjectVector context, ErrorValue error) {
      boolean result = false;
      CellContent resultContent = this.resolveHLookup(address, args, context, error);
      if ((error == null || !error.hasError()) && resultContent != null) {
         result = resultContent.getLogicalValue(address, context, error);
      }

      return result;
   }

   /**
    * VLOOKUP counterpart of resolveHLookup: argument 2 is a one-based column number checked
    * against the column count, and searchColumn supplies the row.
    */
   public CellContent resolveVLookup(CellAddress address, ObjectList args, ObjectVector context, ErrorValue error) {
      CellContent result = null;
      int argCount = BinaryIo.countOf(args);
      if (argCount != 3 && argCount != 4) {
         error.setInvalidArgs();
      } else {
         boolean isApprox = true;
         if (argCount == 4) {
            CellContent approxContent = (CellContent)BinaryIo.optionalItemAt(args, 3);
            if (approxContent == null || approxContent instanceof RangeNode) {
               error.setInvalidArgs();
               return result;
            }

            SpreadsheetStyles.CellType approxType = approxContent.getValueType(address, context);
            double approxValue;
            if (approxType != SpreadsheetStyles.CellType._ct_logical && approxType != SpreadsheetStyles.CellType._ct_empty && approxType != SpreadsheetStyles.CellType._ct_number) {
               isApprox = true;
               error.setInvalidValue();
            } else if (approxType == SpreadsheetStyles.CellType._ct_logical) {
               isApprox = approxContent.getLogicalValue(address, context, error);
            } else if (approxType == SpreadsheetStyles.CellType._ct_number) {
               approxValue = approxContent.getNumber(address, context, error);
               if (approxValue == 0.0D) {
                  isApprox = false;
               } else {
                  isApprox = true;
               }
            } else {
               isApprox = false;
            }
         }

         if (error == null || !error.hasError()) {
            CellContent lookupContent = (CellContent)BinaryIo.itemAt(args, 0);
            if (!CellCalculator.isMultiCellRange(lookupContent, address)) {
               CellContent lookupVal = CellCalculator.resolveSingleValue(lookupContent, address);
               if (lookupVal == null) {
                  error.setNaError();
                  return result;
               }

               CellContent table = (CellContent)BinaryIo.itemAt(args, 1);
               if (table instanceof CellReference || table instanceof RangeNode || table instanceof ArrayNode) {
                  int cols = table.getColumnCount(address);
                  CellContent indexContent = (CellContent)BinaryIo.itemAt(args, 2);
                  if (CellCalculator.canConvertToNumber(indexContent, address, true, context, error)) {
                     // For example, a column number of 3 on a two-column table is a reference
                     // error, while 2 reads column offset 1 of the matched row.
                     int requestedCol = (int)CellCalculator.getNumericValue(indexContent, address, context, error);
                     if (requestedCol >= 1) {
                        if (requestedCol > cols) {
                           error.setInvalidRef();
                           return result;
                        }

                        int index = this.searchColumn(address, lookupVal, table, isApprox, context, error);
                        if (error != null && error.hasError()) {
                           return result;
                        }
                        // Here the column comes from the argument and the row from searchColumn,
                        // the reverse of the HLOOKUP call.
                        return table.getSubexpressionAt(requestedCol - 1, index, address, error);
                     }
                  }
               } else if (table == null || table.getValueType(address, context) != SpreadsheetStyles.CellType._ct_text) {
                  error.setNaError();
                  return result;
               }
            }
            error.setInvalidValue();
         }
      }

      return result;
   }

   /**
    * As with the HLOOKUP wrappers, each typed VLOOKUP form resolves the lookup again before
    * converting the found cell.
    */
   public TextString evaluateVLookupText(CellAddress address, ObjectList args, ObjectVector context, ErrorValue error) {
      TextString result = null;
      CellContent resultContent = this.resolveVLookup(address, args, context, error);
      if ((error == null || !error.hasError()) && resultContent != null) {
         result = CellCalculator.evaluateText(resultContent, address, FormatConstants.TriState._invalid_bool, context, error);
      }

      return result;
   }

   public double evaluateVLookupNumber(CellAddress address, ObjectList args, ObjectVector context, ErrorValue error) {
      double result = 0.0D;
      CellContent resultContent = this.resolveVLookup(address, args, context, error);
      if ((error == null || !error.hasError()) && resultContent != null) {
         result = resultContent.getNumericValue(address, context, error);
      }

      return result;
   }

   public boolean evaluateVLookupLogical(CellAddress address, ObjectList args, ObjectVector context, ErrorValue error) {
      boolean result = false;
      CellContent resultContent = this.resolveVLookup(address, args, context, error);
      if ((error == null || !error.hasError()) && resultContent != null) {
         result = resultContent.getLogicalValue(address, context, error);
      }

      return result;
   }
}
