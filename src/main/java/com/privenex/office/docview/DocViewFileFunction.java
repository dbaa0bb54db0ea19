/*
 * Runs the document lifecycle against the native engine. When the view's surface is ready it
 * initializes the engine, applies display properties and opens the file. save and saveAs write
 * through the engine, and engine callbacks for load, close, terminate and save results go on to
 * the DocViewBaseInterface listener. Save state lives in the view's doc info: the saving flag is
 * set before ISaveDocument and cleared in onSaveDoc, and the save-as path is held until the result
 * arrives. Copy and cut callbacks are relayed to an EditFunction created on demand.
 */
package com.privenex.office.docview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.privenex.base.CMLog;
import com.privenex.common.UserName;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.BaseAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.docview.view.PhViewListener;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class DocViewFileFunction implements EngineListener.EngineViewListener, DocViewBaseInterface.DocumentFileFunction, PhViewListener.onSurfaceListener {
	private Context mContext;
	private DocViewBaseInterface mDocViewListener;
	private EvBaseView mOfficeView;
	private EvInterface mInterface;
	private EditFunction mEditFunction;

	public DocViewFileFunction(Context context, EvBaseView view, 
									EvInterface ei) {
		mContext = context;
		mOfficeView = view;
		mInterface = ei;

		// Registers this object for surface callbacks, which is what starts engine setup and
		// opening through onSurfaceReady.
		initListener();
	}
	
	private void initListener() {
		mOfficeView.setSurfaceListener(this);
	}
	
	void setDocViewDrawInterface(DocViewBaseInterface doclistener) {
		mDocViewListener = doclistener;
	}
	
	/**
	 * Order matters here: the engine is initialized with the surface size, its properties are
	 * read, changed and written back, and only then is the document opened with the same size.
	 */
	@Override
	public void onSurfaceReady(int nWidth, int nHeight) {
		// Native엔진 초기화
		mInterface.IInitialize(nWidth, nHeight, 200);
		// Office뷰 엔진 초기화 
		mOfficeView.onEngineInitialized();
		// Property 설정
		Resources resources = citrix.android.content.Context.getResources(mContext);
		EV.PROPERTIES sProp = mInterface.IGetProperties();
		sProp.byPageEdgeWidth = 0;
		sProp.dwBgColor	= resources.getColor(R.color.doc_bg_color);
		sProp.dwEdgeColor	= resources.getColor(R.color.doc_edge_color);
		sProp.dwOutlineColor	= resources.getColor(R.color.doc_outline_color);
		// Extension type 15 limits thumbnail generation to 20 pages; every other type gets 100.
		if(mOfficeView.getDocInfo().getDocExtType() == 15) {
			sProp.nMakeThumbnailPages = 20;
		} else {
			sProp.nMakeThumbnailPages = 100;
		}
		mInterface.ISetProperties(sProp);
		// Document를 Open한다.
		openDocument(nWidth, nHeight);
	}

	/**
	 * Direction is 1 for landscape and 0 for any other orientation. The open time is stamped just
	 * before IOpen so the FPS tracker measures from the open request.
	 */
	protected void openDocument(int screenWidth, int screenHeight) {
		// Orientation Setting
		int direction = 0;
		int orientation = citrix.android.content.Context.getResources(mContext).getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			direction = 1;
		}
		// Language 설정 
		int nLanguageType = Utils.getCurrentLocaleType(citrix.android.content.Context.getResources(mContext));
		// FPS 설정 
		mOfficeView.getFPS().setOpenTime(System.currentTimeMillis());
		// Open
		mInterface.IOpen(mOfficeView.getDocInfo().getOpenPath(), screenWidth, screenHeight, 0, 
				nLanguageType, direction, mOfficeView.getDocInfo().getTempDirPath(), mOfficeView.getDocInfo().getBookmarkPath());
	}

	@Override
	public void save() {
		saveDocument();
	}

	@Override
	public void saveAs(String openPath) {
		saveAsDocument(openPath);
	}
	
	/**
	 * Overwrites the currently open path. Save type is 0 for binary doc types and 2 otherwise. The
	 * saving flag stays set until onSaveDoc clears it.
	 */
	protected void saveDocument() {

		// Author 설정
		mInterface.ISetSummaryData(4, null, null, UserName.getDocAuthor(mContext));

		String openPath = mOfficeView.getDocInfo().getOpenPath();

		// Save Flag
		mOfficeView.getDocInfo().setSaving(true);

		// Save Type
		int nSaveType = 0;
		if (!mOfficeView.getDocInfo().isBinDocType()) {
			nSaveType = 2;
		}

		// Save
		mInterface.ISaveDocument(openPath, nSaveType);
	}

	/**
	 * Summary entries 2 and 4 both get the author. The save-as flag and path are stored so that
	 * onSaveDoc can adopt the new path, and the save type is always 2. The opened-file list entry
	 * moves from the old path to the new one right after the save request, before the result is
	 * known.
	 */
	protected void saveAsDocument(String savePath) {

		// Author 설정
		mInterface.ISetSummaryData(2, null, UserName.getDocAuthor(mContext), null);
		mInterface.ISetSummaryData(4, null, null, UserName.getDocAuthor(mContext));

		// Save Flag
		mOfficeView.getDocInfo().setSaving(true);
		mOfficeView.getDocInfo().setSaveAs(true);
		mOfficeView.getDocInfo().setSaveAsPath(savePath);

		// Save
		mInterface.ISaveDocument(savePath, 2);

		// delete 이전에 있던 openfilelist에 대한 정보를 삭제
		mInterface.DeleteOpenedFileList(mOfficeView.getDocInfo().getOpenPath());
		// saveas에 대한 oepnfielist 추가
		mInterface.AddOpendFileList(savePath, mOfficeView.getDocInfo().getTempPath());
	}

	/**
	 * Forces view mode 1 at the view's bitmap size through the shared EvInterface instance, then
	 * reports ON_LOAD_COMPLETE with the page count.
	 */
	@Deprecated
	@Override
	public void onLoadComplete(int pageCount) {
		mOfficeView.getDocInfo().getDocType();
		// 뷰모드를 강제로 설정한다.
		EvInterface evInterface = EvInterface.getInterface();
		evInterface.IChangeViewMode(1, mOfficeView.getBitmapWidth(), mOfficeView.getBitmapHeight(), 1, 1, 1);
		if( mDocViewListener != null ) {
			mDocViewListener.onDocViewOpenEvent(PhBaseDefine.ActivityMsg.ON_LOAD_COMPLETE, pageCount, 0, 0, 0);
		}
	}

	@Deprecated
	@Override
	public void onTotalLoadComplete() {
		if( mDocViewListener != null ) {
			mDocViewListener.onDocViewOpenEvent(PhBaseDefine.ActivityMsg.ON_TOTOAL_LOAD_COMPLETE, 0, 0, 0, 0);
		}
	}

	/**
	 * The error code is not passed on; the listener gets ON_LOAD_FAIL with zeros.
	 */
	@Deprecated
	@Override
	public void onLoadFail(int nError) {
		if( mDocViewListener != null ) {
			mDocViewListener.onDocViewOpenEvent(PhBaseDefine.ActivityMsg.ON_LOAD_FAIL, 0, 0, 0, 0);
		}
	}

	@Override
	public void onCoreNotify(int nMessage) {
	}

	@Override
	public void onTerminate() {
		CMLog.e("DocViewFileFunction", "onTerminate");
		if( mDocViewListener != null ) {
			mDocViewListener.onDocViewOpenEvent(PhBaseDefine.ActivityMsg.ON_TERMINATE, 0, 0, 0, 0);
		}
	}

	@Override
	public void onCloseDoc() {
		if( mDocViewListener != null ) {
			mDocViewListener.onDocViewOpenEvent(PhBaseDefine.ActivityMsg.ON_CLOSE_DOC, 0, 0, 0, 0);
		}
	}

	@Override
	public void onPageMove(int cmd, int param1, int param2) {
	}

	@Override
	public void onSearchMode(int nPage, int dwSta, int dwEnd, int nSearchRet) {
	}

	@Override
	public void onSaveDoc(int nOutRet) {
		if( mDocViewListener != null ) {
			mDocViewListener.onResultSave(nOutRet);
		}

		// Cleared whatever nOutRet is, so a failed save also ends the saving state, after the
		// listener has seen the result.
		mOfficeView.getDocInfo().setSaving(false);
		
		// After a save as that the engine reports written (1 or -19), the new path becomes the open
		// path and its extension type replaces the old one, so later plain saves go to the new file.
		// A failed save as keeps the old open path.
		if(mOfficeView.getDocInfo().isSaveAs()) {
			if(nOutRet == 1 || nOutRet == -19) {
				mOfficeView.getDocInfo().setOpenPath(mOfficeView.getDocInfo().getSaveAsPath());
				mOfficeView.getDocInfo().setDocExtType(BaseAPI.getInstance().getDocExtensionType(mOfficeView.getDocInfo().getSaveAsPath()));
			}
			mOfficeView.getDocInfo().setSaveAsPath(null);
			mOfficeView.getDocInfo().setSaveAs(false);
		}
	}

	@Override
	public void onObjectPoints(EV.EDITOR_OBJECT_POINTARRAY sArray) {
		// Hands the engine's object point array to the gesture handler's object processor.
		mOfficeView.getGestureProc().getObjectProc().setObjectInfo(sArray);
	}

	@Override
	public void onEditCopyCut(int nSelectCount, int nStartIdx, int nEndIdx, String stCharLen, String stHwnd, int nType) {
		if( mEditFunction != null ) {
			mEditFunction.onEditCopyCut(nSelectCount, nStartIdx, nEndIdx, stCharLen, stHwnd, nType);
		}
	}

	/**
	 * Reuses one EditFunction and only replaces its callback on later calls. Until the first call,
	 * onEditCopyCut notifications are dropped.
	 */
	EditFunction CreateEditFunction(Context context, DocViewBaseInterface.onEditCallback listener) {
		if( mEditFunction == null ) {	
			mEditFunction = new EditFunction(mInterface, listener);
		} else {
			mEditFunction.setEditFunctionListener(listener);
		}
		return mEditFunction;
	}

	EditFunction getEditFunction() {
		return mEditFunction;
	}
}
