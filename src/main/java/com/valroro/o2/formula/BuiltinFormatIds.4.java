/*
 * Normalises spreadsheet number format strings and maps builtin number format ids to format
 * settings. parseFormat first peels an optional leading color section and comparison section off
 * the text. It then scans what remains for the first [$...] block: with no date or time letters
 * the block becomes a quoted currency symbol, and a block that opens the string with "[$-" is
 * removed or swapped for a long date preset. The color, comparison and format come back together
 * in a FormatCondition. applyBuiltinFormat is a switch over numeric ids that writes decimals,
 * separators, negative style, currency and fraction settings into holders supplied by the caller.
 * Both methods use reference counting and retain or release the strings they take apart.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.TextBuilder;

/**
 * Extends RefCounted, but both methods are static and keep no instance state.
 */
public class BuiltinFormatIds extends RefCounted {

    // Splits leading [color] and [condition] sections off a number format string, then replaces a
    // [$...] currency block by its quoted symbol, or a [$-...] locale block by the plain format.
    public static FormatCondition parseFormat(TextString text, SpreadsheetStyles.ComparisonOperator colorResult) {
        TextString formatString = null;
        SpreadsheetStyles.ComparisonOperator result = colorResult;
        // Stays -256 in the result when no color section is accepted.
        int predColor = -256;
        double threshold = 0.0;
        char ch = BinaryIo.charAt(text, 0);
        if (ch == '[') {
            int closeFirst = BinaryIo.indexOfChar(text, ']');
            // With no closing bracket nothing is split off, and formatString is left as it is.
            if (closeFirst == -1) {
                result = colorResult;
                threshold = 0.0;
            } else {
                IntHolder colorIdx = new IntHolder(0);
                DoubleHolder valueHolder = new DoubleHolder(0.0);
                SpreadsheetStyles.ComparisonOperatorHolder compHolder =
                        new SpreadsheetStyles.ComparisonOperatorHolder(SpreadsheetStyles.ComparisonOperator._nfo_none);

                // For "[Red][<100]0.00" the first ']' is at 4, so firstSpan is "[Red]" and
                // remaining is "[<100]0.00".
                int start = closeFirst + 1;
                TextString firstSpan = BinaryIo.leftPart(text, start);
                TextString remaining = BinaryIo.tailFrom(text, start);

                // A color section may be followed by a comparison section, but a comparison is
                // never followed by a color.
                if (parseColor(firstSpan, colorIdx)) {
                    predColor = colorIdx.getValue();
                    char nextCh = BinaryIo.charAt(remaining, 0);
                    if (nextCh == '[') {
                        // Continuing the example, secondSpan is "[<100]". If parseCondition
                        // accepts it, threshold becomes 100 and the format becomes "0.00".
                        int secondClose = BinaryIo.indexOfChar(remaining, ']');
                        if (secondClose == -1) {
                            result = colorResult;
                            threshold = 0.0;
                        } else {
                            int secondStart = secondClose + 1;
                            TextString secondSpan = BinaryIo.leftPart(remaining, secondStart);
                            if (parseCondition(secondSpan, valueHolder, compHolder)) {
                                threshold = valueHolder.getValue();
                                result = compHolder.getOperator();
                                formatString = BinaryIo.tailFrom(remaining, secondStart);
                            } else {
                                // The second bracket is not a condition, so it stays at the front
                                // of the format. The retain balances the release of remaining
                                // below.
                                formatString = remaining != null ? (TextString) remaining.retain() : null;
                                result = colorResult;
                                threshold = 0.0;
                            }
                            if (secondSpan != null) secondSpan.release();
                        }
                    } else {
                        formatString = remaining != null ? (TextString) remaining.retain() : null;
                        result = colorResult;
                        threshold = 0.0;
                    }
                } else if (parseCondition(firstSpan, valueHolder, compHolder)) {
                    threshold = valueHolder.getValue();
                    result = compHolder.getOperator();
                    formatString = remaining != null ? (TextString) remaining.retain() : null;
                } else {
                    // Neither parser accepts the first bracket, so the whole text is kept. A
                    // leading [$...] block therefore survives to the scan below.
                    formatString = text != null ? (TextString) text.retain() : null;
                    result = colorResult;
                    threshold = 0.0;
                }

                // Both split pieces are released here because every branch above that keeps
                // remaining has retained it first.
                if (remaining != null) remaining.release();
                if (firstSpan != null) firstSpan.release();
            }
        } else {
            formatString = text != null ? (TextString) text.retain() : null;
            result = colorResult;
            threshold = 0.0;
        }

        // Looks for the first "[$" block and notes whether any date or time marker appears outside
        // quotes and escapes.
        int len = BinaryIo.lengthOf2(formatString);
        if (len != 0) {
            boolean dateFound = false;
            int dateOffset = -1;
            int currencyEnd = -1;
            for (int i = 0; i < len; i++) {
                char fch = BinaryIo.charAt(formatString, i);
                // Each of these characters takes the next character literally, so i++ plus the
                // loop's own i++ skips both characters.
                if (fch == '\\' || fch == '*' || fch == '_') {
                    i++;
                    continue;
                }
                // A quoted literal runs to the next '"' or to the end of the string. The loop's
                // i++ then steps past the closing quote.
                if (fch == '"') {
                    while (true) {
                        int ni = i + 1;
                        if (ni >= len) {
                            break;
                        }
                        i = ni;
                        char sch = BinaryIo.charAt2(formatString, i);
                        if (sch == '"') {
                            break;
                        }
                    }
                    continue;
                }
                // An '@' anywhere outside literals overrides any parsed comparison and marks the
                // format as text.
                if (fch == '@') {
                    result = SpreadsheetStyles.ComparisonOperator._nfo_text;
                }
                // Only the first "[$" block is taken; scanning goes on after its closing bracket
                if (dateOffset == -1 && fch == '[') {
                    // The scan skips to the block's ']'. If there is no ']', it skips to the last
                    // character, and currencyEnd stays -1.
                    int ci = i + 1;
                    if (ci < len) {
                        char c = BinaryIo.charAt(formatString, ci);
                        if (c == '$') {
                            dateOffset = i;
                            while (true) {
                                if (++ci >= len) break;
                                fch = BinaryIo.charAt(formatString, ci);
                                if (fch == ']') {
                                    currencyEnd = ci;
                                    break;
                                }
                            }
                            // fch now holds the last character read inside the block, usually ']'.
                            // So the block's own letters and its '[' do not count as date markers.
                            i = ci;
                        }
                    }
                }
                // Any other '[' counts here too, for example an elapsed-time bracket or a second
                // bracket block.
                if (fch == '[' || fch == 'm' || fch == 'M'
                        || fch == 'd' || fch == 'D'
                        || fch == 'y' || fch == 'Y'
                        || fch == 's' || fch == 'S') {
                    dateFound = true;
                }
            }

            // Nothing is rewritten unless a complete "[$...]" block was found.
            if (dateOffset != -1 && currencyEnd != -1) {
                if (!dateFound) {
                    // For "[$X]0.00", dateOffset is 0 and currencyEnd is 3, so the length is 4 and
                    // the block taken out is "[$X]".
                    TextString currencyBlock = BinaryIo.substring(
                            formatString, dateOffset, (currencyEnd - dateOffset) + 1);
                    FormatConstants.LocaleId curId = currencyFromFormat(currencyBlock);
                    // Blocks that currencyFromFormat rejects leave the format unchanged.
                    if (curId != FormatConstants.LocaleId.currency_invalid) {
                        if (curId == FormatConstants.LocaleId.currency_locale_specific) {
                            curId = BinaryIo.getDefaultCurrency();
                        }
                        // The two flags filled by getCurrencySymbol are not read here.
                        BooleanHolder dummy1 = new BooleanHolder(false);
                        BooleanHolder dummy2 = new BooleanHolder(false);
                        TextString symText = BinaryIo.getCurrencySymbol(curId, dummy1, dummy2);
                        EditableString nsb = BinaryIo.newTextBuilder();
                        BinaryIo.appendChar(nsb, '"');
                        BinaryIo.appendIfPresent(nsb, symText);
                        BinaryIo.appendChar(nsb, '"');
                        // The block is replaced by the quoted symbol, so "[$X]0.00" becomes "\"" +
                        // symbol + "\"0.00". The old string is released only after replaceTokens
                        // has read it.
                        TextString replaced = BinaryIo.replaceTokens(
                                formatString, currencyBlock, nsb, false);
                        if (formatString != null) {
                            formatString.release();
                            formatString = null;
                        }
                        if (nsb != null) nsb.release();
                        formatString = replaced;
                    }
                    if (currencyBlock != null) currencyBlock.release();
                } else {
                    // This rewrite needs a date or time marker and a block at index 0 that begins
                    // "[$-". Blocks in other positions are left untouched.
                    boolean shouldFixHex = (dateOffset == 0)
                            && (len > 3)
                            && (BinaryIo.charAt2(formatString, 1) == '$')
                            && (BinaryIo.charAt2(formatString, 2) == '-');
                    if (shouldFixHex) {
                        // The exact text "[$-F800]" makes the whole format be dropped in favour of
                        // the long locale date preset.
                        int pos = BinaryIo.indexOfTextFrom(formatString, "[$-F800]");
                        if (pos != -1) {
                            if (formatString != null) {
                                formatString.release();
                                formatString = null;
                            }
                            TextString dfmt = BinaryIo.formatPreset(FormatConstants.DateFormat2._dft_locale_specific_long);
                            TextBuilder sb = new TextBuilder();
                            int dlen = BinaryIo.lengthOf2(dfmt);
                            // The preset text is copied without its '{' and '}' characters, so the
                            // result contains only the plain format characters.
                            for (int di = 0; di < dlen; di++) {
                                char dc = BinaryIo.charAt2(dfmt, di);
                                if (dc != '{' && dc != '}') {
                                    sb.append(dc);
                                }
                            }
                            if (dfmt != null) dfmt.release();
                            formatString = sb.toValue(true);
                            sb.release();
                        } else {
                            // Otherwise only the leading block up to its ']' is cut away, so
                            // "[$-409]h:mm" becomes "h:mm".
                            EditableString nonEdit = BinaryIo.tailFrom(formatString, currencyEnd + 1);
                            if (formatString != null) {
                                formatString.release();
                                formatString = null;
                            }
                            formatString = nonEdit;
                        }
                    }
                }
            }
        }

        // formatString's reference goes into the result without being released here.
        return new FormatCondition(formatString, predColor, result, threshold);
    }

    // Maps a builtin number format id onto its category and settings; the optional holders receive
    // decimals, thousands separator, negative style, currency and fraction type.
    public static SpreadsheetStyles.NumberFormatCategory applyBuiltinFormat(
            int fmtId,
            IntHolder decimalsOut,
            BooleanHolder thousandsOut,
            SpreadsheetStyles.NegativeStyleHolder ns,
            FormatConstants.CurrencyHolder curr,
            RecordRef defaultFormatRef,
            SpreadsheetStyles.FractionTypeHolder fh) {
        // These defaults are what the holders receive for ids that do not set them. Ids 23 to 36
        // and those above 49 reach only the default case.
        SpreadsheetStyles.FractionType ft = SpreadsheetStyles.FractionType._ft_up_to_two_digit;
        TextString defaultFormat = null;
        SpreadsheetStyles.NumberFormatCategory result = SpreadsheetStyles.NumberFormatCategory._dt_invalid;
        SpreadsheetStyles.NegativeStyle style = SpreadsheetStyles.NegativeStyle._nfns_minus;
        FormatConstants.LocaleId locale = FormatConstants.LocaleId.currency_invalid;
        // -1 is reported for categories with no decimal count: general, fraction, date, time, text
        // and invalid ids.
        int numDecimals = -1;
        boolean useThousands = false;

        // Ids 5 to 8 and 37 to 40 differ only in brackets versus red brackets and in 0 versus 2
        // decimals. Thousands separators are on for all of them.
        switch (fmtId) {
            case 0:
                result = SpreadsheetStyles.NumberFormatCategory._dt_general;
                break;
            case 1:
                result = SpreadsheetStyles.NumberFormatCategory._dt_number;
                style = SpreadsheetStyles.NegativeStyle._nfns_minus;
                numDecimals = 0;
                break;
            case 2:
                result = SpreadsheetStyles.NumberFormatCategory._dt_number;
                style = SpreadsheetStyles.NegativeStyle._nfns_minus;
                numDecimals = 2;
                break;
            case 3:
                result = SpreadsheetStyles.NumberFormatCategory._dt_number;
                style = SpreadsheetStyles.NegativeStyle._nfns_minus;
                numDecimals = 0;
                useThousands = true;
                break;
            case 4:
                result = SpreadsheetStyles.NumberFormatCategory._dt_number;
                style = SpreadsheetStyles.NegativeStyle._nfns_minus;
                numDecimals = 2;
                useThousands = true;
                break;
            case 5:
                result = SpreadsheetStyles.NumberFormatCategory._dt_currency;
                style = SpreadsheetStyles.NegativeStyle._nfns_brackets;
                locale = FormatConstants.LocaleId.currency_locale_specific;
                numDecimals = 0;
                useThousands = true;
                break;
            case 6:
                result = SpreadsheetStyles.NumberFormatCategory._dt_currency;
                style = SpreadsheetStyles.NegativeStyle._nfns_red_brackets;
                locale = FormatConstants.LocaleId.currency_locale_specific;
                numDecimals = 0;
                useThousands = true;
                break;
            case 7:
                result = SpreadsheetStyles.NumberFormatCategory._dt_currency;
                style = SpreadsheetStyles.NegativeStyle._nfns_brackets;
                locale = FormatConstants.LocaleId.currency_locale_specific;
                numDecimals = 2;
                useThousands = true;
                break;
            case 8:
                result = SpreadsheetStyles.NumberFormatCategory._dt_currency;
                style = SpreadsheetStyles.NegativeStyle._nfns_red_brackets;
                locale = FormatConstants.LocaleId.currency_locale_specific;
                numDecimals = 2;
                useThousands = true;
                break;
            case 9:
                result = SpreadsheetStyles.NumberFormatCategory._dt_percentage;
                numDecimals = 0;
                break;
            case 10:
                result = SpreadsheetStyles.NumberFormatCategory._dt_percentage;
                numDecimals = 2;
                break;
            case 11:
                result = SpreadsheetStyles.NumberFormatCategory._dt_scientific;
                numDecimals = 2;
                break;
            case 12:
                result = SpreadsheetStyles.NumberFormatCategory._dt_fraction;
                ft = SpreadsheetStyles.FractionType._ft_up_to_one_digit;
                break;
            case 13:
                result = SpreadsheetStyles.NumberFormatCategory._dt_fraction;
                ft = SpreadsheetStyles.FractionType._ft_up_to_two_digit;
                break;
            case 14:
                result = SpreadsheetStyles.NumberFormatCategory._dt_date;
                // Date and time ids get no decimals, and they get a preset string as the default
                // format.
                defaultFormat = BinaryIo.formatPreset(FormatConstants.DateFormat2._dft_locale_specific_short);
                break;
            case 15:
                result = SpreadsheetStyles.NumberFormatCategory._dt_date;
                defaultFormat = BinaryIo.formatPreset(FormatConstants.DateFormat2._dft_locale_specific_dmy_);
                break;
            case 16:
                result = SpreadsheetStyles.NumberFormatCategory._dt_date;
                defaultFormat = BinaryIo.formatPreset(FormatConstants.DateFormat2._dft_locale_specific_dm_);
                break;
            case 17:
                result = SpreadsheetStyles.NumberFormatCategory._dt_date;
                defaultFormat = BinaryIo.formatPreset(FormatConstants.DateFormat2._dft_mmm_yy_dash_);
                break;
            case 18:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                defaultFormat = BinaryIo.formatTime(FormatConstants.TimeFormat._tft_h_mm_am_pm_);
                break;
            case 19:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                defaultFormat = BinaryIo.formatTime(FormatConstants.TimeFormat._tft_h_mm_ss_am_pm_);
                break;
            case 20:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                defaultFormat = BinaryIo.formatTime(FormatConstants.TimeFormat._tft_hh_mm_);
                break;
            case 21:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                defaultFormat = BinaryIo.formatTime(FormatConstants.TimeFormat._tft_hh_mm_ss_);
                break;
            case 22:
                result = SpreadsheetStyles.NumberFormatCategory._dt_date;
                defaultFormat = BinaryIo.formatDateTime(FormatConstants.DateFormat2._dft_locale_specific_short,
                        FormatConstants.TimeFormat._tft_locale_specific_hm);
                break;
            case 37:
                result = SpreadsheetStyles.NumberFormatCategory._dt_number;
                style = SpreadsheetStyles.NegativeStyle._nfns_brackets;
                numDecimals = 0;
                useThousands = true;
                break;
            case 38:
                result = SpreadsheetStyles.NumberFormatCategory._dt_number;
                style = SpreadsheetStyles.NegativeStyle._nfns_red_brackets;
                numDecimals = 0;
                useThousands = true;
                break;
            case 39:
                result = SpreadsheetStyles.NumberFormatCategory._dt_number;
                style = SpreadsheetStyles.NegativeStyle._nfns_brackets;
                numDecimals = 2;
                useThousands = true;
                break;
            case 40:
                result = SpreadsheetStyles.NumberFormatCategory._dt_number;
                style = SpreadsheetStyles.NegativeStyle._nfns_red_brackets;
                numDecimals = 2;
                useThousands = true;
                break;
            case 41:
                result = SpreadsheetStyles.NumberFormatCategory._dt_accounting;
                style = SpreadsheetStyles.NegativeStyle._nfns_brackets;
                // Accounting ids 41 and 43 carry no currency, while 42 uses the locale currency
                // and 44 uses US English.
                locale = FormatConstants.LocaleId.currency_none;
                numDecimals = 0;
                useThousands = true;
                break;
            case 42:
                result = SpreadsheetStyles.NumberFormatCategory._dt_accounting;
                style = SpreadsheetStyles.NegativeStyle._nfns_brackets;
                locale = FormatConstants.LocaleId.currency_locale_specific;
                numDecimals = 0;
                useThousands = true;
                break;
            case 43:
                result = SpreadsheetStyles.NumberFormatCategory._dt_accounting;
                style = SpreadsheetStyles.NegativeStyle._nfns_brackets;
                locale = FormatConstants.LocaleId.currency_none;
                numDecimals = 2;
                useThousands = true;
                break;
            case 44:
                result = SpreadsheetStyles.NumberFormatCategory._dt_accounting;
                style = SpreadsheetStyles.NegativeStyle._nfns_brackets;
                locale = FormatConstants.LocaleId.currency_english_us;
                numDecimals = 2;
                useThousands = true;
                break;
            case 45:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                // Ids 45 and 47 use literal templates in brace tokens instead of a preset.
                defaultFormat = BinaryIo.stringOrDefault("{mm}:{ss}",
                        false, FormatConstants.TriState._invalid_bool);
                break;
            case 46:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                defaultFormat = BinaryIo.formatTime(FormatConstants.TimeFormat._tft_hhhh_mm_ss_);
                break;
            case 47:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                defaultFormat = BinaryIo.stringOrDefault("{mm}:{ss}.0",
                        false, FormatConstants.TriState._invalid_bool);
                break;
            case 48:
                result = SpreadsheetStyles.NumberFormatCategory._dt_scientific;
                numDecimals = 1;
                break;
            case 49:
                result = SpreadsheetStyles.NumberFormatCategory._dt_text;
                break;
            default:
                result = SpreadsheetStyles.NumberFormatCategory._dt_invalid;
                break;
        }

        // Each holder except defaultFormatRef may be null and is then skipped.
        if (decimalsOut != null) decimalsOut.setValue(numDecimals);
        if (thousandsOut != null) thousandsOut.setValue(useThousands);
        if (ns != null) ns.setStyle(style);
        if (curr != null) curr.setLocaleId(locale);
        // defaultFormatRef is written with no null check, so callers must supply it. It receives
        // null for every id without a preset.
        defaultFormatRef.setRecord(defaultFormat);
        if (fh != null) fh.setFractionType(ft);
        return result;
    }

}
