/*
 * Extends the viewer fragment with editing. It routes keyboard shortcuts, activity sub-messages,
 * action bar menu ids and results from sub-screens to the document engine (mEvInterface and the
 * *API singletons). Sub-screens for resize, rotate, split cell, chart data, hyperlink and page
 * layout are launched with a request code, and onActivityResult maps the same code back to the
 * matching OnResult* method. Action modes (crop, multi-select, freeform shape and drag-textbox
 * insertion) are entered and left across onActivityMsgProc, dispatchTouchEvent, onActionBarEvent
 * and onBackPressed. Some fields carry state between methods: mPageLayoutInfo and mPaperMask
 * between OnResultPageLayout and changePageLayout, and the previous touch between
 * dispatchTouchEvent and onConfigurationChanged.
 */
package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import citrix.android.content.Context;

import com.privenex.base.CMLog;
import com.privenex.common.control.GUIStyleInfo.StyleType;
import com.privenex.common.dialog.DialogEditType;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.ResizeImageDialog;
import com.privenex.common.dialog.RotateObjDialog;
import com.privenex.common.dialog.SplitCellDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.document.uistate.onUiStateListener;
import com.privenex.document.word.WordEditorFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.insert.InsertAPI;
import com.privenex.engine.api.pagelayout.PageLayoutAPI;
import com.privenex.engine.api.property.ChartAPI;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhBaseDefine.ActivityMsg;
import com.privenex.office.PhBaseDefine.PhActionMode;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.docview.EvBaseEditorFunction;
import com.privenex.office.docview.input.InputIMEProc;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.docview.view.DocViewSurfaceChangeListener;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ChartDataActivity;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.ResizeImageActivity;
import com.privenex.polarisoffice6.common.RotateObjActivity;
import com.privenex.polarisoffice6.common.SheetTouchTableMenuWindow;
import com.privenex.polarisoffice6.common.SpellCheckManager;
import com.privenex.polarisoffice6.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice6.common.SplitCellActivity;
import com.privenex.polarisoffice6.common.TouchTableMenuWindow;
import com.privenex.polarisoffice6.common.VideoFrameLayout;
import com.privenex.polarisoffice6.panel.EditPanelInsertSymbol;
import com.privenex.polarisoffice6.panel.EditPanelMain;
import com.privenex.polarisoffice6.panel.EditPanelShapeReplace;
import com.privenex.polarisoffice6.panel.PanelInsertShape;
import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

@SuppressWarnings("deprecation")
public abstract class EvBaseEditorFragment extends EvBaseViewerFragment implements EvBaseEditorFunction,
																					E.EV_BULLET_NUMBERING,
																					E.EV_CARET_MARK,
																					E.EV_ERROR_CODE,
																					E.EV_ROTATE_TYPE,
																					E.EV_EDIT_OBJECT_TYPE,
																					E.EV_PARAGRAPH_MASK,
																					E.EV_PARAGRAPH_ALIGN,
																					E.EV_EDIT_CURSOR_MODE,
																					E.EV_SELECT_CELL_MODE,
																					E.EV_IMAGE_MASK,
																					E.EV_MASK_ATT,
																					E.EV_PEN_MODE,
																					E.EV_CELL_INSERT_DELETE,
																					E.EV_CELL_INSERT_MODE,
																					E.EV_CELL_DELETE_MODE,
																					E.EV_BORDER_STYLE,
																					E.EV_STATUS,
																					E.EV_SHEET_CHART_TYPE,
																					E.EV_CHART_BAR_TYPE,
																					E.EV_SHEET_CHART_SERIES,
																					E.EV_SHEET_CHART_AXIS,
																					E.EV_SHEET_CHART_LEGEND,
																					E.EV_CLIPBOARD_MODE,
																					E.EV_WORD_CELL_MERGE_SEP,
																					E.EV_REDO_UNDO,
																					E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT,
																					E.EV_INDENTATION
{
	private final String LOG_CAT = "EvBaseEditorFragment";
	protected EV.BWP_OP_INFO mBWPInfo = null;			// WP OPERATION INFO.
	protected int mCellStatus = 0;						// CELL STATUS
	/**
	 * Records which popup id (25 or 31) the shared mMsgPopup was last built for. The positive
	 * button's listener and onLocaleChanged read it to pick the message and the save path.
	 */
	private		int m_nPopupType = 0;

	private		AlertDialog mMsgPopup = null; // Close, Save, Cancel 눌렀을때 뜨는 alertDlg
	/**
	 * One-shot flag that sub-message 5 in onActivityMsgProc reads and then clears. The keyboard is
	 * reopened only when the caret state is 1 or 2.
	 */
	protected 	boolean mBShowIMEAfterScreenChanged = false;
	/**
	 * When popup 31's save button is pressed, selects ON_SAVEAS (true) or the plain DOC_SAVE
	 * command (false).
	 */
	private		boolean mbSaveAs = false;

	public	SpellCheckPopupWindow mWordSpellPopupMenu = null;
	/**
	 * Rebuilt on every showTouchTableMenu call, as the sheet variant for doc type 2 or the generic
	 * one otherwise.
	 */
	public	TouchTableMenuWindow mTocuhTableMenu = null;

	protected SpellCheckManager mSpellCheckMgr = null;

	/**
	 * Set by OnMaskImage to the docViewLayout container when crop mode starts.
	 */
	RelativeLayout docView = null;
	
	/**
	 * Holds the last layout from OnResultPageLayout so changePageLayout can apply it once more
	 * after the surface resizes. It is set back to null after that second apply.
	 */
	private PageLayoutAPI.PageLayoutInfo mPageLayoutInfo = null;
	/**
	 * Mask read from the "MASK" extra and passed with mPageLayoutInfo to both setPageLayout calls.
	 */
	private int mPaperMask = 0;
	
	public VideoFrameLayout mVideoFrameLayout = null;
    
 	/**
 	 * Object size sent to the resize screen, each side capped at MAX_OBJECTSIZE.
 	 */
 	int mOriginalWidth = 0;
 	int mOriginalHeight = 0;
    /**
     * Last string returned by the common input-field screen; used for chart titles and the panel
     * update.
     */
    String setFieldValue = null;
    
    public Handler m_oHandler = null;
    
    /**
     * Same bit as KeyEvent.META_CTRL_ON. processShortCut tests it against getMetaState() to detect
     * Ctrl.
     */
    protected final int METAKEY_CTRL_ON = 0x00001000; // api level 11에서 사용
    
    /**
     * Created only for dialog id 46. onLocaleChanged dismisses it and requests id 46 again so it
     * is rebuilt with the new strings.
     */
    private AlertDialog mProgressDialog =  null;
    
    protected InputIMEProc mInputProc = null;
    
    public boolean mbSpellCheck = false; //현재 spellcheck 가 켜져있는 상태인지 알려주기 위함 
    /**
     * Flipped by Ctrl+W, which alternates between action bar events 7 and 66.
     */
    public boolean mbTTScheck = false;
    
    protected MainInlineMenu mEditorInlineMenu = null;
    protected EditPanelMain mPanelEditMain = null;
    /**
     * Sent as the "style_type" extra to both split-cell screens.
     */
    protected StyleType mStyleType		= StyleType.eCOMMON;
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		mInputProc = mView.getIMEProc();
		if (null != mView) {
			mView.setDocViewSurfaceChangedListener(new DocViewSurfaceChangeListener() {
				
				@Override
				public void onDocViewSurfaceChanged(int l, int r, int t, int b) {
					
					// changePageLayout turns this mode off first, so later surface changes do not
					// apply the layout again.
					if ( mView.isPageLayoutChangingMode()) {
						changePageLayout();
					} 										
				}
			});
		}
		
	}
	
    @Override
	public void onDestroy() {
		if ( null != mEditorInlineMenu ) {
			mEditorInlineMenu.finalizePopupMenuWindow();
			mEditorInlineMenu	= null;
		}
		super.onDestroy();
	}
    
    @Override
	protected void onLocaleChanged(int categories) {
		super.onLocaleChanged(categories);
		
		if ( null != mProgressDialog && mProgressDialog.isShowing() ) {
			mProgressDialog.dismiss();
			showDialog(46);
		}
		
		if ( null != mMsgPopup && mMsgPopup.isShowing() ) {
			// Only the message text differs between popups 25 and 31; title and button labels are
			// reset the same way for both.
			switch ( m_nPopupType ) {
			
			case 25:
				mMsgPopup.setMessage(getString(R.string.dm_save_officex_to_office));
				break;
			case 31:
            	mMsgPopup.setMessage(getString(R.string.dm_lose_column_information));
				break;
			}
			
			mMsgPopup.setTitle(R.string.dm_save);
			mMsgPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
			mMsgPopup.getButton(AlertDialog.BUTTON_NEUTRAL).setText(R.string.dm_discard);
			mMsgPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.dm_save);
		}
    }

    @Override
	protected void onOrientationChanged(int orientation) {
		super.onOrientationChanged(orientation);
		
		EditPanelMain panelMain = ((PhDocEditFunction)mDocFunction).getPanelMain();
		if ( null != panelMain ) {
			panelMain.onOrientationChanged(orientation);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		EditPanelMain mPanel = ((PhDocEditFunction)mDocFunction).getPanelMain();
		
		EditPanelInsertSymbol mPanelInsertSymbol = (EditPanelInsertSymbol) ((PhDocEditFunction)mDocFunction).getPanelMain().getPanel(17);	//Symbol 	
		if ( mPanelInsertSymbol != null && mPanelInsertSymbol.getGridViewArray() != null )
			mPanelInsertSymbol.setColumns();
		
		//shape seclected panel.
		PanelInsertShape mInsertShapePanel = (PanelInsertShape) ((PhDocEditFunction)mDocFunction).getPanelMain().getPanel(18);
		if(null!=mInsertShapePanel && mInsertShapePanel.getGridViewArray()!=null){
			mInsertShapePanel.setColumns();
		}
		
		EditPanelShapeReplace mPanelShapeReplace = (EditPanelShapeReplace) ((PhDocEditFunction)mDocFunction).getPanelMain().getPanel(21);
		if(null!=mPanelShapeReplace && mPanelShapeReplace.getGridViewArray()!=null){
			mPanelShapeReplace.setColumns();
		}
		
	    	// height layout 부분만 바꿔준다.
	    if ( mPanel != null && mPanel.isShown() )
	    	mPanel.changeHeight(newConfig.orientation);
	    
	    if ( mPanelEditMain != null && mPanelEditMain.isShown() && Utils.isPhone(getActivity()))
	    {
	    	if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
		    {
	    		mActionBar.show();
		    }
		    else
		    {
		    	mActionBar.hide(false);
		    }
	    }
	    // mPrevTouchType holds the last MotionEvent action from dispatchTouchEvent. 0 is
	    // ACTION_DOWN and 2 is ACTION_MOVE, and -1 is the value before any touch. In either of the
	    // first two cases, engine HID action 2 is sent at the last recorded point.
	    if(mPrevTouchType == 0 || mPrevTouchType == 2)
	    	EvInterface.getInterface().IHIDAction(2, mPrevTouchX, mPrevTouchY, 2, 0, 0);
	    
        super.onConfigurationChanged(newConfig);
	}

    /**
     * Upper bound for each side passed to the resize screen. For example, an 800 x 300 object is
     * sent as 558 x 300.
     */
    private static final int MAX_OBJECTSIZE = 558;

	/**
	 * Builds the resize request from the selected object's control size, clamped to
	 * MAX_OBJECTSIZE. It adds the shape's no-change-aspect flag and a "type" tag chosen by control
	 * type; tables also get their column and row counts. Phones start an activity and other
	 * devices open a dialog, both with request code 27, which onActivityResult sends to
	 * OnResultResizeObjActivity.
	 */
	private void OnResizeObjActivity()
	{
		int w = mView.GetObjCtrlSize().x;
		int h = mView.GetObjCtrlSize().y;

		mOriginalWidth = Math.min(MAX_OBJECTSIZE, w);
		mOriginalHeight = Math.min(MAX_OBJECTSIZE, h);
		// The same key is used to request the shape info and to read the size entry back from the
		// returned map.
		EV.SHAPE_SIZE oSize = (EV.SHAPE_SIZE) EvShapeInterfaceUtil.getShapeInfo(16384).get(16384);
		
		Intent resize_indent; 
		if(Utils.isPhone(getApplicationContext())){
			resize_indent = citrix.android.content.Intent.createObject(getActivity(), ResizeImageActivity.class);
		}else{
			resize_indent = citrix.android.content.Intent.createObject(getActivity(), ResizeImageDialog.class);	
		}
		citrix.android.content.Intent.putExtra(resize_indent, "width", mOriginalWidth);
		citrix.android.content.Intent.putExtra(resize_indent, "height", mOriginalHeight);
		citrix.android.content.Intent.putExtra(resize_indent, "isNoChangeAspect", oSize.bNoChangeAspect);
		
		// The "type" tag decides how the result is applied. "table" goes to ISetObjResize; every
		// other tag goes to ShapeAPI.setResize with the aspect flag.
		switch(getScreenView().GetObjCtrlType()){
			case 9:
				citrix.android.content.Intent.putExtra(resize_indent, "type", "line");
				break;
			case 5:
			case 13:
				citrix.android.content.Intent.putExtra(resize_indent, "type", "image");
				break;
			case 4:
				int [] cell = new int [2];
				mEvInterface.IGetCurrentTableMaxRowColInfo_Editor(cell);
				// The engine fills cell[0] with the column count and cell[1] with the row count.
				int maxCol = (cell[0]);
				int maxRow = (cell[1]); 
				citrix.android.content.Intent.putExtra(resize_indent, "col", maxCol);
				citrix.android.content.Intent.putExtra(resize_indent, "row", maxRow);
				citrix.android.content.Intent.putExtra(resize_indent, "type", "table");
				break;
			case 113: 
				citrix.android.content.Intent.putExtra(resize_indent, "type", "multi");
				break;
			default:
				citrix.android.content.Intent.putExtra(resize_indent, "type", "etc");
		}

		citrix.android.content.Intent.putExtra(resize_indent, "doc_type", mDocInfo.getDocType());
		// Both launch paths use request code 27, so the result is handled the same way.
		if(Utils.isPhone(getApplicationContext()))
			startActivityForResult(resize_indent, 27);
		else
			onDialogWithIntent(DialogViewType.RESIZE_IMAGE, resize_indent, 27, "resize_object");

	}
	
	/**
	 * Applies a resize result. Width and height default to 0 and the aspect flag defaults to false
	 * when their extras are missing. Only the "table" tag uses the engine's table resize.
	 */
	protected void OnResultResizeObjActivity(Intent data){
		int width = citrix.android.content.Intent.getIntExtra(data, "width", 0);
		int height = citrix.android.content.Intent.getIntExtra(data, "height", 0);
		boolean isNoChangeAspect = citrix.android.content.Intent.getBooleanExtra(data, "isNoChangeAspect", false);
		String type = citrix.android.content.Intent.getStringExtra(data, "type");		
		CMLog.d("####", "OnResultResizeObjActivity : result type : " + type);
		if(type.equals("table"))
			mEvInterface.ISetObjResize(width, height);
		else
			ShapeAPI.getInstance().setResize(width, height, isNoChangeAspect);
		
	}

	/**
	 * Hyperlink insertion goes through the doc function as inline-menu command 24, carrying the
	 * control type, doc type and extension type.
	 */
	public void OnInsertHyperlinkActivity()
	{
		mDocFunction.onCommand(PhBaseDefine.CmdType.INLINEMENU_EVENT, 24, getScreenView().GetObjCtrlType()
				, mDocInfo.getDocType(), mDocInfo.getDocExtType() );

	}

	/**
	 * The dialog reports through mEventHandler. Its what == 50 branch maps the chosen arg1 to an
	 * ICellInsertDelete mode.
	 */
	private void OnInsertCells()
	{
		onDialog(DialogEditType.CELL_EVENT, 50, mEventHandler);
	}

	/**
	 * Phones start SplitCellActivity and other devices open SplitCellDialog. Both use request code
	 * 25, which onActivityResult sends to OnResultSplitCellActivity.
	 */
	public void onSplitCellActivity() {
		if(Utils.isPhone(getApplicationContext())){
			Intent split_cell = citrix.android.content.Intent.createObject(getActivity(), SplitCellActivity.class);
			citrix.android.content.Intent.putExtra(split_cell, "style_type", mStyleType.getInt());
			startActivityForResult(split_cell, 25);
		}else{
			Intent split_cell = citrix.android.content.Intent.createObject(getActivity(), SplitCellDialog.class);
			citrix.android.content.Intent.putExtra(split_cell, "style_type", mStyleType.getInt());
			onDialogWithIntent(DialogViewType.SPLIT_CELL, split_cell, 25, "split_cell");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		
		if( resultCode == -1 ) {

			switch(requestCode)
			{
			case 27:
				OnResultResizeObjActivity(data);
				break; 
			case 20:
				OnResultInsertHyperlinkActivity(data);
				break;
			case 22:
				OnResultCommonInputFieldActivity(data);
				break;
			case 24:
				OnResultChartDataActivity(data);
				break;
			case 25:
				OnResultSplitCellActivity(data);
				break;
			case 28:
				OnResultRotateObjectActivity(data);
				break;
			case 31:
				onResultWheelButtonActivity(data);
				break;
			case 33:
				OnResultPageLayout(data);
				break;
			case 36:
				OnResultInsertSymbol(data);
				break;
			}
		}
		else {
			if ( requestCode == 50 ) {

				mDocFunction.onCommand(PhBaseDefine.CmdType.ACTIVITY_RESULT, requestCode, resultCode, data);

				if( mIsBackPressSave ){ // saved by back key: close after saving
					mIsBackPressSave = false;
					finish();
				}
			}
			else if ( requestCode == 12 ) {
				// A cancelled request 12 clears the back-key save flag, so a later save does not
				// close the editor.
				mIsBackPressSave = false;
			}
		}
	}
	
	/**
	 * Inserts the returned character code as a symbol, except for doc type 2, which ignores the
	 * result.
	 */
	private void OnResultInsertSymbol(Intent data) {

		if(mDocInfo.getDocType() != 2) {
			
    		int nCharCode = citrix.android.content.Intent.getIntExtra(data, "wCode", 0);
			InsertAPI.getInstance().insertSymbol(nCharCode);
		}
	}
	
	/**
	 * Shows progress dialog 44 and starts from the engine's current layout. Every field is
	 * overwritten from the result extras, which default to 0, false or null, and then the layout
	 * is applied. The filled object stays in mPageLayoutInfo so changePageLayout can apply it
	 * again once the surface has resized.
	 */
	private void OnResultPageLayout(Intent data) {
	    //버튼을 눌렀을 때 progressbar 출력.
		showDialog(44);
		
		mPageLayoutInfo = PageLayoutAPI.getInstance().getPageLayoutInfo();
		
		mPageLayoutInfo.nBottom = citrix.android.content.Intent.getIntExtra(data, "PAPER_BOTTOM", 0);
		mPageLayoutInfo.nLeft = citrix.android.content.Intent.getIntExtra(data, "PAPER_LEFT", 0);
		mPageLayoutInfo.nPaperMargin = citrix.android.content.Intent.getIntExtra(data, "PAPER_MARGINTYPE", 0);
		mPageLayoutInfo.nDirection = citrix.android.content.Intent.getIntExtra(data, "PAPER_ORIENTATIONTYPE", 0);
		mPageLayoutInfo.nRight = citrix.android.content.Intent.getIntExtra(data, "PAPER_RIGHT", 0);
		mPageLayoutInfo.nPaperSize = citrix.android.content.Intent.getIntExtra(data, "PAPER_SIZETYPE", 0);
		mPageLayoutInfo.nTop = citrix.android.content.Intent.getIntExtra(data, "PAPER_TOP", 0);
		mPageLayoutInfo.nPageApply = citrix.android.content.Intent.getIntExtra(data, "PAPER_ALLPAGE", 0);
		mPageLayoutInfo.nPaperMask = citrix.android.content.Intent.getIntExtra(data, "PAPER_MASK", 0);
		
		mPageLayoutInfo.nColNum = citrix.android.content.Intent.getIntExtra(data, "PAPER_COLUMN", 0);
		mPageLayoutInfo.bEqualWidth = citrix.android.content.Intent.getBooleanExtra(data, "PAPER_COLUMN_EQUAL", false);
		mPageLayoutInfo.bBorderLine = citrix.android.content.Intent.getBooleanExtra(data, "PAPER_COLUMN_BORDER", false);
		mPageLayoutInfo.nColWid = citrix.android.content.Intent.getIntArrayExtra(data, "PAPER_COLUMN_WIDTH");
		mPageLayoutInfo.nColSpace = citrix.android.content.Intent.getIntArrayExtra(data, "PAPER_COLUMN_SPACE");
		mPageLayoutInfo.eColumnType = citrix.android.content.Intent.getIntExtra(data, "PAPER_COLUMN_TYPE", 0);
		mPaperMask = citrix.android.content.Intent.getIntExtra(data, "MASK", 0);
    	// The extra key is read as spelled and stored into bSectionType.
    	int dividing = citrix.android.content.Intent.getIntExtra(data, "PAGE_DIVDING", 0);    	
    	mPageLayoutInfo.bSectionType = dividing;
    	mPageLayoutInfo.eMenuType = citrix.android.content.Intent.getIntExtra(data, "PAPER_MenuType_TYPE", 0);
		PageLayoutAPI.getInstance().setPageLayout(mPaperMask, mPageLayoutInfo);
	}

	@Override
	public void changePageLayout(){
		mView.setPageLayoutChangeMode(false);
		Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {     
            @Override 
            public void run() { 
            	if ( mPageLayoutInfo != null ) {
            	PageLayoutAPI.getInstance().setPageLayout(mPaperMask, mPageLayoutInfo);
            	mPageLayoutInfo = null;
            	}
            } 
        }, 300);
	}
	
	/**
	 * Applies the returned angle and preset (both default 0) to the selected shapes.
	 */
	private void OnResultRotateObjectActivity(Intent data)
	{
		int angle = citrix.android.content.Intent.getIntExtra(data, "angle", 0);
		int preset = citrix.android.content.Intent.getIntExtra(data, "preset", 0);
		ShapeAPI.getInstance().setRotation(angle, preset);
	}

	/**
	 * Sends the current rotate angle from the edit gesture processor, with the same phone-activity
	 * or dialog split and request code 28. "bMulti" is true for more than one selected object and
	 * false when there is no multi-info. It is not set at all when multi-info exists with one
	 * object or fewer.
	 */
	private void OnRotateObjActivity()
	{
		Intent rotate_obj;
		if(Utils.isPhone(getApplicationContext())){
			rotate_obj = citrix.android.content.Intent.createObject(getActivity(), RotateObjActivity.class);
		}else{
			rotate_obj = citrix.android.content.Intent.createObject(getActivity(), RotateObjDialog.class);
		}
		citrix.android.content.Intent.putExtra(rotate_obj, "angle", ((EvEditGestureProc)(mView.getGestureProc())).getRotateAngle());
		
		PhObjectDefine.OBJECT_MULTI_INFO objInfo = ((EvEditGestureProc)(mView.getGestureProc())).GetMultiInfo();
		if(null != objInfo)
		{
			if(objInfo.nObjectCount > 1)
				citrix.android.content.Intent.putExtra(rotate_obj, "bMulti", true);
		}
		else{
			citrix.android.content.Intent.putExtra(rotate_obj, "bMulti", false);
		}
		citrix.android.content.Intent.putExtra(rotate_obj, "doc_type", mDocInfo.getDocType());
		
		if(Utils.isPhone(getApplicationContext()))
			startActivityForResult(rotate_obj, 28);
		else
			onDialogWithIntent(DialogViewType.ROTATE_OBJ, rotate_obj, 28, "rotate_obj");
	}

	/**
	 * Mode 1 splits the cell (sub-message 25 uses mode 0 for merge). The row and column strings go
	 * through Integer.parseInt, so non-numeric text throws NumberFormatException.
	 */
	private void OnResultSplitCellActivity(Intent data) {
		String rows = citrix.android.content.Intent.getStringExtra(data, "rows");
		String cols = citrix.android.content.Intent.getStringExtra(data, "cols");

		mEvInterface.ICellMergeSeparate(1, Integer.parseInt(rows), Integer.parseInt(cols));
	}

	public VideoFrameLayout getVideoManager()
	{
		return mVideoFrameLayout;		
	}

	/**
	 * Dispatches on the link type. 0 sets a URL link, and 1 sets a bookmark from info2 and info1.
	 * 2 sets a slide link, using info1 as an ordinal into WS_LINKTYPE.values() plus the slide
	 * number. -1 and 3 delete the link, and any other type does nothing.
	 */
	public void OnResultInsertHyperlinkActivity(Intent data)
	{
		int type = citrix.android.content.Intent.getIntExtra(data, "hyperlink_int_hyperlink_type", 0);
		String text = citrix.android.content.Intent.getStringExtra(data, "hyperlink_string_text");
		String url = citrix.android.content.Intent.getStringExtra(data, "hyperlink_string_url");

		// Bookmark Type
		int info1 = citrix.android.content.Intent.getIntExtra(data, "hyperlink_int_bookmark_info_1", 0);
		String info2 = citrix.android.content.Intent.getStringExtra(data, "hyperlink_string_bookmark_info_2");

		switch(type)
		{
		case 0:
			HyperLinkAPI.getInstance().setURLHyperLink(text, url);
			break;
		case 1:
			HyperLinkAPI.getInstance().setBookMark(text, info2, info1);
			break;
		case 2:
			int slidenum = citrix.android.content.Intent.getIntExtra(data, "hyperlink_int_slide_num", 0);
			HyperLinkAPI.getInstance().setSlideLink(text, HyperLinkAPI.WS_LINKTYPE.values()[info1], slidenum);
			break;
		case -1:
		case 3:
			HyperLinkAPI.getInstance().setLinkDelete();
			break;
		}
	}

	 /**
	  * Chart title and axis titles are set only for extension types 3 and 4, by comparing the
	  * returned field type with layout resource ids. The main panel is updated with the value for
	  * every field type.
	  */
	 public void OnResultCommonInputFieldActivity(Intent data)
	 {
		int FieldType = citrix.android.content.Intent.getIntExtra(data, "key_filed_type", 0);
		setFieldValue =  citrix.android.content.Intent.getStringExtra(data, "key_filed_set_value");
		if ( mDocInfo.getDocExtType() == 3 || mDocInfo.getDocExtType() == 4) {
			if(FieldType == R.id.slide_text_label){
				ChartAPI.getInstance().setChartTitle(setFieldValue);
			}
			else if(FieldType == R.id.slide_text_label_x){
				ChartAPI.getInstance().setChartAxisTitle(ChartAPI.ChartModifyType.MODIFY_CHART_XTITLE, setFieldValue);
			}
			else if(FieldType == R.id.slide_text_label_y){
				ChartAPI.getInstance().setChartAxisTitle(ChartAPI.ChartModifyType.MODIFY_CHART_YTITLE, setFieldValue);
			}
		}
		((PhDocEditFunction)mDocFunction).getPanelMain().updatePanel(FieldType, setFieldValue);
	}
	
	/**
	 * Rebuilds chart data from the three string arrays returned by the chart data screen. The mask
	 * is derived from the chart's current titles before the data is replaced.
	 */
	public void OnResultChartDataActivity(Intent data)
	{
		// 1. get data from data activity
		String[] serialName = citrix.android.content.Intent.getStringArrayExtra(data, "Serial Name");
		String[] itemName = citrix.android.content.Intent.getStringArrayExtra(data, "Item Name");
		String[] serialData = citrix.android.content.Intent.getStringArrayExtra(data, "Serial Data");
		
		// 2. init chart info struct
		int nChartInfoMask = 0;
		ChartAPI.ChartInfo chartinfo = ChartAPI.getInstance().getWordSlideChart();
		// Title present gives 130, otherwise 128; an x-axis title adds 4 and a y-axis title adds
		// 8. For example, a title and only a y-axis title give 130 | 8 = 138.
		nChartInfoMask |= (chartinfo.szTitle != null && chartinfo.szTitle.length() > 0) ? 130 : 128;
		nChartInfoMask |= (chartinfo.szXAxis != null  && chartinfo.szXAxis.length() > 0) ? 4 : 0;
		nChartInfoMask |= (chartinfo.szYAxis != null && chartinfo.szYAxis.length() > 0)  ? 8 : 0;

		// 3. modify chart data
		ChartAPI.ChartInfo info = ChartAPI.getInstance().getWordSlideChart();
		info.strSerialName = serialName;
		info.strItemName =itemName;
		info.serialData = serialData;
		InsertAPI.getInstance().modifyChart(nChartInfoMask, info);
	}
	// ----------------------------------------------------------------------
	// onBackPressed
	// ----------------------------------------------------------------------
	@Override
	public void onBackPressed()
	{
		if(getActionMode() == PhActionMode.INSERT_FREEFORM_SHAPES)
		{
			onEndInsertFreeformShape();
			return;
		}
		if( getActionMode() == PhActionMode.CROP)
		{
			setActionMode(PhActionMode.NORMAL);
			ImageAPI.getInstance().setImgCropMode(0, 0);

			if(mActionBar != null) mActionBar.show();
			return;
		}
		
		if(getActionMode() == PhActionMode.MULTI_SELECT)
		{
			ShapeAPI.getInstance().setMultiSelection(false);
			setActionMode(PhActionMode.NORMAL);
			// When the panel is visible, handling continues so the same back press also hides it.
			if(((PhDocEditFunction)mDocFunction).getPanelMain()!= null && !((PhDocEditFunction)mDocFunction).getPanelMain().isShown())
				return;
		}

		if(getScreenView().getGestureProc().getPopupMenuWindow() != null && getScreenView().getGestureProc().getPopupMenuWindow().isShowing()){
			getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
		}

		if(mActionBar != null && ((PhDocEditFunction)mDocFunction).getPanelMain() != null && ((PhDocEditFunction)mDocFunction).getPanelMain().isShown())
		{
			boolean bRet = false;	// show IME
			
			if(mDocInfo.getDocType() != 2)	// excel has no cursor.
				bRet = (mEvInterface.IGetCaretInfo_Editor().bCaret == 1) ? true : false;
			else // excel has no cursor.
				bRet = false;

			// Informs the base that the surface background changed, then hides the panel through
			// mEventHandler's MSG_HIDE_PANEL message, which hides mPanelEditMain.
			super.onActivityEvent(ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);
			mEventHandler.sendEmptyMessage(MSG_HIDE_PANEL);

			if(bRet)
				ShowIme();

			return;
		}
		else if(mActionBar != null && ((PhDocEditFunction)mDocFunction).getPanelMain().isShown())
		{
			((PhDocEditFunction)mDocFunction).getPanelMain().hidePanel();
			return;
		}
		else if( (isViewMode() == false) && (mActionBar != null) && (((PhEditActionBar)mActionBar).getOnEdit() != 0))
		{
			mEvInterface.ISetHeaderFooterNavigation(2);
			
			return;
		}
		// close 또는 back 버튼 처리
		super.onBackPressed();
	}
	
	// ----------------------------------------------------------------------
	// processShortCut
	// ----------------------------------------------------------------------
	protected void processShortCut(KeyEvent event)
	{
		if ( B2BConfig.USE_UserInteraction_Notification() ) {
			B2BConfig.notifyUserInteraction();
		}
		
		// 실제 사용자 입력을 받고 있는 것이므로, UserInteraction 관련
		// notify 함수를 호출하여, Controller 에게 알리게 된다. 알맞는 행위를 해줄 것을 기대한다.
		
		boolean bCtrl = (event.getMetaState() & METAKEY_CTRL_ON) != 0;
		boolean bShift = (event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0;
		boolean bAlt = (event.getMetaState() & KeyEvent.META_ALT_ON) != 0;

		switch( event.getKeyCode() )
		{
			case KeyEvent.KEYCODE_1:
				if ( bCtrl )
					onActionBarEvent( 121 );
				break;
			case KeyEvent.KEYCODE_2:
				if ( bCtrl && !isViewMode() && mDocInfo.getDocType() == 1 )
					onActionBarEvent( 9 );
				break;
			case KeyEvent.KEYCODE_3:
				// The cast assumes a doc type 1 editor is a WordEditorFragment.
				if ( bCtrl && !isViewMode() && mDocInfo.getDocType() == 1 )
					((WordEditorFragment)this).onHeaderFooter();
				break;
			case KeyEvent.KEYCODE_A:
				if ( bCtrl ) {
					// select all text
					mEvInterface.ISelectAll();
				}
				break;
			case KeyEvent.KEYCODE_C:
				if ( bCtrl ) {
					// Ctrl+C, Ctrl+V and Ctrl+X map to IEditDocument modes 1, 2 and 0.
					mEvInterface.IEditDocument(1, 0, null, 0);
				}
				break;
			case KeyEvent.KEYCODE_D:
				if ( bCtrl && !isViewMode() ) {
					// With any object selected, Ctrl+D copies and pastes it and stops there.
					// Without a selection, doc type 3 hands the key to functionOfShortcuts.
					if (getScreenView().getGestureProc().GetObjCtrlType() != 0) {
						// duplicate the selected object: copy, then paste
						mEvInterface.IEditDocument(1, 0, null, 0);
						mEvInterface.IEditDocument(2, 0, null, 0);
						break;
					}
					if ( mDocInfo.getDocType() == 3 ) {
						functionOfShortcuts(event);
					}
				}
				break;
			case KeyEvent.KEYCODE_F:
				if ( bCtrl ) // Ctrl + f
				{
					onActionBarEvent( 4 );
				}
				break;
			case KeyEvent.KEYCODE_G:
				// Ctrl+Shift+G, without Alt and only for control type 113, posts sub-message 38,
				// which groups the selection.
				if ( bCtrl && bShift && !bAlt
						&& getScreenView().getGestureProc().GetObjCtrlType() == 113 ) {
					onActivityMsgProc(38, 0, 0, 0, 0, 0);
				}
				break;
			case KeyEvent.KEYCODE_H :
				if ( bCtrl && !bAlt && !bShift && !isViewMode() ) // Ctrl + h
				{
					onActionBarEvent( 5 );
				}
				break;
			case KeyEvent.KEYCODE_K:
				// Works only in doc types 1 and 3. If a hyperlink is in use at the cursor, it is
				// run only when its lowercased text starts with one of the listed schemes (the
				// "http" prefix also covers "https") and running is not blocked. Either way the
				// key stops there. Without a hyperlink, action 16 opens insertion.
				if ( bCtrl && !bShift && !bAlt ) {
					int docType = mDocInfo.getDocType();
					if ( docType != 1 && docType != 3 ) {
						break;
					}
					HyperLinkAPI.HyperLinkInfo hyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
					if ( hyperLinkInfo != null && hyperLinkInfo.bHLinkUsed ) {
						String szHyperLink = hyperLinkInfo.szHyperLink;
						if ( szHyperLink != null ) {
							String lowerLink = szHyperLink.toLowerCase();
							if ( (lowerLink.startsWith("http") || lowerLink.startsWith("mailto:") || lowerLink.startsWith("sms:")
									|| lowerLink.startsWith("smsto:") || lowerLink.startsWith("tel:") || lowerLink.startsWith("telto:"))
									&& !CMModelDefine.B.BLOCK_RUN_HYPERLINK() ) {
								HyperLinkAPI.getInstance().runHyperlink(getActivity(), szHyperLink);
							}
						}
						break;
					}
					onActionBarEvent( 16 );
				}
				break;
			case KeyEvent.KEYCODE_M:
				if ( bCtrl && !isViewMode() && mDocInfo.getDocType() == 3 ) {
					functionOfShortcuts(event);
				}
				break;
			case KeyEvent.KEYCODE_P:
				if ( bCtrl ) {
					onActionBarEvent( 81 );
				}
				break;
			case KeyEvent.KEYCODE_S: {
				if ( bCtrl ) {
					// Ctrl+S saves only when the document is modified; otherwise it does nothing.
					if (EditAPI.getInstance().isModifiedDocument())
						onActivityEvent(ActivityMsg.ON_SAVE, 0, 0, 0, 0);
				}
			}
			break;
			case KeyEvent.KEYCODE_V:
				if ( bCtrl ) {
					mEvInterface.IEditDocument(2, 0, null, 0);
				}
				break;
			case KeyEvent.KEYCODE_W:
				if ( bCtrl && !isViewMode() ) {
					if ( ! mbTTScheck ) {
						onActionBarEvent( 7 );
						mbTTScheck = true;
					} else {
						onActionBarEvent( 66 );
						mbTTScheck = false;
					}
				}
				break;
			case KeyEvent.KEYCODE_X:
				if ( bCtrl ) {
					mEvInterface.IEditDocument(0, 0, null, 0);
				}
				break;
			case KeyEvent.KEYCODE_Y:
				if ( bCtrl ) {
					// Ctrl+Y sends IRedoUndo(0) and Ctrl+Z sends IRedoUndo(1).
					mEvInterface.IRedoUndo(0);
				}
				break;
			case KeyEvent.KEYCODE_Z:
				if ( bCtrl ) {
					mEvInterface.IRedoUndo(1);
				}
				break;
			// F2 acts on the object at the cursor. Types 2, 7 and 15 get HID action 3 at the
			// midpoint of the range; for example, start (100,40) and end (300,80) give (200,60).
			// Type 4 targets one pixel inside the start corner. Type 1 posts sub-message 1, which
			// falls to the superclass.
			case KeyEvent.KEYCODE_F2:
			{
				PhObjectDefine.OBJECT_INFO obj_info = getScreenView().GetObjectInfo();
				if ( obj_info.mObjectType == 2 
						|| obj_info.mObjectType == 7 || obj_info.mObjectType == 15) {
					int midX = ((obj_info.startRangePoint.x + obj_info.endRangePoint.x) / 2);
					int midY = ((obj_info.startRangePoint.y + obj_info.endRangePoint.y) / 2);
					mEvInterface.IHIDAction(3, midX, midY, 0, 100, 1);
				}
				else if(obj_info.mObjectType == 4) {
					int midX = obj_info.startRangePoint.x + 1;
					int midY = obj_info.startRangePoint.y + 1;
					mEvInterface.IHIDAction(3, midX, midY, 0, 100, 1);
				}
				else if(obj_info.mObjectType == 1) {
					onActivityMsgProc(1, 0, 0, 0, 0, null);
				}
			}
			break;
			case KeyEvent.KEYCODE_F5:
				if(mDocInfo.getDocType() == 3)
				{
					functionOfShortcuts(event);
				}
				break;
			case KeyEvent.KEYCODE_F10:
				// Only Shift+F10, without Ctrl or Alt and in edit mode, opens the gesture
				// processor's popup menu.
				if ( !bCtrl && bShift && !bAlt && !isViewMode() ) {
					getScreenView().getGestureProc().getPopupMenuWindow().show();
				}
				break;
			case KeyEvent.KEYCODE_F12:
				// F12 always requests Save As, whatever modifiers are held.
				onActivityEvent(ActivityMsg.ON_SAVEAS, 0, 0, 0, 0);
				break;
			default:
				break;
		}

	}
	

	
	// hook for document-specific shortcuts
	public void functionOfShortcuts(KeyEvent event){
			
	}
	
	// ----------------------------------------------------------------------
	// onActivityMsgProc
	// ----------------------------------------------------------------------
	@Override
	public int onActivityMsgProc( int subMsg, int arg1, int arg2, int arg3, int arg4, Object data)
	{
		switch (subMsg)
		{
			case 3:
				mView.requestFocus();
				break;
			case 5:
				if ( mBShowIMEAfterScreenChanged ) {
					// Caret states 1 and 2 reopen the keyboard. The flag is cleared in every case,
					// so the check happens once per screen change.
					int bCaret = mEvInterface.IGetCaretInfo_Editor().bCaret;

					if( bCaret == 1 || bCaret == 2 ){
						ShowIme();
					}
					mBShowIMEAfterScreenChanged = false;
					return 0;
				}
				break;
			case 9:
				((PhDocEditFunction)mDocFunction).getPanelMain().hidePanel();
				if(getScreenView().getGestureProc().getPopupMenuWindow() != null && getScreenView().getGestureProc().getPopupMenuWindow().isShowing()){
					getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
				}
				break;
			case 11:
				break;
			// Ends freeform insertion before the base handling of the same message.
			case 12:
				onEndInsertFreeformShape();
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 13:
				ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_doubletap_chart);
				break;
			case 14:
				OnDataChart();
				break;
			case 16 : 
				EditAPI.getInstance().formatCopy();
				ToastManager.INSTANCE.onMessage(this, R.string.copy_has_done);
				break;
			case 17 : 
				EditAPI.getInstance().pasteFormat(null, 0);
				ToastManager.INSTANCE.onMessage(this, R.string.paste_has_done);
				break;
			case 25:
				mEvInterface.ICellMergeSeparate(0, 0, 0);
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 26:
				mEvInterface.ICellEqualWidthHeight(1);
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 27:
				mEvInterface.ICellEqualWidthHeight(2);
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 28:
				mEvInterface.ICaretMark(3, 4);
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 29:
				onSplitCellActivity();
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 31:
				mEvInterface.ICaretMark(3, 2);
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 32:
				mEvInterface.ICaretMark(3, 1);
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 34:
				OnResizeObjActivity();
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 37:
				OnRotateObjActivity();
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 38:
				ShapeAPI.getInstance().setObjectGroup(true);
				break;
			case 39:
				ShapeAPI.getInstance().setObjectGroup(false);
				break;
			case 40:
				OnInsertCells();
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			case 41:
				OnMaskImage();
				super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
				break;
			// data must be the KeyEvent; any other object fails the cast.
			case 48:
				processShortCut((KeyEvent)data);
				break;
			case 55:
				// Clearing the ready flag means the next touch will not start an insertion.
				mbInsertFreeformShapeReady = false;
				onEndInsertFreeformShape();
				break;
			case 57:
				// These ids are the ones onStartInsertFreeformShape acts on. Setting the flag
				// makes the next touch inside the view start insertion in dispatchTouchEvent.
				if(arg1 == 110 || arg1 == 111 
						 || arg1 == 112 || arg1 == 1001 || arg1 == 1002)
				{
					mbInsertFreeformShapeReady = true; // 터치 시 INSERT 모드로 자동 전환 (prepare)
					((PhDocEditFunction)mDocFunction).getPanelMain().hidePanel();
				}
				break;
			case 60:
				EditAPI.getInstance().deleteWordSlideFormat();
				break;
			default:
				return super.onActivityMsgProc(subMsg, arg1, arg2, arg3, arg4, data);
		}

		return 1;
	}

	/**
	 * Enters crop mode by hiding the action bar's child, setting the CROP action mode and crop
	 * mode (1, 0) in the engine. onBackPressed, action 70 and setEndCropMode each leave it, with
	 * (0, 0) or (0, 1).
	 */
	private void OnMaskImage()
	{
		mActionBar.hideChild();
		setActionMode(PhActionMode.CROP);
		ImageAPI.getInstance().setImgCropMode(1, 0);
		docView = (RelativeLayout) findViewById(R.id.docViewLayout);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args)
	{
		if ( id == 25 || id == 31 )
			return onCreateMsgPopup(id);

		if ( id == 44 )
			return DlgFactory.getInstance().createPageLayoutProgressDlg(getActivity());

		if ( id != 46 )
			return null;

		mProgressDialog = DlgFactory.getInstance().createDownloadProgressDlg(getActivity(), true);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back dismisses the progress dialog, DPAD center and search are swallowed, and
				// all other keys go to default handling.
				switch ( keyCode ) {
				case KeyEvent.KEYCODE_BACK:
					mProgressDialog.dismiss();
					return true;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				default:
					return false;
				}
			}
		});
		mProgressDialog.setCanceledOnTouchOutside(false);
		return mProgressDialog;
	}

	private AlertDialog onCreateMsgPopup(int popupType)
	{
		m_nPopupType = popupType;
		int nMessageId = 0;
		if ( popupType == 25 )
			nMessageId = R.string.dm_save_officex_to_office;
		else if ( popupType == 31 )
			nMessageId = R.string.dm_lose_column_information;

		mMsgPopup = DlgFactory.getInstance().createSimpleAlertDlg(getActivity(), R.string.dm_save, nMessageId);
		mMsgPopup.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.dm_save), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CMLog.w(LOG_CAT, "OnSave and Finish : set to call getPageThumbnail()");
				if ( m_nPopupType == 25 ) {
					mIsSaveAndFinish = true;
					if ( mDocInfo.getDocType() == 2 )
						mDocFunction.onCommand(PhBaseDefine.CmdFunction.GET_PAGE_THUMBNAIL_WITH_PEN);
					if ( ((PhDocEditInfo)mDocInfo).getOpenType() == 0 && !mDocInfo.isDiffType() )
						onActivityEvent(ActivityMsg.ON_SAVE, 0, 0, 0, 0);
					else
						onActivityEvent(ActivityMsg.ON_SAVEAS, 0, 0, 0, 0);
				}
				else if ( m_nPopupType == 31 ) {
					if ( mbSaveAs )
						onActivityEvent(ActivityMsg.ON_SAVEAS, 0, 0, 0, 0);
					else
						mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_SAVE);
				}
			}
		});
		mMsgPopup.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.dm_discard), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		mMsgPopup.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mIsBackPressSave = false;
			}
		});
		mMsgPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mIsBackPressSave = false;
			}
		});
		mMsgPopup.setCanceledOnTouchOutside(false);
		return mMsgPopup;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog)
	{
		// move key focus onto the button panel of the dialog
		View button = null;
		try {
			AlertDialog alertDialog = (AlertDialog) dialog;
			if ( alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null )
				button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			else if ( alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL) != null )
				button = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
			else if ( alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null )
				button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

			if ( button != null ) {
				View parent = (View) button.getParent();
				if ( parent != null ) {
					int buttonId = button.getId();
					parent.setFocusable(true);
					parent.requestFocus();
					parent.setNextFocusDownId(buttonId);
					parent.setNextFocusForwardId(buttonId);
					parent.setNextFocusLeftId(buttonId);
					parent.setNextFocusRightId(buttonId);
					parent.setNextFocusUpId(buttonId);
				}
			}
		} catch (Exception e) {
		}

		// Removing ids 25 and 31 from the activity's dialog cache makes the next showDialog
		// rebuild the popup through onCreateDialog, which also refreshes m_nPopupType.
		if ( id == 25 || id == 31 )
			removeDialog(id);
	}

	@Override
	public void OnDataChart()
	{
		if ( mEvInterface.IBrGetFlag(4) == 0 ) {
			ToastManager.INSTANCE.onMessage(getActivity(), R.string.toastpopup_not_support_chart);
			return;
		}
		Intent chart_data = citrix.android.content.Intent.createObject(getActivity(), ChartDataActivity.class);
		if ( mDocInfo.getDocExtType() == 6 || mDocInfo.getDocExtType() == 5 ) {
			citrix.android.content.Intent.putExtra(chart_data, "edit_chart", true);
			citrix.android.content.Intent.putExtra(chart_data, "PPT_CHART", true);
		}
		startActivityForResult(chart_data, 24);
	}

	/**
	 * Reads the current shape and line style from panel 18. Ids 110 to 112 insert the shape and
	 * switch to INSERT_FREEFORM_SHAPES mode, while 1001 and 1002 switch to INSERT_DRAG_TEXTBOX
	 * without inserting. Other ids change nothing.
	 */
	public void onStartInsertFreeformShape(){
		PanelInsertShape insertShapePanel = (PanelInsertShape) ((PhDocEditFunction)mDocFunction).getPanelMain().getPanel(18);
		if(insertShapePanel == null) return; // Panel is Not initialized yet
		int selectedShapeID = insertShapePanel.getCurrentSelectedShapeID();
		int selectedLineStyle = insertShapePanel.getCurrentSelectedLineStyleID();
		if(  (selectedShapeID == 110)  || (selectedShapeID == 111)  || (selectedShapeID == 112) )
		{
			InsertAPI.getInstance().insertShape(selectedShapeID, selectedLineStyle);
			mView.getGestureProc().setActionModeDeprecated(PhBaseDefine.PhActionMode.INSERT_FREEFORM_SHAPES);
		}
		else if(selectedShapeID == 1001 || (selectedShapeID == 1002))
		{
			mView.getGestureProc().setActionModeDeprecated(PhBaseDefine.PhActionMode.INSERT_DRAG_TEXTBOX);
		}
	}

	/**
	 * Resets the mode to NORMAL first, then sends a final HID event at the gesture processor's
	 * last motion point. Shapes 110 and 111 get action 3 and shape 112 gets action 2. If panel 18
	 * is missing after the reset, no event is sent. Drag-textbox mode always sends action 2.
	 */
	public void onEndInsertFreeformShape(){
		if(getActionMode() == PhActionMode.INSERT_FREEFORM_SHAPES) {
			mView.getGestureProc().setActionModeDeprecated(PhBaseDefine.PhActionMode.NORMAL);
			PanelInsertShape insertShapePanel = (PanelInsertShape) ((PhDocEditFunction)mDocFunction).getPanelMain().getPanel(18);
			if(insertShapePanel == null) return;
			int selectedShapeID = insertShapePanel.getCurrentSelectedShapeID();
			PointF moveTo = mView.getGestureProc().getLastMotionPoint();
			if( (selectedShapeID == 110) || (selectedShapeID == 111) )  {
				mEvInterface.IHIDAction(3, (int)moveTo.x, (int)moveTo.y, 0, 1, 1);
			} else if (selectedShapeID == 112) {
				mEvInterface.IHIDAction(2, (int)moveTo.x, (int)moveTo.y, 0, 1, 1);
			}
		}
		else if (getActionMode() == PhBaseDefine.PhActionMode.INSERT_DRAG_TEXTBOX)
		{
			mView.getGestureProc().setActionModeDeprecated(PhBaseDefine.PhActionMode.NORMAL);
			PointF moveTo = mView.getGestureProc().getLastMotionPoint();
			mEvInterface.IHIDAction(2, (int)moveTo.x, (int)moveTo.y, 0, 1, 1);
		}
	}

	private int mPrevTouchType = -1;
	private int mPrevTouchX = 0;
	private int mPrevTouchY = 0;
	/**
	 * Message id that mEventHandler handles by hiding mPanelEditMain.
	 */
	private final int MSG_HIDE_PANEL = 1;

	/**
	 * Created with the default constructor, so it runs on the thread that constructed the
	 * fragment. For what == 50, arg1 values 0, 1, 2 and 3 map to ICellInsertDelete mode 2 with
	 * sub-modes 0, 2, 1 and 3; other values do nothing.
	 */
	Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ( msg.what == MSG_HIDE_PANEL ) {
				if ( mPanelEditMain != null )
					mPanelEditMain.hidePanel();
			}
			else if ( msg.what == 50 ) {
				// result of the insert cells dialog
				switch ( msg.arg1 ) {
				case 0:
					mEvInterface.ICellInsertDelete(2, 0);
					break;
				case 1:
					mEvInterface.ICellInsertDelete(2, 2);
					break;
				case 2:
					mEvInterface.ICellInsertDelete(2, 1);
					break;
				case 3:
					mEvInterface.ICellInsertDelete(2, 3);
					break;
				default:
					break;
				}
			}
		}
	};


	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		if (mbInsertFreeformShapeReady) {
			Rect visibleRect = new Rect();
			mView.getGlobalVisibleRect(visibleRect);
			boolean bInTheRegionOfView = false;

			// In fragment builds, the view's own bounds in its parent's coordinates replace the
			// global visible rect. The raw event coordinates are compared against whichever rect
			// is used.
			if(CMModelDefine.B.USE_FRAGMENT()==true) {
				visibleRect = new Rect(mView.getLeft(), mView.getTop(), mView.getRight(), mView.getBottom());
			}

			if( visibleRect.contains((int)ev.getX(), (int)ev.getY()))
			{
				bInTheRegionOfView = true;
			}

			if(bInTheRegionOfView)
			{ // 1) 빈 공간에 터치
				mbInsertFreeformShapeReady = false;
				onStartInsertFreeformShape();
			}
		}

		if(getActionMode() == PhActionMode.INSERT_FREEFORM_SHAPES || getActionMode() == PhActionMode.INSERT_DRAG_TEXTBOX) {

			Rect visibleRect = new Rect();
			mView.getGlobalVisibleRect(visibleRect);
			boolean bInTheRegionOfView = false;

			if(CMModelDefine.B.USE_FRAGMENT()==true) {
				visibleRect = new Rect(mView.getLeft(), mView.getTop(), mView.getRight(), mView.getBottom());
			}

			if(visibleRect.contains((int)ev.getX(), (int)ev.getY()))
			{
				bInTheRegionOfView = true;
			}

			if(!bInTheRegionOfView) {
				onEndInsertFreeformShape();
			}

		}
		mPrevTouchType = ev.getAction();
		mPrevTouchX = (int)ev.getX();
		mPrevTouchY = (int)ev.getY();
    	return super.dispatchTouchEvent(ev);
    }

	public void runHyperlink()
	{
		HyperLinkAPI.HyperLinkInfo info;

		info = HyperLinkAPI.getInstance().getHyperLinkInfo();
		if(info == null)
			return;
		if( (info.szHyperLink != null) && (info.szHyperLink.length() > 0) )
		{
			if(info.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.URL || info.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.EMAIL)
			{
				final String site = info.szHyperLink;
				Intent i = citrix.android.content.Intent.createObject();
				citrix.android.content.Intent.setData(i, Uri.parse(site));
				if ( site.startsWith("http://") || site.startsWith("https://") )
				{
					citrix.android.content.Intent.setAction(i, Intent.ACTION_VIEW);
				}
				else if ( site.startsWith("mailto:") ) {
					citrix.android.content.Intent.setAction(i, Intent.ACTION_SENDTO);
				}
				startActivity(i);
			}
		}
	}


	// ----------------------------------------------------------------------
	// onActionBarEvent
	// ----------------------------------------------------------------------
	@Override
	public void onActionBarEvent(int menuId)
	{
		switch (menuId)
		{
			case 25:
			case 119:
			case 120:
			{
				// Ids 25, 119 and 120 insert a text box, vertical only for 120. Doc type 1 inserts
				// at once and opens the keyboard. Other types show a toast and post the insert to
				// the surface view's queue; doc types 2, 3 and 6 then switch to drag-textbox mode.
				boolean bVertAlign = ( menuId == 120 );
				if(mDocInfo.getDocType() == 1) {
					InsertAPI.getInstance().insertTextBox(bVertAlign);
					ShowIme();
				} else {
					ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_draw_textbox);
					mSurfaceView.post(new Runnable() {
						@Override
						public void run() {
							InsertAPI.getInstance().insertTextBox(bVertAlign);
						}
					});
				    if(mDocInfo.getDocType() == 2
				    		|| mDocInfo.getDocType() == 1
				    		|| mDocInfo.getDocType() == 3
				    		|| mDocInfo.getDocType() == 6)
				    	mView.getGestureProc().setActionModeDeprecated(PhActionMode.INSERT_DRAG_TEXTBOX);
				}
			}
			break;
			case 259 :
			{
				 onSpellCheck();
			}
			break;
			case 5:
			{
				((PhEditActionBar)mActionBar).changeFindReplaceMode();
				if(mActionBar.isShowing()) mActionBar.hide();
			}
			break;
			case 16:
			{ 
			    if(CMModelDefine.B.USE_HYPERLINK())
			    	OnInsertHyperlinkActivity();
			}
			break;
			// Sends sub-message 41 first, which goes through OnMaskImage and its base handling. It
			// then sets NORMAL, ends crop mode with (0, 1) and shows the action bar.
			case 70:
				// end of crop mode
				onActivityMsgProc(41, 70, 0, 0, 0, 0);
				setActionMode(PhActionMode.NORMAL);
				ImageAPI.getInstance().setImgCropMode(0, 1);
				if(mActionBar != null) mActionBar.show();
				break;
			case 83:
				// end of multi selection
				if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
					if(mActionBar != null) mActionBar.show();
				} else if ( mDocInfo.getDocType() == 2 ) {
					if(mActionBar != null) mActionBar.show();
				} else if ( mActionBar != null ) {
					mActionBar.show();
				}
				ShapeAPI.getInstance().setMultiSelection(false);
				setActionMode(PhActionMode.NORMAL);
				break;
			case 147:
				// Control type 113 groups the selection and type 10 ungroups it; other types do
				// nothing.
				if ( getScreenView().getGestureProc().GetObjCtrlType() == 113 ) {
					onActivityMsgProc(38, 0, 0, 0, 0, 0);
				} else if ( getScreenView().getGestureProc().GetObjCtrlType() == 10 ) {
					onActivityMsgProc(39, 0, 0, 0, 0, 0);
				}
				break;
			default :
				super.onActionBarEvent(menuId);
				break;
		}
	}

	// ----------------------------------------------------------------------
	// onResultWheelButtonActivity
	// ----------------------------------------------------------------------
	private void onResultWheelButtonActivity(Intent data)
	{

		int type = citrix.android.content.Intent.getIntExtra(data, "key_wheel_type", 0) ;
		int val = citrix.android.content.Intent.getIntExtra(data, "key_value", 0) ;
		CMLog.d("#####", "onResultWheelButtonActivity: wheel_type: " + type + "wheel_value: " + val);
		((PhDocEditFunction)mDocFunction).getPanelMain().onChangeWheelButton(type, val);
	}

	// ----------------------------------------------------------------------
	// MediaDB broadCasting
	// ----------------------------------------------------------------------
	public void onMediaDBBroadCast(String imagePath)
	{
		Context.sendBroadcast(getApplicationContext(), citrix.android.content.Intent.createObject("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
				Uri.parse("file://" + imagePath)));
	}
	@Override
	public void showSpellPopup(Rect oWordRect, String orignal, String[] suggestion_array){
		super.showSpellPopup(oWordRect, orignal, suggestion_array);
		if (suggestion_array[0].length() == 0) {
			ToastManager.INSTANCE.onMessage(this, R.string.dm_spell_no_sugestions);
		} else {
			mWordSpellPopupMenu = new SpellCheckPopupWindow(getActivity(), mDocInfo, getScreenView(), getScreenView().getGestureCallback());
            mWordSpellPopupMenu.show(oWordRect, orignal, suggestion_array);
			mSpellCheckMgr.closeSpellCheckThread();
        }
	}

	/**
	 * Returns at once in view mode. The menu is centred on the point (x, y), measured from the
	 * anchor's global visible rect. For example, anchor left 0 and top 100, x = 200, y = 300 and a
	 * 240 x 120 menu give a position of (80, 340). The UI observer is told on show and again when
	 * the menu is dismissed.
	 */
	public void showTouchTableMenu(View anchor, int x, int y, boolean bPenMode)
	{
		if(isViewMode() == true)
			return;

		Rect visibleRect = new Rect();
		anchor.getGlobalVisibleRect(visibleRect);

		if( mDocInfo.getDocType() != 2 ){
			mTocuhTableMenu = new TouchTableMenuWindow(this);
		}else{
			mTocuhTableMenu = new SheetTouchTableMenuWindow(this);
		}

		Point menuSize = mTocuhTableMenu.calcSize();

		getUiObserver().onShow(onUiStateListener.UiType.tocuhTableMenu);
		mTocuhTableMenu.showAtLocation(anchor, Gravity.NO_GRAVITY, visibleRect.left + x - (menuSize.x / 2),
				visibleRect.top + y - (menuSize.y / 2));

		mTocuhTableMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					getUiObserver().onHide(onUiStateListener.UiType.tocuhTableMenu);
				}
		});

	}


	

	/**
	 * Toggles the flag and sends the new state to the engine. The notice toast appears only when
	 * spell check is being turned on.
	 */
	public void onSpellCheck(){
		if(!mbSpellCheck)
			ToastManager.INSTANCE.onMessage(this, R.string.dm_spell_check_noti);		
		mbSpellCheck = !mbSpellCheck;		
		
		if(mbSpellCheck){
			mEvInterface.ISpellCheckScreen(true);
		}else{
			mEvInterface.ISpellCheckScreen(false);
		}
		
	}

	@Override
	public void setEndCropMode() {
		if( mDocInfo.getDocType() == 2 ){
			setActionMode(PhActionMode.NORMAL);
			ImageAPI.getInstance().setImgCropMode(0, 0);

			if(mActionBar != null) mActionBar.show();
		}else{
			setActionMode(PhActionMode.NORMAL);
			ImageAPI.getInstance().setImgCropMode(0, 1);
		}
	}
	@Override
	public void finish() {
		if ( mIsNotDocInfoInit ) {
			super.finish();
			return;
		}

		//temporary file delete
		if(B2BConfig.Delete_TempFolder()) {
			FileUtils.deleteAllFilesInDirectory(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH);
			FileUtils.deleteAllFilesInDirectory(CMDefine.OfficeDefaultPath.IMAGE_SHARE_PATH);
		}

		super.finish();
	}

	public boolean getSpellcheckstate(){ return mbSpellCheck; }
	
	@Override
	public void setActionMode(PhActionMode mode )
	{
		if(mode.equals(PhActionMode.PEN_DRAW))
		{
			mView.getGestureProc().getAdvanceGestureDetector().SetAlwaysInMoveRegion(true);
		}
		else{
			mView.getGestureProc().getAdvanceGestureDetector().SetAlwaysInMoveRegion(false);
		}
		super.setActionMode(mode);
	}
}
