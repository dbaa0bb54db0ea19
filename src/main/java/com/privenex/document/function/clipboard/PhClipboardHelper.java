/*
 * Bridges document copy, cut and paste between the editing engine, an office clipboard kept in a
 * shared directory, and the system clipboard reached through PhClipboardManager. On copy or cut,
 * onEditCopyCut writes text and either HTML or an image path into the office clipboard via
 * BrClipboardManager, then puts plain text on the system clipboard and fires optional
 * notifications and callbacks. On paste, onPaste compares the system text with the office
 * clipboard text to choose between the engine's own data, the office clipboard's richest format
 * and the foreign system text. The flags mIsCopyingAction and mIsLastCopyed, kept current by the
 * change listener registered in setClipboard, track whether the last system clipboard change came
 * from this helper.
 */
package com.privenex.document.function.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.privenex.base.CMLog;
import com.privenex.define.CMDefine;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhDocViewInfo;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;

public class PhClipboardHelper {
// Field
	protected Activity mActivity;
	/**
	 * Receives the clipboard path once, in the constructor.
	 */
	protected PhDocViewInfo mDocInfo;
	private PhClipboardManager mClipboardManager;
	private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener;

	/**
	 * Static, so all instances share one path, and each construction resets it to the default;
	 * getClipboardPath exposes it without an instance.
	 */
	protected static String mStrClipboardPath = null;
	/**
	 * Raised by onEditCopyCut just before it writes the system clipboard, so the change callback
	 * can tell that write apart from one made by another source.
	 */
	private boolean mIsCopyingAction;
	/**
	 * True after a copy or cut here, cleared by the listener when another source changes the
	 * system clipboard; onPaste lets the engine paste its own buffer only while it is true.
	 */
	private boolean mIsLastCopyed;
	/**
	 * Filled only when the clipboard callback option is on; setText uses this pair to swap the
	 * copied data back to the copied plain text.
	 */
	private String mbCopiedString;
	private String mbCopiedData;

	private String m_data = null;


	/**
	 * Set by onPaste when the office clipboard held an image path and read by the five-argument
	 * onPaste to report an image paste.
	 */
	private boolean mPasteClipObjectFlag = false;
	/**
	 * Same idea for copy and cut, exposed through isCopyCutObject.
	 */
	private boolean mCopyCutClipObjectFlag = false;
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
// Constructor - Destructor
	/**
	 * Constructor
	 * @param activity
	 * @param docInfo				문서 정보  
	 */
	
	public PhClipboardHelper(Activity activity, PhDocViewInfo docInfo ) {
		
		mActivity = activity;

		// Assigned before createClipboardPath, which reads it when no user path is configured.
		mStrClipboardPath = getDefaultClipBoardPath();
		
		mDocInfo = docInfo;
		mDocInfo.setClipboardPath(getDefaultClipBoardPath());	// 클립보드 경로 최초 설정
		

		createClipboardPath();	// 클립보드 경로 미리 생성
		// Gets the shared singleton manager and registers the listener; onFinalize must remove
		// this same listener instance.
		setClipboard();
	}
	
	public static String getClipboardPath() {
		return mStrClipboardPath;
		
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
// Method

	
	/* ************************************************
	 * 		Clipboard 정의 
	 ***************************************************/
	
	/**
	 * Clipboard 생성
	 */
	protected void setClipboard() {
		
		mClipboardManager = PhClipboardManager.getInstance(mActivity);
		mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
			@SuppressWarnings("deprecation")
			public void onPrimaryClipChanged() {
				// A change not announced by onEditCopyCut came from elsewhere, so the last copy
				// here no longer owns the clipboard; the flag is then lowered so only the next
				// callback is treated as our own write.
				if (mIsCopyingAction == false) {
					mIsLastCopyed = false;
				}
				mIsCopyingAction = false;
			}
		};
		mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
	}

	/**
	 * Only forwards; PhClipboardManager keeps the new manager only when the custom clipboard
	 * option is on.
	 */
	private void setClipboardManager(android.content.ClipboardManager clipboardManager){
		if(mClipboardManager != null){
			mClipboardManager.setClipboardManager(clipboardManager);
		}
		
	}
	/**
	 * 클립보드에 텍스트가 있는지 확인한다.
	 * @return 텍스트 존재 여부
	 */
	public boolean hasText() {
		return mClipboardManager != null && citrix.android.text.ClipboardManager.hasText(mClipboardManager);
	}

	/**
	 * 클립보드에 텍스트를 설정한다.
	 * @param clipboardText 설정할 텍스트
	 */
	public void setText(String clipboardText) {

		if(mClipboardManager == null) return;
		
		if(clipboardText != null) {
			CMLog.e(B2BConfig.COMPANY.toString(), "setText text : " + clipboardText);
		}

		if(mbCopiedData != null) {
			CMLog.e(B2BConfig.COMPANY.toString(), "setText mbCopiedData : " + mbCopiedData);
		}

		ClipData clip = null;
		if(clipboardText != null) {
			// When the text equals the data of the last callback-enabled copy, such as its HTML,
			// the plain copied text is placed instead of that raw data.
			if(clipboardText.equals(mbCopiedData)) {
				clip = ClipData.newPlainText("", mbCopiedString);
			}
			else {
				clip = ClipData.newPlainText("", clipboardText);
			}
		}

		// clip stays null when clipboardText is null, and that null is passed on as the primary
		// clip.
		mClipboardManager.setPrimaryClip(clip);
		return;
	}

	/**
	 * 오피스 클립보드의 텍스트와 시스템 클립보드의 텍스트가 같은지 확인한다
	 * @return
	 */
	public boolean isEqualToOfficeClipboard(){

		BrClipboardManager brClipboardManager = new BrClipboardManager(mStrClipboardPath);

		// Open, read and Close are done as a unit each time; the text entry is read before the
		// system clipboard is inspected.
		brClipboardManager.Open("get", "");
		byte[] btext = brClipboardManager.GetData("text");
		brClipboardManager.Close();

		if(mClipboardManager != null && citrix.android.text.ClipboardManager.hasText(mClipboardManager) && citrix.android.text.ClipboardManager.getText(mClipboardManager) != null){

            CMLog.e(B2BConfig.COMPANY.toString(), "isEqualToOfficeClipboard mClipboardManager.hasText() = " + citrix.android.text.ClipboardManager.hasText(mClipboardManager));

            String strSystem = citrix.android.text.ClipboardManager.getText(mClipboardManager).toString();
            // The secure clipboard may hold a converted form of the text, so it is restored before
            // the exact comparison.
            if( B2BConfig.USE_SecureClipboard() ) {
                strSystem = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.setBeforePaste(strSystem); // 보안 클립보드에서 복원된 텍스트 전달
            }

            CMLog.e(B2BConfig.COMPANY.toString(), "isEqualToOfficeClipboard strSystem = " + strSystem);

            if(btext != null){
                CMLog.e(B2BConfig.COMPANY.toString(), "isEqualToOfficeClipboard btext = " + new String(btext));
            }

            // Exact, case-sensitive match: office "abc" with system "abc" gives true, while system
            // "abc " or a missing office text entry gives false.
            return (btext != null && strSystem != null && strSystem.compareTo(new String(btext)) == 0);
        } else {
            CMLog.e(B2BConfig.COMPANY.toString(), "mClipboardManager == null || !mClipboardManager.hasText() || mClipboardManager.getText() == null");
        }
		return false;
	}

	/**
	 * 오피스 클립보드에 복사한 텍스트를 시스템 클립보드에 세팅한다
	 */
	public void setTextFromOfficeClipboard(){
		BrClipboardManager brClipboardManager = new BrClipboardManager(mStrClipboardPath);

		brClipboardManager.Open("get", "");
		byte[] btext = brClipboardManager.GetData("text");
		brClipboardManager.Close();

		// Nothing is written when the office clipboard has no text entry.
		if(btext != null ) setText(new String(btext));
		
	}


	/**
	 * 오피스 클립보드에서 복사한 데이터를 지운다
	 */
	public void clearOfficeClipboard(){
		BrClipboardManager brClipboardManager = new BrClipboardManager(mStrClipboardPath);

		// Opened in "set" mode because Empty writes to the office clipboard.
		brClipboardManager.Open("set", "");
		brClipboardManager.Empty();
		brClipboardManager.Close();
	}

	/**
	 * 클립보드 Finalize
	 */
	public void onFinalize() {
		
		// Removes the listener registered in setClipboard; hasText, setText and
		// setClipboardManager check for the null manager afterward.
		mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
		mOnPrimaryClipChangedListener = null;
		mClipboardManager=null;

	}

	
	/**
	 * 복사/잘라내기 이벤트 발생시, App 간 연동을 관리한다.
	 * 
	 * @param  	docType			문서 종류
	 * @param  	copyType		복사/잘라내기 타입(ClipboarDataType)
	 * @param  	copyCount		복사/잘라내기 카운트
	 * @param  	copiedString	복사한 텍스트
	 * @param  	copiedData		복사한 데이터(HTML 또는 이미지 경로)
	 */

	public void onEditCopyCut(int docType, int copyType, int copyCount, String copiedString,  String copiedData) {

		// 복사/잘라내기 시,App간 연동을 위한 포멧 관리.
		// 복사가 실행되면 클립보드도 변경이 된다.

		if( B2BConfig.USE_CustomClipboard() ) {
			// Refreshes the system clipboard handle from the custom service before each copy.
			setClipboardManager((android.content.ClipboardManager)InterfaceManager.getInstance().getSdkInterface().mICustomService.getSystemService(Context.CLIPBOARD_SERVICE));  // Custom Service에 대한 Clipboard 객체 생성
		}

		// Set even when copyCount is zero, before the early return.
		mIsLastCopyed = true;

		// With nothing copied, neither clipboard is touched.
		if (copyCount <= 0)	return;

		// Must be raised before setPrimaryClip so the listener keeps mIsLastCopyed true.
		mIsCopyingAction = true;
		String caller = "";
		// Types 1, 2 and 3 get a caller tag; any other value, including 0, leaves it empty.
		if (docType == 1) {
			caller = "po_word";
		} else if (docType == 2) {
			caller = "po_sheet";
		} else if (docType == 3) {
			caller = "po_slide";
		}

		createClipboardPath();	// 그냥 미리 생성. 폴더생성 조건문은 메소드 내에서 처리.

		BrClipboardManager brClipboardManager = new BrClipboardManager(mStrClipboardPath);
		brClipboardManager.Open("set", caller);

		// The text entry is written only for non-empty text; copiedData goes under "html" or
		// "imgpath" by copyType, and a TEXT copy stores no extra entry.
		if (!TextUtils.isEmpty(copiedString)) {
			byte[] btext = copiedString.getBytes();
			brClipboardManager.SetData("text", btext);
		}

		if (!TextUtils.isEmpty(copiedData)) {
			byte[] bText = copiedData.getBytes();
			if (copyType == ClipboarDataType.HTML) {
				brClipboardManager.SetData("html", bText);
			} else if (copyType == ClipboarDataType.IMGPATH) {
				brClipboardManager.SetData("imgpath", bText);
			}
		}
		// Closed before the system clipboard is written, so the office clipboard is complete when
		// the change callback runs.
		brClipboardManager.Close();
		
		final PhClipboardManager clipboardManager = mClipboardManager;
		
		if( B2BConfig.USE_SecureClipboard() ) {
			// The secure conversion affects only what follows, the system clip, notification and
			// callback; the office clipboard keeps the original text.
			copiedString = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.setBeforeCopyCut(copiedString);  // 보안 클립보드용으로 변환된 텍스트 전달 
		}
		
		ClipData clip = ClipData.newPlainText("", copiedString);
		clipboardManager.setPrimaryClip(clip);

		// Image-path copies report copiedData and raise the object flag; text and HTML copies
		// report the text.
		if( B2BConfig.USE_Clipboard_Notification() ) { 
			switch(copyType ) {
			case ClipboarDataType.TEXT:
			case ClipboarDataType.HTML:
				mCopyCutClipObjectFlag = false;
				B2BConfig.notifyClipboardStatus(true, copyType, false, copiedString); // CLIPBOARD_TXT_OBJECT
				break;
			case ClipboarDataType.IMGPATH:
				mCopyCutClipObjectFlag = true;
				B2BConfig.notifyClipboardStatus(true, copyType, false, copiedData);  // CLIPBOARD_IMG_OBJECT
				break;
			}
		}

		if(B2BConfig.USE_ClipboardCallBack()){
			mbCopiedString = copiedString;
			mbCopiedData = copiedData;

			String img = getImagePath(copiedData);
			// Type 0 always passes the copied text; other types pass copiedData when present, else
			// the text, with the image folder taken from copiedData either way.
			if (docType == 0) {
				InterfaceManager.getInstance().getSdkInterface().mICopyPaste.afterCopy(copiedString, img);
			}
			else {
				if (copiedData == null) {
					InterfaceManager.getInstance().getSdkInterface().mICopyPaste.afterCopy(copiedString, img);
				}
				else {
					InterfaceManager.getInstance().getSdkInterface().mICopyPaste.afterCopy(copiedData, img);
				}
			}
		}
	}

	/**
	 * 클립보드에 저장되어 있는 객체에 따라 문서에 붙여넣는다.
	 * 
	 * @param	docType		문서 종류
	 * @param	pasteType	붙여넣기 종류
	 * @return	boolean		paste에 대한 성공 실패 여부
	 *********************************************************************/
	public boolean onPaste(int docType, int pasteType) {
		
		// 클립보드를 시스템 클립보드로 설정
		if( B2BConfig.USE_CustomClipboard() ) {
			setClipboardManager((android.content.ClipboardManager)InterfaceManager.getInstance().getSdkInterface().mICustomService.getSystemService(Context.CLIPBOARD_SERVICE));  // Custom Service에 대한 Clipboard 객체 생성
		}

		createClipboardPath();

		BrClipboardManager brClipboardManager = new BrClipboardManager(mStrClipboardPath);

		String strHtml = "", strImg = "", strText = "", strSystem = "";
		int clipType = ClipboarDataType.TEXT;

		// All three entries are read while the office clipboard is open, then it is closed before
		// any engine call.
		brClipboardManager.Open("get", "");
		byte[] bHtml = brClipboardManager.GetData("html");
		byte[] bImg = brClipboardManager.GetData("imgpath");
		byte[] bText = brClipboardManager.GetData("text");
		brClipboardManager.GetCaller();
		brClipboardManager.Close();

		if (bText != null) {
			strText = new String(bText);
			CMLog.d(B2BConfig.COMPANY.toString(), "onPaste strText : " + strText);
		}

		if (bHtml != null) {
			strHtml = new String(bHtml);
			clipType = ClipboarDataType.HTML;
			CMLog.d(B2BConfig.COMPANY.toString(), "onPaste strHtml : " + strHtml);
		}

		// Checks run in order, so clipType ends as image over HTML over text; for example HTML
		// plus an image path gives IMGPATH.
		if (bImg != null) {
			strImg = new String(bImg);
			clipType = ClipboarDataType.IMGPATH;
			CMLog.d(B2BConfig.COMPANY.toString(), "onPaste strImg : " + strImg);
		}

		// 붙여넣기시 시스템 클립보드 상태 알림
		if( B2BConfig.USE_Clipboard_Notification() ) { 
			switch( clipType ) {
			case ClipboarDataType.TEXT:
			case ClipboarDataType.HTML:
				mPasteClipObjectFlag = false;
				B2BConfig.notifyClipboardStatus(false, clipType, true, getText()); // CLIPBOARD_TXT_OBJECT
				break;
			case ClipboarDataType.IMGPATH:
				mPasteClipObjectFlag = true;
				B2BConfig.notifyClipboardStatus(false, clipType, true, strImg);  // CLIPBOARD_IMG_OBJECT
				break;
			}
		}

		strSystem = getText();
		CMLog.d(B2BConfig.COMPANY.toString(), "onPaste strSystem : " + strSystem);
		if( B2BConfig.USE_SecureClipboard() ) {
			strSystem = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.setBeforePaste(strSystem); // 보안 클립보드에서 복원된 텍스트 전달 
		}

		// Type 2 always counts as having engine clip data; other types ask the engine.
		boolean isExistClipData = docType == 2 ? true : false;

		EditAPI.BwpOpInfo bwpOpInfo;
		if (isExistClipData == false) {
			bwpOpInfo = EditAPI.getInstance().getBwpOpInfo();
			// Missing op info, or a set bit under mask 0x1000000 in nStatusOP, counts as engine
			// clipboard data present.
			isExistClipData = bwpOpInfo == null || (bwpOpInfo.nStatusOP & 0x1000000) != 0x00;	// 엔진의 클립보드 데이터 상태 확인
		}
		CMLog.d(B2BConfig.COMPANY.toString(), "onPaste mIsLastCopyed : " + mIsLastCopyed + " isExistClipData : " + isExistClipData);

		// Matching texts mean the system clipboard still holds what the office clipboard last
		// stored; a null system text takes the other branch.
		if ((strSystem != null && strSystem.compareTo(strText) == 0)) {

			// Only when the last copy came from here and the engine has data does the engine paste
			// its own buffer; paste types 6, 4 and 3 pick formula, format and value, any other a
			// plain paste.
			if(mIsLastCopyed && isExistClipData) {
				switch(pasteType) {
				case 6:
					EditAPI.getInstance().pasteFormula(null, 0);
					break;
				case 4:
					EditAPI.getInstance().pasteFormat(null, 0);
					break;
				case 3:
					EditAPI.getInstance().pasteValue(null, 0);
					break;
				default:
					EditAPI.getInstance().paste(null, 0);
					break;
				}
			}
			else {
				
				// Type 2 sends the office text for special paste types, while a plain paste
				// prefers the image path, then HTML, then text.
				if (docType == 2) {
					switch(pasteType) {
						case 6:
							EditAPI.getInstance().pasteFormula(strText, 1);
							break;
						case 4:
							EditAPI.getInstance().pasteFormat(strText, 1);
							break;
						case 3:
							EditAPI.getInstance().pasteValue(strText, 1);
							break;
						default:
							if (strImg.length() > 0) {
								EditAPI.getInstance().pasteImage(strImg, 1);
							}
							else if (strHtml.length() > 0) {
								EditAPI.getInstance().pasteHtml(strHtml, 1);
							}
							else {
								EditAPI.getInstance().paste(strText, 1);
							}
							break;
					}
				}
				else {
					if (strImg.length() > 0) {
						EditAPI.getInstance().pasteImage(strImg, 1);
					}
					else if (strHtml.length() > 0) {
						EditAPI.getInstance().pasteHtml(strHtml, 1);
					}
					else {
						EditAPI.getInstance().paste(strText, 1);
					}
				}

			}
			return true;
		} else {
			
			// The system text came from elsewhere; with internal copy-paste off, null system text
			// pastes nothing, and without engine clip data a plain paste with mode 0 is used.
			if( !B2BConfig.USE_InternalCopyPaste() ) {
				if (strSystem != null && strSystem.compareTo(strText) != 0) {
					if (isExistClipData) {
						switch (pasteType) {
							case 6:
								EditAPI.getInstance().pasteFormula(strSystem, 1);
								break;
							case 4:
								EditAPI.getInstance().pasteFormat(strSystem, 1);
								break;
							case 3:
								EditAPI.getInstance().pasteValue(strSystem, 1);
								break;
							default:
								EditAPI.getInstance().paste(strSystem, 1);
								break;
						}
					} else {
						EditAPI.getInstance().paste(strSystem, 0);
					}
				}
			}
			else {	// B2BConfig.USE_InternalCopyPaste()
				switch (pasteType) {
					case 6:
						EditAPI.getInstance().pasteFormula(strSystem, 1);
						break;
					case 4:
						EditAPI.getInstance().pasteFormat(strSystem, 1);
						break;
					case 3:
						EditAPI.getInstance().pasteValue(strSystem, 1);
						break;
					default:
						EditAPI.getInstance().paste(strSystem, 1);
						break;
				}
			}

			// The office clipboard is emptied after a foreign paste, so the next paste cannot
			// reuse its older content; this branch also always returns true.
			createClipboardPath();
			
			BrClipboardManager manager = new BrClipboardManager(mStrClipboardPath);
			manager.Open("set", "");
			manager.Empty();
			manager.Close();
			return true;
		}
	}

	/**
	 * Sends the paste-complete notification only for one configured company: an image when
	 * pasteType is IMGPATH or the previous onPaste saw an image path, otherwise the current system
	 * text.
	 */
	public void onPaste(int docType, int pasteType, int result, String caller, String data) {

		if(B2BConfig.USE_Clipboard_Notification() ) {

			if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.FASOO ) {
				if(pasteType == ClipboarDataType.IMGPATH || mPasteClipObjectFlag == true )
					B2BConfig.notifyClipboardStatus(false, ClipboarDataType.IMGPATH, false, data);// CLIPBOARD_IMG_OBJECT
				else {
					B2BConfig.notifyClipboardStatus(false, pasteType, false, getText());		
				}
			}			
		}

	}

	/**
	 * True when any of the html, imgpath or text entries is non-empty; a missing entry counts as
	 * empty.
	 */
	public boolean hasData(){
		boolean ret = false;
		BrClipboardManager brClipboardManager = new BrClipboardManager(mStrClipboardPath);

		String strHtml = "", strImg = "", strText = "";

		brClipboardManager.Open("get", "");
		byte[] btext = brClipboardManager.GetData("html");
		byte[] btext1 = brClipboardManager.GetData("imgpath");
		byte[] btext2 = brClipboardManager.GetData("text");
		brClipboardManager.GetCaller();
		brClipboardManager.Close();

		if(btext != null){
			strHtml = new String(btext);
		}

		if(btext1 != null){
			strImg = new String(btext1);
		}

		if(btext2 != null){
			strText = new String(btext2);
		}

		if(strHtml.length() != 0 || strImg.length() != 0 || strText.length() != 0){
			ret = true;
		}

		return ret;
	}


	/********************************************************************	 
	 * Clipboard Path 생성
	 *********************************************************************/
	private void createClipboardPath() {

		PLFile pathFile;
		// A configured user path takes the place of the shared path, but only for creation here;
		// the office clipboard is still opened at mStrClipboardPath.
		if( B2BConfig.USE_UserClipboardPath() ) {
			pathFile  = new PLFile(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCopyPasteTempPath);
		}
		else {
			pathFile = new PLFile(mStrClipboardPath);
		}

		if( pathFile.exists() == true ) {

			// An existing directory only gets its permissions set again; permission failures are
			// logged and ignored.
			if ( pathFile.isDirectory() == true ) {	// 폴더이면..권한 변경
				try {
					FileUtils.changePermissions(pathFile, true, true, true, false);
				} catch (Exception e) { CMLog.trace(new Throwable().getStackTrace()); }
	
			} else {	// Directory가 아니라 File과 같은 것이 있으면 지우고 Directory생성
	    		// A non-directory entry with the same name is deleted and replaced by a directory;
	    		// if deletion fails, nothing else is done.
	    		if( pathFile.delete() == true ) {
	    			if( pathFile.mkdir() ) {
						try {
							FileUtils.changePermissions(pathFile, true, true, true, false);
						} catch (Exception e) { CMLog.trace(new Throwable().getStackTrace()); }
	    			}
	    		}
			}
		} else {
			// 파일이 없으면 새로 만든다.
			if(pathFile.mkdir()) {
				try {
					FileUtils.changePermissions(pathFile, true, true, true, false);
				} catch (Exception e) { CMLog.trace(new Throwable().getStackTrace()); }
			}
		}
	}

	/**
	 * Returns the text of the first clip item, or an empty string when there is no clip, no item
	 * or no text, so callers get no null from here.
	 */
	public String getText() {

		ClipData data = mClipboardManager.getPrimaryClip();
		CMLog.d(B2BConfig.COMPANY.toString(), "getText data : " + data);
		String text = "";
		if( data != null && data.getItemCount() > 0) {

			ClipData.Item item = data.getItemAt(0);
			if( item != null ) {
				CharSequence cs = item.getText();
				if( cs != null )
					text = cs.toString();
			}
		}
		CMLog.d(B2BConfig.COMPANY.toString(), "getText text : " + text);
		return text;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
// Interface Method
	/**
	 * 클립보드의 타입을 정의한다.
	 */
	public interface ClipboarDataType {
		/**
		 * Matched against copyType in onEditCopyCut and clipType in onPaste.
		 */
		public static final int TEXT		= 0x0000;
		public static final int HTML		= 0x0001;
		public static final int IMGPATH		= 0x0002;	// 이미지 경로
	}
	protected String getDefaultClipBoardPath() {
		return CMDefine.OfficeDefaultPath.getClipboardPath(false);

	}

	public String getData() {
		return m_data;
	}
	/**
	 * 복사한 데이터 문자열에서 이미지가 있는 폴더 경로를 추출한다.
	 * 
	 * @param html	복사한 데이터 문자열
	 */
	
	public String getImagePath(String html) {
		if(TextUtils.isEmpty(html)) {
			return null;
		}
		
		String srchStr = "///";  
		
		int startIndex = html.indexOf(srchStr);
		if(startIndex < 0){	
			srchStr = "/";
			startIndex = html.indexOf(srchStr);  
		}
		
		// ".jpg" is looked up first, so ".png" is used only when no ".jpg" occurs anywhere in the
		// string.
		int endIndex = html.indexOf(".jpg");
		if (endIndex < 0) {
			endIndex = html.indexOf(".png");
		}
		String path = null;
		// Returns null when no slash or no image extension is found, or when the extension comes
		// before the slash.
		if(startIndex >= 0 && endIndex >= 0 && (startIndex <= endIndex)){	
			path = html.substring(startIndex,endIndex);
		}
		
		if(path != null){
			path = path.substring(0, path.lastIndexOf("/")).replace("///", "/");
		}
		return path;
	}

	public boolean isCopyCutObject() {
		return mCopyCutClipObjectFlag;
	}

	
}
