/*
 * Node of the parse tree built during matching. Each node records the half-open input range
 * [start, end) it matched, the rule that matched it and its child nodes, and QuantifiedRule
 * attaches the children.
 */
package com.valroro.o2.xml;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class ParseNode extends RefCounted
{
    public int start = 0;
    public int end = 0;
    public FormatSection rule = null;
    public ObjectVector children = null;
    public char matchedChar = '\0';

    public ParseNode()
    {
        super();
        start = 0;
        end = 0;
        rule = null;
        matchedChar = '\0';
        children = new ObjectVector();
    }

    public TextString substring(TextString text)
    {
        return BinaryIo.substring(text, start, end - start);
    }

    public RefCounted resolveMatcher(TextString text, DateGrammarStub grammar)
    {
        // Uses this node's rule formatter when there is one and otherwise descends into the first
        // child, so the first formatter along the leftmost path decides.
        return rule != null && rule.formatter != null ? rule.formatter.createMatcher(text, this, grammar) : ((ParseNode)BinaryIo.getFirstElement(children)).resolveMatcher(text, grammar);
    }

    @Override
    public void onDealloc()
    {
        BinaryIo.clearAll(children);
        if (children != null)
        {
            children.release();
            children = null;
        }
    }
}
