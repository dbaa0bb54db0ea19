package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

// Lookups that map built-in number, currency, date and fraction format ids to their format text.
// Members used here, declared in other parts of this class:
//   public static TextString createDateTokens(TextString value)
//   public static TextString buildNumberFormat(int, boolean, SpreadsheetStyles.NegativeStyle)
//   public static TextString buildAccountingFormat(int, FormatConstants.LocaleId)
//   public static TextString buildCurrencyNumberFormat(int, boolean, SpreadsheetStyles.NegativeStyle, FormatConstants.LocaleId)
//   public static TextString buildLongFormat(int, int, boolean, boolean)
//   public static TextString buildSplitFormat(int, int, int, int, boolean, boolean, boolean, boolean)
public class BuiltinFormatIds extends RefCounted {

    /**
     * Returns the built-in id of a plain number format, or -1 after storing the
     * format text in outLongFormat when there is no built-in one.
     */
    public static int getNegativeFormatId(int numDecimals, boolean thousandsSeparator, SpreadsheetStyles.NegativeStyle negativeStyle, RecordRef outLongFormat) {
        // Built-in ids exist only for 0 or 2 decimals with the minus, brackets or red-brackets
        // styles, and for no separator only with minus. For example, 1 decimal, or 0 decimals
        // without a separator in brackets style, falls through to the built format text.
        int result = -1;

        if (0 == numDecimals) {
            if (thousandsSeparator) {
                if (SpreadsheetStyles.NegativeStyle._nfns_minus == negativeStyle) {
                    result = 3;
                } else {
                    if (SpreadsheetStyles.NegativeStyle._nfns_brackets == negativeStyle) {
                        result = 37;
                    } else {
                        if (SpreadsheetStyles.NegativeStyle._nfns_red_brackets == negativeStyle) {
                            result = 38;
                        }
                    }
                }
            } else {
                if (SpreadsheetStyles.NegativeStyle._nfns_minus == negativeStyle) {
                    result = 1;
                }
            }
        } else {
            if (2 == numDecimals) {
                if (thousandsSeparator) {
                    if (SpreadsheetStyles.NegativeStyle._nfns_minus == negativeStyle) {
                        result = 4;
                    } else {
                        if (SpreadsheetStyles.NegativeStyle._nfns_brackets == negativeStyle) {
                            result = 39;
                        } else {
                            if (SpreadsheetStyles.NegativeStyle._nfns_red_brackets == negativeStyle) {
                                result = 40;
                            }
                        }
                    }
                } else {
                    if (SpreadsheetStyles.NegativeStyle._nfns_minus == negativeStyle) {
                        result = 2;
                    }
                }
            }
        }

        // outLongFormat is written only when -1 is returned. A caller must check the result before
        // reading it.
        if (-1 == result) {
            outLongFormat.setRecord(BuiltinFormatIds.buildNumberFormat(numDecimals, thousandsSeparator, negativeStyle));
        }

        return result;
    }

    /**
     * Returns the built-in id of the text format "@".
     */
    public static int getTextFormatId()   // Text
    {
        return 49;
    }

    /**
     * Returns the built-in id of an accounting format, or -1 after storing the
     * format text in outLongFormat when there is no built-in one.
     */
    public static int getCurrencyFormatId(int numDecimals, FormatConstants.LocaleId currencySymbol, RecordRef outLongFormat) {
        int result = -1;
        // A locale-specific symbol is resolved to the default currency before matching. A default
        // of US English therefore yields 42 or 44, and the built text carries the resolved symbol.
        if (FormatConstants.LocaleId.currency_locale_specific == currencySymbol) {
            currencySymbol = BinaryIo.getDefaultCurrency();
        }

        // Only 0 and 2 decimals have built-in accounting ids, with no symbol giving 41 and 43 and
        // US English giving 42 and 44. Every other currency always gets built text.
        if (FormatConstants.LocaleId.currency_none == currencySymbol) {
            if (0 == numDecimals) {
                result = 41;
            } else {
                if (2 == numDecimals) {
                    result = 43;
                }
            }
        } else {
            if (FormatConstants.LocaleId.currency_english_us == currencySymbol) {
                if (0 == numDecimals) {
                    result = 42;
                } else {
                    if (2 == numDecimals) {
                        result = 44;
                    }
                }
            }
        }

        if (-1 == result) {
            outLongFormat.setRecord(buildAccountingFormat(numDecimals, currencySymbol));
        }

        return result;
    }

    /**
     * Returns the built-in id of a percent format, or -1 after storing the
     * format text in outLongFormat when there is no built-in one.
     */
    public static int getPercentFormatId(int numDecimals, RecordRef outLongFormat) {
        int result = -1;

        if (0 == numDecimals) {
            result = 9;
        } else {
            if (2 == numDecimals) {
                result = 10;
            } else {
                // The text starts as "0." and gains one '0' per decimal before '%'. For example, 3
                // decimals give "0.000%" and 1 gives "0.0%". A count of zero or less never enters
                // the loop, but zero is taken by id 9 above.
                EditableString text = BinaryIo.wrapString("0.", false);
                for (int i = 0; i < numDecimals; ++i) {
                    // These checks make sure there is a string to append to even if wrapping
                    // returned null.
                    if (null == text) {
                        text = new EditableString();
                    }
                    BinaryIo.appendChar(text, '0');
                }
                if (null == text) {
                    text = new EditableString();
                }
                BinaryIo.appendChar(text, '%');
                outLongFormat.setRecord(text);
            }
        }

        return result;
    }

    public static int getCurrencyStyleFormatId(int numDecimals, boolean thousandsSeparator, SpreadsheetStyles.NegativeStyle negativeStyle, FormatConstants.LocaleId currencySymbol, RecordRef outLongFormat) {
        int result = -1;

        // Ids 5 to 8 stand for the locale's own currency, so they are returned only while the
        // symbol is still locale-specific and a thousands separator is used. The symbol is
        // resolved to the default currency only for built text.
        if ((FormatConstants.LocaleId.currency_locale_specific == currencySymbol) && thousandsSeparator) {
            if (0 == numDecimals) {
                if (SpreadsheetStyles.NegativeStyle._nfns_red_brackets == negativeStyle) {
                    result = 6;
                } else {
                    if (SpreadsheetStyles.NegativeStyle._nfns_brackets == negativeStyle) {
                        result = 5;
                    }
                }
            } else {
                if (2 == numDecimals) {
                    if (SpreadsheetStyles.NegativeStyle._nfns_red_brackets == negativeStyle) {
                        result = 8;
                    } else {
                        if (SpreadsheetStyles.NegativeStyle._nfns_brackets == negativeStyle) {
                            result = 7;
                        }
                    }

                }
            }
        }

        // Minus-style negatives and decimals other than 0 or 2 never have a built-in currency id
        // here, so they always reach this fallback.
        if (-1 == result) {
            if (FormatConstants.LocaleId.currency_locale_specific == currencySymbol) {
                currencySymbol = BinaryIo.getDefaultCurrency();
            }
            outLongFormat.setRecord(buildCurrencyNumberFormat(numDecimals, thousandsSeparator, negativeStyle, currencySymbol));
        }

        return result;
    }

    /**
     * Checks whether the text is a built-in format.
     *
     * @return built-in format id, or -1 if the text is not a built-in format
     */
    public static int lookupBuiltinFormatId(TextString format) {
        boolean blank = BinaryIo.isBlank(format);
        // Starting at 43 is what makes the two "0.00" accounting texts tested further down resolve
        // to 43, since their match only skips the rest of the chain. Blank text and "General" are
        // overwritten with 0 below.
        int result = 43;
        if (!blank && !BinaryIo.matchesText(format, "General")) {
            if (BinaryIo.matchesText(format, "0")) {
                result = 1;
            } else if (BinaryIo.matchesText(format, "0.00")) {
                result = 2;
            } else if (BinaryIo.matchesText(format, "#,##0")) {
                result = 3;
            } else if (BinaryIo.matchesText(format, "#,##0.00")) {
                result = 4;
            } else if (BinaryIo.matchesText(format, "$#,##0_);($#,##0)")) {
                result = 5;
            } else if (BinaryIo.matchesText(format, "$#,##0_);[Red]($#,##0)")) {
                result = 6;
            } else if (BinaryIo.matchesText(format, "$#,##0.00_);($#,##0.00)")) {
                result = 7;
            } else if (BinaryIo.matchesText(format, "$#,##0.00_);[Red]($#,##0.00)")) {
                result = 8;
            } else if (BinaryIo.matchesText(format, "0%")) {
                result = 9;
            } else if (BinaryIo.matchesText(format, "0.00%")) {
                result = 10;
            } else if (BinaryIo.matchesText(format, "0.00E+00")) {
                result = 11;
            } else if (BinaryIo.matchesText(format, "# ?/?")) {
                result = 12;
            } else if (BinaryIo.matchesText(format, "# ??/??")) {
                result = 13;
            } else if (BinaryIo.matchesText(format, "mmm-yy")) {
                result = 17;
            } else if (BinaryIo.matchesText(format, "h:mm AM/PM")) {
                result = 18;
            } else if (BinaryIo.matchesText(format, "h:mm:ss AM/PM")) {
                result = 19;
            } else if (BinaryIo.matchesText(format, "hh:mm")) {
                result = 20;
            } else if (BinaryIo.matchesText(format, "hh:mm:ss")) {
                result = 21;
            } else if (BinaryIo.matchesText(format, "#,##0_);(#,##0)")) {
                result = 37;
            } else if (BinaryIo.matchesText(format, "#,##0_);[Red](#,##0)")) {
                result = 38;
            } else if (BinaryIo.matchesText(format, "#,##0.00_);(#,##0.00)")) {
                result = 39;
            } else if (BinaryIo.matchesText(format, "#,##0.00_);[Red](#,##0.00)")) {
                result = 40;
            } else if (BinaryIo.matchesText(format, "_(* #,##0_);_(* (#,##0);_(* \"-\"_);_(@_)")) {
                result = 41;
            } else if (BinaryIo.matchesText(format, "_($* #,##0_);_($* (#,##0);_($* \"-\"_);_(@_)")) {
                result = 42;
            } else if (!BinaryIo.matchesText(format, "_(* #,##0.00_);_(* (#,##0.00);_(* \"-\"??_);_(@_)")
                    && !BinaryIo.matchesText(format, "_(* #,##0.00_);_(* \\(#,##0.00\\);_(* \"-\"??_);_(@_)")) {
                // Three spellings of the dollar accounting format all map to 44. They differ in
                // whether "$" is quoted, whether brackets are escaped, and in an extra "_)".
                if (BinaryIo.matchesText(format, "_($* #,##0.00_);_($* (#,##0.00);_($* \"-\"??_);_(@_)")
                        || BinaryIo.matchesText(format, "_(\"$\"* #,##0.00_);_(\"$\"* \\(#,##0.00\\);_(\"$\"* \"-\"??_);_(@_)")
                        || BinaryIo.matchesText(format, "_(\"$\"* #,##0.00_)_);_(\"$\"* \\(#,##0.00\\);_(\"$\"* \"-\"??_);_(@_)")) {
                    result = 44;
                } else if (BinaryIo.matchesText(format, "mm:ss")) {
                    result = 45;
                } else if (BinaryIo.matchesText(format, "[h]:mm:ss")) {
                    result = 46;
                } else if (BinaryIo.matchesText(format, "mm:ss.0")) {
                    result = 47;
                } else if (BinaryIo.matchesText(format, "##0.0E+0")) {
                    result = 48;
                } else if (BinaryIo.matchesText(format, "@")) {
                    result = 49;
                } else {
                    // Detect date format by its tokens and current locale
                    TextString shortDate = createDateTokens(BinaryIo.getDefaultValue());
                    if (BinaryIo.isEqual(format, shortDate)) {
                        result = 14;
                    } else {
                        TextString dayMonthYear = createDateTokens(BinaryIo.getDayMonthYearPattern());
                        if (BinaryIo.isEqual(format, dayMonthYear)) {
                            result = 15;
                        } else {
                            TextString dayMonth = createDateTokens(BinaryIo.getDayMonthPattern());
                            if (BinaryIo.isEqual(format, dayMonth)) {
                                result = 16;
                            } else {
                                // The date-time pattern is combined from the locale short date and
                                // the locale hour-minute time. It is the last candidate, so a text
                                // matching nothing yields -1 here.
                                TextString dateTime = BinaryIo.formatDateTime(FormatConstants.DateFormat2._dft_locale_specific_short,
                                        FormatConstants.TimeFormat._tft_locale_specific_hm);
                                TextString dateTimeTokens = createDateTokens(dateTime);
                                // The raw date-time string is released once its tokens exist,
                                // because only the tokens are compared.
                                if (dateTime != null) {
                                    dateTime.release();
                                }
                                result = BinaryIo.isEqual(format, dateTimeTokens) ? 22 : -1;
                                if (dateTimeTokens != null) {
                                    dateTimeTokens.release();
                                }
                            }
                            if (dayMonth != null) {
                                dayMonth.release();
                            }
                        }
                        if (dayMonthYear != null) {
                            dayMonthYear.release();
                        }
                    }
                    if (shortDate != null) {
                        shortDate.release();
                    }
                }
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Returns the built-in id of a date format, or -1 after storing the
     * format text in outLongFormat when there is no built-in one.
     */
    public static int getDateFormatId(TextString format, RecordRef outLongFormat) {
        int result = -1;

        // A null format counts as the locale short date and gives 14. A non-null format, blank or
        // not, goes through detection.
        FormatConstants.DateFormat2 dateFormat = FormatConstants.DateFormat2._dft_locale_specific_short;
        if (null != format) {
            dateFormat = BinaryIo.detectDateFormat(format, false);
        }

        // Only the three locale-specific patterns and "mmm-yy" have built-in ids. Every other
        // detected kind gets token text.
        switch (dateFormat) {
            case _dft_locale_specific_short:    // Default locale format
                result = 14;
                break;
            case _dft_locale_specific_dmy_:     // Default locale format
                result = 15;
                break;
            case _dft_locale_specific_dm_:      // Default locale format
                result = 16;
                break;
            case _dft_mmm_yy_dash_:
                result = 17;
                break;
        }

        if (-1 == result) {
            // A blank format falls back to the locale default pattern before its tokens are built,
            // so outLongFormat never gets tokens from empty text.
            outLongFormat.setRecord(BuiltinFormatIds.createDateTokens(BinaryIo.isBlank(format) ? BinaryIo.getDefaultValue() : format));
        }

        return result;
    }

    /**
     * Returns the built-in id of a fraction format, or -1 if there is none.
     */
    public static int getFractionFormatId(SpreadsheetStyles.FractionType fractionType, RecordRef outLongFormat) {

        // Only one-digit and two-digit fractions have built-in ids, "# ?/?" and "# ??/??".
        // outLongFormat is left untouched here, even when -1 is returned.
        return (SpreadsheetStyles.FractionType._ft_up_to_one_digit == fractionType) ? 12 :
                ((SpreadsheetStyles.FractionType._ft_up_to_two_digit == fractionType) ? 13 :
                        -1);
    }

    /**
     * Returns the format text of a built-in format id, or null for General and unknown ids.
     */
    public static TextString createBuiltinFormat(int builtinId) {
        // Ids 23 to 36 and any id outside 0 to 49 return null, just as 0 (General) does. A null
        // result cannot tell General apart from an unknown id.
        TextString result = null;

        switch (builtinId) {
            case 0:
                result = null;
                break;
            case 1:
                result = BinaryIo.createString("0", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 2:
                result = BinaryIo.createString("0.00", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 3:
                result = BinaryIo.createString("#,##0", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 4:
                result = BinaryIo.createString("#,##0.00", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            // Ids 5 to 8 are rebuilt with the current default currency, so their text follows the
            // locale rather than a fixed "$". This mirrors the locale-specific check in
            // getCurrencyStyleFormatId.
            case 5:
                result = buildCurrencyNumberFormat(0, true, SpreadsheetStyles.NegativeStyle._nfns_brackets, BinaryIo.getDefaultCurrency());
                break;
            case 6:
                result = buildCurrencyNumberFormat(0, true, SpreadsheetStyles.NegativeStyle._nfns_red_brackets, BinaryIo.getDefaultCurrency());
                break;
            case 7:
                result = buildCurrencyNumberFormat(2, true, SpreadsheetStyles.NegativeStyle._nfns_brackets, BinaryIo.getDefaultCurrency());
                break;
            case 8:
                result = buildCurrencyNumberFormat(2, true, SpreadsheetStyles.NegativeStyle._nfns_red_brackets, BinaryIo.getDefaultCurrency());
                break;
            case 9:
                result = BinaryIo.createString("0%", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 10:
                result = BinaryIo.createString("0.00%", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 11:
                result = BinaryIo.createString("0.00E+00", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 12:
                result = BinaryIo.createString("# ?/?", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 13:
                result = BinaryIo.createString("# ??/??", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            // Ids 14 to 16 and 22 are built from locale patterns. The same id can therefore yield
            // different text under another locale, and lookupBuiltinFormatId matches them the same
            // way.
            case 14:
                result = createDateTokens(BinaryIo.getDefaultValue());
                break;
            case 15:
                result = createDateTokens(BinaryIo.getDayMonthYearPattern());
                break;
            case 16:
                result = createDateTokens(BinaryIo.getDayMonthPattern());
                break;
            case 17:
                result = BinaryIo.createString("mmm-yy", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 18:
                result = BinaryIo.createString("h:mm AM/PM", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 19:
                result = BinaryIo.createString("h:mm:ss AM/PM", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 20:
                result = BinaryIo.createString("hh:mm", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 21:
                result = BinaryIo.createString("hh:mm:ss", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            // The braces keep dateTime local to this case. The raw date-time string is released
            // after its tokens are built, and only the tokens are returned.
            case 22: {
                TextString dateTime = BinaryIo.formatDateTime(FormatConstants.DateFormat2._dft_locale_specific_short, FormatConstants.TimeFormat._tft_locale_specific_hm);
                result = createDateTokens(dateTime);
                if (dateTime != null) {
                    dateTime.release();
                }
                break;
            }
            case 37:
                result = BinaryIo.createString("#,##0_);(#,##0)", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 38:
                result = BinaryIo.createString("#,##0_);[Red](#,##0)", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 39:
                result = BinaryIo.createString("#,##0.00_);(#,##0.00)", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 40:
                result = BinaryIo.createString("#,##0.00_);[Red](#,##0.00)", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 41:
                result = BinaryIo.createString("_(* #,##0_);_(* (#,##0);_(* \"-\"_);_(@_)", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 42:
                result = BinaryIo.createString("_($* #,##0_);_($* (#,##0);_($* \"-\"_);_(@_)", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 43:
                result = BinaryIo.createString("_(* #,##0.00_);_(* (#,##0.00);_(* \"-\"??_);_(@_)", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 44:
                result = BinaryIo.createString("_($* #,##0.00_);_($* (#,##0.00);_($* \"-\"??_);_(@_)", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 45:
                result = BinaryIo.createString("mm:ss", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 46:
                result = BinaryIo.createString("[h]:mm:ss", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 47:
                result = BinaryIo.createString("mm:ss.0", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 48:
                result = BinaryIo.createString("##0.0E+0", false, FormatConstants.TriStateBool._invalid_bool);
                break;
            case 49:
                result = BinaryIo.createString("@", false, FormatConstants.TriStateBool._invalid_bool);
                break;
        }

        return result;
    }

    public static TextString createLongFormat(int numDecimals, int formatStyle) {
        return buildLongFormat(numDecimals, formatStyle, false, false);
    }

    /**
     * Builds a format with separate positive and negative sections, or a single
     * section when both halves are the same.
     */
    public static TextString buildCurrencyFormat(int positiveDecimals, int positiveStyle, int negativeDecimals, int negativeStyle) {
        // Equal decimals and styles on both sides give one section. For example, (2, s, 2, s)
        // builds a single long format, while (2, s, 0, s) builds separate positive and negative
        // sections.
        return (positiveDecimals == negativeDecimals && positiveStyle == negativeStyle)
                ? buildLongFormat(positiveDecimals, positiveStyle, false, false)
                : buildSplitFormat(positiveDecimals, positiveStyle, negativeDecimals, negativeStyle, false, false, false, false);
    }
}
