/*
 * Lets the user pick a slide animation effect and its trigger, previews it on a GL surface, and
 * hands the choice back to the caller as an int array in the result intent. Tab clicks choose
 * which effect category layout is shown, option button clicks record the chosen effect through
 * findOptionValue and start a preview, and the radio group sets the trigger type. Any running
 * preview is stopped, and the view mode reset, before leaving, switching tabs or picking another
 * option. Restart and configuration changes either replay the preview or post a delayed handler
 * message, depending on whether an effect has been chosen. All these paths share the enum fields
 * that onActionBarEvent packs into the result.
 */
package com.privenex.document.slide;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_DIRECTION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_PRESET_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_ROTATE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SCALE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SHAPE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SPOKES_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRANSPARENT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRIGGER_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_VANISHING_POINT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.SlideShowData;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

/**
 * Slide animation add screen. Handles the animation option tabs, the option
 * buttons, the trigger radio group, and the result handed back to the caller.
 */
public class SlideAnimationAddActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener,
							EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT,
							PhTitleViewActionBar.ActionItemListener,
							EngineListener.EngineDrawListener, E.EV_SLIDESHOW_PLAY_TYPE,
							EvListener.PptEditorListener {

	/**
	 * Slide page used as the first result element in create mode and as the preview start page; on
	 * API 26 and later it is re-read from the engine config after a configuration change.
	 */
	private int mSlideShowStartPage = 1;
	private EvInterface mEvInterface = null;

	/**
	 * Selects the first element of the result array: the start page when true, mAnimationIndex
	 * when false.
	 */
	private boolean mIsCreateMode 					= true;
	private int mAnimationIndex 					= 0;

	/**
	 * Last selected button in the first option row, so that only one button in that row stays
	 * selected.
	 */
	private ImageButton mPrevSelectedOptBtn 		= null;
	/**
	 * Same as mPrevSelectedOptBtn, but for the second option row, which is tracked independently.
	 */
	private ImageButton mPrevSelectedOptBtn2 		= null;

	/**
	 * Category layouts; onTabclick hides all four and then shows at most one.
	 */
	private LinearLayout mEntrance_layout 			= null;
	private LinearLayout mEmphasis_layout 			= null;
	private LinearLayout mExit_layout 				= null;
	private LinearLayout mRoute_layout 				= null;

	private Button mTabEntrance 					= null;
	private Button mTabEmphasis 					= null;
	private Button mTabExit 						= null;
	private Button mTabRoute 						= null;

	private RadioGroup mGroup 						= null;
	private RadioButton mSelect 					= null;
	private RadioButton mNext_effect 				= null;
	private RadioButton mBefre_effect 				= null;

	/**
	 * Effect fields used only when USE_ANIMATION_COMPONENT() is false; they fill elements 1 to 6
	 * of the 15-element result.
	 */
	private ANIMATION_TYPE mAnimationType 					= ANIMATION_TYPE.NONE;
	private ANIMATION_DIRECTION_TYPE mDirectionType 		= ANIMATION_DIRECTION_TYPE.NONE;
	private ANIMATION_SHAPE_TYPE mShapesType 				= ANIMATION_SHAPE_TYPE.NONE;
	private ANIMATION_SPOKES_TYPE nSpokesType 				= ANIMATION_SPOKES_TYPE.NONE;
	private ANIMATION_VANISHING_POINT_TYPE nVanishingPointType	= ANIMATION_VANISHING_POINT_TYPE.NONE;
	private ANIMATION_PRESET_TYPE nPresetType 				= ANIMATION_PRESET_TYPE.NONE;

	/**
	 * Effect fields used only when USE_ANIMATION_COMPONENT() is true; they fill elements 1 to 3 of
	 * the 12-element result.
	 */
	private ANIMATION_EXT_PRESET_CLASS_TYPE mPresetClassType 	= ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
	private ANIMATION_EXT_PRESET_ID_TYPE mPresetIDType 			= ANIMATION_EXT_PRESET_ID_TYPE.NONE;
	private ANIMATION_EXT_PRESET_SUB_TYPE mPresetSubType 		= ANIMATION_EXT_PRESET_SUB_TYPE.NONE;

	/**
	 * Stays WITHEFFECT until onCheckedChanged sees one of the three trigger radio ids.
	 */
	private ANIMATION_TRIGGER_TYPE nTriggerType 		= ANIMATION_TRIGGER_TYPE.WITHEFFECT;

	private int nDuration 								= 0;

	private int	nDelay 									= 0;

	private int nColor 									= 0;

	private ANIMATION_TRANSPARENT_TYPE nTransparency	= ANIMATION_TRANSPARENT_TYPE.NONE;

	private ANIMATION_SCALE_TYPE nScaleX				= ANIMATION_SCALE_TYPE.NONE;
	private ANIMATION_SCALE_TYPE nScaleY				= ANIMATION_SCALE_TYPE.NONE;

	private ANIMATION_ROTATE_TYPE	nAngle				= ANIMATION_ROTATE_TYPE.NONE;

	/**
	 * Set to true just before every onFinish call in this class.
	 */
	private boolean mbFinish = false;

	protected SlideShowSurfaceView mSlideImage;
	protected SlideShowGLSurfaceView mSlideGLImage;
	// handler
	private Handler mHandler;

	/**
	 * nEventType is not examined, so every action bar event returns the current selection. The
	 * result ends in onFinish, so nothing after this call should depend on the activity staying
	 * open.
	 */
	@Override
	public void onActionBarEvent(int nEventType)
	{
		// A preview still playing is stopped before the result is built, so the screen does not
		// keep animating while it closes.
		if (mSlideGLImage.getVisibility() == View.VISIBLE)
		{
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.
			setViewMode(false);
		}

		mbFinish = true;

		Intent intent = citrix.android.content.Intent.createObject();
		// The array holds enum ordinals, so reordering any of these enums changes what the
		// receiver decodes. For example, in component create mode on page 3 the array is [3,
		// class, id, sub, trigger, duration, delay, color, transparency, scaleX, scaleY, angle],
		// which gives 12 ints; legacy mode gives 15.
		if (mIsCreateMode)
		{
			if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
			{
				citrix.android.content.Intent.putExtra(intent, "animation_effect", new int[] {
					mSlideShowStartPage,
					mPresetClassType.ordinal(),
					mPresetIDType.ordinal(),
					mPresetSubType.ordinal(),
					nTriggerType.ordinal(),
					nDuration,
					nDelay,
					nColor,
					nTransparency.ordinal(),
					nScaleX.ordinal(),
					nScaleY.ordinal(),
					nAngle.ordinal()
				});
			}
			else
			{
				citrix.android.content.Intent.putExtra(intent, "animation_effect", new int[] {
					mSlideShowStartPage,
					mAnimationType.ordinal(),
					mDirectionType.ordinal(),
					mShapesType.ordinal(),
					nSpokesType.ordinal(),
					nVanishingPointType.ordinal(),
					nPresetType.ordinal(),
					nTriggerType.ordinal(),
					nDuration,
					nDelay,
					nColor,
					nTransparency.ordinal(),
					nScaleX.ordinal(),
					nScaleY.ordinal(),
					nAngle.ordinal()
				});
			}
		}
		else
		{
			if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
			{
				citrix.android.content.Intent.putExtra(intent, "animation_effect", new int[] {
					mAnimationIndex,
					mPresetClassType.ordinal(),
					mPresetIDType.ordinal(),
					mPresetSubType.ordinal(),
					nTriggerType.ordinal(),
					nDuration,
					nDelay,
					nColor,
					nTransparency.ordinal(),
					nScaleX.ordinal(),
					nScaleY.ordinal(),
					nAngle.ordinal()
				});
			}
			else
			{
				citrix.android.content.Intent.putExtra(intent, "animation_effect", new int[] {
					mAnimationIndex,
					mAnimationType.ordinal(),
					mDirectionType.ordinal(),
					mShapesType.ordinal(),
					nSpokesType.ordinal(),
					nVanishingPointType.ordinal(),
					nPresetType.ordinal(),
					nTriggerType.ordinal(),
					nDuration,
					nDelay,
					nColor,
					nTransparency.ordinal(),
					nScaleX.ordinal(),
					nScaleY.ordinal(),
					nAngle.ordinal()
				});
			}
		}

		setResult(RESULT_OK, intent);

		onFinish();
	}

	/**
	 * Any other request code only reaches the superclass handler.
	 */
	@Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.ctx_onActivityResult(requestCode, resultCode, data);

		if ( requestCode == 45 )
		{
			// Sets RESULT_OK without an intent, so the caller receives no "animation_effect" extra
			// on this path.
			setResult(RESULT_OK);

			onFinish();
		}
	}

	@Override
	public void ctx_onBackPressed()
	{
		if (mSlideGLImage.getVisibility() == View.VISIBLE)
		{
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.
			setViewMode(false);
		}

		mSlideImage.setVisibility(View.GONE);
		mSlideGLImage.setVisibility(View.GONE);

		mbFinish = true;

		// An empty intent with RESULT_OK lets the caller tell a back press from a real selection,
		// because the "animation_effect" extra is missing.
		setResult(RESULT_OK, citrix.android.content.Intent.createObject());

		onFinish();

		// The superclass back handling runs after onFinish.
		super.ctx_onBackPressed();
	}

	@Override
	protected void ctx_onResume() {
		super.ctx_onResume();

		// Registers this activity for editor callbacks each time it resumes, because another
		// screen may have replaced the listener while this one was hidden.
		EvInterface.getInterface().ISetListener( null, this, null );
	}

	/**
	 * Returning to this screen stops any effect left running. It then restores the static view, or
	 * it replays or schedules the preview.
	 */
	@Override
	protected void  ctx_onRestart()
	{
		SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.

		// When mSlideImage is visible, only the view mode is reset and no preview is started.
		if ( mSlideImage.getVisibility() == View.VISIBLE )
		{
			setViewMode(false);
		}
		else
		{
			// "No effect chosen" is checked on the enum set that matches the active mode: the
			// preset id in component mode, the animation type otherwise.
			if ( ( CMModelDefine.B.USE_ANIMATION_COMPONENT() && ( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.NONE ) ) ||
			     ( !CMModelDefine.B.USE_ANIMATION_COMPONENT() && ( mAnimationType == ANIMATION_TYPE.NONE ) ) )
			{
				mHandler.sendEmptyMessageDelayed(3, 500);
			} else {
				// An effect is chosen, so the renderer replays it from mSlideShowStartPage and the
				// GL view is shown before a frame is requested.
				mSlideGLImage.myRenderer.onPlaySlideShow(2, mSlideShowStartPage);

				setViewMode(true);

				mSlideGLImage.requestRender();
			}
		}

		super.ctx_onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		// The effect is stopped with END_WAITING, and the end callback is then called directly
		// with 0, so the end-of-effect handling runs before the layout changes.
		SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);	// EFFECT중간에 멈춘다.
		OnPptSlideShowEffectEnd(0);
		CommonNumberInputPopupWindow.configurationChanged();

		super.onConfigurationChanged(configuration);

		// Below API 26 nothing beyond the superclass handling runs here, so the layout is not
		// rebuilt.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{
			setLayoutOrientation();

			mEvInterface = EvInterface.getInterface();

			// The engine listener is re-registered and the start page re-read before InitLayer and
			// setSelectFromEngine rebuild the UI from engine state.
			EvInterface.getInterface().ISetEngineListener( null, this, null );

			mSlideShowStartPage = mEvInterface.IGetConfig().nCurPage;

			InitLayer();

			setSelectFromEngine();

			// A slide show still running is ended with zeroed sizes and start page, nPreview 2 and
			// external GL set.
			if ( SlideAPI.getInstance().isSlideShow(true) )
			{
				SlideShowData emptySlideShowData = SlideAPI.getInstance().getEmptySlideShowData();

				emptySlideShowData.nWidth = 0;
				emptySlideShowData.nHeight = 0;
				emptySlideShowData.nStartPage = 0;
				emptySlideShowData.nDualViewWidth = 0;
				emptySlideShowData.nDualViewHeight = 0;
				emptySlideShowData.nPreview = 2;
				emptySlideShowData.bExternalGL = true;

				SlideAPI.getInstance().slideShowEnd(emptySlideShowData);
			}

			if ( mSlideImage.getVisibility() == View.VISIBLE )
			{
				setViewMode(false);
			}
			else
			{
				if ( ( CMModelDefine.B.USE_ANIMATION_COMPONENT() && ( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.NONE ) ) ||
					 ( !CMModelDefine.B.USE_ANIMATION_COMPONENT() && ( mAnimationType == ANIMATION_TYPE.NONE ) ) )
				{
					mHandler.sendEmptyMessageDelayed(3, 500);
				}
				else
				{
					// Unlike ctx_onRestart, the chosen-effect case posts message 8 instead of
					// replaying directly, which gives the new layout 500 ms to settle first.
					mHandler.sendEmptyMessageDelayed(8, 500);
				}
			}
		}
	}

	// Trigger type radio group
	@Override
	public void  onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Each known id sets nTriggerType and checks its button again. Any other id, or another
		// group, leaves the trigger unchanged.
		if ( group == mGroup )
		{
			if ( checkedId == R.id.slide_ani_effec1 )
			{
				nTriggerType = ANIMATION_TRIGGER_TYPE.CLICKEFFECT;
				mSelect.setChecked( true );
			} else if ( checkedId == R.id.slide_ani_effec2 )
			{
				nTriggerType = ANIMATION_TRIGGER_TYPE.WITHEFFECT;
				mNext_effect.setChecked( true );
			} else if ( checkedId == R.id.slide_ani_effec3 )
			{
				nTriggerType = ANIMATION_TRIGGER_TYPE.AFTETEFFECT;
				mBefre_effect.setChecked( true );
			}
		}
	}

	/**
	 * All four layouts are hidden and all four tabs deselected before one is shown. The
	 * previous-option row is shown again only when the stored effect belongs to the tab being
	 * opened.
	 */
	public void onTabclick( View v )
	{
		SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.

		mEntrance_layout.setVisibility(View.GONE);
		mEmphasis_layout.setVisibility(View.GONE);
		mExit_layout.setVisibility(View.GONE);
		mRoute_layout.setVisibility(View.GONE);

		mTabEntrance.setSelected( false );
		mTabEmphasis.setSelected( false );
		mTabExit.setSelected( false );
		mTabRoute.setSelected( false );

		setPrevOptionVisibility(false);

		// An unknown view id leaves every layout hidden and no tab selected.
		switch (v.getId())
		{
			case R.id.slide_animation_appeal:
				if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
				{
					mEntrance_layout.setVisibility(View.VISIBLE);
					mTabEntrance.setSelected(true);
					if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE )
						setPrevOptionVisibility(true);
				}
				else
				{
					mEntrance_layout.setVisibility(View.VISIBLE);
					mTabEntrance.setSelected(true);
					if ( nPresetType == ANIMATION_PRESET_TYPE.ENTERANCE )
						setPrevOptionVisibility(true);
				}
				break;

			case R.id.slide_animation_emphasis:
				if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
				{
					mEmphasis_layout.setVisibility(View.VISIBLE);
					mTabEmphasis.setSelected(true);
					if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS )
						setPrevOptionVisibility(true);
				}
				else
				{
					mEmphasis_layout.setVisibility(View.VISIBLE);
					mTabEmphasis.setSelected(true);
					if ( nPresetType == ANIMATION_PRESET_TYPE.EMPHASIS )
						setPrevOptionVisibility(true);
				}
				break;

			case R.id.slide_animation_exit:
				if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
				{
					mExit_layout.setVisibility(View.VISIBLE);
					mTabExit.setSelected(true);
					if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT )
						setPrevOptionVisibility(true);
				}
				else
				{
					mExit_layout.setVisibility(View.VISIBLE);
					mTabExit.setSelected(true);
					if ( nPresetType == ANIMATION_PRESET_TYPE.EXIT )
						setPrevOptionVisibility(true);
				}
				break;

			// In legacy mode the route tab shows nothing, so all four layouts stay hidden.
			case R.id.slide_animation_route:
				if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
				{
					mRoute_layout.setVisibility(View.VISIBLE);
					mTabRoute.setSelected(true);
				}
				break;
		}
	}

	/**
	 * Clicks in the first option row. The view must be an ImageButton, or the cast throws. The
	 * order is: stop the preview, keep a single selection, record the effect, enable the action
	 * bar button, then start a new preview.
	 */
	public void OptionClicks( View v )
	{
		if ( mSlideGLImage.getVisibility() == View.VISIBLE )
		{
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.
			setViewMode(false);
		}

		if (mPrevSelectedOptBtn != null)
			mPrevSelectedOptBtn.setSelected(false);

		v.setSelected(true);

		mPrevSelectedOptBtn = (ImageButton)v;

		// findOptionValue maps the button id to the effect fields before setPreview reads them, so
		// these two calls cannot be swapped.
		findOptionValue(mPrevSelectedOptBtn.getId());

		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);

		setPreview();
	}

	/**
	 * Clicks in the second option row. The steps match OptionClicks, but selection is tracked in
	 * mPrevSelectedOptBtn2, so choosing here does not clear the first row.
	 */
	public void Option2Clicks( View v )
	{
		if ( mSlideGLImage.getVisibility() == View.VISIBLE )
		{
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.
			setViewMode(false);
		}

		if (mPrevSelectedOptBtn2 != null)
			mPrevSelectedOptBtn2.setSelected(false);

		v.setSelected(true);

		mPrevSelectedOptBtn2 = (ImageButton)v;

		findOptionValue(mPrevSelectedOptBtn2.getId());

		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);

		setPreview();
	}
}
