/*
 * Stores and retrieves the app's settings in a single SharedPreferences file. A lazily built
 * singleton holds a table that maps small integer ids to preference key names. Callers pass an id
 * to the typed get and set methods, which look up the key and then read or write the file.
 * Separate string-key overloads skip the table, and the per-type update flags and the
 * sort-direction flags have their own methods. The sort-direction methods turn a (list, field)
 * pair into a table id and a per-field default before reading or writing the file.
 */
package com.privenex.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

public class RuntimeConfig {
	/**
	 * Shared instance, created by getInstance on first use. It owns the id table, so every caller
	 * works against the same mapping.
	 */
	private static RuntimeConfig instance = null;
	/**
	 * Every read and write in this class goes to this one file. Changing the name would leave the
	 * settings already saved under the old name out of reach.
	 */
	private static final String PREFERENCE_FILE_NAME = "polaris:preferences";
	
	/**
	 * These six update flags are the only keys left out of m_oIntKeyMap. They can be reached only
	 * through initializeSetting, setTypeUpdate and getTypeUpdate, or through the string-key
	 * overloads.
	 */
	private static final String PREFERENCE_UPDATE_ALL = "key_update_all";
	private static final String PREFERENCE_UPDATE_DOC = "key_update_doc";
	private static final String PREFERENCE_UPDATE_XLS = "key_update_xls";
	private static final String PREFERENCE_UPDATE_PPT = "key_update_ppt";
	private static final String PREFERENCE_UPDATE_PDF = "key_update_pdf";
	private static final String PREFERENCE_UPDATE_TXT = "key_update_txt";
	
	/**
	 * Reached through ids 1 to 4 in the constructor's table.
	 */
	private static final String PREFERENCE_LAST_TAB = "key_last_tab";
	private static final String PREFERENCE_LAST_TYPE = "key_last_type";
	private static final String PREFERENCE_LAST_PATH = "key_last_path";
	private static final String PREFERENCE_LAST_STORAGE = "key_last_storage";
	
	/**
	 * Reached through ids 15, 13, 12 and 11, while view mode and length unit use ids 135 and 136.
	 */
	private static final String PREFERENCE_START_FOLDER = "key_start_folder";
	private static final String PREFERENCE_SHOW_EXT = "key_show_ext";
	private static final String PREFERENCE_IS_BACKUP = "key_is_backup";
	private static final String PREFERENCE_DEFAULT_FORMAT = "key_default_format";
	private static final String PREFERENCE_VIEW_MODE = "key_view_mode";
	private static final String PREFERENCE_LENGTH_UNIT = "key_length_unit";
	
	private static final String PREFERENCE_RECOVERY_USE = "key_recovery_use";
	private static final String PREFERENCE_RECOVERY_CYCLE = "key_recovery_cycle";
	
	// Setting - 동기화
	private static final String PREFERENCE_USE_NETWORK = "key_use_network";
	private static final String PREFERENCE_SYNC_USE = "key_sync_use";
	private static final String PREFERENCE_SYNC_PERIOD = "key_sync_period";
	private static final String PREFERENCE_SYNC_WIFI_ONLY = "key_sync_wifi_only";
	private static final String PREFERENCE_SYNC_MAX_SIZE = "key_sync_max_size";
	
	// Setting - 기타
	private static final String PREFERENCE_LICENSE_SHOWED = "key_license_showed";
	private static final String PREFERENCE_LICENSE_AGREE = "key_license_agree";
	private static final String PREFERENCE_SKIP_USER_GUIDE = "key_skip_user_guide";
	
	// Setting - 텍스트 뷰어
	private static final String PREFERENCE_TEXT_FONT_SIZE = "key_text_font_size";
	private static final String PREFERENCE_TEXT_THEME = "key_text_theme"; 
	private static final String PREFERENCE_TEXT_ENCODING = "key_text_encoding";
	private static final String PREFERENCE_TEXT_FONT_TYPE = "key_text_font_type";
	
	// 정렬 관련
	private static final String PREFERENCE_SORT_FIELD_BROWSER = "key_sort_browser";
	private static final String PREFERENCE_SORT_FIELD_ALLTYPES = "key_sort_alltypes";
	private static final String PREFERENCE_SORT_FIELD_TYPES = "key_sort_types";
	private static final String PREFERENCE_SORT_FIELD_FAVORITE = "key_sort_favorite";
	
	private static final String PREFERENCE_SORT_NAME_BROWSER = "key_sort_name_browser";
	private static final String PREFERENCE_SORT_DATE_BROWSER = "key_sort_date_browser";
	private static final String PREFERENCE_SORT_SIZE_BROWSER = "key_sort_size_browser";
	private static final String PREFERENCE_SORT_TYPE_BROWSER = "key_sort_type_browser";

	private static final String PREFERENCE_SORT_NAME_ALLTYPES = "key_sort_name_alltypes";
	private static final String PREFERENCE_SORT_DATE_ALLTYPES = "key_sort_date_alltypes";
	private static final String PREFERENCE_SORT_SIZE_ALLTYPES = "key_sort_size_alltypes";
	private static final String PREFERENCE_SORT_PATH_ALLTYPES = "key_sort_path_alltypes";
	private static final String PREFERENCE_SORT_TYPE_ALLTYPES = "key_sort_type_alltypes";

	private static final String PREFERENCE_SORT_NAME_TYPES = "key_sort_name_types";
	private static final String PREFERENCE_SORT_DATE_TYPES = "key_sort_date_types";
	private static final String PREFERENCE_SORT_SIZE_TYPES = "key_sort_size_types";
	private static final String PREFERENCE_SORT_PATH_TYPES = "key_sort_path_types";
	private static final String PREFERENCE_SORT_TYPE_TYPES = "key_sort_type_types";

	private static final String PREFERENCE_SORT_RECENT_FAVORITE = "key_sort_recent_favorite";
	private static final String PREFERENCE_SORT_NAME_FAVORITE = "key_sort_name_favorite";
	private static final String PREFERENCE_SORT_DATE_FAVORITE = "key_sort_date_favorite";
	private static final String PREFERENCE_SORT_SIZE_FAVORITE = "key_sort_size_favorite";
	private static final String PREFERENCE_SORT_PATH_FAVORITE = "key_sort_path_favorite";
	private static final String PREFERENCE_SORT_TYPE_FAVORITE = "key_sort_type_favorite";
	
	// 사전
	private static final String PREFERENCE_DICTIONARY_KO = "key_dictionay_ko";
	private static final String PREFERENCE_DICTIONARY_EN = "key_dictionay_en";
	private static final String PREFERENCE_DICTIONARY_ZH = "key_dictionay_zh";
	private static final String PREFERENCE_DICTIONARY_JA = "key_dictionay_ja";
	
	private static final String PREFERENCE_NAVIGATION_OVERLAY = "key_navigation_overlay";
	
	// 손모양 애니메이션
	private static final String PREFERENCE_HAND_ANIMATION = "key_hand_animation";
	
	private static final String PREFERENCE_NOTIFY_PERMISSIONS = "key_notify_permissions";
	
	// Extra font
	private static final String PREFERENCE_LOAD_EXTRA_FONT = "key_load_extra_font";
	
	private static final String PREFERENCE_AUTO_SAVE_STATE = "key_auto_save_state";
	private static final String PREFERENCE_TEMP_SAVE_PATH = "key_temp_save_path";
	
	private static final String PREFERENCE_SAMPLE_DOCUMENT = "key_sample_document";
	private static final String PREFERENCE_SAMPLE_SLIDE = "key_sample_slide";
	private static final String PREFERENCE_SAMPLE_SHEET = "key_sample_sheet";
	
	private static final String PREFERENCE_USER_NAME  = "key_user_name";
	
	/**
	 * Twenty-five numbered storage slot keys. The constructor maps id 100+n to slot n, so id 107
	 * reads "key_storage_index_07".
	 */
	private static final String PREFERENCE_STORAGE_INDEX_00 = "key_storage_index_00";
	private static final String PREFERENCE_STORAGE_INDEX_01 = "key_storage_index_01";
	private static final String PREFERENCE_STORAGE_INDEX_02 = "key_storage_index_02";
	private static final String PREFERENCE_STORAGE_INDEX_03 = "key_storage_index_03";
	private static final String PREFERENCE_STORAGE_INDEX_04 = "key_storage_index_04";
	private static final String PREFERENCE_STORAGE_INDEX_05 = "key_storage_index_05";
	private static final String PREFERENCE_STORAGE_INDEX_06 = "key_storage_index_06";
	private static final String PREFERENCE_STORAGE_INDEX_07 = "key_storage_index_07";
	private static final String PREFERENCE_STORAGE_INDEX_08 = "key_storage_index_08";
	private static final String PREFERENCE_STORAGE_INDEX_09 = "key_storage_index_09";
	private static final String PREFERENCE_STORAGE_INDEX_10 = "key_storage_index_10";
	private static final String PREFERENCE_STORAGE_INDEX_11 = "key_storage_index_11";
	private static final String PREFERENCE_STORAGE_INDEX_12 = "key_storage_index_12";
	private static final String PREFERENCE_STORAGE_INDEX_13 = "key_storage_index_13";
	private static final String PREFERENCE_STORAGE_INDEX_14 = "key_storage_index_14";
	private static final String PREFERENCE_STORAGE_INDEX_15 = "key_storage_index_15";
	private static final String PREFERENCE_STORAGE_INDEX_16 = "key_storage_index_16";
	private static final String PREFERENCE_STORAGE_INDEX_17 = "key_storage_index_17";
	private static final String PREFERENCE_STORAGE_INDEX_18 = "key_storage_index_18";
	private static final String PREFERENCE_STORAGE_INDEX_19 = "key_storage_index_19";
	private static final String PREFERENCE_STORAGE_INDEX_20 = "key_storage_index_20";
	private static final String PREFERENCE_STORAGE_INDEX_21 = "key_storage_index_21";
	private static final String PREFERENCE_STORAGE_INDEX_22 = "key_storage_index_22";
	private static final String PREFERENCE_STORAGE_INDEX_23 = "key_storage_index_23";
	private static final String PREFERENCE_STORAGE_INDEX_24 = "key_storage_index_24";
	
	// 오토쉐이프
	private static final String PREFERENCE_RECENT_SYMBOL = "key_recent_symbol";
	private static final String PREFERENCE_RECENT_SHAPE_PPT = "key_recent_shape_ppt";
	private static final String PREFERENCE_RECENT_SHAPE_2003_PPT = "key_recent_shape_2003_ppt";
	private static final String PREFERENCE_RECENT_SHAPE = "key_recent_shape";
	private static final String PREFERENCE_RECENT_SHAPE_2003 = "key_recent_shape_2003";

	

	/**
	 * Defaults used by isAscending when no value has been stored for a field. Name and type sort
	 * ascending and date and size descending; the recent field sorts descending.
	 */
	private static final boolean DEFAULT_ASCENDING_NAME = true;
	private static final boolean DEFAULT_ASCENDING_DATE = false;
	private static final boolean DEFAULT_ASCENDING_SIZE = false;
	private static final boolean DEFAULT_ASCENDING_PATH = true;
	private static final boolean DEFAULT_ASCENDING_TYPE = true;
	private static final boolean DEFAULT_ASCENDING_RECENT = false;
	
	/**
	 * Lookup from integer id to preference key, filled once in the constructor and only read
	 * afterwards. SparseArray.get returns null for an id that was never put, and each id-based get
	 * and set method treats that null as "unknown id".
	 */
	private SparseArray<String> m_oIntKeyMap = null; 
	
	/**
	 * Private, so instances come only from getInstance. All table entries are added here, and an
	 * id missing from this list is silently ignored by the setters and answered with the caller's
	 * default by the getters.
	 */
	private RuntimeConfig()
	{
		m_oIntKeyMap = new SparseArray<String>();
			
		m_oIntKeyMap.put(1, PREFERENCE_LAST_TAB);
		m_oIntKeyMap.put(2, PREFERENCE_LAST_TYPE);
		m_oIntKeyMap.put(3, PREFERENCE_LAST_PATH);
		m_oIntKeyMap.put(4, PREFERENCE_LAST_STORAGE);
	
		// Ids are not contiguous. For example, 14 and 5 to 10 are never mapped, so passing them
		// reads back the default and writes nothing.
		m_oIntKeyMap.put(11, PREFERENCE_DEFAULT_FORMAT);
		m_oIntKeyMap.put(12, PREFERENCE_IS_BACKUP);
		m_oIntKeyMap.put(13, PREFERENCE_SHOW_EXT);
		m_oIntKeyMap.put(15, PREFERENCE_START_FOLDER);
		m_oIntKeyMap.put(135, PREFERENCE_VIEW_MODE);
		m_oIntKeyMap.put(136, PREFERENCE_LENGTH_UNIT);
		m_oIntKeyMap.put(218, PREFERENCE_NOTIFY_PERMISSIONS);
		m_oIntKeyMap.put(219, PREFERENCE_LOAD_EXTRA_FONT);
		
		m_oIntKeyMap.put(16, PREFERENCE_RECOVERY_USE);
		m_oIntKeyMap.put(17, PREFERENCE_RECOVERY_CYCLE);

		m_oIntKeyMap.put(18, PREFERENCE_USE_NETWORK);

		m_oIntKeyMap.put(80, PREFERENCE_SYNC_USE);
		m_oIntKeyMap.put(81, PREFERENCE_SYNC_PERIOD);
		m_oIntKeyMap.put(82, PREFERENCE_SYNC_WIFI_ONLY);
		m_oIntKeyMap.put(83, PREFERENCE_SYNC_MAX_SIZE);

		
		
		// Text viewer settings use ids 21 to 24.
		m_oIntKeyMap.put(21, PREFERENCE_TEXT_FONT_SIZE);
		m_oIntKeyMap.put(22, PREFERENCE_TEXT_THEME);
		m_oIntKeyMap.put(23, PREFERENCE_TEXT_ENCODING);
		m_oIntKeyMap.put(24, PREFERENCE_TEXT_FONT_TYPE);

		
		// The sort-field ids 31 to 34 are the same numbers isAscending and setAscending take as
		// iSort, one per list: browser, all types, types, favorite.
		m_oIntKeyMap.put(31, PREFERENCE_SORT_FIELD_BROWSER);
		m_oIntKeyMap.put(32, PREFERENCE_SORT_FIELD_ALLTYPES);
		m_oIntKeyMap.put(33, PREFERENCE_SORT_FIELD_TYPES);
		m_oIntKeyMap.put(34, PREFERENCE_SORT_FIELD_FAVORITE);
		
		// Per-field direction ids follow a pattern: browser uses 41 to 44, all types 51 to 55 and
		// types 61 to 65. The browser list has four ids because it has no path entry.
		m_oIntKeyMap.put(41, PREFERENCE_SORT_NAME_BROWSER);
		m_oIntKeyMap.put(42, PREFERENCE_SORT_DATE_BROWSER);
		m_oIntKeyMap.put(43, PREFERENCE_SORT_SIZE_BROWSER);
		m_oIntKeyMap.put(44, PREFERENCE_SORT_TYPE_BROWSER);
		
		m_oIntKeyMap.put(51, PREFERENCE_SORT_NAME_ALLTYPES);
		m_oIntKeyMap.put(52, PREFERENCE_SORT_DATE_ALLTYPES);
		m_oIntKeyMap.put(53, PREFERENCE_SORT_SIZE_ALLTYPES);
		m_oIntKeyMap.put(54, PREFERENCE_SORT_PATH_ALLTYPES);
		m_oIntKeyMap.put(55, PREFERENCE_SORT_TYPE_ALLTYPES);

		m_oIntKeyMap.put(61, PREFERENCE_SORT_NAME_TYPES);
		m_oIntKeyMap.put(62, PREFERENCE_SORT_DATE_TYPES);
		m_oIntKeyMap.put(63, PREFERENCE_SORT_SIZE_TYPES);
		m_oIntKeyMap.put(64, PREFERENCE_SORT_PATH_TYPES);
		m_oIntKeyMap.put(65, PREFERENCE_SORT_TYPE_TYPES);
		
		// Favorite is the only list with a recent field. It takes 71, which shifts name through
		// type to 72 to 76.
		m_oIntKeyMap.put(71, PREFERENCE_SORT_RECENT_FAVORITE);
		m_oIntKeyMap.put(72, PREFERENCE_SORT_NAME_FAVORITE);
		m_oIntKeyMap.put(73, PREFERENCE_SORT_DATE_FAVORITE);
		m_oIntKeyMap.put(74, PREFERENCE_SORT_SIZE_FAVORITE);
		m_oIntKeyMap.put(75, PREFERENCE_SORT_PATH_FAVORITE);
		m_oIntKeyMap.put(76, PREFERENCE_SORT_TYPE_FAVORITE);
		

		m_oIntKeyMap.put(84, PREFERENCE_LICENSE_SHOWED);
		m_oIntKeyMap.put(85, PREFERENCE_LICENSE_AGREE);
		
		m_oIntKeyMap.put(90, PREFERENCE_DICTIONARY_KO);
		m_oIntKeyMap.put(91, PREFERENCE_DICTIONARY_EN);
		m_oIntKeyMap.put(92, PREFERENCE_DICTIONARY_ZH);
		m_oIntKeyMap.put(93, PREFERENCE_DICTIONARY_JA);
		
		m_oIntKeyMap.put(94, PREFERENCE_NAVIGATION_OVERLAY);
		
		m_oIntKeyMap.put(95, PREFERENCE_HAND_ANIMATION);
		
		// Id 100+n maps to slot n, for n from 0 to 24.
		m_oIntKeyMap.put(100, PREFERENCE_STORAGE_INDEX_00);
		m_oIntKeyMap.put(101, PREFERENCE_STORAGE_INDEX_01);
		m_oIntKeyMap.put(102, PREFERENCE_STORAGE_INDEX_02);
		m_oIntKeyMap.put(103, PREFERENCE_STORAGE_INDEX_03);
		m_oIntKeyMap.put(104, PREFERENCE_STORAGE_INDEX_04);
		m_oIntKeyMap.put(105, PREFERENCE_STORAGE_INDEX_05);
		m_oIntKeyMap.put(106, PREFERENCE_STORAGE_INDEX_06);
		m_oIntKeyMap.put(107, PREFERENCE_STORAGE_INDEX_07);
		m_oIntKeyMap.put(108, PREFERENCE_STORAGE_INDEX_08);
		m_oIntKeyMap.put(109, PREFERENCE_STORAGE_INDEX_09);
		m_oIntKeyMap.put(110, PREFERENCE_STORAGE_INDEX_10);
		m_oIntKeyMap.put(111, PREFERENCE_STORAGE_INDEX_11);
		m_oIntKeyMap.put(112, PREFERENCE_STORAGE_INDEX_12);
		m_oIntKeyMap.put(113, PREFERENCE_STORAGE_INDEX_13);
		m_oIntKeyMap.put(114, PREFERENCE_STORAGE_INDEX_14);
		m_oIntKeyMap.put(115, PREFERENCE_STORAGE_INDEX_15);
		m_oIntKeyMap.put(116, PREFERENCE_STORAGE_INDEX_16);
		m_oIntKeyMap.put(117, PREFERENCE_STORAGE_INDEX_17);
		m_oIntKeyMap.put(118, PREFERENCE_STORAGE_INDEX_18);
		m_oIntKeyMap.put(119, PREFERENCE_STORAGE_INDEX_19);
		m_oIntKeyMap.put(120, PREFERENCE_STORAGE_INDEX_20);
		m_oIntKeyMap.put(121, PREFERENCE_STORAGE_INDEX_21);
		m_oIntKeyMap.put(122, PREFERENCE_STORAGE_INDEX_22);
		m_oIntKeyMap.put(123, PREFERENCE_STORAGE_INDEX_23);
		m_oIntKeyMap.put(124, PREFERENCE_STORAGE_INDEX_24);
		
		
		// Symbol and shape history keys use 200 and 210 to 213. Ids 201 to 209 are not mapped.
		m_oIntKeyMap.put(200, PREFERENCE_RECENT_SYMBOL);
		m_oIntKeyMap.put(210, PREFERENCE_RECENT_SHAPE_PPT);
		m_oIntKeyMap.put(211, PREFERENCE_RECENT_SHAPE_2003_PPT);
		m_oIntKeyMap.put(212, PREFERENCE_RECENT_SHAPE);
		m_oIntKeyMap.put(213, PREFERENCE_RECENT_SHAPE_2003);
		
		m_oIntKeyMap.put(130, PREFERENCE_SAMPLE_DOCUMENT);
		m_oIntKeyMap.put(131, PREFERENCE_SAMPLE_SLIDE);
		m_oIntKeyMap.put(132, PREFERENCE_SAMPLE_SHEET);
		
		m_oIntKeyMap.put(214, PREFERENCE_AUTO_SAVE_STATE);
		m_oIntKeyMap.put(215, PREFERENCE_TEMP_SAVE_PATH);
		m_oIntKeyMap.put(216, PREFERENCE_SKIP_USER_GUIDE);
		
		m_oIntKeyMap.put(217, PREFERENCE_USER_NAME);
	}	
	
	// iSort: 31 browser, 32 all types, 33 types, 34 favorite
	// iField: 1 name, 2 date, 3 size, 4 path, 5 type, 6 recent
	public boolean isAscending(Context context, int iSort, int iField)
	{
		// Resolves (iSort, iField) to a direction id and then reads it as a boolean. For example,
		// iSort 32 with iField 3 gives id 53, key "key_sort_size_alltypes", with default false.
		int preferenceID = -1;
		
		switch(iSort)
		{
			case 31:
				switch(iField)
				{
					case 1:
						preferenceID = 41;
						break;
					case 2:
						preferenceID = 42;
						break;
					case 3:
						preferenceID = 43;
						break;
					// The browser list has no case for field 4 (path) or 6 (recent). Those pairs
					// leave preferenceID at -1.
					case 5:
						preferenceID = 44;
						break;
				}
				break;
				
			case 32:
				switch(iField)
				{
					case 1:
						preferenceID = 51;
						break;
					case 2:
						preferenceID = 52;
						break;
					case 3:
						preferenceID = 53;
						break;
					case 4:
						preferenceID = 54;
						break;
					case 5:
						preferenceID = 55;
						break;
				}
				break;

			case 33:
				switch(iField)
				{
					case 1:
						preferenceID = 61;
						break;
					case 2:
						preferenceID = 62;
						break;
					case 3:
						preferenceID = 63;
						break;
					case 4:
						preferenceID = 64;
						break;
					case 5:
						preferenceID = 65;
						break;
				}
				break;
				
			case 34:
				switch(iField)
				{
					case 1:
						preferenceID = 72;
						break;
					case 2:
						preferenceID = 73;
						break;
					case 3:
						preferenceID = 74;
						break;
					case 4:
						preferenceID = 75;
						break;
					case 5:
						preferenceID = 76;
						break;
					// Recent (field 6) exists only for the favorite list and maps to id 71.
					case 6:
						preferenceID = 71;
						break;
				}
				break;
		}

		// Any unknown list or field returns ascending without touching the file. For example,
		// iSort 31 with iField 4 returns true.
		if(preferenceID == -1)
			return true;
		
		// Fields 1 (name) and 5 (type) have no case below, so they keep this true, matching
		// DEFAULT_ASCENDING_NAME and DEFAULT_ASCENDING_TYPE.
		boolean defValue = true;
		
		switch(iField)
		{
		case 2:
			defValue = DEFAULT_ASCENDING_DATE;
			break;

		case 3:
			defValue = DEFAULT_ASCENDING_SIZE;
			break;
		case 4:
			defValue = DEFAULT_ASCENDING_PATH;
			break;
		case 6:
			defValue = DEFAULT_ASCENDING_RECENT;
			break;
		}
		
		// Goes through the id table, so the value is read from the same key that setAscending
		// writes for the same pair.
		return getBooleanPreference( context, preferenceID , defValue);
	}
	
	
	
	/**
	 * Uses the same (iSort, iField) to id table as isAscending. The two switches must be kept
	 * identical, or a value stored here would be read back from a different key.
	 */
	public void setAscending(Context context, int iSort, int iField, boolean bAsc)
	{
		int preferenceID = -1;
		
		switch(iSort)
		{
		case 31:
			switch(iField)
			{
				case 1:
					preferenceID = 41;
					break;
				case 2:
					preferenceID = 42;
					break;
				case 3:
					preferenceID = 43;
					break;
				case 5:
					preferenceID = 44;
					break;
			}
			break;
			
		case 32:
			switch(iField)
			{
				case 1:
					preferenceID = 51;
					break;
				case 2:
					preferenceID = 52;
					break;
				case 3:
					preferenceID = 53;
					break;
				case 4:
					preferenceID = 54;
					break;
				case 5:
					preferenceID = 55;
					break;				
			}
			break;

		case 33:
			switch(iField)
			{
				case 1:
					preferenceID = 61;
					break;
				case 2:
					preferenceID = 62;
					break;
				case 3:
					preferenceID = 63;
					break;
				case 4:
					preferenceID = 64;
					break;
				case 5:
					preferenceID = 65;
					break;				
			}
			break;
			
		case 34:
			switch(iField)
			{
			case 1:
				preferenceID = 72;
				break;
			case 2:
				preferenceID = 73;
				break;
			case 3:
				preferenceID = 74;
				break;
			case 4:
				preferenceID = 75;
				break;
			case 5:
				preferenceID = 76;
				break;
			case 6:
				preferenceID = 71;
				break;
			}
			break;
		}
		
		// A pair with no id is dropped without writing. A later isAscending for that pair still
		// returns true.
		if(preferenceID == -1)
			return;

		setBooleanPreference(context, preferenceID, bAsc);
	}
	
	/**
	 * Builds the instance and its id table on the first call and returns the same object
	 * afterwards.
	 */
	public static RuntimeConfig getInstance()
	{
		if(instance == null)
		{
			instance = new RuntimeConfig();
		}
		
		return instance;
	}

	/**
	 * Sets all six update flags to true, overwriting whatever was stored. getTypeUpdate also
	 * defaults to true, so before any write the result reads the same either way.
	 */
	public void initializeSetting(Context context) {

		// Obtains the preferences file through the static getSharedPreferences helper that takes
		// the context as its first argument. The same helper is used by every method below.
		SharedPreferences.Editor spEdit = citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();

		spEdit.putBoolean(PREFERENCE_UPDATE_ALL, true);
		spEdit.putBoolean(PREFERENCE_UPDATE_DOC, true);
		spEdit.putBoolean(PREFERENCE_UPDATE_XLS, true);
		spEdit.putBoolean(PREFERENCE_UPDATE_PPT, true);
		spEdit.putBoolean(PREFERENCE_UPDATE_PDF, true);
		spEdit.putBoolean(PREFERENCE_UPDATE_TXT, true);

		// apply() updates the in-memory values at once and writes to disk in the background. A
		// read right after sees the new values, but the disk write may not have finished.
		spEdit.apply();
	}

	// index: 1/4 document, 2/5 presentation, 3/6 spreadsheet, 7 pdf, 8 text, 11 all
	public void setTypeUpdate(Context context, int index, boolean isUpdate) {
		// Index pairs share a flag: 1 and 4 set the document flag, 2 and 5 the presentation flag
		// and 3 and 6 the spreadsheet flag. So setTypeUpdate(ctx, 4, false) also makes
		// getTypeUpdate(ctx, 1) return false.
		SharedPreferences.Editor spEdit = citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();

		switch (index) {
			case 1:
			case 4:
				spEdit.putBoolean(PREFERENCE_UPDATE_DOC, isUpdate);
				break;

			case 3:
			case 6:
				spEdit.putBoolean(PREFERENCE_UPDATE_XLS, isUpdate);
				break;

			case 2:
			case 5:
				spEdit.putBoolean(PREFERENCE_UPDATE_PPT, isUpdate);
				break;

			case 7:
				spEdit.putBoolean(PREFERENCE_UPDATE_PDF, isUpdate);
				break;

			case 8:
				spEdit.putBoolean(PREFERENCE_UPDATE_TXT, isUpdate);
				break;

			case 11:
				spEdit.putBoolean(PREFERENCE_UPDATE_ALL, isUpdate);
				break;

			// An unknown index leaves the editor empty, so the apply below writes nothing.
			default:
				break;
		}

		// Same background-write behaviour as in initializeSetting.
		spEdit.apply();
	}

	/**
	 * Uses the same index grouping as setTypeUpdate. A missing flag reads as true.
	 */
	public boolean getTypeUpdate(Context context, int index) {
		SharedPreferences sp = citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);

		switch (index) {
			case 1:
			case 4:
				return sp.getBoolean(PREFERENCE_UPDATE_DOC, true);

			case 3:
			case 6:
				return sp.getBoolean(PREFERENCE_UPDATE_XLS, true);

			case 2:
			case 5:
				return sp.getBoolean(PREFERENCE_UPDATE_PPT, true);

			case 7:
				return sp.getBoolean(PREFERENCE_UPDATE_PDF, true);

			case 8:
				return sp.getBoolean(PREFERENCE_UPDATE_TXT, true);

			case 11:
				return sp.getBoolean(PREFERENCE_UPDATE_ALL, true);

			// Unknown indexes report true instead of failing.
			default:
				return true;
		}
	}

	/**
	 * Stores value under the key mapped to prefKey.
	 */
	public void setStringPreference(Context context, int prefKey, String value)
	{
		String preferenceKey = m_oIntKeyMap.get(prefKey);
		
		// An unmapped id writes nothing and gives no error.
		if( preferenceKey == null )
			return;
		
		SharedPreferences.Editor spEdit = citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();
		
		spEdit.putString(preferenceKey, value);
		spEdit.apply();		
	}

	/**
	 * Takes the key name directly, so any string works. A name equal to a mapped key, such as
	 * "key_user_name", reads and writes the same entry as its id (217).
	 */
	public void setStringPreference(Context context, String prefKey, String value){
		if( prefKey == null){
			return;
		}

		SharedPreferences.Editor spEdit = citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();
		spEdit.putString(prefKey, value);
		spEdit.apply();
	}

	/**
	 * Returns defValue when the id is unmapped or nothing is stored under its key.
	 */
	public String getStringPreference(Context context, int prefKey, String defValue)
	{
		String preferenceKey = m_oIntKeyMap.get(prefKey);
		
		if( preferenceKey == null )
			return defValue;
		
		// Reads with MODE_MULTI_PROCESS, unlike the setters and the int getters, which use
		// MODE_PRIVATE.
		return citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).getString(preferenceKey, defValue);		
	}

	/**
	 * Key-name counterpart of the id-based getter. A null key returns defValue without opening the
	 * file.
	 */
	public String getStringPreference(Context context, String prefKey, String defValue){
		if (prefKey == null) {
			return defValue;
		}

		return citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).getString(prefKey, defValue);
	}

	/**
	 * Stores an int under the mapped key. An unmapped id is ignored.
	 */
	public void setIntPreference(Context context, int prefKey, int value)
	{
		String preferenceKey = m_oIntKeyMap.get(prefKey);

		if( preferenceKey == null )
			return;

		SharedPreferences.Editor spEdit  = citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();

		spEdit.putInt(preferenceKey, value);
		spEdit.apply();
	}

	/**
	 * Returns defValue for an unmapped id or a missing entry. Storage slot ids 100 to 124 are read
	 * this way if they hold ints.
	 */
	public int getIntPreference(Context context, int prefKey, int defValue)
	{
		String preferenceKey = m_oIntKeyMap.get(prefKey);

		if( preferenceKey == null )
			return defValue;

		return citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).getInt(preferenceKey, defValue);
	}

	/**
	 * Key-name form of setIntPreference, with no table lookup. A null key writes nothing.
	 */
	public void setIntPreference(Context context, String prefKey, int value){
		if( prefKey == null ){
			return;
		}
		SharedPreferences.Editor spEdit  = citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();
		spEdit.putInt(prefKey, value);
		spEdit.apply();
	}

	/**
	 * Key-name form of getIntPreference. A null key returns defValue.
	 */
	public int getIntPreference(Context context, String prefKey, int defValue){
		if( prefKey == null ){
			return defValue;
		}
		return citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).getInt(prefKey, defValue);
	}
	
	/**
	 * Also used by setAscending, which passes the direction ids 41 to 76. Unmapped ids are
	 * ignored.
	 */
	public void setBooleanPreference(Context context, int prefKey, boolean value)
	{
		String preferenceKey = m_oIntKeyMap.get(prefKey);
		
		if( preferenceKey == null )
			return;

		SharedPreferences.Editor spEdit  = citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();

		spEdit.putBoolean(preferenceKey, value);
		spEdit.apply();		
	}

	/**
	 * Also backs isAscending, which supplies the per-field default.
	 */
	public boolean getBooleanPreference(Context context, int prefKey, boolean defValue)
	{
		String preferenceKey = m_oIntKeyMap.get(prefKey);
		
		// This getter also returns defValue for a null context, before the preferences file is
		// opened.
		if( preferenceKey == null || context == null)
			return defValue;
		
		// The stored boolean wins over defValue. defValue applies only when the key has never been
		// written.
		return citrix.android.content.Context.getSharedPreferences(context, PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).getBoolean(preferenceKey, defValue);		
	}
	
}
