/*
 * Converts style and alignment values between the XlsEnums types, the SpreadsheetStyles and
 * FormulaConstants enums, and plain numeric codes, using static switch methods that keep no state.
 * The border, underline and script-position conversions come in pairs that invert each other for
 * every value they list. The alignment pairs narrow on the way back, so a round trip can change
 * the value. Each conversion falls back to a default (code 0, none, baseline, general or bottom)
 * for inputs it does not list. A null enum argument makes its switch throw NullPointerException.
 * appendRecords is the one method that touches a workbook, and it only forwards to it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;

public class EnumMapper extends RefCounted
{
    /**
     * Hands the record vector straight to the workbook's initWorkbookRecords and does nothing else
     * with it.
     */
    public static void appendRecords(SpreadsheetWorkbook wbk, ObjectVector arr, boolean ins) {
        wbk.initWorkbookRecords(arr);
    }

    /**
     * Gives subscript code 2 and superscript code 1, while baseline and any other position share
     * code 0. toScriptPosition reverses this, so subscript gives 2 and 2 gives subscript again.
     */
    public static char toScriptPositionCode(SpreadsheetStyles.FontVerticalAlignment pos) {
        char code;
        switch (pos) {
        case _fvt_subscript:
            code = 2;
            break;
        case _fvt_superscript:
            code = 1;
            break;
        default:
            code = 0;
            break;
        }
        return code;
    }

    /**
     * Numbers the border styles 1 to 13 in the order of the cases below, with 0 for _BS_NONE and
     * for anything unlisted. toBorderStyle uses the same numbers, so a change to one table must be
     * made in the other. For example, _BS_HAIR gives 7 and 7 gives _BS_HAIR.
     */
    public static int toBorderStyleCode(XlsEnums.BorderStyle style) {
        int code;
        switch (style) {
        // The default sits first, but Java takes it only when no case matches, so its position
        // does not change the result.
        default:
            code = 0;
            break;
        case _BS_THIN:
            code = 1;
            break;
        case _BS_MEDIUM:
            code = 2;
            break;
        case _BS_DASHED:
            code = 3;
            break;
        case _BS_DOTTED:
            code = 4;
            break;
        case _BS_THICK:
            code = 5;
            break;
        case _BS_DOUBLE:
            code = 6;
            break;
        case _BS_HAIR:
            code = 7;
            break;
        case _BS_MEDIUMDASHED:
            code = 8;
            break;
        case _BS_DASHDOT:
            code = 9;
            break;
        case _BS_MEDIUMDASHDOT:
            code = 10;
            break;
        case _BS_DASHDOTDOT:
            code = 11;
            break;
        case _BS_MEDIUMDASHDOTDOT:
            code = 12;
            break;
        case _BS_SLANTDASHDOT:
            code = 13;
            break;
        }
        return code;
    }

    /**
     * The accounting underlines use 33 and 34 rather than continuing after 2. These values, like 1
     * and 2, must stay in step with toUnderline.
     */
    public static byte toUnderlineCode(SpreadsheetStyles.UnderlineStyle ul) {
        byte code;
        switch (ul) {
        case _ut_single:
            code = 1;
            break;
        case _ut_double:
            code = 2;
            break;
        case _ut_single_accounting:
            code = 33;
            break;
        case _ut_double_accounting:
            code = 34;
            break;
        // Covers _ut_none and any other style, so 0 also reads back as _ut_none.
        default:
            code = 0;
            break;
        }
        return code;
    }

    /**
     * Reverses toScriptPositionCode. Any code other than 1 or 2, such as 0 or 7, is taken as
     * baseline rather than rejected.
     */
    public static SpreadsheetStyles.FontVerticalAlignment toScriptPosition(char cd) {
        SpreadsheetStyles.FontVerticalAlignment pos;
        switch (cd) {
        case 1:
            pos = SpreadsheetStyles.FontVerticalAlignment._fvt_superscript;
            break;
        case 2:
            pos = SpreadsheetStyles.FontVerticalAlignment._fvt_subscript;
            break;
        default:
            pos = SpreadsheetStyles.FontVerticalAlignment._fvt_baseline;
            break;
        }
        return pos;
    }

    /**
     * A one-way mapping with no reverse in this class. Each of the 18 listed patterns has its own
     * PatternType, and every other FillPattern becomes _spt_none.
     */
    public static SpreadsheetStyles.PatternType toFillPattern(XlsEnums.FillPattern pm) {
        SpreadsheetStyles.PatternType ftp;
        switch (pm) {
        case FLSDKDOWN:
            ftp = SpreadsheetStyles.PatternType._spt_darkDown;
            break;
        case FLSDKGRAY:
            ftp = SpreadsheetStyles.PatternType._spt_darkGray;
            break;
        case FLSDKGRID:
            ftp = SpreadsheetStyles.PatternType._spt_darkGrid;
            break;
        case FLSDKHOR:
            ftp = SpreadsheetStyles.PatternType._spt_darkHorizontal;
            break;
        case FLSDKTRELLIS:
            ftp = SpreadsheetStyles.PatternType._spt_darkTrellis;
            break;
        case FLSDKUP:
            ftp = SpreadsheetStyles.PatternType._spt_darkUp;
            break;
        case FLSDKVER:
            ftp = SpreadsheetStyles.PatternType._spt_darkVertical;
            break;
        case FLSGRAY0625:
            ftp = SpreadsheetStyles.PatternType._spt_gray0625;
            break;
        case FLSGRAY125:
            ftp = SpreadsheetStyles.PatternType._spt_gray125;
            break;
        case FLSLTDOWN:
            ftp = SpreadsheetStyles.PatternType._spt_lightDown;
            break;
        case FLSLTGRAY:
            ftp = SpreadsheetStyles.PatternType._spt_lightGray;
            break;
        case FLSLTGRID:
            ftp = SpreadsheetStyles.PatternType._spt_lightGrid;
            break;
        case FLSLTHOR:
            ftp = SpreadsheetStyles.PatternType._spt_lightHorizontal;
            break;
        case FLSLTTRELLIS:
            ftp = SpreadsheetStyles.PatternType._spt_lightTrellis;
            break;
        case FLSLTUP:
            ftp = SpreadsheetStyles.PatternType._spt_lightUp;
            break;
        case FLSLTVER:
            ftp = SpreadsheetStyles.PatternType._spt_lightVertical;
            break;
        case FLSMEDGRAY:
            ftp = SpreadsheetStyles.PatternType._spt_mediumGray;
            break;
        case FLSSOLID:
            ftp = SpreadsheetStyles.PatternType._spt_solid;
            break;
        default:
            ftp = SpreadsheetStyles.PatternType._spt_none;
            break;
        }
        return ftp;
    }

    /**
     * Accepts the codes written by toUnderlineCode. 33 and 34 fit in a signed byte, and any other
     * value, negatives included, yields _ut_none.
     */
    public static SpreadsheetStyles.UnderlineStyle toUnderline(byte cd) {
        SpreadsheetStyles.UnderlineStyle ul;
        switch (cd) {
        case 2:
            ul = SpreadsheetStyles.UnderlineStyle._ut_double;
            break;
        case 1:
            ul = SpreadsheetStyles.UnderlineStyle._ut_single;
            break;
        case 33:
            ul = SpreadsheetStyles.UnderlineStyle._ut_single_accounting;
            break;
        case 34:
            ul = SpreadsheetStyles.UnderlineStyle._ut_double_accounting;
            break;
        default:
            ul = SpreadsheetStyles.UnderlineStyle._ut_none;
            break;
        }
        return ul;
    }

    /**
     * ALCGEN, ALCNIL and any unlisted value all become general, so the result cannot tell them
     * apart.
     */
    public static FormulaConstants.HorizontalAlignment toHorizontalAlignment(XlsEnums.HorizontalAlignment align) {
        FormulaConstants.HorizontalAlignment ha;

        switch (align) {
        case ALCDIST:
            ha = FormulaConstants.HorizontalAlignment._cf_ha_distributed;
            break;
        case ALCCONTCTR:
            ha = FormulaConstants.HorizontalAlignment._cf_ha_center_continuous;
            break;
        case ALCFILL:
            ha = FormulaConstants.HorizontalAlignment._cf_ha_fill;
            break;
        case ALCGEN:
        case ALCNIL:
            ha = FormulaConstants.HorizontalAlignment._cf_ha_general;
            break;
        case ALCJUST:
            ha = FormulaConstants.HorizontalAlignment._cf_ha_justify;
            break;
        case ALCLEFT:
            ha = FormulaConstants.HorizontalAlignment._cf_ha_left;
            break;
        case ALCCTR:
            ha = FormulaConstants.HorizontalAlignment._cf_ha_center;
            break;
        case ALCRIGHT:
            ha = FormulaConstants.HorizontalAlignment._cf_ha_right;
            break;
        default:
            ha = FormulaConstants.HorizontalAlignment._cf_ha_general;
            break;
        }
        return ha;
    }

    /**
     * Only three targets are used: ALCVTOP becomes top and ALCVCTR becomes center. ALCVBOT,
     * ALCVDIST, ALCVJUST and any other value all become bottom.
     */
    public static FormulaConstants.VerticalAlignment toVerticalAlignment(XlsEnums.VerticalAlignment align) {
        FormulaConstants.VerticalAlignment va;
        switch (align) {
        case ALCVBOT:
            va = FormulaConstants.VerticalAlignment._cf_va_bottom;
            break;
        case ALCVCTR:
            va = FormulaConstants.VerticalAlignment._cf_va_center;
            break;
        case ALCVDIST:
            va = FormulaConstants.VerticalAlignment._cf_va_bottom;
            break;
        case ALCVJUST:
            va = FormulaConstants.VerticalAlignment._cf_va_bottom;
            break;
        case ALCVTOP:
            va = FormulaConstants.VerticalAlignment._cf_va_top;
            break;
        default:
            va = FormulaConstants.VerticalAlignment._cf_va_bottom;
            break;
        }

        return va;
    }

    /**
     * Reverses toBorderStyleCode. 0, negative numbers and anything above 13 give _BS_NONE, so an
     * unknown code falls back to no border instead of failing.
     */
    public static XlsEnums.BorderStyle toBorderStyle(int bs) {
        XlsEnums.BorderStyle xlsbs;
        switch (bs) {
        default:
            xlsbs = XlsEnums.BorderStyle._BS_NONE;
            break;
        case 1:
            xlsbs = XlsEnums.BorderStyle._BS_THIN;
            break;
        case 2:
            xlsbs = XlsEnums.BorderStyle._BS_MEDIUM;
            break;
        case 3:
            xlsbs = XlsEnums.BorderStyle._BS_DASHED;
            break;
        case 4:
            xlsbs = XlsEnums.BorderStyle._BS_DOTTED;
            break;
        case 5:
            xlsbs = XlsEnums.BorderStyle._BS_THICK;
            break;
        case 6:
            xlsbs = XlsEnums.BorderStyle._BS_DOUBLE;
            break;
        case 7:
            xlsbs = XlsEnums.BorderStyle._BS_HAIR;
            break;
        case 8:
            xlsbs = XlsEnums.BorderStyle._BS_MEDIUMDASHED;
            break;
        case 9:
            xlsbs = XlsEnums.BorderStyle._BS_DASHDOT;
            break;
        case 10:
            xlsbs = XlsEnums.BorderStyle._BS_MEDIUMDASHDOT;
            break;
        case 11:
            xlsbs = XlsEnums.BorderStyle._BS_DASHDOTDOT;
            break;
        case 12:
            xlsbs = XlsEnums.BorderStyle._BS_MEDIUMDASHDOTDOT;
            break;
        case 13:
            xlsbs = XlsEnums.BorderStyle._BS_SLANTDASHDOT;
            break;
        }
        return xlsbs;
    }

    /**
     * Only center, general, left and right have their own cell value; distributed,
     * center-continuous, fill and justify all become ALCGEN. Example: ALCFILL becomes _cf_ha_fill
     * through toHorizontalAlignment and comes back here as ALCGEN.
     */
    public static XlsEnums.HorizontalAlignment toCellHorizontalAlign(FormulaConstants.HorizontalAlignment align) {
        XlsEnums.HorizontalAlignment xlsha;
        switch (align) {
        case _cf_ha_center:
            xlsha = XlsEnums.HorizontalAlignment.ALCCTR;
            break;
        case _cf_ha_general:
            xlsha = XlsEnums.HorizontalAlignment.ALCGEN;
            break;
        case _cf_ha_left:
            xlsha = XlsEnums.HorizontalAlignment.ALCLEFT;
            break;
        case _cf_ha_right:
            xlsha = XlsEnums.HorizontalAlignment.ALCRIGHT;
            break;
        default:
            xlsha = XlsEnums.HorizontalAlignment.ALCGEN;
            break;
        }
        return xlsha;
    }

    /**
     * Bottom is both the explicit and the fallback result, as in toVerticalAlignment, so a bottom,
     * center or top value survives a round trip unchanged.
     */
    public static XlsEnums.VerticalAlignment toCellVerticalAlign(FormulaConstants.VerticalAlignment align) {
        XlsEnums.VerticalAlignment xlsva;
        switch (align) {
        case _cf_va_bottom:
            xlsva = XlsEnums.VerticalAlignment.ALCVBOT;
            break;
        case _cf_va_center:
            xlsva = XlsEnums.VerticalAlignment.ALCVCTR;
            break;
        case _cf_va_top:
            xlsva = XlsEnums.VerticalAlignment.ALCVTOP;
            break;
        default:
            xlsva = XlsEnums.VerticalAlignment.ALCVBOT;
            break;
        }
        return xlsva;
    }
}
