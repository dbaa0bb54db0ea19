/*
 * Groups fixed integer and string constants into nested holder classes so screens and dialogs can
 * share request codes, result codes, dialog and action kinds, intent extra keys, option menu ids
 * and list kinds by name. Member types of an interface are implicitly public and static, so each
 * group is reached as PODefine.Request and so on, without an instance. Every field is a
 * compile-time constant, so callers get the value inlined when they compile, and any code using a
 * number must be recompiled after that number changes. Each group is its own number space, and the
 * same value can mean different things in different groups.
 */
package com.privenex.define;

/**
 *
 * Polaris Office Define.<br>
 * </br>
 * @see  Request
 * @see  Result
 *
 */
public interface PODefine {


    /**
     * <p><b>Requset Code</b></p>
     *
     * <ul>
     * <li>result request code 값 정의</li>
     * </ul>
     *
     */
    class Request {

		/**
		 * Base for all request codes, 0x1000 or 4096, and each code below is this base plus a
		 * small offset, so DIALOG_SHOW_LOGO is 4096 and NOTIFY_PERMISSIONS is 4228. The offsets
		 * are not declared in order, but none repeats within this class, so each code maps to
		 * exactly one request.
		 */
		private static final int PORequest = 0x1000;

		/** 기존 ApplicationMain Dialog */
		public static final int DIALOG_SHOW_LOGO             	= PORequest + 0;
		public static final int DIALOG_USER_REGIST           	= PORequest + 1;
		public static final int DIALOG_USER_GUIDE            	= PORequest + 4;
		public static final int DIALOG_CHECK_LICENSE         	= PORequest + 5;

		/**
		 * The main list screens take offsets 10 to 15, which gives 4106 to 4111. Their order
		 * differs from Type, where ALLTYPES is 3 and TYPES is 4, so no fixed offset converts one
		 * into the other.
		 */
		public static final int DIALOG_MAIN_BROWSER             = PORequest + 10;
		public static final int DIALOG_MAIN_CLOUDS              = PORequest + 11;	// Clouds
		public static final int DIALOG_MAIN_TYPES               = PORequest + 12;	// Types
		public static final int DIALOG_MAIN_ALLTYPES            = PORequest + 13;	// All Types
		public static final int DIALOG_MAIN_FAVORITE            = PORequest + 14;	// Bookmarks
		public static final int DIALOG_MAIN_BROADCAST           = PORequest + 15;	// Broadcast

		/* 새 루트 메뉴 */
        public static final int DIALOG_ADD_ACCOUNT              = PORequest + 2;

		public static final int DIALOG_OPEN_DOCUMENT         	= PORequest + 20;
		public static final int DIALOG_OPEN_SETTINGS         	= PORequest + 21;
		public static final int DIALOG_OPEN_EXTRACT          	= PORequest + 22;
		public static final int DIALOG_OPEN_SEARCH           	= PORequest + 23;

		public static final int DIALOG_CREATE_FOLDER         	= PORequest + 40;
		public static final int DIALOG_RENAME_FILE           	= PORequest + 41;
		public static final int DIALOG_INPUT_PASSWORD        	= PORequest + 42;

		public static final int DIALOG_MENU_SORTBY           	= PORequest + 51;
		public static final int DIALOG_MENU_CHARSET          	= PORequest + 52;
		/**
		 * NEW_FORM takes offset 50 even though it is declared after 51 and 52, because callers
		 * match the value and not the position in the file.
		 */
		public static final int DIALOG_MENU_NEW_FORM         	= PORequest + 50;
		public static final int DIALOG_TEMPLATE_LIST         	= PORequest + 60;
		public static final int DIALOG_TEMPLATE_PPTLIST         = PORequest + 61;

		/**
		 * File management dialogs occupy offsets 30 to 34, and DIALOG_UPLOAD_FILE holds 34 further
		 * down, so a new code in this block must avoid all five.
		 */
		public static final int DIALOG_MANAGE_FILES             = PORequest + 30;
		public static final int DIALOG_COPY_FOLDER           	= PORequest + 31;
		public static final int DIALOG_MOVE_FOLDER           	= PORequest + 32;
		public static final int DIALOG_DOWNLOAD_FOLDER          = PORequest + 33;
		public static final int DIALOG_START_FOLDER          	= PORequest + 80;
		public static final int DIALOG_CREATE_ROOM           	= PORequest + 103;

	    public static final int DIALOG_INSTALL_SERVICE          = PORequest + 70;
		/**
		 * DIALOG_AUTO_RECOVERY uses offset 3, which fills the gap between DIALOG_ADD_ACCOUNT at 2
		 * and DIALOG_USER_GUIDE at 4 and lands at 4099.
		 */
		public static final int DIALOG_AUTO_RECOVERY         	= PORequest +  3;
		public static final int DIALOG_SETTING_WIFI          	= PORequest + 100;
		public static final int DIALOG_SETTING_BLUTHOOTH     	= PORequest + 101;
		public static final int DIALOG_SELECT_FILE           	= PORequest + 102;
		public static final int DIALOG_ENTER_BROADCAST       	= PORequest + 104;

		public static final int DIALOG_UPLOAD_FILE           	= PORequest + 34;

	    public static final int AUTO_SAVE_TEST               	= PORequest + 130;
	    public static final int REQ_ACTION_SAVE_FOR_RESTART_OFFICE = PORequest + 131;
	    public static final int NOTIFY_PERMISSIONS               = PORequest + 132;

		/** 기존 DocumentActivity Request Code */
        public static final int POPUP_CONFIRM_PASSWORD       	= PORequest + 110;
        /**
         * The document screen codes use offsets 90, 110 and 120 to 122 on the same 4096 base, so
         * they must stay clear of the dialog offsets above.
         */
        public static final int REQUEST_BLUETOOTH_ENABLE 		= PORequest + 120;
        public static final int REQUEST_BROADCAST_START      	= PORequest + 121;
        public static final int REQUEST_BROADCAST_SLIDESHOW  	= PORequest + 122;
        public static final int PPS_DOCUMENT_CLOSE           	= PORequest + 90;
    }

    /**
     * <p><b>Result Code</b></p>
     *
     * <ul>
     * <li>result code 값 정의</li>
     * </ul>
     *
     */
    class Result {

		/**
		 * Result codes use the same 0x1000 base as Request, so RESULT_MOVE_STORAGE equals
		 * DIALOG_SHOW_LOGO at 4096. A value is only meaningful once it is known to be a result
		 * code rather than a request code.
		 */
		private static final int POResult 						= 0x1000;

		public static final int RESULT_MOVE_STORAGE				= POResult + 0;
		public static final int RESULT_GOTO_FOLDER   	        = POResult + 1;
		public static final int RESULT_FILE_SYNC_OK				= POResult + 2;
		public static final int RESULT_FILE_SYNC_CANCEL			= POResult + 3;
		public static final int RESULT_FILE_SYNC_FAIL			= POResult + 4;
		public static final int RESULT_ADD_DEVICE_CLOUD			= POResult + 5;

		/**
		 * RESULT_CHANGE_DOCUMENT jumps to offset 100, or 4196, which leaves offsets 6 to 99 unused
		 * between it and the results above.
		 */
		public static final int RESULT_CHANGE_DOCUMENT			= POResult + 100;
    }

	/**
	 * <p><b>Dialog Type</b></p>
	 *
	 * <ul>
	 * <li>Dialog type 정의</li>
	 * </ul>
	 *
	 */
	class DialogType {
		/**
		 * NONE is -1 so that real kinds can start at 0. An int field left at its default of 0
		 * therefore reads as DELETE_FILE, not NONE, so holders must set NONE explicitly.
		 */
		public static final int NONE		  					= -1;

		public static final int DELETE_FILE						= 0;
		public static final int CLEAR_HISTORY					= 1;
		public static final int DELETE_FAVORITE					= 2;
		public static final int REMOVE_ACCOUNT					= 3;
		public static final int SELVAS_SYNC	                    = 4;
	    public static final int RENAME_FILE 					= 5;
	    public static final int RENAME_FOLDER 					= 6;
	    public static final int CREATE_FOLDER 					= 7;
	    public static final int USE_NETWORK                     = 8;
	}

	/**
	 * <p><b>Action Type</b></p>
	 *
	 * <ul>
	 * <li>Action type 정의</li>
	 * </ul>
	 *
	 */
	class ActionType {
		/**
		 * ActionType numbers are separate from DialogType: CREATE_FOLDER is 0 here but 7 there,
		 * and RENAME_FILE is 2 here but 5 there, so a value must be compared only with constants
		 * of its own class.
		 */
		public static final int NONE		  					= -1;

		public static final int CREATE_FOLDER					= 0;
		public static final int RENAME_FOLDER					= 1;
		public static final int RENAME_FILE		  				= 2;
		public static final int UNZIP_INPUT_PASSWORD			= 3;

	}
	/**
	 * <p><b>Intent Key</b></p>
	 *
	 * <ul>
	 * <li>Intent extra data 사용 시 사용되는 key 정의</li>
	 * </ul>
	 *
	 */
	class ExtraKey {
		/**
		 * Keys are matched as exact strings, and the constant name and its text need not agree, as
		 * DIALOG_TYPE stores under key_action_type.
		 */
		public static final String DIALOG_TYPE					= "key_action_type"; // 기존 ACTION_TYPE과 중복됨...
		public static final String IS_ACCOUNT					= "key_is_account";

		public static final String LIST_TYPE					= "key_list_type";
		public static final String CURRENT_TAB					= "key_current_tab";

		public static final String STORAGE_TYPE					= "key_storage_type";
		public static final String STORAGE_PATH					= "key_storage_path";
		public static final String STORAGE_FILE					= "key_storage_file";

		public static final String ACCOUNT_ID					= "key_account_id";
		public static final String ACCOUNT_TOKEN1				= "key_account_token1";
		public static final String ACCOUNT_TOKEN2				= "key_account_token2";
		public static final String ACCOUNT_NICKNAME				= "key_account_nickname";

		public static final String TAB_INDEX					= "key_tab_index";
		public static final String MENU_ID					    = "key_menu_id";

		/**
		 * CURRENT_PATH and FROM_HOME lack the key_ prefix that the other keys carry, so the sender
		 * and the receiver must use the same constant for the value to be found.
		 */
		public static final String CURRENT_PATH					= "current_path";
		public static final String IS_ROOT					    = "key_is_root";
		public static final String FILE_PATH					= "key_file_path";
		public static final String FILE_ID						= "key_file_id";
		public static final String FILE_NAME					= "key_file_name";
		public static final String FILE_EXT						= "key_file_ext";
		public static final String FILE_WEBEXT					= "key_file_web_ext";
		public static final String SHOW_TIME					= "key_show_time";

		public static final String SEARCH_PATH				    = "key_search_path";
		public static final String SEARCH_KEY			     	= "key_search_key";
		public static final String SEARCH_TYPE				 	= "key_search_type";

		public static final String FILELIST_ITEM				= "key_filelist_item";
		public static final String SERVICE_TYPE					= "key_service_type";

		public static final String ZIP_MOVE					    = "key_zip_move";
		public static final String ZIP_CHARSET					= "key_zip_charset";
		public static final String ZIP_FILE					    = "key_zip_file";

		public static final String WEB_TITLE					= "key_web_title";
		public static final String WEB_URL					    = "key_web_url";
		public static final String WEB_IS_SELECTED_FOLDER       = "key_web_has_folder";

		public static final String FROM_HOME                    = "from_home";
	}

	/**
	 * <p><b>Menu ID</b></p>
	 *
	 * <ul>
	 * <li>Optionmenu select id 정의</li>
	 * </ul>
	 *
	 */
	public class MenuId {
		/**
		 * Option menu ids are grouped in decades: general commands 0 to 12, creation 20 to 29,
		 * sorting 30 to 35, search 40 to 44, charset 50, moves 60 to 65, and selection and extras
		 * from 91. No id repeats.
		 */
		public static final int NONE						= - 1;

		public static final int NEW_FORM					= 0;
		public static final int NEW_FOLDER					= 1;
		public static final int SEARCH_FILE					= 2;
		public static final int MANAGE_FILE					= 3;
		public static final int UPLOAD						= 4;
	    public static final int REFRESH						= 5;
	    public static final int SORTBY						= 6;
	    public static final int HELP						= 7;
	    public static final int SETTINGS					= 8;
	    public static final int SYNC_FOLDER					= 9;
	    public static final int SYNC_CANCEL					= 10;
	    public static final int DEFAULT_VIEW                = 11;
		public static final int AUTO_RECOVERY				= 12;

		/* Start Cloud 관련 Menu */
	    public static final int NEW_ACCOUNT					= 28;
	    /* End Cloud 관련 Menu */

	    /* Start 생성 관련 Menu */
	    public static final int NEW_DOC						= 20;
	    public static final int NEW_DOCX					= 21;
	    public static final int NEW_XLS						= 22;
	    public static final int NEW_XLSX					= 23;
	    public static final int NEW_PPT						= 24;
	    public static final int NEW_PPTX					= 25;
	    public static final int NEW_TEXT					= 26;
	    public static final int NEW_TEMPLATE				= 27;
	    /**
	     * NEW_HWP skips 28 because NEW_ACCOUNT already holds it in the cloud block above.
	     */
	    public static final int NEW_HWP					    = 29;
	    /* End 생성 관련 Menu */

	    /* Start 정렬 관련 Menu */
	    public static final int SORT_NAME					= 30;
	    public static final int SORT_DATE					= 31;
	    public static final int SORT_SIZE					= 32;
	    public static final int SORT_PATH					= 33;
	    public static final int SORT_TYPE					= 34;
	    public static final int SORT_RECENT					= 35;
	    /* End 정렬 관련 Menu */

	    /* Start 검색 관련 Menu */
	    public static final int SEARCH_DOC					= 40;
	    public static final int SEARCH_XLS					= 41;
	    public static final int SEARCH_PPT					= 42;
	    public static final int SEARCH_PDF					= 43;
	    public static final int SEARCH_TXT					= 44;
	    /* End 검색 관련 Menu */

	    /* Start 이동 관련 Menu */
	    public static final int MOVE_STORAGE				= 60;
	    /**
	     * MOVE_CLOUD, MOVE_ALLTYPES, MOVE_TYPES and MOVE_FAVORITE each equal 60 plus the Type
	     * value of the same name; for example, MOVE_ALLTYPES is 63 and ALLTYPES is 3.
	     */
	    public static final int MOVE_LOCAL					= 61;
	    public static final int MOVE_CLOUD					= 62;
	    public static final int MOVE_ALLTYPES				= 63;
	    public static final int MOVE_TYPES					= 64;
	    public static final int MOVE_FAVORITE				= 65;
	    /* End 이동 관련 Menu */

	    public static final int CHANGE_CHARSET				= 50;

	    public static final int SELECT_ALL					= 91;
	    public static final int UNSELECT_ALL				= 92;

	    public static final int MENU_MORE				    = 99;
	    public static final int MENU_SAVE_TEST				= 100;
	    public static final int MENU_LENGH_UNIT				= 101;

	}


	/**
	 * List kinds for the file screens, with NONE at -1 and the real kinds numbered 0 to 7 with no
	 * gaps.
	 */
	public static class Type {

	    public static final int NONE  	   = -1;

        public static final int RECENT     =  0;
        public static final int BROWSER    =  1;
        public static final int CLOUDS     =  2;
        public static final int ALLTYPES   =  3;
        public static final int TYPES      =  4;
        public static final int FAVORITE   =  5;
        public static final int TEMPLATE   =  6;
        public static final int BROADCAST  =  7;

	}

}
