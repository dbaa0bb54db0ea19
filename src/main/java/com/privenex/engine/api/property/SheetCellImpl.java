/*
 * Bridges the spreadsheet API to the native engine reached through the inherited mEvInterface.
 * Read paths copy engine structs (format info, cell info, ranges, formula errors) into API
 * objects, two of which are held in fields and refilled in place on every call. Write paths take a
 * SHEET_FORMAT struct from the engine, set the format code plus the fields for that format, mark
 * it for undo and hand it back through ISheetFormat. Between these, switch tables translate engine
 * integers to API enums and back, returning null or -1 for values they do not map. Row, column and
 * cell edits are thin engine calls whose integer arguments select the operation.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.sheet.CellRange;
import com.privenex.office.evengine.EV;

class SheetCellImpl extends SheetCellAPI {
	/**
	 * Single holder reused by getSheetFormatInfo and currentSheetFormatInfo; every refresh
	 * overwrites it, so a caller keeping an earlier result sees its values change on the next
	 * refresh.
	 */
	private SheetFormatInfo mSheetFormat;
	/**
	 * Reused the same way by getSheetCellInfo; only its range and formula-error sub-objects are
	 * newly allocated on each call.
	 */
	private SheetCellInfo mSheetCellInfo;
	
	/**
	 * Both holders are created here because getSheetFormatInfo and getSheetCellInfo write straight
	 * into them and would throw on null; until getSheetFormatInfo runs, currentSheetFormatInfo
	 * returns a default-constructed SheetFormatInfo.
	 */
	SheetCellImpl() {
		super();
		
		mSheetFormat = new SheetFormatInfo();
		mSheetCellInfo = new SheetCellInfo();
	}
	
	@Override
	public SheetFormatInfo currentSheetFormatInfo() {
		// Returns the last copy without asking the engine; nothing in this class assigns null to
		// the field, so in practice the cached object is returned and the fallback query is not
		// taken.
		if(mSheetFormat == null) {
			return getSheetFormatInfo();
		}
		
		return mSheetFormat;
	}
	
	@Override
	public SheetFormatInfo getSheetFormatInfo() {
		// Queries the engine on every call and copies each field into the shared mSheetFormat,
		// then returns that same instance rather than a new one.
		EV.SHEET_FORMAT_INFO sheetFormatInfo = mEvInterface.IGetFormatInfo();
		
		// nFormat here and wFormat below both receive wFormat, and nAccounting and wAccounting
		// both receive wAccounting, so either name of each pair reads the same engine value.
		mSheetFormat.nFormat = sheetFormatInfo.wFormat;
		mSheetFormat.nDecimalPlaces = sheetFormatInfo.wDecimalPlaces;
		mSheetFormat.nSeparate = sheetFormatInfo.bSeparate;
		mSheetFormat.nCurrency = sheetFormatInfo.wCurrency;
		mSheetFormat.nNegative = sheetFormatInfo.wNegative;
		mSheetFormat.nAccounting = sheetFormatInfo.wAccounting;
		mSheetFormat.nDate = sheetFormatInfo.wDate;
		mSheetFormat.nTime = sheetFormatInfo.wTime;
		mSheetFormat.nFraction = sheetFormatInfo.wFraction;
		mSheetFormat.nEtc = sheetFormatInfo.wEtc;
		mSheetFormat.nLanguage = sheetFormatInfo.wLanguage;
		mSheetFormat.nUserCustom = sheetFormatInfo.wUserCustom;
		mSheetFormat.nDateTerm = sheetFormatInfo.wDateTerm;
		mSheetFormat.szFormatCode = sheetFormatInfo.szFormatCode;
		mSheetFormat.szFontName = sheetFormatInfo.szFontName;
		mSheetFormat.dwCellType = sheetFormatInfo.dwCellType;
		mSheetFormat.bItalic = sheetFormatInfo.bItalic;
		mSheetFormat.wHorizontalAlignment = sheetFormatInfo.wHorizontalAlignment;
		mSheetFormat.wVerticalAlignment = sheetFormatInfo.wVerticalAlignment;
		mSheetFormat.wAccounting = sheetFormatInfo.wAccounting;
		mSheetFormat.wFormat = sheetFormatInfo.wFormat;
		mSheetFormat.bBold = sheetFormatInfo.bBold;
		mSheetFormat.bUnderLine = sheetFormatInfo.bUnderLine;
		mSheetFormat.bDoubleUnderLine = sheetFormatInfo.bDoubleUnderLine;
		mSheetFormat.bStrikeout = sheetFormatInfo.bStrikeout;
		mSheetFormat.bSuperScript = sheetFormatInfo.bSuperScript;
		mSheetFormat.bSubScript = sheetFormatInfo.bSubScript;
		mSheetFormat.dwFontColor = sheetFormatInfo.dwFontColor;
		mSheetFormat.dwFillColor = sheetFormatInfo.dwFillColor;
		mSheetFormat.nFontSize = sheetFormatInfo.nFontSize;
		mSheetFormat.bWrap = sheetFormatInfo.bWrap;
		mSheetFormat.dwFontMask = sheetFormatInfo.dwFontMask;
		// bUndo is set to 1 rather than copied from the engine struct, matching the value every
		// setCell*Format method in this class sends.
		mSheetFormat.bUndo = 1;
		mSheetFormat.bProtectionLocked = sheetFormatInfo.bProtectionLocked;
		
		return mSheetFormat;
	}	

	@Override
	public void setSheetCellStyle(int nIndex) {
		// nIndex goes to the engine with no range check or mapping.
		mEvInterface.ICellStyle(nIndex);
	}
	
	@Override
	public SheetCellFormatType getSheetCellFormatType(int index) {
		// Maps engine format codes 0..12 to the enum in declaration order, e.g. 4 gives
		// SHEET_FORMAT_DATE; any other index leaves formatType null. getCellFormatValue is the
		// inverse for these thirteen values.
		SheetCellFormatType formatType = null;			
		switch(index) {
		case 0:
			formatType = SheetCellFormatType.SHEET_FORMAT_GENERAL;
			break;
		case 1:
			formatType = SheetCellFormatType.SHEET_FORMAT_NUMBER;
			break;
		case 2:
			formatType = SheetCellFormatType.SHEET_FORMAT_CURRENCY;
			break;
		case 3:
			formatType = SheetCellFormatType.SHEET_FORMAT_ACCOUNTING;
			break;
		case 4:
			formatType = SheetCellFormatType.SHEET_FORMAT_DATE;
			break;
		case 5:
			formatType = SheetCellFormatType.SHEET_FORMAT_TIME;
			break;
		case 6:
			formatType = SheetCellFormatType.SHEET_FORMAT_PERCENTAGE;
			break;
		case 7:
			formatType = SheetCellFormatType.SHEET_FORMAT_FRACTION;
			break;
		case 8:
			formatType = SheetCellFormatType.SHEET_FORMAT_SCIENTIFIC;
			break;
		case 9:
			formatType = SheetCellFormatType.SHEET_FORMAT_TEXT;
			break;
		case 10:
			formatType = SheetCellFormatType.SHEET_FORMAT_ETC;
			break;
		case 11:
			formatType = SheetCellFormatType.SHEET_FORMAT_USERCUSTOM;
			break;
		case 12:
			formatType = SheetCellFormatType.SHEET_FORMAT_MAX;
			break;
		}		
		return formatType;
	}
	
	@Override
	public SheetDateFormatType getSheetDateFormatType(int index) {
		// Index n maps to SHEET_DATE_(n+1) for 0..21, e.g. 11 gives SHEET_DATE_12, and 22 gives
		// SHEET_DATE_MAX; negative or larger values return null.
		SheetDateFormatType dateType = null;
		
		switch(index) {
		case 0:
			dateType = SheetDateFormatType.SHEET_DATE_1;
			break;
		case 1:
			dateType = SheetDateFormatType.SHEET_DATE_2;
			break;
		case 2:
			dateType = SheetDateFormatType.SHEET_DATE_3;
			break;
		case 3:
			dateType = SheetDateFormatType.SHEET_DATE_4;
			break;
		case 4:
			dateType = SheetDateFormatType.SHEET_DATE_5;
			break;
		case 5:
			dateType = SheetDateFormatType.SHEET_DATE_6;
			break;
		case 6:
			dateType = SheetDateFormatType.SHEET_DATE_7;
			break;
		case 7:
			dateType = SheetDateFormatType.SHEET_DATE_8;
			break;
		case 8:
			dateType = SheetDateFormatType.SHEET_DATE_9;
			break;
		case 9:
			dateType = SheetDateFormatType.SHEET_DATE_10;
			break;
		case 10:
			dateType = SheetDateFormatType.SHEET_DATE_11;
			break;
		case 11:
			dateType = SheetDateFormatType.SHEET_DATE_12;
			break;
		case 12:
			dateType = SheetDateFormatType.SHEET_DATE_13;
			break;
		case 13:
			dateType = SheetDateFormatType.SHEET_DATE_14;
			break;
		case 14:
			dateType = SheetDateFormatType.SHEET_DATE_15;
			break;
		case 15:
			dateType = SheetDateFormatType.SHEET_DATE_16;
			break;
		case 16:
			dateType = SheetDateFormatType.SHEET_DATE_17;
			break;
		case 17:
			dateType = SheetDateFormatType.SHEET_DATE_18;
			break;
		case 18:
			dateType = SheetDateFormatType.SHEET_DATE_19;
			break;
		case 19:
			dateType = SheetDateFormatType.SHEET_DATE_20;
			break;
		case 20:
			dateType = SheetDateFormatType.SHEET_DATE_21;
			break;
		case 21:
			dateType = SheetDateFormatType.SHEET_DATE_22;
			break;
		case 22:
			dateType = SheetDateFormatType.SHEET_DATE_MAX;
			break;
		}
		
		return dateType;
	}
	
	@Override
	public SheetTimeFormatType getSheetTimeFormatType(int index) {
		// Only indices 0..6 are mapped, to SHEET_TIME_1..SHEET_TIME_7; getTimeFormatValue also
		// gives 8 and 12, which return null here, so those values do not round-trip.
		SheetTimeFormatType timeType = null;
		
		switch(index) {
		case 0:
			timeType = SheetTimeFormatType.SHEET_TIME_1;
			break;
		case 1:
			timeType = SheetTimeFormatType.SHEET_TIME_2;
			break;
		case 2:
			timeType = SheetTimeFormatType.SHEET_TIME_3;
			break;
		case 3:
			timeType = SheetTimeFormatType.SHEET_TIME_4;
			break;
		case 4:
			timeType = SheetTimeFormatType.SHEET_TIME_5;
			break;
		case 5:
			timeType = SheetTimeFormatType.SHEET_TIME_6;
			break;
		case 6:
			timeType = SheetTimeFormatType.SHEET_TIME_7;
			break;
		}
		
		return timeType;
	}
	
	@Override
	public SheetFractionType getSheetFractionType(int index) {
		// Indices 0..8 map to the three UPTO_ types followed by the six BY_ types;
		// setCellFractionFormat relies on the null returned for anything else.
		SheetFractionType fractionType = null;
		
		switch(index) {
		case 0:
			fractionType = SheetFractionType.SHEET_FRACTION_UPTO_1_DIGIT;   
			break;
		case 1:
			fractionType = SheetFractionType.SHEET_FRACTION_UPTO_2_DIGIT;  
			break;
		case 2:
			fractionType = SheetFractionType.SHEET_FRACTION_UPTO_3_DIGIT;  
			break;
		case 3:
			fractionType = SheetFractionType.SHEET_FRACTION_BY_2;
			break;
		case 4:
			fractionType = SheetFractionType.SHEET_FRACTION_BY_4;
			break;
		case 5:
			fractionType = SheetFractionType.SHEET_FRACTION_BY_8;
			break;
		case 6:
			fractionType = SheetFractionType.SHEET_FRACTION_BY_16;
			break;
		case 7:
			fractionType = SheetFractionType.SHEET_FRACTION_BY_10;
			break;
		case 8:
			fractionType = SheetFractionType.SHEET_FRACTION_BY_100;
			break;
		}
		
		return fractionType;
	}
	
	@Override
	public SheetCellStylePreset getSheetCellStylePreset() {
		// The struct comes from the engine first and is then filled by IGetCellStyleInfo;
		// nCellStyle is read only after that second call has written it.
		EV.SHEET_CELL_STYLE_INFO cellStyle = mEvInterface.EV().getSheetCellStyleInfo();
		mEvInterface.IGetCellStyleInfo(cellStyle);
		
		SheetCellStylePreset cellStylePreset = null;
		
		// Codes 1, 2, 12, 13, 14, negatives and anything above 53 have no case, so the method
		// returns null for them and callers must handle a null preset.
		switch(cellStyle.nCellStyle) {
		case 0:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_STANDARD;
			break;			
		case 3:			
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_COMMA;
			break;
		case 4:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_CURRENCY;
			break; 
		case 5:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_PERCENT;
			break; 
		case 6:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_COMMA_0;
			break; 
		case 7:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_CURRENCY_0;
			break;
		case 8:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_FOLLOWRED_HYPERLINK;
			break;
		case 9:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_HYPERLINK;
			break;
		case 10:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_MEMO;
			break;
		case 11:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_WARNNING;
			break;
		case 15:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_TITLE;
			break;
		case 16:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_TITLE1;
			break;
		case 17:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_TITLE2;
			break;
		case 18:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_TITLE3;
			break;
		case 19:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_TITLE4;
			break; 
		case 20:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_INPUT;
			break;
			
		case 21:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_OUTPUT;
			break;
		case 22:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_CALC;
			break;
		case 23:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_CELL_CONFIRM;
			break;
		case 24:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_LINKED_CELL;
			break;
		case 25:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_SUMMARY;
			break;
		case 26:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_GOOD;
			break;
		case 27:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_BAD;
			break;
		case 28:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_NORMAL;
			break;			
		case 29:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_BLUE_EMPHA_100;
			break;
		case 30:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_BLUE_EMPHA_20;
			break;
		case 31:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_BLUE_EMPHA_40;
			break;
		case 32:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_BLUE_EMPHA_60;
			break;
		case 33:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_RED_EMPHA_100;
			break;
		case 34:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_RED_EMPHA_20;
			break;
		case 35:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_RED_EMPHA_40;
			break;
		case 36:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_RED_EMPHA_60;
			break;
		case 37:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_PURPLE_EMPHA_100;
			break;
		case 38:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_PURPLE_EMPHA_20;
			break;
		case 39:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_PURPLE_EMPHA_40;
			break;
		case 40:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_PURPLE_EMPHA_60;
			break;
		case 41:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_ORANGE_EMPHA_100;
			break;
		case 42:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_ORANGE_EMPHA_20;
			break;
		case 43:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_ORANGE_EMPHA_40;
			break;
		case 44:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_ORANGE_EMPHA_60;
			break;
		case 45:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_SKY_EMPHA_100;
			break;
		case 46:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_SKY_EMPHA_20;
			break;
		case 47:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_SKY_EMPHA_40;
			break;
		case 48:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_SKY_EMPHA_60;
			break;
		case 49:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_GREEN_EMPHA_100;
			break;
		case 50:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_GREEN_EMPHA_20;
			break;
		case 51:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_GREEN_EMPHA_40;
			break;
		case 52:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_GREEN_EMPHA_60;
			break;
		case 53:
			cellStylePreset = SheetCellStylePreset.CELL_STYLE_INFO_TEXT;
			break;
		}		
		return cellStylePreset;
	}

	@Override
	public int getCellFormatValue(SheetCellFormatType formatType) {
		// Inverse of getSheetCellFormatType, e.g. SHEET_FORMAT_TIME gives 5; -1 remains only for a
		// constant without a case, and a null argument throws NullPointerException at the switch.
		int nType = -1;
		switch( formatType ) {
		case SHEET_FORMAT_GENERAL:
			nType = 0;
			break;
		case SHEET_FORMAT_NUMBER:
			nType = 1;
			break;
		case SHEET_FORMAT_CURRENCY:
			nType = 2;
			break;
		case SHEET_FORMAT_ACCOUNTING:
			nType = 3;
			break;
		case SHEET_FORMAT_DATE:
			nType = 4;
			break;
		case SHEET_FORMAT_TIME:
			nType = 5;
			break;
		case SHEET_FORMAT_PERCENTAGE:
			nType = 6;
			break;
		case SHEET_FORMAT_FRACTION:
			nType = 7;
			break;
		case SHEET_FORMAT_SCIENTIFIC:
			nType = 8;
			break;
		case SHEET_FORMAT_TEXT:
			nType = 9;
			break;
		case SHEET_FORMAT_ETC:
			nType = 10;
			break;
		case SHEET_FORMAT_USERCUSTOM:
			nType = 11;
			break;
		case SHEET_FORMAT_MAX:
			nType = 12;
			break;
		}
		return nType;
	}
	
	@Override
	public int getDateFormatTermValue(SheetDateFormatTermType dateTermType) {
		// Only SHEET_DATE_TERM_BC (0) and SHEET_DATE_TERM_AC (1) are mapped, other constants
		// return -1; the date and time setters below assign nDateTerm 0 directly instead of
		// calling this.
		int nDateTerm = -1;
		
		switch( dateTermType ) {
		case SHEET_DATE_TERM_BC:
			nDateTerm = 0;
			break;
		case SHEET_DATE_TERM_AC:
			nDateTerm = 1;
			break;
		default:
			break;
		}
		return nDateTerm;
	}
	
	@Override
	public int getLocaleValue(LocaleType localeType) {
		// Gives the engine language code for four locales (LOCALE_KOREAN 1, LOCALE_S_CHINESE 28,
		// LOCALE_US_ENGLISH 34, LOCALE_RUSSIAN 25) and -1 otherwise; the setters below use only
		// the Korean and US English codes.
		int nLocale = -1;
		switch( localeType ) {
		case LOCALE_KOREAN:
			nLocale = 1;
			break;
		case LOCALE_S_CHINESE:
			nLocale = 28;
			break;
		case LOCALE_US_ENGLISH:
			nLocale = 34;
			break;
		case LOCALE_RUSSIAN:
			nLocale = 25;
			break;
		default:
			break;
		}
		return nLocale;
	}
	
	@Override
	public int getDateFormatValue(SheetDateFormatType dateFormatType) {
		// Only four constants are mapped, each SHEET_DATE_n to n-1; setCellDateFormat uses
		// SHEET_DATE_1 and SHEET_DATE_22 as its 0..21 bounds, and constants without a case return
		// -1.
		int nDateFormatType = -1;
		
		switch( dateFormatType ) {
		case SHEET_DATE_1:
			nDateFormatType = 0;
			break;
		case SHEET_DATE_12:
			nDateFormatType = 11;
			break;
		case SHEET_DATE_13:
			nDateFormatType = 12;
			break;
		case SHEET_DATE_22:
			nDateFormatType = 21;
			break;
		default:
			break;
		}
		return nDateFormatType;
	}
	
	@Override
	public int getTimeFormatValue(SheetTimeFormatType timeFormatType) {
		// Each mapped SHEET_TIME_n gives n-1, constants without a case return -1;
		// setCellTimeFormat uses the results 0, 8 and 12 as its bounds.
		int nTimeFormatType = -1;
		
		switch( timeFormatType ) {
		case SHEET_TIME_1:
			nTimeFormatType = 0;
			break;
		case SHEET_TIME_2:
			nTimeFormatType = 1;
			break;
		case SHEET_TIME_3:
			nTimeFormatType = 2;
			break;
		case SHEET_TIME_4:
			nTimeFormatType = 3;
			break;
		case SHEET_TIME_5:
			nTimeFormatType = 4;
			break;
		case SHEET_TIME_6:
			nTimeFormatType = 5;
			break;
		case SHEET_TIME_7:
			nTimeFormatType = 6;
			break;
		case SHEET_TIME_9:
			nTimeFormatType = 8;
			break;
		case SHEET_TIME_13:
			nTimeFormatType = 12;
			break;
		default:
			break;
		}
		return nTimeFormatType;
	}
	
	@Override
	public void setCellNumberFormat(int nDecimalPlaces, int bSeparate, int nNegative) {
		// The struct is obtained from the engine and only the number-related fields are set, with
		// format code 1 from getCellFormatValue; fields not assigned here keep whatever the struct
		// already held when it goes back through ISheetFormat.
		EV.SHEET_FORMAT info = mEvInterface.EV().getSheetFormat();
		info.nFormat = getCellFormatValue(SheetCellFormatType.SHEET_FORMAT_NUMBER);
		info.nDecimalPlaces = nDecimalPlaces;
		info.bSeparate = bSeparate;
		info.nNegative = nNegative;
		// Every format setter in this class sets bUndo to 1 just before ISheetFormat.
		info.bUndo = 1;
		mEvInterface.ISheetFormat(info);
	}
	
	@Override
	public void setCellPercentFormat(int nDecimalPlaces) {
		// Same pattern with format code 6; only nDecimalPlaces is set besides it, so separator and
		// negative fields are left as the struct holds them.
		EV.SHEET_FORMAT info = mEvInterface.EV().getSheetFormat();
		info.nFormat = getCellFormatValue(SheetCellFormatType.SHEET_FORMAT_PERCENTAGE);
		info.nDecimalPlaces = nDecimalPlaces;
		info.bUndo = 1;
		mEvInterface.ISheetFormat(info);
	}
	
	@Override
	public void setCellScientificFormat(int nDecimalPlaces) {
		// Format code 8 with decimal places only, following the percent setter.
		EV.SHEET_FORMAT info = mEvInterface.EV().getSheetFormat();
		info.nFormat = getCellFormatValue(SheetCellFormatType.SHEET_FORMAT_SCIENTIFIC);
		info.nDecimalPlaces = nDecimalPlaces;
		info.bUndo = 1;
		mEvInterface.ISheetFormat(info);
	}
	
	@Override
	public void setCellDateFormat(int nDate, int nLocale) {
		
		EV.SHEET_FORMAT info = mEvInterface.EV().getSheetFormat();
				
		info.nFormat = getCellFormatValue(SheetCellFormatType.SHEET_FORMAT_DATE);
		// nLocale 1 selects the Korean language code 1; every other value, including 0 or
		// negatives, selects US English 34. nDateTerm is 0 on both paths.
		if (nLocale == 1) {
			info.nLanguage = getLocaleValue(LocaleType.LOCALE_KOREAN);
			info.nDateTerm = 0;
		} else {
			info.nLanguage = getLocaleValue(LocaleType.LOCALE_US_ENGLISH);
			info.nDateTerm = 0;
		}
		
		// The bounds evaluate to 0 and 21; e.g. nDate 5 is stored, while 22 or -1 leaves
		// info.nDate untouched and the call still proceeds with date format code 4.
		if (nDate >= getDateFormatValue(SheetDateFormatType.SHEET_DATE_1)
				&& nDate <= getDateFormatValue(SheetDateFormatType.SHEET_DATE_22)) {
			info.nDate = nDate;
		}

		info.bUndo = 1;		
		mEvInterface.ISheetFormat( info );
	}
	
	@Override
	public void setCellTimeFormat(int nTime, int nLocale) {
		
		EV.SHEET_FORMAT info  = mEvInterface.EV().getSheetFormat();

		info.nFormat = getCellFormatValue(SheetCellFormatType.SHEET_FORMAT_TIME);
		if (nLocale == 1) {
			info.nLanguage = getLocaleValue(LocaleType.LOCALE_KOREAN);
		} else {
			info.nLanguage = getLocaleValue(LocaleType.LOCALE_US_ENGLISH);
		}
		
		// The upper bound depends on locale: with nLocale 1 it is
		// getTimeFormatValue(SHEET_TIME_13) = 12, otherwise SHEET_TIME_9 gives 8. E.g. nTime 10 is
		// stored for nLocale 1 but skipped for nLocale 0, leaving info.nTime as the struct held
		// it.
		if (nTime >= getTimeFormatValue(SheetTimeFormatType.SHEET_TIME_1) 
				&& nTime <= getTimeFormatValue(nLocale == 1 ? SheetTimeFormatType.SHEET_TIME_13 : SheetTimeFormatType.SHEET_TIME_9)) {
			info.nTime = nTime;
		}
		
		info.nDateTerm = 0;
		info.bUndo = 1;
		mEvInterface.ISheetFormat( info );
	}
	
	@Override
	public void setCellFractionFormat(int nFraction, int nLocale) {

		EV.SHEET_FORMAT info = mEvInterface.EV().getSheetFormat();
		info.nFormat = getCellFormatValue(SheetCellFormatType.SHEET_FORMAT_FRACTION);
		
		if (nLocale == 1) {
			info.nLanguage = getLocaleValue(LocaleType.LOCALE_KOREAN);
		} else {
			info.nLanguage 	= getLocaleValue(LocaleType.LOCALE_US_ENGLISH);
		}
		
		// getSheetFractionType returns null for any index outside 0..8, and a switch on a null
		// enum throws NullPointerException before the default branch is reached, so such values
		// are skipped before the switch.
		SheetFractionType fractionType = getSheetFractionType(nFraction);
		if (fractionType != null) {
		// Every case stores nFraction, so it is stored exactly when nFraction is 0..8, e.g. 7 is
		// stored and 9 is not; the default branch is not reached for any value
		// getSheetFractionType returns.
		switch(fractionType) { 
		case SHEET_FRACTION_UPTO_1_DIGIT :
		case SHEET_FRACTION_UPTO_2_DIGIT :
		case SHEET_FRACTION_UPTO_3_DIGIT :
		case SHEET_FRACTION_BY_2:
		case SHEET_FRACTION_BY_4:
		case SHEET_FRACTION_BY_8:
		case SHEET_FRACTION_BY_16:
		case SHEET_FRACTION_BY_10:
		case SHEET_FRACTION_BY_100:
			info.nFraction = nFraction;
			break;
		
		default:
			break;
		}
		}
		
		info.bUndo = 1;		
		mEvInterface.ISheetFormat( info );
	}
	
	@Override
	public void setCellCurrencyFormat(int nDecimalPlaces, int nCurrency, int nNegative) {
		EV.SHEET_FORMAT info = mEvInterface.EV().getSheetFormat();
		// Currency format code 2; nCurrency and nNegative are passed to the engine without range
		// checks.
		info.nFormat = getCellFormatValue(SheetCellFormatType.SHEET_FORMAT_CURRENCY);
		info.nDecimalPlaces = nDecimalPlaces;
		info.nCurrency = nCurrency;
		info.nNegative = nNegative;
		info.bUndo = 1;
		mEvInterface.ISheetFormat( info );
		
	}
	
	@Override
	public void setCellAccountFormat(int nDecimalPlaces, int nAccounting) {
		EV.SHEET_FORMAT info = mEvInterface.EV().getSheetFormat();
		// Accounting format code 3; nAccounting goes through unchecked.
		info.nFormat = getCellFormatValue(SheetCellFormatType.SHEET_FORMAT_ACCOUNTING);
		info.nDecimalPlaces = nDecimalPlaces;
		info.nAccounting = nAccounting;
		info.bUndo = 1;
		mEvInterface.ISheetFormat( info );
	}
	
	@Override
	public void setCellGenernalTextFormat(int nFormat) {
		EV.SHEET_FORMAT info = mEvInterface.EV().getSheetFormat();
		// Unlike the other setters, the format code comes straight from the caller with no mapping
		// or check; e.g. 0 matches SHEET_FORMAT_GENERAL and 9 matches SHEET_FORMAT_TEXT in
		// getCellFormatValue.
		info.nFormat = nFormat;	
		info.bUndo = 1;
		mEvInterface.ISheetFormat( info );
	}
	
	/**
	 * nFlag reaches the engine without the 0..3 filter that deleteCell applies.
	 */
	@Override
	public void insertCell( int nFlag ) {
		// 1: insert mode
		mEvInterface.ISheetInsertCell( 1, nFlag );
	}
	
	@Override
	public void deleteCell( int nFlag ) {
		int nDeleteCellFlag = -1;
		
		// Values 0..3 pass through unchanged; any other value leaves -1, the engine is not called,
		// and an invalid flag silently does nothing.
		switch( nFlag ) {
		case 0:
			nDeleteCellFlag = 0;
			break;
		case 1:
			nDeleteCellFlag = 1;
			break;
			
		case 2:
			nDeleteCellFlag = 2;
			break;
		case 3:
			nDeleteCellFlag = 3;
			break;
		default:
			break;
		}	
		
		if( nDeleteCellFlag != -1 ) {
			// 0: delete mode
			mEvInterface.ISheetInsertCell( 0, nDeleteCellFlag );
		}
	}
	
	@Override
	public void viewSelectionArea() {
		mEvInterface.ISetViewMode( 5 );
	}
	
	@Override
	public void setRowSize( int nHeight	) {
		// The first argument is 0 in both row methods and 1 in both column methods; explicit
		// sizing passes the size with third argument 0, while autoFitRow and autoFitColumn pass
		// size 0 and third argument 1.
		mEvInterface.ISheetSetRowColSize(0, nHeight, 0);
	}
	
	@Override
	public void setColumnSize( int nWidth ) {
		mEvInterface.ISheetSetRowColSize(1, nWidth, 0 );
	}
	
	@Override
	public void autoFitRow( ) {
		mEvInterface.ISheetSetRowColSize(0, 0, 1 );
	}
	
	@Override
	public void autoFitColumn( ) {
		mEvInterface.ISheetSetRowColSize(1, 0, 1 );
	}

	@Override
	public void mergeSplitCells() {
		mEvInterface.ISheetMerge();
	}
	
	@Override
	public void insertRows( int nSelectedRowCount ) {
		// insertRows and insertColumns pass 1 first with the caller's count, while deleteRow and
		// deleteColumn reuse the same engine calls with 0 and a fixed count of 1; no count is
		// range-checked.
		mEvInterface.ISheetInsertRows(1, nSelectedRowCount, 0 );
	}

	@Override
	public void insertColumns( int nSelectedColumnCount ) {
		mEvInterface.ISheetInsertColumns(1, nSelectedColumnCount, 0 );
	}

	@Override
	public void deleteRow() {
		mEvInterface.ISheetInsertRows(0, 1, 0 );
	}

	@Override
	public void deleteColumn() {
		mEvInterface.ISheetInsertColumns(0, 1, 0 );
	}

	@Override
	public void unhideColumn() {
		// The first argument is 1 for columns and 0 for rows, the second 1 to unhide and 0 to
		// hide, and the third is 0 in all four show/hide calls.
		mEvInterface.ISheetShowHideRowCol( 1, 1, 0 );
	}

	@Override
	public void hideColumn() {
		mEvInterface.ISheetShowHideRowCol( 1, 0, 0 );
	}

	@Override
	public void unhideRow() {
		mEvInterface.ISheetShowHideRowCol( 0, 1, 0 );
	}

	@Override
	public void hideRow() {
		mEvInterface.ISheetShowHideRowCol( 0, 0, 0 );
	}
	
	@Override
	public SheetCellInfo getSheetCellInfo() {
		
		// Fresh engine data is copied into the shared mSheetCellInfo on each call; the range and
		// error objects are built anew each time, so only the outer holder is shared with earlier
		// results.
		EV.SHEET_CELL_INFO info = mEvInterface.IGetCellInfo();
		
		mSheetCellInfo.tRowHeader = getRange(info.tRowHeader);
		mSheetCellInfo.tColumnHeader = getRange(info.tColumnHeader);

		mSheetCellInfo.wRowHeight = info.wRowHeight;
		mSheetCellInfo.wColWidth = info.wColWidth;
		mSheetCellInfo.bProtectedRange = info.bProtectedRange;
		
		mSheetCellInfo.tActiveRange = getRange(info.tActiveRange);
		mSheetCellInfo.tSelectedRange = getRange(info.tSelectedRange);
		mSheetCellInfo.tEditTextRange = getRange(info.tEditTextRange);
		mSheetCellInfo.oFormulaErrInfo = getSheetFormulaErrInfo(info.oFormulaErrInfo);
		
		return mSheetCellInfo;
	}

	/**
	 * Copies both groups of an engine range, the row/column pairs and nLeft/nTop/nRight/nBottom,
	 * into a new CellRange, so callers hold their own object rather than the engine's.
	 */
	private CellRange getRange(EV.RANGE info) {
		CellRange range = new CellRange();
		range.nRow1 = info.nRow1;
		range.nCol1 = info.nCol1;
		range.nRow2 = info.nRow2;
		range.nCol2 = info.nCol2;
		range.nLeft = info.nLeft;
		range.nTop = info.nTop;
		range.nRight = info.nRight;
		range.nBottom = info.nBottom;
		
		return range;
	}

	private SheetFormulaErrInfo getSheetFormulaErrInfo(EV.SHEET_FORMULA_ERR_INFO info) {
		// Builds a new object per call, converting the indicator position through getRange like
		// the other ranges.
		SheetFormulaErrInfo errInfo = new SheetFormulaErrInfo();
		
		errInfo.nErrorType = info.nErrorType;
		errInfo.tIndicatorPos = getRange(info.tIndicatorPos);
		
		return errInfo;
	}
	
	@Override
	public int getCellType() {
		return mEvInterface.IGetCellType();
	}
	
	@Override
	public boolean isPossibleToDeleteRow() {
		return mEvInterface.IIsPossibleToDeleteRow();
	}
	
	/**
	 * This and the three methods below return the engine's result directly, with no copying,
	 * mapping or argument checks here.
	 */
	@Override
	public int getSheetTimeFormatCodeCount(int nFormat) {
		return mEvInterface.IGetSheetTimeFormatCodeCount(nFormat);		
	}
	
	@Override
	public int getSheetDateFormatCodeCount(int nFormat, int nTerm) {
		return mEvInterface.IGetSheetDateFormatCodeCount(nFormat, nTerm);
		
	}
	
	@Override
	public String[] getSheetTimeFormatCodeList(int nFormat) {
		return mEvInterface.IGetSheetTimeFormatCodeList(nFormat);
	}
	
	@Override
	public String[] getSheetDateFormatCodeList(int nFormat, int nTerm) {
		return mEvInterface.IGetSheetDateFormatCodeList(nFormat, nTerm);
		
	}
}
