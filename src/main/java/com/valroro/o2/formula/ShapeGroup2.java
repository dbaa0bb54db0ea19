package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import java.util.ArrayList;

/**
 * Visitor that the presentation records walk while a slide is read: a record enters with
 * addChild, its contents are visited, and it leaves with removeFirstChild. Handlers that build
 * shapes extend it (through StyleHandler) and reach their enclosing handler through parent.
 */
public class ShapeGroup2 extends RefCounted {
    public ShapeGroup2 parent = null;

    /** Records being visited, the innermost last. */
    protected final ArrayList<RefCounted> openRecords = new ArrayList<RefCounted>();

    public void addChild(RefCounted record) {
        openRecords.add(record);
    }

    /** Takes the innermost entry of record off the open records. */
    public void removeFirstChild(RefCounted record) {
        int at = openRecords.lastIndexOf(record);
        if (at >= 0) {
            openRecords.remove(at);
        }
    }

    /** A new empty group, owned by this one, for a drawing record without handler of its own. */
    public EmptyRecord2 getOwner() {
        EmptyRecord2 group = new EmptyRecord2();
        group.parent = this;
        return group;
    }

    /**
     * Called for each entry of a text run table with the table's bytes; the entry's bytes start at
     * range. This visitor reads nothing and answers false.
     */
    public boolean hitTest(RefCounted entry, byte[] data, IntHolder range) {
        return false;
    }
}
