/*
 * Runs a text search over one worksheet on a background thread and hands the matches to the
 * spreadsheet view. doInBackground passes the first string to doSearch. search reads the match
 * mode, target and case setting, then loops findInRange and adds one anchor per match to a
 * ForwardingNode. onPostExecute passes that node to the view's onSearchResults on the UI thread.
 * The result is null when the sheet or view has been collected or the term is empty.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.os.AsyncTask;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.api.O2Settings;
import com.valroro.o2.formula.CellGrid;
import com.valroro.o2.formula.FormulaConstants.StringMatchMode;
import com.valroro.o2.formula.FormulaConstants.ValueOrFormula;
import com.valroro.o2.formula.ForwardingNode;
import com.valroro.o2.formula.RectSpan;
import com.valroro.o2.formula.TextHolder2;
import com.valroro.o2.xml.BinaryIo;

import java.lang.ref.WeakReference;

public class SearchTask extends AsyncTask {

  /**
   * Weak references let the view and sheet be collected while a search is pending.
   */
  private final WeakReference<SpreadsheetView> viewRef;
  private final WeakReference<CellGrid> sheetRef;

  public SearchTask(SpreadsheetView view, CellGrid sheet) {
    this.viewRef = new WeakReference<SpreadsheetView>(view);
    this.sheetRef = new WeakReference<CellGrid>(sheet);
  }

  public ForwardingNode search(CellGrid sheet, TextString searchTerm) {
    TextHolder2 th = new TextHolder2(searchTerm);
    ForwardingNode node = new ForwardingNode(th);
    // A view collected before the search starts gives a null result instead of a search.
    SpreadsheetView view = viewRef.get();
    if (view == null) {
      return null;
    }
    Context context = view.getContext();

    StringMatchMode searchType = StringMatchMode._st_contains;
    ValueOrFormula searchTarget = ValueOrFormula._sl_both;
    boolean caseSensitive = O2Settings.getSearchOptionsStringcase(context, true);

    // Override defaults from settings
    switch (O2Settings.getSearchOptionsType(context, 1)) {
      // Setting codes outside 1 to 4 here, or outside 1 to 3 for the location, keep the contains
      // and both defaults.
      case 1: searchType = StringMatchMode._st_contains;       break;
      case 2: searchType = StringMatchMode._st_begins_with;    break;
      case 3: searchType = StringMatchMode._st_ends_with;      break;
      case 4: searchType = StringMatchMode._st_whole_string ;  break;
    }

    switch (O2Settings.getSearchOptionsLocation(context, 1)) {
      case 1: searchTarget = ValueOrFormula._sl_both;     break;
      case 2: searchTarget = ValueOrFormula._sl_value;    break;
      case 3: searchTarget = ValueOrFormula._sl_formula;  break;
    }

    // Bags for return values
    BooleanHolder equal = new BooleanHolder(false);
    IntHolder foundRow = new IntHolder(0);
    IntHolder foundCol = new IntHolder(0);

    int startrow = 0;
    int startcol = 0;

    boolean again = true;

    // The loop ends only when findInRange returns false. After a match at row 4, column 2, the
    // next search starts at row 5, column 2.
    while (again) {
      // find search term. Exit loop if it's not found.
      again =
          sheet.findInRange(searchTerm, startrow, startcol, true, false, caseSensitive, searchType,
              searchTarget, foundRow, foundCol, equal);
      if (again) { // found coordinate.
        // Each match becomes a zero-extent RectSpan at its column and row. Its index argument is
        // BinaryIo.sizeOf of the anchor list as it stands before the add.
        node.addAnchor(new RectSpan(node, BinaryIo.sizeOf((ObjectList) node.anchors), foundCol.getValue(), foundRow.getValue(), 0, 0));
        // continue searching after the match
        startrow = foundRow.getValue() + 1;
        startcol = foundCol.getValue();
      }
    }

    return node;
  }

  protected ForwardingNode doSearch(String... searchString) {
    CellGrid sheet = sheetRef.get();
    // A collected sheet, no argument, or a null or empty first string skips the search.
    if (sheet != null && searchString.length > 0 && searchString[0] != null
        && !searchString[0].isEmpty()) {
      return search(sheet, new TextString(searchString[0]));
    }
    return null;
  }

  protected void onSearchDone(ForwardingNode result) {
    super.onPostExecute(result);
    SpreadsheetView view = viewRef.get();
    if (view != null) {
      // The view is told even when the result is null.
      view.onSearchResults(result, this);
    }
  }

  @Override
  protected Object doInBackground(Object[] oa) {
    // execute must be given a String array, since casting any other array type throws
    // ClassCastException.
    return doSearch((String[]) oa);
  }

  @Override
  protected void onPostExecute(Object o) {
    onSearchDone((ForwardingNode) o);
  }

}
