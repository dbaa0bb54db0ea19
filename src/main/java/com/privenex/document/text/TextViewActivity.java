/*
 * Base activity for text viewing that keeps the open file path read from the launching intent, the
 * sync extras, the view mode, the encoding choice and pending preference changes.
 * setValueFromIntent reads the intent and applies the size-based mode. loadAvailableCharsetList
 * must run before getCharset or getCurCharset index into the charset list. The find helpers build
 * whole-word regexes for forward and backward search. The class also copies files after a
 * free-space check, announces new files to the media scanner, and deletes the working buffer files
 * under the office root path.
 */
package com.privenex.document.text;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import citrix.android.app.Activity;
import citrix.android.content.Context;

import com.privenex.base.CMLog;
import com.privenex.base.CommonActivity;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.porting.PLStatFs;
import com.privenex.util.text.CharsetDetector;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewActivity extends CommonActivity implements TextViewInterface, TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference {

	/**
	 * Holds the save-required dialog while it is shown; its OK handler resets the field to null.
	 */
	protected AlertDialog m_needSaveAlertDialog = null;
	protected LinearLayout m_llTTSbar;
	protected ImageButton m_ttsbarBtnPlay;
	protected ImageView m_ttsbarBtnPrev;
	protected ImageView m_ttsbarBtnNext;
	protected String m_strFile = "";
	/**
	 * isViewMode treats 1 and 2 as view modes; other values, such as the initial 0, are not.
	 */
	protected int m_ViewMode = 0;
	protected int m_nShowMode = 1;
	private int m_displayType = 0;
	/**
	 * Null until loadAvailableCharsetList fills it; getCharset and getCurCharset read it by
	 * 1-based position.
	 */
	private ArrayList<String> m_AvailableCharsetList = null;
	private boolean m_bIsOver5mb = false;
	private boolean m_bIsASCFile = false;
	/**
	 * A 1-based index into the charset list: getCurCharset reads entry m_nEncoding-1, so the
	 * default of 1 selects the first supported charset.
	 */
	protected int m_nEncoding = 1;
	protected int m_ttsMode = 1;
	
	private boolean m_bfindStopflag = false;
	private int m_afterSave = 0;

	protected String m_strFilePath = "";
	protected String m_strOrgFilePath = "";
	protected String m_webAbsolutePath;
	protected String m_webFilepath;
	protected String m_webTargetId;
	protected String m_webFileId;
	protected String m_webStorageId;
	protected String m_webContenetSrc;
	/**
	 * setValueFromIntent overwrites this default and stores -1 when the extra is absent.
	 */
	protected int m_webServicetype = 1;
	protected long m_webFileUpdatTime = 0;
	protected long m_webFileSize = 0;
	
	protected boolean m_bIsWebAccount = false; 	

	protected String mContentSearchWord = null;	//for Content Search
	protected boolean mIsContentSearch = false;

	/**
	 * Deletes the text buffer, line list and temporary buffer files, skipping any that do not
	 * exist.
	 */
	protected void bufferClear(){
		PLFile textBuffer = new PLFile(PATH_TEXTBUFFER);
		if(textBuffer.exists()) {
			textBuffer.delete();
		}
		
		PLFile lineList = new PLFile(PATH_LINELIST);
		if(lineList.exists()) {
			lineList.delete();
		}
		
		PLFile tempBuffer = new PLFile(PATH_TEXTBUFFER_TEMP);
		if(tempBuffer.exists()) {
			tempBuffer.delete();
		}		
	}
	
	@Override
	public int getViewMode() {
	    return m_ViewMode;
	}
	
	public boolean isViewMode() {
	    if ( m_ViewMode == 1 || m_ViewMode == 2 )
	        return true;
	    
	    return false;
    }
	protected void setViewMode(int ViewMode) {
		
	}

	@Override
	public int[] getDisplaySize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( dm );
		int[] size = new int[2];
		size[0] = dm.widthPixels;
		size[1] = dm.heightPixels;
		
		return size;
	}
	
	public int getDisplayType(){
		return m_displayType;
	}

	@Override
	public void onFontSizeChanged( int nFontSize ) {
		mIsChangedFontSizePref = true;
		mTempPreferenceFontSize = nFontSize;
	}

	public void onTextEncodeChanged( int nTextEncode ) {
		mIsChangedTextEncodingPref = true;
		mTempPreferenceTextEncoding = nTextEncode;
	}
	
	/**
	 * Keeps only the detectable charsets that the runtime supports, in detector order. That order
	 * defines the positions that getCharset and getCurCharset index with a 1-based number.
	 */
	protected void loadAvailableCharsetList(){
		m_AvailableCharsetList = new ArrayList<String>();

		for( String name : CharsetDetector.getAllDetectableCharsets() )
		{
			if(Charset.isSupported( name ))
			{
				m_AvailableCharsetList.add(name);
			}
		}
	}

	@Override
	public ArrayList<String> getCharsetList() {
		return m_AvailableCharsetList;
	}
	
	@Override
	public boolean isOver5mb() {
	    return m_bIsOver5mb;
	}
	
	@Override
	public void setOver5mb(boolean isOver5mb) {
	    m_bIsOver5mb = isOver5mb;
	}
	
	@Override
	public void showOver5mbMsg() {
		AlertDialog.Builder builder = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme());
    	builder.setMessage(String.format(Activity.getResources(this).getString(R.string.te_notsupport_editing), String.valueOf(5)));
    	builder.setPositiveButton(Activity.getResources(this).getString(R.string.cm_btn_done), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	});
    	// Neither the back key nor a touch outside cancels this dialog, so only the done button
    	// closes it.
    	final AlertDialog msgDlg = builder.show();
    	msgDlg.setCancelable(false);
    	msgDlg.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public boolean isASCFile() {
	    return m_bIsASCFile;
	}
	
	/** * 화장자가 ASC 인지 체크 */
	protected void checkASCFile(String path){
		int start = path.lastIndexOf('.');
		if ( start < 0 ) {
			return;
		}
		// The extension runs from the last dot to the end of the path, so "/docs/notes.ASC" gives
		// ".ASC", which contains "asc" once lowercased. A path with no dot leaves the flag
		// unchanged.
		String ext = path.substring( start );
		  
		// Matching is by substring, so ".ascii" also sets the flag; nothing in this class sets it
		// back to false.
		if ( ext.toLowerCase().contains("asc") ){
			m_bIsASCFile = true;
		}
	}
	
	/** getIntent Value */
	protected void setValueFromIntent() {
		// The path and command type are read first because the ASC check and the size test below
		// both use m_strFilePath; INTCMD falls back to -1.
		Intent intent = getIntent();
		m_strFilePath = citrix.android.content.Intent.getStringExtra(intent,"key_filename");
		mInternalCmdType = citrix.android.content.Intent.getIntExtra( intent, "INTCMD", -1 );
		checkASCFile( m_strFilePath );
		PLFile openFile = new PLFile( m_strFilePath );
		// 파일 크기 5Mb 이상일 경우 하여 초기 모드 지정
		if ( openFile.length() >= 5242880L ) {
		    // 5242880 bytes is 5 MB, so a file of exactly 5 MB already takes this branch and
		    // raises the over-5 MB flag.
		    setViewMode( 2 );
		    setOver5mb( true );
		} else {
		    setViewMode( 0 );
		}
		// String extras are null when absent; the service type falls back to -1, and the update
		// time and size fall back to 0.
		m_webAbsolutePath			= citrix.android.content.Intent.getStringExtra(intent,"key_sync_current_file");
		m_webFilepath 				= citrix.android.content.Intent.getStringExtra(intent,"key_sync_file_path");
		m_webTargetId 				= citrix.android.content.Intent.getStringExtra(intent,"key_sync_target_id");
		m_webFileId 				= citrix.android.content.Intent.getStringExtra(intent,"key_sync_file_id");
		m_webStorageId 				= citrix.android.content.Intent.getStringExtra(intent,"key_sync_storage_id");
		m_webContenetSrc 			= citrix.android.content.Intent.getStringExtra(intent,"key_contentsrc");
		m_webServicetype 			= citrix.android.content.Intent.getIntExtra(intent,"key_sync_service_type", -1);
		m_webFileUpdatTime 			= citrix.android.content.Intent.getLongExtra(intent,"key_sync_updatetime", 0);
		m_webFileSize 				= citrix.android.content.Intent.getLongExtra(intent,"key_sync_size", 0);
		mContentSearchWord			= citrix.android.content.Intent.getStringExtra(intent, "search-key");
	}
	
	/**
	 * LOOKBEHIND and LOOKAHEAD reject any neighbour other than comma, period, exclamation mark,
	 * hyphen or whitespace. They guard a term edge that is not a letter or digit, where \b has no
	 * word character to anchor on.
	 */
	protected static final String WORD_BOUNDARY = "\\b";
	protected static final String LOOKAHEAD = "(?![^,.!\\-\\s])";
	protected static final String LOOKBEHIND = "(?<![^,.!\\-\\s])";
	protected static final String ALLOWED = "[^,.!\\-\\s]";
	
	/**
	 * A position of 0 requests auto detection; any other value picks entry position-1 of the
	 * charset list, so 3 picks the third supported charset.
	 */
	protected String getCharset(byte[] buffer, int position){ 
		String charset = "UTF-8";
		
		if(position != 0){
			charset = getCharsetList().get(position-1);
		}else{
			
			// A buffer shorter than 2 bytes keeps the initial "UTF-8", which is not empty, so the
			// detector below is skipped for it.
			if(buffer.length >= 2) {
				charset = getNoPrefixUnicodeCharset(buffer);
			}
			
			// An empty result from the BOM-less UTF-16 check falls through to statistical
			// detection, which is seeded with the language of the device locale.
			if(TextUtils.isEmpty(charset)) {	
				CharsetDetector detector = new CharsetDetector();
				detector.setText(buffer);
				detector.setDefaultLanguage(Activity.getResources(this).getConfiguration().locale.getLanguage());
				charset = detector.detect().getName();
			}
			
			if(!Charset.isSupported( charset ) ) {
				charset = "UTF-8";
			}
		}	
		
		return charset;
	}
	
	/** 
	 * BOM 없는 유니코드인 경우 CharsetDetector 결과가 정확하지 않을 수 있음.
	 * 짝수/홀수 위치의 바이트가 모두 0이면 UTF-16BE, UTF-16LE 중에 하나를 반환하고, 아니면 빈 문자열을 반환함.
	 */
	private String getNoPrefixUnicodeCharset(byte[] buffer) {
		// Even indices are checked first, so {0x00,0x41,0x00,0x42} gives UTF-16BE and
		// {0x41,0x00,0x42,0x00} gives UTF-16LE. A buffer of only zeros passes the even test and is
		// reported as UTF-16BE.
		boolean allEvenZero = true;
		for(int i=0; i< buffer.length; i+=2) {
			if(buffer[i] != 0) {
				allEvenZero = false;
				break;
			}
		}
		
		if( allEvenZero ) {
			return "UTF-16BE";
		}
		
		boolean allOddZero = true;
		for(int i=1; i< buffer.length; i+=2) {
			if(buffer[i] != 0) {
				allOddZero = false;
				break;
			}
		}
		
		if( allOddZero ) {
			return "UTF-16LE";
		}
		return "";
	}
	
	public String getCurCharset() {
		return getCharsetList().get( m_nEncoding-1 );
	}
	
	@Override
	public int getShowMode(){
		return m_nShowMode;
	}
	
	public boolean isContentSearch() {
		return mIsContentSearch;
	}
	
	public int getTTSMode() {
		return m_ttsMode;
	}
	
	/**
	 * Returns the start of the first whole-word occurrence of find at or after start, or -1 for an
	 * empty term, a negative start or no match. For example, searching "concat cat" for "cat" from
	 * 0 skips the "cat" at 3, because the leading \b fails after "n", and returns 7.
	 */
	protected int findWholeWordIndex( String all, String find, int start){
		if(find.length() <= 0)
			return -1;
		
		// Each edge of the term gets \b when that end is a letter or digit and the separator
		// lookaround otherwise. Pattern.quote keeps regex characters in find literal.
		String toFind = (Character.isLetterOrDigit(find.charAt(0)) ? WORD_BOUNDARY : LOOKBEHIND)
		  + Pattern.quote(find)
		  + (Character.isLetterOrDigit(find.charAt(find.length()-1)) ? WORD_BOUNDARY : LOOKAHEAD)
		  ;
		
		Matcher matcher = Pattern.compile(toFind).matcher(all);
		if(start >= 0 && matcher.find(start))
			return matcher.start();
		
		return -1;
	}
	
	/**
	 * Searches backward from a raw occurrence index within the text cut at start. It returns -1
	 * for an empty term, a negative start or an index of -1. For example, with all "cat concat",
	 * find "cat", index 7 and start 10, find(7) fails because that "cat" follows "n"; lastIndexOf
	 * then steps back to 0, and find(0) returns 0.
	 */
	protected int findWholeWordLastIndex( String all, String find, int index, int start){
		if(find.length() <= 0)
			return -1;
		
		if(start < 0)
			return -1;

		if(index == -1)
			return index;

		// Clamped to the text length, so the searched substring never runs past the end of the text.
		if(start >= all.length()) {
			start = all.length();
		}
		
		String toFind = (Character.isLetterOrDigit(find.charAt(0)) ? WORD_BOUNDARY : LOOKBEHIND)
		  + Pattern.quote(find)
		  + (Character.isLetterOrDigit(find.charAt(find.length()-1)) ? WORD_BOUNDARY : LOOKAHEAD);
		
		// Because the text is cut at start, the cut end counts as the end of input for the
		// trailing \b or lookahead, and no match can extend past start.
		Matcher matcher = Pattern.compile(toFind).matcher(all.substring(0, start));
		// Matcher.find(index) resets the matcher and returns the first match at or after index, so
		// a hit may lie after index but still before start.
		if(matcher.find(index)) {
			return matcher.start();
		}
		
		// Each pass steps to the previous raw occurrence of find and retries; when lastIndexOf
		// returns -1, the loop ends and -1 is returned.
		while (index != -1) {
			index = all.lastIndexOf(find, index-1);
			if(index != -1) {
				try {
					if(matcher.find(index)) {
						return matcher.start();
					}
				} catch(IndexOutOfBoundsException ex) {
					// find throws when index lies beyond the cut text, as it does for a raw
					// occurrence at or past start; that case is reported as no match.
					return -1;
				}
			}
		}

		return -1;
	}
	
	protected boolean hasSpecialCharacter( String strSource ){
		
		// Returns true when strSource contains any one of these 11 characters.
		String[] SpecialCharacter = {"!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "?",};
		
		for(int i=0;i<SpecialCharacter.length;i++){
		
			if(strSource.contains( SpecialCharacter[i] )) 
				return true;
		}
			
		return false;
	}
	
	public void setFindStopflag( boolean stopflag ){
		m_bfindStopflag = stopflag;
	}
	
	public boolean getFindStopflag(){
		return m_bfindStopflag;
	}

	@Override
	public void setTTSToolbarEnable( boolean bEnable ) {
		if ( bEnable ) {
			m_ttsbarBtnNext.setEnabled( bEnable );
			m_ttsbarBtnPlay.setEnabled( bEnable );
			m_ttsbarBtnPrev.setEnabled( bEnable );
		} else {
			m_ttsbarBtnNext.setEnabled( bEnable );
			m_ttsbarBtnPlay.setEnabled( bEnable );
			m_ttsbarBtnPrev.setEnabled( bEnable );
		}
	}
	
	@Override
	public boolean isTTSToolbarEnable(){
		// The play button's state stands for the whole toolbar because setTTSToolbarEnable sets
		// all three buttons together.
		return m_ttsbarBtnPlay.isEnabled();
	}
	
	protected void showNeedSaveFileMsg(){
		m_needSaveAlertDialog = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
											.setTitle(Activity.getResources(this).getString(R.string.dm_send_email))
										 	.setMessage(R.string.dm_save_sendfile)
											.setPositiveButton(Activity.getText(this, R.string.cm_btn_ok), new android.content.DialogInterface.OnClickListener(){
												public void onClick(DialogInterface dialog,int which){
													m_needSaveAlertDialog = null;
												}
											}).show();
		m_needSaveAlertDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void isSdCardAction(String action) {
		// Only an unmount that leaves the open file unwritable shows the dialog; other actions,
		// and files that are still writable, are ignored.
		if (action.equals("android.intent.action.MEDIA_UNMOUNTED")) {
	    	if(!(new PLFile( m_strFilePath ).canWrite())){
				showFileNotFoundDialog();
	    	}
	    }
	}

	private void showFileNotFoundDialog() {
		// Both OK and the back key finish the activity, and a touch outside does not dismiss the
		// dialog.
		AlertDialog alertDialog = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
				.setMessage(R.string.fm_err_src_not_defined)
				.setPositiveButton(Activity.getResources(this).getString(R.string.cm_btn_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							finish();
							return true;
						}
						return false;
					}
				}).show();

		alertDialog.setCanceledOnTouchOutside(false);
	}
	
	public void setAfterSave(int after) {
		m_afterSave = after;
	}
	
	public int getAfterSave(){
		return m_afterSave;
	}
	
	/**
	 * Copies src to dest after checking free space on dest's file system. Returns true only when
	 * the copy and both closes succeed, and then announces dest to the media scanner.
	 */
	protected boolean copyFile(PLFile src, PLFile dest) {
		boolean ret = false;
		PLFileInputStream in = null;
		PLFileOutputStream out = null;
		int c = 0;
		long srcBytes = 0;
		long freeBlock = 0;
		long blockSize = 0;

		PLStatFs fs;
		try {
			// If PLStatFs rejects the parent path, dest is deleted and the backup-failure toast is
			// shown.
			fs = new PLStatFs(dest.getParent());
			freeBlock = fs.getAvailableBlocksLong();
			blockSize = fs.getBlockSizeLong();
		}catch (IllegalArgumentException e) {
			dest.delete();
			ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_unable_to_create_backup_file);
			return false;
		}
		try {
			srcBytes = src.length();
			in = new PLFileInputStream(src);
			// dest is opened before the space check, which is why the check deletes it again on
			// failure.
			out = new PLFileOutputStream(dest);
			// 5 MB 초과 파일은 2.5 MB, 그 외에는 파일 크기의 절반만큼 여유 공간을 추가로 요구
			long needSize = srcBytes + ((srcBytes > 5242880L) ? 2621440L : srcBytes/2);
			// For example, a 4194304-byte source needs 4194304 + 2097152 = 6291456 bytes, or 1536
			// blocks of 4096 bytes; a 10485760-byte source needs 10485760 + 2621440 = 13107200
			// bytes. This failure path shows no toast.
			if(freeBlock < needSize/blockSize ) {
				dest.delete();
				return false;
			}
			// Each transferTo call moves up to 0x10000 bytes from offset c, and its return value
			// advances c until the whole source length is copied.
			while(c < srcBytes) {
				c += in.transferTo(c, 0x10000, out);
			}
			
			ret = true;
		} catch (Exception e) {
			CMLog.trace(e.getStackTrace());
			ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_unable_to_create_backup_file);
		} finally { // finally는 아무런 예외가 발생하지 않아도 무조건 수행
			try {
				if(in != null) {
					in.close();
				}
				if(out != null) {
					out.close();
				}
			} catch(IOException e) {
				// A failed close turns a finished copy into a failure, so the media broadcast
				// below is skipped.
				ret = false;
				CMLog.trace(e.getStackTrace());
			}
		}

		if (ret)
			onMediaDBBroadCast(dest.toString());

		return ret;
	}
	
	protected void onMediaDBBroadCast(String file_path) {
		Context.sendBroadcast(Activity.getApplicationContext(this),
				citrix.android.content.Intent.createObject(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + file_path)
				));	
		
		RuntimeConfig.getInstance().setTypeUpdate(this, 8, true);
	}
	
	public String getOpenFilePath() {
		return m_strFilePath;
	}
	
	//Basic path of text editor
	protected String PATH_TEXTBUFFER = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer";
	/**
	 * All working files sit directly under the office root path; bufferClear deletes the text
	 * buffer, temp buffer and line list, but not the print storage path.
	 */
	protected String PATH_TEXTBUFFER_TEMP = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer_temp";
	protected String PATH_PRINTSTORAGE = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "TextEditorPrintImage";
	protected String PATH_LINELIST = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH +"Print_lineList";
	
	@Override
	public String getPrintStoragePath() {
		return PATH_PRINTSTORAGE;
	}
	
	@Override
	public String getTextBufferPath() {
		return PATH_TEXTBUFFER;
	}
	
	@Override
	public String getTextBufferTempPath() {
		return PATH_TEXTBUFFER_TEMP;
	}
	
	@Override
	public String getLineListPath() {
		return PATH_LINELIST;
	}
	
	@Override
	public void setChangeEndocing(int encoding) {
		// Unlike onTextEncodeChanged, this stores the encoding without setting
		// mIsChangedTextEncodingPref.
		mTempPreferenceTextEncoding = encoding;
	}
	
	public String getMarkedString() {
		return null;
	}
	
	// Preference Selected ---------------------------------------
	protected boolean mIsChangedFontSizePref = false;
	/**
	 * Pending values written by onFontSizeChanged, onTextEncodeChanged and setChangeEndocing; each
	 * boolean marks that its value was changed.
	 */
	protected int mTempPreferenceFontSize = 10;
	protected boolean mIsChangedTextEncodingPref = false;
	protected int mTempPreferenceTextEncoding = 10;
	
	/**
	 * Set from the INTCMD extra in setValueFromIntent, and -1 when that extra is absent.
	 */
	protected int mInternalCmdType = 0;
}
