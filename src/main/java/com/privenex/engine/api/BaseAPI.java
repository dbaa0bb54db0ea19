package com.privenex.engine.api;

import com.privenex.util.FileUtils;

import java.util.HashMap;

/**
 * The document's kind and the extension type of a file name, as the screens and the engine
 * number them.
 */
public class BaseAPI extends BaseEngineAPI {

	private static BaseAPI mInstance;

	/** Extension types: 1 doc, 2 docx, 3 xls, 4 xlsx, 5 ppt, 6 pptx, 7 odt, 8 rtf, 9 csv, 10 xlsm,
	 * 11 pps, 12 ppsx, 15 pdf, 16 hwp, 17 ods, 18 txt, 29 dot, 30 xlt, 31 pot, 32 dotx. */
	private static final HashMap<String, Integer> EXT_TYPES = new HashMap<String, Integer>();
	static {
		String[] exts = { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "rtf", "csv", "xlsm", "pps", "ppsx" };
		for (int i = 0; i < exts.length; i++)
			EXT_TYPES.put(exts[i], i + 1);
		EXT_TYPES.put("pdf", 15);
		EXT_TYPES.put("hwp", 16);
		EXT_TYPES.put("ods", 17);
		EXT_TYPES.put("txt", 18);
		EXT_TYPES.put("asc", 18);
		EXT_TYPES.put("dot", 29);
		EXT_TYPES.put("docm", 2);
		EXT_TYPES.put("xlt", 30);
		EXT_TYPES.put("xltx", 30);
		EXT_TYPES.put("pot", 31);
		EXT_TYPES.put("potx", 31);
		EXT_TYPES.put("pptm", 6);
		EXT_TYPES.put("dotx", 32);
	}

	public static BaseAPI getInstance() {
		if (mInstance == null)
			mInstance = new BaseAPI();
		return mInstance;
	}

	/** The extension type of the file name; 0 when the suite does not know it. */
	public int getDocExtensionType(String path) {
		String ext = FileUtils.getFileExt(path);
		Integer type = ext == null ? null : EXT_TYPES.get(ext);
		return type == null ? 0 : type;
	}
}
