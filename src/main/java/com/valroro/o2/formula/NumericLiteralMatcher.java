/*
 * Format-section matcher that recognises a numeric literal at the owning input cursor: an optional
 * sign, digits, and an optional decimal separator with fraction digits. Constructor flags choose
 * the locale separator or '.', allow a leading sign, and forbid the fractional part. On success
 * the matched span is stored in node.parser. On failure the cursor is restored to where it
 * started.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.FormatSection;
import com.valroro.o2.xml.InputCursor;

class NumericLiteralMatcher extends FormatSection
{
    public char decimalSeparator;
    public boolean allowSign;
    public boolean integerOnly;

    public NumericLiteralMatcher(TextString channel, boolean displayLocalized, boolean displayShort, boolean gridLines)
    {
        super(channel);
        decimalSeparator = '\0';
        allowSign = false;
        integerOnly = false;
        decimalSeparator = displayLocalized ? BinaryIo.decimalSeparator : '.';
        allowSign = displayShort;
        integerOnly = gridLines;
    }

    @Override
    public boolean handlesRange(ExpressionNode node)
    {
        InputCursor pattern = node.owner;
        int pos = pattern.getPosition();
        char ch = node.flag ? pattern.nextNonWhitespace() : pattern.nextChar();

        // Minus one because the character just read is the first one of the candidate.
        int start = pattern.getPosition() - 1;
        boolean valid = true;
        if (allowSign && (ch == '+' || ch == '-'))
        {
            // nextNonWhitespace lets blanks sit between the sign and the first digit.
            ch = pattern.nextNonWhitespace();
        }
        // The literal must begin with a digit or, when fractions are allowed, the separator. So
        // ".5" passes but a lone sign does not.
        if (!(Character.isDigit(ch) || (!integerOnly && ch == decimalSeparator)))
        {
            valid = false;
        }
        else
        {
            if (Character.isDigit(ch))
            {
                while (Character.isDigit(ch = pattern.nextChar()))
                    ;
            }
            if (!integerOnly && ch == decimalSeparator)
            {
                while (Character.isDigit(ch = pattern.nextChar()))
                    ;
            }
            // The loops read one character past the number. Unless valueType is _true, that
            // character is pushed back; otherwise anything left makes the match fail. For "12.5x",
            // the x is unread and end points at it.
            if (node.valueType != FormatConstants.TriState._true)
            {
                pattern.unread();
            }
            else if (!pattern.isAtEnd())
            {
                valid = false;
            }
        }
        if (valid)
        {
            node.parser.start = start;
            node.parser.end = pattern.getPosition();
        }
        else
        {
            // Restores the position saved before any read, undoing the whitespace skip as well.
            pattern.setPosition(pos);
        }
        return valid;
    }
}
