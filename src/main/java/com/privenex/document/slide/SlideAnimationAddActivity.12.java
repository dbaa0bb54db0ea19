/*
 * An activity screen for picking a slide animation and its trigger. It shows one of four tab
 * layouts, tracks the chosen preset and trigger in fields, and saves and restores them across
 * recreation. It reacts to engine preview and effect-end events by posting to handlers. Before
 * finishing, it ends the GL slide show on the GL thread. An inner popup window keeps a small
 * fixed-size list of menu entries.
 */
package com.privenex.document.slide;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

/**
 * Of the PPT editor callbacks implemented here, only OnPptSlideShowEffectEnd and
 * OnPptSlideAnimationPreview have bodies; the others are empty or return null, zero or an empty
 * array.
 */
public class SlideAnimationAddActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType,
		EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener, EngineListener.EngineDrawListener, E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener {

	/**
	 * Restoring state hides all four of these layouts and then shows exactly one.
	 */
	private LinearLayout 	mEntrance_layout = null;
	private LinearLayout 	mEmphasis_layout = null;
	private LinearLayout 	mExit_layout = null;
	private LinearLayout 	mRoute_layout = null;
	
	/**
	 * The selected state of these buttons is the only thing save reads to work out the current
	 * tab.
	 */
	private Button 			mTabEntrance = 		null;
	private Button 			mTabEmphasis = 		null;
	private Button 			mTabExit = 			null;
	private Button 			mTabRoute = 		null;
	
	private SlideAnimationAddColorPalette mColorPalet = null;

	/**
	 * Two pairs of selection fields exist. When CMModelDefine.B.USE_ANIMATION_COMPONENT() is true,
	 * mPresetClassType and mPresetIDType are saved and restored; otherwise nPresetType and
	 * mAnimationType are. Both pairs use the same bundle keys.
	 */
	private SlideAPI.ANIMATION_TYPE mAnimationType = SlideAPI.ANIMATION_TYPE.NONE;
		
	private SlideAPI.ANIMATION_PRESET_TYPE nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.NONE;
	
	private SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE mPresetClassType =  SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
	private SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE;
		
	/**
	 * Starts as WITHEFFECT and is changed only by onChecked or a restore.
	 */
	private SlideAPI.ANIMATION_TRIGGER_TYPE nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.WITHEFFECT;

	/**
	 * onFinish uses mSlideImage; releaseSlideGL touches mSlideGLImage only when it is non-null.
	 */
	protected SlideShowSurfaceView 		mSlideImage;
	protected SlideShowGLSurfaceView 	mSlideGLImage;
	
	private Handler mHandler;
	private Handler renderHandler;

	/**
	 * Maps three radio ids to trigger types; any other id leaves nTriggerType as it was. The view
	 * must be a RadioButton or the cast throws; the action bar button is enabled in every case.
	 */
	public void onChecked(View view) {
		int id = view.getId();

		if(R.id.slide_ani_effec1 == id) {
			nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.CLICKEFFECT;
    	} else if(R.id.slide_ani_effec2 == id) {
    		nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.WITHEFFECT;
		} else if(R.id.slide_ani_effec3 == id) {
			nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.AFTETEFFECT;
		}
		((RadioButton)view).setChecked(true);
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
	}

	@Override
	public void OnPptSlideShowEffectEnd(int nResult) {
		// Only a zero result posts message 1; any other result is ignored.
		if(nResult==0)
		{
			mHandler.sendEmptyMessage(1);
		}
	}
	
	@Override
	public void OnPptSlideAnimationPreview(){
		// When preview finishes, the palette is re-enabled, the render handler gets message 0, and
		// the action bar button is enabled.
		mColorPalet.setEnabled(true);
		renderHandler.sendEmptyMessage(0);

		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap( final int nPage, final int bmpWidth, final int bmpHeight, int scale, boolean isDrawAnnotation, String strLink ) {
		return null;
	}
	
	@Override
	public Bitmap OnPptGetMasterLayoutBitmap( boolean isDraw, final int nPage, final int bmpWidth, final int bmpHeight, int scale, int nOption, boolean bMasterLayout, String strLink ) { return null; }

	@Override
	public Bitmap OnPptGetSlidenoteBitmap( final int bmpWidth, final int bmpHeight ) { return null; }

	@Override
	public void OnPptDrawSlidesBitmap( final int bmpWidth, final int bmpHeight ) {}

	@Override
	public void OnPptDrawMasterLayoutBitmap( final int bmpWidth, final int bmpHeight ) {}

	@Override
	public void OnPptOnDrawSlidenote( int nPage ) {}
	
	@Override
	public void OnPPTSlideHideCheck( boolean bHideChange ) {}

	@Override
	public void OnPPTMasterFuncEvent( int function, boolean active ) {}

	@Override
	public void OnPptSlideShowDrawBitmap() {}
	
	@Override
	public Bitmap OnPptSlideShowGetBitmap( int bmpWidth, int bmpHeight) { return null; }

	@Override
	public void OnSpellCheck( String strPath, int nKind, int nSig, int nInputPos, int nReplaceLen, int nServiceId, int nHighlightBgColor, int nMarkItType, int option ) {}
	
	/**
	 * Ends the GL slide show by queueing a job on the GL thread, then sleeps the calling thread
	 * 500 ms to give that job time to run. The sleep does not wait for completion, and an
	 * interrupt during it is swallowed.
	 */
	public void releaseSlideGL(){
		if(mSlideGLImage != null){
			mSlideGLImage.queueEvent(new Runnable(){
				
				@Override
				public void run() {
					SlideAPI.SlideShowData emptySlideData = SlideAPI.getInstance().getEmptySlideShowData();
					// Width and height are read when the job runs on the GL thread, not when it is
					// queued.
					emptySlideData.nWidth           = mSlideGLImage.getWidth();
					emptySlideData.nHeight          = mSlideGLImage.getHeight();
					emptySlideData.nStartPage       = 0;
					// Dualview
					emptySlideData.nDualViewWidth   = 0;
					emptySlideData.nDualViewHeight  = 0;

					//2. preview
					emptySlideData.nPreview         = 2;
					
					emptySlideData.bExternalGL			=	true;
					
					SlideAPI.getInstance().slideShowEnd(emptySlideData);
				}
			});
			try {
				Thread.sleep(500);	//thread sync
			} catch (InterruptedException e) {}
		}
	}
	
	/**
	 * Order matters: the surface view enters end mode and the GL show is ended before the activity
	 * finishes.
	 */
	private void onFinish(){
		mSlideImage.EnableEndMode();
		releaseSlideGL();

		finish();
	}

	@Override
	protected void ctx_onRestoreInstanceState(Bundle savedInstanceState) {
		
		// A missing key gives 0, so the tab falls through to entrance unless it matches the preset
		// ordinal.
		int nTempTab = savedInstanceState.getInt("CURRENT_TAB", 0);
		
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			// Stored ints index values(), so they must be valid ordinals. Save writes them with
			// ordinal(), which keeps them in range for the same enums.
			mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.values()[savedInstanceState.getInt("CURRENT_PRESET_TYPE", 0)];
			mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.values()[savedInstanceState.getInt("CURRENT_ANIMATION_TYPE", 0)];
			nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.values()[savedInstanceState.getInt("CURRENT_TRIGGER_TYPE", 0)];
		} else {
			nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.values()[savedInstanceState.getInt("CURRENT_PRESET_TYPE", 0)];
			mAnimationType = SlideAPI.ANIMATION_TYPE.values()[savedInstanceState.getInt("CURRENT_ANIMATION_TYPE", 0)];
			nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.values()[savedInstanceState.getInt("CURRENT_TRIGGER_TYPE", 0)];
		}
		
		// Clears every tab and layout first so only the one chosen below ends up visible.
		mTabEntrance.setSelected(false);
		mTabEmphasis.setSelected(false);
		mTabExit.setSelected(false);
		mTabRoute.setSelected(false);
		
		mEntrance_layout.setVisibility(View.GONE);
		mEmphasis_layout.setVisibility(View.GONE);
		mExit_layout.setVisibility(View.GONE);
		mRoute_layout.setVisibility(View.GONE);
		
		// saved tab: 1 emphasis, 3 exit, 5 route, anything else entrance
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			// If the saved tab equals the restored preset class ordinal, the tab comes from
			// setSelectFromEngine instead. Example: saved tab 3 with ordinal 1 shows exit; saved
			// tab 4, the save default, with any other ordinal shows entrance.
			if (nTempTab != mPresetClassType.ordinal()) {
				if (nTempTab == 1) {
					mTabEmphasis.setSelected(true);
					mEmphasis_layout.setVisibility(View.VISIBLE);
				} else if (nTempTab == 3) {
					mTabExit.setSelected(true);
					mExit_layout.setVisibility(View.VISIBLE);
				} else if (nTempTab == 5) {
					mTabRoute.setSelected(true);
					mRoute_layout.setVisibility(View.VISIBLE);
				} else {
					mTabEntrance.setSelected(true);
					mEntrance_layout.setVisibility(View.VISIBLE);
				}
			} else {
				setSelectFromEngine();
			}
		} else {
			// This branch has no route case, so a saved tab of 5 shows entrance.
			if (nTempTab != nPresetType.ordinal()) {
				if (nTempTab == 1) {
					mTabEmphasis.setSelected(true);
					mEmphasis_layout.setVisibility(View.VISIBLE);
				} else if (nTempTab == 3) {
					mTabExit.setSelected(true);
					mExit_layout.setVisibility(View.VISIBLE);
				} else {
					mTabEntrance.setSelected(true);
					mEntrance_layout.setVisibility(View.VISIBLE);
				}
			} else {
				setSelectFromEngine();
			}
		}
		
		super.ctx_onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void ctx_onSaveInstanceState(Bundle outState) {
		// tab indices: 1 emphasis, 3 exit, 4 entrance, 5 route
		int nTempTab = 4;
		
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			if (mTabEmphasis.isSelected()) {
				nTempTab = 1;
			} else if (mTabExit.isSelected()) {
				nTempTab = 3;
			} else if (mTabRoute.isSelected()) {
				nTempTab = 5;
			}

			outState.putInt("CURRENT_TAB", nTempTab);
			outState.putInt("CURRENT_PRESET_TYPE", mPresetClassType.ordinal());
			outState.putInt("CURRENT_ANIMATION_TYPE", mPresetIDType.ordinal());
			outState.putInt("CURRENT_TRIGGER_TYPE", nTriggerType.ordinal());
		} else {
			if (mTabEmphasis.isSelected()) {
				nTempTab = 1;
			} else if (mTabExit.isSelected()) {
				nTempTab = 3;
			} else if (mTabRoute.isSelected()) {
				nTempTab = 5;
			}

			outState.putInt("CURRENT_TAB", nTempTab);
			outState.putInt("CURRENT_PRESET_TYPE", nPresetType.ordinal());
			outState.putInt("CURRENT_ANIMATION_TYPE", mAnimationType.ordinal());
			outState.putInt("CURRENT_TRIGGER_TYPE", nTriggerType.ordinal());
		}
		
		super.ctx_onSaveInstanceState(outState);
	}
	
	@Deprecated
	public void onCloseDoc() {}
	
	@Override
	public int[] GetPageList() {
		return new int[0];
	}

	@Override
	public int GetPageListCount() {
		return 0;
	}
	
	@Override
	public void OnSpuitColor(int red, long green) {}
	
	public void setLayoutOrientation() {
		
		boolean determineLandscape = true;

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
			// The ratio is screenWidthDp / screenHeightDp, and a ratio under 1.5 sets the flag
			// true, which picks the non-landscape layout. Example: 1024x768 gives 1.33, the
			// non-landscape layout; 1280x800 gives 1.6, the landscape one. A height of 0 gives
			// Infinity, so the flag is false.
			determineLandscape = ( 1.5 > Activity.getResources(this).getConfiguration().screenWidthDp/(double)(Activity.getResources(this).getConfiguration().screenHeightDp) );
			
			if(determineLandscape) {
				setContentView( R.layout.slide_show_animation_add );
			} else {
				setContentView( R.layout.slide_show_animation_add_landscape);	
			}
		} else {
			// Before N, the configuration orientation alone decides the layout.
			if ( Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
				setContentView( R.layout.slide_show_animation_add );
			} else {
				setContentView( R.layout.slide_show_animation_add_landscape);	
			}
		}
	}

	@Override
	public void OnPptSlideDelete() {
	}

	@Override
	public void OnPptSlideMoveNext() {
	}

	@Override
	public void OnPptSlideMovePrev() {
	}

	@Override
	public void OnPptSlideexInsert() {
	}

	@Override
	public void OnPptSlidenoteStart() {
	}

	@Override
	public void OnPptInsertchart( int nvalue ) {
	}

	/**
	 * Menu entries live in parallel arrays of 20, and only indices 0 to mCount-1 are valid. Adds
	 * beyond 20 are dropped without notice.
	 */
	public class TranSitionPopupMenu extends PopupWindow implements LocaleChangeListener{

		private View 		mParentView;
		private int 		mMenuType			= 0;
		private ScrollView 	mScrollView 		= null;
		private android.app.Activity mActivity 	= null;
		
		private LinearLayout 	mRootLinearLayout 	= null;
		
		private int 			mCount 				= 0;
		private int[] 			mMenuIDs 			= new int[20];
		private int[] 			mType 				= new int[20];		
		private boolean[] 		mChecks 			= new boolean[20];		
		private boolean[] 		mEnables 			= new boolean[20];		
		private int[] 			mResIDs 			= new int[20];		
		private LinearLayout 	mLinearlayout;
		
		View.OnClickListener mClickListener;
		
		/**
		 * Builds a root LinearLayout holding a ScrollView, which holds a vertical LinearLayout.
		 * The popup is not focusable and closes on outside touches.
		 */
		public TranSitionPopupMenu( android.app.Activity activity, int menutype, View.OnClickListener listener ) {
			super(activity);
			mActivity = activity;
			mMenuType = menutype;
			mScrollView = new ScrollView(mActivity);
			mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mLinearlayout = new LinearLayout(mActivity);
			// Called after mScrollView is created, because setMenuType sets its background.
			setMenuType(mMenuType);
			
			mLinearlayout.setOrientation(LinearLayout.VERTICAL);
			mLinearlayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			mClickListener	= listener;

			mScrollView.addView(mLinearlayout);
			mRootLinearLayout = new LinearLayout(mActivity);
			mRootLinearLayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ));
			mRootLinearLayout.addView(mScrollView);
			setContentView(mRootLinearLayout);
			
			mRootLinearLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the event unconsumed. ACTION_OUTSIDE reaches this
					// listener because the popup is set outside-touchable below.
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
						dismiss();	
					}
					return false;
				}
			});
			setOutsideTouchable(true);
			setFocusable(false);
		}

		public void setMenuType( int type ) {
			mMenuType = type;
			mScrollView.setBackgroundResource(R.drawable.popover_bg);
			// Clearing the window background leaves the scroll view's popover background as the
			// only one drawn.
			setBackgroundDrawable(null);
		}
		
		/**
		 * Marks only the first entry with this id as checked and leaves the others unchanged.
		 * Returns false if no entry matches.
		 */
		public boolean PopSetSelect( int menuid ) {			
			for( int i = 0; i < mCount; i++) {
				if( mMenuIDs[ i ] == menuid ) 
				{
					mChecks[ i ] = true;
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Appends at mCount with no check for an id already in the list.
		 */
		public void addMenu( int menuid, int resid, int type, boolean check, boolean enable ) {
			if( mCount < 20 )
			{
				mMenuIDs[ mCount ] = menuid;
				mChecks[ mCount ] = check;
				mEnables[ mCount ] = enable;
				mResIDs[ mCount ] = resid;
				mType[ mCount] = type;
				mCount++;				
			}
		}
		
		/**
		 * Removes the first entry with this id by shifting later entries left one slot. Example:
		 * ids [5,7,9] with 7 removed become [5,9] with mCount 2. The old last slot keeps a stale
		 * copy but lies past mCount.
		 */
		public void deleteMenu( int menuid ) {
			int findidx = -1;
			
			for( int i = 0; i < mCount; ++i )
			{
				if( mMenuIDs[ i ] == menuid )
				{
					findidx = i;
					break;
				}
			}
			
			if( findidx > -1 ) {
				for( int i = findidx; i < mCount - 1; ++i )
				{
					mMenuIDs[ i ] = mMenuIDs[ i + 1 ];
					mChecks[ i ] = mChecks[ i + 1 ];
					mEnables[ i ] = mEnables[ i + 1 ];
					mResIDs[ i ] = mResIDs[ i + 1 ];
					mType[i] = mType[i+1];
				}
				
				mCount--;
			}
		}
		/**
		 * Zeroes only the slots in use, then resets the count so the next add starts at index 0.
		 */
		public void deleteallMenu() {
			for( int i = 0; i < mCount; ++i )
			{
					mMenuIDs[ i ] = 0;
					mChecks[ i ] = false;
					mEnables[ i ] = false;
					mResIDs[ i ] = 0;
					mType[i] = 0;
			}
			mCount =0;
			
		}
	}

}
