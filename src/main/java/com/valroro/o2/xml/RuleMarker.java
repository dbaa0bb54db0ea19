/*
 * Stack entry recording that a GrammarRule is being tried at a position under a given state;
 * GrammarRule.findRefIndex compares all three fields. The owner is stored without being retained.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.FormatConstants.TriState;

class RuleMarker extends RefCounted
{
    public GrammarRule owner = null;
    public int position = 0;
    public TriState state = TriState._invalid_bool;

    public RuleMarker(GrammarRule owner, int position, TriState state)
    {
        this.owner = owner;
        this.position = position;
        this.state = state;
    }
}
