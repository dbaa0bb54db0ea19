/*
 * Flips a slide by laying two image views over it on its parent. The old bitmap turns away through
 * 90 degrees over the first half of the duration, then the new bitmap turns in from -90 degrees
 * over the second half. The slide stays hidden during the flip. stop shows it again and removes
 * the overlays. When the second half ends, completion reaches the presentation view through
 * prepareTransition.
 */
package com.valroro.presentation.animation;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import citrix.android.content.Context;

public class FlipTransition3 extends SlideSnapshotTransition
{
    /**
     * Shows toBitmap and is animated in the second half.
     */
    private ImageView frontImage;
    /**
     * Shows fromBitmap and is animated in the first half.
     */
    private ImageView backImage;

    @Override
    public void start()
    {
        FrameLayout parent = (FrameLayout) transitionTexture.getParent();
        frame = slide.getFrame();

        // Hidden so only the overlays are seen; stop makes it visible again.
        slide.setVisibility( View.INVISIBLE );
        
        int x = (int)frame.left;
        int y = (int)frame.top;        
        int right = (int)frame.right;
        int height = (int)frame.height();
        // Both overlays share this size and the frame's top-left position, so they cover the slide
        // exactly.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( (int) frame.width(), (int) frame.height() );
        frontImage = new ImageView( slide.getContext() );

        frontImage.setLayoutParams(params);
        parent.addView(frontImage);
        frontImage.setImageBitmap(toBitmap);
        frontImage.setX(x);
        frontImage.setY(y);

        backImage = new ImageView( slide.getContext() );
        backImage.setLayoutParams(params);
        // Added after frontImage, so it is drawn above it.
        parent.addView(backImage);
        backImage.setImageBitmap(fromBitmap);
        backImage.setX(x);
        backImage.setY(y);
        
        DisplayMetrics metrics = Context.getResources(parent.getContext()).getDisplayMetrics();
        // Scaled by screen density; e.g. a 400 px tall frame at density 2 gives 800, and
        // originOffset becomes 100.
        float originDivisor = (float) height * metrics.density;
        float originOffset = originDivisor / 8.0f;
        float shortOffset = 10.0f;
        // Flag bit 1 reverses the flip. It moves the horizontal point passed to both rotations
        // from the frame's left edge to its right edge. The vertical point is always the frame's
        // middle.
        boolean reversed = (getFlags() & 1) != 0;
        float xOffset = reversed ? right : x;
        float yOffset = y + height / 2.0f;
        final Rotate3DAnimation backRotation = new Rotate3DAnimation(reversed, -90, 0, shortOffset, xOffset, yOffset, 0.0f, originOffset, false );
        // Each half takes half the duration, e.g. 1000 ms gives two 500 ms rotations.
        backRotation.setDuration( (long)(getDuration() / 2.0f) );

        final FlipTransition3 self = this;
        backRotation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Second half done, so report the finished transition.
                self.prepareTransition( self, true );
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationStart(Animation animation) {}
        });

        final Rotate3DAnimation frontRotation = new Rotate3DAnimation( reversed, 0, 90, shortOffset, xOffset, yOffset, 0.0f, originOffset, true );

        frontRotation.setDuration( (long)(getDuration() / 2.0f) );
        frontRotation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // First half done and the old image is edge-on, so show the new image, start its
                // rotation and hide the old one.
                frontImage.setVisibility( View.VISIBLE );
                frontImage.startAnimation( backRotation );
                backImage.setVisibility( View.INVISIBLE );
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationStart(Animation animation) {}
        });

        slide.resetTouchState();
        
        // Hidden until the first half ends, so only the old image turns at first.
        frontImage.setVisibility( View.INVISIBLE );
        backImage.startAnimation( frontRotation );
    }
    
    @Override
    public int getDefaultFlags() 
    { 
        return 5;
    }

    @Override
    public int getFlagMask() 
    { 
        return 512; 
    }
    
    @Override
    public void prepareTransition(ViewEffect presenter, boolean cancelled)
    {
        this.view.playTransitionAnimated( presenter, cancelled );
    }

    @Override
    public void stop()
    {
        // Undo what start set up: show the slide and remove both overlays before the base class
        // stops.
        FrameLayout parent = (FrameLayout) transitionTexture.getParent();

        slide.setVisibility( View.VISIBLE );

        parent.removeView(backImage);
        parent.removeView(frontImage);
        
        super.stop();
    }
}
