/*
 * Shrinks, turns and fades a view out, or grows, turns and fades it in, depending on the top flag
 * bit, through one ViewPropertyAnimator per view. Each animator is kept in a map so showing a note
 * can cancel it. onAnimationDone sets the final visibility, switches the view back to a hardware
 * layer and drops the entry.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class ScaleRotateTransition extends DirectionalFadeTransition {
    private HashMap<View,ScaleRotateState> stateMap = new HashMap<>();


    @Override
    public int getDefaultFlags() {
        return -1073741824;
    }


    @Override
    protected ViewPropertyAnimator createAnimator(View view) {

        // The view uses a software layer for the run; onAnimationDone switches it to a hardware
        // layer afterwards.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        boolean shouldHideIfOutView = ((getFlags() & 0x80000000) != 0);
        // With the top bit set, scale and alpha go from 1 to 0 and the angle from 0 to 270
        // degrees; with it clear, scale and alpha go from 0 to 1 and the angle from 270 back to 0.
        float startScale = shouldHideIfOutView ? 1.0f : 0.0f;
        float endScale = 1.0f - startScale;

        float startAngle = (float) (shouldHideIfOutView ? 0.0 : Math.toDegrees(3 * Math.PI / 2));
        float endAngle = (float) (shouldHideIfOutView ? Math.toDegrees(3 * Math.PI / 2) : 0.0);
        view.setScaleX(startScale);
        view.setScaleY(startScale);
        view.setRotation(startAngle);

        ViewPropertyAnimator scaleAnimation = super.createAnimator(view);
        scaleAnimation.setStartDelay((long) getDelay());
        scaleAnimation.scaleX(endScale);
        scaleAnimation.scaleY(endScale);
        scaleAnimation.alpha(endScale);
        scaleAnimation.rotation(endAngle);

        ScaleRotateState state = new ScaleRotateState();
        state.animator = scaleAnimation;
        stateMap.put(view, state);

        return scaleAnimation;
    }

    @Override
    public void setViewVisibility(View view, int visibility)
    {
        boolean shouldHideIfOutView = ((getFlags() & 0x80000000) != 0);
        float startAlpha = shouldHideIfOutView ? 1.0f : 0.0f;
        // Alpha is set to the animation's starting value before visibility changes, so the view
        // appears at that alpha.
        view.setAlpha(startAlpha);
        super.setViewVisibility(view,visibility);
    }

    @Override
    void onNoteShown(FrameView note, boolean isViewActive,boolean wasNoteShown)
    {
        super.onNoteShown(note,isViewActive,wasNoteShown);
        note.clearAnimation();
        if(stateMap.containsKey(note) == true)
        {
            ScaleRotateState state = stateMap.get(note);
            if(state.animator != null) {
                state.animator.cancel();
            }
        }
    }

    @Override
    public void onAnimationDone(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        boolean shouldHideIfOutView = ((getFlags() & 0x80000000) != 0);
        view.setVisibility(shouldHideIfOutView ? View.INVISIBLE : View.VISIBLE);
        super.onAnimationDone(view);
        if(stateMap.containsKey(view) == true)
        {
            stateMap.remove(view);
        }

    }

    private class ScaleRotateState
    {
        public ViewPropertyAnimator animator;
    }

}
