/*
 * Runs a bitmap effect on a TextureView for each note, and setupEffect must be called first for a
 * view. It initialises timing and stores the view with its from and to bitmaps. createAnimator
 * then builds the effect of getEffectType, and an AnimationRenderer draws it into the view.
 * onAnimationDone passes completion on to prepareTransition.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.presentation.transitions.AnimationRenderer;
import com.valroro.presentation.transitions.TransitionEffect;
import com.valroro.presentation.transitions.TransitionEffect.EffectType;

import java.util.HashMap;

public class TextureTransition extends PrepareTransition
{
	private class TextureHolder
	{
		public View view;
		public Bitmap fromBitmap;
		public Bitmap toBitmap;
		public TransitionEffect effect;
		public AnimationRenderer textureAnimation;
	}
	
	/**
	 * Filled by setupEffect and read by createAnimator, keyed by view.
	 */
	private HashMap<View,TextureHolder> animators = new HashMap<View,TextureHolder>();

    @Override
    public void prepareTransition(final PresentationTransition presenter, boolean cancelled)
    {
    }

    @Override
    public void onAnimationDone(View view) 
    {
    	super.onAnimationDone( view );
        prepareTransition(this, true);
    }

    void setupEffect( View view, EffectCallback callback, Bitmap fromBitmap, Bitmap toBitmap, int duration, float delay, float tension, float friction )
    {
        super.init(callback, duration, delay, tension, friction);        
        
        TextureHolder holder = new TextureHolder();
        holder.fromBitmap = fromBitmap;
        holder.toBitmap = toBitmap;
        holder.view = view;
        animators.put(view, holder);
    }
    
	@Override
    protected ViewPropertyAnimator createAnimator(View view) 
    {    	
		super.createAnimator( view );

		// Null if setupEffect was not called for this view.
		TextureHolder holder = animators.get( view );

		holder.effect = TransitionEffect.createEffect(getEffectType() );
		holder.effect.setBitmaps(holder.fromBitmap, holder.toBitmap);
		holder.effect.configure(getDuration(), getFlags());
        // The view must be a TextureView for this cast to succeed.
        holder.textureAnimation = new AnimationRenderer( 
            holder.view.getContext(), 
            (TextureView) holder.view, 
            holder.effect, 
            this );

        holder.textureAnimation.start();

		// Null, since the renderer drives the animation itself.
		return null;
    }
	
    /**
     * Overridable; this class uses the random bars effect.
     */
    public EffectType getEffectType()
    {
    	return EffectType.kRandomBarsAnimationEffect;        
    }
}
