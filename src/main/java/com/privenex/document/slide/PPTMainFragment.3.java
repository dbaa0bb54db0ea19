/*
 * The slide editor screen, built on the shared editor fragment. It turns results from launched
 * activities into engine calls through mEvInterface, SlideAPI or mDocFunction, maps engine
 * resource ids to localized strings, and builds the view, edit function, gesture controller and
 * print helper. It registers itself as an engine listener and dispatches activity events, mostly
 * to the edit panel. The fields it shares across these paths are the slide show pointer and marker
 * settings and the screen-mode flag that onActivityResult reads and resets.
 */
package com.privenex.document.slide;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.privenex.base.CMLog;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.gesture.PhGestureEditCtrl;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.slide.dualview.ExternalDisplayManager;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhBaseDefine.ActivityMsg;
import com.privenex.office.PhBaseDefine.CmdFunction;
import com.privenex.office.PhBaseDefine.CmdType;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

/**
 * Receives engine, key, scroll, click and action bar callbacks; of these, only onActivityResult,
 * onGetResId and onActivityEvent are handled here.
 */
public class PPTMainFragment extends EvBaseEditorFragment implements View.OnClickListener, View.OnLongClickListener,
															AbsListView.OnScrollListener,
															BTKeypadEventController.onBTKeyListener,
															PhCommonEditActionBar.onChangeEditListener,
															PPTMainFunction,
															APIDef.VIDEO_STATUS, E.EV_MOVE_TYPE,
															E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE,
															EvListener.PptEditorListener {

	/**
	 * Queried when the slide show options result arrives, to choose between showing a settings
	 * dialog and starting the show directly.
	 */
	protected ExternalDisplayManager mExternalDisplayManager;
	
	/**
	 * While true, onActivityEvent drops every blank-object insert event before its switch.
	 */
	private boolean mIsSlideMasterMode = false;
	
	/**
	 * Notified after the layout and animation results so the slide list rebuilds its rows.
	 */
	private SlideDragNDropAdapter mSlideDragNDropAdapter;

	/**
	 * Pointer and marker settings read back from the slide show result; they keep their previous
	 * values when that result carries no data.
	 */
	protected int mPointerColor;
	protected int mMarkerType;
	protected int mMarkerThickness;
	protected int mMarkerColor;
	/**
	 * Pen, highlighter and ruler thickness from the slide show result, defaulting to 10, 31 and 5
	 * when an extra is absent.
	 */
	private int mPencilThickness;
	private int mHighlighterThickness;
	private int mRulerThickness;
	
	/**
	 * Portrait and landscape slide show and add-slide buttons, re-enabled on eOnInfraPenDrawing.
	 */
	private ImageView mSlideShowBtn_portrait;
	private ImageView mAddSlideBtn_portrait;
	private ImageView mSlideShowBtn_landscape;
	private ImageView mAddSlideBtn_landscape;

	/**
	 * Zero or non-zero selects which screen-mode correction a returning slide show, layout or
	 * animation result applies; each of those handlers sets it back to 0 afterwards.
	 */
	protected int mbeforeSlideShowForScreenMode;
	/**
	 * Set to true when the slide show range is chosen while an external display is attached.
	 */
	private boolean mIsSlideShowAllocatePage;

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		CMLog.d(PPTMainFragment.class.getSimpleName(), "[onActivityResult] requestCode : " + requestCode + ", resultCode : " + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// For a result other than OK, only the slide show request (11) is examined, finishing the
		// screen when it reports need_terminate; every other request is dropped.
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == 11) {
				if (data != null && citrix.android.content.Intent.getBooleanExtra(data, "need_terminate", false)) {
					finish();
				}
			}
			return;
		}

		switch (requestCode) {
		// These request codes are forwarded unchanged to the document function.
		case 5:
		case 17:
		case 18:
		case 23:
		case 26:
		case 29:
		case 37:
		case 38:
		case 63:
			mDocFunction.onCommand(CmdType.ACTIVITY_RESULT, requestCode, resultCode, data);
			break;
		case 11: // slide show
			// Registers this fragment again as the engine's middle listener, the same call
			// setEngineListener makes.
			mEvInterface.ISetListener(null, this, null);
			
			// With null data the pointer, marker and thickness fields keep their earlier values.
			if( data != null ) {
				Bundle param = citrix.android.content.Intent.getExtras(data);
				// The same resource color serves as the default for both the pointer and the
				// marker.
				int nDefaultColor = getResources().getColor(R.color.slideshow_pointer_color01);
				mPointerColor = param.getInt("POINTER_COLOR", nDefaultColor);
				mMarkerType = param.getInt("MARKER_TYPE", 0);
				mMarkerThickness = param.getInt("MARKER_THICKNESS", 10);
				mMarkerColor = param.getInt("MARKER_COLOR", nDefaultColor);
				
				mPencilThickness = param.getInt("PEN_THICKNESS", 10);
				mHighlighterThickness = param.getInt("HIGHLIGHT_THICKNESS", 31);
				mRulerThickness = param.getInt("RULER_THICKNESS", 5);
			}

			
			CMLog.d(PPTMainFragment.class.getSimpleName(), "PPTMaintActivity  mView.getWidth() =" + mView.getWidth() + "mView.getHeight() = " + mView.getHeight());
			// restore the screen mode that was in use before the slide show
			if(mbeforeSlideShowForScreenMode != 0) {
				// With a non-zero saved flag, mode 292 is set only when the continuous page view
				// query returns 0 and the device is in portrait; with a zero flag, mode 293 is set
				// only when that query returns 1. In landscape with a non-zero flag, nothing
				// changes.
				if (mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(292);
			} else {
				if (mEvInterface.IIsContinuePageView_Editor() == 1)
					mEvInterface.ISetScreenMode(293);
			}

			mEvInterface.ISetViewMode(4);
			// Cleared so the next returning activity starts from zero.
			mbeforeSlideShowForScreenMode = 0;
			onUpdateSlideListForMovePage();
			
			mActionBar.hideChild();
			break;
		case 21: // color chosen
			// The document function sees the result first; the slide background changes only when
			// color_type is 101. With null data both values stay -1, so nothing is applied.
			mDocFunction.onCommand(CmdType.ACTIVITY_RESULT, requestCode, resultCode, data);
			int nColorValue = -1;
			int nAppType = -1;
			if (data != null) {
				nColorValue = citrix.android.content.Intent.getIntExtra(data, "color_value", -1);
				nAppType = citrix.android.content.Intent.getIntExtra(data, "color_type", -1);
			}
			
			if (nAppType == 101) {
				mEvInterface.ISetSlideBackgroundColor(nColorValue);
			}
			break;
		case 40: // online video finished
			// Setting the video status to 0 is the only step on return from online video playback.
			mVideoFrameLayout.setVideoStatus(0);
			break;
		case 65: // online video
			// The URL extra is passed straight to insertOnlineVideoToSlide.
			String onlineVideoPath = citrix.android.content.Intent.getStringExtra(data, "hyperlink_string_url");
			insertOnlineVideoToSlide(onlineVideoPath);
			break;
		case 41: // single slide layout
			mEvInterface.ISetListener(null, this, null);

			if (mbeforeSlideShowForScreenMode != 0) {
				if (mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(292);
			} else {
				if (mEvInterface.IIsContinuePageView_Editor() == 1)
					mEvInterface.ISetScreenMode(293);
			}

			// With data, the zoom comes from ZOOM_RATIO (0 if absent). Without data, view mode 4
			// is restored instead of changing the zoom.
			if( data != null ) {
				int nZoom = citrix.android.content.Intent.getIntExtra(data, "ZOOM_RATIO", 0);
				EvInterface.getInterface().ISetZoom(0, nZoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			} else {
				mEvInterface.ISetViewMode(4);
			}
			mbeforeSlideShowForScreenMode = 0;
			onUpdateSlideListForMovePage();
			mSlideDragNDropAdapter.notifyDataSetChanged();
			break;
		case 42: // single slide layout change
			mEvInterface.ISetListener(null, this, null);
			if (mbeforeSlideShowForScreenMode != 0) {
				if (mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(292);
			} else {
				if (mEvInterface.IIsContinuePageView_Editor() == 1)
					mEvInterface.ISetScreenMode(293);
			}
			mEvInterface.ISetViewMode(4);
			mbeforeSlideShowForScreenMode = 0;
			// Reports the view size twice, as width by height for index 0 and swapped for index 1;
			// a 1080x1920 view sends 1080x1920, then 1920x1080.
			mEvInterface.IChangeScreen(0, mView.getWidth(), mView.getHeight(), 0);
			mEvInterface.IChangeScreen(1, mView.getHeight(), mView.getWidth(), 0);
			onUpdateSlideListForMovePage();
			break;
	
		case 43: // single slide animation

			mEvInterface.ISetListener(null, this, null);
			
			// The layout of the returned array depends on USE_ANIMATION_COMPONENT: 12 entries with
			// the component, 15 without. A null array or any other length adds no animation. Each
			// enum entry is taken as an index into values(), so an out-of-range entry throws.
			int[] RetAniffects = citrix.android.content.Intent.getIntArrayExtra(data, "animation_effect");
			if( CMModelDefine.B.USE_ANIMATION_COMPONENT() ) {
				if( RetAniffects != null && RetAniffects.length == 12 ) {
					// Index 0 in the 12-entry layout is the page, 1 to 3 the preset class, id and
					// subtype, 4 the trigger, 5 to 7 duration, delay and color, and 8 to 11
					// transparency, X and Y scale and rotation. The record fetched for index 0 is
					// overwritten and then added with true.
					SlideAPI.AnimationInfo info = SlideAPI.getInstance().getAnimationInfo(0);
					info.nPage = RetAniffects[0];
					info.oPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.values()[RetAniffects[1]];
					info.oPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.values()[RetAniffects[2]];
					info.oPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[RetAniffects[3]];
					info.oTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.values()[RetAniffects[4]];
					info.nDuration = RetAniffects[5];
					info.nDelay = RetAniffects[6];
					info.nColor = RetAniffects[7];
					info.oTranparent = SlideAPI.ANIMATION_TRANSPARENT_TYPE.values()[RetAniffects[8]];
					info.oScaleX = SlideAPI.ANIMATION_SCALE_TYPE.values()[RetAniffects[9]];
					info.oScaleY = SlideAPI.ANIMATION_SCALE_TYPE.values()[RetAniffects[10]];
					info.oAngle = SlideAPI.ANIMATION_ROTATE_TYPE.values()[RetAniffects[11]];
					SlideAPI.getInstance().addAnimationInfo(info, true);
				}
			} else {
				if( RetAniffects != null && RetAniffects.length == 15 ) {
					// Index 0 in the 15-entry layout is the page, and 1 to 6 the type, direction,
					// shape, spokes, vanishing point and preset. Index 7 is the trigger, 8 to 10
					// duration, delay and color, and 11 to 14 transparency, scales and rotation.
					SlideAPI.AnimationInfo info = SlideAPI.getInstance().getAnimationInfo(0);
					info.nPage = RetAniffects[0];
					info.oAnimationType = SlideAPI.ANIMATION_TYPE.values()[RetAniffects[1]];
					info.oDirection = SlideAPI.ANIMATION_DIRECTION_TYPE.values()[RetAniffects[2]];
					info.oShapeType = SlideAPI.ANIMATION_SHAPE_TYPE.values()[RetAniffects[3]];
					info.oSpokes = SlideAPI.ANIMATION_SPOKES_TYPE.values()[RetAniffects[4]];
					info.oPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.values()[RetAniffects[5]];
					info.oPreset = SlideAPI.ANIMATION_PRESET_TYPE.values()[RetAniffects[6]];
					info.oTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.values()[RetAniffects[7]];
					info.nDuration = RetAniffects[8];
					info.nDelay = RetAniffects[9];
					info.nColor = RetAniffects[10];
					info.oTranparent = SlideAPI.ANIMATION_TRANSPARENT_TYPE.values()[RetAniffects[11]];
					info.oScaleX = SlideAPI.ANIMATION_SCALE_TYPE.values()[RetAniffects[12]];
					info.oScaleY = SlideAPI.ANIMATION_SCALE_TYPE.values()[RetAniffects[13]];
					info.oAngle = SlideAPI.ANIMATION_ROTATE_TYPE.values()[RetAniffects[14]];
					SlideAPI.getInstance().addAnimationInfo(info, true);
				}
			}

			if (mbeforeSlideShowForScreenMode != 0) {
				if (mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(292);
			} else {
				if (mEvInterface.IIsContinuePageView_Editor() == 1)
					mEvInterface.ISetScreenMode(293);
			}
			mbeforeSlideShowForScreenMode = 0;
			mSlideDragNDropAdapter.notifyDataSetChanged();
			break;
			
		case 66: // slide show set option
			// Both pages default to 0 when the extra is missing.
			final int nStartPage = citrix.android.content.Intent.getIntExtra(data, "START_PAGE_NUM", 0);
			final int nEndPage = citrix.android.content.Intent.getIntExtra(data, "LAST_PAGE_NUM", 0);
			
			// When an external display is present, the range is set at once and the settings
			// dialog opens at the start page. Otherwise the range is set and the show starts 300
			// ms later on the fragment view's handler.
			if (mExternalDisplayManager.hasExternalDisplay()) {
				mIsSlideShowAllocatePage = true;
				setSlideShowRange(nStartPage, nEndPage);
				showSlideShowSettingsDialog(nStartPage);
			} else {
				getView().postDelayed(new Runnable() {
					@Override
					public void run() {
						setSlideShowRange(nStartPage, nEndPage);
						onSlideShowStart(nStartPage);
					}
				}, 300);
			}
			
			break;
		}
	}

	@Override
	public String onGetResId(final int nResId) {

		// Ids with no case here, such as 4 to 15, 41 and 48 to 349, fall through to the base class
		// lookup.
		switch(nResId){
		case 1:
			return getResources().getString(R.string.po_new_ppt_add_title);
		case 2:
			return getResources().getString(R.string.po_new_ppt_add_subtitle);
		case 3:
			return getResources().getString(R.string.po_new_ppt_add_text);
		case 16:
			return getResources().getString(R.string.string_slide_type_chart);
		case 17:
			return getResources().getString(R.string.string_slide_type_table);
		case 18:
			return getResources().getString(R.string.string_slide_type_media);
		case 19:
			return getResources().getString(R.string.string_slide_type_picture);
		case 20:
			return getResources().getString(R.string.string_slide_type_camera);
		case 21:
			return getResources().getString(R.string.string_slide_master_type_master_title);
		case 22:
			return getResources().getString(R.string.string_slide_master_type_master_subtitle);
		case 23:
			return getResources().getString(R.string.dm_chart);
		case 24:
			return getResources().getString(R.string.dm_table);
		case 25:
			return getResources().getString(R.string.string_slide_master_type_media);
		case 26:
			return getResources().getString(R.string.slide_ani_frame_picture);
		case 27:
			return getResources().getString(R.string.string_slide_master_type_camera);
		case 28:
			return getResources().getString(R.string.dm_page_footer);
		case 29:
			return getResources().getString(R.string.string_slide_master_name_office_theme);
		case 30:
			return getResources().getString(R.string.string_slide_master_name_title);
		case 31:
			return getResources().getString(R.string.string_slide_master_name_obj);
		case 32:
			return getResources().getString(R.string.string_slide_master_name_sechead);
		case 33:
			return getResources().getString(R.string.string_slide_master_name_twoobj);
		case 34:
			return getResources().getString(R.string.string_slide_master_name_twotext_twoobj);
		case 35:
			return getResources().getString(R.string.string_slide_master_name_titleonly);
		case 36:
			return getResources().getString(R.string.fm_msg_blank);
		case 37:
			return getResources().getString(R.string.string_slide_master_name_objtx);
		case 38:
			return getResources().getString(R.string.string_slide_master_name_pictx);
		case 39:
			return getResources().getString(R.string.string_slide_master_name_vertx);
		case 40:
			return getResources().getString(R.string.string_slide_master_name_vertitle_and_tx);
		case 42:
			return getResources().getString(R.string.string_slide_master_object_1_depth);
		case 43:
			return getResources().getString(R.string.string_slide_master_object_2_depth);
		case 44:
			return getResources().getString(R.string.string_slide_master_object_3_depth);
		case 45:
			return getResources().getString(R.string.string_slide_master_object_4_depth);
		case 46:
			return getResources().getString(R.string.string_slide_master_object_5_depth);
		case 47:
			return getResources().getString(R.string.string_slide_master_name_user_design);
		case 350:
			return getResources().getString(R.string.dm_chart_layout_title);
		case 351:
			return getResources().getString(R.string.dm_chart_layout_axis_title);
		case 352:
			return getResources().getString(R.string.string_chart_data_ver_column);
		case 353:
			return getResources().getString(R.string.dm_etc);
		}

		return super.onGetResId( nResId );
	}

	@Override
	protected void onCreateBase() {
		// The same EvBaseView found in the layout becomes both the surface and the view.
		// onCreateBaseExt runs before the edit function, gesture controller and print helper are
		// created.
		mSurfaceView = (EvBaseView)findViewById( R.id.EvBaseView );
		mView = (EvBaseView)mSurfaceView;

		onCreateBaseExt();
		
		mDocFunction = new PhDocEditFunction(this);
		mGestureCtrl = new PhGestureEditCtrl(this);
		mPrintHelper = new PrintHelper(this);
	}
	
	@Override
	protected void onCreateExtension() {
		// Reads mDocFunction and casts it to PhDocEditFunction, so it needs onCreateBase to have
		// assigned it first.
		mActionBar = new PhEditActionBar(this, mDocInfo.getOpenPath());
		mPanelEditMain = ((PhDocEditFunction)mDocFunction).getPanelMain();
	}

	@Override
	public void setEngineListener() {
		// Installs this fragment in two listener slots, with mDocFunction in the third, then sets
		// the same middle listener used after returning activities.
		EvInterface.getInterface().ISetEngineListener(this, this, mDocFunction);
		EvInterface.getInterface().ISetListener(null, this, null);
	}
	
	@Override
	protected void setEngineClearListener() {
		// Clears all three slots that setEngineListener filled.
		EvInterface.getInterface().ISetEngineListener(null, null, null);
	}

	@Override
	public void onActivityEvent(final ActivityMsg msg, final int nParam1, int nParam2, int nParam3, int nParam4, final Object... param){
		// inserting blank objects is ignored in slide master mode
		if((msg == ActivityMsg.ON_INSERT_BLANK_IMAGE
				|| msg == ActivityMsg.ON_INSERT_BLANK_MOVIE
				|| msg == ActivityMsg.ON_INSERT_BLANK_GALLERY
				|| msg == ActivityMsg.ON_INSERT_BLANK_CAMERA
				|| msg == ActivityMsg.ON_INSERT_BLANK_CHART
				|| msg == ActivityMsg.ON_INSERT_BLANK_TABLE
				|| msg == ActivityMsg.ON_INSERT_BLANK_VIDEO )
				&& (mIsSlideMasterMode))
		{
			return;
		}

		switch(msg){
		case ON_INITIALIZED:
			break;
		case ON_NEW_DOCUMENT:
			// A new document goes through the same completion step as a loaded one, but without
			// the view-setting preference steps.
			onLoadComplete(nParam1);
			break;
		case ON_LOAD_COMPLETE:
			onLoadComplete(nParam1);
            // Preferences are read and then pushed to the engine, in that order.
            getViewSettingPreference();
            setViewSettingPreferenceToEngine();
			break;
		case ON_INSERT_BLANK_IMAGE:
			// If param is empty, its first entry is null or it is not a Boolean, the exception is
			// swallowed and insert mode stays false; with an empty param the index error lands
			// here.
			boolean isInsertMode = false;
			try {
				isInsertMode = (Boolean)param[0];
			} catch (Exception e) {
				
			}
			mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, msg, isInsertMode);
			break;
		case ON_INSERT_BLANK_MOVIE:
			isInsertMode = false;
			try {
				isInsertMode = (Boolean)param[0];
			} catch (Exception e) {
				
			}

			// Movie inserts are forwarded only when the document extension type is 6; for other
			// types the event does nothing.
			if (mDocInfo.getDocExtType() == 6) {
				((PhDocEditFunction)mDocFunction).onCommand(CmdType.ACTIVITY_EVENT, msg, isInsertMode, false);
			}
			break;
		case ON_INSERT_BLANK_GALLERY:
			isInsertMode = false;
			try {
				isInsertMode = (Boolean)param[0];
			} catch (Exception e) {
				
			}
			((PhDocEditFunction)mDocFunction).onCommand(CmdType.ACTIVITY_EVENT, msg, isInsertMode, false);
			break;
		case ON_INSERT_BLANK_CAMERA:
		case ON_INSERT_BLANK_CHART:
		case ON_INSERT_BLANK_TABLE:
			isInsertMode = false;
			try {
				isInsertMode = (Boolean)param[0];
			} catch (Exception e) {
				
			}
			((PhDocEditFunction)mDocFunction).onCommand(CmdType.ACTIVITY_EVENT, msg, isInsertMode);
			break;
		case ON_INSERT_BLANK_VIDEO:
			isInsertMode = false;
			try {
				isInsertMode = (Boolean)param[0];
			} catch (Exception e) {

			}
			((PhDocEditFunction)mDocFunction).onCommand(CmdType.ACTIVITY_EVENT, msg, isInsertMode, true);
			break;
		case eOnTemplateDocument:
		case eOnNewDocument:
			// Template and new-document events both recompute the device resolution.
			setDeviceResolution();
			break;
			
		case eOnInfraPenDrawing:
			// When nParam1 is 1, only the two slide show buttons are enabled; any other value
			// enables all four buttons. Neither branch disables a button.
			if(nParam1 == 1) {
				mSlideShowBtn_portrait.setEnabled(true);
				mSlideShowBtn_landscape.setEnabled(true);
			} else {
				
				mSlideShowBtn_portrait.setEnabled(true);
				mAddSlideBtn_portrait.setEnabled(true);
				mSlideShowBtn_landscape.setEnabled(true);
				mAddSlideBtn_landscape.setEnabled(true);

			}
			break;
		case eOnHideEditPanel:
			// The edit panel events map one to one onto CmdFunction commands, passing nParam1, and
			// for font style nParam2 as well.
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_HIDE, nParam1);
			break;
		case eOnHideComponentEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_HIDE_COMPONENT, nParam1);
			break;
		case eOnShowEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_SHOW, nParam1);
			break;
		case eOnLocaleChangedEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_ONOCALECHANGED);
			break;
		case eOnSetFontStyleEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_SETFONTSTYLE, nParam1, nParam2);
			break;
		case eOnSetFontSizeEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_SETFONTSIZE, nParam1);
			break;
		case eOnSetPAlignEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_SETPALIGN, nParam1);
			break;
		case eOnHidePPTCheckEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_HIDE_PPT_CHECK, nParam1);
			break;
		default:
			// Every message not matched above, including the insert events already filtered, is
			// handed to the base class.
			super.onActivityEvent(msg, nParam1, nParam2, nParam3, nParam4, param);
			break;
		}
	}

}
