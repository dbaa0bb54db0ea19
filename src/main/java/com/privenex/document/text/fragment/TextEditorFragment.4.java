/*
 * Loads a text document into the editor, handles results from other activities, and handles back
 * and Ctrl key input with save or discard prompts. onActivityResult dispatches on the request
 * code. A preference result may switch the encoding through directChangeEncoding, which either
 * reopens the file through openFile or reloads it in the editor. A result for request 12 sets the
 * after-save mode and stores the save result, and any other non-OK result goes to resultWebStorage
 * when the request is 50. onKeyDown closes open popups and modes, one per back press, before it
 * reaches the unsaved-change path, which saves, starts a custom activity as request 12, or calls
 * showSaveDialog. m_backKeyCustomSave carries the save dialog's choice over to that request-12
 * result.
 */
package com.privenex.document.text.fragment;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.control.ToastPopup;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BUtils;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.sdk.IUserCustomActivity;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class TextEditorFragment extends TextViewFragment implements View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType, SdCardListener, TextEditorInterface, TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface{
	
	/**
	 * When false, leaving show mode 2 or 3 with back in landscape hides the action bar again.
	 */
	private boolean m_bLandActionBar = true;				/** ActionBar 가로모드 사용자 설정 */

	protected EditActionBar	m_actionBar;					/** PolarisOffice ActionBar */
	protected EditCtrl		m_EditText;
	protected ToastPopup	m_menuPopup = null;				
	protected EditOptionMenu m_optionMenu = null;
	protected EditOptionMenu m_formaticonMenu = null;
	protected EditOptionMenu m_UserOptionMenu = null;
	protected EditFindOptionMenu m_findopMenu = null;
	protected EditFindOptionMenu m_replaceopMenu = null;
	protected TTSManager m_TTSmanager;						/** tts Manager */
	
	/**
	 * Set to true only after openFile has loaded an existing document without an exception.
	 */
	private boolean m_bSaved	= false;
	
	private Context mContext = null;
	/**
	 * Set by the save dialog's custom-save path and read once by the request-12 result, which then
	 * uses after-save mode 1 instead of 0 and clears the flag.
	 */
	private boolean m_backKeyCustomSave = false;
	
	/**
	 * The media-unmounted extra is checked before the result code, so it is acted on even for
	 * canceled results. Only RESULT_OK dispatches request codes 1, 12 and 15; any other result
	 * code is examined only for request 50.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);	
		
		if( data != null && citrix.android.content.Intent.getBooleanExtra(data, "SdCardUnMounted", false))
		{
			isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
		}			
		
		if(resultCode == Activity.RESULT_OK){
			
			switch(requestCode){
			case 1:
				setPreferences( data );
				setShowMode( 1 );
				if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
					actionBarVisible( false );
				}
				insertThumbnail();
				
				// The encoding from the result is applied only when the text is unmodified and was
				// not created as a new file.
				if (!m_EditText.isChanged() && !m_EditText.isNewFile())
				{
					directChangeEncoding(data);
				}
				
				break;
			case 12:
			{
				if (m_backKeyCustomSave)
				{
					m_backKeyCustomSave = false;
					setAfterSave(1);
				} else {
					setAfterSave(0);
				}
				setResultSaves(data, null);
				break;
			}
				
			case 15:
				fileMenuPrint();
				break;
			}
		}else{
			switch(requestCode){
				case 50:
					resultWebStorage(resultCode, data);
					
					break;
			}
		}			
	}

	/**
	 * Reads the "Encoding" extra, which defaults to 0, and does nothing when it equals
	 * m_nEncoding. Otherwise it moves the block and caret to the start, records the display
	 * position, stores the value as int preference 23 and resets the buffer manager before
	 * reloading. The order matters because the reload reads from a reset buffer.
	 */
	private void directChangeEncoding (Intent data)
	{
		int nEnc = citrix.android.content.Intent.getIntExtra(data, "Encoding", 0);
		if (m_nEncoding != nEnc)
		{
			m_nEncoding = nEnc;
			m_EditText.setCurBlock(0);
			//Caret 0,0 Setting
			m_EditText.setSelection(0);
			m_EditText.invalidate();
			
			this.setLastDisplayPosition();
			RuntimeConfig.getInstance().setIntPreference(getActivity(), 23,
					nEnc);
			m_EditText.setBufferManagerReset();
			
			// Encoding 0 goes back through openFile, which detects the charset again; any other
			// value reloads directly with that encoding.
			if (nEnc == 0)
				openFile(m_strFilePath);
			else
			{
				m_EditText.directReload(m_strFilePath, nEnc);
			}
		}
	}
	
	/**
	 * Result 4098 copies the sync extras into the m_web fields and records them in the recent-file
	 * database. Results 4099 and 4100 select a canceled or unknown-error toast. Any other code
	 * leaves nMsgID at 0, so no toast is shown.
	 */
	private void resultWebStorage(int resultCode, Intent data){
		
		int nMsgID = 0;
		
		switch(resultCode){
			case 4098:				
				m_webAbsolutePath = citrix.android.content.Intent.getStringExtra(data, "key_sync_current_file");
				m_webFilepath = citrix.android.content.Intent.getStringExtra(data, "key_sync_file_path");
				m_webTargetId = citrix.android.content.Intent.getStringExtra(data, "key_sync_target_id");
				m_webFileId = citrix.android.content.Intent.getStringExtra(data, "key_sync_file_id");
				m_webStorageId = citrix.android.content.Intent.getStringExtra(data, "key_sync_storage_id");
				m_webContenetSrc = citrix.android.content.Intent.getStringExtra(data, "key_contentsrc");
				// Missing extras fall back to -1 for the service type and 0L for the time and
				// size.
				m_webServicetype = citrix.android.content.Intent.getIntExtra(data, "key_sync_service_type", -1);
				m_webFileUpdatTime = citrix.android.content.Intent.getLongExtra(data, "key_sync_updatetime", 0L);
				m_webFileSize = citrix.android.content.Intent.getLongExtra(data, "key_sync_size", 0L);
				RecentFileManager.getInstance().InsertFileInfoToDB(getActivity(), m_webAbsolutePath, m_webFileSize, m_webFileUpdatTime, m_webServicetype, m_webStorageId, m_webFileId, m_webTargetId, m_webContenetSrc);
				break;
			case 4099:
				nMsgID = R.string.fm_err_canceled_by_user;					
				break;
			case 4100:
				nMsgID = R.string.fm_err_unknown;
				break;
		}
		
		if(nMsgID > 0){
			ToastManager.INSTANCE.onMessage(this,nMsgID);
		}	
	}

	/**
	 * Back works as a priority chain: each press closes only the first open item found and returns
	 * true, so the activity does not also handle it. The order is menu popup, mode 5, format,
	 * option, find and replace menus, the user option menu, editor popups, modes 2 and 3, then TTS
	 * mode 4. Only when none of these is open does the unsaved-change handling run, and that
	 * branch returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(B2BConfig.USE_UserInteraction_Notification())
		{
			B2BConfig.notifyUserInteraction();
		}

		boolean bCtrl;
		// Masking the meta state with META_CTRL_ON gives true for Ctrl+A and false for a plain A.
		bCtrl = (( event.getMetaState() &  KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON);
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if(m_menuPopup != null && m_menuPopup.isShowing()){
				m_menuPopup.dismiss();					
				
				return true;		
			}
			
			if(getShowMode() == 5){
				setShowMode(1);
				return true;
			}
			if(m_formaticonMenu != null && this.m_formaticonMenu.isShowing()){
				this.m_formaticonMenu.dismissPopupWindow();
				return true;
			}
			if(m_optionMenu != null && this.m_optionMenu.isShowing()){
				this.m_optionMenu.dismissPopupWindow();
				return true;
			}
			if(m_findopMenu != null && this.m_findopMenu.isShowing()){
				this.m_findopMenu.dismissPopupWindow();
				return true;
			}
			if(m_replaceopMenu != null && this.m_replaceopMenu.isShowing()){
				this.m_replaceopMenu.dismissPopupWindow();
				return true;
			}	
			if(B2BConfig.USE_UserOptionMenu() == true)
			{
				if(m_UserOptionMenu != null && this.m_UserOptionMenu.isShowing()){
					this.m_UserOptionMenu.dismissPopupWindow();
					return true;
				}
			}
			if(m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing()){
				m_EditText.dismissPopup();
				return true;
			}
			if(m_nShowMode == 2 || m_nShowMode == 3){
				setShowMode(1);
				if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !m_bLandActionBar)
					m_actionBar.setVisibility(View.GONE);
				return true;
			}
			if(m_nShowMode == 4) {
				m_TTSmanager.doneTTS();
				return true;
			}
			// Changes count only in view mode 0; openFile sets view mode 2 for files it cannot
			// write, so such documents skip this prompt.
			if (m_EditText.isChanged() && getViewMode() == 0) {
				
				// When auto-save on exit is enabled, or back-key notification is enabled and
				// reports true, the document is saved without asking, using after-save mode 1.
				if( ( B2BConfig.USE_BackKey_Notification() && B2BConfig.notifyBackKeyStatus())
					||B2BConfig.USE_AutoSaveInExit())
				{
					setAfterSave(1);
					onSave(null);
				} 						
				else {
					if(B2BConfig.USE_UserCustomBackActivity()) {
						Intent intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.BACK);
						if(intent != null)
						{
							if(!Utils.isPhone(getApplicationContext()) && !B2BConfig.USE_UserCustomBackActivity())
								return false;
							// The result of this activity comes back to onActivityResult as
							// request 12.
							startActivityForResult(intent, 12);
							return false;
						}
					} 
					if(B2BConfig.USE_SaveMenu())
					{
						showSaveDialog();
					}
				}
			} else if (m_EditText.isShowSoftKey() == true) {
				m_EditText.hideSoftKeyboard();
			}
			return false;
		// With Ctrl held, false lets select-all go on when the editor supports it, and true
		// swallows the key otherwise; a plain A falls through to false.
		case KeyEvent.KEYCODE_A:
			if( bCtrl ) { //Select All
				if (m_EditText.isSelectAllSupport()) {
					return false;
				} else {
					// Prevent key event.
					return true;
				}
			}
			break;
		}
		return false;
	}
	
	/**
	 * Uses the same test as the back-key save path, so both agree on what counts as an unsaved
	 * change.
	 */
	public boolean isDocModified()
	{
		if(m_EditText.isChanged() && getViewMode() == 0)
			return true;
		else
			return false;
	}
	/**
	 * Save either opens the custom save activity, flagging m_backKeyCustomSave for the request-12
	 * result, or saves with after-save mode 1. Discard calls saveProcess with the current path and
	 * the flags false, true, false, then finishes. Cancel only closes the dialog, and touching
	 * outside does not dismiss it.
	 */
	public void showSaveDialog(){
		PhAlertDialog.Builder builder = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());
		AlertDialog alert = builder.setTitle( getResources().getString( R.string.dm_save ) )
			.setMessage( R.string.dm_save_changes_confirm)
			
			.setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					if( B2BConfig.USE_BackKey_UserCustomSave() )
					{
						if( m_EditText.isChanged() )
						{
							// The edited marker is set only when the editor reports changes.
							B2BUtils.mIsEdited = true;
						}
						m_backKeyCustomSave = true;
						showSaveActivity(0);
					}
					else {												
						setAfterSave(1);
						onSave(null);
					}
					
				}
			})
			.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					m_EditText.saveProcess(m_strFilePath, false, true, false);
					finish();
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
			alert.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * OK finishes the activity; the Cancel handler is empty, so choosing it only closes the
	 * dialog, and touching outside does not.
	 */
	public void showCustomSaveDialog() {
		final AlertDialog.Builder alert_toast = new AlertDialog.Builder(getActivity());
		
		alert_toast.setMessage(R.string.str_custom_save_message)
			.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			})
			.setNeutralButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show().setCanceledOnTouchOutside(false);
	}	

	/**
	 * Shown when the file is readable but not writable. It cannot be cancelled, and Done hides the
	 * soft input and the caret so the document stays view-only.
	 */
	private void showDialogForOpeningFileAsReadOnly() {
		PhAlertDialog.Builder alert_input = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());
		
		alert_input.setMessage(getResources().getString(R.string.string_indicate_write_doc_password));
		alert_input.setPositiveButton(
				getResources().getString(R.string.cm_btn_done), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
						m_EditText.setCursorVisible(false);
					}
				}
			);
		
		AlertDialog alert = alert_input.show();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * A missing "INTCMD" extra defaults to 0, so only an explicit value of 1 marks a new file.
	 */
	public boolean isNewFile() {
		Intent intent = getIntent();
		int nCmd = citrix.android.content.Intent.getIntExtra(intent, "INTCMD", 0);

		return nCmd == 1;
	}

	/**
	 * A new file only gets its name and focus. An existing file has up to its first 9000 bytes
	 * read, either through a file stream or through the native in-memory interface, to choose a
	 * charset. The editor then receives the path and that charset, and the document is marked
	 * saved and unchanged. Any failure ends in a toast rather than an exception.
	 */
	private void openFile( String strPath ) {
		PLFile file = null;
		InputStream inputStream = null;
		byte buffer[] = null;
		String strEncoding;
	    int enc;
		// new file일 경우, file name을 가져와 set해준다.
		if( isNewFile() ) {		
			m_EditText.setIsNewFile(true);
			m_strFile = FileUtils.getFileName(citrix.android.content.Intent.getStringExtra(getIntent(), "key_new_file"));
			if(m_strFile!=null) {
				this.setTitleText();
			}
			m_EditText.requestFocus();
		} else {				
			try {
				// The stream path detects the charset starting from mTempPreferenceTextEncoding;
				// the memory path replaces this with preference 23.
				enc = mTempPreferenceTextEncoding;
				file = new PLFile( strPath );
				
				// Secure document opening from memory
				if(!InterfaceManager.getInstance().isMemoryOpen())
				{
					inputStream = new PLFileInputStream( file );
					
					// 폴더인 경우 예외 추가
					if(file.isDirectory()) {
						inputStream.close();
						throw new IOException();
					}
					
					// int형으로 지원되는 한도 안에서 메모리에 문서 데이터를 읽는다.
					if (file.length() > Integer.MAX_VALUE) {
						inputStream.close();
						throw new Exception();
					}
					
					// 권한에 대한 확인.
					boolean bCanRead = file.canRead(), bCanWrite = file.canWrite();
					// An unreadable file is rejected, while a readable but unwritable one
					// continues in view mode 2 with the read-only dialog.
					if(bCanRead == false) {
						throw new IOException();
					}else if(bCanWrite == false) {
						setViewMode(2);
						showDialogForOpeningFileAsReadOnly();
					}
					
					// buffer의 충분한 크기를 마련해 준다.
					buffer = new byte[(int) (file.length() <= 9000 ?  file.length() : 9000)];
					
					// 끝까지 파일을 읽어들인다.
					int nRead = 0;
					// Loops because read may return fewer bytes than requested; a negative return
					// means the stream ended early.
					while(nRead < buffer.length) {
						int nTemp = inputStream.read(buffer, nRead, (int) (buffer.length - nRead));
						if(nTemp < 0) {
							break;
						} else {
							nRead += nTemp;
						}				
					}
					
					// 만약 끝까지 읽지 않았다면 IOException을 발생시킨다.
					if(nRead < buffer.length) {
						inputStream.close();
						throw new IOException("Could not completely read file " + file.getName());
					}
					
					// 입력 스트림을 닫는다.
					inputStream.close();
				}
				else
				{
					// The native interface handle is created only when it is still 0. The
					// interface is then initialized with the display size, given a temp path, and
					// the file is opened with mode "r" to read its first bytes.
					inputStream = null;
					EvInterface iEvInterface = EvInterface.getInterface();
					long nInterfaceHandle = 0;
					nInterfaceHandle = iEvInterface.getNativeInterfaceHandle();
					if(iEvInterface.getNativeInterfaceHandle() == 0) { 
						nInterfaceHandle = iEvInterface.IInitInterfaceHandleAddress();
						iEvInterface.setNativeInterfaceHandle(nInterfaceHandle);
						iEvInterface.SetInterfaceHandleAddress(iEvInterface.getNativeInterfaceHandle());
					}
					
					Point point = new Point();
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getSize(point);
					iEvInterface.IInitialize(point.x, point.y, 200);
					
					String tempPath = null;
					// The user's temp path is used when configured; otherwise the default temp
					// path is used in all three positions.
					if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath != null)
						tempPath = FileUtils.createCustomPath(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath, CMDefine.OfficeDefaultPath.TEMP_PATH, CMDefine.OfficeDefaultPath.TEMP_PATH, mContext);
					else 
						tempPath = FileUtils.createCustomPath(CMDefine.OfficeDefaultPath.TEMP_PATH, CMDefine.OfficeDefaultPath.TEMP_PATH, CMDefine.OfficeDefaultPath.TEMP_PATH, mContext);
					iEvInterface.ISetTempPath(tempPath, nInterfaceHandle);
					iEvInterface.ILoadMFileData(strPath);
					long nFileID = iEvInterface.IOpenMFile(strPath, "r");
					int nBufSize = iEvInterface.IGetLengthMFile(nFileID);
					
					// The same 9000-byte cap applies, taken from the length the native interface
					// reports.
					buffer = new byte[nBufSize > 9000 ?  9000 : nBufSize];
					iEvInterface.IReadMFile(nFileID, buffer);
					enc = RuntimeConfig.getInstance().getIntPreference(getActivity(), 23, 0);
					iEvInterface.ICloseMFile(nFileID);
					
					// Notify the secure file callback for protected documents
					if( B2BConfig.USE_ProtectedDocCallback() ){
						InterfaceManager.getInstance().getSdkInterface().mISecureFile.onError("normal");
					}
				}
				
				// An empty buffer goes to getCharset unchanged, since repeating zero bytes could
				// never fill the header.
				if (buffer.length == 0)
					strEncoding = getCharset(buffer, enc);
				else {
					// Fill a 9000-byte header by repeating the read data, for charset detection
					byte[] header = new byte[9000];
					// Tiles the data until 9000 bytes are filled. For example, 4000 bytes are
					// copied at 0 and 4000, then 1000 bytes at 8000, which leaves i at 9000 and
					// ends the loop.
					for(int i = 0; i < 9000;) {
						System.arraycopy(buffer, 0, header, i, buffer.length < 9000-i ? buffer.length : 9000-i);
						i += buffer.length < 9000-i ? buffer.length : 9000-i; 
					}
					strEncoding = getCharset(header, enc);					
				}
				
				// Reached only when reading succeeded, so the path, file name and unchanged state
				// are set together.
				m_EditText.setReadInfo( strPath, strEncoding);		
					
				m_EditText.requestFocus();				
				m_strFilePath	= strPath;
				m_strFile		= file.getName();
				m_bSaved		= true;
				m_EditText.setChanged(false);
				this.setTitleText();
			} catch (FileNotFoundException e) {
				String strFormat = "%s%s";
				String strTemp = String.format( strFormat, m_strFile, "cannot found.");
				ToastManager.INSTANCE.onMessage( getActivity(), strTemp );
			} catch (Exception e) {
				String strFormat = "%s%s";
				String strTemp = String.format( strFormat, m_strFile, "cannot Read.");
				ToastManager.INSTANCE.onMessage( getActivity(), strTemp );
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						CMLog.trace(new Throwable().getStackTrace());
					}
				}
			}
		}
	}
}
