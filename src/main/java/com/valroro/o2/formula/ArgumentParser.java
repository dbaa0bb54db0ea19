/*
 * Turns a grammar node into a matcher by handing the work to one child: the node that itemAt2
 * returns for index 1 resolves itself with the same field name and seen-state, and the result is
 * cast to TextContent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class ArgumentParser extends RuleFactory
{
    public ArgumentParser()
    {
    }

    @Override
    public RefCounted createMatcher(final TextString fieldName, final ParseNode node, final DateGrammarStub seen)
    {
        return (TextContent)((ParseNode)BinaryIo.itemAt2(node.children, 1)).resolveMatcher(fieldName, seen);
    }
}
