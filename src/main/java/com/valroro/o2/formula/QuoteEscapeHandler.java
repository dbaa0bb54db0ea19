/*
 * Builds a TextContent literal from the text a parse node covers, collapsing each doubled double
 * quote into one; for example, the node text a""b becomes the literal a"b.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class QuoteEscapeHandler extends RuleFactory {


    public QuoteEscapeHandler() {
    }


    @Override
    public RefCounted createMatcher(TextString content, ParseNode node, DateGrammarStub grammarStub) {
        TextString str = node.substring(content);
        // Collapse doubled quotes into single quotes
        TextString newStr = BinaryIo.replaceTokens(str, "\"\"", "\"", true);

        TextContent literal = new TextContent(null);
        literal.setValue(newStr, true);

        // Both temporary strings are released only after setValue has received newStr, and each
        // release is guarded because either may be null.
        if (newStr != null)
            newStr.release();

        if (str != null)
            str.release();

        return literal;
    }
}
