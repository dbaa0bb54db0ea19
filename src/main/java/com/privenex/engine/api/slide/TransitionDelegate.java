/*
 * Reads and writes one slide's transition settings through the engine interface, translating
 * between the SlideAPI enums TRANSITION_EFFECT_TYPE and TRANSITION_OPTION_TYPE and the plain
 * integer codes the engine stores. getTransitionInfo fetches an EV.SLIDE_TRANSITION_INFO for a
 * slide, turns its two codes into enum constants and copies the timing fields into a
 * caller-supplied TransitionInfo. setTransitionInfo runs the other way, turning the enums back
 * into codes before a single ISetSlideShowEffect call. Four private switch tables hold the
 * mapping, and each forward table must stay the exact inverse of its reverse table for a written
 * value to read back the same. The class declares no fields of its own.
 */
package com.privenex.engine.api.slide;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.engine.api.slide.SlideAPI.TRANSITION_EFFECT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.TRANSITION_OPTION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.TransitionInfo;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;

/**
 * @brief 슬라이드 트랜지션 관련 엔진 구현
 */
class TransitionDelegate extends BaseEngineAPI implements E {

	public TransitionDelegate() {
		super();
	}

	/**
	 * Fills the TransitionInfo passed in and returns that same object, so one instance can be
	 * reused across slides; a null outInfo fails with NullPointerException at the first field
	 * assignment. Codes the engine returns outside the known tables come back as NONE rather than
	 * raising an error.
	 */
	public TransitionInfo getTransitionInfo(int slideIndex, TransitionInfo outInfo) {
		EV.SLIDE_TRANSITION_INFO oInfo = mEvInterface.IGetSlideShowEffect(slideIndex);
		// Example: an engine record with nEffectType 2 and nOptionType 16 yields FADE and
		// THROUGH_BLACK_FROM_RIGHT.
		outInfo.oEffectType = getEffectValueToType(oInfo.nEffectType);
		outInfo.oOptionType = getOptionValueToType(oInfo.nOptionType);
		// The click flag, duration, advance time and advance-time flag are copied as they are,
		// with no range checks.
		outInfo.bAdvClick = oInfo.bAdvClick;
		outInfo.nDuration = oInfo.nDuration;
		outInfo.nAdvTime = oInfo.nAdvTime;
		outInfo.bAdvTime = oInfo.bAdvTime;
		// Returning the argument lets the call be used inline, as in info = getTransitionInfo(3,
		// info).
		return outInfo;
	}

	public void setTransitionInfo(int slideIndex, TransitionInfo info) {
		// The engine takes its arguments in the order effect, option, duration, click flag, time
		// flag, advance time, which differs from the order the fields are copied in
		// getTransitionInfo; the boolean and int advance arguments sit side by side here, so keep
		// this order when editing.
		mEvInterface.ISetSlideShowEffect(slideIndex, getEffectTypeToValue(info.oEffectType),
							getOptionTypeToValue(info.oOptionType),	info.nDuration,
							info.bAdvClick, info.bAdvTime, info.nAdvTime);
	}

	/**
	 * Maps each listed effect constant to its engine code; NONE and any constant without a case
	 * fall to the default branch and are sent as 0, which getEffectValueToType reads back as NONE.
	 * A constant added to the enum without a case here is therefore stored as 0.
	 */
	private int getEffectTypeToValue(TRANSITION_EFFECT_TYPE effectType) {
		int effectValue = 0;
		// Switching on a null effectType throws NullPointerException before any case is tested, so
		// setTransitionInfo fails the same way when info.oEffectType is null.
		switch(effectType) {
			// Codes rise by one with each case, so CROP, the first, gets 1 and ETC, the last, gets
			// 48.
			case CROP:				effectValue = 1;			break;
			case FADE:				effectValue = 2;			break;
			case PUSH:				effectValue = 3;			break;
			case WIPE:				effectValue = 4;			break;
			case BREAKS:			effectValue = 5;			break;
			case APPEAR:			effectValue = 6;			break;
			case RANDOMBARS:		effectValue = 7;			break;
			case SHAPES:			effectValue = 8;			break;
			case UNCOVER:			effectValue = 9;			break;
			case COVER:				effectValue = 10;			break;
			case BLINK:				effectValue = 11;			break;
			case DISSOLVE:			effectValue = 12;			break;
			case CHECKERBOARD:		effectValue = 13;			break;
			case BLINDS:			effectValue = 14;			break;
			case CLOCK:				effectValue = 15;			break;
			case WATER:				effectValue = 16;			break;
			case HONEYCOMB:			effectValue = 17;			break;
			case GLITTER:			effectValue = 18;			break;
			case MAIZE:				effectValue = 19;			break;
			case SHRED:				effectValue = 20;			break;
			case SWITCH:			effectValue = 21;			break;
			case FLIP:				effectValue = 22;			break;
			case GALLERY:			effectValue = 23;			break;
			case CUBE:				effectValue = 24;			break;
			case DOORS:				effectValue = 25;			break;
			case BOX:				effectValue = 26;			break;
			case ZOOM:				effectValue = 27;			break;
			case GOTO:				effectValue = 28;			break;
			case FERRISWHEEL:		effectValue = 29;			break;
			case CONVEYOR:			effectValue = 30;			break;
			case ROTATE:			effectValue = 31;			break;
			case WINDOW:			effectValue = 32;			break;
			case ORBIT:				effectValue = 33;			break;
			case FLYTHROUGH:		effectValue = 34;			break;
			case FALLOVER:			effectValue = 35;			break;
			case DRAPE:				effectValue = 36;			break;
			case CURTAINS:			effectValue = 37;			break;
			case WIND:				effectValue = 38;			break;
			case PRESTIGE:			effectValue = 39;			break;
			case FRACTURE:			effectValue = 40;			break;
			case CRUSH:				effectValue = 41;			break;
			case PEELOFF:			effectValue = 42;			break;
			case PAGECURL:			effectValue = 43;			break;
			case AIRPLANE:			effectValue = 44;			break;
			case ORIGAMI:			effectValue = 45;			break;
			case COMB:				effectValue = 46;			break;
			case RANDOM:			effectValue = 47;			break;
			case ETC:				effectValue = 48;			break;
			// Reached for NONE and any unlisted constant, leaving effectValue at its initial 0.
			default:													break;
		}
		return effectValue;
	}

	/**
	 * Inverse of getEffectTypeToValue over codes 0 through 48, so for every constant that has a
	 * case there, converting to a code and back returns the same constant; for example WATER
	 * becomes 16 and 16 returns WATER.
	 */
	private TRANSITION_EFFECT_TYPE getEffectValueToType(int effectValue) {
		// Starting from NONE means negative codes and codes above 48 read as NONE; case 0 gives
		// the same result explicitly.
		TRANSITION_EFFECT_TYPE effectType = TRANSITION_EFFECT_TYPE.NONE;
		switch(effectValue) {
			case 0:			effectType = TRANSITION_EFFECT_TYPE.NONE;			break;
			case 1:			effectType = TRANSITION_EFFECT_TYPE.CROP;			break;
			case 2:			effectType = TRANSITION_EFFECT_TYPE.FADE;			break;
			case 3:			effectType = TRANSITION_EFFECT_TYPE.PUSH;			break;
			case 4:			effectType = TRANSITION_EFFECT_TYPE.WIPE;			break;
			case 5:			effectType = TRANSITION_EFFECT_TYPE.BREAKS;			break;
			case 6:			effectType = TRANSITION_EFFECT_TYPE.APPEAR;			break;
			case 7:			effectType = TRANSITION_EFFECT_TYPE.RANDOMBARS;		break;
			case 8:			effectType = TRANSITION_EFFECT_TYPE.SHAPES;			break;
			case 9:			effectType = TRANSITION_EFFECT_TYPE.UNCOVER;		break;
			case 10:		effectType = TRANSITION_EFFECT_TYPE.COVER;			break;
			case 11:		effectType = TRANSITION_EFFECT_TYPE.BLINK;			break;
			case 12:		effectType = TRANSITION_EFFECT_TYPE.DISSOLVE;		break;
			case 13:		effectType = TRANSITION_EFFECT_TYPE.CHECKERBOARD;	break;
			case 14:		effectType = TRANSITION_EFFECT_TYPE.BLINDS;			break;
			case 15:		effectType = TRANSITION_EFFECT_TYPE.CLOCK;			break;
			case 16:		effectType = TRANSITION_EFFECT_TYPE.WATER;			break;
			case 17:		effectType = TRANSITION_EFFECT_TYPE.HONEYCOMB;		break;
			case 18:		effectType = TRANSITION_EFFECT_TYPE.GLITTER;		break;
			case 19:		effectType = TRANSITION_EFFECT_TYPE.MAIZE;			break;
			case 20:		effectType = TRANSITION_EFFECT_TYPE.SHRED;			break;
			case 21:		effectType = TRANSITION_EFFECT_TYPE.SWITCH;			break;
			case 22:		effectType = TRANSITION_EFFECT_TYPE.FLIP;			break;
			case 23:		effectType = TRANSITION_EFFECT_TYPE.GALLERY;		break;
			case 24:		effectType = TRANSITION_EFFECT_TYPE.CUBE;			break;
			case 25:		effectType = TRANSITION_EFFECT_TYPE.DOORS;			break;
			case 26:		effectType = TRANSITION_EFFECT_TYPE.BOX;			break;
			case 27:		effectType = TRANSITION_EFFECT_TYPE.ZOOM;			break;
			case 28:		effectType = TRANSITION_EFFECT_TYPE.GOTO;			break;
			case 29:		effectType = TRANSITION_EFFECT_TYPE.FERRISWHEEL;	break;
			case 30:		effectType = TRANSITION_EFFECT_TYPE.CONVEYOR;		break;
			case 31:		effectType = TRANSITION_EFFECT_TYPE.ROTATE;			break;
			case 32:		effectType = TRANSITION_EFFECT_TYPE.WINDOW;			break;
			case 33:		effectType = TRANSITION_EFFECT_TYPE.ORBIT;			break;
			case 34:		effectType = TRANSITION_EFFECT_TYPE.FLYTHROUGH;		break;
			case 35:		effectType = TRANSITION_EFFECT_TYPE.FALLOVER;		break;
			case 36:		effectType = TRANSITION_EFFECT_TYPE.DRAPE;			break;
			case 37:		effectType = TRANSITION_EFFECT_TYPE.CURTAINS;		break;
			case 38:		effectType = TRANSITION_EFFECT_TYPE.WIND;			break;
			case 39:		effectType = TRANSITION_EFFECT_TYPE.PRESTIGE;		break;
			case 40:		effectType = TRANSITION_EFFECT_TYPE.FRACTURE;		break;
			case 41:		effectType = TRANSITION_EFFECT_TYPE.CRUSH;			break;
			case 42:		effectType = TRANSITION_EFFECT_TYPE.PEELOFF;		break;
			case 43:		effectType = TRANSITION_EFFECT_TYPE.PAGECURL;		break;
			case 44:		effectType = TRANSITION_EFFECT_TYPE.AIRPLANE;		break;
			case 45:		effectType = TRANSITION_EFFECT_TYPE.ORIGAMI;		break;
			case 46:		effectType = TRANSITION_EFFECT_TYPE.COMB;			break;
			case 47:		effectType = TRANSITION_EFFECT_TYPE.RANDOM;			break;
			case 48:		effectType = TRANSITION_EFFECT_TYPE.ETC;			break;
			// Codes such as 49 or -1 arrive here and leave effectType at NONE.
			default:															break;
		}
		return effectType;
	}

	/**
	 * Works like the effect table over codes 1 through 49: a null optionType throws
	 * NullPointerException in the switch, and NONE or any constant without a case is sent as 0.
	 * For example FROM_TOPLEFT becomes 9 and PAGECURLSINGLE_RIGHT, the last case, becomes 49.
	 */
	private int getOptionTypeToValue(TRANSITION_OPTION_TYPE optionType) {
		int effectValue = 0;
		switch(optionType) {
			case SOFTEN:			effectValue = 1;				break;
			case THROUGH_BLACK:		effectValue = 2;				break;

			// Codes continue without gaps across the blank-line groups, so FROM_RIGHT follows
			// THROUGH_BLACK at 3 and CENTER follows FROM_BOTTOMLEFT at 11.
			case FROM_RIGHT:		effectValue = 3;				break;
			case FROM_TOP:			effectValue = 4;				break;
			case FROM_LEFT:			effectValue = 5;				break;
			case FROM_BOTTOM:		effectValue = 6;				break;
			case FROM_TOPRIGHT:		effectValue = 7;				break;
			case FROM_BOTTOMRIGHT:	effectValue = 8;				break;
			case FROM_TOPLEFT:		effectValue = 9;				break;
			case FROM_BOTTOMLEFT:	effectValue = 10;				break;

			case CENTER:			effectValue = 11;				break;
			case RIGHT:				effectValue = 12;				break;
			case LEFT:				effectValue = 13;				break;

			case SMOOTHLY_FROM_RIGHT:		effectValue = 14;		break;
			case SMOOTHLY_FROM_LEFT:		effectValue = 15;		break;
			case THROUGH_BLACK_FROM_RIGHT:	effectValue = 16;		break;
			case THROUGH_BLACK_FROM_LEFT:	effectValue = 17;		break;
			case HEXAGONS_FROM_RIGHT:		effectValue = 18;		break;
			case HEXAGONS_FROM_TOP:			effectValue = 19;		break;
			case HEXAGONS_FROM_BOTTOM:		effectValue = 20;		break;
			case HEXAGONS_FROM_LEFT:		effectValue = 21;		break;
			case DIAMONDS_FROM_RIGHT:		effectValue = 22;		break;
			case DIAMONDS_FROM_TOP:			effectValue = 23;		break;
			case DIAMONDS_FROM_BOTTOM:		effectValue = 24;		break;
			case DIAMONDS_FROM_LEFT:		effectValue = 25;		break;

			case VERTICAL:					effectValue = 26;		break;
			case HORIZONTAL:				effectValue = 27;		break;
			case VERTICAL_IN:				effectValue = 28;		break;
			case VERTICAL_OUT:				effectValue = 29;		break;
			case HORIZONTAL_IN:				effectValue = 30;		break;
			case HORIZONTAL_OUT:			effectValue = 31;		break;

			case STRIPS_IN:					effectValue = 32;		break;
			case STRIPS_OUT:				effectValue = 33;		break;

			case PARTICLES_IN:				effectValue = 34;		break;
			case PARTICLES_OUT:				effectValue = 35;		break;

			case IN:						effectValue = 36;		break;
			case OUT:						effectValue = 37;		break;
			case IN_WITH_BOUNCE:			effectValue = 38;		break;
			case OUT_WITH_BOUNCE:			effectValue = 39;		break;

			case CIRCLE:					effectValue = 40;		break;
			case DIAMOND:					effectValue = 41;		break;
			case PLUS:						effectValue = 42;		break;

			case CLOCKWISE:					effectValue = 43;		break;
			case COUNTER_CLOCKWISE:			effectValue = 44;		break;

			case WEDGE:						effectValue = 45;		break;

			case PAGECURLDOUBLE_LEFT:		effectValue = 46;		break;
			case PAGECURLDOUBLE_RIGHT:		effectValue = 47;		break;
			case PAGECURLSINGLE_LEFT:		effectValue = 48;		break;
			case PAGECURLSINGLE_RIGHT:		effectValue = 49;		break;
			// NONE lands here and is returned as 0.
			default:												break;
		}
		return effectValue;
	}

	/**
	 * Inverse of getOptionTypeToValue over codes 0 through 49. A new option needs a case with the
	 * same number in both methods, or it is written as 0 and read back as NONE.
	 */
	private TRANSITION_OPTION_TYPE getOptionValueToType(int optionValue) {
		// Defaulting to NONE makes any code outside 0 to 49 read as NONE instead of failing.
		TRANSITION_OPTION_TYPE optionType = TRANSITION_OPTION_TYPE.NONE;
		switch(optionValue) {
			case 0:				optionType = TRANSITION_OPTION_TYPE.NONE;			break;
			case 1:				optionType = TRANSITION_OPTION_TYPE.SOFTEN;			break;
			case 2:				optionType = TRANSITION_OPTION_TYPE.THROUGH_BLACK;	break;

			case 3:				optionType = TRANSITION_OPTION_TYPE.FROM_RIGHT;		break;
			case 4:				optionType = TRANSITION_OPTION_TYPE.FROM_TOP;		break;
			case 5:				optionType = TRANSITION_OPTION_TYPE.FROM_LEFT;		break;
			case 6:				optionType = TRANSITION_OPTION_TYPE.FROM_BOTTOM;	break;
			case 7:				optionType = TRANSITION_OPTION_TYPE.FROM_TOPRIGHT;	break;
			case 8:				optionType = TRANSITION_OPTION_TYPE.FROM_BOTTOMRIGHT;	break;
			case 9:				optionType = TRANSITION_OPTION_TYPE.FROM_TOPLEFT;	break;
			case 10:			optionType = TRANSITION_OPTION_TYPE.FROM_BOTTOMLEFT;	break;

			case 11:			optionType = TRANSITION_OPTION_TYPE.CENTER;			break;

			case 12:			optionType = TRANSITION_OPTION_TYPE.RIGHT;			break;
			case 13:			optionType = TRANSITION_OPTION_TYPE.LEFT;			break;

			case 14:			optionType = TRANSITION_OPTION_TYPE.SMOOTHLY_FROM_RIGHT;	break;
			case 15:			optionType = TRANSITION_OPTION_TYPE.SMOOTHLY_FROM_LEFT;		break;
			case 16:			optionType = TRANSITION_OPTION_TYPE.THROUGH_BLACK_FROM_RIGHT;	break;
			case 17:			optionType = TRANSITION_OPTION_TYPE.THROUGH_BLACK_FROM_LEFT;	break;
			case 18:			optionType = TRANSITION_OPTION_TYPE.HEXAGONS_FROM_RIGHT;	break;
			case 19:			optionType = TRANSITION_OPTION_TYPE.HEXAGONS_FROM_TOP;		break;
			case 20:			optionType = TRANSITION_OPTION_TYPE.HEXAGONS_FROM_BOTTOM;	break;
			case 21:			optionType = TRANSITION_OPTION_TYPE.HEXAGONS_FROM_LEFT;		break;
			case 22:			optionType = TRANSITION_OPTION_TYPE.DIAMONDS_FROM_RIGHT;	break;
			case 23:			optionType = TRANSITION_OPTION_TYPE.DIAMONDS_FROM_TOP;		break;
			case 24:			optionType = TRANSITION_OPTION_TYPE.DIAMONDS_FROM_BOTTOM;	break;
			case 25:			optionType = TRANSITION_OPTION_TYPE.DIAMONDS_FROM_LEFT;		break;

			case 26:			optionType = TRANSITION_OPTION_TYPE.VERTICAL;		break;
			case 27:			optionType = TRANSITION_OPTION_TYPE.HORIZONTAL;		break;
			case 28:			optionType = TRANSITION_OPTION_TYPE.VERTICAL_IN;	break;
			case 29:			optionType = TRANSITION_OPTION_TYPE.VERTICAL_OUT;	break;
			case 30:			optionType = TRANSITION_OPTION_TYPE.HORIZONTAL_IN;	break;
			case 31:			optionType = TRANSITION_OPTION_TYPE.HORIZONTAL_OUT;	break;

			case 32:			optionType = TRANSITION_OPTION_TYPE.STRIPS_IN;		break;
			case 33:			optionType = TRANSITION_OPTION_TYPE.STRIPS_OUT;		break;

			case 34:			optionType = TRANSITION_OPTION_TYPE.PARTICLES_IN;	break;
			case 35:			optionType = TRANSITION_OPTION_TYPE.PARTICLES_OUT;	break;

			case 36:			optionType = TRANSITION_OPTION_TYPE.IN;				break;
			case 37:			optionType = TRANSITION_OPTION_TYPE.OUT;			break;
			case 38:			optionType = TRANSITION_OPTION_TYPE.IN_WITH_BOUNCE;	break;
			case 39:			optionType = TRANSITION_OPTION_TYPE.OUT_WITH_BOUNCE;	break;

			case 40:			optionType = TRANSITION_OPTION_TYPE.CIRCLE;			break;
			case 41:			optionType = TRANSITION_OPTION_TYPE.DIAMOND;		break;
			case 42:			optionType = TRANSITION_OPTION_TYPE.PLUS;			break;

			case 43:			optionType = TRANSITION_OPTION_TYPE.CLOCKWISE;		break;
			case 44:			optionType = TRANSITION_OPTION_TYPE.COUNTER_CLOCKWISE;	break;
			case 45:			optionType = TRANSITION_OPTION_TYPE.WEDGE;			break;

			case 46:			optionType = TRANSITION_OPTION_TYPE.PAGECURLDOUBLE_LEFT;	break;
			case 47:			optionType = TRANSITION_OPTION_TYPE.PAGECURLDOUBLE_RIGHT;	break;
			case 48:			optionType = TRANSITION_OPTION_TYPE.PAGECURLSINGLE_LEFT;	break;
			case 49:			optionType = TRANSITION_OPTION_TYPE.PAGECURLSINGLE_RIGHT;	break;
			// Example: a code of 50 or any negative code returns NONE.
			default:																	break;
		}
		return optionType;
	}


}
