/*
 * Translates spreadsheet conditional-formatting requests between the UI-side rule classes and the
 * engine's EV structures, in both directions. setConditionalFormat turns a type and option index
 * into one flat code through getCFEventType. It fills one preset engine rule for that code,
 * starting from setSelectedRange, and submits it as a one-entry list with ISetSheetEditCF.
 * getConditionalFormatInfo reads the engine's current rule list with IGetSheetEditCF and copies it
 * field by field into the UI classes, while replaceConditionalFormat sends a whole UI rule array
 * back through convertUiCF2EvCF under another edit option. The one piece of state kept here is the
 * ConditionalFormatInfo object that getConditionalFormatInfo refills and returns on every call;
 * all other work goes through mEvInterface.
 */
package com.privenex.engine.api.conditionalfomat;

import com.privenex.engine.api.sheet.CellRange;
import com.privenex.office.evengine.EV;

/**
 * Package-private implementation of ConditionalFormatAPI. mEvInterface is used throughout but not
 * declared in this class, so it is inherited, and every engine read and write passes through it.
 */
class ConditionalFormatImpl extends ConditionalFormatAPI {
	
	
	/**
	 * Snapshot built by getConditionalFormatInfo; the same instance is overwritten and returned on
	 * every call, so a caller that keeps the reference will see its contents change after the next
	 * call.
	 */
	private ConditionalFormatInfo mConditionalFormatInfo;
	
	/**
	 * The snapshot is allocated once here, so getConditionalFormatInfo can write into it without a
	 * null check.
	 */
	public ConditionalFormatImpl() {
		mConditionalFormatInfo = new ConditionalFormatInfo();
	}

	/**
	 * Applies one preset rule, or one edit-option change, to the given range. The request's type
	 * and index pick a flat code through getCFEventType. Each switch case then takes the engine
	 * rule object via setSelectedRange and fills only the fields its rule kind uses, and the
	 * result is sent as a one-entry list. An unmapped type/index pair, or a time-period request
	 * whose period string is empty, returns before any engine write.
	 */
	@Override
	public void setConditionalFormat(SheetCFData cfData, CellRange cellRange) {
		
		// Type selects the rule family and index the preset inside that family; getCFEventType
		// needs both to produce the code.
		int subMenuIndex = cfData.getType();
		int optionIndex = cfData.getIndex();
		// Both numeric values become decimal strings because the engine's formula fields hold
		// text. For example, getValue1() of 100 gives the formula "100". The top/bottom cases
		// later parse param1 back to an int, which cannot fail because the string came from
		// Integer.toString.
		String param1 = Integer.toString(cfData.getValue1());
		String param2 = Integer.toString(cfData.getValue2());
		// param3 serves three roles depending on the case. It is the formula text in case 4, the
		// period string in case 5, and in case 6 an exact "0" or any other value that picks
		// between two rule types. It must be non-null for case 6 and for the type 0, index 5
		// lookup, because methods are called on it there.
		String param3 = cfData.getTimePeriod();
		
		// Worked example: type 2 with option 7 maps to 13 + 7 = 20, a data bar with bGradiant
		// false and the second fill color of its group.
		int typeValue = getCFEventType(subMenuIndex, optionIndex, param3);
		
		// -1 is getCFEventType's marker for a pair it does not map; returning here skips the
		// engine call, so neither the header nor any rule is written.
		if( typeValue == -1) {
			return;
		}
				
		// Stays null only if the switch below has no case for the code; the list-building step
		// falls back to a plain engine object in that case.
		EV.SHEET_EDIT_C_F sheetCF = null;
		// The list header comes from the engine; its size, edit option and list are filled here
		// and it is handed back through ISetSheetEditCF at the end.
		EV.SHEET_EDIT_CFS_INFO sheetCFsInfo = mEvInterface.EV().getSheetEditCFSInfo();
		// One rule per call. nEditOption 1 applies to every preset case, and codes 57 and 58 are
		// the ones that overwrite it below.
		sheetCFsInfo.nCfListSize = 1;
		sheetCFsInfo.nEditOption = 1;
		
		// Cases group by code. Codes 0 to 5 fill containFormatOptionProperty and code 6 fills
		// dupUniqueProperty. Codes 7 to 10 fill top10Property, 11 and 12 aboveAverageProperty, and
		// 13 to 24 databarCustomAttr. Codes 25 to 36 fill colorScaleCustomAttr, and 37, 48 and 53
		// fill iconsetCustomAttr. Codes 57 and 58 touch only the range and the edit option. Each
		// case calls setSelectedRange first, so the target range is written before the rule
		// fields.
		switch (typeValue) {
		// 	조건부 - 셀 강조 규칙 * 보다 큼
		case 0:
			// Cases 0 to 3 share rule type 3 and differ only in nOperatorType and in whether a
			// second formula is set; each compares against param1, the decimal form of
			// getValue1().
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 3;
			sheetCF.containFormatOptionProperty.nOperatorType = 262;
			sheetCF.containFormatOptionProperty.szCFRuleFormula1 = param1;
			// The border, fill and text colors 0, -14386 and -6553594 are the same trio written by
			// every case from 0 to 12, so changing the default look means editing each of those
			// cases.
			sheetCF.containFormatOptionProperty.nBorderColor = 0;
			sheetCF.containFormatOptionProperty.nFillColor = -14386;
			sheetCF.containFormatOptionProperty.nTextColor = -6553594;
			break;

		// 	조건부 - 셀 강조 규칙 * 보다 작음
		case 1:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 3;
			// Identical to case 0 except for the operator value, 264 instead of 262.
			sheetCF.containFormatOptionProperty.nOperatorType = 264;
			sheetCF.containFormatOptionProperty.szCFRuleFormula1 = param1;
			sheetCF.containFormatOptionProperty.nBorderColor = 0;
			sheetCF.containFormatOptionProperty.nFillColor = -14386;
			sheetCF.containFormatOptionProperty.nTextColor = -6553594;
			break;
		
		// 	조건부 - 셀 강조 규칙 사이에
		case 2:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 3;
			// Case 2 is the one comparison in this group that takes two bounds, so it writes
			// szCFRuleFormula2 as well as szCFRuleFormula1.
			sheetCF.containFormatOptionProperty.nOperatorType = 258; 
			sheetCF.containFormatOptionProperty.szCFRuleFormula1 = param1;
			// Only this case reads param2; with value1 10 and value2 20 the two formulas become
			// "10" and "20".
			sheetCF.containFormatOptionProperty.szCFRuleFormula2 = param2;
			sheetCF.containFormatOptionProperty.nBorderColor = 0;
			sheetCF.containFormatOptionProperty.nFillColor = -14386;
			sheetCF.containFormatOptionProperty.nTextColor = -6553594;
			break;
			
		// 	조건부 - 셀 강조 규칙 같음
		case 3:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 3;
			// Same pattern as cases 0 and 1 with operator 261 and a single formula.
			sheetCF.containFormatOptionProperty.nOperatorType = 261;
			sheetCF.containFormatOptionProperty.szCFRuleFormula1 = param1;
			sheetCF.containFormatOptionProperty.nBorderColor = 0;
			sheetCF.containFormatOptionProperty.nFillColor = -14386;
			sheetCF.containFormatOptionProperty.nTextColor = -6553594;
			break;
			
		// 	조건부 - 셀 강조 규칙 텍스트 포함
		case 4:
			sheetCF = setSelectedRange(cellRange);
			// Rule type 7 with operator 259; unlike cases 0 to 3, the formula text here is param3,
			// the request's time-period string, not a numeric value.
			sheetCF.eRuleType = 7;
			sheetCF.containFormatOptionProperty.nOperatorType = 259;
			sheetCF.containFormatOptionProperty.szCFRuleFormula1 = param3;
			sheetCF.containFormatOptionProperty.nBorderColor = 0;
			sheetCF.containFormatOptionProperty.nFillColor = -14386;
			sheetCF.containFormatOptionProperty.nTextColor = -6553594;
			break;

		// 	조건부 - 셀 강조 규칙 기간
		case 5:
			sheetCF = setSelectedRange(cellRange);
			// Rule type 16 sets no operator or formula; the period string goes to
			// szCFRuleTimePeriod, and getCFEventType has already turned an empty string into -1,
			// so this case never receives one.
			sheetCF.eRuleType = 16;
			sheetCF.containFormatOptionProperty.szCFRuleTimePeriod = param3;
			sheetCF.containFormatOptionProperty.nBorderColor = 0;
			sheetCF.containFormatOptionProperty.nFillColor = -14386;
			sheetCF.containFormatOptionProperty.nTextColor = -6553594;
			break;
			
		// 조건부 - 셀 강조 규칙 중복값
		case 6:
			sheetCF = setSelectedRange(cellRange);
			// An exact "0" in param3 selects rule type 9 and any other string selects 18. Both
			// branches write the same color trio, but into dupUniqueProperty rather than
			// containFormatOptionProperty.
			if( param3.equals("0")) {
				sheetCF.eRuleType = 9;
			} else {
				sheetCF.eRuleType = 18;
			}
			sheetCF.dupUniqueProperty.nBorderColor = 0;
			sheetCF.dupUniqueProperty.nFillColor = -14386;
			sheetCF.dupUniqueProperty.nTextColor = -6553594;
			break;
			
		// 상위/하위 규칙 - 상위 10 항목
		case 7:
			sheetCF = setSelectedRange(cellRange);
			// Cases 7 to 10 all use rule type 17 and differ only in two flags. Case 7 leaves
			// bBottom and bPercent false, 8 sets only bPercent, 9 sets only bBottom and 10 sets
			// both. In every one nRank comes from value1; value1 10 in case 8 gives nRank 10 with
			// bPercent true.
			sheetCF.eRuleType = 17;
			// The parse undoes the Integer.toString at the top of the method, so nRank equals
			// getValue1() exactly.
			sheetCF.top10Property.nRank = Integer.parseInt(param1);
			sheetCF.top10Property.bBottom = false;
			sheetCF.top10Property.bPercent = false;
			sheetCF.top10Property.nBorderColor = 0;
			sheetCF.top10Property.nFillColor = -14386;
			sheetCF.top10Property.nTextColor = -6553594;
			break;
			
		// 상위/하위 규칙 - 상위 10%
		case 8:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 17;
			sheetCF.top10Property.nRank = Integer.parseInt(param1);
			sheetCF.top10Property.bBottom = false;
			sheetCF.top10Property.bPercent = true;
			sheetCF.top10Property.nBorderColor = 0;
			sheetCF.top10Property.nFillColor = -14386;
			sheetCF.top10Property.nTextColor = -6553594;
			break;
		
		// 상위/하위 규칙 - 하위 10 항목
		case 9:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 17;
			sheetCF.top10Property.nRank = Integer.parseInt(param1);
			sheetCF.top10Property.bBottom = true;
			sheetCF.top10Property.bPercent = false;
			sheetCF.top10Property.nBorderColor = 0;
			sheetCF.top10Property.nFillColor = -14386;
			sheetCF.top10Property.nTextColor = -6553594;
			break;
		
		// 상위/하위 규칙 - 하위 10%
		case 10:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 17;
			sheetCF.top10Property.nRank = Integer.parseInt(param1);
			sheetCF.top10Property.bBottom = true;
			sheetCF.top10Property.bPercent = true;
			sheetCF.top10Property.nBorderColor = 0;
			sheetCF.top10Property.nFillColor = -14386;
			sheetCF.top10Property.nTextColor = -6553594;
			break;
			
		// 상위/하위 규칙 - 평균 초과
		case 11:
			sheetCF = setSelectedRange(cellRange);
			// Cases 11 and 12 use rule type 1 with nStdDev 0 and bEqualAverage false;
			// bAboveAverage is the one field that differs, true in case 11 and false in case 12.
			sheetCF.eRuleType = 1;
			sheetCF.aboveAverageProperty.nStdDev = 0;
			sheetCF.aboveAverageProperty.bAboveAverage = true;
			sheetCF.aboveAverageProperty.bEqualAverage = false;
			sheetCF.aboveAverageProperty.nBorderColor = 0;
			sheetCF.aboveAverageProperty.nFillColor = -14386;
			sheetCF.aboveAverageProperty.nTextColor = -6553594;
			break;
			
		// 상위/하위 규칙 - 평균 미만
		case 12:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 1;
			sheetCF.aboveAverageProperty.nStdDev = 0;
			sheetCF.aboveAverageProperty.bAboveAverage = false;
			sheetCF.aboveAverageProperty.bEqualAverage = false;
			sheetCF.aboveAverageProperty.nBorderColor = 0;
			sheetCF.aboveAverageProperty.nFillColor = -14386;
			sheetCF.aboveAverageProperty.nTextColor = -6553594;
			break;
			
		// 데이터   막대 - 그라데이션 채우기
		case 13:
			sheetCF = setSelectedRange(cellRange);
			// Cases 13 to 24 all build rule type 8 with value types 2 for the maximum and 3 for
			// the minimum. They share the negative fill, border and axis colors, with bShowValue
			// true and the border and right-to-left flags false. bGradiant is true for 13 to 18
			// and false for 19 to 24. Both groups use the same six fill colors in the same order,
			// so code n and code n + 6 differ only in bGradiant.
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			// The same maximum and minimum value types, 2 and 3, are used by every data-bar and
			// color-scale case in this switch.
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			// nFillColor is the one data-bar field that changes from case 13 to case 18.
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -10186810;
			// The negative-side colors are written explicitly in each data-bar case rather than
			// relying on whatever the engine object held before.
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 데이터   막대 - 그라데이션 채우기
		case 14:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -10239100;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 데이터   막대 - 그라데이션 채우기
		case 15:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -43942;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 데이터   막대 - 그라데이션 채우기
		case 16:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -18903;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 데이터   막대 - 그라데이션 채우기
		case 17:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -16741649;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 데이터   막대 - 그라데이션 채우기
		case 18:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -2752390;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;

		// 데이터   막대 - 단색 채우기
		case 19:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			// Same settings as case 13 except bGradiant, which is false; case 19 pairs with case
			// 13 through the shared fill color -10186810.
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -10186810;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 데이터   막대 - 단색 채우기
		case 20:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -10239100;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 데이터   막대 - 단색 채우기
		case 21:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -43942;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 데이터   막대 - 단색 채우기
		case 22:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -18903;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 데이터   막대 - 단색 채우기
		case 23:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -16741649;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 데이터   막대 - 단색 채우기
		case 24:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 8;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = -2752390;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = -65536;
			sheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = -16777216;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
			sheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
			break;
			
		// 색조   - 녹색, 노란색, 빨간색
		case 25:
			sheetCF = setSelectedRange(cellRange);
			// Cases 25 to 30 are three-point scales. Besides the minimum type 3 and maximum type
			// 2, they set the middle value type 6 with szCFRuleValueMid "50" and a middle color.
			// They come in pairs, 25/26, 27/28 and 29/30, and within each pair the minimum and
			// maximum colors swap while the middle color stays.
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -10240389;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = -4452;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -497301;
			// The middle value is a fixed string in every three-point case; nothing from the
			// request reaches a color-scale rule, only the range.
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
			break;
			
		// 색조   - 빨간색 , 노란색, 녹색
		case 26:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -497301;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = -4452;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -10240389;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
			break;
			
		// 색조   - 녹색, 흰색, 빨간색
		case 27:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -10240389;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = -1;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -497301;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
			break;
			
		// 색조   - 빨간색, 흰색, 녹색
		case 28:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -497301;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = -1;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -10240389;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
			break;
			
		// 색조   - 파란색, 흰색, 빨간색
		case 29:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -10843194;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = -1;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -497301;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
			break;
			
		// 색조   - 빨간색, 흰색, 파란색
		case 30:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			// In this case nMidColor is written before the type fields; the order has no effect
			// because none of these assignments reads another.
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = -1;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -497301;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -10843194;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
			break;
			
		// 색조   - 흰색, 빨간색
		case 31:
			sheetCF = setSelectedRange(cellRange);
			// Cases 31 to 36 are two-point scales: no middle type, color or value is written, and
			// the neighbouring pairs 31/32, 33/34 and 35/36 swap the same two colors between
			// minimum and maximum.
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -1;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -497301;
			break;
			
		// 색조   - 빨간색, 흰색
		case 32:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -497301;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -1;
			break;
			
		// 색조   - 녹색, 흰색
		case 33:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -10240389;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -1;
			break;
			
		// 색조   - 흰색, 녹색
		case 34:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -1;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -10240389;
			break;
			
		// 색조   - 녹색, 노란색
		case 35:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -10240389;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -4452;
			break;
			
		// 색조   - 노란색, 녹색
		case 36:
			sheetCF = setSelectedRange(cellRange);
			sheetCF.eRuleType = 4;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = -4452;
			sheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = -10240389;
			break;
			
		// 아이콘 집합 - 4 등급
		case 48:
			sheetCF = setSelectedRange(cellRange);
			// Code 48 comes from type 4, index 1. It sets bIconsetGte3 and three thresholds of
			// type 5 at the evenly spaced values 25, 50 and 75, with icon type 525.
			sheetCF.eRuleType = 12;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte3 = true;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType1 = 5;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType2 = 5;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType3 = 5;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1 = "25";
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2 = "50";
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3 = "75";
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nIconType = 525;
			break;
			
		// 아이콘 집합 - 5 등급
		case 53:
			sheetCF = setSelectedRange(cellRange);
			// Code 53 comes from type 4, index 2 and extends the same pattern to four thresholds,
			// 20, 40, 60 and 80. It also sets bIconsetGte4 and is the only icon case that writes
			// nCfvoType4 and szCFRuleValue4.
			sheetCF.eRuleType = 12;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte4 = true;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType1 = 5;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType2 = 5;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType3 = 5;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType4 = 5;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1 = "20";
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2 = "40";
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3 = "60";
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue4 = "80";
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nIconType = 528;
			break;
			
		// 아이콘 집합 - 3가지 등급
		case 37:
			sheetCF = setSelectedRange(cellRange);
			// Code 37 comes from type 4, index 0. It appears after 48 and 53 here, but case order
			// has no effect because each case ends in break. It writes two thresholds, 33 and 67,
			// with bIconsetGte2 and icon type 513.
			sheetCF.eRuleType = 12;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte2 = true;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.bShowValue = true;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType1 = 5;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType2 = 5;
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1 = "33";
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2 = "67";
			sheetCF.cellValueBaseProperty.iconsetCustomAttr.nIconType = 513;
			break;
			
		// only the edit option changes for these two
		case 57:
			// Codes 57 and 58 come from type 5. They fill only the target range and leave rule
			// type and properties as the engine object held them, and they change the header's
			// edit option from 1 to 4 or 3.
			sheetCF = setSelectedRange(cellRange);
			sheetCFsInfo.nEditOption = 4;
			break;
		case 58:
			sheetCF = setSelectedRange(cellRange);
			sheetCFsInfo.nEditOption = 3;
			break;
		}

		// The list always holds exactly one entry. Every code getCFEventType can return has a case
		// above that assigns sheetCF, so the getSheetEditCF fallback runs only if the mapping ever
		// gains a code the switch lacks.
		sheetCFsInfo.pCFList = new EV.SHEET_EDIT_C_F[] { sheetCF == null ? mEvInterface.EV().getSheetEditCF() : sheetCF };
		// Submission is the last step: the header with its one-entry list goes to the engine
		// together, so all field writes above must already be done.
		mEvInterface.ISetSheetEditCF(sheetCFsInfo);
		
	}

	/**
	 * Flattens a (type, index) pair into the code used by setConditionalFormat's switch. Type 0
	 * maps index 0 to 6 onto codes 0 to 6, type 1 maps 0 to 5 onto 7 to 12, type 2 maps 0 to 11
	 * onto 13 to 24, and type 3 maps 0 to 11 onto 25 to 36. Type 4 maps 0, 1 and 2 onto 37, 48 and
	 * 53, and type 5 maps 0 and 1 onto 57 and 58. For types 1 to 3 the code is an offset plus the
	 * index; type 3 with index 4 gives 25 + 4 = 29. Any other pair yields -1.
	 */
	private int getCFEventType(int subType, int subIndex, String param) {
		// Starting at -1 means any type or index without a matching case falls through to the
		// unmapped result.
		int result = -1;

		// Each inner switch writes result at most once, and the outer break stops the type cases
		// from running into each other.
		switch (subType) {
		case 0:
		switch (subIndex) {
		case 0:
		result = 0;
		break;
		case 1:
		result = 1;
		break;
		case 2:
		result = 2;
		break;
		case 3:
		result = 3;
		break;
		case 4:
		result = 4;
		break;
		case 5:
		// Index 5 of type 0 maps only when param is non-empty; an empty string leaves -1 and the
		// caller makes no change. A null param throws here because length() is called on it.
		if( param.length() > 0)
		result = 5;
		break;
		case 6:
		result = 6;
		break;
		}
		break;
		// Type 1: code = 7 + index for index 0 to 5; index 6 or higher stays -1.
		case 1:
		switch (subIndex) {
		case 0:
		result = 7;
		break;
		case 1:
		result = 8;
		break;
		case 2:
		result = 9;
		break;
		case 3:
		result = 10;
		break;
		case 4:
		result = 11;
		break;
		case 5:
		result = 12;
		break;
		}
		break;
		// Type 2: code = 13 + index for index 0 to 11, covering both data-bar groups in one run.
		case 2:
		switch (subIndex) {
		case 0:
		result = 13;
		break;
		case 1:
		result = 14;
		break;
		case 2:
		result = 15;
		break;
		case 3:
		result = 16;
		break;
		case 4:
		result = 17;
		break;
		case 5:
		result = 18;
		break;
		case 6:
		result = 19;
		break;
		case 7:
		result = 20;
		break;
		case 8:
		result = 21;
		break;
		case 9:
		result = 22;
		break;
		case 10:
		result = 23;
		break;
		case 11:
		result = 24;
		break;
		}
		break;
		// Type 3: code = 25 + index for index 0 to 11, the three-point scales first and then the
		// two-point scales.
		case 3:
		switch (subIndex) {
		case 0:
		result = 25;
		break;
		case 1:
		result = 26;
		break;
		case 2:
		result = 27;
		break;
		case 3:
		result = 28;
		break;
		case 4:
		result = 29;
		break;
		case 5:
		result = 30;
		break;
		case 6:
		result = 31;
		break;
		case 7:
		result = 32;
		break;
		case 8:
		result = 33;
		break;
		case 9:
		result = 34;
		break;
		case 10:
		result = 35;
		break;
		case 11:
		result = 36;
		break;
		}
		break;
		// Type 4 is not contiguous: index 0, 1 and 2 give 37, 48 and 53, the three icon-set cases
		// of the switch.
		case 4:
		switch (subIndex) {
		case 0:
		result = 37;
		break;
		case 1:
		result = 48;
		break;
		case 2:
		result = 53;
		break;
		default:
		break;
		}
		break;

		// Type 5 yields the two codes that change only the edit option.
		case 5:
		switch (subIndex) {
		case 0:
		result = 57;
		break;
		case 1:
		result = 58;
		break;
		default:
		break;
		}
		break;
		}
		return result;
	}

	/**
	 * Returns the engine flag read with id 259 through IBrGetFlag, unchanged; no rules are counted
	 * on this side.
	 */
	@Override
	public int getAppliedRuleCount() {
		return mEvInterface.IBrGetFlag(259);
	}
	
	/**
	 * Takes the engine's edit rule object and writes all eight range fields from cellRange into
	 * tCFtargetRuleRange: the row and column bounds and the left, top, right and bottom values. It
	 * then returns the object so the caller can fill the rule fields. Each case in
	 * setConditionalFormat calls this before writing anything else.
	 */
	private EV.SHEET_EDIT_C_F setSelectedRange(CellRange cellRange) {
		EV.SHEET_EDIT_C_F sheetCFProperty = mEvInterface.EV().getSheetEditCF();
		sheetCFProperty.tCFtargetRuleRange.nRow1 = cellRange.nRow1;
		sheetCFProperty.tCFtargetRuleRange.nCol1 = cellRange.nCol1;
		sheetCFProperty.tCFtargetRuleRange.nRow2 = cellRange.nRow2;
		sheetCFProperty.tCFtargetRuleRange.nCol2 = cellRange.nCol2;
		sheetCFProperty.tCFtargetRuleRange.nLeft = cellRange.nLeft;
		sheetCFProperty.tCFtargetRuleRange.nTop = cellRange.nTop;
		sheetCFProperty.tCFtargetRuleRange.nRight = cellRange.nRight;
		sheetCFProperty.tCFtargetRuleRange.nBottom = cellRange.nBottom;
		return sheetCFProperty;
	}

	/**
	 * Reads the engine's current rule list and converts it into the UI classes, one new
	 * SheetEditCF per engine entry, then returns the reused snapshot.
	 */
	@Override
	public ConditionalFormatInfo getConditionalFormatInfo() {
		
		// The engine's list is read again on every call; its pCFList must be non-null because its
		// length is read below.
		EV.SHEET_EDIT_CFS_INFO evSheetCFInfo = mEvInterface.IGetSheetEditCF();
		
		// convert ev CF Info to ui CF Info
		mConditionalFormatInfo.nCfListSize = evSheetCFInfo.nCfListSize;
		// Header values are copied one to one; nCfListSize comes from the engine as is and is not
		// recomputed from the array length.
		mConditionalFormatInfo.nAverageValue = evSheetCFInfo.nAverageValue;
		mConditionalFormatInfo.nDeleteRuleIndex = evSheetCFInfo.nDeleteRuleIndex;
		mConditionalFormatInfo.nEditOption = evSheetCFInfo.nEditOption;
		mConditionalFormatInfo.bDisplayRuleInfoByWholeSheet = evSheetCFInfo.bDisplayRuleInfoByWholeSheet;
		// A new array is allocated on each call, sized from the engine list, so entries from a
		// previous call are dropped even though the outer snapshot is reused.
		mConditionalFormatInfo.pCFList = new SheetEditCF[evSheetCFInfo.pCFList.length];
		
		// Each engine entry is copied into its own new SheetEditCF; only String references are
		// shared with the engine object, and Strings are immutable.
		for( int i = 0; i < evSheetCFInfo.pCFList.length; i++){
			mConditionalFormatInfo.pCFList[i] = new SheetEditCF();
			// The CellRange is created here before its fields are written, instead of relying on
			// the new SheetEditCF to hold one.
			mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange = new CellRange();
			mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nRow1 = evSheetCFInfo.pCFList[i].tCFtargetRuleRange.nRow1;
			mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nRow2 = evSheetCFInfo.pCFList[i].tCFtargetRuleRange.nRow2;
			mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nCol1 = evSheetCFInfo.pCFList[i].tCFtargetRuleRange.nCol1;
			mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nCol2 = evSheetCFInfo.pCFList[i].tCFtargetRuleRange.nCol2;
			mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nLeft = evSheetCFInfo.pCFList[i].tCFtargetRuleRange.nLeft;
			mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nRight = evSheetCFInfo.pCFList[i].tCFtargetRuleRange.nRight;
			mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nTop = evSheetCFInfo.pCFList[i].tCFtargetRuleRange.nTop;
			mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nBottom = evSheetCFInfo.pCFList[i].tCFtargetRuleRange.nBottom;
			// eRuleType on the engine side becomes nRuleType on the UI side, and pRangeText
			// becomes strRangeText.
			mConditionalFormatInfo.pCFList[i].nRuleType = evSheetCFInfo.pCFList[i].eRuleType;
			mConditionalFormatInfo.pCFList[i].bStopIfTrue = evSheetCFInfo.pCFList[i].bStopIfTrue;
			mConditionalFormatInfo.pCFList[i].strRangeText = evSheetCFInfo.pCFList[i].pRangeText;
			
			// All eight property holders are created for every entry whatever its rule type. UI
			// code can read any property without null checks, and convertUiCF2EvCF can read them
			// all back when this list is passed to replaceConditionalFormat.
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty = new CF_CELL_VALUE_BASE();
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr = new CF_COLORSCALE();
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr = new CF_DATABAR();
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr = new CF_ICONSET();
			mConditionalFormatInfo.pCFList[i].containFormatOptionProperty = new CF_CONTAIN_FORMAT_OPTION();
			mConditionalFormatInfo.pCFList[i].top10Property = new CF_TOP10();
			mConditionalFormatInfo.pCFList[i].aboveAverageProperty = new CF_ABOVE_AVERAGE();
			mConditionalFormatInfo.pCFList[i].dupUniqueProperty = new CF_DUP_UNIQUE_VAL_FORMAT();
			mConditionalFormatInfo.pCFList[i].expressionProperty = new CF_EXPRESSION();
			
			// Color-scale fields are copied for every entry, even when the rule is not a color
			// scale: the three value types, the three value strings and the three colors.
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = evSheetCFInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = evSheetCFInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = evSheetCFInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMin = evSheetCFInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMin;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = evSheetCFInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMax = evSheetCFInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMax;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMinColor = evSheetCFInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMinColor;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMidColor = evSheetCFInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMidColor;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = evSheetCFInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMaxColor;	
			
			
			// The data-bar copy includes the axis type and axis color, which setConditionalFormat
			// never sets but replaceConditionalFormat sends back.
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bDrawBorder = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bDrawBorder;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bGradiant = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bGradiant;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bRTL = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bRTL;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bShowValue = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bShowValue;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nAxisColor = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nAxisColor;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nAxisType = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nAxisType;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nBorderColor = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nBorderColor;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nCfvoMaxType;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nCfvoMinType = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nCfvoMinType;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nFillColor = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nFillColor;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = evSheetCFInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeFillColor;
			
			// Icon-set fields: icon type, four threshold types and values, and the Gte, reverse
			// and show-value flags.
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nIconType = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nIconType;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType1 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType1;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType2 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType2;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType3 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType3;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType4 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType4;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte1 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte1;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte2 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte2;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte3 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte3;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte4 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte4;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetReverse = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetReverse;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bShowValue = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bShowValue;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3;
			mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue4 = evSheetCFInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue4;
			
			// Contain-format fields: operator, the three colors, both formulas and the time
			// period.
			mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.nOperatorType = evSheetCFInfo.pCFList[i].containFormatOptionProperty.nOperatorType;
			mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.nBorderColor = evSheetCFInfo.pCFList[i].containFormatOptionProperty.nBorderColor;
			mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.nFillColor = evSheetCFInfo.pCFList[i].containFormatOptionProperty.nFillColor;
			mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.nTextColor = evSheetCFInfo.pCFList[i].containFormatOptionProperty.nTextColor;
			mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula1 = evSheetCFInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula1;
			mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula2 = evSheetCFInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula2;
			mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleTimePeriod = evSheetCFInfo.pCFList[i].containFormatOptionProperty.szCFRuleTimePeriod;
			
			// Top/bottom fields: the three colors, the two flags and the rank.
			mConditionalFormatInfo.pCFList[i].top10Property.nBorderColor = evSheetCFInfo.pCFList[i].top10Property.nBorderColor;
			mConditionalFormatInfo.pCFList[i].top10Property.nFillColor = evSheetCFInfo.pCFList[i].top10Property.nFillColor;
			mConditionalFormatInfo.pCFList[i].top10Property.nTextColor = evSheetCFInfo.pCFList[i].top10Property.nTextColor;
			mConditionalFormatInfo.pCFList[i].top10Property.bBottom = evSheetCFInfo.pCFList[i].top10Property.bBottom;
			mConditionalFormatInfo.pCFList[i].top10Property.bPercent = evSheetCFInfo.pCFList[i].top10Property.bPercent;
			mConditionalFormatInfo.pCFList[i].top10Property.nRank = evSheetCFInfo.pCFList[i].top10Property.nRank;
			
			// Average fields: the three colors, the two flags and the standard deviation.
			mConditionalFormatInfo.pCFList[i].aboveAverageProperty.nBorderColor = evSheetCFInfo.pCFList[i].aboveAverageProperty.nBorderColor;
			mConditionalFormatInfo.pCFList[i].aboveAverageProperty.nFillColor = evSheetCFInfo.pCFList[i].aboveAverageProperty.nFillColor;
			mConditionalFormatInfo.pCFList[i].aboveAverageProperty.nTextColor = evSheetCFInfo.pCFList[i].aboveAverageProperty.nTextColor;
			mConditionalFormatInfo.pCFList[i].aboveAverageProperty.bAboveAverage = evSheetCFInfo.pCFList[i].aboveAverageProperty.bAboveAverage;
			mConditionalFormatInfo.pCFList[i].aboveAverageProperty.bEqualAverage = evSheetCFInfo.pCFList[i].aboveAverageProperty.bEqualAverage;
			mConditionalFormatInfo.pCFList[i].aboveAverageProperty.nStdDev = evSheetCFInfo.pCFList[i].aboveAverageProperty.nStdDev;
			
			// The duplicate property carries only its three colors.
			mConditionalFormatInfo.pCFList[i].dupUniqueProperty.nBorderColor = evSheetCFInfo.pCFList[i].dupUniqueProperty.nBorderColor;
			mConditionalFormatInfo.pCFList[i].dupUniqueProperty.nFillColor = evSheetCFInfo.pCFList[i].dupUniqueProperty.nFillColor;
			mConditionalFormatInfo.pCFList[i].dupUniqueProperty.nTextColor = evSheetCFInfo.pCFList[i].dupUniqueProperty.nTextColor;
			
			// Expression fields: the three colors and the expression string, which no case in
			// setConditionalFormat writes.
			mConditionalFormatInfo.pCFList[i].expressionProperty.nBorderColor = evSheetCFInfo.pCFList[i].expressionProperty.nBorderColor;
			mConditionalFormatInfo.pCFList[i].expressionProperty.nFillColor = evSheetCFInfo.pCFList[i].expressionProperty.nFillColor;
			mConditionalFormatInfo.pCFList[i].expressionProperty.nTextColor = evSheetCFInfo.pCFList[i].expressionProperty.nTextColor;
			mConditionalFormatInfo.pCFList[i].expressionProperty.szCFRuleExpression = evSheetCFInfo.pCFList[i].expressionProperty.szCFRuleExpression;
		}
		// Returns the shared member object, not a copy.
		return mConditionalFormatInfo;
	}

	/**
	 * Replaces the engine's rule list with the given UI rules. Each rule is converted in order,
	 * then the whole array goes out in one ISetSheetEditCF call with nEditOption 2. Each converted
	 * rule keeps its array index, so the engine receives the rules in the order passed in. An
	 * empty array sends a list of size 0, and a null array throws at sheetCF.length before the
	 * engine is touched.
	 */
	@Override
	public void replaceConditionalFormat(SheetEditCF[] sheetCF) {
		
		// The converted array has the same length as the input.
		EV.SHEET_EDIT_C_F[] evSheetCFs = new EV.SHEET_EDIT_C_F[sheetCF.length];
		for(int i = 0; i < sheetCF.length; i++) {
			// Each conversion reads all of the UI rule's property holders, so an entry with a null
			// holder throws here, before the header is requested.
			evSheetCFs[i] = convertUiCF2EvCF(sheetCF[i]);
		}

		// The header is requested only after every rule has been converted.
		EV.SHEET_EDIT_CFS_INFO evSheetCFsInfo = mEvInterface.EV().getSheetEditCFSInfo();
		evSheetCFsInfo.nEditOption = 2;
		// The list size follows the converted array; three UI rules give nCfListSize 3, whereas
		// setConditionalFormat always sends 1.
		evSheetCFsInfo.nCfListSize = evSheetCFs.length;
		evSheetCFsInfo.pCFList = evSheetCFs;
		// One call carries the whole list; no per-rule engine calls are made.
		mEvInterface.ISetSheetEditCF(evSheetCFsInfo);
	}

	/**
	 * Builds one engine rule from a UI rule, copying range, rule type, stop-if-true, range text
	 * and every property group. The engine object comes from getNewSheetCF rather than the
	 * getSheetEditCF used by setSelectedRange. All of uiSheetCF's property holders and its
	 * tCFtargetRuleRange must be non-null; entries built by getConditionalFormatInfo meet that.
	 */
	private EV.SHEET_EDIT_C_F convertUiCF2EvCF(SheetEditCF uiSheetCF) {
		
		// Called once per UI rule, so replaceConditionalFormat requests as many engine objects as
		// there are rules.
		EV.SHEET_EDIT_C_F evSheetCF = mEvInterface.EV().getNewSheetCF();
		// All eight range fields are copied, the same set that setSelectedRange writes.
		evSheetCF.tCFtargetRuleRange.nRow1 = uiSheetCF.tCFtargetRuleRange.nRow1;
		evSheetCF.tCFtargetRuleRange.nCol1 = uiSheetCF.tCFtargetRuleRange.nCol1;
		evSheetCF.tCFtargetRuleRange.nRow2 = uiSheetCF.tCFtargetRuleRange.nRow2;
		evSheetCF.tCFtargetRuleRange.nCol2 = uiSheetCF.tCFtargetRuleRange.nCol2;
		
		evSheetCF.tCFtargetRuleRange.nLeft = uiSheetCF.tCFtargetRuleRange.nLeft;
		evSheetCF.tCFtargetRuleRange.nTop = uiSheetCF.tCFtargetRuleRange.nTop;
		evSheetCF.tCFtargetRuleRange.nRight = uiSheetCF.tCFtargetRuleRange.nRight;
		evSheetCF.tCFtargetRuleRange.nBottom = uiSheetCF.tCFtargetRuleRange.nBottom;
		
		// nRuleType maps back to eRuleType, the reverse of the renaming in
		// getConditionalFormatInfo.
		evSheetCF.eRuleType = uiSheetCF.nRuleType;
		
		evSheetCF.bStopIfTrue = uiSheetCF.bStopIfTrue;
		
		// strRangeText maps back to pRangeText, again the reverse of the read path.
		evSheetCF.pRangeText = uiSheetCF.strRangeText;
		
		// set cell value base property
		evSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = uiSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType;
		// The color-scale copy mirrors the read path field for field, so a rule read and written
		// back keeps its types, values and colors.
		evSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = uiSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType;
		evSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = uiSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType;
		evSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = uiSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor;
		evSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = uiSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor;
		evSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = uiSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor;
		evSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMin = uiSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMin;
		evSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = uiSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid;
		evSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMax = uiSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMax;
		
		// set data bar property
		evSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = uiSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType;
		// Data-bar fields are copied whatever the rule type, matching how getConditionalFormatInfo
		// fills every holder.
		evSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = uiSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = uiSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.nBorderColor = uiSheetCF.cellValueBaseProperty.databarCustomAttr.nBorderColor;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = uiSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = uiSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = uiSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = uiSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = uiSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = uiSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = uiSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.nAxisType = uiSheetCF.cellValueBaseProperty.databarCustomAttr.nAxisType;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.nAxisColor = uiSheetCF.cellValueBaseProperty.databarCustomAttr.nAxisColor;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = uiSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = uiSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder;
		// The data-bar minimum and maximum value strings are also written here.
		evSheetCF.cellValueBaseProperty.databarCustomAttr.szCFRuleValueMin = uiSheetCF.cellValueBaseProperty.databarCustomAttr.szCFRuleValueMin;
		evSheetCF.cellValueBaseProperty.databarCustomAttr.szCFRuleValueMax = uiSheetCF.cellValueBaseProperty.databarCustomAttr.szCFRuleValueMax;
		
		// set icon set property
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.nIconType = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.nIconType;
		// Icon-set fields copy the same fields the read path fills, including all four threshold
		// slots even for rules that use fewer.
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType1 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType1;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType2 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType2;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType3 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType3;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType4 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType4;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte1 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte1;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte2 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte2;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte3 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte3;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte4 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte4;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetReverse = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetReverse;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.bShowValue = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.bShowValue;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3;
		evSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue4 = uiSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue4;
		
		// set contain format option property
		evSheetCF.containFormatOptionProperty.nOperatorType = uiSheetCF.containFormatOptionProperty.nOperatorType;
		// Contain-format fields go back with operator, colors, both formulas and the time period.
		evSheetCF.containFormatOptionProperty.nTextColor = uiSheetCF.containFormatOptionProperty.nTextColor;
		evSheetCF.containFormatOptionProperty.nFillColor = uiSheetCF.containFormatOptionProperty.nFillColor;
		evSheetCF.containFormatOptionProperty.nBorderColor = uiSheetCF.containFormatOptionProperty.nBorderColor;
		evSheetCF.containFormatOptionProperty.szCFRuleFormula1 = uiSheetCF.containFormatOptionProperty.szCFRuleFormula1;
		evSheetCF.containFormatOptionProperty.szCFRuleFormula2 = uiSheetCF.containFormatOptionProperty.szCFRuleFormula2;
		evSheetCF.containFormatOptionProperty.szCFRuleTimePeriod = uiSheetCF.containFormatOptionProperty.szCFRuleTimePeriod;
		
		// set top10 property
		evSheetCF.top10Property.bPercent = uiSheetCF.top10Property.bPercent;
		// Top/bottom rank and flags go back with their colors.
		evSheetCF.top10Property.nRank = uiSheetCF.top10Property.nRank;
		evSheetCF.top10Property.bBottom = uiSheetCF.top10Property.bBottom;
		evSheetCF.top10Property.nTextColor = uiSheetCF.top10Property.nTextColor;
		evSheetCF.top10Property.nFillColor = uiSheetCF.top10Property.nFillColor;
		evSheetCF.top10Property.nBorderColor = uiSheetCF.top10Property.nBorderColor;
		
		// set above average property
		evSheetCF.aboveAverageProperty.bAboveAverage = uiSheetCF.aboveAverageProperty.bAboveAverage;
		// Average flags and standard deviation go back with their colors.
		evSheetCF.aboveAverageProperty.bEqualAverage = uiSheetCF.aboveAverageProperty.bEqualAverage;
		evSheetCF.aboveAverageProperty.nStdDev = uiSheetCF.aboveAverageProperty.nStdDev;
		evSheetCF.aboveAverageProperty.nTextColor = uiSheetCF.aboveAverageProperty.nTextColor;
		evSheetCF.aboveAverageProperty.nFillColor = uiSheetCF.aboveAverageProperty.nFillColor;
		evSheetCF.aboveAverageProperty.nBorderColor = uiSheetCF.aboveAverageProperty.nBorderColor;
		
		// set dup unique property
		evSheetCF.dupUniqueProperty.nTextColor = uiSheetCF.dupUniqueProperty.nTextColor;
		// Duplicate property: only the three colors are carried.
		evSheetCF.dupUniqueProperty.nFillColor = uiSheetCF.dupUniqueProperty.nFillColor;
		evSheetCF.dupUniqueProperty.nBorderColor = uiSheetCF.dupUniqueProperty.nBorderColor;
		
		// set expression property
		evSheetCF.expressionProperty.nTextColor = uiSheetCF.expressionProperty.nTextColor;
		// Expression property: three colors plus the expression string.
		evSheetCF.expressionProperty.nFillColor = uiSheetCF.expressionProperty.nFillColor;
		evSheetCF.expressionProperty.nBorderColor = uiSheetCF.expressionProperty.nBorderColor;
		evSheetCF.expressionProperty.szCFRuleExpression = uiSheetCF.expressionProperty.szCFRuleExpression;
		
		// The returned object is stored by replaceConditionalFormat at the same index as its
		// source rule.
		return evSheetCF;
	}

}
