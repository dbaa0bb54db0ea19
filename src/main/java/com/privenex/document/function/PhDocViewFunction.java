/*
 * Connects the document engine's callbacks to the hosting DocumentFragment. Load, save, search,
 * clipboard, page and surface events from the engine become fragment events, dialogs, toasts and
 * follow-up engine calls. When the surface is ready, the engine is initialized, display properties
 * are set and the first open is issued. A failed load is sorted by error code into a password
 * prompt, a reopen with different flags, or an error-exit dialog. UI commands enter through the
 * two onCommand overloads and spread to action-bar, inline, activity and activity-result handlers,
 * with saving handed to a PhSaveView made in the constructor. View mode, reflow state, the
 * password-document flag and the upload/encryption-save flags live in fields that these callbacks
 * share.
 */
package com.privenex.document.function;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.privenex.base.CMLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.FileInfoViewDialog;
import com.privenex.common.dooray.DoorayHelper;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.marker.PenDrawOptionsView;
import com.privenex.component.FileInfoViewActivity;
import com.privenex.component.PasswordDialog;
import com.privenex.component.PasswordFragment;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.document.function.clipboard.PhClipboardHelper;
import com.privenex.document.function.print.PrintListener;
import com.privenex.document.function.save.PhSaveFuntionable;
import com.privenex.document.function.save.PhSaveView;
import com.privenex.engine.EngineListener;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.docview.view.PhViewListener;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.print.OfficePrintManager;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BUtils;
import com.privenex.sdk.ILoadFail;
import com.privenex.sdk.IUserConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 * Gets engine events through EngineViewListener and surface readiness through onSurfaceListener.
 * The action bar and object info must be injected with setExtActionBar and setObjectInfo before
 * the engine sends notifications that use them.
 */
public class PhDocViewFunction implements EngineListener.EngineViewListener, PhViewListener.onSurfaceListener
{
    public static final String LOG_CAT = "PhDocViewFunction";

    /**
     * 0 means edit mode and 1 means view mode, matching isViewMode and the
     * CHANGE_EDIT_MODE/CHANGE_VIEW_MODE mapping in onFunction.
     */
    private int             mViewMode;
    private boolean         mIsReflowText;
    /**
     * Set to true when a load fails with code -5 and never cleared here. While false, the
     * password-failure path deletes the stored open password, and the upload flow skips the
     * follow-up encryption save.
     */
    private boolean         mIsOpenPasswordDoc = false;

    protected Activity      mBaseActivity;
    protected PhSurfaceView mSurfaceView;
    protected PhViewActionBar mActionBar;
    protected PhDocViewInfo mDocInfo;
    protected PhClipboardHelper mClipBoardHelper;
    protected PhSaveFuntionable mSaveFuntionable;
    protected PhObjectDefine.PhObjectInfo  mObjectInfo;
    protected DocumentFragment mBaseFragment;
    protected PhFuntionable mFuntionable;
    protected ShareView mShare;
    /**
     * Handler supplied by the multi-instance save commands. onSaveDoc sends it message 1 once and
     * then drops it, so a later save does not signal it again.
     */
    private Handler     mNewOpenHandler;
    private DocumentFragment.onSearchListener mSearchListener;
    /**
     * Set to true after a save that reports result 1 or -19.
     */
    public boolean isavedbefore;
    private PrintListener   mPrintListener;
    protected OfficePrintManager mOfficePrintManager;
    /**
     * True between the start of the follow-up encryption save and the onSaveDoc that completes it.
     * That later onSaveDoc reports the upload outcome and resets the flag.
     */
    private boolean mIsEncryptionSaved = false;

    /**
     * Main-thread handler that later work is posted to from engine callbacks: applying zoom,
     * reopening after -38, and the font-dialog reopens.
     */
    private Handler mZoomHandler;

    /**
     * Outcome of the last upload attempt, written by the upload listener and read when the
     * encryption save finishes.
     */
    private boolean mDoorayUploadFailed = false;
    private String mDoorayFailMessage = "";

    public boolean isOpenPasswordDoc() {
		return mIsOpenPasswordDoc;
	}

	public void setmIsOpenPasswordDoc(boolean mIsOpenPasswordDoc) {
		this.mIsOpenPasswordDoc = mIsOpenPasswordDoc;
	}

	/*****************************************************
	 * 생성자
	 ****************************************************/
    public PhDocViewFunction(DocumentFragment fragment)
    {
        // Order matters here: the activity, surface view and doc info are taken from the fragment
        // before setPortingInstance, because the clipboard and save helpers are built from them.
        mBaseFragment = fragment;
        mBaseActivity = mBaseFragment.getActivity();
        mSurfaceView = mBaseFragment.getSurfaceView();
        mDocInfo = mBaseFragment.getDocInfo();

        // The starting mode is edit (0) only when the configuration allows opening in edit mode.
        // Otherwise it is view (1).
        if (B2BConfig.USE_OpenEditMode())
            mViewMode = 0;
        else
            mViewMode = 1;

        mSurfaceView.getFPS().CREATE_TIME = System.currentTimeMillis();

        // Creates the native interface handle only if none exists yet, so a second instance reuses
        // the current one.
        setEngineHandle();
        setPortingInstance();

        isavedbefore = false;

        mOfficePrintManager = OfficePrintManager.getInsTance();
        mZoomHandler = new Handler();
    }

    /*****************************************************
     * 가상함수
     ****************************************************/
    public void onFinalize()
    {
        // Drops references so the activity and views can be collected. After this, the clipboard
        // wrappers see a null helper and return false or null.
        mBaseActivity = null;
        mSurfaceView = null;
        mActionBar = null;
        mShare = null;
        mSaveFuntionable = null;
        mClipBoardHelper.onFinalize();
        mClipBoardHelper = null;
        if( mFuntionable != null )
        {
            mFuntionable.onFinalize();
            mFuntionable = null;
        }

        // Clears any pending save-completion message to a new-open handler that was never
        // delivered.
        if( mNewOpenHandler != null)
        	mNewOpenHandler.removeCallbacksAndMessages(null);
    }

    /*****************************************************
     *
     * DocumentFragment 직접참조 부분 시작
     *
     ****************************************************/
    @Override
    public void onLoadComplete(int docLoadingStatus) {
        CMLog.i(LOG_CAT, "[onLoadComplete] code : " + docLoadingStatus);
        // The fragment is told first, then the optional zoom and media-scan steps run.
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_LOAD_COMPLETE, docLoadingStatus, 0, 0,0);

        int openType = mDocInfo.getOpenType();

        IUserConfig.ZOOM_TYPE etype = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.eZoomType;

        // Taken as a whole, this is true only when the zoom option is enabled and the user zoom
        // type is not DEFAULT; the first clause adds nothing once the last one holds.
        if( !(openType == 1 && etype == IUserConfig.ZOOM_TYPE.DEFAULT) && B2BConfig.USE_ZoomOption() && etype != IUserConfig.ZOOM_TYPE.DEFAULT)
        {
                // Posted so the zoom is applied after this callback returns. The zoom type is read
                // again inside the runnable so that the value at run time is used.
                mZoomHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        IUserConfig.ZOOM_TYPE etype = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.eZoomType;

                        int nZoom = 0;

                        EV.CONFIG_INFO sConfigInfo = EvInterface.getInterface().IGetConfig();
                        int minZoom = sConfigInfo.nMinZoom;
                        int maxZoom = sConfigInfo.nMaxZoom;
                        // The engine range is divided into four equal integer steps. For example,
                        // min 2500 and max 40000 give a step of 9375, so LEVEL1 is 11875, LEVEL2
                        // is 21250 and LEVEL3 is 30625.
                        int fgab = (maxZoom - minZoom) / 4;

                        switch( etype )
                        {
                        case MIN:
                            // The fixed values are used only when the computed zoom is 0, for
                            // example when the engine reports 0 for both limits.
                            nZoom = minZoom == 0 ? 10000 : minZoom;
                            break;
                        case LEVEL1:
                            nZoom = minZoom + fgab;
                            if (nZoom == 0)
                                nZoom = 17500;
                            break;
                        case LEVEL2:
                            nZoom = minZoom + (fgab * 2);
                            if (nZoom == 0)
                                nZoom = 25000;
                            break;
                        case LEVEL3:
                            nZoom = minZoom + (fgab * 3);
                            if (nZoom == 0)
                                nZoom = 32500;
                            break;
                        case MAX:
                            nZoom = maxZoom == 0 ? 40000 : maxZoom;
                            break;
                        }

                        // Only the second argument carries the zoom value. All other arguments are
                        // zero.
                        EvInterface.getInterface().ISetZoom(0, nZoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                    }
                }
                );
        }

        // In this company build, the opened file is broadcast to the media scanner so other apps
        // can see it, but only if it exists on disk.
        if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
        {
            if (mDocInfo != null)
            {
                final String strFilePath = mDocInfo.getOpenPath();
                File file = new File(strFilePath);
                if (file.exists())
                {
                    Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    citrix.android.content.Intent.setData(intent, Uri.fromFile(file));
                    citrix.android.app.Activity.sendBroadcast(mBaseActivity, intent);
                }
            }
        }
    }

    @Override
    public void onTotalLoadComplete() {
    	CMLog.i(LOG_CAT, "[onTotalLoadComplete]");
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_TOTOAL_LOAD_COMPLETE, 0, 0, 0,0);
    }

    @Override
    public void onLoadFail(final int docLoadingErrCode)
    {
        CMLog.e(LOG_CAT, "[onLoadFail] code : " + docLoadingErrCode);
        // The failure is marked on the shared doc info before any branch, including the ones that
        // retry the open.
        mDocInfo.setLoadFail( true );
        // A print in progress is failed instead of stopping the open progress. Code -38 leaves the
        // progress running because that case retries the open.
        if( mPrintListener != null && mPrintListener.isPrinting())
        {
            mPrintListener.onFailPrint();
        }
        else if (-38 != docLoadingErrCode)
        {
            mBaseFragment.onStopProgress(ProgressViewType.OPEN);
        }

        // Defaults used by any code not listed below: the generic open-error string and the ETC
        // failure type, with the error dialog shown.
        boolean bShowToast = true;
        int nStrID = R.string.dm_file_open_err;

        ILoadFail.LOADFAIL_TYPE eType = ILoadFail.LOADFAIL_TYPE.ETC;
        switch( docLoadingErrCode )
        {
        case -5:
        case -22:
        case -39:
        case -40:
        {
            // password needed or wrong: ask for it again
        	if( B2BConfig.USE_ProtectedDocCallback())
    		{
        		InterfaceManager.getInstance().getSdkInterface().mISecureFile.onError("password");
    		}

            // In the auto-save test mode, a line is appended to AutoSaveLOG.txt in the document's
            // folder instead of prompting. fileName keeps its leading slash because substring
            // starts at the separator.
            if(mDocInfo.isAutoSaveTest())
            {
                int index = mDocInfo.getOpenPath().lastIndexOf('/');
                String filePath = mDocInfo.getOpenPath().substring(0, index);
                String fileName = mDocInfo.getOpenPath().substring(index);

                FileWriter out = null;
                try
                {
                    out = new FileWriter(filePath + "/AutoSaveLOG.txt", true );
                    out.append("[AutoSave][").append(fileName).append("][Can't save document type]\n");
                }
                catch (IOException e)
                {
                    CMLog.trace(new Throwable().getStackTrace());
                } finally {
                    if(out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            CMLog.trace(new Throwable().getStackTrace());
                        }
                    }
                }

                // The activity finishes here and the method returns without starting the password
                // dialog.
                RuntimeConfig.getInstance().setIntPreference(mBaseActivity, 214, 1 );
                mBaseActivity.finish();
                return;
            }

            // Only -5 marks the document as open-password protected. -22, -39 and -40 leave the
            // flag as it was.
            if ( docLoadingErrCode == -5 )
                mIsOpenPasswordDoc = true;

            if (!mIsOpenPasswordDoc)
                PasswordFragment.deleteOpenPassword();

            // -39 and -40 open the dialog for a write-encrypted document. -22 and -40 open it as a
            // failed attempt and report PASSWORD_DIFF when the load-fail callback is enabled.
            boolean bWriteEncrypted = false;
            boolean bFail = false;
            if( docLoadingErrCode == -39 || docLoadingErrCode == -40 )
                bWriteEncrypted = true;

            if ( docLoadingErrCode == -22 || docLoadingErrCode == -40 )
                bFail = true;

            if( bFail && B2BConfig.USE_LoadFail() && InterfaceManager.getInstance().getSdkInterface().mILoadFail != null  )
            {
                InterfaceManager.getInstance().getSdkInterface().mILoadFail.onLoadFail(ILoadFail.LOADFAIL_TYPE.PASSWORD_DIFF);
            }

            onStartPassWordActivity( bWriteEncrypted, bFail );
            return;
        }
        case -41:
        	if( B2BConfig.USE_ProtectedDocCallback())
    		{
        		InterfaceManager.getInstance().getSdkInterface().mISecureFile.onError("password");
    		}
            // Reopens at once with no passwords and open mode 3, the same mode onResultPassword
            // uses when a write-encrypted document gets no write password.
            EvInterface.getInterface().IOpenEx(mDocInfo.getOpenPath(), null, null, 3, mDocInfo.getTempPath(), false, false);
            return;
        // These codes share the generic open-error string but report OPEN_FAIL. Whether the dialog
        // is shown then depends on bShowLoadFailDialog.
        case 32:
        case -4:
        case -1:
        case 0:
            nStrID = R.string.dm_file_open_err;
            eType = ILoadFail.LOADFAIL_TYPE.OPEN_FAIL;
            break;
        case -7:
            // NONE skips the load-fail callback below, so only the error dialog is shown.
            nStrID = R.string.dm_document_edit_protect;
            eType = ILoadFail.LOADFAIL_TYPE.NONE;
            break;
        case -38:
        {
            // retry the open in normal mode
            mZoomHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Retries through openDocument with bRetryNormal set, which passes
                            // print mode 4 to IOpen.
                            openDocument( mSurfaceView.getBitmapWidth(), mSurfaceView.getBitmapHeight(), true);
                        }
                    }
            );
            return;
        }
        case -25:
            nStrID = R.string.po_unsupported_encryption;
            eType = ILoadFail.LOADFAIL_TYPE.UNSUPPORTED_FILE;
            break;
        case -33:
            nStrID = R.string.po_already_open;
            eType = ILoadFail.LOADFAIL_TYPE.ALREADY_OPEN;
            break;

        case -3:
        case -2:
        case -265:
        case -272:
            nStrID = R.string.dm_file_open_err_unsupport_file;
            eType = ILoadFail.LOADFAIL_TYPE.UNSUPPORTED_FILE;
            break;
        case -110:
            // The user's choice picks the reopen flags: positive reopens with the first boolean
            // set, negative with the second. Any other button does nothing, and the dialog is
            // created non-cancelable through the final false.
            mBaseFragment.onDialog( DialogViewType.READ_ONLY_FONT, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        mZoomHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EvInterface.getInterface().IOpenEx(  mDocInfo.getOpenPath(),
                                        null,
                                        null,
                                        0,
                                        mDocInfo.getTempPath(),
                                        true,
                                        false);
                            }
                        });

                    }
                    else if (which == DialogInterface.BUTTON_NEGATIVE)
                    {
                        mZoomHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    EvInterface.getInterface().IOpenEx(  mDocInfo.getOpenPath(),
                                            null,
                                            null,
                                            0,
                                            mDocInfo.getTempPath(),
                                            false,
                                            true );
                                }
                            }
                        );
                    }
                }
            }, false );
            return;
        }   // end switch()

        // The callback runs only for a type other than NONE. Afterwards the dialog is suppressed
        // only for OPEN_FAIL when the user config turns off the load-fail dialog.
        if( B2BConfig.USE_LoadFail() && eType != ILoadFail.LOADFAIL_TYPE.NONE && InterfaceManager.getInstance().getSdkInterface().mILoadFail != null )
        {
            InterfaceManager.getInstance().getSdkInterface().mILoadFail.onLoadFail(eType);
            bShowToast = eType != ILoadFail.LOADFAIL_TYPE.OPEN_FAIL || InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bShowLoadFailDialog;
        }

        if( bShowToast )
            mBaseFragment.onDialog( DialogViewType.ERROR_EXIT, nStrID );
    }

    @Override
    public void onTerminate()
    {
        CMLog.e(LOG_CAT, "[onTerminate]");

        // This branch uses mPrintListener without a null check, so setPrintListener must have been
        // called before the engine can terminate.
        if( mPrintListener.isPrinting() )
            mPrintListener.onFailPrint();
        else
            mBaseFragment.onStopProgress(ProgressViewType.OPEN);

        // The dialogs are delayed by 100 ms. A save in progress is taken as a truncated write and
        // cleared. Otherwise the error is reported as low memory, and the search progress is
        // stopped 2 s later.
        new Handler().postDelayed(new Runnable() {

			@Override
			public void run()
			{
                if ( mDocInfo.isSaving() )
                {
                    mDocInfo.setSaving(false);
                    if (!mBaseFragment.isFinishing())
                        mBaseFragment.onDialog(DialogViewType.ERROR_EXIT, R.string.dm_open_document_truncated);
                }
                else
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mBaseFragment.onStopProgress(ProgressViewType.SEARCH);
                        }
                    }, 2000);

                    if (!mBaseFragment.isFinishing())
                        mBaseFragment.onDialog(DialogViewType.ERROR_EXIT, R.string.cm_not_enough_memory);
                }
			}
		}, 100);
    }

    @Override
    public void onCoreNotify(int nNotifyCode)
    {
        CMLog.i(LOG_CAT, "[onCoreNotify] code : " + nNotifyCode);

        switch(nNotifyCode)
        {
        // Both notify codes refresh the password state shown in the action bar. All other codes
        // are only logged.
        case 3:
        case 4:
            mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_PASSWORD);
            break;
        default:
            break;
        }
    }

    @Override
    public void onSaveDoc(int nResult)
    {
        CMLog.i(LOG_CAT, "[onSaveDoc] code : " + nResult);

        // While a PDF is pending for printing, the save result is used only to build that PDF, and
        // all of the handling below is skipped.
        if( mOfficePrintManager.isPossibleMakePdf() )
        {
            mOfficePrintManager.makePdf();
            return;
        }

        // Read before onResultSave is called, so the value reflects the share state at the moment
        // the save finished.
        boolean isSaveForSending = mShare != null ? mShare.isNeedToCreateFile() : false;
        mSaveFuntionable.onResultSave(mShare, nResult);

        if (nResult == 1 || nResult == -19)
            isavedbefore = true;

        // The waiting new-open handler is signaled once with message 1 and then released.
        if (mNewOpenHandler != null) {

            mNewOpenHandler.sendEmptyMessage(1);
            mNewOpenHandler = null;
        }

        if( B2BConfig.USE_UserOptionMenu() == true )
    		mBaseFragment.runUserOptionMenu();

    	if( B2BConfig.USE_SaveCallBack() )
    	{
    		InterfaceManager.getInstance().getSdkInterface().mISaveCallBack.OnSave(mDocInfo.getOpenPath());
    	}

        // saved toast
        if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU )
        {
            if( !isSaveForSending && mBaseFragment.isSaveAndFinish() == false && mBaseFragment.isBackPressSave() == false)
                ToastManager.INSTANCE.onMessage(citrix.android.app.Activity.getApplicationContext(mBaseActivity), R.string.string_common_filesave_resultmsg_saved);
        }
    	if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY )
    	{
    		CMLog.d("Dooray", "onSaveDoc() result=" + nResult + ", mIsEncryptionSaved=" + mIsEncryptionSaved);

    		// Two passes on success. The first uploads and, for a document without an open
    		// password, starts an encryption save. The second onSaveDoc from that save reports the
    		// stored upload outcome and resets mIsEncryptionSaved.
    		if( nResult == 1 )
    		{
    			if(mIsEncryptionSaved)
    			{
    				if( mDoorayUploadFailed )
    				{
    					// After a failed upload, the document is forced back to modified so it can
    					// be saved and uploaded again.
    					EvInterface.getInterface().ISetForceDocumentModified(true);
    					// A failure whose reason is exactly "user cancel" gets a toast. Any other
    					// failure gets the retry dialog.
    					if(mDoorayFailMessage.contentEquals("user cancel"))
    						Toast.makeText(mBaseActivity, R.string.IDS_MSG_DOORAY_UPLOAD_CANCEL, Toast.LENGTH_LONG).show();
    					else
    						mBaseFragment.onDialog(DialogViewType.DOORAY_UPLOAD_FAIL, mDoorayUploadClickListener);
    				}
    				else
    					mBaseFragment.onDialog(DialogViewType.DOORAY_UPLOAD_SUCCESS);

    				mIsEncryptionSaved = false;
    			}
    			else
    			{
                   final DoorayHelper.DoorayHelperUploadResultListener uploadListener = new DoorayHelper.DoorayHelperUploadResultListener()
                       {
                           @Override
                           public void OnUploadResult(boolean result, String reason)
                           {
                               CMLog.d("Dooray", "OnUploadResult() result=" + result + ", reason=" + reason);
                               mDoorayUploadFailed = !result;
                               mDoorayFailMessage = reason;

                               if( !mIsOpenPasswordDoc )
                               {
                                   mIsEncryptionSaved = true;
                                   mSaveFuntionable.onStartSave(PhBaseDefine.ActivityMsg.ON_SAVE_ENCRYPTION);
                               }
                               else
                               {
                                   if( mDoorayUploadFailed )
                                   {
                                       if( mDoorayFailMessage.contentEquals("user cancel") )
                                           Toast.makeText(mBaseActivity, R.string.IDS_MSG_DOORAY_UPLOAD_CANCEL, Toast.LENGTH_LONG).show();
                                       else
                                           mBaseFragment.onDialog(DialogViewType.DOORAY_UPLOAD_FAIL, mDoorayUploadClickListener);
                                   }
                                   else
                                       mBaseFragment.onDialog(DialogViewType.DOORAY_UPLOAD_SUCCESS);
                               }
                           }
                       };
                   try {
                       DoorayHelper.getInstance(mBaseActivity).uploadToDooray(uploadListener);
                   } catch (Exception e) {
                       CMLog.trace(e.getStackTrace());
                       // A thrown exception is reported as a failed upload. String.valueOf turns a
                       // null message into the text "null", so the contentEquals checks never see
                       // null.
                       uploadListener.OnUploadResult(false, String.valueOf(e.getMessage()));
                   }
    			}
    		}

    	}

		// After a successful save of a password document in the password read-only mode, the
		// password flag is cleared and the action bar is refreshed on a later main-thread turn.
		if( nResult == 1 && mDocInfo.isPassword() && PasswordFragment.bIsReadOnlyMode)
		{
			mDocInfo.setPassword(false);
			new Handler().post(new Runnable()
			{
				@Override
				public void run()
				{
					mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_EDIT_ENCRYPTED_DOCUMENT);
				}

			});
		}
    }

    @Override
    public void onCloseDoc()
    {
        CMLog.i(LOG_CAT, "[onCloseDoc]");
        if( mBaseFragment != null )
        	mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_CLOSE_DOC, 0, 0, 0, 0);
    }

    @Override
    public void onPageMove(int currentPage, int totalPage, int scrollState)
    {
        // Scroll state 6 shows a loading toast. The GUI callback 11 is sent for every page move.
        if( scrollState == 6 )
            ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.dm_progress_loading);
        
    	mSurfaceView.setGuiCallback( 11 );
    }


	@Override
	public void onObjectPoints(EV.EDITOR_OBJECT_POINTARRAY strEditorObjectPointArray)
    {
        mObjectInfo.onObjectPoints(strEditorObjectPointArray);
    }

    @Override
    public void onSearchMode(int nSearchType, int nTotalOccur, int nCurrentOccur, int nResult)
    {
    	// The sub-mode is reset to NORMAL only when a listener is registered.
    	if(mSearchListener != null)
    	{
    		mSearchListener.onSearchEvent(nSearchType, nTotalOccur, nCurrentOccur, nResult);
    		mBaseFragment.setActionSubMode(PhBaseDefine.ActionSubMode.NORMAL);
    	}

    }

    /**
     * The clipboard wrappers below fall back to false, null or no action once onFinalize has
     * cleared the helper. isCopyCutObject is the exception and calls the helper directly.
     */
    public boolean hasText()
    {
    	if( mClipBoardHelper != null)
    		return mClipBoardHelper.hasText();
    	else
    		return false;
    }

    public void setText(String copyData)
    {
    	if( mClipBoardHelper != null)
    		mClipBoardHelper.setText(copyData);
    }

    public void setTextFromOfficeClipboard()
    {
    	if( mClipBoardHelper != null)
    		mClipBoardHelper.setTextFromOfficeClipboard();
    }

    public boolean isEqualToOfficeClipboard()
    {
        if( mClipBoardHelper != null )
            return mClipBoardHelper.isEqualToOfficeClipboard();
        else
            return false;
    }

    public void clearOfficeClipboard()
    {
        if( mClipBoardHelper != null )
            mClipBoardHelper.clearOfficeClipboard();
    }

    public String getText()
    {
    	if( mClipBoardHelper != null)
    		return mClipBoardHelper.getText();
    	else
    		return null;
    }

    public boolean isCopyCutObject()
    {
        return mClipBoardHelper.isCopyCutObject();
    }

    @Override
    public void onEditCopyCut(int startPage, int startOffset, int endPage, String strText, String strData, int type)
    {
    	// Type 2 only shows the paste toast and returns. Types 0 and 1 show their toast and are
    	// then passed to the clipboard helper. Any other type is passed on without a toast.
    	switch(type)
    	{
    	case 0:
            ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.cut_has_done);
    		break;
    	case 1:
            ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.copy_has_done);
    		break;
    	case 2:
            ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.paste_has_done);
            return;
    	}

    	if( mClipBoardHelper != null)
    		mClipBoardHelper.onEditCopyCut(startPage, startOffset, endPage, strText, strData);
    }

    @Override
    public void onSurfaceReady(int width, int height)
    {
        // The engine must be initialized with the surface size before properties are read or the
        // document is opened below.
        EvInterface.getInterface().IInitialize(width, height, 200);
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_INITIALIZED, 0, 0, 0, 0);

        // 사용자 Config 초기화
        Resources res = citrix.android.app.Activity.getResources(mBaseActivity);
        EV.PROPERTIES config = EvInterface.getInterface().IGetProperties();
        config.byPageEdgeWidth = 0;
        config.dwBgColor = res.getColor(R.color.doc_bg_color);
        config.dwEdgeColor = res.getColor(R.color.doc_edge_color);
        config.dwOutlineColor = res.getColor(R.color.doc_outline_color);
        // Extension type 15 gets 20 thumbnail pages; every other type gets 100.
        if( mBaseFragment.getDocInfo().getDocExtType() == 15 )
        	config.nMakeThumbnailPages = 20;
        else
        	config.nMakeThumbnailPages = 100;
        EvInterface.getInterface().ISetProperties( config );

        // In this company build, the file is processed by the helper's cryptoDocument before
        // opening. If that throws, all activities are finished, and openDocument is still called
        // afterwards.
        if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY )
        {
        	String filePath = mBaseFragment.getDocInfo().getOpenPath();
        	try {
        		DoorayHelper.getInstance(mBaseActivity).cryptoDocument(filePath);
        	} catch (Exception e) {
        		ActFragManager.getInstance().finishAllActivity();
        	}
        }

        openDocument(width, height, false);
    }

    /*****************************************************
     * Command controller
     ****************************************************/
    public void onCommand(PhBaseDefine.CmdType type, Object... args)
    {
        //type별로 받을 파라미터가 다름.. 함수내에서 파라미터 타입 검사하지 않아서 우선 args는 캐스팅해서 쓰지말것...
        Object[] returnParams = Arrays.copyOfRange(args, 1, args.length, Object[].class);
        switch(type)
        {
        case ACTIONBAR_EVENT:
                onCmdActionBar((Integer)args[0], returnParams);
                break;
        case INLINEMENU_EVENT:
                onCmdInline((Integer)args[0], returnParams);
                break;
        case ACTIVITY_EVENT:
                onCmdActivity((PhBaseDefine.ActivityMsg)args[0], returnParams);
                break;
        case ACTIVITY_RESULT:
                onCmdResultActivity((Integer)args[0], (Integer)returnParams[0], (Intent)returnParams[1]);
                break;
        default:
            break;
        }

    }

    /*****************************************************
     * 가상함수로 구현 파일별 기능구현
     ****************************************************/
    public void onCommand(PhBaseDefine.CmdFunction function,Object... params)
    {
        onFunction(function, params);
    }

    protected void onFunction(PhBaseDefine.CmdFunction function, Object ... params)
    {
    	// Maps functions to mode changes. CHANGE_VIEW_MODE passes 1 and CHANGE_EDIT_MODE passes 0.
    	// DOC_RUN_HYPERLINK replaces any earlier helper held in mFuntionable with a new one.
    	switch(function)
    	{
    		case UDPATE_ENGINE_HANDLE:
    			updateEngineHandle();
    			break;
    		case DELETE_ENGINE_HANDLE:
    			deleteEngineHandle();
    			break;
    		case  CHANGE_VIEW_MODE:
    			changeViewMode(1);
    			break;
    		case  CHANGE_EDIT_MODE:
    			changeViewMode(0);
    			break;
    		case DOC_REFLOW:
                onReflowText();
                break;
    		case DOC_HELP:
                onStartInfoActivity();
                break;
    		case DOC_SAVE:
    		case DOC_SAVEAS:
    			mSaveFuntionable.onStartSave(function, params);
    			break;
    		case DOC_RUN_HYPERLINK:
    		    mFuntionable = new IhHyperlinkView(mBaseFragment);
                mFuntionable.onStart(params);
                break;
    	}
    }

    protected void onCmdActionBar(int cmdId, Object ... params)
    {
        // Command 326 creates a new ShareView each time and hands its handler to the share dialog.
        // onSaveDoc and savedForShare read that instance later.
        switch(cmdId)
        {
        case 87:
            onStartInfoActivity();
            break;
        case 57:
            onReflowText();
            break;
        case 326:
        	mShare = new ShareView(mBaseFragment, getEngineHandle());
        	mBaseFragment.onDialog( DialogViewType.SHARE, 60, mShare.getHandler(), mBaseFragment.getDocInfo());
        	break;
        }
    }

    protected void onCmdInline(int cmdId, Object ... params)
    {
        switch(cmdId)
        {
        // The parameters after the command id are passed to the hyperlink helper unchanged.
        case 23:
            onFunction(PhBaseDefine.CmdFunction.DOC_RUN_HYPERLINK, params);
            break;
        }
    }

    @SuppressWarnings("deprecation")
    protected void onCmdActivity(PhBaseDefine.ActivityMsg msg, Object ... params)
    {
        switch(msg)
        {
        case ON_SAVE:
        case ON_SAVEAS:
        	// Any share in progress is finalized before a user save, but mShare stays set, so
        	// savedForShare and onSaveDoc can still read it.
        	if(mShare != null){

        		mShare.onFinalize();
        	}
            // The memory overwrite path is used only for ON_SAVE when both memory save and memory
            // open are enabled. Otherwise, this company build asks about uploading first.
            if(B2BConfig.USE_MemorySave() && B2BConfig.USE_MemoryOpen() && msg == PhBaseDefine.ActivityMsg.ON_SAVE )
                memoryOverwriteSave();
            else
            {
	        	if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY )
	                showDoorayUploadPopup();
	        	else
	        		mSaveFuntionable.onStartSave(msg);
            }
        	break;

        case ON_SAVE_MULTIINSTANCE :
        	// params[0] must be the Handler that onSaveDoc signals when this save finishes.
        	mNewOpenHandler = (Handler)params[0];
            mSaveFuntionable.onStartSave(msg);
            break;

        case ON_SAVEAS_RESULT_MULTIINSTANCE :
        	// Here the Intent comes first and the Handler second, unlike ON_SAVE_MULTIINSTANCE.
        	mNewOpenHandler = (Handler)params[1];
        	mSaveFuntionable.onStartSave(PhBaseDefine.CmdFunction.DOC_SAVEAS, (Intent) params[0]);
        	break;
        case ON_DOORAY_EXIT :
        	mBaseFragment.onDialog(DialogViewType.DOORAY_EXIT, mDoorayExitClickListener);
        	break;
        case ON_SAVE_ENCRYPTION :
        	mSaveFuntionable.onStartSave(msg);
        	break;
        default:
            break;
        }
    }

    /*
     * ON_SAVE Command 처리루틴, 같은 메모리 파일이 존재할경우 오버라이트 저장 수행.
     * */
    private void memoryOverwriteSave(){

        // When the SDK's save interface reports the path already exists, the save starts only if
        // the user confirms overwriting. Otherwise it starts at once.
        if(InterfaceManager.getInstance().getSdkInterface().mISaveFile.isFileExist(mDocInfo.getOpenPath())){

            B2BUtils.showOverwriteDlg(mBaseActivity, mDocInfo.getOpenPath(), new Runnable() {
                @Override
                public void run() {
                    mSaveFuntionable.onStartSave(PhBaseDefine.ActivityMsg.ON_SAVE);
                }
            });
        }else {
            mSaveFuntionable.onStartSave(PhBaseDefine.ActivityMsg.ON_SAVE);
        }
    }

    protected void onCmdResultActivity(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
        case 21:    // color picker
            onResultColorPickerActivity(data);
            break;
        case 30:    // password
            onResultPassword(data);
            break;
        case 12:    // save as
            mSaveFuntionable.onStartSave(PhBaseDefine.CmdFunction.DOC_SAVEAS, data);
            break;
        case 29:
            // Request 29 forwards to the helper held in mFuntionable, which is set by
            // DOC_RUN_HYPERLINK.
            mFuntionable.onResult(data);
            break;
        }
    }

    /*****************************************************
     * From Document view
     ****************************************************/
    public boolean isValidDocPath()
    {
        boolean bResult;
        // Returns true if the open path is a directory. If not, it checks the temp path, and
        // returns false when that is null.
        bResult = FileUtils.isDirectory(mDocInfo.getOpenPath());
        if( bResult == false )
        {
            String tempDir = mDocInfo.getTempPath();
            if( tempDir != null )
            {
                bResult = FileUtils.isDirectory(tempDir);
            }
        }
        return bResult;
    }

    public boolean isViewMode()
    {
        return mViewMode == 1;
    }

    public boolean isReflowText()
    {
        return mIsReflowText;
    }

    public void setExtActionBar(PhViewActionBar actionBar)
    {
        if( actionBar == null ) throw new IllegalArgumentException();
        mActionBar = actionBar;
    }

    public void setObjectInfo(PhObjectDefine.PhObjectInfo objInfo)
    {
        if( objInfo == null ) throw new IllegalArgumentException();
        mObjectInfo = objInfo;
    }

    public void setPrintListener(PrintListener printListener)
    {
        mPrintListener = printListener;
    }
    
    public void setSearchListener(DocumentFragment.onSearchListener searchListener)
    {
    	mSearchListener = searchListener;
    }

    /*****************************************************
     *
     * 도큐먼트 엔진 핸들 업데이트 부분 시작
     *
     ****************************************************/

    public long getEngineHandle()
    {
        return EvInterface.getInterface().getNativeInterfaceHandle();
    }

    protected void setEngineHandle()
    {
        // A zero handle means none exists, so a new native address is created and stored.
        // Otherwise the existing handle is kept.
        if( EvInterface.getInterface().getNativeInterfaceHandle() == 0 )
            EvInterface.getInterface().setNativeInterfaceHandle(EvInterface.getInterface().IInitInterfaceHandleAddress());

    }

    private void updateEngineHandle()
    {
        long handle = getEngineHandle();
        // The stored handle is re-applied only when it is non-zero. The fragment's gestures are
        // updated either way.
        if( handle != 0 )
            EvInterface.getInterface().SetInterfaceHandleAddress(handle);
        mBaseFragment.onUpdateGesture();
    }

    private void deleteEngineHandle()
    {
        if( getEngineHandle() != 0 )
        {
            // Resetting to 0 after deletion lets the next setEngineHandle create a new handle.
            EvInterface.getInterface().deleteInterfaceHandle(getEngineHandle());
            EvInterface.getInterface().setNativeInterfaceHandle(0);
        }
    }

    /*****************************************************
     *
     * 포팅 클래스 인스턴스 설정
     *
     ****************************************************/
    protected void setPortingInstance()
    {
        // Both helpers are built from fields the constructor set just before this call.
        mClipBoardHelper = new PhClipboardHelper( mBaseActivity, mDocInfo );
        mSaveFuntionable = new PhSaveView( mBaseFragment );
    }

    /*****************************************************
     * openDocument
     ****************************************************/
    protected void openDocument(int nWidth, int nHeight, boolean bRetryNormal)
    {
    	// Orientation and locale are read at open time, so they match the current configuration.
    	Configuration conf = citrix.android.app.Activity.getResources(mBaseActivity).getConfiguration();
        boolean bLandscape = conf.orientation == Configuration.ORIENTATION_LANDSCAPE;

        int nLocale = Utils.getCurrentLocaleType(citrix.android.app.Activity.getResources(mBaseActivity));

    	int nPrintMode = 0;

        // Normal-mode retries after -38 open with print mode 4. The first open uses 0.
        if( bRetryNormal == true )
        	nPrintMode = 4;

    	mSurfaceView.getFPS().setOpenTime(System.currentTimeMillis());

		EvInterface.getInterface().IOpen(   mDocInfo.getOpenPath(),
				        					nWidth,
									        nHeight,
									        nPrintMode,
									        nLocale,
									        bLandscape ? 1 : 0,
									        mDocInfo.getTempDirPath(),
		                                   	mDocInfo.getBookmarkPath() );
    	CMLog.endTimeTrace("IOpen", mBaseFragment.getStartTime());
    }

    /*****************************************************
     * changeViewMode
     ****************************************************/
    protected void changeViewMode(int mode)
    {
    	// The requested mode is stored first and may be forced to 1 just below.
    	mViewMode = mode;

    	int docType = mDocInfo.getDocExtType();
        // Editing is refused when the build has no editor or the format is not editable, and
        // IChangeViewMode below is passed the corrected mViewMode.
        if(!CMModelDefine.B.HAS_EDITOR() || mBaseFragment.isEditSupportFormat() == false) mViewMode = 1;

        if( !CMModelDefine.B.HIDE_INDICATOR_BAR() )
            Utils.setScreenMode( mBaseActivity.getWindow(), citrix.android.app.Activity.getResources(mBaseActivity).getConfiguration().orientation );

        // The engine gets the current bitmap size with the new mode, so the layout matches the
        // surface.
        int nSurfaceW = mSurfaceView.getBitmapWidth();
        int nSurfaceH = mSurfaceView.getBitmapHeight();
        EvInterface.getInterface().IChangeViewMode(mViewMode, nSurfaceW, nSurfaceH, 1, 1, 1);
    }

    /*****************************************************
     *
     * ReflowText 기능
     *
     ****************************************************/
    private void onReflowText()
    {
        // Reflow is toggled. Doc types 1 and 6 switch between web mode when turning on and print
        // mode when turning off.
        if ( mIsReflowText )
        {
            mIsReflowText = false;
            if (mDocInfo.getDocType() == 1 || mDocInfo.getDocType() == 6) {
                EvInterface.getInterface().ISetPrintMode();
            }
        }
        else
        {
            mIsReflowText = true;
            if (mDocInfo.getDocType() == 1 || mDocInfo.getDocType() == 6) {
                EvInterface.getInterface().ISetWebMode();
            }

        }
        // Type 5 always calls ISetViewMode(6), whether reflow was just turned on or off.
        if (mDocInfo.getDocType() == 5)
        {
            EvInterface.getInterface().ISetViewMode(6);
        }
    }

    /*****************************************************
     *
     * FileInfo 정보 뷰 시작
     *
     ****************************************************/
    protected void onStartInfoActivity()
    {
        Intent infoIntent = null;

        // Phones start a full-screen activity. Other devices show the same data in a dialog.
        if (Utils.isPhone(mBaseActivity))
            infoIntent = citrix.android.content.Intent.createObject(mBaseActivity, FileInfoViewActivity.class);
        else
            infoIntent = citrix.android.content.Intent.createObject(mBaseActivity, FileInfoViewDialog.class);

        citrix.android.content.Intent.putExtra(infoIntent, "key_current_file", mDocInfo.getOpenPath());

        // Type 5 adds only its doc type. Types 1, 2, 3, 6 and 7 also add page, word, character,
        // paragraph and line counts from the engine. Any other type carries only the file path.
        switch (mDocInfo.getDocType())
        {
        case 5:
            citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_type", mDocInfo.getDocType());
            break;
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
            EV.SUMMARY_DATA dm;
            dm = EvInterface.getInterface().IGetSummaryData();
            citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_type", mDocInfo.getDocType());
            citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_page", dm.nPage);
            citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_words", dm.nWords);

            EV.WORD_COUNT_STATISTICS wordCountStatistics = EvInterface.getInterface().IGetWordCountStatistics(true);
            citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_char_no_space", wordCountStatistics.nCharWithoutSpaceCnt);
            citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_char_space", wordCountStatistics.nCharCnt);
            citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_short", wordCountStatistics.nParaCnt);
            citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_line", wordCountStatistics.nLineCnt);
            citrix.android.content.Intent.putExtra(infoIntent, "key_current_file_doc_select_word", wordCountStatistics.nWordCnt);
            break;
        }

        if(Utils.isPhone(mBaseActivity))
            mBaseFragment.startActivity(infoIntent);
        else
            mBaseFragment.onDialogWithIntentNoRequstCode(DialogViewType.FILE_INFO_VIEW, infoIntent, "fileinfoview");
    }

    /*****************************************************
     *
     * 암호 입력창 시작
     *
     ****************************************************/

    private void onStartPassWordActivity(boolean bWriteEncrypted, boolean bSecureChecker)
    {
        // The soft input mode is set before the password dialog is shown, so the keyboard does not
        // resize the layout.
        mBaseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Intent i = citrix.android.content.Intent.createObject(mBaseActivity, PasswordDialog.class);
        citrix.android.content.Intent.putExtra(i, "key_write_encrypted_doc", bWriteEncrypted);
        citrix.android.content.Intent.putExtra(i, "key_auth_fail", bSecureChecker);
        mBaseFragment.onDialogWithIntentNoRequstCode(DialogViewType.PASSWORD, i, "password");
    }


    /*****************************************************
     *
     * 컬러피커 반환값 체크 및 처리
     *
     ****************************************************/

    protected void onResultColorPickerActivity(Intent _intent)
    {
        // The color defaults to 0 when the extra is missing, and it is applied only while the pen
        // option mode is active.
        int color = citrix.android.content.Intent.getIntExtra( _intent, "color_value", 0);
        PenDrawOptionsView mPenDrawOptionsView = (PenDrawOptionsView) mBaseActivity.findViewById(R.id.freedraw_pendraw_option);

        if (mBaseFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_OPTION)
            mPenDrawOptionsView.setOtherColor(color);
    }

    /*****************************************************
     *
     * 비밀번호 반환값 체크 및 처리
     *
     ****************************************************/

    private void onResultPassword(Intent _data)
    {
        String       openPassword = citrix.android.content.Intent.getStringExtra( _data, "key_open_password" );
        String       writePassword = citrix.android.content.Intent.getStringExtra( _data, "key_write_password" );
        // 비밀번호 대화상자 CANCEL 버튼시 문서활동 종료한다.
        if ( TextUtils.equals( openPassword, "exit" ))
        {
        	if( CMModelDefine.B.USE_FRAGMENT() == false )
                mBaseActivity.finish();
            return;
        }
        boolean bWriteEncrypted = citrix.android.content.Intent.getBooleanExtra(_data, "key_write_encrypted_doc", false );
        // Open mode is 1 for a plain password. A write-encrypted document uses 2 when a write
        // password was given and 3 when it was left empty.
        int nOpenMode = 1;

        mSurfaceView.getFPS().setOpenTime(System.currentTimeMillis());
        if( bWriteEncrypted )
            nOpenMode = TextUtils.isEmpty(writePassword) ? 3 : 2;

        EvInterface.getInterface().IOpenEx(mDocInfo.getOpenPath(), openPassword, writePassword, nOpenMode, mDocInfo.getTempPath(), false, false);
        CMLog.endTimeTrace("IOpen", mBaseFragment.getStartTime());
    }

    /*****************************************************
     *
     * Get ObjectInfo Helper
     *
     ****************************************************/
    public PhObjectDefine.PhObjectInfo getObjectInfo()
    {
        return mObjectInfo;
    }


    /*****************************************************
     * UI status change Event  Receiver
     ****************************************************/
    public void onStatusChangeEvent( PhBaseDefine.StatusEvent Event )
    {
        switch( Event )
        {
            // The reflow flag is cleared to match the UI state, with no engine call.
            case eOnReflow_off:
                mIsReflowText = false;
                break;
        }
    }

    private void showDoorayUploadPopup()
    {
    	// The upload dialog is shown only with a network connection. Otherwise a no-connection
    	// dialog is shown instead.
    	if( Utils.isNetworkConnected( mBaseActivity ) )
    		mBaseFragment.onDialog( DialogViewType.DOORAY_UPLOAD, mDoorayUploadClickListener );
    	else
    		mBaseFragment.onDialog( DialogViewType.NETWORK_NOT_CONNECTION );
    }

	private DialogInterface.OnClickListener mDoorayUploadClickListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch( which )
			{
			case DialogInterface.BUTTON_POSITIVE :
				// Confirming the upload clears the encryption flag and starts a normal save. The
				// first pass of onSaveDoc then runs the upload.
				mIsEncryptionSaved = false;
				mSaveFuntionable.onStartSave(PhBaseDefine.ActivityMsg.ON_SAVE);
				break;

			case DialogInterface.BUTTON_NEGATIVE :
				break;
			}
		}
	};

	private DialogInterface.OnClickListener mDoorayExitClickListener = new DialogInterface.OnClickListener()
	{
    	@Override public void onClick(DialogInterface dialog, int which)
    	{
    		switch( which )
    		{
    			// Positive goes to the upload prompt, neutral finishes all activities, and
    			// negative just closes the dialog.
    			case DialogInterface.BUTTON_POSITIVE :
    				showDoorayUploadPopup();
    				break;

    			case DialogInterface.BUTTON_NEUTRAL :
    				ActFragManager.getInstance().finishAllActivity();
    				break;

    			case DialogInterface.BUTTON_NEGATIVE :
    				break;
    		}
		}
	};

    /**
     * True only when a share exists and needs its own file, the same check onSaveDoc makes.
     */
    public boolean savedForShare()
    {
    	return mShare != null ? mShare.isNeedToCreateFile() : false;
    }

	public void onScreenChanged(Configuration newConfig){}

    final void drawDebugMode(Canvas canvas) {
        // First draws a yellow fill at alpha 60 over the whole canvas, then black 60 px text at
        // (100, 100).
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        paint.setAlpha(60);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        paint.setColor(Color.BLACK);
        paint.setTextSize(60);
        canvas.drawText("DEBUG_MODE", 100, 100, paint);
    }
}
