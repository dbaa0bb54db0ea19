/*
 * Parses small pieces of spreadsheet text: row numbers with an optional leading '$', letter column
 * labels, and numeric keys, each into zero-based indices. It also tests whether text reads as a
 * cell reference, looks up a builtin format index with the unmatched text handed back, builds text
 * from an index, and rewrites brace tokens into date format codes. The methods are static and
 * share no state.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;

// Parsing and resolving of cell references, date tokens and builtin format indices.
public class BuiltinFormatIds extends RefCounted {

    /**
     * Returns true only when, after an optional '$' at index 0, every character is a digit. "$12"
     * marks the row absolute and stores 11. Input "$" alone returns false, yet leaves the absolute
     * flag set.
     */
    public static boolean parseAbsoluteRow(TextString str, IntHolder pRow, BooleanHolder pAbsolute) {
        final int n = BinaryIo.lengthOf2(str);
        boolean hasDigits = false;
        if (n > 0) {
            // Clears the flag first so a holder reused by the caller does not keep an earlier
            // true; empty text leaves both holders untouched.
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
            if (hasDigits) {
                // Rows are written one-based, so "7" is stored as 6.
                number--;
                if (pRow != null) pRow.setValue(number);
            }
        }
        return hasDigits;
    }

    public static int resolveIndex(TextString str, RecordRef pRemainder) {
        int result = lookupBuiltinFormatId(str);
        if (result == -1) {
            // Only when no builtin index matches (-1) does the caller get the text back, as a
            // retained reference it then holds; null text gives a null record.
            pRemainder.setRecord(str != null ? (TextString) (str.retain()) : null);
        }
        return result;
    }

    public static TextString createFromIndex(int formatId) {
        RecordRef result = new RecordRef();
        // The id is passed as formatId + 1, so id 0 is written as 1; the written record is then
        // taken out of the holder and returned.
        BinaryIo.writeRange(result, formatId + 1, 0);
        return (TextString) result.takeRecord();
    }

    /**
     * Null text returns null. The braces keep tokens distinct, so {d} never matches inside {dd}.
     * Both {hh} and {HH} become hh, {MM} becomes mm, {HHHH} becomes the elapsed-hours code [h],
     * and {tt} becomes AM/PM.
     */
    public static EditableString createDateTokens(TextString str) {
        EditableString result = null;
        if (str != null) {
            result = BinaryIo.wrapObjectOrNull(str, true);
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
     * Reads leading letters in either case as a base-26 number with A as 1, then subtracts one:
     * "A" gives 0, "Z" 25, "AA" 1*26+1-1 = 26. Reading stops at the first non-letter, so "B12"
     * gives 1.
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
            // Text with no leading letter stays 0 rather than -1, the same result as "A".
            if (result > 0) --result;
        }
        return result;
    }

    public static int getZeroBasedIndex(TextString key) {
        int index = 0;
        if (!BinaryIo.isBlank(key)) {
            // "5" gives 4; "0" and "1" both give 0, and negative values are returned unchanged.
            index = key.intValue();
            if (index > 0)
                index--;
        }
        return index;
    }

    // True when the text holds a character not allowed in a name, or when it is
    // one to three letters followed only by digits.
    public static boolean isCellReference(TextString text) {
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

        // Text made only of name characters is then tested for the letters-then-digits form.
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
            // "AB12" has two letters followed by digits, so it is true; "ABCD1" has four letters
            // and is false. Letters with nothing after them, such as "A", are also true because
            // the digit loop never runs.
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
