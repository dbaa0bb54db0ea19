/*
 * Slides a note between its resting position and a default offset, with no fade. Forward, it comes
 * in from the offset; with the top flag bit set, it leaves to the offset. The base class animator
 * carries the end position and is stored per view so onNoteShown can cancel it. onAnimationDone
 * sets the final visibility.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.iphone.Point2F;
import com.valroro.notes.FrameView;

import java.util.HashMap;

public class SlideTransition3 extends DirectionalTransition
{
    private HashMap<View, AnimationHolder> animators = new HashMap<View, AnimationHolder>();

    private class AnimationHolder
    {
        public ViewPropertyAnimator animator;
    }

    @Override
    public int getDefaultFlags()
    {
        return 0xC000000F;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(View view)
    {
        Point2F endOffset = new Point2F(view.getX(), view.getY());
        boolean reversed = (getFlags() & 0x80000000) != 0;
        // Forward starts at the offset computed with false; reversed ends at the offset computed
        // with true.
        Point2F startOffset = reversed ? endOffset : computeDefaultOffset( view, false );
        endOffset = reversed ? computeDefaultOffset( view, true ) : endOffset;

        view.setX( startOffset.x );
        view.setY( startOffset.y );

        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay( (long) getDelay() );
        animator.x( endOffset.x );
        animator.y( endOffset.y );

        AnimationHolder holder = new AnimationHolder();
        holder.animator = animator;

        animators.put( view, holder );

        return animator;
    }

    @Override
    void onNoteShown(FrameView noteView, boolean show, boolean animated)
    {
        super.onNoteShown( noteView, show, animated );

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
        // Reversed notes end hidden, others visible.
        view.setVisibility( (getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE );

        super.onAnimationDone( view );

        if ( animators.containsKey( view ) )
            animators.remove( view );
    }
}
