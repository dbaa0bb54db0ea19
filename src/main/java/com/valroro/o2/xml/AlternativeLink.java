/*
 * Records that one grammar rule refers to another, so the referring element can later be removed
 * from the source rule's element list. GrammarRule.collectReferences creates these links and
 * runPendingLinks calls removeLinkedElement. Each link retains both rules for its lifetime and
 * releases them in onDealloc.
 */
package com.valroro.o2.xml;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;

class AlternativeLink extends RefCounted
{
    public GrammarRule source = null;
    public GrammarRule target = null;

    /**
     * Removes only the first element whose rule is identical to target, so a duplicate reference
     * stays; source must be non-null here.
     */
    public void removeLinkedElement()
    {
        int count = BinaryIo.countOf((ObjectList) source.elements);
        for (int j = 0; j < count; j++)
        {
            QuantifiedRule element = (QuantifiedRule)BinaryIo.elementAt(source.elements, j);
            if (element.rule == target)
            {
                BinaryIo.removeAt(source.elements, j, true);
                break;
            }
        }

    }

    @Override
    public void onDealloc()
    {
        if (source != null)
        {
            source.release();
            source = null;
        }
        if (target != null)
        {
            target.release();
            target = null;
        }
    }

    public AlternativeLink(GrammarRule source, GrammarRule target)
    {
        this.source = (GrammarRule) (source == null ? null : source.retain());
        this.target = (GrammarRule) (target != null ? target.retain() : null);
    }
}
