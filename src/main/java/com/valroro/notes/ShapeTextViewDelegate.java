/*
 * Callbacks through which a ShapeTextView asks its owning shape for rotation, selection, editing
 * and touch state, and reports text changes, detach and reattach.
 */
package com.valroro.notes;

public interface ShapeTextViewDelegate
{
    public abstract float getShapeRotation();

    public abstract void onTextChanged();

    public abstract void onDetached();

    public abstract void attach(ShapeTextView view);

    public abstract boolean isShapeSelected();

    public abstract boolean isEditing();

	public abstract boolean canHandleTouch();
}
