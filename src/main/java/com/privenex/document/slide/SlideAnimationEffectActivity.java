/*
 * Shows the option list for one slide animation and lets the user pick one sub-option, such as a
 * direction, a spoke count or a vanishing point, plus a trigger from a radio group. The animation
 * is read from the slide engine by an index taken from the launching intent. ctx_onCreate sets the
 * layout and calls InitLayer, which reads the animation info, fills parallel arrays through
 * addMenu according to the animation type, and then turns each entry into a ListMenuItem row in
 * setList. A CMModelDefine switch chooses between the preset path (the Ext methods and mPreset*
 * fields) and the legacy path with separate direction, shape, spokes and vanishing-point fields.
 * Row view IDs are enum ordinals, so a click maps back to an enum value through values()[id], and
 * nTypeCheck says which field receives it.
 */
package com.privenex.document.slide;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_DIRECTION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SHAPE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SPOKES_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRIGGER_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_VANISHING_POINT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.AnimationInfo;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SlideAnimationEffectActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener {
	/**
	 * Holds this activity; getResString and getResStringExt read resources through it, so it must
	 * be set before InitLayer runs.
	 */
	Context mContext;
	/**
	 * Number of filled slots in the five parallel arrays below; addMenu stops adding once it
	 * reaches 20, the arrays' length.
	 */
	private int mCount = 0;
	/**
	 * Slot i of mMenuIDs, mType, mChecks, mEnables and mResIDs describes one row; each menu ID is
	 * an enum ordinal that setList later uses as the row's view ID.
	 */
	private int[] mMenuIDs = new int[20];
	/**
	 * Kind of each entry, used by the string lookups to choose the enum: 0 direction, 1 shape, 2
	 * spokes, 3 vanishing point.
	 */
	private int[] mType = new int[20];
	private boolean[] mChecks = new boolean[20];
	private boolean[] mEnables = new boolean[20];
	/**
	 * Drawable for each row's leading icon; a value of 0 hides the icon in ListMenuItem.
	 */
	private int[] mResIDs = new int[20];
	/**
	 * Animation index taken from the intent and passed to SlideAPI.getAnimationInfo.
	 */
	private int nIndex = 0;
	
	/**
	 * Container for the option rows; ctx_onDestroy also uses it to reach the root view.
	 */
	private LinearLayout mLinearLayout = null;
	private RadioGroup mGroup = null;
	private RadioButton mSelect = null;
	private RadioButton mNext_effect = null;
	private RadioButton mBefre_effect = null;
	/**
	 * Legacy-mode values copied from the engine; setList marks a row selected when the row's ID
	 * equals the ordinal of any one of the direction, vanishing point, spokes or shape values.
	 */
	private ANIMATION_TYPE		nAnimationType	= ANIMATION_TYPE.NONE;
	private ANIMATION_DIRECTION_TYPE	nDirectionType	= ANIMATION_DIRECTION_TYPE.NONE;
	private ANIMATION_SHAPE_TYPE		nShapesType	= ANIMATION_SHAPE_TYPE.NONE;
	private ANIMATION_SPOKES_TYPE		nSpokesType		= ANIMATION_SPOKES_TYPE.NONE;
	private ANIMATION_VANISHING_POINT_TYPE	nVanishingPointType	= ANIMATION_VANISHING_POINT_TYPE.NONE;
	/**
	 * Preset-mode values used when the animation component switch is on; only mPresetSubType
	 * drives row selection and click updates.
	 */
	private ANIMATION_EXT_PRESET_CLASS_TYPE mPresetClassType	= ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
	private ANIMATION_EXT_PRESET_ID_TYPE	mPresetIDType		= ANIMATION_EXT_PRESET_ID_TYPE.NONE;
	private ANIMATION_EXT_PRESET_SUB_TYPE	mPresetSubType	= ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
	/**
	 * Trigger chosen in the radio group; it starts from the engine value and onCheckedChanged
	 * overwrites it.
	 */
	private ANIMATION_TRIGGER_TYPE	nTriggerType	= ANIMATION_TRIGGER_TYPE.CLICKEFFECT;
	/**
	 * Set by the setPopoverItemInsert methods to name the field a row click writes: 1 and 2 a
	 * direction, 3 spokes, 4 vanishing point; the click handler sets it back to 0.
	 */
	private	int nTypeCheck = 0;
	/**
	 * One click handler shared by every row; setList attaches it, so it must be created before
	 * setList runs.
	 */
	private View.OnClickListener mPopoverListener = null;

	/**
	 * A single row of the option list, with an icon, a text and a check image inflated from the
	 * list item layout into this LinearLayout.
	 */
	public class ListMenuItem extends LinearLayout {
		TextView	mMiddleText		= null;
		ImageView	mBeforeImage	= null;
		ImageView	mAfterCheck		= null;
		int			mMenuID			= 0;

		/**
		 * Inflates the row, keeps the menu ID and shows the icon and text; the row gets no click
		 * handler until setList attaches one.
		 */
		public ListMenuItem(android.app.Activity activity, int nMenuID, int nBeforeIconId, String strText,
				boolean bCheckVisible, boolean bAble) {
			super(activity);

			// attachToRoot is true, so the inflated children go inside this row and the
			// findViewById calls below find them on the row itself.
			activity.getLayoutInflater().inflate(R.layout.slide_show_animation_effect_list_item, this, true);

			mBeforeImage	= (ImageView)findViewById(R.id.before_image	);
			mAfterCheck		= (ImageView)findViewById(R.id.after_check	);
			mMiddleText		= (TextView)findViewById(R.id.middle_text	);

			mMenuID = nMenuID;

			// Icon ID 0 means no icon; GONE removes the view from the layout instead of leaving an
			// empty gap.
			if (nBeforeIconId == 0) {
				mBeforeImage.setVisibility(View.GONE);
			} else {
				mBeforeImage.setImageResource(nBeforeIconId);
			}

			mMiddleText.setText(strText);

			// Makes the row clickable so it receives the listener that setList attaches.
			setClickable(true);
		}
		
		/**
		 * Passes the enabled state to all three children so they draw as disabled together with
		 * the row.
		 */
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			
			mBeforeImage.setEnabled(enabled);
			mAfterCheck.setEnabled(enabled);
			mMiddleText.setEnabled(enabled);
		}
		
		/**
		 * Returns the ID given at construction, which setList also sets as the view ID.
		 */
		int getMenuId() {
			return mMenuID;
		}
	}	
	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		// mContext must be set before InitLayer, because the row labels are resolved through it.
		super.ctx_onCreate(savedInstanceState);	

		mContext = this;
		
		if( Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			setContentView( R.layout.slide_show_animation_effect );
		else
			setContentView( R.layout.slide_show_animation_effect );
		InitLayer();				
	}
	
	/**
	 * Unbinds drawables from the whole view tree before the base teardown; the null check covers
	 * the case where InitLayer never reached the list lookup.
	 */
	@Override
	protected void ctx_onDestroy() {		
		if( mLinearLayout != null )
			Utils.unbindDrawables( mLinearLayout.getRootView() );
		super.ctx_onDestroy();
	}
		
	private void InitLayer() {		

		// Creates and shows the action bar of the slide animation effect type; its events come
		// back to onActionBarEvent, which closes the screen.
		mActionBar = new PhEditActionBar( this, this, ActionBarDefine.ActionBarType.SLIDE_ANIMATION_EFFECT, GUIStyleInfo.StyleType.eSlide );
		mActionBar.show();
		
		mPopoverListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// v.getId() is the row's menu ID, an enum ordinal set in setList, so values()[id]
				// recovers the enum value; an ID outside the enum's range throws
				// ArrayIndexOutOfBoundsException.
				if(CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
					// In preset mode every sub-option kind lives in the one sub-type enum, so
					// cases 1 to 4 all write mPresetSubType, and an nTypeCheck of 0 writes
					// nothing.
					switch ( nTypeCheck ) {
					case 1:
						mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
						break;
					case 2:
						mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
						break;	
					case 3:
						mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
						break;
					case 4:
						mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
						break;
					}
				} else {
					// In legacy mode cases 1 and 2 both write the direction, since the direction
					// rows and the shape IN/OUT rows both use direction ordinals; 3 writes spokes
					// and 4 writes the vanishing point.
					switch ( nTypeCheck ) {
					case 1:
						nDirectionType	= ANIMATION_DIRECTION_TYPE.values()[v.getId()];
						break;
					case 2:
						nDirectionType	= ANIMATION_DIRECTION_TYPE.values()[v.getId()];
						break;
	
					case 3:
						nSpokesType = ANIMATION_SPOKES_TYPE.values()[v.getId()];
						break;
					case 4:
						nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.values()[v.getId()];
						break;
					}
				}

				// 다른메뉴의 모든 체크를 제거함
				for( int index = 0; index < mLinearLayout.getChildCount(); index++ ) {
					// Selection state is the only visible mark of the chosen option; after this
					// loop and the call below, exactly one row is selected.
					mLinearLayout.getChildAt(index).setSelected( false );
				}
				
				// 선택된 메뉴를 체크하고, nTypeCheck를 0으로 초기화
				v.setSelected( true );
				nTypeCheck = 0;
				}
			};
		
		// The index picks which slide animation the engine reports on.
		nIndex = Intent.getIntExtra(getIntent(), "INDEX_NUM", 1);	// default: 1

		mLinearLayout = (LinearLayout)findViewById( R.id.slide_ani_option_list );
		// Removes any rows already in the layout so setList starts from an empty list.
		mLinearLayout.removeAllViews();
		// Order matters here: getAnimationInfo fills the type field that the insert step switches
		// on and the current values that setList uses to mark the selected row, and the insert
		// step fills the arrays that setList reads.
		getAnimationInfo( nIndex );		
		if(CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			setPopoverItemInsertExt( mPresetIDType );
		} else {
			setPopoverItemInsert( nAnimationType );
		}
		setList();
		// The three buttons map to the CLICKEFFECT, WITHEFFECT and AFTETEFFECT triggers in
		// onCheckedChanged.
		mSelect = (RadioButton)findViewById(R.id.slide_ani_effec1);		
		mNext_effect = (RadioButton)findViewById(R.id.slide_ani_effec2);		
		mBefre_effect = (RadioButton)findViewById(R.id.slide_ani_effec3);
		mGroup = (RadioGroup)findViewById(R.id.slide_ani_group);
		// The listener is added last, after all three buttons are found, because onCheckedChanged
		// uses every one of them.
		mGroup.setOnCheckedChangeListener(this);
	}
	/**
	 * Builds one ListMenuItem per filled slot, labels it with the string lookup for the active
	 * mode, and adds it to mLinearLayout; when mCount is 0 no rows are added.
	 */
	public void setList(){
		if(mCount == 0){
			return;
		}
		for( int index = 0; index < mCount; index++ ) {
			ListMenuItem oMenuItem;
			
			if(CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
				oMenuItem = new ListMenuItem( this, mMenuIDs[ index ], mResIDs[ index ],getResStringExt( mMenuIDs[index], mType[index]), mChecks[index], mEnables[index] );
			} else {
				oMenuItem = new ListMenuItem( this, mMenuIDs[ index ], mResIDs[ index ],getResString( mMenuIDs[index], mType[index]), mChecks[index], mEnables[index] );
			}
			// The view ID is the enum ordinal, which is how the shared click handler knows which
			// option was picked.
			oMenuItem.setId( mMenuIDs[ index ] );
			
			if(CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
				// Preset mode selects the row whose ID equals the current sub-type ordinal.
				if( mMenuIDs[ index ] == mPresetSubType.ordinal() ) {
					oMenuItem.setSelected( true );
				}
			} else {
				// Legacy mode compares against four enums' ordinals at once, so a row is selected
				// when its ID equals the ordinal of any of them, not only the enum that matches
				// the row's kind.
				if( mMenuIDs[ index ] == nDirectionType.ordinal() ||
						mMenuIDs[ index ] == nVanishingPointType.ordinal() ||
						mMenuIDs[ index ] == nSpokesType.ordinal() ||
						mMenuIDs[ index ] == nShapesType.ordinal() ) 
				{
					oMenuItem.setSelected( true );
				}				
			}
			oMenuItem.setBackgroundResource( R.drawable.common_default_btn );
			// Every row shares mPopoverListener, which reads the choice back from the row's view
			// ID.
			oMenuItem.setOnClickListener( mPopoverListener );
			mLinearLayout.addView( oMenuItem );
		}	
	}
	/**
	 * Adds one row description to the end of the parallel arrays; once 20 entries are stored,
	 * further calls are ignored without any signal.
	 */
	public void addMenu(int id, int resid, int type, boolean check, boolean enable){
		if(mCount < 20){
			mMenuIDs[mCount] = id;
			mChecks[mCount] = check;
			mEnables[mCount] = enable;
			mResIDs[mCount] = resid;
			mType[mCount] = type;
			
			mCount++;
		}
	}
	/**
	 * Removes the first entry with the given ID by shifting later slots down by one. For example,
	 * with mCount 5 and the ID at slot 1, slots 2 to 4 move to 1 to 3 and mCount becomes 4. An ID
	 * that is not found leaves everything unchanged.
	 */
	public void deleteMenu(int id){
		int index = -1;
		for(int i = 0; i < mCount; i++){
			if(mMenuIDs[i] == id){
				index = i;
				break;
			}
		}
		if(index > -1){
			for(int i = index; i < mCount - 1; i++){
				mMenuIDs[i] = mMenuIDs[i + 1];
				mChecks[i] = mChecks[i + 1];
				mEnables[i] = mEnables[i + 1];
				mResIDs[i] = mResIDs[i + 1];
				mType[i] = mType[i + 1];
			}
			mCount--;
		}
	}
	/**
	 * Zeroes the used slots and resets the count, so the next addMenu fills from slot 0.
	 */
	public void deleteallMenu(){
		for(int i = 0; i < mCount; i++){
				mMenuIDs[i] = 0;
				mChecks[i] = false;
				mEnables[i] = false;
				mResIDs[i] = 0;
				mType[i] = 0;
		}
		mCount = 0;
	}
	/**
	 * Rebuilds the entry arrays for a legacy animation type. Each case adds its options, with the
	 * option's enum ordinal as the ID and the kind as the third argument, and sets nTypeCheck to
	 * the field a click should write. A type with no case leaves the list empty and nTypeCheck
	 * unchanged.
	 */
	private void setPopoverItemInsert( ANIMATION_TYPE nType ) {
		deleteallMenu();
		// 다른화살표들을 다지우고, 현재 설정된 화살표만 넣어준다.
		switch( nType ) {
			case FLY_IN	:	// 날아오기
						// Eight compass directions in order from bottom round to bottom-right,
						// each with its own fly icon.
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_BOTTOMLEFT.ordinal(),	R.drawable.ico_ani_option_animation_fly_02, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_TOPRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_06, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_RIGHT.ordinal(),			R.drawable.ico_ani_option_animation_fly_07, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_BOTTOMRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_08, 0, false, true );
						nTypeCheck = 1;
						break;
			case FLOAT_IN	:	// 플로트인
						addMenu( ANIMATION_DIRECTION_TYPE.FLOAT_UP.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true );
						nTypeCheck = 1;
						break;
			case BREAKS	:	// 부셔나기
						addMenu( ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_01, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.HORIZONTAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_02, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.VERTICAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_03, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.VERTICAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_04, 0, false, true );
						nTypeCheck = 1;
						break;
			case WIPE	:	// 밀어내기
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FROM_RIGHT.ordinal(),			R.drawable.ico_ani_option_animation_fly_07, 0, false, true );
						nTypeCheck = 1;
						break;
			case SHAPES	:	// 도형
						// Shape in/out options are stored as direction ordinals with kind 0, so
						// their labels come from the direction table and clicks (nTypeCheck 2)
						// write nDirectionType.
						addMenu( ANIMATION_DIRECTION_TYPE.IN.ordinal(),					R.drawable.ico_ani_option_animation_shape_01, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.OUT.ordinal(),				R.drawable.ico_ani_option_animation_shape_02, 0, false, true );
						nTypeCheck = 2;
						break;
			case WHEEL	:	// 바퀴 
						// Kind 2 makes getResString decode these IDs as spokes ordinals, matching
						// nTypeCheck 3, which sends clicks to nSpokesType.
						addMenu( ANIMATION_SPOKES_TYPE.SPOKES_1.ordinal(),					R.drawable.ico_ani_option_animation_wheel_01, 2, false, true );
						addMenu( ANIMATION_SPOKES_TYPE.SPOKES_2.ordinal(),					R.drawable.ico_ani_option_animation_wheel_02, 2, false, true );
						addMenu( ANIMATION_SPOKES_TYPE.SPOKES_3.ordinal(),					R.drawable.ico_ani_option_animation_wheel_03, 2, false, true );
						addMenu( ANIMATION_SPOKES_TYPE.SPOKES_4.ordinal(),					R.drawable.ico_ani_option_animation_wheel_04, 2, false, true );
						addMenu( ANIMATION_SPOKES_TYPE.SPOKES_8.ordinal(),					R.drawable.ico_ani_option_animation_wheel_05, 2, false, true );
						nTypeCheck = 3;
						break;		 
			case RANDOM_BARS	:	// 랜덤대시들
						addMenu( ANIMATION_DIRECTION_TYPE.HORIZONTAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_01, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.VERTICAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_02, 0, false, true );
						nTypeCheck = 1;
						break;
			case ZOOM	:	// 줌
						// Kind 3 selects the vanishing-point lookup; nTypeCheck 4 sends clicks to
						// nVanishingPointType.
						addMenu( ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_01, 3, false, true );
						addMenu( ANIMATION_VANISHING_POINT_TYPE.SLIDE_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_02, 3, false, true );
						nTypeCheck = 4;
						break;
			case FLY_OUT	:	// 날아나가기
						addMenu( ANIMATION_DIRECTION_TYPE.TO_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.TO_BOTTOMLEFT.ordinal(),	R.drawable.ico_ani_option_animation_fly_02, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.TO_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.TO_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.TO_TOPRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_06, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.RIGHT.ordinal(),			R.drawable.ico_ani_option_animation_fly_07, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.TO_DOWNRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_08, 0, false, true );
						nTypeCheck = 1;
						break;
			case FLOAT_OUT	:	// 플로트 아웃
						addMenu( ANIMATION_DIRECTION_TYPE.FLOAT_UP.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true );
						addMenu( ANIMATION_DIRECTION_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true );
						nTypeCheck = 1;
						break;
		}
	}
	
	/**
	 * Builds the same menus as setPopoverItemInsert, but keyed by preset ID and storing sub-type
	 * ordinals for every option, so one enum decodes every row in this mode.
	 */
	private void setPopoverItemInsertExt( ANIMATION_EXT_PRESET_ID_TYPE nType ) {
		deleteallMenu();
		// 다른화살표들을 다지우고, 현재 설정된 화살표만 넣어준다.
		switch( nType ) {
			case FLY_IN	:	// 날아오기
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMLEFT.ordinal(),	R.drawable.ico_ani_option_animation_fly_02, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_06, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_08, 0, false, true );
						nTypeCheck = 1;
						break;
			case FLOAT_IN	:	// 플로트인
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true );
						nTypeCheck = 1;
						break;
			case BREAKS	:	// 부셔나기
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_01, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_02, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_03, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_04, 0, false, true );
						nTypeCheck = 1;
						break;
			case WIPE	:	// 밀어내기
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT.ordinal(),			R.drawable.ico_ani_option_animation_fly_07, 0, false, true );
						nTypeCheck = 1;
						break;
			// CIRCLE, BOX, DIAMOND and PLUS fall through to the same in/out pair.
			case CIRCLE	:	// 도형						
			case BOX	:	// 도형						
			case DIAMOND:	// 도형						
			case PLUS	:	// 도형						
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.IN.ordinal(),					R.drawable.ico_ani_option_animation_shape_01, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.OUT.ordinal(),				R.drawable.ico_ani_option_animation_shape_02, 0, false, true );
						nTypeCheck = 2;
						break;
			case WHEEL	:	// 바퀴 
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1.ordinal(),					R.drawable.ico_ani_option_animation_wheel_01, 2, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_2.ordinal(),					R.drawable.ico_ani_option_animation_wheel_02, 2, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_3.ordinal(),					R.drawable.ico_ani_option_animation_wheel_03, 2, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_4.ordinal(),					R.drawable.ico_ani_option_animation_wheel_04, 2, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_8.ordinal(),					R.drawable.ico_ani_option_animation_wheel_05, 2, false, true );
						nTypeCheck = 3;
						break;		 
			case RANDOM_BARS	:	// 랜덤대시들
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_01, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_02, 0, false, true );
						nTypeCheck = 1;
						break;
			case ZOOM	:	// 줌
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_01, 3, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.SLIDE_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_02, 3, false, true );
						nTypeCheck = 4;
						break;
			case FLY_OUT	:	// 날아나가기
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOMLEFT.ordinal(),	R.drawable.ico_ani_option_animation_fly_02, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOPRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_06, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.RIGHT.ordinal(),			R.drawable.ico_ani_option_animation_fly_07, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.TO_DOWNRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_08, 0, false, true );
						nTypeCheck = 1;
						break;
			case FLOAT_OUT	:	// 플로트 아웃
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true );
						addMenu( ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true );
						nTypeCheck = 1;
						break;
		}
	}	
	
	// 해당 애니메이션의 번호를 주면 String 이 return 된다.
	private String getResString( int index, int eKind ) {
		int eResID = 0;
		Resources rs = null;
		rs = citrix.android.content.Context.getResources(mContext);
		switch( eKind ) {
			case 0		:
				switch( ANIMATION_DIRECTION_TYPE.values()[index] ) {
					case FROM_BOTTOM	: eResID = R.string.slide_ani_menu_from_down;break;
					case FROM_BOTTOMLEFT: eResID = R.string.slide_ani_menu_from_left_down;	break;
					case FROM_BOTTOMRIGHT: eResID = R.string.slide_ani_menu_from_right_down; break;
					case FROM_LEFT: eResID = R.string.slide_ani_menu_from_left; break;
					case FROM_RIGHT: eResID = R.string.slide_ani_menu_from_right; break;
					case FROM_TOP: eResID = R.string.slide_ani_menu_from_up; break;
					case FROM_TOPLEFT: eResID = R.string.slide_ani_menu_from_left_up; break;
					case FROM_TOPRIGHT: eResID = R.string.slide_ani_menu_from_right_up; break;
					case TO_BOTTOM: eResID = R.string.slide_ani_menu_down; break;
					case LEFT: eResID = R.string.cm_action_bar_hori_left; break;
					case RIGHT: eResID = R.string.cm_action_bar_hori_right; break;
					case TO_TOP: eResID = R.string.slide_ani_menu_up; break;
					case TO_BOTTOMLEFT: eResID = R.string.slide_ani_menu_left_down; break;
					case TO_DOWNRIGHT: eResID = R.string.slide_ani_menu_right_down; break;
					case TO_TOPLEFT: eResID = R.string.slide_ani_menu_left_up; break;
					case TO_TOPRIGHT: eResID = R.string.slide_ani_menu_right_up; break;
					case FLOAT_UP: eResID = R.string.slide_ani_menu_float_up; break;
					case FLOAT_DOWN: eResID = R.string.slide_ani_menu_float_down; break;
					case HORIZONTAL: eResID = R.string.dm_direction_horizontal; break;
					case VERTICAL: eResID = R.string.dm_direction_vertical; break;
					case IN: eResID = R.string.slide_ani_menu_in; break;
					case OUT: eResID = R.string.slide_ani_menu_out; break;
					case HORIZONTAL_IN: eResID = R.string.slide_ani_menu_horizonal_in; break;
					case HORIZONTAL_OUT: eResID = R.string.slide_ani_menu_horizonal_out; break;
					case VERTICAL_IN: eResID = R.string.slide_ani_menu_vertical_in; break;
					case VERTICAL_OUT: eResID = R.string.slide_ani_menu_vertical_out; break;
					default:	eResID = R.string.dm_none;break;
				}
				break;
			case 1		:
				switch( ANIMATION_SHAPE_TYPE.values()[index] ) {
					case CIRCLE	: eResID = R.string.slide_ani_menu_round;break;
					case BOX	: eResID = R.string.slide_show_transition_exciting_txt14;	break;
					case DIAMOND: eResID = R.string.slide_ani_frame_diamond;	break;
					case PLUS	: eResID = R.string.slide_ani_menu_shape_plus; break;
					default		: eResID = R.string.dm_none;break;
				}
				break;
			case 2		:
				switch( ANIMATION_SPOKES_TYPE.values()[index] ) {
					case SPOKES_1 : eResID = R.string.slide_ani_menu_spoke_1;break;
					case SPOKES_2 : eResID = R.string.slide_ani_menu_spoke_2;	break;
					case SPOKES_3 : eResID = R.string.slide_ani_menu_spoke_3;	break;
					case SPOKES_4 : eResID = R.string.slide_ani_menu_spoke_4; break;
					case SPOKES_8 : eResID = R.string.slide_ani_menu_spoke_8; break;
					default		: eResID = R.string.dm_none;break;
				}
				break;
			case 3		:
				switch( ANIMATION_VANISHING_POINT_TYPE.values()[index] ) {
					case OBJECT_CENTER : eResID = R.string.slide_ani_menu_vashing_object;break;
					case SLIDE_CENTER : eResID = R.string.slide_ani_menu_vashing_slide;	break;
					default		: eResID = R.string.dm_none;break;
				}
				break;
		}
		if( eResID != 0 ) {
			return rs.getString( eResID );
		}
		return null;
	}

	// 해당 애니메이션의 번호를 주면 String 이 return 된다.
	private String getResStringExt( int index, int eKind ) {
		int eResID = 0;
		Resources rs = null;
		rs = citrix.android.content.Context.getResources(mContext);
		switch( eKind ) {
			case 0		:
				switch( ANIMATION_EXT_PRESET_SUB_TYPE.values()[index] ) {
					case FROM_BOTTOM	: eResID = R.string.slide_ani_menu_from_down;break;
					case FROM_BOTTOMLEFT: eResID = R.string.slide_ani_menu_from_left_down;	break;
					case FROM_BOTTOMRIGHT: eResID = R.string.slide_ani_menu_from_right_down; break;
					case FROM_LEFT: eResID = R.string.slide_ani_menu_from_left; break;
					case FROM_RIGHT: eResID = R.string.slide_ani_menu_from_right; break;
					case FROM_TOP: eResID = R.string.slide_ani_menu_from_up; break;
					case FROM_TOPLEFT: eResID = R.string.slide_ani_menu_from_left_up; break;
					case FROM_TOPRIGHT: eResID = R.string.slide_ani_menu_from_right_up; break;
					case TO_BOTTOM: eResID = R.string.slide_ani_menu_down; break;
					case LEFT: eResID = R.string.cm_action_bar_hori_left; break;
					case RIGHT: eResID = R.string.cm_action_bar_hori_right; break;
					case TO_TOP: eResID = R.string.slide_ani_menu_up; break;
					case TO_BOTTOMLEFT: eResID = R.string.slide_ani_menu_left_down; break;
					case TO_DOWNRIGHT: eResID = R.string.slide_ani_menu_right_down; break;
					case TO_TOPLEFT: eResID = R.string.slide_ani_menu_left_up; break;
					case TO_TOPRIGHT: eResID = R.string.slide_ani_menu_right_up; break;
					case FLOAT_UP: eResID = R.string.slide_ani_menu_float_up; break;
					case FLOAT_DOWN: eResID = R.string.slide_ani_menu_float_down; break;
					case HORIZONTAL: eResID = R.string.dm_direction_horizontal; break;
					case VERTICAL: eResID = R.string.dm_direction_vertical; break;
					case IN: eResID = R.string.slide_ani_menu_in; break;
					case OUT: eResID = R.string.slide_ani_menu_out; break;
					case HORIZONTAL_IN: eResID = R.string.slide_ani_menu_horizonal_in; break;
					case HORIZONTAL_OUT: eResID = R.string.slide_ani_menu_horizonal_out; break;
					case VERTICAL_IN: eResID = R.string.slide_ani_menu_vertical_in; break;
					case VERTICAL_OUT: eResID = R.string.slide_ani_menu_vertical_out; break;
					default:	eResID = R.string.dm_none;break;
				}
				break;
			case 1		:
				switch( ANIMATION_EXT_PRESET_ID_TYPE.values()[index] ) {
					case CIRCLE	: eResID = R.string.slide_ani_menu_round;break;
					case BOX	: eResID = R.string.slide_show_transition_exciting_txt14;	break;
					case DIAMOND: eResID = R.string.slide_ani_frame_diamond;	break;
					case PLUS	: eResID = R.string.slide_ani_menu_shape_plus; break;
					default		: eResID = R.string.dm_none;break;
				}
				break;
			case 2		:
				switch( ANIMATION_EXT_PRESET_SUB_TYPE.values()[index] ) {
					case SPOKES_1 : eResID = R.string.slide_ani_menu_spoke_1;break;
					case SPOKES_2 : eResID = R.string.slide_ani_menu_spoke_2;	break;
					case SPOKES_3 : eResID = R.string.slide_ani_menu_spoke_3;	break;
					case SPOKES_4 : eResID = R.string.slide_ani_menu_spoke_4; break;
					case SPOKES_8 : eResID = R.string.slide_ani_menu_spoke_8; break;
					default		: eResID = R.string.dm_none;break;
				}
				break;
			case 3		:
				switch( ANIMATION_EXT_PRESET_SUB_TYPE.values()[index] ) {
					case OBJECT_CENTER : eResID = R.string.slide_ani_menu_vashing_object;break;
					case SLIDE_CENTER : eResID = R.string.slide_ani_menu_vashing_slide;	break;
					default		: eResID = R.string.dm_none;break;
				}
				break;
		}
		if( eResID != 0 ) {
			return rs.getString( eResID );
		}
		return null;
	}
	
	/**
	 * Reads the animation at nIndex from the engine singleton and copies only the fields for the
	 * active mode; the trigger type is copied in both modes. The parameter hides the field of the
	 * same name.
	 */
	public void getAnimationInfo( int nIndex ) {
		AnimationInfo oAnimationInfo = SlideAPI.getInstance().getAnimationInfo(nIndex);
		
		if(CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			mPresetClassType	= oAnimationInfo.oPresetClassType;
			mPresetIDType	= oAnimationInfo.oPresetIDType;
			mPresetSubType	= oAnimationInfo.oPresetSubType;
		} else {
			nAnimationType	= oAnimationInfo.oAnimationType;
			nDirectionType	= oAnimationInfo.oDirection;
			nShapesType		= oAnimationInfo.oShapeType;
			nSpokesType		= oAnimationInfo.oSpokes;
			nVanishingPointType	= oAnimationInfo.oPointType;
		}
		
		nTriggerType	= oAnimationInfo.oTriggerType;
	}
	
	@Override
	public void onActionBarEvent(int nEventType) {
		finish();
	}
	@Override
	public void ctx_onBackPressed() {
		finish();
		super.ctx_onBackPressed();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group == mGroup){
			mBefre_effect.setChecked(false);
			mNext_effect.setChecked(false);
			mSelect.setChecked(false);
			if(checkedId == R.id.slide_ani_effec1){
				nTriggerType = ANIMATION_TRIGGER_TYPE.CLICKEFFECT;
				mSelect.setChecked(true);
			}
			else if(checkedId == R.id.slide_ani_effec2){
				nTriggerType = ANIMATION_TRIGGER_TYPE.WITHEFFECT;
				mNext_effect.setChecked(true);
			}
			else if(checkedId == R.id.slide_ani_effec3){
				nTriggerType = ANIMATION_TRIGGER_TYPE.AFTETEFFECT;
				mBefre_effect.setChecked(true);
			}
		}
	}	
}
