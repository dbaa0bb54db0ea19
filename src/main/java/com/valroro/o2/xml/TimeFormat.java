/*
 * Turns a parse node matched by one of six time rules into a time-only DateTime and reports the
 * chosen display format. The rule name on the last child fixes which child holds the hour,
 * minutes, seconds and AM/PM marker. The hour is adjusted for AM/PM, and the date is built on
 * 1899-12-31. A format is then picked from the rule and the hour and sent through the ResultSink
 * that the caller must pass as the third argument.
 */
package com.valroro.o2.xml;

import com.valroro.collect.DateTime;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class TimeFormat extends RuleFactory {
	public TimeFormat() {}

	@Override
	public RefCounted createMatcher(TextString base, ParseNode root,
										   DateGrammarStub rod) {
		DateTime outDate = null;
		ResultSink formatSink = (ResultSink)rod;
		ParseNode childNode = (ParseNode)BinaryIo.getLastElement(root.children);
		TextString ruleName = childNode.rule.text;
		boolean isMeridian = BinaryIo.matchesText(ruleName, "TIME_HMSAMPM_CONST");
		boolean hasSeconds = BinaryIo.matchesText(ruleName, "TIME_HMS_CONST");
		boolean isMeridianHM = BinaryIo.matchesText(ruleName, "TIME_HMAMPM_CONST");
		boolean hasMinutes = BinaryIo.matchesText(ruleName, "TIME_HM_CONST");
		boolean pairHour = BinaryIo.matchesText(ruleName, "TIME_HAMPM_CONST");
		boolean singleHour = BinaryIo.matchesText(ruleName, "TIME_H_CONST");

		ParseNode childNode2 = (ParseNode)BinaryIo.itemAt2(childNode.children, 0);
		TextString childNode2Val = childNode2.substring(base);
		int hour = childNode2Val.intValue();
		char childNode2ValC0 = BinaryIo.charAt2(childNode2Val, 0);
		boolean arg2C0IsZero = childNode2ValC0 == '0';
		if (childNode2Val != null) {
			childNode2Val.release();
		}

		// The three AM/PM rules reject an hour above 12, and the method then returns null without
		// sending a format. Rules without AM/PM accept any hour.
		boolean meridianMatch = (isMeridian || isMeridianHM || pairHour);
		boolean useCenterMatch = (hasMinutes || hasSeconds || isMeridian || isMeridianHM);

		if (!(meridianMatch && hour > 12)) {
			int meridianIndex;
			int hour2 = 0;
			int minute = 0;

			if (useCenterMatch) {
				meridianIndex = 2;
			} else {
				meridianIndex = 0;
			}
			// Minutes always sit in child 2 and seconds in child 4. Both HMS rules read seconds
			// into hour2, which is passed in the seconds slot of makeDate.
			if (useCenterMatch) {
				childNode2 = (ParseNode)BinaryIo.itemAt2(childNode.children, meridianIndex);
				childNode2Val = childNode2.substring(base);
				minute = childNode2Val.intValue();
				if (childNode2Val != null) {
					childNode2Val.release();
				}
			}
			if (!isMeridian && !hasSeconds) {
				meridianIndex = 0;
			} else {
				meridianIndex = 4;
			}
			if (meridianIndex > 0) {
				childNode2 = (ParseNode)BinaryIo.itemAt2(childNode.children, meridianIndex);
				childNode2Val = childNode2.substring(base);
				hour2 = childNode2Val.intValue();
				if (childNode2Val != null) {
					childNode2Val.release();
				}
			}

			// The AM/PM marker is the last child of each AM/PM rule. 12 AM becomes 0, 12 PM stays
			// 12 and 7 PM becomes 19.
			if (meridianMatch) {
				if (isMeridian) {
					meridianIndex = 5;
				} else if (isMeridianHM) {
					meridianIndex = 3;
				} else {
					meridianIndex = 1;
				}
				childNode2 = (ParseNode)BinaryIo.itemAt2(childNode.children, meridianIndex);
				childNode2Val = childNode2.substring(base);
				TextString amPm = BinaryIo.normalizeText(childNode2Val);
				if (childNode2Val != null) {
					childNode2Val.release();
				}
				hour %= 12;
				if (BinaryIo.isEmptyOrEqual(amPm, "PM")) {
					hour += 12;
				}
				if (amPm != null) {
					amPm.release();
				}
			}
			outDate = BinaryIo.makeDate(1899, 12, 31, hour, minute,
											   hour2, true);
			// When no branch below applies, such as an hour-minute time at or below 12, the
			// locale-specific hour-minute format stays.
			FormatConstants.TimeFormat timeFormatValue = FormatConstants.TimeFormat._tft_locale_specific_hm;
			if (singleHour) {
				if (hour > 23)
					timeFormatValue = FormatConstants.TimeFormat._tft_hhhh;
				else {
					timeFormatValue = FormatConstants.TimeFormat._tft_hh;
				}
			} else if (hasMinutes) {
				if (hour > 23) {
					timeFormatValue = FormatConstants.TimeFormat._tft_hhhh_mm_;
				} else if (hour > 12) {
					timeFormatValue = FormatConstants.TimeFormat._tft_hh_mm_;
				}
			} else if (hasSeconds) {
				if (hour > 23) {
					timeFormatValue = FormatConstants.TimeFormat._tft_hhhh_mm_ss_;
				} else if (hour <= 12 && !arg2C0IsZero) {
					timeFormatValue = FormatConstants.TimeFormat._tft_h_mm_ss_;
				} else
					timeFormatValue = FormatConstants.TimeFormat._tft_hh_mm_ss_;
			}
			else if (isMeridian) {
				timeFormatValue = FormatConstants.TimeFormat._tft_hh_mm_ss_am_pm_;
			} else if (isMeridianHM || pairHour) {
				timeFormatValue = FormatConstants.TimeFormat._tft_hh_mm_am_pm_;
			}
			formatSink.accept(BinaryIo.timeFormatText(timeFormatValue));
		}
		return outDate;
	}
}
