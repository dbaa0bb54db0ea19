/*
 * Turns slide transition settings into a playable slide transition. createTransition maps the
 * settings' calc mode to a transition class and packs option, direction and shape bits into flags,
 * while computeDuration picks the length. The public overload then passes flags, offset and
 * duration to startTransition on the new object, so the fields hold only the latest call's values.
 */
package com.valroro.presentation.animation;

import static com.valroro.o2.formula.EffectTypes.TransitionEffect.*;
import static com.valroro.o2.formula.EffectTypes.TransitionEffectOption.*;
import static com.valroro.o2.formula.EffectTypes.TransitionSpeed.*;

import android.graphics.Bitmap;

import com.valroro.o2.formula.EffectTypes.TransitionEffect;
import com.valroro.o2.formula.EffectTypes.TransitionSpeed;
import com.valroro.o2.formula.EvalSettings;
import com.valroro.presentation.SingleSlideView;

public class TransitionFactory {
	float duration;			// milliseconds
	/**
	 * Set to 0 by each createTransition call and passed to startTransition unchanged.
	 */
	float offset;
	int flags;

	/**
	 * A TE_None mode is handled as TE_Cut, so it yields a crossfade.
	 */
	SlideSnapshotTransition createTransition(EvalSettings settings) {
		TransitionEffect type = settings.getCalcMode();
		if (type == TE_None)
			type = TE_Cut;
		int option = settings.getOutputType().getValue();
		duration = computeDuration(settings);
		offset = 0;
		int  localFlags = 0;
		if (settings.isEnabled())  
			localFlags |= 0x200;
		if (settings.isVisible())  
			localFlags |= 0x100;
		// These direction bits differ from the animation factory's: here left is 4, top 8, right 1
		// and bottom 2. Center, in and out use the same 0x8000, 0x40 and 0x80.
		if ((option & TEO_Left.getValue()) != 0) 
			localFlags |= 4;
		if ((option & TEO_Top.getValue()) != 0) 
			localFlags |= 8;
		if ((option & TEO_Right.getValue()) != 0) 
			localFlags |= 1;
		if ((option & TEO_Bottom.getValue()) != 0) 
			localFlags |= 2;
		if ((option & TEO_Center.getValue()) != 0) 
			localFlags |= 0x8000;
		if ((option & TEO_In.getValue()) != 0) 
			localFlags |= 0x40;
		if ((option & TEO_Out.getValue()) != 0) 
			localFlags |= 0x80;
		// Exactly one of 0x10 and 0x20 is set on every call.
		if (settings.isLocked())    
			localFlags |= 0x10; 
		else 
			localFlags |= 0x20;
		
		// Clock modes use 0x20000 and 0x40000, with wedge setting both (0x60000). Shape, glitter
		// and shred modes share the 0x3000000 field: 0 for circle, 1 for rect, hexagons and
		// strips, 2 for diamond, diamonds and particles, and 3 for plus.
		switch(type)
		{
		case TE_Clock_Clockwise:				localFlags |= 0x20000;
			break;
		case TE_Clock_CounterClockwise:        localFlags |= 0x40000;
			break;
		case TE_Clock_Wedge:					localFlags |= 0x60000;
			break;
			
		case TE_Shape_Circle:					localFlags |= 0x0;
			break;
		case TE_Shape_Diamond:
		case TE_Glitter_Diamonds:
		case TE_Shred_Particles:						localFlags |= 0x2000000;
			break;
			
		case TE_Shape_Rect:
		case TE_Glitter_Hexagons:
		case TE_Shred_Strips:								localFlags |= 0x1000000;
			break;
		case TE_Shape_Plus:									localFlags |= 0x3000000;
			break;
		default:
			break;
		}
		flags = localFlags;
		if (type == TE_FerrisWheel)
			return new FerrisWheelTransition();
		else if (type == TE_Blinds)
			return new BlindsAnimation();
		else if (type == TE_Dissolve)
			return new DissolveTransition();
		else if (type == TE_Flash)	
			return new FlashTransition();
		else if (type == TE_Glitter_Diamonds)
			return new GlitterTransition();
		else if (type == TE_Glitter_Hexagons)
			return new GlitterTransition();
		else if (type == TE_Honeycomb)
			return new HoneycombTransition();
		else if (type == TE_RandomBars)
			return new RandomBarsStyle();
		else if (type == TE_Ripple)
			return new RippleStyle();
		else if (type == TE_Shred_Strips)
			return new ShredEffectTransition();
		else if (type == TE_Shred_Particles)
			return new ShredEffectTransition();
		else if (type == TE_Vortex)
			return new VortexTransition();
		else if (type == TE_Fade)
			return new FadeTransition();
		else if (type == TE_None)
			return null;
		else if (type == TE_Split)
			return new StripsTransition();
		else if (type == TE_Wipe)	
			return new MaskRevealTransition();
		else if (type == TE_Zoom)
			return new ZoomFadeTransition();
		else if (type == TE_FlyThrough)
			return new BaseEffectTransition();
		else if (type == TE_Cube)	
			return new FlipTransition();
		else if (type == TE_Flip)
			return new FlipTransition3();
		else if (type == TE_Pan)
			return new SplitAnimation();
		else if (type == TE_Push)	
			return new PlainTransition();
		else if (type == TE_Window)
			return new SplitImageTransition();
		else if (type == TE_Doors)	
			return new PresentTransition();
		else if (type == TE_Box)	
			return new FlagTransition();
		else if (type == TE_Rotate)
			return new ShadeTransition();
		else if (type == TE_Orbit)
			return new PlainTransition2();
		else if (type == TE_Reveal)
			return new SplitSlideTransition();
				
		else if (type == TE_Clock_Clockwise || type == TE_Clock_CounterClockwise || type == TE_Clock_Wedge)
			return new SnapshotTransition(); 
		else if (type == TE_Shape_Circle || type == TE_Shape_Rect) 
		{
			this.flags |= 0x0;
			return new ShredTransition();
		}
		else if (type == TE_Shape_Diamond)
		{
			this.flags |= 0x2000000;
			return new ShredTransition();
		}
		else if (type == TE_Shape_Plus)
		{
			this.flags |= 0x3000000;
			return new ShredTransition();
		}
		else if (type == TE_Cut)
			return new CrossfadeTransition();

		// Reached only by modes with no branch above; they get the fade class plus bit 0x200, the
		// same bit isEnabled sets.
		this.flags |= 0x200;
		return new FadeTransition(); 
	}
	
	/**
	 * createTransition has to run first because startTransition reads the flags, offset and
	 * duration it stored; a null result is returned without starting.
	 */
	public SlideSnapshotTransition createTransition(EvalSettings settings, EffectCallback owner, SingleSlideView previous, Bitmap fromBitmap, Bitmap toBitmap) {
		SlideSnapshotTransition transition = createTransition(settings);
		if (transition != null) {
			transition.startTransition(owner, previous, fromBitmap, toBitmap, flags, offset, duration, 1);
		}
		return transition;
	}

	/**
	 * A nonzero count is used as given. A count of 0 falls back to the speed: slow 1000, medium
	 * 700, fast 300, none 0, and any other speed leaves 0. Example: count 0 with TS_Medium gives
	 * 700.
	 */
	float computeDuration(EvalSettings settings) {
		int duration = settings.getCount();					// specified

		if (duration == 0) {
			TransitionSpeed speed = settings.getSearchSpeed();	// use default
			if (speed == TS_None)
				duration = 0;
			else if (speed == TS_Slow)
				duration = 1000;
			else if (speed == TS_Medium)
				duration = 700;
			else if (speed == TS_Fast)
				duration = 300;
		}
		// The int result is widened to float for the duration field.
		return duration;
	}
}
