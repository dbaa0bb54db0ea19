package com.valroro.o2.formula;

/**
 * Enumerations of word-processing table styles.
 */
public class TableStyleEnums {
    /**
     * The region of a table that a conditional table-style format (a CellRule) applies to:
     * the first/last row or column, the odd/even row and column bands, and the four corner cells.
     */
    public enum TableCellFormatType {
        _dtcf_first_row,
        _dtcf_last_row,
        _dtcf_first_col,
        _dtcf_last_col,
        _dtcf_odd_h_band,
        _dtcf_even_h_band,
        _dtcf_odd_v_band,
        _dtcf_even_v_band,
        _dtcf_first_row_first_col,
        _dtcf_first_row_last_col,
        _dtcf_last_row_first_col,
        _dtcf_last_row_last_col
    }
}
