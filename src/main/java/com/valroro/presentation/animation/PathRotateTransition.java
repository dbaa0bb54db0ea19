/*
 * Brings a note in by combining three view animations: a quarter-turn rotation, a fade, and a move
 * along a curved path sized from the parent. With the top flag bit set, it sends the note out
 * instead. The view draws in a software layer while this runs. onAnimationDone switches it back to
 * a hardware layer and sets its final visibility. Each running set is stored per view so
 * onNoteShown can cancel it.
 */
package com.valroro.presentation.animation;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import com.valroro.iphone.FloatPair;
import com.valroro.iphone.Point2F;
import com.valroro.notes.FrameView;

import java.util.HashMap;

public class PathRotateTransition extends DirectionalFadeTransition
{
    /**
     * Entries live from createAnimator until onAnimationDone for that view.
     */
    private HashMap<View,AnimationHolder> animators = new HashMap<View,AnimationHolder>();

    private class AnimationHolder
    {
        public AnimationSet animation;
    }
    
    @Override
    protected ViewPropertyAnimator createAnimator(View view)
    {
        AnimationSet animationSet;

        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        // The top flag bit selects the reverse, outgoing direction.
        boolean reversed = (getFlags() & 0x80000000) != 0;
        
        view.setVisibility( View.VISIBLE );
        // Property alpha is reset to 1 so that only the AlphaAnimation controls the fade.
        view.setAlpha( 1.0f );

        float fromAlpha = reversed ? 1.0f : 0.0f;
        float toAlpha = 1.0f - fromAlpha;
        // Forward, the note turns from -90 degrees to 0; reversed, it turns from 0 to -90.
        float fromDegree = (float) (reversed ? 0.0f : Math.toDegrees( -Math.PI / 2.0 ));
        float toDegree = (float) (reversed ? Math.toDegrees( -Math.PI / 2.0) : 0.0f );

        View parent = (View) view.getParent();
        // A view without a parent measures itself instead.
        parent = (parent == null) ? view : parent;
        FloatPair parentSize = new FloatPair( parent.getWidth(), parent.getHeight() );
        float xOffset = 0.35f * parentSize.x;
        // E.g. a 1000 by 600 parent gives offsets 350 and 210, so the forward path starts at (350,
        // -210) and ends at (0, 0).
        float yOffset = 0.35f * parentSize.y;

        Point2F start = reversed ? new Point2F( 0.0f, 0.0f ) : new Point2F( xOffset, -yOffset );
        Point2F end = reversed ? new Point2F( xOffset, -yOffset ) : new Point2F( 0.0f, 0.0f );
        
        Path path = new Path();         
        path.moveTo( start.x, start.y );
        // The first control point equals the start point; the second, e.g. (-350, 210), bends the
        // curve the other way.
        path.cubicTo( start.x, start.y, -xOffset, yOffset, end.x, end.y);

        PathAnimation translation = new PathAnimation( path );     
        translation.setFillAfter( true );
        translation.setDuration( (long) getDuration() );

        final PathRotateTransition self = this;
        translation.setAnimationListener( new Animation.AnimationListener() 
        {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Completion is tied to the translation only; all three animations share one
                // duration.
                self.onAnimationDone( view );
            }
        });

        // The two-argument RotateAnimation pivots about the view's top-left corner.
        RotateAnimation rotation = new RotateAnimation( fromDegree, toDegree );
        rotation.setDuration( (long) getDuration() );

        AlphaAnimation alpha = new AlphaAnimation( fromAlpha, toAlpha );
        alpha.setDuration( (long) getDuration() );

        // false lets each child keep its own interpolator; the start offset delays all three
        // together.
        animationSet = new AnimationSet( false );
        animationSet.setStartOffset( (long) getDelay() );

        animationSet.addAnimation( rotation );
        animationSet.addAnimation( alpha );
        animationSet.addAnimation( translation );

        AnimationHolder holder = new AnimationHolder();
        holder.animation = animationSet;
        
        animators.put(view, holder);
        view.startAnimation( animationSet );

        // Null, since the animation has already started on the view.
        return null;
    }

    @Override
    public void setViewVisibility(View view, int visibility)
    {
        // Preset alpha to where the fade starts, 0 forward and 1 reversed, before the base class
        // changes visibility.
        boolean reversed = (getFlags() & 0x80000000) != 0;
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
            
            if ( holder.animation != null )
                holder.animation.cancel();
        }
    }

    @Override
    public void onAnimationDone(View view)
    {
        // Restore the hardware layer; reversed notes end hidden, others visible.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setVisibility( (getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE );

        super.onAnimationDone(view);

        if ( animators.containsKey( view ) )
            animators.remove( view );
    }
}
