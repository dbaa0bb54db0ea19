/*
 * Maps an Excel number format string to the LocaleId that names its currency culture. The single
 * static method scans the format for bracketed currency tags of the form [$symbol-code] through
 * one long else-if chain and stops at the first tag it finds, so a format carrying several tags is
 * classified by whichever tag is tested earliest. Tags with a code but no symbol, and tags with a
 * symbol but no code, are listed as well. When no tag matches, it looks for single currency
 * characters, then falls back to where the euro sign sits, and returns currency_invalid when none
 * of these is found.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.LocaleId;

/**
 * Declares no fields of its own, and its one method here is static, so the lookup needs no
 * instance and keeps no state between calls.
 */
public class NumberFormats extends RefCounted {
    /**
     * Detects the culture to which an Excel number format belongs, based on the known strings that specify
     * cultural context.
     *
     * Implementation note: order of equivalent checks is very important!
     *
     * @param format The Excel number format
     * @return The culture to which the provided format belongs, or {@link LocaleId#currency_invalid} if none can 
     * be identified.
     */
    public static LocaleId currencyFromFormat(final TextString format) {
        // the return value for this function
        LocaleId ret = LocaleId.currency_invalid;

        // Each test asks whether the whole bracketed tag, closing bracket included, occurs
        // anywhere in the format, with -1 meaning absent. Because the bracket is part of the
        // pattern, [$$-409] does not match inside [$$-2409], so the order among distinct tags
        // matters only when a format holds more than one tag, for example one per section, where
        // the test reached first wins.
        if (-1 != BinaryIo.indexOfTextFrom(format, "[$$-C09]")) {
            ret = LocaleId.currency_english_australia;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$-1009]")) {
            ret = LocaleId.currency_english_canada;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$-2409]")) {
            ret = LocaleId.currency_english_caribbean;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$-1409]")) {
            ret = LocaleId.currency_english_new_zealand;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$-4809]")) {
            ret = LocaleId.currency_english_singapore;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$-409]")) {
            // The US result can also come from the lone '$' check near the end, but only formats
            // with an explicit [$$-409] tag are decided here, ahead of the symbol-only tests.
            ret = LocaleId.currency_english_us;
        } else if (-1 != BinaryIo.indexOfTextFrom(
                format, "[$-809]") ||  // EN-GB
                (-1 != BinaryIo.indexOfTextFrom(format, "[$\u00A3-809]"))) {
            ret = LocaleId.currency_english_uk;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-491]")) { // GD-GB
            ret = LocaleId.currency_scottish_gaelic_uk;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-452]")) {
            ret = LocaleId.currency_welsh;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u00A5-411]")) {
            ret = LocaleId.currency_japanese;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u00A5-804]")) {
            ret = LocaleId.currency_chinese_prc;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$-1004]")) {
            ret = LocaleId.currency_chinese_singapore;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$-540A]")) {
            ret = LocaleId.currency_spanish_united_states;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$-C0C]")) {
            ret = LocaleId.currency_french_canada;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u00A5-411]")) {
            ret = LocaleId.currency_japanese;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u00A5-804]")) {
            ret = LocaleId.currency_chinese_prc;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20A9-412]")) {
            ret = LocaleId.currency_korean;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-47E]")) {
            ret = LocaleId.currency_breton;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-813]")) {
            ret = LocaleId.currency_dutch_belgium;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-413]")) {
            ret = LocaleId.currency_dutch_netherlands;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-2]") ||
                (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-2]"))) {
            // Tags with code -2 map to the prefix variant, and tags with code -1 (below) to the
            // suffix variant. Both are accepted with or without the euro symbol and carry no
            // country code, so they are tested after several country-specific euro tags.
            ret = LocaleId.currency_euro_prefix;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-80C]")) {
            ret = LocaleId.currency_french_belgium;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-C07]")) {
            ret = LocaleId.currency_german_austria;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-408]")) {
            ret = LocaleId.currency_greek;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-410]")) {
            ret = LocaleId.currency_italian_italy;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-1809]")) { // EN-IE
            ret = LocaleId.currency_english_ireland;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-83C]")) {  // GA-IE
            ret = LocaleId.currency_irish;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-1]") ||
                (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-1]"))) {
            // A format such as [$-1]#,##0 reaches this branch only if none of the earlier tags
            // appears anywhere in it.
            ret = LocaleId.currency_euro_suffix;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-40B]")) {
            ret = LocaleId.currency_finnish;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-40C]")) {
            ret = LocaleId.currency_french_france;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-140C]")) {
            ret = LocaleId.currency_french_luxembourg;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-180C]")) {
            ret = LocaleId.currency_french_monaco;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-407]")) {
            ret = LocaleId.currency_german_germany;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-1007]")) {
            ret = LocaleId.currency_german_luxembourg;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-816]")) {
            ret = LocaleId.currency_portuguese_portugal;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-C0A]")) {
            ret = LocaleId.currency_spanish_spain;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-40A]")) {
            ret = LocaleId.currency_spanish_spain_traditional_sort;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$-81D]")) {
            ret = LocaleId.currency_swedish_finland;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u0E3F-41E]")) {
            ret = LocaleId.currency_thai;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AA-40D]")) {
            ret = LocaleId.currency_hebrew;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$Fr.-807]")) {
            // Multi-letter symbols such as Fr. and fr. are part of the tag text and are matched
            // case-sensitively as written, so the German and French Swiss tags differ in both
            // symbol case and code.
            ret = LocaleId.currency_german_switzerland;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$fr.-100C]")) {
            ret = LocaleId.currency_french_switzerland;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$fr.-810]")) {
            ret = LocaleId.currency_italian_switzerland;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$HK$-C04]")) {
            ret = LocaleId.currency_chinese_hong_kong;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$kr-414]")) {
            // The three kr tags here share a symbol and are told apart only by their code. Further
            // down, [$kr-1C3B], [$kr-103B] and [$kr-143B] follow the same pattern, and [$kr.-406],
            // with its trailing dot, is a different string again.
            ret = LocaleId.currency_norwegian_bokmal;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$kr-814]")) {
            ret = LocaleId.currency_norwegian_nynorsk;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$kr-41D]")) {
            ret = LocaleId.currency_SWEDISH_SWEDEN;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$kr.-406]")) {
            ret = LocaleId.currency_DANISH;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$NT$-404]")) {
            ret = LocaleId.currency_CHINESE_TAIWAN;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$R-1C09]")) {
            ret = LocaleId.currency_ENGLISH_SOUTH_AFRICA;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$R$-416]")) {
            ret = LocaleId.currency_PORTUGUESE;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$z\u0142-415]")) {
            ret = LocaleId.currency_POLISH;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u0440.-419]")) {
            ret = LocaleId.currency_RUSSIAN;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20B9-4009]")) {
            ret = LocaleId.currency_english_india;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$XPT]")) {
            // Tags with no code part, such as [$XPT] here and [$CHF], [$AUD] and [$GBP] below,
            // match only that exact bracketed text. They also sit before the single-character
            // fallbacks, so the chain reaches those only after every tag test has failed.
            ret = LocaleId.currency_XPT;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$MAD-380C]")) {
            ret = LocaleId.currency_MAD;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$CHF-100C]") ||
                -1 != BinaryIo.indexOfTextFrom(format, "[$CHF]")) {
            // Either [$CHF-100C] or bare [$CHF] leads to the same result; the other Swiss tags
            // earlier in the chain, which use Fr., fr. or fr., lead to language-specific results
            // instead.
            ret = LocaleId.currency_CHF;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$AUD]")) {
            ret = LocaleId.currency_AUD;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$b-400A]")) {
            // The symbol $b contains '$', so without this tag test such a format would reach the
            // lone '$' fallback below and be read as US.
            ret = LocaleId.currency_spanish_bolivia;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$U-380A]")) {
            ret = LocaleId.currency_spanish_uruguay;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-42D]")) {
            ret = LocaleId.currency_basque;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AC-41B]")) {
            ret = LocaleId.currency_slovak;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20A1-140A]")) {
            ret = LocaleId.currency_spanish_costa_rica;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u09F3-845]")) {
            ret = LocaleId.currency_bengali_bangladesh;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u17DB-453]")) {
            ret = LocaleId.currency_khmer;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20B4-422]")) {
            ret = LocaleId.currency_ukrainian;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AB-42A]")) {
            ret = LocaleId.currency_vietnamese;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$kr-1C3B]")) {
            ret = LocaleId.currency_SAMI_SOUTHERN_SWEDEN;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$Rs.-4009]")) {
            ret = LocaleId.currency_TAMIL_SRI_LANKA;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u060B-48C]")) {
            ret = LocaleId.currency_dari_afghanistan;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$BZ$-2809]")) {
            ret = LocaleId.currency_english_belize;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$C$-4C0A]")) {
            ret = LocaleId.currency_spannish_nicaragua;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$Ft-40E]")) {
            ret = LocaleId.currency_hungarian;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$J$-2009]")) {
            ret = LocaleId.currency_english_jamaica;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$K\u010D-405]")) {
            ret = LocaleId.currency_czech;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$kr-103B]")) {
            ret = LocaleId.currency_SAMI_LULE_NORWAY;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$kr-143B]")) {
            ret = LocaleId.currency_SAMI_LULE_SWEDEN;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$Lek-41C]")) {
            ret = LocaleId.currency_ALBANIAN;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$Php-3409]")) {
            ret = LocaleId.currency_ENGLISH_PHILIPPINES;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$RM-4409]")) {
            ret = LocaleId.currency_ENGLISH_MALAYSIA;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$Rp-421]")) {
            ret = LocaleId.currency_INDONESIAN;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$TL-41F]")) {
            ret = LocaleId.currency_turkish_latin;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$TT$-2C09]")) {
            ret = LocaleId.currency_ENGLISH_TRINIDAD_AND_TOBAGO;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$Z$-3009]")) {
            ret = LocaleId.currency_ENGLISH_ZIMBABWE;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u0414\u0438\u043D.-281A]")) {
            ret = LocaleId.currency_SERBIAN_CYRILLIC;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u043B\u0432.-402]")) {
            ret = LocaleId.currency_BULGARIAN;
        } else if (-1 != BinaryIo.indexOfTextFrom(
                format, "[$\u062C.\u0645.\u200F-C01]")) {
            ret = LocaleId.currency_ARABIC_EGYPT;
        } else if (-1 != BinaryIo.indexOfTextFrom(
                format, "[$\u062F.\u0625.\u200F-3801]")) {
            ret = LocaleId.currency_ARABIC_UAE;
        } else if (-1 != BinaryIo.indexOfTextFrom(
                format, "[$\u062F.\u062A.\u200F-1C01]")) {
            ret = LocaleId.currency_ARABIC_TUNISIA;
        } else if (-1 != BinaryIo.indexOfTextFrom(
                format, "[$\u062F.\u062C.\u200F-1401]")) {
            ret = LocaleId.currency_ARABIC_ALGERIA;
        } else if (-1 != BinaryIo.indexOfTextFrom(
                format, "[$\u062F.\u0639.\u200F-801]")) {
            ret = LocaleId.currency_ARABIC_IRAQ;
        } else if (-1 != BinaryIo.indexOfTextFrom(
                format, "[$\u0631.\u0633.\u200F-401]")) {
            ret = LocaleId.currency_ARABIC_SAUDI_ARABIA;
        } else if (-1 != BinaryIo.indexOfTextFrom(
                format, "[$\u0631.\u0642.\u200F-4001]")) {
            ret = LocaleId.currency_ARABIC_QATAR;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u0930\u0941-461]")) {
            ret = LocaleId.currency_NEPALI;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u099F\u09BE-445]")) {
            ret = LocaleId.currency_bengali_india;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u0A30\u0A41-446]")) {
            ret = LocaleId.currency_punjabi;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20BA-41F]")) {
            ret = LocaleId.currency_turkish;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$$-83E]")) {
            ret = LocaleId.currency_malay_brunei_darussalam;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20A6-468]")) {
            ret = LocaleId.currency_HAUSA;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AD-454]")) {
            ret = LocaleId.currency_lao;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20AE-450]")) {
            ret = LocaleId.currency_mongolian_cyrillic;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20B1-464]")) {
            ret = LocaleId.currency_FILIPINO;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20B2-3C0A]")) {
            ret = LocaleId.currency_spanish_paraguay;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u20B8-43F]")) {
            ret = LocaleId.currency_KAZAKH;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$G-3C0C]")) {
            ret = LocaleId.currency_haiti;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$HRK-41A]")) {
            ret = LocaleId.currency_HRK;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$HUF-40E]")) {
            ret = LocaleId.currency_HUF;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$ISK-40F]")) {
            ret = LocaleId.currency_ISK;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$Ksh-441]")) {
            ret = LocaleId.currency_kenya;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$Lek\u00EB-41C]")) {
            ret = LocaleId.currency_albanian_plural;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$NZ$-481]")) {
            // A second tag form for the same culture as the [$$-1409] test above; either one leads
            // to currency_english_new_zealand.
            ret = LocaleId.currency_english_new_zealand;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$Rp-421]")) {
            ret = LocaleId.currency_INDONESIAN;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$THB-41E]")) {
            ret = LocaleId.currency_THB;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$\u0DBB\u0DD4.-45B]")) {
            // The last tag test; from here on the chain stops looking for bracketed tags.
            ret = LocaleId.currency_SINHALA;
        } else if (-1 != BinaryIo.indexOfTextFrom(format, "[$GBP]")) {
            ret = LocaleId.currency_GBP;
        } else if (-1 != BinaryIo.indexOfChar(format, '\u00A3')) {
            ret = LocaleId.currency_english_uk;
        } else if (-1 != BinaryIo.indexOfChar(format, '\u00A5')) {
            ret = LocaleId.currency_japanese;
        } else if (-1 != BinaryIo.indexOfChar(format, '\uFFE5')) {
            ret = LocaleId.currency_chinese_prc;
        } else if (-1 != BinaryIo.indexOfChar(format, '$')
                && -1 == BinaryIo.indexOfChar(format, '\u20AC')) {
            ret = LocaleId.currency_english_us;
        } else { // unable to detect specific currency. fall back to euro as a best guess.
            final int len = BinaryIo.lengthOf(format);
            final int euroPos = BinaryIo.indexOfChar(format, '\u20AC');

            // no euro sign either: the currency cannot be identified
            if (-1 == euroPos) {
                // With nothing recognised and no euro sign, ret is set to currency_invalid, the
                // same value it started with.
                ret = LocaleId.currency_invalid;
            } else {
                // a euro sign in the second half of the format is taken as a suffix
                if (euroPos > len / 2) {
                    ret = LocaleId.currency_euro_suffix;
                } else {
                    ret = LocaleId.currency_euro_prefix;
                }
            }
        }

        // Exactly one branch of the chain assigns ret, so the result always reflects the earliest
        // test that matched, or the euro and invalid fallbacks when none did.
        return ret;
    }
}
