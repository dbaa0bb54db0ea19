/*
 * Holds the option state for adding a slide animation and maps it to on-screen captions and engine
 * enum values. setOptionTvView reads nTypeCheck to decide how many option captions to show and
 * what each one says. resetOptionValue clears the option enums, and can optionally clear direction
 * and preset sub-type as well. setDefaultOptionValue then fills in a starting value, chosen by
 * which option layout is stored in mPrevOption[0] and, for the eight-way fly layout, by
 * mAnimationType. The CMModelDefine.B.USE_ANIMATION_COMPONENT() switch decides whether defaults go
 * into the extended preset fields or into the direction, shape, spokes and vanishing-point fields.
 */
package com.privenex.document.slide;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE.BaseActivityEventType;
import com.privenex.base.baseframe.EvBaseE.EV_ACTIONBAR_EVENT;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar.ActionItemListener;
import com.privenex.engine.EngineListener.EngineDrawListener;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_DIRECTION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_ROTATE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SCALE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SHAPE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SPOKES_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRANSPARENT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_VANISHING_POINT_TYPE;
import com.privenex.office.evengine.E.EV_SLIDESHOW_PLAY_TYPE;
import com.privenex.office.evengine.EvListener.PptEditorListener;
import com.privenex.polarisoffice6.R;

/**
 *  * @breif activity Animation add
 */
public class SlideAnimationAddActivity extends CommonActivity implements OnCheckedChangeListener, BaseActivityEventType,
		EV_ACTIONBAR_EVENT, ActionItemListener, EngineDrawListener, EV_SLIDESHOW_PLAY_TYPE, PptEditorListener {

	/**
	 * Slot 0 is the layout that setDefaultOptionValue compares, by reference, against each
	 * mOption_*_layout field; the array has two slots.
	 */
	private LinearLayout[] mPrevOption = new LinearLayout[2]; // Entrance,
	// emphasis,
	// Exit
	// select option
	private TextView mOption1Tv = null;
	private TextView mOption2Tv = null;

	/**
	 * There is one layout per option panel. Identity with mPrevOption[0] is what selects a default
	 * in setDefaultOptionValue, so these fields and mPrevOption[0] must refer to the same view
	 * objects.
	 */
	private LinearLayout mOption_8_fly_layout = null;
	private LinearLayout mOption_2_fly_layout = null;
	private LinearLayout mOption_4_fly_layout = null;
	private LinearLayout mOption_split_layout = null;
	private LinearLayout mOption_shape_layout = null;
	private LinearLayout mOption_wheel_layout = null;
	private LinearLayout mOption_randombar_layout = null;
	private LinearLayout mOption_zoom_layout = null;

	/**
	 * These panels write their defaults into nAngle, nScaleX/nScaleY and nTransparency, and they
	 * do so in both branches of setDefaultOptionValue.
	 */
	private LinearLayout mOption_rotate_layout = null;
	private LinearLayout mOption_scale_layout = null;
	private LinearLayout mOption_opacity_layout = null;

	// animation type defaultizing
	private ANIMATION_TYPE mAnimationType = ANIMATION_TYPE.NONE;
	private ANIMATION_DIRECTION_TYPE mDirectionType = ANIMATION_DIRECTION_TYPE.NONE;
	private ANIMATION_SHAPE_TYPE mShapesType = ANIMATION_SHAPE_TYPE.NONE;
	private ANIMATION_SPOKES_TYPE nSpokesType = ANIMATION_SPOKES_TYPE.NONE;
	private ANIMATION_VANISHING_POINT_TYPE nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.NONE;
	private ANIMATION_EXT_PRESET_ID_TYPE mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.NONE;
	private ANIMATION_EXT_PRESET_SUB_TYPE mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
	/**
	 * Numeric code read by setOptionTvView. The values 2, 8 and 9 show two captions, and 5, 6 and
	 * 7 show one non-direction caption. Any other value, including the initial 0, shows a single
	 * direction caption.
	 */
	private int nTypeCheck = 0;

	private ANIMATION_TRANSPARENT_TYPE nTransparency = ANIMATION_TRANSPARENT_TYPE.NONE; // animation
																						// transparent
																						// type
	private ANIMATION_SCALE_TYPE nScaleX = ANIMATION_SCALE_TYPE.NONE; // animation
																		// X
																		// scale
																		// type
	private ANIMATION_SCALE_TYPE nScaleY = ANIMATION_SCALE_TYPE.NONE; // animation
																		// Y
																		// scale
																		// type
	private ANIMATION_ROTATE_TYPE nAngle = ANIMATION_ROTATE_TYPE.NONE; // animation
																		// rotation
																		// type

	// option TextView를 설정한다.
	private void setOptionTvView() {
		// Both captions are hidden first so that one left visible by an earlier two-option type
		// does not stay on screen when the new type needs only one. Both TextViews must be
		// non-null before this runs.
		mOption1Tv.setVisibility(View.GONE);
		mOption2Tv.setVisibility(View.GONE);
		// 옵션 2개 짜리
		if (nTypeCheck == 2 || nTypeCheck == 8 || nTypeCheck == 9) {
			mOption1Tv.setVisibility(View.VISIBLE);
			mOption2Tv.setVisibility(View.VISIBLE);
			// All three two-option cases put the direction caption on the first line and differ
			// only in the second caption.
			if (nTypeCheck == 2) {
				mOption1Tv.setText(R.string.dm_sort_direction);
				mOption2Tv.setText(R.string.slide_ani_ico_entrance_07);
			} else if (nTypeCheck == 8) {
				mOption1Tv.setText(R.string.dm_sort_direction);
				mOption2Tv.setText(R.string.slide_ani_option_amount);
			} else if (nTypeCheck == 9) {
				mOption1Tv.setText(R.string.dm_sort_direction);
				mOption2Tv.setText(R.string.dm_size);
			}
		}

		// 옵션 1개짜리
		else if (nTypeCheck == 5 || nTypeCheck == 6) {
			// For example, nTypeCheck 6 shows only the first caption with the sequence text, while
			// mOption2Tv stays hidden from the top of the method.
			mOption1Tv.setVisibility(View.VISIBLE);
			mOption1Tv.setText(R.string.slide_ani_option_sequence);
		} else if (nTypeCheck == 7) {
			mOption1Tv.setVisibility(View.VISIBLE);
			mOption1Tv.setText(R.string.slide_ani_option_amount);
		}
		// direction option only
		else {
			mOption1Tv.setVisibility(View.VISIBLE);
			mOption1Tv.setText(R.string.dm_sort_direction);
		}
	}

	// 공통으로 쓰이는 option 값 셋팅.
	private void resetOptionValue(boolean bResetAll) {
		// With false, mDirectionType and mPresetSubType survive, so a caller can keep the chosen
		// direction while clearing shape, spokes, vanishing point, transparency, rotation and
		// scale.
		if (bResetAll) {
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
			mDirectionType = ANIMATION_DIRECTION_TYPE.NONE;
		}

		mShapesType = ANIMATION_SHAPE_TYPE.NONE;
		nSpokesType = ANIMATION_SPOKES_TYPE.NONE;
		nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.NONE;

		nTransparency = ANIMATION_TRANSPARENT_TYPE.NONE;
		nAngle = ANIMATION_ROTATE_TYPE.NONE;
		nScaleX = ANIMATION_SCALE_TYPE.NONE;
		nScaleY = ANIMATION_SCALE_TYPE.NONE;
	}

	// 기본 값 setting 소스.
	private void setDefaultOptionValue() {
		// Neither branch clears fields it does not set, so a prior resetOptionValue call is what
		// keeps old values out. This method only writes the one default for the matched layout.
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			// 3) 옵션 값을 디폴트로 셋팅한다.
			if (mPrevOption[0] == mOption_8_fly_layout) {
				// The eight-way fly panel is shared by entrance and exit. FLY_IN defaults to
				// FROM_BOTTOM, FLY_OUT defaults to TO_TOP, and any other animation type leaves
				// mDirectionType untouched.
				if (mAnimationType == ANIMATION_TYPE.FLY_IN)
					mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
				else if (mAnimationType == ANIMATION_TYPE.FLY_OUT)
					mDirectionType = ANIMATION_DIRECTION_TYPE.TO_TOP;
			} else if (mPrevOption[0] == mOption_2_fly_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP;
			} else if (mPrevOption[0] == mOption_4_fly_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
			} else if (mPrevOption[0] == mOption_split_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN;
			} else if (mPrevOption[0] == mOption_shape_layout) {
				// The shape panel needs both a sub-type and a preset ID, here IN plus CIRCLE.
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.IN;
				mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE;
			} else if (mPrevOption[0] == mOption_wheel_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1;
			} else if (mPrevOption[0] == mOption_randombar_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL;
			} else if (mPrevOption[0] == mOption_zoom_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER;
			} else if (mPrevOption[0] == mOption_rotate_layout) {
				// Rotate, scale and opacity defaults are the same in both branches; for example,
				// the scale panel yields nScaleX SNIPPETY and nScaleY NORMAL.
				nAngle = ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
			} else if (mPrevOption[0] == mOption_scale_layout) {
				nScaleX = ANIMATION_SCALE_TYPE.SNIPPETY;
				nScaleY = ANIMATION_SCALE_TYPE.NORMAL;
			} else if (mPrevOption[0] == mOption_opacity_layout) {
				nTransparency = ANIMATION_TRANSPARENT_TYPE.QUARTER;
			}
		} else {
			// 3) 옵션 값을 디폴트로 셋팅한다.
			if (mPrevOption[0] == mOption_8_fly_layout) {
				if (mAnimationType == ANIMATION_TYPE.FLY_IN)
					mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
				else if (mAnimationType == ANIMATION_TYPE.FLY_OUT)
					mDirectionType = ANIMATION_DIRECTION_TYPE.TO_TOP;
			} else if (mPrevOption[0] == mOption_2_fly_layout) {
				// Without the animation component, the same panels write ANIMATION_DIRECTION_TYPE
				// values with the same names as the preset sub-types above. So the float panel
				// gives FLOAT_UP through mDirectionType instead of mPresetSubType.
				mDirectionType = ANIMATION_DIRECTION_TYPE.FLOAT_UP;
			} else if (mPrevOption[0] == mOption_4_fly_layout) {
				mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
			} else if (mPrevOption[0] == mOption_split_layout) {
				mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN;
			} else if (mPrevOption[0] == mOption_shape_layout) {
				// Shape uses mShapesType here rather than mPresetIDType, and wheel and zoom use
				// their own nSpokesType and nVanishingPointType fields.
				mDirectionType = ANIMATION_DIRECTION_TYPE.IN;
				mShapesType = ANIMATION_SHAPE_TYPE.CIRCLE;
			} else if (mPrevOption[0] == mOption_wheel_layout) {
				nSpokesType = ANIMATION_SPOKES_TYPE.SPOKES_1;
			} else if (mPrevOption[0] == mOption_randombar_layout) {
				mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL;
			} else if (mPrevOption[0] == mOption_zoom_layout) {
				nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER;
			} else if (mPrevOption[0] == mOption_rotate_layout) {
				nAngle = ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
			} else if (mPrevOption[0] == mOption_scale_layout) {
				nScaleX = ANIMATION_SCALE_TYPE.SNIPPETY;
				nScaleY = ANIMATION_SCALE_TYPE.NORMAL;
			} else if (mPrevOption[0] == mOption_opacity_layout) {
				nTransparency = ANIMATION_TRANSPARENT_TYPE.QUARTER;
			}
		}
	}

}
