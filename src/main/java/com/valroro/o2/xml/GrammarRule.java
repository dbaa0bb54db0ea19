/*
 * Grammar nonterminal that matches its elements as ordered alternatives, as a sequence, or through
 * its first element alone, depending on type. handlesRange matches input and keeps a stack of
 * RuleMarker entries in the node, so re-entering the same rule at the same position and state is
 * detected; on re-entry an alternatives rule tries only the alternatives after the one in
 * progress. handles and probe run an input-free check in which optional elements always pass,
 * memoized per rule. collectRefs, followed by runPendingLinks, finds reference cycles and removes
 * the element that closes each one.
 */
package com.valroro.o2.xml;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.ExpressionNode;
import com.valroro.o2.xml.FormatConstants.BnfKind;
import com.valroro.o2.xml.FormatConstants.BnfRepetition;
import com.valroro.o2.xml.FormatConstants.TriState;

public class GrammarRule extends FormatSection
{
    public BnfKind type = BnfKind._bnf_alternatives;
    /**
     * When set, a successful match is also checked against DateGrammars.atEnd according to the
     * state passed in.
     */
    public boolean lookahead = false;
    public TriState memo = TriState._invalid_bool;
    public ObjectVector elements = null;
    /**
     * AlternativeLink entries recorded on the rule where collectRefs started and applied by
     * runPendingLinks.
     */
    public ObjectVector pendingLinks = null;

    /**
     * Looks at the marker pushed just after this rule's marker and returns the index of the first
     * element whose rule is that marker's owner, or 0 if none is. When this rule's marker is
     * second to last, the index moves one further. Example: elements [A, B, C], next owner B,
     * marker second to last: the result is 2.
     */
    public int findElementIndex(ObjectVector markers, int markerIndex)
    {
        RuleMarker nextMarker = (RuleMarker)BinaryIo.elementAt(markers, markerIndex + 1);
        int count = BinaryIo.sizeOf((ObjectList) this.elements);
        int index = 0;
        for (int l = 0; l < count; l++)
        {
            QuantifiedRule element = (QuantifiedRule)BinaryIo.elementAt(this.elements, l);
            if (element.rule == nextMarker.owner)
            {
                index = l;
                break;
            }
        }

        if (markerIndex == BinaryIo.sizeOf((ObjectList) markers) - 2)
            index++;
        return index;
    }

    /**
     * Linear search for a marker with this owner, position and state; returns the first match's
     * index or -1.
     */
    public int findRefIndex(ObjectVector markers, int position, TriState state)
    {
        int count = BinaryIo.countOf((ObjectList) markers);
        for (int k = 0; k < count; k++)
        {
            RuleMarker marker = (RuleMarker)BinaryIo.elementAt(markers, k);
            if (marker.owner == this && marker.position == position && marker.state == state)
                return k;
        }

        return -1;
    }

    /**
     * Checks elements from start onward with tryMatchStack. It returns _false when start is past
     * the last element, _true as soon as one element fails, and _invalid_bool when all pass. The
     * visited vector is fresh for each call and is emptied before release.
     */
    public TriState probe(int start)
    {
        TriState result = TriState._false;
        int count = BinaryIo.sizeOf((ObjectList) this.elements);
        if (start < count)
        {
            result = TriState._invalid_bool;
            ObjectVector visited = BinaryIo.createCleared();
            for (; start < count; start++)
            {
                QuantifiedRule element = (QuantifiedRule)BinaryIo.elementAt(this.elements, start);
                if (!element.tryMatchStack(visited, true))
                {
                    result = TriState._true;
                    break;
                }
            }

            BinaryIo.clearAll(visited);
            if (visited != null)
                visited.release();
        }
        return result;
    }

    /**
     * Derives the state handed to a list element from the elements after it. If a later one fails
     * the probe the result is _false; if all pass, _false is kept and any other state becomes
     * _invalid_bool; with nothing after it the state passes through unchanged.
     */
    public TriState mergeState(TriState state, int start)
    {
        switch (probe(start))
        {
            case _true:
                return TriState._false;

            case _invalid_bool:
                return state == TriState._false ? TriState._false : TriState._invalid_bool;

            default:
                return state;
        }
    }

    public void addWhitespace()
    {
        WhitespaceMatcher whitespaceMatcher = new WhitespaceMatcher();
        addElement(whitespaceMatcher, BnfRepetition._bnf_one, false, false);
        whitespaceMatcher.release();
    }

    public void addCharRange(char first, char last, boolean skipWhitespace)
    {
        CharRange charRange = new CharRange(null, first, last, skipWhitespace);
        addElement(charRange, BnfRepetition._bnf_one, skipWhitespace, skipWhitespace);
        charRange.release();
    }

    public void addChar(char c, boolean skipWhitespace)
    {
        CharTerminal charTerminal = new CharTerminal(null, c);
        addElement(charTerminal, BnfRepetition._bnf_one, skipWhitespace, skipWhitespace);
        charTerminal.release();
    }

    public void freeList(ObjectVector markers)
    {
        BinaryIo.removeLast(markers, true);
    }

    public void addString(TextString text)
    {
        StringMatcher stringMatcher = new StringMatcher(null, text, false);
        addElement(stringMatcher, BnfRepetition._bnf_one, true, true);
        stringMatcher.release();
    }

    public void addCharSet(TextString chars, boolean skipWhitespace)
    {
        addCharSetRule(null, BnfRepetition._bnf_one, chars, skipWhitespace);
    }

    public void addCharSetRule(TextString name, BnfRepetition repetition, TextString chars, boolean skipWhitespace)
    {
        CharSetMatcher charSetMatcher = new CharSetMatcher(name, chars);
        addElement(charSetMatcher, repetition, skipWhitespace, skipWhitespace);
        charSetMatcher.release();
    }

    /**
     * leading becomes the element's leadingFlag, which list rules use for elements after the
     * first; repeat sets the skip flag for later repetitions.
     */
    public void addElement(FormatSection section, BnfRepetition repetition, boolean leading, boolean repeat)
    {
        QuantifiedRule element = new QuantifiedRule(section, repetition, leading, repeat);
        BinaryIo.insertItem(elements, element, false);
    }

    public void linkAlternatives(GrammarRule source, GrammarRule target)
    {
        BinaryIo.insertItem(pendingLinks, new AlternativeLink(source, target), false);
    }

    @Override
    public boolean handles(ObjectVector visited, boolean result)
    {
        // Once memo is set, the stored answer is returned regardless of visited or result.
        if (memo == TriState._invalid_bool)
        {
            // Integer.MAX_VALUE is how indexOf reports absence here. If this rule is already on
            // the visited path, the incoming result is kept and memoized as is, which stops
            // recursion through cyclic rules.
            if (visited.indexOf(this) == Integer.MAX_VALUE)
            {
                BinaryIo.insertItem(visited, this, false);
                // Alternatives pass if any element passes and lists only if every element does;
                // empty alternatives fail and empty lists pass.
                if (type == BnfKind._bnf_alternatives)
                {
                    int count = BinaryIo.countOf((ObjectList) elements);
                    result = false;
                    int k = 0;
                    do
                    {
                        if (k >= count)
                            break;
                        QuantifiedRule element = (QuantifiedRule)BinaryIo.elementAt(elements, k);
                        if (element.tryMatchStack(visited, false))
                        {
                            result = true;
                            break;
                        }
                        k++;
                    } while (true);
                }
                else
                if (type == BnfKind._bnf_list)
                {
                    int count = BinaryIo.countOf((ObjectList) elements);
                    result = true;
                    int l = 0;
                    do
                    {
                        if (l >= count)
                            break;
                        QuantifiedRule element = (QuantifiedRule)BinaryIo.elementAt(elements, l);
                        if (!element.tryMatchStack(visited, true))
                        {
                            result = false;
                            break;
                        }
                        l++;
                    } while (true);
                }
                else
                {
                    QuantifiedRule element = (QuantifiedRule)BinaryIo.getFirstElement(elements);
                    result = element.tryMatchStack(visited, result);
                }
                BinaryIo.removeLast(visited, false);
            }
            memo = result ? TriState._true : TriState._false;
        }
        else
        {
            result = memo == TriState._true;
        }
        return result;
    }

    @Override
    public boolean handlesRange(ExpressionNode node)
    {
        InputCursor cursor = node.owner;
        ObjectVector markers = node.value;
        ParseNode parseNode = node.parser;
        TriState state = node.valueType;
        boolean skipWhitespace = node.flag;
        int start = cursor.getPosition();
        // A marker for this rule at the same position and state means the rule was reached again
        // without consuming input.
        int markerIndex = findRefIndex(markers, start, state);
        boolean matched = false;
        if (markerIndex == -1)
        {
            // The marker stays on the stack while the elements are tried, so nested calls can see
            // it, and freeList pops it afterwards.
            pushRef(markers, start, state);
            if (type == BnfKind._bnf_alternatives)
            {
                int count = BinaryIo.countOf((ObjectList) elements);
                matched = false;
                int j1 = 0;
                do
                {
                    if (j1 >= count)
                        break;
                    QuantifiedRule element = (QuantifiedRule)BinaryIo.elementAt(elements, j1);
                    if (element.match(node))
                    {
                        matched = true;
                        break;
                    }
                    j1++;
                } while (true);
            }
            else
            if (type == BnfKind._bnf_list)
            {
                int count = BinaryIo.countOf((ObjectList) elements);
                matched = true;
                for (int k1 = 0; k1 < count; k1++)
                {
                    QuantifiedRule element = (QuantifiedRule)BinaryIo.elementAt(elements, k1);
                    // Only the first element inherits the caller's whitespace flag; later ones use
                    // their own leadingFlag. Each element gets its own node, whose state comes
                    // from mergeState over the elements after it.
                    boolean elementSkip = k1 == 0 ? skipWhitespace : element.leadingFlag;
                    TriState elementState = mergeState(state, k1 + 1);
                    ExpressionNode elementNode = new ExpressionNode(cursor, markers, parseNode, elementState, elementSkip);
                    boolean elementMatched = element.match(elementNode);
                    elementNode.release();
                    if (!elementMatched)
                    {
                        matched = false;
                        break;
                    }
                }

            }
            else
            {
                QuantifiedRule element = (QuantifiedRule)BinaryIo.getFirstElement(elements);
                matched = element.match(node);
            }
            freeList(markers);
        }
        else
        if (type == BnfKind._bnf_alternatives)
        {
            int first = findElementIndex(markers, markerIndex);
            int count = BinaryIo.sizeOf((ObjectList) elements);
            matched = false;
            for (int i1 = first; i1 < count; i1++)
            {
                QuantifiedRule element = (QuantifiedRule)BinaryIo.elementAt(elements, i1);
                if (element.match(node))
                {
                    matched = true;
                    break;
                }
            }

        }
        // With lookahead and a definite state, the match stands only if atEnd agrees: _true
        // requires the cursor at the end and _false requires it not to be.
        if (matched && lookahead && state != TriState._invalid_bool)
        {
            matched = DateGrammars.atEnd(cursor) == (state == TriState._true);
        }
        if (matched)
        {
            // start is the position before any whitespace skipped by elements, whereas terminals
            // record only their matched text.
            parseNode.start = start;
            parseNode.end = cursor.getPosition();
        }
        else
        {
            cursor.setPosition(start);
        }
        return matched;
    }

    /**
     * Walks the grammar from this rule. Any cycle found becomes an AlternativeLink on this rule,
     * and runPendingLinks must then be called to apply it.
     */
    public void collectRefs()
    {
        ObjectVector stack = BinaryIo.createCleared();
        collectReferences(stack);
        BinaryIo.clearAll(stack);
        if (stack != null)
            stack.release();
    }

    public void collectReferences(ObjectVector stack)
    {
        // The stack holds only the current path, so a rule reached along two separate paths is
        // walked once per path; only nested GrammarRule elements are followed.
        int index = BinaryIo.indexOfItem(stack, this);
        if (index == -1)
        {
            BinaryIo.insertItem(stack, this, false);
            int count = BinaryIo.countOf((ObjectList) elements);
            for (int k = 0; k < count; k++)
            {
                QuantifiedRule element = (QuantifiedRule)BinaryIo.elementAt(elements, k);
                FormatSection section = element.rule;
                if (section instanceof GrammarRule)
                {
                    GrammarRule rule = (GrammarRule)section;
                    rule.collectReferences(stack);
                }
            }

            BinaryIo.removeLast(stack, false);
        }
        else
        {
            // Already on the stack: remember the cycle so it can be cut later
            GrammarRule first = (GrammarRule)BinaryIo.getFirstElement(stack);
            // The link runs from the rule on top of the stack to this rule, and it is stored on
            // the bottom rule, where collectRefs began.
            GrammarRule last = (GrammarRule)BinaryIo.getLastElement(stack);
            first.linkAlternatives(last, this);
        }
    }

    public void pushRef(ObjectVector markers, int position, TriState state)
    {
        BinaryIo.insertItem(markers, new RuleMarker(this, position, state), false);
    }

    /**
     * For each recorded link, removes the source element that refers to its target; the link list
     * itself is left in place.
     */
    public void runPendingLinks()
    {
        int count = BinaryIo.countOf((ObjectList) pendingLinks);
        for (int j = 0; j < count; j++)
        {
            AlternativeLink link = (AlternativeLink)BinaryIo.elementAt(pendingLinks, j);
            link.removeLinkedElement();
        }

    }

    @Override
    public void onDealloc()
    {
        BinaryIo.clearAll(elements);
        if (elements != null)
        {
            elements.release();
            elements = null;
        }
        BinaryIo.clearAll(pendingLinks);
        if (pendingLinks != null)
        {
            pendingLinks.release();
            pendingLinks = null;
        }
    }

    public GrammarRule(TextString name, BnfKind kind, boolean lookahead)
    {
        super(name);
        this.type = kind;
        this.lookahead = lookahead;
        memo = TriState._invalid_bool;
        elements = BinaryIo.createCleared();
        pendingLinks = BinaryIo.createCleared();
    }
}
