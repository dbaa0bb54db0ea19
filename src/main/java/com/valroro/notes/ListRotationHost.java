package com.valroro.notes;

/**
 * Marks a frame view whose rotation is applied by the list that hosts it, so FrameView.updateRotation
 * leaves the view's own rotation alone.
 */
public interface ListRotationHost {
}
