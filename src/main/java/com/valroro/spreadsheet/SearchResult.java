package com.valroro.spreadsheet;

import com.valroro.iphone.Validatable;
import com.valroro.o2.formula.CellGrid;
import com.valroro.o2.formula.SpreadsheetStyles;

/**
 * Immutable class representing a search result for a worksheet.
 *
 */
public final class SearchResult implements Validatable {
  private final CellGrid sheet;
  private final int index;
  private final String text;
  private final boolean sheetProtected;
  /**
   * Fixed at construction; the results are invalid when the sheet was not visible at that time.
   */
  private boolean visible;

  // Use this constructor to create a SearchResult for a worksheet
  public SearchResult(CellGrid sheet, int index) {
    this.sheet = sheet;
    this.text = this.sheet.getName().toString();
    this.index = index;
    this.visible = (this.sheet.getVisibility() == SpreadsheetStyles.SheetVisibility._svs_visible);
    // The protected flag comes from isUpdating and is read once, at construction.
    this.sheetProtected = this.sheet.isUpdating();
  }

  // Use this constructor to create a SearchResult with explicit text; the sheet may be null
  public SearchResult(CellGrid sheet, String searchText, int index) {
    this.sheet = sheet;
    this.text = searchText;
    this.index = index;
    this.visible = true;
    // The sheet may be null here, and then it counts as unprotected.
    this.sheetProtected = this.sheet != null && this.sheet.isUpdating();
  }

  @Override
  public boolean isValid() {
    return visible;
  }

  public String getText() {
    return text;
  }

  public int getIndex() {
    return index;
  }

  public CellGrid getSheet() {
    return sheet;
  }

  public boolean isSheetProtected() {
    return sheetProtected;
  }
}
