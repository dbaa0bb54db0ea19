/*
 * Translates between number-format text and the numeric ids of built-in formats, and takes custom
 * formats apart into sections, colours, conditions and a data category. The get...FormatId methods
 * return a built-in id, or -1 after writing generated format text into the caller's RecordRef.
 * lookupBuiltinFormatId and createBuiltinFormat map text to id and back; ids 14, 15, 16 and 22
 * follow the current locale date patterns, which createDateTokens turns from brace tokens into
 * format codes. parseFormat, parseSections, parseCondition, parseColor and classifyDataType
 * analyse custom format text, with applyBuiltinFormat supplying the settings of known ids. A
 * separate group builds and parses A1-style cell and range references from 0-based rows and
 * base-26 column letters. Temporary reference-counted strings are released by the method that made
 * them once copied, and returned strings belong to the caller.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.collect.BooleanHolder;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.FormatConstants.LocaleId;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.o2.formula.SpreadsheetStyles.FractionTypeHolder;
import com.valroro.o2.formula.SpreadsheetStyles.NegativeStyle;
import com.valroro.o2.formula.SpreadsheetStyles.NegativeStyleHolder;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.FormatConstants.CurrencyHolder;

import com.valroro.o2.xml.FormatConstants.TimeFormat;
import static com.valroro.o2.formula.SpreadsheetStyles.NegativeStyle.*;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory.*;
import static com.valroro.o2.xml.FormatConstants.LocaleId.currency_invalid;
import static com.valroro.o2.xml.FormatConstants.DateFormat2.*;
import static com.valroro.o2.xml.FormatConstants.TimeFormat.*;
import com.valroro.collect.ObjectVector;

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
        // Only 0 or 2 decimals can map to an id. Ids 1 (0) and 2 (0.00) need minus style and no
        // separator. With the separator, 3, 37 and 38 cover 0 decimals and 4, 39 and 40 cover 2
        // decimals, for minus, brackets and red brackets in that order.
        int result = -1;

        // Each level of this tree narrows one setting; a combination without a matching leaf
        // leaves result at -1.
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

        // Every other combination falls through to generated text, for example 1 decimal, or
        // _nfns_red at any count. With 2 decimals, the separator and _nfns_red the stored text is
        // #,##0.00;[Red]#,##0.00.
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
        // This is the id that lookupBuiltinFormatId gives for @, and createBuiltinFormat turns it
        // back into @.
        return 49;
    }

    /**
     * Returns the built-in id of an accounting format, or -1 after storing the
     * format text in outLongFormat when there is no built-in one.
     */
    public static int getCurrencyFormatId(int numDecimals, FormatConstants.LocaleId currencySymbol, RecordRef outLongFormat) {
        int result = -1;
        // A locale-specific request is resolved before anything else, so the id choice and
        // buildAccountingFormat both see the concrete system currency.
        if (FormatConstants.LocaleId.currency_locale_specific == currencySymbol) {
            currencySymbol = BinaryIo.getDefaultCurrency();
        }

        // Built-in accounting ids exist only for 0 or 2 decimals: 41 and 43 without a symbol, 42
        // and 44 for the US dollar. Any other currency or decimal count leaves -1, for example
        // euro with 2 decimals.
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

        // The generated text has the same four-section accounting layout as ids 41 to 44, built
        // for the resolved currency and decimal count.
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

        // 0 and 2 decimals map to 9 (0%) and 10 (0.00%). Other counts are spelled out as 0.
        // followed by zeros and %, so 3 decimals give 0.000%.
        if (0 == numDecimals) {
            result = 9;
        } else {
            if (2 == numDecimals) {
                result = 10;
            } else {
                EditableString text = BinaryIo.wrapString("0.", false);
                for (int i = 0; i < numDecimals; ++i) {
                    // The null checks give appendChar a string to append to if wrapString returned
                    // none. The same guard pattern recurs wherever EditableString is appended to
                    // below.
                    if (null == text) {
                        text = new EditableString();
                    }
                    BinaryIo.appendChar(text, '0');
                }
                if (null == text) {
                    text = new EditableString();
                }
                BinaryIo.appendChar(text, '%');
                // result stays -1 on this path, which tells the caller to use the stored text
                // instead of an id.
                outLongFormat.setRecord(text);
            }
        }

        return result;
    }

    /**
     * Returns the built-in id of a currency number format (5 to 8), or -1 after storing generated
     * currency format text in outLongFormat.
     */
    public static int getCurrencyStyleFormatId(int numDecimals, boolean thousandsSeparator, SpreadsheetStyles.NegativeStyle negativeStyle, FormatConstants.LocaleId currencySymbol, RecordRef outLongFormat) {
        int result = -1;

        // Ids 5 to 8 describe the locale's own currency with a thousands separator. Only
        // currency_locale_specific with the separator on can reach them: brackets give 5 or 7 and
        // red brackets 6 or 8, for 0 or 2 decimals. _nfns_minus and _nfns_red always fall through
        // to -1.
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

        if (-1 == result) {
            // The currency is resolved only on the fallback path. buildCurrencyNumberFormat passes
            // it to getCurrencySymbol as well as to getCurrencyPattern, so both see the concrete
            // currency.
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
        // Blank text and General both give 0, through the else branch at the end.
        boolean blank = BinaryIo.isBlank(format);
        // result starts at 43. If either of the two spellings of the 43 accounting format matches
        // below, the chain stops with 43 and needs no branch of its own.
        int result = 43;
        if (!blank && !BinaryIo.matchesText(format, "General")) {
            // Fixed-text formats are compared in ascending id order. Each match ends the chain, so
            // the order matters only where one text could equal another.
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
                // The two 43 spellings differ only in escaped brackets. The chain continues inside
                // this block only when neither of them matches.
                result = 42;
            } else if (!BinaryIo.matchesText(format, "_(* #,##0.00_);_(* (#,##0.00);_(* \"-\"??_);_(@_)")
                    && !BinaryIo.matchesText(format, "_(* #,##0.00_);_(* \\(#,##0.00\\);_(* \"-\"??_);_(@_)")) {
                // Three spellings of the dollar accounting format map to 44: with a plain $, with
                // a quoted $ and escaped brackets, and with an extra _) in the first section.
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
                                // Id 22 is the locale short date joined with the locale
                                // hour-minute time. The raw dateTime text is released as soon as
                                // its tokens are made. Only this last comparison can produce -1.
                                TextString dateTime = BinaryIo.formatDateTime(FormatConstants.DateFormat2._dft_locale_specific_short,
                                        FormatConstants.TimeFormat._tft_locale_specific_hm);
                                TextString dateTimeTokens = createDateTokens(dateTime);
                                if (dateTime != null) {
                                    dateTime.release();
                                }
                                result = BinaryIo.isEqual(format, dateTimeTokens) ? 22 : -1;
                                if (dateTimeTokens != null) {
                                    dateTimeTokens.release();
                                }
                            }
                            // Each locale string is released after the nested comparisons that
                            // still need it. shortDate is released last, because it was created
                            // first.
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

        // A null format counts as the locale short date and gives 14 without calling
        // detectDateFormat.
        FormatConstants.DateFormat2 dateFormat = FormatConstants.DateFormat2._dft_locale_specific_short;
        if (null != format) {
            dateFormat = BinaryIo.detectDateFormat(format, false);
        }

        // Only the three locale patterns and mmm-yy have built-in ids. Any other detected format
        // leaves result at -1.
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
            // The stored text is the format's own tokens, or those of the locale default pattern
            // when the format is blank. For example, {m}/{d}/{yy} is stored as m/d/yy.
            outLongFormat.setRecord(BuiltinFormatIds.createDateTokens(BinaryIo.isBlank(format) ? BinaryIo.getDefaultValue() : format));
        }

        return result;
    }

    /**
     * Returns the built-in id of a fraction format, or -1 if there is none.
     */
    public static int getFractionFormatId(SpreadsheetStyles.FractionType fractionType, RecordRef outLongFormat) {

        // One-digit and two-digit fraction types map to 12 (# ?/?) and 13 (# ??/??). Any other
        // type gives -1, and nothing is written to outLongFormat.
        return (SpreadsheetStyles.FractionType._ft_up_to_one_digit == fractionType) ? 12 :
                ((SpreadsheetStyles.FractionType._ft_up_to_two_digit == fractionType) ? 13 :
                        -1);
    }

    /**
     * Returns the format text of a built-in format id, or null for General and unknown ids.
     */
    public static TextString createBuiltinFormat(int builtinId) {
        TextString result = null;

        // Fixed ids return new text from stringOrDefault. Ids 5 to 8 are built from the current
        // default currency, and 14, 15, 16 and 22 from the current locale patterns, so those
        // results depend on the system, just as lookupBuiltinFormatId's comparisons do.
        switch (builtinId) {
            case 0:
                result = null;
                break;
            case 1:
                result = BinaryIo.stringOrDefault("0", false, FormatConstants.TriState._invalid_bool);
                break;
            case 2:
                result = BinaryIo.stringOrDefault("0.00", false, FormatConstants.TriState._invalid_bool);
                break;
            case 3:
                result = BinaryIo.stringOrDefault("#,##0", false, FormatConstants.TriState._invalid_bool);
                break;
            case 4:
                result = BinaryIo.stringOrDefault("#,##0.00", false, FormatConstants.TriState._invalid_bool);
                break;
            case 5:
                // Ids 5 to 8 use the parameters that getCurrencyStyleFormatId maps back to them:
                // separator on, 0 or 2 decimals, and brackets or red brackets.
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
                result = BinaryIo.stringOrDefault("0%", false, FormatConstants.TriState._invalid_bool);
                break;
            case 10:
                result = BinaryIo.stringOrDefault("0.00%", false, FormatConstants.TriState._invalid_bool);
                break;
            case 11:
                result = BinaryIo.stringOrDefault("0.00E+00", false, FormatConstants.TriState._invalid_bool);
                break;
            case 12:
                result = BinaryIo.stringOrDefault("# ?/?", false, FormatConstants.TriState._invalid_bool);
                break;
            case 13:
                result = BinaryIo.stringOrDefault("# ??/??", false, FormatConstants.TriState._invalid_bool);
                break;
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
                result = BinaryIo.stringOrDefault("mmm-yy", false, FormatConstants.TriState._invalid_bool);
                break;
            case 18:
                result = BinaryIo.stringOrDefault("h:mm AM/PM", false, FormatConstants.TriState._invalid_bool);
                break;
            case 19:
                result = BinaryIo.stringOrDefault("h:mm:ss AM/PM", false, FormatConstants.TriState._invalid_bool);
                break;
            case 20:
                result = BinaryIo.stringOrDefault("hh:mm", false, FormatConstants.TriState._invalid_bool);
                break;
            case 21:
                result = BinaryIo.stringOrDefault("hh:mm:ss", false, FormatConstants.TriState._invalid_bool);
                break;
            case 22: {
                // The combined date-time text is only an intermediate step; its converted tokens
                // are kept and the text itself is released.
                TextString dateTime = BinaryIo.formatDateTime(FormatConstants.DateFormat2._dft_locale_specific_short, FormatConstants.TimeFormat._tft_locale_specific_hm);
                result = createDateTokens(dateTime);
                if (dateTime != null) {
                    dateTime.release();
                }
                break;
            }
            case 37:
                result = BinaryIo.stringOrDefault("#,##0_);(#,##0)", false, FormatConstants.TriState._invalid_bool);
                break;
            case 38:
                result = BinaryIo.stringOrDefault("#,##0_);[Red](#,##0)", false, FormatConstants.TriState._invalid_bool);
                break;
            case 39:
                result = BinaryIo.stringOrDefault("#,##0.00_);(#,##0.00)", false, FormatConstants.TriState._invalid_bool);
                break;
            case 40:
                result = BinaryIo.stringOrDefault("#,##0.00_);[Red](#,##0.00)", false, FormatConstants.TriState._invalid_bool);
                break;
            case 41:
                result = BinaryIo.stringOrDefault("_(* #,##0_);_(* (#,##0);_(* \"-\"_);_(@_)", false, FormatConstants.TriState._invalid_bool);
                break;
            case 42:
                result = BinaryIo.stringOrDefault("_($* #,##0_);_($* (#,##0);_($* \"-\"_);_(@_)", false, FormatConstants.TriState._invalid_bool);
                break;
            case 43:
                result = BinaryIo.stringOrDefault("_(* #,##0.00_);_(* (#,##0.00);_(* \"-\"??_);_(@_)", false, FormatConstants.TriState._invalid_bool);
                break;
            case 44:
                result = BinaryIo.stringOrDefault("_($* #,##0.00_);_($* (#,##0.00);_($* \"-\"??_);_(@_)", false, FormatConstants.TriState._invalid_bool);
                break;
            case 45:
                result = BinaryIo.stringOrDefault("mm:ss", false, FormatConstants.TriState._invalid_bool);
                break;
            case 46:
                result = BinaryIo.stringOrDefault("[h]:mm:ss", false, FormatConstants.TriState._invalid_bool);
                break;
            case 47:
                result = BinaryIo.stringOrDefault("mm:ss.0", false, FormatConstants.TriState._invalid_bool);
                break;
            case 48:
                result = BinaryIo.stringOrDefault("##0.0E+0", false, FormatConstants.TriState._invalid_bool);
                break;
            case 49:
                result = BinaryIo.stringOrDefault("@", false, FormatConstants.TriState._invalid_bool);
                break;
        }

        return result;
    }

    /**
     * Builds reference text from createFromIndex(numDecimals) as the row part and
     * toColumnLabel(formatStyle) as the column part, with no '$'. For example, numDecimals 0 and
     * formatStyle 2 give C followed by row 1.
     */
    public static TextString createLongFormat(int numDecimals, int formatStyle) {
        return buildCurrencyFormat(numDecimals, formatStyle, false, false);
    }

    /**
     * Builds a format with separate positive and negative sections, or a single
     * section when both halves are the same.
     */
    public static TextString buildCurrencyFormat(int positiveDecimals, int positiveStyle, int negativeDecimals, int negativeStyle) {
        // When both halves are equal, one reference is built; otherwise buildSplitFormat joins
        // both. For example, (0, 0, 3, 1) gives A1 for the left half and B4 for the right, so
        // A1:B4.
        return (positiveDecimals == negativeDecimals && positiveStyle == negativeStyle)
                ? buildCurrencyFormat(positiveDecimals, positiveStyle, false, false)
                : buildSplitFormat(positiveDecimals, positiveStyle, negativeDecimals, negativeStyle, false, false, false, false);
    }
    /**
     * Builds two references from their row and column parts and joins them with a colon.
     */
    public static TextString buildSplitFormat(int lhsRightDecimals, int lhsLeftDecimals,
        int rhsRightDecimals, int rhsLeftDecimals,
        boolean lhsHasLeftSymbol, boolean lhsHasRightSymbol,
        boolean rhsHasLeftSymbol, boolean rhsHasRightSymbol) {
        // Each half goes through buildCurrencyFormat with its own pair of '$' flags. The temporary
        // half strings are released once appended, and the builder's text is taken before the
        // builder itself is released.
        RecordRef builder = new RecordRef();

        TextString lhsFormat = buildCurrencyFormat(lhsRightDecimals, lhsLeftDecimals, lhsHasLeftSymbol, lhsHasRightSymbol);
        BinaryIo.appendValue(builder, lhsFormat);
        if (lhsFormat != null) lhsFormat.release();

        BinaryIo.appendText(builder, ":");

        TextString rhsFormat = buildCurrencyFormat(rhsRightDecimals, rhsLeftDecimals, rhsHasLeftSymbol, rhsHasRightSymbol);
        BinaryIo.appendValue(builder, rhsFormat);
        if (rhsFormat != null) rhsFormat.release();

        TextString splitFormat = builder.getText();
        builder.release();
        return splitFormat;
    }

    /**
     * Builds a reference from a row and a column part, each optionally preceded by "$".
     */
    public static TextString buildCurrencyFormat(int rightDecimals, int leftDecimals, boolean hasCurrencySymbol,
        boolean isCurrencyToLeft) {
        // The parts are appended in this order: '$' when isCurrencyToLeft, the column letters from
        // leftDecimals, '$' when hasCurrencySymbol, then the 1-based row from rightDecimals. For
        // example, (2, 0, true, true) gives $A$3.
        RecordRef builder = new RecordRef();

        if (isCurrencyToLeft) BinaryIo.appendText(builder, "$");
        TextString leftValueString = toColumnLabel(leftDecimals);
        BinaryIo.appendValue(builder, leftValueString);
        if (leftValueString != null) leftValueString.release();
        if (hasCurrencySymbol) BinaryIo.appendText(builder, "$");

        TextString rightValueString = createFromIndex(rightDecimals);
        BinaryIo.appendValue(builder, rightValueString);
        if (rightValueString != null) rightValueString.release();

        TextString currencyFormat = builder.getText();
        builder.release();
        return currencyFormat;
    }

    /**
     * Builds an accounting format string (per-locale) using decimal digits.
     */
    public static TextString buildAccountingFormat(int rightDecimals, FormatConstants.LocaleId currencyLocale) {
        // Three sections are built side by side, for positive, negative and zero values. They are
        // then joined with ';' and followed by a fixed text section.
        EditableString positiveValue = BinaryIo.newTextBuilder();
        EditableString negativeValue = BinaryIo.newTextBuilder();
        EditableString zeroValue = BinaryIo.newTextBuilder();

        BinaryIo.writeString(positiveValue, "_(");
        BinaryIo.writeString(negativeValue, "_(");
        BinaryIo.writeString(zeroValue, "_(");

        // currencyText is null for ids with no case in getCurrencyPattern, such as currency_none.
        // getCurrencySymbol is called only for the two flags it fills: whether the symbol goes on
        // the left and whether a space separates it.
        TextString currencyText = getCurrencyPattern(currencyLocale);
        BooleanHolder isCurrencyLeft = new BooleanHolder(false);
        BooleanHolder hasCurrencySpacing = new BooleanHolder(false);
        BinaryIo.getCurrencySymbol(currencyLocale, isCurrencyLeft, hasCurrencySpacing);

        // A left currency goes right after the opening _( padding of each section, followed by a
        // space when spacing is on. currency_none never gets a left symbol, whatever the flags
        // say.
        if (currencyLocale != FormatConstants.LocaleId.currency_none && isCurrencyLeft.getValue()) {
            if (positiveValue == null) positiveValue = new EditableString();
            BinaryIo.appendIfPresent(positiveValue, currencyText);
            if (negativeValue == null) negativeValue = new EditableString();
            BinaryIo.appendIfPresent(negativeValue, currencyText);
            if (zeroValue == null) zeroValue = new EditableString();
            BinaryIo.appendIfPresent(zeroValue, currencyText);

            if (hasCurrencySpacing.getValue()) {
                if (positiveValue == null) positiveValue = new EditableString();
                BinaryIo.appendChar(positiveValue, ' ');
                if (negativeValue == null) negativeValue = new EditableString();
                BinaryIo.appendChar(negativeValue, ' ');
                if (zeroValue == null) zeroValue = new EditableString();
                BinaryIo.appendChar(zeroValue, ' ');
            }
        }

        // In each section '*' repeats the following space to fill the cell. The negative section
        // opens a bracket and the zero section shows a quoted dash.
        BinaryIo.writeString(positiveValue, "* #,##0");
        BinaryIo.writeString(negativeValue, "* (#,##0");
        BinaryIo.writeString(zeroValue, "* \"-\"");

        // Positive and negative sections get '.' and one '0' per decimal, while the zero section
        // gets only one '?' per decimal and no '.'. For example, 2 decimals add .00 to positive
        // and negative and ?? to zero.
        if (rightDecimals > 0) {
            if (positiveValue == null) positiveValue = new EditableString();
            BinaryIo.appendChar(positiveValue, '.');
            if (negativeValue == null) negativeValue = new EditableString();
            BinaryIo.appendChar(negativeValue, '.');

            for (int i = 0; i < rightDecimals; i++) {
                if (positiveValue == null) positiveValue = new EditableString();
                BinaryIo.appendChar(positiveValue, '0');
                if (negativeValue == null) negativeValue = new EditableString();
                BinaryIo.appendChar(negativeValue, '0');
                if (zeroValue == null) zeroValue = new EditableString();
                BinaryIo.appendChar(zeroValue, '?');
            }
        }

        // Positive and zero sections end with _) padding as wide as ')', so their digits line up
        // with the bracketed negative section.
        BinaryIo.writeString(positiveValue, "_)");
        BinaryIo.writeString(negativeValue, ")");
        BinaryIo.writeString(zeroValue, "_)");

        // A currency that is not on the left follows the closing padding or bracket, with its
        // optional space placed before the symbol.
        if (!isCurrencyLeft.getValue()) {
            if (hasCurrencySpacing.getValue()) {
                if (positiveValue == null) positiveValue = new EditableString();
                BinaryIo.appendChar(positiveValue, ' ');
                if (negativeValue == null) negativeValue = new EditableString();
                BinaryIo.appendChar(negativeValue, ' ');
                if (zeroValue == null) zeroValue = new EditableString();
                BinaryIo.appendChar(zeroValue, ' ');
            }

            if (positiveValue == null) positiveValue = new EditableString();
            BinaryIo.appendIfPresent(positiveValue, currencyText);
            if (negativeValue == null) negativeValue = new EditableString();
            BinaryIo.appendIfPresent(negativeValue, currencyText);
            if (zeroValue == null) zeroValue = new EditableString();
            BinaryIo.appendIfPresent(zeroValue, currencyText);
        }

        // The result starts from the positive section. For example, a left currency text "$" with
        // no spacing and 2 decimals gives _("$"* #,##0.00_);_("$"* (#,##0.00);_("$"*
        // "-"??_);_(@_).
        EditableString accountingFormat = BinaryIo.wrapObjectOrNull((TextString) positiveValue, false);
        if (accountingFormat == null) accountingFormat = new EditableString();
        BinaryIo.appendChar(accountingFormat, ';');
        if (accountingFormat == null) accountingFormat = new EditableString();
        BinaryIo.appendIfPresent(accountingFormat, negativeValue);
        if (accountingFormat == null) accountingFormat = new EditableString();
        BinaryIo.appendChar(accountingFormat, ';');
        if (accountingFormat == null) accountingFormat = new EditableString();
        BinaryIo.appendIfPresent(accountingFormat, zeroValue);
        if (accountingFormat == null) accountingFormat = new EditableString();
        BinaryIo.appendIfPresent(accountingFormat, new TextString(";_(@_)"));

        // The three section builders are released once they are joined; the caller owns the
        // returned accountingFormat.
        if (positiveValue != null) positiveValue.release();
        if (negativeValue != null) negativeValue.release();
        if (zeroValue != null) zeroValue.release();

        return accountingFormat;
    }

    /**
     * Appends one letter per base-26 digit of a 0-based column index, starting with the
     * lowest-order digit, and adds a trailing '$' when addDollar is set. For example, 0 gives A,
     * and 25 with addDollar gives Z$.
     */
    public static TextString toColumnLabel(int columnIndex, boolean addDollar) {
        RecordRef builder = new RecordRef();

        int alphaIndex = (columnIndex % 26);
        BinaryIo.appendChar(builder, (char)(alphaIndex + 65)); // 65 = 'A'

        // Digits after the first are counted from 1, which is why the loop decrements before
        // taking each remainder.
        columnIndex /= 26;
        while (columnIndex > 0) {
            columnIndex -= 1; // having A repeat like 00AA, 00AB ... 00AZ, 00BA, 00BB ... 00BZ
            alphaIndex = (columnIndex % 26);
            BinaryIo.appendChar(builder, (char)(alphaIndex + 65));
            columnIndex /= 26;
        }

        if (addDollar) BinaryIo.appendChar(builder, '$');
        TextString columnLabel = builder.getText();
        builder.release();
        return columnLabel;
    }

    /**
     * Builds a numeric format string with optional thousands separator and negative style.
     */
    public static TextString buildNumberFormat(int rightDecimals, boolean hasThousandsSeparator, SpreadsheetStyles.NegativeStyle negativeStyle) {
        // The digits are built first: 0, then '.' and one 0 per decimal. The separator group is
        // then put in front one piece at a time: ##, then ',', then '#'. For 2 decimals this gives
        // 0.00, then ##0.00, then #,##0.00.
        TextBuilder builder = new TextBuilder();

        builder.append('0');
        if (rightDecimals > 0) {
            builder.append('.');
            for (int i = 0; i < rightDecimals; ++i) builder.append('0');
        }
        if (hasThousandsSeparator) {
            builder.prependString("##");
            builder.prepend(',');
            builder.prepend('#');
        }

        // Styles other than minus add a negative section. It is copied from the digits before any
        // padding is added, so only the positive section gets _). For example, 2 decimals,
        // separator and red brackets give #,##0.00_);[Red]\(#,##0.00\).
        if (negativeStyle != SpreadsheetStyles.NegativeStyle._nfns_minus) {
            TextBuilder negativeFormat = new TextBuilder();
            negativeFormat.appendValue(builder.toValue(false));

            if (negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_brackets ||
                negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red_brackets) {
                builder.appendString("_)");
                negativeFormat.prependString("\\(");
                negativeFormat.appendString("\\)");
            }
            // [Red] goes in front of any bracket, so it stays the first thing in the negative
            // section.
            if (negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red ||
                negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red_brackets) {
                negativeFormat.prependString("[Red]");
            }

            builder.appendString(";");
            builder.appendValue(negativeFormat.toValue(false));
            negativeFormat.release();
        }

        TextString result = builder.toValue(true);
        builder.release();
        return result;
    }

    /**
     * Builds a currency number format string (pattern + decimals + style).
     */
    public static TextString buildCurrencyNumberFormat(int rightDecimals, boolean hasThousandsSeparator, SpreadsheetStyles.NegativeStyle negativeStyle, FormatConstants.LocaleId currencyLocale) {
        // Digits are built the same way as in buildNumberFormat. The currency text is attached
        // before the negative section is copied, so both sections carry it.
        TextBuilder builder = new TextBuilder();

        builder.append('0');
        if (rightDecimals > 0) {
            builder.append('.');
            for (int i = 0; i < rightDecimals; ++i) builder.append('0');
        }
        if (hasThousandsSeparator) {
            builder.prependString("##");
            builder.prepend(',');
            builder.prepend('#');
        }

        TextString currencyText = getCurrencyPattern(currencyLocale);
        BooleanHolder isLeftCurrency = new BooleanHolder(false);
        BooleanHolder hasCurrencySpacing = new BooleanHolder(false);
        // getCurrencySymbol supplies placement and spacing. With spacing on, the space sits
        // between the symbol and the digits on either side, so a right-placed text with spacing
        // gives #,##0.00, a space, then the text.
        BinaryIo.getCurrencySymbol(currencyLocale, isLeftCurrency, hasCurrencySpacing);
        if (isLeftCurrency.getValue()) {
            if (hasCurrencySpacing.getValue()) builder.prepend(' ');
            builder.prependValue(currencyText);
        } else {
            if (hasCurrencySpacing.getValue()) builder.append(' ');
            builder.appendValue(currencyText);
        }

        // If the system currency is US dollar and getCurrencySymbol reports a left symbol without
        // spacing, then 0 decimals, separator and brackets give "$"#,##0_);\("$"#,##0\).
        if (negativeStyle != SpreadsheetStyles.NegativeStyle._nfns_minus) {

            TextBuilder negativeFormat = new TextBuilder();
            negativeFormat.appendValue(builder.toValue(false));
            if (negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_brackets ||
                negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red_brackets) {
                builder.appendString("_)");
                negativeFormat.prependString("\\(");
                negativeFormat.appendString("\\)");
            }
            if (negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red ||
                negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red_brackets) {
                negativeFormat.prependString("[Red]");
            }
            builder.appendString(";");
            builder.appendValue(negativeFormat.toValue(false));
            negativeFormat.release();
        }
        TextString result = builder.toValue(false);
        builder.release();
        return result;
    }
  
  /**
   * Returns the currency format pattern for the given currency locale, or null when there is none.
   * A locale-specific currency is resolved to the system's default currency first.
   */
  public static TextString getCurrencyPattern(LocaleId locale) {
    // The system currency is read once. It both resolves currency_locale_specific and decides, in
    // the UK, US and euro-prefix cases, between the quoted and the bracketed form.
    LocaleId systemCurrencyId = BinaryIo.getDefaultCurrency();
    if (locale == LocaleId.currency_locale_specific) {
      locale = systemCurrencyId;
    }
    
    // Every case returns a new TextString, so the caller owns and releases it; the result is not
    // shared between calls.
    switch (locale) {
      case currency_AFRIKAANS:
        return new TextString("[$R-436]"); //$NON-NLS-1$
      case currency_ALBANIAN:
        return new TextString("[$Lek-41C]"); //$NON-NLS-1$
      case currency_albanian_plural:
        return new TextString("[$Lek\u00eb-41C]"); //$NON-NLS-1$
      case currency_alsatian:
        return new TextString("[$-484]"); //$NON-NLS-1$
      case currency_amharic:
        return new TextString("[$ETB-45E]"); //$NON-NLS-1$
      case currency_ARABIC_ALGERIA:
        return new TextString("[$\u062f.\u062c.\u200f-1401]"); //$NON-NLS-1$
      case currency_ARABIC_BAHRAIN:
        return new TextString("[$\u062f.\u0628.-3C01]"); //$NON-NLS-1$
      case currency_ARABIC_EGYPT:
        return new TextString("[$\u062c.\u0645.\u200f-C01]"); //$NON-NLS-1$
      case currency_ARABIC_IRAQ:
        return new TextString("[$\u062f.\u0639.\u200f-801]"); //$NON-NLS-1$
      case currency_ARABIC_JORDAN:
        return new TextString("[$\u062f.\u0627.-2C01]"); //$NON-NLS-1$
      case currency_ARABIC_KUWAIT:
        return new TextString("[$\u062f.\u0643.-3401]"); //$NON-NLS-1$
      case currency_ARABIC_LEBANON:
        return new TextString("[$\u0644.\u0644.-3001]"); //$NON-NLS-1$
      case currency_ARABIC_LIBYA:
        return new TextString("[$\u062f.\u0644.-1001]"); //$NON-NLS-1$
      case currency_ARABIC_MOROCCO:
        return new TextString("[$\u062f.\u0645.-1801]"); //$NON-NLS-1$
      case currency_ARABIC_OMAN:
        return new TextString("[$\u0631.\u0639.-2001]"); //$NON-NLS-1$
      case currency_ARABIC_QATAR:
        return new TextString("[$\u0631.\u0642.\u200f-4001]"); //$NON-NLS-1$
      case currency_ARABIC_SAUDI_ARABIA:
        return new TextString("[$\u0631.\u0633.\u200f-401]"); //$NON-NLS-1$
      case currency_ARABIC_SYRIA:
        return new TextString("[$\u0644.\u0633.-2801]"); //$NON-NLS-1$
      case currency_ARABIC_TUNISIA:
        return new TextString("[$\u062f.\u062a.\u200f-1C01]"); //$NON-NLS-1$
      case currency_ARABIC_UAE:
        return new TextString("[$\u062f.\u0625.\u200f-3801]"); //$NON-NLS-1$
      case currency_ARABIC_YEMEN:
        return new TextString("[$\u0631.\u064a.-2401]"); //$NON-NLS-1$
      case currency_ARMENIAN:
        return new TextString("[$\u0564\u0580.-42B]"); //$NON-NLS-1$
      case currency_assamese:
        return new TextString("[$\u20b9-44D]"); //$NON-NLS-1$
      case currency_AZERI_CYRILLIC:
        return new TextString("[$\u043c\u0430\u043d.-82C]"); //$NON-NLS-1$
      case currency_AZERI_LATIN:
        return new TextString("[$man.-42C]"); //$NON-NLS-1$
      case currency_BASHKIR:
        return new TextString("[$\u04bb.-46D]"); //$NON-NLS-1$
      case currency_basque:
        return new TextString("[$\u20ac-42D]"); //$NON-NLS-1$
      case currency_BELARUSIAN:
        return new TextString("[$\u0440.-423]"); //$NON-NLS-1$
      case currency_bengali_bangladesh:
        return new TextString("[$\u09f3-845]"); //$NON-NLS-1$
      case currency_bengali_india:
        return new TextString("[$\u099f\u09be-445]"); //$NON-NLS-1$
      case currency_BOSNIAN_CYRILLIC:
        return new TextString("[$KM-201A]"); //$NON-NLS-1$
      case currency_bosnian_latin:
        return new TextString("[$KM-141A]"); //$NON-NLS-1$
      case currency_breton:
        return new TextString("[$-47E]"); //$NON-NLS-1$
      case currency_BULGARIAN:
        return new TextString("[$\u043b\u0432.-402]"); //$NON-NLS-1$
      case currency_burmese:
        return new TextString("[$K-455]"); //$NON-NLS-1$
      case currency_catalan:
        return new TextString("[$-403]"); //$NON-NLS-1$
      case currency_CENTRAL_KURDISH_IRAQ:
        return new TextString("[$\u062f.\u0639.-492]"); //$NON-NLS-1$
      case currency_cherokee_cherokee:
        return new TextString("[$$-45C]"); //$NON-NLS-1$
      case currency_chinese_hong_kong:
        return new TextString("[$HK$-C04]"); //$NON-NLS-1$
      case currency_CHINESE_MACAO_SAR:
        return new TextString("[$MOP-1404]"); //$NON-NLS-1$
      case currency_chinese_prc:
        return new TextString("[$\u00a5-804]"); //$NON-NLS-1$
      case currency_chinese_singapore:
        return new TextString("[$$-1004]"); //$NON-NLS-1$
      case currency_CHINESE_TAIWAN:
        return new TextString("[$NT$-404]"); //$NON-NLS-1$
      case currency_corsican:
        return new TextString("[$-483]"); //$NON-NLS-1$
      case currency_croatian_bosnia_and_herzegovina:
        return new TextString("[$KM-101A]"); //$NON-NLS-1$
      case currency_croatian_croatia:
        return new TextString("[$kn-41A]"); //$NON-NLS-1$
      case currency_czech:
        return new TextString("[$K\u010d-405]"); //$NON-NLS-1$
      case currency_DANISH:
        return new TextString("[$kr.-406]"); //$NON-NLS-1$
      case currency_dari_afghanistan:
        return new TextString("[$\u060b-48C]"); //$NON-NLS-1$
      case currency_DIVEHI:
        return new TextString("[$.\u0783-465]"); //$NON-NLS-1$
      case currency_dutch_belgium:
        return new TextString("[$\u20ac-813]"); //$NON-NLS-1$
      case currency_dutch_netherlands:
        return new TextString("[$\u20ac-413]"); //$NON-NLS-1$
      case currency_edo:
        return new TextString("[$\u20a6-466]"); //$NON-NLS-1$
      case currency_english_australia:
        return new TextString("[$$-C09]"); //$NON-NLS-1$
      case currency_english_belize:
        return new TextString("[$BZ$-2809]"); //$NON-NLS-1$
      case currency_english_canada:
        return new TextString("[$$-1009]"); //$NON-NLS-1$
      case currency_english_caribbean:
        return new TextString("[$$-2409]"); //$NON-NLS-1$
      case currency_english_india:
        return new TextString("[$\u20b9-4009]"); //$NON-NLS-1$
      case currency_english_ireland:
        return new TextString("[$-1809]"); //$NON-NLS-1$
      case currency_english_jamaica:
        return new TextString("[$J$-2009]"); //$NON-NLS-1$
      case currency_ENGLISH_MALAYSIA:
        return new TextString("[$RM-4409]"); //$NON-NLS-1$
      case currency_english_new_zealand:
        return new TextString("[$$-1409]"); //$NON-NLS-1$
      case currency_ENGLISH_PHILIPPINES:
        return new TextString("[$Php-3409]"); //$NON-NLS-1$
      case currency_english_singapore:
        return new TextString("[$$-4809]"); //$NON-NLS-1$
      case currency_ENGLISH_SOUTH_AFRICA:
        return new TextString("[$R-1C09]"); //$NON-NLS-1$
      case currency_ENGLISH_TRINIDAD_AND_TOBAGO:
        return new TextString("[$TT$-2C09]"); //$NON-NLS-1$
      case currency_english_uk:
        // If the requested currency is the system currency, the bare symbol is returned in quotes;
        // otherwise a [$...] block with a tag after '-'. Only this case, US and euro-prefix have
        // the quoted form.
        return (systemCurrencyId == locale) ? new TextString("\"\u00a3\"") : new TextString("[$\u00a3-809]"); //$NON-NLS-1$ //$NON-NLS-2$
      case currency_english_us:
        return (systemCurrencyId == locale) ? new TextString("\"$\"") : new TextString("[$$-409]"); //$NON-NLS-1$ //$NON-NLS-2$
      case currency_ENGLISH_ZIMBABWE:
        return new TextString("[$Z$-3009]"); //$NON-NLS-1$
      case currency_estonian:
        return new TextString("[$-425]"); //$NON-NLS-1$
      case currency_euro_prefix:
        return (systemCurrencyId == locale) ? new TextString("\"\u20ac\"") : new TextString("[$\u20ac-2]"); //$NON-NLS-1$ //$NON-NLS-2$
      case currency_euro_suffix:
        // Euro suffix always gets the bracketed form, even when it is the system currency.
        return new TextString("[$\u20ac-1]"); //$NON-NLS-1$
      case currency_FAROESE:
        return new TextString("[$kr.-438]"); //$NON-NLS-1$
      case currency_FILIPINO:
        return new TextString("[$PhP-464]"); //$NON-NLS-1$
      case currency_finnish:
        return new TextString("[$\u20ac-40B]"); //$NON-NLS-1$
      case currency_french_belgium:
        return new TextString("[$\u20ac-80C]"); //$NON-NLS-1$
      case currency_french_canada:
        return new TextString("[$$-C0C]"); //$NON-NLS-1$
      case currency_french_france:
        return new TextString("[$\u20ac-40C]"); //$NON-NLS-1$
      case currency_french_luxembourg:
        return new TextString("[$-140C]"); //$NON-NLS-1$
      case currency_french_monaco:
        return new TextString("[$-180C]"); //$NON-NLS-1$
      case currency_french_switzerland:
        return new TextString("[$fr.-100C]"); //$NON-NLS-1$
      case currency_frisian:
        return new TextString("[$-462]"); //$NON-NLS-1$
      case currency_fulah_nigeria:
        return new TextString("[$\u20a6-467]"); //$NON-NLS-1$
      case currency_FULAH_LATIN_SENEGAL:
        return new TextString("[$XOF-867]"); //$NON-NLS-1$
      case currency_galician:
        return new TextString("[$-456]"); //$NON-NLS-1$
      case currency_GEORGIAN:
        return new TextString("[$Lari-437]"); //$NON-NLS-1$
      case currency_german_austria:
        return new TextString("[$-C07]"); //$NON-NLS-1$
      case currency_german_germany:
        return new TextString("[$\u20ac-407]"); //$NON-NLS-1$
      case currency_german_liechtenstein:
        return new TextString("[$CHF-1407]"); //$NON-NLS-1$
      case currency_german_luxembourg:
        return new TextString("[$-1007]"); //$NON-NLS-1$
      case currency_german_switzerland:
        return new TextString("[$Fr.-807]"); //$NON-NLS-1$
      case currency_greek:
        return new TextString("[$\u20ac-408]"); //$NON-NLS-1$
      case currency_GREENLANDIC:
        return new TextString("[$kr.-46F]"); //$NON-NLS-1$
      case currency_guarani:
        return new TextString("[$\u20b2-474]"); //$NON-NLS-1$
      case currency_gujarati:
        return new TextString("[$\u20b9-447]"); //$NON-NLS-1$
      case currency_HAUSA:
        return new TextString("[$N-468]"); //$NON-NLS-1$
      case currency_hebrew:
        return new TextString("[$\u20aa-40D]"); //$NON-NLS-1$
      case currency_hindi:
        return new TextString("[$\u20b9-439]"); //$NON-NLS-1$
      case currency_hungarian:
        return new TextString("[$Ft-40E]"); //$NON-NLS-1$
      case currency_ibibio_nigeria:
        return new TextString("[$\u20a6-469]"); //$NON-NLS-1$
      case currency_ICELANDIC:
        return new TextString("[$kr.-40F]"); //$NON-NLS-1$
      case currency_IGBO:
        return new TextString("[$N-470]"); //$NON-NLS-1$
      case currency_INDONESIAN:
        return new TextString("[$Rp-421]"); //$NON-NLS-1$
      case currency_inuktitut_latin:
        return new TextString("[$$-85D]"); //$NON-NLS-1$
      case currency_inuktitut_syllabics:
        return new TextString("[$$-45D]"); //$NON-NLS-1$
      case currency_irish:
        return new TextString("[$-83C]"); //$NON-NLS-1$
      case currency_ISIXHOSA:
        return new TextString("[$R-434]"); //$NON-NLS-1$
      case currency_ISIZULU:
        return new TextString("[$R-435]"); //$NON-NLS-1$
      case currency_italian_italy:
        return new TextString("[$\u20ac-410]"); //$NON-NLS-1$
      case currency_italian_switzerland:
        return new TextString("[$fr.-810]"); //$NON-NLS-1$
      case currency_japanese:
        return new TextString("[$\u00a5-411]"); //$NON-NLS-1$
      case currency_kannada:
        return new TextString("[$\u20b9-44B]"); //$NON-NLS-1$
      case currency_kanuri:
        return new TextString("[$\u20a6-471]"); //$NON-NLS-1$
      case currency_KAZAKH:
        return new TextString("[$\u20b8-43F]"); //$NON-NLS-1$
      case currency_khmer:
        return new TextString("[$\u17db-453]"); //$NON-NLS-1$
      case currency_KICHE:
        return new TextString("[$Q-486]"); //$NON-NLS-1$
      case currency_KINYARWANDA:
        return new TextString("[$RWF-487]"); //$NON-NLS-1$
      case currency_KISWAHILI:
        return new TextString("[$S-441]"); //$NON-NLS-1$
      case currency_konkani:
        return new TextString("[$\u20b9-457]"); //$NON-NLS-1$
      case currency_korean:
        return new TextString("[$\u20a9-412]"); //$NON-NLS-1$
      case currency_KYRGYZ:
        return new TextString("[$\u0441\u043e\u043c-440]"); //$NON-NLS-1$
      case currency_lao:
        return new TextString("[$\u20ad-454]"); //$NON-NLS-1$
      case currency_latin:
        return new TextString("[$$-476]"); //$NON-NLS-1$
      case currency_latvian:
        return new TextString("[$-426]"); //$NON-NLS-1$
      case currency_LITHUANIAN:
        return new TextString("[$Lt-427]"); //$NON-NLS-1$
      case currency_lower_sorbian:
        return new TextString("[$-82E]"); //$NON-NLS-1$
      case currency_luxembourgish:
        return new TextString("[$-46E]"); //$NON-NLS-1$
      case currency_MACEDONIAN_FYROM:
        return new TextString("[$\u0434\u0435\u043d.-42F]"); //$NON-NLS-1$
      case currency_malay_brunei_darussalam:
        return new TextString("[$$-83E]"); //$NON-NLS-1$
      case currency_MALAY_MALAYSIA:
        return new TextString("[$RM-43E]"); //$NON-NLS-1$
      case currency_malayalam:
        return new TextString("[$\u20b9-44C]"); //$NON-NLS-1$
      case currency_maltese:
        return new TextString("[$-43A]"); //$NON-NLS-1$
      case currency_manipuri:
        return new TextString("[$\u20b9-458]"); //$NON-NLS-1$
      case currency_maori:
        return new TextString("[$$-481]"); //$NON-NLS-1$
      case currency_mapudungun:
        return new TextString("[$$-47A]"); //$NON-NLS-1$
      case currency_marathi:
        return new TextString("[$\u20b9-44E]"); //$NON-NLS-1$
      case currency_mohawk:
        return new TextString("[$$-47C]"); //$NON-NLS-1$
      case currency_mongolian_cyrillic:
        return new TextString("[$\u20ae-450]"); //$NON-NLS-1$
      case currency_mongolian_traditional_mongolian_prc:
        return new TextString("[$\u00a5-850]"); //$NON-NLS-1$
      case currency_NEPALI:
        return new TextString("[$\u0930\u0941-461]"); //$NON-NLS-1$
      case currency_nepali_india:
        return new TextString("[$\u20b9-861]"); //$NON-NLS-1$
      case currency_norwegian_bokmal:
        return new TextString("[$kr-414]"); //$NON-NLS-1$
      case currency_norwegian_nynorsk:
        return new TextString("[$kr-814]"); //$NON-NLS-1$
      case currency_occitan:
        return new TextString("[$-482]"); //$NON-NLS-1$
      case currency_oriya:
        return new TextString("[$\u20b9-448]"); //$NON-NLS-1$
      case currency_oromo:
        return new TextString("[$Br-472]"); //$NON-NLS-1$
      case currency_papiamentu:
        return new TextString("[$$-479]"); //$NON-NLS-1$
      case currency_pashto:
        return new TextString("[$\u060b-463]"); //$NON-NLS-1$
      case currency_PERSIAN:
        return new TextString("[$\u0631\u064a\u0627\u0644-429]"); //$NON-NLS-1$
      case currency_POLISH:
        return new TextString("[$z\u0142-415]"); //$NON-NLS-1$
      case currency_PORTUGUESE:
        return new TextString("[$R$-416]"); //$NON-NLS-1$
      case currency_portuguese_portugal:
        return new TextString("[$\u20ac-816]"); //$NON-NLS-1$
      case currency_punjabi:
        return new TextString("[$\u0a30\u0a41-446]"); //$NON-NLS-1$
      case currency_PUNJABI_PAKISTAN:
        return new TextString("[$Rs-846]"); //$NON-NLS-1$
      case currency_quechua_bolivia:
        return new TextString("[$$b-46B]"); //$NON-NLS-1$
      case currency_quechua_ecuador:
        return new TextString("[$$-86B]"); //$NON-NLS-1$
      case currency_QUECHUA_PERU:
        return new TextString("[$S/.-C6B]"); //$NON-NLS-1$
      case currency_ROMANIAN:
        return new TextString("[$lei-418]"); //$NON-NLS-1$
      case currency_ROMANIAN_MOLDOVA:
        return new TextString("[$L-818]"); //$NON-NLS-1$
      case currency_romansh:
        return new TextString("[$fr.-417]"); //$NON-NLS-1$
      case currency_RUSSIAN:
        return new TextString("[$\u0440.-419]"); //$NON-NLS-1$
      case currency_RUSSIAN_MOLDOVA:
        return new TextString("[$\u043b\u0435\u0438-819]"); //$NON-NLS-1$
      case currency_SAKHA:
        return new TextString("[$\u0441.-485]"); //$NON-NLS-1$
      case currency_sami_inari_finland:
        return new TextString("[$-243B]"); //$NON-NLS-1$
      case currency_SAMI_LULE_NORWAY:
        return new TextString("[$kr-103B]"); //$NON-NLS-1$
      case currency_SAMI_LULE_SWEDEN:
        return new TextString("[$kr-143B]"); //$NON-NLS-1$
      case currency_sami_northern_finland:
        return new TextString("[$-C3B]"); //$NON-NLS-1$
      case currency_SAMI_NORTHERN_NORWAY:
        return new TextString("[$kr-43B]"); //$NON-NLS-1$
      case currency_SAMI_NORTHERN_SWEDEN:
        return new TextString("[$kr-83B]"); //$NON-NLS-1$
      case currency_sami_skolt_finland:
        return new TextString("[$-203B]"); //$NON-NLS-1$
      case currency_SAMI_SOUTHERN_NORWAY:
        return new TextString("[$kr-183B]"); //$NON-NLS-1$
      case currency_SAMI_SOUTHERN_SWEDEN:
        return new TextString("[$kr-1C3B]"); //$NON-NLS-1$
      case currency_sanskrit:
        return new TextString("[$\u20b9-44F]"); //$NON-NLS-1$
      case currency_scottish_gaelic_uk:
        return new TextString("[$-491]"); //$NON-NLS-1$
      case currency_SERBIAN_CYRILLIC:
        return new TextString("[$\u0414\u0438\u043d.-281A]"); //$NON-NLS-1$
      case currency_SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA:
        return new TextString("[$KM-1C1A]"); //$NON-NLS-1$
      case currency_SERBIAN_CYRILLIC_FORMER:
        return new TextString("[$\u0414\u0438\u043d.-C1A]"); //$NON-NLS-1$
      case currency_serbian_cyrillic_montenegro:
        return new TextString("[$-301A]"); //$NON-NLS-1$
      case currency_serbian_latin:
        return new TextString("[$Din.-241A]"); //$NON-NLS-1$
      case currency_serbian_latin_bosnia_and_herzegovina:
        return new TextString("[$KM-181A]"); //$NON-NLS-1$
      case currency_serbian_latin_former:
        return new TextString("[$Din.-81A]"); //$NON-NLS-1$
      case currency_serbian_latin_montenegro:
        return new TextString("[$-2C1A]"); //$NON-NLS-1$
      case currency_SESOTHO_SA_LEBOA:
        return new TextString("[$R-46C]"); //$NON-NLS-1$
      case currency_SESOTHO_SOUTH_AFRICA:
        return new TextString("[$R-430]"); //$NON-NLS-1$
      case currency_SETSWANA_BOTSWANA:
        return new TextString("[$P-832]"); //$NON-NLS-1$
      case currency_SETSWANA_SOUTH_AFRICA:
        return new TextString("[$R-432]"); //$NON-NLS-1$
      case currency_SINDHI_ARABIC:
        return new TextString("[$Rs-859]"); //$NON-NLS-1$
      case currency_sindhi_devanagari:
        return new TextString("[$\u20b9-459]"); //$NON-NLS-1$
      case currency_SINHALA:
        return new TextString("[$\u0dbb\u0dd4.-45B]"); //$NON-NLS-1$
      case currency_slovak:
        return new TextString("[$\u20ac-41B]"); //$NON-NLS-1$
      case currency_slovenian:
        return new TextString("[$-424]"); //$NON-NLS-1$
      case currency_SOMALI:
        return new TextString("[$S-477]"); //$NON-NLS-1$
      case currency_spanish_argentina:
        return new TextString("[$$-2C0A]"); //$NON-NLS-1$
      case currency_spanish_bolivia:
        return new TextString("[$$b-400A]"); //$NON-NLS-1$
      case currency_spanish_chile:
        return new TextString("[$$-340A]"); //$NON-NLS-1$
      case currency_spanish_colombia:
        return new TextString("[$$-240A]"); //$NON-NLS-1$
      case currency_spanish_costa_rica:
        return new TextString("[$\u20a1-140A]"); //$NON-NLS-1$
      case currency_SPANISH_DOMINICAN_REPUBLIC:
        return new TextString("[$RD$-1C0A]"); //$NON-NLS-1$
      case currency_spanish_ecuador:
        return new TextString("[$$-300A]"); //$NON-NLS-1$
      case currency_spanish_elsalvador:
        return new TextString("[$$-440A]"); //$NON-NLS-1$
      case currency_SPANISH_QUATEMALA:
        return new TextString("[$Q-100A]"); //$NON-NLS-1$
      case currency_SPANISH_HONDURAS:
        return new TextString("[$L.-480A]"); //$NON-NLS-1$
      case currency_spanish_mexico:
        return new TextString("[$$-80A]"); //$NON-NLS-1$
      case currency_spannish_nicaragua:
        return new TextString("[$C$-4C0A]"); //$NON-NLS-1$
      case currency_spanish_panama:
        return new TextString("[$B/.-180A]"); //$NON-NLS-1$
      case currency_spanish_paraguay:
        return new TextString("[$\u20b2-3C0A]"); //$NON-NLS-1$
      case currency_SPANISH_PERU:
        return new TextString("[$S/.-280A]"); //$NON-NLS-1$
      case currency_spanish_puerto_rico:
        return new TextString("[$$-500A]"); //$NON-NLS-1$
      case currency_spanish_spain:
        return new TextString("[$\u20ac-C0A]"); //$NON-NLS-1$
      case currency_spanish_spain_traditional_sort:
        return new TextString("[$-40A]"); //$NON-NLS-1$
      case currency_spanish_united_states:
        return new TextString("[$$-540A]"); //$NON-NLS-1$
      case currency_spanish_uruguay:
        return new TextString("[$$U-380A]"); //$NON-NLS-1$
      case currency_spanish_venezuela:
        return new TextString("[$Bs. F.-200A]"); //$NON-NLS-1$
      case currency_swedish_finland:
        return new TextString("[$-81D]"); //$NON-NLS-1$
      case currency_SWEDISH_SWEDEN:
        return new TextString("[$kr-41D]"); //$NON-NLS-1$
      case currency_SYRIAC:
        return new TextString("[$\u0644.\u0633.-45A]"); //$NON-NLS-1$
      case currency_TAJIK:
        return new TextString("[$\u0442.\u0440.-428]"); //$NON-NLS-1$
      case currency_tamazight_latin:
        return new TextString("[$DZD-85F]"); //$NON-NLS-1$
      case currency_TAMAZIGHT_TIFINAGH_MOROCCO:
        return new TextString("[$\u2d37\u2d54-105F]"); //$NON-NLS-1$
      case currency_tamil:
        return new TextString("[$\u20b9-449]"); //$NON-NLS-1$
      case currency_TAMIL_SRI_LANKA:
        return new TextString("[$Rs.-4009]"); //$NON-NLS-1$
      case currency_TATAR:
        return new TextString("[$\u0440.-444]"); //$NON-NLS-1$
      case currency_telugu:
        return new TextString("[$\u20b9-44A]"); //$NON-NLS-1$
      case currency_thai:
        return new TextString("[$\u0e3f-41E]"); //$NON-NLS-1$
      case currency_tibetan_prc:
        return new TextString("[$\u00a5-451]"); //$NON-NLS-1$
      case currency_tigrigna_ethiopia:
        return new TextString("[$Br-473]"); //$NON-NLS-1$
      case currency_TIGRIGNA_ERITREA:
        return new TextString("[$ERN-873]"); //$NON-NLS-1$
      case currency_turkish:
        return new TextString("[$\u20ba-41F]"); //$NON-NLS-1$
      case currency_turkish_latin:
        return new TextString("[$TL-41F]"); //$NON-NLS-1$
      case currency_TURKMEN:
        return new TextString("[$m.-442]"); //$NON-NLS-1$
      case currency_ukrainian:
        return new TextString("[$\u20b4-422]"); //$NON-NLS-1$
      case currency_upper_sorbian:
        return new TextString("[$-42E]"); //$NON-NLS-1$
      case currency_URDU:
        return new TextString("[$Rs-420]"); //$NON-NLS-1$
      case currency_uyghur_prc:
        return new TextString("[$\u00a5-480]"); //$NON-NLS-1$
      case currency_UZBEK_CYRILLIC:
        return new TextString("[$c\u045e\u043c-843]"); //$NON-NLS-1$
      case currency_UZBEK_LATIN:
        return new TextString("[$so'm-443]"); //$NON-NLS-1$
      case currency_valencian:
        return new TextString("[$-803]"); //$NON-NLS-1$
      case currency_VENDA:
        return new TextString("[$R-433]"); //$NON-NLS-1$
      case currency_vietnamese:
        return new TextString("[$\u20ab-42A]"); //$NON-NLS-1$
      case currency_welsh:
        return new TextString("[$-452]"); //$NON-NLS-1$
      case currency_WOLOF:
        return new TextString("[$XOF-488]"); //$NON-NLS-1$
      case currency_XITSONGA:
        return new TextString("[$R-431]"); //$NON-NLS-1$
      case currency_yi_prc:
        return new TextString("[$\u00a5-478]"); //$NON-NLS-1$
      case currency_YORUBA:
        return new TextString("[$N-46A]"); //$NON-NLS-1$

      // Most blocks from here hold a three-letter code alone, with no tag after '-'.
      case currency_ADP:
        return new TextString("[$ADP]"); //$NON-NLS-1$
      case currency_AED:
        return new TextString("[$AED]"); //$NON-NLS-1$
      case currency_AFA:
        return new TextString("[$AFA]"); //$NON-NLS-1$
      case currency_AFN:
        return new TextString("[$AFN]"); //$NON-NLS-1$
      case currency_ALL:
        return new TextString("[$ALL]"); //$NON-NLS-1$
      case currency_AMD:
        return new TextString("[$AMD]"); //$NON-NLS-1$
      case currency_ANG:
        return new TextString("[$ANG]"); //$NON-NLS-1$
      case currency_AOA:
        return new TextString("[$AOA]"); //$NON-NLS-1$
      case currency_ARS:
        return new TextString("[$ARS]"); //$NON-NLS-1$
      case currency_ATS:
        return new TextString("[$ATS]"); //$NON-NLS-1$
      case currency_AUD:
        return new TextString("[$AUD]"); //$NON-NLS-1$
      case currency_AWG:
        return new TextString("[$AWG]"); //$NON-NLS-1$
      case currency_AZM:
        return new TextString("[$AZM]"); //$NON-NLS-1$
      case currency_AZN:
        return new TextString("[$AZN]"); //$NON-NLS-1$
      case currency_BAM:
        return new TextString("[$BAM]"); //$NON-NLS-1$
      case currency_BBD:
        return new TextString("[$BBD]"); //$NON-NLS-1$
      case currency_BDT:
        return new TextString("[$BDT]"); //$NON-NLS-1$
      case currency_BEF:
        return new TextString("[$BEF]"); //$NON-NLS-1$
      case currency_BGL:
        return new TextString("[$BGL]"); //$NON-NLS-1$
      case currency_BGN:
        return new TextString("[$BGN]"); //$NON-NLS-1$
      case currency_BHD:
        return new TextString("[$BHD]"); //$NON-NLS-1$
      case currency_BIF:
        return new TextString("[$BIF]"); //$NON-NLS-1$
      case currency_BMD:
        return new TextString("[$BMD]"); //$NON-NLS-1$
      case currency_BND:
        return new TextString("[$BND]"); //$NON-NLS-1$
      case currency_BOB:
        return new TextString("[$BOB]"); //$NON-NLS-1$
      case currency_BOV:
        return new TextString("[$BOV]"); //$NON-NLS-1$
      case currency_BRL:
        return new TextString("[$BRL]"); //$NON-NLS-1$
      case currency_BSD:
        return new TextString("[$BSD]"); //$NON-NLS-1$
      case currency_BTN:
        return new TextString("[$BTN]"); //$NON-NLS-1$
      case currency_BWP:
        return new TextString("[$BWP]"); //$NON-NLS-1$
      case currency_BYB:
        return new TextString("[$BYB]"); //$NON-NLS-1$
      case currency_BYR:
        return new TextString("[$BYR]"); //$NON-NLS-1$
      case currency_BZD:
        return new TextString("[$BZD]"); //$NON-NLS-1$
      case currency_CAD:
        return new TextString("[$CAD]"); //$NON-NLS-1$
      case currency_CDF:
        return new TextString("[$CDF]"); //$NON-NLS-1$
      case currency_CHE:
        return new TextString("[$CHE]"); //$NON-NLS-1$
      case currency_CHF:
        return new TextString("[$CHF]"); //$NON-NLS-1$
      case currency_CHW:
        return new TextString("[$CHW]"); //$NON-NLS-1$
      case currency_CLF:
        return new TextString("[$CLF]"); //$NON-NLS-1$
      case currency_CLP:
        return new TextString("[$CLP]"); //$NON-NLS-1$
      case currency_CNY:
        return new TextString("[$CNY]"); //$NON-NLS-1$
      case currency_COP:
        return new TextString("[$COP]"); //$NON-NLS-1$
      case currency_COU:
        return new TextString("[$COU]"); //$NON-NLS-1$
      case currency_CRC:
        return new TextString("[$CRC]"); //$NON-NLS-1$
      case currency_CSD:
        return new TextString("[$CSD]"); //$NON-NLS-1$
      case currency_CUC:
        return new TextString("[$CUC]"); //$NON-NLS-1$
      case currency_CUP:
        return new TextString("[$CUP]"); //$NON-NLS-1$
      case currency_CVE:
        return new TextString("[$CVE]"); //$NON-NLS-1$
      case currency_CYP:
        return new TextString("[$CYP]"); //$NON-NLS-1$
      case currency_CZK:
        return new TextString("[$CZK]"); //$NON-NLS-1$
      case currency_DEM:
        return new TextString("[$DEM]"); //$NON-NLS-1$
      case currency_DJF:
        return new TextString("[$DJF]"); //$NON-NLS-1$
      case currency_DKK:
        return new TextString("[$DKK]"); //$NON-NLS-1$
      case currency_DOP:
        return new TextString("[$DOP]"); //$NON-NLS-1$
      case currency_DZD:
        return new TextString("[$DZD]"); //$NON-NLS-1$
      case currency_ECS:
        return new TextString("[$ECS]"); //$NON-NLS-1$
      case currency_ECV:
        return new TextString("[$ECV]"); //$NON-NLS-1$
      case currency_EEK:
        return new TextString("[$EEK]"); //$NON-NLS-1$
      case currency_EGP:
        return new TextString("[$EGP]"); //$NON-NLS-1$
      case currency_ERN:
        return new TextString("[$ERN]"); //$NON-NLS-1$
      case currency_ESP:
        return new TextString("[$ESP]"); //$NON-NLS-1$
      case currency_ETB:
        return new TextString("[$ETB]"); //$NON-NLS-1$
      case currency_EUR:
        return new TextString("[$EUR]"); //$NON-NLS-1$
      case currency_FIM:
        return new TextString("[$FIM]"); //$NON-NLS-1$
      case currency_FJD:
        return new TextString("[$FJD]"); //$NON-NLS-1$
      case currency_FKP:
        return new TextString("[$FKP]"); //$NON-NLS-1$
      case currency_FRF:
        return new TextString("[$FRF]"); //$NON-NLS-1$
      case currency_GBP:
        return new TextString("[$GBP]"); //$NON-NLS-1$
      case currency_GEL:
        return new TextString("[$GEL]"); //$NON-NLS-1$
      case currency_GHC:
        return new TextString("[$GHC]"); //$NON-NLS-1$
      case currency_GHS:
        return new TextString("[$GHS]"); //$NON-NLS-1$
      case currency_GIP:
        return new TextString("[$GIP]"); //$NON-NLS-1$
      case currency_GMD:
        return new TextString("[$GMD]"); //$NON-NLS-1$
      case currency_GNF:
        return new TextString("[$GNF]"); //$NON-NLS-1$
      case currency_GRD:
        return new TextString("[$GRD]"); //$NON-NLS-1$
      case currency_GTQ:
        return new TextString("[$GTQ]"); //$NON-NLS-1$
      case currency_GYD:
        return new TextString("[$GYD]"); //$NON-NLS-1$
      case currency_HKD:
        return new TextString("[$HKD]"); //$NON-NLS-1$
      case currency_HNL:
        return new TextString("[$HNL]"); //$NON-NLS-1$
      case currency_HRK:
        return new TextString("[$HRK]"); //$NON-NLS-1$
      case currency_HTG:
        return new TextString("[$HTG]"); //$NON-NLS-1$
      case currency_HUF:
        return new TextString("[$HUF]"); //$NON-NLS-1$
      case currency_IDR:
        return new TextString("[$IDR]"); //$NON-NLS-1$
      case currency_IEP:
        return new TextString("[$IEP]"); //$NON-NLS-1$
      case currency_ILS:
        return new TextString("[$ILS]"); //$NON-NLS-1$
      case currency_INR:
        return new TextString("[$INR]"); //$NON-NLS-1$
      case currency_IQD:
        return new TextString("[$IQD]"); //$NON-NLS-1$
      case currency_IRR:
        return new TextString("[$IRR]"); //$NON-NLS-1$
      case currency_ISK:
        return new TextString("[$ISK]"); //$NON-NLS-1$
      case currency_ITL:
        return new TextString("[$ITL]"); //$NON-NLS-1$
      case currency_JMD:
        return new TextString("[$JMD]"); //$NON-NLS-1$
      case currency_JOD:
        return new TextString("[$JOD]"); //$NON-NLS-1$
      case currency_JPY:
        return new TextString("[$JPY]"); //$NON-NLS-1$
      case currency_KAF:
        return new TextString("[$KAF]"); //$NON-NLS-1$
      case currency_KES:
        return new TextString("[$KES]"); //$NON-NLS-1$
      case currency_kenya:
        return new TextString("[$Ksh-441]"); //$NON-NLS-1$
      case currency_KGS:
        return new TextString("[$KGS]"); //$NON-NLS-1$
      case currency_KHR:
        return new TextString("[$KHR]"); //$NON-NLS-1$
      case currency_KMF:
        return new TextString("[$KMF]"); //$NON-NLS-1$
      case currency_KPW:
        return new TextString("[$KPW]"); //$NON-NLS-1$
      case currency_KRW:
        return new TextString("[$KRW]"); //$NON-NLS-1$
      case currency_KWD:
        return new TextString("[$KWD]"); //$NON-NLS-1$
      case currency_KYD:
        return new TextString("[$KYD]"); //$NON-NLS-1$
      case currency_KZT:
        return new TextString("[$KZT]"); //$NON-NLS-1$
      case currency_LAK:
        return new TextString("[$LAK]"); //$NON-NLS-1$
      case currency_LBP:
        return new TextString("[$LBP]"); //$NON-NLS-1$
      case currency_LKR:
        return new TextString("[$LKR]"); //$NON-NLS-1$
      case currency_LRD:
        return new TextString("[$LRD]"); //$NON-NLS-1$
      case currency_LSL:
        return new TextString("[$LSL]"); //$NON-NLS-1$
      case currency_LTL:
        return new TextString("[$LTL]"); //$NON-NLS-1$
      case currency_LUF:
        return new TextString("[$LUF]"); //$NON-NLS-1$
      case currency_LVL:
        return new TextString("[$LVL]"); //$NON-NLS-1$
      case currency_LYD:
        return new TextString("[$LYD]"); //$NON-NLS-1$
      case currency_MAD:
        return new TextString("[$MAD]"); //$NON-NLS-1$
      case currency_MDL:
        return new TextString("[$MDL]"); //$NON-NLS-1$
      case currency_MGA:
        return new TextString("[$MGA]"); //$NON-NLS-1$
      case currency_MGF:
        return new TextString("[$MGF]"); //$NON-NLS-1$
      case currency_MKD:
        return new TextString("[$MKD]"); //$NON-NLS-1$
      case currency_MMK:
        return new TextString("[$MMK]"); //$NON-NLS-1$
      case currency_MNT:
        return new TextString("[$MNT]"); //$NON-NLS-1$
      case currency_MOP:
        return new TextString("[$MOP]"); //$NON-NLS-1$
      case currency_MRO:
        return new TextString("[$MRO]"); //$NON-NLS-1$
      case currency_MTL:
        return new TextString("[$MTL]"); //$NON-NLS-1$
      case currency_MUR:
        return new TextString("[$MUR]"); //$NON-NLS-1$
      case currency_MVR:
        return new TextString("[$MVR]"); //$NON-NLS-1$
      case currency_MWK:
        return new TextString("[$MWK]"); //$NON-NLS-1$
      case currency_MXN:
        return new TextString("[$MXN]"); //$NON-NLS-1$
      case currency_MXV:
        return new TextString("[$MXV]"); //$NON-NLS-1$
      case currency_MYR:
        return new TextString("[$MYR]"); //$NON-NLS-1$
      case currency_MZM:
        return new TextString("[$MZM]"); //$NON-NLS-1$
      case currency_MZN:
        return new TextString("[$MZN]"); //$NON-NLS-1$
      case currency_NAD:
        return new TextString("[$NAD]"); //$NON-NLS-1$
      case currency_NGN:
        return new TextString("[$NGN]"); //$NON-NLS-1$
      case currency_haiti:
        return new TextString("[$G-3C0C]"); //$NON-NLS-1$
      case currency_NIO:
        return new TextString("[$NIO]"); //$NON-NLS-1$
      case currency_NLG:
        return new TextString("[$NLG]"); //$NON-NLS-1$
      case currency_NOK:
        return new TextString("[$NOK]"); //$NON-NLS-1$
      case currency_NPR:
        return new TextString("[$NPR]"); //$NON-NLS-1$
      case currency_NTD:
        return new TextString("[$NTD]"); //$NON-NLS-1$
      case currency_NZD:
        return new TextString("[$NZD]"); //$NON-NLS-1$
      case currency_OMR:
        return new TextString("[$OMR]"); //$NON-NLS-1$
      case currency_PAB:
        return new TextString("[$PAB]"); //$NON-NLS-1$
      case currency_PEN:
        return new TextString("[$PEN]"); //$NON-NLS-1$
      case currency_PGK:
        return new TextString("[$PGK]"); //$NON-NLS-1$
      case currency_PHP:
        return new TextString("[$PHP]"); //$NON-NLS-1$
      case currency_PKR:
        return new TextString("[$PKR]"); //$NON-NLS-1$
      case currency_PLN:
        return new TextString("[$PLN]"); //$NON-NLS-1$
      case currency_PTE:
        return new TextString("[$PTE]"); //$NON-NLS-1$
      case currency_PYG:
        return new TextString("[$PYG]"); //$NON-NLS-1$
      case currency_QAR:
        return new TextString("[$QAR]"); //$NON-NLS-1$
      case currency_ROL:
        return new TextString("[$ROL]"); //$NON-NLS-1$
      case currency_RON:
        return new TextString("[$RON]"); //$NON-NLS-1$
      case currency_RSD:
        return new TextString("[$RSD]"); //$NON-NLS-1$
      case currency_RUB:
        return new TextString("[$RUB]"); //$NON-NLS-1$
      case currency_RUR:
        return new TextString("[$RUR]"); //$NON-NLS-1$
      case currency_RWF:
        return new TextString("[$RWF]"); //$NON-NLS-1$
      case currency_SAR:
        return new TextString("[$SAR]"); //$NON-NLS-1$
      case currency_SBD:
        return new TextString("[$SBD]"); //$NON-NLS-1$
      case currency_SCR:
        return new TextString("[$SCR]"); //$NON-NLS-1$
      case currency_SDD:
        return new TextString("[$SDD]"); //$NON-NLS-1$
      case currency_SDG:
        return new TextString("[$SDG]"); //$NON-NLS-1$
      case currency_SDP:
        return new TextString("[$SDP]"); //$NON-NLS-1$
      case currency_SEK:
        return new TextString("[$SEK]"); //$NON-NLS-1$
      case currency_SGD:
        return new TextString("[$SGD]"); //$NON-NLS-1$
      case currency_SHP:
        return new TextString("[$SHP]"); //$NON-NLS-1$
      case currency_SIT:
        return new TextString("[$SIT]"); //$NON-NLS-1$
      case currency_SKK:
        return new TextString("[$SKK]"); //$NON-NLS-1$
      case currency_SLL:
        return new TextString("[$SLL]"); //$NON-NLS-1$
      case currency_SOS:
        return new TextString("[$SOS]"); //$NON-NLS-1$
      case currency_SPL:
        return new TextString("[$SPL]"); //$NON-NLS-1$
      case currency_SRD:
        return new TextString("[$SRD]"); //$NON-NLS-1$
      case currency_SRG:
        return new TextString("[$SRG]"); //$NON-NLS-1$
      case currency_STD:
        return new TextString("[$STD]"); //$NON-NLS-1$
      case currency_SVC:
        return new TextString("[$SVC]"); //$NON-NLS-1$
      case currency_SYP:
        return new TextString("[$SYP]"); //$NON-NLS-1$
      case currency_SZL:
        return new TextString("[$SZL]"); //$NON-NLS-1$
      case currency_THB:
        return new TextString("[$THB]"); //$NON-NLS-1$
      case currency_TJR:
        return new TextString("[$TJR]"); //$NON-NLS-1$
      case currency_TJS:
        return new TextString("[$TJS]"); //$NON-NLS-1$
      case currency_TMM:
        return new TextString("[$TMM]"); //$NON-NLS-1$
      case currency_TMT:
        return new TextString("[$TMT]"); //$NON-NLS-1$
      case currency_TND:
        return new TextString("[$TND]"); //$NON-NLS-1$
      case currency_TOP:
        return new TextString("[$TOP]"); //$NON-NLS-1$
      case currency_TRL:
        return new TextString("[$TRL]"); //$NON-NLS-1$
      case currency_TRY:
        return new TextString("[$TRY]"); //$NON-NLS-1$
      case currency_TTD:
        return new TextString("[$TTD]"); //$NON-NLS-1$
      case currency_TWD:
        return new TextString("[$TWD]"); //$NON-NLS-1$
      case currency_TZS:
        return new TextString("[$TZS]"); //$NON-NLS-1$
      case currency_UAH:
        return new TextString("[$UAH]"); //$NON-NLS-1$
      case currency_UGX:
        return new TextString("[$UGX]"); //$NON-NLS-1$
      case currency_USD:
        return new TextString("[$USD]"); //$NON-NLS-1$
      case currency_USN:
        return new TextString("[$USN]"); //$NON-NLS-1$
      case currency_USS:
        return new TextString("[$USS]"); //$NON-NLS-1$
      case currency_UYI:
        return new TextString("[$UYI]"); //$NON-NLS-1$
      case currency_UYU:
        return new TextString("[$UYU]"); //$NON-NLS-1$
      case currency_UZS:
        return new TextString("[$UZS]"); //$NON-NLS-1$
      case currency_VEB:
        return new TextString("[$VEB]"); //$NON-NLS-1$
      case currency_VEF:
        return new TextString("[$VEF]"); //$NON-NLS-1$
      case currency_VND:
        return new TextString("[$VND]"); //$NON-NLS-1$
      case currency_VUV:
        return new TextString("[$VUV]"); //$NON-NLS-1$
      case currency_WST:
        return new TextString("[$WST]"); //$NON-NLS-1$
      case currency_XAF:
        return new TextString("[$XAF]"); //$NON-NLS-1$
      case currency_XAG:
        return new TextString("[$XAG]"); //$NON-NLS-1$
      case currency_XAU:
        return new TextString("[$XAU]"); //$NON-NLS-1$
      case currency_XB5:
        return new TextString("[$XB5]"); //$NON-NLS-1$
      case currency_XBA:
        return new TextString("[$XBA]"); //$NON-NLS-1$
      case currency_XBB:
        return new TextString("[$XBB]"); //$NON-NLS-1$
      case currency_XBC:
        return new TextString("[$XBC]"); //$NON-NLS-1$
      case currency_XBD:
        return new TextString("[$XBD]"); //$NON-NLS-1$
      case currency_XCD:
        return new TextString("[$XCD]"); //$NON-NLS-1$
      case currency_XDR:
        return new TextString("[$XDR]"); //$NON-NLS-1$
      case currency_XFO:
        return new TextString("[$XFO]"); //$NON-NLS-1$
      case currency_XFU:
        return new TextString("[$XFU]"); //$NON-NLS-1$
      case currency_XOF:
        return new TextString("[$XOF]"); //$NON-NLS-1$
      case currency_XPD:
        return new TextString("[$XPD]"); //$NON-NLS-1$
      case currency_XPF:
        return new TextString("[$XPF]"); //$NON-NLS-1$
      case currency_XPT:
        return new TextString("[$XPT]"); //$NON-NLS-1$
      case currency_XTS:
        return new TextString("[$XTS]"); //$NON-NLS-1$
      case currency_XXX:
        return new TextString("[$XXX]"); //$NON-NLS-1$
      case currency_YER:
        return new TextString("[$YER]"); //$NON-NLS-1$
      case currency_YUM:
        return new TextString("[$YUM]"); //$NON-NLS-1$
      case currency_ZAR:
        return new TextString("[$ZAR]"); //$NON-NLS-1$
      case currency_ZMK:
        return new TextString("[$ZMK]"); //$NON-NLS-1$
      case currency_ZMW:
        return new TextString("[$ZMW]"); //$NON-NLS-1$
      case currency_ZWD:
        return new TextString("[$ZWD]"); //$NON-NLS-1$
      case currency_ZWL:
        return new TextString("[$ZWL]"); //$NON-NLS-1$
      case currency_ZWN:
        return new TextString("[$ZWN]"); //$NON-NLS-1$
      case currency_ZWR:
        return new TextString("[$ZWR]"); //$NON-NLS-1$

      // Any id without a case gives null, for example currency_none or currency_invalid.
      default:
        return null;
    }
  }

    // Splits leading [color] and [condition] sections off a number format string, then replaces a
    // [$...] currency block by its quoted symbol, or a [$-...] locale block by the plain format.
    public static FormatCondition parseFormat(TextString text, SpreadsheetStyles.ComparisonOperator colorResult) {
        TextString formatString = null;
        SpreadsheetStyles.ComparisonOperator result = colorResult;
        // -256 is the colour value for a section without an explicit colour, and only a recognized
        // colour replaces it. classifyDataType compares sections against this value.
        int predColor = -256;
        double threshold = 0.0;
        // Only a format that starts with '[' can carry a leading colour or condition; any other
        // text is kept whole.
        char ch = BinaryIo.charAt(text, 0);
        if (ch == '[') {
            int closeFirst = BinaryIo.indexOfChar(text, ']');
            // Without a closing bracket, formatString stays null, and the returned condition
            // carries no format text.
            if (closeFirst == -1) {
                result = colorResult;
                threshold = 0.0;
            } else {
                IntHolder colorIdx = new IntHolder(0);
                DoubleHolder valueHolder = new DoubleHolder(0.0);
                SpreadsheetStyles.ComparisonOperatorHolder compHolder =
                        new SpreadsheetStyles.ComparisonOperatorHolder(SpreadsheetStyles.ComparisonOperator._nfo_none);

                // firstSpan is the first bracket up to and including its ']', and remaining is
                // everything after it. For example, [Red][<0]0.00 splits into [Red] and [<0]0.00.
                int start = closeFirst + 1;
                TextString firstSpan = BinaryIo.leftPart(text, start);
                TextString remaining = BinaryIo.tailFrom(text, start);

                // A colour may be followed by a condition, as in [Red][<0]0.00. The colour becomes
                // predColor, the condition sets the operator and threshold, and 0.00 is left as
                // the format.
                if (parseColor(firstSpan, colorIdx)) {
                    predColor = colorIdx.getValue();
                    char nextCh = BinaryIo.charAt(remaining, 0);
                    if (nextCh == '[') {
                        int secondClose = BinaryIo.indexOfChar(remaining, ']');
                        // A second bracket without a closing ']' also leaves formatString null,
                        // but keeps the colour already found.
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
                                // A second bracket that is not a condition, such as [$-409], stays
                                // in the format text; only the colour is removed.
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
                    // Any other leading bracket, such as [h] or [$USD], keeps the whole text for
                    // the scan below.
                    formatString = text != null ? (TextString) text.retain() : null;
                    result = colorResult;
                    threshold = 0.0;
                }

                if (remaining != null) remaining.release();
                if (firstSpan != null) firstSpan.release();
            }
        } else {
            formatString = text != null ? (TextString) text.retain() : null;
            result = colorResult;
            threshold = 0.0;
        }

        // The scan walks the remaining text once, skipping escapes and quoted text. It notes a
        // text placeholder, the first [$...] block, and any date or time letter.
        int len = BinaryIo.lengthOf2(formatString);
        if (len != 0) {
            boolean dateFound = false;
            int dateOffset = -1;
            int currencyEnd = -1;
            for (int i = 0; i < len; i++) {
                char fch = BinaryIo.charAt(formatString, i);
                // '\', '*' and '_' each take the next character as their argument, so that
                // character is skipped and cannot count as a date letter; for example, the ')' of
                // _) is skipped.
                if (fch == '\\' || fch == '*' || fch == '_') {
                    i++;
                    continue;
                }
                // Quoted text is skipped up to its closing quote, or to the end when the quote is
                // never closed, so letters inside quotes do not count as date letters.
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
                // An @ anywhere outside quotes marks the section as text and replaces any
                // condition operator taken from the leading brackets.
                if (fch == '@') {
                    result = SpreadsheetStyles.ComparisonOperator._nfo_text;
                }
                // Only the first "[$" block is taken; scanning goes on after its closing bracket
                if (dateOffset == -1 && fch == '[') {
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
                            i = ci;
                        }
                    }
                }
                // A bracket, or the letter m, d, y or s in either case, counts as date or time
                // content. After a [$ block has been consumed, fch holds its closing ']', so
                // neither the block's '[' nor the letters inside it, such as the D of [$USD],
                // count.
                if (fch == '[' || fch == 'm' || fch == 'M'
                        || fch == 'd' || fch == 'D'
                        || fch == 'y' || fch == 'Y'
                        || fch == 's' || fch == 'S') {
                    dateFound = true;
                }
            }

            // In a format with no date content, a currency block is replaced by its quoted symbol
            // once currencyFromFormat recognizes it. For example, [$USD]#,##0 has its block at
            // offsets 0 to 5, a length of 5 - 0 + 1 = 6.
            if (dateOffset != -1 && currencyEnd != -1) {
                if (!dateFound) {
                    TextString currencyBlock = BinaryIo.substring(
                            formatString, dateOffset, (currencyEnd - dateOffset) + 1);
                    FormatConstants.LocaleId curId = NumberFormats.currencyFromFormat(currencyBlock);
                    if (curId != FormatConstants.LocaleId.currency_invalid) {
                        // A locale-specific block is resolved to the system currency before its
                        // symbol is fetched, so the quoted text names a concrete currency.
                        if (curId == FormatConstants.LocaleId.currency_locale_specific) {
                            curId = BinaryIo.getDefaultCurrency();
                        }
                        // Only the returned symbol text is needed; the two flag holders are
                        // discarded.
                        BooleanHolder dummy1 = new BooleanHolder(false);
                        BooleanHolder dummy2 = new BooleanHolder(false);
                        TextString symText = BinaryIo.getCurrencySymbol(curId, dummy1, dummy2);
                        EditableString nsb = BinaryIo.newTextBuilder();
                        BinaryIo.appendChar(nsb, '"');
                        BinaryIo.appendIfPresent(nsb, symText);
                        BinaryIo.appendChar(nsb, '"');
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
                    // In a date format, a [$-...] block at the very start is treated as a locale
                    // tag. The branch needs the block at offset 0 and more than three characters,
                    // so that offsets 1 and 2 can be read.
                    boolean shouldFixHex = (dateOffset == 0)
                            && (len > 3)
                            && (BinaryIo.charAt2(formatString, 1) == '$')
                            && (BinaryIo.charAt2(formatString, 2) == '-');
                    if (shouldFixHex) {
                        // When [$-F800] occurs, the whole format is replaced by the locale long
                        // date preset instead of keeping the user's tokens.
                        int pos = BinaryIo.indexOfTextFrom(formatString, "[$-F800]");
                        if (pos != -1) {
                            if (formatString != null) {
                                formatString.release();
                                formatString = null;
                            }
                            TextString dfmt = BinaryIo.formatPreset(FormatConstants.DateFormat2._dft_locale_specific_long);
                            TextBuilder sb = new TextBuilder();
                            int dlen = BinaryIo.lengthOf2(dfmt);
                            // Braces are dropped one character at a time. This is a simpler
                            // conversion than createDateTokens, which also renames tokens such as
                            // {HH} and {tt}.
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
                            // Otherwise the text after the block's ']' is kept, so [$-409]mmm-yy
                            // becomes mmm-yy.
                            EditableString nonEdit = BinaryIo.valueAtIndex(formatString, currencyEnd + 1);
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

        // The colour, the operator and the threshold are packed together with the format text,
        // which may have been rewritten.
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
        // The defaults mean "not applicable": -1 decimals, no separator, minus style,
        // currency_invalid, no default format, and the two-digit fraction type. They stay in place
        // for every id that does not set them.
        SpreadsheetStyles.FractionType ft = SpreadsheetStyles.FractionType._ft_up_to_two_digit;
        TextString defaultFormat = null;
        SpreadsheetStyles.NumberFormatCategory result = SpreadsheetStyles.NumberFormatCategory._dt_invalid;
        SpreadsheetStyles.NegativeStyle style = SpreadsheetStyles.NegativeStyle._nfns_minus;
        FormatConstants.LocaleId locale = FormatConstants.LocaleId.currency_invalid;
        int numDecimals = -1;
        boolean useThousands = false;

        // The ids follow the same table as createBuiltinFormat; for example, 39 gives a number
        // with 2 decimals, a separator and brackets.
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
            // Date and time ids return the preset pattern in its brace-token form through
            // defaultFormatRef, not as format text. Ids 45 and 47 spell that form out directly.
            case 14:
                result = SpreadsheetStyles.NumberFormatCategory._dt_date;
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
                defaultFormat = BinaryIo.timePreset(FormatConstants.TimeFormat._tft_h_mm_am_pm_);
                break;
            case 19:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                defaultFormat = BinaryIo.timePreset(FormatConstants.TimeFormat._tft_h_mm_ss_am_pm_);
                break;
            case 20:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                defaultFormat = BinaryIo.timePreset(FormatConstants.TimeFormat._tft_hh_mm_);
                break;
            case 21:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                defaultFormat = BinaryIo.timePreset(FormatConstants.TimeFormat._tft_hh_mm_ss_);
                break;
            // Id 22 is classed as a date even though its pattern also includes a time.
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
            // 41 and 43 carry no currency, 42 the locale currency, and 44 the US dollar.
            case 41:
                result = SpreadsheetStyles.NumberFormatCategory._dt_accounting;
                style = SpreadsheetStyles.NegativeStyle._nfns_brackets;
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
                defaultFormat = BinaryIo.stringOrDefault("{mm}:{ss}",
                        false, FormatConstants.TriState._invalid_bool);
                break;
            case 46:
                result = SpreadsheetStyles.NumberFormatCategory._dt_time;
                defaultFormat = BinaryIo.timePreset(FormatConstants.TimeFormat._tft_hhhh_mm_ss_);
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
            // Ids 23 to 36, ids above 49 and negative ids are invalid; classifyDataType turns that
            // result into a custom format.
            default:
                result = SpreadsheetStyles.NumberFormatCategory._dt_invalid;
                break;
        }

        // Each holder is optional and skipped when null. defaultFormatRef, however, is written
        // unconditionally and must not be null.
        if (decimalsOut != null) decimalsOut.setValue(numDecimals);
        if (thousandsOut != null) thousandsOut.setValue(useThousands);
        if (ns != null) ns.setStyle(style);
        if (curr != null) curr.setCurrency(locale);
        defaultFormatRef.setRecord(defaultFormat);
        if (fh != null) fh.setFractionType(ft);
        return result;
    }
    /**
     * Classifies a number format and reduces simple custom formats to a more
     * specific core category, or to a reusable format preset.
     *
     * @param format the number format to classify
     * @param format_category the built-in class of format, 0 when there is none
     * @param format_preset receives the parsed sections of the format
     * @param decimal_count the number of decimal places, when determinable
     * @param thousands_enabled a flag that is used to indicate if a pattern
     *                           contains thousands separators
     * @param negative_style the negative-number display style
     * @param currency_type the currency code/type when a typed currency is
     *                       present
     * @param fraction_type the fraction type, passed on to the built-in format lookup
     * @param currency_code receives the matching date or time format pattern
     * @return data type of format
     */
    public static NumberFormatCategory classifyDataType(TextString format, int format_category, RecordRef format_preset, IntHolder decimal_count, BooleanHolder thousands_enabled, NegativeStyleHolder negative_style, CurrencyHolder currency_type, FractionTypeHolder fraction_type, RecordRef currency_code) {
        // A format_category of 0 leaves every output untouched and returns _dt_general; all the
        // classification below needs a non-zero id.
        NumberFormatCategory dt = _dt_general;
        int integral_digit_count = 0;

        if (format_category != 0) {
            // Known built-in ids are answered from the table, and currency_code receives the
            // table's default date or time pattern. For currency and accounting ids, a currency
            // read from the format text replaces the table's currency when currencyFromFormat
            // recognizes one.
            dt = BuiltinFormatIds.applyBuiltinFormat(format_category, decimal_count, thousands_enabled, negative_style, currency_type, currency_code, fraction_type);
            if (dt == _dt_invalid)
                dt = _dt_custom;
            else if (dt == _dt_currency || dt == _dt_accounting) {
                LocaleId currency_format = NumberFormats.currencyFromFormat(format);
                if (currency_format != currency_invalid && currency_type != null)
                    currency_type.setCurrency(currency_format);
            }
            // The parsed sections go to format_preset even for known ids. The section checks below
            // run only while the category is still _dt_custom.
            FormatSet format_set = new FormatSet(format);
            format_set.rebuildSections();
            format_preset.setRecord(format_set);

            // Plain number formats, with optional currency, thousands, percent and negative styles.
            if ( dt == _dt_custom && (format_set.getSectionCount() == 1  || format_set.getSectionCount() == 2)) {
                FormatCondition section_1 = format_set.getSection( 0);
                // -256 marks a section without an explicit colour
                if (section_1.getColorIndex() == -256) {
                    // end_index is the label length, and integral_digit_count starts as the index
                    // of the label's last character. Both ends are narrowed below to the run of
                    // digits.
                    TextString label_text = section_1.getLabel();
                    int end_index = BinaryIo.lengthOf(label_text) ;
                    if (end_index > 0)
                        integral_digit_count = end_index - 1;
                    else integral_digit_count = 0;
                    LocaleId currency_location = currency_invalid;
                    NegativeStyle style = _nfns_invalid;
                    int back_track2=0,first_integral_digit1=0;
                    boolean thousands_flag;
                    // A label that starts with something other than 0 or # may begin with a
                    // currency. When currencyFromFormat recognizes one, first_integral_digit1
                    // moves to the first 0 or #.
                    if ( end_index > 0 && BinaryIo.charAt(label_text, 0) != '0' && BinaryIo.charAt(label_text, 0) != '#' ) {
                        currency_location = NumberFormats.currencyFromFormat(label_text);
                        if (currency_location != currency_invalid) {
                            while(true) {
                                if (first_integral_digit1 >= end_index)
                                    break;
                                if ( BinaryIo.charAt(label_text, first_integral_digit1) == '0' || BinaryIo.charAt(label_text, first_integral_digit1) == '#' )
                                    break;
                                ++first_integral_digit1;
                            }
                        }
                    }
                    // If the first of two sections ends in _), that padding is stepped over, and
                    // back_track2 records it. The bracketed second section is then expected to be
                    // 2 characters longer than the first instead of 4.
                    if ( integral_digit_count > 2 && format_set.getSectionCount() == 2 && BinaryIo.charAt(label_text, integral_digit_count) == ')' && BinaryIo.charAt(label_text, integral_digit_count - 1) == '_' ) {
                        integral_digit_count -= 2;
                        back_track2 = 1;
                    } else back_track2 = 0;

                    // A currency at the end, after the digits, is found the same way when none was
                    // found at the front. integral_digit_count then moves back to the last '0'.
                    if ( currency_location == currency_invalid && end_index > 0 && BinaryIo.charAt(label_text, integral_digit_count) != '0' ) {
                        currency_location = NumberFormats.currencyFromFormat( label_text);
                        if (currency_location != currency_invalid) {
                            while (true) {
                                if (integral_digit_count <= 0 || BinaryIo.charAt(label_text, integral_digit_count) == '0')
                                    break;
                                --integral_digit_count;
                            }
                        }
                    }

                    // The separator group #,## is skipped when it starts the digits, leaving
                    // first_integral_digit1 on the 0 that follows. The length check keeps
                    // isThousandsPattern inside the label.
                    if ( BinaryIo.lengthOf(label_text) - first_integral_digit1 > 4  && isThousandsPattern (label_text, first_integral_digit1)) {
                        first_integral_digit1 += 4;
                        thousands_flag = true;
                    } else thousands_flag = false;

                    int percent_char = 0;

                    // A trailing % marks a percentage, but only for a single section without a
                    // separator.
                    if (!thousands_flag && integral_digit_count > 0 && format_set.getSectionCount() == 1 && BinaryIo.charAt(label_text, integral_digit_count) == '%' ) {
                        --integral_digit_count;
                        percent_char = 1;
                    }
                    // decimal_count_index stays -1 unless the digit run is exactly 0, or 0.
                    // followed only by zeros. For example, #,##0.00 has its run from index 4 to 7
                    // with '.' at 5, and 7 + 1 - (4 + 2) gives 2 decimals.
                    int decimal_count_index = -1;
                    label_1:
                    while(true) {
                        if ( first_integral_digit1 >= end_index ) break;
                        if ( BinaryIo.charAt(label_text, first_integral_digit1) != '0' ) break;
                        // A run that ends on its first 0 has no decimals.
                        if (first_integral_digit1 == integral_digit_count) {
                            decimal_count_index = 0;
                            break;
                        }
                        // Every character after the '.' up to the last digit must be 0. Otherwise
                        // the loop exits with -1, and the format stays custom.
                        if ( first_integral_digit1 < BinaryIo.lengthOf(label_text) - 2  && BinaryIo.charAt(label_text, first_integral_digit1 + 1) == '.' ) {
                            for (int zero_index = first_integral_digit1 + 2; zero_index <= integral_digit_count; ++zero_index) {
                                if (BinaryIo.charAt(label_text, zero_index) != '0')
                                    break label_1;
                            }
                            decimal_count_index = integral_digit_count + 1 - (first_integral_digit1 + 2);
                        } else decimal_count_index = -1;
                        break;
                    }
                    // A single section needs only a recognized digit run, and that implies minus
                    // style.
                    if (format_set.getSectionCount() == 1) {
                        if (decimal_count_index != -1)
                            style = _nfns_minus;
                    } else if (decimal_count_index != -1) {
                        // The second section decides the style. The same label in red means
                        // _nfns_red; otherwise the second section must be the first label wrapped
                        // in brackets, with no colour or in red.
                        FormatCondition section_2 = format_set.getSection(1);
                        TextString label_text_2 = section_2.getLabel();
                        int end_index_2 = BinaryIo.lengthOf(label_text_2);
                        // -16776961 marks a red section
                        if ( section_2.getColorIndex() != -16776961 || !BinaryIo.isEqual(label_text, label_text_2) || back_track2 != 0 ) {
                            // Escaped brackets \( and \) add 4 characters to a plain first label,
                            // or 2 when its _) padding was stepped over. For example, 0.00_)
                            // followed by \(0.00\) has lengths 6 and 8, which gives brackets.
                            if ( back_track2 != 0 && end_index_2 == end_index + 2 || back_track2 == 0 && end_index_2 == end_index + 4 ) {
                                if ( BinaryIo.charAt(label_text_2, 0) == '\\' && BinaryIo.charAt(label_text_2, 1) == '(' ) {
                                    int compare_index;
                                    for (compare_index = 2; compare_index < end_index_2 - 2; ++compare_index) {
                                        if (BinaryIo.charAt(label_text_2, compare_index) != BinaryIo.charAt(label_text, compare_index - 2))
                                            break;
                                    }
                                    // The inner text must match the first label character for
                                    // character and be followed by \). The colour must be none,
                                    // giving _nfns_brackets, or red, giving _nfns_red_brackets.
                                    if ( compare_index >= end_index_2 - 2 && BinaryIo.charAt(label_text_2, compare_index) == '\\' && BinaryIo.charAt(label_text_2, compare_index + 1) == ')' && (section_2.getColorIndex() == -256 || section_2.getColorIndex() == -16776961) )
                                        style = section_2.getColorIndex() == -256 ? _nfns_brackets : _nfns_red_brackets;
                                }
                            } else if ( (back_track2 != 0 && end_index_2 == end_index || back_track2 == 0 && end_index_2 == end_index + 2) && BinaryIo.charAt(label_text_2, 0) == '(' ) {
                                // Plain brackets without escapes are checked the same way: 2
                                // characters longer than the first label, or the same length after
                                // the padding step.
                                int compare_index;
                                for (compare_index = 1; compare_index < end_index_2 - 1; ++compare_index) {
                                    if (BinaryIo.charAt(label_text_2, compare_index) != BinaryIo.charAt(label_text, compare_index - 1))
                                        break;
                                }

                                if ( compare_index >= end_index_2 - 1 && BinaryIo.charAt(label_text_2, compare_index) == ')' && (section_2.getColorIndex() == -256 || section_2.getColorIndex() == -16776961) )
                                    style = section_2.getColorIndex() == -256 ? _nfns_brackets : _nfns_red_brackets;
                            }
                        } else {
                            // Reached when the label is the same, the section is red and no
                            // padding was stepped over; only the colour differs, as in
                            // 0.00;[Red]0.00.
                            style = _nfns_red;
                        }
                    }
                    // Once a style is found, the category is currency when a symbol was seen,
                    // percentage for a trailing %, and number otherwise. The holders then receive
                    // the style, the decimal count and the separator flag.
                    if (style != _nfns_invalid) {
                        if (currency_location != currency_invalid) {
                            dt = _dt_currency;
                            if (currency_type != null)
                                currency_type.setCurrency(currency_location);
                        } else if (percent_char != 0)
                            dt = _dt_percentage;
                        else dt = _dt_number;

                        if (negative_style != null)
                            negative_style.setStyle(style);
                        if (decimal_count != null)
                            decimal_count.setValue(decimal_count_index);
                        if (thousands_enabled != null)
                            thousands_enabled.setValue(thousands_flag);
                    }
                }
            }
            // Date and time formats; a second section is only accepted when it is the text section "@".
            if ( dt == _dt_custom && (format_set.getSectionCount() == 1 || format_set.getSectionCount() == 2) ) {
                FormatCondition section_1 = format_set.getSection( 0);
                // The first section must have no colour, and a second section is accepted only if
                // it is exactly @.
                if ( (format_set.getSectionCount() == 2 ? BinaryIo.matchesText(format_set.getSection(1).getLabel(), "@") : true) && section_1.getColorIndex() == -256 ) {
                    TextString label_text = section_1.getLabel();
                    int date_idx_yy, date_idx_mmm, date_idx_mmmm, date_idx_ddd, date_idx_dddd, date_idx_dd, date_idx_m_d, date_idx_d_m, date_idx_hh_m, date_idx_h_m, date_idx_hhh_m, date_idx_m_s, date_idx_tt_AM_PM;
                    TextString format_closest = null;
                    TextString format_long = null;
                    TextString part_closest = null;
                    TextString part_date = null;
                    // m/d/yy and m/d/yyyy are matched exactly before any token search; the second
                    // goes through the final else branch.
                    if ( BinaryIo.matchesText(label_text, "m/d/yy") ) {
                        dt = _dt_date;
                        part_closest = BinaryIo.formatPreset( _dft_m_d_yy_);
                        currency_code.replaceRecord( part_closest);
                    } else if ( !BinaryIo.matchesText(label_text, "m/d/yyyy")) {
                        // Each flag records whether a substring occurs anywhere, so the flags
                        // overlap: ddd also sets dd, mmmm also sets mmm, and hh:m also sets h:m.
                        date_idx_yy = BinaryIo.indexOf(label_text, "yy") != -1 ? 1 : 0;
                        date_idx_mmm = BinaryIo.indexOf(label_text, "mmm") != -1 ? 1 : 0;
                        date_idx_mmmm = BinaryIo.indexOf(label_text, "mmmm") != -1 ? 1 : 0;
                        date_idx_ddd = BinaryIo.indexOf(label_text, "ddd") != -1 ? 1 : 0;
                        date_idx_dddd = BinaryIo.indexOf(label_text, "dddd") != -1 ? 1 : 0;
                        date_idx_dd = BinaryIo.indexOf(label_text, "dd") != -1 ? 1 : 0;
                        date_idx_m_d = BinaryIo.indexOf(label_text, "m/d") != -1 ? 1 : 0;
                        date_idx_d_m = BinaryIo.indexOf(label_text, "d/m") != -1 ? 1 : 0;
                        date_idx_hh_m = BinaryIo.indexOf(label_text, "hh:m") != -1 ? 1 : 0;
                        date_idx_h_m = BinaryIo.indexOf(label_text, "h:m") != -1 ? 1 : 0;
                        date_idx_hhh_m = BinaryIo.indexOf(label_text, "[h]:m") != -1 ? 1 : 0;
                        date_idx_m_s = BinaryIo.indexOf(label_text, "m:s") != -1 ? 1 : 0;
                        date_idx_tt_AM_PM = BinaryIo.indexOf(label_text, "tt") != -1 || BinaryIo.indexOf(label_text, "AM/PM") != -1 ? 1 : 0;
                        RecordRef format_date = new RecordRef();
                        RecordRef format_time = new RecordRef();
                        boolean has_date;
                        boolean has_time;
                        // Date content needs a year, a month name, a weekday, a two-digit day, or
                        // an m/d or d/m pair; a lone d or m does not count.
                        if ( date_idx_yy != 0 || date_idx_mmm != 0 || date_idx_ddd != 0 || date_idx_dd != 0 || date_idx_m_d != 0 || date_idx_d_m != 0 ) {
                            // The locale short and long date patterns are tried first, as exact
                            // token matches. A matching preset moves into format_date, and its
                            // local variable is set to null so the release calls below skip it.
                            part_date = BinaryIo.formatPreset( _dft_locale_specific_short);
                            format_long = BinaryIo.formatPreset( _dft_locale_specific_long);
                            format_closest = createDateTokens (part_date);
                            part_closest = createDateTokens (format_long);
                            date_match:
                            if (BinaryIo.isEqual(label_text, format_closest)) {
                                format_date.replaceRecord(part_date);
                                part_date = null;
                            } else if (BinaryIo.isEqual(label_text, part_closest)) {
                                format_date.replaceRecord( format_long);
                                format_long = null;
                            } else {
                                FormatConstants.DateFormat2 date_format;
                                // [$-F800] marks the locale date. It gives the long form when a
                                // full weekday or month name appears, and the short form
                                // otherwise.
                                if (BinaryIo.indexOf(label_text, "[$-F800]") != -1) {
                                    date_format = date_idx_dddd == 0 && date_idx_mmmm == 0 ? _dft_locale_specific_short : _dft_locale_specific_long;
                                } else if ( BinaryIo.indexOf(label_text, "dd/mm/yyyy" ) != -1 || BinaryIo.indexOf(label_text, "dd.mm.yyyy" ) != -1 || BinaryIo.indexOf(label_text, "dd-mm-yyyy") != -1 ) {
                                    date_format = _dft_dd_mm_yyyy_;
                                } else if ( BinaryIo.indexOf(label_text, "dd/mm/yy" ) != -1 || BinaryIo.indexOf(label_text, "dd.mm.yy" ) != -1 || BinaryIo.indexOf(label_text, "dd-mm-yy" ) != -1 || BinaryIo.indexOf(label_text, "dd/mmm/yy") != -1 || BinaryIo.indexOf(label_text, "dd.mmm.yy") != -1 || BinaryIo.indexOf(label_text, "dd-mmm-yy") != -1 ) {
                                    date_format = _dft_dd_mm_yy_;
                                } else if ( BinaryIo.indexOf(label_text, "d/m/yy" ) != -1 || BinaryIo.indexOf(label_text, "d.m.yy" ) != -1 || BinaryIo.indexOf(label_text, "d-m-yy" ) != -1 ) {
                                    date_format = _dft_d_m_yy_;
                                } else if ( BinaryIo.indexOf(label_text, "mm/dd/yyyy") != -1 || BinaryIo.indexOf(label_text, "mm.dd.yyyy") != -1 || BinaryIo.indexOf(label_text, "mm-dd-yyyy") != -1 ) {
                                    date_format = _dft_mm_dd_yyyy_;
                                } else if ( BinaryIo.indexOf(label_text, "mm/dd/yy" ) != -1 || BinaryIo.indexOf(label_text, "mm.dd.yy" ) != -1 || BinaryIo.indexOf(label_text, "mm-dd-yy" ) != -1 ) {
                                    date_format = _dft_mm_dd_yy_;
                                } else if ( BinaryIo.indexOf(label_text, "m/d/yyyy") != -1 || BinaryIo.indexOf(label_text, "m.d.yyyy") != -1 || BinaryIo.indexOf(label_text, "m-d-yyyy") != -1 ) {
                                    date_format = _dft_m_d_yyyy_;
                                } else if ( BinaryIo.indexOf(label_text, "m/d/yy" ) != -1 || BinaryIo.indexOf(label_text, "m.d.yy" ) != -1 || BinaryIo.indexOf(label_text, "m-d-yy" ) != -1 ) {
                                    date_format = _dft_m_d_yy_;
                                } else if (BinaryIo.indexOf(label_text, "yyyy-dd-mm") != -1) {
                                    date_format = _dft_yyyy_dd_mm_dash_;
                                } else if (BinaryIo.indexOf(label_text, "yyyy/mm/dd") != -1) {
                                    date_format = _dft_yyyy_mm_dd_;
                                } else if (BinaryIo.indexOf(label_text, "yyyy-mm-dd") != -1) {
                                    date_format = _dft_yyyy_mm_dd_dash_;
                                } else if ( BinaryIo.indexOf(label_text, "m/d" ) != -1 || BinaryIo.indexOf(label_text, "m.d" ) != -1 || BinaryIo.indexOf(label_text, "m-d" ) != -1 ) {
                                    date_format = _dft_m_d_;
                                } else if (BinaryIo.indexOf(label_text, "dd mmm yyyy") != -1)
                                    date_format = _dft_dd_mmmm_yyyy_;
                                else if (BinaryIo.indexOf(label_text, "d mmm yyyy") != -1)
                                    date_format = _dft_d_mmmm_yyyy_;
                                else if (BinaryIo.indexOf(label_text, "dd-mmm") != -1)
                                    date_format = _dft_dd_mmmm_dash_;
                                else if (BinaryIo.indexOf(label_text, "d mmm yy") != -1)
                                    date_format = _dft_d_mmmm_yy_;
                                else if (BinaryIo.indexOf(label_text, "dd mmm") != -1)
                                    date_format = _dft_dd_mmmm_;
                                else if (BinaryIo.indexOf(label_text, "d mmmm") != -1)
                                    date_format = _dft_d_mmmm;
                                else if (BinaryIo.indexOf(label_text, "d mmm") != -1)
                                    date_format = _dft_d_mmm_;
                                else if (BinaryIo.indexOf(label_text, "d-mmm-yyyy") != -1)
                                    date_format = _dft_d_mmm_yyyy_dash_;
                                else if (BinaryIo.indexOf(label_text, "d-mmm") != -1)
                                    date_format = _dft_d_mmm_dash_;
                                else if (BinaryIo.indexOf(label_text, "mmm yyyy") != -1)
                                    date_format = _dft_mmmm_yyyy_;
                                else if (BinaryIo.indexOf(label_text, "mmm yy") != -1)
                                    date_format = _dft_mmmm_yy_;
                                else if (BinaryIo.indexOf(label_text, "mmm-yy") != -1)
                                    date_format = _dft_mmm_yy_dash_;
                                else if (BinaryIo.indexOf(label_text, "ddd") != -1)
                                    date_format = _dft_ddd_;
                                else if (BinaryIo.indexOf(label_text, "dd") != -1)
                                    date_format = _dft_dd_;
                                else break date_match;
                                // The preset of the matched pattern is stored. When nothing in the
                                // table matched, break date_match skips this line.
                                format_date.replaceRecord( BinaryIo.formatPreset( date_format));
                            }
                            if (format_closest != null)
                                format_closest.release();
                            if (part_closest != null)
                                part_closest.release();
                            if (part_date != null)
                                part_date.release();
                            if (format_long != null)
                                format_long.release();
                            // has_date is set whenever date content was seen, including when no
                            // preset was stored.
                            has_date = true;
                        } else has_date = false;

                        // Time content needs h:m, [h]:m or m:s. [h]:mm does not contain h:m, so
                        // elapsed hours are caught only by the [h] flag.
                        if (date_idx_h_m != 0 || date_idx_hhh_m != 0 || date_idx_m_s != 0) {
                            part_date = BinaryIo.timePreset( _tft_locale_specific_short);
                            format_long =  BinaryIo.timePreset( _tft_locale_specific_long);
                            format_closest =  createDateTokens (part_date);
                            part_closest =  createDateTokens (format_long);
                            time_match:
                            if ( BinaryIo.lastIndexOf (label_text, format_closest) != -1 ) {
                                format_time.replaceRecord( part_date);
                                part_date = null;
                            } else if ( BinaryIo.lastIndexOf (label_text, part_closest) != -1 ) {
                                format_time.replaceRecord( format_long);
                                format_long = null;
                            } else {
                                TimeFormat time_format;
                                // [$-F400] selects _tft_invalid_, and its preset is stored as it
                                // is.
                                if (BinaryIo.indexOf(label_text, "[$-F400]") != -1) {
                                    time_format = _tft_invalid_;
                                } else if ( date_idx_hh_m != 0 && date_idx_m_s != 0 && date_idx_tt_AM_PM != 0 ) {
                                    time_format = _tft_hh_mm_ss_am_pm_;
                                } else if ( date_idx_h_m != 0 && date_idx_m_s != 0 && date_idx_tt_AM_PM != 0 ) {
                                    time_format = _tft_h_mm_ss_am_pm_;
                                } else if ( date_idx_hh_m != 0 && date_idx_tt_AM_PM != 0 ) {
                                    time_format = _tft_hh_mm_am_pm_;
                                } else if ( date_idx_h_m != 0 && date_idx_tt_AM_PM != 0 ) {
                                    time_format = _tft_h_mm_am_pm_;
                                } else if ( date_idx_hh_m != 0 && date_idx_m_s != 0 ) {
                                    time_format = _tft_hh_mm_ss_;
                                } else if ( date_idx_h_m != 0 && date_idx_m_s != 0 ) {
                                    time_format = _tft_h_mm_ss_;
                                } else if ( date_idx_hh_m != 0 ) {
                                    time_format = _tft_hh_mm_;
                                } else if ( date_idx_h_m != 0 ) {
                                    time_format = _tft_h_mm_;
                                } else if ( date_idx_hhh_m != 0 && date_idx_m_s != 0 ) {
                                    time_format =  _tft_hhhh_mm_ss_;
                                } else if ( date_idx_hhh_m != 0 )
                                    time_format = _tft_hhhh_mm_;
                                else break time_match;
                                format_time.replaceRecord( BinaryIo.timePreset( time_format));
                            }
                            if (format_closest != null)
                                format_closest.release();
                            if (part_closest != null)
                                part_closest.release();
                            if (part_date != null)
                                part_date.release();
                            if (format_long != null)
                                format_long.release();
                            has_time = true;
                        } else has_time = false;
                        // A date and a time together give _dt_date, with the date pattern, one
                        // space and the time pattern stored in currency_code. The null checks give
                        // appendText a builder to write to.
                        if ( has_date && has_time ) {
                            dt = _dt_date;
                            EditableString builder = BinaryIo.newTextBuilder();

                            TextString part_date2 = builder;
                            if (part_date2 == null) {
                                builder = new EditableString();
                                part_date2 = builder;
                            }
                            BinaryIo.appendText(builder, format_date.getText() );

                            if (part_date2 == null) {
                                builder = new EditableString();
                                part_date2 = builder;
                            }
                            BinaryIo.appendChar(builder, ' ');
                            if (part_date2 == null) {
                                builder = new EditableString();
                                part_date2 = builder;
                            }
                            BinaryIo.appendText(builder, format_time.getText() );

                            currency_code.replaceRecord( part_date2);
                        } else if ( has_date ) {
                            dt = _dt_date;
                            part_date = format_date.detachText();
                            currency_code.replaceRecord( part_date);
                        } else if ( has_time ) {
                            dt = _dt_time;
                            part_date = format_time.detachText();
                            currency_code.replaceRecord( part_date);
                        }
                        // Both RecordRefs are cleared and released on every branch of this block.
                        format_date.clear();
                        format_date.release();
                        format_time.clear();
                        format_time.release();
                    } else {
                        // m/d/yyyy maps straight to its preset, without any token search.
                        dt = _dt_date;
                        part_closest = BinaryIo.formatPreset(_dft_m_d_yyyy_);
                        currency_code.replaceRecord( part_closest);
                    }
                }
            }
            if ( dt == _dt_custom && format_set.getSectionCount() == 1 ) {
                FormatCondition section_1 = format_set.getSection( 0);
                // A single uncoloured section that is exactly @ is plain text.
                if ( section_1.getColorIndex() == -256 && BinaryIo.matchesText( section_1.getLabel(), "@") )
                    dt = _dt_text;
            }
            // Scientific formats: "0E+00" or "0.0...0E+00".
            if (dt == _dt_custom && format_set.getSectionCount() == 1) {
                FormatCondition section_1 = format_set.getSection( 0);
                if (section_1.getColorIndex() == -256) {
                    TextString label_text = section_1.getLabel();
                    int end_index = BinaryIo.lengthOf(label_text);
                    // The label must start with 0 and end with E+00, as in 0E+00 (length 5) or
                    // 0.000E+00 (length 9).
                    if ( end_index > 4 && BinaryIo.charAt(label_text, 0) == '0' && BinaryIo.charAt(label_text, end_index - 1) == '0' && BinaryIo.charAt(label_text, end_index - 2) == '0' && BinaryIo.charAt(label_text, end_index - 3) == '+' && BinaryIo.charAt(label_text, end_index - 4) == 'E' ) {
                        // 0E+00 has no decimals and never a separator.
                        if (end_index == 5) {
                            dt = _dt_scientific;
                            if (decimal_count != null)
                                decimal_count.setValue(0);
                            if (thousands_enabled == null) return dt;
                            thousands_enabled.setValue(false);
                            return dt;
                        } else if (end_index != 6 && BinaryIo.charAt(label_text, 1) == '.') {
                            int decimal_index;
                            for (decimal_index = 2; decimal_index < end_index - 4; ++decimal_index) {
                                if (BinaryIo.charAt(label_text, decimal_index) != '0')
                                    break;
                            }
                            if (decimal_index >= end_index - 4) {
                                dt = _dt_scientific;
                                if (decimal_count != null)
                                    decimal_count.setValue(end_index - 6);
                                // The early return only skips writing the flag; nothing else
                                // follows it.
                                if (thousands_enabled == null) return dt;
                                thousands_enabled.setValue(false);
                            }
                        }
                    }
                }
            }
        }

        return dt;
    }

	/**
	 * Splits a number format into its ';'-separated sections. Quoted text and escaped
	 * characters are kept as they are.
	 */
	public static void parseSections(final TextString format, final ObjectVector tokens) {
		// Each section is copied into a new EditableString and added to tokens. Text without ';'
		// yields one section, and empty text yields one empty section.
		TextBuilder token = new TextBuilder();
		final int formatLength = BinaryIo.lengthOf2(format);
		boolean inString = false;

		for (int pos = 0; pos < formatLength; pos++) {
			char ch = BinaryIo.charAt2(format, pos);

			// Outside quotes, a backslash is copied together with the character it escapes, so an
			// escaped ';' or quote stays in its section; 0\;0 is one section. Inside quotes, and
			// as the last character, a backslash is copied as an ordinary character.
			if (!inString && (ch == '\\') && (pos < formatLength - 1)) {
				// Next character is literal
				token.append(ch);
				pos++;
				ch = BinaryIo.charAt2(format, pos);
			}
			else {
				// Quotes are copied and toggle inString, so a ';' between them does not split. For
				// example, 0;"x;y" gives the sections 0 and "x;y".
				if (ch == '"') {
					// The quote stays in the token
					token.append(ch);
					inString = !inString;
					continue;
				}
				if (!inString && (ch == ';')) {
					// New top level section
					final EditableString section = BinaryIo.newTextBuilder();
					BinaryIo.appendText(section, token.toValue(false));
					BinaryIo.insertItem(tokens, section, false);
					if (token != null) {
						token.release();
					}
					token = new TextBuilder();
					continue;
				}
			}
			token.append(ch);
		}
		// Last section
		final EditableString section = BinaryIo.newTextBuilder();
		BinaryIo.appendText(section, token.toValue(false));
		BinaryIo.insertItem(tokens, section, false);
		if (token != null) {
			token.release();
		}
	}

	public static void appendTo(final MutableCellStyle style, final TextString format) {
		// Stores format as the custom number format of the style's number format builder.
		style.numberFormatBuilder().setCustom(format);
	}

	public static boolean isThousandsPattern(final TextString glyphs, final int p) {
		// True when the four characters from p are #,##. The caller must keep p + 3 inside the
		// text, as classifyDataType does with its length check.
		return  ( BinaryIo.charAt2( glyphs, p ) == '#' ) && ( BinaryIo.charAt2( glyphs, p + 1 ) == ',' ) && ( BinaryIo.charAt2( glyphs, p + 2 ) == '#' ) && ( BinaryIo.charAt2( glyphs, p + 3 ) == '#' );
	}

	/**
	 * Parses a condition such as "[>=100]" into its comparison operator and value.
	 */
	public static boolean parseCondition(final TextString string, final DoubleHolder conditionValue, final SpreadsheetStyles.ComparisonOperatorHolder holder) {
		// The string must have its opening '[' at index 0; the operator starts at index 1, and
		// operatorEnd ends up on its last character.
		boolean success = true;
		// Index of the last character of the operator
		int operatorEnd = 2;

		// The two-character operators >=, <=, == and != keep operatorEnd at 2, while > and < set
		// it to 1. A single = or any other character fails.
		if (BinaryIo.charAt2(string, 1) == '>') {
			if (BinaryIo.charAt2(string, 2) == '=') {
				if (holder != null) {
					holder.setOperator(SpreadsheetStyles.ComparisonOperator._nfo_greater_than_or_equal);
				}
			}
			else {
				if (holder != null) {
					holder.setOperator(SpreadsheetStyles.ComparisonOperator._nfo_greater_than);
				}
				operatorEnd = 1;
			}
		}
		else if (BinaryIo.charAt2(string, 1) == '<') {
			if (BinaryIo.charAt2(string, 2) == '=') {
				if (holder != null) {
					holder.setOperator(SpreadsheetStyles.ComparisonOperator._nfo_less_than_or_equal);
				}
			}
			else {
				if (holder != null) {
					holder.setOperator(SpreadsheetStyles.ComparisonOperator._nfo_less_than);
				}
				operatorEnd = 1;
			}
		}
		else if ((BinaryIo.charAt2(string, 1) == '=') && (BinaryIo.charAt2(string, 2) == '=')) {
			if (holder != null) {
				holder.setOperator(SpreadsheetStyles.ComparisonOperator._nfo_equal);
			}
		}
		else if ((BinaryIo.charAt2(string, 1) == '!') && (BinaryIo.charAt2(string, 2) == '=')) {
			if (holder != null) {
				holder.setOperator(SpreadsheetStyles.ComparisonOperator._nfo_not_equal);
			}
		}
		else {
			// On failure neither the holder nor the value is written.
			success = false;
			operatorEnd = 1;
		}
		if (success) {
			// Value after the operator, without the closing bracket
			final EditableString number = BinaryIo.valueAtIndex(string, operatorEnd + 1);
			BinaryIo.deleteRange(number, BinaryIo.lengthOf2((TextString) number) - 1, 1);
			if (conditionValue != null) {
				conditionValue.setValue(number.toDouble());
			}
			if (number != null) {
				number.release();
			}
		}
		return success;
	}

	/**
	 * Parses a color section such as "[Red]" into an RGBA value.
	 */
	public static boolean parseColor(final TextString string, final IntHolder color) {
		// The values pack red, green, blue and alpha bytes, with alpha FF in the lowest byte.
		if (BinaryIo.matchesText(string, "[Red]")) {
			if (color != null) {
				// As a signed int, this value is -16776961, the one classifyDataType checks for a
				// red section.
				color.setValue(0xFF0000FF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Blue]")) {
			if (color != null) {
				color.setValue(0x0000FFFF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Green]")) {
			if (color != null) {
				color.setValue(0x00FF00FF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Magenta]")) {
			if (color != null) {
				color.setValue(0xFF00FFFF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Cyan]")) {
			if (color != null) {
				color.setValue(0x00FFFFFF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Yellow]")) {
			if (color != null) {
				color.setValue(0xFFFF00FF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Black]")) {
			if (color != null) {
				color.setValue(0x000000FF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[White]")) {
			if (color != null) {
				color.setValue(0xFFFFFFFF);
			}
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean parseColumnLabel(final TextString string, final IntHolder columnNumber, final BooleanHolder columnAbsolute) {
		// Success is decided only once every character has been read: any non-letter stops the
		// loop and leaves success false. For example, $AB gives 27, and A1 fails.
		boolean success = false;
		final int length = BinaryIo.lengthOf2(string);

		// Empty text returns false without touching either holder.
		if (length > 0) {
			if (columnAbsolute != null) {
				columnAbsolute.setValue(false);
			}
			boolean hasLetter = false;
			int column = 0;
			int pos = 0;
			while (true) {
				if (pos >= length) {
					// Valid only if every character is a letter, after an optional leading '$'
					success = hasLetter;
					break;
				}
				final char ch = BinaryIo.charAt2(string, pos);

				// '$' counts only at position 0; a later '$' is not a letter, so the parse fails.
				if ((pos == 0) && (ch == '$')) {
					if (columnAbsolute != null) {
						columnAbsolute.setValue(true);
					}
				}
				else {
					if (((ch < 'a') || (ch > 'z')) && ((ch < 'A') || (ch > 'Z'))) {
						break;
					}
					// Base 26 with letters counted from 1
					column *= 26;
					if ((ch >= 'a') && (ch <= 'z')) {
						column += ((ch - 'a') + 1);
					}
					else if ((ch >= 'A') && (ch <= 'Z')) {
						column += ((ch - 'A') + 1);
					}
					hasLetter = true;
				}
				++pos;
			}
			// The holder receives a value only on success; a failed parse leaves columnNumber as
			// it was.
			if (success) {
				// 1-based to 0-based
				column--;
				if (columnNumber != null) {
					columnNumber.setValue(column);
				}
			}
		}
		return success;
	}

	public static boolean parseCellRef(final TextString ref, final IntHolder row, final IntHolder column) {
		// Parses a single reference with parseCellRefWithFlags and discards the two '$' flags.
		return parseCellRefWithFlags(ref, row, column, new BooleanHolder(false), new BooleanHolder(false));
	}

	public static boolean parseCellRefWithFlags(final TextString ref, final IntHolder row, final IntHolder column, final BooleanHolder rowAbsolute, final BooleanHolder columnAbsolute) {
		// Letters build a base-26 column number. A first non-zero digit then switches to the row,
		// after which only digits are accepted; any character out of place fails the parse.
		boolean success = false;
		final int length = BinaryIo.lengthOf2(ref);

		if (length > 0) {
			if (rowAbsolute != null) {
				rowAbsolute.setValue(false);
			}
			if (columnAbsolute != null) {
				columnAbsolute.setValue(false);
			}
			success = true;
			boolean isColumn = true;
			int col = 0;
			int rowNum = 0;
			int pos = 0;
			while ((pos < length) && success) {
				final char ch = BinaryIo.charAt2(ref, pos);

				// A '$' seen before any letter sets rowAbsolute, and a '$' after a letter sets
				// columnAbsolute, so $B$3 sets both.
				if (ch == '$') {
					if (col == 0) {
						if (rowAbsolute != null) {
							rowAbsolute.setValue(true);
						}
					}
					else {
						if (columnAbsolute != null) {
							columnAbsolute.setValue(true);
						}
					}
				}
				else {
					if (isColumn && ((ch >= 'a') && (ch <= 'z'))) {
						col *= 26;
						col += ((ch - 'a') + 1);
						success = true;
					}
					else if (isColumn && ((ch >= 'A') && (ch <= 'Z'))) {
						col *= 26;
						col += ((ch - 'A') + 1);
						success = true;
					}
					else if (isColumn && (Character.isDigit(ch) && (ch != '0'))) {
						// Start rows
						isColumn = false;
						// A 0 while letters are still expected is rejected, so A01 fails.
						rowNum = ch - '0';
						success = true;
					}
					else if (!isColumn && Character.isDigit(ch)) {
						rowNum *= 10;
						rowNum += (ch - '0');
						success = true;
					}
					else {
						// Invalid alpha-numeric
						success = false;
					}
				}
				++pos;
			}
			if (success) {
				// Both parts are required and both become 0-based, so $B$3 gives column 1 and row
				// 2. Text without letters, or without digits, fails.
				if ((col > 0) && (rowNum > 0)) {
					col--;
					rowNum--;
				}
				else {
					success = false;
				}
			}
			// The holder named row receives the column number, and the one named column receives
			// the row number. Both are written even on failure, in which case the 0-based step has
			// not been applied.
			if (row != null) {
				row.setValue(col);
			}
			if (column != null) {
				column.setValue(rowNum);
			}
		}
		return success;
	}

	/**
	 * Parses a cell range Formula and returns the bounding columns and rows.
	 */
	public static boolean parseCellRangeRef(final TextString ref, final IntHolder firstRow, final IntHolder firstColumn, final IntHolder lastRow, final IntHolder lastColumn) {
		// One holder takes all four flags, since none of them is reported back to the caller.
		final BooleanHolder temp = new BooleanHolder(false);
		return parseRangeRef(ref, firstRow, firstColumn, lastRow, lastColumn, temp, temp, temp, temp);
	}

	public static boolean parseRangeRef(final TextString ref, final IntHolder firstRow, final IntHolder firstColumn, final IntHolder lastRow, final IntHolder lastColumn, final BooleanHolder firstRowAbsolute, final BooleanHolder firstColumnAbsolute, final BooleanHolder lastRowAbsolute, final BooleanHolder lastColumnAbsolute) {
		final RecordRef temp1 = new RecordRef();
		final RecordRef temp2 = new RecordRef();
		boolean success = true;

		// With a ':', each side is parsed on its own, and the second is not parsed once the first
		// fails; for example, A1:C4.
		if (BinaryIo.splitAtChar(ref, ':', temp1, temp2)) {
			// Multi
			final TextString ref1 = temp1.detachText();
			final TextString ref2 = temp2.detachText();
			if (!parseCellRefWithFlags(ref1, firstRow, firstColumn, firstRowAbsolute, firstColumnAbsolute) || !parseCellRefWithFlags(ref2, lastRow, lastColumn, lastRowAbsolute, lastColumnAbsolute)) {
				success = false;
			}
			if (ref1 != null) {
				ref1.release();
			}
			if (ref2 != null) {
				ref2.release();
			}
		}
		else {
			// Single
			if (parseCellRefWithFlags(ref, firstRow, firstColumn, firstRowAbsolute, firstColumnAbsolute)) {
				// A single reference is copied into the last holders by reading the first ones, so
				// firstRow, firstColumn and the first flags must be non-null whenever the matching
				// last holder is given.
				if (lastRow != null) {
					lastRow.setValue(firstRow.getValue());
				}
				if (lastColumn != null) {
					lastColumn.setValue(firstColumn.getValue());
				}
				if (lastRowAbsolute != null) {
					lastRowAbsolute.setValue(firstRowAbsolute.getValue());
				}
				if (lastColumnAbsolute != null) {
					lastColumnAbsolute.setValue(firstColumnAbsolute.getValue());
				}
			}
			else {
				success = false;
			}
		}
		// The split results are cleared and released on every path, including failures.
		temp1.clear();
		temp1.release();
		temp2.clear();
		temp2.release();
		return success;
	}

	/**
	 * Returns the built-in id of an exponent format with the given number of decimals, or -1
	 * after storing the format in exponentFormat.
	 */
	public static int buildExponentFormat(final int decimals, final RecordRef exponentFormat) {
		// Only 2 decimals have a built-in id, 11 (0.00E+00). Other counts are spelled out as 0.
		// followed by zeros and E+00, so 3 gives 0.000E+00.
		int formatId;

		if (decimals == 2) {
			// Scientific shortcuts
			formatId = 11;
		}
		else {
			// 0.xxxxE+00
			EditableString format = BinaryIo.wrapString("0.", false);
			for (int i = 0; i < decimals; ++i) {
				if (format == null) {
					format = new EditableString();
				}
				BinaryIo.appendChar(format, '0');
			}
			if (format == null) {
				format = new EditableString();
			}
			BinaryIo.appendIfPresent(format, new TextString("E+00"));
			exponentFormat.setRecord(format);
			formatId = -1;
		}
		return formatId;
	}

	/**
	 * Maps a time format to its built-in format id. Returns -1 if there is none, after storing
	 * the format's date tokens in dateCodes.
	 */
	public static int mapDateFormatCode(final TextString spec, final RecordRef dateCodes) {
		// Five detected time patterns have built-in ids; every other pattern, including the
		// locale-specific ones, yields -1.
		final FormatConstants.TimeFormat fmt = BinaryIo.detectTimeFormat(spec, false);
		int formatCode;

		switch (fmt) {
		case _tft_h_mm_am_pm_:
			formatCode = 18;
			break;
		case _tft_h_mm_ss_am_pm_:
			formatCode = 19;
			break;
		case _tft_hh_mm_:
			formatCode = 20;
			break;
		case _tft_h_mm_ss_:
			formatCode = 21;
			break;
		case _tft_hhhh_mm_ss_:
			formatCode = 46;
			break;
		default:
			formatCode = -1;
			break;
		}
		// The stored codes are the format's own tokens as converted by createDateTokens.
		if (formatCode == -1) {
			// A blank format falls back to the long time format
			dateCodes.replaceRecord(createDateTokens(BinaryIo.isBlank(spec) ? BinaryIo.getLongTimeFormat() : spec));
		}
		return formatCode;
	}

	/**
	 * Returns the A1-style reference of a 0-based row and column, e.g. row 0, column 1 is "B1".
	 */
	public static TextString createFormatByPair(int row, int column) {
		// The column letters come before the 1-based row, and no '$' is added. Both parts are
		// released after being copied into result.
		TextString columnLabel = toColumnLabel(column);
		TextString rowLabel = toRowLabel(row, false);
		EditableString result = BinaryIo.newTextBuilder();
		BinaryIo.appendIfPresent(result, columnLabel);
		BinaryIo.appendIfPresent(result, rowLabel);
		if (columnLabel != null) columnLabel.release();
		if (rowLabel != null) rowLabel.release();
		return result;
	}

	/**
	 * Returns the A1-style text of the area from (firstRow, firstColumn) to (lastRow, lastColumn)
	 * as the binary records store it (rows as 16-bit, columns as 8-bit values), e.g. "A1:C4".
	 */
	public static TextString createFormatByQuad(char firstRow, byte firstColumn, char lastRow, byte lastColumn) {
		// & 0xff reads the column byte as 0 to 255, so a byte of -1 gives column IV instead of a
		// negative index. The char row is used as a value from 0 to 65535.
		TextString first = createFormatByPair(firstRow, firstColumn & 0xff);
		TextString last = createFormatByPair(lastRow, lastColumn & 0xff);
		EditableString result = BinaryIo.newTextBuilder();
		BinaryIo.appendIfPresent(result, first);
		BinaryIo.appendChar(result, ':');
		BinaryIo.appendIfPresent(result, last);
		if (first != null) first.release();
		if (last != null) last.release();
		return result;
	}

	/**
	 * Returns the letter label of a 0-based column index, e.g. 0 is "A" and 99 is "CV".
	 */
	public static TextString toColumnLabel(int column) {
		// Letters are prepended, so the last letter is found first. For example, 27 gives B, then
		// 27 / 26 = 1, and 1 - 1 = 0 puts A in front, giving AB.
		final RecordRef label = new RecordRef();
		BinaryIo.prependChar(label, (char)((column % 26) + 'A'));
		while (true) {
			column /= 26;
			// The loop ends when no higher digit remains; for example, 25 stops after Z.
			if (column <= 0) {
				break;
			}
			// Letters before the last one are counted from 1
			column--;
			BinaryIo.prependChar(label, (char)((column % 26) + 'A'));
		}
		final TextString labelText = label.getText();
		label.release();
		return labelText;
	}

	/**
	 * Returns the 1-based label of a 0-based row index.
	 */
	public static TextString toRowLabel(final int row, final boolean rowAbsolute) {
		final RecordRef rowRef = new RecordRef();
		// 1-based
		BinaryIo.writeRange(rowRef, row + 1, 0);
		if (rowAbsolute) {
			BinaryIo.prependChar(rowRef, '$');
		}
		// takeRecord hands the text to the caller; for example, row 4 with rowAbsolute gives $5.
		return (TextString) rowRef.takeRecord();
	}

    /**
     * Parses an optional leading '$' and decimal digits into a 0-based row; $5 gives 4 and sets
     * pAbsolute. A '$' alone, or any other character, returns false and leaves pRow untouched.
     */
    public static boolean parseAbsoluteRow(TextString str, IntHolder pRow, BooleanHolder pAbsolute) {
        final int n = BinaryIo.lengthOf2(str);
        boolean hasDigits = false;
        if (n > 0) {
            if (pAbsolute != null) pAbsolute.setValue(false);
            int number = 0;
            for (int i = 0; i < n; i++) {
                int codePoint = BinaryIo.charAt2(str, i);
                if (i == 0 && codePoint == '$') {
                    if (pAbsolute != null) pAbsolute.setValue(true);
                } else if (Character.isDigit((char) codePoint)) {
                    number = number * 10 + (codePoint - '0');
                    hasDigits = true;
                } else {
                    // Any other character means the text is not a row number.
                    hasDigits = false;
                    break;
                }
            }
            // The holder is written only when digits were read and nothing else followed them.
            if (hasDigits) {
                number--;
                if (pRow != null) pRow.setValue(number);
            }
        }
        return hasDigits;
    }

    /**
     * Returns lookupBuiltinFormatId's id. Only when that id is -1 does pRemainder get a retained
     * reference to str, so the caller then holds one more reference.
     */
    public static int resolveIndex(TextString str, RecordRef pRemainder) {
        int result = lookupBuiltinFormatId(str);
        if (result == -1) {
            pRemainder.setRecord(str != null ? (TextString) (str.retain()) : null);
        }
        return result;
    }

    /**
     * Writes formatId + 1 as the row part of the reference text built by buildCurrencyFormat, the
     * same step toRowLabel takes without a '$'.
     */
    public static TextString createFromIndex(int formatId) {
        RecordRef result = new RecordRef();
        BinaryIo.writeRange(result, formatId + 1, 0);
        return (TextString) result.takeRecord();
    }

    /**
     * Returns null for null input. Otherwise it returns str's text with its brace tokens rewritten
     * into format codes; for example, {m}/{d}/{yy} becomes m/d/yy.
     */
    public static EditableString createDateTokens(TextString str) {
        EditableString result = null;
        if (str != null) {
            result = BinaryIo.wrapObjectOrNull(str, true);
            // Each search text keeps its braces, so {d} cannot match inside {dd}, and since no
            // replacement contains a brace, the order of the calls does not change the result.
            BinaryIo.appendSubstituted(result, "{d}", "d", false);
            BinaryIo.appendSubstituted(result, "{dd}", "dd", false);
            BinaryIo.appendSubstituted(result, "{ddd}", "ddd", false);
            BinaryIo.appendSubstituted(result, "{dddd}", "dddd", false);
            BinaryIo.appendSubstituted(result, "{m}", "m", false);
            BinaryIo.appendSubstituted(result, "{mm}", "mm", false);
            BinaryIo.appendSubstituted(result, "{mmm}", "mmm", false);
            BinaryIo.appendSubstituted(result, "{mmmm}", "mmmm", false);
            BinaryIo.appendSubstituted(result, "{yy}", "yy", false);
            BinaryIo.appendSubstituted(result, "{yyyy}", "yyyy", false);
            // Upper-case HH and MM map to the lower-case codes, HHHH maps to elapsed hours [h],
            // and tt maps to AM/PM.
            BinaryIo.appendSubstituted(result, "{h}", "h", false);
            BinaryIo.appendSubstituted(result, "{hh}", "hh", false);
            BinaryIo.appendSubstituted(result, "{HH}", "hh", false);
            BinaryIo.appendSubstituted(result, "{HHHH}", "[h]", false);
            BinaryIo.appendSubstituted(result, "{MM}", "mm", false);
            BinaryIo.appendSubstituted(result, "{ss}", "ss", false);
            BinaryIo.appendSubstituted(result, "{tt}", "AM/PM", false);
        }
        return result;
    }

    /**
     * Reads leading letters as a base-26 number counted from 1, stops at the first non-letter, and
     * makes the result 0-based; for example, AB12 gives 27. Blank text gives 0.
     */
    public static int parseColumnIndex(TextString text) {
        int result = 0;
        if (!BinaryIo.isBlank(text)) {
            final int n = BinaryIo.lengthOf2(text);
            for (int i = 0; i < n; i++) {
                int codePoint = BinaryIo.charAt2(text, i);
                if (codePoint >= 'a' && codePoint <= 'z') {
                    result = result * 26 + (codePoint - 'a') + 1;
                } else if (codePoint >= 'A' && codePoint <= 'Z') {
                    result = result * 26 + (codePoint - 'A') + 1;
                } else {
                    break;
                }
            }
            if (result > 0) --result;
        }
        return result;
    }

    /**
     * Converts a 1-based number written as text to 0-based, so 5 gives 4. Values of 0 or below are
     * returned as intValue gives them, and blank text gives 0.
     */
    public static int getZeroBasedIndex(TextString key) {
        int index = 0;
        if (!BinaryIo.isBlank(key)) {
            index = key.intValue();
            if (index > 0)
                index--;
        }
        return index;
    }

    // True when the text holds a character not allowed in a name, or when it is
    // one to three letters followed only by digits.
    public static boolean isCellReference(TextString text) {
        // The first loop sets allChar as soon as a character is not allowed in a name: the first
        // must be a letter or '.', and later ones letters, digits, '_' or '.'. For example, A-1
        // returns true straight away.
        final int n = BinaryIo.lengthOf2(text);

        boolean allChar = false;
        for (int i = 0; i < n; i++) {
            char ch = BinaryIo.charAt2(text, i);
            boolean bad;
            if (i == 0) {
                bad = !((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == '.');
            } else {
                bad = !((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == '.');
            }
            if (bad) {
                allChar = true;
                break;
            }
        }

        // For text that looks like a name, one to three leading letters followed only by digits
        // make it look like a reference. ABC12 and A give true; ABCD1 and A_1 give false.
        if (!allChar) {
            int i = 0;
            int nLetters = 0;
            while (i < n) {
                char ch = BinaryIo.charAt(text, i);
                if (ch < 'a' || ch > 'z') {
                    if (ch < 'A' || ch > 'Z')
                        break;
                }
                ++i;
                ++nLetters;
            }
            if (nLetters > 0 && nLetters <= 3) {
                allChar = true;
                int nDigits = nLetters;
                while (allChar && nDigits < n) {
                    allChar = Character.isDigit(BinaryIo.charAt(text, nDigits));
                    ++nDigits;
                }
            }
        }

        return allChar;
    }
}
