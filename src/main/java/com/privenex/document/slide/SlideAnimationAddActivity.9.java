/*
 * Rebuilds the option strip of a slide-animation popup for whichever entrance or exit effect icon
 * was picked, and records that effect's default settings in fields. A single method,
 * setPopoverItemInsert, empties the popup, adds one item per variant (direction, shape, spoke
 * count or zoom centre), then sets the selected effect, its first variant and nTypeCheck. A model
 * flag chooses between two enum families: the extended preset model (class, id and sub type) or
 * the older model (animation type, direction, shape, spokes, vanishing point and preset type). The
 * fields the method writes are the state that other members of the activity can read after the
 * popup is filled.
 */
package com.privenex.document.slide;

import android.widget.RadioGroup;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_DIRECTION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_PRESET_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SHAPE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SPOKES_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_VANISHING_POINT_TYPE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

/**
 * Implements the radio-group checked-change, action-bar item, engine draw and PPT editor listener
 * interfaces, so an instance can be passed wherever any of those callbacks is expected.
 */
public class SlideAnimationAddActivity extends CommonActivity
implements RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener, EngineListener.EngineDrawListener, E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener
	{
	/**
	 * Popup whose item list setPopoverItemInsert clears and refills. It must be non-null before
	 * that method runs, because the method dereferences it on its first line.
	 */
	private TranSitionPopupMenu						mMenubar;
	/**
	 * Fields 29 to 34 hold the older model's selection. Each starts at NONE and is written only by
	 * the branches taken when USE_ANIMATION_COMPONENT() is false.
	 */
	private SlideAPI.ANIMATION_TYPE 				mAnimationType = SlideAPI.ANIMATION_TYPE.NONE;
	private SlideAPI.ANIMATION_DIRECTION_TYPE 		mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.NONE;
	private SlideAPI.ANIMATION_SHAPE_TYPE			mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.NONE;
	/**
	 * The Wheel branches are the only ones that write nSpokesType, and the Zoom branches are the
	 * only ones that write nVanishingPointType. Other effects leave these two with whatever value
	 * an earlier call stored.
	 */
	private SlideAPI.ANIMATION_SPOKES_TYPE			nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.NONE;
	private SlideAPI.ANIMATION_VANISHING_POINT_TYPE	nVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.NONE;
	private SlideAPI.ANIMATION_PRESET_TYPE			nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.NONE;
	
	/**
	 * Fields 36 to 38 hold the extended model's selection. They start at NONE and are written only
	 * when USE_ANIMATION_COMPONENT() is true, so the older-model fields above stay untouched on
	 * that path.
	 */
	private	SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
	private	SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE 	mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE;
	private	SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE 	mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
	
	/**
	 * Tells which kind of option group the current effect offers, matching the third addMenu
	 * argument it uses: 1 means direction items only (group 0), 2 means direction plus shape
	 * (groups 0 and 1), 3 means spokes (group 2), and 4 means zoom centre (group 3). It stays 0
	 * until a recognised effect id arrives.
	 */
	private	int nTypeCheck = 0;
	
	/**
	 * Matches nMenuID against the effect icon ids. For a match it adds that effect's variant items
	 * and selects the first one as the default. For an id that matches nothing, the popup is left
	 * empty and every selection field, nTypeCheck included, keeps its previous value.
	 */
	private void setPopoverItemInsert(int nMenuID){
	// Clearing first means each call shows only the chosen effect's variants. Without it, items
	// from the previously chosen effect would stay in the list.
	mMenubar.deleteallMenu();
	
	// The flag picks the enum family for the whole call, and no branch writes fields from both
	// families. For example, with the flag on, Fly In sets mPresetIDType to FLY_IN while
	// mAnimationType keeps its old value.
	if(CMModelDefine.B.USE_ANIMATION_COMPONENT()){
		// Item ids are enum ordinals, so reordering the constants of ANIMATION_EXT_PRESET_SUB_TYPE
		// changes the ids the popup receives. Eight directions go in group 0, each with its own
		// fly icon from 01 to 08.
		if(nMenuID == R.id.ico_ani_entrance_03){ // Fly In
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMLEFT.ordinal(),	R.drawable.ico_ani_option_animation_fly_02, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_06, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_08, 0, false, true);
			
			// The defaults copy the first item added, FROM_BOTTOM, so the stored selection agrees
			// with the first entry of the list until the user picks another.
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			// A value of 1 pairs with the group-0-only items above. Traced: a Fly In tap leaves 8
			// items, id FLY_IN, sub FROM_BOTTOM, class ENTERANCE and nTypeCheck 1.
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_entrance_04){ // Float In
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_IN;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_entrance_05){ // Split
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN.ordinal(),	R.drawable.ico_ani_option_animation_split_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_OUT.ordinal(),	R.drawable.ico_ani_option_animation_split_02, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_04, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.BREAKS;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_entrance_06){ // WIPE
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.WIPE;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_entrance_07){ // Shapes
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.IN.ordinal(),				R.drawable.ico_ani_option_animation_shape_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.OUT.ordinal(),				R.drawable.ico_ani_option_animation_shape_02, 0, false, true);
			// The shape items take their ids from ANIMATION_EXT_PRESET_ID_TYPE, not from the
			// sub-type enum used by the IN and OUT rows. A reader of an item id therefore needs
			// its group number to know which enum the id belongs to.
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE.ordinal(),			R.drawable.ico_ani_option_animation_shape_03, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.BOX.ordinal(),				R.drawable.ico_ani_option_animation_shape_04, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND.ordinal(),			R.drawable.ico_ani_option_animation_shape_05, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.PLUS.ordinal(),				R.drawable.ico_ani_option_animation_shape_06, 1, false, true);
			
			// In this model the shape is the preset id itself, so CIRCLE replaces the effect id
			// and no separate shape field is written. The sub type holds the IN/OUT choice.
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.IN;
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			// A value of 2 marks the two-group layout: direction (group 0) plus shape (group 1).
			nTypeCheck = 2;
		}else if(nMenuID == R.id.ico_ani_entrance_08){ // Wheel
			// Spoke counts 1, 2, 3, 4 and 8 are sub types here and sit in group 2, so Wheel offers
			// no direction group.
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1.ordinal(),			R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_2.ordinal(),			R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_3.ordinal(),			R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_4.ordinal(),			R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_8.ordinal(),			R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.WHEEL;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			// A value of 3 marks the spokes-only layout of group 2.
			nTypeCheck = 3;
		}else if(nMenuID == R.id.ico_ani_entrance_09){ // Random Bars
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL.ordinal(),		R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_entrance_11){ // Zoom
			// The two zoom centres are sub types and go in group 3, the only group Zoom uses.
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SLIDE_CENTER.ordinal(),		R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			// A value of 4 marks the zoom-centre layout. The default is OBJECT_CENTER, the first
			// item added.
			nTypeCheck = 4;
		}else if(nMenuID == R.id.ico_ani_exit_03){ // Fly Out
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOMLEFT.ordinal(),	R.drawable.ico_ani_option_animation_fly_06, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.LEFT.ordinal(),				R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_08, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOPRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_02, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.RIGHT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_DOWNRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true);
			
			// The exit branches set the same id and sub-type defaults as their entrance
			// counterparts, except Fly Out and Float Out, which use their own ids. The preset
			// class is set to EXIT.
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.FLY_OUT;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOM;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_exit_04){ // Float Out
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_OUT;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_exit_05){ // Split
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN.ordinal(),	R.drawable.ico_ani_option_animation_split_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_OUT.ordinal(),	R.drawable.ico_ani_option_animation_split_02, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_04, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.BREAKS;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_exit_06){ // WIPE
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.WIPE;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_exit_07){ // Shapes
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.IN.ordinal(),				R.drawable.ico_ani_option_animation_shape_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.OUT.ordinal(),				R.drawable.ico_ani_option_animation_shape_02, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE.ordinal(),			R.drawable.ico_ani_option_animation_shape_03, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.BOX.ordinal(),				R.drawable.ico_ani_option_animation_shape_04, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND.ordinal(),			R.drawable.ico_ani_option_animation_shape_05, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.PLUS.ordinal(),				R.drawable.ico_ani_option_animation_shape_06, 1, false, true);
			
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.IN;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE;
			nTypeCheck = 2;
		}else if(nMenuID == R.id.ico_ani_exit_08){ // Wheel
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1.ordinal(),			R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_2.ordinal(),			R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_3.ordinal(),			R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_4.ordinal(),			R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_8.ordinal(),			R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.WHEEL;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 3;
		}else if(nMenuID == R.id.ico_ani_exit_09){ // Random Bars
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL.ordinal(),		R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_exit_11){ // Zoom
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SLIDE_CENTER.ordinal(),		R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 4;
		}
	}else if(nMenuID == R.id.ico_ani_entrance_03){ // Fly In
		// Ids here are ordinals of ANIMATION_DIRECTION_TYPE, a different enum from the extended
		// path, so the same direction can produce a different id depending on the flag.
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_BOTTOMLEFT.ordinal(),	R.drawable.ico_ani_option_animation_fly_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_TOPRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_06, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_BOTTOMRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_08, 0, false, true);
		// Only the fields this effect uses are written. For example, after Shapes and then Fly In,
		// mShapesType still holds CIRCLE while mAnimationType becomes FLY_IN.
		mAnimationType = ANIMATION_TYPE.FLY_IN;
		mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_entrance_04){ // Float In
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FLOAT_UP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mAnimationType = ANIMATION_TYPE.FLOAT_IN;
		mDirectionType = ANIMATION_DIRECTION_TYPE.FLOAT_UP;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_entrance_05){ // Split
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL_OUT.ordinal(),	R.drawable.ico_ani_option_animation_split_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_04, 0, false, true);
		mAnimationType = ANIMATION_TYPE.BREAKS;
		mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_entrance_06){ // WIPE
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
		mAnimationType = ANIMATION_TYPE.WIPE;
		mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_entrance_07){ // Shapes
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.IN.ordinal(),				R.drawable.ico_ani_option_animation_shape_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.OUT.ordinal(),				R.drawable.ico_ani_option_animation_shape_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.CIRCLE.ordinal(),				R.drawable.ico_ani_option_animation_shape_03, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.BOX.ordinal(),					R.drawable.ico_ani_option_animation_shape_04, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.DIAMOND.ordinal(),				R.drawable.ico_ani_option_animation_shape_05, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.PLUS.ordinal(),					R.drawable.ico_ani_option_animation_shape_06, 1, false, true);
		// The shape is kept in its own field, mShapesType, while mAnimationType is SHAPES. The
		// extended model instead stores the shape as the preset id.
		mAnimationType = ANIMATION_TYPE.SHAPES;
		mDirectionType = ANIMATION_DIRECTION_TYPE.IN;
		mShapesType = ANIMATION_SHAPE_TYPE.CIRCLE;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 2;
	}else if(nMenuID == R.id.ico_ani_entrance_08){ // Wheel
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_1.ordinal(),				R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_2.ordinal(),				R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_3.ordinal(),				R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_4.ordinal(),				R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_8.ordinal(),				R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);
		mAnimationType = ANIMATION_TYPE.WHEEL;
		nSpokesType = ANIMATION_SPOKES_TYPE.SPOKES_1;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 3;
	}else if(nMenuID == R.id.ico_ani_entrance_09){ // Random Bars
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL.ordinal(),		R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);
		mAnimationType = ANIMATION_TYPE.RANDOM_BARS;
		mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_entrance_11){ // Zoom
		mMenubar.addMenu(ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);
		mMenubar.addMenu(ANIMATION_VANISHING_POINT_TYPE.SLIDE_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);
		mAnimationType = ANIMATION_TYPE.ZOOM;
		nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 4;
	}else if(nMenuID == R.id.ico_ani_exit_03){ // Fly Out
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_BOTTOM.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_BOTTOMLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_06, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.LEFT.ordinal(),				R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_08, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_TOPRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.RIGHT.ordinal(),				R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_DOWNRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true);
		mAnimationType = ANIMATION_TYPE.FLY_OUT;
		mDirectionType = ANIMATION_DIRECTION_TYPE.TO_BOTTOM;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_exit_04){ // Float Out
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FLOAT_UP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mAnimationType = ANIMATION_TYPE.FLOAT_OUT;
		mDirectionType = ANIMATION_DIRECTION_TYPE.FLOAT_UP;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_exit_05){ // Split
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL_OUT.ordinal(),	R.drawable.ico_ani_option_animation_split_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_04, 0, false, true);
		mAnimationType = ANIMATION_TYPE.BREAKS;
		mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_exit_06){ // WIPE
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
		mAnimationType = ANIMATION_TYPE.WIPE;
		mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_exit_07){ // Shapes
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.IN.ordinal(),				R.drawable.ico_ani_option_animation_shape_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.OUT.ordinal(),				R.drawable.ico_ani_option_animation_shape_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.CIRCLE.ordinal(),				R.drawable.ico_ani_option_animation_shape_03, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.BOX.ordinal(),					R.drawable.ico_ani_option_animation_shape_04, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.DIAMOND.ordinal(),				R.drawable.ico_ani_option_animation_shape_05, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.PLUS.ordinal(),					R.drawable.ico_ani_option_animation_shape_06, 1, false, true);
		mAnimationType = ANIMATION_TYPE.SHAPES;
		mDirectionType = ANIMATION_DIRECTION_TYPE.IN;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		mShapesType = ANIMATION_SHAPE_TYPE.CIRCLE;
		nTypeCheck = 2;
	}else if(nMenuID == R.id.ico_ani_exit_08){ // Wheel
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_1.ordinal(),				R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_2.ordinal(),				R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_3.ordinal(),				R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_4.ordinal(),				R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_8.ordinal(),				R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);
		mAnimationType = ANIMATION_TYPE.WHEEL;
		nSpokesType = ANIMATION_SPOKES_TYPE.SPOKES_1;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 3;
	}else if(nMenuID == R.id.ico_ani_exit_09){ // Random Bars
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL.ordinal(),		R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);
		mAnimationType = ANIMATION_TYPE.RANDOM_BARS;
		mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_exit_11){ // Zoom
		mMenubar.addMenu(ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);
		mMenubar.addMenu(ANIMATION_VANISHING_POINT_TYPE.SLIDE_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);
		mAnimationType = ANIMATION_TYPE.ZOOM;
		nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 4;
	}
}
	
}
