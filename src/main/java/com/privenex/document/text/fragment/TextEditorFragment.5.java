/*
 * Adds editing on top of a text viewer fragment: saving the edited text to a path, switching the
 * action bar between main, find, replace, TTS and hidden states, and searching the text block by
 * block. Search runs in two steps that share the find fields. findNextText locates the next match
 * and records where the search began. findNextViewProcess then turns that index into a selection,
 * or puts the cursor back at the search's start when nothing more is found or the search has come
 * round to its first match again. UI work in saveFile is posted through runOnUiThread.
 */
package com.privenex.document.text.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.ToastPopup;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

public class TextEditorFragment extends TextViewFragment implements View.OnClickListener, View.OnTouchListener,
                                                                    EvBaseE.PopupDialogEventType, SdCardListener, TextEditorInterface, TEConstant.Flag,
                                                                    TEConstant.Path, TEConstant.Size, TEConstant.StringReference,
                                                                    PolarisOfficeOpenInfoInterface.TextOpenInfoInterface
{
    protected EditCtrl                  m_EditText;
    protected EditActionBar             m_actionBar;
    private LinearLayout                m_actionBarParent;
    /**
     * When false, mode 1 in landscape hides every action bar row; it starts true, so the rows are
     * shown.
     */
    private boolean                     m_bLandActionBar    = true;
    protected ToastPopup				m_menuPopup         = null;
    protected TTSManager				m_TTSmanager;

	private String			m_Findedt                       = "";
	/**
	 * Set true after a write in saveFile; m_bOrgSaved keeps the value it had before that write.
	 */
	private boolean 		m_bSaved                        = false;
	private boolean 		m_bOrgSaved                     = false;
	private boolean 		m_bFind_MachCase                = false;
	private boolean 		m_bFind_MachWholeWord           = false;
	private boolean 		m_bFindSuccess                  = false;
	/**
	 * The editor's changed flag as it stood just before saveFile may clear it.
	 */
	private boolean 		m_bOrgChanged                   = false;
	/**
	 * Term, options and direction of the search in progress; findNextText compares a call's
	 * arguments with these to decide whether a new search starts.
	 */
	private String          m_strFind                       = "";
	private boolean         m_bFindMatchCase;
    private boolean 		m_bFindWhole;
    private boolean 		m_bFindDirect;
    /**
     * Block in which findNextText ended, whether or not it found a match.
     */
    private int             m_nFindBlock;
    /**
     * Block and cursor position where the current search started; findNextViewProcess returns the
     * cursor there when the search ends.
     */
    private int             m_nFindBeginBlock;
    /**
     * Absolute file offset of the first match of the current search, -1 until one is selected;
     * meeting it again during auto find means the search has wrapped.
     */
    private int             m_nFindFirstPos;
    private int             m_nFindBeginPos;
    /**
     * Reset to zero each time the replace bar is shown.
     */
    private int				m_nReplaceCnt                   = 0;
    /**
     * Set once any match has been selected, so a later failure only shows a toast when bAutoFind
     * is set.
     */
    private boolean         m_bFindAtLeastOneWord           = false;


    /**
     * The parameter shadows the field of the same name, so the field is reached through
     * this.m_strFilePath. The text is written when a memory-open document is in use, when the file
     * exists and is writable, or when it is new and its parent folder is writable; otherwise an
     * access-denied toast is shown.
     */
    private void saveFile( String m_strFilePath )
    {
        final String filePath = m_strFilePath;

        try {
            PLFile plFile = new PLFile( filePath );
            if( InterfaceManager.getInstance().isMemoryOpen()
                    || ( plFile.exists() && plFile.canWrite() )          // 파일이 존재하고 쓰기 권한이 있거나
                    || ( !plFile.exists() && plFile.getParentFile().canWrite() ) ) { // 파일명이 없고 상위 경로에 쓰기권한이 있을때

                // When getAfterSave returns 3 nothing is written, even though the permission check
                // passed.
                if( getAfterSave() != 3 ) {
                    m_EditText.saveTextInfo( m_strFilePath );
                    // The field still holds the previous path at this point, so it is kept as the
                    // original before the new path replaces it.
                    m_strOrgFilePath = this.m_strFilePath;

                    this.m_strFilePath = filePath;
                    m_strFile = plFile.getName();

                    m_bOrgSaved = m_bSaved;
                    m_bSaved = true;

                    // Captured before the flag may be cleared below, so the pre-save state is not
                    // lost.
                    m_bOrgChanged = m_EditText.isChanged();

                    if( !B2BConfig.USE_UndoRedoAfterSave() )
                        m_EditText.setChanged( false );// This function is related to Undo/Redo button in Action bar, disable button if this is set false

                    getActivity().runOnUiThread( new Runnable() {
                        @Override
                        public void run()
                        {
                            setTitleText();
                        }
                    } );
                }
            } else {
                // indexOf != 0 means the path does not start with the default-path string; such
                // paths get the generic message, and paths under it get the SD card message.
                if( m_strFilePath.indexOf( getString(R.string.te_dlgDefaultPath) ) != 0 ) {
                    getActivity().runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.INSTANCE.onMessage(getActivity(), R.string.te_dlgAccessDenied);
                        }
                    } );
                } else {
                    getActivity().runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.INSTANCE.onMessage(getActivity(), R.string.te_dlgAccessDeniedSDcard);
                        }
                    } );
                }
            }
        } catch( Exception e ) {
            // Any exception while checking or writing also ends in a toast; with the
            // AIRWATCH_OFFICE company setting the generic message is always used.
            if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE || m_strFilePath.indexOf( getString( R.string.te_dlgDefaultPath ) ) != 0 ) {
                // 업무용에서는 접근 권한에 대한 정책에 따른다.
                getActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.INSTANCE.onMessage( getActivity(), R.string.te_dlgAccessDenied );
                    }
                } );
            } else {
                getActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.INSTANCE.onMessage( getActivity(), R.string.te_dlgAccessDeniedSDcard );
                    }
                } );
            }
        }

        // Runs after every call, success or failure, so the editor regains focus.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                m_EditText.requestFocus();
            }
        });
    }

    /**
     * Uses the file name as the title unless DOCUMENT_TITLENAME has been changed from
     * "TextEditor", in which case that name wins.
     */
    @Override
    public void setTitleText()
    {
        String title = m_strFile;
        setScrollThumbTimer();
        if( !DOCUMENT_TITLENAME.equals( "TextEditor" ) ) {
            // 재지정된 TitleName 저장 예외처리.
            title = DOCUMENT_TITLENAME;
        }
        m_actionBar.m_tvTitle.setText( title );

        // With the user option menu, the title text is cleared and the view is turned into a
        // fixed-size slot for a title image.
        if( B2BConfig.USE_UserOptionMenu() ) {
            m_actionBar.m_tvTitle.setText( "" );
            setParam( m_actionBar.m_tvTitle );
            B2BConfig.setUserTitleImage( m_actionBar.m_tvTitle );
        }
    }


    /**
     * Assumes the view sits in a LinearLayout, since the cast needs LinearLayout.LayoutParams.
     * Weight 0 keeps the 75dp width from being stretched.
     */
    private void setParam( View v )
    {
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)v.getLayoutParams();

        layoutParam.width = Utils.dipToPixel( getActivity(), 75 );
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.leftMargin = Utils.dipToPixel( getActivity(), 5 );
        layoutParam.weight = 0;
        v.setLayoutParams( layoutParam );

        v.setBackgroundColor( Color.rgb( 0xAA, 0x88, 0x88 ) );
    }
    /**
     * Used when a document was opened from a content search: after loading, the find bar is shown
     * with the search word and a search is started. The flag is cleared first, so this happens
     * only once per open.
     */
    @Override
    public void onCloseOpenLoadingProgress() {
        if (mIsContentSearch) {
            setShowMode(2);
            m_actionBar.m_edtFindModeSearch.setText(mContentSearchWord);
            mIsContentSearch = false;
            new FindProgress(0).start();
        }
    }
    /**
     * Modes are 1 main bar, 2 find, 3 replace, 4 TTS and 5 hidden. Any open editor popup is
     * dismissed first. m_nShowMode is written only at the end, so inside the switch it still holds
     * the previous mode.
     */
    @Override
    public void setShowMode( int ShowMode )
    {
        if( m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing() ) {
            m_EditText.dismissPopup();
        }
        m_EditText.removePopupCallback();
        switch( ShowMode ) {
            case 1 : // main action bar

                if( m_menuPopup != null && m_menuPopup.isShowing() ) {
                    m_menuPopup.dismiss();
                }

                // Leaving mode 5 must make the parent visible again, because mode 5 hides only the
                // parent and leaves the rows as they were.
                if( getShowMode() == 5 ) {
                    m_actionBarParent.setVisibility( View.VISIBLE );
                }

                if( getViewMode() == 0 ) {
                    m_EditText.setCursorVisible( true );

                } else {
                    m_EditText.setCursorVisible( false );
                }

                m_actionBar.m_edtFindModeSearch.setText( "" );

                // Clears the find text kept from the find bar.
                m_Findedt = "";

                if( !m_bLandActionBar && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                    m_actionBar.m_llActionBar.setVisibility( View.GONE );
                    m_actionBar.m_llFind.setVisibility( View.GONE );
                    m_actionBar.m_llReplace.setVisibility( View.GONE );
                    m_actionBar.m_llTTS.setVisibility( View.GONE );
                } else {
                    m_actionBar.m_llActionBar.setVisibility( View.VISIBLE );
                    m_actionBar.m_llFind.setVisibility( View.GONE );
                    m_actionBar.m_llReplace.setVisibility( View.GONE );

                    m_actionBar.m_tvTitle.setVisibility( View.VISIBLE );
                    m_actionBar.m_btnUndo.setVisibility( View.GONE );
                    m_actionBar.m_btnRedo.setVisibility( View.GONE );
                    m_actionBar.m_llTTS.setVisibility( View.GONE);
                    m_llTTSbar.setVisibility( View.GONE );

                    // Coming from find or replace, the selection is collapsed to its end so the
                    // highlighted match is no longer selected.
                    if( m_nShowMode == 2 || m_nShowMode == 3 ) {
                        m_EditText.setSelection( m_EditText.getSelectEnd() );
                    }

                    // Undo and redo are shown only when the view mode is neither 1 nor 2 and the
                    // text has changed. On phones the title is hidden in rotations 0 and 180 and
                    // shown in 90 and 270.
                    if( ( getViewMode() != 1 && getViewMode() != 2 ) && m_EditText.isChanged() ) {
                        if( Utils.isPhone( getActivity() ) ) {
                            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                                case Surface.ROTATION_0: // 세로 형태
                                    m_actionBar.m_tvTitle.setVisibility(View.GONE);
                                    break;
                                case Surface.ROTATION_90:
                                    m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);
                                    break;
                                case Surface.ROTATION_180: //회전 형태
                                    m_actionBar.m_tvTitle.setVisibility(View.GONE);
                                    break;
                                case Surface.ROTATION_270:
                                    m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }

                        m_actionBar.m_btnUndo.setVisibility( View.VISIBLE );
                        m_actionBar.m_btnRedo.setVisibility( View.VISIBLE );

                        m_actionBar.m_llTTS.setVisibility( View.GONE );
                        m_llTTSbar.setVisibility( View.GONE );
                    }
                }

                break;

            case 2 : // find bar

                m_EditText.setCursorVisible( false );

                m_actionBar.m_llActionBar.setVisibility( View.GONE );
                m_actionBar.m_llFind.setVisibility( View.VISIBLE );
                m_actionBar.m_llReplace.setVisibility( View.GONE );
                m_actionBar.m_llTTS.setVisibility( View.GONE );
                m_llTTSbar.setVisibility( View.GONE );

                // Hide Keyboard
                m_EditText.hideSoftKeyboard();

                // Collapses any selection before focus moves to the search field.
                m_EditText.setSelection( m_EditText.getSelectEnd() );

                m_actionBar.m_edtFindModeSearch.requestFocus();
                m_EditText.showSoftKeyboard();

                break;

            case 3 : // replace bar

                m_EditText.setCursorVisible( false );

                m_actionBar.m_llActionBar.setVisibility( View.GONE );
                m_actionBar.m_llFind.setVisibility( View.GONE );
                m_actionBar.m_llReplace.setVisibility( View.VISIBLE );
                m_actionBar.m_llTTS.setVisibility( View.GONE );

                m_llTTSbar.setVisibility( View.GONE );

                // Hide Keyboard
                m_EditText.hideSoftKeyboard();

                // The replace search field is pre-filled with the find-bar text, and the caret is
                // placed at its end.
                if( m_actionBar.m_edtReplaceModeSearch != null ) {
                    m_actionBar.m_edtReplaceModeSearch.setText( m_actionBar.m_edtFindModeSearch.getText() );
                }
                if( m_actionBar.m_edtReplaceModeReplaceWord != null ) {
                    m_actionBar.m_edtReplaceModeReplaceWord.setText( "" );
                }
                m_nReplaceCnt = 0;

                m_actionBar.m_edtReplaceModeSearch.requestFocus();
                m_actionBar.m_edtReplaceModeSearch.setSelection( m_actionBar.m_edtReplaceModeSearch.getText().length() );

                m_EditText.showSoftKeyboard();

                break;

            case 4 : // TTS bar
                // Hide Keyboard
                m_EditText.hideSoftKeyboard();

                m_EditText.setCursorVisible( false );

                m_actionBar.m_llActionBar.setVisibility( View.GONE );
                m_actionBar.m_llFind.setVisibility( View.GONE );
                m_actionBar.m_llReplace.setVisibility( View.GONE );

                m_actionBar.m_llTTS.setVisibility( View.VISIBLE );
                m_llTTSbar.setVisibility( View.VISIBLE );

                // Requests focus for the TTS row only when nothing else holds focus.
                if( getCurrentFocus() == null ) {
                    m_actionBar.m_llTTS.requestFocus();
                }

                // TTS toolbar controls start disabled each time this mode is entered.
                setTTSToolbarEnable( false );
                break;

            // Only the parent is hidden; the rows keep their state for the return to mode 1.
            case 5: // hide the action bar
                m_actionBarParent.setVisibility( View.GONE );
                break;
        }
        m_nShowMode = ShowMode;
    }

	/**
	 * Mode 1 is whole text and mode 2 is selected text. Any other value is still stored and passed
	 * to the TTS manager, but the title is left unchanged.
	 */
	@Override
    public void setTTSMode( int filterMode )
    {
        m_ttsMode = filterMode;

        switch( filterMode ) {
            case 1 : // whole text
                m_actionBar.m_tvTTSTitle.setText( R.string.te_tts_title_whole );
                break;
            case 2 : // selected text
                m_actionBar.m_tvTTSTitle.setText( R.string.te_tts_title_selected );
                break;
        }

        m_TTSmanager.setTTSMode( filterMode );
    }

    // Find Word
    public synchronized int findNextText( String strFind, boolean bFindMatchCase, boolean bFindWhole, boolean bFindDirect )
	{
		String strBuffer  = null;
	    int nBeginPos 	  = 0;
	    int nIndex 		  = -1;		
		int nBlockIndex   = -1;	

        try {
            strBuffer = m_EditText.getText().toString();
            // An empty document with a single block has nothing to search.
            if( strBuffer.length() <= 0 && m_EditText.getBlockCount() == 1 ) {
                m_nFindBlock = 0;
                m_bFindSuccess = false;
                return nIndex;
            }

            // Searching normally starts after the selection, so repeated calls with the same term
            // step past the current match. If the selection holds other text, ignoring case, the
            // search starts at its beginning so that text is searched too.
            nBeginPos = m_EditText.getSelectEnd();

            String strSelChar = strBuffer.substring( m_EditText.getSelectBegin(), m_EditText.getSelectEnd() );
            if( strSelChar.length() != 0 && strSelChar.compareToIgnoreCase( strFind ) != 0 ) {
                nBeginPos = m_EditText.getSelectBegin();
            }

            // A change in term, case option, whole-word option or direction starts a new search:
            // the start point is recorded and the first-match marker is cleared. Unchanged
            // arguments continue the search already in progress.
            if( strFind.compareTo( m_strFind ) != 0 || bFindMatchCase != m_bFindMatchCase ||
                    bFindWhole != m_bFindWhole || m_bFindDirect != bFindDirect ) {
                m_bFindDirect = bFindDirect;
                m_strFind = strFind;
                m_bFindMatchCase = bFindMatchCase;
                m_bFindWhole = bFindWhole;

                m_nFindBeginPos = nBeginPos;

                m_nFindBeginBlock = m_EditText.getCurBlock();
                m_nFindFirstPos = -1;
            }
            String strFindBuffer = strFind;

            // Case-insensitive matching lowercases both the term and the buffer.
            if( !bFindMatchCase ) {
                strFindBuffer = strFindBuffer.toLowerCase();
                strBuffer = strBuffer.toLowerCase();
            }

            nBlockIndex = m_EditText.getCurBlock();
            nIndex = strBuffer.indexOf( strFindBuffer, nBeginPos );

            if( bFindWhole ) {
                // With whole-word matching, this result replaces the plain indexOf result.
                nIndex = findWholeWordIndex( strBuffer, strFindBuffer, nBeginPos );
            }

            // Not found in the current block: search the following blocks, wrapping around to the first one
            while (nIndex == -1) {

                // A stop request ends the search with -1 and resets the flag for the next search.
                if (getFindStopflag())
                {
                    nIndex = -1;
                    setFindStopflag(false);
                    break;
                }

                // After the last block the search wraps round to block 0.
                if( nBlockIndex == (m_EditText.getBlockCount() - 1)){
                    nBlockIndex = 0;
                    strBuffer = m_EditText.getBlockBufferText( nBlockIndex );
                }
                else{
                    strBuffer = m_EditText.getBlockBufferText( ++nBlockIndex );
                }
                // In block n the search starts at the char count of block n-1, skipping that many
                // characters at the front of the buffer; block 0 starts at 0.
                nBeginPos = ( nBlockIndex == 0 ) ? 0 : m_EditText.getBlockCharCount(nBlockIndex - 1);

                if( !bFindMatchCase ) {
                    strBuffer = strBuffer.toLowerCase();
                    strFind = strFind.toLowerCase();
                }

                nIndex = strBuffer.indexOf(strFind, nBeginPos);

                if( bFindWhole ) {
                    nIndex = findWholeWordIndex( strBuffer, strFind, nBeginPos );
                }

                // Stops once the search is back at the block where it began, found or not.
                if( m_nFindBeginBlock == nBlockIndex ) {
                    break;
                }
            }

            // Turns the buffer index into an index within one block. Example: in block 3, where
            // block 2 has 100 characters and block 3 has 200, index 150 becomes 50 in block 3, and
            // index 320 becomes 20 in block 4. An index of -1 passes through unchanged.
            if( nBlockIndex == 0 ) {
                if( nIndex > m_EditText.getBlockCharCount( nBlockIndex ) ) {
                    nIndex -= m_EditText.getBlockCharCount( nBlockIndex );
                    nBlockIndex++;
                }
            } else {
                if( nIndex > m_EditText.getBlockCharCount( nBlockIndex - 1 ) + m_EditText.getBlockCharCount( nBlockIndex ) ) {
                    nIndex -= m_EditText.getBlockCharCount( nBlockIndex - 1 ) + m_EditText.getBlockCharCount( nBlockIndex );
                    nBlockIndex++;
                } else {
                    if( nIndex >= m_EditText.getBlockCharCount( nBlockIndex - 1 ) ) {
                        nIndex -= m_EditText.getBlockCharCount( nBlockIndex - 1 );
                    }
                }
            }

            if( nIndex == -1 ) {
                m_bFindSuccess = false;
            }

            m_nFindBlock = nBlockIndex;

        } catch (Throwable err) {
            err.printStackTrace();
        }

	    return nIndex;
	}

    /**
     * nBtn chooses the field whose text is used for a repeat search: 0 for find and 2 for replace.
     * Any other value searches for "".
     */
    public synchronized void findNextViewProcess(int nBtn, String strFind, int nIndex, boolean bAutoFind) {

        int textLength = m_EditText.getText().toString().length();

        // With no match, the failure toast shows when no match has yet been selected, or when
        // bAutoFind is set, which also resets m_bFindAtLeastOneWord. The start block is then
        // reloaded if needed, and the cursor returns to the start position, clamped to the text
        // length.
        if( nIndex == -1 ) {
            if(!m_bFindSuccess && !m_bFindAtLeastOneWord) {
                ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);
            } else {
                if (bAutoFind) {
                    ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);
                    m_bFindAtLeastOneWord = false;
                }
            }

            if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
                m_EditText.loadBlock( m_nFindBeginBlock, false );
                textLength = m_EditText.getText().toString().length();
            }

            if(m_nFindBeginPos < textLength){
                m_EditText.setSelection(m_nFindBeginPos);
            } else {
                m_EditText.setSelection( textLength );
            }

            m_bFindSuccess = false;

        } else {

            // Absolute file offset of the match, compared with m_nFindFirstPos to detect a wrap.
            int nCurPos = m_EditText.getBlockOffsetInFile( m_EditText.getCurBlock() ) + nIndex;

            // Reaching the first match again during auto find means a full round is done. The
            // cursor returns to the start, and a new forward search is run. The recursion cannot
            // take this branch again, because m_bFindSuccess is now false.
            if( m_bFindSuccess && nCurPos == m_nFindFirstPos && bAutoFind ) {
                if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
                    m_EditText.loadBlock( m_nFindBeginBlock, false );
                    textLength = m_EditText.getText().toString().length();
                }

                if(m_nFindBeginPos < textLength){
                    m_EditText.setSelection(m_nFindBeginPos);
                } else {
                    m_EditText.setSelection( textLength );
                }

                m_bFindSuccess = false;

                String str = "";
                if (nBtn == 0) {
                    str = m_actionBar.m_edtFindModeSearch.getText().toString();
                } else if (nBtn == 2) {
                    str = m_actionBar.m_edtReplaceModeSearch.getText().toString();
                }

                findNextViewProcess(nBtn, str, findNextText(str, m_bFind_MachCase, m_bFind_MachWholeWord, true), true );

            } else {

                int nSelStart = 0;

                // Only the first match selected in a search sets this marker.
                if( m_nFindFirstPos == -1 ) {
                    // first position는 검색되는 첫 번째 단어로 결정
                    m_nFindFirstPos = nCurPos;
                }

                try {
                    nSelStart = nIndex + m_EditText.getBlockStartOffset();

                    // Selects the match as a range with the length of strFind; an out-of-range
                    // offset puts the cursor at 0 instead.
                    m_EditText.setSelection(nSelStart, nSelStart + strFind.length());
                } catch ( IndexOutOfBoundsException e ) {
                    m_EditText.setSelection(0);
                }

                m_bFindSuccess = true;
                m_bFindAtLeastOneWord = true;
            }
        }
    }
}
