/*
 * Pairs a grammar element with a repetition quantifier and applies it. match runs the element
 * through handlesRange on a child node, adds a ParseNode child for each successful run and
 * restores the cursor on failure. tryMatchStack answers the input-free check used by
 * GrammarRule.handles and probe. The element is retained for the life of this object.
 */
package com.valroro.o2.xml;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.ExpressionNode;
import com.valroro.o2.xml.FormatConstants.BnfRepetition;
import com.valroro.o2.xml.FormatConstants.TriState;

class QuantifiedRule extends RefCounted
{
    public FormatSection rule = null;
    public BnfRepetition quantifier = BnfRepetition._bnf_one;
    /**
     * Whitespace flag that GrammarRule uses when this element is not the first in a list.
     */
    public boolean leadingFlag = false;
    public boolean repeatFlag = false;

    public boolean tryMatchStack(ObjectVector visited, boolean result)
    {
        // Required quantifiers defer to the element's own handles, optional ones always pass, and
        // any other value returns result unchanged.
        switch (quantifier)
        {
        case _bnf_one:
        case _bnf_one_or_more:
            result = rule.handles(visited, result);
            break;

        case _bnf_zero_or_one:
        case _bnf_zero_or_more:
            result = true;
            break;

        default:
            break;
        }
        return result;
    }

    public boolean match(ExpressionNode node)
    {
        InputCursor cursor = node.owner;
        ParseNode parseNode = node.parser;
        TriState state = node.valueType;
        int posn = cursor.getPosition();
        // The child node gets a fresh ParseNode, so the element writes its range there instead of
        // into the caller's node.
        ExpressionNode childNode = new ExpressionNode(node);
        childNode.parser = new ParseNode();
        boolean matched = true;
        switch (quantifier)
        {
        case _bnf_one:
            if (rule.handlesRange(childNode))
            {
                childNode.parser.rule = rule;
                BinaryIo.insertItem(parseNode.children, childNode.parser, true);
            } else
            {
                matched = false;
            }
            break;

        // Optional: always succeeds, and adds a child only when the element matched.
        case _bnf_zero_or_one:
            if (rule.handlesRange(childNode))
            {
                childNode.parser.rule = rule;
                BinaryIo.insertItem(parseNode.children, childNode.parser, true);
            }
            break;

        case _bnf_zero_or_more:
            // Repetitions never see a _true state, while _false is kept. After each repetition the
            // skip flag becomes repeatFlag.
            childNode.valueType = state != TriState._false ? TriState._invalid_bool : TriState._false;
            while (rule.handlesRange(childNode))
            {
                childNode.parser.rule = rule;
                BinaryIo.insertItem(parseNode.children, childNode.parser, false);
                childNode.parser = new ParseNode();
                childNode.flag = repeatFlag;
            }
            break;

        case _bnf_one_or_more:
            childNode.valueType = state != TriState._false ? TriState._invalid_bool : TriState._false;
            // Same loop as zero-or-more, but it succeeds only if at least one repetition matched:
            // with element 'a', input "aa" gives two children, while "b" gives none and fails.
            matched = false;
            while (rule.handlesRange(childNode))
            {
                childNode.parser.rule = rule;
                BinaryIo.insertItem(parseNode.children, childNode.parser, false);
                childNode.parser = new ParseNode();
                childNode.flag = repeatFlag;
                matched = true;
            }
            break;

        default:
            matched = false;
            break;
        }
        // Drops this method's reference to the last ParseNode it created, whether or not that node
        // was attached as a child.
        if (childNode.parser != null)
        {
            childNode.parser.release();
            childNode.parser = null;
        }
        childNode.release();
        // On failure the cursor goes back to where this element started.
        if (!matched)
        {
            cursor.setPosition(posn);
        }
        return matched;
    }

    @Override
    public void onDealloc()
    {
        if (rule != null)
        {
            rule.release();
            rule = null;
        }
    }

    public QuantifiedRule(FormatSection section, BnfRepetition repetition, boolean leading, boolean repeat)
    {
        super();
        rule = (FormatSection) (section != null ? section.retain() : null);
        quantifier = repetition;
        leadingFlag = leading;
        repeatFlag = repeat;
    }
}
