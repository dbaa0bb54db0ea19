/*
 * Keeps a recovery copy of an edited document on a one-shot timer. onStart, onResetTimer and
 * onResumeTimer post mTempSaveTimerRunnable after mTempTime milliseconds, but only when recovery
 * is enabled and the file has no sync service. When the timer fires and the document is modified,
 * it messages mTempSaveHandler, which writes the document into the temp-save folder, sets
 * temp-save mode and, ten seconds later, swaps the save progress for an auto-save one. onResult
 * records the temp-to-original mapping in preferences and clears the mode. Nothing re-arms the
 * timer after it fires; one of the start methods must be called again.
 */
package com.privenex.document.function.save;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.progress.ProgressEditType;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewExtInfo;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;

public class PhRecovery
{
    private Activity mBaseActivity;
    private DocumentFragment mBaseFragment;
    private PhDocViewExtInfo mDocInfo;

    private int mTempTime;
    private String mTempFilePath;

    private Handler mTempSaveDelayHandler;

    /**
     * The timer runnable is posted to this same handler, so removeCallbacks on it cancels a
     * pending timer. A tick is dropped, not retried, while a save is already running or while a
     * dialog blocks autosave.
     */
    private final Handler mTempSaveHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if (mDocInfo.isSaving() == true)
            {
                return;
            }

            if (mBaseFragment.isShowingAnyDialogsToPreventAutosave()) {
                return;
            }

            mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SAVE_BEFORE, 0, 0, 0, 0, PhBaseDefine.SaveType.SAVE_TEMP);

            String fileName = null;
            // For /sdcard/docs/a.docx the index is 12 and fileName is /a.docx; a bare a.docx also
            // gets a leading slash, so the temp path is always TEMP_SAVE_PATH, one slash, then the
            // name.
            final int fileNameIdx = mDocInfo.getOpenPath().lastIndexOf('/');
            if (fileNameIdx < 0)
            {
                fileName = "/" + mDocInfo.getOpenPath();
            }
            else
            {
                fileName = mDocInfo.getOpenPath().substring(fileNameIdx);
            }

            new PLFile(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH).mkdirs();
            mTempFilePath = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH + fileName;

            // Temp-save mode and path are set before ISaveDocument so that onResult and the delay
            // runnable can tell this save apart from a user save.
            mDocInfo.setTempSaveMode(true);
            mDocInfo.setTempPath(mTempFilePath);
            mBaseFragment.onProgress(ProgressViewType.SAVE, false);
            EvInterface.getInterface().ISaveDocument(mTempFilePath, 1);

            mTempSaveDelayHandler = new Handler();
            // Ten seconds after the save starts, if onResult has not yet cleared temp-save mode,
            // the SAVE progress is replaced by the AUTO_SAVE progress.
            mTempSaveDelayHandler.postDelayed(mTempSaveDelayRunnable, getDelayTime());
        };
    };

    private Runnable mTempSaveTimerRunnable = new Runnable()
    {
        @Override
        public void run() {
            // Only a modified document triggers a save; otherwise this tick does nothing and the
            // timer stays unarmed.
            if(EditAPI.getInstance().isModifiedDocument())
                mTempSaveHandler.sendEmptyMessage(0);
        }
    };

    private Runnable mTempSaveDelayRunnable = new Runnable()
    {
        @Override
        public void run() {
            if (mDocInfo.isTempSaveMode() == true)
            {
                mBaseFragment.onStopProgress(ProgressViewType.SAVE);
                mBaseFragment.onProgress(ProgressEditType.AUTO_SAVE);
            }
        }
    };

    private int getDelayTime()
    {
        return 10000;
    }

    @SuppressWarnings("deprecation")
    public PhRecovery(DocumentFragment fragment)
    {
        mBaseFragment = fragment;
        mBaseActivity = mBaseFragment.getActivity();
        mDocInfo = (PhDocViewExtInfo) fragment.getDocInfo();

        // Time 값 설정
        mTempTime = RuntimeConfig.getInstance().getIntPreference( mBaseActivity, 17, 2 );
        // Preference 17 holds minutes (default 2), so the default gives 2 * 60 * 1000 = 120000 ms.
        mTempTime *= 60 * 1000;
    }

    /**
     * Timer를 Stop 할때는 이 메소드를 호출 하십시요.
     */
    public void onFinalize()
    {
        mTempSaveHandler.removeCallbacks(mTempSaveTimerRunnable);
        if (mTempSaveDelayHandler != null)
        {
            mTempSaveDelayHandler.removeCallbacks(mTempSaveDelayRunnable);
        }
    }

    /**
     * Timer를 Start 할때는 Activity는 이 메소드를 호출 하십시요.
     */
    public void onStart()
    {
        if( B2BConfig.isLibraryMode )
            return;

        if( isValidRecovery() == false )
            return;

        // 저장 주기 Time을 새로 읽는다.
        mTempTime = RuntimeConfig.getInstance().getIntPreference( mBaseActivity, 17, 2 );
        // The interval is re-read on each start, so a changed setting applies without recreating
        // this object.
        mTempTime *= 60 * 1000;

        mTempSaveHandler.postDelayed(mTempSaveTimerRunnable, mTempTime);
    }

    public void onResult( int result )
    {
        // Only a temp save writes the mappings: the temp path is stored as a key whose value is
        // the original path, and the original path as a key whose value is its open type. Any
        // other result just has its auto-save progress removed.
        if (mDocInfo.isTempSaveMode() == true)
        {
            // 복구 완료시에 복구 파일을 저장
            RuntimeConfig.getInstance().setStringPreference( mBaseActivity, mDocInfo.getTempPath(), mDocInfo.getOpenPath() );
            RuntimeConfig.getInstance().setIntPreference( mBaseActivity, mDocInfo.getOpenPath(), mDocInfo.getOpenType() );
            mDocInfo.setTempSaveMode(false);
        }

        // 혹시 Progress bar가 보여지고 있다면 제거한다.
        mBaseFragment.onStopProgress(ProgressEditType.AUTO_SAVE);
    }

    /**
     * 에디트도중 작업이 있는 경우 timer를 reset함.
     */
    public void onResetTimer()
    {
        if(B2BConfig.isLibraryMode)
            return;

        if( isValidRecovery() == false )
            return;

        // Removing first leaves a single pending timer, so each edit pushes the next temp save a
        // full interval away.
        mTempSaveHandler.removeCallbacks(mTempSaveTimerRunnable);
        mTempSaveHandler.postDelayed(mTempSaveTimerRunnable, mTempTime);
    }

    /**
     * Background시 timer를 stop함.
     */
    public void onPauseTimer()
    {
        mTempSaveHandler.removeCallbacks(mTempSaveTimerRunnable);
    }

    /**
     * ForeGround시 timer를 resume함.
     */
    public void onResumeTimer()
    {
        if(B2BConfig.isLibraryMode)
            return;

        if( isValidRecovery() == false )
            return;

        mTempSaveHandler.postDelayed(mTempSaveTimerRunnable, mTempTime);
    }

    /**
     * 복구 기능 사용 여부 체크
     */
    private boolean isValidRecovery()
    {
        boolean bAutoResume    = RuntimeConfig.getInstance().getBooleanPreference( mBaseActivity, 16, B2BConfig.useAutoRecovery() );
        int     syncServiceType = mDocInfo.getSyncFileServiceType();
        // A sync service type of -1 marks a file with no sync service. Recovery also needs boolean
        // preference 16, which defaults to B2BConfig.useAutoRecovery().
        boolean bIsNotSyncFile = (syncServiceType == -1);

        return (bAutoResume == true && bIsNotSyncFile == true);
    }
}
