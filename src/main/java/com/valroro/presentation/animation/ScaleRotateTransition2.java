/*
 * Grows a note from nothing while it spins a quarter turn and fades in. With the top flag bit set,
 * it shrinks, spins back and fades out instead. Start values go straight onto the view and end
 * values onto the animator from the base class. That animator is stored per view so onNoteShown
 * can cancel it. A software layer is used while this runs, and onAnimationDone switches back to
 * hardware.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class ScaleRotateTransition2 extends DirectionalFadeTransition
{
    private HashMap<View,AnimationHolder> animators = new HashMap<View,AnimationHolder>();

    private class AnimationHolder
    {
        public ViewPropertyAnimator animator;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(View view)
    {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The top flag bit reverses the direction.
        boolean reversed = (getFlags() & 0x80000000) != 0;

        float fromScale = reversed ? 1.0f : 0.0f;
        float toScale = 1.0f - fromScale;
        // Forward, the rotation runs from -270 to -360 degrees; reversed, from -360 to -270.
        float fromDegree = (float) (reversed ? Math.toDegrees( -Math.PI * 2.0 )
                : Math.toDegrees( -Math.PI * 3 / 2.0 ));
        float toDegree = (float) (reversed ? Math.toDegrees( -Math.PI * 3 / 2.0 )
                : Math.toDegrees( -Math.PI * 2.0 ));

        view.setScaleX( fromScale );
        view.setScaleY( fromScale );
        view.setRotation( fromDegree );

        ViewPropertyAnimator animator = super.createAnimator( view );
        animator.setStartDelay( (long) getDelay() );
        animator.scaleX( toScale );
        animator.scaleY( toScale );
        // Alpha follows scale, ending at 1 forward and 0 reversed.
        animator.alpha( toScale );
        animator.rotation( toDegree );

        AnimationHolder holder = new AnimationHolder();
        holder.animator = animator;

        animators.put( view, holder );

        return animator;
    }


    @Override
    public void setViewVisibility(View view, int visibility)
    {
        // Preset alpha to where the fade starts: 0 forward, 1 reversed.
        boolean reversed = (getFlags() & 0x80000000) != 0;
        float alpha = reversed ? 1.0f : 0.0f;
        view.setAlpha( alpha );
        super.setViewVisibility(view, visibility);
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
        // Restore the hardware layer; reversed notes end hidden, others visible.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        view.setVisibility( (getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE );

        super.onAnimationDone( view );

        if ( animators.containsKey( view ) )
            animators.remove( view );
    }
}
