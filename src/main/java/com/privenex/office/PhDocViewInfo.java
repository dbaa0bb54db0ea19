package com.privenex.office;

import android.content.Context;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.BaseAPI;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;

/**
 * Holds the paths and state flags of one open document; path fields start from setDefaultPath and
 * may be overwritten by setOpenInfo and the setters.
 */
public class PhDocViewInfo {

	protected Context mContext;
	protected int mOpenType = 0;				// type of file open
	protected String mStrOpenPath;				// full path of open file
	protected String mStrRelativeOpenPath;		// relative path of open file
	private String mStrTempPath;
	private String mStrTempDirPath;
	private String mStrBookmarkPath;
	private String mStrSharePath;
	private String mStrSaveAsPath;				// full path of save as file
	private String mStrPrintPath;
	private String mStrClipPath;
	private String mStrPdfExportFilePath;		// full path of export to PDF
	private int mDocExtType = 0;				// extension type of open file
	protected DocumentOpenInfo mInfo;
	private int mDocType = 0;
	private boolean mIsSaveing = false;
	private boolean mIsSaveAs = false;
	private boolean mIsLoadFail = false;
	private boolean mIsExport = false;
	private boolean mIsOLE = false;
	private boolean mIsPassWord = false;
	private boolean mIsEditableEncryptedDoc = false;
	private int mAutoSaveTest = 0;

	private boolean mIsTempSave = false;

	public PhDocViewInfo(Context context, DocumentOpenInfo docInfo)
	{
		mContext= context;
		mInfo = docInfo;

		// Default paths must be set first, because setOpenInfo may replace mStrTempPath with the
		// opened file's own path when reopening a temp save.
		setDefaultPath();
		setOpenInfo ();
	}

	/** document type of open file */
	public int getDocType () {
		return this.mDocType;
	}

	public void setDocExtType(final int docExtType)
	{
		mDocExtType = docExtType;
	}

	/** type of file open */
	public int getOpenType ()
	{
		return mOpenType;
	}

	/** extension type of open file */
	public int getDocExtType ()
	{
		return mDocExtType;
	}

	/** full path of open file */
	public void setOpenPath(String openPath)
	{
		mStrOpenPath = openPath;
	}

	/** full path of open file */
	public String getOpenPath ()
	{
		return mStrOpenPath;
	}

	/** relative path of open file */
	public String getRelativeOpenPath ()
	{
		return mStrRelativeOpenPath;
	}

	public void setBookmarkPath(String bookmarkPath)
	{
		mStrBookmarkPath = bookmarkPath;
	}

	public String getBookmarkPath ()
	{
		return mStrBookmarkPath;
	}

	public void setTempPath(String tempPath)
	{
		mStrTempPath = tempPath;
	}

	/** temp save file path */
	public String getTempPath()
	{
		return mStrTempPath;
	}

	/** temp save dir file path */
	public String getTempDirPath()
	{
		return mStrTempDirPath;
	}

	public void setPrintPath(String printPath)
	{
		mStrPrintPath = printPath;
	}

	/** full path of printing file */
	public String getPrintPath ()
	{
		return mStrPrintPath;
	}

	public void setSharePath(String sharePath)
	{
		mStrSharePath = sharePath;
	}

	/** full path of print file for share */
	public String getSharePath ()
	{
		return mStrSharePath;
	}

	public void setClipboardPath(String clipboardPath)
	{
		mStrClipPath = clipboardPath;
	}

	/** full path of clipboard */
	public String getClipboardPath ()
	{
		return mStrClipPath;
	}

	public void setPassword(boolean mode)
	{
		mIsPassWord = mode;
	}

	/** 패스워드 입력 여부 */
	public boolean isPassword()
	{
		return mIsPassWord;
	}

	public void setEditableEncryptedDoc(boolean mode)
	{
		mIsEditableEncryptedDoc = mode;
	}

	public boolean IsEditableEncryptedDoc()
	{
		return mIsEditableEncryptedDoc;
	}

	/** OLE 실행 여부 */
	public boolean isOLE()
	{
		return mIsOLE;
	}

	public void setSaving(boolean mode)
	{
		mIsSaveing = mode;
	}

	public boolean isSaving()
	{
		return mIsSaveing;
	}

	public void setSaveAsPath(String saveAsPath)
	{
		mStrSaveAsPath = saveAsPath;
	}

	/** full path of save as file */
	public String getSaveAsPath ()
	{
		return mStrSaveAsPath;
	}

	/** 다른이름으로 저장 */
	public void setSaveAs(boolean mode)
	{
		mIsSaveAs = mode;
	}

	/** 다른이름으로 저장 인지 여부 */
	public boolean isSaveAs()
	{
		return mIsSaveAs;
	}

	/** 불러오기 실패 여부 */
	public void setLoadFail (boolean loadFail)
	{
		mIsLoadFail = loadFail;
	}

	/** 불러오기 실패 여부 */
	public boolean isLoadFail ()
	{
		return mIsLoadFail;
	}

	public boolean isAutoSaveTest()
	{
		// Only the exact value 4 from the open info counts as an auto-save test; every other value
		// reads as false.
		return mAutoSaveTest == 4;
	}

	/** 임시 저장 모드 enable */
	public boolean isTempSaveMode()
	{
		return mIsTempSave;
	}

	/** 임시 저장 모드 */
	public void setTempSaveMode(boolean flag)
	{
		mIsTempSave = flag;
	}

	/** export process is run */
	public boolean isExport()
	{
		return mIsExport;
	}

	public void setExport(boolean flag)
	{
		mIsExport = flag;
	}

	/** full path of export to pdf file */
	public String getPdfExportFilePath()
	{
		return mStrPdfExportFilePath;
	}

	/** set export to pdf file path */
	public void setExportPath(String path)
	{
		mStrPdfExportFilePath = path;
	}

	/** true for extension types 2, 4, 6 and 8 */
	public boolean isDiffType()
	{
		if( mDocExtType == 2 || mDocExtType == 4
				|| mDocExtType == 6 || mDocExtType == 8 )
			return true;
		return false;
	}

	/** true for extension types 1, 3, 5 and 7 */
	public boolean isBinDocType()
	{
		if( mDocExtType == 1 || mDocExtType == 3
				|| mDocExtType == 5 || mDocExtType == 7 )
			return true;
		return false;
	}

	/** save document type matching the extension type of the open file */
	public int getSaveDocType()
	{
		// Returns 0 for extension types with no save mapping, and for 17 or 18 when the matching
		// B2B option is off.
		int nSaveDocType = 0;
		switch (mDocExtType) {
		// Pairs share a save type, e.g. 1 and 7 both give 1, 2 and 8 both give 4.
		case 1:
		case 7:
			nSaveDocType = 1;
			break;
		case 2:
		case 8:
			nSaveDocType = 4;
			break;
		case 3:
		case 9:
			nSaveDocType = 3;
			break;
		case 4:
		case 10:
			nSaveDocType = 6;
			break;
		case 5:
		case 11:
			nSaveDocType = 2;
			break;
		case 6:
		case 12:
			nSaveDocType = 5;
			break;
		case 15:
			nSaveDocType = 7;
			break;
		case 16:
			nSaveDocType = 9;
			break;
		case 17:
			// CSV saving depends on a B2B build option; when disabled the result stays 0.
			if( B2BConfig.USE_SaveCSV() )
				nSaveDocType = 15;
			break;
        case 18:
			// RTF saving depends on a B2B build option; when disabled the result stays 0.
			if( B2BConfig.USE_SaveRTF() )
				nSaveDocType = 14;
			break;
        case 29:
        	nSaveDocType = 16;
        	break;
        case 30:
        	nSaveDocType = 17;
        	break;
        case 31:
        	nSaveDocType = 18;
        	break;
        case 32:
        	nSaveDocType = 19;
        	break;
		default:
			break;
		}
		return nSaveDocType;
	}

	/** set open path of file and other information corresponding with open path. */
	protected void setOpenInfo()
	{
		mStrOpenPath = mInfo.mStrOpenPath;
		mAutoSaveTest = mInfo.mAutoSaveTest;
		mIsOLE = mInfo.mIsOLE;
		// A non-OLE file under the temp save directory is treated as a temp copy; a preference
		// keyed by that temp path, if present, gives the original path to show and save to.
		if( !mIsOLE && mStrOpenPath.contains(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH) )
		{
			String origin_path = RuntimeConfig.getInstance().getStringPreference(mContext, mStrOpenPath, null);
			// With no stored original, the temp path itself stays the open path and mStrTempPath
			// keeps its default.
			if( origin_path != null )
			{
				mStrTempPath = mStrOpenPath;
				mStrOpenPath = origin_path;
			}
		}

		// Extension type and relative name are derived after the temp-to-original swap, so they
		// describe the original file.
		mStrRelativeOpenPath = FileUtils.getFileName(mStrOpenPath);
		// Each extension type maps to one document type; unlisted types, including 13, 14 and 19
		// to 28, give 0.
		mDocExtType = BaseAPI.getInstance().getDocExtensionType(mStrOpenPath);
		switch (mDocExtType) {
			case 1:
			case 2:
			case 7:
			case 8:
			case 29:
			case 32:
				mDocType = 1;
				break;
			case 3:
			case 4:
			case 9:
			case 10:
			case 17:
			case 30:
                mDocType = 2;
				break;
			case 5:
			case 6:
			case 11:
			case 12:
			case 31:
                mDocType = 3;
				break;
			case 15:
                mDocType = 5;
				break;
			case 16:
                mDocType = 6;
				break;
			case 18:
                mDocType = 7;
                break;
			default:
				mDocType = 0;
				break;
		}
	}

	/** set default saving path. */
	private void setDefaultPath()
	{
		// A user temp path from the SDK config, when set, is the base for temp, bookmark and print
		// paths; otherwise fixed defaults are used.
		if( InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath != null )
		{
			String user_path = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath;
			// Temp file path and temp dir path are built with identical arguments, so both start
			// equal; setTempPath later changes only the file path.
			mStrTempPath = FileUtils.createCustomPath(user_path, CMDefine.OfficeDefaultPath.SAVE_DIR_NAME, CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH, mContext);
			mStrTempDirPath = FileUtils.createCustomPath(user_path, CMDefine.OfficeDefaultPath.SAVE_DIR_NAME, CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH, mContext);
			mStrBookmarkPath = FileUtils.createCustomPath(user_path, CMDefine.OfficeDefaultPath.BOOKMARK_DIR_NAME, CMDefine.OfficeDefaultPath.BOOKMARK_PATH, mContext);
			mStrPrintPath = FileUtils.createCustomPath(user_path, CMDefine.OfficeDefaultPath.PRINT_DIR_NAME, CMDefine.OfficeDefaultPath.PRINT_PATH, mContext);
		}
		else
		{
			mStrTempPath = FileUtils.createCustomPath(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH, CMDefine.OfficeDefaultPath.SAVE_DIR_NAME, CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH,
        mContext);
			mStrTempDirPath = FileUtils.createCustomPath(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH, CMDefine.OfficeDefaultPath.SAVE_DIR_NAME, CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH,
        mContext);
			mStrBookmarkPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_BOOKMARK_PATH, CMDefine.OfficeDefaultPath.BOOKMARK_DIR_NAME,
        CMDefine.OfficeDefaultPath.BOOKMARK_PATH, mContext);
			mStrPrintPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_PRINT_PATH, CMDefine.OfficeDefaultPath.PRINT_DIR_NAME, CMDefine.OfficeDefaultPath.PRINT_PATH,
        mContext);
		}
	}
}
