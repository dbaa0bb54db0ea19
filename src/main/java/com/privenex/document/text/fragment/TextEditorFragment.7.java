/*
 * Implements the editing screen of a plain-text editor fragment on top of its viewing base class,
 * turning action-bar clicks, popup-menu events and scroll-thumb drags into calls on an EditCtrl, a
 * TTSManager and several option-menu objects. Find, replace, undo and redo run on worker threads,
 * while menu dismissal, popup display and view updates stay on the UI thread. The find flags for
 * match case and whole word are held here and shared by the find menu and the replace menu, so
 * both always show the same state. Sending a document may first save a copy under a temporary
 * folder, share that copy, and then restore the original path fields.
 */
package com.privenex.document.text.fragment;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import citrix.android.app.Activity;
import citrix.android.content.pm.PackageManager;
import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.event.SdCardListener;
import com.privenex.define.CMDefine;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.IUserCustomMenu;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the shared listener for action-bar buttons and the scroll thumb, and also takes menu,
 * text-to-speech and scroll callbacks through the editor interface it implements.
 */
public class TextEditorFragment extends TextViewFragment implements View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType, SdCardListener,
        TextEditorInterface, TEConstant.Flag, TEConstant.Path, TEConstant.StringReference, TEConstant.Size, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface {
    /**
     * When false, landscape mode hides the action bar in actionBarVisible(false) and after leaving
     * find or replace; it starts true, so the bar stays visible.
     */
    private boolean                  m_bLandActionBar = true;
    /**
     * Y offset of the touch inside the scroll thumb at ACTION_DOWN, subtracted on each move so the
     * thumb does not jump to put its top edge under the finger.
     */
    protected int                    m_nScrollThumbPos = 0;

    protected EditCtrl               m_EditText;

    /**
     * The scroll view and the spacer view inside it give the real scroll range; adjustEditScroll
     * resizes the spacer to the editor's computed scroll height.
     */
    protected ScrollView             m_svEdit;
    protected View                   m_viewInScroll;
    /**
     * Its height is set to the thumb's top offset during a drag, which pushes the thumb down
     * inside its column.
     */
    protected FrameLayout            m_flScrollPos;
    protected EditActionBar          m_actionBar;
    protected TTSManager             m_TTSmanager;
    protected EditOptionMenu          m_optionMenu     = null;
    protected EditOptionMenu          m_formaticonMenu = null;
    protected EditOptionMenu          m_UserOptionMenu = null;
    protected EditFindOptionMenu   m_findopMenu = null;
    protected EditFindOptionMenu   m_replaceopMenu = null;

    /**
     * Shared by the find and replace option menus: a toggle in either menu flips the same field,
     * and opening either menu copies the current value into its checkbox.
     */
    private boolean                 m_bFind_MachCase = false;
    private boolean                 m_bFind_MachWholeWord = false;
    private PopupWindow              mFileMenuPopupWindow;

    private int                     m_nQsPos;
    /**
     * Thumb height in pixels, used to keep the thumb's bottom inside the editor height and to
     * shrink the range passed to scrollByThumb.
     */
    private int                     m_sizequickthumbsize = 98;
    private int                     m_nQsEditHeight;

    /**
     * Cleared before handing the file to the transfer service in onSendFilePath.
     */
    private boolean                 isDoneSaveProcess = false;

    /**
     * Title of a user menu item waiting for its auto-save to finish before it runs; set only just
     * before onSave is called.
     */
    private String mSelectedUserOptionMenu = null;

    /**
     * Loads the editor buffer off the UI thread behind a modal progress dialog; it must be created
     * on the UI thread because the constructor builds and shows the dialog.
     */
    private class BufferProgress extends Thread {
        private ProgressDialog pd = null;

        BufferProgress() {
            pd = DlgFactory.getInstance().createSimpleProgressDlg( getActivity(), 0, R.string.dm_progress_loading );
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Marks loading as in progress before the thread starts, so onTouch does not start a
            // second load while this one runs.
            m_EditText.setLoadingProgress(true);
        }

        @Override
        public void run() {
            m_EditText.loadBuffer();
            // Dismissing the dialog and clearing the loading flag are posted back to the UI
            // thread, since run() executes on the worker thread.
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            });
        }
    }

    @Override
    public void onClick( View v ) {
        // Each branch matches one view id; any id not matched falls to the final else, which opens
        // the user option menu when that feature is enabled.
        int viewId = v.getId();

        if( viewId == R.id.btnUndo ) { // for Undo
            // Undo and redo share one worker class; true selects undo and false selects redo.
            new UndoRedoProgress(true).start();

        } else if( viewId == R.id.btnRedo ) { // for Redo
            new UndoRedoProgress(false).start();

        } else if( viewId == R.id.btnFind ) { // Find & Replace
            // Mode 2 is the find bar, mode 3 the replace bar, mode 5 the magnifying view, and mode
            // 1 is restored when find or replace is closed.
            setShowMode(2);

        } else if( viewId == R.id.btnFull ) { // Magnifying Window
            setShowMode( 5 );
            m_EditText.hideSoftKeyboard();

        } else if( viewId == R.id.btnProperties ) { // preferences
            showPreferences();

        } else if( viewId == R.id.btnMenu ) { // option menu
            // The option menu opens only while text-to-speech mode is 0; in any other mode the
            // menu button does nothing.
            if( m_TTSmanager.getTTSMode() == 0 ) {
                getEditCtrl().hideSoftKeyboard();
                getEditCtrl().removePopupCallback();
                m_actionBar.m_btnMenu.setSelected(true);
                m_optionMenu.optionPopupwindow();
            }

        } else if( viewId == R.id.btnFindOption ) { // find option menu
            // Any open popup is closed first so the find option menu does not stack on top of it.
            dismissPopup();

            getEditCtrl().hideSoftKeyboard();
            getEditCtrl().removePopupCallback();
            m_actionBar.m_btnFindOption.setSelected(true);
            m_findopMenu.optionPopupwindow(v);
            // The new popup's checkboxes are loaded from the shared fields, so they match any
            // toggle made earlier in the replace menu.
            m_findopMenu.setCheckMatchCase(m_bFind_MachCase);
            m_findopMenu.setCheckWholeWord(m_bFind_MachWholeWord);

        } else if( viewId == R.id.btnFindPrevFind ) { // find - previous find
            // FindProgress direction codes: 1 searches backward, 0 searches forward, and 2 is the
            // next match in replace mode.
            new FindProgress( 1 ).start();

        } else if( viewId == R.id.btnFindNextFind ) { // find - next find
            new FindProgress( 0 ).start();

        } else if( viewId == R.id.btnReplaceOption ) { // replace option menu
            getEditCtrl().hideSoftKeyboard();
            getEditCtrl().removePopupCallback();
            m_actionBar.m_btnReplaceOption.setSelected(true);
            m_replaceopMenu.optionPopupwindow(v);
            m_replaceopMenu.setCheckMatchCase(m_bFind_MachCase);
            m_replaceopMenu.setCheckWholeWord(m_bFind_MachWholeWord);

        } else if( viewId == R.id.btnReplaceNextFind ) { // replace - next find
            new FindProgress( 2 ).start();

        } else if( viewId == R.id.btnReplace ) { // replace 1
            new ReplaceProgress().start();
                
        } else if( viewId == R.id.btnReplaceAll ) { // replace all
            new ReplaceAllProgress().start();
                
        } else if( viewId == R.id.btnTTS ) { // tts bar
            // do nothing
        } else if( viewId == R.id.btnDone ) { // tts - done
            m_TTSmanager.doneTTS();

        } else if( viewId == R.id.tts_prev ) { // tts - previous
            m_TTSmanager.rewind();
            ttsButtonImageChange(false);
        } else if( viewId == R.id.tts_play_pause ) { // tts - play & pause
            onPlayPauseTTSButton();
        } else if( viewId == R.id.tts_next ) { // tts - next
            m_TTSmanager.forward();
            ttsButtonImageChange(false);
        } else if( viewId == R.id.tvFormatIcon ) { // tv format icon
            // The format icon does nothing unless the left menu is enabled; in exit mode it
            // becomes a close button.
            if(!B2BConfig.USE_LeftMenu())
                return;
            if(B2BConfig.USE_LeftMenuAsExit()) {
                // Only unsaved edits in view mode 0 ask to save first; otherwise finish() is
                // posted to the handler instead of being called inside this click callback.
                if(m_EditText.isChanged() && getViewMode() == 0) {
                    showSaveDialog();
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
                return;
            }
            getEditCtrl().hideSoftKeyboard();
            getEditCtrl().removePopupCallback();
            m_actionBar.m_btnFormatIcon.setSelected(true);
            m_formaticonMenu.optionPopupwindow();
            intiActionbarFileButton();
            setActionbarFileListView();
            // The file popup is shown 50 ms later, and its y offset of minus the bar height lays
            // it over the action bar, anchored to the clicked view.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mFileMenuPopupWindow != null)
                        mFileMenuPopupWindow.showAsDropDown(v, 0, -m_actionBar.m_llActionBar.getHeight());
                }
            }, 50);
        } else if(viewId == R.id.find_completion || viewId == R.id.replace_completion) {
            getEditCtrl().hideSoftKeyboard();
            getEditCtrl().removePopupCallback();
            setShowMode(1);
            // In landscape the action bar is hidden again after find or replace closes, but only
            // when m_bLandActionBar is false.
            if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                if( !m_bLandActionBar ) {
                    m_actionBar.setVisibility(View.GONE);
                }    
            }
        } else {
            if(B2BConfig.USE_UserOptionMenu()) {
                getEditCtrl().hideSoftKeyboard();
                getEditCtrl().removePopupCallback();
                m_actionBar.m_btnUserMenu.setSelected(true);
                m_UserOptionMenu.optionPopupwindow();
            }
        }
        
    }

    @Override
    public void onPlayPauseTTSButton() {
        // Play and pause only work in show mode 4; in other modes the button is ignored.
        if(m_nShowMode == 4) {
            if( m_TTSmanager.isPlay() ) {
                // ttsButtonImageChange also updates the manager's play flag, so it is called
                // before pause() or play() to keep the icon and the flag in step.
                ttsButtonImageChange(true);
                m_TTSmanager.pause();
            }
            else {
                ttsButtonImageChange(false);
                m_TTSmanager.play();
            }
        }
    }

    /**
     * bSoft true shows the play icon and marks playback stopped; false shows the pause icon and
     * marks it playing. The play flag is always the opposite of bSoft.
     */
    @Override
    public void ttsButtonImageChange( boolean bSoft ) {
        int nImage;
        if( bSoft )
            nImage = R.drawable.btn_tts_play;
        else
            nImage = R.drawable.btn_tts_pause;

        m_ttsbarBtnPlay.setImageResource(nImage);
        m_TTSmanager.setIsPlay(!bSoft);
    }

    @Override
    public void adjustEditScroll(int nDocY) {
        // The spacer inside the scroll view is resized to the editor's scroll height first, so the
        // ScrollView has enough range before scrollTo is called.
        LinearLayout.LayoutParams layoutInScroll = (LinearLayout.LayoutParams)m_viewInScroll.getLayoutParams();
        m_EditText.calcScrollHeight();
        layoutInScroll.height = m_EditText.getScrollHeight();
        m_viewInScroll.setLayoutParams(layoutInScroll);

        m_EditText.calcScrollPos(nDocY);
        int nCalcScrollPos = m_EditText.getScrollPos(); 
        // A scroll position of -1 means the editor computed no position, so the view and the thumb
        // are left where they are.
        if( nCalcScrollPos != -1) { 
            m_svEdit.scrollTo(0, nCalcScrollPos);
            moveThumbByScroll();
        }
    }
    @Override
    public void actionBarVisible( boolean bVisible ) {
        // Showing always works; hiding is skipped while m_bLandActionBar is true.
        if( bVisible ) {
            m_actionBar.m_llActionBar.setVisibility(View.VISIBLE);
        } else {
            if( !m_bLandActionBar )
                m_actionBar.m_llActionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void optionPopupItemEvent( int eventType, View v ) {
        // Every open menu popup is dismissed before the event is handled, so no menu stays on
        // screen after an item is chosen.
        m_optionMenu.dismissPopupWindow();
        m_formaticonMenu.dismissPopupWindow();

        if(B2BConfig.USE_UserOptionMenu() && m_UserOptionMenu != null)
            m_UserOptionMenu.dismissPopupWindow();
        
        switch( eventType ) {
            case 0 : // save
                // Records what follows the save as mode 0 before starting it; onSendEmail uses
                // mode 3 the same way.
                setAfterSave(0);
                onSave(null);
                break;
            case 1 : // save as
                showSaveActivity( 1 );
                break;
            case 2 : // text to Speech
                // A selection that is not empty is collapsed to its start, so speech starts at the
                // beginning of the selection rather than reading a range.
                if( m_EditText.getSelectEnd() - m_EditText.getSelectBegin() != 0 )
                    m_EditText.setSelection(m_EditText.getSelectBegin());
                setTTSMode(1);
                m_EditText.dismissPopup();
                m_TTSmanager.onTTS();
                break;
            case 3 : // print
                fileMenuPrint();
                break;
            case 15 : // send as e-mail
                onSendEmail();
                break;
            case 8 : // file info
                fileOperationInfo();
                break;
            case 5 :
            case 6 :
               break;
            case 9 : // find - case sensitive
            case 10 : // replace - case sensitive
                // Events 9 and 10 flip the same field; only the menu that sent the event is
                // refreshed here, and the other menu picks up the value the next time it opens.
                m_bFind_MachCase = !m_bFind_MachCase;
                if( 9 == eventType )
                    m_findopMenu.setCheckMatchCase(m_bFind_MachCase);
                else
                    m_replaceopMenu.setCheckMatchCase(m_bFind_MachCase);
                Utils.setCheckBoxAccessibility( v );
                break;
            case 11 : // find - whole word
            case 12 : // replace - whole word
                m_bFind_MachWholeWord = !m_bFind_MachWholeWord;
                if( 11 == eventType )
                    m_findopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
                else
                    m_replaceopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
                Utils.setCheckBoxAccessibility( v );
                break;
            case 13 : // find - switch to replace
                m_findopMenu.dismissPopupWindow();
                setShowMode(3);
                break;
            case 14 : // replace - switch to find
                m_replaceopMenu.dismissPopupWindow();
                setShowMode(2);
                break; 
            default:
                if(B2BConfig.USE_UserOptionMenu()) {
                    // User option menu ids map to list indexes by subtracting 4096, so 4096 picks
                    // item 0 and 4128 picks item 32.
                    if(eventType >= 4096 && eventType <= 4128) {
                        List mOptionMenu = InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getOptionMenuList();
                        processUserOptionMenu((String)mOptionMenu.get(eventType - 4096));
                    }
                }
                if(B2BConfig.USE_CustomMoreMenu()) {
                    // Custom more-menu ids use base 1280, so 1285 picks item 5 of the menu list,
                    // whose name is passed to onClickMenu.
                    if(eventType >= 1280 && eventType <= 1296) {
                        List mMenuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu.getMenuList();
                        String strMenuName = ((IUserCustomMenu.CustomMenuInfo)mMenuList.get(eventType - 1280)).getMenuName();
                        InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu.onClickMenu(getActivity(), strMenuName);
                    }
                }
                break;
        }
    }

    /**
     * Unchanged text runs the menu item at once. Changed text is either auto-saved or confirmed
     * with a dialog; both save paths keep the title in mSelectedUserOptionMenu and call onSave,
     * while the No button runs the item without saving.
     */
    private void processUserOptionMenu(final String strTitle) {
        if(m_EditText.isChanged()) {
            if(InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getAutoSaveFlag()) {
                mSelectedUserOptionMenu = strTitle;
                onSave(null);
            } else {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder( getActivity() );
                alert_confirm.setMessage( InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getSaveConfirmMessage(strTitle) );
                alert_confirm.setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedUserOptionMenu = strTitle;
                        dialog.dismiss();
                        onSave(null);
                    }
                });
                alert_confirm.setNegativeButton( R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        runUserOptionMenu(strTitle);
                    }
                });
                AlertDialog alert = alert_confirm.create();
                alert.show();
            }
        } else {
            runUserOptionMenu(strTitle);
        }
    }
    /**
     * Passes the current m_strFilePath, so after a save the item sees the saved file's path.
     */
    public void runUserOptionMenu(String title) {
        InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.onClickOptionMenu(getActivity(), title, m_strFilePath);
    }
    /**
     * Shares the file on disk unchanged, without saving edits first. The transfer-service build
     * skips the chooser and hands the file to that service instead.
     */
    private void onSendFilePath() {
        String temppath = m_strFilePath;
        Uri uri = Uri.fromFile(new PLFile(temppath));
        // The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and
        // substring(0) returns the whole path.
        int extIndex = m_strFilePath.lastIndexOf( '.' );
        String strExt = m_strFilePath.substring(extIndex+1);

        Intent intent = citrix.android.content.Intent.createObject( Intent.ACTION_SEND);
        citrix.android.content.Intent.setFlags(intent, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String strMimeType ="";
        strExt = strExt.toLowerCase();
        // Four-letter extensions ending in x are looked up by their first three letters, so "docx"
        // is looked up as "doc"; "txt" is looked up as it is.
        if(strExt.length() == 4 && strExt.charAt(3) == 'x' ) {
            strMimeType = FileUtils.getMimeTypeFromExtension(strExt.substring(0, 3)); //doc,ppt,xls
        } else {
            strMimeType = FileUtils.getMimeTypeFromExtension(strExt);
        }
        // When no MIME type is known, one is built from the extension, so "abc" becomes
        // "application/abc".
        if(strMimeType == null)
            strMimeType = "application/" + strExt.toLowerCase();
        
        citrix.android.content.Intent.setType(intent, strMimeType);
        citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_STREAM, uri);
        String strSendFile = getString( R.string.dm_send_file );
        if(B2BConfig.isBlackBerryApp()) {
            isDoneSaveProcess=false;
            this.onSendFileToGood(B2BConfig.getTransferServiceId());
        } else {
            startActivity(citrix.android.content.Intent.createChooser(intent, strSendFile));
        }
    }
    
    /**
     * The transfer-service build shares the file on disk directly; every other build may save to a
     * temporary copy first and then offers mail and share targets.
     */
    private void onSendEmail() {
        if(B2BConfig.isBlackBerryApp()) {
            onSendFilePath();
        } else {
            String strPath = m_strFilePath; // backup orign file path
            String strFile = m_strFile; // backup orign file name
            boolean bChanged = m_EditText.isChanged();

            // New 파일일 경우 modify field의 값이 false가 되기때문에 modify field의 값을 true로 변경
            if(m_EditText.isNewFile() == true && m_EditText.getText().toString().equals("")) 
                bChanged = true;

            // A temporary copy is saved when the text changed, or a new empty file is treated as
            // changed, or when the send-document callback is enabled, which always receives a
            // saved copy.
            if(bChanged || B2BConfig.USE_SendDocumentCallBack()) {
                String strTempPath = CMDefine.OfficeDefaultPath.TEMP_PATH + "/tempsave";
                PLFile saveFolder = new PLFile(strTempPath);

                // The temporary folder is emptied first so only the newly saved file is left in
                // it, or it is created when it does not exist.
                if (saveFolder.exists()) {
                    String fileList[] = saveFolder.list();

                    for (int i = 0, len = fileList.length; i < len; ++i) {
                        String tempFile = strTempPath + "/" + fileList[i];
                        PLFile temp = new PLFile(tempFile);
                        temp.delete();
                    }
                } else {
                    saveFolder.mkdirs();
                }

                // file path setting 
                m_strFilePath = CMDefine.OfficeDefaultPath.TEMP_PATH + "/tempsave/" + m_strFile;
                // A user-configured temp folder takes precedence over the default temporary path.
                if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath != null)
                    m_strFilePath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath + "/" + m_strFile;
                setAfterSave(3);
                // The save runs on its own thread and is waited for, so the temp file is fully
                // written before it is shared and before the path is restored.
                SaveProgress saveProgress = new SaveProgress(3);
                saveProgress.start();
                try {
                    saveProgress.join();
                } catch (InterruptedException e) {
                    CMLog.trace(new Throwable().getStackTrace());
                }
                // With the callback enabled, the saved copy's path is handed over and the original
                // name and path are restored at once; the chooser below is then skipped.
                if(B2BConfig.USE_SendDocumentCallBack()) {
                    InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(m_strFilePath);
                    m_strFile = strFile;
                    m_strFilePath = strPath;
                }
            }

            if(!B2BConfig.USE_SendDocumentCallBack()) {
                PLFile file = new PLFile(m_strFilePath);

                Uri uri = FileProvider.getUriForFile(getActivity(), Activity.getPackageName(getActivity()) + ".fileprovider", file);
                Intent intent;

                String m_PassedFile= m_strFilePath;
                int extIndex = m_PassedFile.lastIndexOf( '.' );
                String strExt = m_PassedFile.substring(extIndex+1).toLowerCase();
                String mimeType = FileUtils.getMimeTypeFromExtension(strExt);

                List<Intent> targetIntentList = new ArrayList<Intent>();

                // An rfc822 send intent is used only to find apps that handle mail; each app found
                // gets its own intent with the document's real MIME type.
                intent = citrix.android.content.Intent.createObject( Intent.ACTION_SEND );
                citrix.android.content.Intent.setType( intent, "message/rfc822");
                citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_STREAM, uri);


                List<ResolveInfo> resInfos = PackageManager.queryIntentActivities(Activity.getPackageManager(getActivity()), intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
                if(!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;

                        // Apps whose package name contains this substring are left out of the
                        // chooser.
                        if (packageName.contains("evernote")) {
                            // Do not add
                        } else {
                            intent = citrix.android.content.Intent.createObject(Intent.ACTION_SEND);
                            citrix.android.content.Intent.setType(intent, mimeType);
                            citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_STREAM, uri);
                            citrix.android.content.Intent.setPackage(intent, packageName);
                            targetIntentList.add(intent);
                        }
                    }

                    // The first target becomes the chooser's main intent and the rest are passed
                    // as initial intents, so every kept app appears in one chooser.
                    Intent chooserIntent = citrix.android.content.Intent.createChooser(targetIntentList.remove(0), null);
                    citrix.android.content.Intent.putExtra(chooserIntent, Intent.EXTRA_INITIAL_INTENTS, targetIntentList.toArray(new Parcelable[]{}));
                    citrix.android.content.Intent.setFlags(chooserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(chooserIntent);
                }

                // The original file name and path are restored only when the temporary copy
                // replaced them above.
                if(bChanged) {
                    m_strFile = strFile;
                    m_strFilePath = strPath;
                }
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch y is relative to the thumb view, so it is combined with the thumb's top to get
        // a position in the parent column.
        int nDocY = (int)event.getY();
        
        if( v.getId() == R.id.ibScrollThumb ) {
            // pre-loading
            if( m_EditText.getBufferChanged() ) {
                if( !m_EditText.getLoadingProgress() )
                    new BufferProgress().start();
                return false;
            }
            switch( event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    asyncLoading();
                    v.setPressed( true );
                    // Remembers where inside the thumb the finger landed, so later moves keep the
                    // same offset.
                    m_nScrollThumbPos = nDocY;
                    break;

                case MotionEvent.ACTION_UP:
                    // On release the editor scrolls to match the thumb, using a range of the
                    // editor height minus the thumb height so the bottom of the range maps to the
                    // end.
                    m_nQsEditHeight = m_EditText.getHeight();

                    // scroll by Thumb
                    m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);
                    // restart thumb timer
                    setScrollThumbTimer();                       
                    break;

                case MotionEvent.ACTION_MOVE:
                    asyncLoading();
                    // save scroll thumb position
                    if( !v.isPressed() )
                        v.setPressed( true );

                    // Example: thumb top 400, touch y 30 and grab offset 20 give a thumb position
                    // of 410.
                    m_nQsPos = (v.getTop() + (int)nDocY) - m_nScrollThumbPos;                         
                    // The position is clamped at 0 at the top, and at the bottom so the thumb
                    // stays inside the editor; with height 1000 and thumb 98, anything above 902
                    // becomes 902.
                    if( m_nQsPos < 0 )
                        m_nQsPos = 0;

                    // get height editView
                    m_nQsEditHeight = m_EditText.getHeight();

                    // check limited position scrollThumb
                    if( m_nQsPos + m_sizequickthumbsize > m_nQsEditHeight ) {
                        m_nQsPos = m_nQsEditHeight - m_sizequickthumbsize;
                    }
                    // The thumb is moved by setting the height of the spacer above it, not by
                    // moving the thumb view itself.
                    LinearLayout.LayoutParams layoutScrollPos = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
                    layoutScrollPos.height = m_nQsPos;
                    m_flScrollPos.setLayoutParams( layoutScrollPos );
                    break;
            }
        }
        // Always returns false, so the event is not consumed and other handlers still receive it.
        return false;
    }
}
