/*
 * Turns a parsed range expression into a RangeNode. The first child of the parse node is the
 * range, and the first and last children of that range supply the two endpoint texts. The range
 * rule's name decides whether those texts are read as cell references, column labels or row
 * numbers. The result is null when either endpoint fails to parse.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

/**
 * Range Formula Factory.
 * <p>
 * Builds cell, column or row range references from parsed range expressions.
 * 
 */

class RangeFormulaFactory extends RuleFactory {
  public RangeFormulaFactory () {

  }

  @Override
  public RefCounted createMatcher (TextString pool, ParseNode pn, DateGrammarStub context) {
    // The context is cast to ValueCell. A null context means no owning grid and a read-only flag
    // of false.
    ValueCell cell = (ValueCell) context;

    CellGrid sheet = cell != null ? cell.owner : null;

    boolean fixPoint = cell != null ? cell.isReadOnly () : false;

    ParseNode rangeNode = (ParseNode) BinaryIo.getFirstElement (pn.children);
    ParseNode startNode = (ParseNode) BinaryIo.getFirstElement (rangeNode.children);
    ParseNode endNode = (ParseNode) BinaryIo.getLastElement (rangeNode.children);
    // Both endpoint strings are taken from the pool and are released before the method returns.
    TextString s1 = startNode.substring (pool);
    TextString s2 = endNode.substring (pool);

    // These holders are out-parameters that the parse calls fill in.
    IntHolder startingCol = new IntHolder (0);
    IntHolder startingRow = new IntHolder (0);
    IntHolder endingCol = new IntHolder (0);
    IntHolder endingRow = new IntHolder (0);
    BooleanHolder startingColAbs = new BooleanHolder (false);
    BooleanHolder startingRowAbs = new BooleanHolder (false);
    BooleanHolder endingColAbs = new BooleanHolder (false);
    BooleanHolder endingRowAbs = new BooleanHolder (false);

    RangeNode range = null;

    // Any rule other than the two named ones is tried as a row range.
    if ( BinaryIo.matchesText (rangeNode.rule.text, "LOCAL_RANGE") ) {
      // The second endpoint is parsed only if the first one succeeds, and any failure leaves range
      // null.
      if ( BuiltinFormatIds.parseCellRefWithFlags (s1, startingCol, startingRow, startingColAbs, startingRowAbs)
          && BuiltinFormatIds.parseCellRefWithFlags (s2, endingCol, endingRow, endingColAbs, endingRowAbs) ) {
        int sc = startingCol.getValue ();
        int sr = startingRow.getValue ();
        int ec = endingCol.getValue ();
        int er = endingRow.getValue ();

        range = new RangeNode (null, sheet, false, sc, sr, ec, er, startingColAbs.getValue (), startingRowAbs
            .getValue (), endingColAbs.getValue (), endingRowAbs.getValue (), fixPoint);
      }
    } else if ( BinaryIo.matchesText (rangeNode.rule.text, "LOCAL_COLUMN_RANGE") ) {
      if ( BuiltinFormatIds.parseColumnLabel (s1, startingCol, startingColAbs)
          && BuiltinFormatIds.parseColumnLabel (s2, endingCol, endingColAbs) ) {
        // A column range fills in only the column parts, with rows set to 0 and the row flags
        // false; the row range below mirrors this.
        range = new RangeNode (null, sheet, false, FormulaConstants.ReferenceType._rt_columns, startingCol.getValue (),
            0, endingCol.getValue (), 0, startingColAbs.getValue (), false, endingColAbs.getValue (), false, fixPoint);
      }
    } else if ( BuiltinFormatIds.parseAbsoluteRow (s1, startingRow, startingRowAbs)
        && BuiltinFormatIds.parseAbsoluteRow (s2, endingRow, endingRowAbs) ) {
      range = new RangeNode (null, sheet, false, FormulaConstants.ReferenceType._rt_rows, 0, startingRow.getValue (), 0,
          endingRow.getValue (), false, startingRowAbs.getValue (), false, endingRowAbs.getValue (), fixPoint);
    }

    if ( range != null ) {
      // A range with no owning grid is still returned, but it is marked invalid.
      if ( sheet == null ) {
        range.setValid (false);
      }
    }

    if ( s1 != null ) {
      s1.release ();
    }

    if ( s2 != null ) {
      s2.release ();
    }

    return range;
  }
}
