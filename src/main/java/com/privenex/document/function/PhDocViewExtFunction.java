/*
 * Extends the document view function with crash-recovery timers, an auto-save test mode, page
 * thumbnail capture, cloud sync results, sharing and copy/cut feedback. Thumbnails take a two-step
 * path: getPageThumbnail(boolean) creates a directory in mThumbnailPath and, after 100 ms, asks
 * the engine to render page 1 there. The engine then calls onDrawGetPageThumbnail, which reads the
 * image back, adds summary text and stores both in the thumbnail database. mThumbnailPath must be
 * set before that callback arrives. When the fragment is in save-and-finish mode, both steps end
 * by calling the save functionable's onGetPageThumbnail, so the save flow can go on.
 */
package com.privenex.document.function;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import citrix.android.app.Activity;
import citrix.android.content.Context;

import com.privenex.PolarisApplication;
import com.privenex.base.CMLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.toast.ToastManager;
import com.privenex.database.ThumbnailManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.clipboard.PhClipboardHelper;
import com.privenex.document.function.save.PhAutoSaveTest;
import com.privenex.document.function.save.PhRecovery;
import com.privenex.document.function.save.PhSaveViewExt;
import com.privenex.engine.EngineListener;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PhDocViewExtInfo;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFileInputStream;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PhDocViewExtFunction extends PhDocViewFunction implements EngineListener.EngineViewExtListener {
	private final String LOG_CAT = "PhDocViewExtFunction";
	
	private PhRecovery mRecovery;
	private PhAutoSaveTest mAutoSaveTest;
	private String mThumbnailPath;
	
	public PhDocViewExtFunction(DocumentFragment fragment) {
		super(fragment);
	
		// The recovery and auto-save helpers are built before any callback can use them; recovery
		// timing starts at once only for new documents.
		mRecovery = new PhRecovery(fragment);
		
		mAutoSaveTest = new PhAutoSaveTest(fragment);
		
		if( mDocInfo instanceof PhDocEditInfo ) {
			PhDocEditInfo info = (PhDocEditInfo) mDocInfo;
			if(info.isNewDocument()) {
				mRecovery.onStart();
			}				
		}
		
		if (B2BConfig.isLibraryMode) {
		} else {
			// Outside library mode, mDocInfo is cast to PhDocEditInfo without a check, so it must
			// be one here; the open type and engine handle are registered with the application.
			int openType = ((PhDocEditInfo) mDocInfo).getOpenType();
			PolarisApplication appliction = (PolarisApplication) mBaseFragment.getApplication();
			appliction.setOpeninfoItem(mBaseFragment, getEngineHandle(), openType);
		}
	}
	
	@Override
	protected void setPortingInstance() {
		// These two helpers are used later by onEditCopyCut and by the thumbnail callbacks.
		mClipBoardHelper = new PhClipboardHelper(mBaseActivity, mDocInfo);
		mSaveFuntionable = new PhSaveViewExt(mBaseFragment);
	}
	
	@Override
	public void onFinalize() {
		// Recovery is finalized before the parent class tears down.
		mRecovery.onFinalize();
		super.onFinalize();
	}
	
	@Override
	public void onTotalLoadComplete() {
		super.onTotalLoadComplete();
		
		if(isRecoveryOpen()) {
			// A document reopened from recovery is forced to count as modified, so its recovered
			// contents are treated as unsaved.
			EvInterface.getInterface().ISetForceDocumentModified(true);
		}
		
		// Auto-save test mode replaces the normal recovery timer; only one of the two is started.
		if( mDocInfo.isAutoSaveTest() ) {
			mAutoSaveTest.onStart();
		} else {
			mRecovery.onStart();
		}
	}
	
	@Override
	protected void onFunction(PhBaseDefine.CmdFunction cmd, Object... param) {
		
		switch(cmd) {
		case DOC_BITMAP :
			updatePageThumbnail();
			break;
		case GET_PAGE_THUMBNAIL:
			getPageThumbnail();
			break;
		case GET_PAGE_THUMBNAIL_WITH_PEN:
			// Both the pen variant and DOC_BITMAP take the on-save branch with a true argument;
			// GET_PAGE_THUMBNAIL first checks whether a thumbnail is needed.
			getPageThumbnail(true);
			break;
		default:
			super.onFunction(cmd, param);
			break;
		}
	}

	@Override
	protected void onCmdActionBar(int action, Object... param) {
		switch(action) {
		case 326:
			// share the document
			mShare = new ShareEdit(mBaseFragment, getEngineHandle());
			Message msg = mShare.getHandler().obtainMessage();

			msg.what = 60;
			msg.arg1 = 0;
			mShare.getHandler().sendMessage(msg);
			break;
		default:
			super.onCmdActionBar(action, param);
			break;
		}
	}
	
	@Override
	protected void onCmdActivity(PhBaseDefine.ActivityMsg msg, Object... param) {
		
		switch(msg) {
		case ON_RECOVERY_RESET_TIMER :
			mRecovery.onResetTimer();
			break;
		case ON_RECOVERY_PAUSE_TIMER :
			mRecovery.onPauseTimer();
			break;
		case ON_RECOVERY_RESUME_TIMER :
			mRecovery.onResumeTimer();
			break;
		default :
			super.onCmdActivity(msg, param);
			break;
		}
	}
	
	@Override
	protected void onCmdResultActivity(int requestCode, int resultCode, Intent data) {
		switch( requestCode ) {
		// Request codes other than 50 fall through to the parent class.
		case 50:
			// result from the cloud
			resultCloud(data, resultCode);
			break;
		default:
			super.onCmdResultActivity(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onDrawGetPageThumbnail(int nHandle) {
		
		PhDocViewExtInfo info = (PhDocViewExtInfo)mDocInfo;
		String thumbnailpath = info.getRequestThumbnailPath();
		
		// 템플릿 파일의 thumbnailPath 설정
		// 템플릿이 아닌 경우 requestThumbnailPath 파일과 openPath 가 일치
		// 템플릿인 경우 대상 파일과 Thumbnail db 파일 변경
		if(thumbnailpath.startsWith(getTemplateName())) {
			// Example: a request path under <cache>/template is replaced by the document's open
			// path, and the info is updated, so the database entry is keyed by the real file.
			thumbnailpath = mDocInfo.getOpenPath();
			info.setRequestThumbnailPath(thumbnailpath);
		}
		
		// An empty path means no render was prepared here, so there is no image to read.
		if (this.mThumbnailPath == null || this.mThumbnailPath.length() == 0) {
			return;
		}
		
		// 썸네일 비트맵
		PLFileInputStream fileInput = null;
		
		try {
			fileInput = new PLFileInputStream( this.mThumbnailPath + "/" + getThumbnailDefaultName() );
		} catch (FileNotFoundException e1) {
			CMLog.trace(new Throwable().getStackTrace());
			CMLog.w(LOG_CAT, "Tried to get a thumbnail from \"" + this.mThumbnailPath + "\"");
			return;
		}
		
		// get a file size
		int size = 0;
		try {
			// available() is taken as the full file size, and the whole image is read into one
			// buffer of that size.
			size = fileInput.available();
		} catch (IOException e1) {
			CMLog.trace(new Throwable().getStackTrace());
			try {
				fileInput.close();
			} catch (IOException e) {
				CMLog.trace(new Throwable().getStackTrace());
			}
			
			return;
		}
		
		// get file
		byte[] Bitmap = new byte[size];
		try {
			fileInput.read( Bitmap );
		} catch (IOException e1) {
			// Each read failure closes the stream and returns, so nothing is written to the
			// database.
			CMLog.trace(new Throwable().getStackTrace());
			try {
				fileInput.close();
			} catch (IOException e) {
				CMLog.trace(new Throwable().getStackTrace());
			}
			return;
		}
		
		try {
			fileInput.close();
		} catch (IOException e) {
			CMLog.trace(new Throwable().getStackTrace());
		}
		
		if (B2BConfig.isLibraryMode) {
			// In library mode the rendered files are removed once their bytes are in memory.
			FileUtils.deleteAllFilesInDirectory(this.mThumbnailPath);
		}
		
		// 썸네일 텍스트 정보 (Only P / W)
		String szTitle = "";
		String szAuthor = "";
		String szLastAuthor = ""; 
		int nPage = 0;		// This is always zero in case of PDF
		int nWord = 0;		// This is always zero in case of PDF
		
		// Type 5 takes only title and author from the PDF calls; the page count, word count and
		// last-modified-by stay 0 and empty.
		if(mDocInfo.getDocType() != 5){
			EV.SUMMARY_DATA data = EvInterface.getInterface().IGetSummaryData();
			szTitle = data.szTitle;
			szAuthor = data.szAuthor;
			szLastAuthor = data.szModifiedBy;
			nPage = data.nPage;
			nWord = data.nWords;
			
		} else {
			// PDF에서는 author , title정보가 Insert 되지 않으면 null반환
			szTitle = EvInterface.getInterface().IGetPDFTitle();
			szAuthor = EvInterface.getInterface().IGetPDFAuthor();
			if(szTitle == null)  szTitle = "";
			if(szAuthor == null) szAuthor = "";
			
		}
		
		// save thumbnail info to Database
		ThumbnailManager.getInstance(Activity.getApplicationContext(mBaseActivity)).InsertFileInfoToDB(
				thumbnailpath, Bitmap, szTitle, szAuthor, szLastAuthor, nPage, nWord);
	
		// sheet: restore the zoom after a thumbnail requested on save
		if(mDocInfo.getDocType() == 2 && info.isRequestedThumbnailOnSave()){
			// For sheets the on-save flag is cleared here rather than in updatePageThumbnail, and
			// the zoom is set again from the current config; this is skipped when the fragment is
			// saving and finishing.
			if(!mBaseFragment.isSaveAndFinish()){
				info.setRequestedThumbnailOnSave(false);
				EV.CONFIG_INFO config = EvInterface.getInterface().IGetConfig();
				EvInterface.getInterface().ISetZoom(0, config.nZoomRatio, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			}

		}
		
		if(mBaseFragment.isSaveAndFinish()) {
			// Hands control back to the save flow after the thumbnail is stored.
			mSaveFuntionable.onGetPageThumbnail(); 
		}

	}
	
	@Override
	public void onEditCopyCut(int startRow, int startCol, int endRow, String plainTxt, String htmlTxt, int action) {
		
		// Null or empty text produces neither a toast nor a clipboard update.
		if (plainTxt == null || plainTxt.length() == 0) {
			return;
		}
		
		switch( action ) {
		// Action 0 shows the cut message and 1 shows the copy message, and both then update the
		// clipboard. Action 2 shows the paste message and returns early. Any other action updates
		// the clipboard with no message.
		case 0 :
			ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.cut_has_done);
			break;
		case 1 :
			ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.copy_has_done);
			break;
		case 2 :
			ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.paste_has_done);
			return;
		}
		
		mClipBoardHelper.onEditCopyCut(startRow, startCol, endRow, plainTxt, htmlTxt);
	}
	
	@Override
	protected void setEngineHandle() {
		
		long nativeHandle = EvInterface.getInterface().getNativeInterfaceHandle();
		// A non-zero handle is reused; only a zero handle causes a new native interface handle to
		// be created and stored.
		if(nativeHandle == 0) {
	 		nativeHandle = EvInterface.getInterface().IInitInterfaceHandleAddress();
	 		EvInterface.getInterface().setNativeInterfaceHandle(nativeHandle);
	 	}
	}
	
	@Override
	public void onSaveDoc(int result) {
				
	    // The parent class handles the save result first, then recovery receives the same result
	    // code, and the auto-save test ends only in test mode.
	    super.onSaveDoc(result);
	    mRecovery.onResult(result);
	    
	    if(mDocInfo.isAutoSaveTest()) {
	    	mAutoSaveTest.onFinalize();
	    }
	}
	
	/**
	 * 현재 Open 된 Document가 Recovery에 의한 것인지 확인
	 * @return true 설정된 value와 현재 열린 문서의 Path가 같은 경우 True, 아닌경우 False
	 */
	protected boolean isRecoveryOpen() {
		// The preference key is the document's temp path; the null default means no recovery entry
		// exists.
		String openFilePath = RuntimeConfig.getInstance().getStringPreference(mBaseActivity, mDocInfo.getTempPath(), null);
		if(openFilePath != null && openFilePath.contentEquals(mDocInfo.getOpenPath())) {
			return true;
		}
		return false;
	}
	
	
	private void resultCloud(Intent data, int resultCode) {
		
		int msgId = 0;
		PhDocViewExtInfo info = (PhDocViewExtInfo)mDocInfo;
		
		switch(resultCode) {
		// A successful sync copies the cloud identifiers into the doc info, with -1 as the service
		// type and 0 as time and size when extras are missing. It then requests a thumbnail and
		// records the file in the recent list.
		case 4098:
			
			String Path = citrix.android.content.Intent.getStringExtra(data, "key_sync_current_file");
			String syncPath = citrix.android.content.Intent.getStringExtra(data, "key_sync_file_path");
			String targetID = citrix.android.content.Intent.getStringExtra(data, "key_sync_target_id");
			String fileID = citrix.android.content.Intent.getStringExtra(data, "key_sync_file_id");
			String storageID = citrix.android.content.Intent.getStringExtra(data, "key_sync_storage_id");
			String contentsrc = citrix.android.content.Intent.getStringExtra(data, "key_contentsrc");
			int servicetype = citrix.android.content.Intent.getIntExtra(data, "key_sync_service_type", -1);
			long updatetime = citrix.android.content.Intent.getLongExtra(data, "key_sync_updatetime", 0);
			long serverSize = citrix.android.content.Intent.getLongExtra(data, "key_sync_size", 0);
			
			// Sync path
			info.setSyncAbsPath(Path);
			info.setSyncFilePath(syncPath);
			info.setSyncFileTargetId(targetID);
			info.setSyncFileStorageId(storageID);
			info.setSyncFileId(fileID);
			info.setSyncFileContentSrc(contentsrc);
			info.setSyncFileServiceType(servicetype);
			info.setSyncFileUpdatTime(updatetime);
			info.setSyncFileSize(serverSize);
			
			getPageThumbnail(false);
			RecentFileManager.getInstance().InsertFileInfoToDB( mBaseActivity, Path, serverSize, updatetime,
					servicetype, storageID, fileID, targetID, contentsrc );

			break;
		case 4099:
			// Codes 4099 and 4100 set a toast message; any other code leaves msgId at 0, so no
			// toast is shown.
			msgId = R.string.fm_err_canceled_by_user;
			break;
		case 4100:
			msgId = R.string.fm_err_unknown;
			break;
		} // end switch
		
		if( 0 < msgId ) {
			ToastManager.INSTANCE.onMessage( mBaseActivity, msgId );
		}		
	}

	// Requests a thumbnail when the document was modified and is not password protected
	private void getPageThumbnail() {

		// 썸네일 생성 기능을 이용하지 않는 옵션 : B2BConfig.USE_ThumbnailDB()
		if (!B2BConfig.USE_ThumbnailDB())
			return;
		int type = mDocInfo.getDocExtType();
		ThumbnailManager manager = ThumbnailManager.getInstance(Activity
				.getApplicationContext(mBaseActivity));
		// 조건 #2 modified가 true (파일이 변경된 경우 update)
		// 조건 #3 암호 확인
		if ((manager.isModified(mDocInfo.getOpenPath()))
				&& mDocInfo.isPassword() != true) {

			// Only open types 0 and -1 get a thumbnail, even when the file was modified and has no
			// password.
			int openType = ((PhDocViewExtInfo)mDocInfo).getOpenType();

			if(openType == 0 || openType == -1) {
				getPageThumbnail(false);
			} 

		} 
	}
	
	private void updatePageThumbnail() {
		
		PhDocViewExtInfo info = (PhDocViewExtInfo)mDocInfo;
		if (info.isRequestedThumbnailOnSave() == true) {
			int type = mDocInfo.getDocType();
			// Sheets keep the flag set so that onDrawGetPageThumbnail can restore the zoom and
			// clear it afterward.
			if (type != 2)
				info.setRequestedThumbnailOnSave(false);
			getPageThumbnail(true);
		}
	}

	private void getPageThumbnail(boolean isOnSave) {
		// 썸네일 생성 기능을 이용하지 않는 옵션 : B2BConfig.USE_ThumbnailDB()
		if (!B2BConfig.USE_ThumbnailDB()) {
			// With the thumbnail database off, nothing is rendered, but a save-and-finish still
			// has to reach onGetPageThumbnail or the save flow would not continue.
			if(!mBaseFragment.isSaveAndFinish()) {
				return;
			}
			mSaveFuntionable.onGetPageThumbnail();
			return;
		}

		/**
		 * get the location to save a thumbnail file
		 */
		mThumbnailPath = FileUtils.makeThumbnailDir(mBaseActivity, getEngineHandle());
		
		final int pageIndex = 1;
		final int threadCount = 1;
		
		// The render runs 100 ms later on the current thread's looper and is skipped if the
		// fragment has closed by then; width and height are both 212 dip converted to pixels.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mBaseFragment.isClose()) return;
				EvInterface.getInterface().IGetPageThumbnail(threadCount, pageIndex,
						Utils.dipToPixel(mBaseActivity, getThumbnailSize()),
						Utils.dipToPixel(mBaseActivity, getThumbnailSize()), mThumbnailPath);
			}
		}, 100);
	}
	
	// Cache path of template files
	private String getTemplateName() {
		// Prefix against which onDrawGetPageThumbnail compares request paths to detect template
		// files.
		return Context.getCacheDir(Activity.getApplicationContext(mBaseActivity)).getPath() + "/template";
	}
	
	// 쎈네일 이미지가 작성될 Default 이름
	private String getThumbnailDefaultName() {
		// File name inside mThumbnailPath that onDrawGetPageThumbnail reads back.
		return "thumb_img001.png";
	}
	
	// Thumbnail size in dip
	private float getThumbnailSize() {
		float ThumbnailDefaultDPI = 212;
		return ThumbnailDefaultDPI;
	}
}
