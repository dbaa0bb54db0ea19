/*
 * Recognises an optional '$' followed by one to seven digits with no leading zero, recording the
 * span in the node's parser on success and rewinding the input on failure.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatSection;
import com.valroro.o2.xml.InputCursor;

class NumericSuffixMatcher extends FormatSection
{
    public NumericSuffixMatcher(final TextString dollar)
    {
        super(dollar);
    }

    @Override
    public boolean handlesRange(final ExpressionNode startPos)
    {
        final InputCursor input = startPos.owner;
        final int startIdx = input.getPosition();
        char result = startPos.flag ? input.nextNonWhitespace() : input.nextChar();
        // This is the position of the first character read, so a leading '$' falls inside the
        // recorded span.
        final int rowIdx = input.getPosition() - 1;
        boolean counter = true;

        if (result == '$')
            result = input.nextChar();

        // A nonzero digit followed by at most six more digits
        if (result != '0' && Character.isDigit(result))
        {
            result = input.nextChar();
            // For "12345678" the loop takes 2 through 7, stops with i at 0 and then unreads '8';
            // "$012" fails at '0'.
            for (int i = 6; Character.isDigit(result) && i > 0; result = input.nextChar(), i--);
            input.unread();
        }
        else
            counter = false;

        if (counter)
        {
            startPos.parser.start = rowIdx;
            startPos.parser.end = input.getPosition();
        }
        else
            input.setPosition(startIdx);

        return counter;
    }
}
