/*
 * Slides a note between its resting position and an offset computed from the flags while fading
 * it. Forward, it moves in from the offset and fades in; with the top flag bit set, it moves out
 * to the offset and fades out. The base class animator carries the end position and alpha. It is
 * stored per view so onNoteShown can cancel it.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.iphone.Point2F;
import com.valroro.notes.FrameView;

import java.util.HashMap;

public class SlideFadeTransition extends DirectionalTransition
{
    private HashMap<View,AnimationHolder> animators = new HashMap<View,AnimationHolder>();

    private class AnimationHolder
    {
        public ViewPropertyAnimator animator;
    }
    
    @Override
    public int getDefaultFlags()
    {
        return 0xC000000A;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(View view)
    {
        // The current position is where the note rests.
        Point2F endOffset = new Point2F( view.getX(), view.getY() );
        boolean reversed = (getFlags() & 0x80000000) != 0;
        // Forward starts at the offset and ends at rest; reversed starts at rest and ends at the
        // offset.
        Point2F startOffset = reversed ? endOffset : computeOffsetWithFlags(view, false, false );
        endOffset = reversed ? computeOffsetWithFlags(view, false, false) : endOffset;
        // Resolves to 1 forward and 0 reversed.
        float toAlpha = 1.0f - (reversed ? 1.0f : 0.0f);

        // Move to the start point before the animation begins.
        view.setX( startOffset.x );
        view.setY( startOffset.y );
        
        ViewPropertyAnimator animator =  super.createAnimator( view );
        animator.setStartDelay( (long) getDelay() );
        animator.x( endOffset.x );
        animator.y( endOffset.y );
        animator.alpha( toAlpha );
        
        AnimationHolder holder = new AnimationHolder();
        holder.animator = animator;
        
        animators.put( view, holder );
        
        return animator;
    }
    
    @Override
    public void setViewVisibility(View view, int visibility)
    {
        boolean reversed = (getFlags() & 0x80000000) != 0;
        // Preset alpha to where the fade starts: 0 forward, 1 reversed.
        float alpha = reversed ? 1.0f : 0.0f;
        view.setAlpha( alpha );

        super.setViewVisibility(view, visibility);
    }

    @Override
    void onNoteShown(FrameView noteView, boolean show, boolean animated)
    {
        super.onNoteShown(noteView, show, animated);

        noteView.clearAnimation();

        if ( animators.containsKey( noteView ) )
        {
            AnimationHolder holder =  animators.get( noteView );
            
            if ( holder.animator != null )
                holder.animator.cancel();
        }
    }
    
    @Override
    public void onAnimationDone(View view)
    {
        // Reversed notes end hidden, others visible.
        view.setVisibility( (getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE );
        
        super.onAnimationDone(view);

        if ( animators.containsKey( view ) )
            animators.remove( view );
    }
    
    @Override
    public int getFlagMask() { return 0; }
}
