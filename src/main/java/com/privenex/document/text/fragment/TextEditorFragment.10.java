/*
 * Runs the text editor's long operations (saving, undo or redo, replace, replace all and find) on
 * worker threads or an AsyncTask while a non-cancelable or cancelable progress dialog covers the
 * screen. Each worker builds and shows its dialog when constructed, does the EditCtrl work in run
 * or doInBackground, then posts the view updates, dialog dismissal and setLoadingProgress(false)
 * to m_Handler. Search results pass between steps through the shared fields m_nFindBlock,
 * m_nFindBeginPos and m_nReplaceCnt and the match-case and whole-word flags. After a save, the
 * size limit and read-only setting can force view mode, and mNewOpenHandler is signalled.
 */
package com.privenex.document.text.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.ISecureCallBack;
import com.privenex.sdk.InterfaceManager;

public class TextEditorFragment extends TextViewFragment implements
View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType, SdCardListener, TextEditorInterface,
TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface{

    /**
     * Editor control every worker drives; its loading-progress flag is set true while a worker
     * runs and set false again in the posted finishing step.
     */
    protected EditCtrl m_EditText;
    protected EditActionBar m_actionBar;
    /**
     * Handler the workers post their UI-side finishing steps to; it starts null, so it has to be
     * assigned before any worker's run reaches a post.
     */
    protected Handler m_Handler = null;
    /**
     * Match-case and whole-word options passed to every find and replace call; FindProgress can
     * clear the whole-word flag, and that change stays for later searches.
     */
    private boolean     m_bFind_MachCase = false;
    private boolean     m_bFind_MachWholeWord = false;
    /**
     * Replacement count from the last replace all; 100 or more takes the limit branch in
     * ReplaceAllProgress.
     */
    private int m_nReplaceCnt = 0;

    /**
     * Block and in-block position read after a search to reload the block holding the match;
     * ReplaceAllProgress uses both when the count reaches the limit.
     */
    private int m_nFindBlock;
    private int m_nFindBeginPos;

    /**
     * When set, receives message 1 after a save finishes, from both SaveProgress and
     * TempSaveForTransferFileService.
     */
    private Handler mNewOpenHandler = null;

    /**
     * Set true only when the transfer save's background work has ended, just before
     * onSendFileToGood is called.
     */
    private boolean isDoneSaveProcess = false;

    /**
     * User option menu chosen before a save; it is run and cleared after the save when user option
     * menus are enabled.
     */
    private String mSelectedUserOptionMenu = null;


    /**
     * Saves the file on its own thread; the type passed in decides whether the editor returns to
     * show mode 1 (any type but 3) and whether it finishes after a successful save (type 1).
     */
    private class SaveProgress extends Thread{
        private ProgressDialog pd = null;
        private int type = 0;
        SaveProgress(int t){
            type= t;

            // The dialog exists only when save progress is enabled; later uses of pd are guarded
            // by the same check.
            if(B2BConfig.USE_SaveProgress())
            {
                pd =DlgFactory.getInstance().createSimpleProgressDlg(TextEditorFragment.this.getActivity(), 0,R.string.dm_progress_saving);
                pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    	// Dismissal comes after the save, so the thumbnail is inserted from the
                    	// saved file.
                    	insertThumbnail();
                    }
                });
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            if(B2BConfig.USE_MediaDBBroadCast())
            {
                // The media database is told of the file path at once in fragment mode, otherwise
                // after 300 ms through a new Handler bound to the constructing thread.
                if(CMModelDefine.B.USE_FRAGMENT())
                {
                    onMediaDBBroadCast(m_strFilePath);
                }
                else
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onMediaDBBroadCast(m_strFilePath);
                        }
                    }, 300);
                }
            }

            if(B2BConfig.USE_SaveProgress())
            {
                m_EditText.setLoadingProgress(true);
            }
        }

        public void run(){
            boolean result = true;
            // Map the after-save mode to saveProcess flags: 0 and 2 use the plain save, 1 sets the
            // third argument, 3 sets the fourth; any other value skips saving and leaves result
            // true, so saveFile still runs.
            int afterSave = getAfterSave();

            switch(afterSave)
            {
            case 0:
            case 2:
                result = m_EditText.saveProcess(m_strFilePath, true, false, false);
                break;
            case 1:
                result = m_EditText.saveProcess(m_strFilePath, true, true, false);
                break;
            case 3:
                result = m_EditText.saveProcess(m_strFilePath, true, false, true);
                break;
            default:
                break;
            }

            // saveFile runs on this worker thread and only after saveProcess reports success.
            if(result)
                TextEditorFragment.this.saveFile(m_strFilePath);

            final boolean saveResult = result;

            // UI-side completion: the dialog closes before the mode switch, backup file and
            // follow-up handlers run.
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    if(B2BConfig.USE_SaveProgress())
                        pd.dismiss();
                    if(type!=3)
                        setShowMode(1);

                    if(B2BConfig.USE_SaveProgress())
                        m_EditText.setLoadingProgress(false);

                    makeBackupFile();

                    // Only a successful save of type 1 finishes the screen, raising the ICC event
                    // first when B2BConfig.isBlackBerryApp() is true.
                    if(saveResult && type==1){
                        if(B2BConfig.isBlackBerryApp()){
                            B2BConfig.setICCEvent();
                        }
                        finish();
                    }

                    if(mNewOpenHandler != null) {
                        mNewOpenHandler.sendEmptyMessage(1);
                    }

                    // Once the file is no longer new, internal command type 1 is reset to 0.
                    if(!m_EditText.isNewFile() && mInternalCmdType == 1)
                    {
                        mInternalCmdType = 0;
                    }

                    // Files at or above the size limit (5 MB unless configured) switch to view mode
                    PLFile file = new PLFile(m_strFilePath);
                    if(file.exists())
                    {
                        // A value of -1 from the config selects the default of 5 megabytes.
                        int configMaxSize = B2BConfig.USE_TxtSizeLimit();
                        if(configMaxSize==-1)
                            configMaxSize = 5;
                        if(file.length()>=configMaxSize*1024*1024)
                        {
                            setViewMode(2);
                            setOver5mb(true);
                        }
                        else if(B2BConfig.USE_ReadOnly())
                        {
                            // Below the limit, a read-only configuration still forces view mode 2,
                            // without the over-5mb flag.
                            setViewMode(2);
                        }
                    }

                    // A pending user option menu runs only after the save and the view-mode choice
                    // are done, then is cleared so it runs once.
                    if(B2BConfig.USE_UserOptionMenu()&&mSelectedUserOptionMenu!=null)
                    {
                        TextEditorFragment.this.runUserOptionMenu(mSelectedUserOptionMenu);
                        mSelectedUserOptionMenu=null;
                    }
                }
            });

            // A second post, to mHandler, reports the saved path to the SDK save callback and
            // tells the secure callback whether this was an open-in save (after-save mode 3) or a
            // plain save.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
		    if(B2BConfig.USE_SaveCallBack())
            {
                InterfaceManager.getInstance().getSdkInterface().mISaveCallBack.OnSave(m_strFilePath);
            }
            if(B2BConfig.USE_ISecureCallBack()){
                if(TextEditorFragment.this.getAfterSave()==3)
                {
                    InterfaceManager.getInstance().getSdkInterface().mISecureCallBack.callISecure(ISecureCallBack.CALLBACK_TYPE.OPEN_IN);
                }
                else
                {
                    InterfaceManager.getInstance().getSdkInterface().mISecureCallBack.callISecure(ISecureCallBack.CALLBACK_TYPE.SAVE);
                }
            }
                }
            });
        }
    }

    /**
     * Runs one undo or redo step off the UI thread; setMessage picks the undo or redo text, and
     * the dialog does not dim the screen behind it.
     */
    private class UndoRedoProgress extends Thread{
        private ProgressDialog pd = null;
        private int pos;
        private int startPos;
        private boolean undo;
        UndoRedoProgress(boolean undo){
            this.undo = undo;

            pd =DlgFactory.getInstance().createSimpleProgressDlg(TextEditorFragment.this.getActivity(), 0, R.string.dm_undo);
            pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            if(undo) pd.setMessage(getResources().getString(R.string.dm_undo));
            else     pd.setMessage(getResources().getString(R.string.dm_redo));
            pd.show();
            m_EditText.setLoadingProgress(true);
        }

        public void run(){

            // The caret end before the step is kept so the view can move from it; a returned
            // position of -1 skips the view update but still refreshes the undo and redo state.
            startPos=m_EditText.getSelectEnd();

            if(undo) pos=m_EditText.undo();
            else pos=m_EditText.redo();
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    if(pos!=-1)
                        m_EditText.undoRedoViewProcess(startPos, pos);
                    undoredoStateChange();
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            });

        }
    }

    /**
     * Replaces every match of the replace-mode search word with the replace word on a worker
     * thread, then reports the result.
     */
    private class ReplaceAllProgress extends Thread{
        private ProgressDialog pd = null;

        ReplaceAllProgress(){

            pd =DlgFactory.getInstance().createSimpleProgressDlg(TextEditorFragment.this.getActivity(), 0,R.string.dm_replace);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            m_EditText.setLoadingProgress(true);
            m_EditText.requestFocus();
            m_EditText.hideSoftKeyboard();
        }

        public void run(){
            replaceAllText(m_actionBar.m_edtReplaceModeSearch.getText().toString(), m_actionBar.m_edtReplaceModeReplaceWord.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord);

            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    // At 100 or more replacements the limit toast is shown and the view returns to
                    // m_nFindBlock at m_nFindBeginPos; otherwise block 0 is reloaded and the toast
                    // reports either no match (0) or the count, e.g. 7 fills the
                    // te_replacementcompleted format with 7.
                    if(m_nReplaceCnt>=100){
                        m_EditText.loadBlock(m_nFindBlock, false);
                        m_EditText.setSelection(m_nFindBeginPos);
                        ToastManager.INSTANCE.onMessage(TextEditorFragment.this.getActivity(), R.string.dm_replaceall_limit);
                    }else{
                        m_EditText.loadBlock(0, false);
                        if(m_nReplaceCnt==0)
                        {
                            ToastManager.INSTANCE.onMessage(TextEditorFragment.this.getActivity(), R.string.dm_result_search_fail);
                        }
                        else
                        {
                            String strMsg = String.format(getResources().getString(com.privenex.polarisoffice6.R.string.te_replacementcompleted), m_nReplaceCnt);
                            ToastManager.INSTANCE.onMessage(TextEditorFragment.this.getActivity(), strMsg);
                        }
                    }
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            });
        }
    }

    /**
     * Replaces the current match, then searches for the next one.
     */
    private class ReplaceProgress extends Thread{
        private ProgressDialog pd = null;
        private int nOffset = -1;
        private boolean mFindEnd = false;

        ReplaceProgress(){

            pd =DlgFactory.getInstance().createSimpleProgressDlg(TextEditorFragment.this.getActivity(), 0,R.string.dm_replace);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            m_EditText.requestFocus();
            m_EditText.hideSoftKeyboard();
            // The replace itself runs in the constructor on the creating thread; only the
            // following search runs in run. The returned flag marks that the end of the text was
            // reached.
            mFindEnd = replaceText(m_actionBar.m_edtReplaceModeSearch.getText().toString(),
            		 			   m_actionBar.m_edtReplaceModeReplaceWord.getText().toString(),
                                   m_bFind_MachCase,
                                   m_bFind_MachWholeWord);
            m_EditText.setLoadingProgress(true);
        }

        public void run(){
            nOffset = findNextText(m_actionBar.m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);

            // Finding another match clears the end flag, so replaceViewProcess sees it set only
            // when no further match exists.
            if (mFindEnd && nOffset != -1) {
                mFindEnd = false;
            }

            m_Handler.post(new Runnable() {

                @Override
                public void run() {
                    // When the match lies outside the loaded block, its in-block offset is made
                    // file-wide by adding that block's file offset, e.g. 2000 + 15 = 2015; after
                    // reloading the buffer the file offset is mapped back to a block index and
                    // in-block offset, which may name a different block than m_nFindBlock.
                    if(m_EditText.getCurBlock()!=m_nFindBlock)
                    {
                        nOffset = m_EditText.getBlockOffsetInFile(m_nFindBlock) + nOffset;
                        m_EditText.setCurBlock(m_nFindBlock);
                        m_EditText.loadBuffer();
                        int index = m_EditText.getBlockIndexFromOffset(nOffset);
                        if (index != m_nFindBlock)
                            m_nFindBlock = index;
                        nOffset = m_EditText.getBlockOffsetFromOffset(nOffset);
                        m_EditText.loadBlock(m_nFindBlock, false);
                    }

                    if(B2BConfig.USE_UserInteraction_Notification()){
                        B2BConfig.notifyUserInteraction();
                    }
                }
            });

            // Posted after the block switch, so the replace view works on the block that holds
            // nOffset.
            m_Handler.post(new Runnable() {

                @Override
                public void run() {
                    replaceViewProcess(m_actionBar.m_edtReplaceModeSearch.getText().toString(), nOffset, false, mFindEnd);
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            });
        }
    }

    /**
     * Searches on a worker thread: mode 0 finds next and mode 1 previous using the find-mode
     * field, mode 2 finds next using the replace-mode field. Cancelling the dialog sets the find
     * stop flag.
     */
    private class FindProgress extends Thread{
        private ProgressDialog pd = null;
        private int nOffset = -1;
        private int nMode=0;

        FindProgress(int mode){
            nMode=mode;
            pd =DlgFactory.getInstance().createSimpleProgressDlg(TextEditorFragment.this.getActivity(), 0,R.string.dm_progress_searching);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Fling is stopped and the buffer reloaded before the search starts.
            m_EditText.setFlingFlag(false);
            m_EditText.loadBuffer();
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setFindStopflag(true);
                }
            });
            m_EditText.setLoadingProgress(true);
            m_EditText.requestFocus();
            m_EditText.hideSoftKeyboard();
        }

        public void run(){
            // Whole-word matching is turned off for search text with a special character; the
            // shared flag keeps that value afterwards.
            if(hasSpecialCharacter(m_actionBar.m_edtFindModeSearch.getText().toString()))
            {
                m_bFind_MachWholeWord = false;
            }

            switch(nMode)
            {
            case 0:
                nOffset = findNextText(m_actionBar.m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
                break;
            case 1:
                nOffset = findPreText(m_actionBar.m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false);
                break;
            case 2:
                nOffset = findNextText(m_actionBar.m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
                break;
            }

            // The first post brings the match's block into view; the second waits 500 ms before
            // placing the result and closing the dialog.
            m_Handler.post(new Runnable() {

                @Override
                public void run() {
                    if(m_EditText.getCurBlock()!=m_nFindBlock)
                        m_EditText.loadBlock(m_nFindBlock, false);

                    if(B2BConfig.USE_UserInteraction_Notification()){
                        B2BConfig.notifyUserInteraction();
                    }
                }
            });

            m_Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch(nMode)
                    {
                    case 0:
                        findNextViewProcess(nMode, m_actionBar.m_edtFindModeSearch.getText().toString(), nOffset, true);
                        break;
                    case 1:
                        findPrevViewProcess(m_actionBar.m_edtFindModeSearch.getText().toString(), nOffset);
                        break;

                    case 2:
                        findNextViewProcess(nMode, m_actionBar.m_edtReplaceModeSearch.getText().toString(), nOffset, true);
                        break;
                    }
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            }, 500);
        }
    }

    /**
     * Saves the file before it is passed to onSendFileToGood, repeating SaveProgress's after-save
     * steps apart from the SDK callbacks and the user option menu.
     */
    private class TempSaveForTransferFileService extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pd = null;

        @Override
        protected void onPreExecute(){
            pd =new ProgressDialog(TextEditorFragment.this.getActivity(), CMModelDefine.I.DIALOG_THEME());
            pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                	insertThumbnail();
                }
            });
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage(getResources().getString(R.string.dm_progress_saving));
            pd.show();
            // saveFile runs here on the UI thread before the background saveProcess, unlike
            // SaveProgress, where it follows a successful save.
            saveFile(m_strFilePath);
            m_EditText.setLoadingProgress(true);
            super.onPreExecute();
        }
        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
            // Same flags as after-save mode 3 in SaveProgress; the returned result is not checked.
            m_EditText.saveProcess(m_strFilePath, true, false, true);
            return null;
        }

        protected void onPostExecute(Void unused) {
            // The finishing steps below are queued on m_Handler, so onSendFileToGood is called
            // before them.
            isDoneSaveProcess = true;
            onSendFileToGood(null);

            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                    makeBackupFile();

                    if(mNewOpenHandler != null) {
                        mNewOpenHandler.sendEmptyMessage(1);
                    }
                    if(!m_EditText.isNewFile() && mInternalCmdType == 1)
                    {
                        mInternalCmdType = 0;
                    }

                    PLFile file = new PLFile(m_strFilePath);
                    int configMaxSize = B2BConfig.USE_TxtSizeLimit();
                    if(configMaxSize==-1){
                        configMaxSize = 5;
                    }
                    // Like the save thread and the open check, a file of exactly the limit
                    // (5242880 bytes at the default 5) switches to view mode.
                    if(file.exists() && file.length()>=configMaxSize*1024*1024)
                    {
                        // Unlike SaveProgress, this path also shows the over-limit message.
                        setViewMode(2);
                        setOver5mb(true);
                        showOver5mbMsg();
                    }
                    else if(B2BConfig.USE_ReadOnly())
                    {
                        setViewMode(2);
                    }
                }
            });
            super.onPostExecute(unused);
        }
    }
}
