/*
 * Concrete TableAPI created by TableAPI.getInstance(). Fill, border, align and checkWord2007 calls
 * go to a TableFormatDelegate, style calls go to a TableStyleDelegate, and everything else calls
 * the engine interface directly. Row, column and info operations first fill an EV.TABLE_INFO
 * through IGetTableInfo and then use its nID or fields.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.sheet.CellRange;
import com.privenex.office.evengine.EV;

class TableImpl extends TableAPI {

    /**
     * Each delegate is created once with this object and kept for its lifetime.
     */
    private TableFormatDelegate mTableFormatDelegate = new TableFormatDelegate();
    private TableStyleDelegate mTableStyleDelegate = new TableStyleDelegate();

    @Override
    public void setFillColor(int fillColor) {
        mTableFormatDelegate.setFillColor(fillColor);
    }

    @Override
    public void setBorderStyleOn(int cellrange, int borderstyle, int bordercolor,
            int borderwidth) {
        mTableFormatDelegate.setBorderStyleOn(cellrange, borderstyle, bordercolor, borderwidth);
    }

    @Override
    public void setBorderStyleOff(int borderstyle) {
        mTableFormatDelegate.setBorderStyleOff(borderstyle);
    }

    @Override
    public void setTableAlign(int nAlign) {
        mTableFormatDelegate.setTableAlign(nAlign);
    }

    @Override
    public boolean checkWord2007() {
        return mTableFormatDelegate.checkWord2007();
    }

    @Override
    public void setTableStyle(int nStyle, int nStyleAtt, int isReplaceAll) {
        mTableStyleDelegate.setTableStyle(nStyle, nStyleAtt, isReplaceAll);
    }

    @Override
    public void resetTableStyle() {
        mTableStyleDelegate.resetTableStyle();
    }

    @Override
    public void insertRowColumn(int iTag)
    {
        // The holder comes from the engine and is filled by IGetTableInfo before nID is read, so
        // the insert targets the current table.
        EV.TABLE_INFO pTableInfo = mEvInterface.EV().getTableInfo();
        mEvInterface.IGetTableInfo(pTableInfo);

        // Maps iTag to the engine's code: 0→2, 1→0, 2→3, 3→1; any other iTag inserts nothing.
        switch (iTag)
        {
            case 0:
                mEvInterface.IInsertTableRowCol(pTableInfo.nID, 2);
                break;
            case 1:
                mEvInterface.IInsertTableRowCol(pTableInfo.nID, 0);
                break;
            case 2:
                mEvInterface.IInsertTableRowCol(pTableInfo.nID, 3);
                break;
            case 3:
                mEvInterface.IInsertTableRowCol(pTableInfo.nID, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void deleteRow()
    {
        EV.TABLE_INFO pTableInfo = mEvInterface.EV().getTableInfo();
        mEvInterface.IGetTableInfo(pTableInfo);
        // The second argument picks rows (0 here) or columns (1 in deleteColumn).
        mEvInterface.IDeleteTableRowCol(pTableInfo.nID, 0);
    }

    @Override
    public void deleteColumn() {
        EV.TABLE_INFO pTableInfo = mEvInterface.EV().getTableInfo();
        mEvInterface.IGetTableInfo(pTableInfo);
        mEvInterface.IDeleteTableRowCol(pTableInfo.nID, 1);
    }

    @Override
    public void select(int iTag)
    {
        // iTag 0 to 2 is passed through unchanged as the second argument with 0 first; any other
        // value selects nothing.
        switch(iTag) {
            case 0:
                mEvInterface.ISetTableSelection(0, 0);
                break;
            case 1:
                mEvInterface.ISetTableSelection(0, 1);
                break;
            case 2:
                mEvInterface.ISetTableSelection(0, 2);
                break;
            default: break;
        }
    }

    @Override
    public void startTableRangeInput(boolean bUseLastSelectedRange)
    {
        mEvInterface.IRangeInputStart(bUseLastSelectedRange);
    }

    @Override
    public void stopTableRangeInput() {
        mEvInterface.IRangeInputStop();
    }

    @Override
    public void startTableRangeInputSetRange(boolean bUseLastSelectedRange, String szRange)
    {
        mEvInterface.IRangeInputStartSetRange(bUseLastSelectedRange, szRange);
    }

    @Override
    public TableInfo getTableInfo()
    {
        final TableInfo	tableInfo = new TableInfo();
        EV.TABLE_INFO tTableInfo = mEvInterface.EV().getTableInfo();
        // isTableCell takes the boolean returned by IGetTableInfo, while the other fields are
        // copied from the filled holder.
        tableInfo.isTableCell = mEvInterface.IGetTableInfo(tTableInfo);
        tableInfo.nID = tTableInfo.nID;
        tableInfo.szTableName = tTableInfo.szTableName;
        tableInfo.nTableStyleID = tTableInfo.nTableStyleID;
        tableInfo.nTableStyleAtt = tTableInfo.nTableStyleAtt;

        // A new CellRange is filled field by field, so the returned TableInfo never shares its
        // range object with the engine's holder.
        tableInfo.tableRange = new CellRange();
        tableInfo.tableRange.nRow1 = tTableInfo.tableRange.nRow1;
        tableInfo.tableRange.nCol1 = tTableInfo.tableRange.nCol1;
        tableInfo.tableRange.nRow2 = tTableInfo.tableRange.nRow2;
        tableInfo.tableRange.nCol2 = tTableInfo.tableRange.nCol2;
        tableInfo.tableRange.nLeft = tTableInfo.tableRange.nLeft;
        tableInfo.tableRange.nTop = tTableInfo.tableRange.nTop;
        tableInfo.tableRange.nRight = tTableInfo.tableRange.nRight;
        tableInfo.tableRange.nBottom = tTableInfo.tableRange.nBottom;

        return tableInfo;
    }

    @Override
    public int getTableCntInSelection() {
        return mEvInterface.IGetTableCntInSelection();
    }

    @Override
    public void resizeTable(int nMode, String szSize) {
        mEvInterface.IResizeTable(nMode, szSize);
    }

    @Override
    public void editCell(int nRow, int nCol) {
        mEvInterface.ICellEdit(nRow, nCol);
    }

    /********************************************************
     * 	table pen
     ********************************************************/

    @Override
    public void setTableEraseMode() {
        // The three pen modes send the same arguments except the first: 4 for erase, 1 for cancel,
        // 3 for draw.
        mEvInterface.ITablePenCmd(4, true, 1, 20, 1, 0, 0, 0);
    }
    @Override
    public void setTableCancleMode() {
        mEvInterface.ITablePenCmd(1, true, 1, 20, 1, 0, 0, 0);
    }
    @Override
    public void setTableDrawMode() {
        mEvInterface.ITablePenCmd(3, true, 1, 20, 1, 0, 0, 0);
    }
}
