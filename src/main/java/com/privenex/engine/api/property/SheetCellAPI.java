/*
 * Declares the cell-property facade for spreadsheets as an abstract singleton. getInstance()
 * builds one SheetCellImpl on first use and returns it from then on. Alongside the abstract
 * operations (number, date and time formats, row and column sizing, insert, delete, hide, merge,
 * and reading cell or format state), it defines the enums callers pass in and the plain holder
 * classes that hold results. The holders are inner classes, so each instance is tied to an
 * enclosing SheetCellAPI object.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.engine.api.sheet.CellRange;

/**
 * Implements CellRange.SheetCellRange, so the singleton can also be used wherever that CellRange
 * contract is expected.
 */
public abstract class SheetCellAPI extends BaseEngineAPI implements CellRange.SheetCellRange
{
	/**
	 * Lazily created singleton; the field is volatile so the double-checked lock publishes a fully
	 * constructed instance, and the check inside the synchronized block avoids creating a second one.
	 */
	private static volatile SheetCellAPI		mInstance;

	/**
	 * Package-private, so code outside this package can't subclass or construct it and has to go
	 * through getInstance().
	 */
	SheetCellAPI()
	{

	}

	public static SheetCellAPI getInstance()
	{
		// The unlocked check lets every call after the first return without taking the class lock.
		if (mInstance == null)
		{
		    synchronized (SheetCellAPI.class) {
                // A second thread may have been waiting on the lock while the first one created
                // the instance, so the check is repeated here to keep exactly one SheetCellImpl.
                if (mInstance == null) {
                    mInstance = new SheetCellImpl();
                }
            }
		}

		return mInstance;
	}

	/**
	 * Declaration order fixes each constant's ordinal(), so inserting or reordering entries
	 * changes any value derived from ordinal(); SHEET_FORMAT_MAX comes after every real format.
	 */
	public enum	SheetCellFormatType
	{
		SHEET_FORMAT_GENERAL,
		SHEET_FORMAT_NUMBER,
		SHEET_FORMAT_CURRENCY,
		SHEET_FORMAT_ACCOUNTING,
		SHEET_FORMAT_DATE,
		SHEET_FORMAT_TIME,
		SHEET_FORMAT_PERCENTAGE,
		SHEET_FORMAT_FRACTION,
		SHEET_FORMAT_SCIENTIFIC,
		SHEET_FORMAT_TEXT,
		SHEET_FORMAT_ETC,
		SHEET_FORMAT_USERCUSTOM,
		SHEET_FORMAT_MAX
	};

	/**
	 * Paired with SheetNumFormNegativeType-style int options such as the nOption arguments of the
	 * number and currency setters below.
	 */
	public enum	SheetNumFormNegativeType
	{
		SHEET_NEGATIVE_BRACKETS_RED,
		SHEET_NEGATIVE_BRACKETS_BLACK,
		SHEET_NEGATIVE_RED,
		SHEET_NEGATIVE_SIGN_BLACK,
		SHEET_NEGATIVE_SIGN_RED,
		SHEET_NEGATIVE_MAX
	}

	public enum SheetDateFormatType
	{
		SHEET_DATE_1,
		SHEET_DATE_2,
		SHEET_DATE_3,
		SHEET_DATE_4,
		SHEET_DATE_5,
		SHEET_DATE_6,
		SHEET_DATE_7,
		SHEET_DATE_8,
		SHEET_DATE_9,
		SHEET_DATE_10,
		SHEET_DATE_11,
		SHEET_DATE_12,
		SHEET_DATE_13,
		SHEET_DATE_14,
		SHEET_DATE_15,
		SHEET_DATE_16,
		SHEET_DATE_17,
		SHEET_DATE_18,
		SHEET_DATE_19,
		SHEET_DATE_20,
		SHEET_DATE_21,
		SHEET_DATE_22,
		SHEET_DATE_MAX
	}

	/**
	 * Era choice for date formats; getDateFormatTermValue turns one of these into the int the rest
	 * of this API uses.
	 */
	public enum SheetDateFormatTermType
	{
		SHEET_DATE_TERM_BC,
		SHEET_DATE_TERM_AC
	}

	public enum LocaleType
	{
		LOCALE_KOREAN,
		LOCALE_RUSSIAN,
		LOCALE_S_CHINESE,
		LOCALE_US_ENGLISH
	}

	public enum SheetTimeFormatType
	{
		SHEET_TIME_1,
		SHEET_TIME_2,
		SHEET_TIME_3,
		SHEET_TIME_4,
		SHEET_TIME_5,
		SHEET_TIME_6,
		SHEET_TIME_7,
		SHEET_TIME_8,
		SHEET_TIME_9,
		SHEET_TIME_10,
		SHEET_TIME_11,
		SHEET_TIME_12,
		SHEET_TIME_13
	}
	
	public enum SheetFractionType
	{
		SHEET_FRACTION_UPTO_1_DIGIT,
		SHEET_FRACTION_UPTO_2_DIGIT,
		SHEET_FRACTION_UPTO_3_DIGIT,
		SHEET_FRACTION_BY_2,
		SHEET_FRACTION_BY_4,
		SHEET_FRACTION_BY_8,
		SHEET_FRACTION_BY_16,
		SHEET_FRACTION_BY_10,
		SHEET_FRACTION_BY_100
	}   

	/**
	 * A non-static inner class, so an instance needs an enclosing object, for example
	 * getInstance().new SheetFormulaErrInfo().
	 */
	public class	SheetFormulaErrInfo
	{
		public CellRange   tIndicatorPos = new CellRange();
		public int     nErrorType;
	};

	/**
	 * Every CellRange field and oFormulaErrInfo starts as a new empty object, so they are only
	 * null if a caller assigns null.
	 */
	public class	SheetCellInfo
	{
		public CellRange   tRowHeader = new CellRange();
		public CellRange   tColumnHeader = new CellRange();
		public CellRange   tActiveRange = new CellRange();
		public CellRange   tSelectedRange = new CellRange();

		public CellRange   tEditTextRange = new CellRange();

		public int		wRowHeight;
		public int		wColWidth;

		public boolean	bProtectedRange;

		public SheetFormulaErrInfo	oFormulaErrInfo = new SheetFormulaErrInfo();

		/**
		 * Compares only the four row and column bounds, not nLeft, nTop, nRight or nBottom; for
		 * example active rows 2–2, cols 3–3 against selected rows 2–5, cols 3–3 gives false. If
		 * either range was set to null it returns false rather than throwing.
		 */
		public boolean isEqualActiveSelectedRange()
		{
			if(tActiveRange == null || tSelectedRange == null)
				return false;
			
			return 	(tActiveRange.nRow1 == tSelectedRange.nRow1) &&
					(tActiveRange.nRow2 == tSelectedRange.nRow2) &&
					(tActiveRange.nCol1 == tSelectedRange.nCol1) &&
					(tActiveRange.nCol2 == tSelectedRange.nCol2);
		}
	};

	/////////////////////////////////////////////////////////////////////////
	/**
	 * 	@brief	Sheet cell format information
	 */
	/////////////////////////////////////////////////////////////////////////
	public class	SheetFormatInfo
	{
		/**
		 * Flags named with a b prefix are ints here, not booleans, so callers test them against
		 * numbers rather than true or false.
		 */
		public long		dwCellType;
		public int		wFormat;
		public int		wAccounting;
		public int		nLanguage;
		public String	szFontName;
		public int		nFontSize;
		public int		bBold;
		public int		bDoubleUnderLine;
		public int		bItalic;
		public int		bProtectionLocked;
		public int		bStrikeout;
		public int		bSubScript;
		public int		bSuperScript;
		public int		bUnderLine;
		public long		dwFontColor;
		public long		dwFontMask;
		public long		dwFillColor;
		public int		nAccounting;
		public int		nCurrency;
		public int		nDate;
		public int		nDateTerm;
		public int		nDecimalPlaces;
		public int		nEtc;
		public int		nFormat;
		public int		nFraction;
		public int		nNegative;
		public int		nSeparate;
		public int		nTime;

		public int		nUserCustom;
		public int		bUndo;

		public int		wVerticalAlignment;
		public int		wHorizontalAlignment;
		public int		bWrap;
		
		public String	szFormatCode;
	}

	/************************************************************************
	 * 	cell info
	 ************************************************************************/

	public abstract void			autoFitColumn();
	public abstract void			autoFitRow();
	public abstract void			setCellAccountFormat(int nDecimalPlaces, int nProper);
	public abstract void			setCellCurrencyFormat(int nDecimalPlaces, int nProper, int nOption);
	public abstract void		    setSheetCellStyle(int nStyleID);
	public abstract void			setRowSize(int nMode);
	public abstract void			setColumnSize(int nMode);
	
	/**
	 * Turns a format enum into the int form used by this API; getSheetCellFormatType(int) at the
	 * lines below goes the other way from an index.
	 */
	public abstract int getCellFormatValue(SheetCellFormatType eType);
	/**
	 * The count and the list take the same language and calendar arguments, so both must be called
	 * with identical values for the count to describe the list.
	 */
	public abstract	int getSheetDateFormatCodeCount(int nLanguage, int nCalendarType);
	public abstract	String[] getSheetDateFormatCodeList(int nLanguage, int nCalendarType);

	/**
	 * Same count-and-list pairing as the date codes, keyed only by language.
	 */
	public abstract	int getSheetTimeFormatCodeCount(int nLanguage);
	public abstract	String[] getSheetTimeFormatCodeList(int nLanguage);

	public abstract	int getDateFormatValue(SheetDateFormatType eType);
	public abstract	int getDateFormatTermValue(SheetDateFormatTermType eType);
	public abstract int getLocaleValue(LocaleType eType);
	public abstract	int getTimeFormatValue(SheetTimeFormatType eType);
	/**
	 * Each of these four looks up an enum constant from an int index, the reverse direction of the
	 * get…Value methods above.
	 */
	public abstract	SheetCellFormatType getSheetCellFormatType(int nIdx);
	public abstract	SheetDateFormatType getSheetDateFormatType(int nIdx);
	public abstract	SheetTimeFormatType getSheetTimeFormatType(int nIdx);
	public abstract	SheetFractionType getSheetFractionType(int nIdx);
	
	public abstract void			setCellPercentFormat( int nDecimalPlaces );
	public abstract void			setCellNumberFormat(int nDecimalPlaces, int nProper, int nOption );
	public abstract void			setCellFractionFormat(int nDecimalPlaces, int nOption);
	public abstract void			setCellScientificFormat(int nDecimalPlaces);
	public abstract void			setCellDateFormat(int nOption, int nLanguage);
	public abstract void			setCellTimeFormat(int nOption, int nLanguage);
	public abstract void			setCellGenernalTextFormat(int nOption);

	public abstract void			insertRows(int nCount);
	public abstract void			insertColumns(int nCount);
	public abstract void			hideRow();
	public abstract void			unhideRow();
	public abstract void			hideColumn();
	public abstract void			unhideColumn();
	public abstract void			deleteRow();
	public abstract void			deleteColumn();
	/**
	 * Lets callers check whether deleteRow() is allowed before they call it.
	 */
	public abstract boolean			isPossibleToDeleteRow();
	
	public abstract void			deleteCell(int nOption);
	public abstract void			mergeSplitCells();
	
	/**
	 * Returns a SheetCellInfo holder; its isEqualActiveSelectedRange() tells whether the active
	 * and selected ranges match.
	 */
	public abstract SheetCellInfo	getSheetCellInfo();
	
	public abstract SheetFormatInfo currentSheetFormatInfo();
	
	public abstract int			getCellType();
	/**
	 * Both this and currentSheetFormatInfo() return SheetFormatInfo; callers should pick the one
	 * the implementation fills for their case.
	 */
	public abstract SheetFormatInfo getSheetFormatInfo();
	public abstract SheetCellStylePreset getSheetCellStylePreset();
	public abstract void		insertCell(int nOption);
	
	public abstract void			viewSelectionArea();
	

	/**
	 * Named cell style presets; getSheetCellStylePreset() reports one, while setSheetCellStyle
	 * takes a plain int id.
	 */
	public enum	SheetCellStylePreset
	{
		CELL_STYLE_STANDARD,
		CELL_STYLE_COMMA,
		CELL_STYLE_CURRENCY,
		CELL_STYLE_PERCENT,
		CELL_STYLE_COMMA_0,
		CELL_STYLE_CURRENCY_0,
		CELL_STYLE_FOLLOWRED_HYPERLINK,
		CELL_STYLE_HYPERLINK,
		CELL_STYLE_MEMO,
		CELL_STYLE_WARNNING,
		CELL_STYLE_TITLE,
		CELL_STYLE_TITLE1,
		CELL_STYLE_TITLE2,
		CELL_STYLE_TITLE3,
		CELL_STYLE_TITLE4,
		CELL_STYLE_INPUT,
		CELL_STYLE_OUTPUT,
		CELL_STYLE_CALC,
		CELL_STYLE_CELL_CONFIRM,
		CELL_STYLE_LINKED_CELL,
		CELL_STYLE_SUMMARY,
		CELL_STYLE_GOOD,
		CELL_STYLE_BAD,
		CELL_STYLE_NORMAL,
		CELL_STYLE_BLUE_EMPHA_100,
		CELL_STYLE_BLUE_EMPHA_20,
		CELL_STYLE_BLUE_EMPHA_40,
		CELL_STYLE_BLUE_EMPHA_60,
		CELL_STYLE_RED_EMPHA_100,
		CELL_STYLE_RED_EMPHA_20,
		CELL_STYLE_RED_EMPHA_40,
		CELL_STYLE_RED_EMPHA_60,
		CELL_STYLE_PURPLE_EMPHA_100,
		CELL_STYLE_PURPLE_EMPHA_20,
		CELL_STYLE_PURPLE_EMPHA_40,
		CELL_STYLE_PURPLE_EMPHA_60,
		CELL_STYLE_ORANGE_EMPHA_100,
		CELL_STYLE_ORANGE_EMPHA_20,
		CELL_STYLE_ORANGE_EMPHA_40,
		CELL_STYLE_ORANGE_EMPHA_60,
		CELL_STYLE_SKY_EMPHA_100,
		CELL_STYLE_SKY_EMPHA_20,
		CELL_STYLE_SKY_EMPHA_40,
		CELL_STYLE_SKY_EMPHA_60,
		CELL_STYLE_GREEN_EMPHA_100,
		CELL_STYLE_GREEN_EMPHA_20,
		CELL_STYLE_GREEN_EMPHA_40,
		CELL_STYLE_GREEN_EMPHA_60,
		CELL_STYLE_INFO_TEXT
	}
}
