/*
 * Value object for one tab stop: alignment, leader and a relative flag, all set in the
 * constructor, with getters for the first two.
 */
package com.valroro.wordprocessor;

import com.valroro.o2.formula.PresentationTypes;

/**
 * Alignment and leader of a tab stop.
 */
public class TabStopSpec {
    private PresentationTypes.TabStopType alignment;
    private PresentationTypes.TabLeader leader;
    private boolean relative;

    /**
     * Stores the arguments as given, without null checks.
     */
    public TabStopSpec(PresentationTypes.TabStopType alignment, PresentationTypes.TabLeader leader, boolean relative) {
        this.alignment = alignment;
        this.leader = leader;
        this.relative = relative;
    }

    public PresentationTypes.TabStopType getAlignment() {
        return alignment;
    }

    public PresentationTypes.TabLeader getLeader() {
        return leader;
    }

}
