package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.RefCounted;

/**
 * The ListLevelState class
 */
class ListLevelState extends RefCounted {
    public int startValue;

    public int listId;

    public DateTime numberingState;

    /**
     * Constructor for ListLevelState.
     * 
     */
    public ListLevelState() {

        startValue = 0;
        listId = -1;
        numberingState = null;
    }

    /**
     * Takes the next serial from the section as the start value and records the section level as
     * the list id.
     */
    public void bindSection(LayoutNode sp) {
        startValue = sp.nextSerial();
        listId = sp.getLevel();
        numberingState = new DateTime();
    }

    public void setStartValue(LayoutNode sp, int newStart) {
        startValue = newStart;
        // Keeps the section serial strictly above any start value handed out, e.g. start 7 with
        // serial 5 moves the serial to 8.
        if (startValue >= sp.getSerial()) {
            sp.setSerial(1 + startValue);
        }
    }

    /**
     * Destructor for ListLevelState.
     * 
     */
    @Override
    public void onDealloc() {
        if (numberingState != null) {
            numberingState.release();
            numberingState = null;
        }
    }

    /** A new mark with the same serial, author and time (the time shared); the caller owns it. */
    public ListLevelState duplicate() {
        ListLevelState copy = new ListLevelState();
        copy.startValue = startValue;
        copy.listId = listId;
        copy.numberingState = numberingState == null ? null : (DateTime) numberingState.retain();
        return copy;
    }
}
