/*
 * Spins a view with a ViewPropertyAnimator and keeps each view's animator in a map, so showing a
 * note mid-spin can cancel it. The map entry is dropped once the animation finishes.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class RotateTransition extends DirectionalTransition {
    private HashMap<View,RotateState > rotationStates = new HashMap<>();

    @Override
    public int getDefaultFlags() {
        return 469762048;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(View view) {
        // ratio holds the spin angle in radians; ViewPropertyAnimator takes degrees.
        float rotation = (float) Math.toDegrees(ratio);
        // Rotation is reset first, so every spin runs from zero to the target angle whatever angle
        // the view was left at.
        view.setRotation(0);
        ViewPropertyAnimator animator = super.createAnimator(view);

        animator.setStartDelay((long) getDelay());
        animator.rotation(rotation);

        RotateState state = new RotateState();
        state.animator = animator;
        // A second animation on the same view replaces the earlier entry.
        rotationStates.put(view,state);

        return animator;
    }

    @Override
    public void setViewVisibility(View view,int visibility)
    {
        super.setViewVisibility(view,visibility);
    }

    @Override
    void onNoteShown(FrameView note, boolean isViewActive,boolean wasNoteShown)
    {
        super.onNoteShown(note,isViewActive,wasNoteShown);
        note.clearAnimation();

        // Only an animator created here for this note is cancelled; a note that was never animated
        // is just cleared.
        if(rotationStates.containsKey(note) == true)
        {
            RotateState rotateState = rotationStates.get(note);
            if(rotateState.animator != null)
            {
                rotateState.animator.cancel();
            }
        }

    }

    @Override
    public int getFlagMask()
    {
        return 0;
    }

    @Override
    public void onAnimationDone(View view)
    {
        // With the top flag bit set the view ends invisible, otherwise visible; this happens
        // before the base class finishes and the entry is removed.
        boolean shouldHideIfOutView = ((getFlags() & 0x80000000) != 0);
        view.setVisibility(shouldHideIfOutView ? View.INVISIBLE : View.VISIBLE);
        super.onAnimationDone(view);
        if(rotationStates.containsKey(view) == true)
        {
            rotationStates.remove(view);
        }

    }

    private class RotateState
    {
        public ViewPropertyAnimator animator;
    }
}
