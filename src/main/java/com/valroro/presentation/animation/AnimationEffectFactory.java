/*
 * Turns one parsed AnimationEffect into a playable transition. createEffect reads the effect's
 * timing node, preset class, subtype and trigger into the factory's fields and picks a transition
 * class from the preset id. attachEffect then hands those same fields to the new object's
 * configure call, so each call overwrites what the previous one left. The flags built here are
 * read on the playback side: AnimationSequence.addEffect applies the not-visible state to the
 * views of any effect carrying bit 0x40000000, the entrance bit.
 */
package com.valroro.presentation.animation;

import static com.valroro.o2.formula.EffectTypes.EffectDirection.*;
import static com.valroro.o2.formula.EffectTypes.AnimationEffect.*;
import static com.valroro.o2.formula.EffectTypes.PresetClass.*;

import com.valroro.notes.FrameView;
import com.valroro.o2.formula.AnimationEffect;
import com.valroro.o2.formula.EffectTypes;
import com.valroro.o2.formula.EffectTypes.PresetClass;
import com.valroro.o2.formula.EffectTypes.SequenceTrigger;
import com.valroro.o2.formula.FlagElement;
import com.valroro.o2.formula.GridPosition;
import com.valroro.o2.formula.Path2;
import com.valroro.o2.formula.ShapeEffect;
import com.valroro.o2.formula.Transform;
import com.valroro.presentation.PresentationView;

import java.util.ArrayList;

public class AnimationEffectFactory {

	/**
	 * Per-call results of createEffect, read right after by attachEffect; nothing else in this
	 * class uses them.
	 */
	float duration;
	float delay;
	float amount;
	/**
	 * Bit set built from the subtype directions and the preset class; bits 0x1000000 and 0x2000000
	 * (0x3000000 together) carry a path or mask-shape variant.
	 */
	int flags;
	/**
	 * Row and column of a timing node that is set and true; extraFirst is zeroed on each call,
	 * while extraSecond is only assigned inside that case.
	 */
	int extraFirst;
	int extraSecond;
	boolean hasOptions;
	Path2 motionPath = null;
	SequenceTrigger triggerType;
	
	/**
	 * Returns null for a null effect. createEffect has to run before configure because configure
	 * reads the fields it fills. The owner is cast to PresentationView, so it must be one.
	 */
	public PresentationTransition attachEffect(AnimationEffect effect, ArrayList<FrameView> allFrames, ArrayList<FrameView> mainFrames, EffectCallback owner) {
		PrepareTransition animation = null;
		if (effect == null)
			return animation;
		animation = createEffect(effect);
		if (animation != null) {
			animation.presenter = (PresentationView) owner;
			animation.configure(allFrames, mainFrames, owner, flags, duration, delay, 1, triggerType, amount, hasOptions, extraFirst, extraSecond, motionPath);
		}
		return animation;
	}

	/**
	 * Resets the option fields first, then derives flags, amount, timing and trigger from the
	 * effect before choosing the transition class.
	 */
	PrepareTransition createEffect(AnimationEffect effect) {
		extraFirst = 0;
		hasOptions = false;
		motionPath = null;
		GridPosition timeNode = effect.getTimingNode();
		EffectTypes.AnimationEffect animType = effect.getPresetId();
		// A timing node that is set and true turns options on with its row and column; in that
		// case a fade preset is played as an appear.
		if (timeNode != null && timeNode.isSet() && timeNode.isTrue()) {
			hasOptions = true;
			extraFirst = timeNode.getRow();
			extraSecond = timeNode.getColumn();
			if (animType == EffectTypes.AnimationEffect.AE_Fade)
				animType = EffectTypes.AnimationEffect.AE_Appear;
		}
		int localFlags = 0;
		// Motion-path presets read their path from the timing node as a ShapeEffect. The path
		// variant goes into the same 0x3000000 bits the mask shapes use: 0x1000000 for the
		// inverted triangle and 0x2000000 for the figure 8.
		if (effect.getPresetClass() == PresetClass.APC_MotionPath) {
			ShapeEffect shape = (ShapeEffect) effect.getTimingNode();
			if (shape != null)
				motionPath = shape.getPath();
			if (motionPath != null) {
				if (animType == EffectTypes.AnimationEffect.AE_Inverted_Triangle)
					localFlags |= 0x1000000;
				else if (animType == EffectTypes.AnimationEffect.AE_Inverted_Square)
					;
				else if (animType == EffectTypes.AnimationEffect.AE_Figure_8)
					localFlags |= 0x2000000;
			}
		}
		PresetClass type = effect.getPresetClass();
		// Each subtype bit maps to one flag bit: left 1, top 2, right 4, bottom 8, horizontal
		// 0x10, vertical 0x20, in 0x40, out 0x80, center 0x8000, slightly 0x10000. Example: an
		// entrance with top and in gives 2 | 0x40 | 0x40000000 = 0x40000042.
		int option = effect.getPresetSubtype().getValue();
		if ((option & AED_Top.getValue()) != 0)
			localFlags |= 2;
		if ((option & AED_Bottom.getValue()) != 0)
			localFlags |= 8;
		if ((option & AED_Left.getValue()) != 0)
			localFlags |= 1;
		if ((option & AED_Right.getValue()) != 0)
			localFlags |= 4;
		if ((option & AED_In.getValue()) != 0)
			localFlags |= 0x40;
		if ((option & AED_Out.getValue()) != 0)
			localFlags |= 0x80;
		if ((option & AED_Horizontal.getValue()) != 0)
			localFlags |= 0x10;
		if ((option & AED_Vertical.getValue()) != 0)
			localFlags |= 0x20;
		if ((option & AED_Center.getValue()) != 0)
			localFlags |= 0x8000;
		if ((option & AED_Slightly.getValue()) != 0)
			localFlags |= 0x10000;
		// 0x80000000 is the int sign bit, so an exit's flags are negative as an int.
		if (type == APC_Entrance)
			localFlags |= 0x40000000;
		else if (type == APC_Exit)
			localFlags |= 0x80000000;
		// Stored in the field here so the mask branches below can OR a shape variant onto it.
		flags = localFlags;
		// Grow/shrink reads its amount from the timing node's left value and spin reads its amount
		// from the node's scale; every other preset keeps 0.
		amount = 0;
		if (animType == AE_Grow_Shrink)
			amount = (float) ((FlagElement) effect.getTimingNode()).getLeft();
		else if (animType == AE_Spin)
			amount = (float) ((Transform) effect.getTimingNode()).getScale();
		// Delay comes from the step index, clamped to at least 0; duration comes from the group
		// index as is.
		delay = effect.getStepIndex() >= 0 ? effect.getStepIndex() : 0;
		duration = effect.getGroupIndex();
		triggerType = effect.getTriggerType();
		// Checks run in order, so a motion-path preset whose id matches an earlier branch gets
		// that earlier class. Any preset not matched falls back to the fade class.
		if (animType == AE_Fade)
			return new AlphaTransition2();
		else if (animType == AE_Fly_In)
			return new SlideTransition3();
		else if (animType == AE_Fly_Out)
			return new SlideTransition3();
		else if (animType == AE_Appear)
			return new AppearAnimation();
		else if (animType == AE_Zoom)
			return new ScaleFadeTransition();
		else if (animType == AE_Faded_Zoom)
			return new ZoomTransition();
		else if (animType == AE_Rise_Up)
			return new CurlTransition();
		else if (animType == AE_Sink_Down)
			return new CurlTransition();
		else if (animType == AE_Grow_Shrink)
			return new ScaleTransition2();
		else if (animType == AE_Grow_and_Turn)
			return new ScaleRotateTransition2();
		else if (type == APC_MotionPath)
			return new PathMotionAnimation();
		else if (animType == AE_Float)
			return new PathRotateTransition();
		else if (animType == AE_Float_In_Out)
			return new SlideFadeTransition();
		else if (animType == AE_Wipe)
			return new SlideTransition();
		else if (animType == AE_Split)
			return new SplitSlideTransition2();
		else if (animType == AE_Strips)
			return new SlideStripsTransition();
		else if (animType == AE_Random_Bars)
			return new RandomBarsTransition();
		else if (animType == AE_Bounce)
			return new PathWriteTransition();
		else if (animType == AE_Faded_Swivel)
			return new FlipTransition2();
		else if (animType == AE_Swivel)
			return new ScaleTransition();
		else if (animType == AE_Spin)
			return new RotateTransition();
		else if (animType == AE_Spinner)
			return new ScaleRotateTransition();
		else if (animType == AE_Teeter)
			return new RotateWobbleTransition();
		else if (animType == AE_Flash_Bulb)
			return new PulseTransition();
		else if (animType == AE_Flicker)
			return new ColorFadeTransition();
		else if (animType == AE_Transparency)
			return new AlphaTransition();
		else if (animType == AE_Lighten)
			return new LightenTransition();
		else if (animType == AE_Darken)
			return new DarkenTransition();
		else if (animType == AE_Desaturate)
			return new DesaturateTransition();
		else if (animType == AE_Expand)
			return new ScaleFadeTransition2(); 
		else if (animType == AE_Contract)
			return new ScaleFadeTransition2();
		else if (animType == AE_Curve)
			return new PageCurlTransition(); 
		else if (animType == AE_Spiral)
			return new SpiralTransition(); 
		else if (animType == AE_Pinwheel)
			return new ScaleRotateAnimation();
		else if (animType == AE_Revolve)
			return new QuadPathTransition(); 
		else if (animType == AE_Boomerang)
			return new PathSlideTransition();
		else if (animType == AE_Credits)
			return new SlideTransition2();
		else if (animType == AE_Blink)
			return new FadeInOutTransition();
		else if (animType == AE_Color_Blend)
			return new TintTransition2();
		else if (animType == AE_Change_Fill_Color)
			return new TintTransition();
		else if (animType == AE_Complementary_Color)
			return new GreenAlphaFadeTransition();
		else if (animType == AE_Complementary_Color_2)
			return new RedBlueFadeTransition();
		else if (animType == AE_Contrasting_Color)
			return new RedGreenFadeTransition();
		else if (animType == AE_Peek_In)
			return new MaskSlideAnimation();
		else if (animType == AE_Peek_Out)
			return new MaskSlideAnimation(); 
		else if (animType == AE_Wheel)
			return new FullSpinTransition();
		else if (animType == AE_Circle)
		{
			// The mask shapes differ only in the 0x3000000 field: circle 0, square 1, diamond 2,
			// plus 3.
			flags |= 0x0;
			return new MaskedTransition();
		}
		else if (animType == AE_Square)
		{
			flags |= 0x1000000;
			return new MaskedTransition();
		}
		else if (animType == AE_Diamond)
		{
			flags |= 0x2000000;
			return new MaskedTransition();
		}
		else if (animType == AE_Plus)
		{
			flags |= 0x3000000;
			return new MaskedTransition();
		}
		else if (animType == AE_Wedge)
			return new HalfFoldTransition();
		else if (animType == AE_Checkerboard)
			return new SnapshotFlipTransition();
		else
			return new AlphaTransition2();
	}
}
