/*
 * Implements file open, save, mode switching and find for a block-based text editor screen.
 * Opening samples at most the first 9000 bytes, from the in-memory file interface or from disk, to
 * pick a charset, then hands the path and charset to the edit control, which does the actual load.
 * Saving checks write permission, lets the edit control write, and keeps the previous path and
 * saved/changed state next to the new ones. setShowMode shows one action bar section per mode and
 * records the mode only at its end. Find runs in two steps: findNextText locates the next match
 * across blocks and stores its block in m_nFindBlock, and findNextViewProcess turns that result
 * into a selection, a "not found" toast or a wrap back to the start.
 */
package com.privenex.document.text.main;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;

import citrix.android.app.Activity;
import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.TextViewActivity;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.ToastPopup;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * TextEditor Activity 이다
 */
public class TextEditorActivity extends TextViewActivity implements View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType, SdCardListener, TextEditorInterface, TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface {

    /**
     * Edit control that holds the text, loads blocks, keeps the selection and writes the file on
     * save.
     */
    protected EditCtrl m_EditText;
    protected EditActionBar m_actionBar; // 액션바

    private LinearLayout m_actionBarParent; // 액션바 래핑 레이아웃

    /**
     * When false and the device is in landscape, edit mode hides every action bar section.
     */
    private boolean m_bLandActionBar = true;

    protected ToastPopup m_menuPopup = null; // 팝업메뉴

    /**
     * Query restored into the find field when entering find mode; cleared when returning to edit
     * mode.
     */
    private String m_Findedt=""; // 찾기 입력 문자열
    /**
     * Set to true after a successful open or save.
     */
    private boolean m_bSaved=false;
    /**
     * Value of m_bSaved just before the last save, kept with m_strOrgFilePath and m_bOrgChanged.
     */
    private boolean m_bOrgSaved=false;

    /**
     * Options passed to findNextText when findNextViewProcess restarts a search after a wrap.
     */
    private boolean m_bFind_MachCase=false;
    private boolean m_bFind_MachWholeWord=false;
    /**
     * True after a match has been selected; cleared on a failed search or when a wrap returns to
     * the start.
     */
    private boolean m_bFindSuccess = false;
    private boolean m_bOrgChanged = false;

    /**
     * Parameters of the previous search; if any of them differs on the next call, the search
     * origin is reset.
     */
    private String m_strFind = "";
    private int m_nFindBlock;
    private boolean m_bFindWhole;
    private boolean m_bFindMatchCase;
    private boolean m_bFindDirect;

    /**
     * Block and position where the current search started, used to return the view there when the
     * search fails or wraps.
     */
    private int m_nFindBeginBlock;
    private int m_nFindBeginPos;
    /**
     * File offset of the first match of the current search, or -1 until one is found; meeting it
     * again means the search has wrapped.
     */
    private int m_nFindFirstPos;

    /**
     * Reset to 0 whenever replace mode is entered.
     */
    private int m_nReplaceCnt = 0;

    /**
     * Stays true after any match until a looping search fails, so the failure toast is not
     * repeated for each miss.
     */
    private boolean m_bFindAtLeastOneWord = false;

    protected TTSManager		m_TTSmanager;

    private void openFile(String strFilePath) {
        // A new file is not read; its name comes from the "key_new_file" intent extra.
        if (isNewFile()) {
            m_EditText.setIsNewFile(true);
            m_strFile = FileUtils.getFileName(citrix.android.content.Intent.getStringExtra(getIntent(), "key_new_file"));
            if (m_strFile != null) {
                setTitleText();
            }
        } else {
            InputStream stream = null;
            try {
                // Default encoding hint; the memory-open branch replaces it with a value from the
                // runtime preferences.
                int nTextEncoding = this.mTempPreferenceTextEncoding;
                PLFile file = new PLFile(strFilePath);
                byte[] buffer;

                // 인코딩 판별을 위해 파일 앞부분만 읽는다
                if (InterfaceManager.getInstance().isMemoryOpen()) {
                    EvInterface ei = EvInterface.getInterface();
                    ei.ILoadMFileData(strFilePath);
                    long hFile = ei.IOpenMFile(strFilePath, "r");
                    int nLength = ei.IGetLengthMFile(hFile);
                    buffer = new byte[nLength > 9000 ? 9000 : nLength];
                    ei.IReadMFile(hFile, buffer);
                    nTextEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);
                    ei.ICloseMFile(hFile);
                } else {
                    stream = new PLFileInputStream(file);

                    // A directory is raised as IOException and, like the oversize case, ends in
                    // the general handler's "cannot Read." toast.
                    if (file.isDirectory()) {
                        stream.close();
                        throw new IOException();
                    }
                    if (file.length() > Integer.MAX_VALUE) {
                        stream.close();
                        throw new Exception();
                    }

                    boolean bCanRead = file.canRead();
                    boolean bCanWrite = file.canWrite();
                    if (!bCanRead) {
                        throw new IOException();
                    }
                    // A read-only file still opens, but in view mode 2 and with a read-only
                    // notice.
                    if (!bCanWrite) {
                        setViewMode(2);
                        showDialogForOpeningFileAsReadOnly();
                    }

                    buffer = new byte[(int) (file.length() <= 9000L ? file.length() : 9000L)];
                    int nOffset;
                    int nRead;
                    // read may return fewer bytes than asked, so the offset advances by each count
                    // until the buffer is full or read returns a negative value at end of stream.
                    for (nOffset = 0; nOffset < buffer.length; nOffset += nRead) {
                        nRead = stream.read(buffer, nOffset, buffer.length - nOffset);
                        if (nRead < 0) {
                            break;
                        }
                    }
                    // Running out of data before the buffer is full means the file was shorter
                    // than its reported length.
                    if (nOffset < buffer.length) {
                        stream.close();
                        throw new IOException("Could not completely read file " + file.getName());
                    }
                    stream.close();
                }

                // Charset is guessed from the sampled bytes and the encoding hint; the edit
                // control then reads the file with it.
                String charset = getCharset(buffer, nTextEncoding);
                m_EditText.setReadInfo(strFilePath, charset);
                m_EditText.requestFocus();
                this.m_strFilePath = strFilePath;
                m_strFile = file.getName();
                // After a successful open the document counts as saved and unchanged.
                m_bSaved = true;
                m_EditText.setChanged(false);
                setTitleText();
            } catch (FileNotFoundException e) {
                String strMsg = String.format("%s%s", m_strFile, "cannot found.");
                ToastManager.INSTANCE.onMessage(this, strMsg);
            } catch (Exception e) {
                String strMsg = String.format("%s%s", m_strFile, "cannot Read.");
                ToastManager.INSTANCE.onMessage(this, strMsg);
            } finally {
                // Closes the stream on exits that skip the explicit close calls, such as a failed
                // canRead check or an exception thrown by read.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        CMLog.trace(new Throwable().getStackTrace());
                    }
                }
            }
        }
    }

    private void saveFile(String strFilePath) {
        try {
            PLFile file = new PLFile(strFilePath);
            // 쓰기 권한이 없으면 저장하지 않는다
            if (file.exists() && !file.canWrite() || !file.exists() && !file.getParentFile().canWrite()) {
                // Paths that start with the default-path string get the SD card message; any other
                // path gets the generic access-denied one.
                if (strFilePath.indexOf(Activity.getString(this, R.string.te_dlgDefaultPath)) == 0) {
                    // Toasts and title updates are posted with runOnUiThread so they reach the UI
                    // thread even when saveFile runs on another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.INSTANCE.onMessage(TextEditorActivity.this, R.string.te_dlgAccessDeniedSDcard);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.INSTANCE.onMessage(TextEditorActivity.this, R.string.te_dlgAccessDenied);
                        }
                    });
                }
                m_EditText.requestFocus();
                return;
            }

            // When getAfterSave() returns 3, nothing is written and no state changes.
            if (getAfterSave() != 3) {
                m_EditText.saveTextInfo(strFilePath);
                // The previous path, saved flag and changed flag are copied to the Org fields
                // before being overwritten by the new values.
                m_strOrgFilePath = this.m_strFilePath;
                this.m_strFilePath = strFilePath;
                m_strFile = file.getName();
                m_bOrgSaved = m_bSaved;
                m_bSaved = true;
                m_bOrgChanged = m_EditText.isChanged();
                m_EditText.setChanged(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextEditorActivity.this.setTitleText();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception during the save shows the same access-denied messages as the
            // permission check.
            if (strFilePath.indexOf(Activity.getString(this, R.string.te_dlgDefaultPath)) == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.INSTANCE.onMessage(TextEditorActivity.this, R.string.te_dlgAccessDeniedSDcard);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.INSTANCE.onMessage(TextEditorActivity.this, R.string.te_dlgAccessDenied);
                    }
                });
            }
        }
        // Focus goes back to the editor after both a successful save and a failed one.
        m_EditText.requestFocus();
    }

    @Override
    public void setTitleText() {

        String strTitle = this.m_strFile;

        setScrollThumbTimer();
        // val is the constant "TextEditor", so the equals check is true and the title stays the
        // file name.
        String val = "TextEditor";
        if(val.equals("TextEditor") == false)
            strTitle = val;

        m_actionBar.m_tvTitle.setText( strTitle );
    }

    @Override
    public void onCloseOpenLoadingProgress()
    {
        // A content search requested at open time runs once: switch to find mode, fill in the
        // word, clear the flag, start the find worker.
        if(mIsContentSearch)
        {
            setShowMode(2);
            m_actionBar.m_edtFindModeSearch.setText(mContentSearchWord);
            mIsContentSearch = false;
            new FindProgress(0).start();
        }
    }


    @Override
    public void setShowMode(int mode)
    {
        // Open popups are dismissed before any mode change so they do not remain over the new
        // layout.
        if (m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing()) {
            m_EditText.dismissPopup();
        }

        m_EditText.removePopupCallback();

        switch(mode){
            case 1: // 편집 모드

                if (m_menuPopup != null && m_menuPopup.isShowing()) {
                    m_menuPopup.dismiss();
                }

                // 전체화면 -> 편집 모드 전환시
                if ( getShowMode() == 5 ) {
                    m_actionBarParent.setVisibility(View.VISIBLE);
                }

                // The cursor is shown only in view mode 0.
                if (getViewMode() == 0) {
                    m_EditText.setCursorVisible(true);
                } else {
                    m_EditText.setCursorVisible(false);
                }

                m_actionBar.m_edtFindModeSearch.setText("");
                m_Findedt = "";

                if(m_bLandActionBar == false && (Activity.getResources(this).getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)) {
                    m_actionBar.m_llActionBar.setVisibility(View.GONE);
                    m_actionBar.m_llFind.setVisibility(View.GONE);
                    m_actionBar.m_llReplace.setVisibility(View.GONE);
                    m_actionBar.m_llTTS.setVisibility(View.GONE);
                } else {
                    m_actionBar.m_llActionBar.setVisibility(View.VISIBLE);
                    m_actionBar.m_llFind.setVisibility(View.GONE);
                    m_actionBar.m_llReplace.setVisibility(View.GONE);
                    m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);
                    m_actionBar.m_btnUndo.setVisibility(View.GONE);
                    m_actionBar.m_btnRedo.setVisibility(View.GONE);
                    m_actionBar.m_llTTS.setVisibility(View.GONE);
                    m_llTTSbar.setVisibility(View.GONE);
                    // 찾기/바꾸기 모드에서 편집 모드로 전환될 경우
                    // 선택된 영역을 빼기 위하여 Position 조정한다.
                    if ( m_nShowMode == 2 ||
                            m_nShowMode == 3 ) {
                        m_EditText.setSelection( m_EditText.getSelectEnd() );
                    }

                    // Undo and redo appear only when the view mode is neither 1 nor 2 and the text
                    // has changed; on phones the title hides in rotations 0 and 180 to make room
                    // and shows in 90 and 270.
                    if(getViewMode() != 1 && getViewMode() != 2 && m_EditText.isChanged()) {
                        if(Utils.isPhone(this)) {
                            switch(getWindowManager().getDefaultDisplay().getRotation()) {
                                case Surface.ROTATION_0 : case Surface.ROTATION_180 :
                                    m_actionBar.m_tvTitle.setVisibility(View.GONE);    break;
                                case Surface.ROTATION_90 : case Surface.ROTATION_270 :
                                    m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);	break;
                            }
                        }
                        m_actionBar.m_btnUndo.setVisibility(View.VISIBLE);
                        m_actionBar.m_btnRedo.setVisibility(View.VISIBLE);
                        m_actionBar.m_llTTS.setVisibility(View.GONE);
                        m_llTTSbar.setVisibility(View.GONE);
                    }
                }
                break;

            case 2: // 찾기 모드
                m_EditText.setCursorVisible(false);
                m_actionBar.m_llActionBar.setVisibility(View.GONE);
                m_actionBar.m_llFind.setVisibility(View.VISIBLE);
                m_actionBar.m_llReplace.setVisibility(View.GONE);
                m_actionBar.m_llTTS.setVisibility(View.GONE);
                m_llTTSbar.setVisibility(View.GONE);

                m_EditText.hideSoftKeyboard();

                // Restores the last query typed in find mode.
                if(m_Findedt != null) {
                    m_actionBar.m_edtFindModeSearch.setText(m_Findedt);
                }
                // Collapsing the selection to its end removes any highlighted match before a new
                // search.
                m_EditText.setSelection(m_EditText.getSelectEnd());
                m_actionBar.m_edtFindModeSearch.requestFocus();
                m_EditText.showSoftKeyboard();
                break;

            case 3: // 바꾸기 모드
                m_EditText.setCursorVisible(false);
                m_actionBar.m_llActionBar.setVisibility(View.GONE);
                m_actionBar.m_llFind.setVisibility(View.GONE);
                m_actionBar.m_llReplace.setVisibility(View.VISIBLE);
                m_actionBar.m_llTTS.setVisibility(View.GONE);
                m_llTTSbar.setVisibility(View.GONE);

                m_EditText.hideSoftKeyboard();

                // Replace mode starts from the current find text with an empty replacement and a
                // zero replace count.
                if(m_actionBar.m_edtReplaceModeSearch != null) {
                    m_actionBar.m_edtReplaceModeSearch.setText(m_actionBar.m_edtFindModeSearch.getText());
                }

                if(m_actionBar.m_edtReplaceModeReplaceWord != null) {
                    m_actionBar.m_edtReplaceModeReplaceWord.setText("");
                }

                m_nReplaceCnt = 0;

                m_actionBar.m_edtReplaceModeSearch.requestFocus();
                // Places the cursor at the end of the search text.
                m_actionBar.m_edtReplaceModeSearch.setSelection( m_actionBar.m_edtReplaceModeSearch.getText().length());
                m_EditText.showSoftKeyboard();

                break;

            case 4: // TTS 모드

                m_EditText.hideSoftKeyboard();
                m_EditText.setCursorVisible(false);

                m_actionBar.m_llActionBar.setVisibility(View.GONE);
                m_actionBar.m_llFind.setVisibility(View.GONE);
                m_actionBar.m_llReplace.setVisibility(View.GONE);
                m_actionBar.m_llTTS.setVisibility(View.VISIBLE);
                m_llTTSbar.setVisibility(View.VISIBLE);

                // Gives focus to the TTS bar only when nothing else has focus.
                if(getCurrentFocus() == null) {
                    m_actionBar.m_llTTS.requestFocus();
                }
                setTTSToolbarEnable(false);
                break;

            case 5: // 전체화면
                // Full screen hides only the wrapping layout; the inner sections keep their state
                // until case 1 shows the layout again.
                m_actionBarParent.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Stored last so the cases above can still compare against the previous mode.
        this.m_nShowMode = mode;
    }

    @Override
    public void setTTSMode(int mode) {

        // Modes 1 and 2 set a matching title; any other value is stored and passed to the TTS
        // manager without changing the title.
        m_ttsMode = mode;

        switch(mode) {
            case 1 : // 전체 읽기
                m_actionBar.m_tvTTSTitle.setText(R.string.te_tts_title_whole);
                break;
            case 2 : // 선택 영역 읽기
                m_actionBar.m_tvTTSTitle.setText(R.string.te_tts_title_selected);
                break;
        }

        m_TTSmanager.setTTSMode(mode);
    }

    public synchronized int findNextText(String strFind,boolean bFindMatchCase,boolean bFindWhole,boolean bFindDirect)
    {
        int nNextPos = -1;
        String strBuff = "";

        strBuff = m_EditText.getText().toString();
        // Empty text in a single block leaves nothing to search; the result is -1 with block 0.
        if(strBuff.length() <= 0 && m_EditText.getBlockCount() == 1) {
            m_nFindBlock = 0;
            m_bFindSuccess = false;
            return -1;
        }

        // Starting after the selection end lets repeated finds step past the current match.
        int nStartPos = m_EditText.getSelectEnd();

        // 선택된 부분이 찾기와 다르면 시작선택 위치로 변경후 다시 찾는다
        String strSelect = strBuff.substring( m_EditText.getSelectBegin(),m_EditText.getSelectEnd());
        // A non-empty selection that differs from the query, ignoring case, is searched too:
        // selection "abc" at 10..13 with query "abd" starts at 10, while "ABD" starts at 13.
        if (strSelect.length() != 0 && strSelect.compareToIgnoreCase(strFind) != 0)
            nStartPos = m_EditText.getSelectBegin();

        // 챠이가 나면 찾기 정보르 재설정한다
        if(	strFind.compareTo(m_strFind) != 0 ||
                bFindMatchCase != m_bFindMatchCase ||
                bFindWhole != m_bFindWhole ||
                m_bFindDirect != bFindDirect) {

            m_bFindDirect = bFindDirect;
            m_strFind = strFind;
            m_bFindMatchCase = bFindMatchCase;
            m_bFindWhole = bFindWhole;

            m_nFindBeginPos = nStartPos;
            m_nFindBeginBlock = m_EditText.getCurBlock();
            m_nFindFirstPos = -1;
        }

        // Case-insensitive search lowercases both the text and the query.
        if (!bFindMatchCase) {
            strFind = strFind.toLowerCase();
            strBuff= strBuff.toLowerCase();
        }

        if(m_bFindWhole)
            nNextPos = findWholeWordIndex(strBuff, strFind, nStartPos);
        else
            nNextPos = strBuff.indexOf(strFind,nStartPos);

        int nBlock = m_EditText.getCurBlock();

        // Each miss moves to the next block, from the last block back to block 0; the stop flag
        // ends the loop with -1.
        while (nNextPos == -1) {
            if(getFindStopflag()){
                setFindStopflag(false);
                nNextPos = -1;
                break;
            }
            if(nBlock == m_EditText.getBlockCount()-1) {
                strBuff = m_EditText.getBlockBufferText(0);
                nBlock = 0;
            } else {
                strBuff = m_EditText.getBlockBufferText(++nBlock);
            }

            // In a block other than 0 the search skips the first getBlockCharCount(nBlock-1)
            // characters of its buffer text; if the previous block holds 4000 characters, the
            // search starts at 4000.
            if(nBlock==0) {
                nStartPos = 0;
            }else {
                nStartPos=m_EditText.getBlockCharCount(nBlock-1);
            }

            if (!bFindMatchCase) {
                strFind = strFind.toLowerCase();
                strBuff= strBuff.toLowerCase();
            }
            // indexOf always runs; in whole-word mode its result is replaced by
            // findWholeWordIndex.
            nNextPos = strBuff.indexOf(strFind,nStartPos);
            if(m_bFindWhole)
                nNextPos = findWholeWordIndex(strBuff, strFind, nStartPos);

            // Reaching the origin block again ends the loop whether or not a match was found
            // there.
            if(m_nFindBeginBlock == nBlock ) {
                break;
            }
        }

        // Maps a buffer position to one inside a block. For block 0 with 5000 characters, position
        // 5200 becomes 200 in block 1. Otherwise, with 4000 in the previous block and 5000 in the
        // current one, 4300 becomes 300 and 9500 becomes 500 in the next block. -1 passes through
        // unchanged.
        if(nBlock == 0) {
            if(nNextPos > m_EditText.getBlockCharCount(nBlock)) {
                nNextPos -= m_EditText.getBlockCharCount(nBlock);
                nBlock++;
            }
        } else {
            int TotalCount = m_EditText.getBlockCharCount(nBlock-1) + m_EditText.getBlockCharCount(nBlock);
            if(nNextPos > TotalCount) {
                nNextPos -= TotalCount;
                nBlock++;
            } else if(nNextPos >= m_EditText.getBlockCharCount(nBlock-1)) {
                nNextPos -= m_EditText.getBlockCharCount(nBlock-1);
            }
        }
        if( nNextPos == -1 )
            m_bFindSuccess = false;

        // Block번호저장
        m_nFindBlock = nBlock;

        return nNextPos;
    }

    public synchronized void findNextViewProcess(int nFindMode, String szFind,int FindPos, boolean bRecur)
    {
        String string = m_EditText.getText().toString();
        int length = string.length();
        // Without a match, the failure toast shows if no match was found since the last reset, or
        // on a looping search, which also clears m_bFindAtLeastOneWord.
        if (FindPos == -1) {
            // 단어를 찾지 못했을 때...
            if(m_bFindSuccess == false && m_bFindAtLeastOneWord == false) {
                ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);
            } else if(bRecur == true) {
                ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);
                m_bFindAtLeastOneWord = false;
            }

            // 블럭이동
            if(m_EditText.getCurBlock() != m_nFindBeginBlock) {
                m_EditText.loadBlock(m_nFindBeginBlock,false);
            }

            // 처음 보던 위치로 돌아온다
            if(m_nFindBeginPos < length) {
                m_EditText.setSelection( m_nFindBeginPos);
            } else {
                m_EditText.setSelection(length);
            }

            m_bFindSuccess = false;
        } else {

            // 단어를 찾은 시점의 블럭의 시작과 현재 찾은 파일위치의 찾기 위치
            int CurFindBegin = m_EditText.getBlockOffsetInFile( m_EditText.getCurBlock()) + FindPos;

            // 처음 찾았던 단어의 위치와 이번에 찾은 단어의 위치가 일치하면 처음찾는 위치로 돌아온다
            // Loop를 선택했을때만...
            if( m_bFindSuccess  == true && CurFindBegin == m_nFindFirstPos &&
                    bRecur == true	) {
                // 블럭이동
                if(m_EditText.getCurBlock() != m_nFindBeginBlock) {
                    m_EditText.loadBlock(m_nFindBeginBlock,false);
                }

                // 처음 보던 위치로 돌아온다
                if(m_nFindBeginPos < length) {
                    m_EditText.setSelection(m_nFindBeginPos);
                } else {
                    m_EditText.setSelection(length);
                }

                m_bFindSuccess = false;

                String strWorld = "";
                if(nFindMode == 0){
                    strWorld = m_actionBar.m_edtFindModeSearch.getText().toString();
                }else if(nFindMode == 2){
                    strWorld = m_actionBar.m_edtReplaceModeSearch.getText().toString();
                }

                FindPos = findNextText(strWorld,m_bFind_MachCase,m_bFind_MachWholeWord,true);

                findNextViewProcess( nFindMode,strWorld,FindPos, true);

            } else {
                // Fisrt Find Position 을 저장
                if(m_nFindFirstPos == -1)
                    m_nFindFirstPos = CurFindBegin;

                try {
                    // Adds the block start offset to turn the block-relative position into an
                    // editor index, then selects the query length; a selection out of range falls
                    // back to position 0.
                    int offset = m_EditText.getBlockStartOffset();
                    FindPos  += offset;
                    m_EditText.setSelection( FindPos, FindPos + szFind.length());
                } catch (IndexOutOfBoundsException e) {
                    m_EditText.setSelection(0);
                }
                m_bFindSuccess = true;
                m_bFindAtLeastOneWord = true;
            }
        }
    }

}
