package com.privenex.document.text.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import citrix.android.app.Activity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.TextViewActivity;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BUtils;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.PhExternalClassUtil;
import com.privenex.util.Utils;

/**
 * Activity for the text editor
 */
public class TextEditorActivity extends TextViewActivity implements View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType
								, SdCardListener, TextEditorInterface, TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference
								, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface
						{
	protected EditCtrl					m_EditText;

	private PopupWindow mFileMenuPopupWindow;

	private boolean m_bFindDirect;
	private boolean m_bFindMatchCase	= false;
	private boolean m_bFindWhole		= false;
	private int		m_nFindBlock;
	private int 	m_nFindBeginPos;
	private int 	m_nFindBeginBlock;
	private int 	m_nFindFirstPos;			// Position of the first match found
	protected ScrollView m_svEdit;
	protected View	m_viewInScroll;

	private boolean m_bLandActionBar = true;

	protected EditActionBar			m_actionBar;								// Action bar
	protected EditOptionMenu		m_optionMenu	= null;						// Main option menu instance
	protected EditOptionMenu		m_formaticonMenu= null;						// Format icon menu instance
	protected EditFindOptionMenu	m_findopMenu	= null;						// Find option menu instance
	protected EditFindOptionMenu	m_replaceopMenu	= null;						// Replace option menu instance

	private boolean		m_bSaved			= false;
	private boolean		m_bFind_MachCase		= false;					// Find option Match Case
	private boolean		m_bFind_MachWholeWord	= false;					// Find option Whole Word
	private boolean		m_bFindSuccess			= false;
	private String		m_strFind				= "";
	private int			m_nReplaceCnt			= 0;


	protected TTSManager	m_TTSmanager;

	private Handler mNewOpenHandler = null;


	/**
	 * Search previous word
	 * @param Findbuf String to search
	 * @param matchCase Flag for Match case
	 * @param bWholeWord Flag for Whole word
	 * @param bNext Search direction flag
	 * @return -1 if it doesn't exist, position which it exists if it exist
	 */
	synchronized public int findPreText( String Findbuf, boolean matchCase, boolean bWholeWord, boolean bNext )
	{
		String Textbuf;
		int findIndex = -1;


		Textbuf = m_EditText.getText().toString();		// Get total text

		// Nothing to search in an empty document
		if( Textbuf.length() <= 0 && m_EditText.getBlockCount() == 1 )
		{
			m_nFindBlock = 0;

			m_bFindSuccess = false;
			return findIndex;
		}

		// Get current cursor location
		int nStartBuf = m_EditText.getSelectBegin() - 1;

		// Start after a selection that doesn't match the search string
		String selectStr = Textbuf.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
		// A selection that is not the search term is skipped; a selection equal to it is searched
		// before, so the same match is not found again.
		if( selectStr.length() != 0 && selectStr.compareToIgnoreCase(Findbuf) != 0 )
			nStartBuf = m_EditText.getSelectEnd();

		// Find condition changed
		if( Findbuf.compareTo(m_strFind) != 0 || matchCase != m_bFindMatchCase ||
			bWholeWord != m_bFindWhole || m_bFindDirect != bNext ) {
			m_bFindDirect	= bNext;
			m_strFind		= Findbuf;
			m_bFindMatchCase		= matchCase;
			m_bFindWhole	= bWholeWord;
			m_nFindBeginPos		= nStartBuf + 1;
			m_nFindBeginBlock = m_EditText.getCurBlock();
			m_nFindFirstPos = -1;
		}

		/* Mach case */
		if( !matchCase ) {
			// Both buffers are lowercased so a case-insensitive search is a plain lastIndexOf.
			Findbuf = Findbuf.toLowerCase();		// Convert to lowercase
			Textbuf = Textbuf.toLowerCase();		// Convert to lowercase
		}

        // lastIndexOf with a negative start returns -1, so a cursor at offset 0 falls through to
        // the previous blocks.
        findIndex = Textbuf.lastIndexOf(Findbuf, nStartBuf);		// Search previous string
        if( bWholeWord && findIndex != -1 ) {					// Find whole word
        	findIndex = findWholeWordLastIndex( Textbuf, Findbuf, findIndex, nStartBuf );
        }


		// Search the previous blocks, wrapping to the last one, until the begin block is reached
		int nFindBlock = m_EditText.getCurBlock();
		while ( findIndex == -1 ) {
			// A stop request ends the wrap-around scan early and is cleared so the next search
			// runs normally.
			if( getFindStopflag() ) {
				setFindStopflag( false );
				findIndex = -1;
				break;
			}
			if( nFindBlock != 0 )
			{
				Textbuf = m_EditText.getBlockBufferText( --nFindBlock );
			}
			else
			{
				nFindBlock = m_EditText.getBlockCount() - 1;
				Textbuf = m_EditText.getBlockBufferText( nFindBlock );
			}
			// The scan text spans the previous and this block, so the start is their combined
			// length; on the last block it is the whole text.
			nStartBuf = m_EditText.getBlockCharCount(nFindBlock)
					+ ( nFindBlock > 0 ? m_EditText.getBlockCharCount(nFindBlock - 1) : 0 );
			if( nFindBlock ==  m_EditText.getBlockCount() - 1)
				nStartBuf = Textbuf.length();

			if( !matchCase ) {
				Findbuf = Findbuf.toLowerCase();		// Convert to lowercase
				Textbuf = Textbuf.toLowerCase();		// Convert to lowercase
			}

			findIndex = Textbuf.lastIndexOf(Findbuf, nStartBuf);		// Search previous string
			if( bWholeWord )						// Find whole word
			{
				findIndex = findWholeWordLastIndex( Textbuf, Findbuf, findIndex, nStartBuf );
			}

			// The loop stops after one full wrap back to the block where the search began, so each
			// block is scanned at most once per call.
			if( m_nFindBeginBlock == nFindBlock )
				break;
		}

		// A match index is relative to the combined previous-and-current text; this maps it back
		// to a block and an offset in that block.
		if( nFindBlock != 0 && findIndex != -1 )
		{
			int nFindBlockLength = m_EditText.getBlockCharCount( nFindBlock-1 )
					+ m_EditText.getBlockCharCount( nFindBlock );
			// A match ending within the previous block's length belongs to that block and keeps
			// its index unchanged.
			if( findIndex+Findbuf.length() <= m_EditText.getBlockCharCount( nFindBlock-1 ) )
			{
				nFindBlock = nFindBlock - 1;
			}
			else if( findIndex+Findbuf.length() <= nFindBlockLength )
			{
				findIndex = findIndex - m_EditText.getBlockCharCount( nFindBlock-1 );
			}
			else
			{
				// A match that runs past both blocks belongs to the following block, so both block
				// lengths are subtracted.
				nFindBlock = nFindBlock + 1;
				findIndex = findIndex - nFindBlockLength;
			}
		}
		else if( findIndex == -1 )
			m_bFindSuccess = false;

		if( findIndex != -1 )
			m_nFindBlock = nFindBlock;

		return findIndex;
	}

	/**
	 * Act as previous button search handler
	 * @param findbuf String which the user wants to search
	 * @param curPos Starting position
	 */
	synchronized public void findPrevViewProcess( String findbuf, int curPos )
	{
		if( curPos == -1 )
		{
			if( !m_bFindSuccess )
				ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);

			if( m_EditText.getCurBlock() != m_nFindBeginBlock ) {
				m_EditText.loadBlock( m_nFindBeginBlock, false );					// Load block data
			}
			// The saved start position may no longer fit the loaded block, so the cursor falls
			// back to 0.
			try	{
				m_EditText.setSelection( m_nFindBeginPos );
			} catch( IndexOutOfBoundsException e ) {
				m_EditText.setSelection( 0 );
			}
			m_bFindSuccess = false;
		}
		else
		{
			final int blockOffSet = m_EditText.getBlockOffsetInFile( m_EditText.getCurBlock() );

			// Back at the first match: restart from the begin position and search again
			if( m_bFindSuccess && (blockOffSet+curPos) == m_nFindFirstPos )
			{
				if( m_EditText.getCurBlock() != m_nFindBeginBlock ) {
					m_EditText.loadBlock( m_nFindBeginBlock, false );					// Load block data
				}
				try	{
					m_EditText.setSelection( m_nFindBeginPos );
				} catch( IndexOutOfBoundsException e ) {
					m_EditText.setSelection( 0 );
				}
				m_bFindSuccess = false;
				final int nInFindIndex = findPreText( m_actionBar.m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false );
				findPrevViewProcess( m_actionBar.m_edtFindModeSearch.getText().toString(), nInFindIndex );
				return;
			}
			else if( m_nFindFirstPos == -1 ) {
				m_nFindFirstPos = ( blockOffSet+curPos );
			}

			// curPos is relative to its block; adding the block start offset gives a position in
			// the loaded text.
			int startpos = curPos + m_EditText.getBlockStartOffset();

			m_EditText.setSelection( startpos, startpos+findbuf.length() );
			m_bFindSuccess = true;
		}
	}

	/**
	 * Replace handler
	 * @param FindBuf String which the user wants to find
	 * @param ReplaceBuf String which repalces the FindBuf
	 * @param matchCase Flag of Match Case
	 * @param bWholeWord Flag of Whole word
	 * @return whether it is succesfully replaced or not
	 */
	public synchronized boolean replaceText( String FindBuf, String ReplaceBuf, boolean matchCase, boolean bWholeWord )
	{
		final int nSelectBegin	= m_EditText.getSelectBegin();
		final int nSelectEnd	= m_EditText.getSelectEnd();
		String textBuf			= m_EditText.getText().toString();
		// Replacement happens only when the current selection equals the search term, so Replace
		// acts on the match that a search selected.
		String selectedStr = textBuf.substring( nSelectBegin,nSelectEnd );
		String strFindBuf = FindBuf;

		if( !matchCase ) {
			strFindBuf = strFindBuf.toLowerCase();
			selectedStr = selectedStr.toLowerCase();
		}

		if( selectedStr.equals(strFindBuf) )
		{
			// Delete and insert are wrapped as one undo action so a single undo restores the
			// original text.
			m_EditText.setUndoOneAction(true);
			m_EditText.getText().delete(
				nSelectBegin, nSelectEnd);
			m_EditText.getText().insert( nSelectBegin, ReplaceBuf );
			m_EditText.setUndoOneAction(false);
			m_EditText.setChanged( true );
			return true;
		}

		return false;
	}

	/**
	 * Show the result of Replace search
	 * @param findbuf String which the user wants to find
	 * @param curPos Starting position
	 * @param replaceNext Flag for the previous search between Replace and Replace All
	 * @param bFound Flag for find the next word or not
	 */
	synchronized public void replaceViewProcess( String findbuf, int curPos, boolean replaceNext, boolean bFound )
	{

		if( curPos == -1 )
		{
			m_actionBar.m_btnReplaceNextFind.setEnabled( false );
			if( m_bFindSuccess ) {
				if( replaceNext == true )
				{
					m_actionBar.m_btnReplaceNextFind.setEnabled( true );
				}
			}
			else {
				if ( bFound ) {
					Toast.makeText(this, R.string.dm_result_search_end, Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText( this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
				}

				m_actionBar.m_btnReplaceNextFind.setEnabled( true );
			}

			setPreSelection( m_nFindBeginBlock, m_nFindBeginPos );
			m_bFindSuccess = false;
		}
		else
		{
			int startpos = curPos + m_EditText.getBlockStartOffset();
			m_EditText.setSelection( startpos, startpos+findbuf.length() );
			m_bFindSuccess = true;
		}
	}

	/**
	 * Set the cursor position
	 * @param nBlock Block Index
	 * @param nOffset Offset in the Block
	 */
	private void setPreSelection( int nBlock, int nOffset )	{
		if( nBlock >= m_EditText.getBlockCount() )	{
			m_EditText.loadBlock( m_EditText.getBlockCount() - 1, false );
			m_EditText.setSelection(m_EditText.length());
		}
		else {
			if( m_EditText.getCurBlock() != nBlock ) {
				m_EditText.loadBlock( nBlock, false );
			}
			if( nOffset > m_EditText.length() )
				m_EditText.setSelection(m_EditText.length());
			else
				m_EditText.setSelection( nOffset );
		}
	}

	/**
	 * Find the next occurrence of Findbuf for replacing
	 * @param Findbuf String which the user wants to find
	 * @param matchCase Flag for Match Case
	 * @param bWholeWord Flag for Whole Word
	 * @return Location where it is found in its block, -1 if not found
	 */
	synchronized public int replaceFindText( String Findbuf, boolean matchCase, boolean bWholeWord )
	{
		int findIndex = -1;

		// The saved begin position is an offset in the file; its block is found first, then it is
		// turned into an offset inside that block.
		int nFindBlock = m_EditText.getBlockIndexFromOffset( m_nFindBeginPos );
		if( nFindBlock != m_nFindBlock )
			m_nFindBlock = nFindBlock;

		String Textbuf = m_EditText.getBlockBufferText( m_nFindBlock );
		nFindBlock = m_EditText.getBlockIndexFromOffset( m_nFindBeginPos );
		if( nFindBlock != m_nFindBlock ) {
			m_nFindBlock = nFindBlock;
			Textbuf = m_EditText.getBlockBufferText( m_nFindBlock );
		}

		m_nFindBeginPos = m_EditText.getBlockOffsetFromOffset( m_nFindBeginPos );

		// Nothing to search in an empty document
		if( Textbuf.length() <= 0 && m_EditText.getBlockCount() == 1 )
		{
			m_nFindBlock = 0;
			return findIndex;
		}

		int nStartBuf = m_nFindBeginPos;

		// The block buffer text starts with the previous block's text, so the previous block's
		// length is added to move the start into the current block.
		if( m_nFindBlock > 0 )
			nStartBuf += m_EditText.getBlockCharCount( m_nFindBlock-1 );

		if( !matchCase ) {
			Findbuf = Findbuf.toLowerCase();		// Convert to lowercase
			Textbuf = Textbuf.toLowerCase();		// Convert to lowercase
		}

		// Find word
        findIndex = Textbuf.indexOf(Findbuf, nStartBuf);		// Search next string
        if( bWholeWord ) {
        	findIndex = findWholeWordIndex( Textbuf, Findbuf, nStartBuf );
        }

        nFindBlock = m_nFindBlock;
		// The scan runs forward only and stops at the last block; unlike the backward search it
		// does not wrap.
		while ( findIndex == -1 && nFindBlock != m_EditText.getBlockCount()-1 )
		{
			Textbuf = m_EditText.getBlockBufferText( ++nFindBlock );
			nStartBuf = m_EditText.getBlockCharCount( nFindBlock-1 );

			if( !matchCase ) {
				Findbuf = Findbuf.toLowerCase();		// Convert to lowercase
				Textbuf = Textbuf.toLowerCase();		// Convert to lowercase
			}

			findIndex = Textbuf.indexOf(Findbuf, nStartBuf);		// Search next string
			if( bWholeWord )	{
				findIndex = findWholeWordIndex( Textbuf, Findbuf, nStartBuf );
			}

		}

		// Block 0 has no previous block in its buffer, so only an overflow into the next block is
		// mapped.
		if( nFindBlock == 0 ) {
			int bLastIndex = m_EditText.getBlockCharCount( nFindBlock );
			if( findIndex >= bLastIndex ) {
				findIndex -= bLastIndex;
				nFindBlock += 1;
				}
		}
		else {
			int nFindBlockLength = m_EditText.getBlockCharCount( nFindBlock-1 )
					+ m_EditText.getBlockCharCount( nFindBlock );
			// For example with a previous block of 100 and a current block of 50 characters, index
			// 160 becomes offset 10 of the next block and index 120 becomes 20 in this block.
			if( findIndex >= nFindBlockLength ) {
				findIndex -= nFindBlockLength;
				nFindBlock = nFindBlock + 1;
				}
			else if( findIndex >= m_EditText.getBlockCharCount( nFindBlock-1 ) )
				findIndex = findIndex - m_EditText.getBlockCharCount( nFindBlock-1 );
		}

		m_nFindBlock = nFindBlock;


		return findIndex;
	}

	/**
	 * Function for Replace All button
	 * @param Findbuf String which the user want to search
	 * @param ReplaceBuf String which replaces FindBuf
	 * @param matchCase Flag for Match Case
	 * @param bWholeWord Flag for Whole Word
	 */
	synchronized public void replaceAllText( String Findbuf, String ReplaceBuf, boolean matchCase, boolean bWholeWord )
	{
		int findIndex = 0;

		// A count below 100 means the last call finished, so a new Replace All starts from the
		// top; at 100 the next call resumes where the last one stopped.
		if( m_nReplaceCnt < 100 )	{
			m_nFindBlock = 0;
			m_nFindBeginPos = 0;
		}

		m_nReplaceCnt	= 0;

		// All replacements made by one call form a single undo action.
		m_EditText.setUndoOneAction( true );
		// At most 100 replacements per call
		while( ((findIndex = replaceFindText( Findbuf, matchCase, bWholeWord )) != -1) ) {

			// Each call replaces at most 100 matches.
			if( m_nReplaceCnt >= 100 )
				break;
			m_nReplaceCnt++;

			m_EditText.replaceSubBuffer( m_nFindBlock, findIndex, findIndex+Findbuf.length(), ReplaceBuf );
			// The next search starts just after the inserted text, so replacement text that
			// contains the search term is not matched again.
			m_nFindBeginPos = m_EditText.getBlockStartOffsetInFile( m_nFindBlock ) + findIndex + ReplaceBuf.length();
		}
		m_EditText.setUndoOneAction( false );
	}


	/**
	 * Show the save as screen
	 * @param saveorsaveas Save mode passed to the save screen
	 */
	public void showSaveActivity( int saveorsaveas )
	{
		Intent intent = getSaveAsIntent();
		String strCurrentFile = m_strFilePath;

		// A file in a folder that cannot be saved to is offered under the configured default save
		// folder, keeping only its file name.
		if( !FileUtils.isSavableDirectory( m_strFilePath ) )	{
			final String strDefPath = Environment.getExternalStorageDirectory().toString();
			final String strDefSavePath = B2BConfig.isBlackBerryApp() ? CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER : strDefPath;
			final String strExternalSaveMode = RuntimeConfig.getInstance().getStringPreference( this, 15, strDefSavePath );
			strCurrentFile = strExternalSaveMode + "/" + FileUtils.getFileName( m_strFilePath );
		}

		String strUserPath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserSaveFolderPath;
		// A valid user save folder set through the SDK overrides both choices above.
		if( !TextUtils.isEmpty(strUserPath) && FileUtils.isDirectory(strUserPath) && FileUtils.isSavableDirectory( strUserPath )) {
			strCurrentFile = FileUtils.makeAbsolutePath( strUserPath, m_strFilePath );
		}

		citrix.android.content.Intent.putExtra( intent, "key_filename", 19 );
		citrix.android.content.Intent.putExtra( intent, "key_current_file", strCurrentFile );
		citrix.android.content.Intent.putExtra( intent, "key_content_mode", 8 );
		citrix.android.content.Intent.putExtra( intent, "key_save_mode", saveorsaveas );
		citrix.android.content.Intent.putExtra( intent, "INTCMD", mInternalCmdType );

		// Phones open the save screen as an activity, other devices as a dialog
		if( Utils.isPhone( Activity.getApplicationContext( this ) ) )
			Activity.startActivityForResult( this, intent, 12 );
		else
			onDialogWithIntent( DialogViewType.SAVE_AS_EDIT, intent, 12, "save_as_edit" );
	}

	private void saveAtWebStorage(String strCurrentFile) {

		Intent intent = citrix.android.content.Intent.createObject(this, PhExternalClassUtil.getActivityClass("com.privenex.filemanager.dialog.FileSyncActivity"));
		citrix.android.content.Intent.putExtra(intent, "key_current_file", strCurrentFile );

		citrix.android.content.Intent.putExtra(intent, "key_sync_file_path", m_webFilepath);
		citrix.android.content.Intent.putExtra(intent, "key_sync_file_id", m_webFileId);
		citrix.android.content.Intent.putExtra(intent, "key_sync_target_id", m_webTargetId);
		citrix.android.content.Intent.putExtra(intent, "key_sync_storage_id", m_webStorageId);
		citrix.android.content.Intent.putExtra(intent, "key_sync_service_type", m_webServicetype);

		Activity.startActivityForResult(this, intent, 50);
	}

	/**
	 * Called when Save menu or Save button in actionbar is clicked
	 */
	public void onSave(Handler newOpenHandler) {
		mNewOpenHandler = newOpenHandler;

		if( m_EditText.isChanged() ) {
			B2BUtils.mIsEdited = true;
		}

		// A direct save needs an earlier save and a writable place; otherwise the save-as screen
		// opens.
		if( m_bSaved && (FileUtils.isSavableDirectory( m_strFilePath ) || FileUtils.isSdcard() || m_bIsWebAccount) ) {
			// Only after-save modes 0 and 1 start a save; other values do nothing.
			switch( getAfterSave() ) {
				case 0: new SaveProgress( 0 ).start();	break;
				case 1:	new SaveProgress( 1 ).start();	break;
				default: break;
			}
		}
		else {	// saveas
			showSaveActivity(0);
		}
	}

	/**
	 * Do the action of the clicked controller view
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.btnUndo) {

			new UndoRedoProgress( true ).start();

		} else if (id == R.id.btnRedo) {

			new UndoRedoProgress( false ).start();

		} else if (id == R.id.btnFind) {

			setShowMode( 2 );

		} else if (id == R.id.btnFull) {

			setShowMode( 5 );
			m_EditText.hideSoftKeyboard();

		} else if (id == R.id.btnProperties) {

			showPreferences();

		} else if ( id == R.id.btnMenu ) {

			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_actionBar.m_btnMenu.setSelected(true);
			m_optionMenu.optionPopupwindow();

		} else if( id == R.id.btnFindOption ) {

			dismissPopup();
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_actionBar.m_btnFindOption.setSelected(true);
			m_findopMenu.optionPopupwindow(v);
			m_findopMenu.setCheckMatchCase( m_bFind_MachCase );
			m_findopMenu.setCheckWholeWord( m_bFind_MachWholeWord );

		} else if( id == R.id.btnFindPrevFind ) {

			new FindProgress( 1 ).start();

		} else if( id == R.id.btnFindNextFind ) {

			new FindProgress( 0 ).start();

		} else if( id == R.id.btnReplaceOption ) {

			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_actionBar.m_btnReplaceOption.setSelected(true);
			m_replaceopMenu.optionPopupwindow(v);
			m_replaceopMenu.setCheckMatchCase( m_bFind_MachCase );
			m_replaceopMenu.setCheckWholeWord( m_bFind_MachWholeWord );

		} else if( id == R.id.btnReplaceNextFind ) {

			new FindProgress( 2 ).start();

		} else if( id == R.id.btnReplace ) {

			new ReplaceProgress().start();

		} else if( id == R.id.btnReplaceAll ) {

			new ReplaceAllProgress().start();

		} else if (id == R.id.btnTTS) {

			// The TTS button needs no action here

		} else if( id == R.id.btnDone) {

			m_TTSmanager.doneTTS();

		} else if( id == R.id.tts_prev) {

			m_TTSmanager.rewind();
			ttsButtonImageChange( false );

		}	else if( id == R.id.tts_play_pause ) {

			onPlayPauseTTSButton();

		}	else if( id == R.id.tts_next) {

			m_TTSmanager.forward();
			ttsButtonImageChange( false );
		}
		else if ( id == R.id.tvFormatIcon ) {

			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_actionBar.m_btnFormatIcon.setSelected( true );
			m_formaticonMenu.optionPopupwindow();

			intiActionbarFileButton();
			setActionbarFileListView();

			if( mFileMenuPopupWindow != null ) {
				mFileMenuPopupWindow.showAsDropDown( v, 0, -m_actionBar.m_llActionBar.getHeight() );
			}
		} else if( id == R.id.find_completion || id == R.id.replace_completion ) {

			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			setShowMode( 1 );

			// In landscape with the action bar turned off, leaving find or replace hides the bar
			// again.
			if( Activity.getResources( this ).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
				if( !m_bLandActionBar ) {
					m_actionBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Function for tts button in actionbar
	 */
	@Override
	public void onPlayPauseTTSButton() {
		if( m_nShowMode == 4 ) {
			if( m_TTSmanager.isPlay() ) {
				ttsButtonImageChange( true );
				m_TTSmanager.pause();
			}
			else {
				ttsButtonImageChange( false );
				m_TTSmanager.play();
			}
		}
	}

	/**
	 * Change button image for TTS and ActionBar
	 * @param isPlay Flag for Play button or Pause botton
	 */
	@Override
	public void ttsButtonImageChange( boolean isPlay ) {
		// isPlay true shows the play image and marks TTS as not playing; false shows pause and
		// marks it playing.
		if( isPlay ) {
			m_ttsbarBtnPlay.setImageResource( R.drawable.btn_tts_play );
			m_TTSmanager.setIsPlay( false );
		}
		else {
			m_ttsbarBtnPlay.setImageResource( R.drawable.btn_tts_pause );
			m_TTSmanager.setIsPlay( true );
		}
	}

	@Override
	public void adjustEditScroll( int nScroll )	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_viewInScroll.getLayoutParams( );

		m_EditText.calcScrollHeight();
		lp.height = m_EditText.getScrollHeight();
		m_viewInScroll.setLayoutParams( lp );

		m_EditText.calcScrollPos( nScroll );
		final int nTo = m_EditText.getScrollPos();
		// A scroll position of -1 means no scroll target, so the view and thumb stay as they are.
		if( nTo != -1 ) {
			m_svEdit.scrollTo( 0, nTo );
			moveThumbByScroll();
		}
	}

	@Override
	public void actionBarVisible( boolean show ) {
		if( show )
			m_actionBar.m_llActionBar.setVisibility( View.VISIBLE );
		else {
			// Hiding is skipped while the landscape action bar flag is set.
			if( !m_bLandActionBar )
				m_actionBar.m_llActionBar.setVisibility( View.GONE );
		}
	}
}
