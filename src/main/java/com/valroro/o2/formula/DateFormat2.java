/*
 * Describes a cell number format as a category plus settings (decimals, grouping, negative style,
 * currency locale, fraction type) and keeps a FormatSet built from a format string. The factory
 * methods set a category and its settings, then call refresh, which gets a format id from appendTo
 * through BuiltinFormatIds and installs the matching format text with setFormat. parse works the
 * other way, classifying a string and filling the settings from it. The static createFormat and
 * applyNumber render a raw value for a given category without using any instance state.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.SpreadsheetStyles.FractionType._ft_up_to_two_digit;
import static com.valroro.o2.formula.SpreadsheetStyles.NegativeStyle._nfns_minus;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_accounting;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_currency;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_custom;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_date;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_fraction;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_invalid;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_number;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_percentage;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_scientific;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_text;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_time;
import static com.valroro.o2.xml.FormatConstants.LocaleId.currency_invalid;
import static com.valroro.o2.xml.FormatConstants.LocaleId.currency_locale_specific;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DateTime;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.FractionType;
import com.valroro.o2.formula.SpreadsheetStyles.FractionTypeHolder;
import com.valroro.o2.formula.SpreadsheetStyles.NegativeStyle;
import com.valroro.o2.formula.SpreadsheetStyles.NegativeStyleHolder;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.CurrencyHolder;
import com.valroro.o2.xml.FormatConstants.LocaleId;
import com.valroro.o2.xml.RecordRef;

public class DateFormat2 extends IndexedStyle {
  // mutable state
  protected boolean synced;
  protected NumberFormatCategory type;
  /**
   * Held through retain and released in onDealloc or when parse replaces it; appendTo passes it to
   * the date and time id lookups.
   */
  protected TextString cachedFormat;
  /**
   * Null means no format string is installed: indexOf then returns -256, applyTo returns its
   * input, and formatWith falls back to CellCalculator.serialToDate.
   */
  protected FormatSet formatRule;
  protected int decimals;
  protected boolean grouping;
  protected NegativeStyle negativeStyle;
  protected LocaleId currencyLocale;
  protected FractionType fractionType;

  /**
   * Picks a renderer by category, writes into a fresh text builder and returns the record taken
   * from it. Percentage, number, fraction, currency, accounting, custom and unlisted categories
   * all go through applyNumber; the others are handled inline below.
   */
  public static TextString createFormat(
      TokenBuffer t1,
      CellType ct,
      double value,
      TextString text,
      NumberFormatCategory type,
      int decimals_,
      boolean grouping,
      boolean negative_minus,
      boolean currency_parens,
      LocaleId locale_id,
      TextString date_format,
      boolean day_first,
      TextString pos,
      TextString negative_format) {
    RecordRef cv = new RecordRef(BinaryIo.newTextBuilder());

    if (type == _dt_general) {
      if (text != null)
        BinaryIo.writeObject(cv, text);
      // very large or very small magnitudes are written in scientific notation
      else if (value != 0 && (value <= -1E11 || value >= 1E11 || (value > -1e-9 && value < 1e-9)))
        BinaryIo.appendScientific(cv.asNumericValue(), value, -5);
      else
        BinaryIo.appendDouble(cv.asNumericValue(), value);
    } else if (type == _dt_text) {
      // In the text category a non-numeric cell writes its text, while a numeric cell still writes
      // its number.
      if (!CellCalculator.isNumericType(ct))
        BinaryIo.writeObject(cv, text);
      else
        BinaryIo.appendDouble(cv.asNumericValue(), value);
    } else if (type == _dt_percentage) {
      applyNumber(cv, t1, value, type, decimals_, grouping, negative_minus, currency_parens, locale_id, negative_format);
    } else if (type == _dt_number) {
      applyNumber(cv, t1, value, type, decimals_, grouping, negative_minus, currency_parens, locale_id, negative_format);
    } else if (type == _dt_fraction) {
      applyNumber(cv, t1, value, type, decimals_, grouping, negative_minus, currency_parens, locale_id, negative_format);
    } else if (type == _dt_date || type == _dt_time) {
      double f_numb = value;
      // A negative serial cannot become a date, so -1 prints the run of hash marks instead.
      if (f_numb >= 0) {
        cv.clear();
        DateTime d = BinaryIo.serialToDate(f_numb, day_first);
        // A blank pattern falls back to getDefaultValue for dates and getLongTimeFormat for times.
        TextString f = BinaryIo.isBlank(date_format)
            ? ((type == _dt_date) ? BinaryIo.getDefaultValue() : BinaryIo.getLongTimeFormat())
            : date_format;
        TextString tr = BinaryIo.buildDateText(d, f, true, day_first);
        BinaryIo.writeObject(cv, tr);
        // The temporary text and date objects are released once their content has been written
        // into cv.
        if (tr != null)
          tr.release();
        if (d != null)
          d.release();
      } else {
        BinaryIo.writeString(cv, "##########");
      }
    } else if (type == _dt_scientific) {
      BinaryIo.appendScientific(cv.asNumericValue(), value, decimals_);
    } else if (type == _dt_currency) {
      applyNumber(cv, t1, value, type, decimals_, grouping, negative_minus, currency_parens, locale_id, negative_format);
    } else if (type == _dt_accounting) {
      applyNumber(cv, t1, value, type, decimals_, grouping, negative_minus, currency_parens, locale_id, negative_format);
    } else if (type == _dt_custom) {
      RecordRef e1 = new RecordRef();
      RecordRef e2 = new RecordRef();
      if (pos == null) {
        applyNumber(cv, t1, value, type, decimals_, grouping, negative_minus, currency_parens, locale_id, negative_format);
      } else {
        applyNumber(cv, t1, value, type, decimals_, grouping, negative_minus, currency_parens, locale_id, negative_format);
        // Patterns ";;" or ";;;" always hide the result, while "0;;" hides it only for values <=
        // 0; for example, -3 with "0;;" is hidden, 4 is not. Hiding swaps cv's record for a fresh
        // builder.
        boolean hide = (BinaryIo.matchesText(pos, ";;") ||
            BinaryIo.matchesText(pos, ";;;") || (BinaryIo.matchesText(pos, "0;;") && value <= 0));
        if (hide)
          cv.replaceRecord(BinaryIo.newTextBuilder());
      }
      TextString r1 = (TextString) e1.takeRecord();
      if (r1 != null)
        r1.release();
      TextString r2 = (TextString) e2.takeRecord();
      if (r2 != null)
        r2.release();
    } else {
      applyNumber(cv, t1, value, type, decimals_, grouping, negative_minus, currency_parens, locale_id, negative_format);
    }

    TextString tss = (TextString) cv.takeRecord();
    return tss;
  }

  /**
   * Retains format_string as cachedFormat so that refresh, through appendTo, can look up a date id
   * for it.
   */
  public static DateFormat2 dateFormat(TextString format_string) {
    DateFormat2 df2 = new DateFormat2();
    df2.type = _dt_date;
    df2.cachedFormat = (TextString) (format_string == null ? null : format_string.retain());
    df2.refresh();
    return df2;
  }

  /**
   * Writes the magnitude with decimals_ digits, then adds grouping, percent scaling, the currency
   * symbol, a minus sign or parentheses. For accounting formats it also stores the symbol position
   * in t1.
   */
  public static void applyNumber(RecordRef b,
      TokenBuffer t1,
      double value_,
      NumberFormatCategory type,
      int decimals_,
      boolean grouping,
      boolean negative_minus,
      boolean currency_parens,
      LocaleId locale_id,
      TextString positive_string) {
    int ipos = -1;
    boolean is_neg = (value_ < 0);
    double val = (is_neg ? -value_ : value_);
    // The minus flag only matters for negative values, so it is cleared for zero and positive
    // ones.
    if (is_neg == false)
      negative_minus = false;
    // Percent scales the magnitude, so 0.125 is written as 12.5 and '%' is added further down.
    if (type == _dt_percentage)
      val *= 100.0;

    // A zero value with a non-blank positive_string writes that string instead of any digits.
    if (val == 0 && !BinaryIo.isBlank(positive_string))
      BinaryIo.appendValue(b, positive_string);
    else {
      BinaryIo.appendDoubleDigits(b.asNumericValue(), val, decimals_);
      if (grouping)
        BinaryIo.insertThousands(b.asNumericValue());
      if (is_neg && currency_parens)
        if (type == _dt_accounting) {
          BinaryIo.appendTextIfNotNull(b, "(");
          BinaryIo.appendText(b, ")");
        }
    }

    if (type == _dt_currency || type == _dt_accounting) {
      if (locale_id != currency_invalid) {
        // getCurrencySymbol may change these defaults (symbol before the number, not separated);
        // accounting then forces separation on.
        BooleanHolder before = new BooleanHolder(true);
        BooleanHolder separate = new BooleanHolder(false);
        TextString sym = BinaryIo.getCurrencySymbol(locale_id, before, separate);
        if (type == _dt_accounting)
          separate.setValue(true);
        if (before.getValue()) {
          if (separate.getValue())
            BinaryIo.prependChar(b, ' ');
          // ipos is sym.length() in this branch and the text length before the symbol in the
          // other. A later minus adds one, so a one-character symbol before a negative value with
          // minus gives 2.
          ipos = sym.length();
          BinaryIo.appendIfNotNull(b, sym);
        } else {
          if (separate.getValue())
            BinaryIo.writeChar(b, ' ');
          ipos = b.getText().length();
          BinaryIo.appendValue(b, sym);
        }
      }
    } else if (type == _dt_percentage)
      BinaryIo.writeChar(b, '%');
    // Runs after the currency and percent steps, so the symbol position above is shifted by one.
    if (negative_minus) {
      BinaryIo.prependChar(b, '-');
      ipos++;
    }
    // Non-accounting parentheses are added here, after the currency symbol; accounting ones were
    // added before it in the branch above.
    if (is_neg && currency_parens)
      if (type != _dt_accounting) {
        BinaryIo.appendTextIfNotNull(b, "(");
        BinaryIo.appendText(b, ")");
      }
    // Accounting passes the symbol position to t1; every other category resets it to -1.
    if (t1 != null)
      if (type == _dt_accounting)
        t1.setIndex(ipos);
      else
        t1.setIndex(-1);
  }

  /**
   * A decimals value of -1 selects the default of 2, so numberFormat(-1, true, style) keeps two
   * decimals.
   */
  public static DateFormat2 numberFormat(int decimals, boolean grouping, NegativeStyle negative_style) {
    DateFormat2 df2 = new DateFormat2();
    df2.type = _dt_number;
    df2.decimals = ((decimals == -1) ? 2 : decimals);
    df2.grouping = grouping;
    df2.negativeStyle = negative_style;
    df2.refresh();
    return df2;
  }

  public static DateFormat2 timeFormat(TextString pattern_) {
    DateFormat2 df2 = new DateFormat2();
    df2.type = _dt_time;
    df2.cachedFormat = (TextString) (pattern_ == null ? null : pattern_.retain());
    df2.refresh();
    return df2;
  }

  /**
   * Stores decimals through setIndexValue before parse, which passes indexValue on to
   * classifyDataType.
   */
  public static DateFormat2 withDecimals(TextString format_string, int decimals) {
    DateFormat2 df2 = new DateFormat2();
    df2.setIndexValue(decimals);
    df2.parse(format_string);
    return df2;
  }

  public static DateFormat2 percentFormat(int decimals) {
    DateFormat2 df2 = new DateFormat2();
    df2.type = _dt_percentage;
    df2.decimals = ((decimals == -1) ? 2 : decimals);
    df2.refresh();
    return df2;
  }

  public static DateFormat2 fractionFormat(FractionType fraction_type) {
    DateFormat2 f = new DateFormat2();
    f.type = _dt_fraction;
    f.fractionType = fraction_type;
    f.refresh();
    return f;
  }

  public static DateFormat2 accountingFormat(int decimals, LocaleId locale_id) {
    DateFormat2 df2 = new DateFormat2();
    df2.type = _dt_accounting;
    df2.decimals = ((decimals == -1) ? 2 : decimals);
    // currency_invalid is swapped for currency_locale_specific, so the stored locale is never
    // currency_invalid.
    df2.currencyLocale = ((locale_id == currency_invalid) ? currency_locale_specific : locale_id);
    df2.refresh();
    return df2;
  }

  public static DateFormat2 currencyFormat(int decimals, LocaleId locale_id, NegativeStyle negative_style) {
    DateFormat2 df2 = new DateFormat2();
    df2.type = _dt_currency;
    df2.decimals = ((decimals == -1) ? 2 : decimals);
    df2.currencyLocale = ((locale_id == currency_invalid) ? currency_locale_specific : locale_id);
    df2.negativeStyle = negative_style;
    // Currency formats always group; isGrouping also forces true for this category.
    df2.grouping = true;
    df2.refresh();
    return df2;
  }

  public static DateFormat2 scientificFormat(int decimals) {
    DateFormat2 df2 = new DateFormat2();
    df2.type = _dt_scientific;
    df2.decimals = ((decimals == -1) ? 2 : decimals);
    df2.refresh();
    return df2;
  }

  /**
   * synced is set before setFormat so that initLocale never replaces the locale with one taken
   * from the string. There is no refresh, so the string is installed exactly as given.
   */
  public static DateFormat2 customFormat(TextString format_string) {
    DateFormat2 df2 = new DateFormat2();
    df2.type = _dt_custom;
    df2.synced = true;
    df2.setFormat(format_string);
    return df2;
  }

  public static DateFormat2 textFormat() {
    DateFormat2 df2 = new DateFormat2();
    df2.type = _dt_text;
    df2.refresh();
    return df2;
  }

  /**
   * Maps the current category and settings to a format id through BuiltinFormatIds, passing m so
   * those helpers can write into it. refresh reads a result of -1 as meaning the format text was
   * written into m.
   */
  public int appendTo(RecordRef m) {
    TextString fstr;

    NumberFormatCategory ft = getType();
    switch (ft) {
      case _dt_custom: {
        fstr = getDefaultFormat();
        int tag = BuiltinFormatIds.resolveIndex(fstr, m);
        return tag;
      }

      // General has no lookup and falls out of the switch to return 0.
      case _dt_general: {
      }
        break;

      case _dt_number: {
        int n_dp = getDecimals();
        boolean n_gr = isGrouping();
        NegativeStyle n_neg_style = getNegativeStyle();
        int tag = BuiltinFormatIds.getNegativeFormatId(n_dp, n_gr, n_neg_style, m);
        return tag;
      }

      case _dt_date:
      case _dt_time: {
        fstr = getFormatObject();
        // Dates use getDateFormatId and times use mapDateFormatCode, both on cachedFormat.
        int tag = (ft == _dt_date) ? BuiltinFormatIds.getDateFormatId(fstr, m) : BuiltinFormatIds.mapDateFormatCode(fstr,
            m);
        return tag;
      }

      case _dt_text: {
        return BuiltinFormatIds.getTextFormatId();
      }

      case _dt_currency: {
        int tag = BuiltinFormatIds.getCurrencyStyleFormatId(getDecimals(), isGrouping(), getNegativeStyle(),
            getCurrencyLocale(), m);
        return tag;
      }

      case _dt_accounting: {
        LocaleId locale_id = getCurrencyLocale();
        int tag = BuiltinFormatIds.getCurrencyFormatId(getDecimals(), locale_id, m);
        return tag;
      }

      case _dt_fraction: {
        int tag = BuiltinFormatIds.getFractionFormatId(getFractionType(), m);
        return tag;
      }
      case _dt_scientific: {
        int tag = BuiltinFormatIds.buildExponentFormat(getDecimals(), m);
        return tag;
      }

      case _dt_percentage: {
        int tag = BuiltinFormatIds.getPercentFormatId(getDecimals(), m);
        return tag;
      }

    }

    return 0;
  }

  public int indexOf(Cell cd) {
    initLocale();
    return (formatRule != null) ? formatRule.colorIndexFor(cd) : -256;
  }

  /**
   * Without a formatRule the input text comes back unchanged.
   */
  public TextString applyTo(TokenBuffer t1, TextString scs) {
    return (formatRule != null) ? formatRule.formatValue(t1, scs)
        : scs;
  }

  public TextString formatWith(
      TokenBuffer t1,
      CellType ct,
      double v,
      TextString scs,
      NumberFormatCategory type_,
      TextString formtext,
      boolean day_first) {
    NumberFormatCategory this_ft = getType();
    // _dt_invalid means "use this object's own category". When formatRule is null the category is
    // not used at all.
    NumberFormatCategory ft = ((type_ != _dt_invalid) ? type_ : this_ft);
    return (formatRule == null) ? CellCalculator.serialToDate(v, day_first) : formatRule.formatNumber(v, t1, ft, ct,
        day_first);
  }

  /**
   * Releases both held references and clears them, so a repeated call releases nothing twice.
   */
  @Override
  public void onDealloc() {
    if (cachedFormat != null) {
      cachedFormat.release();
      cachedFormat = null;
    }
    if (formatRule != null) {
      formatRule.release();
      formatRule = null;
    }
  }

  public DateFormat2() {
    super();
    synced = false;
    type = _dt_general;
    cachedFormat = null;
    formatRule = null;
    decimals = 2;
    grouping = false;
    negativeStyle = _nfns_minus;
    currencyLocale = currency_locale_specific;
    fractionType = _ft_up_to_two_digit;
  }

  /**
   * Shares cachedFormat through retain but gives the copy its own formatRule.copy().
   */
  public DateFormat2(DateFormat2 n) {
    super(n);
    synced = n.synced;
    type = n.type;
    cachedFormat = (TextString) (n.cachedFormat == null ? null : n.cachedFormat.retain());
    if (n.formatRule != null) {
      formatRule = n.formatRule.copy();
    } else {
      formatRule = null;
    }
    decimals = n.decimals;
    grouping = n.grouping;
    negativeStyle = n.negativeStyle;
    currencyLocale = n.currencyLocale;
    fractionType = n.fractionType;
  }

  /**
   * Equal when the categories match and either both rules are null or both are non-null with
   * isSameOwner. Decimals, grouping and the other settings are not compared.
   */
  public boolean isSameAs(DateFormat2 r) {
    return ((type == r.type) &&
        ((((formatRule != null) && (r.formatRule != null)) ?
        (formatRule.isSameOwner(r.formatRule))
            : (((formatRule == null) && (r.formatRule == null)) ?
                true
                : false))));
  }

  /**
   * Takes effect only on the first call while synced is false, and replaces currencyLocale only
   * when the format string yields something other than currency_invalid.
   */
  public void initLocale() {
    if (synced)
      return;
    if (formatRule != null) {
      LocaleId ls = NumberFormats.currencyFromFormat(formatRule.getOwner());
      if (ls != LocaleId.currency_invalid)
        currencyLocale = ls;
    }
    synced = true;
    return;
  }

  public void refresh() {
    // marked as synced so the getters below keep the current settings
    synced = true;
    RecordRef f = new RecordRef();
    int tg = appendTo(f);
    TextString str = null;
    // -1 means appendTo wrote the format text into f; any other id is turned into text by
    // createBuiltinFormat.
    if (tg == -1)
      str = f.detachText();
    else
      str = BuiltinFormatIds.createBuiltinFormat(tg);
    setFormat(str);
    // The local reference is released after setFormat, as is the scratch record f.
    if (str != null)
      str.release();
    f.release();
  }

  /**
   * classifyDataType returns the category and fills the holders. A holder that it leaves alone
   * keeps its start value, so decimals can end up as -1.
   */
  public void parse(TextString fmt_string) {
    RecordRef vf = new RecordRef();
    IntHolder pdecimals = new IntHolder(-1);
    BooleanHolder pgrouping = new BooleanHolder(false);
    NegativeStyleHolder pnegative_style = new NegativeStyleHolder(_nfns_minus);
    CurrencyHolder pcurrency_locale = new CurrencyHolder(currency_invalid);
    FractionTypeHolder pfraction_type = new FractionTypeHolder(_ft_up_to_two_digit);
    RecordRef pfs = new RecordRef();
    NumberFormatCategory ft = BuiltinFormatIds.classifyDataType(fmt_string, indexValue, vf, pdecimals, pgrouping,
        pnegative_style, pcurrency_locale, pfraction_type, pfs);
    FormatSet fg = (FormatSet) vf.detachRecord();
    // The rule is swapped only for a different object; the new one is retained before the detached
    // local reference is released.
    if (fg != formatRule) {
      if (formatRule != null) {
        formatRule.release();
        formatRule = null;
      }
      formatRule = (FormatSet) (fg == null ? null : fg.retain());
    }
    if (fg != null)
      fg.release();
    vf.release();

    type = ft;
    TextString s = pfs.getText();
    // Same swap as for formatRule: release the old text, then retain the new one.
    if (s != cachedFormat) {
      if (cachedFormat != null) {
        cachedFormat.release();
        cachedFormat = null;
      }
      cachedFormat = (TextString) (s == null ? null : s.retain());
    }
    decimals = pdecimals.getValue();
    grouping = pgrouping.getValue();
    negativeStyle = pnegative_style.getStyle();
    currencyLocale = pcurrency_locale.getCurrency();
    fractionType = pfraction_type.getFractionType();
    pfs.clear();
    pfs.release();
  }

  public TextString getFormat() {
    return (formatRule != null) ? formatRule.getOwner()
        : null;
  }

  /**
   * Null clears the rule. Otherwise the first call builds a FormatSet and runs rebuildSections,
   * while later calls only call setOwner on the existing rule.
   */
  public void setFormat(TextString str) {
    if (str == null) {
      if (formatRule != null) {
        formatRule.release();
        formatRule = null;
      }
    } else {
      if (formatRule == null) {
        formatRule = new FormatSet(str);
        formatRule.rebuildSections();
      } else
        formatRule.setOwner(str);
    }
  }

  /**
   * Each getter below runs initLocale before it reads a field.
   */
  public NumberFormatCategory getType() {
    initLocale();
    return type;
  }

  public int getDecimals() {
    initLocale();
    return decimals;
  }

  public boolean isGrouping() {
    initLocale();
    // Currency and accounting report grouping even when the field is false.
    return (type == _dt_currency || type == _dt_accounting) ? true : grouping;
  }

  public NegativeStyle getNegativeStyle() {
    initLocale();
    return negativeStyle;
  }

  public LocaleId getCurrencyLocale() {
    initLocale();
    return currencyLocale;
  }

  public FractionType getFractionType() {
    initLocale();
    return fractionType;
  }

  public TextString getFormatObject() {
    initLocale();
    return cachedFormat;
  }

  /**
   * Returns formatRule's owner text, not cachedFormat as getFormatObject does.
   */
  public TextString getDefaultFormat() {
    initLocale();
    return getFormat();
  }

}
;
