package com.privenex.engine.api.sheet;

import com.privenex.engine.EngineListener;
import com.privenex.engine.api.BaseEngineAPI;

/**
 * <pre>
 * Sheet에서 제공하는 기능들에 대해 공통적으로 사용할 수 있도록 제공한다.
 * </pre>
 * */
public abstract class SheetAPI extends BaseEngineAPI implements CellRange.SheetCellRange{
	
	/**
	 * 싱글톤 생성을 위한 instance
	 */
	private static volatile SheetAPI mInstance = null;
	
	/**
	 * The outer check skips locking once the instance exists. The second check inside the lock
	 * stops two threads that both saw null from each creating a SheetImpl.
	 */
	public static SheetAPI getInstance()
	{
		if (mInstance == null) 
		{
			synchronized(SheetAPI.class)
			{
				if (mInstance == null) 
				{
					mInstance = new SheetImpl();
				} 
			}			
		}
		
		return mInstance;
	}
	

	/**
	 * <pre>
	 * 오토 필터
	 * public class AutofilterContext -> 자동 필터 관련 Cell Range 구조체
	 * </pre>
	 * */
	public class AutofilterContext
	{
		/**
		 * Each range starts as a new zeroed CellRange, so none of the four fields is null before
		 * being filled.
		 */
		public CellRange tFilterRange = new CellRange();
		public CellRange tIndexRange = new CellRange();
		public CellRange tDataRange = new CellRange();
		public CellRange tStartRange = new CellRange();
	}
	
	/**
	 * <pre>
	 * 현재 자동 필터 관련한 Cell Range를 반환한다 반환되는 구조체인 AutofilterContext
	 * 안에 4가지의 Cell Range 구조체가 들어 있다.
	 * </pre>
	 * @return {@link AutofilterContext}
	 * */
	public abstract AutofilterContext getAutofilterContext();
	
	/**
	 * <pre>
	 * 자동 필터에 사용할 버튼 설정을 지정한다.
	 * </pre>
	 * @param nResIDs :  버튼 설정값
	 * */
	public abstract void setAutoFilterButton(String[] nResIDs);
	
	/**
	 * <pre>
	 * 자동 필터링 명령을 실행하기 위한 동작이다.
	 * </pre>
	 * @param command :  사용할 명령어
	 * @param nColumnID :  명령을 실행할 열의 column ID
	 * @param bActive :  해당 명령의 활성화 여부
	 * @param pCriteria :  필터링 명령 문자열
	 * */
	public abstract void setFilterCommand(int command, int nColumnID, boolean bActive, String[] pCriteria);
	
	/**
	 * <pre>
	 * By Draw Callback ocurrence 업데이트된 포커스 정보대로 화면을 다시 그리도록 호출해 주어야 한다.
	 * </pre>
	 * */
	public abstract void sheetFocus();
	
	/**
	 * <pre>
	 * 자동 필터를 적용한다.
	 * </pre>
	 * */
	public abstract void setFilter();
	
	/**
	 * <pre>
	 * 행 전체가 선택되었는지 유무를 반환한다.
	 * </pre>
	 * @return  행 선택 유무
	 * */
	public abstract boolean isWholeRows();
	
	/**
	 * <pre>
	 * 열 전체가 선택되었는지 유무를 반환한다.
	 * </pre>
	 * @return 열 선택 유무
	 * */
	public abstract boolean isWholeColumns();
	
	/**
	 * <pre>
	 * 자동 필터링이 설정된 후 필터링이 적용되어 있는지 확인한다.
	 * </pre>
	 * @return 자동 필터링 설정 유무
	 * */
	public abstract boolean isExistFilterState();
	
	/**
	 * <pre>
	 * 자동 필터 기능이 동작 중인지 유무를 반환한다.
	 * </pre>
	 * @return  자동 필터 기능 적용 유무
	 * */
	public abstract boolean isRunningFilter();
	
	/**
	 * <pre>
	 * 열의 기본 너비를 설정한다.
	 * </pre>
	 * @param iWidth :  너비 설정값
	 * @see SheetAPI#getColumnDefaultWidth()
	 * */
	public abstract void setColumnDefaultWidth(int iWidth);
	
	/**
	 * <pre>
	 * 현재 설정된 열의 기본 너비를 반환한다.
	 * </pre>
	 * @return  현재 설정된 열의 기본 너비
	 * @see SheetAPI#setColumnDefaultWidth(int)
	 * */
	public abstract int getColumnDefaultWidth();
	
	/**
	 * <pre>
	 * Formula mode를 설정한다.
	 * </pre>
	 * @param nMode :  formula 설정값
	 * */
	public abstract void setAutoFormula(int nMode);
	
	/**
	 * <pre>
	 * Sheet에 입력된 수식을 계산한다.
	 * </pre>
	 * */
	public abstract void sheetRecalculate();
	
	/**
	 * <pre>
	 * 현재 선택된 Sheet의 이름, sheet 보호 상태, freeze 상태, page break 상태, arabic 상태를 반환한다.
	 * </pre>
	 * @return {@link SheetInfo} : sheet 정보 객체
	 * */
	public abstract SheetInfo getSheetInfo();
	
	/**
	 * <pre>
	 * 현재 sheet의 정보를 첫번째 파라미터(obj)에 저장한다.
	 * </pre>
	 * @param obj : Sheet 정보 객체
	 * @see SheetAPI#getSheetInfo()
	 * */
	public abstract void getSheetInfo(SheetInfo obj);
	
	/**
	 * <pre>
	 * 첫번째 파라미터의 index에 해당하는 sheet의 정보를 두번째 파라미터(obj)에 저장한다.
	 * </pre>
	 * @param nIndex: 정보를 얻어올 sheet의 Index
	 * @param obj : Sheet 정보 객체
	 * @see SheetAPI#getSheetInfo()
	 * */
	public abstract void getSheetInfo(int nIndex, SheetInfo obj);
	 
	/**
	 * <pre>
	 * 현재 선택 중인 sheet index를 반환한다.
	 * </pre>
	 * @return  현재 선택 중인 sheet의 index
	 * */
	public abstract int getCurrentSheetIndex();
	
	/**
	 * <pre>
	 * Sheet 전체에서 포커스된 셀의 위치로 이동된 정보로 화면을 업데이트한 후 포커스 된
	 * 셀 정보를 그리도록 화면을 업데이트 한다.
	 * </pre>
	 * @param szDest : 현재 sheet의 이동하고자 하는 Cell 좌표
	 * @param bMoveActiveCell : active cell로 이동 유무
	 * @see SheetAPI#getCurrentSheetIndex()
	 * */
	public abstract void sheetGoToCell(String szDest, boolean bMoveActiveCell);

	/**
	 * <pre>
	 *  현재 sheet에 사용자 입력 문자를 갱신한다.
	 * </pre>
	 * */
	public abstract void inputChar();
	
	/**
	 * <pre>
	 *  현재 sheet의 이름 list를 반환
	 * </pre>
	 * @return String array : names list
	 * */
	public abstract String[] getSheetNameList();

	/**
	 * <pre>
	 *  현재 sheet에 총 sheet 개수를 반환
	 * </pre>
	 * */
	public abstract int getSheetCount();
	
	/**
	 * <pre>
	 *  현재 편집 중인 textbox 유무
	 * </pre>
	 * */
	public abstract boolean isTextBox();
	
	/**
	 * <pre>
	 *  httml 데이터(write)를 sheet에 입력한다.
	 * </pre>
	 * @param nMode : 사용자 입력 모드
	 * @param strStylename : html style 이름
	 * @param nCol1 : html이 적용될 Cell Range의 column 시작 index
	 * @param nRow1 : html이 적용될 Cell Range의 row 시작 index
	 * @param nCol2 : html이 적용될 Cell Range의 column 끝 index
	 * @param nRow2 : html이 적용될 Cell Range의 row 끝 index
	 * @see SheetAPI#getCurrentSheetIndex()
	 * @see SheetAPI#isTextBox()
	 * */
	public abstract void setSheetEdit(int nMode, String strStylename, int nCol1, int nRow1, int nCol2, int nRow2);
	
	/**
	 * <pre>
	 *  현재 선택된 곳의 수식 텍스트를 반환
	 * </pre>
	 * @return  {@link String}
	 * */
	public abstract String getTextBoxText();
	
	/**
	 * <pre>
	 *  활성화된 textbox 에 텍스트 설정(replace)
	 * </pre>
	 * @param strText : 텍스트
	 * @param nCursorPos
	 * */
	public abstract void setTextboxText(String strText, int nCursorPos);
	
	/**
	 * <pre>
	 *  textbox edit mode setting
	 * </pre>
	 * @param nMode 
	 * */
	public abstract void setTextboxEditMode(int nMode);

	/**
	 * <pre>
	 * 손가락끝 표시위치의 좌표 및 크기정보를 가져온다.
	 * </pre>	 
	 * @return  int[4]
	 * */
	public abstract int[] getSheetTextboxRectInfo();
	
	/**
	 * <pre>
	 * 현재 선택된 Cell Range의 Sort 정보를 반환한다.
	 * </pre>
	 * @return  {@link SortingInfo}
	 * */
	public abstract SortingInfo getSortingInfo();
	
	/**
	 * Sorts using the first nKeyCount entries of nKeyArray; bColumnSort selects a column sort. The
	 * shown implementation always makes the sort case-sensitive.
	 */
	public abstract void setSort(boolean bColumnSort, int nKeyArray[], int nKeyCount);
	
	/**
	 * <pre>
	 * Fix frame(틀고정)을 설정한다. 선택된 Cell에 따라 가로, 세로, 가로/세로 선택된다.
	 * </pre>
	 * */
	public abstract void setSheetFixFrame();
	
	
	/**
	 * Sheet name and state flags. The flags are ints, not booleans, and are copied as-is from the
	 * engine's sheet info.
	 */
	public class SheetInfo
	{
		public String szSheetName = "";	
		public int bProtectSheet = 0;	
		public int bFreeze = 0;
		public int bPageBreak = 0;
		public int bArabic = 0;
	}
	
	/**
	 * <pre>
	 * Sort에 필요한 Range 관련 변수들을 가지고 있는다.
	 * public boolean bCaseSensitive : 대소문자 구분 유무
	 * public boolean bColumnSort : Column Sort 유무
	 * public boolean bGetSortKeyInfo : Sort Key 유무
	 * public int nHandle : engine Row Cell Range handle
	 * public int[] nKeyArray : Sort Key Array
	 * public int nKeyCount : Sort Key 개수
	 * </pre>
	 * */
	public class SortingInfo
	{
		public boolean bCaseSensitive = false;
		public boolean bColumnSort = false;
		public boolean bGetSortKeyInfo = false;
		public int nHandle = 0;
		/**
		 * Stays null unless the engine reports a key array.
		 */
		public int[] nKeyArray = null;
		public int nKeyCount = 0;
	}
	

	/**
	 * Shows or hides the formula reference ranges; both flags are passed to the engine unchanged.
	 */
	public abstract void drawFormulaRange(boolean bDraw, boolean bInit);
	
	/**
	 * Colors for the formula reference ranges, passed to the engine as given.
	 */
	public abstract void setFormulaRangeColor(int nColorArray[]);
	
	/**
	 * Registers the click, draw and view listeners with the engine in one call.
	 */
	public abstract void setSheetListener(EngineListener.EngineSheetListener clickListener, EngineListener.EngineDrawListener drawListener, EngineListener.EngineViewListener viewListener);
	
	/**
	 * Returns a new CellRange copied from the engine's sort range, so changing it does not affect
	 * the engine.
	 */
	public abstract CellRange getSortRange();
	
	public abstract void setSheetFunction(int nType);
	
	/**
	 * Only field types 1, 3, 4, 5 and 6 are passed through; any other value is sent as 0.
	 */
	public abstract void inputField(int nField);
	
	/**
	 * <pre>
	 * sheet에 protection을 동작한다.
	 * </pre>
	 * */
	public abstract void setSheetProtection(boolean isEnable);

	/**
	 * Passes the chosen drop-down string to the engine as input.
	 */
	public abstract void sheetDropDownInput(String szStr);
}
