/*
 * Shows the option panel that matches the animation icon the user picked, and records which
 * animation is pending. setOptionLayout first hides and clears whatever panel an earlier call
 * showed. It then fills one of two field sets, chosen by the animation-component model flag: the
 * extended preset class and id, or the legacy preset and animation type. It also sets nTypeCheck,
 * which names the option family; 5 and 6 send the call down the color-palette path. With
 * bIsOptionViewRest true the first option button of the panel, and its partner in a second row if
 * there is one, are selected as defaults; otherwise existing values are restored through
 * setOptionValue.
 */
package com.privenex.document.slide;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
 * Activity that holds the selection state for adding a slide animation; the option panels and
 * buttons declared below are swapped in and out by setOptionLayout each time an animation icon is
 * chosen.
 */
public class SlideAnimationAddActivity extends CommonActivity
		implements RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener, EngineListener.EngineDrawListener, E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener
{
	/**
	 * Remembers the first-row option button marked selected in the reset path of setOptionLayout,
	 * so later code can find the highlighted button without scanning the array.
	 */
	private ImageButton mPrevSelectedOptBtn = null;
	/**
	 * Same as mPrevSelectedOptBtn but for the second option row, which is only filled when
	 * hasSubOptionView reports a sub-option view.
	 */
	private ImageButton mPrevSelectedOptBtn2 = null;
	/**
	 * Sized from the OPTION_BUTTONS and OPTION2_BUTTONS id tables, so an index returned by
	 * findOptionButtonIndex or findOption2ButtonIndex addresses these arrays in the same order as
	 * those tables.
	 */
	private ImageButton[] mOptionButton = new ImageButton[SlideAnimationAddActivity.OPTION_BUTTONS.length];
	private ImageButton[] mOptionButton2 = new ImageButton[SlideAnimationAddActivity.OPTION2_BUTTONS.length];

	/**
	 * Holds the panel made visible by the last call; only slot 0 is written in setOptionLayout,
	 * and the next call hides and resets what is recorded here before it shows a new panel.
	 */
	private LinearLayout[] mPrevOption = new LinearLayout[2];
	/**
	 * Container for the direction and value panels; it is made visible on every call and set back
	 * to GONE by the color branches, where the palette replaces it.
	 */
	private LinearLayout mOptionParentView = null;
	/**
	 * One panel per option family; exactly one of these, or the color palette, is assigned to
	 * mPrevOption[0] by a matching icon id.
	 */
	private LinearLayout mOption_8_fly_layout = null;
	private LinearLayout mOption_2_fly_layout = null;
	private LinearLayout mOption_4_fly_layout = null;
	private LinearLayout mOption_split_layout = null;
	private LinearLayout mOption_shape_layout = null;
	private LinearLayout mOption_wheel_layout = null;
	private LinearLayout mOption_randombar_layout = null;
	private LinearLayout mOption_zoom_layout = null;
	private LinearLayout mOption_rotate_layout = null;
	private LinearLayout mOption_scale_layout = null;
	private LinearLayout mOption_opacity_layout = null;
	
	/**
	 * Color choices use this layout and palette instead of the button panels; the palette's color
	 * is copied into nColor.
	 */
	private LinearLayout mColorPaletLayout = null;
	private SlideAnimationAddColorPalette mColorPalet = null;
	
	/**
	 * Legacy pair, filled only when the animation-component flag is off; the extended class and id
	 * pair below is filled only when it is on, so the other pair keeps its earlier value.
	 */
	private SlideAPI.ANIMATION_TYPE mAnimationType = SlideAPI.ANIMATION_TYPE.NONE;	
	private SlideAPI.ANIMATION_PRESET_TYPE nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.NONE;
	private SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
	private SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE;
	
	/**
	 * Color taken from the palette; in the reset path it is read back after the palette is set to
	 * white rather than assigned directly.
	 */
	private int nColor = 0;
	/**
	 * Option family for the current icon: 0 for rotate and grow/shrink, 1 for the directional
	 * effects, 2 shapes, 3 wheel, 4 zoom, 5 the color effects and 7 transparency; 6 is tested
	 * below but never assigned here.
	 */
	private int nTypeCheck = 0;
	

	/**
	 * id is the view id of the chosen animation icon; bIsOptionViewRest true applies defaults,
	 * while false keeps the stored option and reapplies it to the panel.
	 */
	private void setOptionLayout(int id, boolean bIsOptionViewRest) {
		// These stay 0 when a branch names no button, as the color-palette branches do or when id
		// matches no branch.
		int firstOpt = 0, secondOpt = 0;
		int nNewOptButtonIdx = -1;
		
		// Hiding and resetting the earlier panel first keeps two option panels from being visible
		// at once when the user switches icons.
		if(mPrevOption != null) {
			setPrevOptionVisibility(false);
			resetPrevOption();
		}

		// Shown by default so each panel branch only has to show its own child; the color branches
		// hide it again.
		mOptionParentView.setVisibility(View.VISIBLE);
		
		// Extended preset ids when the animation component is available, legacy animation types otherwise
		if(CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			
			// Example: entrance_03 shows the 8-direction fly panel, takes 8_fly_01 as the default
			// button, records ENTERANCE with FLY_IN, and sets nTypeCheck to 1.
			if(id == R.id.ico_ani_entrance_03) {
				mOption_8_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_8_fly_layout;

				firstOpt = R.id.ico_ani_option_8_fly_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_04) {
				mOption_2_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_2_fly_layout;

				firstOpt = R.id.ico_ani_option_2_fly_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_IN;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_05) {
				mOption_split_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_split_layout;

				firstOpt = R.id.ico_ani_option_split_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BREAKS;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_06) {
				mOption_4_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_4_fly_layout;

				firstOpt = R.id.ico_ani_option_4_fly_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WIPE;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_07) {
				// Shapes carry two default buttons: shape_01 in the first row and shape_03 in the
				// second row.
				mOption_shape_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_shape_layout;

				firstOpt = R.id.ico_ani_option_shape_01;
				secondOpt = R.id.ico_ani_option_shape_03;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				nTypeCheck = 2;
			} else if(id == R.id.ico_ani_entrance_08) {
				// Wheel uses its own family value, 3, so code that reads nTypeCheck can tell it
				// apart from the directional effects.
				mOption_wheel_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_wheel_layout;					

				firstOpt = R.id.ico_ani_option_wheel_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WHEEL;
				nTypeCheck = 3;
			} else if(id == R.id.ico_ani_entrance_09) {
				mOption_randombar_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_randombar_layout;

				firstOpt = R.id.ico_ani_option_randombar_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_11) {
				mOption_zoom_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_zoom_layout;

				firstOpt = R.id.ico_ani_option_zoom_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;
				nTypeCheck = 4;
			}
			
			else if(id == R.id.ico_ani_emphasis_02) {
				// Color pulse has no direction buttons, so the parent panel goes away and the
				// palette becomes the recorded panel; firstOpt and secondOpt stay 0.
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.COLOR_PULSE;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_04) {
				// Rotate and grow/shrink use family 0 and give both a first-row and a second-row
				// default, rotate_01 and rotate_03 here.
				mOption_rotate_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_rotate_layout;					

				firstOpt = R.id.ico_ani_option_rotate_01;
				secondOpt = R.id.ico_ani_option_rotate_03;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ROTATE;
				nTypeCheck = 0;
			} else if(id == R.id.ico_ani_emphasis_05) {
				mOption_scale_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_scale_layout;

				firstOpt = R.id.ico_ani_option_scale_01;
				secondOpt = R.id.ico_ani_option_scale_04;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.GROW_SHRINK;
				nTypeCheck = 0;
			} else if(id == R.id.ico_ani_emphasis_09) {
				// Transparency is the only family 7 choice; its panel has a single default button,
				// opacity_01.
				mOption_opacity_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_opacity_layout;

				firstOpt = R.id.ico_ani_option_opacity_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.TRANSPARENCY;
				nTypeCheck = 7;
			} else if(id == R.id.ico_ani_emphasis_10) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.OBJECT_COLOR;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_12) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.LINE_COLOR;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_13) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FILL_COLOR;
				nTypeCheck = 5;
			}
			
			else if(id == R.id.ico_ani_exit_03) {
				// Exit branches reuse the entrance panels and default buttons; they differ only in
				// the EXIT class and the outgoing preset ids such as FLY_OUT and FLOAT_OUT.
				mOption_8_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_8_fly_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_OUT;
				firstOpt = R.id.ico_ani_option_8_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_04) {
				mOption_2_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_2_fly_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_OUT;
				firstOpt = R.id.ico_ani_option_2_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_05) {
				mOption_split_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_split_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BREAKS;
				firstOpt = R.id.ico_ani_option_split_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_06) {
				mOption_4_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_4_fly_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WIPE;
				firstOpt = R.id.ico_ani_option_4_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_07) {
				mOption_shape_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_shape_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				firstOpt = R.id.ico_ani_option_shape_01;
				secondOpt = R.id.ico_ani_option_shape_03;
				nTypeCheck = 2;
			} else if(id == R.id.ico_ani_exit_08) {
				mOption_wheel_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_wheel_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WHEEL;
				firstOpt = R.id.ico_ani_option_wheel_01;
				nTypeCheck = 3;
			} else if(id == R.id.ico_ani_exit_09) {
				mOption_randombar_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_randombar_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS;
				firstOpt = R.id.ico_ani_option_randombar_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_11) {
				mOption_zoom_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_zoom_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;
				firstOpt = R.id.ico_ani_option_zoom_01;
				nTypeCheck = 4;
			}
			
		} else {
			// Same icon-to-panel mapping as above, but the choice is written to nPresetType and
			// mAnimationType; here the shape branches also set SHAPES.
			if(id == R.id.ico_ani_entrance_03) {
				mOption_8_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_8_fly_layout;

				firstOpt = R.id.ico_ani_option_8_fly_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.FLY_IN;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_04) {
				mOption_2_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_2_fly_layout;

				firstOpt = R.id.ico_ani_option_2_fly_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.FLOAT_IN;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_05) {
				mOption_split_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_split_layout;

				firstOpt = R.id.ico_ani_option_split_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.BREAKS;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_06) {
				mOption_4_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_4_fly_layout;

				firstOpt = R.id.ico_ani_option_4_fly_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.WIPE;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_07) {
				mOption_shape_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_shape_layout;

				firstOpt = R.id.ico_ani_option_shape_01;
				secondOpt = R.id.ico_ani_option_shape_03;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.SHAPES;
				nTypeCheck = 2;
			} else if(id == R.id.ico_ani_entrance_08) {
				mOption_wheel_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_wheel_layout;					

				firstOpt = R.id.ico_ani_option_wheel_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.WHEEL;
				nTypeCheck = 3;
			} else if(id == R.id.ico_ani_entrance_09) {
				mOption_randombar_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_randombar_layout;

				firstOpt = R.id.ico_ani_option_randombar_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.RANDOM_BARS;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_11) {
				mOption_zoom_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_zoom_layout;

				firstOpt = R.id.ico_ani_option_zoom_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.ZOOM;
				nTypeCheck = 4;
			}
			
			else if(id == R.id.ico_ani_emphasis_02) {
				// As in the extended path, every color effect hides the parent and shows the
				// palette with family 5.
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.COLOR_PULSE;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_04) {
				mOption_rotate_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_rotate_layout;					

				firstOpt = R.id.ico_ani_option_rotate_01;
				secondOpt = R.id.ico_ani_option_rotate_03;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.ROTATE;
				nTypeCheck = 0;
			} else if(id == R.id.ico_ani_emphasis_05) {
				mOption_scale_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_scale_layout;

				firstOpt = R.id.ico_ani_option_scale_01;
				secondOpt = R.id.ico_ani_option_scale_04;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.GROW_SHRINK;
				nTypeCheck = 0;
			} else if(id == R.id.ico_ani_emphasis_09) {
				mOption_opacity_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_opacity_layout;

				firstOpt = R.id.ico_ani_option_opacity_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.TRANSPARENCY;
				nTypeCheck = 7;
			} else if(id == R.id.ico_ani_emphasis_10) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.OBJECT_COLOR;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_12) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.LINE_COLOR;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_13) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.FILL_COLOR;
				nTypeCheck = 5;
			}
														
			else if(id == R.id.ico_ani_exit_03) {
				// Legacy exit effects mirror the entrance ones with EXIT and the outgoing
				// animation types.
				mOption_8_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_8_fly_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.FLY_OUT;
				firstOpt = R.id.ico_ani_option_8_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_04) {
				mOption_2_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_2_fly_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.FLOAT_OUT;
				firstOpt = R.id.ico_ani_option_2_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_05) {
				mOption_split_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_split_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.BREAKS;
				firstOpt = R.id.ico_ani_option_split_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_06) {
				mOption_4_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_4_fly_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.WIPE;
				firstOpt = R.id.ico_ani_option_4_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_07) {
				mOption_shape_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_shape_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.SHAPES;
				firstOpt = R.id.ico_ani_option_shape_01;
				secondOpt = R.id.ico_ani_option_shape_03;
				nTypeCheck = 2;
			} else if(id == R.id.ico_ani_exit_08) {
				mOption_wheel_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_wheel_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.WHEEL;
				firstOpt = R.id.ico_ani_option_wheel_01;
				nTypeCheck = 3;
			} else if(id == R.id.ico_ani_exit_09) {
				mOption_randombar_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_randombar_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.RANDOM_BARS;
				firstOpt = R.id.ico_ani_option_randombar_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_11) {
				mOption_zoom_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_zoom_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.ZOOM;
				firstOpt = R.id.ico_ani_option_zoom_01;
				nTypeCheck = 4;
			}
		}
		
		// Reset path: it discards any earlier option and selects the panel's first button, plus
		// its second-row partner where a second row exists.
		if(bIsOptionViewRest == true) {
			// Color families start from white; nColor is read back from the palette so it holds
			// exactly what the palette reports.
			if(nTypeCheck == 5 || nTypeCheck == 6) {
				mColorPalet.setColor(Color.WHITE);
				nColor = mColorPalet.getColor();
			}
			
			// The index is looked up before optionButtonReset clears the selection, then used to
			// mark that button and remember it as the previous selection.
			nNewOptButtonIdx = findOptionButtonIndex(firstOpt);
			setDefaultOptionValue();
			
			optionButtonReset();
			// Example: emphasis_05 gives firstOpt scale_01 and secondOpt scale_04 with family 0,
			// so the palette is untouched and scale_01 becomes selected here.
			mOptionButton[nNewOptButtonIdx].setSelected(true);
			mPrevSelectedOptBtn = mOptionButton[nNewOptButtonIdx];
			// findOptionValue receives the id of the newly selected button, so the value it
			// derives matches the highlighted default.
			findOptionValue(mOptionButton[nNewOptButtonIdx].getId());

			// secondOpt is only set by the shape, rotate and scale branches; for those the
			// matching second-row button is marked and stored in mPrevSelectedOptBtn2.
			if(hasSubOptionView()) {
				nNewOptButtonIdx = findOption2ButtonIndex(secondOpt);
				mOptionButton2[nNewOptButtonIdx].setSelected(true);
				mPrevSelectedOptBtn2 = mOptionButton2[nNewOptButtonIdx];
			}
		} else {
			// The returned index is not used on this path; selection comes from setOptionValue
			// instead of a default button.
			findOptionButtonIndex(firstOpt);
			optionButtonReset();
			
			// Any exception from setOptionValue or setColorPickerView is caught and dropped, so
			// the panel stays shown and setOptionTvView below still runs.
			try {
				setOptionValue();
				
				// Only color families reopen the picker, so the palette reflects the stored color
				// rather than the white used on reset.
				if(nTypeCheck == 5 || nTypeCheck == 6) {
					setColorPickerView();
				}
				
			} catch(Exception e) {
			}
		}

		// Runs on both paths, after the panel and selection state have been settled.
		setOptionTvView();
	}

}
