package com.valroro.spreadsheet;

/**
 * Controller attached to a {@link SpreadsheetScrollView}.
 */
public interface ViewController {
}
