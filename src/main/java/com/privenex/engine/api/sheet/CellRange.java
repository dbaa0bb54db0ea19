package com.privenex.engine.api.sheet;

/**
 * <pre>
 * public interface SheetCellRange -> cell range 관련 내부 구조체를 접근할수 있도록 제공
 * public class CellRange -> cell range를 담기 위한 구조체        
 * </pre>
 * */
public class CellRange
{
	/**
	 * SheetCellRange 
	 */
    public interface SheetCellRange
    {
    	/**
		 * {@link CellRange}
		 */
        public CellRange oCellRange = null;
    }
    
	
	public int nRow1 = 0;
	public int nCol1 = 0;
	public int nRow2 = 0;
	public int nCol2 = 0;
	public int nLeft = 0;
	public int nTop = 0;
	public int nRight = 0;	
	public int nBottom = 0;
	
	 /**
	  * Resets all eight fields to 0, the same state as a newly created instance.
	  */
	 public void clear()
	 {
		 nRow1 = 0;
		 nCol1 = 0;
		 nRow2 = 0;
		 nCol2 = 0;
		 nLeft = 0;
		 nTop = 0;
		 nRight = 0;
		 nBottom = 0;
	 }

	 /**
	  * Compares only the row and column bounds; nLeft, nTop, nRight and nBottom are ignored. A
	  * null argument is never equal.
	  */
	 public boolean isEqualRange(CellRange r)
	 {
		  return  r != null && nRow1 == r.nRow1 && nRow2 == r.nRow2 && nCol1 == r.nCol1  && nCol2 == r.nCol2;
	 }	
}
