/*
 * Classifies a spreadsheet number format code into a data category (number, currency, percentage,
 * date, time, text or scientific) and writes whatever details it can recover into caller-supplied
 * holders. A nonzero built-in category is first resolved through applyBuiltinFormat. When that
 * gives no definite type, FormatSet splits the format text into sections, which are tested against
 * four pattern families in a fixed order, each tried only while the result is still custom. Number
 * patterns yield decimal places, grouping and a negative-number style. Date and time patterns are
 * matched against locale presets and fixed layouts, and the chosen preset text goes into
 * currency_code. The optional holders are checked for null before each write, while format_preset
 * and currency_code are written without a check.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.FractionTypeHolder;
import com.valroro.o2.formula.SpreadsheetStyles.NegativeStyle;
import com.valroro.o2.formula.SpreadsheetStyles.NegativeStyleHolder;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.CurrencyHolder;
import com.valroro.o2.xml.FormatConstants.CurrencyType;
import com.valroro.o2.xml.FormatConstants.DateFormat;
import com.valroro.o2.xml.FormatConstants.TimeFormat;
import com.valroro.o2.xml.RecordRef;

import static com.valroro.o2.formula.SpreadsheetStyles.NegativeStyle.*;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory.*;
import static com.valroro.o2.xml.FormatConstants.CurrencyType.currency_invalid;
import static com.valroro.o2.xml.FormatConstants.DateFormat.*;
import static com.valroro.o2.xml.FormatConstants.TimeFormat.*;

// Works out the data type of a number format code and fills in the related output values.
public class BuiltinFormatIds extends RefCounted {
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
        // The result starts as general and is returned unchanged when format_category is 0,
        // because all classification work sits inside the check below.
        NumberFormatCategory dt = _dt_general;
        int integral_digit_count = 0;

        if (format_category != 0) {
            // The built-in lookup fills the out-holders from the category; an invalid result
            // becomes custom so that the pattern families below can still recognise the text.
            dt = BuiltinFormatIds.applyBuiltinFormat(format_category, decimal_count, thousands_enabled, negative_style, currency_type, currency_code, fraction_type);
            if (dt == _dt_invalid)
                dt = _dt_custom;
            else if (dt == _dt_currency || dt == _dt_accounting) {
                // For currency and accounting categories, a currency symbol found in the format
                // text replaces the holder's locale, but only when one is recognised and a holder
                // was passed.
                CurrencyType currency_format = BuiltinFormatIds.currencyFromFormat(format);
                if (currency_format != currency_invalid && currency_type != null)
                    currency_type.setLocale(currency_format);
            }
            // The sectioned form is stored into format_preset before any pattern test, so the
            // caller receives it whatever the outcome. Each later block requires dt to still be
            // custom, so the first family to classify wins: plain numbers, then date/time, then
            // text, then scientific.
            FormatSet format_set = new FormatSet(format);
            format_set.rebuildSections();
            format_preset.setRecord(format_set);

            // Plain number formats, with optional currency, thousands, percent and negative styles.
            if ( dt == _dt_custom && (format_set.getSectionCount() == 1  || format_set.getSectionCount() == 2)) {
                // Only the first section is parsed as the positive pattern; a second section is
                // used later just to pick the negative style.
                FormatCondition section_1 = format_set.getSection( 0);
                // -256 marks a section without an explicit colour
                if (section_1.getColorIndex() == -256) {
                    TextString label_text = section_1.getLabel();
                    // integral_digit_count starts as the index of the last character, e.g. "0.00"
                    // gives 3, and is trimmed below until it points at the last digit.
                    int end_index = BinaryIo.lengthOf(label_text) ;
                    if (end_index > 0)
                        integral_digit_count = end_index - 1;
                    else integral_digit_count = 0;
                    CurrencyType currency_location = currency_invalid;
                    NegativeStyle style = _nfns_invalid;
                    // first_integral_digit1 is where the digit run begins; back_track2 records
                    // whether a trailing "_)" pad was removed, which changes the expected length
                    // of the second section.
                    int back_track2=0,first_integral_digit1=0;
                    boolean thousands_flag;
                    // A first character other than '0' or '#' may be a currency prefix; when
                    // currencyFromFormat recognises one, the scan moves forward to the first '0'
                    // or '#', or to end_index if there is none.
                    if ( end_index > 0 && BinaryIo.charAt(label_text, 0) != '0' && BinaryIo.charAt(label_text, 0) != '#' ) {
                        currency_location = currencyFromFormat (label_text);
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
                    // In a two-section format, a trailing "_)" pads positive values to line up
                    // with a bracketed negative; dropping those two characters moves the index
                    // back to the last digit, e.g. "0.00_)" goes from 5 to 3.
                    if ( integral_digit_count > 2 && format_set.getSectionCount() == 2 && BinaryIo.charAt(label_text, integral_digit_count) == ')' && BinaryIo.charAt(label_text, integral_digit_count - 1) == '_' ) {
                        integral_digit_count -= 2;
                        back_track2 = 1;
                    } else back_track2 = 0;

                    // With no prefix currency, a last character other than '0' may be a suffix
                    // currency; when one is recognised, the index walks back to the last '0',
                    // stopping at index 0 if none is found.
                    if ( currency_location == currency_invalid && end_index > 0 && BinaryIo.charAt(label_text, integral_digit_count) != '0' ) {
                        currency_location = currencyFromFormat ( label_text);
                        if (currency_location != currency_invalid) {
                            while (true) {
                                if (integral_digit_count <= 0 || BinaryIo.charAt(label_text, integral_digit_count) == '0')
                                    break;
                                --integral_digit_count;
                            }
                        }
                    }

                    // Grouping is only looked for right at the start of the digit run and when
                    // more than four characters remain; the four characters isThousandsPattern
                    // accepts are skipped so the decimal scan starts after them.
                    if ( BinaryIo.lengthOf(label_text) - first_integral_digit1 > 4  && isThousandsPattern (label_text, first_integral_digit1)) {
                        first_integral_digit1 += 4;
                        thousands_flag = true;
                    } else thousands_flag = false;

                    int percent_char = 0;

                    // A percent sign is only accepted as the last character of a single-section
                    // format without grouping; the index is moved off it onto the last digit.
                    if (!thousands_flag && integral_digit_count > 0 && format_set.getSectionCount() == 1 && BinaryIo.charAt(label_text, integral_digit_count) == '%' ) {
                        --integral_digit_count;
                        percent_char = 1;
                    }
                    // decimal_count_index stays -1 unless the digit run is a lone "0" or "0."
                    // followed only by zeros up to the last digit. The labelled loop runs at most
                    // once and exists so that a mismatch can break out early.
                    int decimal_count_index = -1;
                    label_1:
                    while(true) {
                        if ( first_integral_digit1 >= end_index ) break;
                        if ( BinaryIo.charAt(label_text, first_integral_digit1) != '0' ) break;
                        // The run is exactly one "0", so the format has no decimals.
                        if (first_integral_digit1 == integral_digit_count) {
                            decimal_count_index = 0;
                            break;
                        }
                        // The length check requires at least one character after the dot, so "0."
                        // alone is rejected and leaves the count at -1.
                        if ( first_integral_digit1 < BinaryIo.lengthOf(label_text) - 2  && BinaryIo.charAt(label_text, first_integral_digit1 + 1) == '.' ) {
                            for (int zero_index = first_integral_digit1 + 2; zero_index <= integral_digit_count; ++zero_index) {
                                if (BinaryIo.charAt(label_text, zero_index) != '0')
                                    break label_1;
                            }
                            // Decimals run from just after the dot to the last digit. Example
                            // "0.00": start 0, last digit 3, count 3 + 1 - 2 = 2; a non-zero
                            // decimal such as in "0.0#" breaks the outer loop first.
                            decimal_count_index = integral_digit_count + 1 - (first_integral_digit1 + 2);
                        } else decimal_count_index = -1;
                        break;
                    }
                    // A single section with a recognised digit run always gets the plain minus
                    // style. With two sections the second one decides the style, and if none of
                    // its shapes match, the style stays invalid and the format stays custom.
                    if (format_set.getSectionCount() == 1) {
                        if (decimal_count_index != -1)
                            style = _nfns_minus;
                    } else if (decimal_count_index != -1) {
                        FormatCondition section_2 = format_set.getSection(1);
                        TextString label_text_2 = section_2.getLabel();
                        int end_index_2 = BinaryIo.lengthOf(label_text_2);
                        // -16776961 marks a red section
                        if ( section_2.getColorIndex() != -16776961 || !BinaryIo.isEqual(label_text, label_text_2) || back_track2 != 0 ) {
                            // Escaped brackets: the second section is "\(" plus the positive
                            // digits plus "\)", four characters longer than an unpadded first
                            // section or two longer than a padded one, e.g. "0.00_)" (6) against
                            // "\(0.00\)" (8).
                            if ( back_track2 != 0 && end_index_2 == end_index + 2 || back_track2 == 0 && end_index_2 == end_index + 4 ) {
                                if ( BinaryIo.charAt(label_text_2, 0) == '\\' && BinaryIo.charAt(label_text_2, 1) == '(' ) {
                                    int compare_index;
                                    // The characters after "\(" are compared with the first
                                    // section from its start; a mismatch stops the loop early, so
                                    // the end check below fails and the style stays invalid.
                                    for (compare_index = 2; compare_index < end_index_2 - 2; ++compare_index) {
                                        if (BinaryIo.charAt(label_text_2, compare_index) != BinaryIo.charAt(label_text, compare_index - 2))
                                            break;
                                    }
                                    // The closing "\)" must follow the matched digits, and the
                                    // second section may be uncoloured, which gives brackets, or
                                    // red, which gives red brackets.
                                    if ( compare_index >= end_index_2 - 2 && BinaryIo.charAt(label_text_2, compare_index) == '\\' && BinaryIo.charAt(label_text_2, compare_index + 1) == ')' && (section_2.getColorIndex() == -256 || section_2.getColorIndex() == -16776961) )
                                        style = section_2.getColorIndex() == -256 ? _nfns_brackets : _nfns_red_brackets;
                                }
                            } else if ( (back_track2 != 0 && end_index_2 == end_index || back_track2 == 0 && end_index_2 == end_index + 2) && BinaryIo.charAt(label_text_2, 0) == '(' ) {
                                // Plain brackets "(0.00)" are two characters longer than an
                                // unpadded "0.00" and the same length as a padded "0.00_)".
                                int compare_index;
                                for (compare_index = 1; compare_index < end_index_2 - 1; ++compare_index) {
                                    if (BinaryIo.charAt(label_text_2, compare_index) != BinaryIo.charAt(label_text, compare_index - 1))
                                        break;
                                }

                                // The closing ')' must come right after the compared digits, with
                                // the same colour rule as the escaped form.
                                if ( compare_index >= end_index_2 - 1 && BinaryIo.charAt(label_text_2, compare_index) == ')' && (section_2.getColorIndex() == -256 || section_2.getColorIndex() == -16776961) )
                                    style = section_2.getColorIndex() == -256 ? _nfns_brackets : _nfns_red_brackets;
                            }
                        } else {
                            // Same digits in red with no pad means negatives are shown in red
                            // without brackets.
                            style = _nfns_red;
                        }
                    }
                    // A style is only set when a decimal count was found, so decimal_count never
                    // receives -1 here. A detected currency takes precedence over a percent sign.
                    if (style != _nfns_invalid) {
                        if (currency_location != currency_invalid) {
                            dt = _dt_currency;
                            if (currency_type != null)
                                currency_type.setLocale(currency_location);
                        } else if (percent_char != 0)
                            dt = _dt_percentage;
                        else dt = _dt_number;

                        // Each optional holder is written only when the caller passed one.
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
                // A second section is accepted only when its text is exactly "@", and the first
                // section must carry no colour.
                if ( (format_set.getSectionCount() == 2 ? BinaryIo.matchesText(format_set.getSection(1).getLabel(), "@") : true) && section_1.getColorIndex() == -256 ) {
                    TextString label_text = section_1.getLabel();
                    // Each flag is 1 when its token appears anywhere in the text, so the flags
                    // overlap: "dd" is also set by "ddd", and "h:m" by "hh:m". The decision chains
                    // below therefore test the more specific combinations first.
                    int date_idx_yy, date_idx_mmm, date_idx_mmmm, date_idx_ddd, date_idx_dddd, date_idx_dd, date_idx_m_d, date_idx_d_m, date_idx_hh_m, date_idx_h_m, date_idx_hhh_m, date_idx_m_s, date_idx_tt_AM_PM;
                    TextString format_closest = null;
                    TextString format_long = null;
                    TextString part_closest = null;
                    TextString part_date = null;
                    // An exact "m/d/yy" maps straight to its preset; an exact "m/d/yyyy" skips the
                    // token analysis and is handled by the final else.
                    if ( BinaryIo.matchesText(label_text, "m/d/yy") ) {
                        dt = _dt_date;
                        part_closest = BinaryIo.formatPreset( _dft_m_d_yy_);
                        currency_code.setText( part_closest);
                    } else if ( !BinaryIo.matchesText(label_text, "m/d/yyyy")) {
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
                        // These holders collect the chosen date and time pattern text and are
                        // cleared and released at the end of this branch on every path.
                        RecordRef format_date = new RecordRef();
                        RecordRef format_time = new RecordRef();
                        boolean has_date;
                        boolean has_time;
                        // Any date token (years, month names, weekdays, day pairs or day/month
                        // order) makes the format carry a date part.
                        if ( date_idx_yy != 0 || date_idx_mmm != 0 || date_idx_ddd != 0 || date_idx_dd != 0 || date_idx_m_d != 0 || date_idx_d_m != 0 ) {
                            part_date = BinaryIo.formatPreset( _dft_locale_specific_short);
                            format_long = BinaryIo.formatPreset( _dft_locale_specific_long);
                            // The whole label must equal one of the two locale preset forms
                            // produced by toDateTimeMask; the short form is tried first.
                            format_closest = toDateTimeMask (part_date);
                            part_closest = toDateTimeMask (format_long);
                            date_match:
                            if (BinaryIo.isEqual(label_text, format_closest)) {
                                // Once a preset text is handed to format_date, its local is set to
                                // null so the release steps below skip it.
                                format_date.setText(part_date);
                                part_date = null;
                            } else if (BinaryIo.isEqual(label_text, part_closest)) {
                                format_date.setText( format_long);
                                format_long = null;
                            } else {
                                DateFormat date_format;
                                if (BinaryIo.indexOf(label_text, "[$-F800]") != -1) {
                                    // The "[$-F800]" marker chooses the long locale form when a
                                    // full weekday or month name is present, otherwise the short
                                    // form.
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
                                // Reached only when one of the layouts matched; the break above
                                // skips it, so has_date is still set but nothing is written into
                                // format_date.
                                format_date.setText( BinaryIo.formatPreset( date_format));
                            }
                            // Releases whichever of the four temporary texts was not handed to
                            // format_date; the one that was handed over is null by now.
                            if (format_closest != null)
                                format_closest.release();
                            if (part_closest != null)
                                part_closest.release();
                            if (part_date != null)
                                part_date.release();
                            if (format_long != null)
                                format_long.release();
                            has_date = true;
                        } else has_date = false;

                        // A time part exists when hours:minutes (which also covers "hh:m"),
                        // elapsed hours "[h]:m" or minutes:seconds appear.
                        if (date_idx_h_m != 0 || date_idx_hhh_m != 0 || date_idx_m_s != 0) {
                            part_date = BinaryIo.timePreset( _tft_locale_specific_short);
                            format_long =  BinaryIo.timePreset( _tft_locale_specific_long);
                            format_closest =  toDateTimeMask (part_date);
                            part_closest =  toDateTimeMask (format_long);
                            time_match:
                            if ( BinaryIo.lastIndexOf (label_text, format_closest) != -1 ) {
                                format_time.setText( part_date);
                                part_date = null;
                            } else if ( BinaryIo.lastIndexOf (label_text, part_closest) != -1 ) {
                                format_time.setText( format_long);
                                format_long = null;
                            } else {
                                TimeFormat time_format;
                                if (BinaryIo.indexOf(label_text, "[$-F400]") != -1) {
                                    // The "[$-F400]" marker maps to the _tft_invalid_ preset
                                    // instead of a concrete layout.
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
                                // Reached only when a time layout matched; otherwise has_time is
                                // still set with nothing written into format_time.
                                format_time.setText( BinaryIo.timePreset( time_format));
                            }
                            if (format_closest != null)
                                format_closest.release();
                            if (part_closest != null)
                                part_closest.release();
                            if (part_date != null)
                                part_date.release();
                            if (format_long != null)
                                format_long.release();
                            // The unused temporaries above are released on the same rule as for
                            // the date part.
                            has_time = true;
                        } else has_time = false;
                        // With both parts present the result is a date whose pattern is the date
                        // text, one space, then the time text.
                        if ( has_date && has_time ) {
                            dt = _dt_date;
                            // obtainBuilder may give no builder, in which case a new
                            // EditableString is used instead.
                            EditableString builder = BinaryIo.obtainBuilder();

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

                            // The combined text becomes the output pattern; the date type covers
                            // both parts.
                            currency_code.setText( part_date2);
                        } else if ( has_date ) {
                            dt = _dt_date;
                            // The pattern text is detached from its holder before format_date and
                            // format_time are cleared and released below.
                            part_date = format_date.detachText();
                            currency_code.setText( part_date);
                        } else if ( has_time ) {
                            // A time part alone gives the time type.
                            dt = _dt_time;
                            part_date = format_time.detachText();
                            currency_code.setText( part_date);
                        }
                        // If neither part was found, dt stays custom and the later text and
                        // scientific checks still run.
                        format_date.clear();
                        format_date.release();
                        format_time.clear();
                        format_time.release();
                    } else {
                        // Exact "m/d/yyyy" is a date with the matching preset.
                        dt = _dt_date;
                        part_closest = BinaryIo.formatPreset(_dft_m_d_yyyy_);
                        currency_code.setText( part_closest);
                    }
                }
            }
            if ( dt == _dt_custom && format_set.getSectionCount() == 1 ) {
                FormatCondition section_1 = format_set.getSection( 0);
                // A single uncoloured section consisting only of "@" is the text type.
                if ( section_1.getColorIndex() == -256 && BinaryIo.matchesText( section_1.getLabel(), "@") )
                    dt = _dt_text;
            }
            // Scientific formats: "0E+00" or "0.0...0E+00".
            if (dt == _dt_custom && format_set.getSectionCount() == 1) {
                FormatCondition section_1 = format_set.getSection( 0);
                if (section_1.getColorIndex() == -256) {
                    TextString label_text = section_1.getLabel();
                    int end_index = BinaryIo.lengthOf(label_text);
                    // A scientific pattern starts with '0' and ends in "E+00", and must be longer
                    // than four characters.
                    if ( end_index > 4 && BinaryIo.charAt(label_text, 0) == '0' && BinaryIo.charAt(label_text, end_index - 1) == '0' && BinaryIo.charAt(label_text, end_index - 2) == '0' && BinaryIo.charAt(label_text, end_index - 3) == '+' && BinaryIo.charAt(label_text, end_index - 4) == 'E' ) {
                        // "0E+00" has no decimals and no grouping and returns at once.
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
                            // Decimals are the length minus the six fixed characters "0.E+00",
                            // e.g. "0.000E+00" has length 9 and gives 3.
                            if (decimal_index >= end_index - 4) {
                                dt = _dt_scientific;
                                if (decimal_count != null)
                                    decimal_count.setValue(end_index - 6);
                                // Grouping is always off for scientific formats; when no holder
                                // was passed, the method returns here without writing it.
                                if (thousands_enabled == null) return dt;
                                thousands_enabled.setValue(false);
                            }
                        }
                    }
                }
            }
        }

        // Reached with the built-in result, a pattern-derived type, or custom when no family
        // matched.
        return dt;
    }
}
