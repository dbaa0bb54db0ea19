/*
 * Bus event that asks for a new note, carrying the NEWNOTE action.
 */
package com.valroro.o2.commands;

import com.valroro.eventbus.BusEvent;

public class NoteCommand extends BusEvent<NoteCommand.NoteAction> {
    public enum NoteAction {
        NEWNOTE
    }

    public NoteCommand(NoteAction action) {
        super(action);
    }
}
