/*
 * Scales a note from full size to the inherited ratio using the base class animator. The animator
 * is stored per view so onNoteShown can cancel it. On completion, the top flag bit decides whether
 * the note ends hidden or visible.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class ScaleTransition2 extends DirectionalTransition
{
    private HashMap<View,AnimationHolder> animators = new HashMap<View,AnimationHolder>();

    private class AnimationHolder
    {
        public ViewPropertyAnimator animator;
    }

	@Override
    public int getDefaultFlags()
    {
        // Fixed default flags for this transition.
        return 0x1C000000;
    }

	@Override
    protected ViewPropertyAnimator createAnimator(View view)
    {
	    // E.g. a ratio of 0.5 shrinks the view to half size, starting from 1.
	    float scale = ratio;
	    
        // Scale is reset to 1 first, so a repeated run also starts from full size.
        view.setScaleX( 1.0f );
        view.setScaleY( 1.0f );

        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay( (long) getDelay() );
        animator.scaleX( scale );
        animator.scaleY( scale );
        
        AnimationHolder holder = new AnimationHolder();
        holder.animator = animator;

        animators.put( view,  holder );

        return animator;
	}
	
    @Override
    public void setViewVisibility(View view, int visibility)
    {
        // Defers entirely to the base class.
        super.setViewVisibility(view, visibility);
    }

    @Override
    void onNoteShown(FrameView noteView, boolean show, boolean animated)
    {
        super.onNoteShown(noteView, show, animated);

        noteView.clearAnimation();
        
        if ( animators.containsKey( noteView ) )
        {
            AnimationHolder holder = animators.get( noteView );
            
            if ( holder.animator != null )
                holder.animator.cancel();
        }
    }

    @Override
    public void onAnimationDone(View view)
    {
        // Reversed notes end hidden, others visible; set before the base handling.
        view.setVisibility( (getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE );
        
    	super.onAnimationDone(view);
    	
        if ( animators.containsKey( view ) )
            animators.remove( view );    	
    }
}
