/*
 * Turns a currency LocaleId into the text of a currency format pattern, or returns null when the
 * constant has no entry. The single static method first reads the default currency from BinaryIo
 * and puts it in place of currency_locale_specific, and then one switch picks the result. Most
 * locale cases give a bracketed "[$symbol-suffix]" form, and the three-letter code cases give
 * "[$CODE]". Three cases instead give a bare quoted symbol when the resolved locale equals that
 * default. No state is kept between calls, and each matching case builds a new TextString.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.LocaleId;

/**
 * Has no fields and, as shown, only a static lookup, so callers use
 * BuiltinFormatIds.getCurrencyPattern without creating an instance. The lookup uses nothing from
 * the RefCounted base.
 */
public class BuiltinFormatIds extends RefCounted {
  
  /**
   * Returns the currency format pattern for the given currency locale, or null when there is none.
   * A locale-specific currency is resolved to the system's default currency first.
   */
  public static TextString getCurrencyPattern(LocaleId locale) {
    // Read once, before the substitution below, because the same value does two jobs: it replaces
    // currency_locale_specific, and it is compared with the resolved locale in the english_uk,
    // english_us and euro_prefix cases. It is fetched on every call, even when the caller passes
    // an explicit locale, because those comparisons still need it. If it returned
    // currency_locale_specific itself, the switch would find no case for that constant and the
    // method would return null.
    LocaleId systemCurrencyId = BinaryIo.getDefaultCurrency();
    // Only this one constant is redirected. Every other value, including a currency that happens
    // to equal the default, reaches the switch unchanged. A null argument fails this test and then
    // reaches the switch, and a Java switch on a null enum throws NullPointerException. The same
    // happens when the caller asks for currency_locale_specific and the default read above is
    // null. Example: with a default of currency_english_us, a call with currency_locale_specific
    // goes on as if currency_english_us had been passed.
    if (locale == LocaleId.currency_locale_specific) {
      locale = systemCurrencyId;
    }
    
    // Every case returns at once, so there is no fall-through, and the order of the cases has no
    // effect on the result, because an enum switch jumps straight to the matching constant. Each
    // match constructs a new TextString, so two calls with the same locale give two separate
    // objects. Each //$NON-NLS-n$ marker tells Eclipse's string externalization check that the
    // n-th literal on its line is not text to translate.
    switch (locale) {
      // Locale-tagged entries all follow one shape: an opening bracket, a dollar sign, the
      // currency symbol, a hyphen, a short suffix and a closing bracket. Tracing this case,
      // currency_AFRIKAANS returns the eight characters "[$R-436]", with R as the symbol and 436
      // as the suffix. This shape holds down to the currency_YORUBA case. The blank line after
      // that case starts the code-only entries, although two locale-style cases also sit among
      // those.
      case currency_AFRIKAANS:
        return new TextString("[$R-436]"); //$NON-NLS-1$
      case currency_ALBANIAN:
        return new TextString("[$Lek-41C]"); //$NON-NLS-1$
      case currency_albanian_plural:
        return new TextString("[$Lek\u00eb-41C]"); //$NON-NLS-1$
      case currency_alsatian:
        // Here the symbol slot is empty, so the pattern is only the bracket, dollar sign, hyphen,
        // suffix and closing bracket. Several entries take this form, among them catalan,
        // corsican, english_ireland, estonian, latvian and welsh. They still return a non-null
        // TextString, so a caller cannot use null to learn that no symbol is set and must look at
        // the text itself.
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
        // The symbol here is itself a dollar sign, so the result "[$$-45C]" has two in a row. The
        // first is the same marker that opens every pattern in this method, and the second is the
        // symbol. The same doubling appears in the Australian, Canadian, Singapore, New Zealand
        // and many Spanish-locale entries, which differ from one another only by their suffix.
        return new TextString("[$$-45C]"); //$NON-NLS-1$
      case currency_chinese_hong_kong:
        // A symbol can be several characters long and can mix letters with a dollar sign, as "HK$"
        // here, "NT$" for the Taiwan case and "RD$" for the Dominican Republic case. In these
        // patterns the symbol runs from just after the opening dollar sign up to the hyphen before
        // the suffix.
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
        // Because many locales share a symbol, the suffix is often the only part that separates
        // their results. currency_english_australia gives "[$$-C09]" and currency_english_canada
        // gives "[$$-1009]". If a suffix is edited to match another entry's, the two constants
        // return identical text even though they are separate cases.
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
        // This result depends on the resolved locale. If it equals the default currency, the
        // method returns the symbol alone inside literal double quotes, with no brackets and no
        // suffix. Otherwise it returns the bracketed form ending in "-809". Example: with a
        // default of currency_english_uk and an argument of currency_locale_specific, the
        // substitution above sets locale to currency_english_uk, the test holds and the quoted
        // form comes back. Passing currency_english_uk directly gives the same result. With a
        // default of currency_english_us, passing currency_english_uk gives the bracketed form.
        // The two NON-NLS markers cover the two literals.
        return (systemCurrencyId == locale) ? new TextString("\"\u00a3\"") : new TextString("[$\u00a3-809]"); //$NON-NLS-1$ //$NON-NLS-2$
      case currency_english_us:
        // The same rule as the case above applies. When currency_english_us is the default, the
        // result is a dollar sign between double quotes, three characters in all, and otherwise it
        // is "[$$-409]". Only three cases, this one, english_uk and euro_prefix, look at the
        // default after the substitution. Every other case returns the same text whatever the
        // default is.
        return (systemCurrencyId == locale) ? new TextString("\"$\"") : new TextString("[$$-409]"); //$NON-NLS-1$ //$NON-NLS-2$
      case currency_ENGLISH_ZIMBABWE:
        return new TextString("[$Z$-3009]"); //$NON-NLS-1$
      case currency_estonian:
        return new TextString("[$-425]"); //$NON-NLS-1$
      case currency_euro_prefix:
        // euro_prefix follows the same quoted-or-bracketed rule as the two English cases above.
        // When it is the resolved default, it returns the symbol between double quotes, and
        // otherwise a bracketed pattern whose suffix is "2".
        return (systemCurrencyId == locale) ? new TextString("\"\u20ac\"") : new TextString("[$\u20ac-2]"); //$NON-NLS-1$ //$NON-NLS-2$
      case currency_euro_suffix:
        // Unlike euro_prefix just above, euro_suffix has no default-currency check, so it returns
        // the bracketed form even when it is itself the default currency. Its bracketed result
        // differs from the euro_prefix one only in the last digit, "-1" here and "-2" there, so
        // that digit alone tells the two results apart.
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
        // A symbol may end in a period, as "fr." here, "kr." for Danish and "Din." for Serbian
        // Latin. The period belongs to the symbol and sits directly before the hyphen, so removing
        // it changes the returned symbol.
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
        // A symbol can also contain a slash and a period, as "S/." here and "B/." for the Panama
        // case. The symbol text is therefore not limited to letters and currency signs.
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
        // The Sami entries use the symbol "kr" with several different suffixes, while the three
        // Finnish Sami cases (inari, northern, skolt) have an empty symbol. Each constant still
        // has its own case, so none of them falls through to null.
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
        // The symbol "Bs. F." holds a space and two periods. It is returned exactly as written,
        // with nothing trimmed, so the space stays inside the brackets.
        return new TextString("[$Bs. F.-200A]"); //$NON-NLS-1$
      case currency_swedish_finland:
        return new TextString("[$-81D]"); //$NON-NLS-1$
      case currency_SWEDISH_SWEDEN:
        return new TextString("[$kr-41D]"); //$NON-NLS-1$
      case currency_SYRIAC:
        // This case uses the same escaped symbol as the ARABIC_SYRIA result but a different
        // suffix, so the two constants return different text.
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
        // currency_turkish and currency_turkish_latin end in the same suffix but carry different
        // symbols, so here the symbol, not the suffix, tells their results apart.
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
        // The apostrophe in "so'm" is an ordinary character inside a Java double-quoted literal
        // and needs no escaping. It is returned as part of the symbol.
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

      // Code-only entries use a shorter shape: the bracket, a dollar sign, the three-character
      // code that matches the constant's name, and the closing bracket, with no hyphen and no
      // suffix. Example: currency_USD returns "[$USD]", while currency_english_us returns
      // "[$$-409]" or a quoted dollar sign. None of these cases consults the default currency, so
      // their text never changes with it.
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
      // Although it sits among the code-only cases, currency_kenya returns a locale-style pattern
      // with a symbol and a suffix. Its suffix matches the one in the KISWAHILI result "[$S-441]"
      // but the symbol differs, so the two constants give different text. Moving this case
      // elsewhere in the switch would not change any result.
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
      // currency_haiti is another locale-style entry placed in the code-only run, between NGN and
      // NIO. Its result has a symbol and a suffix like the cases in the first group.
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
      // currency_NTD and currency_TWD are separate constants, and each returns its own code,
      // "[$NTD]" here and "[$TWD]" further down, so the two never give the same text.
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
      // A code need not be letters only: XB5 contains a digit and is returned exactly as written
      // inside the brackets.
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
      // currency_XXX gets no special handling. Like every other code-only case, it returns its
      // code inside the brackets.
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

      // Reached by any LocaleId constant without a case above. This includes
      // currency_locale_specific when the default currency is itself that value, because no case
      // handles that constant. Callers must check for null before using the result. Null here
      // means there is no pattern at all, which is different from the empty-symbol entries, which
      // still return text.
      default:
        return null;
    }
  }
  
}
