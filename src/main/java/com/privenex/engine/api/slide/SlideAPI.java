/*
 * Declares the public contract for slide animations, slide-show playback, transitions and slide
 * notes, together with the enums and mutable holder classes that carry values through those calls.
 * getInstance lazily builds a single SlideImpl, and every caller then shares that one object.
 * AnimationInfo, TransitionInfo and SlideShowData are non-static inner classes, so creating one
 * needs an enclosing SlideAPI instance. Code outside the hierarchy therefore gets an empty
 * SlideShowData from getEmptySlideShowData, and the getters return holders the implementation has
 * created and filled.
 */
package com.privenex.engine.api.slide;

import com.privenex.engine.api.BaseEngineAPI;

public abstract class SlideAPI extends BaseEngineAPI {
	
	/**
	 * Selects which kind of count getSlideAnimationCount returns; its nSelect argument is passed
	 * alongside it.
	 */
	static public enum ANIMATION_COUNT_TYPE {LIST, FRAME, FRAME_INDEX}
	/**
	 * NOT_SUPPORT is the last value. The order differs from ANIMATION_EXT_PRESET_ID_TYPE, which
	 * has no SHAPES, so matching ordinals across the two enums gives different names: WHEEL is
	 * ordinal 8 here but 7 there.
	 */
	static public enum ANIMATION_TYPE { NONE, APPEAR, FADE, FLY_IN, FLOAT_IN, BREAKS, WIPE, SHAPES, WHEEL, RANDOM_BARS, GROW_TURN, ZOOM, ROTATE, BOUNCE,
		PULSE, COLOR_PULSE, TEETER, GROW_SHRINK, DESATURATE, DARKEN, LIGHTEN, TRANSPARENCY, OBJECT_COLOR, COMPLEMENTARY_COLOR, LINE_COLOR, FILL_COLOR,
		BRUSH_COLOR, FONT_COLOR, UNDERLINE, BOLD_FLASH, BOLD_REVEAL, WAVES, BLINK, DISAPPEAR, FLY_OUT, FLOAT_OUT, SHRINK_TURN, LINEDOWN, OVALDOWN, ROTATEDOWN, 
		REPEATHORIZONTALFIGU, BUZZSAW,
		NOT_SUPPORT};

	static public enum ANIMATION_DIRECTION_TYPE { NONE, FROM_BOTTOM, FROM_LEFT, FROM_RIGHT, FROM_TOP, FROM_BOTTOMLEFT, FROM_BOTTOMRIGHT, FROM_TOPLEFT,
		FROM_TOPRIGHT, TO_BOTTOM, LEFT, RIGHT, TO_TOP, TO_BOTTOMLEFT, TO_DOWNRIGHT, TO_TOPLEFT, TO_TOPRIGHT, FLOAT_UP, FLOAT_DOWN, HORIZONTAL, VERTICAL, 
		IN, OUT, HORIZONTAL_IN, HORIZONTAL_OUT, VERTICAL_IN, VERTICAL_OUT };
	
	static public enum ANIMATION_SHAPE_TYPE { NONE, CIRCLE, BOX, DIAMOND, PLUS };
	static public enum ANIMATION_SPOKES_TYPE { NONE, SPOKES_1, SPOKES_2, SPOKES_3, SPOKES_4, SPOKES_8 };
	static public enum ANIMATION_VANISHING_POINT_TYPE { NONE, OBJECT_CENTER, SLIDE_CENTER };
	/**
	 * Matches ANIMATION_EXT_PRESET_CLASS_TYPE up to PATH (ordinal 5). After that the extra
	 * CUSTOM_PATH shifts VERB to 7 here, against 6 in the class type.
	 */
	static public enum ANIMATION_PRESET_TYPE { NONE, EMPHASIS, ENTERANCE, EXIT, MEDIACALL, PATH, CUSTOM_PATH, VERB };
	static public enum ANIMATION_EXT_PRESET_CLASS_TYPE { NONE, EMPHASIS, ENTERANCE, EXIT, MEDIACALL, PATH, VERB };
	
	static public enum ANIMATION_EXT_PRESET_ID_TYPE 
	{
		NONE, APPEAR, FADE, FLY_IN, FLOAT_IN, BREAKS, WIPE, WHEEL,
		RANDOM_BARS, GROW_TURN, ZOOM, ROTATE, BOUNCE, PULSE, COLOR_PULSE, TEETER, GROW_SHRINK, DESATURATE,
		DARKEN, LIGHTEN, TRANSPARENCY, OBJECT_COLOR, COMPLEMENTARY_COLOR, LINE_COLOR, FILL_COLOR, BRUSH_COLOR,
		FONT_COLOR, UNDERLINE, BOLD_FLASH, BOLD_REVEAL, WAVES, BLINK, DISAPPEAR, FLY_OUT,
		FLOAT_OUT, SHRINK_TURN, LINEDOWN, OVALDOWN, ROTATEDOWN, REPEATHORIZONTALFIGU, BUZZSAW,
		NOT_SUPPORT, CIRCLE, BOX, DIAMOND, PLUS
	};
	
	static public enum ANIMATION_EXT_PRESET_SUB_TYPE 
	{
		/**
		 * The first 27 values repeat ANIMATION_DIRECTION_TYPE in the same order, so those ordinals
		 * line up, for example VERTICAL_OUT is 26 in both. The spoke and vanishing-point values
		 * follow without their NONE entries, starting with SPOKES_1 at 27.
		 */
		NONE, FROM_BOTTOM, FROM_LEFT, FROM_RIGHT, FROM_TOP, FROM_BOTTOMLEFT, FROM_BOTTOMRIGHT,
		FROM_TOPLEFT, FROM_TOPRIGHT, TO_BOTTOM, LEFT, RIGHT, TO_TOP, TO_BOTTOMLEFT,
		TO_DOWNRIGHT, TO_TOPLEFT, TO_TOPRIGHT, FLOAT_UP, FLOAT_DOWN, HORIZONTAL, VERTICAL, IN,
		OUT, HORIZONTAL_IN, HORIZONTAL_OUT, VERTICAL_IN, VERTICAL_OUT, SPOKES_1, SPOKES_2,
		SPOKES_3, SPOKES_4, SPOKES_8, OBJECT_CENTER, SLIDE_CENTER
	};
	
	static public enum ANIMATION_TRANSPARENT_TYPE { NONE, QUARTER, HALF, THREE_QUARTER, FULL };
	static public enum ANIMATION_SCALE_TYPE { NONE, SNIPPETY, SMALL, NORMAL, LARGE, HUGE };
	static public enum ANIMATION_ROTATE_TYPE { NONE, CLOCKWISE_90, CLOCKWISE_180, CLOCKWISE_360, CLOCKWISE_720,
		COUNTERCLOCKWISE_90, COUNTERCLOCKWISE_180, COUNTERCLOCKWISE_360, COUNTERCLOCKWISE_720};
	
	static public enum ANIMATION_TRIGGER_TYPE {CLICKEFFECT, WITHEFFECT, AFTETEFFECT};
	/**
	 * SlideImpl.isNoneEffect turns these into the engine codes 1 to 5 in declaration order.
	 */
	public enum SLIDE_SHOW_PLAY_TYPE { PREV, NEXT, FIRST, LAST, PAGE };
	static public enum SLIDE_EFFECT_STOP_TYPE {NORMAL, NEXT_WAITING, PREV_WAITING, END_WAITING };
	
	static public enum TRANSITION_EFFECT_TYPE 
	{ 
		NONE, CROP, FADE, PUSH, WIPE, BREAKS, APPEAR, RANDOMBARS, SHAPES, UNCOVER, COVER, BLINK, DISSOLVE, 
		CHECKERBOARD, BLINDS, CLOCK, WATER, HONEYCOMB, GLITTER, MAIZE, SHRED, SWITCH, FLIP,
		GALLERY, CUBE, DOORS, BOX, ZOOM,GOTO,FERRISWHEEL,CONVEYOR, ROTATE, WINDOW, ORBIT,FLYTHROUGH,
		FALLOVER,DRAPE, CURTAINS,WIND,PRESTIGE,FRACTURE,CRUSH,PEELOFF,PAGECURL,
		AIRPLANE,ORIGAMI,COMB,RANDOM, ETC
	};
	
	/**
	 * Options are grouped by the transition effect they belong to, and the trailing comments name
	 * the group.
	 */
	static public enum TRANSITION_OPTION_TYPE 
	{
		NONE,
		
		SOFTEN, THROUGH_BLACK,
		
		FROM_RIGHT, FROM_TOP, FROM_LEFT, FROM_BOTTOM, FROM_TOPRIGHT, FROM_TOPLEFT, FROM_BOTTOMLEFT,
		FROM_BOTTOMRIGHT, //Wipe
			
		CENTER, RIGHT, LEFT, //Appear
		
		SMOOTHLY_FROM_RIGHT, SMOOTHLY_FROM_LEFT, THROUGH_BLACK_FROM_RIGHT, THROUGH_BLACK_FROM_LEFT,
		
		HEXAGONS_FROM_RIGHT, HEXAGONS_FROM_TOP, HEXAGONS_FROM_BOTTOM, HEXAGONS_FROM_LEFT, //Honeycomb
		DIAMONDS_FROM_RIGHT, DIAMONDS_FROM_TOP, DIAMONDS_FROM_BOTTOM, DIAMONDS_FROM_LEFT, //Glitter
		
		VERTICAL, HORIZONTAL, VERTICAL_IN, VERTICAL_OUT, HORIZONTAL_IN, HORIZONTAL_OUT, STRIPS_IN, STRIPS_OUT, PARTICLES_IN, PARTICLES_OUT, //Shred
		
		IN, OUT, IN_WITH_BOUNCE, OUT_WITH_BOUNCE, //Switch
		
		CIRCLE, DIAMOND, PLUS, //Shape
		
		CLOCKWISE, COUNTER_CLOCKWISE, WEDGE,//clock
		
		PAGECURLDOUBLE_LEFT, PAGECURLDOUBLE_RIGHT, PAGECURLSINGLE_LEFT, PAGECURLSINGLE_RIGHT,//pagecurl
	
	};	
	
	/**
	 * Mutable holder for one animation effect. Because it is an inner class, it is created through
	 * a SlideAPI instance. Unset enum fields stay null and unset numbers stay 0.
	 */
	public class AnimationInfo
	{
		public ANIMATION_TYPE oAnimationType;
		public ANIMATION_DIRECTION_TYPE oDirection;
		public ANIMATION_SHAPE_TYPE oShapeType;
		public ANIMATION_SPOKES_TYPE oSpokes;
		public ANIMATION_VANISHING_POINT_TYPE oPointType;
		public ANIMATION_PRESET_TYPE oPreset;
		public ANIMATION_TRIGGER_TYPE oTriggerType;
		
		public ANIMATION_TRANSPARENT_TYPE oTranparent;
		public ANIMATION_SCALE_TYPE oScaleX;
		public ANIMATION_SCALE_TYPE oScaleY;
		public ANIMATION_ROTATE_TYPE oAngle;
		
		public long nColor;
		
		public ANIMATION_EXT_PRESET_CLASS_TYPE oPresetClassType;
		public ANIMATION_EXT_PRESET_ID_TYPE oPresetIDType;
		public ANIMATION_EXT_PRESET_SUB_TYPE oPresetSubType;
		
		public int nDuration;
		public int nDelay;
		public int nFrameID;	
		public int nFrameType;	
		public int nPage = 0;
		public int nOrder;
	};
	
	/**
	 * Package-private, so only classes in this package can subclass it; getInstance builds
	 * SlideImpl through it.
	 */
	SlideAPI()
	{
		super();
	}
	
	/**
	 * Must stay volatile so that a thread reading it without the lock sees a fully constructed
	 * instance under double-checked locking.
	 */
	private static volatile SlideAPI mInstance;
	
	public static SlideAPI getInstance()
	{
		// The outer check skips locking once the instance exists. The inner check under the class
		// lock stops two racing threads from each building a SlideImpl.
		if(mInstance == null)
		{
			synchronized(SlideAPI.class)
			{
				if(mInstance == null)
				{
					mInstance = new SlideImpl();
				}
			}
		}
		return mInstance;
	}
	
	public abstract void addAnimationInfo(AnimationInfo oAniInfo, boolean bTrigger);
	public abstract void previewAnimationInfo(AnimationInfo oAniInfo);
	public abstract AnimationInfo getAnimationInfo(int nPage);
	public abstract int getSlideAnimationCount(ANIMATION_COUNT_TYPE eType, int nSelect);
	public abstract void setSlideAnimationFrameSelect(int nFrame);
	
	//custom animation start
	public abstract SlideShowData getEmptySlideShowData();
	public abstract void slideShowStart(SlideShowData oSlideInfo);
	public abstract void slideShowEnd(SlideShowData oSlideInfo);
	public abstract void playSlideShow(int nPage, int nEffectIndex, int nType, boolean bPrev);
	public abstract void playSlideShowAsync(int nPage, int nEffectIndex, int nType, boolean bPrev);
	public abstract void stopSlideEffect(SLIDE_EFFECT_STOP_TYPE oType);
	public abstract boolean isSlideShow(boolean bCheckThread);
	public abstract void continueSlideShow();
	//custom animation end
	
	public class TransitionInfo
	{
		public int nDuration;
		public int bAdvClick;
		public int bAdvTime;
		public int nAdvTime;
		public TRANSITION_EFFECT_TYPE oEffectType;
		public TRANSITION_OPTION_TYPE oOptionType;
	};
	
	public abstract void setTransitionInfo(int index, TransitionInfo pTransision);
	public abstract TransitionInfo getTransitionInfo(int index);
	public abstract void setSlideNoteString(String string);
	public abstract String getSlideNoteString(int index);
	public abstract boolean isNoneEffect(SLIDE_SHOW_PLAY_TYPE eType, int page);
	public abstract boolean isNextEffect();
	
	/**
	 * Setup values for a slide show, passed to slideShowStart and slideShowEnd. Callers outside
	 * the class obtain one from getEmptySlideShowData because this inner class needs an enclosing
	 * instance.
	 */
	public class SlideShowData
	{
		public int nWidth;
		public int nHeight;	
		public int nStartPage;
		public boolean bExternalGL;
		public int nDualViewWidth;
		public int nDualViewHeight;
		public int nPreview;
		public boolean bIsSkipEffect;
		public int nCustomShowIndex;
	};
}
