package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/**
 * Undoable change of a node's on/off state (ScoreItem.changeState): execute sets the new state,
 * undo sets the opposite one.
 */
class StateChangeCommand extends BaseAction {
    public ScoreItem item = null;
    public boolean state = false;

    public StateChangeCommand(TextDocument doc, ScoreItem item, boolean state) {
        super(doc, ByteArrays.localize(new TextString("Change State"), null));
        this.item = item != null ? (ScoreItem) item.retain() : null;
        this.state = state;
    }

    /** Swaps the held node when a replacement event names its serial. */
    @Override
    public void handleEvent(int serial, int index, RefCounted node, boolean post) {
        if (item != null && serial == item.serial) {
            item.release();
            item = node != null ? (ScoreItem) node.retain() : null;
        }
    }

    @Override
    public boolean execute(ObjectFormatHolder fill) {
        if (item == null) return false;
        item.updateState(state);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder fill) {
        if (item == null) return false;
        item.updateState(!state);
        return true;
    }

    @Override
    public void onDealloc() {
        if (item != null) {
            item.release();
            item = null;
        }
    }
}
