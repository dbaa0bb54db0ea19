/*
 * Declares the table-editing facade as an abstract singleton whose getInstance() creates one
 * TableImpl under double-checked locking. It exposes fill and border formatting, table pen modes,
 * style changes, row and column insert or delete, selection, range input, resizing and cell
 * editing. The result of getTableInfo() is held in the inner TableInfo class.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.engine.api.sheet.CellRange;

public abstract class TableAPI extends BaseEngineAPI implements CellRange.SheetCellRange {

    /**
     * Lazily created singleton; volatile, so the unlocked first check only ever sees a
     * fully built instance.
     */
    private static volatile TableAPI mInstance;

    /**
     * Package-private, so outside code obtains the instance only through getInstance().
     */
    TableAPI() {}

    public static TableAPI getInstance() {
        if(mInstance == null) {
            synchronized (TableAPI.class) {
                // Checked again under the lock so two threads that both saw null still create only
                // one TableImpl.
                if(mInstance == null) {
                    mInstance = new TableImpl();
                }
            }
        }
        return mInstance;
    }

	/**
	 * Inner class, so creating one needs an enclosing TableAPI; tableRange starts as an empty
	 * CellRange.
	 */
	public class TableInfo
	{
		public boolean	isTableCell;
		public int		nID;
		public String	szTableName;
		public int		nTableStyleID;
		public int		nTableStyleAtt;
		public CellRange tableRange = new CellRange();
	}

	public abstract void setFillColor(int fillColor );
	public abstract void setBorderStyleOn(int cellrange, int borderstyle, int bordercolor, int borderwidth );
    public abstract void setBorderStyleOff(int borderstyle);

	public abstract void setTableEraseMode();
	public abstract void setTableCancleMode();
	public abstract void setTableDrawMode();

	////////////////////////////////////////////////
	//- interface context for android
	////////////////////////////////////////////////
	public abstract void setTableAlign(int nAlign);
	/**
	 * Re-declares an inherited BaseEngineAPI method as abstract, so every concrete subclass must
	 * supply its own body.
	 */
	@Override
	public abstract boolean checkWord2007();

	public abstract void setTableStyle(int nStyle, int nStyleAtt, int isReplaceAll);
	public abstract void resetTableStyle();

	/**
	 * iTag picks the insert position; values the implementation doesn't handle are ignored.
	 */
	public abstract void insertRowColumn(int iTag);
	public abstract void deleteRow();
	public abstract void deleteColumn();
	public abstract void select(int iTag);
	/**
	 * Range input is started here and ended with stopTableRangeInput(); the SetRange variant
	 * starts with a range given as a string.
	 */
	public abstract void startTableRangeInput(boolean bUseLastSelectedRange);
	public abstract void stopTableRangeInput();
	public abstract void startTableRangeInputSetRange(boolean bUseLastSelectedRange, String szRange );
	public abstract TableInfo getTableInfo();
	public abstract int getTableCntInSelection();
	public abstract void resizeTable(int nMode, String szSize);
	public abstract void editCell(int nRow, int nCol);
}
