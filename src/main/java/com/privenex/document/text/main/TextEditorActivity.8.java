/*
 * Runs the text editor's slow operations (loading, saving, undo/redo, replace, replace-all and
 * find) on worker threads while a progress dialog blocks the screen. Each worker's constructor
 * runs on the calling thread: it shows the dialog and sets the editor's loading flag. Its run()
 * does the editor work off that thread, then posts dismissal and view updates through m_Handler.
 * The posted runnables read shared fields (m_nFindBlock, m_nFindBeginPos, m_nReplaceCnt and the
 * match flags) that the find and replace calls made just before them leave behind.
 */
package com.privenex.document.text.main;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import citrix.android.app.Activity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.TextViewActivity;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.porting.PLFile;

/**
 * Activity for text editor
 * 
 */
public class TextEditorActivity extends TextViewActivity implements View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType,
	SdCardListener, TextEditorInterface, TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface
{
	/**
	 * Editor control driven by every worker; setLoadingProgress(true) in each constructor is
	 * paired with setLoadingProgress(false) in that worker's last posted runnable.
	 */
	protected EditCtrl m_EditText;
	protected EditActionBar m_actionBar;
	
	/**
	 * Starts as null and every worker posts through it from run(), so it must be assigned before
	 * any worker is started.
	 */
	protected Handler	m_Handler = null;
	/**
	 * When set, it is sent message 1 after every save finishes, whether or not the save succeeded.
	 */
	private Handler mNewOpenHandler = null;
	
	private boolean m_bFind_MachCase = false;
	private boolean m_bFind_MachWholeWord = false;
	/**
	 * Read only by the posted runnables in this section to reload the found block and restore the
	 * selection.
	 */
	private int m_nFindBeginPos;
	private int m_nFindBlock;
	/**
	 * Read after a replace-all finishes; a count of 100 or more is treated as having hit the
	 * limit.
	 */
	private int m_nReplaceCnt = 0;
	
	
	/**
	 * Loads the editor buffer in the background behind a non-cancelable dialog.
	 */
	private class BufferProgress extends Thread
	{
		private ProgressDialog pd = null;

		BufferProgress( )
		{
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_progress_loading );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );
			pd.show( );
			m_EditText.setLoadingProgress( true );
		}
		
		@Override
		public void run( )
		{
			// Only the buffer load runs on the worker thread; dismissing the dialog and clearing
			// the loading flag touch views, so they are posted back.
			m_EditText.loadBuffer( );
			m_Handler.post( new Runnable( )
			{
						
						
				@Override
				public void run( )
				{
					pd.dismiss( );
					m_EditText.setLoadingProgress( false );
					
				}
			} );
		}
	}
	
	private class SaveProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int type = 0;

		SaveProgress( int type )
		{
			this.type = type;
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_progress_saving );
			pd.setOnDismissListener( new DialogInterface.OnDismissListener( ) {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Fires once the completion runnable dismisses the dialog, so the thumbnail is
					// inserted after the save work.
					insertThumbnail();
				}
			} );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );
			pd.show( );

			// The Handler binds to the constructing thread's Looper, and the media broadcast fires
			// 300 ms after the dialog appears, whether or not the save has finished by then.
			new Handler( ).postDelayed( new Runnable( ) {

				public void run( )
				{	
					onMediaDBBroadCast( m_strFilePath );
					
				}
			}, 300 );

			m_EditText.setLoadingProgress( true );
		}
		
		@Override
		public void run( )
		{
			boolean result = true;
			
			// Values 0 and 2 share one call, 1 sets the third flag and 3 sets the fourth. Any
			// other value skips saveProcess and leaves result true, so saveFile still runs.
			switch( getAfterSave( ) )
			{
			case 0:
			case 2:
				result = m_EditText.saveProcess( m_strFilePath, true, false, false );
				break;
			case 1:
				result = m_EditText.saveProcess( m_strFilePath, true, true, false );
				break;
			case 3:
				result = m_EditText.saveProcess( m_strFilePath, true, false, true );
				break;
			default:
				break;
			}
			
			if( result )
				saveFile( m_strFilePath );
			
			final boolean finalResult = result;
			
			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{
					pd.dismiss( );
					
					// This type comes from the constructor and is separate from getAfterSave().
					// Type 3 keeps the current show mode, and type 1 closes the activity only on a
					// successful save.
					if (type != 3)
					{
						setShowMode( 1 );
					}
					m_EditText.setLoadingProgress( false );
					makeBackupFile();
					if(finalResult && type == 1)
					{
						finish();
					}
					if(mNewOpenHandler != null)
					{
						mNewOpenHandler.sendEmptyMessage(1);
					}
					
					// Once the file is no longer new, internal command 1 has served its purpose
					// and is reset.
					if(!m_EditText.isNewFile() && mInternalCmdType == 1)
					{
						mInternalCmdType = 0;
					}
					
					// files of 5 MB or more are shown in view mode only
					PLFile file = new PLFile( m_strFilePath );
					// The threshold is 5 × 1024 × 1024 bytes, and it is checked after every save,
					// so a file that grows past it switches to view mode.
					if(file.exists() &&  file.length( ) >= 5242880L )
					{
						setViewMode( 2 );
						setOver5mb( true );
						showOver5mbMsg();
					}
				}
			} );
				
		}
	}
	
	/**
	 * Runs undo or redo in the background and then fixes the view position on the UI thread.
	 */
	private class UndoRedoProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int pos, startPos;
		private boolean undo;

		UndoRedoProgress( boolean undo )
		{
			this.undo = undo;
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_undo );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );
			if( this.undo == true )
				pd.setMessage( Activity.getResources( TextEditorActivity.this ).getString( R.string.dm_undo ) );
			else
				pd.setMessage( Activity.getResources( TextEditorActivity.this ).getString( R.string.dm_redo ) );
			pd.show( );
			m_EditText.setLoadingProgress( true );
		}
		
		@Override
		public void run( )
		{
			// The selection end is captured before undo or redo moves it. A pos of -1 skips the
			// view fix, but the undo/redo state is still refreshed.
			startPos = m_EditText.getSelectEnd( );
			if(undo == true)
				pos = m_EditText.undo( );
			else
				pos = m_EditText.redo( );
			
			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{
					if( pos != -1 )
					{
						// position fix
						m_EditText.undoRedoViewProcess( startPos, pos );
					}
					
					undoredoStateChange( );
					
					pd.dismiss( );
					m_EditText.setLoadingProgress( false );
				}
			} );
		}
	}


	/**
	 * Replaces every match of the action bar's search text with its replacement text, then reports
	 * the count in a toast.
	 */
	private class ReplaceAllProgress extends Thread
	{
		private ProgressDialog pd = null;

		ReplaceAllProgress( )
		{
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_replace );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );			
			pd.show( );
			m_EditText.setLoadingProgress( true );
			m_EditText.requestFocus( );
			m_EditText.hideSoftKeyboard( );	
		}
		
		@Override
		public void run( )
		{
			replaceAllText( m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ),
								m_actionBar.m_edtReplaceModeReplaceWord.getText( ).toString( ), m_bFind_MachCase,
								m_bFind_MachWholeWord );
			
			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{
					// At 100 or more replacements, the block and selection where replacement
					// stopped are restored and a limit toast is shown. At 0, a search-fail toast
					// is shown. At 7, block 0 is reloaded and the formatted message shows 7.
					if( m_nReplaceCnt >= 100 )
					{
						m_EditText.loadBlock( m_nFindBlock, false );
						m_EditText.setSelection( m_nFindBeginPos );
						ToastManager.INSTANCE.onMessage( TextEditorActivity.this, R.string.dm_replaceall_limit );
					}
					else
					{
						m_EditText.loadBlock( 0, false );
						
						if(m_nReplaceCnt == 0)
						{
							ToastManager.INSTANCE.onMessage( TextEditorActivity.this, R.string.dm_result_search_fail );
						}
						else
						{
							String message = String.format( Activity.getResources( TextEditorActivity.this ).getString( R.string.te_replacementcompleted ), Integer.valueOf( m_nReplaceCnt ) );
							ToastManager.INSTANCE.onMessage( TextEditorActivity.this, message );
						}
					}
					
					pd.dismiss( );
					m_EditText.setLoadingProgress( false );
				}
			} );
		}
	}

	/**
	 * Replaces the current match and moves to the next one; the replacement itself happens in the
	 * constructor on the calling thread.
	 */
	private class ReplaceProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int nOffset = -1;
		private boolean mFindEnd = false;

		ReplaceProgress( )
		{
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_replace, false );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );
			pd.show( );

			m_EditText.requestFocus( );
			m_EditText.hideSoftKeyboard( );

			// The return value is used as an end-reached flag, and it is cleared at run() if
			// another match is then found.
			mFindEnd = replaceText( m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ),
											m_actionBar.m_edtReplaceModeReplaceWord.getText( ).toString( ), m_bFind_MachCase,
											m_bFind_MachWholeWord );
			m_EditText.setLoadingProgress( true );
		}
		
		@Override
		public void run( )
		{
			nOffset = findNextText( m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ), m_bFind_MachCase,
										m_bFind_MachWholeWord, true );

			if( mFindEnd && nOffset != -1 )
				mFindEnd = false;
			
			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{	
					// When the match lies in another block, the block-relative offset is made
					// absolute by adding that block's file offset, for example 4096 + 10 = 4106.
					// After the buffer reload, the block index is recomputed in case the
					// replacement shifted block boundaries, and the offset is converted back to
					// block-relative.
					if( m_EditText.getCurBlock( ) != m_nFindBlock )
					{
						nOffset = m_EditText.getBlockOffsetInFile( m_nFindBlock ) + nOffset;
						m_EditText.setCurBlock( m_nFindBlock );
						m_EditText.loadBuffer( );
						// Detect Changed Block
						int index = m_EditText.getBlockIndexFromOffset( nOffset );
						if( index != m_nFindBlock )
							m_nFindBlock = index;
						nOffset = m_EditText.getBlockOffsetFromOffset( nOffset );			
						m_EditText.loadBlock( m_nFindBlock, false );
					}
				}
			} );
					
			// Both runnables go to the same handler in order, so any block reload finishes before
			// replaceViewProcess uses nOffset.
			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{
					replaceViewProcess( m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ), nOffset, false, mFindEnd );
					pd.dismiss( );
					m_EditText.setLoadingProgress( false );
				}
			} );
		}
	}
	
	/**
	 * Searches in one of three modes: 0 finds the next match of the find field, 1 the previous
	 * one, and 2 the next match of the replace field. It is the only worker whose dialog can be
	 * cancelled, and cancelling sets the find stop flag.
	 */
	private class FindProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int nOffset = -1;
		private int nMode;
		
		 FindProgress( int nMode )
		{
			this.nMode = nMode;
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_progress_searching, false );
			pd.setCancelable( true );
			pd.setCanceledOnTouchOutside( false );
			pd.show( );
			m_EditText.setFlingFlag( false );
			// block outof buffer... reload current Block
			m_EditText.loadBuffer( );
			pd.setOnCancelListener( new DialogInterface.OnCancelListener( )
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					setFindStopflag( true );
				}
			} );
			m_EditText.setLoadingProgress( true );
			m_EditText.requestFocus( );
			m_EditText.hideSoftKeyboard( );
		}
		
		@Override
		public void run( )
		{
			// Whole-word matching is switched off for search text with special characters, and the
			// shared flag stays off for later searches too.
			if (hasSpecialCharacter( m_actionBar.m_edtFindModeSearch.getText( ).toString( ) ) )
			{
				m_bFind_MachWholeWord = false;
			}
			
			switch( nMode )
			{
			case 0:
				nOffset = findNextText( m_actionBar.m_edtFindModeSearch.getText( ).toString( ), m_bFind_MachCase,
											m_bFind_MachWholeWord, true );
				break;
			case 1:
				nOffset = findPreText( m_actionBar.m_edtFindModeSearch.getText( ).toString( ), m_bFind_MachCase,
	    										m_bFind_MachWholeWord, false );
	    		break;
			case 2:
				nOffset = findNextText( m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ), m_bFind_MachCase,
					m_bFind_MachWholeWord, true );
	    		break;
			default:
				break;
			}

			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{
					if( m_EditText.getCurBlock( ) != m_nFindBlock )
					{
						m_EditText.loadBlock( m_nFindBlock, false );
					}
				}
			});
			
			
			// The 200 ms delay runs the view processing after the block-load runnable posted just
			// above it, and only then is the dialog dismissed.
			m_Handler.postDelayed( new Runnable( )
			{
				@Override
				public void run( )
				{
					switch( nMode )
					{
					case 0:
						findNextViewProcess( nMode, m_actionBar.m_edtFindModeSearch.getText( ).toString( ), nOffset, true );
						break;
					case 1:
						findPrevViewProcess( m_actionBar.m_edtFindModeSearch.getText( ).toString( ), nOffset );
						break;
					case 2:
						findNextViewProcess( nMode, m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ), nOffset, true );
						break;
					default:
						break;
					}
					
					pd.dismiss( );
					m_EditText.setLoadingProgress( false );
				}
			}, 200);
		}
	}
}
