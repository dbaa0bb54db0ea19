/*
 * Base text-viewer screen logic. It reads the launch extras to choose editing or view mode from
 * the file size, the read-only setting and editor availability. It picks a charset for raw bytes,
 * finds whole words with regular expressions, copies a file to a backup after checking free space,
 * and deletes the scratch buffer files. loadAvailableCharsetList must run before getCharset is
 * given a nonzero position or getCurCharset is called, since both index that list.
 * setValueFromIntent fills the file path that getOpenFilePath and isSdCardAction read.
 */
package com.privenex.document.text.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import citrix.android.content.Context;

import com.privenex.base.CMLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.text.TextViewInterface;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.porting.PLStatFs;
import com.privenex.util.text.CharsetDetector;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * setViewMode is an empty hook here, so the mode setValueFromIntent chooses takes effect only in a
 * subclass that overrides it.
 */
public class TextViewFragment extends TextFragment implements TextViewInterface, TEConstant.Flag, TEConstant.Path,
		TEConstant.Size, TEConstant.StringReference {
	protected AlertDialog m_needSaveAlertDialog = null;									// 파일을 저장 할 수 없을때 보내지는 메세지창

	/**
	 * These pieces are combined by the whole-word search methods.
	 */
	protected static final String WORD_BOUNDARY = "\\b";
	/**
	 * ALLOWED matches any character except comma, period, exclamation mark, hyphen or whitespace.
	 * The lookarounds therefore demand that a neighbour be one of those characters or the text
	 * edge.
	 */
	protected static final String ALLOWED = "[^,.!\\-\\s]";
	protected static final String LOOKBEHIND = "(?<!" + ALLOWED + ")";
	protected static final String LOOKAHEAD = "(?!" + ALLOWED + ")";

	protected String m_strFile = "";
	/**
	 * isViewMode treats 1 and 2 as view modes; setValueFromIntent chooses 2 for read-only and 0
	 * for editing.
	 */
	protected int m_ViewMode = 0;
	protected int m_nShowMode = 1;

	private int m_displayType = 0;
	private BTKeyEventListener mBTKeyEventListener;
	
	/**
	 * Stays null until loadAvailableCharsetList runs.
	 */
	private ArrayList<String> m_AvailableCharsetList = null;
	private boolean m_bIsOver5mb = false;
	private boolean m_bIsASCFile = false;
	/**
	 * Counts from 1: getCurCharset reads list index m_nEncoding-1, so 1 means the first supported
	 * charset.
	 */
	protected int m_nEncoding = 1;
	protected int m_ttsMode = 0;														// TTS 모드
	
	// UI
	protected LinearLayout m_llTTSbar;
	protected ImageButton m_ttsbarBtnPlay;
	protected ImageView m_ttsbarBtnPrev;
	protected ImageView m_ttsbarBtnNext;
	
	private boolean m_bfindStopflag = false;
	private int m_afterSave = 0;
	protected String m_strFilePath = "";
	protected String m_strOrgFilePath = "";
	
	// web storage
	protected String m_webAbsolutePath;
	protected String m_webFilepath;
	protected String m_webTargetId;
	protected String m_webFileId;
	protected String m_webStorageId;
	protected String m_webContenetSrc;
	protected int m_webServicetype = 1;
	protected long m_webFileUpdatTime = 0;
	protected long m_webFileSize = 0;
	protected boolean m_bIsWebAccount = false;
	
	// contents search
	protected String mContentSearchWord = null;
	protected boolean mIsContentSearch = false;
	
	/**
	 * Each path is the office root joined with a fixed name; bufferClear deletes every one except
	 * the print storage path.
	 */
	protected String PATH_TEXTBUFFER 		= CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer";
	protected String PATH_TEXTBUFFER_TEMP 	= CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer_temp";
	protected String PATH_PRINTSTORAGE 		= CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "TextEditorPrintImage";
	protected String PATH_LINELIST 			= CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "Print_lineList";
	
	// for preference setting
	protected boolean mIsChangedFontSizePref = false;
	/**
	 * The Temp values hold preferences chosen but not yet applied, and the matching Changed flags
	 * mark that a new value arrived.
	 */
	protected int mTempPreferenceFontSize = 10;
	protected boolean mIsChangedTextEncodingPref = false;
	protected int mTempPreferenceTextEncoding = 10;
	protected int	mInternalCmdType = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so a getBTKeyEventListener call made during that
        // setup already gets a listener.
        mBTKeyEventListener = new BTKeyEventListener();
        super.onCreate(savedInstanceState);
    }
	
	protected void setViewMode(int viewMode){}
	
	@Override
	public int getViewMode(){
		return m_ViewMode;
	}
	
	/**
	 * Mode 0, the editing mode set by setValueFromIntent, gives false.
	 */
	public boolean isViewMode(){
		if(m_ViewMode == 1 || m_ViewMode == 2){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public int[] getDisplaySize() {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		// Width comes first, then height, in raw pixels of the default display.
		int[] iWH = { metrics.widthPixels, metrics.heightPixels };
		return iWH;
	}
	
	public int getDisplayType() {
 		return m_displayType;
	}
	
	@Override
	public void onFontSizeChanged(int prefFontSize) {
		// Only records the size and raises the flag; applying it is left to code that reads these
		// fields.
		mIsChangedFontSizePref = true;
		mTempPreferenceFontSize = prefFontSize;
	}
		
	public void onTextEncodeChanged(int prefTextEncoding) {
		mIsChangedTextEncodingPref = true;
		mTempPreferenceTextEncoding = prefTextEncoding;
	}
	
	/**
	 * Keeps detectable charsets the runtime supports, in detector order. getCharset maps its
	 * position n to entry n-1 of this list.
	 */
	protected void loadAvailableCharsetList(){
		m_AvailableCharsetList = new ArrayList<String>();
		String[] AllCharsetList = CharsetDetector.getAllDetectableCharsets();
		for(String name : AllCharsetList){
			if(Charset.isSupported(name)){
				m_AvailableCharsetList.add(name);
			}
		}		
	}
	
	@Override
	public ArrayList<String> getCharsetList(){
		return m_AvailableCharsetList;
	}
	
	@Override
	public boolean isOver5mb(){
		return m_bIsOver5mb;
	}
	
	@Override
	public void setOver5mb(boolean b){
		m_bIsOver5mb = b;
	}
	
	@Override
	public void showOver5mbMsg(){
		AlertDialog.Builder builder = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());
		String strDescription = getResources().getString(R.string.te_notsupport_editing);
		// A configured limit of -1 falls back to 5, the figure formatted into the message.
		int limit = B2BConfig.USE_TxtSizeLimit();
		if(limit == -1){
			limit = 5;
		}

		builder.setMessage(String.format(strDescription, String.valueOf(limit)));
		// The button has no action beyond closing the dialog, and cancel and outside touches are
		// turned off.
		builder.setPositiveButton(getResources().getString(R.string.cm_btn_done), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public boolean isASCFile(){
		return m_bIsASCFile;
	}
	
	protected void checkASCFile(String strFileName){
		// Only the text after the last dot is checked, so "notes.ASC" matches. A name with no dot
		// is not treated as an ASC file.
		if(strFileName.lastIndexOf('.') < 0)
			return;
		// The test is contains, not equals, so an extension such as ".ascx" also sets the flag,
		// and nothing here ever resets it to false.
		String tempName = strFileName.substring(strFileName.lastIndexOf('.')).toLowerCase();
		if(tempName.contains("asc"))
			m_bIsASCFile = true;
	}
	
	protected void setValueFromIntent()
	{	
		Intent _curIntent = getIntent();
		
		m_strFilePath = citrix.android.content.Intent.getStringExtra(_curIntent, "key_filename");
		
		// Defaults to -1 when the extra is absent.
		mInternalCmdType = citrix.android.content.Intent.getIntExtra(_curIntent, "INTCMD", -1);
		
		checkASCFile(m_strFilePath);
		PLFile temp = new PLFile(m_strFilePath);
		// The limit is in megabytes. With 5, the threshold is 5*1024*1024 = 5242880 bytes, so a
		// file of exactly that size already counts as over the limit.
		int limit = B2BConfig.USE_TxtSizeLimit();
		if(limit == -1){
			limit = 5;
		}
		// Any one of the three conditions forces view mode 2; only the size condition also sets
		// the over-limit flag.
		if(temp.length() >= limit * 1024 * 1024 || B2BConfig.USE_ReadOnly() || !CMModelDefine.B.HAS_EDITOR()){
			setViewMode(2);
			if(temp.length() >= limit * 1024 * 1024)
				setOver5mb(true);
		}else{
			setViewMode(0);
		}
		// Web storage details; the service type defaults to -1, and time and size default to 0.
		m_webAbsolutePath = citrix.android.content.Intent.getStringExtra(_curIntent, "key_sync_current_file");
		m_webFilepath = citrix.android.content.Intent.getStringExtra(_curIntent, "key_sync_file_path");
		m_webTargetId = citrix.android.content.Intent.getStringExtra(_curIntent, "key_sync_target_id");
		m_webFileId = citrix.android.content.Intent.getStringExtra(_curIntent, "key_sync_file_id");
		m_webStorageId = citrix.android.content.Intent.getStringExtra(_curIntent, "key_sync_storage_id");
		m_webContenetSrc = citrix.android.content.Intent.getStringExtra(_curIntent, "key_contentsrc");
		m_webServicetype = citrix.android.content.Intent.getIntExtra(_curIntent, "key_sync_service_type", -1);
		m_webFileUpdatTime = citrix.android.content.Intent.getLongExtra(_curIntent, "key_sync_updatetime", 0);
		m_webFileSize = citrix.android.content.Intent.getLongExtra(_curIntent, "key_sync_size", 0);
		
		// contents search
		mContentSearchWord = citrix.android.content.Intent.getStringExtra(_curIntent, "search-key");
	}
	
	/**
	 * Position 0 means auto-detect; any other position n returns list entry n-1, so position 3
	 * gives the third supported charset.
	 */
	protected String getCharset(byte[] readBytes, int nSelectedEncodingPos){
		String strDetectedCharset = "UTF-8";
		
		if(nSelectedEncodingPos == 0){									
			// With fewer than two bytes, the UTF-8 default stays non-empty, so the detector is
			// skipped and UTF-8 is returned.
			if(readBytes.length >= 2)
				strDetectedCharset = getNoPrefixUnicodeCharset(readBytes);
			// An empty result from the UTF-16 check hands the bytes to CharsetDetector, with the
			// UI language as a hint.
			if(TextUtils.isEmpty(strDetectedCharset)){
				CharsetDetector cd = new CharsetDetector();
				cd.setText(readBytes);
				Locale locale = getResources().getConfiguration().locale;
				cd.setDefaultLanguage(locale.getLanguage());
				strDetectedCharset = cd.detect().getName();
			}
			// A detected name the runtime cannot decode falls back to UTF-8.
			if(!Charset.isSupported(strDetectedCharset))
				strDetectedCharset = "UTF-8";
			
		}else{
			strDetectedCharset = getCharsetList().get(nSelectedEncodingPos-1);
		}
		return strDetectedCharset;
	}
	
	/**
	 * bom 없는 unicode charset 반환
	 */
	private String getNoPrefixUnicodeCharset(byte[] bytes){
		String charsetName = "";
		boolean isBigEndian = true;
		boolean isLitleEndian = true;
		int i = 0;
		for(; i < bytes.length; i += 2){
			if(bytes[i] != 0x00){
				isBigEndian = false;
				break;
			}
		}
		if(isBigEndian){
			charsetName = "UTF-16BE";
		}
		else{
			for(i = 1; i < bytes.length; i += 2){
				if(bytes[i] != 0x00){
					isLitleEndian = false;
					break;
				}
			}
			if(isLitleEndian)
				charsetName = "UTF-16LE";
		}
		return charsetName;
	}
	
	public String getCurCharset() {
		// Depends on the list being loaded and on m_nEncoding being at least 1.
		return getCharsetList().get(m_nEncoding-1);
	}
	
	@Override
	public int getShowMode(){
		return m_nShowMode;
	}
	
	public boolean isContentSearch(){
		return mIsContentSearch;
	}
	
	public int getTTSMode(){
		return m_ttsMode;
	}
	
	/**
	 * A letter or digit at either end of the target uses \b; any other edge character uses the
	 * lookaround, whose neighbour must be listed punctuation, whitespace or the text edge. For
	 * example, "#tag" matches in "a #tag" at 2 but not in "a#tag". Pattern.quote makes regex
	 * symbols in the target literal, and an empty target or negative start gives -1.
	 */
	protected int findWholeWordIndex(String content, String target, int startIndex){
		if(target.length() <= 0)
			return -1;
		
		String pattern = "";
		if(Character.isLetterOrDigit(target.charAt(0)))
			pattern = pattern + WORD_BOUNDARY;
		else
			pattern = pattern + LOOKBEHIND;
		
		pattern = pattern + Pattern.quote(target);
		
		if(Character.isLetterOrDigit(target.charAt(target.length()-1)))
			pattern = pattern + WORD_BOUNDARY;
		else
			pattern = pattern + LOOKAHEAD;
		
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(content);
		int index = -1;
		if(startIndex >= 0) {
			if(m.find(startIndex)) {
				index = m.start();
			}
		}
		
		return index;
	}
	
	/**
	 * The matcher sees only the content before endIndex, which is clamped to the length. It first
	 * tries a forward match from startIndex and returns it if found. Otherwise it steps back
	 * through raw occurrences of the target and returns the first whole-word match at or after one
	 * of them, or -1 once none remain.
	 */
	protected int findWholeWordLastIndex(String content, String target, int startIndex, int endIndex){
		if(target.length() <= 0)
			return -1;
		
		int length = content.length();
		
		if(endIndex < 0)
			return -1;
		
		if(startIndex == -1)
			return startIndex;
		
		if(endIndex >= length)
			endIndex = length;
		
		String pattern = "";
		if(Character.isLetterOrDigit(target.charAt(0)))
			pattern = pattern + WORD_BOUNDARY;
		else
			pattern = pattern + LOOKBEHIND;
		
		pattern = pattern + Pattern.quote(target);
		
		if(Character.isLetterOrDigit(target.charAt(target.length()-1)))
			pattern = pattern + WORD_BOUNDARY;
		else
			pattern = pattern + LOOKAHEAD;
		
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(content.substring(0,endIndex));
		
		int index = -1;
		
		if(m.find(startIndex)) {
				index = m.start();
				return index;
		}
		// step back through earlier occurrences of the target
		index = startIndex;
		
		while(index != -1) {
			index--;
			// lastIndexOf searches the whole content, so an occurrence can lie beyond the cut
			// prefix; find then throws, and the catch ends the search with -1.
			index = content.lastIndexOf(target,index);	
			try {
				if(index != -1)
					if(m.find(index))
						return m.start();
			} catch(IndexOutOfBoundsException e) {
				return -1;
			}	
		}	
		
		return -1;
	}
	
	protected boolean hasSpecialCharacter(String target){
		// Only these eleven symbols count; other punctuation returns false.
		String []specialCharacters = {"!","@","#","$","%","^","&","*","(",")","?"};
		
		for(String specialCharacter : specialCharacters){
			if(target.contains(specialCharacter)){
				return true;
			}
		}
		
		return false;
	}
	
	public void setFindStopflag(boolean bflag){
		m_bfindStopflag = bflag;
	}
	
	public boolean getFindStopflag(){
		return m_bfindStopflag;
	}
	
	@Override
	public void setTTSToolbarEnable(boolean bStatus){
		// All three buttons always change together, which is why isTTSToolbarEnable reads only the
		// play button.
		m_ttsbarBtnNext.setEnabled(bStatus);
		m_ttsbarBtnPlay.setEnabled(bStatus);
		m_ttsbarBtnPrev.setEnabled(bStatus);
	}
	
	@Override
	public boolean isTTSToolbarEnable(){
		return m_ttsbarBtnPlay.isEnabled();
	}
	
	protected void showNeedSaveFileMsg()
	{
		// The field holds the dialog while it is shown and is set back to null when OK is pressed.
		m_needSaveAlertDialog = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme())
		.setTitle(getResources().getString(R.string.dm_send_email)).setMessage(R.string.dm_save_sendfile)
		.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				m_needSaveAlertDialog = null;
			}
		}).show();
		m_needSaveAlertDialog.setCanceledOnTouchOutside(false);
	}
	
	public void isSdCardAction(String action){
		// Other actions are ignored; after unmount, a file that can no longer be written triggers
		// the closing dialog.
		if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
		    String sFullName = m_strFilePath;

			PLFile file = new PLFile(sFullName);
			if (file.canWrite() == false) {
				showFileNotFoundDialog();
			}
		}
	}
	
	/**
	 * Both OK and the back key finish the screen; an outside touch does not dismiss the dialog.
	 */
	private void showFileNotFoundDialog() {
		AlertDialog.Builder builder = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());
		builder.setMessage(R.string.fm_err_src_not_defined);
		builder.setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
				if(keyCode == KeyEvent.KEYCODE_BACK){
					finish();
					return true;
				}
				return false;
			}
		});
		AlertDialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public void setAfterSave(int FileType) {
		m_afterSave = FileType;
	}
	
	public int getAfterSave() {
		return m_afterSave;
	}
	
	protected boolean copyFile(PLFile target, PLFile backUp)
	{
	    boolean isSuccess = true;
	  
	    String strTargetFileName = backUp.toString();
	    
	    PLFileInputStream inputStream = null;
	    PLFileOutputStream outputStream = null;
	    
	    try {
			// PLStatFs on the backup's parent folder supplies the free block count; an
			// IllegalArgumentException from this setup deletes the backup, shows a toast and
			// returns false without a media broadcast.
			PLStatFs backUpFS = new PLStatFs(backUp.getParent());
			long availableBlocks = backUpFS.getAvailableBlocksLong();
			long blockSize = backUpFS.getBlockSizeLong();
			try{
				long fileLength = target.length();
				inputStream = new PLFileInputStream(target);
				// The output stream is opened before the space check, so a rejected copy deletes
				// the file it just created.
				outputStream = new PLFileOutputStream(backUp);
				
				// The headroom is half the file size, capped at 5242880 bytes. For an 8388608-byte
				// file with 4096-byte blocks, (8388608 + 2621440) / 4096 = 2688 blocks are needed.
				long	bufferSize = fileLength;
				if (fileLength > 5242880)
					bufferSize = 5242880;
				
				// file size plus half a buffer of headroom
				long 	needBlocks = (fileLength + bufferSize / 2) / blockSize;
				if(availableBlocks < needBlocks){
					// A lack of space returns false with no toast, unlike the exception paths.
					isSuccess = false;
					backUp.delete();
				}
				else {
					int currentPosition = 0;
					while(currentPosition < fileLength){
						// Copies in chunks of up to 65536 bytes, advancing by the count each
						// transfer reports.
						currentPosition += (int)inputStream.transferTo(currentPosition, 65536, outputStream);
					}
				}
			}catch (Exception e) {
				isSuccess = false;
				CMLog.trace(e.getStackTrace());
				// Any failure while copying shows a toast; a failure while closing only logs.
				ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_unable_to_create_backup_file);
			}finally {
			    try {
			        if (inputStream != null) {
			            inputStream.close();
			        }
			        if (outputStream != null) {
			            outputStream.close();
			        }
			    }
			    catch (IOException e) {
			    	isSuccess = false;
			    	CMLog.trace(e.getStackTrace());
			    }
			}
		}
	    catch(IllegalArgumentException e) {
	    	isSuccess = false;
	    	backUp.delete();
	    	ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_unable_to_create_backup_file);
	    	return isSuccess;
	    }
		
		if(isSuccess) {
			// Only a successful copy is announced to the media scanner.
			onMediaDBBroadCast(strTargetFileName);
		}

		return isSuccess;
	}
	
	protected void onMediaDBBroadCast(String filePath){
		// Asks the media scanner to index the path as a file URI, then marks type 8 as updated in
		// the runtime config.
		Context.sendBroadcast(getApplicationContext(), citrix.android.content.Intent.createObject(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
		RuntimeConfig.getInstance().setTypeUpdate(getActivity(), 8, true);
	}
	
	public String getOpenFilePath(){
		return m_strFilePath;
	}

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
	public BTKeyEventListener getBTKeyEventListener() {
		return mBTKeyEventListener;
	}
	
	@Override
	public void setChangeEndocing(int encoding) {
		// Unlike onTextEncodeChanged, this stores the value without raising the changed flag.
		mTempPreferenceTextEncoding = encoding;
	}

	/**
	 * Each file is deleted only if present, so calling this with no buffers left does nothing.
	 */
	protected void bufferClear(){
		PLFile plFile = new PLFile(PATH_TEXTBUFFER);
		if(plFile.exists()){
			plFile.delete();
		}
		
		plFile = new PLFile(PATH_LINELIST);
		if(plFile.exists()){
			plFile.delete();
		}
		
		plFile = new PLFile(PATH_TEXTBUFFER_TEMP);
		if(plFile.exists()){
			plFile.delete();
		}
	}
	
	public String getMarkedString() {
		// This class has no selection to report, so it always returns null.
		return null;
	}
}
