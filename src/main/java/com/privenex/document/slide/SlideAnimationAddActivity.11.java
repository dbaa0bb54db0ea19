/*
 * Turns one chosen option button ID into slide animation settings held in the activity's enum
 * fields. The single method branches once on CMModelDefine.B.USE_ANIMATION_COMPONENT(). When the
 * flag is true, the choice lands in the preset ID and preset sub type fields. Otherwise it lands
 * in separate direction, shape, spokes and vanishing point fields. Rotation, scale and
 * transparency use the same fields in both branches. Fly directions depend on the animation
 * already stored, so that field must be set before an option is handled. Rotation and scale
 * combine the current ID with a button kept in mPrevSelectedOptBtn or mPrevSelectedOptBtn2, so the
 * matching field must hold the other half of the pair at call time.
 */
package com.privenex.document.slide;

import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

/**
 * Keeps the in-progress animation choice as enum fields that all start at NONE. findOptionValue
 * rewrites only the fields tied to the option it is given, so a value chosen earlier in another
 * option group is kept across calls.
 */
public class SlideAnimationAddActivity extends CommonActivity
		implements RadioGroup.OnCheckedChangeListener,
				EvBaseE.BaseActivityEventType,
				EvBaseE.EV_ACTIONBAR_EVENT,
				PhTitleViewActionBar.ActionItemListener,
				EngineListener.EngineDrawListener,
				E.EV_SLIDESHOW_PLAY_TYPE,
				EvListener.PptEditorListener
{
	/**
	 * Holds a direction or axis button (rotate_01, rotate_02, scale_01 to scale_03).
	 * findOptionValue reads its ID when an amount or size button (rotate_03 to rotate_06, scale_04
	 * to scale_07) is handled. It is dereferenced there without a null check, so it must be set
	 * before those options arrive.
	 */
	private ImageButton mPrevSelectedOptBtn 	= null;
	/**
	 * Holds an amount or size button, whose ID decides the value when a direction or axis button
	 * is handled. Unlike mPrevSelectedOptBtn it is null-checked, and a null value leaves the angle
	 * or scale unchanged. The one exception is rotate_01 on the component path, which falls back
	 * to a 90 degree clockwise turn.
	 */
	private ImageButton mPrevSelectedOptBtn2 	= null;	// for add animation pre selected user ui intention

	/**
	 * Read only on the path without the animation component. There, FLY_IN picks the FROM_
	 * directions and every other type picks the value for the opposite side. findOptionValue never
	 * writes it.
	 */
	private SlideAPI.ANIMATION_TYPE					mAnimationType 			= SlideAPI.ANIMATION_TYPE.NONE;
	/**
	 * Direction written on the path without the component by the fly, float, split, in/out and
	 * random bar options. Each new choice from any of those groups overwrites the previous one.
	 */
	private SlideAPI.ANIMATION_DIRECTION_TYPE 		mDirectionType 			= SlideAPI.ANIMATION_DIRECTION_TYPE.NONE;
	/**
	 * Shape set by shape_03 to shape_06 on the path without the component. On the component path
	 * the same buttons write mPresetIDType instead.
	 */
	private SlideAPI.ANIMATION_SHAPE_TYPE			mShapesType 			= SlideAPI.ANIMATION_SHAPE_TYPE.NONE;
	/**
	 * Spoke count for the wheel options on the path without the component. wheel_05 maps to
	 * SPOKES_8 rather than to a fifth step.
	 */
	private SlideAPI.ANIMATION_SPOKES_TYPE			nSpokesType 			= SlideAPI.ANIMATION_SPOKES_TYPE.NONE;
	/**
	 * Zoom origin (object centre or slide centre), set by zoom_01 and zoom_02 on the path without
	 * the component.
	 */
	private SlideAPI.ANIMATION_VANISHING_POINT_TYPE	nVanishingPointType 	= SlideAPI.ANIMATION_VANISHING_POINT_TYPE.NONE;
	/**
	 * Preset ID for the component path. It is read to choose between the FLY_IN direction and its
	 * opposite. It is also written by shape_03 to shape_06 with CIRCLE, BOX, DIAMOND or PLUS, so
	 * after a shape button a later eight-way fly option takes the non-FLY_IN value.
	 */
	private SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE;
	/**
	 * Preset sub type for the component path. Fly, float, split, in/out, wheel, random bar and
	 * zoom options all share this one field, so the latest of them wins.
	 */
	private SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
	/**
	 * Transparency from the four opacity buttons, set the same way on both paths: opacity_01 to
	 * opacity_04 map to QUARTER, HALF, THREE_QUARTER and FULL.
	 */
	private SlideAPI.ANIMATION_TRANSPARENT_TYPE		nTransparency 			= SlideAPI.ANIMATION_TRANSPARENT_TYPE.NONE;
	/**
	 * Horizontal scale. It is always written together with nScaleY as a pair, and the axis that is
	 * not scaled gets NORMAL.
	 */
	private SlideAPI.ANIMATION_SCALE_TYPE			nScaleX 				= SlideAPI.ANIMATION_SCALE_TYPE.NONE;
	private SlideAPI.ANIMATION_SCALE_TYPE			nScaleY 				= SlideAPI.ANIMATION_SCALE_TYPE.NONE;
	/**
	 * Rotation angle made from a direction (rotate_01 clockwise, rotate_02 counterclockwise) and
	 * an amount (rotate_03 to rotate_06 for 90, 180, 360 and 720 degrees).
	 */
	private SlideAPI.ANIMATION_ROTATE_TYPE			nAngle 					= SlideAPI.ANIMATION_ROTATE_TYPE.NONE;

	// Rotate and scale options combine the chosen button with the one selected in the other option group
	private void findOptionValue(int radioId) {
		// The flag is read on every call, so the same radioId can land in different fields
		// depending on its value. An ID that matches no branch leaves every field as it was.
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			// Each of the eight fly buttons pairs one side with its opposite. With FLY_IN, the sub
			// type names the side the object comes from; for any other preset the reverse side is
			// stored. Example: fly_01 gives FROM_BOTTOM for FLY_IN and FROM_TOP otherwise.
			if (radioId == R.id.ico_ani_option_8_fly_01) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_02) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMLEFT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPRIGHT;
				}	
			} else if (radioId == R.id.ico_ani_option_8_fly_03) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_04) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPLEFT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMRIGHT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_05) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_06) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPRIGHT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMLEFT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_07) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_08) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMRIGHT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPLEFT;
				}
			} else if (radioId == R.id.ico_ani_option_2_fly_01) {
				// The two-way float options map straight to FLOAT_UP and FLOAT_DOWN without
				// looking at the preset ID.
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP;
			} else if (radioId == R.id.ico_ani_option_2_fly_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN;
			} else if (radioId == R.id.ico_ani_option_4_fly_01) {
				// The four-way fly options ignore the preset ID and store a FROM_ side, unlike the
				// eight-way group above.
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
			} else if (radioId == R.id.ico_ani_option_4_fly_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT;
			} else if (radioId == R.id.ico_ani_option_4_fly_03) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT;
			} else if (radioId == R.id.ico_ani_option_4_fly_04) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP;
			} else if (radioId == R.id.ico_ani_option_split_01) {
				// The split options encode both the axis (horizontal or vertical) and whether the
				// motion runs in or out, all in one sub type value.
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN;
			} else if (radioId == R.id.ico_ani_option_split_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_OUT;
			} else if (radioId == R.id.ico_ani_option_split_03) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_IN;
			} else if (radioId == R.id.ico_ani_option_split_04) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_OUT;
			} else if (radioId == R.id.ico_ani_option_shape_01) {
				// shape_01 and shape_02 set only the in/out sub type and keep whatever preset ID
				// is already stored.
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.IN;
			} else if (radioId == R.id.ico_ani_option_shape_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.OUT;
			} else if (radioId == R.id.ico_ani_option_shape_03) {
				// These shape buttons write the preset ID rather than the sub type, replacing
				// whatever preset was stored, including FLY_IN.
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE;
			} else if (radioId == R.id.ico_ani_option_shape_04) {
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BOX;
			} else if (radioId == R.id.ico_ani_option_shape_05) {
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND;
			} else if (radioId == R.id.ico_ani_option_shape_06) {
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.PLUS;
			} else if (radioId == R.id.ico_ani_option_wheel_01) {
				// The wheel options store the spoke count in the shared sub type, which replaces
				// any direction stored by an earlier fly or split choice.
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1;
			} else if (radioId == R.id.ico_ani_option_wheel_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_2;
			} else if (radioId == R.id.ico_ani_option_wheel_03) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_3;
			} else if (radioId == R.id.ico_ani_option_wheel_04) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_4;
			} else if (radioId == R.id.ico_ani_option_wheel_05) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_8;
			} else if (radioId == R.id.ico_ani_option_randombar_01) {
				// The random bar orientation also goes into the shared sub type on this path.
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL;
			} else if (radioId == R.id.ico_ani_option_randombar_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL;
			} else if (radioId == R.id.ico_ani_option_zoom_01) {
				// The zoom origin is likewise kept in the shared sub type on this path.
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER;
			} else if (radioId == R.id.ico_ani_option_zoom_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SLIDE_CENTER;
			} else if (radioId == R.id.ico_ani_option_rotate_01) {
				// On this path, a clockwise choice with no amount button stored yet defaults to
				// CLOCKWISE_90. With a stored button, that button decides the angle; for example,
				// rotate_05 stored gives CLOCKWISE_360. A stored ID outside rotate_03 to rotate_06
				// leaves nAngle unchanged.
				if (mPrevSelectedOptBtn2 == null)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_03)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_04)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_180;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_05)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_360;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_06)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_rotate_02) {
				// The unbraced inner if binds the whole else-if chain, so every comparison runs
				// only when mPrevSelectedOptBtn2 is non-null. Counterclockwise has no null
				// default, so nAngle keeps its value until an amount has been chosen.
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_03)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_04)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_05)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_06)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_rotate_03) {
				// For an amount button, the direction comes from mPrevSelectedOptBtn, which must
				// be non-null here. If that button is neither rotate_01 nor rotate_02, nAngle is
				// not changed. Example: rotate_02 stored and rotate_03 chosen gives
				// COUNTERCLOCKWISE_90.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90;
			} else if (radioId == R.id.ico_ani_option_rotate_04) {
				// Same pattern for half a turn: a stored rotate_01 gives CLOCKWISE_180, and a
				// stored rotate_02 gives COUNTERCLOCKWISE_180.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_180;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180;
			} else if (radioId == R.id.ico_ani_option_rotate_05) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_360;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360;
			} else if (radioId == R.id.ico_ani_option_rotate_06) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_720;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_scale_01) {
				// scale_01 scales only the X axis: the stored size goes into nScaleX and nScaleY
				// is reset to NORMAL. Example: scale_06 stored gives X LARGE and Y NORMAL. With no
				// stored button, both fields keep their values.
				if (mPrevSelectedOptBtn2 != null)
				{
					if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
						nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
						nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
						nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
						nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
						nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
						nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
						nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
						nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					}
				}
			} else if (radioId == R.id.ico_ani_option_scale_02) {
				// scale_02 mirrors scale_01: X stays NORMAL and the stored size goes to Y, so
				// scale_07 stored gives Y HUGE. The unbraced if makes the null check cover the
				// whole chain.
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_03) {
				// scale_03 scales both axes by the same stored size; for example, scale_04 stored
				// gives SNIPPETY on both X and Y.
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_04) {
				// For a size button, the axis choice comes from mPrevSelectedOptBtn, which must be
				// non-null. scale_04 puts SNIPPETY on the chosen axes and NORMAL on the other. Any
				// other stored button leaves both fields unchanged.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				}
			} else if (radioId == R.id.ico_ani_option_scale_05) {
				// SMALL on the axes picked by the stored axis button; for example, scale_02 stored
				// gives X NORMAL and Y SMALL.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				}
			} else if (radioId == R.id.ico_ani_option_scale_06) {
				// LARGE on the chosen axes; scale_03 stored gives LARGE on both X and Y.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_07) {
				// HUGE on the chosen axes; scale_01 stored gives X HUGE and Y NORMAL.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_opacity_01) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.QUARTER;
			} else if (radioId == R.id.ico_ani_option_opacity_02) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.HALF;
			} else if (radioId == R.id.ico_ani_option_opacity_03) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.THREE_QUARTER;
			} else if (radioId == R.id.ico_ani_option_opacity_04) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.FULL;
			}
		} else {
			// Path without the animation component. The same IDs feed the separate direction,
			// shape, spokes and vanishing point fields, and the eight-way fly options check
			// mAnimationType instead of mPresetIDType.
			if (radioId == R.id.ico_ani_option_8_fly_01) {
				// With FLY_IN, the stored direction names the starting side; otherwise the
				// opposite side is stored, so fly_01 gives FROM_BOTTOM or TO_TOP. fly_03 and
				// fly_07 store the plain RIGHT and LEFT values rather than TO_ ones.
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_TOP;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_02) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOMLEFT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_TOPRIGHT;
				}	
			} else if (radioId == R.id.ico_ani_option_8_fly_03) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_LEFT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.RIGHT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_04) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOPLEFT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_DOWNRIGHT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_05) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOP;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_BOTTOM;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_06) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOPRIGHT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_BOTTOMLEFT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_07) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_RIGHT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.LEFT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_08) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOMRIGHT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_TOPLEFT;
				}
			} else if (radioId == R.id.ico_ani_option_2_fly_01) {
				// The float, four-way fly, split, in/out and random bar options all overwrite the
				// single mDirectionType field, so only the latest of these survives.
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FLOAT_UP;
			} else if (radioId == R.id.ico_ani_option_2_fly_02) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FLOAT_DOWN;
			} else if (radioId == R.id.ico_ani_option_4_fly_01) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
			} else if (radioId == R.id.ico_ani_option_4_fly_02) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_LEFT;
			} else if (radioId == R.id.ico_ani_option_4_fly_03) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_RIGHT;
			} else if (radioId == R.id.ico_ani_option_4_fly_04) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOP;
			} else if (radioId == R.id.ico_ani_option_split_01) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN;
			} else if (radioId == R.id.ico_ani_option_split_02) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.HORIZONTAL_OUT;
			} else if (radioId == R.id.ico_ani_option_split_03) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.VERTICAL_IN;
			} else if (radioId == R.id.ico_ani_option_split_04) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.VERTICAL_OUT;
			} else if (radioId == R.id.ico_ani_option_shape_01) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.IN;
			} else if (radioId == R.id.ico_ani_option_shape_02) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.OUT;
			} else if (radioId == R.id.ico_ani_option_shape_03) {
				// Shapes use mShapesType here and leave mDirectionType alone, so an in/out choice
				// from shape_01 or shape_02 is kept alongside the shape.
				mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.CIRCLE;
			} else if (radioId == R.id.ico_ani_option_shape_04) {
				mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.BOX;
			} else if (radioId == R.id.ico_ani_option_shape_05) {
				mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.DIAMOND;
			} else if (radioId == R.id.ico_ani_option_shape_06) {
				mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.PLUS;
			} else if (radioId == R.id.ico_ani_option_wheel_01) {
				// The spoke count has its own field on this path, so a wheel choice does not
				// replace a stored direction as it does on the component path.
				nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_1;
			} else if (radioId == R.id.ico_ani_option_wheel_02) {
				nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_2;
			} else if (radioId == R.id.ico_ani_option_wheel_03) {
				nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_3;
			} else if (radioId == R.id.ico_ani_option_wheel_04) {
				nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_4;
			} else if (radioId == R.id.ico_ani_option_wheel_05) {
				nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_8;
			} else if (radioId == R.id.ico_ani_option_randombar_01) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.HORIZONTAL;
			} else if (radioId == R.id.ico_ani_option_randombar_02) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.VERTICAL;
			} else if (radioId == R.id.ico_ani_option_zoom_01) {
				// The zoom origin also has its own field on this path, so it is kept independently
				// of the direction.
				nVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER;
			} else if (radioId == R.id.ico_ani_option_zoom_02) {
				nVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.SLIDE_CENTER;
			} else if (radioId == R.id.ico_ani_option_rotate_01) {
				// Unlike the component path, rotate_01 with no amount button stored sets no
				// default angle, and nAngle keeps its value. The unbraced if covers the whole
				// else-if chain.
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_03)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_04)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_180;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_05)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_360;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_06)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_rotate_02) {
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_03)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_04)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_05)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_06)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_rotate_03) {
				// The amount buttons rely on mPrevSelectedOptBtn being non-null, exactly as on the
				// component path; for example, rotate_01 stored and rotate_06 chosen gives
				// CLOCKWISE_720.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90;					
			} else if (radioId == R.id.ico_ani_option_rotate_04) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_180;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180;
			} else if (radioId == R.id.ico_ani_option_rotate_05) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_360;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360;
			} else if (radioId == R.id.ico_ani_option_rotate_06) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_720;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_scale_01) {
				// Scale handling here matches the component path value for value. scale_01 scales
				// X only, scale_02 Y only and scale_03 both axes, and each is skipped while
				// mPrevSelectedOptBtn2 is null.
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				}
			} else if (radioId == R.id.ico_ani_option_scale_02) {
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_03) {
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_04) {
				// Size buttons read the axis from mPrevSelectedOptBtn without a null check; for
				// example, scale_03 stored and scale_05 chosen gives SMALL on both axes.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;						
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				}
			} else if (radioId == R.id.ico_ani_option_scale_05) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;						
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				}
			} else if (radioId == R.id.ico_ani_option_scale_06) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;						
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_07) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {					
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;						
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {					
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_opacity_01) {
				// Transparency is set the same way on both paths and does not depend on any stored
				// button.
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.QUARTER;
			} else if (radioId == R.id.ico_ani_option_opacity_02) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.HALF;
			} else if (radioId == R.id.ico_ani_option_opacity_03) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.THREE_QUARTER;
			} else if (radioId == R.id.ico_ani_option_opacity_04) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.FULL;
			}
		}
	}

}
