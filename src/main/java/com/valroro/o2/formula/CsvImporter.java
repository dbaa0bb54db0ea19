/*
 * Loads delimited text into a CellGrid one cell at a time. importCsv scans the characters once and
 * tracks the current cell as a start offset (pnFrom) and a length (pnLen), plus whether it is
 * inside a quoted field. It calls writeCell at each separator, at each line end with pending text,
 * and at the end of input. writeCell cuts out that range, unquotes it, stores it at the current
 * row and column, advances the column and zeroes the length. The caller then moves pnFrom past the
 * delimiter.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class CsvImporter
        extends RefCounted {
    public static ObjectVector sharedWriter;

    public static void writeCell(CellGrid grid, int nRow, IntHolder pnCol, TextString pszData, IntHolder pnFrom, IntHolder pnLen,
                                  ErrorValue pError) {
        pError.clearError();

        TextRange range = new TextRange(pnFrom.getValue(), pnLen.getValue());
        TextString pValue = pszData.substringInRange(range);
        if (pValue != null)
            pValue.retain();

        // Strip leading and trailing quotes
        pValue = BinaryIo.stripQuotes(pValue);
        // Replace double quotes with single quote
        TextString strReplaceWith = new TextString("\"");
        TextString strSearch = new TextString("\"\"");
        pValue = BinaryIo.replaceSubstring(pValue, strSearch, strReplaceWith, false);

        // The invalid cell type and general format are passed so that setCellValueEx determines the type
        // itself.
        grid.setCellValueEx(pnCol.getValue(), nRow,
                pValue, pError, SpreadsheetStyles.CellType._ct_invalid, SpreadsheetStyles.NumberFormatCategory._dt_general,
                true);

        if (pValue != null) pValue.release();

        // pnFrom is left unchanged here; importCsv sets it to the character after the delimiter.
        if (pnCol != null) pnCol.setValue(pnCol.getValue() + 1);
        if (pnLen != null) pnLen.setValue(0);
    }

    /**
     * Trace of a,"b""c" plus a newline: 'a' is written to column 0 at the comma. The quote at n=2
     * opens a field and the doubled quote at n=4 adds two to the length. The quote at n=7 closes
     * the field, and the newline writes the 6-character range starting at 2, stored as b"c, in
     * column 1. Always returns true.
     */
    public static boolean importCsv(CellGrid grid, TextString pszData, char chSep) {
        boolean bInQuote = false;
        int row = 0;
        IntHolder col = new IntHolder(0);

        IntHolder pnFrom = new IntHolder(0);
        IntHolder pnLen = new IntHolder(0);
        ErrorValue error = new ErrorValue();

        grid.setUpdatesSuspendedFlag(false);

        int nTextLen = BinaryIo.lengthOf2(pszData);
        for (int n = 0; n < nTextLen; ++n) {
            char ch = BinaryIo.charAt2(pszData, n);

            if (bInQuote) // Currently in quote
            {
                // Inside quotes only a quote is special; separators and line breaks count as cell
                // text.
                if (ch == '\"') {
                    if (n < (nTextLen - 1)) {
                        char chNext = BinaryIo.charAt2(pszData, n + 1);
                        if (chNext == ch) {
                            // Escaped quote: both characters stay in the cell text
                            pnLen.setValue(pnLen.getValue() + 1);
                            ++n;
                            pnLen.setValue(pnLen.getValue() + 1);
                            continue;
                        }
                    }

                    // Terminate quote
                    bInQuote = false;
                }

                pnLen.setValue(pnLen.getValue() + 1);
                continue;
            }

            // Expecting start of cell

            if (ch == '\"' && pnLen.getValue() == 0) {
                // Found start quote
                pnLen.setValue(pnLen.getValue() + 1);
                // Reached only when the quote is a cell's first character; a later quote in an
                // unquoted cell falls through and counts as text.
                bInQuote = true;
                continue;
            }

            // A separator writes the cell even when it is empty, so two adjacent separators still
            // advance the column.
            if (ch == chSep) {
                // Write current cell
                writeCell(grid, row, col, pszData, pnFrom, pnLen, error);
                pnFrom.setValue(n + 1);
                continue;
            }

            if (ch == '\r' || ch == '\n') {
                // End of row
                if (ch == '\r' && n < (nTextLen - 1)) {
                    char chNextBreak = BinaryIo.charAt2(pszData, n + 1);
                    if (chNextBreak == '\n')
                        ++n; // Ignore '\n' in line break
                }

                // An empty last field is not written, but the column is still reset; a blank line
                // writes nothing yet still moves to the next row.
                if (pnLen.getValue() > 0) writeCell(grid, row, col, pszData, pnFrom, pnLen, error);
                ++row;
                col.setValue(0);

                pnFrom.setValue(n + 1);
                continue;
            }

            pnLen.setValue(pnLen.getValue() + 1);
        }

        if (pnLen.getValue() > 0) // Write last cell
            writeCell(grid, row, col, pszData, pnFrom, pnLen, error);
        error.release();
        grid.setUpdatesSuspendedFlag(true);
        return true;
    }

}
