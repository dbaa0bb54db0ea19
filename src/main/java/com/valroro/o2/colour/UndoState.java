/*
 * Carries an undo or redo request, or a report of the undo state, over the event bus, with two
 * optional flags for whether undo and redo are possible; toString adds each flag only when it is
 * set.
 */
package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

public class UndoState extends BusEvent<UndoState.UndoEventType>
{
    public final Boolean canUndo;
    public final Boolean canRedo;

    public UndoState(UndoEventType type)
    {
        // Both flags stay null here, so toString prints only the base description.
        this(type, null, null);
    }

    public UndoState(UndoEventType type, Boolean canUndo, Boolean canRedo)
    {
        super(type);
        this.canUndo = canUndo;
        this.canRedo = canRedo;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = this.describe();

        if (this.canUndo != null)
            sb.append("::canUndo=").append(this.canUndo);

        if (this.canRedo != null)
            sb.append("::canRedo=").append(this.canRedo);

        return sb.toString();
    }

    public enum UndoEventType
    {
        UNDO,
        REDO,
        REQUEST,
        STATE,
    }
}
