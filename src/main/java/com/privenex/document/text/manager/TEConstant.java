package com.privenex.document.text.manager;

import android.os.Environment;

/**
 * Grouped constants; classes implement the inner interfaces to use the names unqualified.
 */
public interface TEConstant
{
	/**
	 * String값을 모아둔 interface
	 */
	public interface StringReference
	{
		public final static String SR_SP_NOT_EXIST = "notexist";
		
		public final static String SR_DEFAULT_EDIT_CHARSET = "UTF-16LE";
		public final static String SR_DEFAULT_READ_CHARSET = "UTF-8";
		
		/**
		 * A subdomain goes between the prefix and the infix, and the term follows the infix.
		 */
		public final static String SR_URL_PREFIX_WIKI = "http://";
		public final static String SR_URL_INFIX_WIKI = ".wikipedia." + "org" + "/wiki/";

		public final static String SR_FONTSIZE = "FontSize";
		
		public final static String SR_SP_TEXT_INFO = "textinfo";
		public final static String SR_ENCODING = "Encoding";
		
		/**
		 * Holds the same string as SR_DEFAULT_READ_CHARSET.
		 */
		public final static String SR_ISASCFILE = "UTF-8";
		public final static String SR_ISCHANGED = "changed";
		
		public final static String SR_THEME = "Theme";
	}
	
	/**
	 * Size값을 정의 interface
	 */
	public interface Size
	{
		public final static int SIZE_BLOCK = 3000;
		public final static int SIZE_BUFFER_HALF = 3;
		/**
		 * Limits undo history in CommandManager: the oldest group is dropped once more than 10
		 * groups and 10 entries exist.
		 */
		public final static int SIZE_STACKCOUNT = 10;
		
		// detail setting 에서 다이얼로그의 OK 쪽과 Cancel 쪽 버튼의 간격
		public final static int SIZE_DISTANCE = 50;

		/**
		 * Twips are 1/20 of a point, so an inch is 72 × 20 = 1440.
		 */
		public final static int SIZE_DEFAULT_TWIP_PER_INCH = 1440;
		public final static int SIZE_DEFAULT_ENGINE_DPI = 200;
		public final static int SIZE_DISPLAY_THRESHOLD = 800;

		/**
		 * A4 in points at 72 per inch (about 210 × 297 mm).
		 */
		public final static int SIZE_PRINT_STANDARDWIDTH = 595;
		public final static int SIZE_PRINT_STANDARDHEIGHT = 842;

		public final static int SIZE_EDIT_LIMIT = 5;
		
		public final static int SIZE_FONTSIZE_8 = 8;
		public final static int SIZE_FONTSIZE_9 = 9;
		public final static int SIZE_FONTSIZE_10 = 10;
		public final static int SIZE_FONTSIZE_11 = 11;
		public final static int SIZE_FONTSIZE_12 = 12;
		public final static int SIZE_FONTSIZE_16 = 16;
		public final static int SIZE_FONTSIZE_20 = 20;
		
		public final static int SIZE_FLING_RESTRICT_VELOCITY = 1000;		// 팅김에 대한 임계값 (속도)
		
		public final static int SIZE_AUTOSCROLL_GAP = 90;						// 스크롤 선택 시 화면 영역 벗어 났을 때 자동 스크롤 가능 영역
		public final static int SIZE_VELOCITY = 50;							// 스크롤 선택 시 화면 영역 벗어 났을 때 자동 스크롤 속도
		
		public final static int SIZE_TOUCH_OVERSCOPE_V = 40;					// 세로 스크롤 시 벗어나는 영역
		public final static int SIZE_TOUCH_OVERSCOPE_H = 60;					// 가로 스크롤 시 벗어나는 영역
		
		/**
		 * Each multiplier is the target dpi divided by 72. For example, 600 / 72 ≈ 8.33, 200 / 72
		 * ≈ 2.78, and 100 / 72 ≈ 1.39.
		 */
		public final static float SIZE_DPI_MULTIPLIER_600 = 8.33f;
		public final static float SIZE_DPI_MULTIPLIER_300	= 4.17f;
		public final static float SIZE_DPI_MULTIPLIER_200	= 2.78f;
		public final static float SIZE_DPI_MULTIPLIER_150	= 2.08f;
		public final static float SIZE_DPI_MULTIPLIER_100	= 1.39f;
		
		public final static int SIZE_TOUCH_SELECTION_IMAGE_SIZE = 42;			// 터치 선택 Image size
		public final static int SIZE_TOUCH_SELECTION_BAR_WIDTH = 3;			// 터치 선택 시 Range bar width
		public final static int SIZE_TOUCH_SELECTION_MARGIN = 15;				// Image와의 지정 Margin
		
		public static final int SIZE_FONT_PORT_WIDTH_CENTER	= 88;					// font size spin edit dlg size
		public static final int SIZE_FONT_LAND_WIDTH_CENTER	= 152;					// font size spin edit dlg size
		public static final int SIZE_FONT_PORT_WIDTH_SIDE		= 89;					// font size spin edit dlg size
		public static final int SIZE_FONT_LAND_WIDTH_SIDE		= 154;					// font size spin edit dlg size
		
		public static final int SIZE_FIND_EDIT_PORT_WIDTH	= 221;		// find edit size
		public static final int SIZE_FIND_EDIT_LAND_WIDTH	= 541;		// find edit size
		public static final int SIZE_REPLACE_EDIT_PORT_WIDTH		= 233;		// replace edit size
		public static final int SIZE_REPLACE_EDIT_LAND_WIDTH		= 553;		// replace edit size
		
		public static final int SIZE_ENCODING_ROW_HEIGHT		= 65;	

		public static final int SIZE_TOASTPOPUP_BUTTON_WIDTH		= 90;
		public static final int SIZE_TOASTPOPUP_BUTTON_HEIGHT		= 100;
		
		public static final int SIZE_SELECTIONIMAGE_WIDTH		= 32;	// 선택이미지 size
		public static final int SIZE_SELECTIONIMAGE_HEIGHT	= 55;
		
		public static final int SIZE_REPLACE_MAX_COUNT = 100;
	}
	
	/**
	 * int Flag값을 모아둔 interface
	 */
	public interface Flag
	{
		public final static int FLAG_INVALID = -99; // 초기에 사용되는 변수 초기화
		
		public final static int FLAG_SHOW_TITLE_MODE = 1;
		public final static int FLAG_SHOW_FIND_MODE = 2;
		public final static int FLAG_SHOW_REPLACE_MODE = 3;
		public final static int FLAG_SHOW_TTS_MODE = 4;
		public final static int FLAG_SHOW_FULL_MODE = 5;
		
		public final static int FLAG_SP_UPDATE_DELETE = 1;
		public final static int FLAG_SP_UPDATE_COPY = 2;
		public final static int FLAG_SP_UPDATE_MOVE = 3;
		
		public final static int FLAG_SEARCH_BY_GOOGLE = 0;
		public final static int FLAG_SEARCH_BY_WIKI = 1;
		public final static int FLAG_SEARCH_BY_DICTIONARY = 2;
		
		public final static int FLAG_TTSMODE_DONE		=	0x0000;
		public final static int FLAG_TTSMODE_WHOLE	=	0x0001;
		public final static int FLAG_TTSMODE_SELECTED	=	0x0002;
		
		public final static int FLAG_SAVE = 0;
		public final static int FLAG_SAVE_N_FINISH = 1;
		public final static int FLAG_SAVE_TEMP = 2;
		public final static int FLAG_SAVE_EMAIL = 3;
		
		public final static int FLAG_PRINT_FAILED = -1;
		
		// 화면 표시 dpi level
		public final static int FLAG_DISPLAYINFO_WIDTH	=	0;
		public final static int FLAG_DISPLAYINFO_HEIGHT	=	1;
		
		public final static int FLAG_DISPLAYINFO_XHDPI = 1;
		public final static int FLAG_DISPLAYINFO_HDPI = 0;
		
		/**
		 * Levels run 0..5 from 72 to 600 dpi, matching the SIZE_DPI_MULTIPLIER values above.
		 */
		public final static int FLAG_DPIINFO_A4_72	= 0;							// 인쇄용 dpi level
		public final static int FLAG_DPIINFO_A4_100	= 1;
		public final static int FLAG_DPIINFO_A4_150	= 2;
		public final static int FLAG_DPIINFO_A4_200	= 3;
		public final static int FLAG_DPIINFO_A4_300	= 4;
		public final static int FLAG_DPIINFO_A4_600	= 5;
		
		public final static int FLAG_TOASTPOPUP_UP_LEFT	=	0x00;				// 팝업창 표시 방식 norm
		public final static int FLAG_TOASTPOPUP_UP_CENTER=	0x01;
		public final static int FLAG_TOASTPOPUP_UP_RIGHT=	0x02;
		public final static int FLAG_TOASTPOPUP_DOWN_LEFT	=	0x03;
		public final static int FLAG_TOASTPOPUP_DOWN_CENTER=0x04;
		public final static int FLAG_TOASTPOPUP_DOWN_RIGHT= 0x05;
		public final static int FLAG_TOASTPOPUP_MORE	=		0x06;
		
		public final static int FLAG_TOASTPOPUP_LONG	= 0;
		public final static int FLAG_TOASTPOPUP_SHORT	= 1;
		
		public final static int FLAG_ANIMATION_TOLEFT	= 0;						// 화면 전환 animation 타입
		public final static int FLAG_ANIMATION_TORIGHT	= 1;
		
		public final static int FLAG_ADAPTER_ENCODING	= 0;							// 레이아웃 어댑터 타입
		
		public final static int FLAG_EDITMODE	= 0;									// edit mode 설정
		public final static int FLAG_VIEWERMODE	= 1;
		public final static int FLAG_VIEWERINEDITMODE = 2;
		
		public final static int FLAG_DEFAULT_FONT_SIZE = 0;
		
		public final static int FLAG_THEME_YELLOW	= 0x0000;							//Theme 설정을 위한 구분값
		public final static int FLAG_THEME_LIGHTGRAY	= 0x0001;
		public final static int FLAG_THEME_BLACK	= 0x0002;
		
		public final static int FLAG_FIND_NEXT_PROGRESS = 0;
		public final static int FLAG_FIND_PREV_PROGRESS = 1;
		public final static int FLAG_REPLACE_FIND_PROGRESS = 2;
		
		//------------- POPUP WINDOW COMMON -------------
	    public static final int FLAG_POPUPWINDOW_TOAST			= 0;
	    public static final int FLAG_POPUPWINDOW_FINDREPLACE 	= 1;
	    public static final int FLAG_POPUPWINDOW_MOREPOPUP 	= 2;
	    
	    public static final int 	FLAG_REQUEST_PREFERENCE		= 1;
	    
	    /**
	     * ActionBar 메뉴의 최상위 메뉴가 변경 시 각각의 최상위 메뉴에 따른 하위 메뉴 변경을 위한 FLAG 값
	     */
	    public static final int FLAG_ACTIONBAR_POPUP_MENU 		= 0;		// More	
	    public static final int FLAG_ACTIONBAR_POPUP_FORMATICON 	= 1;	// 등록된 service가 없을 경우 출력되는 즐겨 찾는 format icon 
	    public static final int FLAG_ACTIONBAR_POPUP_FIND 		= 2;		// Find
	    public static final int FLAG_ACTIONBAR_POPUP_REPLACE 		= 3;	// Replace
	    public static final int FLAG_ACTIONBAR_POPUP_USERMENU 	= 4;	// 사용자 정의
	    public static final int FLAG_ACTIONBAR_NOT_INSTALLED = 5;
	    public static final int FLAG_ACTIONBAR_INSTALLED = 6;
	    /**
	     * Shares the value 4 with FLAG_ACTIONBAR_POPUP_USERMENU, so one switch cannot branch on
	     * both.
	     */
	    public static final int FLAG_ACTIONBAR_SENDFILE = 4;
	    public static final int FLAG_ACTIONBAR_INFO = 8;
	    public static final int FLAG_ACTIONBAR_FINDOPMATCHCASE = 9;
	    public static final int FLAG_ACTIONBAR_REPLACEOPMATCHCASE = 10;
	    public static final int FLAG_ACTIONBAR_FINDOPWHOLEWORD = 11;
	    public static final int FLAG_ACTIONBAR_REPLACEOPWHOLEWORD = 12;
	    public static final int FLAG_ACTIONBAR_FINDOPBTN = 13;
	    public static final int FLAG_ACTIONBAR_REPLACEOPBTN = 14;
	    public static final int FLAG_ACTIONBAR_SHARE = 15;
	    
	    /**
	     * More 메뉴 구성
	     */
	    public static final int FLAG_ACTIONBAR_SAVE_EVENT					= 0;
	    public static final int FLAG_ACTIONBAR_SAVEAS_EVENT					= 1;
	    public static final int FLAG_ACTIONBAR_TTS_EVENT						= 2;
	    public static final int FLAG_ACTIONBAR_PRINT_EVENT					= 3;
	    /**
	     * User-defined menu ids occupy 0x0500..0x0510 and 0x1000..0x1020, well clear of the fixed
	     * ids 0..15.
	     */
	    public static final int FLAG_ACTIONBAR_USER_MORE_MENU_0	= 0x0500;
	    public static final int FLAG_ACTIONBAR_USER_MORE_MENU_MAX = 0x0510;
	    public static final int FLAG_ACTIONBAR_USER_OPTION_MENU_0	= 0x1000;
	    public static final int FLAG_ACTIONBAR_USER_OPTION_MENU_MAX = 0x1020;
	}
	
	/**
	 * 경로 값을 모아둔 interface
	 */
	public interface Path
	{
		/**
		 * Read once, when this interface is initialised; later changes to external storage are not
		 * reflected.
		 */
		public final static String PATH_LOCALROOTPATH = Environment.getExternalStorageDirectory().toString();
	}
}
