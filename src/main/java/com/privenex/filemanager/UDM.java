/*
 * Groups shared constants and two small data holders: locale ids and codes, handler message codes,
 * result codes, context-menu and toolbar ids, thumbnail and widget sizes, and storage, texture and
 * theme paths. Apart from field initialisers, no code here runs. EXTERNAL_STORAGE_PATH and the
 * paths built from INTERNAL_APP_DATA_DIR are computed once, when UDM is first initialised.
 * MimeInfo derives a file URI in its constructor. Most int, boolean and String fields are
 * compile-time constants, so javac copies their values into every class that reads them, and a
 * changed value takes effect there only after those classes are rebuilt.
 */
package com.privenex.filemanager;

import android.net.Uri;
import android.os.Environment;

import com.privenex.porting.PLFile;

/**
 * Acts only as a namespace: it declares no instance fields or methods of its own, and its members
 * are reached as UDM.X or UDM.Inner.X.
 */
public class UDM
{

    /**
     * A non-static inner class may hold static final fields only when they are compile-time
     * constants, as these are; before Java 16 any other static member would not compile. The same
     * holds for MediaType, ConfigEnv, LocaleType and LocaleStr. The values are read as
     * UDM.CoreNotifyType.NONE without any UDM instance.
     */
    public class CoreNotifyType
    {
        public static final int NONE = 0;
        /**
         * The two failure codes take 1 and 2 and leave 0 to NONE, so a test of value != NONE
         * catches either failure.
         */
        public static final int SHAPE_REPLACE_FAIL_NOT_SUPPORT_3D_BEVEL = 1;
        public static final int SHAPE_REPLACE_FAIL_NOT_SUPPORT_3D = 2;
    }

//------------------------------------------------------------------
/**
 *	DML 국가코드 변경 - 핵심 코드- 변경하지말것
 */
//------------------------------------------------------------------

    public class MediaType {
        /**
         * OTHER is 0, the same as an int field's default value. It is also what the MimeInfo
         * constructor assigns, so both an unset field and a freshly built MimeInfo read as OTHER.
         */
        public static final int OTHER = 0;
        public static final int IMAGE = 1;
        public static final int AUDIO = 2;
        public static final int VIDEO = 3;
    }

    public class ConfigEnv
    {
        /**
         * Both flags are constant true. javac treats an if on either as a constant condition and
         * drops the branch not taken, so flipping one requires the classes that read it to be
         * recompiled.
         */
        public static final boolean DM_LOCALE_GLOVAL = true;
        public static final boolean DM_DEF_LOCALE_UKENG = true;
    }

    /**
     * The ids run from 0 to 49 with no gaps or repeats, giving 50 locales. The first 28 ids follow
     * the same order as the matching LocaleStr entries.
     */
    public class LocaleType
    {
        public static final int DM_UK_ENGLISH			= 0;
        public static final int DM_KOREAN				= 1;
        public static final int DM_BULGARIAN			= 2;
        public static final int DM_CROATIAN				= 3;
        public static final int DM_CZECH				= 4;
        public static final int DM_DANISH				= 5;
        public static final int DM_DUTCH				= 6;
        public static final int DM_FINNISH				= 7;
        public static final int DM_FRENCH				= 8;
        public static final int DM_GERMAN				= 9;
        public static final int DM_GREEK				= 10;
        public static final int DM_HUNGARIAN			= 11;
        public static final int DM_ICELANDIC			= 12;
        public static final int DM_ITALIAN				= 13;
        public static final int DM_MACEDONIAN_FYROM		= 14;
        public static final int DM_NORWEGIAN			= 15;
        public static final int DM_POLISH				= 16;
        public static final int DM_PORTUGUESE			= 17;
        public static final int DM_ROMANIAN				= 18;
        public static final int DM_SERBIAN				= 19;
        public static final int DM_SLOVAK				= 20;
        public static final int DM_SLOVENIAN			= 21;
        public static final int DM_SPANISH				= 22;
        public static final int DM_SWEDISH				= 23;
        public static final int DM_TURKISH				= 24;
        public static final int DM_RUSSIAN				= 25;
        public static final int DM_ARABIC				= 26;
        public static final int DM_HEBREW				= 27;
        /**
         * From this id on, each id pairs with the LocaleStr entry one position further down.
         * LocaleStr inserts a bare zh entry before zh_CN, so a field's position in LocaleStr no
         * longer equals its id here.
         */
        public static final int DM_S_CHINESE			= 28;
        public static final int DM_T_CHINESE_TW         = 29;
        public static final int DM_T_CHINESE_HK			= 30;
        public static final int DM_BRAZILIAN_PORTUGUESE	= 31;
        public static final int DM_SPANISH_MEXICO		= 32;
        public static final int DM_CANADIAN_FRENCH		= 33;
        public static final int DM_US_ENGLISH			= 34;
        public static final int DM_DUTCH_BELGIUM		= 35;
        public static final int DM_ENGLISH_AUSTRAILIA	= 36;
        public static final int DM_ENGLISH_CANADA		= 37;
        public static final int DM_ENGLISH_IRELAND		= 38;
        public static final int DM_FRENCH_SWIITZERLAND	= 39;
        public static final int DM_FRENCH_BELGIUM		= 40;
        public static final int DM_GERMAN_SWITZERLAND	= 41;
        public static final int DM_ITALIAN_SWITZERLAND  = 42;
        public static final int DM_RUSSIAN_ISRAEL       = 43;
        public static final int DM_JAPANESE             = 44;
        public static final int DM_KAZAKHSTAN           = 45;
        public static final int DM_LITHUANIAN           = 46;
        public static final int DM_LATVIAN              = 47;
        public static final int DM_ESTONIAN             = 48;
        public static final int DM_VIETNAMESE           = 49;
    }

    /**
     * Each code is either a bare language, such as "en", or a language and country joined by an
     * underscore, such as "zh_CN". That is the same shape java.util.Locale.toString() produces.
     * Nothing in this class links these strings to LocaleType ids.
     */
    public class LocaleStr
    {
        /**
         * The UK entry is the bare "en" while the US entry is "en_US". A lookup using a full
         * string such as "en_GB" therefore matches neither entry exactly.
         */
        public static final String DML_STR_UK_ENGLISH			= "en";
        public static final String DML_STR_KOREAN				= "ko";
        public static final String DML_STR_BULGARIAN			= "bg";
        public static final String DML_STR_CROATIAN				= "hr";
        public static final String DML_STR_CZECH				= "cs";
        public static final String DML_STR_DANISH				= "da";
        public static final String DML_STR_DUTCH				= "nl";
        public static final String DML_STR_FINNISH				= "fi";
        public static final String DML_STR_FRENCH				= "fr";
        public static final String DML_STR_GERMAN				= "de";
        /**
         * Unlike the bare codes around it, Greek carries its country. It matches "el_GR" exactly
         * but not a bare "el".
         */
        public static final String DML_STR_GREEK				= "el_GR";
        public static final String DML_STR_HUNGARIAN			= "hu";
        public static final String DML_STR_ICELANDIC			= "is";
        public static final String DML_STR_ITALIAN				= "it";
        public static final String DML_STR_MACEDONIAN_FYROM		= "mk";
        public static final String DML_STR_NORWEGIAN			= "no";
        public static final String DML_STR_POLISH				= "pl";
        public static final String DML_STR_PORTUGUESE			= "pt";
        public static final String DML_STR_ROMANIAN				= "ro";
        public static final String DML_STR_SERBIAN				= "sr";
        public static final String DML_STR_SLOVAK				= "sk";
        public static final String DML_STR_SLOVENIAN			= "sl";
        public static final String DML_STR_SPANISH				= "es";
        public static final String DML_STR_SWEDISH				= "sv";
        public static final String DML_STR_TURKISH				= "tr";
        public static final String DML_STR_RUSSIAN				= "ru";
        public static final String DML_STR_ARABIC				= "ar";
        /**
         * Hebrew is stored as "iw", so any code comparing against this constant must supply that
         * form.
         */
        public static final String DML_STR_HEBREW				= "iw";
        /**
         * This is the only code with no LocaleType id. The three Chinese variants that follow each
         * have one, at 28, 29 and 30.
         */
        public static final String DML_STR_CHINESE				= "zh";
        public static final String DML_STR_S_CHINESE			= "zh_CN";
        public static final String DML_STR_T_CHINESE_TW         = "zh_TW";
        public static final String DML_STR_T_CHINESE_HK			= "zh_HK";
        public static final String DML_STR_BRAZILIAN_PORTUGUESE	= "pt_BR";
        public static final String DML_STR_SPANISH_MEXICO		= "es_MX";
        public static final String DML_STR_CANADIAN_FRENCH		= "fr_CA";
        public static final String DML_STR_US_ENGLISH			= "en_US";
        public static final String DML_STR_DUTCH_BELGIUM		= "nl_BE";
        public static final String DML_STR_ENGLISH_AUSTRAILIA	= "en_AU";
        public static final String DML_STR_ENGLISH_CANADA		= "en_CA";
        public static final String DML_STR_ENGLISH_IRELAND		= "en_IE";
        public static final String DML_STR_FRENCH_SWITZERLAND	= "fr_CH";
        public static final String DML_STR_FRENCH_BELGIUM		= "fr_BE";
        public static final String DML_STR_GERMAN_SWITZERLAND	= "de_CH";
        public static final String DML_STR_ITALIAN_SWITZERLAND  = "it_CH";
        public static final String DML_STR_RUSSIAN_ISRAEL       = "ru_IL";
        public static final String DML_STR_JAPANESE             = "ja";
        public static final String DML_STR_KAZAKHSTAN           = "kk";
        public static final String DML_STR_LITHUANIAN           = "lt";
        public static final String DML_STR_LATVIAN              = "lv";
        public static final String DML_STR_ESTONIAN             = "et";
        public static final String DML_STR_VIETNAMESE           = "vi";
    }
//------------------------------------------------------------------
/**
 *	DML 국가코드 변경 - 핵심 코드 - 변경하지말것
 */
//------------------------------------------------------------------

//------------------------------------------------------------------
/**
 *	고유 응용프로그램 처리결과 값
 */
//------------------------------------------------------------------
    public	interface USER_DEFINE_RESULT
    {
        /**
         * Interface fields are implicitly public, static and final. Here success is the zero
         * value, so a nonzero result means FAILED.
         */
        public static final int SUCCEED		= 0;
        public static final int FAILED		= 1;
    }
//------------------------------------------------------------------
/**
 *	고유 응용프로그램 메시지 값
 *	1. Thread 호출시 메시지 값
 */
//------------------------------------------------------------------
    public interface USER_DEFINE_MESSAGE {
        /**
         * Every code in this interface is negative, and no two are equal. A switch over these
         * constants would fail to compile on a repeat, so a new code needs an unused value. Within
         * the -256 to -296 band, for example, -257, -263, -274 and -291 are still free.
         */
        public static final int MSG_CREATE_TABLE_FAILED 			= -1024;

        public static final int MSG_NOTIFYUPDATE 					= -256;

        public static final int MSG_LOADINGPROGRESS_END				= -258;
        public static final int MSG_LOADINGPROGRESS_ERROR			= -259;
        public static final int MSG_LOADINGPROGRESS_REPLACE 		= -273;
        /**
         * The declaration order here does not follow the numbers: SAVING is -272, one above
         * REPLACE at -273. Only the values matter to a switch.
         */
        public static final int MSG_LOADINGPROGRESS_SAVING			= -272;
        public static final int MSG_LOADINGPROGRESS_WAIT			= -284;
        public static final int MSG_LOADINGPROGRESS_COUNT			= -294;

        public static final int MSG_REPLACEALL_DONE 				= -260;
        /**
         * This value lies inside the sheet band from -512 to -533, not next to MSG_REPLACEALL_DONE
         * at -260. A new sheet code must step around it.
         */
        public static final int MSG_REPLACEONE_DONE 				= -532;

        public static final int MSG_SAVE_DOCUMENT_RESULT			= -269;
        public static final int MSG_PAGE_CHANGED 					= -261;

        public static final int MSG_SCREEN_SIZE_MISMATCH			= -282;
        public static final int MSG_SEARCH_MOVE 					= -281;

        public static final int MSG_SHOW_SOFTKEYBOARD				= -267;
        public static final int MSG_THUMBNAIL_CREATE 				= -262;

        public static final int MSG_SEARCH_NO 						= -264;
        public static final int MSG_SEARCH_END 						= -265;
        public static final int MSG_SEARCH_FAIL 					= -266;
        public static final int MSG_TEMP_RESIZE 					= -293;

        public static final int MSG_FINISH_ACTIVITY 				= -292;

        public static final int MSG_UPDATE_CARET					= -268;
        public static final int MSG_WHOLEPAGE_LOADED 				= -270;

        public static final int MSG_THUMBNAIL_LOADING 				= -283;
        public static final int MSG_THUMBNAIL_CHECKCOUNT 			= -280;
        public static final int MSG_THUMBNAIL_SAVED					= -285;
        public static final int MSG_THUMBNAIL_UPDATE 				= -271;
        /**
         * The undo/redo thumbnail codes are -771, -772, -773 and -775, skipping -774.
         * MSG_SLIDE_THUMBNAIL_ADD_QUEUE takes -776, directly after them.
         */
        public static final int MSG_THUMBNAIL_UNREDO_ADD			= -771;
        public static final int MSG_THUMBNAIL_UNREDO_DEL			= -772;
        public static final int MSG_THUMBNAIL_UNREDO_MOVE			= -773;
        public static final int MSG_THUMBNAIL_UNREDO_HIDE			= -775;

        public static final int MSG_SLIDE_PANEL_HIDE_UPDATE			= -295;
        public static final int MSG_SLIDE_THUMBNAIL_ADD_QUEUE		= -776;
        public static final int MSG_SLIDE_FIT_WIDTH 				= -1046;
        /**
         * The five slide-show navigation codes are contiguous, from first at -1312 to go-to at
         * -1316. A range test such as code <= -1312 && code >= -1316 picks out exactly these five.
         */
        public static final int MSG_SLIDE_SHOW_FIRST_PAGE			= -1312;
        public static final int MSG_SLIDE_SHOW_LAST_PAGE            = -1313;
        public static final int MSG_SLIDE_SHOW_NEXT_PAGE            = -1314;
        public static final int MSG_SLIDE_SHOW_PREV_PAGE            = -1315;
        public static final int MSG_SLIDE_SHOW_GO_TO_PAGE			= -1316;



        public static final int MSG_TTS_STRING 						= -1040;
        public static final int MSG_UI_PROCESS_AFTER_SAVE_DOCUMENT	= -1299;

        public static final int MSG_PREVIEW_COMPLETE				= -288;
        public static final int MSG_PREVIEW_CANCEL 					= -289;

        public static final int MSG_UPDATE_BOOKMARK 				= -287;
        public static final int MSG_PAGE_COUNT_CHANGED				= -286;
        /**
         * The UI_SHOW codes are spread across the interface: word viewer -1288, sheet editor
         * -1289, sheet viewer -1296 and slide editor -1297.
         */
        public static final int MSG_WORD_VIEWER_UI_SHOW				= -1288;

        public static final int MSG_SEARCH_LOADINGPROGRESS_WAIT		= -290;
        public static final int MSG_IMAGE_PROCESSING				= -276;
        public static final int MSG_IMAGE_CANNOT_WRITE 				= -277;
        public static final int MSG_IMAGE_INSERT_FAIL 				= -278;

        public static final int MSG_SYNC_ZOOM_MODE 					= -279;
        public static final int MSG_MASTER_THUMBNAIL_UPDATE			= -275;
        public static final int MSG_MASTER_THUMBNAIL_UPDATE_ALL		= -296;
        /**
         * The sheet formula codes run from -512 to -521 with -519 unused. The sheet-bar scroll
         * codes follow at -528 to -530.
         */
        public static final int	MSG_SHEET_ETFUNCTION_CHANGED		= -512;
        public static final int	MSG_SHEET_ETFUNCTION_SELECTION		= -513;
        public static final int	MSG_SHEET_INSERT_FUNCTION_REQ_FOCUS	= -514;
        public static final int	MSG_SHEET_ET_SET_CURSOR_POS			= -515;
        public static final int	MSG_INSERT_SHEET_FUNCTION			= -516;
        public static final int	MSG_SHEET_PROTECTION_CHANGED		= -517;
        public static final int	MSG_SHEET_EDITMODE_CHANGED			= -518;
        public static final int	MSG_SHEET_ETFUNCTION_ENABLE 		= -520;
        public static final int	MSG_SHEET_ETFUNCTION_DISABLE		= -521;

        public static final int	MSG_SHEET_SHEETBAR_SCROLLRIGHT		= -528;
        public static final int	MSG_SHEET_SHEETBAR_SCROLLLEFT		= -529;
        public static final int	MSG_SHEET_SHEETBAR_SCROLFULLRIGHT	= -530;
        public static final int MSG_SHEET_FORMULA_REQ_FOCUS			= -533;

        /**
         * The recalculation pair is -1027 and -1028. -1029 is free before
         * MSG_SHEET_CHECK_FUNCTION_BAR at -1030.
         */
        public static final int	MSG_SHEET_RECALCULATING			    = -1027;
        public static final int	MSG_SHEET_RECALCULATED			    = -1028;
        public static final int	MSG_SHEET_CHECK_FUNCTION_BAR		= -1030;
        public static final int	MSG_SHEET_FUNCTION_CONFIRM			= -1031;

        /**
         * This group uses -1301, -1302, -1304 and -1305, leaving -1303 unassigned.
         */
        public static final int MSG_REQUEST_FOCUS_SURFACE           = -1301;

        public static final int MSG_PRINTSAVINGPROGRESS_END         = -1302;
        public static final int MSG_UPDATE_CORE_EDIT_INFO			= -1304;
        public static final int MSG_MAKE_IMAGE_FILE_RESULT			= -1305;

        //Viewer - Word
        public static final int MSG_BOOKCLIP_PANEL_SHOW             = -1047;
        /**
         * The two panel codes, -1047 and -1048, sit numerically just after MSG_SLIDE_FIT_WIDTH at
         * -1046, though they are declared far from it.
         */
        public static final int MSG_BOOKMARK_PANEL_SHOW             = -1048;

        // sheet
        public static final int MSG_SHEET_VIEWER_UI_SHOW			= -1296;
        // slide
        public static final int MSG_SLIDE_EDITOR_UI_SHOW			= -1297;
        //slide show
        public static final int MSG_SURFACE_CHANGED			        = -1042;


        // sheet
        public static final int MSG_SHEET_EDITOR_UI_SHOW            = -1289;
    }
//------------------------------------------------------------------
/**
 *	Data Type
 */
//------------------------------------------------------------------
    public static class SaveDocInfo
    {
        /**
         * A static, mutable holder with public fields and only default values: nFileOption 0, no
         * open path (null), not saving on close, and nDocType -1 until a caller assigns one.
         */
        public int nFileOption 		 = 0;
        public String szOpenPath	 = null;
        public boolean bSavingOnClose = false;
        public int nDocType			 = -1;
    }

    /**
     * Declared static, unlike the constant holders above. It can therefore be built with new
     * UDM.MimeInfo(name) without an enclosing UDM instance.
     */
    public static class MimeInfo
    {
        /**
         * Sets every field in one pass, and fileUri is the only derived value. mediaUri and
         * contentUri start as null and id starts at -1, so readers must handle those values until
         * they are assigned.
         */
        public MimeInfo(String _fileName)
        {
            fileName	= _fileName;
            mediaType	= MediaType.OTHER;
            // Uri.fromFile takes a java.io.File, so the PLFile built from the name is passed where
            // a File is expected. The URI is computed once here, so later changes to fileName do
            // not update fileUri.
            fileUri		= Uri.fromFile(new PLFile(fileName));
            mediaUri	= null;
            contentUri	= null;
            mimeType	= "";
            id			= -1;
        }

        public String fileName;
        public int mediaType;
        public Uri fileUri;
        public Uri mediaUri;
        public Uri contentUri;
        public String mimeType;
        public int id;
    }

//------------------------------------------------------------------
/**
 *	Widget값들
 */
//------------------------------------------------------------------

    public static final int MIN_IMAGESIZE = 1;		//	Zoom out Max Scale
    /**
     * Image sizes are bounded between MIN_IMAGESIZE (1) and this 1920 limit. Sheet images use the
     * smaller 640 limit below.
     */
    public static final int MAX_IMAGESIZE = 1920;	//  Zoom in Max Scale
    public static final int MAX_SHEET_IMAGESIZE = 640;
    /**
     * Word grid thumbnails are portrait at 130x184, and slide grid thumbnails swap the same two
     * numbers to 184x130. Either way the long side is about 1.415 times the short one (184 / 130).
     */
    public static final int GRIDVIEW_WORD_THUMBNAIL_WIDTH = 130;
    public static final int GRIDVIEW_WORD_THUMBNAIL_HEIGHT= 184;
    public static final int GRIDVIEW_SLIDE_THUMBNAIL_WIDTH = 184;
    public static final int GRIDVIEW_SLIDE_THUMBNAIL_HEIGHT = 130;

    /**
     * The MILLET word size is again a swap of the general MILLET size, 80x134 against 134x80. The
     * MILLET slide size, 134x90, is not a swap of either.
     */
    public static final int MILLET_GRIDVIEW_THUMBNAIL_WIDTH = 134;
    public static final int MILLET_GRIDVIEW_THUMBNAIL_HEIGHT= 80;
    public static final int MILLET_GRIDVIEW_WORD_THUMBNAIL_WIDTH = 80;
    public static final int MILLET_GRIDVIEW_WORD_THUMBNAIL_HEIGHT= 134;
    public static final int MILLET_GRIDVIEW_SLIDE_THUMBNAIL_WIDTH = 134;
    public static final int MILLET_GRIDVIEW_SLIDE_THUMBNAIL_HEIGHT= 90;

    /**
     * Together these limits allow a table of at most 75 x 75 = 5625 cells.
     */
    public static final int TABLE_MAX_ROWS	= 75;
    public static final int TABLE_MAX_COLS = 75;

    /**
     * At 244x172 the ratio is about 1.419, close to the 184x130 grid slide thumbnail.
     */
    public static final int SLIDE_THUMBNAIL_WIDTH	= 244;
    public static final int SLIDE_THUMBNAIL_HEIGHT	= 172;

    public static final int AUTOFILTER_WIDTH		= 294;
    public static final int AUTOFILTER_HEIGHT		= 440;

    /**
     * The two counts differ, 8 against 10, so anything using both gets an uneven window rather
     * than a symmetric one.
     */
    public static final int SLIDE_THUMB_PREV_COUNT	= 8;
    public static final int SLIDE_THUMB_NEXT_COUNT	= 10;

    /**
     * Read from Environment once, when UDM is first initialised, and never refreshed. It is not a
     * compile-time constant, so unlike the int fields its value is not copied into reading
     * classes.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().toString();

    public static final String INTERNAL_APP_DATA_DIR = null;

    /**
     * Built by string concatenation with INTERNAL_APP_DATA_DIR at class initialisation rather than
     * at compile time, so it follows whatever that field holds then.
     */
    public static final String TEXTURE_RESOURCE_PATH = INTERNAL_APP_DATA_DIR + "/texture/";
    /**
     * A relative path with no leading slash, unlike TEXTURE_RESOURCE_PATH, which starts with
     * INTERNAL_APP_DATA_DIR.
     */
    public static final String TEXTURE_ASSET_PATH = "texture/";
    public static final String TEXTURE_RESOURCE_NAME_PREFIX = "color_pattern_";
    /**
     * This count and TEXTURE_RESOURCE_NAME_PREFIX are the only naming data given for the textures.
     * No file extension or numbering scheme is defined here.
     */
    public static final int TEXTURE_RESOURCE_COUNT = 24;

    public static final String FILENAME_PREFIX = "Copy_";

    public static final String KEY_MAXIMUM_POWER_SAVING_MODE = "maximum_power_saving";

    public static final int AUTO_SAVE_DEFAULT_TIME = 2;

    public static final int MAX_FILENAME_LENGTH	= 61;
    public static final int MAX_FULL_FILENAME_LENGTH = 60;
    public static final int MAX_FULL_FOLDERNAME_LENGTH = 65;
    public static final int MAX_FULL_SEARCH_LENGTH = 128;

//------------------------------------------------------------------
/**
 *	Supported Document Type
 */
//------------------------------------------------------------------

    public static enum DocumentType { WORD, SHEET, SLIDE, PDF, TEXT, HWP, RTF };

//------------------------------------------------------------------
/**
 *	Sheet Name 제한
 */
//------------------------------------------------------------------

    public static final int SHEETNAME_MAX_LEN = 31;

//------------------------------------------------------------------
/**
 *	Supported Context Menu ID
 */
//------------------------------------------------------------------

    public interface UDM_CONTEXT_ID {
        /**
         * The ids are all distinct. Word contexts take 1 to 8 plus CONTEXT_TEXT_IN_TABLE at 15,
         * and slide contexts take 9 to 14, so a check for 9 to 14 identifies exactly the slide
         * entries.
         */
        public static final int CONTEXT_NONE			= 0;
        // word
        public static final int CONTEXT_TEXT			= 1;
        public static final int CONTEXT_IMAGE			= 2;
        public static final int CONTEXT_SHAPE			= 3;

        public static final int CONTEXT_CHART			= 4;
        public static final int CONTEXT_TEXTBOX         = 5;
        public static final int CONTEXT_LINE          	= 6;
        public static final int CONTEXT_TABLE			= 7;
    	public static final int CONTEXT_GROUP			= 8;
        /**
         * This value of 15 sits past the slide range, so adding a word context at 9 to 14 would
         * collide with slide ids.
         */
        public static final int CONTEXT_TEXT_IN_TABLE   = 15;


        // slide
    	public static final int CONTEXT_SLIDE_IMAGE		= 9;
    	public static final int CONTEXT_SLIDE_SHAPE		= 10;
        public static final int CONTEXT_SLIDE_CHART		= 11;
    	public static final int CONTEXT_SLIDE_TEXTBOX	= 12;
        public static final int CONTEXT_SLIDE_LINE		= 13;
    	public static final int CONTEXT_SLIDE_GROUP		= 14;
    }
//------------------------------------------------------------------
/**
 *	Theme
 */
//------------------------------------------------------------------

    public static final String INTERNAL_THEME_PATH = INTERNAL_APP_DATA_DIR + "/theme/";
    /**
     * The theme file names contain a space, so any code that builds a path or URI from them must
     * keep that space intact.
     */
    public static final String THEME_FILE_SOLID = "theme solid.thmx";
    public static final String THEME_FILE_GRADATION = "theme gradation.thmx";

    public static final String THEME_FILE_WOOD = "theme wood.thmx";
    /**
     * The array order is solid, gradation, wood, at indexes 0 to 2. Inserting a theme in the
     * middle shifts the index of every later entry.
     */
    public static final String[] THEME_FILES = {
            THEME_FILE_SOLID,
            THEME_FILE_GRADATION,
            THEME_FILE_WOOD
    };
//------------------------------------------------------------------
/**
 *	Slide Toolbar ID
 */
//------------------------------------------------------------------

    public interface UDM_SLIDE_TOOLBAR_ID	{
        public static final int TOOLBAR_SAVE =0;
        public static final int TOOLBAR_UNDO =1;
        public static final int TOOLBAR_REDO =2;
        public static final int TOOLBAR_EDIT =3;
        public static final int TOOLBAR_FONT =4;
        public static final int TOOLBAR_PARAGRAPH =5;
        public static final int TOOLBAR_BULLETNUM =6;
        public static final int TOOLBAR_INSERT =7;
        public static final int TOOLBAR_FILLBORDERS =8;
        public static final int TOOLBAR_FILLLINES =9;
        public static final int TOOLBAR_TABLE =10;
    }
//------------------------------------------------------------------
/**
 *	Sheet ToolBar ID
 */
//------------------------------------------------------------------

    public interface UDM_SHEET_TOOLBAR_ID{
        /**
         * The sheet ids share only 0 to 2, 4 (FONT) and 7 (INSERT) with the word and slide
         * toolbars. Id 3 here is CLIPBOARD rather than EDIT, so the same number means different
         * buttons across document types.
         */
        public static final int TOOLBAR_SAVE	= 0;
        public static final int TOOLBAR_UNDO	= 1;
        public static final int TOOLBAR_REDO	= 2;
        public static final int TOOLBAR_CLIPBOARD= 3;
        public static final int TOOLBAR_FONT	= 4;
        public static final int TOOLBAR_ALIGNMENT= 5;
        public static final int TOOLBAR_NUMBERS = 6;
        public static final int TOOLBAR_INSERT	= 7;
        public static final int TOOLBAR_FILLS_BORDER = 8;
        public static final int TOOLBAR_EDIT_CHART	= 9;
        public static final int TOOLBAR_CELLS	= 10;
    }
//------------------------------------------------------------------
/**
 *	Word ToolBar ID
 */
//------------------------------------------------------------------

    public interface UDM_WORD_TOOLBAR_ID {
        /**
         * These ids run from 0 to 10 with no gaps, matching the slide toolbar numbering.
         */
        public static final int TOOLBAR_SAVE				= 0;
        public static final int TOOLBAR_UNDO 				= 1;
        public static final int TOOLBAR_REDO 				= 2;
        public static final int TOOLBAR_EDIT 				= 3;
        public static final int TOOLBAR_FONT 				= 4;
        public static final int TOOLBAR_PARAGRAPH 			= 5;
        public static final int TOOLBAR_BULLET_NUMBERED_LIST= 6;
        public static final int TOOLBAR_INSERT 				= 7;
        public static final int TOOLBAR_FILLBORDERS			= 8;
        public static final int TOOLBAR_FILLLINES 			= 9;
        public static final int TOOLBAR_TABLE 				= 10;
    }
}
