/*
 * Implements backward search, single and bulk replace, and saving for a text editor whose content
 * is held in numbered blocks, only some of which are loaded at a time. The find and replace
 * methods share state fields: the current search term and options, the block and caret where the
 * search began, the block of the latest hit, and whether the current pass has found anything.
 * findPreText computes a hit position within a block, and findPrevViewProcess turns that position
 * into a selection or restores the starting caret. replaceFindText scans forward and
 * replaceAllText calls it in a loop. onSave chooses between saving in place, confirming an
 * overwrite, sending the file to a Good service, or opening a save dialog.
 */
package com.privenex.document.text.fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import citrix.android.app.Activity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BUtils;
import com.privenex.porting.PLFile;
import com.privenex.sdk.IUserCustomActivity;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.PhExternalClassUtil;
import com.privenex.util.Utils;

public class TextEditorFragment extends TextViewFragment implements View.OnClickListener, View.OnTouchListener,
		EvBaseE.PopupDialogEventType , SdCardListener , TextEditorInterface, TEConstant.Flag, TEConstant.Path ,TEConstant.Size ,TEConstant.StringReference,
		PolarisOfficeOpenInfoInterface.TextOpenInfoInterface {
	   
	/**
	 * Block-based editor control. The position math below treats a block's buffer text as the
	 * preceding block's characters, then this block's, then the following block's.
	 */
	protected EditCtrl m_EditText;
	protected EditActionBar m_actionBar;
	
	/**
	 * When true and the location is writable, onSave saves in place instead of opening the save
	 * dialog.
	 */
	private boolean m_bSaved = false;
	
	/**
	 * Case and whole-word options passed to findPreText when findPrevViewProcess restarts a search
	 * after wrapping.
	 */
	private boolean m_bFind_MachCase	= false;
	private boolean m_bFind_MachWholeWord	= false;
	
	private boolean 	m_bFindSuccess = false;
	
	/**
	 * Term of the running search; a change in it or in the three option fields below starts a new
	 * search in findPreText.
	 */
	private String 		m_strFind = "";
	/**
	 * Caret position the search started from, restored when a search ends. replaceFindText reads
	 * it as a file offset and rewrites it as a position inside a block.
	 */
	private int			m_nFindBeginPos ;
	private int			m_nFindBeginBlock;
	/**
	 * File offset of the first hit in the current pass, -1 until one is found; reaching it again
	 * means the search has gone all the way round.
	 */
	private int			m_nFindFirstPos;
	/**
	 * Block index of the latest hit; replaceAllText passes it to replaceSubBuffer.
	 */
	private int	 		m_nFindBlock;
	/**
	 * Number of replacements made by the last replaceAllText run, capped at 100.
	 */
	private int			m_nReplaceCnt = 0;
	private boolean		m_bFindDirect;
	private boolean		m_bFindMatchCase;
	private boolean		m_bFindWhole;
	
	/**
	 * Path and name saved before onSendFileToGood points m_strFilePath at a temporary copy, so
	 * they can be restored once the file has been sent.
	 */
	private String strOriginalFileFullPath; 
	private String strOriginalFileName; 
	private boolean bIsNotSaved;
	private Handler mNewOpenHandler	= null;
	
	/**
	 * Starts false for the first onSendFileToGood call; when true, that method skips the decision
	 * step and goes straight to sending.
	 */
	private boolean isDoneSaveProcess = false;

	/**
	 * Service id kept between the two onSendFileToGood calls and cleared after sending.
	 */
	private String GDServiceID = null;
	
	/**
	 * Searches backward from the caret and returns the hit's position inside block m_nFindBlock,
	 * or -1. A document with one empty block returns -1 at once.
	 */
	public synchronized int findPreText( String strFind , boolean bMatchCase, boolean bWhole , boolean bFindDirect )
	{
		int nEnd = -1;
		try	{
			String orgStr = null;
			if( m_EditText.getText().toString().length() <= 0 && m_EditText.getBlockCount() == 1 ) {
				m_nFindBlock = 0;
				m_bFindSuccess = false;
				return -1;
			}
			else
				orgStr = m_EditText.getText().toString();
				
			// With no selection the limit is one before the caret, so a hit must start before it.
			// If the selection differs from the term, the limit moves to the selection end.
			// Example: caret at 10 gives limit 9.
			int nEndPos = 	m_EditText.getSelectBegin() - 1;
			String selStr = orgStr.substring( m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
			
			// 선택된 문자열이 있는 경우에와 없는 경우에 begin position처리 해야 함.
			if( selStr.length() != 0 && selStr.compareToIgnoreCase( strFind ) != 0 )
			{
				nEndPos = m_EditText.getSelectEnd();
			}
			// A new search records its start block and position (limit plus one) and clears the
			// first-hit marker, so wrap detection starts over.
			if( strFind.compareTo( m_strFind ) != 0
					|| bMatchCase != m_bFindMatchCase
					|| bWhole != m_bFindWhole
					|| m_bFindDirect != bFindDirect )
			{
				m_bFindDirect = bFindDirect;
				m_strFind = strFind;
				m_bFindMatchCase = bMatchCase;
				m_bFindWhole = bWhole;
				m_nFindBeginPos = nEndPos + 1;
				m_nFindBeginBlock = m_EditText.getCurBlock();
				m_nFindFirstPos = -1;				
			}
			// Case-insensitive search lowercases both the term and the text.
			if( bMatchCase  == false ) {
				strFind = strFind.toLowerCase();
				orgStr = orgStr.toLowerCase();
			}
	
			nEnd = orgStr.lastIndexOf( strFind, nEndPos );
			if( m_bFindWhole == true && nEnd!= -1 ) {
				nEnd = findWholeWordLastIndex(orgStr, strFind, nEnd, nEndPos );
			}
			
			String orgBlkStrBuffer = null;
		
			// Searches blocks backward from the current one, wrapping from block 0 to the last
			// block. It stops on a hit, when the stop flag is set (which it clears), or after
			// searching the start block.
			int nFindBlock = m_EditText.getCurBlock();
			while( nEnd == -1 )
			{
				// 현재 block에서 찾지 못하면 이전 block부터 이어서 찾는다.
				if(getFindStopflag() == true ) {
					setFindStopflag(false);
					nEnd = -1;
					break;
				}
				
				if( nFindBlock !=0 ) {
					nFindBlock--;
					orgBlkStrBuffer = m_EditText.getBlockBufferText(nFindBlock);
				}
				else {
					// 첫 block이면 마지막 block부터 다시 찾는다.
					nFindBlock = m_EditText.getBlockCount()- 1;
					orgBlkStrBuffer = m_EditText.getBlockBufferText(nFindBlock);
				}
					
				// The search limit is this block's count plus the next block's count; for the last
				// block the whole buffer length is used.
				int toBlockLength = m_EditText.getBlockCharCount(nFindBlock) + m_EditText.getBlockCharCount(nFindBlock + 1); 
				if( nFindBlock == m_EditText.getBlockCount()- 1 ){
					toBlockLength = orgBlkStrBuffer.length();
				}
				
				if( bMatchCase  == false ) {
					strFind = strFind.toLowerCase();
					orgBlkStrBuffer = orgBlkStrBuffer.toLowerCase();
				}
				nEnd = orgBlkStrBuffer.lastIndexOf( strFind, toBlockLength );
				if( m_bFindWhole == true ) {
					nEnd = findWholeWordLastIndex(orgBlkStrBuffer, strFind, nEnd, toBlockLength );
				}

				if( m_nFindBeginBlock == nFindBlock )
					break;
			}
			
			// Maps a buffer position back to a block by the hit's end. Example: preceding block
			// 100 chars, this block 80, a 5-char hit at 150 ends at 155, which is above 100 and at
			// most 180, so it stays in this block at 50.
			if( nFindBlock!=0 && nEnd!= -1 ) {
				int lengthWithoutAddBlock = m_EditText.getBlockCharCount(nFindBlock -1) ;
				int lengthWithAddedBlock = m_EditText.getBlockCharCount(nFindBlock -1) + m_EditText.getBlockCharCount(nFindBlock); 
					
				if( ( nEnd + strFind.length() ) <= lengthWithoutAddBlock ) {
					nFindBlock--;	// 앞선 블럭으로
				}
				else if( ( nEnd + strFind.length() ) <= lengthWithAddedBlock ){
					nEnd -= lengthWithoutAddBlock;
				}
				else {
					nFindBlock++;
					nEnd -= lengthWithAddedBlock;
				}
			}
			else if( nEnd == -1 ) {
				m_bFindSuccess = false;
			}
						
			// m_nFindBlock changes only on a hit.
			if( nEnd != -1 )
				m_nFindBlock = nFindBlock;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return nEnd;
	}
	
	/**
	 * Applies a findPreText result to the view. If there is no hit, it toasts a failure when
	 * nothing was found this pass, then reloads the start block and restores the starting caret,
	 * falling back to 0 if that position is out of range.
	 */
	public synchronized void findPrevViewProcess( String strFind , int nFindPos )
	{
		if( nFindPos == -1 ) {
			if( m_bFindSuccess == false )
				ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);
			
			if(  m_EditText.getCurBlock() != m_nFindBeginBlock )
				m_EditText.loadBlock( m_nFindBeginBlock, false );

			try {
				m_EditText.setSelection( m_nFindBeginPos );
			} catch (IndexOutOfBoundsException e) {
				m_EditText.setSelection( 0 );
			}
			
			m_bFindSuccess = false;
			
		}
		else
		{			
			// Converts the hit to a file offset and compares it with the first hit. A match after
			// a successful pass means the search wrapped: the caret is restored and the search
			// runs again. That recursive call has m_bFindSuccess false, so it cannot recurse
			// further.
			int nBlockOffset = m_EditText.getBlockOffsetInFile( m_EditText.getCurBlock() );
			nBlockOffset += nFindPos;
			
			if( m_bFindSuccess == true && nBlockOffset == m_nFindFirstPos ) {
				if(  m_EditText.getCurBlock() !=  m_nFindBeginBlock )
					m_EditText.loadBlock( m_nFindBeginBlock, false );

				try {
					m_EditText.setSelection( m_nFindBeginPos );
				} catch (IndexOutOfBoundsException e) {
					m_EditText.setSelection( 0 );
				}
				
				m_bFindSuccess = false;
				
				String strFindText = m_actionBar.m_edtFindModeSearch.getText().toString();
				int nFindPosition = findPreText( strFindText , m_bFind_MachCase, m_bFind_MachWholeWord, false );
				findPrevViewProcess( strFindText , nFindPosition );
			}
			else
			{
				if( m_nFindFirstPos == -1 )
					m_nFindFirstPos = nBlockOffset;
				
				// Example: block start offset 120, hit 15, term "cat" selects 135 to 138.
				int nPosition= m_EditText.getBlockStartOffset() + nFindPos;
				int nEndPrsition = nPosition + strFind.length();
				m_EditText.setSelection( nPosition, nEndPrsition );
				m_bFindSuccess = true;
			}
				
		}
	}
	
	/**
	 * Replaces only when the current selection equals strFind, compared case-folded unless
	 * bMatchCase is set. The delete and insert run between setUndoOneAction(true) and
	 * setUndoOneAction(false), and the editor is then marked changed.
	 */
	public synchronized boolean replaceText( String strFind , String strReplace , boolean bMatchCase, boolean bWhole )
	{
		int nSelFirst = m_EditText.getSelectBegin();
		int nSelEnd = m_EditText.getSelectEnd();
		
		String selStr = m_EditText.getText().toString().substring( nSelFirst, nSelEnd );
		if( bMatchCase == false )
		{
			strFind = strFind.toLowerCase(); 
			selStr = selStr.toLowerCase();
		}
		if( selStr.equals( strFind ))
		{
			m_EditText.setUndoOneAction(true);
			m_EditText.getText().delete(nSelFirst, nSelEnd);
			m_EditText.getText().insert( nSelFirst, strReplace);
			m_EditText.setUndoOneAction(false);
			m_EditText.setChanged(true);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Shows a forward find result for replace mode. If there is no hit, it toasts either
	 * end-of-search or failure depending on bShowMessage, re-enables the replace-next button
	 * except when an earlier hit exists and bReplaceNext is false, and restores the starting
	 * caret.
	 */
	public synchronized void replaceViewProcess( String strFind , int nFindPos, boolean bReplaceNext, boolean bShowMessage )
	{
		if( nFindPos == -1 ) {
			m_actionBar.m_btnReplaceNextFind.setEnabled(  false  );
			if( m_bFindSuccess == true ) {
				if( bReplaceNext == true ) {
					m_actionBar.m_btnReplaceNextFind.setEnabled( true );
				}
			}else {
				if( bShowMessage == true )
					Toast.makeText(  getActivity() , R.string.dm_result_search_end , Toast.LENGTH_SHORT ).show();
				else
					Toast.makeText(  getActivity() , R.string.dm_result_search_fail , Toast.LENGTH_SHORT ).show();
				m_actionBar.m_btnReplaceNextFind.setEnabled( true  );
			}
			
			setPreSelection( m_nFindBeginBlock, m_nFindBeginPos );
			
			m_bFindSuccess = false;
		}
		else
		{			
			int nPosition= m_EditText.getBlockStartOffset() + nFindPos;
			int nEndPrsition = nPosition + strFind.length();
			m_EditText.setSelection( nPosition, nEndPrsition );
			m_bFindSuccess = true;
		}
	}
	
	/**
	 * Clamps the restore. A block index past the count goes to the end of the last block, and a
	 * position past the loaded length goes to the end.
	 */
	private void setPreSelection(int nBeginBlock, int nBeginPos) {
		if(nBeginBlock >= m_EditText.getBlockCount()) {
			m_EditText.loadBlock( m_EditText.getBlockCount() - 1, false );
			m_EditText.setSelection( m_EditText.length() );
		} else {
			if( m_EditText.getCurBlock() != nBeginBlock )
				m_EditText.loadBlock( nBeginBlock, false );
			
			if(nBeginPos > m_EditText.length()) {
				m_EditText.setSelection( m_EditText.length());
			} else {
				m_EditText.setSelection( nBeginPos );
			}
		}
	}
	

	public synchronized int replaceFindText(  String strFindString , boolean bMatchCase, boolean bWhole )
	{
		// begin pos로부터 찾을 block과 block 안의 위치를 다시 구한다.
		int tempBlock = m_EditText.getBlockIndexFromOffset( m_nFindBeginPos );
		
		if( tempBlock != m_nFindBlock ) {
			m_nFindBlock = tempBlock;
		}
		
		String orgStr = m_EditText.getBlockBufferText( m_nFindBlock );
		tempBlock = m_EditText.getBlockIndexFromOffset( m_nFindBeginPos );
		if( tempBlock != m_nFindBlock ) {
			m_nFindBlock = tempBlock;				
			orgStr = m_EditText.getBlockBufferText( m_nFindBlock );
		}
		m_nFindBeginPos = m_EditText.getBlockOffsetFromOffset( m_nFindBeginPos );
		
		if( orgStr.length() <= 0 && m_EditText.getBlockCount() == 1  ) {
			m_nFindBlock = 0;
			return -1;
		}
		
		// Adds the preceding block's count because the buffer starts with that block's text.
		// Example: preceding 100, position 20 searches from 120.
		int nEndPos = m_nFindBeginPos;		
		if (m_nFindBlock > 0 )
			nEndPos += m_EditText.getBlockCharCount(m_nFindBlock -1);

		if( bMatchCase  == false ) {
			strFindString = strFindString.toLowerCase();
			orgStr = orgStr.toLowerCase();
		}
		int nFirst = orgStr.indexOf( strFindString, nEndPos );
		if( bWhole == true ) {
			nFirst = findWholeWordIndex(orgStr, strFindString, nEndPos);
		}
		
		int nFindBlock = m_nFindBlock;
		// Walks forward one block at a time without wrapping and stops after the last block.
		while( nFirst == -1 )
		{
			// 현재 block에서 찾지 못하면 다음 block부터 이어서 찾는다.
			if( nFindBlock != m_EditText.getBlockCount() -1  ) {
			
				nFindBlock++;
				orgStr = m_EditText.getBlockBufferText(nFindBlock);
				// Each later block is searched from the end of its preceding block's characters,
				// which is where its own text starts in its buffer.
				nEndPos = m_EditText.getBlockCharCount( nFindBlock -1 );
				
				if( bMatchCase  == false ) {
					strFindString = strFindString.toLowerCase();
					orgStr = orgStr.toLowerCase();
				}
				nFirst = orgStr.indexOf( strFindString, nEndPos );
				
				if( bWhole == true  ) {
					nFirst = findWholeWordIndex(orgStr, strFindString, nEndPos);
				}
			}
			else {					
				break;
			}
		}
		
		// Block 0 has no preceding block, so a hit past block 0's count is moved into block 1.
		if( nFindBlock == 0) {
			if( nFirst > m_EditText.getBlockCharCount(nFindBlock) ) {
				nFirst -= m_EditText.getBlockCharCount(nFindBlock);
				nFindBlock++;	// first 계산 할때에 현재 블럭 길이를 이상으로 삼은 경우 다음블럭으로 
			}
		}
		else {
			int lengthWithoutAddBlock = m_EditText.getBlockCharCount(nFindBlock -1) ;
			int lengthWithAddedBlock = m_EditText.getBlockCharCount(nFindBlock -1) + m_EditText.getBlockCharCount(nFindBlock); 
				
			// Example: preceding 100, this block 80. A hit at 190 becomes block+1 at 10, and a hit
			// at 130 stays in this block at 30.
			if( nFirst >= lengthWithAddedBlock  ) {
				nFindBlock ++;	// first 계산 할때에 현재 블럭 길이를 이상으로 삼은 경우 다음블럭으로 
				nFirst -= lengthWithAddedBlock;
			}
			else if( nFirst >= lengthWithoutAddBlock){
				nFirst -= lengthWithoutAddBlock;
			}					
		}
		
		m_nFindBlock = nFindBlock;
		
		return nFirst;
	}
	
	/**
	 * Restarts from the document start only if the previous run made fewer than 100 replacements,
	 * so after a capped run the next call continues where it stopped. All replacements run between
	 * setUndoOneAction(true) and setUndoOneAction(false).
	 */
	public synchronized void replaceAllText( String strFind , String strReplace , boolean bMatchCase, boolean bWhole )
	{
		if( m_nReplaceCnt < 100 ) {
			m_nFindBlock = 0;
			m_nFindBeginPos = 0;
		}
		
		m_nReplaceCnt = 0;
		m_EditText.setUndoOneAction(true);
				
		while(true)
		{
			int nFirst = replaceFindText( strFind , bMatchCase , bWhole );
			if( nFirst == -1 ) 
				break;
			// The 101st hit is found but not replaced; the count stays at 100.
			if( m_nReplaceCnt >= 100 ) {
				break;
			}
			
			m_nReplaceCnt++;
			m_EditText.replaceSubBuffer( m_nFindBlock, nFirst, nFirst +  strFind.length(), strReplace );
			// The next search starts just past the inserted text, so the replacement itself is
			// never matched again; for example, replacing "a" with "aa" cannot loop.
			m_nFindBeginPos = m_EditText.getBlockStartOffsetInFile( m_nFindBlock ) + nFirst + strReplace.length();			
		}
		
		m_EditText.setUndoOneAction(false);
	}
	

	
//------------------------------------------------------------------------------------------------------------
//
//		Save Region
//
//------------------------------------------------------------------------------------------------------------
	
	public void showSaveActivity( int nSaveMode )
	{	
		// For mode 0 it uses the SDK's custom save activity when that option is enabled, otherwise
		// the custom save-as activity when that one is, and falls back to the default save-as
		// intent.
		Intent intent = null;
		if(nSaveMode == 0 && B2BConfig.USE_UserCustomSave() ) {
			intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity( IUserCustomActivity.CUSTOM_TYPE.SAVE );
		}
		else if ( B2BConfig.USE_UserCustomSaveAs() ) {
			intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity( IUserCustomActivity.CUSTOM_TYPE.SAVEAS );
		}
		if ( intent == null ) {
			intent = getSaveAsIntent();
		}
		
		String filepath = m_strFilePath;	
		// If the current folder cannot be saved to and path checking is enabled, the same file
		// name is proposed under the folder from preference 15. That preference defaults to
		// external storage, or to the Good document folder in the BlackBerry app.
		if ( !FileUtils.isSavableDirectory( m_strFilePath ) && B2BConfig.USE_CheckSaveAsPath() ) {
			String STORAGE = Environment.getExternalStorageDirectory().toString();
			String defaultPath = STORAGE ;
			
    		if (B2BConfig.isBlackBerryApp()){
				defaultPath = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
    		}
    		
			defaultPath = RuntimeConfig.getInstance().getStringPreference( getActivity(), 15, defaultPath );
			filepath = defaultPath + "/" +  FileUtils.getFileName(m_strFilePath) ;
	    	
		}
		
		citrix.android.content.Intent.putExtra( intent, "key_filename", 19 );
		citrix.android.content.Intent.putExtra( intent, "key_current_file", filepath );
		citrix.android.content.Intent.putExtra( intent, "key_content_mode", 8 );
		citrix.android.content.Intent.putExtra( intent, "key_save_mode", nSaveMode );
		citrix.android.content.Intent.putExtra( intent, "INTCMD", mInternalCmdType );
		if (intent != null){
			// On non-phone devices without custom save screens the save runs in a dialog;
			// otherwise the save activity is started with request code 12.
			if ( !Utils.isPhone( getApplicationContext() ) && !B2BConfig.USE_UserCustomSave() && !B2BConfig.USE_UserCustomSaveAs() ) {
				onDialogWithIntent( DialogViewType.SAVE_AS_EDIT, intent, 12, "save_as_edit", mDialogResultIntentListener);
			}else {
				startActivityForResult( intent, 12 );
			}
		}
	}
	// WebStorage의 save 액션을 이용해서 파일을 업로드를 한다.
	private void saveAtWebStorage( String filePath ){
		// The sync activity class is looked up by name at runtime and given the web storage
		// identifiers; results return under request code 50.
		Class<?> cls = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.dialog.FileSyncActivity");
		Intent intent = citrix.android.content.Intent.createObject( getActivity(), cls );
		citrix.android.content.Intent.putExtra( intent, "key_current_file", filePath );
		citrix.android.content.Intent.putExtra( intent, "key_sync_file_path", m_webFilepath );
		citrix.android.content.Intent.putExtra( intent, "key_sync_file_id", m_webFileId );
		citrix.android.content.Intent.putExtra( intent, "key_sync_target_id", m_webTargetId );
		citrix.android.content.Intent.putExtra( intent, "key_sync_storage_id", m_webStorageId );
		citrix.android.content.Intent.putExtra( intent, "key_sync_service_type", m_webServicetype );
		startActivityForResult( intent , 50 );
	}
	
	/**
	 * Keeps the handler and flags the edit. If the file was saved before and is writable (savable
	 * folder, SD card or web account), getAfterSave selects the action: 0 saves in place, 1 starts
	 * SaveProgress(1), and any other value does nothing. Otherwise it opens the save dialog in
	 * mode 0.
	 */
	public void onSave(Handler _handler) {
		mNewOpenHandler	= _handler;
		if( m_EditText.isChanged() == true ) {
			B2BUtils.mIsEdited = true;
		}
		
		if( m_bSaved == true && ( FileUtils.isSavableDirectory( m_strFilePath ) || FileUtils.isSdcard() || m_bIsWebAccount ) ) {
			switch( getAfterSave() )
			{
			case 0:
				if(B2BConfig.isBlackBerryApp() && B2BConfig.isSaveBack()) {
					isDoneSaveProcess = false;
					// Clears isDoneSaveProcess so onSendFileToGood goes through its decision step.
					onSendFileToGood(B2BConfig.getEditServiceId());
					break;
					}
				else if(B2BConfig.USE_MemorySave() && B2BConfig.USE_MemoryOpen() ) {
					memoryOverwriteSave();
				} else {
					new SaveProgress( 0 ).start();
				}
				
				break;
			case 1:
				new SaveProgress( 1 ).start();
				break;
			default:
				break;
			}
		}
		else {
			showSaveActivity( 0 );
		}				
	}
	
	private void memoryOverwriteSave() {
		// Asks before overwriting when the SDK reports that the file exists; otherwise it saves
		// directly.
		if( InterfaceManager.getInstance().getSdkInterface().mISaveFile.isFileExist( m_strFilePath ) ) {

			B2BUtils.showOverwriteDlg( getActivity() , m_strFilePath, new Runnable() {
				
				@Override
				public void run() {
					new SaveProgress( 0 ).start();			
				}
			});
		}
		else {
			new SaveProgress( 0 ).start();			
		}
	}

	private void onSendFileToGood(String GDServiceID)
	{
		// The first non-empty service id is kept until sending finishes.
		if(TextUtils.isEmpty(this.GDServiceID) && !TextUtils.isEmpty(GDServiceID))
			this.GDServiceID = GDServiceID;
		
		if(!isDoneSaveProcess) {

			//save temp file for send Mail or send Good
			bIsNotSaved = false;
			strOriginalFileFullPath = m_strFilePath; 
			strOriginalFileName = m_strFile; 
			// An unchanged file that is not an empty new file is sent from its own path; anything
			// else needs a temporary save first.
			if(!m_EditText.isChanged() && (!m_EditText.isNewFile() || !m_EditText.getText().toString().equals(""))) {
				B2BConfig.setSendFileInfo(m_strFilePath, this.GDServiceID); 
			} else {
				//실제 저장하는 파일
				bIsNotSaved = true;
			}
		}
		
		if(bIsNotSaved&&!isDoneSaveProcess) {
			FileUtils.makeDirectory("office" , true, Activity.getApplicationContext(getActivity()));			
			//temp 저장할 폴더 생성.
			PLFile f = new PLFile("/cache");
			if(!f.exists())
				f.mkdir();
			// The temporary path is the cache folder plus the file name. After-save mode 3 is set
			// before the background save runs.
			m_strFilePath = f.getAbsolutePath();
			if(!m_strFilePath.endsWith("/"))
				m_strFilePath += "/";
			m_strFilePath += m_strFile;
			setAfterSave(3);
			B2BConfig.setSendFileInfo(m_strFilePath, this.GDServiceID); 
			// temp로 저장
			new TempSaveForTransferFileService().execute();
		} else {
			if(B2BConfig.isBlackBerryApp()) {
				B2BConfig.sendFile(this.getActivity());
			}
			// Puts back the path and name that the temporary copy replaced.
			if(bIsNotSaved) {
				m_strFile = strOriginalFileName;
				m_strFilePath = strOriginalFileFullPath;
			}
			this.GDServiceID = null;
		}
	}
}
