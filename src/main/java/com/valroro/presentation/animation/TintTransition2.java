/*
 * Tints a note: a colour runs from mid grey toward a reddish tone. On each frame it is set as a
 * colour filter, blended in multiply mode, on the note's cached view. No property animator is
 * returned. The running set is stored per view so onNoteShown can cancel it, and onAnimationDone
 * removes it when the colour animation ends.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FilteredCacheView;
import com.valroro.notes.FrameView;
import com.valroro.utils.XferModes;

import java.util.HashMap;

public class TintTransition2 extends DirectionalFadeTransition
{
    /**
     * Holds the running set for lookup and cancelling.
     */
    private class AnimatorHolder
    {
        public AnimatorSet animatorSet;
    }

    /**
     * Entries live from createAnimator until onAnimationDone for the view.
     */
    private HashMap<View,AnimatorHolder> animators = new HashMap<View,AnimatorHolder>();

    @Override
    protected ViewPropertyAnimator createAnimator( final View view )
    {
        // Views that cannot take a filter are reported done at once.
        if ( !( view instanceof FilteredCacheView ) )
        {
            onAnimationDone( view );
            return null;
        }

        final FilteredCacheView frameView = (FilteredCacheView) view;
        int startColor = Color.argb( 0xFF, 0x88, 0x88, 0x88 );
        final int endColor = Color.argb( 0xFF, 0xE5, 0x7F, 0x7F );
        
        // Made visible before the first frame so the tint can be seen.
        view.setVisibility( View.VISIBLE );

        ValueAnimator colorAnim = ValueAnimator.ofObject( new ArgbEvaluator(), startColor, endColor );
        colorAnim.addUpdateListener( new AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate( ValueAnimator animation )
            {
                int colorValue = (Integer) animation.getAnimatedValue();
                // A fresh filter on each frame carries the current colour.
                PorterDuffColorFilter filter = new PorterDuffColorFilter( colorValue, PorterDuff.Mode.SRC_ATOP );
                frameView.setFilter( filter, XferModes.multiply, null );
                frameView.invalidate();
            }
        } );
        // Timing comes from the transition's duration and delay.
        colorAnim.setDuration( (long) getDuration() );
        colorAnim.setStartDelay( (long) getDelay() );

        final TintTransition2 self = this;
        colorAnim.addListener( new AnimatorListenerAdapter() 
        {
            @Override
            public void onAnimationEnd( Animator animation )
            {
                // Completion goes through onAnimationDone, which also drops the map entry.
                self.onAnimationDone( view );
            }
        });
        
        AnimatorSet set = new AnimatorSet();
        set.play( colorAnim );
        
        AnimatorHolder holder = new AnimatorHolder();
        holder.animatorSet = set;

        animators.put( view, holder );
        
        set.start();

        // Null, because the animation is already running.
        return null;
    }

    @Override
    void onNoteShown( FrameView noteView, boolean show, boolean animated )
    {
        super.onNoteShown( noteView, show, animated );

        // Clear any view animation and cancel this note's colour animation if one is stored.
        noteView.clearAnimation();

        if ( animators.containsKey( noteView ) )
        {
            AnimatorHolder holder = animators.get( noteView );

            if ( holder.animatorSet != null )
                holder.animatorSet.cancel();
        }
    }

    @Override
    public void onAnimationDone( View view )
    {
        // Base handling first, then forget this view's set.
        super.onAnimationDone( view );
        
        if ( animators.containsKey( view ) )
            animators.remove( view );
    }
}
