/*
 * Groups presentation option enums that each map between a constant and its stored integer. Each
 * fromValue does a linear scan in declaration order and falls back to the first constant when no
 * value matches.
 */
package com.valroro.o2.formula;

public class PptOptions {
	public enum ScreenSize {
		/**
		 * Two constants share the value 0, so fromValue(0) returns MSOWOPTScreenSize544x376, which
		 * comes first, and MSOWOPTScreenSizeWebTV is never produced by fromValue.
		 */
		MSOWOPTScreenSize544x376(0), MSOWOPTScreenSizeWebTV(0), MSOWOPTScreenSize640x480(1), MSOWOPTScreenSize720x512(2), MSOWOPTScreenSize800x600(3), MSOWOPTScreenSize1024x768(
				4), MSOWOPTScreenSize1152x882(5), MSOWOPTScreenSize1152x900(6), MSOWOPTScreenSize1280x1024(
				7), MSOWOPTScreenSize1600x1200(8), MSOWOPTScreenSize1800x1440(9), MSOWOPTScreenSize1920x1200(10);

		private final int value;

		/**
		 * Unknown values such as 11 or -1 fall back to MSOWOPTScreenSize544x376.
		 */
		public static ScreenSize fromValue(final int value) {
			ScreenSize type = MSOWOPTScreenSize544x376;
			for (final ScreenSize cur : ScreenSize.values()) {
				if (cur.getValue() == value) {
					type = cur;
					break;
				}
			}
			return type;
		}

		ScreenSize(final int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	public enum NumberFormat2 {
		/**
		 * Values run contiguously from 0 to 59, then jump to 255 for msonfcNone.
		 */
		msonfcArabic(0), msonfcUCRoman(1), msonfcLCRoman(2), msonfcUCLetter(3), msonfcLCLetter(4), msonfcOrdinal(
				5), msonfcCardtext(6), msonfcOrdtext(7), msonfcHex(8), msonfcChiManSty(
				9), msonfcDbNum1(10), msonfcDbNum2(11), msonfcAiueo(12), msonfcIroha(
				13), msonfcDbChar(14), msonfcSbChar(15), msonfcDbNum3(16), msonfcDbNum4(
				17), msonfcCirclenum(18), msonfcDArabic(19), msonfcDAiueo(
				20), msonfcDIroha(21), msonfcArabicLZ(22), msonfcBullet(23), msonfcGanada(
				24), msonfcChosung(25), msonfcGB1(26), msonfcGB2(27), msonfcGB3(
				28), msonfcGB4(29), msonfcZodiac1(30), msonfcZodiac2(31), msonfcZodiac3(
				32), msonfcTpeDbNum1(33), msonfcTpeDbNum2(34), msonfcTpeDbNum3(35), msonfcTpeDbNum4(
				36), msonfcChnDbNum1(37), msonfcChnDbNum2(38), msonfcChnDbNum3(
				39), msonfcChnDbNum4(40), msonfcKorDbNum1(41), msonfcKorDbNum2(
				42), msonfcKorDbNum3(43), msonfcKorDbNum4(44), msonfcHebrew1(45), msonfcArabic1(
				46), msonfcHebrew2(47), msonfcArabic2(48), msonfcHindi1(49), msonfcHindi2(
				50), msonfcHindi3(51), msonfcHindi4(52), msonfcThai1(53), msonfcThai2(
				54), msonfcThai3(55), msonfcViet1(56), msonfcNumInDash(57), msonfcLCRus(
				58), msonfcUCRus(59), msonfcNone(255);
		private final int value;

		/**
		 * A value in the gap, such as 100, falls back to msonfcArabic, the same result as 0.
		 */
		public static NumberFormat2 fromValue(final int value) {
			NumberFormat2 type = msonfcArabic;
			for (final NumberFormat2 cur : NumberFormat2.values()) {
				if (cur.getValue() == value) {
					type = cur;
					break;
				}
			}
			return type;
		}

		NumberFormat2(final int i) {
			value = i;
		}

		public int getValue() {
			return value;
		}
	};

	public enum ObjectRole {
		/**
		 * The values are powers of two, but fromValue matches only single values exactly: a
		 * combination such as 3 (Content plus Thumbnail) falls back to OR_Content.
		 */
		OR_Content(1), OR_Thumbnail(2), OR_Icon(4), OR_DocPrint(8);

		private final int value;

		public static ObjectRole fromValue(final int value) {
			ObjectRole type = OR_Content;
			for (final ObjectRole cur : ObjectRole.values()) {
				if (cur.getValue() == value) {
					type = cur;
					break;
				}
			}
			return type;
		}

		ObjectRole(final int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	public enum OleUpdateMode {
		/**
		 * Only 1 and 3 are defined, so fromValue(2) returns OU_Always.
		 */
		OU_Always(1), OU_OnCall(3);

		private final int value;

		public static OleUpdateMode fromValue(final int value) {
			OleUpdateMode type = OU_Always;
			for (final OleUpdateMode cur : OleUpdateMode.values()) {
				if (cur.getValue() == value) {
					type = cur;
					break;
				}
			}
			return type;
		}

		OleUpdateMode(final int i) {
			value = i;
		}

		public int getValue() {
			return value;
		}
	};
}
