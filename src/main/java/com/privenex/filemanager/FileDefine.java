/*
 * Gathers the file manager's shared constants in one place: storage names and mount paths,
 * preference keys, temporary and cache directory paths, default names for new files, and integer
 * codes grouped into nested classes for adapter modes, sorting, file types, operations, results
 * and UI states. The path fields are built when the class is initialised, from the platform's
 * external storage directory and from UDM.EXTERNAL_STORAGE_PATH and UDM.INTERNAL_APP_DATA_DIR, so
 * they capture whatever those hold at that moment. The only behaviour lives in a few static
 * methods. One masks packed operation codes built from the FileOperation bit flags. Two multiply
 * the mutable home-grid dimensions into thumbnail counts.
 */
package com.privenex.filemanager;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static or a nested type, so nothing here needs an instance. Constants in the
 * inner classes such as AdapterMode are compile-time constants, so they can be read as
 * FileDefine.AdapterMode.X without an enclosing object.
 */
public class FileDefine {
	
	public static final String FM_SDCARD_NAME = "Device Storage";
	public static final String FM_EXTERNAL_STORAGE_NAME = "SD card";
	public static final String FM_USB_NAME = "USB";
	/**
	 * Environment is queried once, during class initialisation, and the result is kept for the
	 * life of the process. A storage directory that changes later is not picked up here, unlike
	 * getExternalStorageState, which asks again on every call.
	 */
	public static final String ROOT_FILE_MANAGER_PATH = Environment.getExternalStorageDirectory().toString();
	
	/**
	 * These mount points are fixed literals and are not looked up from the system, so they only
	 * match devices that mount storage at exactly these paths.
	 */
	public static final String SD_CARD_PATH = "/mnt/extSdCard";
	public static final String USB_PATH = "/mnt/UsbDriveA";
	public static final String SYSTEM_ROOT_PATH = "/mnt";
	
	public static final String MOVE_AUTO_RESTORE = "move_auto_restore";
	
	
	public static final String RECENT_FILE_PREFERENCE = "recent_files";
	public static final String GOOGLE_ACCOUNT_PREFERENCE = "google_account";
	public static final String BOXNET_ACCOUNT_PREFERENCE = "boxnet_account";

	public static final String DEFAULT_FOLDER_PREFERENCE = "Pref_default_folder";
	public static final String NAVIGATION_SEQUENCE_PREFERENCE = "Pref_Navigation_Sequence";
	public static final String FILE_SORT_PREFERENCE = "filesort_config";
	public static final String FORMTYPE_SORT_PREFERENCE = "formtype_config";
	public static final String FAVORITE_SORT_PREFERENCE = "favorite_config";
	public static final String PREF_VALUE_TOKEN = ",";
	public static final String USER_RIGHT_CONTRACT_PREFERENCE = "user_right_contract";
	public static final String USER_REGISTRATION_PREFERENCE = "user_registration";
	public static final String LATEST_CHECK_TIME = "latest_check_time";
	public static final String LATEST_NOTICE_CHECK_TIME = "latest_notice_check_time";
	public static final String LATEST_UPDATE_TIME = "latest_update_time";

	public static final String NOTICE_CHECK = "notice_check";
	public static final String NOTICE_INFO = "notice_info";
	public static final String UPDATE_INFO = "update_info";
	public static final String NOTICE_CREATE_DATE = "notice_create_date";
	public static final String NOTICE_LIMIT_DATE = "notice_limit_date";
	public static final String NOTICE_LIST = "notice_list";
	public static final String NOTICE_URL = "notice_url";
	public static final String NOTICE_USER_GUIDE_URL = "notice_user_guide_url";
	public static final String NOTICE_FAQ_URL = "notice_faq_url";
	public static final String MAIN_URL = "main_url";

	public static final String PO_LINK_NAME = "Link";
	public static final String DEVICE_STORAGE_NAME = "Device Storage";
	/**
	 * The placeholder has the shape of a four-digit year, a two-digit month and a two-digit day
	 * separated by slashes, all replaced by dashes.
	 */
	public static final String EMPTY_DATE_FORMAT = "----/--/--";
	public static final String DEFAULT_NEW_FILE_NAME = "Untitled";


	public static final String COPYRIGHT_URL = "http://m.docsuite.example/OpensourceLicense.asp";

	public static final String SEARCH_HISTORY = "search_history";

	/**
	 * The string is concatenated when FileDefine initialises, so it uses the value
	 * UDM.EXTERNAL_STORAGE_PATH has at that moment. The trailing slash lets a file name be
	 * appended directly, as in UNZIP_TEMP_PATH + "a.txt".
	 */
	public static final String UNZIP_TEMP_PATH = UDM.EXTERNAL_STORAGE_PATH + "/temp/";
	/**
	 * A leading dot in the directory name hides it from ordinary listings on Unix-like file
	 * systems. The upload directory on the next line follows the same convention.
	 */
	public static final String WEB_TEMP_PATH = UDM.EXTERNAL_STORAGE_PATH + "/.temp_web/";
	public static final String WEB_UPLOAD_TEMP_PATH = UDM.EXTERNAL_STORAGE_PATH + "/.temp_uploadweb/";
	public static final String AUTO_RESTORE_PATH = null;

	public static final String PREVIOUS_DOWNLOAD = "previous_download";

	public static final String LOAD_GUIDE_FILE_PREFERENCE = "load_guide_file";

	public static final String SDCARD_NAME = "SD Card";
	/**
	 * ".." is the standard path element for the parent directory.
	 */
	public static final String UPPER_FOLDER_PATH = "..";
	
	public static final String ENGINE_TEMP_PATH = UDM.EXTERNAL_STORAGE_PATH + "/.polaris_temp/";
	public static final String INTERNAL_THUMBNAIL_PATH = UDM.EXTERNAL_STORAGE_PATH + "/.thumbnails/";
	/**
	 * Unlike the thumbnail path above it, this one is built on the app's internal data directory
	 * rather than on external storage.
	 */
	public static final String INTERNAL_THUMBNAIL_FOR_GRID_PATH = UDM.INTERNAL_APP_DATA_DIR + "/gridthumbnails/";

	/**
	 * The reference is final but the HashMap itself can still be modified, and it is not
	 * synchronised. Keys are lowercase extensions without a dot, so get("DOCX") or get(".docx")
	 * returns null.
	 */
	public static final Map<String, String> DEFAULT_NEW_FILE_NAME_MAP = new HashMap<String, String>();

	// default names for new files, keyed by extension
	static {
		// An old and a new format share one base name here, so doc and docx both map to the same
		// default.
		DEFAULT_NEW_FILE_NAME_MAP.put("doc", "New document");
		DEFAULT_NEW_FILE_NAME_MAP.put("docx", "New document");
		DEFAULT_NEW_FILE_NAME_MAP.put("xls", "New sheet");
		DEFAULT_NEW_FILE_NAME_MAP.put("xlsx", "New sheet");
		DEFAULT_NEW_FILE_NAME_MAP.put("ppt", "New slide");
		DEFAULT_NEW_FILE_NAME_MAP.put("pptx", "New slide");
		DEFAULT_NEW_FILE_NAME_MAP.put("txt", "New text");
		// Only the four-letter spelling is a key, so a lookup for "jpg" returns null.
		DEFAULT_NEW_FILE_NAME_MAP.put("jpeg", "Capture");
		DEFAULT_NEW_FILE_NAME_MAP.put("hwp", "New hwp");
	}
	
	/**
	 * This is a relative path with a trailing slash, and the language variants append to it. For
	 * example, GUIDE_FILE_PATH_EN becomes "guide/en/".
	 */
	public static final String _GUIDE_FILE_PATH = "guide/";
	public static final String GUIDE_FILE_PATH_EN = _GUIDE_FILE_PATH+"en/";
	public static final String GUIDE_FILE_PATH_KO = _GUIDE_FILE_PATH+"ko/";
	public static final String INTERNAL_GUIDE_PATH = UDM.INTERNAL_APP_DATA_DIR + "/guide/";
	/**
	 * The value equals INTERNAL_GUIDE_PATH + "en/" but is built separately, so changing one of
	 * these strings does not change the other. The same holds for the Korean path below.
	 */
	public static final String INTERNAL_GUIDE_PATH_EN = UDM.INTERNAL_APP_DATA_DIR + "/guide/en/";
	public static final String INTERNAL_GUIDE_PATH_KO = UDM.INTERNAL_APP_DATA_DIR + "/guide/ko/";

	public static final String GUIDE_FILE_WORD = "Sample_document.docx";
	public static final String GUIDE_FILE_SHEET = "Sample_sheet.xlsx";
	public static final String GUIDE_FILE_SLIDE = "Sample_slide.pptx";

	public static final String EULA_FILE_NAME = "eula.txt";
	public static final String ABOUT_FILE_NAME = "about.html";
	public static final String LICENSE_FILE_NAME = "license.html";
	
	public static final String WEB_ROOT_PATH = "/";

	public static final String PREFERENCE_ACTIONBAR_FILENAME = "pref_actionbar_filename";
	public static final String PREFERENCE_ACTIONBAR_OPEN_FILENAME = "actionbar_open_filename";
	
	
	public static final int MILLET_SMALLEST_SCREEN_WIDTH_DP = 600;
	
	
	/**
	 * This is a thin pass-through, so each call reflects the current mount state. Callers
	 * typically compare the result with constants such as Environment.MEDIA_MOUNTED.
	 */
	public static String getExternalStorageState() {
		return Environment.getExternalStorageState();
	}
	

	
    /**
     * The mask clears the top eight bits, so any FileOperation flag at bit 24 or above is dropped.
     * For example, ERROR_SHOW | UPDATE_LOCAL_LIST = 0x10000001 yields 1, and CLEAR_LIST
     * (0x01000000) is stripped as well. The sign bit is among the cleared bits, so the result is
     * never negative.
     */
    public static int getOperationMode(int value){
        // keeps only the lower 24 bits of the mode value
        return ( value & 0x00FFFFFF);
    }
	/**
	 * The real modes run consecutively from 0 to 7, and MAX equals their count. NONE sits above
	 * MAX, so a range check such as mode < ADAPTER_MODE_MAX excludes it.
	 */
	public class AdapterMode {
		public static final int ADAPTER_MODE_LOCAL = 0;
		public static final int ADAPTER_MODE_LOCAL_SYNC = 1;
		public static final int ADAPTER_MODE_RECENT_FILES = 2;
		public static final int ADAPTER_MODE_ZIP = 3;
		public static final int ADAPTER_MODE_WEB_STORAGE = 4;
		public static final int ADAPTER_MODE_WEB_STORAGE_SYNC = 5;
		public static final int ADAPTER_MODE_WEB_FOLDER = 6;
		public static final int ADAPTER_MODE_LOCAL_FOLDER = 7;
		public static final int ADAPTER_MODE_MAX = 8;
		public static final int ADAPTER_MODE_NONE = 9;
	}

	/**
	 * FOLDER is bit 0 and FILE is bit 4. DEFAULT is their union, 1 | 16 = 17, so testing (filter &
	 * FILE) != 0 succeeds for both FILE and DEFAULT.
	 */
	public class FilterType {
		public static final int FOLDER = 1;
		public static final int FILE = 16;
		public static final int DEFAULT = 17;
	}
	
	/**
	 * The sort keys run from 0 to 4, and MAX is their count, which makes it usable as an exclusive
	 * upper bound or an array size.
	 */
	public class Sort {
		public static final int NAME	= 0;
		public static final int DATE	= 1;
		public static final int SIZE	= 2;
		public static final int TYPE	= 3;
		public static final int FAVORITE	= 4;
		
		public static final int MAX		= 5;
	}
	
	/**
	 * The codes run without gaps from 1 to 46, and 0 is not assigned to any type.
	 */
	public class FileType {
			
			public static final int AUDIO = 1;
			public static final int BOX = 2;  
			public static final int CONTACT = 3;  
			public static final int DOCX = 4;
			public static final int DRM = 5; 
			public static final int ETC = 6;  
			public static final int FOLDER = 7;
			public static final int FOLDER_UP = 8;
			public static final int GOOGLE = 9;
			public static final int GOOGLE_SMALL = 10;
			public static final int HWP = 11;
			public static final int IMG = 12;  
			public static final int INSTALL = 13;
			public static final int INTERNET = 14;
			public static final int NOT_IMG = 15;
			public static final int NOT_TXT = 16;
			public static final int PDF = 17; 
			public static final int PPT = 18; 
			public static final int PPTX = 19; 
			public static final int SHEET = 20;
			public static final int TXT = 21;
			public static final int VIDEO = 22;
			public static final int ZIP = 23;
			public static final int WORD = 24;
			public static final int XLSX = 25;
			public static final int PPS = 26;
			public static final int VNT = 27;
			public static final int EPUB = 28;
			public static final int WEB_ARCHIVE_XML = 29;
			public static final int CSV = 30;
			public static final int RTF = 31;
			
			// calendar
			public static final int VCS = 32;
			public static final int ICS = 33;
			
			public static final int STORAGE = 34;
			public static final int SNB = 35;
			public static final int PPSX = 36;
			
			// Template
			public static final int DOT		= 37;
			public static final int DOTX	= 38;
			public static final int POT		= 39;
			public static final int POTX	= 40;
			public static final int XLT		= 41;
			public static final int XLTX	= 42;
			
			public static final int ASC		= 43;
			public static final int ODT		= 44;
			public static final int ODS		= 45;
			public static final int ODP		= 46;
			
	}

	/**
	 * These are plain codes rather than bit flags. DELETE (3) equals COPY | PASTE, so they must be
	 * compared with == and never combined or masked. NONE is -1, which lies outside every other
	 * value.
	 */
	public class Operation {
		
		public static final int NONE = -1;
		public static final int CUT = 0;
		public static final int COPY = 1;
		public static final int PASTE = 2;
		public static final int DELETE = 3;
		public static final int RENAME = 4;
		public static final int SEND = 5;
		public static final int PROPERTY = 6;
		
		public static final int MULTIDELETE = 20;
		public static final int DELETE_FOLDER = 16;
		public static final int RENAME_FOLDER = 25;
		public static final int RENAME_DOWNLOAD_PATH = 31;
		public static final int REFERSH = 17;
		public static final int COPYPROGRESS = 18;
		public static final int PROGRESSGOINGGESTURE = 19;
		public static final int GET_PROPERTY = 29;
		public static final int EXPAND_FOLDER = 28;
		public static final int DELETE_BY_OVER_WRITE = 41;
		
		
		
		public static final int LOGIN = 10;
		public static final int UPLOAD = 11;
		public static final int DOWNLOAD = 12;
		public static final int NEWFOLDER = 13;
		public static final int NEWFILE = 14;		
		public static final int DOWNLOADnSAVE = 15;
		public static final int DOWNLOADnVIEW = 15;
		
		public static final int DOWNLOAD_NEXT = 30;
		public static final int UPLOAD_FILE_DUPLICATED = 36;
		public static final int UPLOAD_FILE_OK = 37;
		public static final int OVER_WRITE = 40;
		
		public static final int UPLOAD_IN_DOC = 42;
		public static final int OVER_WRITE_IN_DOC = 43;
		
		// Cloud Copy
		public static final int CLOUD_COPY_NEXT = 32;
		public static final int CLOUD_COPY_COMPLETE = 33;
		public static final int CLOUD_COPY_FAIL = 34;
		public static final int CLOUD_COPY_CANCEL = 35;
		public static final int CLOUD_UPLOAD_FILE_DUPLICATED = 38;
		public static final int CLOUD_UPLOAD_FILE_OK = 39;
		
		public static final int AUTH = 21;
		public static final int SEARCH = 22;
		public static final int ZIP_PREVIEW = 23;
		public static final int ZIP_EXTRACT = 24;
		
		public static final int MAKE_BIG_FILE_LIST    = 26;
		public static final int MAKE_BIG_FILE_PROGRESS_END = 27;
		
	}
	
	/**
	 * Every flag except ERROR_SHOW and the composite below occupies a single bit, so flags can be
	 * ORed together and tested with &. ERROR_SHOW and CLEAR_LIST lie above bit 23 and are removed
	 * by getOperationMode, while CHANGE_STORAGE (bit 16) and EXTRACT_ZIPFILE (bit 20) survive the
	 * mask.
	 */
	public class FileOperation {
		public static final int UPDATE_LOCAL_LIST = 1;
		public static final int UPDATE_BY_OBSERVER = 4;
		public static final int UPDATE_BIG_LOCAL_LIST = 32;
		public static final int UPDATE_BIG_WEB_LIST = 64;
		public static final int UPDATE_WEB_LIST = 0x00000100;
		public static final int CHANGE_ZIPMODE = 0x00000200;	
		public static final int ERROR_SHOW = 0x10000000;
		
		public static final int UPDATE_WEB_FOLDER_LIST = 0x00000400;
		public static final int UPDATE_LOCAL_FOLDER_LIST = 0x00000800;
		public static final int CHANGE_BACK = 0x00001000;
		
		public static final int CHANGE_STORAGE = 0x00010000;
		
		public static final int MOVE_LOCAL_PATH = 0x00000010;
		
		/**
		 * The composite works out to 0x200 | 0x400 | 0x1000 = 0x1600. A test of (x &
		 * REPRESH_COMPLETE) != 0 matches any one of the three flags, while comparing with ==
		 * requires all three and nothing else.
		 */
		public static final int REPRESH_COMPLETE = CHANGE_ZIPMODE | UPDATE_WEB_FOLDER_LIST | CHANGE_BACK;
		
		public static final int PREVIEW_ZIPFILE = 0x00000002;
		public static final int EXTRACT_ZIPFILE = 0x00100000;
		
		public static final int CLEAR_LIST = 0x01000000;
	}
	
	public class FileOperationMode {
		
		public static final int NONE = 0;
		public static final int COPY_YIELD = 1;
	}
	
	/**
	 * SUCCESS is 0, and every other outcome here is a positive code.
	 */
	public class OperationResult {
		public static final int SUCCESS = 0;
		public static final int FAIL = 1;
		public static final int CANCEL = 2;
		public static final int WOULDBLOCK = 3;
		
		public static final int NEEDCONFIRM = 5;
		public static final int LENGTHOVER = 6;
		public static final int NEEDPASSWORD = 7;
		public static final int NOT_SUPPORT = 8;
		public static final int FILE_EXIST = 9;
		
		public static final int WOULDBLOCK_FIND_DEFALT_PATH = 10; ;
	}
	
	/**
	 * NONE is -1, which falls outside the two counter codes 0 and 1.
	 */
	public class FolderSizeCalc {
		public static final int FILE_COUNT 	= 0;
		public static final int FOLDER_COUNT	= 1;
		
		public static final int NONE 			= -1;
	}
	
	/**
	 * All seven codes are distinct, so a single switch can tell which dialog or request a returned
	 * result belongs to.
	 */
	public class Request {
		public static final int DIALOG_ADD_GOOGLE = 101;
		public static final int DIALOG_ADD_BOXNET = 102;
		public static final int DIALOG_RECENT_FILE = 100;
		public static final int DIALOG_OPEN_DOCUMENT = 104;
		public static final int DIALOG_SHOW_PROPERTY = 105;
		public static final int DIALOG_USER_REGISTE = 103;	
		public static final int AUTO_SAVE_TEST  = 130;	
	}
	/**
	 * Every failure code is negative, and together they cover -1 through -22 with no repeats.
	 * SUCCESS is 0 and the progress codes are 1 to 3, so result < 0 alone identifies a failure.
	 */
	public class Result {

		public static final int PROGRESS_INIT = 1;
		public static final int PROGRESS_IN = 2;
		public static final int PROGRESS_END = 3;		
		
		public static final int SUCCESS = 0;			// 성공.
		
		public static final int FAIL_DUPLICATE				= -3;		// path를 중복지정한 fail.
		public static final int FAIL_SRC_NOT_DEFINED	= -5;
		public static final int FAIL_NETWORK_ERROR         = -9;
		public static final int FAIL_UNKNOWN                   = -1;
		public static final int FAIL_SRC_NOT_EXIST               = -4;		// file path fail.
		public static final int FAIL_ALREADY_EXIST 	 = -8;
		public static final int FAIL_INVALID_OPERATION		= -6;
		public static final int FAIL_SAMEDIR 				= -2;
		public static final int FAIL_RENAME_ERROR 			= -15;
		public static final int FAIL_USER_CANCELED		= -7;
		public static final int FAIL_INVALID_FILENAME 	= -10;
		public static final int FAIL_INVALID_FILELENGTH = -11;
		public static final int FAIL_RECURSIVE_FOLDER	= -12;
		public static final int FAIL_INSUFFICIENT_MEMORY= -13;
		public static final int FAIL_INVAILD_ADDRESS		= -16;	
		public static final int FAIL_INVALID_PASSWORD	= -17;
		public static final int FAIL_WEBSTORAGE_BUSY	= -14;
		public static final int FAIL_MAX_FILENAME			= -18;		// max length over
		public static final int FAIL_ACCESS_TO_PREF		= -19;		// prefrence access fail.
		public static final int FAIL_NOTHING_CHANGED	= -20;
		public static final int FAIL_SRC_IS_SUBDIR		= -21;
		public static final int FAIL_COPY					= -22;		// copy fail
	}
	
	/**
	 * The scheme differs from Result: here SUCCESS is 1, NONE is 2, and 0 means FAIL_UNKNOWN. A
	 * check for zero therefore signals failure in this class but success in Result. The remaining
	 * failures run from -1 to -20.
	 */
	public class webhardResult {
		
		public static final int SUCCESS = 1;
		public static final int NONE = 2;
		
		public static final int FAIL_DUPLICATE = -2;
		public static final int FAIL_NETWORK_CONNECTION = -1;
		public static final int FAIL_INVALID_PATH = -3;
		public static final int FAIL_SIZE_OVER = -4;
		public static final int FAIL_LOGIN = -5;
		public static final int FAIL_USER_CANCEL = -6;
		public static final int FAIL_THREAD_DEAD = -7;
		public static final int FAIL_NOT_SUPPORT_TYPE = -8;
		public static final int FAIL_INSUFFICIENT_MEMORY = -9;
		public static final int FAIL_UPLOAD = -10;
		public static final int FAIL_DOWNLOAD = -11;
		public static final int FAIL_READ_TIME_OUT = -12;
		public static final int FAIL_400_BAD_REQUEST = -13;
		public static final int FAIL_403_FORBIDDEN = -14;
		public static final int FAIL_RENAME = -15;
		public static final int FAIL_RENAME_DUPLICATION = -16;
		public static final int FAIL_UPLOAD_SIZE_OVER = -17;
		public static final int FAIL_UNAUTHORIZED = -18;
		public static final int FAIL_COPY = -19;
		public static final int FAIL_MOVE = -20;
		
		public static final int FAIL_UNKNOWN = 0;
	}
	
	/**
	 * The handler states run consecutively from 0 to 8.
	 */
	public class UIUpdateHandlerState {
		public static final int UI_UPDATE_INIT_STATE = 0;
		public static final int UI_UPDATE_FILE_LIST = 1;
		public static final int UI_UPDATE_PROG_START = 2;
		public static final int UI_UPDATE_PROG_INC = 3;
		public static final int UI_UPDATE_PROG_VAL = 4;
		public static final int UI_UPDATE_PROG_END = 5;
		public static final int UI_UPDATE_ERROR_TOAST = 6;
		public static final int UI_UPDATE_WEB_PROG_START = 7;
		public static final int UI_UPDATE_FAIL= 8;
	}
	
	/**
	 * Unlike most neighbouring holders, this class is declared static. The six operation kinds are
	 * numbered 0 to 5.
	 */
	public static class WebOperationType {
		public static final int Upload = 0;
		public static final int Move = 1;
		public static final int Copy = 2;
		public static final int OverWrite = 3;
		public static final int UploadInDoc = 4;
		public static final int OverWriteInDoc = 5;
	}
	
	public class searchType {
		public static final int TYPE_SEARCH = 1;
		public static final int FILE_SEARCH = 2;
	}
	
	/**
	 * Negative values are failures and positive values are outcomes. UPDATE_LIST sits at 0,
	 * between FAIL and SUCCESS, so a check such as result > 0 excludes it.
	 */
	public class searchResult {
		public static final int FAIL = -1;
		public static final int SUCCESS = 1;
		public static final int UPDATE_LIST = 0;
		public static final int SELECT_ITEM = 2;
		public static final int FAIL_USER_CANCEL = -2;
		public static final int FAIL_NO_RESULT = -3;
	}
	
	/**
	 * The storage types run from 1 to 9, and 0 is not assigned.
	 */
	public class Type {
		public static final int LOCAL = 1;
		public static final int ZIP = 2;
		public static final int DROPBOX = 3;
		public static final int GOOGLE = 4;
		public static final int BOXNET = 5;
		public static final int SUGARSYNC = 6;
		public static final int SKYDRIVE = 7;
		public static final int UCLOUD = 8;
		public static final int WEBDAV = 9;
	}
	
	/**
	 * These four fields are not final, so any code can change the grid size. The two count methods
	 * below read the current values on every call.
	 */
	public static int HOME_NUM_COLUMNS_LANDSCAPE = 6;
	public static int HOME_NUM_COLUMNS_PORTRAIT = 3;
	public static int HOME_NUM_ROWS_LANDSCAPE = 2;
	public static int HOME_NUM_ROWS_PORTRAIT = 4;
	
	/**
	 * With the defaults this is 6 columns times 2 rows, giving 12.
	 */
	public static int HOME_THUMBNAIL_COUNT_LANDSCAPE() {
		return HOME_NUM_COLUMNS_LANDSCAPE * HOME_NUM_ROWS_LANDSCAPE;
	}
	
	/**
	 * With the defaults this is 3 columns times 4 rows, also giving 12.
	 */
	public static int HOME_THUMBNAIL_COUNT_PORTRAIT() {
		return HOME_NUM_COLUMNS_PORTRAIT * HOME_NUM_ROWS_PORTRAIT;
	}
	

	public static String WEBSTORAGE_API_LISTS = "WebStorageAPILists";
	public static String	CURRENT_SERVICE_TYPE = "currentServiceType";
	public static String	CURRENT_ID = "currnetId";

	/**
	 * Each constant's ordinal equals the same-named value in NavigationTypeIndex, for example
	 * Dropbox.ordinal() is 0 and Webdav.ordinal() is 10. Reordering or inserting here without
	 * matching edits there would break that correspondence.
	 */
	public enum NavigationType {
		Dropbox,
		Google,
		Boxnet,
		Sugarsync,
		SdCard,
		FromType,
		Favorite,
		Broadcast, 
		Skydrive,
		Ucloud,
		Webdav,
	}
	
	/**
	 * The integers mirror the declaration order of NavigationType, running from 0 to 10, and must
	 * be kept in step with it.
	 */
	public static class NavigationTypeIndex {
		public static final int Dropbox = 0;
		public static final int Google = 1;
		public static final int Boxnet = 2;
		public static final int Sugarsync = 3;
		public static final int SdCard = 4;
		public static final int FromType = 5;
		public static final int Favorite = 6;
		public static final int Broadcast = 7;
		public static final int Skydrive = 8;
		public static final int Ucloud = 9;
		public static final int Webdav = 10;
	}
	
	/**
	 * The callback outcomes are numbered 1 to 3, and 0 is not used.
	 */
	public static final int NETWORK_CALLBACK_SUCCESS = 1;
	public static final int NETWORK_CALLBACK_FAIL = 2;
	public static final int NETWORK_CALLBACK_CANCEL = 3;
	
	/**
	 * This count is paired with the preference key on the next line.
	 */
	public static final int NAVIGATION_GUIDE_SHOW_COUNT = 3;
	public static final String NAVIGATION_GUIDE_SHOW_COUNT_PREFERENCE = "navigation_guide_show_count";
	
	/**
	 * The two modes are separate bits, so both together make 0x03 and each can be tested with &.
	 */
	public static final int FULL_SCREEN_MODE = 0x01;
	public static final int PINUP_MODE = 0x02;

	
	public static final String SLIDINGVIEW_EXPEND = "slidingview_expend";
	
	public static class DocOpenMode {
		public static final int OPENMDOE_VIEW = 0;
		public static final int OPENMDOE_EDIT = 1;
	}
	
	/**
	 * Every value starts with the same prefix, which keeps these keys apart from the other
	 * preference names in this class.
	 */
	public static class PoLinkUserInfokey {
		public static final String USER_INFO_PREF = "pouserinfo_pref";
		public static final String USER_INFO_EMAIL_PREF = "pouserinfo_email_pref";
		public static final String USER_INFO_FULL_NAME_PREF = "pouserinfo_full_name_pref";
		public static final String USER_INFO_FIRST_NAME_PREF = "pouserinfo_first_name_pref";
		public static final String USER_INFO_LAST_NAME_PREF = "pouserinfo_last_name_pref";
		public static final String USER_INFO_EMAIL_RECEIVE_PREF = "pouserinfo_email_receive_pref";
		public static final String USER_INFO_HAS_PASSWORD = "pouserinfo_has_password";
		public static final String USER_INFO_LEVEL_PREF = "pouserinfo_level_pref";
		public static final String USER_INFO_ONLY_SOCIAL_USER_PREF = "pouserinfo_only_social_user_pref";
		public static final String USER_INFO_LOCALE_PREF = "pouserinfo_locale_pref";
		public static final String USER_INFO_PORTRAIT_PREF = "pouserinfo_portrait_pref";
		public static final String USER_INFO_INVITED_USER =  "pouserinfo_invited_user";
		public static final String USER_INFO_PAYDUE_DATE_PREF =  "pouserinfo_paydue_date_pref";
		public static final String USER_INFO_PAYGATE_TYPE =  "pouserinfo_paygate_type";
		public static final String USER_INFO_USER_ID_PREF =  "pouserinfo_user_id";
		public static final String USER_INFO_DEVICE_PREF =  "pouserinfo_device_pref";
		public static final String USER_INFO_DRIVEUSAGE_PREF  = "pouserinfo_drive_usage_pref";
		public static final String USER_INFO_SCANNERUSAGE_PREF  = "pouserinfo_scanner_usage_pref";
		public static final String USER_INFO_USERCAPACITY_PREF =  "pouserinfo_usercapacity_pref";
		public static final String USER_INFO_DEVICE_COUNT_PREF =  "pouserinfo_device_count_pref";
		public static final String USER_INFO_TRASHCAN_USAGE_PREF =  "pouserinfo_trashcan_usage_pref";
		public static final String USER_INFO_USER_STATUS_PREF =  "pouserinfo_user_status";
		public static final String USER_INFO_LOCAL_DRIVEUSAGE_PREF =  "pouserinfo_local_drive_usage_pref";
	}
	
	/**
	 * Apart from FM_SETTING, every key shares the fm_setting_ prefix.
	 */
	public static class Settingkey {
		public static final String FM_SETTING					= "FmSetting";
		public static final String SETTING_BACKUP_KEY			= "fm_setting_backup_file";
		public static final String SETTING_DATA_NETWORK 		= "fm_setting_data_network";
		public static final String SETTING_FILE_EXTENSION   	= "fm_setting_file_extension";
		public static final String SETTING_OPEN_MODE    		= "fm_setting_open_mode";
		public static final String SETTING_AUTO_RECOVERY		= "fm_setting_auto_recovery";
		public static final String SETTING_RECOVERY_CYCLE		= "fm_setting_recovery_cycle";
		public static final String SETTING_RECOVERY_KEEP_FINAL_AUTOSAVE_VERSION = "fm_setting_recovery_keep_final_autosave_version";
	}
	
	public static class SelectType {
		public static final String SELECT_EXTERNAL_SDCARD = "ExSdCard";
		public static final String SELECT_EXTERNAL_SDCARD_PATH = "ExSdCardPath";
		public static final String SELECT_SDCARD = "select_sdcard";
		public static final String SELECT_WEBSTORAGE = "select_webstorage";
	}
	
	/**
	 * The codes run from 1001 to 1079 without gaps. From 1003 onward, each document family takes a
	 * block of five in a fixed order: create, open, open failed, save, save failed. A block starts
	 * at 1003 + 5 × k, so DOC07 is 1008 (k = 1) and PDF is 1048 (k = 9). The single codes begin at
	 * 1068, after the ETC block.
	 */
	public class PreferenceUserPattern {
		public static final int EXEC_DIRECTLY = 1001;
		public static final int EXEC_INDIRECTLY = 1002;
		public static final int DOC03_CREATE_ALL = 1003;
		public static final int DOC03_OPEN_ALL = 1004;
		public static final int DOC03_OPEN_FAILED = 1005;
		public static final int DOC03_SAVE_ALL = 1006;
		public static final int DOC03_SAVE_FAILED = 1007;
		public static final int DOC07_CREATE_ALL = 1008;
		public static final int DOC07_OPEN_ALL = 1009;
		public static final int DOC07_OPEN_FAILED = 1010;
		public static final int DOC07_SAVE_ALL = 1011;
		public static final int DOC07_SAVE_FAILED = 1012;
		public static final int DOC10_CREATE_ALL = 1013;
		public static final int DOC10_OPEN_ALL = 1014;
		public static final int DOC10_OPEN_FAILED = 1015;
		public static final int DOC10_SAVE_ALL = 1016;
		public static final int DOC10_SAVE_FAILED = 1017;
		public static final int PPT03_CREATE_ALL = 1018;
		public static final int PPT03_OPEN_ALL = 1019;
		public static final int PPT03_OPEN_FAILED = 1020;
		public static final int PPT03_SAVE_ALL = 1021;
		public static final int PPT03_SAVE_FAILED = 1022;
		public static final int PPT07_CREATE_ALL = 1023;
		public static final int PPT07_OPEN_ALL = 1024;
		public static final int PPT07_OPEN_FAILED = 1025;
		public static final int PPT07_SAVE_ALL = 1026;
		public static final int PPT07_SAVE_FAILED = 1027;
		public static final int PPT10_CREATE_ALL = 1028;
		public static final int PPT10_OPEN_ALL = 1029;
		public static final int PPT10_OPEN_FAILED = 1030;
		public static final int PPT10_SAVE_ALL = 1031;
		public static final int PPT10_SAVE_FAILED = 1032;
		public static final int XLS03_CREATE_ALL = 1033;
		public static final int XLS03_OPEN_ALL = 1034;
		public static final int XLS03_OPEN_FAILED = 1035;
		public static final int XLS03_SAVE_ALL = 1036;
		public static final int XLS03_SAVE_FAILED = 1037;
		public static final int XLS07_CREATE_ALL = 1038;
		public static final int XLS07_OPEN_ALL = 1039;
		public static final int XLS07_OPEN_FAILED = 1040;
		public static final int XLS07_SAVE_ALL = 1041;
		public static final int XLS07_SAVE_FAILED = 1042;
		public static final int XLS10_CREATE_ALL = 1043;
		public static final int XLS10_OPEN_ALL = 1044;
		public static final int XLS10_OPEN_FAILED = 1045;
		public static final int XLS10_SAVE_ALL = 1046;
		public static final int XLS10_SAVE_FAILED = 1047;
		public static final int PDF_CREATE_ALL = 1048;
		public static final int PDF_OPEN_ALL = 1049;
		public static final int PDF_OPEN_FAILED = 1050;
		public static final int PDF_SAVE_ALL = 1051;
		public static final int PDF_SAVE_FAILED = 1052;
		public static final int TXT_CREATE_ALL = 1053;
		public static final int TXT_OPEN_ALL = 1054;
		public static final int TXT_OPEN_FAILED = 1055;
		public static final int TXT_SAVE_ALL = 1056;
		public static final int TXT_SAVE_FAILED = 1057;
		public static final int HWP_CREATE_ALL = 1058;
		public static final int HWP_OPEN_ALL = 1059;
		public static final int HWP_OPEN_FAILED = 1060;
		public static final int HWP_SAVE_ALL = 1061;
		public static final int HWP_SAVE_FAILED = 1062;
		public static final int ETC_CREATE_ALL = 1063;
		public static final int ETC_OPEN_ALL = 1064;
		public static final int ETC_OPEN_FAILED = 1065;
		public static final int ETC_SAVE_ALL = 1066;
		public static final int ETC_SAVE_FAILED = 1067;
		public static final int MP3_OPEN_ALL = 1068;
		public static final int AVI_OPEN_ALL = 1069;
		public static final int APK_OPEN_ALL = 1070;
		public static final int PRINT_ALL = 1071;
		public static final int PRINT_FAILED = 1072;
		public static final int MGT_FILE = 1073;
		public static final int CLOUD01_CONN = 1074;
		public static final int CLOUD02_CONN = 1075;
		public static final int CLOUD03_CONN = 1076;
		public static final int CLOUD04_CONN = 1077;
		public static final int CLOUD05_CONN = 1078;
		public static final int END_FAILED = 1079;
	}

	/**
	 * The color groups are numbered consecutively from 0 to 12.
	 */
	public class preferenceColor {
		public static final int FONT_COLORS = 0;
		public static final int FONT_HIGHLIGHT_COLORS = 1;
		public static final int FILL_COLORS = 2;
		public static final int LINE_COLORS = 3;
		public static final int SHAPE_LINE_COLORS = 4;
		public static final int TABLE_FILL_COLORS = 5;
		public static final int TABLE_LINE_COLORS = 6;
		public static final int IMAGE_SATURATION_COLORS = 7;
		public static final int FONT_UNDER_COLORS = 8;
		public static final int PAGE_LAYOUT_FILL_COLOR = 9;
		public static final int IMAGE_ADJUST_COLOR = 10;
		public static final int INK_COLORS = 11;
		public static final int SLIDE_BACKGROUND_COLORS = 12;
	}
	
	/**
	 * The three states run from 0 to 2, with OFF at 0.
	 */
	public class LiveUpdateStatus {
		public static final int LIVEUPDATE_OFF = 0;
		public static final int LIVEUPDATE_WIFI = 1;
		public static final int LIVEUPDATE_MOBILE = 2;
	}
}
