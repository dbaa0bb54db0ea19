/*
 * Maps a LocaleInfo.LocaleId to a currency symbol plus two layout flags that tell the caller where
 * to put the symbol next to an amount. The one static method first sets both caller-supplied
 * BooleanHolder flags to true. It then swaps the locale-specific id for the result of
 * getDefaultCurrency() and switches over the id. Each matched case builds a new TextString from
 * its literal and may clear one flag, both or neither. An id with no case falls to the default
 * branch, which returns null and leaves both flags true. Three public static fields hold a date
 * separator character, a dash character and a TextString reference that starts as null.
 */
package com.valroro.o2.xml;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * Every member shown here is static, so the currency lookup is called on the class and needs no
 * BinaryIo instance or reference count of its own.
 */
public class BinaryIo extends RefCounted {
    /**
     * A public, static and non-final char that starts as a slash. Any code may reassign it, and
     * since the class holds a single copy, the new value is seen by every other reader of BinaryIo
     * from then on.
     */
    public static char dateSeparator = '/';
    /**
     * Same sharing rule as dateSeparator: one public, mutable, class-wide char that starts as a
     * hyphen. A change made through BinaryIo.dashChar affects every later reader.
     */
    public static char dashChar = '-';
    /**
     * Starts as null and is shared class-wide. Code that reads it must handle null until something
     * assigns a TextString, and any assignment replaces the reference for all readers at once.
     */
    public static TextString cachedBufferB = null;
    
    // Returns the currency symbol for the locale. The flags start out true; symbolBefore is cleared
    // when the symbol follows the amount, spaceBetween when no space separates symbol and amount.
    static public TextString getCurrencySymbol(final LocaleInfo.LocaleId localeId, final BooleanHolder symbolBefore, final BooleanHolder spaceBetween) {
        // Both flags are reset before the switch so that each case only ever needs to clear a
        // flag, never set one. A holder reused from an earlier call cannot carry a stale false
        // into this one. For example, after a currency_lao lookup leaves it false, a currency_USD
        // lookup reads true again. A null holder is skipped, so a caller can pass null for a flag
        // it does not need.
        if (symbolBefore != null) {
            symbolBefore.setValue(true);
        }
        // The second reset mirrors the first. Between them, a case that clears nothing hands the
        // caller true and true, which is the outcome for every stacked group below that has no
        // flag checks.
        if (spaceBetween != null) {
            spaceBetween.setValue(true);
        }
        
        // Only currency_locale_specific is replaced by getDefaultCurrency(); every other id is
        // used as given. A null localeId compares unequal, so locale_id becomes null, and Java's
        // switch on a null enum then throws NullPointerException. The same happens if
        // getDefaultCurrency() returns null. If it returns currency_locale_specific itself, no
        // case names that constant, so the default branch returns null.
        LocaleInfo.LocaleId locale_id = localeId == LocaleInfo.LocaleId.currency_locale_specific ? getDefaultCurrency() : localeId;
        
        // Every case ends in a return, so control never falls from one group into the next. Only
        // stacked labels share a body. Each case leaves the flags in one of four states: both
        // true, symbolBefore false, spaceBetween false, or both false. Example:
        // currency_english_us returns "$" with symbolBefore true and spaceBetween false.
        switch (locale_id) {
            // Clears only spaceBetween; symbolBefore keeps the true set by the reset. The
            // TextString is built before the flag write, but the two steps are independent and
            // their order does not change the result.
            case currency_assamese:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore, so the caller gets symbolBefore false and spaceBetween
            // true.
            case currency_bengali_india:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Gives the same flag outcome as currency_bengali_india but sits in its own case.
            // Changing one of the two leaves the other as it is.
            case currency_english_india:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Ten stacked labels share a single return with no flag writes. Each of these ids
            // yields a new TextString from the same literal, and both flags stay true.
            case currency_gujarati:
            case currency_hindi:
            case currency_kannada:
            case currency_konkani:
            case currency_malayalam:
            case currency_marathi:
            case currency_oriya:
            case currency_sanskrit:
            case currency_tamil:
            case currency_telugu:
                return new TextString("");
            // A separate single-label case with no flag writes, so both flags stay true.
            case currency_punjabi:
                return new TextString("");
            // Three stacked labels share one body that clears only spaceBetween, so every one of
            // these ids gives symbolBefore true and spaceBetween false.
            case currency_nepali_india:
            case currency_manipuri:
            case currency_sindhi_devanagari:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore; spaceBetween stays true from the reset.
            case currency_turkish:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Has the same flag effect as currency_turkish, symbolBefore false and spaceBetween
            // true, but keeps its own literal and body.
            case currency_turkish_latin:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Seven stacked labels return "$" and touch no flag. Example: currency_spanish_chile
            // yields "$" with symbolBefore true and spaceBetween true, meaning the symbol comes
            // first with a space.
            case currency_mapudungun:
            case currency_quechua_ecuador:
            case currency_spanish_argentina:
            case currency_spanish_chile:
            case currency_spanish_colombia:
            case currency_spanish_ecuador:
            case currency_spanish_puerto_rico:
                return new TextString("$");
            // Fifteen stacked labels return "$" and clear only spaceBetween. Trace for
            // currency_english_us: the reset sets both flags true, this body sets spaceBetween
            // false, and the caller receives "$", symbolBefore true, spaceBetween false.
            case currency_chinese_singapore:
            case currency_english_australia:
            case currency_english_canada:
            case currency_english_caribbean:
            case currency_english_singapore:
            case currency_english_us:
            case currency_inuktitut_latin:
            case currency_inuktitut_syllabics:
            case currency_latin:
            case currency_malay_brunei_darussalam:
            case currency_maori:
            case currency_mohawk:
            case currency_spanish_elsalvador:
            case currency_spanish_mexico:
            case currency_spanish_united_states:
            {
                TextString r = new TextString("$");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears spaceBetween only, matching the flag outcome of the "$" group above while
            // keeping its own literal.
            case currency_english_new_zealand:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Returns "$" like the groups above, but it clears symbolBefore rather than
            // spaceBetween. Its result is "$", symbolBefore false and spaceBetween true. Compare
            // currency_spanish_mexico, which gives "$", true and false.
            case currency_french_canada:
            {
                TextString r = new TextString("$");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Two stacked labels with no flag writes, so both flags stay true.
            case currency_quechua_bolivia:
            case currency_spanish_bolivia:
                return new TextString("");
            // Its own case with no flag writes: both flags true.
            case currency_spanish_uruguay:
                return new TextString("");
            // Three stacked labels clear only spaceBetween.
            case currency_english_uk:
            case currency_scottish_gaelic_uk:
            case currency_welsh:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween; symbolBefore stays true.
            case currency_japanese:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Five stacked labels share a body that clears only spaceBetween.
            case currency_chinese_prc:
            case currency_mongolian_traditional_mongolian_prc:
            case currency_tibetan_prc:
            case currency_uyghur_prc:
            case currency_yi_prc:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears both flags, so the caller gets symbolBefore false and spaceBetween false. The
            // two checks write separate holders, so neither depends on the other.
            case currency_lao:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Each of the four single-label cases here returns at once with no flag writes, so
            // currency_edo, currency_fulah_nigeria, currency_ibibio_nigeria and currency_kanuri
            // all leave both flags true.
            case currency_edo:
                return new TextString("");
            case currency_fulah_nigeria:
                return new TextString("");
            case currency_ibibio_nigeria:
                return new TextString("");
            case currency_kanuri:
                return new TextString("");
            // Clears only spaceBetween.
            case currency_korean:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween, giving symbolBefore true and spaceBetween false.
            case currency_mongolian_cyrillic:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Eight stacked labels, currency_euro_prefix among them, share a return with no flag
            // writes, so both flags stay true. Compare currency_euro_suffix further down, which
            // clears symbolBefore.
            case currency_dutch_belgium:
            case currency_dutch_netherlands:
            case currency_euro_prefix:
            case currency_french_belgium:
            case currency_frisian:
            case currency_german_austria:
            case currency_italian_italy:
            case currency_latvian:
                return new TextString("");
            // Three stacked labels clear only spaceBetween.
            case currency_english_ireland:
            case currency_irish:
            case currency_maltese:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Three stacked labels clear both flags, the same outcome as currency_lao.
            case currency_alsatian:
            case currency_basque:
            case currency_breton:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Twenty-eight stacked labels, currency_euro_suffix among them, clear only
            // symbolBefore. Example: currency_german_germany gives symbolBefore false and
            // spaceBetween true, while currency_german_austria, in the prefix group above, leaves
            // both true.
            case currency_catalan:
            case currency_corsican:
            case currency_estonian:
            case currency_euro_suffix:
            case currency_finnish:
            case currency_french_france:
            case currency_french_luxembourg:
            case currency_french_monaco:
            case currency_galician:
            case currency_german_germany:
            case currency_german_luxembourg:
            case currency_greek:
            case currency_lower_sorbian:
            case currency_luxembourgish:
            case currency_occitan:
            case currency_portuguese_portugal:
            case currency_sami_inari_finland:
            case currency_sami_northern_finland:
            case currency_sami_skolt_finland:
            case currency_serbian_cyrillic_montenegro:
            case currency_serbian_latin_montenegro:
            case currency_slovak:
            case currency_slovenian:
            case currency_spanish_spain:
            case currency_spanish_spain_traditional_sort:
            case currency_swedish_finland:
            case currency_upper_sorbian:
            case currency_valencian:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_thai:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_spanish_costa_rica:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Returns with no flag writes; both flags true.
            case currency_bengali_bangladesh:
                return new TextString("");
            // Clears both flags. It writes spaceBetween before symbolBefore, the reverse of
            // currency_lao, but the final state is the same: both false.
            case currency_khmer:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Two stacked labels clear both flags, spaceBetween first. The result matches
            // currency_khmer.
            case currency_dari_afghanistan:
            case currency_pashto:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears both flags, with the same outcome as currency_khmer.
            case currency_ukrainian:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Returns at once; both flags true.
            case currency_hebrew:
                return new TextString("");
            // Clears only symbolBefore.
            case currency_vietnamese:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Returns at once; both flags true.
            case currency_spanish_panama:
                return new TextString("");
            // Two stacked labels clear only spaceBetween.
            case currency_oromo:
            case currency_tigrigna_ethiopia:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Returns at once; both flags true.
            case currency_spanish_venezuela:
                return new TextString("");
            // Clears only spaceBetween.
            case currency_english_belize:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // The constant is matched exactly as it is spelled in LocaleInfo.LocaleId. The case
            // returns with no flag writes.
            case currency_spannish_nicaragua:
                return new TextString("");
            // Returns at once; both flags true.
            case currency_german_liechtenstein:
                return new TextString("");
            // Two stacked labels clear only symbolBefore.
            case currency_serbian_latin_former:
            case currency_serbian_latin:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_tamazight_latin:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_amharic:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Returns "$" and clears only spaceBetween, the same outcome as the fifteen-label "$"
            // group. It lives in its own case, so editing that group does not change it.
            case currency_papiamentu:
            {
                TextString r = new TextString("$");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Returns at once; both flags true.
            case currency_german_switzerland:
                return new TextString("");
            // Three stacked labels with no flag writes; both flags true.
            case currency_french_switzerland:
            case currency_italian_switzerland:
            case currency_romansh:
                return new TextString("");
            // Clears only symbolBefore.
            case currency_hungarian:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Returns at once; both flags true.
            case currency_spanish_paraguay:
                return new TextString("");
            // Clears only spaceBetween.
            case currency_guarani:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_chinese_hong_kong:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_english_jamaica:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_burmese:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_czech:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Three stacked labels clear only symbolBefore.
            case currency_bosnian_latin:
            case currency_croatian_bosnia_and_herzegovina:
            case currency_serbian_latin_bosnia_and_herzegovina:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore; the result matches the Bosnia and Herzegovina group just
            // above.
            case currency_croatian_croatia:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Five stacked labels with no flag writes, so both flags stay true. Compare the Sweden
            // group next, which clears symbolBefore.
            case currency_norwegian_bokmal:
            case currency_norwegian_nynorsk:
            case currency_SAMI_LULE_NORWAY:
            case currency_SAMI_NORTHERN_NORWAY:
            case currency_SAMI_SOUTHERN_NORWAY:
                return new TextString("");
            // Four stacked labels clear only symbolBefore.
            case currency_SAMI_LULE_SWEDEN:
            case currency_SAMI_NORTHERN_SWEDEN:
            case currency_SAMI_SOUTHERN_SWEDEN:
            case currency_SWEDISH_SWEDEN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Three stacked labels with no flag writes; both flags true.
            case currency_DANISH:
            case currency_FAROESE:
            case currency_GREENLANDIC:
                return new TextString("");
            // Clears only symbolBefore.
            case currency_ICELANDIC:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Returns at once; both flags true.
            case currency_SPANISH_HONDURAS:
                return new TextString("");
            // One of the few cases with a readable literal. It returns "Lari" and clears
            // symbolBefore, so the caller gets "Lari", symbolBefore false and spaceBetween true.
            // By the flag meanings above, that is a symbol after the amount with a space between
            // them.
            case currency_GEORGIAN:
            {
                TextString r = new TextString("Lari");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_ROMANIAN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Same flag outcome as currency_ROMANIAN, symbolBefore false, in its own case.
            case currency_ROMANIAN_MOLDOVA:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears both flags, spaceBetween first.
            case currency_ALBANIAN:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Same body shape and flag outcome as currency_ALBANIAN: both false.
            case currency_albanian_plural:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_LITHUANIAN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears both flags.
            case currency_TURKMEN:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_AZERI_LATIN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_CHINESE_MACAO_SAR:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Returns at once; both flags true.
            case currency_HAUSA:
                return new TextString("");
            // Two stacked labels with no flag writes; both flags true.
            case currency_IGBO:
            case currency_YORUBA:
                return new TextString("");
            // Clears only spaceBetween.
            case currency_TIGRIGNA_ERITREA:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_CHINESE_TAIWAN:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Returns at once; both flags true.
            case currency_SETSWANA_BOTSWANA:
                return new TextString("");
            // Clears only spaceBetween.
            case currency_ENGLISH_PHILIPPINES:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_FILIPINO:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Two stacked labels clear only spaceBetween.
            case currency_KICHE:
            case currency_SPANISH_QUATEMALA:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Nine stacked labels with no flag writes; both flags true.
            case currency_AFRIKAANS:
            case currency_ENGLISH_SOUTH_AFRICA:
            case currency_ISIXHOSA:
            case currency_ISIZULU:
            case currency_SESOTHO_SOUTH_AFRICA:
            case currency_SESOTHO_SA_LEBOA:
            case currency_SETSWANA_SOUTH_AFRICA:
            case currency_SETSWANA:
            case currency_XITSONGA:
                return new TextString("");
            // Three stacked labels clear only spaceBetween.
            case currency_SUTU_SOUTH_AFRICA:
            case currency_TSONGA:
            case currency_VENDA:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_PORTUGUESE:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_SPANISH_DOMINICAN_REPUBLIC:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Two stacked labels clear only spaceBetween.
            case currency_ENGLISH_MALAYSIA:
            case currency_MALAY_MALAYSIA:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_INDONESIAN:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Each of these three single-label cases returns at once with no flag writes.
            case currency_PUNJABI_PAKISTAN:
                return new TextString("");
            case currency_SINDHI_ARABIC:
                return new TextString("");
            case currency_TAMIL_SRI_LANKA:
                return new TextString("");
            // Clears only spaceBetween.
            case currency_URDU:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Returns at once; both flags true.
            case currency_KINYARWANDA:
                return new TextString("");
            // Three stacked labels clear only spaceBetween.
            case currency_KISWAHILI:
            case currency_SOMALI:
            case currency_SWAHILI:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Two stacked labels with no flag writes; both flags true.
            case currency_QUECHUA_PERU:
            case currency_SPANISH_PERU:
                return new TextString("");
            // Clears only symbolBefore.
            case currency_UZBEK_LATIN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_ENGLISH_TRINIDAD_AND_TOBAGO:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Two stacked labels clear only symbolBefore.
            case currency_WOLOF:
            case currency_FULAH_LATIN_SENEGAL:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_ENGLISH_ZIMBABWE:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_POLISH:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_MACEDONIAN_FYROM:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Two stacked labels clear only symbolBefore.
            case currency_SERBIAN_CYRILLIC_FORMER:
            case currency_SERBIAN_CYRILLIC:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Two stacked labels clear only symbolBefore.
            case currency_BOSNIAN_CYRILLIC:
            case currency_SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_BULGARIAN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears both flags, symbolBefore first.
            case currency_RUSSIAN_MOLDOVA:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_AZERI_CYRILLIC:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_BASHKIR:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Two stacked labels clear only symbolBefore.
            case currency_BELARUSIAN:
            case currency_TATAR:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears both flags, so the caller gets symbolBefore false and spaceBetween false.
            // Neighbouring cases such as currency_BELARUSIAN clear only symbolBefore.
            case currency_RUSSIAN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears both flags, spaceBetween first; the outcome matches currency_RUSSIAN.
            case currency_SAKHA:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_KYRGYZ:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_UZBEK_CYRILLIC:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Unlike its neighbours, this case clears spaceBetween and leaves symbolBefore true.
            case currency_KAZAKH:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_TAJIK:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore.
            case currency_ARMENIAN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // This case and each following single-label case through currency_ARABIC_LEBANON clear
            // only symbolBefore, except currency_CENTRAL_KURDISH_IRAQ, which clears both.
            case currency_ARABIC_EGYPT:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_JORDAN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_UAE:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_BAHRAIN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_TUNISIA:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_ALGERIA:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_IRAQ:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears both flags, symbolBefore first, so the caller gets false and false.
            case currency_CENTRAL_KURDISH_IRAQ:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_KUWAIT:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_LIBYA:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_MOROCCO:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_SAUDI_ARABIA:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_OMAN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_QATAR:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_YEMEN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears only symbolBefore, like the single-label cases around it.
            case currency_PERSIAN:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_SYRIA:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_SYRIAC:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            case currency_ARABIC_LEBANON:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // Clears both flags, so the caller gets symbolBefore false and spaceBetween false.
            case currency_DIVEHI:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Clears only spaceBetween.
            case currency_NEPALI:
            {
                TextString r = new TextString("");
                if (spaceBetween != null) {
                    spaceBetween.setValue(false);
                }
                return r;
            }
            // Returns at once; both flags true.
            case currency_SINHALA:
                return new TextString("");
            // Clears only symbolBefore.
            case currency_TAMAZIGHT_TIFINAGH_MOROCCO:
            {
                TextString r = new TextString("");
                if (symbolBefore != null) {
                    symbolBefore.setValue(false);
                }
                return r;
            }
            // From here to the end of the switch, every named case returns a new TextString from
            // its literal and writes no flag. Any of these ids therefore leaves symbolBefore and
            // spaceBetween both true.
            case currency_ADP:
                return new TextString("");
            case currency_AED:
                return new TextString("");
            case currency_AFA:
                return new TextString("");
            case currency_AFN:
                return new TextString("");
            // Returns the readable literal "ALL" with both flags true.
            case currency_ALL:
                return new TextString("ALL");
            case currency_AMD:
                return new TextString("");
            case currency_ANG:
                return new TextString("");
            case currency_AOA:
                return new TextString("");
            case currency_ARS:
                return new TextString("");
            case currency_ATS:
                return new TextString("");
            case currency_AUD:
                return new TextString("");
            case currency_AWG:
                return new TextString("");
            case currency_AZM:
                return new TextString("");
            case currency_AZN:
                return new TextString("");
            case currency_BAM:
                return new TextString("");
            case currency_BBD:
                return new TextString("");
            case currency_BDT:
                return new TextString("");
            case currency_BEF:
                return new TextString("");
            case currency_BGL:
                return new TextString("");
            case currency_BGN:
                return new TextString("");
            case currency_BHD:
                return new TextString("");
            case currency_BIF:
                return new TextString("");
            case currency_BMD:
                return new TextString("");
            case currency_BND:
                return new TextString("");
            case currency_BOB:
                return new TextString("");
            case currency_BOV:
                return new TextString("");
            case currency_BRL:
                return new TextString("");
            case currency_BSD:
                return new TextString("");
            // Returns the readable literal "BTN" with both flags true.
            case currency_BTN:
                return new TextString("BTN");
            case currency_BWP:
                return new TextString("");
            case currency_BYB:
                return new TextString("");
            case currency_BYR:
                return new TextString("");
            case currency_BZD:
                return new TextString("");
            case currency_CAD:
                return new TextString("");
            case currency_CDF:
                return new TextString("");
            case currency_CHE:
                return new TextString("");
            case currency_CHF:
                return new TextString("");
            case currency_CHW:
                return new TextString("");
            case currency_CLF:
                return new TextString("");
            case currency_CLP:
                return new TextString("");
            case currency_CNY:
                return new TextString("");
            case currency_COP:
                return new TextString("");
            case currency_COU:
                return new TextString("");
            case currency_CRC:
                return new TextString("");
            case currency_CSD:
                return new TextString("");
            case currency_CUC:
                return new TextString("");
            case currency_CUP:
                return new TextString("");
            case currency_CVE:
                return new TextString("");
            case currency_CYP:
                return new TextString("");
            case currency_CZK:
                return new TextString("");
            case currency_DEM:
                return new TextString("");
            case currency_DJF:
                return new TextString("");
            case currency_DKK:
                return new TextString("");
            case currency_DOP:
                return new TextString("");
            case currency_DZD:
                return new TextString("");
            case currency_ECS:
                return new TextString("");
            case currency_ECV:
                return new TextString("");
            case currency_EEK:
                return new TextString("");
            case currency_EGP:
                return new TextString("");
            case currency_ERN:
                return new TextString("");
            case currency_ESP:
                return new TextString("");
            case currency_ETB:
                return new TextString("");
            // Like every case in this block, it builds a new TextString on each call. Two calls
            // for the same id give two distinct objects, and neither is kept by this class.
            case currency_EUR:
                return new TextString("");
            case currency_FIM:
                return new TextString("");
            case currency_FJD:
                return new TextString("");
            case currency_FKP:
                return new TextString("");
            case currency_FRF:
                return new TextString("");
            case currency_GBP:
                return new TextString("");
            case currency_GEL:
                return new TextString("");
            case currency_GHC:
                return new TextString("");
            case currency_GHS:
                return new TextString("");
            case currency_GIP:
                return new TextString("");
            case currency_GMD:
                return new TextString("");
            case currency_GNF:
                return new TextString("");
            case currency_GRD:
                return new TextString("");
            case currency_GTQ:
                return new TextString("");
            case currency_GYD:
                return new TextString("");
            case currency_HKD:
                return new TextString("");
            case currency_HNL:
                return new TextString("");
            case currency_HRK:
                return new TextString("");
            case currency_HTG:
                return new TextString("");
            case currency_HUF:
                return new TextString("");
            case currency_IDR:
                return new TextString("");
            case currency_IEP:
                return new TextString("");
            case currency_ILS:
                return new TextString("");
            case currency_INR:
                return new TextString("");
            case currency_IQD:
                return new TextString("");
            case currency_IRR:
                return new TextString("");
            case currency_ISK:
                return new TextString("");
            case currency_ITL:
                return new TextString("");
            case currency_JMD:
                return new TextString("");
            case currency_JOD:
                return new TextString("");
            case currency_JPY:
                return new TextString("");
            case currency_KAF:
                return new TextString("");
            case currency_KES:
                return new TextString("");
            case currency_KGS:
                return new TextString("");
            case currency_KHR:
                return new TextString("");
            case currency_KMF:
                return new TextString("");
            case currency_KPW:
                return new TextString("");
            case currency_KRW:
                return new TextString("");
            case currency_KWD:
                return new TextString("");
            case currency_KYD:
                return new TextString("");
            case currency_KZT:
                return new TextString("");
            case currency_LAK:
                return new TextString("");
            case currency_LBP:
                return new TextString("");
            case currency_LKR:
                return new TextString("");
            case currency_LRD:
                return new TextString("");
            case currency_LSL:
                return new TextString("");
            case currency_LTL:
                return new TextString("");
            case currency_LUF:
                return new TextString("");
            case currency_LVL:
                return new TextString("");
            case currency_LYD:
                return new TextString("");
            case currency_MAD:
                return new TextString("");
            case currency_MDL:
                return new TextString("");
            case currency_MGA:
                return new TextString("");
            case currency_MGF:
                return new TextString("");
            case currency_MKD:
                return new TextString("");
            case currency_MMK:
                return new TextString("");
            case currency_MNT:
                return new TextString("");
            case currency_MOP:
                return new TextString("");
            case currency_MRO:
                return new TextString("");
            case currency_MTL:
                return new TextString("");
            case currency_MUR:
                return new TextString("");
            case currency_MVR:
                return new TextString("");
            case currency_MWK:
                return new TextString("");
            case currency_MXN:
                return new TextString("");
            case currency_MXV:
                return new TextString("");
            case currency_MYR:
                return new TextString("");
            case currency_MZM:
                return new TextString("");
            case currency_MZN:
                return new TextString("");
            case currency_NAD:
                return new TextString("");
            case currency_NGN:
                return new TextString("");
            case currency_NIO:
                return new TextString("");
            case currency_NLG:
                return new TextString("");
            case currency_NOK:
                return new TextString("");
            case currency_NPR:
                return new TextString("");
            case currency_NTD:
                return new TextString("");
            case currency_NZD:
                return new TextString("");
            case currency_OMR:
                return new TextString("");
            case currency_PAB:
                return new TextString("");
            case currency_PEN:
                return new TextString("");
            case currency_PGK:
                return new TextString("");
            case currency_PHP:
                return new TextString("");
            case currency_PKR:
                return new TextString("");
            case currency_PLN:
                return new TextString("");
            case currency_PTE:
                return new TextString("");
            case currency_PYG:
                return new TextString("");
            case currency_QAR:
                return new TextString("");
            case currency_ROL:
                return new TextString("");
            case currency_RON:
                return new TextString("");
            case currency_RSD:
                return new TextString("");
            case currency_RUB:
                return new TextString("");
            case currency_RUR:
                return new TextString("");
            case currency_RWF:
                return new TextString("");
            case currency_SAR:
                return new TextString("");
            case currency_SBD:
                return new TextString("");
            case currency_SCR:
                return new TextString("");
            case currency_SDD:
                return new TextString("");
            case currency_SDG:
                return new TextString("");
            case currency_SDP:
                return new TextString("");
            case currency_SEK:
                return new TextString("");
            case currency_SGD:
                return new TextString("");
            case currency_SHP:
                return new TextString("");
            case currency_SIT:
                return new TextString("");
            case currency_SKK:
                return new TextString("");
            case currency_SLL:
                return new TextString("");
            case currency_SOS:
                return new TextString("");
            case currency_SPL:
                return new TextString("");
            case currency_SRD:
                return new TextString("");
            case currency_SRG:
                return new TextString("");
            case currency_STD:
                return new TextString("");
            case currency_SVC:
                return new TextString("");
            case currency_SYP:
                return new TextString("");
            case currency_SZL:
                return new TextString("");
            case currency_THB:
                return new TextString("");
            case currency_TJR:
                return new TextString("");
            case currency_TJS:
                return new TextString("");
            case currency_TMM:
                return new TextString("");
            case currency_TMT:
                return new TextString("");
            case currency_TND:
                return new TextString("");
            // Returns the readable literal "TOP" with both flags true.
            case currency_TOP:
                return new TextString("TOP");
            case currency_TRL:
                return new TextString("");
            case currency_TRY:
                return new TextString("");
            case currency_TTD:
                return new TextString("");
            case currency_TWD:
                return new TextString("");
            case currency_TZS:
                return new TextString("");
            case currency_UAH:
                return new TextString("");
            case currency_UGX:
                return new TextString("");
            case currency_USD:
                return new TextString("");
            case currency_USN:
                return new TextString("");
            case currency_USS:
                return new TextString("");
            case currency_UYI:
                return new TextString("");
            case currency_UYU:
                return new TextString("");
            case currency_UZS:
                return new TextString("");
            case currency_VEB:
                return new TextString("");
            case currency_VEF:
                return new TextString("");
            case currency_VND:
                return new TextString("");
            case currency_VUV:
                return new TextString("");
            case currency_WST:
                return new TextString("");
            case currency_XAF:
                return new TextString("");
            case currency_XAG:
                return new TextString("");
            case currency_XAU:
                return new TextString("");
            case currency_XB5:
                return new TextString("");
            case currency_XBA:
                return new TextString("");
            case currency_XBB:
                return new TextString("");
            case currency_XBC:
                return new TextString("");
            case currency_XBD:
                return new TextString("");
            case currency_XCD:
                return new TextString("");
            case currency_XDR:
                return new TextString("");
            case currency_XFO:
                return new TextString("");
            case currency_XFU:
                return new TextString("");
            case currency_XOF:
                return new TextString("");
            case currency_XPD:
                return new TextString("");
            case currency_XPF:
                return new TextString("");
            case currency_XPT:
                return new TextString("");
            case currency_XTS:
                return new TextString("");
            // Returns the readable literal "XXX" with both flags true.
            case currency_XXX:
                return new TextString("XXX");
            case currency_YER:
                return new TextString("");
            case currency_YUM:
                return new TextString("");
            case currency_ZAR:
                return new TextString("");
            case currency_ZMK:
                return new TextString("");
            case currency_ZMW:
                return new TextString("");
            case currency_ZWD:
                return new TextString("");
            case currency_ZWL:
                return new TextString("");
            case currency_ZWN:
                return new TextString("");
            case currency_ZWR:
                return new TextString("");
            // Returns at once; both flags true.
            case currency_haiti:
                return new TextString("");
            // Returns at once; both flags true.
            case currency_kenya:
                return new TextString("");
            // Unlike the default branch, currency_none still returns a TextString rather than
            // null, so callers can tell a listed "none" id from an id that has no case.
            case currency_none:
                return new TextString("");
            // Reached by any LocaleId constant not named above, including currency_locale_specific
            // when getDefaultCurrency() returns it. It is the only branch that returns null. Both
            // flags keep the true set by the reset, so a caller must check the result for null
            // before relying on the flags or the symbol.
            default:
                return null;
        }
    }
}
