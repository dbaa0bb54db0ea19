package com.privenex.define;

import android.os.Environment;

/**
 * Folders the office suite keeps its own files in, and the mime information of a file.
 */
public class CMDefine {

	/**
	 * The storage root the folders below are made in, ending with "/". Screens point it at the
	 * app's own "Document" folder when the storage permission is missing; it must be set before
	 * OfficeDefaultPath is first used.
	 */
	public static String EXternalPath = null;

	static String storageRoot() {
		if (EXternalPath != null)
			return EXternalPath.endsWith("/") ? EXternalPath : EXternalPath + "/";
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/** A file's mime type and extension (Utils.getMimeInfo). */
	public static class MimeInfo {
		public String mimeType;
		public String extension;
		/** 2 audio, 3 video, 0 anything else. */
		public int mediaType;
	}

	public static class OfficeDefaultPath {
		public static final String SDROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

		public static final String TEMP_DIR_NAME = ".temp";
		public static final String SAVE_DIR_NAME = ".save";
		public static final String PRINT_DIR_NAME = ".print";
		public static final String BOOKMARK_DIR_NAME = ".bookmark";

		public static final String OFFICE_ROOT_PATH = storageRoot() + ".polarisoffice";
		public static final String TEMP_PATH = OFFICE_ROOT_PATH + "/" + TEMP_DIR_NAME;
		public static final String TEMP_SAVE_PATH = OFFICE_ROOT_PATH + "/" + SAVE_DIR_NAME;
		public static final String PRINT_PATH = OFFICE_ROOT_PATH + "/" + PRINT_DIR_NAME;
		public static final String BOOKMARK_PATH = OFFICE_ROOT_PATH + "/" + BOOKMARK_DIR_NAME;
		public static final String SHARE_PATH = OFFICE_ROOT_PATH + "/.share";
		public static final String IMAGE_SHARE_PATH = OFFICE_ROOT_PATH + "/.imageshare";
		public static final String CLOUD_TEMP_PATH = OFFICE_ROOT_PATH + "/.cloud";
		/** Where documents of the secure-container build are kept. */
		public static final String GOOD_OFFICE_DOC_FOLDER = storageRoot() + "Documents";

		public static String getOfficeRootPath() {
			return OFFICE_ROOT_PATH;
		}

		/** The clipboard folder: in the office folder (true) or at the storage root (false). */
		public static String getClipboardPath(boolean inOfficeRoot) {
			return (inOfficeRoot ? OFFICE_ROOT_PATH + "/" : storageRoot()) + ".clipboard";
		}
	}
}
