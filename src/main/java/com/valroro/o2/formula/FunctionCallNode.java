/*
 * Represents a call to a built-in spreadsheet function as a node that holds a function id and an
 * ordered list of argument nodes, and evaluates, validates and formats that call. Most evaluation
 * methods look the id up with getFunctionDescriptor, work through the returned descriptor and
 * release it before returning. Typed results come from computeLogical, computeNumeric,
 * computeError and evaluateText, which share one pattern: check the argument count, optionally
 * flatten ranges and arrays through expandArguments, then feed each argument to a visitor node
 * built by the descriptor. A lazily built vector of dereferenced arguments is filled by
 * evaluateArguments and read by collectReferences and evaluateArray, and it stays until reset or
 * deallocation discards it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.ErrorHolder;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

// Formula node representing a built-in function call.
public class FunctionCallNode extends CellContent {
  // Identifier of the function being invoked.
  public FunctionId function;

  // Arguments passed to the function.
  public ObjectVector arguments;

  // Cached, dereferenced versions of the arguments.
  public ObjectVector argumentCache;

  /**
   * Non-null nodes from args are inserted directly and re-parented to this node, unlike the copy
   * constructor, which inserts the node createWithParent returns for each one; the argument cache
   * starts empty and is built on first use.
   */
  public FunctionCallNode(RefCounted parent, FunctionId functionId,
                          ObjectList args) {
    super(parent);
    function = FunctionId._fn_invalid;
    arguments = null;
    argumentCache = null;
    function = functionId;
    arguments = BinaryIo.createCleared();
    final int num_args = BinaryIo.countOf(args);
    for (int i = 0; i < num_args; ++i) {
      CellContent fnode = (CellContent) BinaryIo.itemAt2(args, i);
      if (fnode != null) fnode.setParent(this);
      BinaryIo.insertItem(arguments, fnode, true);
    }
    argumentCache = null;
  }

  /**
   * A null src yields an invalid function id with an empty argument list; the source's argument
   * cache is not carried over and is rebuilt on demand.
   */
  public FunctionCallNode(RefCounted parent, FunctionCallNode src) {
    super(parent);
    function = FunctionId._fn_invalid;
    arguments = null;
    argumentCache = null;
    function = (src != null ? src.function : FunctionId._fn_invalid);
    arguments = BinaryIo.createCleared();
    if (src != null) {
      final int numVals = BinaryIo.countOf((ObjectList) src.arguments);
      for (int i = 0; i < numVals; ++i) {
        CellContent fnode = (CellContent) BinaryIo.itemAt2(src.arguments, i);
        // As in the other constructor, a null argument in src is kept as a null entry so argument
        // positions stay aligned.
        BinaryIo.insertItem(arguments, (fnode != null ? fnode.createWithParent(this) : null), false);
      }
    }
    argumentCache = null;
  }

  /* (non-Javadoc)
   * @see com.valroro.o2.formula.CellContent#getLevel()
   */
  @Override
  public int getLevel() { return 5; }

  /* (non-Javadoc)
   * @see com.valroro.o2.formula.CellContent#createInstance()
   */
  @Override
  public CellContent createInstance() {
    // Goes through the copy constructor with no parent, so the new node's arguments come from
    // createWithParent rather than being the same nodes as this one's.
    return new FunctionCallNode(null, this);
  }

  /* (non-Javadoc)
   * @see com.valroro.o2.formula.CellContent#collectReferences(
   *        com.valroro.collect.ObjectVector, com.valroro.o2.formula.CellAddress, 
   *        com.valroro.collect.ObjectVector, com.valroro.o2.formula.ErrorValue)
   */
  @Override
  public void collectReferences(ObjectVector refs_celladdr, CellAddress cellAddress,
                                ObjectVector precedents, ErrorValue ev) {
    // Uses the cached dereferenced arguments rather than the raw ones, so references reached
    // through the descriptor's dereference step are the ones collected; the null ParseOptions only
    // matter if this call is the one that first builds the cache.
    ObjectList args = evaluateArguments(cellAddress, precedents, ev, 
                                        (ParseOptions) null);
    final int num_args = BinaryIo.countOf(args);
    for (int i = 0; i < num_args; ++i) {
      CellContent fnode = (CellContent) BinaryIo.itemAt2(args, i);
      if (fnode != null)
        fnode.collectReferences(refs_celladdr, cellAddress, precedents, ev);
    }
  }

  /* (non-Javadoc)
   * @see com.valroro.o2.formula.CellContent#visit(com.valroro.o2.formula.BoxBounds)
   */
  @Override
  public void visit(BoxBounds visitor) {
    // Walks the raw arguments, not the dereferenced cache, skipping null slots.
    final int num_args = BinaryIo.countOf((ObjectList) arguments);
    for (int i = 0; i < num_args; ++i) {
      CellContent fnode = (CellContent) BinaryIo.itemAt2(arguments, i);
      if (fnode != null) fnode.visit(visitor);
    }
  }

  /* (non-Javadoc)
   * @see com.valroro.o2.formula.CellContent#visitReference(com.valroro.o2.formula.CellGrid)
   */
  @Override
  public void visitReference(CellGrid visitor) {
    // Same traversal as visit: raw arguments in order, null slots skipped.
    int num_args = BinaryIo.countOf((ObjectList) arguments);
    for (int i = 0; i < num_args; ++i) {
      CellContent fnode = (CellContent) BinaryIo.itemAt2(arguments, i);
      if (fnode != null) fnode.visitReference(visitor);
    }
  }

  /* (non-Javadoc)
   * @see com.valroro.o2.formula.CellContent#resolveSelf(com.valroro.o2.formula.CellAddress,
   *                                                   com.valroro.collect.ObjectVector,
   *                                                   com.valroro.o2.formula.ErrorValue)
   */
  @Override
  public CellContent resolveSelf(CellAddress cellAddress, ObjectVector precedents,
                                 ErrorValue ev) {
    int num_args = BinaryIo.countOf((ObjectList) arguments);
    if (num_args > 0) {
      // The descriptor is looked up only when there are arguments to resolve, and released after
      // the loop.
      FormulaFunction fn = getFunctionDescriptor();
      for (int i = 0; i < num_args; ++i) {
        CellContent fnode = (CellContent) BinaryIo.itemAt2(arguments, i);
        // An unknown function (null fn) leaves every argument untouched.
        if ((fnode != null) && (fn != null) && (fn.acceptsArgument(fnode, i) != false)) {
          // The resolved node replaces the argument in its own slot, so later evaluation and
          // formatting see the resolved form, while this node itself is returned as the result.
          fnode = fnode.resolveSelf(cellAddress, precedents, ev);
          BinaryIo.setItem(arguments, fnode, i, false);
        }
      }
      if (fn != null) fn.release();
    }
    return this;
  }

  /* (non-Javadoc)
   * @see com.valroro.o2.formula.CellContent#makeObject(boolean)
   */
  @Override
  public TextString makeObject(boolean forUi) {
    RecordRef obj = new RecordRef();
    obj.setRecord(BinaryIo.newTextBuilder());
    TextString identifier = CellCalculator.formatTypedValue(function, false);
    BinaryIo.appendValue(obj, identifier);
    if (identifier != null) { identifier.release(); identifier = null; }
    // An invalid function id is written as its identifier text alone, with no parenthesised
    // argument list.
    if (function != FunctionId._fn_invalid) {
      BinaryIo.appendText(obj, "(");
      final int num_args = BinaryIo.countOf((ObjectList) arguments);
      for (int i = 0; i < num_args; ++i) {
        CellContent fnode = (CellContent) BinaryIo.itemAt2(arguments, i);
        // A null argument slot is written as the error text from ErrorValue.argsValue(), so its
        // position stays visible in the output.
        final TextString formatted = 
          (fnode != null ? fnode.getFormattedObject(forUi) : ErrorValue.argsValue());
        BinaryIo.appendValue(obj, formatted);
        if (formatted != null) { formatted.release(); }
        // UI text uses the locale list separator and stored text a comma; for example two
        // arguments a and b give name(a,b) when forUi is false, with no separator after the last
        // one.
        if (i < (num_args - 1)) // Might need a separator.
          BinaryIo.writeChar(obj, ((forUi != false) ? 
                                   BinaryIo.getListSeparator() : ','));
      }
      BinaryIo.appendText(obj, ")");
    }
    return (TextString) obj.takeRecord();
  }

  /* (non-Javadoc)
   * @see com.valroro.o2.formula.CellContent#evaluateError(com.valroro.o2.formula.CellAddress,
   *                                                   com.valroro.collect.ObjectVector)
   */
  @Override
  public ErrorCode evaluateError(CellAddress cellAddress, ObjectVector precedents) {
    // An unknown function reports an invalid value; otherwise a node produced by the descriptor's
    // compute step answers for the whole call, and only when compute returns null does
    // computeError scan and visit the arguments.
    ErrorCode retVal = ErrorCode._wse_no_error;
    // Errors recorded in this local ErrorValue are dropped; only the returned code reaches the
    // caller.
    ErrorValue ev = new ErrorValue();
    FormulaFunction fn = getFunctionDescriptor();
    if (fn != null) {
      CellContent innerNode = fn.compute(cellAddress, arguments, precedents);
      if (innerNode != null)
        retVal = innerNode.getErrorCode(cellAddress, precedents);
      else 
        retVal = computeError(cellAddress, precedents, fn, ev);
      fn.release(); fn = null;
    } else 
      retVal = ErrorCode._wse_invalid_value;
    ev.release(); ev = null;
    return retVal;
  }
  
  /**
   * Evaluates the type of the value returned by this node.
   *
   * @param cellAddress [In] Address of the cell that is being evaluated.
   * @param valueMap [In] Map to retrieve the values of the cell's precedents
   *     with.
   * @return Type of the value returned by this node.
   */
  @Override
  public CellType determineValueType(CellAddress cellAddress, 
                                     ObjectVector valueMap)
  {
    // Returns _ct_invalid for an unknown function; errors met while working out the type go into a
    // local ErrorValue and are discarded.
    CellType valueType = CellType._ct_invalid;
    ErrorValue errorVal = new ErrorValue();
    FormulaFunction functionDesc = getFunctionDescriptor();
    if (functionDesc != null) {
      valueType = functionDesc.evaluate(cellAddress, arguments, valueMap, errorVal);
      functionDesc.release(); functionDesc = null;
    }
    errorVal.release(); errorVal = null;
    return valueType;
  }
  
  /**
   * Returns the format the function descriptor reports for the arguments.
   *
   * @param cellAddress [In] Address of the cell that is being evaluated.
   * @return The format. May be null.
   */
  @Override
  public DateFormat2 getRangeRef(CellAddress cellAddress) {
    // Null when the function id has no descriptor; otherwise the descriptor derives the format
    // from the arguments and this cell.
    FormulaFunction functionDesc = getFunctionDescriptor();
    DateFormat2 retVal = null;
    if (functionDesc != null) {
      retVal = functionDesc.copyFormat(arguments, cellAddress);
      functionDesc.release(); functionDesc = null;
    }
    return retVal;
  }
  
  @Override
  public double evaluateNumber(CellAddress cellAddress, ObjectVector precedents, ErrorValue e) {
    // getValueType records an unknown function as a name error in e, and any error in e leaves the
    // result at 0.
    final CellType valueType = getValueType(cellAddress, precedents, e);
    double retVal = 0;
    if (e == null || e.hasError() == false) {
      if (valueType == CellType._ct_text) { // Maybe a number stored as text?
        // The text result is parsed by CellCalculator.parseNumber into a holder that starts at
        // 0.0, and whatever value it leaves there is returned.
        final TextString textResult = 
          evaluateCached(cellAddress, FormatConstants.TriState._invalid_bool, precedents, e);
        final DoubleHolder holder = new DoubleHolder(0.0);
        CellCalculator.parseNumber(textResult, holder);
        retVal = holder.getValue();
        if (textResult != null) { textResult.release(); }
      }
      else {
        // Every non-text type, logical and error types included, is computed through
        // computeNumeric.
        FormulaFunction fn = getFunctionDescriptor();
        if (fn != null) {
          retVal = computeNumeric(cellAddress, precedents, fn, e);
          fn.release(); fn = null;
        }
      }
    }
    return retVal;
  }
  
  public CellType getValueType(CellAddress cellAddress, 
                               ObjectVector precedents, ErrorValue ev) {
    // A missing descriptor is reported by calling setNameError on ev, so callers must pass a
    // non-null ev here.
    CellType retVal = CellType._ct_invalid;
    FormulaFunction fn = getFunctionDescriptor();
    if (fn != null) {
      retVal = fn.evaluate(cellAddress, arguments, precedents, ev);
      fn.release(); fn = null;
    } else {
      ev.setNameError();
    }
    return retVal;
  }
  
  public TextString evaluateAsValue(CellAddress cellAddress, 
                                    ObjectVector precedents, ErrorValue ev) {
    // Used by evaluateToObject for results the descriptor types as logical.
    return CellCalculator.booleanToText(getLogicalValue(cellAddress, precedents, ev));
  }
  
  @Override
  public TextString evaluateToObject
    (CellAddress cellAddress, ObjectVector precedents, ErrorValue e) {
    // Chooses the evaluation path from the type the descriptor reports: an error already in e
    // wins, then logical, text, error-value and empty results are handled specially, and any other
    // type is formatted as a number.
    FormulaFunction fn = getFunctionDescriptor();
    TextString retval = null;
    if (fn != null) {
      final CellType eval = 
        fn.evaluate(cellAddress, arguments, precedents, e);
      if (e != null && e.hasError() != false) {
        // An error recorded while typing the result becomes the returned value, as that error's
        // text.
        retval = e.toValue();
      } else if (eval == CellType._ct_logical) {
        retval = evaluateAsValue(cellAddress, precedents, e);
      } else if (eval == CellType._ct_text) {
        retval = evaluateText(cellAddress, precedents, fn, e);
      } else if (eval == CellType._ct_error_value) {
        // An error-value result carries its code as the numeric value, which is truncated to int
        // and mapped back to an ErrorCode.
        final double tempEvalVal = getNumber(cellAddress, precedents, e);
        final ErrorCode errValue = 
          FormulaConstants.ErrorCode.fromCode((int) tempEvalVal);
        retval = ErrorValue.fromCode(errValue);
      } else if (eval == CellType._ct_empty) {
      } else {
        // Remaining types are formatted with the category of the format the descriptor derives
        // from the arguments, falling back to general; an empty result falls through and null is
        // returned.
        final DateFormat2 cellRef = fn.copyFormat(arguments, cellAddress);
        final NumberFormatCategory tempFormat = 
          ((cellRef != null) ? cellRef.getType() : 
           NumberFormatCategory._dt_general);
        retval = evaluateTyped(cellAddress, precedents, e, tempFormat, null);
      }
      fn.release(); fn = null;
    } else if (e == null || e.hasError() == false) {
      retval = evaluateTyped(cellAddress, precedents, e, 
                             NumberFormatCategory._dt_general, null);
    }
    return retval;
  }
  
  /**
   * Evaluates this node to a number and formats it with the given number
   * format.
   *
   * @param cellAddress [In] Address of the cell that is being evaluated.
   * @param valueMap [In] Map to retrieve the values of the cell's precedents
   *     with.
   * @param e [Out] Destination for evaluation errors.
   * @param numberFormat [In] Category of number format that the value is
   *     displayed with.
   * @param formatCode [In] Number format specification that the value is
   *     displayed with.
   * @return The formatted value, or the error value if evaluation failed.
   */
  public TextString evaluateTyped(CellAddress cellAddress,
                                  ObjectVector valueMap, ErrorValue e,
                                  NumberFormatCategory numberFormat,
                                  TextString formatCode) {
    // The number is computed first; any error it records replaces the formatted text with the
    // error's own text.
    double valueResult = getNumber(cellAddress, valueMap, e);
    TextString retVal = null;
    if (e != null && e.hasError() != false) {
      retVal = e.toValue();
    } else {
      final boolean clockValue = cellAddress.owner.hasOwner();
      final TokenBuffer spreadsheetText = new TokenBuffer();
      retVal = DateFormat2.createFormat
        (spreadsheetText, CellType._ct_invalid, valueResult, null, 
         numberFormat, 2, false, true, false, 
         FormatConstants.LocaleId.currency_locale_specific, formatCode, clockValue, 
         null, null);
      // The scratch TokenBuffer lives only for this call and is released once createFormat has
      // returned.
      spreadsheetText.release();
    }
    return retVal;
  }

  @Override
  public CachedResult evaluateArray(CellAddress cellAddress,
                                      ObjectVector precedents, ParseOptions pctx) {
    // Unknown functions become a name-error node; otherwise the cached dereferenced arguments,
    // built with pctx only if the cache is still empty, go to the descriptor's compute step, and a
    // returned node is evaluated as an array in place of this call.
    FormulaFunction fn = getFunctionDescriptor();
    CachedResult retval = null;
    if (fn != null) {
      ObjectList items =
          evaluateArguments(cellAddress, precedents, (ErrorValue) null, pctx);
      ErrorValue ev = new ErrorValue();
      CellContent resolvedFunc = fn.compute(cellAddress, items, precedents);
      if (resolvedFunc != null) {
        retval = resolvedFunc.evaluateArray(cellAddress, precedents, pctx);
      } else {
        // Figure out type of result of this function, then call function.
        final CellType funcType = fn.getValueType(cellAddress, items, precedents, 
                                              new NumberFormatCategoryHolder(), ev);
        switch (funcType) {
        case _ct_logical: {
          final boolean boolResult = computeLogical(cellAddress, precedents, fn, ev);
          retval = new BoolContent((RefCounted) null, boolResult, false);
          break;
        }
        case _ct_number: {
          final double numResult = computeNumeric(cellAddress, precedents, fn, ev);
          retval = new NumberContent((RefCounted) null, numResult, false);
          break;
        }
        case _ct_text: {
          final TextString textResult = evaluateText(cellAddress, precedents, fn, ev);
          retval = new TextContent((RefCounted) null, textResult, false);
          if (textResult != null) { textResult.release(); }
          break;
        }
        case _ct_error_value: {
          final ErrorCode errResult = computeError(cellAddress, precedents, fn, ev);
          retval = new ErrorContent((RefCounted) null, errResult);
          break;
        }
        // Any other reported type, such as empty, leaves the result null.
        default: {
          break;
        }
        }
      }
      ev.release(); ev = null;
      fn.release(); fn = null;
    } else {
      retval = new ErrorContent((RefCounted) null, ErrorCode._wse_name);
    }
    return retval;
  }

  @Override
  public boolean checkCondition(CellAddress cellAddress, ObjectVector precedents, ErrorValue ev) {
    // Mirrors evaluateError for logical results: a node from compute answers the condition,
    // otherwise computeLogical runs; an unknown function marks ev as an invalid value and returns
    // false.
    FormulaFunction fn = getFunctionDescriptor();
    boolean retval = false;
    if (fn != null) {
      CellContent innerNode = fn.compute(cellAddress, arguments, precedents);
      if (innerNode != null)
        retval = innerNode.getLogicalValue(cellAddress, precedents, ev);
      else
        retval = computeLogical(cellAddress, precedents, fn, ev);
      fn.release(); fn = null;
    } else {
      ev.setInvalidValue();
    }
    return retval;
  }

  @Override
  public void reset() {
    // Arguments are reset first, then the dereferenced-argument cache is emptied and dropped so
    // the next evaluateArguments call builds it again.
    super.reset();
    final int numVals = BinaryIo.countOf((ObjectList) arguments);
    for (int i = 0; i < numVals; ++i) {
      CellContent o = (CellContent) BinaryIo.itemAt2(arguments, i);
      if (o != null) { o.reset(); }
    }
    BinaryIo.clearAll(argumentCache);
    if (argumentCache != null) { argumentCache.release(); argumentCache = null; }
  }

  @Override
  public void onDealloc() {
    // Both vectors are emptied with clearAll before release; the cache is already null if it was
    // never built or was dropped by reset.
    BinaryIo.clearAll(arguments);
    if (arguments != null) { arguments.release(); arguments = null; }
    BinaryIo.clearAll(argumentCache);
    if (argumentCache != null) { argumentCache.release(); argumentCache = null; }
  }

  @Override
  public CellContent copy(CellAddress cellAddress, ObjectVector m) {
    // Only a node produced by the descriptor's compute step is copied; when compute returns null
    // or the id has no descriptor, the result is null.
    CellContent retVal = null;
    FormulaFunction fn = getFunctionDescriptor();
    if (fn != null) {
      CellContent innerNode = fn.compute(cellAddress, arguments, m);
      if (innerNode != null)
        retVal = innerNode.copy(cellAddress, m);
      fn.release(); fn = null;
    }
    return retVal;
  }

  public FormulaFunction getFunctionDescriptor() {
    // Returns a descriptor the caller must release; every caller in this class releases it once
    // finished.
    return FormulaFunction.findCopyByCode(function);
  }

  public boolean expandArguments(ObjectVector out_args, CellAddress cellAddress,
                                 ObjectVector precedents, ErrorValue e) {
    // Flattens the arguments into out_args in order: named references are dereferenced first,
    // range and array nodes are expanded by fillRange and collectCells, and other nodes, nulls
    // included, are appended as they are; a named reference that dereferences to a range is
    // therefore expanded like a direct range.
    final int num_args = BinaryIo.countOf((ObjectList) arguments);
    boolean wasExpanded = false;
    for (int i = 0; (i < num_args); ++i) {
      CellContent arg = (CellContent) BinaryIo.itemAt2(arguments, i);
      if (arg != null) {
        if (arg instanceof NamedReference) {
          arg = ((NamedReference) arg).dereference(cellAddress, precedents);
          // A named reference that fails to dereference leaves a null entry in its slot instead of
          // being dropped.
          if (arg == null) {
            BinaryIo.insertItem(out_args, arg, true);
            continue;
          }
        }
        if (arg instanceof RangeNode) {
          wasExpanded = ((RangeNode) arg).fillRange(out_args, cellAddress, e);
          if (!wasExpanded) {
            // Stops at the first failed expansion and leaves out_args partly filled; the calling
            // routines then set exprs to null.
            return false;
          }
        } else if (arg instanceof ArrayNode) {
          wasExpanded = ((ArrayNode) arg).collectCells(out_args, e);
          if (!wasExpanded) {
            return false;
          }
        } else {
          BinaryIo.insertItem(out_args, arg, true);
        }
      } else {
        BinaryIo.insertItem(out_args, arg, true);
      }
    }
    // Returns true whenever every argument was handled, even when nothing needed expanding.
    return wasExpanded = true;
  }

  public boolean computeLogical(CellAddress cellAddress, ObjectVector precedents, 
                                FormulaFunction fn, ErrorValue e) {
    // The result builds up in holder, which starts false; false is also returned when the argument
    // count is out of range.
    BooleanHolder holder = new BooleanHolder(false);
    final int num_args = BinaryIo.countOf((ObjectList) arguments);
    // The count check uses the raw arguments before expansion: with minArgs 1 and maxArgs 2, three
    // arguments set an invalid-args error even if each is a range.
    if ((num_args >= fn.minArgs) && (num_args <= fn.maxArgs)) {
      ObjectVector exprs = null;
      ObjectVector scopeArray = null;
      // A dirty descriptor receives the raw argument nodes; otherwise arguments are flattened into
      // a temporary vector that is cleared and released at the end.
      if (fn.dirty)
        exprs = arguments;
      else {
        scopeArray = BinaryIo.createCleared();
        exprs = scopeArray;
        boolean ok = expandArguments(scopeArray, cellAddress, precedents, e);
        if (!ok) {
          exprs = null;
        }
      }
      if (e == null || e.hasError() == false) {
        final int count = BinaryIo.countOf((ObjectList) exprs);
        // The descriptor builds a visitor for this argument list, which is then fed one argument
        // at a time along with its index and the total count.
        ChartObjectBase inner = fn.createNode(cellAddress, exprs, count);
        if (count > 0) {
          for (int i = 0; i < count; ++i) {
            if (e != null && e.hasError() != false) // After an error, we exit on the next iteration.
              break;
            inner.visit(cellAddress, (CellContent) BinaryIo.itemAt2(exprs, i), 
                        holder, i, count, precedents, e);
          }
        } else {
          // With no arguments the visitor still runs once with a null argument, so zero-argument
          // functions produce a value.
          inner.visit(cellAddress, (CellContent) null, holder, 0, count,
                      precedents, e);
        }
        if (inner != null) { inner.release(); inner = null; }
      }
      BinaryIo.clearAll(scopeArray);
      if (scopeArray != null) { 
        scopeArray.release();
        scopeArray = null;
      }
    } else {
      // An out-of-range count is reported through e, so e must be non-null on this path.
      e.setInvalidArgs();
    }
    return holder.getValue();
  }

  public ErrorCode computeError(CellAddress cellAddress, ObjectVector precedents, 
                                FormulaFunction fn, ErrorValue e) {
    // The returned code is the first error found in the arguments, otherwise whatever the visitors
    // record, otherwise no error.
    ErrorHolder holder = new ErrorHolder(ErrorCode._wse_no_error);
    final int num_args = BinaryIo.countOf((ObjectList) arguments);
    if ((num_args >= fn.minArgs) && (num_args <= fn.maxArgs)) {
      ObjectVector exprs = null;
      ObjectVector scopeArray = null;
      if (fn.dirty)
        exprs = arguments;
      else {
        scopeArray = BinaryIo.createCleared();
        exprs = scopeArray;
        boolean ok = expandArguments(scopeArray, cellAddress, precedents, e);
        if (!ok) {
          exprs = null;
        }
      }
      if (e == null || e.hasError() == false) {
        final int count = BinaryIo.countOf((ObjectList) exprs);
        ChartObjectBase inner = fn.createNode(cellAddress, exprs, count);
        if (!fn.isSuppressed()) { // Check args for errors, unless suppressed.
          final int num_exprs = BinaryIo.countOf((ObjectList) exprs);
          for (int i = 0; i < num_exprs; ++i) {
            CellContent arg = (CellContent) BinaryIo.itemAt2(exprs, i);
            // Range arguments are scanned cell by cell only for non-array functions; the break
            // after an error cell leaves only the cell loop, so later arguments are still checked.
            if (arg instanceof RangeNode) {
              if (fn.isInArray() == false) { // Not array function.
                final int cellCount = arg.getCellCount(cellAddress);
                for (int j = 0; j < cellCount; ++j) {
                  Cell tmpCell = 
                    ((RangeNode) arg).cellAtIndex(j, cellAddress, e);
                  if (tmpCell != null) {
                    CellContent tmpNode = tmpCell.getUpdatedContent();
                    if ((tmpNode != null) && 
                        (tmpNode.getValueType(cellAddress, precedents) == 
                         CellType._ct_error_value)) {
                      holder.setError(tmpNode.getErrorCode(cellAddress, 
                                                           precedents));
                      break;
                    }
                  }
                }
              }
            } else if ((arg instanceof CellReference) && (fn.isInArray())) {
            } else if ((arg != null) && (arg.getValueType(cellAddress, precedents) == 
                       CellType._ct_error_value)) {
              // A cell reference passed to an array function is not checked; any other argument
              // whose value type is an error stops the scan with its code.
              holder.setError(arg.getErrorCode(cellAddress, precedents));
              break;
            }
          }
        }
        // Visitors run only when the pre-scan found no error, so an error argument is returned as
        // is without evaluating the function.
        if (holder.getError() == ErrorCode._wse_no_error) {
          if (count > 0) {
            for (int i = 0; i < count; ++i) {
              if (e != null && e.hasError() != false) { break; }
              inner.visit(cellAddress, (CellContent) BinaryIo.itemAt2(exprs, i), 
                          holder, i, count, precedents, e);
            }
          } else {
            inner.visit(cellAddress, (CellContent) null, holder, 0, count, precedents, e);
          }
        }
        if (inner != null) { inner.release(); inner = null; }        
      }
      BinaryIo.clearAll(scopeArray);
      if (scopeArray != null) { 
        scopeArray.release();
        scopeArray = null;
      }
    } else {
      e.setInvalidArgs();
      // Besides flagging e, an out-of-range count is also returned as _wse_invalid_args.
      holder.setError(ErrorCode._wse_invalid_args);
    }
    return holder.getError();
  }

  public ObjectList evaluateArguments
    (CellAddress cellAddress, ObjectVector precedents, 
     ErrorValue e, ParseOptions pctx) {
    // The cache is built only once: later calls return the same vector whatever address, options
    // or error object they pass, until reset or deallocation drops it; callers get the node's own
    // vector and must not release it.
    if (argumentCache == null) {
      argumentCache = BinaryIo.createCleared();
      FormulaFunction functionInfo = getFunctionDescriptor();
      if (functionInfo != null)
        pctx = functionInfo.adjustArg(pctx);
      final int num_args = BinaryIo.countOf((ObjectList) arguments);
      for (int i = 0; (i < num_args); ++i) {
        CellContent tmpArg = (CellContent) BinaryIo.itemAt2(arguments, i);
        // A null argument or an unknown function leaves a null entry, so cache indices match
        // argument indices.
        CellContent dereferencedArg = null;
        if (tmpArg != null && functionInfo != null) {
          dereferencedArg = functionInfo.dereference(cellAddress, tmpArg, i, precedents, pctx);
        }
        BinaryIo.insertItem(argumentCache, dereferencedArg, false);
      }
      if (functionInfo != null)
        functionInfo.postProcess(pctx);
      if (functionInfo != null) { functionInfo.release(); functionInfo = null; }
    }
    return argumentCache;
  }

  public double computeNumeric(CellAddress cellAddress, ObjectVector valueMap,
                               FormulaFunction fn, ErrorValue error_string) {
    // Uses the same count check, expansion and visiting steps as computeLogical, building the
    // result in a DoubleHolder that starts at 0.0; that 0.0 is returned when the count is out of
    // range or an error is set before visiting.
    DoubleHolder result_value = new DoubleHolder(0.0);
    final int num_args = BinaryIo.countOf((ObjectList) arguments);
    if ((num_args >= fn.minArgs) && (num_args <= fn.maxArgs)) {
      ObjectVector exprs = null;
      ObjectVector scopeArray = null;
      if (fn.dirty)
        exprs = arguments;
      else {
        scopeArray = BinaryIo.createCleared();
        exprs = scopeArray;
        boolean ok = expandArguments(scopeArray, cellAddress,
                                     valueMap, error_string);
        if (!ok) {
          exprs = null;
        }
      }
      if (error_string == null || error_string.hasError() == false) {
        fn.compute(cellAddress, arguments, valueMap);
        final int count = BinaryIo.countOf((ObjectList) exprs);
        ChartObjectBase inner = fn.createNode(cellAddress, exprs, count);
        if (count > 0) {
          for (int i = 0; i < count; ++i) {
            if (error_string != null && error_string.hasError() != false) 
              break;
            inner.visit(cellAddress, (CellContent) BinaryIo.itemAt2(exprs, i), 
                        result_value, i, count, valueMap, error_string);
          }
        } else {
          inner.visit(cellAddress, (CellContent) null, result_value, 0, count, 
                      valueMap, error_string);
        }
        if (inner != null) { inner.release(); inner = null; }        
      }
      BinaryIo.clearAll(scopeArray);
      if (scopeArray != null) { 
        scopeArray.release();
        scopeArray = null;
      }
    } else {
      error_string.setInvalidArgs();
    }
    return result_value.getValue();
  }

  public TextString evaluateText(CellAddress cellAddress, ObjectVector precedents, 
                                 FormulaFunction fn, ErrorValue ev) {
    // Returns null when the argument count is out of range; otherwise returns a new text builder
    // that the visitors append to.
    TextString result_value = null;
    final int num_args = BinaryIo.countOf((ObjectList) arguments);
    if ((num_args >= fn.minArgs) && (num_args <= fn.maxArgs)) {
      EditableString str = BinaryIo.newTextBuilder();
      result_value = str;
      ObjectVector exprs = null;
      ObjectVector scopeArray = null;
      if (fn.dirty)
        exprs = arguments;
      else {
        scopeArray = BinaryIo.createCleared();
        exprs = scopeArray;
        boolean ok = expandArguments(scopeArray, cellAddress, precedents, ev);
        if (!ok) {
          exprs = null;
        }
      }
      // An error recorded during expansion puts that error's text in the builder, which is
      // returned without any argument being visited.
      if (ev != null && ev.hasError() != false) {
        TextString err = ev.toValue();
        BinaryIo.appendIfPresent(str, err);
        if (err != null) {
          err.release(); err = null;
        }
      }
      else {
        final int count = BinaryIo.countOf((ObjectList) exprs);
        ChartObjectBase inner = fn.createNode(cellAddress, exprs, count);
        if (count > 0) {
          for (int i = 0; i < count; ++i) {
            if (ev != null && ev.hasError() != false) // After an error, we exit on the next iteration.
              break;
            inner.visit(cellAddress, (CellContent) BinaryIo.itemAt2(exprs, i), str, i, count,
                        precedents, ev);
          }
        } else {
          inner.visit(cellAddress, (CellContent) null, str, 0, count,
                      precedents, ev);
        }
        if (inner != null) { inner.release(); inner = null; }
      }
      BinaryIo.clearAll(scopeArray);
      if (scopeArray != null) { 
        scopeArray.release();
        scopeArray = null;
      }
    } else {
      ev.setInvalidArgs();
    }
    return result_value;
  }
}
