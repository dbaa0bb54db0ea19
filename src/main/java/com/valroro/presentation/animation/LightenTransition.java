/*
 * Animates a note by lightening it. A colour runs from black to dark grey, and on each frame it is
 * set as a colour filter, blended in screen mode, on the note's cached view. No property animator
 * is returned. The running set is stored per view so onNoteShown can cancel it, and
 * onAnimationDone drops the entry when the colour animation ends.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import citrix.android.util.Log;

import com.valroro.notes.FilteredCacheView;
import com.valroro.notes.FrameView;
import com.valroro.utils.XferModes;

import java.util.HashMap;

public class LightenTransition extends DirectionalFadeTransition
{
    /**
     * Wraps the running set so it can be looked up and cancelled per view.
     */
    private class AnimatorHolder
    {
        public AnimatorSet animatorSet;
    }

    /**
     * Keyed by the animated view; an entry lives from createAnimator until onAnimationDone for
     * that view.
     */
    private HashMap<View,AnimatorHolder> animators = new HashMap<View,AnimatorHolder>();
    
    @Override
    protected ViewPropertyAnimator createAnimator( final View view )
    {
        // Only a FilteredCacheView can take the filter; any other view is reported done at once,
        // without animation.
        if ( !( view instanceof FilteredCacheView ) )
        {
            Log.d( "LightenAnimation", "No AnimatableFrameView" );
            onAnimationDone( view );
            return null;
        }

        final FilteredCacheView frameView = (FilteredCacheView) view;
        final int startColor = 0xFF000000;
        final int endColor = 0xFF444444;

        // Made visible before the first frame so the animation can be seen.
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
                frameView.setFilter( filter, XferModes.screen, null );
                frameView.invalidate();
            }
        } );
        // Timing comes from the transition's duration and delay.
        colorAnim.setDuration( (long) getDuration() );
        colorAnim.setStartDelay( (long) getDelay() );

        final LightenTransition self = this;
        colorAnim.addListener( new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animation )
            {
                // Completion goes through the overridable onAnimationDone, which also removes the
                // map entry.
                self.onAnimationDone( view );
            }
        });
        
        AnimatorSet set = new AnimatorSet();
        set.play( colorAnim );
        
        AnimatorHolder holder = new AnimatorHolder();
        holder.animatorSet = set;

        animators.put( view, holder );
        
        set.start();

        // Always null, because the animation is already running.
        return null;
    }

    @Override
    void onNoteShown( FrameView noteView, boolean show, boolean animated )
    {
        super.onNoteShown( noteView, show, animated );

        // After the base handling, clear any view animation and cancel this note's colour
        // animation if one is stored.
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
