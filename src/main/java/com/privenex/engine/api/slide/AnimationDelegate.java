/*
 * Translates slide animation settings between the enum form used by SlideAPI and the integer codes
 * of the engine interface mEvInterface, and forwards slide show playback commands to that
 * interface. addAnimationInfo, previewAnimationInfo, getAnimationInfo and getSlideAnimationCount
 * each branch on CMModelDefine.B.USE_ANIMATION_COMPONENT(): when it is true they use the preset
 * class, preset id and sub type encoding, otherwise the older encoding built from animation,
 * direction, shape, spokes, vanishing point and preset types. Writes pass each enum through a
 * private TypeToValue method, and reads pass each engine integer back through the paired
 * ValueToType method, so the two tables of a pair must stay in step for a value to survive a round
 * trip. Inputs a table does not list become 0 going out and a NONE or CLICKEFFECT constant coming
 * back. Apart from the inherited mEvInterface the class keeps no state of its own.
 */
package com.privenex.engine.api.slide;

import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

/**
 * Package-private, so only classes in this package can reach it; every engine call goes through
 * the mEvInterface field it inherits from BaseEngineAPI.
 */
class AnimationDelegate extends BaseEngineAPI {

	/**
	 * Signed degree values handed to the engine for rotation; getRotateTypeValue and
	 * getRotateValueToType both switch on these constants, so changing one here changes both
	 * directions of the mapping together.
	 */
	public interface SLIDESHOW_ANIMATION_ROTATE_TYPE
	{
		public static final int ROTATE_ANGLE_COUNTERCLOCKWISE_720_DEGREE  = -720; 
		public static final int ROTATE_ANGLE_COUNTERCLOCKWISE_360_DEGREE  = -360; 
		public static final int ROTATE_ANGLE_COUNTERCLOCKWISE_180_DEGREE  = -180; 
		public static final int ROTATE_ANGLE_COUNTERCLOCKWISE_90_DEGREE   = -90;
		public static final int ROTATE_ANGLE_CLOCKWISE_90_DEGREE          = 90;
		public static final int ROTATE_ANGLE_CLOCKWISE_180_DEGREE         = 180;
		public static final int ROTATE_ANGLE_CLOCKWISE_360_DEGREE         = 360;
		public static final int ROTATE_ANGLE_CLOCKWISE_720_DEGREE         = 720;
	}
	
	/**
	 * Transparency levels from 0 to 100 in steps of 25, shared by getTranparentTypeToValue and
	 * getTranparentValueToType.
	 */
	public interface SLIDESHOW_ANIMATION_TRANSPARENT_TYPE
	{
	    public static final int TRANSPARENT_NONE                	                    = 0;
	    public static final int TRANSPARENT_QUARTER           			                = 25;
	    public static final int TRANSPARENT_HALF                                        = 50;
	    public static final int TRANSPARENT_THREE_QUARTER                      	        = 75;
	    public static final int TRANSPARENT_FULL                                        = 100;
	   
	}
	
	/**
	 * Scale levels in which SCALE_NORMAL is 100; both scale mapping methods switch on these, and
	 * an engine value not equal to one of the five comes back as NONE.
	 */
	public interface SLIDESHOW_ANIMATION_SCALE_TYPE
	{
	    public static final int SCALE_SNIPPETY                                          = 25;
	    public static final int SCALE_SMALL                             	            = 50;
	    public static final int SCALE_NORMAL                                            = 100;
	    public static final int SCALE_LARGE                               	            = 150;
	    public static final int SCALE_HUGE                                              = 400;
	}
	
	/**
	 * Stores one animation through the engine; sync only picks ISetSlideAnimationAdd over
	 * ISetSlideAnimation, and the argument lists of the two calls are identical within each
	 * branch. Every enum field read here goes into a switch, so a null in any of them throws
	 * NullPointerException before the engine is called.
	 */
	public void addAnimationInfo(SlideAPI.AnimationInfo sAnimationInfo, boolean sync) {
		
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			int nPageNum = sAnimationInfo.nPage;
			// The class is converted first because the preset id and sub type codes below are
			// looked up per class: the same id type gives different numbers under ENTERANCE,
			// EMPHASIS and EXIT.
			int nPresetClass = getPresetClassTypeToValue(sAnimationInfo.oPresetClassType);
			// FLOAT_IN and FLOAT_OUT ids also need the sub type, since FLOAT_UP gives 42 and
			// FLOAT_DOWN gives 47; any other sub type leaves the id at 0.
			int nPresetID = getPresetIDTypeToValue(sAnimationInfo.oPresetClassType, sAnimationInfo.oPresetIDType, sAnimationInfo.oPresetSubType);
			int nSubType  = getPresetSubTypeToValue(sAnimationInfo.oPresetClassType, sAnimationInfo.oPresetSubType);
			int nTriggerType = getTriggerTypeToValue(sAnimationInfo.oTriggerType);
			int nDuration = sAnimationInfo.nDuration;
			int nDelay = sAnimationInfo.nDelay;
			int nTransparency = getTranparentTypeToValue(sAnimationInfo.oTranparent);
			int nScaleX = getScaleTypeToValue(sAnimationInfo.oScaleX);
			int nScaleY = getScaleTypeToValue(sAnimationInfo.oScaleY);
			int nAngle = getRotateTypeValue(sAnimationInfo.oAngle);
			// nColor is held as a long but cast to int in both engine calls, which keeps only its
			// low 32 bits.
			long nColor = sAnimationInfo.nColor;
	
	
			if(sync)
				mEvInterface.ISetSlideAnimationAdd(nPageNum, nPresetClass, nPresetID, nSubType, nTriggerType, nDuration, nDelay,(int)nColor, nTransparency, nScaleX, nScaleY,nAngle);
			else
				mEvInterface.ISetSlideAnimation(nPageNum, nPresetClass, nPresetID, nSubType, nTriggerType, nDuration, nDelay,(int)nColor,nTransparency, nScaleX, nScaleY, nAngle);
			
		} else {
			// This branch reads a different set of fields from the component branch (animation,
			// direction, shape, spokes, vanishing point, preset) and ignores oPresetClassType,
			// oPresetIDType and oPresetSubType entirely.
			int nPageNum = sAnimationInfo.nPage;
			int nAnimType = getAnimationTypeToValue(sAnimationInfo.oAnimationType);
			int nDirectionType = getDirectionTypeToValue(sAnimationInfo.oDirection);
			int nShapeType = getShapesTypeToValue(sAnimationInfo.oShapeType);
			int nSpokesType = getSpokesTypeToValue(sAnimationInfo.oSpokes);
			int nPointType = getVanishingPointTypeToValue(sAnimationInfo.oPointType);
			int nPresetType = getPresetTypeToValue(sAnimationInfo.oPreset);
			int nTriggerType = getTriggerTypeToValue(sAnimationInfo.oTriggerType);
			int nDuration = sAnimationInfo.nDuration;
			int nDelay = sAnimationInfo.nDelay;
			int nTransparency = getTranparentTypeToValue(sAnimationInfo.oTranparent);
			int nScaleX = getScaleTypeToValue(sAnimationInfo.oScaleX);
			int nScaleY = getScaleTypeToValue(sAnimationInfo.oScaleY);
			int nAngle = getRotateTypeValue(sAnimationInfo.oAngle);
			long nColor = sAnimationInfo.nColor;
			
			if(sync)
				mEvInterface.ISetSlideAnimationAdd(nPageNum, nAnimType, nDirectionType, nShapeType, nSpokesType, nPointType, nPresetType, nTriggerType, nDuration, nDelay,(int)nColor, nTransparency, nScaleX, nScaleY,nAngle);
			else
				mEvInterface.ISetSlideAnimation(nPageNum, nAnimType, nDirectionType, nShapeType, nSpokesType, nPointType, nPresetType, nTriggerType, nDuration, nDelay,(int)nColor,nTransparency, nScaleX, nScaleY, nAngle);
		}
		
	}
	
	/**
	 * Sends an animation to the engine for preview rather than storing it; the conversions match
	 * addAnimationInfo so a preview uses the same codes a later add would.
	 */
	public void previewAnimationInfo(SlideAPI.AnimationInfo sAnimationInfo) {
		
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			int nPageNum = sAnimationInfo.nPage;
			int nPresetClass = getPresetClassTypeToValue(sAnimationInfo.oPresetClassType);
			int nPresetId = getPresetIDTypeToValue(sAnimationInfo.oPresetClassType, sAnimationInfo.oPresetIDType, sAnimationInfo.oPresetSubType);
			int nSubType  = getPresetSubTypeToValue(sAnimationInfo.oPresetClassType, sAnimationInfo.oPresetSubType);
			int nTriggerType = getTriggerTypeToValue(sAnimationInfo.oTriggerType);
			int nDuration = sAnimationInfo.nDuration;
			int nDelay = sAnimationInfo.nDelay;
			int nTransparency = getTranparentTypeToValue(sAnimationInfo.oTranparent);
			int nScaleX = getScaleTypeToValue(sAnimationInfo.oScaleX);
			int nScaleY = getScaleTypeToValue(sAnimationInfo.oScaleY);
			int nAngle = getRotateTypeValue(sAnimationInfo.oAngle);
			long nColor = sAnimationInfo.nColor;
	
			// The first, third and fourth arguments are fixed at 4, 0 and 0 here; everything after
			// them follows the same order as ISetSlideAnimationAdd in the component branch of
			// addAnimationInfo.
			mEvInterface.ISetAnimation(4, nPageNum, 0, 0, nPresetClass, nPresetId, nSubType, nTriggerType, nDuration, nDelay, (int)nColor, nTransparency, nScaleX, nScaleY, nAngle);
			
		} else {
			// This branch never reads nPage because ISetSlideAnimationPreview takes no page
			// argument.
			int nAnimType = getAnimationTypeToValue(sAnimationInfo.oAnimationType);
			int nDirectionType = getDirectionTypeToValue(sAnimationInfo.oDirection);
			int nShapeType = getShapesTypeToValue(sAnimationInfo.oShapeType);
			int nSpokesType = getSpokesTypeToValue(sAnimationInfo.oSpokes);
			int nPointType = getVanishingPointTypeToValue(sAnimationInfo.oPointType);
			int nPresetType = getPresetTypeToValue(sAnimationInfo.oPreset);
			int nTriggerType = getTriggerTypeToValue(sAnimationInfo.oTriggerType);
			int nDuration = sAnimationInfo.nDuration;
			int nDelay = sAnimationInfo.nDelay;
			int nTransparency = getTranparentTypeToValue(sAnimationInfo.oTranparent);
			int nScaleX = getScaleTypeToValue(sAnimationInfo.oScaleX);
			int nScaleY = getScaleTypeToValue(sAnimationInfo.oScaleY);
			int nAngle = getRotateTypeValue(sAnimationInfo.oAngle);
			long nColor = sAnimationInfo.nColor;
	
			// Unlike the other engine calls in this class, the colour goes last and as the full
			// long, without the int cast.
			mEvInterface.ISetSlideAnimationPreview(nAnimType, nDirectionType, nShapeType, nSpokesType, nPointType, nPresetType, nTriggerType, nDuration, nDelay,nTransparency, nScaleX, nScaleY, nAngle, nColor);
			
		}
		
	}
		
	/**
	 * Fills and returns the caller's own AnimationInfo object rather than a new one, so fields the
	 * active branch does not set keep whatever values they had before the call. nIndex is passed
	 * straight to the engine without range checks.
	 */
	public SlideAPI.AnimationInfo getAnimationInfo(int nIndex,SlideAPI.AnimationInfo oAnimationInfo) {
		
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			// The component branch reads an EV.ANIMATION_INFO, whose trigger field is named
			// nTimingType, while the other branch reads EV.SLIDE_ANIMATION_INFO with nTriggerType.
			EV.ANIMATION_INFO info = null;
			
			info = mEvInterface.IGetAnimationExtInfo(nIndex);
			
			// Order matters: oPresetIDType is decoded using the class just set, and oPresetSubType
			// using that id type, so moving these three lines would decode against stale values.
			// For example class 3 and id 45 give EXIT and ROTATE, while class 2 and id 43 give
			// ENTERANCE and ROTATE.
			oAnimationInfo.oPresetClassType	= getPresetClassValueToType(info.nPresetClass);
			oAnimationInfo.oPresetIDType 	= getPresetIDValueToType(oAnimationInfo.oPresetClassType, info.nPresetID);
			// The raw engine id is passed too, so FLOAT_IN and FLOAT_OUT can still find their
			// direction from id 42 or 47 when the stored sub type value is neither 17 nor 18.
			oAnimationInfo.oPresetSubType 	= getPresetSubValueToType(info.nPresetID, oAnimationInfo.oPresetIDType, info.nSubType);
			oAnimationInfo.nPage 			= info.nPageNum;
			oAnimationInfo.oTriggerType 	= getTriggerValueToType(info.nTimingType);
			oAnimationInfo.nDuration 		= info.nDuration;
			oAnimationInfo.nDelay 			= info.nDelay;
			oAnimationInfo.oTranparent 		= getTranparentValueToType(info.nTransparency);
			oAnimationInfo.oScaleX 			= getScaleValueToType(info.nScaleX);
			oAnimationInfo.oScaleY 			= getScaleValueToType(info.nScaleY);
			oAnimationInfo.oAngle 			= getRotateValueToType(info.nAngle);
			// The colour comes from the nested nColorinfo structure in both branches.
			oAnimationInfo.nColor 			= info.nColorinfo.nColor;
			oAnimationInfo.nOrder 			= info.nOrder;
			oAnimationInfo.nFrameType 		= info.nFrameType;
			oAnimationInfo.nFrameID 		= info.nFrameID;
			
		} else {
			// In this branch the preset class, id and sub type fields of oAnimationInfo are left
			// as they were.
			EV.SLIDE_ANIMATION_INFO info = null;
			
			info = mEvInterface.IGetAnimationInfo(nIndex);
			
			oAnimationInfo.nPage 			= info.nPageNum;
			oAnimationInfo.oAnimationType 	= getAnimationValueToType(info.nAnimationType);
			oAnimationInfo.oDirection 	= getDirectionValueToType(info.nDirectionType);
			oAnimationInfo.oShapeType 	= getShapesValueToType(info.nShapesType);
			oAnimationInfo.oSpokes 		= getSpokesValueToType(info.nSpokesType);
			oAnimationInfo.oPointType 	= getVanishingPointValueToType(info.nVanishingPointType);
			oAnimationInfo.oPreset 	= getPresetValueToType(info.nPresetType);
			oAnimationInfo.oTriggerType 	= getTriggerValueToType(info.nTriggerType);
			oAnimationInfo.nDuration 		= info.nDuration;
			oAnimationInfo.nDelay 		= info.nDelay;
			oAnimationInfo.oTranparent 	= getTranparentValueToType(info.nTransparency);
			oAnimationInfo.oScaleX 		= getScaleValueToType(info.nScaleX);
			oAnimationInfo.oScaleY 		= getScaleValueToType(info.nScaleY);
			oAnimationInfo.oAngle 		= getRotateValueToType(info.nAngle);
			oAnimationInfo.nColor 		= info.nColorinfo.nColor;
			oAnimationInfo.nOrder 			= info.nOrder;
			oAnimationInfo.nFrameType = info.nFrameType;
			oAnimationInfo.nFrameID = info.nFrameID;
			
		}
		
		return oAnimationInfo;
		
	}
	
	/**
	 * Forward table for the non-component encoding: APPEAR through SHRINK_TURN take 1 to 36 in
	 * order, the next five take the values shown, and any constant not listed, such as NONE, gives
	 * 0.
	 */
	private int getAnimationTypeToValue(SlideAPI.ANIMATION_TYPE eType)
	{
		int eAnimationValue = 0;
		switch(eType)
		{
			case APPEAR:
				eAnimationValue = 1;
				break;
	
			case FADE:
				eAnimationValue = 2;
				break;
				
			case FLY_IN: 
				eAnimationValue = 3;
				break;
				
			case FLOAT_IN:
				eAnimationValue = 4;
				break;
				
			case BREAKS:
				eAnimationValue = 5;
				break;
				
			case WIPE:
				eAnimationValue = 6;
				break;
	
			case SHAPES: 
				eAnimationValue = 7;
				break;
	
			case WHEEL:
				eAnimationValue = 8;
				break;
				
			case RANDOM_BARS:
				eAnimationValue = 9;
				break;
	
			case GROW_TURN:
				eAnimationValue = 10;
				break;
	
			case ZOOM: 
				eAnimationValue = 11;
				break;
	
			case ROTATE: 
				eAnimationValue = 12;
				break;
	
			case BOUNCE:
				eAnimationValue = 13;
				break;
	
			case PULSE:
				eAnimationValue = 14;
				break;
	
			case COLOR_PULSE: 
				eAnimationValue = 15;
				break;
	
			case TEETER:
				eAnimationValue = 16;
				break;
	
			case GROW_SHRINK:
				eAnimationValue = 17;
				break;
				
			case DESATURATE:
				eAnimationValue = 18;
				break;
	
			case DARKEN:
				eAnimationValue = 19;
				break;
	
			case LIGHTEN: 
				eAnimationValue = 20;
				break;
	
			case TRANSPARENCY:
				eAnimationValue = 21;
				break;
	
			case OBJECT_COLOR:
				eAnimationValue = 22;
				break;
	
			case COMPLEMENTARY_COLOR:
				eAnimationValue = 23;
				break;
	
			case LINE_COLOR: 
				eAnimationValue = 24;
				break;
	
			case FILL_COLOR:
				eAnimationValue = 25;
				break;
	
			case BRUSH_COLOR:
				eAnimationValue = 26;
				break;
				
			case FONT_COLOR:
				eAnimationValue = 27;
				break; 
	
			case UNDERLINE:
				eAnimationValue = 28;
				break;
	
			case BOLD_FLASH: 
				eAnimationValue = 29;
				break; 
	
			case BOLD_REVEAL:
				eAnimationValue = 30;
				break;
	
			case WAVES:
				eAnimationValue = 31;
				break;
	
			case BLINK:
				eAnimationValue = 32;
				break;
	
			case DISAPPEAR:
				eAnimationValue = 33;
				break;
	
			case FLY_OUT:
				eAnimationValue = 34;
				break;
	
			case FLOAT_OUT: 
				eAnimationValue = 35;
				break;
	
			case SHRINK_TURN:
				eAnimationValue = 36;
				break;
	
			// These cases break the 1 to 36 run; their values are not contiguous and must match
			// the reverse cases in getAnimationValueToType.
			case BUZZSAW: 
				eAnimationValue = 98;
				break; 
	
			case REPEATHORIZONTALFIGU:
				eAnimationValue = 87;
				break;
	
			case ROTATEDOWN:
				eAnimationValue = 63;
				break;
	
			case LINEDOWN:
				eAnimationValue = 62;
				break; 
	
			case OVALDOWN:
				eAnimationValue = 64;
				break; 	
				
			// NOT_SUPPORT is sent as 136, but getAnimationValueToType has no case for 136, so an
			// animation stored this way is read back as NONE.
			case NOT_SUPPORT:
				eAnimationValue = 136;
				break; 
		}
		return eAnimationValue;
	}
		
	/**
	 * Reverse of getAnimationTypeToValue; any engine value without a case, for example 0, 40 or
	 * 136, yields NONE.
	 */
	private SlideAPI.ANIMATION_TYPE getAnimationValueToType(int eType)
	{
		SlideAPI.ANIMATION_TYPE eAnimationType = SlideAPI.ANIMATION_TYPE.NONE;
		switch(eType)
		{
	
			case 1:
				eAnimationType = SlideAPI.ANIMATION_TYPE.APPEAR;
				break;
	
			case 2:
				eAnimationType = SlideAPI.ANIMATION_TYPE.FADE;
				break;
				
			case 3: 
				eAnimationType = SlideAPI.ANIMATION_TYPE.FLY_IN;
				break;
				
			case 4:
				eAnimationType = SlideAPI.ANIMATION_TYPE.FLOAT_IN;
				break;
				
			case 5:
				eAnimationType = SlideAPI.ANIMATION_TYPE.BREAKS;
				break;
				
			case 6:
				eAnimationType = SlideAPI.ANIMATION_TYPE.WIPE;
				break;
	
			case 7: 
				eAnimationType = SlideAPI.ANIMATION_TYPE.SHAPES;
				break;
	
			case 8:
				eAnimationType = SlideAPI.ANIMATION_TYPE.WHEEL;
				break;
				
			case 9:
				eAnimationType = SlideAPI.ANIMATION_TYPE.RANDOM_BARS;
				break;
	
			case 10:
				eAnimationType = SlideAPI.ANIMATION_TYPE.GROW_TURN;
				break;
	
			case 11: 
				eAnimationType = SlideAPI.ANIMATION_TYPE.ZOOM;
				break;
	
			case 12: 
				eAnimationType = SlideAPI.ANIMATION_TYPE.ROTATE;
				break;
	
			case 13:
				eAnimationType = SlideAPI.ANIMATION_TYPE.BOUNCE;
				break;
	
			case 14:
				eAnimationType = SlideAPI.ANIMATION_TYPE.PULSE;
				break;
	
			case 15: 
				eAnimationType = SlideAPI.ANIMATION_TYPE.COLOR_PULSE;
				break;
	
			case 16:
				eAnimationType = SlideAPI.ANIMATION_TYPE.TEETER;
				break;
	
			case 17:
				eAnimationType = SlideAPI.ANIMATION_TYPE.GROW_SHRINK;
				break;
				
			case 18:
				eAnimationType = SlideAPI.ANIMATION_TYPE.DESATURATE;
				break;
	
			case 19:
				eAnimationType = SlideAPI.ANIMATION_TYPE.DARKEN;
				break;
	
			case 20: 
				eAnimationType = SlideAPI.ANIMATION_TYPE.LIGHTEN;
				break;
	
			case 21:
				eAnimationType = SlideAPI.ANIMATION_TYPE.TRANSPARENCY;
				break;
	
			case 22:
				eAnimationType = SlideAPI.ANIMATION_TYPE.OBJECT_COLOR;
				break;
	
			case 23:
				eAnimationType = SlideAPI.ANIMATION_TYPE.COMPLEMENTARY_COLOR;
				break;
	
			case 24: 
				eAnimationType = SlideAPI.ANIMATION_TYPE.LINE_COLOR;
				break;
	
			case 25:
				eAnimationType = SlideAPI.ANIMATION_TYPE.FILL_COLOR;
				break;
	
			case 26:
				eAnimationType = SlideAPI.ANIMATION_TYPE.BRUSH_COLOR;
				break;
				
			case 27:
				eAnimationType = SlideAPI.ANIMATION_TYPE.FONT_COLOR;
				break; 
	
			case 28:
				eAnimationType = SlideAPI.ANIMATION_TYPE.UNDERLINE;
				break;
	
			case 29: 
				eAnimationType = SlideAPI.ANIMATION_TYPE.BOLD_FLASH;
				break; 
	
			case 30:
				eAnimationType = SlideAPI.ANIMATION_TYPE.BOLD_REVEAL;
				break;
	
			case 31:
				eAnimationType = SlideAPI.ANIMATION_TYPE.WAVES;
				break;
	
			case 32:
				eAnimationType = SlideAPI.ANIMATION_TYPE.BLINK;
				break;
	
			case 33:
				eAnimationType = SlideAPI.ANIMATION_TYPE.DISAPPEAR;
				break;
	
			case 34:
				eAnimationType = SlideAPI.ANIMATION_TYPE.FLY_OUT;
				break;
	
			case 35: 
				eAnimationType = SlideAPI.ANIMATION_TYPE.FLOAT_OUT;
				break;
	
			case 36:
				eAnimationType = SlideAPI.ANIMATION_TYPE.SHRINK_TURN;
				break;
	
			// The cases for 98, 87, 63, 62 and 64 are listed out of numeric order; switch matching
			// does not depend on case order.
			case 98: 
				eAnimationType = SlideAPI.ANIMATION_TYPE.BUZZSAW;
				break; 
	
			case 87:
				eAnimationType = SlideAPI.ANIMATION_TYPE.REPEATHORIZONTALFIGU;
				break;
	
			case 63:
				eAnimationType = SlideAPI.ANIMATION_TYPE.ROTATEDOWN;
				break;
	
			case 62:
				eAnimationType = SlideAPI.ANIMATION_TYPE.LINEDOWN;
				break; 
	
			case 64:
				eAnimationType = SlideAPI.ANIMATION_TYPE.OVALDOWN;
				break; 	
		}
		return eAnimationType;
	}
		
	/**
	 * Forward direction table; 9 is never produced, so the values jump from FROM_TOPRIGHT at 8 to
	 * LEFT at 10, and unlisted constants such as NONE give 0.
	 */
	private int getDirectionTypeToValue(SlideAPI.ANIMATION_DIRECTION_TYPE eType)
	{
		int eDirectionValue = 0;
		switch(eType)
		{
			case FROM_BOTTOM:
				eDirectionValue = 1;
				break;
	
			case FROM_LEFT: 
				eDirectionValue = 2;
				break;
	
			case FROM_RIGHT: 
				eDirectionValue = 3;
				break;
	
			case FROM_TOP:
				eDirectionValue = 4;
				break;
	
			case FROM_BOTTOMLEFT:
				eDirectionValue = 5;
				break;
				
			case FROM_BOTTOMRIGHT:
				eDirectionValue = 6;
				break;
	
			case FROM_TOPLEFT:
				eDirectionValue = 7;
				break;
	
			case FROM_TOPRIGHT:
				eDirectionValue = 8;
				break;
	
			// From here on the values continue at 10 and rise by one per case up to VERTICAL_OUT
			// at 26.
			case LEFT:
				eDirectionValue = 10;
				break;
	
			case RIGHT: 
				eDirectionValue = 11;
				break;
	
			case TO_TOP: 
				eDirectionValue = 12;
				break;
				
			case TO_BOTTOMLEFT: 
				eDirectionValue = 13;
				break;
	
			case TO_DOWNRIGHT:
				eDirectionValue = 14;
				break;
	
			case TO_TOPLEFT:
				eDirectionValue = 15;
				break;
				
			case TO_TOPRIGHT:
				eDirectionValue = 16;
				break;
	
			case FLOAT_UP:
				eDirectionValue = 17;
				break;
				
			case FLOAT_DOWN:
				eDirectionValue = 18;
				break;
	
			case HORIZONTAL: 
				eDirectionValue = 19;
				break;
	
			case VERTICAL:
				eDirectionValue = 20;
				break;
				
			case IN: 
				eDirectionValue = 21;
				break;
				
			case OUT: 
				eDirectionValue = 22;
				break;
	
			case HORIZONTAL_IN:
				eDirectionValue = 23;
				break;
				
			case HORIZONTAL_OUT:
				eDirectionValue = 24;
				break;
				
			case VERTICAL_IN:
				eDirectionValue = 25;
				break;
				
			case VERTICAL_OUT:
				eDirectionValue = 26;
				break;
		}
		return eDirectionValue;
	}
		
	/**
	 * Reverse of getDirectionTypeToValue; 9, 0 and anything above 26 fall through to NONE.
	 */
	private SlideAPI.ANIMATION_DIRECTION_TYPE getDirectionValueToType(int eType)
	{
		SlideAPI.ANIMATION_DIRECTION_TYPE eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.NONE;
		switch(eType)
		{
			case 1:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
				break;
	
			case 2: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_LEFT;
				break;
	
			case 3: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_RIGHT;
				break;
	
			case 4:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOP;
				break;
	
			case 5:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOMLEFT;
				break;
				
			case 6:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOMRIGHT;
				break;
	
			case 7:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOPLEFT;
				break;
	
			case 8:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOPRIGHT;
				break;
	
			case 10:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.LEFT;
				break;
	
			case 11: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.RIGHT;
				break;
	
			case 12: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_TOP;
				break;
				
			case 13: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_BOTTOMLEFT;
				break;
	
			case 14:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_DOWNRIGHT;
				break;
	
			case 15:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_TOPLEFT;
				break;
				
			case 16:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_TOPRIGHT;
				break;
	
			case 17:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FLOAT_UP;
				break;
				
			case 18:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FLOAT_DOWN;
				break;
	
			case 19: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.HORIZONTAL;
				break;
	
			case 20:
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.VERTICAL;
				break;
			
			case 21: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.IN;
				break;
				
			case 22: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.OUT;
				break;
	
			case 23: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN;
				break;
				
			case 24: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.HORIZONTAL_OUT;
				break;
				
			case 25: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.VERTICAL_IN;
				break;
				
			case 26: 
				eDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.VERTICAL_OUT;
				break;
		}
		return eDirectionType;
	}
		
	/**
	 * Shape codes 1 to 4; NONE or any unlisted constant gives 0.
	 */
	private int getShapesTypeToValue(SlideAPI.ANIMATION_SHAPE_TYPE eType)
	{
		int eShapeValue = 0;
		switch(eType)
		{
			case CIRCLE:
				eShapeValue = 1;
				break;

			case BOX: 
				eShapeValue = 2;
				break;

			case DIAMOND: 
				eShapeValue = 3;
				break;

			case PLUS:
				eShapeValue = 4;
				break;
		}
		return eShapeValue;
	}
		
	/**
	 * Reverse of getShapesTypeToValue; values outside 1 to 4 yield NONE.
	 */
	private SlideAPI.ANIMATION_SHAPE_TYPE getShapesValueToType(int eType)
	{
		SlideAPI.ANIMATION_SHAPE_TYPE eShapeType = SlideAPI.ANIMATION_SHAPE_TYPE.NONE;
		switch(eType)
		{
			case 1:
				eShapeType = SlideAPI.ANIMATION_SHAPE_TYPE.CIRCLE;
				break;

			case 2: 
				eShapeType = SlideAPI.ANIMATION_SHAPE_TYPE.BOX;
				break;

			case 3: 
				eShapeType = SlideAPI.ANIMATION_SHAPE_TYPE.DIAMOND;
				break;

			case 4:
				eShapeType = SlideAPI.ANIMATION_SHAPE_TYPE.PLUS;
				break;
		}
		return eShapeType;
	}
		
	/**
	 * Each spokes constant maps to its own spoke count, so the values are 1, 2, 3, 4 and 8, with 5
	 * to 7 unused.
	 */
	private int getSpokesTypeToValue(SlideAPI.ANIMATION_SPOKES_TYPE eType)
	{
		int eSpokesValue = 0;
		
		switch(eType)
		{
			case SPOKES_1:
				eSpokesValue = 1;
				break;

			case SPOKES_2: 
				eSpokesValue = 2;
				break;

			case SPOKES_3: 
				eSpokesValue = 3;
				break;

			case SPOKES_4:
				eSpokesValue = 4;
				break;
			
			case SPOKES_8:
				eSpokesValue = 8;
				break;

		}
		return eSpokesValue;
	}
		
	/**
	 * Reverse of getSpokesTypeToValue; 5, 6, 7 and 0 all yield NONE.
	 */
	private SlideAPI.ANIMATION_SPOKES_TYPE getSpokesValueToType(int eType)
	{
		SlideAPI.ANIMATION_SPOKES_TYPE eSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.NONE;
		
		switch(eType)
		{
			case 1:
				eSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_1;
				break;

			case 2: 
				eSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_2;
				break;

			case 3: 
				eSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_3;
				break;

			case 4:
				eSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_4;
				break;
			
			case 8:
				eSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_8;
				break;

		}
		return eSpokesType;
	}
		
	/**
	 * Only two vanishing points are encoded, as 1 and 2; anything else gives 0.
	 */
	private int getVanishingPointTypeToValue(SlideAPI.ANIMATION_VANISHING_POINT_TYPE eType)
	{
		int eVanishingPointTypeValue = 0;
		switch(eType)
		{
			case OBJECT_CENTER:
				eVanishingPointTypeValue = 1;
				break;
	
			case SLIDE_CENTER: 
				eVanishingPointTypeValue = 2;
				break;
		}
		return eVanishingPointTypeValue;
	}
		
	/**
	 * Reverse of getVanishingPointTypeToValue; values other than 1 and 2 yield NONE.
	 */
	private SlideAPI.ANIMATION_VANISHING_POINT_TYPE getVanishingPointValueToType(int eType)
	{
		SlideAPI.ANIMATION_VANISHING_POINT_TYPE eVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.NONE;
		switch(eType)
		{
			case 1:
				eVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER;
				break;
	
			case 2: 
				eVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.SLIDE_CENTER;
				break;
		}
		return eVanishingPointType;
	}
		
	/**
	 * Preset codes for the non-component encoding, 1 to 7; the numbering differs from
	 * getPresetClassTypeToValue, where ENTERANCE is 2 and VERB is 6.
	 */
	private int getPresetTypeToValue(SlideAPI.ANIMATION_PRESET_TYPE ePreset)
	{
		int ePreSetValue = 0;
		switch(ePreset)
		{
			case EMPHASIS:
				ePreSetValue = 1;
				break;
	
			case ENTERANCE: 
				ePreSetValue = 2;
				break;
	
			case EXIT: 
				ePreSetValue = 3;
				break;
	
			case MEDIACALL:
				ePreSetValue = 4;
				break;
	
			case PATH:
				ePreSetValue = 5;
				break;
				
			case CUSTOM_PATH:
				ePreSetValue = 6;
				break;
	
			case VERB:
				ePreSetValue = 7;
				break;
		}
		return ePreSetValue;
	}
		
	/**
	 * Reverse of getPresetTypeToValue; values outside 1 to 7 yield NONE.
	 */
	private SlideAPI.ANIMATION_PRESET_TYPE getPresetValueToType(int ePreset)
	{
		SlideAPI.ANIMATION_PRESET_TYPE ePreSetType = SlideAPI.ANIMATION_PRESET_TYPE.NONE;
		switch(ePreset)
		{
			case 1:
				ePreSetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				break;
	
			case 2: 
				ePreSetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				break;
	
			case 3: 
				ePreSetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				break;
	
			case 4:
				ePreSetType = SlideAPI.ANIMATION_PRESET_TYPE.MEDIACALL;
				break;
	
			case 5:
				ePreSetType = SlideAPI.ANIMATION_PRESET_TYPE.PATH;
				break;
				
			case 6:
				ePreSetType = SlideAPI.ANIMATION_PRESET_TYPE.CUSTOM_PATH;
				break;
	
			case 7:
				ePreSetType = SlideAPI.ANIMATION_PRESET_TYPE.VERB;
				break;
		}
		return ePreSetType;
	}
		
	/**
	 * CLICKEFFECT has no case and so becomes 0, which getTriggerValueToType turns back into
	 * CLICKEFFECT, keeping the round trip exact.
	 */
	private int getTriggerTypeToValue(SlideAPI.ANIMATION_TRIGGER_TYPE eType)
	{
		int eTriggerValue = 0;
		switch(eType)
		{
			case WITHEFFECT:
				eTriggerValue = 1;
				break;
	
			case AFTETEFFECT: 
				eTriggerValue = 2;
				break;
		}
		return eTriggerValue;
	}
		
	/**
	 * Starts from CLICKEFFECT, so an unknown trigger value such as 5 reads back as a click trigger
	 * rather than as NONE.
	 */
	private SlideAPI.ANIMATION_TRIGGER_TYPE getTriggerValueToType(int eType)
	{
		SlideAPI.ANIMATION_TRIGGER_TYPE eTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.CLICKEFFECT;
		switch(eType)
		{
	
			case 0:
				eTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.CLICKEFFECT;
				break;
				
			case 1:
				eTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.WITHEFFECT;
				break;
	
			case 2:
				eTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.AFTETEFFECT;
				break;
		}
		return eTriggerType;
	}
		
	/**
	 * Starts from TRANSPARENT_NONE, so NONE and any unlisted constant give 0.
	 */
	private int getTranparentTypeToValue(SlideAPI.ANIMATION_TRANSPARENT_TYPE eType)
	{
		int eTransparentValue = SLIDESHOW_ANIMATION_TRANSPARENT_TYPE.TRANSPARENT_NONE;
		switch (eType)
		{
			case QUARTER:
				eTransparentValue = SLIDESHOW_ANIMATION_TRANSPARENT_TYPE.TRANSPARENT_QUARTER;
				break;
	
			case HALF: 
				eTransparentValue = SLIDESHOW_ANIMATION_TRANSPARENT_TYPE.TRANSPARENT_HALF;
				break;
	
			case THREE_QUARTER: 
				eTransparentValue = SLIDESHOW_ANIMATION_TRANSPARENT_TYPE.TRANSPARENT_THREE_QUARTER;
				break;
	
			case FULL:
				eTransparentValue = SLIDESHOW_ANIMATION_TRANSPARENT_TYPE.TRANSPARENT_FULL;
				break;
		}
		return eTransparentValue;
	}
		
	/**
	 * The case labels can use the interface fields because they are static final ints initialised
	 * with literals and so count as compile-time constants; a value between the steps, such as 30,
	 * yields NONE.
	 */
	private SlideAPI.ANIMATION_TRANSPARENT_TYPE getTranparentValueToType(int eType)
	{
		SlideAPI.ANIMATION_TRANSPARENT_TYPE eTransparentType = SlideAPI.ANIMATION_TRANSPARENT_TYPE.NONE;
		switch(eType)
		{
			case SLIDESHOW_ANIMATION_TRANSPARENT_TYPE.TRANSPARENT_NONE:
				eTransparentType = SlideAPI.ANIMATION_TRANSPARENT_TYPE.NONE;
				break;
	
			case SLIDESHOW_ANIMATION_TRANSPARENT_TYPE.TRANSPARENT_QUARTER: 
				eTransparentType = SlideAPI.ANIMATION_TRANSPARENT_TYPE.QUARTER;
				break;
	
			case SLIDESHOW_ANIMATION_TRANSPARENT_TYPE.TRANSPARENT_HALF: 
				eTransparentType = SlideAPI.ANIMATION_TRANSPARENT_TYPE.HALF;
				break;
	
			case SLIDESHOW_ANIMATION_TRANSPARENT_TYPE.TRANSPARENT_THREE_QUARTER:
				eTransparentType = SlideAPI.ANIMATION_TRANSPARENT_TYPE.THREE_QUARTER;
				break;
	
			case SLIDESHOW_ANIMATION_TRANSPARENT_TYPE.TRANSPARENT_FULL:
				eTransparentType = SlideAPI.ANIMATION_TRANSPARENT_TYPE.FULL;
				break;
		}
		return eTransparentType;
	}
		
	/**
	 * NONE or any unlisted constant gives 0, which is not one of the five scale levels.
	 */
	private int getScaleTypeToValue(SlideAPI.ANIMATION_SCALE_TYPE eType)
	{
		int eScaleValue = 0;
		switch (eType)
		{
			case SNIPPETY:
				eScaleValue = SLIDESHOW_ANIMATION_SCALE_TYPE.SCALE_SNIPPETY;
				break;
	
			case SMALL: 
				eScaleValue = SLIDESHOW_ANIMATION_SCALE_TYPE.SCALE_SMALL;
				break;
	
			case NORMAL: 
				eScaleValue = SLIDESHOW_ANIMATION_SCALE_TYPE.SCALE_NORMAL;
				break;
	
			case LARGE:
				eScaleValue = SLIDESHOW_ANIMATION_SCALE_TYPE.SCALE_LARGE;
				break;
	
			case HUGE:
				eScaleValue = SLIDESHOW_ANIMATION_SCALE_TYPE.SCALE_HUGE;
				break;
		}
		return eScaleValue;
	}
		
	/**
	 * The cases are not in numeric order, which does not affect matching; 0 and any value other
	 * than 25, 50, 100, 150 or 400 yield NONE.
	 */
	private SlideAPI.ANIMATION_SCALE_TYPE getScaleValueToType(int eType)
	{
		SlideAPI.ANIMATION_SCALE_TYPE eScaleType = SlideAPI.ANIMATION_SCALE_TYPE.NONE;
		switch(eType)
		{
			case SLIDESHOW_ANIMATION_SCALE_TYPE.SCALE_NORMAL:
				eScaleType = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				break;
	
			case SLIDESHOW_ANIMATION_SCALE_TYPE.SCALE_HUGE: 
				eScaleType = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				break;
	
			case SLIDESHOW_ANIMATION_SCALE_TYPE.SCALE_SNIPPETY: 
				eScaleType = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				break;
	
			case SLIDESHOW_ANIMATION_SCALE_TYPE.SCALE_SMALL:
				eScaleType = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				break;
	
			case SLIDESHOW_ANIMATION_SCALE_TYPE.SCALE_LARGE:
				eScaleType = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				break;
		}
		return eScaleType;
	}
		
	/**
	 * NONE or any unlisted constant gives 0 degrees.
	 */
	private int getRotateTypeValue(SlideAPI.ANIMATION_ROTATE_TYPE eType)
	{
		int  eRotateValue = 0;
		switch(eType)
		{
			case COUNTERCLOCKWISE_720:
				eRotateValue = SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_COUNTERCLOCKWISE_720_DEGREE;
				break;
	
			case COUNTERCLOCKWISE_360: 
				eRotateValue = SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_COUNTERCLOCKWISE_360_DEGREE;
				break;
	
			case COUNTERCLOCKWISE_180: 
				eRotateValue = SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_COUNTERCLOCKWISE_180_DEGREE;
				break;
	
			case COUNTERCLOCKWISE_90:
				eRotateValue = SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_COUNTERCLOCKWISE_90_DEGREE;
				break;
			case CLOCKWISE_90:
				eRotateValue = SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_CLOCKWISE_90_DEGREE;
				break;
			case CLOCKWISE_180:
				eRotateValue = SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_CLOCKWISE_180_DEGREE;
				break;
			case CLOCKWISE_360:
				eRotateValue = SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_CLOCKWISE_360_DEGREE;
				break;
			case CLOCKWISE_720:
				eRotateValue = SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_CLOCKWISE_720_DEGREE;
				break;
		}
		return eRotateValue;
	}
		
	/**
	 * Reverse of getRotateTypeValue; an engine angle that is not one of the eight constants, for
	 * example 45 or 0, yields NONE.
	 */
	private SlideAPI.ANIMATION_ROTATE_TYPE getRotateValueToType(int eType)
	{
		SlideAPI.ANIMATION_ROTATE_TYPE eRotateType = SlideAPI.ANIMATION_ROTATE_TYPE.NONE;
		
		switch(eType)
		{
			case SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_COUNTERCLOCKWISE_720_DEGREE:
				eRotateType = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720;
				break;
	
			case SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_COUNTERCLOCKWISE_360_DEGREE: 
				eRotateType = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360;
				break;
	
			case SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_COUNTERCLOCKWISE_180_DEGREE: 
				eRotateType = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180;
				break;
	
			case SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_COUNTERCLOCKWISE_90_DEGREE:
				eRotateType = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90;
				break;
	
			case SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_CLOCKWISE_90_DEGREE:
				eRotateType = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				break;
	
			case SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_CLOCKWISE_180_DEGREE:
				eRotateType = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_180;
				break;
	
			case SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_CLOCKWISE_360_DEGREE:
				eRotateType = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_360;
				break;
	
			case SLIDESHOW_ANIMATION_ROTATE_TYPE.ROTATE_ANGLE_CLOCKWISE_720_DEGREE:
				eRotateType = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_720;
				break;
		}
		
		return eRotateType;
	}
	
	/**
	 * Passes the seven SlideShowData fields to the engine unchanged and in declaration order.
	 */
	public void slideShowStart(SlideAPI.SlideShowData sSlideShowData) {
		mEvInterface.ISlideShowStart(sSlideShowData.nWidth, sSlideShowData.nHeight, sSlideShowData.nStartPage,  sSlideShowData.nDualViewWidth, sSlideShowData.nDualViewHeight, sSlideShowData.nPreview, sSlideShowData.bExternalGL);
	}

	/**
	 * Takes the same seven fields in the same order as slideShowStart, so the same SlideShowData
	 * object can be passed to both.
	 */
	public void slideShowEnd(SlideAPI.SlideShowData sSlideShowData) {
		mEvInterface.ISlideShowEnd(sSlideShowData.nWidth, sSlideShowData.nHeight, sSlideShowData.nStartPage, sSlideShowData.nDualViewWidth, sSlideShowData.nDualViewHeight, sSlideShowData.nPreview, sSlideShowData.bExternalGL);
	}
	
	/**
	 * Forwards the page, effect and build indexes and the waiting flag unchanged;
	 * playSlideShowAsync takes the same arguments but calls the engine's async entry point.
	 */
	public void playSlideShow(int nPageNum, int nEffectIndex, int nBuildIndex, boolean bWaiting) {
		mEvInterface.ISlideShowPlay(nPageNum, nEffectIndex, nBuildIndex, bWaiting);
	}
	
	public void playSlideShowAsync(int nPageNum, int nEffectIndex, int nBuildIndex, boolean bWaiting) {
		mEvInterface.ISlideShowPlayAsync(nPageNum, nEffectIndex, nBuildIndex, bWaiting);
	}
	
	/**
	 * Maps the stop type to a negative code, NEXT_WAITING to -1, PREV_WAITING to -2 and
	 * END_WAITING to -3; any other constant leaves stopType at 0, which is still passed to the
	 * engine.
	 */
	public void stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE eType) {
		int stopType = 0;
		
		switch (eType) {
			case NEXT_WAITING:
				stopType = -1;
				break;
			case PREV_WAITING:
				stopType = -2;
				break;
			case END_WAITING:
				stopType = -3;
				break;
		}
		
		mEvInterface.IStopSlideEffect(stopType);
	}
	
	/**
	 * bShow only selects which engine query runs: IIsSlideShowing when true, IIsSlideShow when
	 * false.
	 */
	public boolean isSlideShow(boolean bShow) {
		if (bShow)
			return mEvInterface.IIsSlideShowing();
		else 
			return mEvInterface.IIsSlideShow();
	}
	
	public void continueSlideShow() {
		mEvInterface.ISlideShowContinue();
	}

	/**
	 * Counts animations in one of three ways chosen by eType; a constant not covered by the switch
	 * returns 0 without calling the engine.
	 */
	public int getSlideAnimationCount(SlideAPI.ANIMATION_COUNT_TYPE eType, int nPageIndex) {
		int returnValue = 0;
		
		
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			switch (eType) {
				// LIST returns straight from the switch, while FRAME and FRAME_INDEX store into
				// returnValue and reach the shared return below.
				case LIST:
					return mEvInterface.IGetAnimationSeqTotalCount();
					
				case FRAME:
					returnValue = mEvInterface.IGetFrameAnimation_Count();
					break;
	
				case FRAME_INDEX:
					// With the animation component, the frame index lookup reads the current page
					// from the engine's config and passes 0 before nPageIndex, whereas the other
					// branch passes nPageIndex alone.
					returnValue = mEvInterface.IGetFrmaeAnimation_Index(mEvInterface.IGetConfig().nCurPage, 0, nPageIndex);
					break;
			}
			
		} else {
			switch (eType) {
				case LIST:
					return mEvInterface.IGetSlideAnimationList_Count();
					
				case FRAME:
					returnValue = mEvInterface.IGetSlideFrameAnimation_Count();
					break;
	
				case FRAME_INDEX:
					returnValue = mEvInterface.IGetSlideFrameAnimation_Index(nPageIndex);
					break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Passes the index straight to the engine; no branch on USE_ANIMATION_COMPONENT is made here.
	 */
	public void setSlideAnimationFrameSelect(int nIndex) {
		mEvInterface.ISetSlideAnimationFrameSelect(nIndex);
	}
	
	/**
	 * Returns the engine preset id for an id type within a class. The same id type can map to
	 * different numbers per class, and a class or id type with no case, such as PATH, MEDIACALL or
	 * VERB, gives 0.
	 */
	private int getPresetIDTypeToValue(SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE _ClassType, SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE _IDType, SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE sySubType)
	{		
		int value = 0;
		switch(_ClassType)
		{
			case ENTERANCE: 
			{
				switch (_IDType) {
					case APPEAR: 	value = 1;		break;
					case FLY_IN:  	value = 2;  	break;
					case CIRCLE:	value = 6;		break;
					case BOX:    	value = 4;   	break;
					case DIAMOND:	value = 8;		break;
					case FADE:    	value = 10;		break;
					case PLUS:    	value = 13;		break;
					case BREAKS:  	value = 16;		break;
					case WIPE:    	value = 22;  	break;
					case RANDOM_BARS: value = 14; 	break;
					case GROW_TURN:	value = 19;		break;
					case WHEEL:		value = 21;		break;
					case ZOOM:		value = 53;		break;
					// ROTATE is 43 under ENTERANCE, 8 under EMPHASIS and 45 under EXIT, so the
					// class passed in decides which id the engine receives.
					case ROTATE:	value = 43;		break;
					case BOUNCE:	value = 26;		break;
					
					// The sub type picks between the two float ids; any sub type other than
					// FLOAT_UP or FLOAT_DOWN leaves value at 0.
					case FLOAT_IN:
					{
						if(sySubType == SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP)  	value = 42;
						else if(sySubType == SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN) 	value = 47;
					}break;
				}//end switch	
			}break; 
			
			// EMPHASIS reuses numbers that mean other effects in ENTERANCE and EXIT, for example
			// 26 is PULSE here but BOUNCE there.
			case EMPHASIS:
			{				
				switch (_IDType) {
				
					case FILL_COLOR:	value = 1;	break;
					case LINE_COLOR:	value = 7;	break;
					case OBJECT_COLOR: 	value = 19;	break;
					case COMPLEMENTARY_COLOR:
						value = 21;		break;
					case DARKEN:		value = 24;	break;
					case DESATURATE:	value = 25;	break;
					case LIGHTEN:		value = 30;	break;
					case PULSE:			value = 26;	break;
					case COLOR_PULSE:	value = 27;	break;
					case TEETER: 		value = 32;	break;
					case GROW_SHRINK:	value = 6;	break;
					case ROTATE:		value = 8;	break;
					case TRANSPARENCY:	value = 9;	break;
					
				}//end switch
			}break; 
			
			// EXIT shares most of its ids with ENTERANCE but uses DISAPPEAR, FLY_OUT and
			// SHRINK_TURN and gives ROTATE 45.
			case EXIT:
			{
				switch(_IDType)
				{
					case DISAPPEAR: value = 1;		break;
					case FLY_OUT: 	value = 2;		break;
					case CIRCLE:	value = 6;		break;
					case BOX: 		value = 4;		break;
					case DIAMOND: 	value = 8;		break;
					case FADE: 		value = 10;		break;
					case PLUS: 		value = 13;		break;
					case BREAKS: 	value = 16;		break;
					case WIPE: 		value = 22;		break;
					case WHEEL: 	value = 21;		break;
					case ZOOM: 		value = 53;		break;
					case ROTATE:	value = 45;		break;
					case BOUNCE:	value = 26;		break;
					case SHRINK_TURN:	value = 31;	break;
					// The braces around this case only form a block; the break inside them still
					// ends the switch.
					case  RANDOM_BARS:	
					{
						value = 14;					break;
					}
					case FLOAT_OUT:
					{
						if(sySubType == SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP) 	value = 42;
						else if(sySubType == SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN) 	value = 47;
					}break;
				}			
			}break; 
		}
			
		
		return value;
	}
	
	/**
	 * Reverse of getPresetIDTypeToValue, again keyed first by class; a class without a case or an
	 * id without a case yields NONE.
	 */
	private SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE getPresetIDValueToType(SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE _ClassType, int value)
	{
		SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE;
		switch(_ClassType)
		{
			case ENTERANCE: 
			{
				switch (value) {
					
					case 1: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.APPEAR;			break;
					case 2:  	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN;  		break;
					case 4:    	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BOX;  			break;
					case 6:		presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE;    		break;
					case 8:		presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND;		break;
					case 10:    presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FADE;			break;
					case 13:    presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.PLUS;			break;
					case 14:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS;	break;
					case 16:  	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BREAKS;			break;
					case 19:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.GROW_TURN;		break;
					case 21:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WHEEL;			break;
					case 22:    presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WIPE;			break;
					case 26:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE;			break;
					case 43:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ROTATE;			break;
					case 53:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;			break;
					// Engine ids 53 and 54 both read as ZOOM, and 26 and 56 both read as BOUNCE,
					// so an animation read with 54 or 56 and written back is sent as 53 or 26.
					case 54:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;			break;
					case 56:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE;			break;
						
					// both float directions map to the same preset
					case 42:
					// The id alone cannot tell up from down here, which is why
					// getPresetSubValueToType also receives the raw id.
					case 47:
					{
						presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_IN;
					} break;
				}//end switch	
			}break; 
			
			case EMPHASIS:
			{				
				switch (value) {
					case 19: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.OBJECT_COLOR;			break;
					case 7:  	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.LINE_COLOR;  			break;
					case 21:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.COMPLEMENTARY_COLOR; 	break;
					case 1: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FILL_COLOR;				break;
					case 30:    presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.LIGHTEN;				break;
					case 6:  	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.GROW_SHRINK;			break;
					case 25:    presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.DESATURATE;				break;
					case 26:  	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.PULSE;					break;
					case 8:    	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ROTATE;					break;
					case 24:    presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.DARKEN;					break;
					case 27:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.COLOR_PULSE;			break;
					case 32:    presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.TEETER;					break;
					case 9: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.TRANSPARENCY;			break;
				}
			}break; 
			
			// Mirrors the EXIT table of getPresetIDTypeToValue, plus 56 for BOUNCE as in
			// ENTERANCE.
			case EXIT:
			{
				switch(value)
				{
					case 1: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.DISAPPEAR;		break;
					case 2: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_OUT;		break;
					case 4: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BOX;  			break;
					case 6: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE;    		break;
					case 8: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND;		break;
					case 10: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FADE;			break;
					case 13: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.PLUS;			break;
					case 14: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS;	break;
					case 16: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BREAKS;			break;
					case 21: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WHEEL;			break;
					case 22: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WIPE;			break;
					case 26:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE;  		break;
					case 31: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.SHRINK_TURN;	break;
					case 45:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ROTATE;  		break;
					case 53: 	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;    		break;
					case 56:	presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE;  		break;
					case 42:
					case 47:
					{
						presetValue = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_OUT;
					} break;
				}					
				
			}break; 
			
			
		}
		return presetValue;
	}
	
	
	
	/**
	 * Encodes the sub type; most cases ignore the class, but OBJECT_CENTER and SLIDE_CENTER depend
	 * on it and give 0 for any class other than ENTERANCE or EXIT.
	 */
	private int getPresetSubTypeToValue(SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE _ClassType, SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE _SubType)
	{
		int value = 0;
		
		switch(_SubType)
		{
			case NONE: 		value = 0;		break;
			case IN: 		value = 16;		break;
			case OUT: 		value = 32;		break;
			
			// With ENTERANCE this gives 16, the same number as IN, and with EXIT 32, the same as
			// OUT; getPresetSubValueToType tells them apart by the id type.
			case OBJECT_CENTER:
			{
				if(_ClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE){
					value = 16;		
				}
				else if(_ClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT){
					value = 32;	
				}
			}break;			
			
			// SLIDE_CENTER gives 528 for ENTERANCE and 544 for EXIT; these are the only two values
			// getPresetSubValueToType reads as SLIDE_CENTER.
			case SLIDE_CENTER:
			{
				if(_ClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE){
					value = 528;
				}
				else if(_ClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT){
					value = 544;
				}
			}break;
			
			// Each corner value equals the sum of its two edge values, for example FROM_TOPRIGHT 3
			// = FROM_TOP 1 + FROM_RIGHT 2, and FROM_BOTTOMLEFT 12 = FROM_BOTTOM 4 + FROM_LEFT 8.
			case FROM_BOTTOM: 		value = 4;		break;
			case FROM_BOTTOMLEFT: 	value = 12;		break;
			case FROM_BOTTOMRIGHT:	value = 6;		break;
			case FROM_LEFT:   		value = 8;		break;
			case FROM_RIGHT:    	value = 2;		break;
			case FROM_TOP:      	value = 1;		break;
			case FROM_TOPLEFT:   	value = 9;		break;
			case FROM_TOPRIGHT:  	value = 3;		break;
			
			case HORIZONTAL_IN:		value = 26;		break;
			case HORIZONTAL_OUT:	value = 42;		break;
			case VERTICAL_IN:		value = 21;		break;
			case VERTICAL_OUT:		value = 37;		break;
			
			case FLOAT_DOWN:		value = 18;		break;
			case FLOAT_UP: 			value = 17;		break;
			
			case HORIZONTAL:		value = 5;		break;
			case VERTICAL:			value = 10;		break;
	
			// These reuse 1, 2, 3, 4 and 8, which also encode FROM_TOP, FROM_RIGHT, FROM_TOPRIGHT,
			// FROM_BOTTOM and FROM_LEFT; the number alone is ambiguous and is resolved on read by
			// the WHEEL id type.
			case SPOKES_1: 		value = 1;	break;
			case SPOKES_2: 		value = 2;	break;
			case SPOKES_3: 		value = 3;	break;
			case SPOKES_4: 		value = 4;	break;
			case SPOKES_8: 		value = 8;	break;
			
		}
		return value;
	}
	
	/**
	 * Decodes a sub type value by first switching on the already decoded id type, because the same
	 * number means different things per effect: 4 is FROM_BOTTOM under FLY_IN but SPOKES_4 under
	 * WHEEL.
	 */
	private SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE getPresetSubValueToType(int _IDValue , SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE _IDType, int value)
	{
		SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
		
		switch(_IDType)
		{
			case ZOOM:
			{
				// 16 and 32 are the entrance and exit forms of OBJECT_CENTER, 528 and 544 those of
				// SLIDE_CENTER; any other value leaves NONE.
				if(value == 16 || value == 32)
					subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER;
				else if(value == 528 || value == 544)
					subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SLIDE_CENTER;
			}break;
			
			// FLY_IN, WIPE and FLY_OUT share one direction table; 5, 7, 10 and 11 have no corner
			// or edge meaning here and yield NONE.
			case FLY_IN:
			case WIPE:
			case FLY_OUT:
			{
				switch(value)
				{
					case 1: 	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP;	  		break;
					case 2: 	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT;     	break;
					case 3:    	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPRIGHT; 	break;
					case 4:		subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM; 		break;
					case 6: 	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMRIGHT;  break;
					case 8: 	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT; 		break;
					case 9: 	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPLEFT;   	break;
					case 12: 	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMLEFT; 	break;
				}
			}
			break;
			
			case BREAKS:
			{
				switch(value)
				{
					case 21:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_IN;		break;
					case 26:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN;		break;
					case 37:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_OUT;		break;
					case 42:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_OUT;	break;
				}
			}break;
			
			// The four shape effects share IN as 16 and OUT as 32; no shape sub type is stored
			// separately.
			case CIRCLE:
			case BOX:
			case DIAMOND:
			case PLUS:
			{
				switch(value)  
				{
					case 16:
					{
						subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.IN;
					} break;
					case 32:
					{
						subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.OUT;
					} break;
				}
			}break;
			
			// WHEEL reads the value back as a spoke count, mirroring the SPOKES cases of
			// getPresetSubTypeToValue.
			case WHEEL:
			{
				switch(value)
				{
					case 1:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1; 		break;
					case 2:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_2;   	break;
					case 3:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_3; 		break;
					case 4:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_4; 		break;
					case 8:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_8; 		break;
				}
			}break;
			
			// RANDOM_BARS accepts only 5 and 10; any other value yields NONE.
			case RANDOM_BARS:
			{
				switch(value)
				{
					case 5:		subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL; 	break;
					case 10:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL; 		break;
				}
			}break;
			
			case FLOAT_IN: 
			case FLOAT_OUT: 
			{
				switch(value)  
				{				
					case 17: 	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP;		break;
					case 18:	subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN;	break;
					
					// For example a value of 0 with id 47 yields FLOAT_DOWN, while 0 with id 42
					// yields FLOAT_UP, and any other id leaves NONE.
					default:
					{
						// no direction stored: derive it from the preset id
						if(_IDValue == 42) 
							subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP;
						else if(_IDValue == 47) 
							subType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN;
						
					}break;
					
				}//end switch
			}break;
			
			// Id types without a sub type, such as APPEAR, FADE or the EMPHASIS colour effects,
			// fall here and return NONE.
			default:
				break;
			
		}
		return subType;
	}
	
	/**
	 * Class codes for the component encoding; NONE or any unlisted constant gives 0, which
	 * getPresetClassValueToType turns back into NONE.
	 */
	private int getPresetClassTypeToValue(SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE _Type)
	{
		int value = 0;
		switch(_Type)
		{
			case ENTERANCE: 	value = 2;		break;
			case EMPHASIS:  	value = 1;  	break;
			case EXIT: 			value = 3; 		break;
			case PATH: 			value = 5;		break;  
			case MEDIACALL: 	value = 4; 		break;
			case VERB: 			value = 6; 		break;
		}//end switch
		
		return value;
	}
	
	/**
	 * Reverse of getPresetClassTypeToValue; values outside 1 to 6 yield NONE, which then makes
	 * getPresetIDValueToType return NONE as well.
	 */
	private SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE getPresetClassValueToType(int value)
	{
		SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE presetType =  SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
		switch(value)
		{
			case 2: 	presetType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;	break;
			case 1:  	presetType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;  	break;
			case 3: 	presetType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT; 		break;
			case 5: 	presetType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;			break;  
			case 4: 	presetType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.MEDIACALL; 	break;
			case 6: 	presetType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.VERB; 		break;
		}
		
		return presetType;
	}
}
