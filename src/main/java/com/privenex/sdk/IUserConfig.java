package com.privenex.sdk;

/**
 * Feature switches and paths for the SDK. Defaults enable most features.
 */
public class IUserConfig {
	
	public boolean		bSave					= true;			/** Save 설정 */
	public boolean		bSaveAs					= true;			/** Save As 설정 */
	public boolean		bExportToPdf			= true;			/** Export To PDF 설정 */
	public boolean		bCopyCutPaste			= true;			/** Copy/Cut/Paste 설정 */
	public boolean		bCopyPasteToInternal	= true;			/** Copy And Paste to Internal 설정 */
	public boolean		bCopyPasteToExternal	= true;			/** Copy And Paste to External 설정 */
	public boolean		bReadOnly				= false;		/** Read Only 설정 */
	public boolean		bUseODTEditor			= true;			/** ODT 문서를 편집가능하게 할것인지 설정 */
	public boolean		bShare					= true;			/** Share 설정 */
	public boolean		bWebSearch				= true;			/** Web Search 설정 */
	public boolean		bAssist 				= true;			/**	Assist 설정 */
	public boolean      bScreenCapture			= true;			/** ScreenCapture 하는 것 사용 할 것인지 설정 */
    public boolean      bUsePdfBookMark			= true;			/** PDF editor에서 bookmark을 지원할 것인지 설정 */
	public boolean      bUseViewModeDrawing		= false;		/** view mode에서 draw 기능을 지원할 것인지 설정 */
	public boolean      bUseSwitcher			= true;			/** Switch editor 기능을 지원할 것인지 설정 */
	public boolean      bOpenEditMode			= false;		/** Open Mode 타입 설정. true : EditMode가 기본 실행 OFFice Mode false : ReadonlyMode가 기본 실행 */
	public boolean      bUseAnnotation			= true;			/** annotation 기능을 지원할 것인지 설정 (PDF Editor) */
	public boolean      bUseShowAnnotation		= true;			/** show annotation 기능을 지원할 것인지 설정 (PDF Editor) */
	public boolean      bUseStartShowAnnotation	= false;		/** 시작시 show annotation을 true로 기동할것인가 설정 (PDF Editor) */
	public boolean      bUseCamera				= true;			/** Memo 촬영(카메라)기능을 지원할 것인지 설정 */
	public boolean      bUseGallery				= true;			/** Memo 이미지 삽입(갤러리에서 가져오기) 기능을 지원할 것인지 설정 */
	public boolean      bUseMedia				= true;			/** Memo 미디어 삽입(오디오, 동영상) 기능을 지원할 것인지 설정 */
	public boolean      bUseMediaGallery		= true;			/** Memo 미디어 삽입(갤러리에서 가져오기) 기능을 지원할 것인지 설정 */
	public boolean      bUseInfo				= true;			/** Info 구성 기능을 지원할 것인지 설정 */
	public boolean      bUseAnnotationlist		= true;			/** Annotation list view 기능을 지원할 것인지 설정 */
	public boolean      bUseTTS					= true;			/** TTS 기능을 지원할 것인지 설정 */
	public boolean      bUseBookMarklist		= true;			/** off book mark list */
	public boolean      bUsePdfBookMarklist		= true;			/** pdf book mark list */
	public String       strMemoAuthor			= null;			/** 메모 편집시 Author 정보 설정 */
	
	public String       strUserSaveFolderPath	= null;			/** save location 지정 */
	public String       strDocAuthor			= null;			/** 작성자 정보 */
	public String       strCID					= null;			/** CID 정보 */
	public boolean      bPrint					= false;		/** enable or disable 프린트 업무 */
	public String       strPrintPath			= null;			/** 프린트 업무를 처리하기 위한 임시 폴더 경로 */
	public String       strLoadLibPath			= null;			/** import library path (for asymmetric) */
	public boolean      bUseMemo				= true;			/** enable or disable memo */
	public String[]		aExtFontPath			= null;			/** 외부 폰트 경로 */
	public boolean 		bExtFontFirst			= true;			/** 외부폰트 경로가 시스템 폰트보다 우선순위 */
	/**
	 * Limit in megabytes; the default is 5 MB.
	 */
	public int	 		nTxtSizeLimit			= 5;			/** Text View 기능을 지원할 최대 파일 크기 설정 (MegaBytes) */
	
	public String       strUserRootFolderPath	= null;
	/**
	 * Default value is 256.
	 */
	public int          nMemorySize				= 256;			/** 앱 최대 메모리 크기 설정 */
	public boolean      bUseThumbnailDB			= true;			/** 썸네일 DB 사용 여부 */
	public boolean      bDeleteClipboardData	= false;		/** 앱 종료 시 클립보드 데이터 삭제 여부 */
	public boolean      bUseMemoryClipImage		= false;		/** 클립보드 이미지 메모리 사용 여부 */
	public boolean      bEngineLog				= false;		/** 엔진 로그 사용 여부 */
	public boolean      bLogDisplay				= false;		/** 로그 bug display 사용 여부 */
    public String       strUserTempPath			= null;			/** 오피스 파일들이 임시 저장되는 경로 */
    public String       strCopyPasteTempPath	= null;			/** 복/붙 Export 파일들이 저장되는 경로 */
    public boolean      bUseDrawing			    = true;			/** enable or disable drawing 기능 */
    public boolean      bUseEmail			    = true;			/** enable or disable send email 기능 */
    public boolean      bUseWaterMarkTab	    = true;			/** enable or disable water mark tab 기능 */
    public boolean      bUseTrackChange		    = true;			/** enable or disable track change 기능 */
    public boolean      bUsePdfThumbnailView	= true;			/** enable or disable pdf thumbnail */
    public boolean      bUseEditPassWordDoc	    = true;			/** Edit password Support 기능 */
    public boolean      bUsePDFWidget	        = true;			/** enable or disable pdf widget 기능 */
    public boolean      bMemoryPlay	            = false;		/** enable or disable memory slide 기능 */
    /**
     * DEFAULT means no constant zoom level is fixed.
     */
    public ZOOM_TYPE eZoomType					= ZOOM_TYPE.DEFAULT;	/**  enable or disable pdf editor constant zoom 기능 */
    public enum ZOOM_TYPE {
        MIN,
        LEVEL1,
        LEVEL2,
        LEVEL3,
        MAX,
        DEFAULT
    }


    public String		strFileProviderPath		= null;		    /** 앱 내의 Privenex 폴더 FileProvider 등록 경로 */

    public boolean      bUseI18N			    = true;

    public String		strUserThumbnailDBPath	= null;		    /**  ThumbnailDB 및 asset 내 파일들 저장소 Path */

    public String		strUserOfficeRootPath	= null;		    /**  Privenex 설치 폴더 Path */

    public String		strTxtExportFolderPath	= null;		    /**  Text Export Path */

    /**
     * Negative flag: false keeps hyperlinks enabled.
     */
    public boolean 		bIsDisableHyperlink		= false;        /** Hyperlink 기능 제공 여부 (기본: false -> 기능 제공) */
    /**
     * Negative flag: false keeps Google voice input enabled.
     */
    public boolean 		bDisableGoogleVoice		= false;        /** Google STT 기능 제공 여부 (기본: false -> 기능 제공) */
    /**
     * When false, the host must handle load failure itself through ILoadFail.
     */
    public boolean 		bShowLoadFailDialog 	= true;         /** 문서열기 실패 시 SDK에서 Dialog 생성 여부 (기본: true -> Dialog 자동 생성)  */

}
