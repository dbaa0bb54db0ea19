package com.privenex.office;

/**
 * 공통적으로 사용하는 상수값 정의 , ActionBar - ActivityMain 직접 공유시 사용
 */
public class PhBaseDefine {
	/**
	 * 처리할 명령의 종류를 구분한다.
	 */
	public enum CmdType {
		/**
		 * Routing categories for commands shared between the ActionBar and ActivityMain.
		 */
		ACTIONBAR_EVENT, // ActionBar 를 제어하는 기능
		INLINEMENU_EVENT, // Inline Menu 를 제어하는 기능.
		ACTIVITY_EVENT, // ProductView 및 ActivityMain에서 처리하는 기능.(예:터치, 화면전환, 분할화면)
		ACTIVITY_RESULT,
	}

	/**
	 * Edit 에 Action Mode Type 을 관리한다.
	 */
	public enum PhActionMode {
		/**
		 * Only one action mode is active at a time; NORMAL is the resting state the others return
		 * to.
		 */
		NORMAL,
		FIND,
		TTS,
		POINTER_DRAW,
		PEN_DRAW,
		PEN_HIGHLIGHT,
		PEN_RULER,
		PEN_OPTION,
		PEN_LASSO,
		PEN_EREASE,
		PEN_EREASE_ALL,
		PEN_PANNING,
		EDIT_DRAW_SHAPE,
		EDIT_DRAW_TABLE,
		EDIT_DELETE_TABLE,
		EDIT_ALIGNMENT,
		EDIT_LASSO,
		EDIT_PANNING,
		PDF_STITY_NOTE,
		PDF_TEXT_ANNOT,
		PDF_SHAPE_ANNOT,
		PDF_FREE_LINE_ANNOT,
		PDF_LASSO,
		PDF_PANNING,
		INSERT_FREEFORM_SHAPES,
		INSERT_DRAG_TEXTBOX,
		/**
		 * Enum names are compared, so keep misspelled constants like PEN_EREASE as they stand;
		 * renaming breaks every caller.
		 */
		MULTI_SELECT, // Edit Multi 선택
		CROP, // 사진 이미지 Crop

		// for Word
		PAGE_MOVE,

		// for Sheet
		SHEET_CHART_DATA_RANGE, // chart 데이터 범위 선택
		SHEET_RESIZE_TABLE,
	};

	/**
	 * Edit 에 Action 중 Sub Mode Type 을 관리한다
	 */
	public enum ActionSubMode {
		NORMAL,
		FIND_NOT_START,
	}

	/**
	 * 명령으로 실행되는 기능을 구분한다.
	 */
	public enum CmdFunction {

		// Common... 공통기능
		CHANGE_VIEW_MODE, // View-Mode 변경
		CHANGE_EDIT_MODE, // View/Edit-Mode 변경
		UDPATE_ENGINE_HANDLE, // ActivityMode-Handle 변경
		DELETE_ENGINE_HANDLE, // ActivityMode-Handle 삭제
		GET_PAGE_THUMBNAIL, // Page 선택시 목록 선택 이미지 생성.
		GET_PAGE_THUMBNAIL_WITH_PEN, // Page 선택시 목록 선택 이미지 생성.(Pen Save 후)

		// Document
		DOC_BITMAP, // 이미지 작업 선택 시
		DOC_HELP, // 도움말
		DOC_REFLOW, // 내용에 맞춰 보기
		DOC_SAVE, // document 저장
		DOC_SAVEAS, // document 다른 이름으로 저장

		DOC_INSERT_IMAGE, // 이미지 삽입
		DOC_INSERT_MOVIE, // 동영상 삽입
		DOC_INSERT_VIDEO, // 비디오 삽입
		DOC_INSERT_CAMERA, // 카메라 삽입
		DOC_INSERT_TABLE, // 표 삽입
		DOC_INSERT_CHART, // 차트 삽입
		DOC_CHANGE_PAGE_BACKGROUND, // 배경 변경(색상)

		DOC_EDIT_HYPERLINK, // 하이퍼링크수정
		DOC_RUN_HYPERLINK, // 하이퍼링크 실행

		/**
		 * Panel commands pair one-to-one with the eOn...EditPanel messages in ActivityMsg.
		 */
		DOC_PANEL_HIDE,
		DOC_PANEL_HIDE_COMPONENT,
		DOC_PANEL_SHOW,
		DOC_PANEL_ONOCALECHANGED,
		DOC_PANEL_SETFONTSTYLE,
		DOC_PANEL_SETFONTSIZE,
		DOC_PANEL_SETPALIGN,
		DOC_PANEL_HIDE_PPT_CHECK,
	}

	/**
	 * Activity 에서 처리되는 기능을 관리한다.
	 */
	public enum ActivityMsg {
		/* Common */
		ON_INITIALIZED, // 초기화 완료.
		ON_LOAD_COMPLETE, // Document 내용 로드 완료.
		ON_TOTOAL_LOAD_COMPLETE, // Document 내용 로드 완료.

		ON_NEW_DOCUMENT,
		ON_CLOSE_DOC,
		ON_LOAD_FAIL, // Document 내용 로드를 실패하였습니다.
		ON_TERMINATE, // Document Engine 과, Activity Terminate 처리.

		/* for Edit */
		ON_PASTE, // Paste 처리 완료

		/* Document */
		ON_SAVE_BEFORE, // Document 문서 저장시 --> 각 View 에서 처리할 사항
		ON_SAVE, // Document 문서 저장시 --> Database Update 를 위해 담당 Activity 에 알린다.
		ON_SAVE_BACK, // Document 문서 저장시 --> moveBack()
		ON_SAVEAS, // Document 다른이름으로 저장시 --> Database Creating 을 위해 담당 Activity 에 알린다.
		ON_SAVE_AFTER, // Document 문서 저장시 --> Close(), Finish()
		ON_SAVE_MULTIINSTANCE, // 멀티인스턴스에서 저장
		ON_SAVEAS_RESULT_MULTIINSTANCE, // 멀티인스턴스에서 다른 이름으로 저장 후 처리
		ON_SAVE_BROADCAST,

		ON_HIDE_RULER, // Hide 서브 타이틀
		ON_SHOW_RULER_RESTORE, // Show 서브 타이틀

		/* Blank Document Insert */
		ON_INSERT_BLANK_IMAGE, // Image insert from android External Folder
		ON_INSERT_BLANK_GALLERY, // Image insert from android Gallery
		ON_INSERT_BLANK_MOVIE, // Movie insert from android Gallery
		ON_INSERT_BLANK_CAMERA, // Photo insert from android Camera
		ON_INSERT_BLANK_VIDEO, // Video insert from android Camera
		ON_INSERT_BLANK_TABLE, // Table insert Popup
		ON_INSERT_BLANK_CHART, // Chart insert Popup

		ON_SHEET_HIDE_KEYPAD,
		SHEET_CLEAR_MAIN_FUNCTION_EDIT, // sheet mainfunction edittext clear
		SHEET_CLEAR_CELL_INLINE_EDIT, // sheet cell inline edittext clear
		REQUEST_FOCUS_MAIN_FUNCTION_EDIT, // sheet cell inline edittext로 변경시 focus 주기

		/**
		 * Both are raised when native data changes; the second redraws only after the cursor has
		 * moved.
		 */
		eOnNeedToRedraw, // native 데이터 변경시 노티, 즉시 리드로잉
		eOnNeedToCursorDraw, // native 데이터 변경시 노티, 커서 이동 후 커서 리드로잉

		eOnHyperLink,
		eOnInfraPenDrawing,
		eOnTemplateDocument,
		eOnNewDocument,
		eOnHideEditPanel,
		eOnHideComponentEditPanel,
		eOnShowEditPanel,
		eOnLocaleChangedEditPanel,
		eOnSetFontStyleEditPanel,
		eOnSetFontSizeEditPanel,
		eOnSetPAlignEditPanel,
		eOnHidePPTCheckEditPanel,
		ON_ACTIONBAR_TITLE_RENAME, // ActionBar Title rename
		ON_ACTIONBAR_HIDE_CHILD, // ActionBar hide child;
		ON_RECOVERY_RESET_TIMER,
		ON_RECOVERY_PAUSE_TIMER,
		ON_RECOVERY_RESUME_TIMER,
		ON_SURFACE_VIEW_BACKGROUND_CHANGED, // 백그라운드 색상 변경
		ON_DOORAY_EXIT,
		ON_SAVE_ENCRYPTION, // 암호화하여 저장
	}

	/**
	 * 미선언 타입에 대한 사용자 공통 권한체크용
	 */
	public enum PERMISSION_TYPE {
		CAMERA, GALLERY,ETC
	}

	/**
	 * Unmapped 타입에 대한 사용자 Permission 결과값 전달
	 */
	public interface PermissionEvent{
		 int CAMERA_PERMISSION_REQUEST = 100;
		 int GALLERY_PERMISSION_REQUEST = 200;
	}

	/**
	 * 문서 저장 처리 시 어떤 기능인지 구분자 역할
	 */
	public enum SaveType {
		SAVE, // 저장
		SAVE_AS, // 다른 이름으로 저장
		/**
		 * Temporary save used while reflow is on, not a user save.
		 */
		SAVE_TEMP, // Reflow 사용 시 저장
	}

	/**
	 * View Status 변경에 따른 Document Status UI 이벤트
	 */
	public enum StatusEvent {
		eOnReflow_on, // Reflow on
		eOnReflow_off, // Reflow off
	}
}
