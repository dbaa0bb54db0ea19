/*
 * Turns a parsed date expression into a DateTime. The last child of pArgs names the form: three
 * numbers, day and month, or one number. The numbers are mapped into a first candidate by the date
 * order that BinaryIo.getDateOrder reads from the context's current value, and into a fallback
 * candidate read in a fixed order. The first candidate that passes the month and day checks is
 * built with BinaryIo.makeDate, and the chosen preset format, if any, is written back to the
 * context.
 */
package com.valroro.o2.xml;

import com.valroro.collect.DateTime;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class DateFunction extends RuleFactory {

	public DateFunction() {
	}

	@Override
	public RefCounted createMatcher(TextString pString, ParseNode pArgs, DateGrammarStub pCtx) {
		CellEvalContext lCtx=(CellEvalContext)pCtx;
		// The order is read from the context's value before this method may overwrite that value
		// at the end.
		FormatConstants.DateOrder lDefaultDateOrder=BinaryIo.getDateOrder(lCtx.getValue());
		FormatConstants.DateFormat2 lPresetFormat=FormatConstants.DateFormat2._dft_invalid_;
		DateTime lResult=null;
		ParseNode lDateFmtNode=(ParseNode)BinaryIo.getLastElement(pArgs.children);
		boolean lDMY1=BinaryIo.matchesText(lDateFmtNode.rule.text, "DATE_DMY_1_CONST");
		boolean lYDM1=BinaryIo.matchesText(lDateFmtNode.rule.text, "DATE_YDM_1_CONST");
		boolean lDMY2=BinaryIo.matchesText(lDateFmtNode.rule.text, "DATE_DMY_2_CONST");
		boolean lYDM2=BinaryIo.matchesText(lDateFmtNode.rule.text, "DATE_YDM_2_CONST");
		boolean lHaveDate=true;
		// first candidate date
		int lDomA;
		int lMonA=0;
		int lYearA;
		// fallback candidate date
		int lDomB=0;
		int lMonB=0;
		int lYearB=0;

		if(!lDMY1 && !lYDM1 && !lDMY2 && !lYDM2) {

			boolean lDM1=BinaryIo.matchesText(lDateFmtNode.rule.text, "DATE_DM_1_CONST");
			boolean lDM2=BinaryIo.matchesText(lDateFmtNode.rule.text, "DATE_DM_2_CONST");

			if(!lDM1 && !lDM2) {
				// a single number: up to 31 it is a day of the current month, above it is a year
				ParseNode lNumArg=(ParseNode)BinaryIo.itemAt2(lDateFmtNode.children, 0);
				TextString lNumStr=lNumArg.substring(pString);
				int lNum=lNumStr.intValue();

				if(lNumStr!=null) {
					lNumStr.release();
				}

				// A negative number yields no date: lHaveDate becomes false, so null is returned
				// and the context keeps its value.
				if(lNum>=0) {
					if(lNum<=31) {
						// Month and year are taken from BinaryIo.getWeekendStart and
						// getFirstWeekday; a number above 31, such as 2024, instead becomes 1
						// January of that year with no preset format.
						lMonA=BinaryIo.getWeekendStart();
						lYearA=BinaryIo.getFirstWeekday();
						lPresetFormat=FormatConstants.DateFormat2._dft_mmm_yy_dash_;
						lDomA=lNum;
					} else {
						lYearA=lNum;
						lMonA=1;
						lDomA=1;
					}
				} else {
					lYearA=0;
					lMonA=0;
					lDomA=0;
					lHaveDate=false;
				}
			} else {
				ParseNode lArg0=(ParseNode)BinaryIo.itemAt2(lDateFmtNode.children, 0);
				ParseNode lArg2=(ParseNode)BinaryIo.itemAt2(lDateFmtNode.children, 2);

				TextString lA0=lArg0.substring(pString);
				TextString lA2=lArg2.substring(pString);

				int lV0=lA0.intValue();
				lMonB=lA2.intValue();

				// For input 5 and 3 under _dot_dmy the first candidate is day 5, month 3, while
				// the fallback is year 5, month 3, day 1; an unknown order leaves month 0, so only
				// the fallback can apply.
				switch (lDefaultDateOrder) {
					case _dot_dmy:
					case _dot_ydm:
					lDomA=lV0;
					lMonA=lMonB;
					break;
					case _dot_mdy:
					case _dot_ymd:
					lMonA=lV0;
					lDomA=lMonB;
					break;
					default:
					lDomA=0;
					break;
				}

				lDomB=1;
				lPresetFormat=FormatConstants.DateFormat2._dft_locale_specific_dm_;
				if(lA0!=null)
					lA0.release();
				if(lA2!=null)
					lA2.release();
				lYearB=lV0;
				// The first candidate takes the current year, while the fallback uses the first
				// number as its year.
				lYearA=BinaryIo.getFirstWeekday();
			}
		}
		else {
			ParseNode lArg0=(ParseNode)BinaryIo.itemAt2(lDateFmtNode.children, 0);
			ParseNode lArg2=(ParseNode)BinaryIo.itemAt2(lDateFmtNode.children, 2);
			ParseNode lArg4=(ParseNode)BinaryIo.itemAt2(lDateFmtNode.children, 4);

			TextString lA0=lArg0.substring(pString);
			TextString lA2=lArg2.substring(pString);
			TextString lA4=lArg4.substring(pString);

			int lV0=lA0.intValue();
			lMonB=lA2.intValue();
			lDomB=lA4.intValue();

			// For 12, 5, 2020 under a DMY form and _dot_dmy this gives day 12, month 5, year 2020;
			// the fallback reads year 12, month 5, day 2020, which fails the day check.
			if(lDMY1 || lDMY2) {
				switch (lDefaultDateOrder) {
					case _dot_dmy:
					lDomA = lV0;
					lMonA = lMonB;
					lYearA = lDomB;
					break;
					case _dot_mdy:
					lMonA = lV0;
					lDomA = lMonB;
					lYearA = lDomB;
					break;
					case _dot_ydm:
					lYearA = lV0;
					lDomA = lMonB;
					lMonA = lDomB;
					break;
					case _dot_ymd:
					lYearA = lV0;
					lMonA = lMonB;
					lDomA = lDomB;
					break;
					default:
					lDomA = 0;
					lYearA = 0;
					break;
				}
			} else {
				switch (lDefaultDateOrder) {
					case _dot_dmy:
					case _dot_ydm:
					lYearA = lV0;
					lDomA = lMonB;
					lMonA = lDomB;
					break;
					case _dot_mdy:
					case _dot_ymd:
					lYearA = lV0;
					lMonA = lMonB;
					lDomA = lDomB;
					break;
					default:
					lDomA = 0;
					lYearA = 0;
					break;
				}
			}
			lPresetFormat=FormatConstants.DateFormat2._dft_locale_specific_short;
			if(lA0!=null) {
				lA0.release();
			}
			if(lA2!=null) {
				lA2.release();
			}
			if(lA4!=null) {
				lA4.release();
			}
			// the fallback reads the values as year, month, day
			lYearB=lV0;
		}
		TextString lFmtOut=null;

		if(lHaveDate) {
			// The first candidate needs a month from 1 to 12 and a day from 1 up to that month's
			// length in its year.
			if(lMonA>0 && lMonA<13 && lDomA>0 && lDomA<=BinaryIo.daysInMonth(lMonA, lYearA)) {
				lResult=BinaryIo.makeDate(lYearA, lMonA, lDomA, 0, 0, 0, true);
			}
			else if(lMonB>0 && lMonB<13 && lDomB<=BinaryIo.daysInMonth(lMonB, lYearB)) {
				lResult=BinaryIo.makeDate(lYearB, lMonB, lDomB, 0, 0, 0, true);
			}
			// The context is written whenever a preset was chosen, even if neither candidate gave
			// a date; a year-only number leaves the context unchanged.
			if(lPresetFormat!=FormatConstants.DateFormat2._dft_invalid_) {
				lFmtOut=BinaryIo.formatPreset(lPresetFormat);
			}
			if(lFmtOut!=null) {
				lCtx.setValue(lFmtOut);
			}
		}

		return lResult;
	}

}
