/*
 * Turns the text a node covers into a string operand after replaceTokens swaps each doubled quote
 * for a single one, so say ""hi"" becomes say "hi".
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class QuotedStringParser extends TokenParser
{
    public QuotedStringParser()
    {
    }

    @Override
    public RefCounted createMatcher(final TextString fieldName, final ParseNode node, final DateGrammarStub seen)
    {
        final TextString name = node.substring(fieldName);
        final TextString quote = BinaryIo.replaceTokens(name, "\"\"", "\"", true);
        final StringOperand operand = new StringOperand(23);
        operand.setText(quote);
        // Both local strings are released once setText has received quote.
        if (quote != null)
            quote.release();
        if (name != null)
            name.release();
        return wrapToken(operand);
    }
}
