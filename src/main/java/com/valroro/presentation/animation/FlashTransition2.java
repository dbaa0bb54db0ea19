/*
 * Plays a slide change through a rendered effect. start builds a TransitionEffect of the type
 * getEffectType returns, gives it the from and to bitmaps, and hands it to a SlideRenderer that
 * runs it on the shared transition texture. GlitterTransition and HoneycombTransition reuse this
 * path and only swap the effect type.
 */
package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.SlideRenderer;
import com.valroro.presentation.transitions.TransitionEffect;
import com.valroro.presentation.transitions.TransitionEffect.EffectType;

public class FlashTransition2 extends SlideSnapshotTransition
{
    TransitionEffect effect;
    SlideRenderer effectView;

    @Override
    public void start()
    {
        super.start();
        
        // Built after super.start(), and configured with the current duration and flags before the
        // renderer starts.
        effect = TransitionEffect.createEffect( getEffectType() );
        effect.setBitmaps(fromBitmap, toBitmap);
        effect.configure( getDuration(), getFlags() );

        effectView = new SlideRenderer( transitionTexture.getContext(), transitionTexture, effect, this, frame, slide );
        effectView.start();
    }
    
    @Override
    public void prepareTransition(ViewEffect presenter, boolean cancelled)
    {
        // Completion is handed on to the presentation view.
        this.view.playTransitionAnimated(presenter, cancelled);
    }

    /**
     * Override point that picks the effect start builds.
     */
    public EffectType getEffectType()
    {
        return EffectType.kFlashEffect;
    }
    
    @Override
    public void stop()
    {
        // Drop the effect reference before the base class stops.
        effect = null;
        super.stop();
    }
}
