/*
 * Adds editing on top of the document viewer function: it takes engine edit callbacks, insert and
 * paste commands, and opens and closes the edit property panel. Commands from the action bar,
 * inline menus and activity messages are routed into onFunction or handled directly. The insert
 * cases create a PhFuntionable helper and store it in mFuntionable, and onCmdResultActivity later
 * hands activity results to that helper, so only the most recently created helper gets a result.
 * Panels go through EditPanelMain: getShowPanelType maps the engine's object control type to a
 * panel type, actionProperties posts the show on a handler, and the hide methods send a message to
 * hidePanelHandler. openDocument picks INewDocument or IOpen from the open type and the recovery
 * state, and onFinalize releases the panel and any pending show.
 */
package com.privenex.document.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import citrix.android.app.Activity;

import com.privenex.base.CMLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogEditType;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.marker.PenDrawOptionsView;
import com.privenex.component.FileInfoEditActivity;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.function.clipboard.PhClipboardHelper;
import com.privenex.document.function.insert.IhHyperlinkEdit;
import com.privenex.document.function.insert.InsertPageBackground;
import com.privenex.document.function.insert.PhInsertCamera;
import com.privenex.document.function.insert.PhInsertGallery;
import com.privenex.document.function.insert.PhInsertTable;
import com.privenex.document.function.insert.PhInsertVideo;
import com.privenex.document.function.save.PhSaveEdit;
import com.privenex.document.function.save.SaveAsEditActivity;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.BaseAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.ole.OleActivity;
import com.privenex.office.ole.OleSheetActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.EditPanelMain;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.ICopyPaste;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.PhImmUtil;
import com.privenex.util.Utils;

public class PhDocEditFunction extends PhDocViewExtFunction implements EngineListener.EngineEditListener
{
	/**
	 * Tag used for this class's CMLog output.
	 */
	private final String LOG_CAT = "PhDocEditFunction";

	// insert object type
	public static final int INSERT_OBJECT	= 3;
	/**
	 * INSERT_SHAPE and INSERT_SYMBOL are passed as the second argument of showInsertObjectPanel,
	 * by action bar command 19 and by actionProperties page 2.
	 */
	public static final int INSERT_SHAPE	= 1;
	public static final int INSERT_SYMBOL	= 2;
	
	/**
	 * Error codes that onPptInsertChart turns into toast messages; a code outside -1 to -5 shows
	 * nothing.
	 */
	private final int NOT_HLE_STOCK = -1;
	private final int NOT_MHLE_STOCK = -2;
	private final int NOT_VHLE_STOCK = -3;
	private final int NOT_VMHLE_STOCK = -4;
	private final int NOT_SURFACE = -5;

	/**
	 * Value returned by getCurrentShapeStyleNum; it starts at 1.
	 */
	private int mStyle_num = 1;

 	private final int INSERT_TAB_ORDER_SHAPE	= 0;
 	private final int INSERT_TAB_ORDER_CHART	= 1;
 	private final int INSERT_TAB_ORDER_SYMBOL	= 2;

	/**
	 * The only message what-code hidePanelHandler acts on; any other code is ignored.
	 */
	private final int MSG_HIDE_PANEL = 1;

	/**
	 * Created in the constructor and set to null in onFinalize; hidePanel, showPanel,
	 * hidePanelPPTCheck and the panel font setters use it without a null check, so they must not
	 * run after onFinalize.
	 */
	private EditPanelMain	mPanelEditMain;

	/**
	 * Hides the panel on a later looper turn, not inside the caller; the null check covers a hide
	 * message that is delivered after onFinalize has already released the panel.
	 */
	private Handler hidePanelHandler = new Handler()
	{
		@Override
		public void handleMessage(Message a_msg)
		{
			switch ( a_msg.what )
			{
			case MSG_HIDE_PANEL:
				if ( mPanelEditMain != null )
					mPanelEditMain.hidePanel();
				break;
			}
		}
	};

	// deferred panel display
	private int 				mTypePanelTemp	= 0;
	/**
	 * Created lazily by actionProperties on first use and released in onFinalize after its pending
	 * callbacks are removed.
	 */
	private Handler 			mShowPanelHandler = null;
	private Runnable 			mShowPanelRunnable = null;

	public PhDocEditFunction(final DocumentFragment baseActivity)
	{
		super(baseActivity);

		// The panel is built here, before any command can reach this object, so command handlers
		// may assume it exists until onFinalize.
		mPanelEditMain	= new EditPanelMain(baseActivity);
	}

	@Override
	protected void setPortingInstance()
	{
		// Installs the clipboard helper, bound to the current document info, and the edit save
		// handler that the paste and save paths of this class use.
		mClipBoardHelper 		= new PhClipboardHelper(mBaseActivity, mDocInfo);
		mSaveFuntionable 		= new PhSaveEdit(mBaseFragment);
	}
	
	@Override
	public void onFinalize()
	{
		// Teardown order: the panel is finalized first, then any pending show runnable is removed
		// so it cannot call showPanel on a released panel, and super.onFinalize runs last.
		if(mPanelEditMain != null)
		{
			mPanelEditMain.finalizeEditPanelMain();
			mPanelEditMain = null;
		}

		if( mShowPanelHandler != null )
		{
			if( mShowPanelRunnable != null )
				mShowPanelHandler.removeCallbacks(mShowPanelRunnable);
			mShowPanelHandler = null;
		}

		if( mShowPanelRunnable != null )
		{
			mShowPanelRunnable = null;
		}
		super.onFinalize();
	}

	@Override
	public void onCoreNotify(int a_notifyType)
	{
		// A slide fragment gets the notification before this switch runs; a sheet fragment gets it
		// after the switch, at the end of the method.
		if(mBaseFragment instanceof PPTMainFragment) {
			PPTMainFragment pptMainFragment = (PPTMainFragment) mBaseFragment;
			pptMainFragment.PreOnCoreNotify(a_notifyType);
		}
		((EvBaseViewerFragment)mBaseFragment).getScreenView();
		switch (a_notifyType)
        {

			case 1 :
				ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.multi_selection_limit_message );
				break;
            // Codes 5 and 6 act only outside view mode: each shows a toast and switches the
            // fragment to single or multi selection mode.
            case 5:
            	if ( isViewMode() == false )
            	{
    				ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.toastpopup_single_select );
    				mBaseFragment.setActionMode( PhBaseDefine.PhActionMode.NORMAL );
            	}
                break;
                
            case 6:
            	if ( isViewMode() == false )
            	{
    				ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.toastpopup_multi_select );
    				mBaseFragment.setActionMode( PhBaseDefine.PhActionMode.MULTI_SELECT );
            	}
                break;
                
            // Code 7 drops back to NORMAL only from crop mode; code 8 enters crop mode and hides
            // the IME only when not already cropping, so a repeated 8 does nothing.
            case 7:
            	if ( mBaseFragment.getActionMode() == PhBaseDefine.PhActionMode.CROP )
            		mBaseFragment.setActionMode( PhBaseDefine.PhActionMode.NORMAL );
                break;
                
            case 8:
            	if ( mBaseFragment.getActionMode() != PhBaseDefine.PhActionMode.CROP )
            	{
					mBaseFragment.setActionMode( PhBaseDefine.PhActionMode.CROP );
					PhImmUtil.hideIme(mBaseActivity);
            	}
                break;
                
            // Code 9 asks the action bar to refresh its state.
            case 9:
            	mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR );
                break;
                
            // Codes 11 and 12 show the same toast.
            case 11:
            	ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.dm_not_support_3dbevel );
                break;
                
            case 12:
            	ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.dm_not_support_3dbevel );
                break;
                
            // Code 13 shows its toast only when the current object type is non-zero; with object
            // type 0 it is silent.
            case 13:
				int objectType = mObjectInfo.getObjectInfo().mObjectType;
            	if(objectType != 0)
            	{
            		ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.header_footer_imageover_message );
            	}
            	
                break;
                
            // Any code not handled above goes to the parent viewer handling.
            default:
            	super.onCoreNotify(a_notifyType);
        }
		if(mBaseFragment instanceof SheetEditorFragment) {
			SheetEditorFragment sheetEditorFragment = (SheetEditorFragment) mBaseFragment;
			sheetEditorFragment.PreOnCoreNotify(a_notifyType);
		}
	}

	@Override
	public void onEditCopyCut(int a_nCopiedObjCnt, int a_nCopiedPage, int a_nResult, String a_szCopiedText, String a_DocPath, int a_nCell)
	{
		// Result 1 is success and needs no message; -2 and -32 show the same merged-cell toast,
		// and any other failure shows none. super.onEditCopyCut is called in every case.
		if(a_nResult == 1)
		{
			//성공
		}
		else
		{
			switch(a_nResult)
			{
				case -2:
					ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.cm_err_change_part_of_merged_cell );
					break;
				case -32:
					ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.cm_err_change_part_of_merged_cell );
					break;
			}
		}
		super.onEditCopyCut(a_nCopiedObjCnt, a_nCopiedPage, a_nResult, a_szCopiedText, a_DocPath, a_nCell);
	}
	
	@Override
	public boolean isValidDocPath()
	{
		// The cast assumes mDocInfo is a PhDocEditInfo in edit mode.
		final PhDocEditInfo info = (PhDocEditInfo) mDocInfo;
		
		// A new document has no saved path to check, so it is always reported valid. When a save
		// is in progress, the new flag is cleared first, so the next call after that save goes
		// through super.isValidDocPath.
		if(info.isNewDocument())
		{
			if(info.isSaving())
			{
				info.setNewDocument( false );
				return true;
			}
			
			return true;
		}
		else
			return super.isValidDocPath();
	}

	@Override
	protected void onStartInfoActivity()
	{
		// Builds the file info intent with the open type, the current path and a flag marking it
		// as opened from a document.
		int openType = ((PhDocEditInfo)mDocInfo).getOpenType();
		Intent infoIntent = citrix.android.content.Intent.createObject(mBaseActivity, FileInfoEditActivity.class);
		citrix.android.content.Intent.putExtra(infoIntent, "INTCMD", openType);
		citrix.android.content.Intent.putExtra(infoIntent, "key_doc_open_info", true);
		citrix.android.content.Intent.putExtra(infoIntent, "key_current_file", mDocInfo.getOpenPath());
		// Only document types 1, 2, 3 and 6 add page, word, character, paragraph and line counts
		// taken from the engine; other types send only the basic extras.
		switch(mDocInfo.getDocType())
		{
			case 1:
			case 2:
			case 3:
			case 6:
				EV.SUMMARY_DATA summaryData = EvInterface.getInterface().IGetSummaryData();
				citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_type", mDocInfo.getDocType());
				citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_page", summaryData.nPage);
				citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_words", summaryData.nWords);
				EV.WORD_COUNT_STATISTICS wordCountDatas = EvInterface.getInterface().IGetWordCountStatistics(true);
				citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_char_no_space", wordCountDatas.nCharWithoutSpaceCnt);
				citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_char_space", wordCountDatas.nCharCnt);
				citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_short", wordCountDatas.nParaCnt);
				citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_line", wordCountDatas.nLineCnt);
				citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_select_word", wordCountDatas.nWordCnt);
				break;
			default:
				break;
		}
		
		// Phones start the info screen as a full activity; other devices show it as a dialog
		// tagged "fileinfoedit".
		if ( Utils.isPhone(mBaseActivity) )
		{
			mBaseFragment.startActivity(infoIntent);
		}
		else
		{
			mBaseFragment.onDialogWithIntentNoRequstCode(DialogViewType.FILE_INFO_EDIT, infoIntent, "fileinfoedit");
		}
	}

	@Override
	protected void onFunction(PhBaseDefine.CmdFunction a_eCmdFunction, Object... a_params)
	{
		// Each insert case replaces mFuntionable with a new helper and starts it with the caller's
		// params; DOC_INSERT_MOVIE and DOC_INSERT_VIDEO both use PhInsertVideo.
		switch( a_eCmdFunction )
		{
		case DOC_INSERT_CAMERA:
			mFuntionable = new PhInsertCamera(mBaseFragment);
			mFuntionable.onStart(a_params);
			break;
		case DOC_INSERT_IMAGE:
			mFuntionable = new PhInsertGallery(mBaseFragment);
			mFuntionable.onStart(a_params);
			break;
		case DOC_INSERT_MOVIE:
			mFuntionable = new PhInsertVideo(mBaseFragment);
			mFuntionable.onStart(a_params);
			break;
		case DOC_INSERT_VIDEO:
			mFuntionable = new PhInsertVideo(mBaseFragment);
			mFuntionable.onStart(a_params);
			break;
		case DOC_INSERT_TABLE:
			mFuntionable = new PhInsertTable(mBaseFragment);
			mFuntionable.onStart(a_params);
			break;


		case DOC_EDIT_HYPERLINK:
			mFuntionable = new IhHyperlinkEdit(mBaseFragment);
			mFuntionable.onStart(a_params);
			break;
			
		// The panel cases need an Integer at a_params[0]; any value above zero means true, for
		// example 1 gives true and 0 gives false.
		case DOC_PANEL_HIDE:
			hidePanel(((Integer)a_params[0]) > 0 ? true : false);
			break;
		case DOC_PANEL_HIDE_COMPONENT:
			hideComponentPanel(((Integer)a_params[0]) > 0 ? true : false);
			break;
		// The background-changed event is sent before actionProperties, and a_params[0] is the
		// page number it interprets.
		case DOC_PANEL_SHOW:
			mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);
			actionProperties((Integer)a_params[0]);
			break;
		case DOC_PANEL_ONOCALECHANGED:
			onLocaleChangePanel();
			break;
		// Needs two Integers, a mask and a style, which are passed through to SetFont.
		case DOC_PANEL_SETFONTSTYLE:
			setPanelFontStyle((Integer)a_params[0], (Integer)a_params[1]);
			break;
		case DOC_PANEL_SETFONTSIZE:
			setPanelFontSize((Integer)a_params[0]);
			break;
		case DOC_PANEL_SETPALIGN:
			setPanelPAlign((Integer)a_params[0]);
			break;
		case DOC_PANEL_HIDE_PPT_CHECK:
			hidePanelPPTCheck();
			break;
		default:
			super.onFunction(a_eCmdFunction, a_params);
			break;
		}
	}

	@Override
	protected void onCmdActionBar(int eCmdActionBar, Object... a_params)
	{
		// Action bar commands not handled here fall through to the parent.
		switch( eCmdActionBar )
		{
		case 2:
			mFuntionable = new PhExportViewExt(mBaseFragment);
			mFuntionable.onStart(a_params);
			break;

		// Commands 18, 23 and 24 go through onFunction so the helper is stored in mFuntionable and
		// can receive the activity result; 24 passes false as its only param.
		case 18:
			onFunction(PhBaseDefine.CmdFunction.DOC_INSERT_TABLE, a_params);
			break;
		case 19:
			mPanelEditMain.showInsertObjectPanel(0, INSERT_SHAPE);
			break;
		case 23:
			onFunction(PhBaseDefine.CmdFunction.DOC_INSERT_IMAGE, a_params);
			break;
		case 24:
			onFunction(PhBaseDefine.CmdFunction.DOC_INSERT_CAMERA,false);
			break;
		// Command 118 creates the video helper directly and starts it with (false, true), not with
		// the caller's params.
		case 118:
			mFuntionable = new PhInsertVideo(mBaseFragment);
			mFuntionable.onStart(false, true);
			break;
		// For one configured build the share starts at once; if onStart returns false, the share
		// is marked to create the file, the document is flagged for export and save progress is
		// shown. Every other build opens the share dialog with the share handler instead.
		case 326:
			mShare = new ShareEdit(mBaseFragment, getEngineHandle());
			if(B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE == B2BConfig.COMPANY){
				if( !mShare.onStart(false) )
				{
					mShare.setNeedToCreateFile(true);
					mShare.getDocFragment().getDocInfo().setExport(true);
					mShare.getDocFragment().onProgress(ProgressViewType.SAVE, false);
				}
			}else{
				mBaseFragment.onDialog(DialogViewType.SHARE, 60, mShare.getHandler(), mBaseFragment.getDocInfo());
			}	
			break;
		// Command 329 starts the page background helper with no params.
		case 329:
			mFuntionable = new InsertPageBackground(mBaseFragment);
			mFuntionable.onStart();
			break;
		default :
			super.onCmdActionBar(eCmdActionBar, a_params);
			break;
		}
	}

	@Override
	protected void onCmdInline(int cmdid, Object... a_params)
	{
		switch( cmdid )
		{
		// Before any paste the panel is hidden without refreshing it; the second argument of
		// onPaste is 0, 3, 4 or 6 depending on the command.
		case 4:
			hidePanel(false);
			// With the SDK clipboard callback enabled, the paste is deferred: it runs only when
			// the external beforePaste callback calls performPaste, which pastes and then reports
			// the clipboard text to afterPaste. If that callback never fires, nothing is pasted.
			if(B2BConfig.USE_ClipboardCallBack()) {
				InterfaceManager.getInstance().getSdkInterface().mICopyPaste.beforePaste(new ICopyPaste.CallBackListener() {
					@Override
					public void performPaste() {
						CMLog.d(B2BConfig.COMPANY.toString(), "performPaste call, " + mClipBoardHelper.getText());
						mClipBoardHelper.onPaste(mBaseFragment.getDocInfo().getDocType(), 0);
						InterfaceManager.getInstance().getSdkInterface().mICopyPaste.afterPaste(mClipBoardHelper.getText());
					}
				});

			} else {
				mClipBoardHelper.onPaste(mBaseFragment.getDocInfo().getDocType(), 0);
			}

			break;
		case 47:
			hidePanel(false);
			mClipBoardHelper.onPaste(mBaseFragment.getDocInfo().getDocType(), 3);
			break;
		case 48:
			hidePanel(false);
			mClipBoardHelper.onPaste(mBaseFragment.getDocInfo().getDocType(), 4);
			break;
		case 74:
			hidePanel(false);
			mClipBoardHelper.onPaste(mBaseFragment.getDocInfo().getDocType(), 6);
			break;
		// Command 33 opens the image source dialog in "replace" mode, and mOnReplaceImageListener
		// handles the choice.
		case 33:
			mBaseFragment.onDialog( DialogEditType.INSERT_IMAGE, "replace", mOnReplaceImageListener );
			break;
		case 24:
			onFunction(PhBaseDefine.CmdFunction.DOC_EDIT_HYPERLINK, a_params);
			break;
		default:
			super.onCmdInline(cmdid, a_params);
			break;
		}
	}

	@Override
	protected void onCmdActivity(PhBaseDefine.ActivityMsg eCmdActivityMsg, Object... a_params)
	{
		// Every blank-insert message first dismisses any open popup menu on the screen view.
		if(eCmdActivityMsg == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_IMAGE
			|| eCmdActivityMsg == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_GALLERY
			|| eCmdActivityMsg == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_MOVIE
			|| eCmdActivityMsg == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_CAMERA
			|| eCmdActivityMsg == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_VIDEO
			|| eCmdActivityMsg == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_TABLE
			|| eCmdActivityMsg == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_CHART)
		{
			((EvBaseViewerFragment)mBaseFragment).getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
		}

		switch( eCmdActivityMsg )
		{
		// ON_PASTE pastes directly with argument 0, without the SDK callback path used by inline
		// command 4.
		case ON_PASTE:
			hidePanel(false);
			mClipBoardHelper.onPaste(mBaseFragment.getDocInfo().getDocType(), 0);
			break;
		case ON_INSERT_BLANK_IMAGE:
			// The blank image dialog shares mOnReplaceImageListener with replace; only the "blank"
			// mode string differs.
			mBaseFragment.onDialog( DialogEditType.INSERT_IMAGE, "blank", mOnReplaceImageListener );
			break;
		case ON_INSERT_BLANK_GALLERY:
			onFunction(PhBaseDefine.CmdFunction.DOC_INSERT_IMAGE, a_params);
			break;
		case ON_INSERT_BLANK_MOVIE:
			onFunction(PhBaseDefine.CmdFunction.DOC_INSERT_MOVIE, a_params);
			break;
		case ON_INSERT_BLANK_CAMERA:
			onFunction(PhBaseDefine.CmdFunction.DOC_INSERT_CAMERA, a_params);
			break;
		case ON_INSERT_BLANK_VIDEO:
			onFunction(PhBaseDefine.CmdFunction.DOC_INSERT_VIDEO, a_params);
			break;
		case ON_INSERT_BLANK_TABLE:
			onFunction(PhBaseDefine.CmdFunction.DOC_INSERT_TABLE, a_params);
			break;
		case ON_INSERT_BLANK_CHART:
			// Chart insert passes the message's own ordinal as the first showInsertObjectPanel
			// argument, where the other callers pass 0.
			mPanelEditMain.showInsertObjectPanel(PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_CHART.ordinal(), 0);
			break;
		default:
			super.onCmdActivity(eCmdActivityMsg, a_params);
			break;
		}
	}

	@Override
	protected void onCmdResultActivity(int a_reqest, int a_result, Intent a_data)
	{
		// These request codes belong to the insert and edit helpers and go to the current
		// mFuntionable; if none is set, the result is only logged and dropped.
		switch (a_reqest)
		{
		case 5:
		case 17:
		case 18:
		case 23:
		case 26:
		case 29:
		case 37:
		case 38:
		case 67:
			if (mFuntionable != null)
			{
				mFuntionable.onResult(a_data);
			}
			else
			{
				CMLog.e(LOG_CAT,"[onCmdResultActivity] mFuntionable == null");
			}
			break;
		default:
			super.onCmdResultActivity(a_reqest, a_result, a_data);
			break;
		}
	}

	@Override
	protected void openDocument(int a_width, int a_height, boolean a_bScroll)
	{
		// The fragment orientation is reduced to a 0/1 engine value: 2 becomes 1, and any other
		// value becomes 0.
		int currentOrientation = mBaseFragment.getOrientation();
		if(currentOrientation == 2)
		{
			currentOrientation = 1;
		}
		else
		{
			currentOrientation = 0;
		}

		int locale = Utils.getCurrentLocaleType(Activity.getResources(mBaseActivity));
		String filepath = mDocInfo.getOpenPath();
		String info_filepath = mDocInfo.getBookmarkPath();
		int docExtType = mDocInfo.getDocExtType();
		int openType = ((PhDocEditInfo)mDocInfo).getOpenType(); // 편집 타입 구분
		// Boolean preference 135, default true; only the plain open branch uses it, passing its
		// negation to CHANGE_MODE.
		boolean bi2i = RuntimeConfig.getInstance().getBooleanPreference(Activity.getApplicationContext(mBaseActivity), 135, true);

		// Open type 1 creates a new document with INewDocument, using the chosen slide template
		// index; its CHANGE_MODE list also accepts extension type 16, which the template branch
		// does not.
		if( openType == 1 )
		{
			if(docExtType == 1 || docExtType == 2
					|| docExtType == 5 || docExtType == 6
					|| docExtType == 3 || docExtType == 4
					|| docExtType == 16 )
			{
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.CHANGE_MODE, true, true);
			}

			int nNewDocTemplateIndex = ((PhDocEditInfo)mDocInfo).getNewPptTemplate();
			EvInterface.getInterface().INewDocument(filepath, a_width, a_height, 32, nNewDocTemplateIndex, locale, currentOrientation, mDocInfo.getTempDirPath(), info_filepath, false, 0, 0, 0);
			mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnNewDocument, 0, 0, 0, 0);
		}
		else if( openType == 2 || openType == 3)
		{
			// Open types 2 and 3 differ only in the first CHANGE_MODE argument, true for 2 and
			// false for 3.
			if(openType == 2)
			{
				if(docExtType == 1 || docExtType == 2
						|| docExtType == 5 || docExtType == 6
						|| docExtType == 3 || docExtType == 4 )
				{
					mActionBar.onCommand(ActionBarDefine.ActionBarCmd.CHANGE_MODE, true, true);
				}
			}
			else if(openType == 3)
			{
				if(docExtType == 1 || docExtType == 2
						|| docExtType == 5 || docExtType == 6
						|| docExtType == 3 || docExtType == 4 )
				{
					mActionBar.onCommand(ActionBarDefine.ActionBarCmd.CHANGE_MODE, false, true);
				}
			}

			// Template opens start from flag 32 and set bit 4 when scrolling, so a_bScroll true
			// gives 36; the other IOpen branches start from 0 and give 4.
			int flag = 32;
			if(a_bScroll)
				flag |= 4;

			mSurfaceView.getFPS().setOpenTime(System.currentTimeMillis());
			EvInterface.getInterface().IOpen(filepath, a_width, a_height, flag, locale, currentOrientation, mDocInfo.getTempDirPath(), info_filepath);

			mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnTemplateDocument, 0, 0, 0, 0);
			// After IOpen the open path is replaced by the intent's "key_new_file" value, so later
			// operations use that path and not the template file.
			String newFilepath = citrix.android.content.Intent.getStringExtra(mBaseActivity.getIntent(), "key_new_file");
			mDocInfo.setOpenPath( newFilepath );
		}
		else if( isRecoveryOpen() && !B2BConfig.isLibraryMode)
		{
			// Recovery reads the temp file path stored under the temp path key. If one is found,
			// the open type stored under that path is read, defaulting to the current one; a
			// stored type is used only if it is 1, 2 or 3. For example, a stored 2 over a current
			// 0 calls setOpenType(2).
			String tempFilePath = RuntimeConfig.getInstance().getStringPreference(mBaseActivity, mDocInfo.getTempPath(), null);
			int dependOpenType;
			if(tempFilePath != null)
				dependOpenType = RuntimeConfig.getInstance().getIntPreference(mBaseActivity, tempFilePath, openType);  // 기존의 파일과 temp 파일간에 타입을 구한다.
			else
				dependOpenType = openType;

			if(dependOpenType != openType)
			{
				if(dependOpenType == 1
						|| dependOpenType == 2
						|| dependOpenType == 3)
					((PhDocEditInfo)mDocInfo).setOpenType(dependOpenType);
			}

			// The recovery branch opens the temp file instead of the original path, and always
			// sends CHANGE_MODE with true.
			filepath = mDocInfo.getTempPath(); // temp 파일을 오픈한다.
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.CHANGE_MODE, true, true);

			int flag = 0;
			if(a_bScroll)
				flag |= 4;

			mSurfaceView.getFPS().setOpenTime(System.currentTimeMillis());
			EvInterface.getInterface().IOpen(filepath, a_width, a_height, flag , locale, currentOrientation, mDocInfo.getTempDirPath(), info_filepath);
			CMLog.endTimeTrace("IOpen", mBaseFragment.getStartTime());
		}
		else
		{
			// Ordinary opens send CHANGE_MODE with !bi2i, so with the default preference of true
			// the first argument is false.
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.CHANGE_MODE, !bi2i, true);
			
			int flag = 0;
			if(a_bScroll)
				flag |= 4;

			mSurfaceView.getFPS().setOpenTime(System.currentTimeMillis());
			EvInterface.getInterface().IOpen(filepath, a_width, a_height, flag , locale, currentOrientation, mDocInfo.getTempDirPath(), info_filepath);
			CMLog.endTimeTrace("IOpen", mBaseFragment.getStartTime());
		}
	}

	@Override
	protected void onResultColorPickerActivity(Intent a_data)
	{
		// A missing color_type or color_value extra reads as 0.
		int colorType = citrix.android.content.Intent.getIntExtra(a_data, "color_type", 0);
		int colorVal = citrix.android.content.Intent.getIntExtra(a_data, "color_value", 0);

		PenDrawOptionsView penDrawView = (PenDrawOptionsView) mBaseActivity.findViewById(R.id.freedraw_pendraw_option);
		// In any pen mode the color goes to the pen options view; the engine pen color is set
		// right away only when that view is not visible.
		if( mBaseFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_OPTION
			|| mBaseFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_DRAW
			|| mBaseFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_HIGHLIGHT
			|| mBaseFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_RULER )
		{
			penDrawView.setOtherColor(colorVal);
			if( penDrawView.getVisibility() != View.VISIBLE )
				EvInterface.getInterface().ISetPenColor( colorVal );
		}
		else
		{
			// Outside pen modes the picked color goes to the edit panel together with its type.
			mPanelEditMain.onChangeColorPicker(colorType, colorVal);
		}
	}

	@Override
	public void onNewDoc(int a_nDocType)
	{
		// The engine's document type is not used; only the new-document event is sent.
		mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_NEW_DOCUMENT, 0, 0, 0, 0);
	}

	@Override
	public void onUndoOrRedo(boolean a_isUndo, int a_action, int a_page1, int a_page2)
	{
		CMLog.d(LOG_CAT, "[onUndoOrRedo] a_isUndo : " + a_isUndo + ", a_action : " + a_action + ", a_page1 : " + a_page1 + ", a_page2 : " + a_page2);
		// Only slide fragments react to undo or redo, by refreshing the master action bar and
		// forwarding the call; all other fragments only log it.
		if(mBaseFragment instanceof PPTMainFragment)
		{
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_MASTER);
			PPTMainFragment pptMainFragment = (PPTMainFragment) mBaseFragment;
			pptMainFragment.PreOnUndoOrRedo(a_isUndo, a_action, a_page1, a_page2);

		}
	}

	@Override
	public void onInsertFreeformShapes() {

		// After a freeform shape is inserted, the gesture processor goes back to NORMAL, but only
		// if freeform insert mode is still active.
		if ( mBaseFragment.getActionMode() == PhBaseDefine.PhActionMode.INSERT_FREEFORM_SHAPES ) {
			((EvBaseViewerFragment)mBaseFragment).getScreenView().getGestureProc().setActionModeDeprecated(PhBaseDefine.PhActionMode.NORMAL);
		}
	}

	@Override
	 public void onPptInsertChart(int errorCode) {

		 // -1 means no message. On a known error code the toast is centered and the chart type
		 // anchor of the panel is updated with an empty string.
		 int messageId = -1;

		 switch (errorCode) {
			 case NOT_HLE_STOCK :
				 messageId = R.string.string_toast_error_hle_stock_chart;
				 break;
			 case NOT_MHLE_STOCK :
				 messageId = R.string.string_toast_error_mhle_stock_chart;
				 break;
			 case NOT_VHLE_STOCK :
				 messageId = R.string.string_toast_error_vhle_stock_chart;
				 break;
			 case NOT_VMHLE_STOCK :
				 messageId = R.string.string_toast_error_vmhle_stock_chart;
				 break;
			 case NOT_SURFACE :
				 messageId = R.string.toastpopup_chart_surface;
				 break;
		 }

		 if (messageId != -1) {
			 ToastManager.INSTANCE.onMessageCenter(mBaseActivity,messageId);
			 mPanelEditMain.updatePanel(R.id.anchor_chart_type, "");
		 }
	}

	public int getCurrentShapeStyleNum()
	{
		return mStyle_num;
	}

	/**
	 * hasClipboardData asks the helper for any data; hasNativeClipboardData asks only for text.
	 */
	public boolean hasClipboardData()
	{
		return mClipBoardHelper.hasData();
	}
	
	public boolean hasNativeClipboardData()
	{
		return mClipBoardHelper.hasText();
	}
		
	public void finish()
	{
		// 임시 파일이 존재하는지 확인후 존재하면 삭제한다.
		if( mDocInfo.getTempPath() != null )
		{
			PLFile file = new PLFile( mDocInfo.getTempPath() );
			if( file.exists() )
			{
				file.delete();
				RuntimeConfig.getInstance().setStringPreference(mBaseActivity, mDocInfo.getTempPath(), null ); // temp파일에 대한 정보를 제거한다.
				RuntimeConfig.getInstance().setIntPreference(mBaseActivity, mDocInfo.getOpenPath(), -1); // 원본파일에 대한 정보를 제거한다.
			}
		}

		// Optionally empties the whole temp save folder before the fragment finishes, which is the
		// last step.
		if (B2BConfig.Delete_TempFolder()) {
			FileUtils.deleteAllFilesInDirectory(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH);
		}

		((EvBaseViewerFragment)mBaseFragment).finish();
	}

	public EditPanelMain getPanelMain()
	{
		return mPanelEditMain;
	}

	public void hidePanel(boolean a_bKeyboardShow)
	{
		// The hide is queued as a message, but the keyboard refresh runs at once, so the refresh
		// happens before the panel is actually hidden, and it runs even when the panel is not
		// shown.
		if(mPanelEditMain.isShown())
			hidePanelHandler.sendEmptyMessage(MSG_HIDE_PANEL);

		if(a_bKeyboardShow)
			mPanelEditMain.refleshPanel();
	}

	public void hidePanelPPTCheck() {
		// Nothing is hidden while inserting freeform shapes or while panel type 17 or 18 is up.
		// Otherwise the hide message is always sent, but the background event is sent only if the
		// panel is shown.
		if (mBaseFragment.getActionMode() == PhBaseDefine.PhActionMode.INSERT_FREEFORM_SHAPES || mPanelEditMain.getPanelType() == 17 || mPanelEditMain.getPanelType() == 18) {
			return;
		} else {
			
			if(mPanelEditMain.isShown())
			{
				mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);
			}
			hidePanelHandler.sendEmptyMessage(MSG_HIDE_PANEL);
		}
	}

	public void hideComponentPanel(boolean a_bKeyboardShow)
	{
		if( mPanelEditMain != null  )
		{
			// Components are hidden with true unless the object control type is 3, which uses
			// false.
			if( ((EvBaseViewerFragment)mBaseFragment).getScreenView().GetObjCtrlType() != 3 )
				mPanelEditMain.hideComponent(true);
			else
				mPanelEditMain.hideComponent(false);

			if ( mPanelEditMain.isShown() )
			{
				// With the keyboard showing, only panel type 18 reacts: it is hidden if no panel
				// fits the selection (-1), otherwise its head index moves to the new type. Other
				// panel types stay open. Without the keyboard, a shown panel is always hidden.
				if ( a_bKeyboardShow )
				{
					if ( 18 == mPanelEditMain.getPanelType() )
					{
						int nPanelType = getShowPanelType();
						if ( -1 == nPanelType )
						{
							hidePanelHandler.sendEmptyMessage(MSG_HIDE_PANEL);
						}
						else
						{
							mPanelEditMain.setHeadIndex(nPanelType, 0);
						}
					}
				}
				else
					hidePanelHandler.sendEmptyMessage(MSG_HIDE_PANEL);
			}
		}
	}

	public void actionProperties(int a_nPage)
	{
		int nState = -1;	// panel type to show, -1 for none
		// Works as a toggle: a shown panel is hidden, and if it already matches the panel the
		// selection would open, nothing else happens. getShowPanelType runs for this comparison,
		// so its toasts can appear here too.
		if(  mPanelEditMain != null && mPanelEditMain.isShown() )
		{
			hidePanel(false);
			if(mPanelEditMain.getPanelType() == getShowPanelType())
				return;
		}
		((EvBaseViewerFragment)mBaseFragment).getScreenView().clearFocus();
		// Document type 2 also asks the fragment to hide the sheet keypad.
		if ( mBaseFragment.getDocInfo().getDocType() == 2 )
			mBaseFragment.onActivityEvent( PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0 );

		// Only page 0 computes a panel type. Pages 1 to 3 open insert panels directly; page 3
		// returns at once, and pages 1 and 2 reach the post check with -1 and post nothing.
		if(a_nPage == 0)
			nState = getShowPanelType();

		if (a_nPage == 1)
			mPanelEditMain.showInsertObjectPanel(0, 0);
		else if (a_nPage == 2)
			mPanelEditMain.showInsertObjectPanel(0, INSERT_SYMBOL);
		else if (a_nPage == 3)
		{
			mPanelEditMain.showInsertObjectPanel(0, 0);
			return;
		}

		// The IME is hidden and the show is posted, not called directly. When both handlers belong
		// to the same looper, the hide message queued earlier by hidePanel runs before this show.
		if( nState != -1 )
		{
			((EvBaseViewerFragment)mBaseFragment).getScreenView().onShowIme(false);

			if(mShowPanelHandler == null)
				mShowPanelHandler = new Handler();

			if(mShowPanelRunnable == null)
				mShowPanelRunnable = new Runnable() {
					@Override
					public void run() {
						showPanel( mTypePanelTemp, 0 );
					}
				};
			mTypePanelTemp = nState;
			mShowPanelHandler.post(mShowPanelRunnable);
		}
	}

	/**
	 * Maps the engine's object control type to a panel type, or returns -1 when no panel applies,
	 * in some cases after a toast. For types 1, 2, 11 and 12, sheet documents use the cell panel
	 * and others use 12; for 113 the multi-selection kind picks 14, 15, 19, 16 or the default 13.
	 */
	public int getShowPanelType()
	{
		int nPanelType = 0;
		int nCtrl = ((EvBaseViewerFragment)mBaseFragment).getScreenView().GetObjCtrlType();

		switch (nCtrl)
		{					
			case 1:
			case 2:
			case 11:
			case 12:
				if( mDocInfo.getDocType() == 2 )
					nPanelType = setSheetEditPanelTypeCell();
				else
					nPanelType = 12;
				break;

			case 3:
				nPanelType = 1;
				break;
			case 4:
				nPanelType = 12;
				break;
			case 5:
				nPanelType = 2;
				break;
			case 6:
				nPanelType = 4;
				break;
			case 7:
				nPanelType = 3;
				break;
			case 8:
				nPanelType = 11;
				break;
			case 9:
				nPanelType = 9;
				break;
			case 10:
				nPanelType = 8;
				break;
			case 15:
			case 17:
				nPanelType = 4;
				break;
			case 18:
				nPanelType = 3;
				break;
			case 25:
				nPanelType = 2;
				break;
			case 27:
				nPanelType = 12;
				break;
			case 96:
				nPanelType = 9;
				break;
			case 196:
				nPanelType = 4;
				break;
			case 113:
				BaseObjectProc objProc = ((EvBaseViewerFragment)mBaseFragment).getScreenView().getGestureProc().getObjectProc();
				if(objProc.isMultiShape())
					nPanelType = 14;
				else if(objProc.isMultiLine())
					nPanelType = 15;
				else if( objProc.isMultiImage())
					nPanelType = 19;
				else if(objProc.isMultiVideo())
					nPanelType = 16;
				else
					nPanelType = 13;
				break;
			// With no object selected, the caret flag must be 1 or 2, otherwise a toast and -1.
			// Document types 1 and 6, or type 3 with caret 1, give panel 1; type 2 gives the sheet
			// cell panel; anything else returns -1 silently, for example type 3 with caret 2.
			case 0:
			{
				int e_CaretPos = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret;
				if( e_CaretPos != 1 && e_CaretPos != 2 )
				{
					ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.dm_no_object );
					return -1;
				}
				if( (mDocInfo.getDocType() == 3 && e_CaretPos == 1) || mDocInfo.getDocType() == 1 || mDocInfo.getDocType() == 6 )
					nPanelType = 1;
				else if( mDocInfo.getDocType() == 2 )
					nPanelType = setSheetEditPanelTypeCell();
				else
					return -1;
			}
				break;
			case 20:
				ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.dm_no_object );
				return -1;

			case 14:
				ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.dm_ole_object_not_panel );
				return -1;
			case 19:
				ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.dm_pen_object_not_panel );
				return -1;
			case 16:
				nPanelType = 16;
			break;
			default:
				return -1;
		}

		return nPanelType;
	}

	private int setSheetEditPanelTypeCell()
	{
		// The cast needs a SheetEditorFragment; getShowPanelType calls this only for document type
		// 2. It returns 6 when the whole table is selected, otherwise 5.
		if (((SheetEditorFragment)mBaseFragment).isSelectAllTable())
			return 6;
		else
			return 5;
	}

	public void showPanel(int a_type, int a_nSheetIndex)
	{
		mPanelEditMain.showPanel(a_type, a_nSheetIndex);
	}

	public void onLocaleChangePanel()
	{
		mPanelEditMain.onLocaleChanged();
	}

	private void setPanelFontStyle(int a_mask, int a_style)
	{
		// a_mask and a_style are passed through; the other SetFont arguments are fixed for this
		// call.
		mPanelEditMain.getEditPanelCmd().SetFont(7, null, 0, 0, a_mask, a_style, 0, 0, 0, 0, 0);
	}

	private void setPanelFontSize(int a_size)
	{
		// Only the size argument varies; the other arguments are fixed.
		mPanelEditMain.getEditPanelCmd().SetFont(0, null, a_size, 0, 4, 0, 0, 0, 0, 0, 0);
	}

	private void setPanelPAlign(int a_nParaPos)
	{
		mPanelEditMain.getEditPanelCmd().SetParaAlign(10, a_nParaPos);
	}

	protected Intent getSaveAsIntent()
	{
		Intent saveInfoIntent;
		// The save-as intent carries no extras; callers add any they need.
		saveInfoIntent = citrix.android.content.Intent.createObject(mBaseActivity, SaveAsEditActivity.class);

		return saveInfoIntent;
	}

    public void onOrientationChanged(Configuration newConfig)
    {
		// Only a shown panel reacts: its height is changed, and the action bar is hidden in
		// landscape and shown in portrait. Any other orientation value leaves the bar as it is.
		if( mPanelEditMain != null && mPanelEditMain.isShown() )
		{
			mPanelEditMain.changeHeight(newConfig.orientation);
			if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
				mActionBar.hide();
			else if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
				mActionBar.show();
		}
    }
    
    private DialogInterface.OnClickListener mOnReplaceImageListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Choice 0 uses the gallery, or the camera when the gallery is not enabled by
			// configuration; choice 1 always uses the camera. Both pass true as the first param,
			// and other choices are ignored.
			switch( which )
			{
				case 0:// gallery
					if(!CMModelDefine.B.USE_Gallery())
						onCommand(PhBaseDefine.CmdFunction.DOC_INSERT_CAMERA, true);
					else
						onCommand(PhBaseDefine.CmdFunction.DOC_INSERT_IMAGE, true, false);
					break;
				case 1:// camera
					onCommand(PhBaseDefine.CmdFunction.DOC_INSERT_CAMERA, true);
					break;
			}
		}
	};

	@Override
	public void OnOLEFormatInfo(int type, String filePath) {

		// A toast is shown when OLE is disabled or the path is empty. Video and audio files,
		// judged by media type or MIME prefix, return silently, and an extension type of 0 shows
		// the unsupported toast.
		if(B2BConfig.USE_OLE() && !TextUtils.isEmpty(filePath)){

			CMDefine.MimeInfo mInfo = Utils.getMimeInfo(mBaseActivity, filePath);
			if( mInfo != null && (
					mInfo.mediaType == 3
							|| (mInfo.mimeType != null &&  mInfo.mimeType.startsWith("video/") )
							|| mInfo.mediaType == 2
							|| (mInfo.mimeType != null && mInfo.mimeType.startsWith("audio/")) ) ){
				return;	// media files are not opened as OLE documents
			}

			int extType = BaseAPI.getInstance().getDocExtensionType(filePath);
			if( extType == 0 ){
				ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.string_not_surport_ole );
				return;
			}

			// The fragment is told about the OLE object before the editor activity starts.
			// Extension types 3, 4, 9 and 10 use the sheet OLE activity; request code 1000 is not
			// one of the codes handled in onCmdResultActivity, so its result goes to the parent.
			mBaseFragment.OnOLEFormatInfo(type, filePath);

			Class clazz = OleActivity.class;
			if( extType == 3 ||  extType == 4
					|| extType == 9 || extType == 10 )
			{
				clazz = OleSheetActivity.class;
			}

			Intent intent = citrix.android.content.Intent.createObject(mBaseActivity, clazz);
			citrix.android.content.Intent.putExtra(intent, "key_filename", filePath);
			citrix.android.content.Intent.putExtra(intent, "key_current_file_doc_type", type);
			citrix.android.content.Intent.putExtra(intent, "key_is_ole", true);
			mBaseFragment.startActivityForResult(intent, 1000);

		}else{
			ToastManager.INSTANCE.onMessage( mBaseActivity, R.string.string_not_surport_ole );
		}
	}

	public void setPhFunctionable(PhFuntionable a_function){
		// Sets the helper only when none is stored; an existing helper is kept and the argument is
		// ignored.
		if(mFuntionable == null){
			mFuntionable = a_function;
		}
	}
}
