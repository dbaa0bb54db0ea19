package com.valroro.spreadsheet.formula;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Follows the formula being typed in the formula bar and finds its reference places: each cell
 * reference or range already written ("B3", "$A$1:C4", "Sheet2!A1") and each empty argument or
 * operand place (after "=", "(", ",", ";" or an operator, where nothing is written yet). A range
 * picked in the grid replaces or fills the place the caret is in.
 */
public class FormulaTracker {

    private static final Pattern REFERENCE = Pattern.compile(
            "(?:[A-Za-z_][A-Za-z0-9_.]*!)?\\$?[A-Za-z]{1,3}\\$?[0-9]+(?::\\$?[A-Za-z]{1,3}\\$?[0-9]+)?");
    private static final String BEFORE_PLACE = "=(,;+-*/^&<>";
    private static final String AFTER_PLACE = "),;+-*/^&<>=";

    private String text;
    /** Start and end (exclusive) of each reference place, in text order. */
    private final ArrayList<int[]> places = new ArrayList<int[]>();

    public FormulaTracker(String text) {
        setText(text);
    }

    /** True for text that is a formula: it starts with '='. */
    public static boolean isFormula(String text) {
        return text != null && text.startsWith("=");
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        places.clear();
        int length = this.text.length();
        int i = 0;
        while (i < length) {
            char c = this.text.charAt(i);
            if (c == '"') {
                // A string literal holds no places.
                int close = this.text.indexOf('"', i + 1);
                i = close < 0 ? length : close + 1;
            } else if (isWordChar(c)) {
                int start = i;
                while (i < length && isWordChar(this.text.charAt(i))) {
                    i++;
                }
                // A word followed by '(' is a function name, not a reference.
                if (REFERENCE.matcher(this.text.substring(start, i)).matches() && nextChar(i) != '(') {
                    places.add(new int[] {start, i});
                }
            } else {
                i++;
                if (BEFORE_PLACE.indexOf(c) >= 0) {
                    char next = nextChar(i);
                    if (next == 0 || AFTER_PLACE.indexOf(next) >= 0) {
                        places.add(new int[] {i, i});
                    }
                }
            }
        }
    }

    /** The index of the reference place holding pos (at its ends too), or -1. */
    public int findTokenIndex(int pos) {
        for (int i = 0; i < places.size(); i++) {
            int[] place = places.get(i);
            if (place[0] <= pos && pos <= place[1]) {
                return i;
            }
        }
        return -1;
    }

    /** True when a reference may be written at pos. */
    public boolean isEditingAt(int pos) {
        return findTokenIndex(pos) >= 0;
    }

    /** Puts reference in place of the place's text and returns the new formula. */
    public String replaceToken(int index, String reference) {
        if (index < 0 || index >= places.size()) {
            return text;
        }
        int start = places.get(index)[0];
        String replaced = text.substring(0, start) + reference + text.substring(places.get(index)[1]);
        setText(replaced);
        return replaced;
    }

    public int tokenStart(int index) {
        return index >= 0 && index < places.size() ? places.get(index)[0] : text.length();
    }

    public int tokenEnd(int index) {
        return index >= 0 && index < places.size() ? places.get(index)[1] : text.length();
    }

    /** The name of the function whose '(' is the last opening parenthesis of the text, or "". */
    public String getName() {
        int open = text.lastIndexOf('(');
        int end = open;
        while (end > 0 && text.charAt(end - 1) == ' ') {
            end--;
        }
        int start = end;
        while (start > 0 && isWordChar(text.charAt(start - 1))) {
            start--;
        }
        return open < 0 ? "" : text.substring(start, end);
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '$' || c == '_' || c == '.' || c == ':' || c == '!';
    }

    /** The first character at or after i that is not a space, or 0 at the end. */
    private char nextChar(int i) {
        while (i < text.length() && text.charAt(i) == ' ') {
            i++;
        }
        return i < text.length() ? text.charAt(i) : 0;
    }
}
