package com.privenex.define;

/*******************************************************************
 * FMDefine 파일매니저 참조 상수 클래스
 *******************************************************************/
public class FMDefine {
	/** 확장자 명 최대 길이 */
	public static final int MAX_EXTENSION_LENGTH = 5;
	/** 파일명 최대 길이 */
	public static final int MAX_FILENAME_LENGTH = CMModelDefine.I.MAX_FILE_LENGTH();
	
	/** 브로드캐스트 루프시 휴지 데이터 수 */
	public static final int BROADCAST_DATA_COUNT = 200;
	/** 브로드캐스트 루프시 휴지 스캔 수 */
	public static final int BROADCAST_SCAN_COUNT = 400;
	/** 진행률 업데이트시 단위 파일 갯수 */
	public static final int PROGRESS_FILE_COUNT = 400;
	
	/**********************************************************************
	 * HandlerState FileManager 핸들러 상태 값
	 **********************************************************************/
	public class HandlerState {
		/** 초기 메시지 */			public static final int INIT_STATE 		= 0;
		/** 진행률 시작 */			public static final int PROG_START		= 1;
		/** 진행률 단위 설정 */		public static final int PROG_UNIT		= 2;
		/** 진행률 값 증가 */			public static final int PROG_INC		= 3;	
		/** 진행률 값 설정 */			public static final int PROG_VAL		= 4;
		/** 진행률 서브 사용 */		public static final int PROG_SUB_USE	= 5;
		/** 진행률 서브 시작 */		public static final int PROG_SUB_START	= 6;
		/** 진행률 서브 값 */			public static final int PROG_SUB_VAL	= 7;
		/** 진행률 종료 */			public static final int PROG_END		= 8;
		/** 진행률 성공 */			public static final int PROG_SUCCESS	= 9;
		/** 진행률 취소 */			public static final int PROG_CANCEL		= 10;
		/** 진행률 실패 */			public static final int PROG_FAIL		= 11;
		/** 완료 */					public static final int FILE_DONE		= 12;
		/** 폴더 이동 */				public static final int GOTO_FOLDER		= 13;
		
		/** 확장 */	public static final int TYPE_EXPAND	= 14;
		/** 로딩 */	public static final int TYPE_LOADING	= 15;
		/** 새로고침 */	public static final int TYPE_REFRESH	= 16;
		/** 대기 */	public static final int TYPE_WAIT		= 17;
		/** 알림 */	public static final int TYPE_NOTIFY	= 18;
		/** 업데이트 */	public static final int TYPE_UPDATE	= 19;
		
		/** 네비게이션 다이얼로그 */	public static final int NAVI_POPUP		= 20;
	}
	
	/**
	 * Popup IDs are grouped by hundreds: 1xx unzip, 2xx paste, 3xx web storage and
	 * copy/move/delete, 4xx login.
	 */
	public class Popup {
		/** 압축풀기 파일, 압축풀기할 파일이 지정된 확장자가 아닐 때 */
		public static final int POPUP_UNZIP_PREVIEW = 100;
		/** 압축풀기 파일, 파일이 이미 존재할 때처리 */
		public static final int POPUP_UNZIP_OVERWRITE = 101;
		/** 압축풀기 파일, 폴더가 이미 존재할 때처리 */
		public static final int POPUP_UNZIP_GOTO_FOLDER = 102;
		
		/** 붙여넣기시 모두 덮어씌워 복사 처리 */
		public static final int POPUP_PASTE_OVERWRITE_COPY = 200;
		/** 붙여넣기시 모두 덮어씌워 이동 처리 */
		public static final int POPUP_PASTE_OVERWRITE_MOVE = 201;
		
		/** 웹스토리지, 웹 파일 다운로드 처리 */
		public static final int POPUP_DOWNLOAD_WEBFILE = 300;
		/** 웹스토리지, 다운로드 할 경우 파일이 이미 존재 시 덮어쓰기 처리 */
		public static final int POPUP_DOWNLOAD_OVERWRITE = 301;
		/** 웹스토리지, 업로드 할 경우 파일이 이미 존재 시 덮어쓰기 처리 */
		public static final int POPUP_UPLOAD_OVERWRITE = 302;
		/** 파일, 다른 드라이브로 복사 할 경우 확인 뜨우기 */
		public static final int POPUP_COPY_CONFIRM = 303;
		/** 파일, 다른 드라이브로 이동 할 경우 확인 뜨우기 */
		public static final int POPUP_MOVE_CONFIRM = 304;
		/** 파일 삭제 처리시 */
		public static final int POPUP_DELETE_FOLDER = 305;
		
		/** 웹스토리지 로그인 시 로그인 계정 체크 */
		public static final int POPUP_ACCESS_FAIL_ACCOUNT = 400;
	}
	
	/**********************************************************************
	 * Result FileManager 작업 관련 결과 값
	 **********************************************************************/
	public class Result {
		// 成功
		/** 성공 */					public static final int SUCCESS = 0;
		
		// 失敗
		/** 실패 */					public static final int FAIL_UNKNOWN = -1;
		/** 실패, 동일폴더 복사 */		public static final int FAIL_SAMEDIR = -2;
		/** 실패, 이미 존재함 */		public static final int FAIL_ALREADY_EXIST = -3;
		/** 실패, 원본파일 없음 */	public static final int FAIL_SRC_NOT_EXIST = -4;
		/** 실패, 원본파일 미지정 */	public static final int FAIL_SRC_NOT_DEFINED = -5;
		/** 실패, 잘못된 동작 */		public static final int FAIL_INVALID_OPERATION = -6;
		/** 실패, 사용자 취소 */		public static final int FAIL_USER_CANCELED = -7;
		/** 실패, 네트워크 오류 */	public static final int FAIL_NETWORK_ERROR = -8;
		/** 실패, 잘못된 파일이름 */	public static final int FAIL_INVALID_FILENAME = -9;
		/** 실패, 잘못된 파일길이 */	public static final int FAIL_INVALID_FILELENGTH = -10;
		/** 실패, 재귀 폴더 파일 */	public static final int FAIL_RECURSIVE_FOLDER = -11;
		/** 실패, 웹스토리지 사용중 */	public static final int FAIL_WEBSTORAGE_BUSY = -12;
		/** 실패, 파일이름 변경 */	public static final int FAIL_RENAME_ERROR = -13;
		/** 실패, 히든 파일 삭제 */	public static final int FAIL_HIDDEN_DELETE_FILE = -14;
		/** 실패, 히든 파일 이동 */	public static final int FAIL_HIDDEN_MOVE_FILE = -15;
		/** 실패, 폴더에 하위 데이터가 있음 */	public static final int FAIL_FOLDER_NOT_EMPTY = -16;
		/** 실패, 업로드 제한 파일 용량 초과 */	public static final int FAIL_UPLOAD_LIMIT = -17;
		/** 실패, 잘못된 요청 */	public static final int FAIL_BAD_REQUEST = -18;
		/** 실패, 접근 권한 없음 */	public static final int FAIL_UNAUTHORIZED = -19;
		/** 실패, 이용 제한 */	public static final int FAIL_FORBIDDEN = -20;
		/** 실패, 패스 없음 */	public static final int FAIL_PATH_NOT_FOUND = -21;
		/** 실패, 허가되지않은 메소드 */	public static final int FAIL_NOT_ALLOWED_METHOD = -22;
		/** 실패, 충돌 */	public static final int FAIL_CONFLICT = -23;
		/** 실패, 길이 필요 */	public static final int FAIL_LENGTH_REQUIRE = -24;
		/** 실패, 조건 필요 */	public static final int FAIL_PRECONDITION = -25;
		/** 실패, 서버 오류 */	public static final int FAIL_SERVER_ERROR = -26;
		/** 실패, 잘못된 Gateway */	public static final int FAIL_BAD_GATEWAY = -27;
		/** 실패, 사용불가능한 서비스 */ public static final int FAIL_SERVICE_UNAVAILABLE = -28;
		/** 실패, 메모리 부족 */ public static final int FAIL_INSUFFICIENT_MEMORY = -29;
		/** 실패, 접근 허가되지않음 */ public static final int FAIL_ACCESS_REFUSED = -30;
		/** 실패, 인증 오류 */ public static final int FAIL_INVALID_ACCOUNT = -31;
		
		/**
		 * Follows the failure codes, which count down from -1; new failures should keep going down
		 * without reuse.
		 */
		public static final int FAIL_INVALID_FILE_RENAME = -32;
		
		// 進行率
		/** 진행률 */					public static final int PROGRESS_INIT = 1;
		/** 진행률 단위, 퍼센트, 바이트 */ public static final int PROGRESS_UNIT = 2;
		/** 진행률 값 */					public static final int PROGRESS_IN = 3;
		/** 진행률 오버값 (실패,취소) */	public static final int PROGRESS_OUT = 4;
		/** 진행률 종료 */				public static final int PROGRESS_END = 5;

		/** 진행률 서브 값 */				public static final int PROGRESS_SUB_IN = 6;
		/** 진행률 서브 초기화 */			public static final int PROGRESS_SUB_INIT = 7;
		/** 진행률 서브 사용 */			public static final int PROGRESS_SUB_USE = 8;
	}
	
	/**********************************************************************
	 * Unit
	 **********************************************************************/
	public class Unit {
		/**
		 * NONE is 1 so that a byte count divided by the unit stays unchanged.
		 */
		public static final int NONE		= 1;
		public static final int KB		= 1024;
		public static final int MB		= 1024 * KB;
		/**
		 * GB is 1073741824, close to the int limit; multiplying it by 2 or more overflows int.
		 */
		public static final int GB		= 1024 * MB;
	}
	
	/**
	 * <pre>
	 * Charset Define
	 */
	public class Charset
	{
		/** EUC Charset */			public static final String KOR = "windows-949";
		/** SJIS Charset */			public static final String JPN = "Shift-JIS";
		/** UTF-8 Charset */		public static final String ENG = "UTF-8";
	}
	
	/**********************************************************************
	 * RequestCode
	 **********************************************************************/
	public class Request {
		/**
		 * Request codes start at 0x100, so the dialogs are 0x101 to 0x104, above any small codes
		 * used elsewhere.
		 */
		private static final int FMRequest = 0x100;

		/** 웹스토리지 추가 다이얼로그 */
		public static final int DIALOG_ADD_WEBSTORAGE = FMRequest + 1;
		/** 계정 추가 다이얼로그 */
		public static final int DIALOG_ADD_ACCOUNT = FMRequest + 2;
		/** 계정 선택 다이얼로그 */
		public static final int DIALOG_SELECT_CLOUD = FMRequest + 3;
		/** 회원 가입 다이얼로그 */
		public static final int DIALOG_SIGN_UP = FMRequest + 4;
	}
	
	/**  DRM 사용 권한 상태 값 */
	public class DrmRightState {
		/**
		 * NOT_DRM is -1 so it cannot be mistaken for either right state.
		 */
		public static final int VALID	= 1;
		public static final int INVALID	= 0;
		public static final int NOT_DRM	= -1;
	}
	
	/**********************************************************************
	 * StorageTitleType 스토리지 타이틀 타입
	 **********************************************************************/
	public class StorageTitleType {
		/** 로딩 */		public static final int LOADING		= 0;
		/** 비어있음 */	public static final int EMPTY		= 1;
		/** 확장 */		public static final int EXPAND		= 2;
		/** 축소 */		public static final int COLLAPSE		= 3;
		/** 해당없음 */	public static final int NONE			= -1;
	}
	
	/**********************************************************************
	 *  SearchType 검색 필터 타입
	 **********************************************************************/
	public class SearchType {
		/** SEARCH_KEY */ public static final int SEARCH_KEY = 0;
		/** SEARCH_DOC */ public static final int SEARCH_DOC = 1;
		/** SEARCH_XLS */ public static final int SEARCH_XLS = 2;
		/** SEARCH_PPT */ public static final int SEARCH_PPT = 3;
		/** SEARCH_PDF */ public static final int SEARCH_PDF = 4;
		/** SEARCH_TXT */ public static final int SEARCH_TXT = 5;
		/** SEARCH_ALL */ public static final int SEARCH_ALL = 6;
	}
	
	/**********************************************************************
	 * ListType 리스트 모드
	 **********************************************************************/
	public class ListType {
		/**
		 * Separate from InternalMode, whose FILE_* values start at 1 and do not line up with these
		 * numbers.
		 */
		public static final int NORMAL		= 0;
		public static final int RECENT		= 1;
		public static final int FAVORITE	= 2;
		public static final int SEARCH		= 3;
		public static final int TYPE		= 4;
	}
	
	/**********************************************************************
	 * SelectMode 리스트 선택 모드
	 **********************************************************************/
	public class SelectMode {
		public static final int NONE	= 0;
		public static final int ALL		= 1;
		public static final int FILE	= 2;
	}
	
	/**********************************************************************
	 * MediaDBAction 미디어 DB 액션
	 **********************************************************************/
	public class MediaDBAction {
		/** null action */				public static final int NONE = 0;
		/** file insert action */		public static final int INSERT = 1;
		/** file delete action */		public static final int DELETE = 2;
		/** file update action */		public static final int UPDATE = 3;
	}
	
	/**********************************************************************
	 * DownloadMode 다운로드 모드
	 **********************************************************************/
	public class DownloadMode {
		/** null download */			public static final int NONE = -1;
		/** file download */			public static final int DOWNLOAD = 0;
		/** file webload */				public static final int WEBLOAD = 1;
	}
	
	/**********************************************************************
	 * DeleteMode 삭제 모드
	 **********************************************************************/
	public class DeleteMode {
		/**
		 * DeleteMode.MOVE and CopyMode.MOVE are both 2; the two sets are told apart by context,
		 * not by value.
		 */
		public static final int NONE = 0;
		public static final int DELETE = 1;
		public static final int MOVE = 2;
	}
	
	/**********************************************************************
	 * CopyMode 복사 모드
	 **********************************************************************/
	public class CopyMode {
		public static final int NONE = 0;
		public static final int COPY = 1;
		public static final int MOVE = 2;
	}
	
	/**********************************************************************
	 * Operation 작업 Operation
	 **********************************************************************/
	public class Operation {
		public static final int COPY		= 0;
		public static final int MOVE		= 1;
		public static final int DELETE		= 2;
		public static final int RENAME		= 3;
		public static final int WEB_COPY	= 4;
		public static final int WEB_MOVE	= 5;
		/**
		 * Gaps between groups: local and web file operations go below 10, network operations from
		 * 10, search from 20.
		 */
		public static final int LOGIN		= 10;
		public static final int UPLOAD		= 11;
		public static final int DOWNLOAD	= 12;
		
		public static final int SEARCH		= 20;
		public static final int SEARCH_PATH	= 21;
		
	}
	
	
	
	/**********************************************************************
	 * FilterType 파일 필터 타입
	 **********************************************************************/
	public class FilterType {
		/**
		 * BROADCAST pairs with InternalMode.FILE_BROADCAST, which uses its own handler.
		 */
		public static final int ALL = 0;
		public static final int FOLDER = 1;
		public static final int IMAGE = 2;
		public static final int SUPPORT = 3;
		public static final int BROADCAST = 4;
	}
	
	/**********************************************************************
	 * 파일매니저 내부 실행 모드
	 **********************************************************************/
	public class InternalMode {
		
		/** 없음 */					public static final int NONE        = 0;
		/** 일반 */					public static final int FILE_NORMAL = 1;
		/** 최근 */					public static final int FILE_RECENT	 = 2;
		/** 검색 */					public static final int FILE_SEARCH = 3;
		/** 즐겨찾기 */					public static final int FILE_FAVORITE = 4;
		/** 관리 */					public static final int FILE_MANAGE = 5;
		/** 복사 */					public static final int FILE_COPY = 11;
		/** 이동 */					public static final int FILE_MOVE = 12;
		/** 저장 */					public static final int FILE_SAVE = 13;
		/** 업로드 */					public static final int FILE_UPLOAD = 14;
		/** 다운로드 */					public static final int FILE_DOWNLOAD = 15;
		/** 현재 경로 */					public static final int FILE_LOCATION = 16;
		/** 핸들러 따로 사용 */			public static final int FILE_BROADCAST = 17;
		
	}
	
	
	
	/******************************************************************
	 * extra 설정값
	 *******************************************************************/
	public class ExtraKey
	{
		/** Storage Type */ public static final String STORAGE_TYPE = "key_storage_type";
		/** Current Path */ public static final String CURRENT_PATH = "key_current_folder";
		/** Current File */ public static final String CURRENT_FILE = "key_current_file";
		/** Select Files */	public static final String SELECT_FILES = "key_select_files";
		/** File Item */	public static final String FILE_ITEM = "key_file_item";
		/** New Folder */	public static final String NEW_FOLDER = "key_new_folder";		
		/** Rename Folder */public static final String RENAME_FOLDER = "key_rename_folder";
		/** Signup ID */ 	public static final String LOGIN_ID = "key_signup_id";
		/** Password */ 	public static final String LOGIN_PASSWORD = "key_login_password";
		/** Service Type */	public static final String SERVICE_TYPE = "key_service_type";
		/** Service ID */	public static final String SERVICE_ID = "key_service_id";
		/** Interanl Mode */public static final String INTERNAL_MODE = "key_interanl_mode";
		/** File Count */	public static final String FILE_COUNT = "key_file_count";
		/** File Ext */		public static final String FILE_EXT = "key_file_ext";
	}

	
	/**********************************************************************
	 * Type Folder Control Type
	 **********************************************************************/
	public class Type {
		/**
		 * Values 3 and 4 are not used, so new types should not assume the numbers are continuous.
		 */
		public static final int ROOT		= 0;
		public static final int LOCAL		= 1;
		public static final int WEBSTORAGE	= 2;
		public static final int SELECT		= 5;
		public static final int EMPTY		= 6;
	}
	

}
