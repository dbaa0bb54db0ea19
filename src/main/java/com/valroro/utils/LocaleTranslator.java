/*
 * Builds a lookup from US-English month and weekday names, upper-cased, and from a few fixed keys
 * to strings for the app's locale, and serves it through translate. The static initializeLocale is
 * the entry point. It installs a LocaleTranslator with ByteArrays, then reads the app locale's
 * short-date pattern, number symbols, date and time patterns and currency. It passes the
 * separators, the converted patterns and a currency style on to BinaryIo and TextAttributes.
 * convertDatePattern turns a SimpleDateFormat pattern into brace tokens such as {dd} or {MM}, and
 * the chosen values are logged at the end.
 */
package com.valroro.utils;

import android.content.Context;

import com.valroro.collect.TextAttributes;
import com.valroro.collect.TextString;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;

import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

/**
 * Installed by initializeLocale as the translation model; the map is filled once in the
 * constructor and afterwards only read by translate.
 */
public class LocaleTranslator implements ByteArrays.SignatureModel {

    /**
     * Keys are upper-cased US month and weekday names plus the fixed resource keys; a later put
     * with an equal key replaces the earlier value.
     */
    private HashMap<String, String> translations = new HashMap<>();
    /**
     * Needed only while the constructor runs; it is set to null before the constructor returns.
     */
    private Context context;

    /**
     * Rewrites a SimpleDateFormat pattern into brace tokens, one run of letters at a time.
     * Example: 'M/d/yy' gives '{m}/{d}/{yy}', and 'h:mm a' gives '{h}:{MM} {tt}'. Letters without
     * a case below, such as 'z', and the era letter 'G' produce nothing, while non-letters are
     * copied as they are.
     */
    private static TextString convertDatePattern(String pattern) {

        StringBuilder builder = new StringBuilder();

        int length = pattern.length();
        int i = 0;
        while (i < length) {
            char ch = pattern.charAt(i++);
            // In quoted text, two quotes in a row yield one quote, otherwise the characters up to
            // the closing quote are copied without the quotes; the increment after this block
            // steps over the second or closing quote.
            if (ch == '\'') {
                if (i < length && pattern.charAt(i) == '\'') {
                    builder.append('\'');
                }
                else {
                    while (i < length && pattern.charAt(i) != '\'') {
                        builder.append(pattern.charAt(i++));
                    }
                }
                i++;
            }
            else if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                // Counts the run of the same letter, so 'MMMM' gives repeat 4 and leaves i just
                // after the run.
                int repeat = 1;
                while (i < length && pattern.charAt(i) == ch) {
                    i++;
                    repeat++;
                }
                String id = null;
                switch (ch) {
                    case 'G':
                        break;
                    // Exactly two y letters stay '{yy}'; any other count, including a single 'y',
                    // becomes '{yyyy}'.
                    case 'y':
                        appendRepeated(builder, (repeat == 2 ? 2 : 4), ch);
                        break;
                    // Month runs use lower-case 'm', capped at four, so 'MMMMM' becomes '{mmmm}';
                    // the lower case keeps them apart from the minute token '{MM}'.
                    case 'M':
                        // month in year (MM) or name (MMM or MMMM)
                        appendRepeated(builder, Math.min(repeat, 4), 'm');
                        break;
                    // Day and 12-hour runs keep their length, so 'dd' stays '{dd}' and 'h' stays
                    // '{h}'.
                    case 'd':
                    case 'h':
                        appendRepeated(builder, repeat, ch);
                        break;
                    // These letters map to one fixed token whatever the run length, so both 'H'
                    // and 'HH' give '{HH}'.
                    case 's':
                        id = "{ss}";
                        break;
                    case 'a':
                        id = "{tt}";
                        break;
                    case 'H':
                        id = "{HH}";
                        break;
                    case 'm':
                        id = "{MM}";
                        break;
                    // One to three E letters give the short weekday token, four or more the full
                    // one.
                    case 'E': {
                        id = (repeat <= 3 ? "{ddd}" : "{dddd}");
                        break;
                    }
                    default:
                        break;
                }
                if (id != null) {
                    builder.append(id);
                }
            }
            else
                builder.append(ch);
        }
        // Trimming removes spaces left at the ends, for example when a leading era letter produced
        // nothing.
        return new TextString(builder.toString().trim());
    }

    /**
     * Writes count copies of ch inside braces; (3, 'd') gives '{ddd}'.
     */
    private static void appendRepeated(StringBuilder builder, int count, char ch) {
        builder.append('{');
        for (int i = 0; i < count; i++) {
            builder.append(ch);
        }
        builder.append('}');
    }

    /**
     * Pairs US names with names for the app locale index by index, so each pair of arrays must
     * share order and length.
     */
    private void loadLocaleSymbols() {

        DateFormatSymbols symbols0 = DateFormatSymbols.getInstance(Locale.US);
        DateFormatSymbols symbols1 = DateFormatSymbols.getInstance(citrix.android.content.Context.getResources(context).getConfiguration().locale);

        // The full month name May gets its own key, apart from the short name
        String[] months = symbols0.getMonths();
        months[4] = "MAY_";
        // Full names go in before short names, so a key that both arrays share ends up with the
        // short name's value.
        putLocalizedNames(months, symbols1.getMonths());
        putLocalizedNames(symbols0.getShortMonths(), symbols1.getShortMonths());

        putLocalizedNames(symbols0.getWeekdays(), symbols1.getWeekdays());
        putLocalizedNames(symbols0.getShortWeekdays(), symbols1.getShortWeekdays());
    }

    /**
     * Stores the resource string under the key exactly as given, without the upper-casing used for
     * month and weekday names.
     */
    private void putResourceString(String key, int resId) {
        String string = citrix.android.content.Context.getString(context, resId);
        translations.put(key, string);
    }

    /**
     * Stores values[i] under keys[i] upper-cased; values must be at least as long as keys, and for
     * duplicate keys the later entry wins.
     */
    private void putLocalizedNames(String keys[], String values[]) {
        int count = keys.length;
        for (int i = 0; i < count; i++) {
            String key = keys[i].toUpperCase();
            translations.put(key, values[i]);
        }
    }

    /**
     * Exact, case-sensitive lookup of the text: 'MAY_' gives the localized full name of May, while
     * 'may' finds nothing and the same instance is returned.
     */
    @Override
    public TextString translate(TextString value) {
        TextString result = value;
        String str = value.toString();
        String str2 = translations.get(str);
        if (str2 != null) {
            result = new TextString(str2);
        }
        return result;
    }

    /**
     * context must be set before the loading calls below, since each of them reads it.
     */
    public LocaleTranslator(Context context) {
        this.context = context;
        loadLocaleSymbols();
        putResourceString("SHEET_X", R.string.o2__initial_sheet_name_x);
        putResourceString("Volume", R.string.o2__stock_chart_volume);
        putResourceString("Open", R.string.o2__stock_chart_open);
        putResourceString("High", R.string.o2__stock_chart_high);
        putResourceString("Low", R.string.o2__stock_chart_low);
        putResourceString("Close", R.string.o2__stock_chart_close);
        // Slide names
        putResourceString("Layout_Blank", R.string.o2__slidetemplate_label_blank);
        putResourceString("Layout_TitleSlide", R.string.o2__slidetemplate_label_title_slide);
        putResourceString("Layout_TitleAndContent", R.string.o2__slidetemplate_label_title_and_content);
        putResourceString("Layout_TwoContent", R.string.o2__slidetemplate_label_two_content);

        // Don't keep a reference to context
        this.context = null;
    }

    public static void initializeLocale(Context context)
    {
        char decimal;
        char thousand;
        char listSep;
        char sep1;   // date separator
        char sep2;   // second separator, chosen to differ from sep1

        // The locale comes from the resources' configuration, and every format below is derived
        // from it.
        Locale appLocale = citrix.android.content.Context.getResources(context).getConfiguration().locale;
        // Installs the translator before any separators or formats are set.
        ByteArrays.setSignatureModel(new LocaleTranslator(context));

        // Date separator
        sep1 = 0;
        // The separator is the first character in the localized short-date pattern that is neither
        // letter nor digit: 'dd.MM.yy' gives '.', and 'M/d/yy' gives '/'. A pattern with no such
        // character falls back to '/'.
        String localDateFormat = ((SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, appLocale)).toLocalizedPattern().toLowerCase();
        for (char aChar : localDateFormat.toCharArray())
            if (!Character.isLetterOrDigit(aChar))
            {
                sep1 = aChar;
                break;
            }
        if (sep1 == 0)
            sep1 = '/';

        // A '-' date separator gives '/', and any other gives '-', so '.' pairs with '-'.
        sep2 = (sep1 == '-') ? '/' : '-';

        // Decimal separator
        // Thousands separator
        // List separator (differs from decimal separator in certain locales)
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(appLocale);
        decimal = symbols.getDecimalSeparator();
        thousand = symbols.getGroupingSeparator();
        // Example: a locale with ',' as its decimal separator gets ';' as its list separator, so
        // list items cannot be confused with decimals.
        listSep = (decimal == ',') ? ';' : ',';

        // Substitute normal space with non-breaking for thousand separator
        if (thousand == ' ')
            thousand = (char)0x00A0;

        // Set separators
        BinaryIo.setSeparators(sep1, sep2, decimal, thousand, listSep);

        // Date/time formats
        String dateShort = ((SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, appLocale)).toPattern();
        // Long dates use the FULL style, whereas long times use the LONG style.
        String dateLong  = ((SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL, appLocale)).toPattern();
        String timeShort = ((SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, appLocale)).toPattern();
        String timeLong  = ((SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG, appLocale)).toPattern();

        // TextAttributes receives the raw patterns and BinaryIo the brace-token forms, both in the
        // order short date, long date, short time, long time.
        TextAttributes.setTags(dateShort, dateLong, timeShort, timeLong);

        BinaryIo.replaceValues(convertDatePattern(dateShort),
                convertDatePattern(dateLong),
                convertDatePattern(timeShort),
                convertDatePattern(timeLong));

        // Currency
        FormatConstants.LocaleId id;
        // These defaults stay when any step in the try block throws, as Currency.getInstance does
        // for a locale without a supported country.
        String symbol = null;
        String sampleFormat = "$123";
        try {
            Currency currency = Currency.getInstance(appLocale);
            symbol = currency.getSymbol(appLocale);
            NumberFormat nf = NumberFormat.getCurrencyInstance(appLocale);
            sampleFormat = nf.format(123.0);
        }
        catch (Exception ex) {
        }
        // Only a one-character symbol is mapped; a missing or longer symbol such as 'US$' falls
        // back to '$' with the US English style.
        if (symbol == null || symbol.length() != 1) {
            symbol = "$";
            id = FormatConstants.LocaleId.currency_english_us;
            BinaryIo.setCurrentStyle(id);
        }
        else {
            // If the character maps to no style, setCurrentStyle is not called here and whatever
            // style was set before remains.
            FormatConstants.LocaleId defaultId = BinaryIo.currencyOf(symbol.charAt(0), true);
            if (defaultId != FormatConstants.LocaleId.currency_invalid) {
                // Example: a euro locale whose sample reads '123,00 €' starts with '123', so the
                // suffix style is chosen, while '€123.00' keeps the prefix style.
                id = defaultId;

                // Japanese locale uses the Japanese currency style
                if (id == FormatConstants.LocaleId.currency_chinese_prc && appLocale.getLanguage().equalsIgnoreCase("ja"))
                    id = FormatConstants.LocaleId.currency_japanese;

                // Amount printed before the symbol: euro as suffix
                if (id == FormatConstants.LocaleId.currency_euro_prefix && sampleFormat.startsWith("123"))
                    id = FormatConstants.LocaleId.currency_euro_suffix;

                BinaryIo.setCurrentStyle(id);
            }
        }

        // Log the defaults
        O2Log.w("Translator", "Locale " +
                        appLocale + " decimal=" + decimal + " thousand=" + thousand +
                        " list=" + listSep + " sep1=" + sep1 + " sep2=" + sep2 +
                        " currency=" + symbol + " " + BinaryIo.getDefaultCurrency().name());
        // The logged patterns are the raw ones, before convertDatePattern.
        O2Log.w("Translator", "Formats dateShort: '" + dateShort + "' dateLong: '" +
                dateLong + "' timeShort: '" + timeShort + "' timeLong: '" + timeLong + "'");
    }
}
