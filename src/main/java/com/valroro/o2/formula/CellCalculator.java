/*
 * Static helpers that the formula engine calls while it evaluates and displays cells. The largest
 * path is formatWithPattern. It validates a number-format pattern and then either lays a number
 * into digit placeholders, using appendDigit, decimalExponent, toBestFraction and
 * toFractionWithDenominator, or writes a date, using appendYear, appendMonthComponent,
 * appendDayComponent, appendTimeComponent and appendElapsedTime; padding and fill positions go
 * into an optional TokenBuffer. reorderByPrecedence rebuilds operator trees: countOperands sizes
 * the work, flattenOperands lays the tree out as operand and operator lists, and collapseOperation
 * and removeOperator merge neighbours. The rest covers day-count year fractions, date and number
 * parsing, error texts, and checked math functions that report bad input through an ErrorValue and
 * return 0.0. None of the methods keeps state between calls, and the text-editing helpers take
 * ownership of their input text and release it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;
import com.valroro.o2.formula.PresentationTypes.GradientStyle;
import com.valroro.o2.formula.PresentationTypes.TextPosition;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.FormulaConstants.FunctionIdHolder;
import com.valroro.o2.formula.FormulaConstants.OperatorType;
import com.valroro.o2.formula.FormulaConstants.OperatorTypeHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.TextBuilder;

/**
 * Cell-level calculation helpers for formula evaluation, date handling, and formatting.
 */
public class CellCalculator extends RefCounted {

    public static char markerChar = (char) 1;

    /**
     * Rounds number away from zero to a multiple of divisor; mixed signs report an invalid number.
     */
    public static double modulo(double number, double divisor, ErrorValue errors) {
        // The result comes from truncating number/divisor toward zero, multiplying back, and then
        // stepping one more divisor outward when that product falls short of number. Example: 7
        // and 2 give (int)3.5 = 3, so 6, which is below 7, so the result is 8. Likewise -7 and -2
        // give 3 * -2 = -6, which is above -7, so the result is -8. A zero divisor returns 0.0 and
        // sets no error.
        double returnValue = 0.0;

        if (divisor != 0.0) {
            boolean negative = number < 0.0;
            if (!negative && divisor > 0.0 || negative && divisor < 0.0) {
                returnValue = (int) (number / divisor) * divisor;
                if (negative && returnValue > number || !negative && returnValue < number) {
                    returnValue += divisor;
                }
            } else {
                // Reached when number is zero or positive and divisor is negative, or when number
                // is negative and divisor is positive (for example 7 and -2). errors must be
                // non-null on this path, and 0.0 is returned.
                errors.setInvalidNumber();
            }
        }

        return returnValue;
    }

    /**
     * Formats a value with a number or date/time pattern. When tokens is given, padding, fill and
     * placeholder positions are recorded in it; invalid patterns are reported through errors.
     */
    public static TextString formatWithPattern(double value, TextString pattern,
            boolean is1904, ErrorValue errors, TokenBuffer tokens,
            boolean asValueString) {
        // The method works in two stages. A validation pass classifies the pattern (digit
        // placeholders, date tokens, fraction bar, exponent) and sizes the token arrays. Then
        // either the numeric writer runs, with its own analysis pass before it lays digits into
        // placeholders, or the date writer runs, which expands runs of y, m, d, h and s. The
        // TokenBuffer gets the fill position and character as each '*' is written, and the padding
        // positions and characters only at the very end.
        EditableString retstr = BinaryIo.newTextBuilder();
        // result receives the finished text and is returned. On a prior error, a digit/date
        // conflict or a failed validation it is returned as created, without formatted content.
        EditableString result = BinaryIo.newTextBuilder();

        // With a TokenBuffer the pattern is read with fixed '.' and ',' separators; without one
        // the separators come from BinaryIo's current settings, so the same pattern can be read
        // differently in the two modes. In both modes, output writes BinaryIo.decimalSeparator for
        // the decimal point.
        boolean isTextSwitch = tokens != null;
        char chDecSep = isTextSwitch ? '.' : BinaryIo.decimalSeparator;
        char chCommaSep = isTextSwitch ? ',' : BinaryIo.commaChar;

        int patLen = BinaryIo.lengthOf2(pattern);
        boolean hasDateToken;
        boolean hasDigit;
        int underscoreCount;
        int[] tokenSet;
        char[] tokenVal;
        // If errors already holds an error on entry, validation and formatting are skipped. All
        // flags stay false, and the final else branch sets placeholderCount to 0, so result comes
        // back without formatted content.
        if (errors != null && errors.hasError()) {
            hasDateToken = false;
            tokenVal = null;
            hasDigit = false;
            tokenSet = null;
            underscoreCount = 0;
        } else {
            /// Validate the pattern and count the tokens it contains
            boolean afterDecimal = false;
            underscoreCount = 0;
            int questionCount = 0;
            hasDateToken = false;
            hasDigit = false;
            int zeroCount = 0;
            boolean slashSeen = false;
            for (int pos = 0; pos < patLen; pos++) {
                char c = BinaryIo.charAt2(pattern, pos);
                // Backslash, '*' and '_' each take the next character as their argument, so that
                // character is skipped without being classified. '_' arguments are counted because
                // each one later needs a padding slot in the token arrays. One of these three as
                // the last character has no argument and is reported invalid.
                if (c == '\\' || c == '*' || c == '_') {
                    if (pos != patLen - 1) {
                        pos++;
                        if (c == '_')
                            underscoreCount++;
                        continue;
                    }
                    if (errors != null)
                        errors.setInvalidValue();
                } else if (c == '"') {
                    // Skips quoted literal text. pos ends on the closing quote, so the loop
                    // increment moves past it. Reaching the end of the pattern without a closing
                    // quote is reported invalid.
                    while (++pos < patLen && BinaryIo.charAt2(pattern, pos) != '"') {
                    }
                    if (errors != null && pos == patLen)
                        errors.setInvalidValue();
                    continue;
                }
                // Up to three '0's right after a decimal separator are not counted as digit
                // placeholders, so a time pattern such as 'ss.000' with fractional seconds does
                // not clash with its date tokens. A fourth '0' clears afterDecimal and is then
                // counted as a digit, so 'ss.0000' ends up with both hasDigit and hasDateToken and
                // is rejected further down.
                if (afterDecimal) {
                    if (c == '0') {
                        zeroCount++;
                        if (zeroCount > 3) {
                            afterDecimal = false;
                            zeroCount = 0;
                        }
                    } else {
                        afterDecimal = false;
                        zeroCount = 0;
                    }
                }
                if (c == chDecSep)
                    afterDecimal = true;
                // '?' placeholders are counted apart from the other placeholders because each one
                // written as a space also needs a token slot.
                if (c == '?')
                    questionCount++;
                if (c == '?' || c == '#' || c == '0' && !afterDecimal) {
                    hasDigit = true;
                    continue;
                }
                // '[' and the letters m, d, y and s mark a date/time pattern. 'h' is not in this
                // list and reaches the literal handling below, which lets it pass.
                if (c == '[' || c == 'm' || c == 'M' || c == 'd' || c == 'D' || c == 'y' || c == 'Y'
                        || c == 's' || c == 'S') {
                    hasDateToken = true;
                    continue;
                }
                if (c == 'a' || c == 'A') {
                    // Recognises 'A/P' and 'AM/PM' in either case as date tokens and moves pos
                    // onto the marker's last character, so the loop resumes after it. An 'a' with
                    // fewer than two characters after it, or any other spelling, is left as a
                    // literal.
                    int i = pos + 1;
                    if (i >= patLen - 1)
                        continue;
                    char next = BinaryIo.charAt2(pattern, i);
                    if (next == '/') {
                        i++;
                        char p = BinaryIo.charAt2(pattern, i);
                        if (p != 'p' && p != 'P')
                            continue;
                    } else {
                        if (next != 'm' && next != 'M' || i >= patLen - 3)
                            continue;
                        i++;
                        if (BinaryIo.charAt2(pattern, i) != '/')
                            continue;
                        i++;
                        char p = BinaryIo.charAt2(pattern, i);
                        if (p != 'p' && p != 'P')
                            continue;
                        i++;
                        char m = BinaryIo.charAt2(pattern, i);
                        if (m != 'm' && m != 'M')
                            continue;
                    }
                    pos = i;
                    hasDateToken = true;
                    continue;
                }
                // Characters other than 'E' stop here unless they are a '/' met before any date
                // token. That '/' is treated as a fraction bar; ']' and all other literals need no
                // checks.
                if (c != 'E') {
                    if (c == ']' || c != '/' || hasDateToken)
                        continue;
                    /// Fraction: check the digits around the slash
                    if (errors != null) {
                        if (slashSeen)
                            errors.setInvalidValue();
                        int i = pos;
                        while (--i >= 0 && (BinaryIo.charAt2(pattern, i) != '?'
                                && BinaryIo.charAt2(pattern, i) != '#'
                                && BinaryIo.charAt2(pattern, i) != '0')) {
                        }
                        if (i < 0)
                            errors.setInvalidValue();
                        int j = pos;
                        while (++j < patLen && (BinaryIo.charAt2(pattern, j) != '?'
                                && BinaryIo.charAt2(pattern, j) != '#'
                                && !Character.isDigit(BinaryIo.charAt2(pattern, j)))) {
                        }
                        if (j < patLen) {
                            if (j < patLen - 1) {
                                boolean checkNext = true;
                                if (Character.isDigit(BinaryIo.charAt2(pattern, j))
                                        && BinaryIo.charAt2(pattern, j) != '0') {
                                    j++;
                                    if (BinaryIo.charAt2(pattern, j) == '?'
                                            || BinaryIo.charAt2(pattern, j) == '#') {
                                        errors.setInvalidValue();
                                        checkNext = false;
                                    }
                                }
                                if (checkNext) {
                                    int k = j + 1;
                                    if (Character.isDigit(BinaryIo.charAt2(pattern, k))
                                            && BinaryIo.charAt2(pattern, k) != '0') {
                                        errors.setInvalidValue();
                                    }
                                }
                            }
                        } else {
                            errors.setInvalidValue();
                        }
                    }
                    // slashSeen is updated even without errors, but it is read only inside the
                    // errors check above.
                    slashSeen = true;
                    continue;
                }
                // 'E' is accepted only as a scientific-notation marker. A digit placeholder must
                // already have been seen and the next character must be '+' or '-', as in
                // '0.00E+00'. Any other 'E' falls through to the invalid report below.
                if (hasDigit) {
                    int next = pos + 1;
                    if (next < patLen && (BinaryIo.charAt2(pattern, next) == '+'
                            || BinaryIo.charAt2(pattern, next) == '-')) {
                        continue;
                    }
                }
                if (errors != null)
                    errors.setInvalidValue();
            }
            // The token arrays get one slot for each '_' and each '?', which is the most the
            // writing passes can fill. They exist only when a TokenBuffer is given, and every
            // write into them below is guarded by tokens != null.
            if (tokens != null && (underscoreCount != 0 || questionCount != 0)) {
                int count = underscoreCount + questionCount;
                tokenSet = new int[count];
                tokenVal = new char[count];
            } else {
                tokenVal = null;
                tokenSet = null;
            }
        }
        int placeholderCount;
        // A pattern with both digit placeholders and date tokens, such as '0 yyyy', is reported
        // invalid when errors is given, and nothing is written. Without errors the same pattern
        // reaches the numeric branch, because hasDigit is set.
        if (hasDigit && hasDateToken && errors != null) {
            errors.setInvalidValue();
            placeholderCount = 0;
        } else if (errors == null || !errors.hasError()) {
            TextBuilder builder = new TextBuilder();
            // The numeric branch is used when the pattern has digit placeholders or has no date
            // token at all, so patterns made only of literals are written here too.
            if (hasDigit || !hasDateToken) {
                IntHolder intDigits = new IntHolder(0);
                IntHolder expDigits = new IntHolder(0);
                // Grouping applies only when a separator follows an integer placeholder.
                // appendDigit then inserts group separators itself, and the pattern's own
                // separators are skipped once digits have been shown.
                boolean hasGrouping = hasSeparatorAfterDecimal(pattern, chDecSep, chCommaSep);
                IntHolder intpart = new IntHolder(0);
                IntHolder numerator = new IntHolder(0);
                IntHolder denominator = new IntHolder(0);
                boolean negative;
                // The sign is taken off and kept apart, and all digit work uses the magnitude. The
                // minus goes either at the very start or, with deferMinus, just before the first
                // literal written after a digit.
                if (value < 0.0) {
                    value = -value;
                    negative = true;
                } else {
                    negative = false;
                }
                // fixedDenom holds a literal denominator from the pattern, or -1 if there is none.
                // denomDigits counts denominator placeholders and stays -1 until they are seen.
                // numeratorPos and denominatorPos are the pattern indices where the writing pass
                // switches to numerator and denominator text. wholeFraction stays true unless
                // digit placeholders stand before the numerator.
                int fixedDenom = -1;
                int decDigits = 0;
                int denomDigits = -1;
                boolean isFraction = false;
                boolean afterDecimal = false;
                int numeratorStart = -1;
                int percentCount = 0;
                boolean hasExponent = false;
                boolean deferMinus = false;
                boolean wholeFraction = true;
                int numeratorPos = -1;
                int denominatorPos = -1;
                int numeratorDigits = 0;
                /// Breaking down the pattern to get values
                for (int i = 0; i < patLen; i++) {
                    char c = BinaryIo.charAt2(pattern, i);
                    if (c != '\\' && c != '*' && c != '_' || i == patLen - 1) {
                        if (c == '"') {
                            do {
                                i++;
                            } while (i < patLen && BinaryIo.charAt2(pattern, i) != '"');
                            /// A right-to-left mark before the closing quote delays the minus sign
                            if (BinaryIo.charAt2(pattern, i - 1) == '\u200f')
                                deferMinus = true;
                            continue;
                        }
                        // Inside a fraction, a run of literal digits is a fixed denominator; '#
                        // ?/16' gives fixedDenom 16. i jumps to the end of the run, and
                        // denominatorPos marks where the run starts.
                        if (isFraction && Character.isDigit(c)) {
                            int j = i;
                            while (++j < patLen) {
                                c = BinaryIo.charAt2(pattern, j);
                                if (!Character.isDigit(c)) {
                                    j--;
                                    break;
                                }
                            }
                            TextString digits = BinaryIo.substring(pattern, i, j - i + 1);
                            fixedDenom = digits.intValue();
                            if (digits != null)
                                digits.release();
                            denominatorPos = i;
                            i = j;
                        }
                        if (c != '?' && c != '#' && c != '0') {
                            if (c == chDecSep) {
                                afterDecimal = true;
                            } else if (c == 'E') {
                                afterDecimal = false;
                                hasExponent = true;
                            } else if (c == '%') {
                                percentCount++;
                            } else if (c == '/' && i > 0) {
                                // Walks left from the slash. The first step skips the numerator
                                // placeholders and counts them. Later steps skip separators until
                                // either the pattern start is reached, which gives a whole
                                // fraction such as '?/?', or another placeholder is found, which
                                // gives a mixed fraction such as '# ?/?' with its own integer
                                // part.
                                int j = i;
                                while (true) {
                                    int k = j - 1;
                                    if (j > 0) {
                                        char prev = BinaryIo.charAt2(pattern, k);
                                        if (numeratorStart == -1) {
                                            for (; (prev == '?' || prev == '#' || prev == '0') && k > 0; k--, prev = BinaryIo
                                                    .charAt2(pattern, k)) {
                                                numeratorDigits++;
                                            }
                                            numeratorStart = k + 1;
                                            j = k;
                                            continue;
                                        }
                                        if (prev != '?' && prev != '#' && prev != '0') {
                                            j = k;
                                            continue;
                                        }
                                        /// Digits before the numerator: mixed fraction with a whole part
                                        intDigits.setValue(intDigits.getValue() - numeratorDigits);
                                        numeratorPos = numeratorStart;
                                        isFraction = true;
                                        wholeFraction = false;
                                        break;
                                    }
                                    isFraction = true;
                                    break;
                                }
                            }
                        } else {
                            if (!afterDecimal && !hasExponent && !isFraction) {
                                intDigits.setValue(intDigits.getValue() + 1);
                            } else if (afterDecimal && !hasExponent) {
                                decDigits++;
                            } else if (!afterDecimal && hasExponent) {
                                expDigits.setValue(expDigits.getValue() + 1);
                            }
                            // When there is no fixed denominator, the first placeholder run after
                            // the slash sets the denominator width. '# ??/??' gives denomDigits 2,
                            // so toBestFraction searches denominators below 100.
                            if (isFraction && fixedDenom == -1 && denomDigits == -1) {
                                int j = i;
                                denomDigits = 1;
                                while ((c == '?' || c == '#' || c == '0') && j < patLen - 1) {
                                    j++;
                                    c = BinaryIo.charAt2(pattern, j);
                                    if (c == '?' || c == '#' || c == '0')
                                        denomDigits++;
                                }
                                denominatorPos = i;
                            }
                        }
                    } else {
                        i++;
                    }
                }
                boolean rounded;
                EditableString intText;
                EditableString denomText;
                EditableString numText;
                // Fractions split the magnitude into its floor and the remainder. The remainder
                // goes to toBestFraction when the denominator width comes from placeholders, or to
                // toFractionWithDenominator when the pattern fixes the denominator; either one may
                // add one to intpart when the remainder rounds up to a whole.
                if (isFraction) {
                    intpart.setValue((int) MathUtil.floor(value));
                    double fraction = MathUtil.mod(value, 1.0);
                    if (fixedDenom == -1)
                        rounded = toBestFraction(fraction, denomDigits, intpart, numerator, denominator);
                    else {
                        denominator.setValue(fixedDenom);
                        rounded = toFractionWithDenominator(fraction, fixedDenom, intpart, numerator);
                    }
                    // A whole fraction folds the integer part into the numerator. 1.5 with '?/?'
                    // gives intpart 1 and fraction 1/2, so intText becomes 3 and denomText 2, and
                    // the output is '3/2'.
                    if (wholeFraction) {
                        intpart.setValue(intpart.getValue() * denominator.getValue());
                        intpart.setValue(intpart.getValue() + numerator.getValue());
                        intText = BinaryIo.wrapObject(BinaryIo.formatPadded(intpart.getValue(), 0));
                        denomText = BinaryIo.wrapObject(BinaryIo.formatPadded(denominator.getValue(), 0));
                        numText = null;
                    } else {
                        // A mixed fraction keeps its integer part apart. When rounded is false the
                        // remainder came out as zero: the numerator and denominator texts are not
                        // built, '?' placeholders in those positions become spaces, and the slash
                        // is written as a space.
                        intText = BinaryIo.wrapObject(BinaryIo.formatPadded(intpart.getValue(), 0));
                        if (rounded) {
                            numText = BinaryIo.wrapObject(BinaryIo.formatPadded(numerator.getValue(), 0));
                            denomText = BinaryIo.wrapObject(BinaryIo.formatPadded(denominator.getValue(), 0));
                        } else {
                            denomText = null;
                            numText = null;
                        }
                    }
                } else {
                    denomText = null;
                    numText = null;
                    rounded = true;
                    intText = null;
                }
                /// Changes for percentage
                for (; percentCount > 0; percentCount--) {
                    // Each '%' in the pattern multiplies by 100, so '0%' shows 0.25 as 25 and
                    // '0%%' shows it as 2500. The '%' characters themselves are written later as
                    // literals.
                    value *= 100.0;
                }
                EditableString expText;
                boolean negativeExponent;
                if (hasExponent) {
                    // The exponent is chosen so that the mantissa fills the integer placeholders.
                    // With '0.00E+00' and 12345, exp is 4 and digits 1, so exp stays 4 and value
                    // becomes 1.2345, printed as 1.23E+04. With '00.0E+0', digits 2 gives exp 3
                    // and value 12.345. With no integer placeholder, exp is raised by one, which
                    // leaves a mantissa below 1.
                    int exp = decimalExponent(value);
                    int digits = intDigits.getValue();
                    if (digits > 0) {
                        if (digits < exp) {
                            digits--;
                            exp -= digits;
                        }
                    } else {
                        exp++;
                    }
                    value /= MathUtil.pow(10.0, exp);
                    // expText holds only the magnitude of the exponent. The sign is written by the
                    // pass below: a pattern '+' after 'E' becomes '-' for negative exponents, so
                    // 0.00123 with '0.00E+00' gives 1.23E-03.
                    if (exp < 0) {
                        exp = -exp;
                        negativeExponent = true;
                    } else {
                        negativeExponent = false;
                    }
                    expText = BinaryIo.wrapObject(BinaryIo.formatPadded(exp, 0));
                } else {
                    negativeExponent = false;
                    expText = null;
                }
                IntHolder curPos = new IntHolder(0);
                int digitCount;
                EditableString digitText;
                int intLength;
                if (!isFraction) {
                    // digitText is the value written by appendDoubleDigits with decDigits as the
                    // decimal count. intLength is the number of characters before the decimal
                    // separator, that is, the integer digits that appendDigit has to place; if the
                    // text is '1234.50', intLength is 4.
                    digitText = BinaryIo.newTextBuilder();
                    BinaryIo.appendDoubleDigits(digitText, value, decDigits);
                    digitCount = BinaryIo.lengthOf2((TextString) digitText);
                    for (intLength = 0; intLength < digitCount
                            && BinaryIo.charAt2((TextString) digitText, intLength) != BinaryIo.decimalSeparator; intLength++) {
                    }
                } else {
                    // For fractions the integer text holds no separator, so its whole length
                    // counts as integer digits.
                    digitCount = BinaryIo.lengthOf2((TextString) intText);
                    intLength = digitCount;
                    digitText = null;
                }
                int trailingZeros;
                // Trailing zeros of the decimal text are counted so that decimal placeholders
                // beyond the last significant digit fall back to their own rule: with 1.5 and
                // '0.##', digitText '1.50' has one trailing zero, so the output is '1.5' rather
                // than '1.50'.
                if (decDigits != 0) {
                    int j = digitCount - 1;
                    trailingZeros = 0;
                    while (BinaryIo.charAt2((TextString) digitText, j) == '0') {
                        j--;
                        trailingZeros++;
                    }
                } else {
                    trailingZeros = 0;
                }
                BooleanHolder displayed = new BooleanHolder(false);
                // Without deferMinus the minus goes first. Otherwise appendPendingMinus writes it
                // once, before the first literal that follows a digit, and turns deferMinus off.
                if (negative && asValueString && !deferMinus)
                    builder.append('-');
                boolean digitSeen = false;
                boolean decimalWritten = false;
                boolean exponentWritten = false;
                int tokenIndex = 0;
                placeholderCount = 0;
                /// Write string
                for (int i = 0; i < patLen; i++) {
                    // For fractions the source text changes as the pass moves on: the integer text
                    // from the start, the numerator text at numeratorPos, and the denominator text
                    // at denominatorPos. Counters and grouping are reset at each switch, so every
                    // part is padded against its own placeholder count.
                    if (isFraction) {
                        if (i == 0) {
                            int whole = intpart.getValue();
                            digitText = intText;
                            value = whole;
                        } else if (i == numeratorPos && !wholeFraction) {
                            if (rounded) {
                                displayed.setValue(false);
                                intDigits.setValue(numeratorDigits);
                                curPos.setValue(0);
                                intLength = BinaryIo.lengthOf((TextString) numText);
                                digitText = numText;
                                hasGrouping = false;
                            }
                            value = numerator.getValue();
                        } else if (i == denominatorPos && (rounded || wholeFraction)) {
                            displayed.setValue(false);
                            intDigits.setValue(denomDigits);
                            curPos.setValue(0);
                            intLength = BinaryIo.lengthOf((TextString) denomText);
                            value = denominator.getValue();
                            digitText = denomText;
                            hasGrouping = false;
                            denomText = digitText;
                        }
                    }
                    char c = BinaryIo.charAt2(pattern, i);
                    // An escaped character is copied as it is. The minus, if deferred and digits
                    // have already been shown, is written before it.
                    if (c == '\\') {
                        deferMinus = appendPendingMinus(builder, negative && asValueString && digitSeen, deferMinus);
                        i++;
                        builder.append(BinaryIo.charAt2(pattern, i));
                    } else if (c == '_') {
                        deferMinus = appendPendingMinus(builder, negative && asValueString && digitSeen, deferMinus);
                        i++;
                        if (tokens != null) {
                            tokenSet[tokenIndex] = builder.getLength();
                            tokenVal[tokenIndex] = BinaryIo.charAt2(pattern, i);
                            tokenIndex++;
                        }
                        builder.append(' ');
                    } else if (c == '*') {
                        deferMinus = appendPendingMinus(builder, negative && asValueString && digitSeen, deferMinus);
                        if (++i < patLen && tokens != null) {
                            tokens.setIndex(builder.getLength());
                            tokens.setMarker(BinaryIo.charAt2(pattern, i));
                        } else if (errors != null && i >= patLen) {
                            errors.setInvalidValue();
                        }
                    } else if (c == '"') {
                        // Quoted text is copied without quotes and without writing a deferred
                        // minus.
                        while (++i < patLen) {
                            char quoted = BinaryIo.charAt2(pattern, i);
                            if (quoted == '"')
                                break;
                            builder.append(quoted);
                        }
                    } else {
                        boolean skip;
                        if (c != '?' && c != '#' && c != '0') {
                            // Handles the first decimal separator. In the usual case curPos moves
                            // one step past the separator in digitText. When no integer digit was
                            // consumed (a value below 1 with no digit shown yet, or a zero value)
                            // and decimals are wanted, curPos also skips the leading '0' of
                            // digitText: for 0.25 with '.00', curPos goes from 0 to 2 and points
                            // at '2'.
                            if (c == chDecSep && !decimalWritten) {
                                if (digitSeen && value != 0.0 || !(value < 1.0) || decDigits == 0) {
                                    decimalWritten = true;
                                } else {
                                    int pos = curPos.getValue();
                                    decimalWritten = true;
                                    curPos.setValue(pos + 1);
                                }
                                if (!exponentWritten)
                                    curPos.setValue(curPos.getValue() + 1);
                                skip = false;
                            } else if (c == 'E') {
                                displayed.setValue(false);
                                curPos.setValue(0);
                                skip = false;
                                exponentWritten = true;
                                decimalWritten = false;
                            } else if (i > 1 && BinaryIo.charAt2(pattern, i - 1) == 'E'
                                    && (c == '-' || c == '+' && negativeExponent)) {
                                skip = true;
                            } else if (hasGrouping && (c == chCommaSep && displayed.getValue())) {
                                skip = true;
                            } else {
                                skip = false;
                            }
                        } else {
                            skip = true;
                            digitSeen = true;
                        }
                        if (i > 1 && BinaryIo.charAt2(pattern, i - 1) == 'E' && negativeExponent)
                            builder.append('-');
                        if (c != '?' && c != '#' && c != '0') {
                            char out;
                            // The pattern's decimal separator is written as
                            // BinaryIo.decimalSeparator, which keeps the output in the current
                            // locale style even when the pattern was read with '.'.
                            if (c == chDecSep) {
                                out = BinaryIo.decimalSeparator;
                            } else {
                                if (c != '/') {
                                    // In a mixed fraction with a fixed denominator and a zero
                                    // remainder, the literal denominator digits are written as
                                    // spaces, so '# ?/4' shows 2 as '2' followed by blanks.
                                    if (isFraction && (fixedDenom != -1 && !wholeFraction && !rounded
                                            && i >= denominatorPos && Character.isDigit(c))) {
                                        builder.append(' ');
                                    } else if (!skip) {
                                        deferMinus = appendPendingMinus(builder,
                                                negative && asValueString && digitSeen, deferMinus);
                                        builder.append(c);
                                    }
                                    continue;
                                }
                                // The slash itself becomes a space in a mixed fraction with a zero
                                // remainder, so the integer stands alone while the column width is
                                // kept.
                                out = !rounded && !wholeFraction ? ' ' : '/';
                            }
                            builder.append(out);
                        } else if (!decimalWritten && !exponentWritten) {
                            // This branch handles a zero value when there are no more placeholders
                            // than digits. '?' writes a space and a padding token, and '0' writes
                            // 0. '#' writes nothing, except in two fraction cases, where it writes
                            // 0 so that a digit still shows: the integer part of a mixed fraction
                            // with a zero remainder, and positions before the denominator of a
                            // whole fraction.
                            if (intDigits.getValue() <= intLength && value == 0.0) {
                                if (value == 0.0) {
                                    if (c == '?') {
                                        builder.append(' ');
                                        if (tokens != null) {
                                            tokenSet[tokenIndex] = builder.getLength() - 1;
                                            tokenVal[tokenIndex] = '0';
                                            placeholderCount++;
                                            tokenIndex++;
                                        }
                                    } else if (c == '0') {
                                        builder.append('0');
                                    } else if (isFraction && (i < numeratorPos && !wholeFraction && !rounded
                                            || i < denominatorPos && wholeFraction)) {
                                        builder.append('0');
                                    }
                                }
                            } else if (appendDigit(builder, displayed, intDigits, curPos, digitText, intLength, c,
                                    value, hasGrouping) && tokens != null) {
                                tokenSet[tokenIndex] = builder.getLength() - 1;
                                tokenVal[tokenIndex] = '0';
                                placeholderCount++;
                                tokenIndex++;
                            }
                        } else {
                            // Decimal placeholders take the next significant digit while any
                            // remain. After that, '?' pads with a space, '0' writes 0 and '#'
                            // writes nothing.
                            if (decimalWritten && !exponentWritten) {
                                if (curPos.getValue() < digitCount - trailingZeros) {
                                    builder.append(BinaryIo.charAt2((TextString) digitText, curPos.getValue()));
                                    curPos.setValue(curPos.getValue() + 1);
                                    continue;
                                }
                                if (c == '?') {
                                    builder.append(' ');
                                    if (tokens == null)
                                        continue;
                                    tokenSet[tokenIndex] = builder.getLength() - 1;
                                    tokenVal[tokenIndex] = '0';
                                    placeholderCount++;
                                    tokenIndex++;
                                    continue;
                                }
                                if (c != '0')
                                    continue;
                            } else {
                                // Exponent digits are placed through appendDigit with value 1.0,
                                // so its below-one rule never blanks them, and with grouping off.
                                if (!decimalWritten && exponentWritten) {
                                    if (appendDigit(builder, displayed, expDigits, curPos, expText,
                                            BinaryIo.lengthOf2((TextString) expText), c, 1.0, false) && tokens != null) {
                                        tokenSet[tokenIndex] = builder.getLength() - 1;
                                        tokenVal[tokenIndex] = '0';
                                        placeholderCount++;
                                        tokenIndex++;
                                    }
                                    continue;
                                }
                                if (!decimalWritten || !exponentWritten)
                                    continue;
                                if (c == '?') {
                                    builder.append(' ');
                                    if (tokens == null)
                                        continue;
                                    tokenSet[tokenIndex] = builder.getLength() - 1;
                                    tokenVal[tokenIndex] = '0';
                                    placeholderCount++;
                                    tokenIndex++;
                                    continue;
                                }
                                if (c != '0')
                                    continue;
                            }
                            builder.append('0');
                        }
                    }
                }
                // The built text goes into result, and the temporary digit texts are released. For
                // fractions digitText only ever pointed at one of these texts, so only they are
                // released.
                BinaryIo.writeValue(result, builder.toValue(false));
                if (!isFraction) {
                    if (digitText != null)
                        digitText.release();
                } else {
                    if (intText != null)
                        intText.release();
                    if (numText != null)
                        numText.release();
                    if (denomText != null)
                        denomText.release();
                }
                if (expText != null)
                    expText.release();
            } else {
                // Date branch, reached when the pattern has date tokens and no digit placeholders.
                if (hasDateToken) {
                    // serialToDate returns null when the serial can't be turned into a date. In
                    // that case nothing is written, and the TokenBuffer gets a '#' fill at
                    // position 0.
                    DateTime dt = BinaryIo.serialToDate(value, is1904);
                    if (dt != null) {
                        IntHolder year = new IntHolder(0);
                        IntHolder month = new IntHolder(0);
                        IntHolder day = new IntHolder(0);
                        IntHolder hour = new IntHolder(0);
                        IntHolder minute = new IntHolder(0);
                        IntHolder second = new IntHolder(0);
                        BinaryIo.extractDateParts(dt, year, month, day, hour, minute, second, true);
                        // serial is used for elapsed-time and fractional-second output, and
                        // daySerial for weekday names. The extracted parts are used for all other
                        // fields.
                        double serial = BinaryIo.toSerialNumber(dt, is1904);
                        int daySerial = BinaryIo.toDaySerial(dt, true);
                        int hourValue = hour.getValue();
                        /// 12-hour clock when the pattern has an AM/PM marker
                        if (BinaryIo.lastIndexOfText(pattern, new TextString("AM/PM")) != -1
                                || BinaryIo.lastIndexOfText(pattern, new TextString("A/P")) != -1
                                || BinaryIo.lastIndexOfText(pattern, new TextString("am/pm")) != -1
                                || BinaryIo.lastIndexOfText(pattern, new TextString("a/p")) != -1) {
                            // The 12-hour clock is used when the pattern has an AM/PM marker: 13
                            // becomes 1, and 0 becomes 12. The AM/PM choice below still uses the
                            // 24-hour value.
                            hourValue %= 12;
                            if (hourValue == 0)
                                hourValue = 12;
                        }
                        // inBracket marks an elapsed-time field such as '[h]'. afterDecimal marks
                        // that fractional seconds may follow. foundAmPm and foundAP carry a
                        // detected marker to the output step at the end of the iteration.
                        boolean inBracket = false;
                        int tokenIndex = 0;
                        int bracketCount = 0;
                        boolean afterDecimal = false;
                        boolean foundAmPm = false;
                        boolean foundAP = false;
                        for (int i = 0; i < patLen; i++) {
                            char c = BinaryIo.charAt2(pattern, i);
                            if (c == '\\') {
                                i++;
                                builder.append(BinaryIo.charAt2(pattern, i));
                            } else if (c == '_') {
                                // Like the numeric writer, '_' records a padding position and
                                // width character, then writes a space.
                                i++;
                                if (tokens != null)
                                    tokenSet[tokenIndex] = builder.getLength();
                                builder.append(' ');
                                if (tokens != null) {
                                    tokenVal[tokenIndex] = BinaryIo.charAt2(pattern, i);
                                    tokenIndex++;
                                }
                            } else if (c == '*') {
                                if (++i < patLen && tokens != null) {
                                    tokens.setIndex(builder.getLength());
                                    tokens.setMarker(BinaryIo.charAt2(pattern, i));
                                }
                            } else {
                                if (c == '"') {
                                    while (++i < patLen) {
                                        char quoted = BinaryIo.charAt2(pattern, i);
                                        if (quoted == '"')
                                            break;
                                        builder.append(quoted);
                                    }
                                    continue;
                                }
                                boolean handled;
                                // When errors is given, the first '[' must be followed by h, m or
                                // s and leave at least two characters after it, room for the unit
                                // and ']'. A second '[' anywhere is invalid.
                                if (c == '[') {
                                    bracketCount++;
                                    if (errors != null) {
                                        if (bracketCount <= 1 && i <= patLen - 3) {
                                            int next = i + 1;
                                            if (next < patLen) {
                                                char unit = BinaryIo.charAt2(pattern, next);
                                                if (unit != 'H' && unit != 'h' && unit != 'M' && unit != 'm'
                                                        && unit != 's' && unit != 'S') {
                                                    errors.setInvalidValue();
                                                }
                                            }
                                        } else {
                                            errors.setInvalidValue();
                                        }
                                    }
                                    inBracket = true;
                                    handled = true;
                                } else if (c == 'y' || c == 'Y') {
                                    // Each run of a letter is measured first, and i is left on the
                                    // run's last character so the loop resumes after it. 'y' and
                                    // 'yy' give a two-digit year, and longer runs give the full
                                    // year.
                                    int count = 1;
                                    while (i + 1 < patLen) {
                                        c = BinaryIo.charAt2(pattern, i + 1);
                                        if (c != 'y' && c != 'Y')
                                            break;
                                        count++;
                                        i++;
                                    }
                                    appendYear(builder, year.getValue(), count);
                                    handled = true;
                                } else if (c == 'm' || c == 'M') {
                                    int count = 1;
                                    while (i + 1 < patLen) {
                                        c = BinaryIo.charAt2(pattern, i + 1);
                                        if (c != 'm' && c != 'M')
                                            break;
                                        count++;
                                        i++;
                                    }
                                    // Runs of m go to appendMonthComponent with i at the run's
                                    // last character. It looks at neighbouring units to decide
                                    // between month and minutes.
                                    appendMonthComponent(builder, month.getValue(), minute.getValue(), count, pattern,
                                            i, patLen, inBracket, serial, errors);
                                    handled = true;
                                } else if (c == 'd' || c == 'D') {
                                    int count = 1;
                                    while (i + 1 < patLen) {
                                        c = BinaryIo.charAt2(pattern, i + 1);
                                        if (c != 'd' && c != 'D')
                                            break;
                                        count++;
                                        i++;
                                    }
                                    appendDayComponent(builder, day.getValue(), daySerial, count);
                                    handled = true;
                                } else if (c == 'h' || c == 'H') {
                                    int count = 1;
                                    while (i + 1 < patLen) {
                                        c = BinaryIo.charAt2(pattern, i + 1);
                                        if (c != 'h' && c != 'H')
                                            break;
                                        count++;
                                        i++;
                                    }
                                    // Hour and second runs pass i + 1, the index just past the
                                    // run, so that appendTimeComponent can check for the closing
                                    // ']' of an elapsed field.
                                    appendTimeComponent(builder, hourValue, 0, serial, inBracket, count, i + 1,
                                            pattern, patLen, errors);
                                    handled = true;
                                } else if (c == 's' || c == 'S') {
                                    int count = 1;
                                    while (i + 1 < patLen) {
                                        c = BinaryIo.charAt2(pattern, i + 1);
                                        if (c != 's' && c != 'S')
                                            break;
                                        count++;
                                        i++;
                                    }
                                    appendTimeComponent(builder, second.getValue(), 2, serial, inBracket, count, i + 1,
                                            pattern, patLen, errors);
                                    handled = true;
                                } else if (c == 'a' || c == 'A') {
                                    // 'AM/PM' needs four more characters and is tested first.
                                    // 'A/P' needs two and is tested only when the long form did
                                    // not match. An 'a' that matches neither is written as a
                                    // literal.
                                    int end = i + 4;
                                    if (end < patLen) {
                                        char c2 = BinaryIo.charAt2(pattern, i + 1);
                                        char c3 = BinaryIo.charAt2(pattern, i + 2);
                                        char c4 = BinaryIo.charAt2(pattern, i + 3);
                                        char c5 = BinaryIo.charAt2(pattern, end);
                                        if ((c2 == 'm' || c2 == 'M') && c3 == '/' && (c4 == 'p' || c4 == 'P')
                                                && (c5 == 'm' || c5 == 'M')) {
                                            handled = true;
                                            foundAmPm = true;
                                        } else {
                                            handled = false;
                                        }
                                    } else {
                                        handled = false;
                                    }
                                    int shortEnd = i + 2;
                                    if (shortEnd < patLen && !foundAmPm) {
                                        char c2 = BinaryIo.charAt2(pattern, i + 1);
                                        char c3 = BinaryIo.charAt2(pattern, shortEnd);
                                        if (c2 == '/' && (c3 == 'p' || c3 == 'P')) {
                                            handled = true;
                                            foundAP = true;
                                        }
                                    }
                                } else if (c == ']' && inBracket) {
                                    inBracket = false;
                                    handled = true;
                                } else {
                                    handled = false;
                                }
                                /// Fractions of a second after the decimal separator
                                if (afterDecimal) {
                                    // Each '0' in the run adds one digit of the fractional second
                                    // to the output, taken from the serial, so 'ss.00' writes two
                                    // digits after the separator.
                                    if (c == '0') {
                                        int count = 1;
                                        while (i + 1 < patLen) {
                                            c = BinaryIo.charAt2(pattern, i + 1);
                                            if (c != '0')
                                                break;
                                            count++;
                                            i++;
                                        }
                                        appendElapsedTime(builder, serial, count);
                                        handled = true;
                                    } else {
                                        afterDecimal = false;
                                    }
                                }
                                // The separator itself is not handled, so it is written as it
                                // appears in the pattern, and afterDecimal then applies to the
                                // following character.
                                if (c == chDecSep)
                                    afterDecimal = true;
                                if (!handled)
                                    builder.append(c);
                                // 'AM/PM' always writes upper-case AM or PM. 'A/P' writes a single
                                // letter whose case follows the marker's first letter. i then
                                // skips the rest of the marker.
                                if (foundAmPm || foundAP) {
                                    builder.appendValue(isBeforeNoon(hour.getValue())
                                            ? foundAmPm ? new TextString("AM")
                                            : c == 'a' ? new TextString("a") : new TextString("A")
                                            : foundAmPm ? new TextString("PM")
                                            : c == 'a' ? new TextString("p") : new TextString("P"));
                                    if (foundAmPm) {
                                        i += 4;
                                        foundAmPm = false;
                                    } else {
                                        i += 2;
                                        foundAP = false;
                                    }
                                }
                            }
                        }
                        BinaryIo.writeValue(result, builder.toValue(false));
                    } else if (tokens != null) {
                        tokens.setIndex(0);
                        tokens.setMarker('#');
                    }
                    if (dt != null)
                        dt.release();
                }
                // Date output records no digit placeholders, so only '_' padding counts towards
                // the token total below.
                placeholderCount = 0;
            }
            builder.release();
        } else {
            placeholderCount = 0;
        }
        // The token arrays are handed over only at the end, with a count of the padding slots plus
        // the '?' spaces actually written, which can be less than the allocated size.
        if ((underscoreCount != 0 || placeholderCount != 0) && tokens != null) {
            tokens.setCount(underscoreCount + placeholderCount);
            tokens.setIndices(tokenSet);
            tokens.setChars(tokenVal);
        }
        if (retstr != null)
            retstr.release();
        return result;
    }

    /**
     * Append the fractional seconds of a serial time value with len digits.
     */
    public static void appendElapsedTime(TextBuilder sb, double value, int len) {
        /// Convert days to seconds
        double conv = value * 24.0 * 60.0 * 60.0;
        // The serial in days is turned into seconds, and only the fractional second is kept,
        // scaled to len digits, truncated and zero-padded. Half a second with len 2 gives '50',
        // and with len 3 gives '500'.
        TextString temp = CellCalculator.padInteger((int) ((conv - MathUtil.floor(conv)) * MathUtil.pow(10.0, len)), len,
                '0');
        sb.appendValue(temp);
        if (temp != null)
            temp.release();
    }

    /**
     * Find the numerator closest to value for a fixed denominator.
     */
    public static boolean toFractionWithDenominator(double value, int denom, IntHolder imvalue, IntHolder mvalue) {
        // Steps the numerator down from denom while |cDenom/denom - value| keeps shrinking, then
        // takes the last improving step. With value 0.3 and denom 4, the differences go 0.7, 0.45,
        // 0.2, 0.05, then 0.3 at 0/4, so the numerator is 1, giving 1/4.
        double lastDif = 1.0;
        int cDenom = denom;
        while (true) {
            double thisDiff = MathUtil.abs((double) cDenom / denom - value);
            if (!(thisDiff < lastDif))
                break;
            cDenom--;
            lastDif = thisDiff;
        }
        int numerator = cDenom + 1;
        boolean round = false;
        if (numerator != 0) {
            // A remainder that rounds to a full denominator, such as 0.95 over 4 (4/4), is carried
            // into the whole part: the numerator becomes 0 and false is returned, so the caller
            // shows no fraction.
            if (numerator == denom) {
                if (imvalue != null) {
                    imvalue.setValue(imvalue.getValue() + 1);
                }
                numerator = 0;
            } else {
                round = true;
            }
        }
        if (mvalue != null) {
            mvalue.setValue(numerator);
        }
        return round;
    }

    /**
     * Compute the natural logarithm and validate numeric input.
     */
    public static double lnChecked(double val, ErrorValue errors) {
        double logval = 0.0;
        if (val > 0.0)
            logval = MathUtil.log(val);
        else
            errors.setInvalidNumber();
        return logval;
    }

    /**
     * Compute factorial and report invalid negative inputs.
     */
    public static double factorial(int total, ErrorValue errors) {
        // The loop starts at 2, so both 0 and 1 give 1.0, and 5 gives 120.0. Large inputs overflow
        // the double to infinity without an error being reported.
        double returnValue;
        if (total >= 0) {
            returnValue = 1.0;
            for (int i = 2; i <= total; ++i)
                returnValue *= (double) i;
        } else {
            errors.setInvalidNumber(); /// Value of factorial is undefined for negative values.
            returnValue = 0.0;
        }
        return returnValue;
    }

    /**
     * Calculate year fraction in actual-day convention.
     */
    public static double yearFractionActual(DateTime start, DateTime end) {
        // Year fraction on an actual-day basis. The span in days is divided either by 365 or 366
        // for spans within a year, or by the average year length over all calendar years touched.
        IntHolder startYear = new IntHolder(0);
        IntHolder startMonth = new IntHolder(0);
        IntHolder startDay = new IntHolder(0);
        IntHolder startHour = new IntHolder(0);
        IntHolder startMinute = new IntHolder(0);
        IntHolder startSecond = new IntHolder(0);
        IntHolder endYear = new IntHolder(0);
        IntHolder endMonth = new IntHolder(0);
        IntHolder endDay = new IntHolder(0);
        IntHolder endHour = new IntHolder(0);
        IntHolder endMinute = new IntHolder(0);
        IntHolder endSecond = new IntHolder(0);
        BinaryIo.extractDateParts(start, startYear, startMonth, startDay, startHour, startMinute, startSecond, true);
        BinaryIo.extractDateParts(end, endYear, endMonth, endDay, endHour, endMinute, endSecond, true);
        // The day count is taken as an absolute value, so the order of start and end does not
        // change the sign of the result.
        int dEnd = MathUtil.abs((int) BinaryIo.daysBetween(start, end));

        double returnValue;
        // The span counts as more than a year when the years differ and either they are not
        // consecutive, or the end month and day fall after the start month and day. The same date
        // one year later, for example, stays in the else branch.
        if (startYear.getValue() != endYear.getValue() && (startYear.getValue() + 1 != endYear.getValue()
                || startMonth.getValue() <= endMonth.getValue() && (startMonth.getValue() != endMonth.getValue()
                        || startDay.getValue() < endDay.getValue()))) {
            /// More than a year: average the year lengths over the whole span
            DateTime startDate = BinaryIo.makeDate(startYear.getValue(), 1, 1, 0, 0, 0, false);
            // The average year length covers every calendar year from the start year through the
            // end year. 2019-03-01 to 2021-03-01 gives 731 days over 1096/3 = 365.33, which is
            // about 2.0009.
            DateTime endDate = BinaryIo.makeDate(endYear.getValue() + 1, 1, 1, 0, 0, 0, false);
            int dTotal = MathUtil.abs((int) BinaryIo.daysBetween(startDate, endDate));
            returnValue = dTotal != 0
                    ? dEnd / ((double) dTotal / (endYear.getValue() - startYear.getValue() + 1))
                    : 1.0;

            if (startDate != null)
                startDate.release();
            if (endDate != null)
                endDate.release();
        } else {
            // The divisor is 366 when both dates are in the same leap year, when a leap start year
            // begins in January or in February before the 29th, or when a leap end year ends after
            // February or on 29 February. Otherwise it is 365. 2019-06-01 to 2020-03-01 is 274
            // days over 366.
            returnValue = (double) dEnd / ((startYear.getValue() != endYear.getValue()
                    || !BinaryIo.isLeapYear(startYear.getValue()))
                    && (!BinaryIo.isLeapYear(startYear.getValue()) || startMonth.getValue() != 1
                            && (startMonth.getValue() != 2 || startDay.getValue() == 29))
                    && (!BinaryIo.isLeapYear(endYear.getValue()) || endMonth.getValue() <= 2
                            && (endMonth.getValue() != 2 || endDay.getValue() != 29)) ? 365 : 366);
        }
        return returnValue;
    }

    /**
     * Compute year fraction for the day-count basis mode.
     */
    public static double yearFraction(DateTime startDate, DateTime endDate, int yeardaysmode, boolean is1904) {
        double returnValue;

        // The basis code selects the day-count rule. With is1904 set, modes 1 to 3 return the raw
        // day count from daysBetween(endDate, startDate) without dividing, and the two 30/360
        // helpers divide by 1. Unknown codes give 0.0.
        switch (yeardaysmode) {
            case 0:
                returnValue = yearFraction30360(startDate, endDate, is1904);
                break;
            case 1:
                if (is1904)
                    returnValue = BinaryIo.daysBetween(endDate, startDate);
                else
                    returnValue = yearFractionActual(startDate, endDate);
                break;
            case 2:
                if (is1904)
                    returnValue = BinaryIo.daysBetween(endDate, startDate);
                else
                    returnValue = BinaryIo.daysBetween(endDate, startDate) / 360.0;
                break;
            case 3:
                if (is1904)
                    returnValue = BinaryIo.daysBetween(endDate, startDate);
                else
                    returnValue = BinaryIo.daysBetween(endDate, startDate) / 365.0;
                break;
            case 4:
                returnValue = yearFraction30360Variant(startDate, endDate, is1904);
                break;
            default:
                returnValue = 0.0;
                break;
        }

        return returnValue;
    }

    /**
     * Compute year fraction under 30/360-style assumptions.
     */
    public static double yearFraction30360(DateTime startDate, DateTime endDate, boolean is1904) {
        IntHolder startYear = new IntHolder(0);
        IntHolder startMonth = new IntHolder(0);
        IntHolder startDay = new IntHolder(0);
        IntHolder startHour = new IntHolder(0);
        IntHolder startMinute = new IntHolder(0);
        IntHolder startSecond = new IntHolder(0);
        IntHolder endYear = new IntHolder(0);
        IntHolder endMonth = new IntHolder(0);
        IntHolder endDay = new IntHolder(0);
        IntHolder endHour = new IntHolder(0);
        IntHolder endMinute = new IntHolder(0);
        IntHolder endSecond = new IntHolder(0);
        BinaryIo.extractDateParts(startDate, startYear, startMonth, startDay, startHour, startMinute, startSecond, true);
        BinaryIo.extractDateParts(endDate, endYear, endMonth, endDay, endHour, endMinute, endSecond, true);

        // The 30/360 adjustments are tried in order, and the first match wins. A start on the 31st
        // becomes 30. An end on the 31st becomes 30 only when the start is on the 30th or 31st.
        // The last day of February counts as 30 for the start, and for the end only when both
        // dates are in February.
        int imvalueStart = startDay.getValue();
        int imvalueEnd = endDay.getValue();

        if (startDay.getValue() == 31 && endDay.getValue() == 31) {
            imvalueStart = 30;
            imvalueEnd = 30;
        } else if (startDay.getValue() == 31) {
            imvalueStart = 30;
        } else if (startDay.getValue() == 30 && endDay.getValue() == 31) {
            imvalueEnd = 30;
        } else if (startMonth.getValue() == 2 && endMonth.getValue() == 2
                && startDay.getValue() == BinaryIo.daysInMonth(startMonth.getValue(), startYear.getValue())
                && endDay.getValue() == BinaryIo.daysInMonth(endMonth.getValue(), endYear.getValue())) {
            imvalueStart = 30;
            imvalueEnd = 30;
        } else if (startMonth.getValue() == 2
                && startDay.getValue() == BinaryIo.daysInMonth(startMonth.getValue(), startYear.getValue())) {
            imvalueStart = 30;
        }

        // Each date becomes day + month*30 + year*360. 2020-01-31 to 2020-03-31 turns both 31s
        // into 30, giving 60 days, so the result is 60/360 = 0.1667.
        int d = imvalueEnd + endMonth.getValue() * 30 + endYear.getValue() * 360
                - (imvalueStart + startMonth.getValue() * 30 + startYear.getValue() * 360);

        return d / (is1904 ? 1.0 : 360.0);
    }

    /**
     * Compute decimal exponent used in scientific formatting.
     */
    public static int decimalExponent(double val) {
        // Counts how many times the value can be divided by 10 while it stays at least 10, or
        // multiplied by 10 until it reaches 1. 12345 gives 4, 0.005 gives -3, and 0 gives 0. It
        // expects a non-negative value; formatWithPattern passes the magnitude.
        int exp = 0;
        if (val != 0.0) {
            double impvalue = val;
            while (impvalue >= 10.0) {
                impvalue /= 10.0;
                ++exp;
            }
            while (val < 1.0) {
                val *= 10.0;
                --exp;
            }
        }
        return exp;
    }

    /**
     * Count leaf operands contributed by a content tree.
     */
    public static int countOperands(CellContent contentIn) {
        // Leaves of an unparenthesized operator chain are counted by recursion. A parenthesized or
        // missing child counts as one operand without being entered, so '(a+b)*c' counts 2 while
        // 'a+b*c', built as nested operations, counts 3. The count sizes the operator array in
        // reorderByPrecedence.
        int returnValue = 1;
        if (contentIn instanceof OperatorExpression) {
            int nOperands = 0;

            OperatorExpression operationContent = (OperatorExpression) contentIn;
            CellContent left = operationContent.getLeft();
            CellContent right = operationContent.getRight();
            if ((left == null) || (left.isParenthesized()))
                ++nOperands;
            else
                nOperands += countOperands(left);

            if ((right == null) || (right.isParenthesized()))
                ++nOperands;
            else
                nOperands += countOperands(right);

            returnValue = nOperands;
        }
        return returnValue;
    }

    /**
     * Parse date text.
     */
    public static DateTime parseDate(TextString tstr, RecordRef styleId) {
        // The styleId reference is passed through for the parser to fill.
        return FormulaGrammar.parseFormulaWithListener(tstr, styleId);
    }

    /**
     * Parse date/time components and normalize category and output.
     */
    public static DateTime parseDateOrTime(TextString tstr, NumberFormatCategoryHolder cat, RecordRef styleId) {
        DateTime dtReturn;
        // cat0 starts as the holder's current category and changes only when a parse succeeds. cat
        // is read here, before the later null check, so callers must pass a holder.
        NumberFormatCategory cat0 = cat.getCategory();

        RecordRef styleidDate = new RecordRef();
        RecordRef styleidTime = new RecordRef();
        // tstr0 is a trimmed working copy used to find the separator and build the two pieces. The
        // fallback parses below receive the original tstr.
        EditableString tstr0 = BinaryIo.wrapObjectOrNull(tstr, true);
        BinaryIo.trimWhitespace(tstr0);

        // When the text ' \t' is found, the text is treated as a combined date and time in two
        // parts; otherwise the whole text is tried as date, then as time, then as date again with
        // the flag set.
        int pDate = BinaryIo.indexOfText(tstr0, new TextString(" \t"));
        if (pDate != -1) {
            TextString str1 = BinaryIo.substringFrom(tstr0, pDate);

            EditableString str2 = BinaryIo.wrapObjectOrNull(tstr0.substringFrom(pDate), true);
            BinaryIo.trimWhitespace(str2);

            DateTime dt0 = CellCalculator.parseDateWithOptions(str1, true, styleidDate);

            DateTime dt1 = CellCalculator.parseDateChecked(str2, true, styleidTime);

            if (str1 != null)
                str1.release();
            if (str2 != null)
                str2.release();

            // Only when both pieces parse are they combined through dateDifference and reported as
            // a date. Otherwise the whole original text gets one more try as a time alone.
            if (!BinaryIo.isNullOrDefault(dt0) && !BinaryIo.isNullOrDefault(dt1)) {
                dtReturn = BinaryIo.dateDifference(dt0, dt1, true);
                cat0 = NumberFormatCategory._dt_date;
            } else {
                dtReturn = CellCalculator.parseDateChecked(tstr, false, styleidTime);
                if (dtReturn != null)
                    cat0 = NumberFormatCategory._dt_time;
            }

            if (dt0 != null)
                dt0.release();
            if (dt1 != null)
                dt1.release();
        } else {
            dtReturn = CellCalculator.parseDateWithOptions(tstr, false, styleidDate);
            if (dtReturn != null)
                cat0 = NumberFormatCategory._dt_date;
            else {
                dtReturn = CellCalculator.parseDateChecked(tstr, false, styleidTime);
                if (dtReturn != null)
                    cat0 = NumberFormatCategory._dt_time;
                else {
                    dtReturn = CellCalculator.parseDateWithOptions(tstr, true, styleidDate);
                    if (dtReturn != null)
                        cat0 = NumberFormatCategory._dt_date;
                }
            }
        }

        if (tstr0 != null)
            tstr0.release();
        // The category and style are written only when the resulting category is valid. A time
        // gets the time style alone; a date gets the date style text, followed by a space and the
        // time style when one was recorded.
        if (cat != null && cat0 != NumberFormatCategory._dt_invalid) {
            if (cat != null)
                cat.setCategory(cat0);

            if (styleId != null) {
                TextString tstrStyle;
                if (cat0 == NumberFormatCategory._dt_time)
                    tstrStyle = styleidTime.detachText();
                else {
                    EditableString tstrDateTime = BinaryIo.newTextBuilder();
                    tstrStyle = tstrDateTime;
                    BinaryIo.appendIfPresent(tstrDateTime, styleidDate.getText());

                    if (styleidTime.getText() != null) {
                        BinaryIo.appendChar(tstrDateTime, ' ');
                        BinaryIo.appendIfPresent(tstrDateTime, styleidTime.getText());
                    }
                }
                styleId.setRecord(tstrStyle);
            }
        }

        // Both temporary style references are cleared and released on every path, including when
        // styleId is null and their text was not taken.
        styleidDate.clear();
        styleidDate.release();
        styleidTime.clear();
        styleidTime.release();

        return dtReturn;
    }

    /**
     * Parse date text using optional styling input.
     */
    public static DateTime parseDateWithOptions(TextString tstr, boolean is1904, RecordRef styleId) {
        return FormulaGrammar.parseFormulaWithListenerAndFlag(tstr, is1904, styleId);
    }

    /**
     * Format a number as text, in scientific notation for very large or very small magnitudes.
     */
    public static TextString serialToDate(double serial, boolean is1904) {
        RecordRef tstr = new RecordRef(BinaryIo.newTextBuilder());
        // Zero and magnitudes between 1e-9 and 1e11, bounds excluded, are written plainly, as 12.5
        // would be. Values such as 1e12 or 1e-10 go through appendScientific. The fresh builder is
        // handed to the caller through takeRecord.
        if (serial == 0.0 || (serial > -100000000000.0 && serial < 100000000000.0 && !(serial > -0.000000001 && serial < 0.000000001)))
            BinaryIo.appendDouble(tstr.asNumericValue(), serial);
        else
            BinaryIo.appendScientific(tstr.asNumericValue(), serial, -5);

        return (TextString) tstr.takeRecord();
    }

    /**
     * Left-pad an integer with the given character up to lenStr characters.
     */
    public static TextString padInteger(int value, int lenStr, char extra) {
        EditableString mstr = BinaryIo.newTextBuilder();
        int len;
        int imvalue = value;
        // Digits are counted by repeated division, with 0 counting as one digit, and only the
        // shortfall to lenStr is filled with extra. padInteger(7, 3, '0') gives '007'; a value at
        // least lenStr digits long gets no fill.
        if (value == 0) {
            len = 1;
        } else {
            len = 0;
        }
        while (imvalue != 0) {
            imvalue /= 10;
            ++len;
        }
        if (lenStr > len) {
            for (int i = 0; i < lenStr - len; ++i) {
                if (mstr == null)
                    mstr = new EditableString();
                BinaryIo.appendChar(mstr, extra);
            }
        }
        TextString tstrMaster = BinaryIo.formatPadded(value, 0);

        if (mstr == null)
            mstr = new EditableString();
        BinaryIo.appendIfPresent(mstr, tstrMaster);
        if (tstrMaster != null)
            tstrMaster.release();

        return mstr;
    }

    /**
     * Remove the first currency symbol from value text.
     */
    public static TextString removeCurrencySymbol(TextString tstrIn) {
        // Works on a copy from wrapObjectOrNull and releases the input reference, so callers hand
        // over ownership and must use the returned text. The loop stops after the first currency
        // character, so only that one is passed to appendSpan.
        EditableString mstr = BinaryIo.wrapObjectOrNull(tstrIn, true);

        int len = BinaryIo.lengthOf2((TextString) mstr);
        for (int i = 0; i < len; ++i) {
            if (CellCalculator.isCurrencySymbol(BinaryIo.charAt2((TextString) mstr, i))) {
                BinaryIo.appendSpan(mstr, i, 1);
                break;
            }
        }
        if (tstrIn != null)
            tstrIn.release();
        return mstr;
    }

    /**
     * Apply a text section format to text; '@' stands for the text itself.
     */
    public static TextString applyTextSection(TextString text, TextString sectFormat, ErrorValue errors, TokenBuffer tokens) {
        // tokens must be non-null: setIndices and setChars are called on it for every format, and
        // setCount only when the format contains '_'.
        EditableString retstr = BinaryIo.newTextBuilder();
        int len = BinaryIo.lengthOf2(sectFormat);
        int lenText = BinaryIo.lengthOf2(text);
        TextBuilder sb = new TextBuilder();
        int c_indexLen = 0;
        for (int i = 0; i < len; ++i) {
            if (BinaryIo.charAt2(sectFormat, i) == '_')
                ++c_indexLen;
        }

        int[] tinds = null;
        char[] tchars;
        if (c_indexLen != 0) {
            tokens.setCount(c_indexLen);
            tinds = new int[c_indexLen];
            tchars = new char[c_indexLen];
        } else {
            tchars = null;
        }
        // cOut tracks the output character index so that padding and fill positions refer to the
        // finished text; cPlace is the next free padding slot.
        int cOut = 0, cPlace = 0;
        for (int i = 0; i < len; ++i) {
            char c = BinaryIo.charAt2(sectFormat, i);
            if (c == '\\') {
                sb.append(BinaryIo.charAt2(sectFormat, ++i));
                ++cOut;
            } else if (c == '"') {
                // end stops on the closing quote, and cDoubleQuote is the length of the literal:
                // '"ab"' gives 2. i jumps to the closing quote so the loop resumes after it.
                int end = i;
                while (++end < len && BinaryIo.charAt2(sectFormat, end) != '"')
                    ;
                int cDoubleQuote = end - i - 1;
                TextString tstrSlice = BinaryIo.substring(sectFormat, i + 1, cDoubleQuote);
                sb.appendValue(tstrSlice);
                if (tstrSlice != null)
                    tstrSlice.release();
                cOut += cDoubleQuote;
                i = end;
            } else if (c == '_') {
                // '_' records its output index and the following character's width source, then
                // writes one space in their place.
                tinds[cPlace] = cOut++;
                tchars[cPlace] = BinaryIo.charAt2(sectFormat, ++i);
                sb.append(' ');
                ++cPlace;
            } else if (c == '*') {
                tokens.setIndex(cOut++);
                tokens.setMarker(BinaryIo.charAt2(sectFormat, ++i));
            } else if (c == '@') {
                // '@' inserts the whole text, and cOut moves by its length so that later token
                // positions stay aligned. Several '@' insert the text several times.
                sb.appendValue(text);
                cOut += lenText;
            } else {
                sb.append(c);
                ++cOut;
            }
        }
        BinaryIo.writeValue(retstr, sb.toValue(false));
        sb.release();
        tokens.setIndices(tinds);
        tokens.setChars(tchars);
        return retstr;
    }

    /**
     * Format double by cell format or fallback default formatter.
     */
    public static TextString formatDoubleOrDefault(TokenBuffer tokens, SheetCellFormat p, double value) {
        TextString dest;
        if (p != null) {
            dest = p.formatNumber(tokens, value, false);
        } else {
            // Without a cell format, the number goes through DateFormat2.createFormat in the
            // general category.
            dest = DateFormat2.createFormat(tokens, CellType._ct_number, value, null,
                    NumberFormatCategory._dt_general, 2, false, true, false,
                    FormatConstants.LocaleId.currency_locale_specific, null, false,
                    null, null);
        }
        return dest;
    }

    /**
     * Format text by section/cell format when available.
     */
    public static TextString formatStringOrDefault(TokenBuffer tokens, SheetCellFormat p, TextString value) {
        TextString retval;
        // Without a format the same text object is returned, not a copy.
        if (p != null)
            retval = p.formatValue(tokens, value);
        else
            retval = value;
        return retval;
    }

    /**
     * Return the name of the function with the given code, or the error text when it is unknown.
     */
    public static TextString formatTypedValue(FunctionId functionCode, boolean apostrophePrefix) {
        FormulaFunction func = FormulaFunction.findByCode(functionCode);
        TextString tstrRet;
        // The function name is returned through BinaryIo.toOperand; an unknown code yields
        // ErrorValue.nameValue() instead of null.
        if (func != null) {
            tstrRet = BinaryIo.toOperand(func.getName(), false,
                    FormatConstants.TriState._invalid_bool);
        } else {
            tstrRet = ErrorValue.nameValue();
        }
        return tstrRet;
    }

    /**
     * Return the display text of an error code.
     */
    public static TextString errorToText(ErrorCode errorCode) {
        String buf_const;
        // Only the ten listed error codes have text, and any other code, including the no-error
        // code, returns null, so callers need a null check.
        switch (errorCode) {
            case _wse_null:
                buf_const = "#NULL!";
                break;
            case _wse_div_by_zero:
                buf_const = "#DIV/0!";
                break;
            case _wse_invalid_value:
                buf_const = "#VALUE!";
                break;
            case _wse_invalid_ref:
                buf_const = "#REF!";
                break;
            case _wse_name:
                buf_const = "#NAME?";
                break;
            case _wse_invalid_number:
                buf_const = "#NUM!";
                break;
            case _wse_n_a:
                buf_const = "#N/A";
                break;
            case _wse_getting_data:
                buf_const = "#GETTING_DATA";
                break;
            case _wse_invalid_args:
                buf_const = "#ARG!";
                break;
            case _wse_circular_reference:
                buf_const = "#CIRC!";
                break;
            default:
                return null;
        }
        return BinaryIo.toOperand(buf_const, false,
                FormatConstants.TriState._invalid_bool);
    }

    /**
     * Evaluate formula to text value for current cell context.
     */
    public static TextString evaluateText(CellContent formula, CellAddress address,
            FormatConstants.TriState treatRangeAsSingle, ObjectVector cachedValues,
            ErrorValue errors) {
        return formula != null ? formula.evaluateCached(address, treatRangeAsSingle, cachedValues, errors) : null;
    }

    /**
     * Handle boolean to text.
     */
    public static TextString booleanToText(boolean val) {
        return BinaryIo.toOperand(val ? "TRUE" : "FALSE", false,
                FormatConstants.TriState._invalid_bool);
    }

    /**
     * Convert model fill values to GradientFill object.
     */
    public static GradientFill toGradientFill(NumericValues values, CellGrid grid) {
        GradientFill gf = new GradientFill();
        // Spread method: 0 selects linear and 1 selects path; other counts leave the GradientFill
        // default.
        switch (values.getCountF()) {
            case 0:
                gf.setSpreadMethodRaw(GradientStyle._gs_linear);
                break;
            case 1:
                gf.setSpreadMethodRaw(GradientStyle._gs_path);
                break;
            default:
                break;
        }
        gf.setAngle(values.getValueB());
        /// Get origin
        if (values.getValueC() == 0.5 && values.getValueD() == 0.5
                && values.getValueE() == 0.5 && values.getValueA() == 0.5) {
            gf.setOrigin(TextPosition._gdt_centered);
        } else if (values.getValueC() == 0.0 && values.getValueD() == 0.0
                && values.getValueE() == 0.0 && values.getValueA() == 0.0) {
            gf.setOrigin(TextPosition._gdt_upper_left);
        } else if (values.getValueC() == 1.0 && values.getValueD() == 1.0
                && values.getValueE() == 0.0 && values.getValueA() == 0.0) {
            gf.setOrigin(TextPosition._gdt_upper_right);
        } else if (values.getValueC() == 0.0 && values.getValueD() == 0.0
                && values.getValueE() == 1.0 && values.getValueA() == 1.0) {
            gf.setOrigin(TextPosition._gdt_lower_left);
        } else if (values.getValueC() == 1.0 && values.getValueD() == 1.0
                && values.getValueE() == 1.0 && values.getValueA() == 1.0) {
            gf.setOrigin(TextPosition._gdt_lower_right);
        }
        // Each stop's colour style is turned into a style index through the grid's action handler,
        // and its position comes from the same index in getDoubleArray(). That array must have at
        // least as many entries as the holder list.
        int cStops = BinaryIo.countOf((ObjectList) values.getHolder());
        for (int i = 0; i < cStops; ++i) {
            CellStyle stopStyle = (CellStyle) BinaryIo.itemAt2(values.getHolder(), i);
            gf.addStop(values.getDoubleArray()[i], grid.actionHandler.findStyleIndex(stopStyle, true));
        }
        return gf;
    }

    /**
     * Return cell value type, empty-safe.
     */
    public static CellType valueType(Cell cell) {
        CellType ct = CellType._ct_empty;
        return cell != null ? cell.resolveValueType() : ct;
    }

    /**
     * Return expression value type for display context.
     */
    public static CellType expressionType(CellContent expr, CellAddress curCoord,
            ObjectVector lookupResolver) {
        CellType ct = CellType._ct_empty;
        return expr != null ? expr.getValueType(curCoord, lookupResolver) : ct;
    }

    /**
     * Return range element at index.
     */
    public static CellContent elementAt(CellContent expr, int idx, CellAddress curCoord) {
        if (expr != null) {
            // A range yields the cell at flat index idx, or null when there is no cell. An array
            // is read row-major: with 3 columns, idx 7 is row 2, column 1. Other content is
            // returned unchanged.
            if (expr instanceof RangeNode) {
                Cell rangeCell = ((RangeNode) expr).cellAtIndex(idx, curCoord, null);
                if (rangeCell != null)
                    expr = rangeCell.getUpdatedContent();
                else
                    expr = null;
            } else if (expr instanceof ArrayNode) {
                ArrayNode arr = (ArrayNode) expr;
                int dim = arr.getColumnCount(curCoord);
                int nRow = idx / dim;
                expr = arr.getSubexpressionAt(idx % dim, nRow, curCoord, null);
            }
        }
        return expr;
    }

    /**
     * Resolve range/array singleton reference for evaluation.
     */
    public static CellContent resolveSingleValue(CellContent expr, CellAddress address) {
        if (expr != null) {
            // A range yields its first cell's content, or null. An array yields the cell matching
            // address, or a new invalid-reference error content when none matches, so array
            // lookups do not return null.
            if (expr instanceof RangeNode) {
                Cell rangeCell = ((RangeNode) expr).resolveCell(0, 0, address, null);
                if (rangeCell != null)
                    expr = rangeCell.getUpdatedContent();
                else
                    expr = null;
            } else if (expr instanceof ArrayNode) {
                expr = ((ArrayNode) expr).findCell(address, (ErrorValue) null);
                if (expr == null) {
                    expr = new ErrorContent(null, ErrorCode._wse_invalid_ref);
                }
            }
        }

        return expr;
    }

    /**
     * Use two-digit year when date pattern requires 1 or 2 ys.
     */
    public static void appendYear(TextBuilder sb, int year, int cRepeat) {
        TextString tstrPadded;
        // One or two y's give the year modulo 100 padded to two digits, so 2005 becomes '05'.
        // Longer runs write the year unpadded.
        if (cRepeat <= 2)
            tstrPadded = BinaryIo.formatPadded(year % 100, 2);
        else
            tstrPadded = BinaryIo.formatPadded(year, 0);

        sb.appendValue(tstrPadded);
        if (tstrPadded != null)
            tstrPadded.release();
    }

    /**
     * Append a time component; inside brackets the elapsed hours, minutes or seconds are written.
     */
    public static void appendTimeComponent(TextBuilder sb, int value, int flag, double work,
            boolean insideQuote, int cRepeat, int pFormat,
            TextString format, int len,
            ErrorValue errors) {
        TextString tstrPadded;
        // Inside brackets the whole serial is converted rather than the clock field. Flag 0 gives
        // hours, 1 gives minutes and 2 gives seconds, so 1.5 days shows as 36 for [h], 2160 for
        // [mm] and 129600 for [ss]. When errors is given, the run must be followed by ']'.
        if (insideQuote) {
            if (errors != null && (pFormat >= len || (BinaryIo.charAt2(format, pFormat) != ']'))) {
                errors.setInvalidValue();
            }
            /// Elapsed time: bit 1 adds minutes, bit 2 adds seconds
            tstrPadded = padInteger((int) MathUtil
                    .floor(work * 24.0 * ((flag & 1) != 0 ? 60 : 1) * ((flag & 2) == 0 ? 1 : 3600)), cRepeat,
                    '0');
        } else if (cRepeat == 1)
            tstrPadded = BinaryIo.formatPadded(value, 0);
        else
            tstrPadded = BinaryIo.formatPadded(value, 2);

        sb.appendValue(tstrPadded);
        if (tstrPadded != null)
            tstrPadded.release();
    }

    /**
     * Append day as number or day-of-week name based on token width.
     */
    public static void appendDayComponent(TextBuilder sb, int day, int daySerial, int cRepeat) {
        TextString tstrDay;
        // One d writes the day unpadded, dd pads it to two digits, ddd writes the short weekday
        // name from daySerial, and four or more d's write the long name.
        if (cRepeat == 1)
            tstrDay = BinaryIo.formatPadded(day, 0);
        else if (cRepeat == 2)
            tstrDay = BinaryIo.formatPadded(day, 2);
        else if (cRepeat == 3)
            tstrDay = BinaryIo.getShortDayName(daySerial);
        else
            tstrDay = BinaryIo.getLongDayName(daySerial);
        sb.appendValue(tstrDay);
        if (tstrDay != null)
            tstrDay.release();
    }

    /**
     * Append month or, when the neighbouring tokens mark it as such, minutes.
     */
    public static void appendMonthComponent(TextBuilder sb, int month, int minute, int cRepeat,
            TextString format, int pFormat, int len,
            boolean insideQuote, double hvalue,
            ErrorValue errors) {
        boolean isMonth;
        // In brackets an m run is always minutes, and runs of three or more are always months. For
        // one or two m's the neighbouring units decide. isMonth ends up equal to time, so setting
        // time to false selects minutes.
        if (insideQuote)
            isMonth = false;
        else if (cRepeat >= 3)
            isMonth = true;
        else {
            // Scanning forward, the next unit letter settles it: an s means minutes, as in
            // 'mm:ss', while y, d, h or another m leave month as the choice.
            boolean time = true;
            int pTemp = pFormat;
            boolean unitSet = false;
            while (++pTemp < len && !unitSet)
                switch (BinaryIo.charAt2(format, pTemp)) {
                    case 's':
                    case 'S':
                        unitSet = true;
                        time = false;
                        break;
                    case 'm':
                    case 'M':
                    case 'y':
                    case 'Y':
                    case 'h':
                    case 'H':
                    case 'd':
                    case 'D':
                        unitSet = true;
                        break;
                    default:
                        break;
                }

            // Scanning backward from just before the run, an h means minutes, as in 'h:mm'. An s
            // is noted and skipped. A y or d after such an s means minutes, and without the s it
            // keeps the month, as in 'dd/mm'.
            if (time && pFormat > 0) {
                pTemp = pFormat - cRepeat + 1;
                boolean unitSet2 = false, prevSec = false;
                int pPrev;
                while (true) {
                    pPrev = pTemp - 1;
                    if (pTemp <= 0 || unitSet2)
                        break;
                    switch (BinaryIo.charAt2(format, pPrev)) {
                        case 'h':
                        case 'H':
                            unitSet2 = true;
                            time = false;
                            break;
                        case 's':
                        case 'S':
                            prevSec = true;
                            break;
                        case 'm':
                        case 'M':
                            unitSet2 = true;
                            break;
                        case 'y':
                        case 'Y':
                        case 'd':
                        case 'D':
                            if (prevSec)
                                time = false;
                            unitSet2 = true;
                            break;
                        default:
                            break;
                    }
                    pTemp = pPrev;
                }
                if (prevSec && pPrev == 0)
                    time = false;
            }
            isMonth = time;
        }

        if (isMonth) {
            TextString tstrMonth;

            if (cRepeat == 1)
                tstrMonth = BinaryIo.formatPadded(month, 0);
            else if (cRepeat == 2)
                tstrMonth = BinaryIo.formatPadded(month, 2);
            else if (cRepeat == 3)
                tstrMonth = BinaryIo.monthAbbrev(month);
            else
                tstrMonth = BinaryIo.monthName(month);
            // Five m's write only the first letter of the long month name.
            if (cRepeat == 5)
                sb.append(BinaryIo.charAt2(tstrMonth, 0));
            else
                sb.appendValue(tstrMonth);
            if (tstrMonth != null)
                tstrMonth.release();
        } else
            /// Treat as minute
            appendTimeComponent(sb, minute, 1, hvalue, insideQuote, cRepeat,
                    pFormat + 1, format, len, errors);
    }

    /**
     * Append substring of text content to format output.
     */
    public static void appendSubstring(TextBuilder sb, TextString tstr, int ip, int cSub) {
        TextString tstrPart = BinaryIo.substring(tstr, ip, cSub);
        sb.appendValue(tstrPart);
        if (tstrPart != null)
            tstrPart.release();
    }

    /**
     * Replace the operation at index and its two operands by a single operation node.
     */
    public static void collapseOperation(CellGrid grid, ObjectVector operands, OperatorType[] operators,
            IntHolder cOperators, int idx) {
        // The two neighbouring operands are detached from their old parent and retained before the
        // new node takes them. The entry at idx is then removed, operator idx is dropped, the new
        // node is inserted at idx, and the local reference is released after insertion.
        CellContent left = (CellContent) BinaryIo.itemAt((ObjectList) operands, idx);
        CellContent right = (CellContent) BinaryIo.itemAt((ObjectList) operands, idx + 1);
        if (left != null)
            left.setParent((RefCounted) null);
        if (right != null)
            right.setParent((RefCounted) null);
        OperatorExpression operation = new OperatorExpression(grid, (CellContent) (left == null ? null : left.retain()),
                operators[idx], (CellContent) (right != null ? right.retain() : null));
        BinaryIo.removeAt(operands, idx, true);
        removeOperator(operators, cOperators, idx);
        BinaryIo.insertItemAt(operands, operation, idx);
        operation.release();
    }

    /**
     * Flatten an operation chain into its operands and operators.
     */
    public static void flattenOperands(CellContent content, ObjectVector operands, OperatorType[] operators,
            IntHolder cOperators) {
        boolean isLeaf;
        // Walks the tree in order, so the operands and operators lists line up: a+b*c in any
        // unparenthesized nesting becomes [a, b, c] and [+, *]. A parenthesized child is reordered
        // on its own and kept as one operand.
        if (content instanceof OperatorExpression) {
            OperatorExpression operation = (OperatorExpression) content;
            CellContent left = operation.getLeft();
            CellContent right = operation.getRight();
            if (left != null && !left.isParenthesized()) {
                flattenOperands(left, operands, operators, cOperators);
            } else {
                if (left != null)
                    reorderByPrecedence(left);
                BinaryIo.addElement(operands, left, true);
            }
            // cOperators is read before its null check, and right is dereferenced without one, so
            // callers must pass a counter and operations that have a right operand.
            operators[cOperators.getValue()] = operation.getOperatorType();
            if (cOperators != null)
                cOperators.setValue(cOperators.getValue() + 1);
            if (right.isParenthesized()) {
                reorderByPrecedence(right);
                BinaryIo.addElement(operands, right, true);
            } else {
                flattenOperands(right, operands, operators, cOperators);
            }
            isLeaf = false;
        } else {
            isLeaf = true;
        }
        if (isLeaf)
            BinaryIo.addElement(operands, content, true);
    }

    /**
     * Append the value of content as text, by its value type.
     */
    public static void appendValueText(CellContent content, CellAddress address, EditableString text,
            ObjectVector cachedValues, ErrorValue errors) {
        // The branch follows the value type's ordinal. The numeric branch appends the number
        // through appendScaled. The empty branch replaces the contents of text with empty text
        // instead of appending. The text and logical branches append. Other types leave text
        // unchanged.
        CellType type = content.getValueType(address, cachedValues);
        switch (type.ordinal()) {
            case 3:
                BinaryIo.appendScaled(text, content.evaluateNumber(address, cachedValues, errors), 1e-19, 1E20, 19, true);
                break;
            case 1:
                BinaryIo.assignText(text, "");
                return;
            case 2: {
                TextString value = content.getTextValue(address, cachedValues, errors);
                text.append(value);
                if (value != null)
                    value.release();
                return;
            }
            case 4:
                text.append(content.getLogicalValue(address, cachedValues, errors) ? new TextString("TRUE")
                        : new TextString("FALSE"));
                return;
            default:
                return;
        }
    }

    /**
     * Write the text value of content, or empty text when there is none.
     */
    public static void appendFormattedText(CellAddress address, EditableString text, CellContent content,
            DateFormat2 format, ObjectVector cachedValues, ErrorValue errors) {
        if (content != null) {
            // Unlike appendValueText, this writes the evaluated text through writeValue and
            // substitutes empty text only when there is no content. The format argument is not
            // read.
            TextString value = content.evaluateCached(address, FormatConstants.TriState._invalid_bool, cachedValues,
                    errors);
            BinaryIo.writeValue(text, value);
            if (value != null)
                value.release();
        } else {
            BinaryIo.assignText(text, "");
        }
    }

    /**
     * Remove operator value.
     */
    public static void removeOperator(OperatorType[] operators, IntHolder cOperators, int idx) {
        // Later operators shift one slot left and the count drops by one: [+, *, -] with idx 1
        // becomes [+, -] with count 2. The array slot after the new count keeps its old value.
        for (int i = idx; i < cOperators.getValue() - 1; ++i)
            operators[i] = operators[i + 1];
        if (cOperators != null)
            cOperators.setValue(cOperators.getValue() - 1);
    }

    /**
     * Check whether character is currency symbol.
     */
    public static boolean isCurrencySymbol(final char c) {
        /// Symbols from US, EU, UK, Japan
        return c == '$' || c == '\u00a3' || c == '\u20ac' || c == '\u00a5'
                || (c == '\uffe5');
    }

    /**
     * Parse binary operator token from canonical formula text.
     */
    public static boolean parseBinaryOperator(final char c1, final char c2, OperatorTypeHolder op, BooleanHolder bIdentified2Chars) {
        // Recognises one-character operators and the two-character '<>', '<=' and '>='.
        // bIdentified2Chars tells the caller to consume two characters: '<5' gives less-than with
        // the flag false. With op null the method only reports whether c1 starts an operator.
        if (bIdentified2Chars != null)
            bIdentified2Chars.setValue(false);

        switch (c1) {
            case '+':
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_add);
                return true;
            case '-':
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_subtract);
                return true;
            case '*':
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_multiply);
                return true;
            case '/':
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_divide);
                return true;
            case '^':
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_power);
                return true;
            case '&':
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_concatenate);
                return true;
            case '<':
                if (c2 == '>') {
                    if (op != null)
                        op.setOperator(OperatorType._ot_not_equal);
                    if (bIdentified2Chars == null)
                        return true;
                    bIdentified2Chars.setValue(true);
                    return true;
                } else if (c2 == '=') {
                    if (op != null)
                        op.setOperator(OperatorType._ot_less_than_or_equal);
                    if (bIdentified2Chars == null)
                        return true;
                    bIdentified2Chars.setValue(true);
                    return true;
                }
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_less_than);
                return true;
            case '>':
                if (c2 == '=') {
                    if (op != null)
                        op.setOperator(OperatorType._ot_greater_than_or_equal);
                    if (bIdentified2Chars == null)
                        return true;
                    bIdentified2Chars.setValue(true);
                    return true;
                }
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_greater_than);
                return true;
            case '=':
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_equal);
                return true;
        }
        return false;
    }

    /**
     * Parse unary operator token from canonical formula text.
     */
    public static boolean parseUnaryOperator(final char c1, OperatorTypeHolder op) {
        // Only '+' and '-' are unary signs; any other character returns false and leaves op
        // untouched.
        switch (c1) {
            case '+':
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_positive);
                return true;
            case '-':
                if (op == null)
                    return true;
                op.setOperator(OperatorType._ot_negative);
                return true;
        }
        return false;
    }

    /**
     * Find the fraction with at most digits denominator digits that comes closest to value.
     */
    public static boolean toBestFraction(double value, int digits, IntHolder whole, IntHolder numeratorOut,
            IntHolder denominatorOut) {
        // Tries each denominator from 1 up to 10^digits - 1. For each one it takes the largest
        // numerator not above value and the next one up, and keeps whichever fraction lies
        // closest. An exact match stops the search at once.
        int limit = (int) MathUtil.pow(10.0, digits);
        boolean round = false;
        int bestNumerator = 0;
        int bestDenominator = 1;
        double bestDiff = 1.0;
        int denom = 1;
        int num;
        while (true) {
            if (denom >= limit) {
                num = bestNumerator;
                break;
            }
            num = denom;
            double denomValue;
            double approx;
            // num counts down from denom until num/denom no longer exceeds value, so it ends on
            // the best fraction from below, or at 0.
            do {
                num--;
                denomValue = denom;
                approx = num / denomValue;
            } while (approx > value && num > 0);
            double diff = value - approx;
            if (diff < bestDiff) {
                if (diff == 0.0) {
                    bestDenominator = denom;
                    break;
                }
                bestDenominator = denom;
                bestNumerator = num;
            } else {
                diff = bestDiff;
            }
            // The fraction one step above is compared too, so a value just under a fraction, such
            // as 0.97 against 1/1, can round up.
            num++;
            bestDiff = num / denomValue - value;
            if (bestDiff < diff) {
                bestDenominator = denom;
                bestNumerator = num;
            } else {
                bestDiff = diff;
            }
            denom++;
        }
        // When the best fraction is 1/1 the remainder rounds to a whole: whole goes up by one, the
        // numerator becomes 0 and false is returned. With one digit, 0.97 ends this way, because
        // 1/1 is off by 0.03 and no smaller denominator comes closer.
        if (bestDenominator == 1) {
            if (num == 1) {
                if (whole != null)
                    whole.setValue(whole.getValue() + 1);
                num = 0;
            }
        } else {
            round = true;
        }
        if (numeratorOut != null)
            numeratorOut.setValue(num);
        if (denominatorOut != null)
            denominatorOut.setValue(bestDenominator);
        return round;
    }

    /**
     * Return true when the hour falls before noon.
     */
    public static boolean isBeforeNoon(int hour) {
        // The hour is taken modulo 24, so 11 gives true, 12 gives false and 24 gives true.
        return hour % 24 < 12;
    }

    /**
     * Return true when (x, y) lies within the given bounds.
     */
    public static boolean isInRange(int x, int y, int minX, int maxX, int minY, int maxY) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    /**
     * Add item to list when it is not yet contained.
     */
    public static boolean addItemIfAbsent(ObjectVector list, RefCounted item) {
        // indexOf signals absence with Integer.MAX_VALUE, not -1, so that is the value tested.
        // Entries are appended without a retain flag, and true is returned only when an add
        // happened.
        int index = list.indexOf(item);
        boolean added = false;
        if (index == Integer.MAX_VALUE) {
            BinaryIo.addElement(list, item, false);
            added = true;
        }
        return added;
    }

    /**
     * Add cell to list when it is not yet contained.
     */
    public static boolean addCellIfAbsent(ObjectVector list, Cell cell) {
        // Same rule as addItemIfAbsent, typed for cells: Integer.MAX_VALUE from indexOf means
        // absent.
        int index = list.indexOf(cell);
        boolean added = false;
        if (index == Integer.MAX_VALUE) {
            BinaryIo.addElement(list, cell, false);
            added = true;
        }
        return added;
    }

    /**
     * Return true if a group separator follows an integer digit placeholder.
     */
    public static boolean hasSeparatorAfterDecimal(TextString tstrFormat, char decChar, char commaChar_) {
        // Escapes and quoted text are skipped. A separator counts only after an integer
        // placeholder and before any decimal separator, because reaching the decimal separator
        // clears hasDigit and later placeholders no longer set it. '#,##0.00' gives true, and
        // '0.00,' gives false.
        int len = BinaryIo.lengthOf2(tstrFormat);
        boolean hasSep = false;
        boolean hasDec = false;
        boolean hasDigit = false;
        for (int i = 0; i < len; ++i) {
            char c = BinaryIo.charAt2(tstrFormat, i);
            if ((c == '\\' || c == '*' || c == '_') && i != len - 1) {
                ++i;
            } else if (c == '"') {
                for (;;) {
                    ++i;
                    if (BinaryIo.charAt2(tstrFormat, i) == '"' || i >= len)
                        break;
                }
            } else if ((c == '?' || c == '#' || c == '0') && !hasDec) {
                hasDigit = true;
            } else if (c == decChar) {
                hasDigit = false;
                hasDec = true;
            } else if (c == commaChar_ && hasDigit) {
                hasSep = true;
            }
        }
        return hasSep;
    }

    /**
     * Parse boolean literal from canonical formula text.
     */
    public static boolean parseBooleanText(TextString tstrIn, BooleanHolder boolValue) {
        // Anything other than the two literals returns false and also sets boolValue to false, so
        // callers must use the return value to tell 'false' from unrecognised text.
        if (BinaryIo.isEmptyOrEqual(tstrIn, "true")) {
            if (boolValue != null)
                boolValue.setValue(true);
            return true;
        } else if (BinaryIo.isEmptyOrEqual(tstrIn, "false")) {
            if (boolValue != null)
                boolValue.setValue(false);
            return true;
        }
        if (boolValue != null)
            boolValue.setValue(false);
        return false;
    }

    /**
     * Parse numeric text into dblResult.
     */
    public static boolean parseNumber(TextString tstrIn, DoubleHolder dblResult) {
        return FormulaGrammar.parseInto(tstrIn, dblResult);
    }

    /**
     * Parse Function Name
     */
    public static boolean parseFunctionName(TextString funcName, FunctionIdHolder id) {
        // The lookup is by name, and id is set only when a function is found and a holder was
        // given.
        FormulaFunction func = FormulaFunction.findByName(funcName);
        if (func != null) {
            if (id != null) {
                id.setFunction(func.functionCode);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parse binary operator symbol text.
     */
    public static boolean parseOperatorSymbol(TextString tstrOperator, OperatorTypeHolder ot) {
        // A one-character symbol passes 0 as the second character. The two-character flag goes
        // into a throwaway holder, so the caller cannot tell whether one or two characters were
        // used.
        int cText = BinaryIo.lengthOf(tstrOperator);
        return CellCalculator.parseBinaryOperator(BinaryIo.charAt2(tstrOperator, 0),
                cText > 1 ? BinaryIo.charAt2(tstrOperator, 1) : (char) 0, ot, new BooleanHolder());
    }

    /**
     * Write the next integer digit of a number for the placeholder cFormat.
     */
    public static boolean appendDigit(TextBuilder sb, BooleanHolder bDisplayable, IntHolder patternDigits, IntHolder valuePos, EditableString tstrValue, int cValueDigit, char cFormat, double value, boolean groupingSeparator) {
        // patternDigits counts the integer placeholders still to come, including this one.
        // valuePos is the next index into the digit text, and cValueDigit is the number of integer
        // digits. Calls advance both counters, so they must run once per placeholder, from left to
        // right.
        boolean bDisp;
        if (bDisplayable != null)
            bDisp = bDisplayable.getValue();
        else
            bDisp = false;
        int mvalue = patternDigits.getValue();
        int a = valuePos.getValue();
        int valueLength = BinaryIo.lengthOf2((TextString) tstrValue);
        // On the first call, the digits that have no placeholder of their own are written. With
        // grouping, a separator follows each digit whose remaining digit count is a multiple of
        // three. For '1234567' and '#,##0' this first call writes '1,23', and the call then writes
        // '4,' for its own placeholder.
        if (!bDisp) {
            /// Write the leading digits that have no placeholder of their own
            if (cValueDigit > mvalue) {
                if (!groupingSeparator) {
                    int count = cValueDigit - mvalue;
                    CellCalculator.appendSubstring(sb, tstrValue, 0, count);
                    a += count;
                } else {
                    int compareA = a + cValueDigit - mvalue;
                    do {
                        sb.append(BinaryIo.charAt2((TextString) tstrValue, a));
                        if ((cValueDigit - a - 1) % 3 == 0 && a != cValueDigit - 1) {
                            sb.append(BinaryIo.commaChar);
                        }
                    } while (++a < compareA);
                }
            }
            bDisp = true;
        }
        boolean returnValue;
        // More placeholders remain than digits, so this one pads: '?' with a space, which is
        // signalled by returning true, '0' with a zero, and '#' with nothing.
        if (mvalue > cValueDigit) {
            if (cFormat == '?') {
                sb.append(' ');
                returnValue = true;
            } else {
                if (cFormat == '0') {
                    sb.append('0');
                    if (groupingSeparator && (mvalue - 1) % 3 == 0 && a != cValueDigit - 1)
                        sb.append(BinaryIo.commaChar);
                }
                returnValue = false;
            }
        } else {
            // For a value below 1, only '0' writes the leading zero digit; '?' pads with a space
            // and '#' writes nothing.
            if (value < 1.0 && cFormat != '0') {
                if (cFormat == '?') {
                    sb.append(' ');
                    returnValue = true;
                } else {
                    returnValue = false;
                }
            } else {
                if (a < valueLength) {
                    sb.append(BinaryIo.charAt2((TextString) tstrValue, a));
                    if (groupingSeparator && (cValueDigit - a - 1) % 3 == 0 && a != cValueDigit - 1) {
                        sb.append(BinaryIo.commaChar);
                    }
                }
                returnValue = false;
            }
            a++;
        }
        mvalue--;
        if (bDisplayable != null)
            bDisplayable.setValue(bDisp);
        if (patternDigits != null)
            patternDigits.setValue(mvalue);
        if (valuePos != null)
            valuePos.setValue(a);
        return returnValue;
    }

    /**
     * Append a pending minus sign once; returns whether it is still pending.
     */
    public static boolean appendPendingMinus(TextBuilder sb, boolean pendingMinus, boolean enablePendingMinus) {
        // Writes the minus at most once: the return value goes back into the caller's deferMinus,
        // so later calls see false.
        if (pendingMinus && enablePendingMinus) {
            sb.append('-');
            enablePendingMinus = false;
        }
        return enablePendingMinus;
    }

    /**
     * Return true for the numeric cell type.
     */
    public static boolean isNumericType(CellType type) {
        // Only the type with ordinal 3 counts; appendValueText uses the same ordinal for its
        // number branch.
        switch (type.ordinal()) {
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Return true when content is a number or text convertible to a number.
     */
    public static boolean isNumericOrNumericText(CellContent content, CellAddress address, ObjectVector cachedValues,
            ErrorValue errors) {
        // Text qualifies only when canConvertToNumber reports true for it; the numeric type
        // qualifies without that check.
        CellType type = expressionType(content, address, cachedValues);
        return type == CellType._ct_text && canConvertToNumber(content, address, true, cachedValues, errors)
                || type == CellType._ct_number;
    }

    /**
     * Return whether the content converts to a number; true without content.
     */
    public static boolean canConvertToNumber(CellContent content, CellAddress address, boolean flag,
            ObjectVector cachedValues, ErrorValue errors) {
        return content != null ? content.isEmptyValue(address, flag, cachedValues, errors) : true;
    }

    /**
     * Return whether the range is empty at index; true without a range.
     */
    public static boolean isRangeEmptyAt(RangeNode range, int index, CellAddress address) {
        return range != null ? range.hasFreeRowsBelow(index, address) : true;
    }

    /**
     * Truncate toward zero to a multiple of dblMul; reports zero or negative multiples.
     */
    public static double truncateToMultiple(double dblValue, double dblMul, ErrorValue errors) {
        // Truncates toward zero: 7.5 with 2 gives (int)3.75 * 2 = 6, and -7.5 with 2 gives -3 * 2
        // = -6. A zero multiple reports division by zero, and a non-negative value with a negative
        // multiple reports an invalid number; both return 0.0, and errors must be non-null on
        // those paths.
        double returnValue = 0.0;
        if (dblMul == 0.0)
            errors.setDivByZero();
        else if (dblValue < 0.0 || dblMul > 0.0)
            returnValue = (int) (dblValue / dblMul) * dblMul;
        else
            errors.setInvalidNumber();
        return returnValue;
    }

    /**
     * Compute base-10 logarithm with checked domain.
     */
    public static double log10Checked(double val, ErrorValue errors) {
        double logval = 0.0;
        if (val > 0.0)
            logval = MathUtil.log10(val);
        else
            errors.setInvalidNumber();
        return logval;
    }

    /**
     * Compute year fraction using 30/360 variant convention.
     */
    public static double yearFraction30360Variant(DateTime startDate, DateTime endDate, boolean is1904) {
        IntHolder startYear = new IntHolder(0);
        IntHolder startMonth = new IntHolder(0);
        IntHolder startDay = new IntHolder(0);
        IntHolder startHour = new IntHolder(0);
        IntHolder startMinute = new IntHolder(0);
        IntHolder startSecond = new IntHolder(0);
        IntHolder endYear = new IntHolder(0);
        IntHolder endMonth = new IntHolder(0);
        IntHolder endDay = new IntHolder(0);
        IntHolder endHour = new IntHolder(0);
        IntHolder endMinute = new IntHolder(0);
        IntHolder endSecond = new IntHolder(0);
        BinaryIo.extractDateParts(startDate, startYear, startMonth, startDay, startHour, startMinute, startSecond, true);
        BinaryIo.extractDateParts(endDate, endYear, endMonth, endDay, endHour, endMinute, endSecond, true);

        // Each day 31 becomes 30 independently, with no February rule. 2020-01-30 to 2020-03-31
        // gives 30 + 90 - (30 + 30) = 60, so 60/360.
        int d1 = startDay.getValue() == 31 ? 30 : startDay.getValue();
        int d2 = endDay.getValue() == 31 ? 30 : endDay.getValue();

        return (d2 + endMonth.getValue() * 30 + endYear.getValue() * 360
                - (d1 + startMonth.getValue() * 30 + startYear.getValue() * 360)) / (is1904 ? 1.0 : 360.0);
    }

    /**
     * Parse time text; for times outside a plain date range an hour-count format is stored in styleId.
     */
    public static DateTime parseDateChecked(TextString tstr, boolean bDateSystem1904_, RecordRef styleId) {
        // After a successful parse with a style reference, a year after 1899, a month above 12 or
        // a day above 31 replaces the style with the long-hour time preset, with or without
        // seconds depending on whether seconds are non-zero.
        DateTime dtRet = FormulaGrammar.parseFormulaWithListenerB(tstr, bDateSystem1904_, styleId);

        if (dtRet != null && styleId != null) {
            IntHolder year = new IntHolder(), month = new IntHolder(), day = new IntHolder();
            IntHolder hour = new IntHolder(), minute = new IntHolder(), second = new IntHolder();
            BinaryIo.extractDateParts(dtRet, year, month, day, hour, minute, second, true);
            if (year.getValue() > 1899 || month.getValue() > 12 || day.getValue() > 31)
                styleId.replaceRecord(BinaryIo.timePreset(second.getValue() > 0
                        ? FormatConstants.TimeFormat._tft_hhhh_mm_ss_
                        : FormatConstants.TimeFormat._tft_hhhh_mm_));
        }
        return dtRet;
    }

    /**
     * Remove percent sign to normalize parsing.
     */
    public static TextString removePercentSign(TextString tstrIn) {
        // Like removeCurrencySymbol, this works on a copy, releases the input, and handles only
        // the first '%'.
        EditableString mstr = BinaryIo.wrapObjectOrNull(tstrIn, true);
        int len = BinaryIo.lengthOf2((TextString) mstr);
        for (int i = 0; i < len; ++i) {
            if (BinaryIo.charAt2((TextString) mstr, i) == '%') {
                BinaryIo.appendSpan(mstr, i, 1);
                break;
            }
        }
        if (tstrIn != null)
            tstrIn.release();
        return mstr;
    }

    /**
     * Return the cell of a single-row or single-column range that lines up with address.
     */
    public static Cell findCellForAddress(CellContent content, CellAddress address) {
        // Only single-row or single-column ranges are searched. A one-cell range gives its only
        // cell. Otherwise the cell whose column or row equals the address's start column or row is
        // picked. For a range starting in column C, an address in column E matches offset 2.
        Cell cell = null;
        if (content != null && content instanceof RangeNode) {
            RangeNode range = (RangeNode) content;
            int rows = range.getRowCount(address);
            int columns = range.getColumnCount(address);
            if (rows == 1 || columns == 1) {
                // The lookups report into a local ErrorValue that is released afterwards, so
                // errors from them do not reach the caller.
                ErrorValue errors = new ErrorValue();
                if (rows == 1 && columns == 1) {
                    cell = range.cellAtIndex(0, address, errors);
                } else if (rows == 1 && address != null) {
                    int firstColumn = range.resolveColumn(address);
                    for (int i = 0; i < columns; i++) {
                        if (firstColumn + i == address.startCol) {
                            cell = range.resolveCell(i, 0, address, errors);
                            break;
                        }
                    }
                } else if (columns == 1 && address != null) {
                    int firstRow = range.resolveRow(address);
                    for (int i = 0; i < rows; i++) {
                        if (firstRow + i == address.startRow) {
                            cell = range.resolveCell(0, i, address, errors);
                            break;
                        }
                    }
                }
                errors.release();
            }
        }
        return cell;
    }

    /**
     * Take the last entry off the list.
     */
    public static void removeLastItem(ObjectVector list, RefCounted item) {
        // The list's last entry is removed, so each call has to match the most recent
        // addItemIfAbsent that returned true.
        RefCounted removed = (RefCounted) BinaryIo.removeLast(list, false);
    }

    /**
     * Take the last cell off the list.
     */
    public static void removeLastCell(ObjectVector list, Cell cell) {
        // As with removeLastItem, the last entry is taken off, so calls must pair with a
        // successful addCellIfAbsent in last-in, first-out order.
        Cell removed = (Cell) BinaryIo.removeLast(list, false);
    }

    /**
     * Marks the defined name as being evaluated: false when it already is, which means its
     * formula refers back to itself.
     */
    public static boolean pushDefinedName(ObjectVector list, NamedRange name) {
        // Returns false when the name is already on the list. The list works as a stack of names
        // being evaluated, and a successful push must be followed by popDefinedName once the
        // evaluation ends.
        int index = list.indexOf(name);
        boolean added = false;
        if (index == Integer.MAX_VALUE) {
            BinaryIo.addElement(list, name, false);
            added = true;
        }
        return added;
    }

    /**
     * Removes the last pushed name. It must be called only after a pushDefinedName that returned
     * true, so that the stack stays balanced.
     */
    public static void popDefinedName(ObjectVector list, NamedRange name) {
        BinaryIo.removeLast(list, false);
    }

    /**
     * Rebuild an operation chain so that operators bind by precedence: signs, power,
     * multiply/divide, add/subtract, concatenation, then comparisons.
     */
    public static void reorderByPrecedence(CellContent content) {
        // Parenthesized children are reordered first as separate trees. Only a chain of three or
        // more operands is flattened and rebuilt; two operands already bind correctly.
        if (content instanceof OperatorExpression) {
            OperatorExpression operation = (OperatorExpression) content;
            CellContent left = operation.getLeft();
            CellContent right = operation.getRight();
            if (left != null && left.isParenthesized())
                reorderByPrecedence(left);
            if (right != null && right.isParenthesized())
                reorderByPrecedence(right);
            if (left != null && !left.isParenthesized() || right != null && !right.isParenthesized()) {
                int operandCount = countOperands(content);
                if (operandCount > 2) {
                    CellGrid grid = content.getReference();
                    ObjectVector operands = BinaryIo.newObjectList();
                    OperatorType[] operators = new OperatorType[operandCount - 1];
                    IntHolder operatorCount = new IntHolder(0);
                    flattenOperands(content, operands, operators, operatorCount);
                    int i = operatorCount.getValue();
                    // Signs are collapsed from right to left, so the indices still to visit stay
                    // valid after each merge and nested signs bind to the operand on their right.
                    while (--i >= 0 && operatorCount.getValue() > 1) {
                        OperatorType op = operators[i];
                        if (op != OperatorType._ot_negative && op != OperatorType._ot_positive)
                            continue;
                        collapseOperation(grid, operands, operators, operatorCount, i);
                    }
                    // Each later pass merges left to right and steps back one index after a merge,
                    // because the lists shift left. Every pass stops at one remaining operator,
                    // which becomes the root's. 2^3^2 groups as (2^3)^2.
                    for (i = 0; i < operatorCount.getValue() && operatorCount.getValue() > 1; i++) {
                        if (operators[i] == OperatorType._ot_power) {
                            collapseOperation(grid, operands, operators, operatorCount, i);
                            i--;
                        }
                    }
                    // For '1+2*3' the lists [1, 2, 3] and [+, *] become [1, 2*3] and [+] here, and
                    // the root is then set to 1 + (2*3).
                    for (i = 0; i < operatorCount.getValue() && operatorCount.getValue() > 1; i++) {
                        OperatorType op = operators[i];
                        if (op == OperatorType._ot_multiply || op == OperatorType._ot_divide) {
                            collapseOperation(grid, operands, operators, operatorCount, i);
                            i--;
                        }
                    }
                    for (i = 0; i < operatorCount.getValue() && operatorCount.getValue() > 1; i++) {
                        OperatorType op = operators[i];
                        if (op == OperatorType._ot_add || op == OperatorType._ot_subtract) {
                            collapseOperation(grid, operands, operators, operatorCount, i);
                            i--;
                        }
                    }
                    for (i = 0; i < operatorCount.getValue() && operatorCount.getValue() > 1; i++) {
                        if (operators[i] == OperatorType._ot_concatenate) {
                            collapseOperation(grid, operands, operators, operatorCount, i);
                            i--;
                        }
                    }
                    for (i = 0; i < operatorCount.getValue() && operatorCount.getValue() > 1; i++) {
                        OperatorType op = operators[i];
                        if (op == OperatorType._ot_equal || op == OperatorType._ot_not_equal
                                || op == OperatorType._ot_less_than || op == OperatorType._ot_greater_than
                                || op == OperatorType._ot_less_than_or_equal
                                || op == OperatorType._ot_greater_than_or_equal) {
                            collapseOperation(grid, operands, operators, operatorCount, i);
                            i--;
                        }
                    }
                    // The two remaining operands become the root's children. Any that differ from
                    // the old children are detached and retained before setOperands takes them,
                    // and the list is then cleared and released.
                    CellContent newLeft = (CellContent) BinaryIo.itemAt((ObjectList) operands, 0);
                    CellContent newRight = (CellContent) BinaryIo.itemAt((ObjectList) operands, 1);
                    if (newLeft != left) {
                        newLeft.setParent((RefCounted) null);
                        if (newLeft != null)
                            newLeft.retain();
                    }
                    if (newRight != right) {
                        newRight.setParent((RefCounted) null);
                        if (newRight != null)
                            newRight.retain();
                    }
                    operation.setOperands(newLeft, operators[0], newRight);
                    BinaryIo.clearList(operands);
                    if (operands != null)
                        operands.release();
                }
            }
        }
    }

    /**
     * Parse unary operator symbol from text.
     */
    public static boolean parseUnaryOperatorText(TextString tstrOperator, OperatorTypeHolder ot) {
        // Only the first character is examined, so longer symbol text is judged by its leading
        // sign.
        return CellCalculator.parseUnaryOperator(BinaryIo.charAt2(tstrOperator, 0), ot);
    }

    /**
     * Return whether the content value can be read as a logical value; true without content.
     */
    public static boolean isBlankValue(CellContent content, CellAddress address, ObjectVector cachedValues,
            ErrorValue errors) {
        return content != null ? content.isNonBlankText(address, cachedValues, errors) : true;
    }

    /**
     * Logarithm of dividend to the base divisor, with checked domain.
     */
    public static double safeDivide(double dividend, double divisor, ErrorValue errors) {
        // Computes the logarithm of dividend to base divisor as ln(dividend)/ln(divisor): 8 and 2
        // give 3. A divisor of 1 has a zero logarithm and reports division by zero, and a
        // non-positive argument reports an invalid number; errors must be non-null when either
        // happens.
        double temp1 = CellCalculator.lnChecked(dividend, errors);
        double returnValue = 0.0;
        if (errors == null || !errors.hasError()) {
            double temp2 = CellCalculator.lnChecked(divisor, errors);
            if (errors == null || !errors.hasError()) {
                /// Check divide by zero error
                if (temp2 != 0.0)
                    returnValue = temp1 / temp2;
                else
                    errors.setDivByZero();
            }
        }
        return returnValue;
    }

    /**
     * Apply BinaryIo.acoshValue; errors is not used.
     */
    public static double scaledValue(double x, ErrorValue errors) {
        return BinaryIo.acoshValue(x);
    }

    /**
     * Evaluate cell display date value.
     */
    public static DateTime getDateValue(CellContent content, CellAddress address, ObjectVector cachedValues, ErrorValue errors) {
        return content != null ? content.getDisplayResult(address, cachedValues, errors) : null;
    }

    /**
     * Turn text in parentheses into text with a leading minus sign.
     */
    public static TextString removeParentheses(TextString tstrIn) {
        // Acts only on text of at least two characters that starts with '(' and ends with ')'. The
        // last index is handled before index 0, so it still points at ')' when used, and then '-'
        // is prepended: '(12)' becomes '-12'. The input is released and the working copy returned.
        EditableString mstr = BinaryIo.wrapObjectOrNull(tstrIn, true);
        int len = BinaryIo.lengthOf2((TextString) mstr);
        if (len >= 2 && BinaryIo.charAt2((TextString) mstr, 0) == '(') {
            int last = len - 1;
            if (BinaryIo.charAt2((TextString) mstr, last) == ')') {
                BinaryIo.appendSpan(mstr, last, 1);
                BinaryIo.appendSpan(mstr, 0, 1);
                if (mstr == null)
                    mstr = new EditableString();
                BinaryIo.prependChar(mstr, '-');
            }
        }
        if (tstrIn != null)
            tstrIn.release();
        return mstr;
    }

    /**
     * Return true when content is a range of more than one cell.
     */
    public static boolean isMultiCellRange(CellContent content, CellAddress address) {
        return content != null
                && content instanceof RangeNode
                && ((RangeNode) content).getCellCount(address) > 1;
    }

    /**
     * Apply BinaryIo.atanhValue to values of at least 1; smaller values are an invalid number.
     */
    public static double checkedRoot(double val, ErrorValue errors) {
        double returnValue;

        // The comparison goes through BinaryIo.compareNumbers, so 1 itself is accepted. Values
        // below 1 need a non-null errors.
        if (BinaryIo.compareNumbers(val, 1.0) >= 0)
            returnValue = BinaryIo.atanhValue(val);
        else {
            errors.setInvalidNumber();
            returnValue = 0.0;
        }
        return returnValue;
    }

    /**
     * Get numeric value from formula for current address.
     */
    public static double getNumericValue(CellContent content, CellAddress address, ObjectVector cachedValues, ErrorValue errors) {
        return content != null ? content.getNumericValue(address, cachedValues, errors) : 0.0;
    }

    /**
     * Parse error text into an error code.
     */
    public static ErrorCode parseErrorType(TextString tstrValue) {
        // The strings are tested in a fixed order, and text matching none of them gives
        // _wse_no_error.
        ErrorCode returnErrorType = ErrorCode._wse_no_error;
        if (BinaryIo.isEmptyOrEqual(tstrValue, "#NULL!"))
            returnErrorType = ErrorCode._wse_null;
        else if (BinaryIo.isEmptyOrEqual(tstrValue, "#DIV/0!"))
            returnErrorType = ErrorCode._wse_div_by_zero;
        else if (BinaryIo.isEmptyOrEqual(tstrValue, "#VALUE!"))
            returnErrorType = ErrorCode._wse_invalid_value;
        else if (BinaryIo.isEmptyOrEqual(tstrValue, "#REF!"))
            returnErrorType = ErrorCode._wse_invalid_ref;
        else if (BinaryIo.isEmptyOrEqual(tstrValue, "#NAME?"))
            returnErrorType = ErrorCode._wse_name;
        else if (BinaryIo.isEmptyOrEqual(tstrValue, "#NUM!"))
            returnErrorType = ErrorCode._wse_invalid_number;
        else if (BinaryIo.isEmptyOrEqual(tstrValue, "#N/A"))
            returnErrorType = ErrorCode._wse_n_a;
        else if (BinaryIo.isEmptyOrEqual(tstrValue, "#GETTING_DATA"))
            returnErrorType = ErrorCode._wse_getting_data;
        return returnErrorType;
    }

    /**
     * Apply BinaryIo.logitHalf to values below 1; other values are an invalid number.
     */
    public static double checkedNegativeRoot(double val, ErrorValue errors) {
        double returnValue;
        // Only values that compareNumbers places below 1 are passed on; 1 and above need a
        // non-null errors and return 0.0.
        if (BinaryIo.compareNumbers(val, 1.0) < 0)
            returnValue = BinaryIo.logitHalf(val);
        else {
            errors.setInvalidNumber();
            returnValue = 0.0;
        }
        return returnValue;
    }

    /**
     * Wraps text in single quotes, doubling embedded single quotes, when the text needs quoting.
     */
    public static TextString quoteText(final TextString tstr) {
        // When SheetNames requires quoting, embedded quotes are doubled and the whole text is
        // wrapped, so it's becomes 'it''s', and the input is released. Otherwise the same
        // reference is passed through, so the caller's reference is consumed on both paths.
        RecordRef styleId = new RecordRef();
        if (SheetNames.needsQuotes(tstr)) {
            styleId.setRecord(BinaryIo.wrapObjectOrNull(tstr, false));

            BinaryIo.appendSubstituted(styleId.asNumericValue(), "'", "''", false);
            BinaryIo.prependTextIfNotNull(styleId, "'");
            BinaryIo.writeChar(styleId, '\'');
            if (tstr != null)
                tstr.release();
        } else {
            styleId.setRecord(tstr);
        }
        return (TextString) styleId.takeRecord();
    }

    /**
     * Return the evaluated value read as a logical value; false without content.
     */
    public static boolean hasNumericResult(CellContent content, CellAddress address, ObjectVector cachedValues, ErrorValue errors) {
        return content != null ? content.isTrueCached(address, cachedValues, errors) : false;
    }

}
