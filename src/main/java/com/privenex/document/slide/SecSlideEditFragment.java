/*
 * Slide editor fragment that swaps in the Sec parts at creation: document function, gesture
 * control, print helper, action bar and inline menu. It also builds the intents for the
 * external-display slideshow, transitions and animations, each started with its own request code.
 * Thumbnails are allowed only while the engine is occupied. A shared hover listener recolors the
 * slideshow start buttons.
 */
package com.privenex.document.slide;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.privenex.document.baseframe.gesture.SecGestureEditCtrl;
import com.privenex.document.extention.actionbar.SecPhEditActionBar;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.document.function.SecDocEditFunction;
import com.privenex.document.function.print.SecPrintHelper;
import com.privenex.document.slide.dualview.SecSlideShowExternalDisplayActivity;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.SecSlideEditorMainInlineMenu;

public class SecSlideEditFragment extends PPTMainFragment
{	
	private final String LOG_CAT = "SecPPTMainActivity";
	
	@Override
	protected void onCreateBase()
	{
		// mSurfaceView and mView refer to the same EvBaseView.
		mSurfaceView = (EvBaseView)findViewById( R.id.EvBaseView );
		//	Document Base.
		mView = (EvBaseView)mSurfaceView;
		onCreateBaseExt();
		//	Document DocFunction.
		mDocFunction = new SecDocEditFunction( this );
		//	Document Gesture.
		mGestureCtrl = new SecGestureEditCtrl( this );	
		mPrintHelper = new SecPrintHelper(this);
	}
	@Override
	protected void onCreateExtension(){
		mActionBar = new SecPhEditActionBar( this, mDocInfo.getOpenPath() );
		// Reads the panel from mDocFunction, so onCreateBase must already have created it.
		mPanelEditMain = ((PhDocEditFunction)mDocFunction).getPanelMain();
	}
	
	@Override
	protected void onSlideShowExternalDisplayActivity(int startPageNum)
	{
        Intent intent = citrix.android.content.Intent.createObject(getActivity(), SecSlideShowExternalDisplayActivity.class);
		// HDMI wins when both resolutions are non-zero; when both are zero, neither flag is put.
		if(mHDMIResolution != 0)
		{
			citrix.android.content.Intent.putExtra(intent, "HDMI_RESOLUTION", true);
			citrix.android.content.Intent.putExtra(intent, "WIFIDISPLAY_RESOLUTION", false);
		}
		else if(mWIFIDisplayResolution != 0)
		{
			citrix.android.content.Intent.putExtra(intent, "HDMI_RESOLUTION", false);
			citrix.android.content.Intent.putExtra(intent, "WIFIDISPLAY_RESOLUTION", true);

	    	Intent i = citrix.android.content.Intent.createObject("android.intent.action.WIFI_DISPLAY_REQ");
	    	citrix.android.content.Intent.putExtra(i, "res", mExternalDisplayManager.getExternalDisplayResolution());
		}
		// Size, start page, pointer, marker and pen settings are copied into the intent so the
		// external slideshow starts with the editor's state.
		citrix.android.content.Intent.putExtra(intent, "WIDTH", mExternalDisplayManager.getExternalDisplayWidth());
		citrix.android.content.Intent.putExtra(intent, "HEIGHT", mExternalDisplayManager.getExternalDisplayHeight());
		citrix.android.content.Intent.putExtra(intent, "START_PAGE_NUM", startPageNum);
		citrix.android.content.Intent.putExtra(intent, "POINTER_COLOR", mPointerColor);
		citrix.android.content.Intent.putExtra(intent, "MARKER_TYPE", mMarkerType);
		citrix.android.content.Intent.putExtra(intent, "MARKER_THICKNESS", mMarkerThickness);
		citrix.android.content.Intent.putExtra(intent, "MARKER_COLOR", mMarkerColor);
		citrix.android.content.Intent.putExtra(intent, "PEN_SHOW", mEvInterface.IsPenDrawFrameShow());
		makeSlideShowPenOptions(intent);
		
		citrix.android.content.Intent.putExtra(intent, "INTCMD", ((PhDocEditInfo) mDocInfo).getOpenType());
        
		// Result comes back with request code 11.
		startActivityForResult( intent, 11 );
	}
	
	@Override
	protected Intent getSlideShowIntent(){
		return citrix.android.content.Intent.createObject(getActivity(), SecSlideShowActivity.class);
	}

	@Override
	public boolean onLongClick(View v)
	{
		int id = v.getId();
		
		// Long clicks on the slide-manage buttons are consumed by returning true; all other views
		// return false.
		if(id == R.id.slide_manage_slideshow_btn_landscape
				|| id == R.id.slide_manage_add_btn_landscape
				|| id == R.id.slide_manage_add_btn_portrait
				|| id == R.id.slide_manage_slideshow_btn_portrait
				|| id == R.id.slide_manage_open_close_btn)
		{
			return true;
		}
		return false;
	}
	
	@Override
	protected void onSlideTransitionActivity()
	{
		EV.CONFIG_INFO info = EvInterface.getInterface().IGetConfig();
		
		Intent intent = citrix.android.content.Intent.createObject(getActivity(), SecSlideTransitionActivity.class);
		
		// Records whether the editor is in continuous page view before the transition screen
		// opens.
		mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();

		citrix.android.content.Intent.putExtra(intent, "INTCMD", ((PhDocEditInfo) mDocInfo).getOpenType());
		citrix.android.content.Intent.putExtra(intent, "ZOOM_RATIO", info.nZoomRatio);

		
		// Result comes back with request code 41.
		startActivityForResult(intent, 41);

	}
	
	@Override
	protected void onSlideAnimationAddActivity()
	{
		mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
		
		Intent intent = citrix.android.content.Intent.createObject(getActivity(), SecSlideAnimationAddActivity.class);
		// CREATE_MODE true opens the add screen for a new animation; the list screen passes false
		// to edit an existing one.
		citrix.android.content.Intent.putExtra(intent, "CREATE_MODE", true);
		startActivityForResult(intent, 43);
	
	}
	
	@Override
	protected void onSlideAnimationActivity()
	{

		mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();

		Intent intent = citrix.android.content.Intent.createObject(getActivity(), SecSlideAnimationListActivity.class);

		// Started without a request code, unlike the transition and add screens.
		startActivity(intent);
	
	}

	@Override
	public boolean canRequestThumbnail(){
		// A thumbnail may be requested only when the base allows it and the engine is occupied.
		return super.canRequestThumbnail() && isEngineOccupied();
	}
	
	/**
	 * Empty override, so the base class's pre-change handling does not run for this fragment.
	 */
	@Override
	protected void onBeforeSurfaceChanged(int format, int width, int height, int ic){
		
	}

	@Override
	protected void onSurfaceChanged(int format, int width, int height, int ic){
		super.onSurfaceChanged(format, width, height, ic);
		
	}
	
	@Override
	protected void onHideSlideManageOnShowIme(){
		super.onHideSlideManageOnShowIme();
	}

	@Override
	public MainInlineMenu getInlineMenu()
	{
		// Built on first request and reused after that.
		if(mEditorInlineMenu==null)
		{
			mEditorInlineMenu = new SecSlideEditorMainInlineMenu(this, mView);
		}
		return mEditorInlineMenu;
	}

	/**
	 * Both mode-change hooks do nothing here.
	 */
	@Override
	public void onChangeEditorMode() {	
		
	}

	@Override
	public void onChangeViewerMode() {

	}
	
	private View.OnHoverListener mSecHoverListener = new View.OnHoverListener(){
		@Override
		public boolean onHover(View v, MotionEvent event) {
			// Disabled views keep their color and let the event through.
			if(!v.isEnabled()) return false; 

			if(v instanceof Button)
			{
				Button button = (Button)v;
				switch (event.getAction())
				{
					case MotionEvent.ACTION_HOVER_ENTER:
						// Hover enter sets the hovered color; hover exit restores the normal color
						// state list.
						button.setTextColor(v.getResources().getColor(R.color.cm_menu_item_name_hovered));
						break;
						
					case MotionEvent.ACTION_HOVER_EXIT:
						button.setTextColor(v.getResources().getColorStateList(R.color.actionbar_menu_text_color));
						break;
						
					default:
						break;
				}
			}
			// Always returns false, so the hover event is never consumed and default handling
			// still runs.
			return false;
		}
	};
	
	@Override
	protected void setOnHover(){
		
		// Attaches the listener to the three slideshow start-page buttons.
		startFirstPage.setOnHoverListener(mSecHoverListener);
		startCurrentPage.setOnHoverListener(mSecHoverListener);
		startAllocatePage.setOnHoverListener(mSecHoverListener);
	}
}
