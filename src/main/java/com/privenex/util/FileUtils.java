package com.privenex.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * File and folder helpers of the office screens: names and extensions, the kind of document a
 * name stands for, folders for temporary, print and thumbnail files, free space.
 */
public class FileUtils {

	/** Document kinds by file name (getTypeByFileName). */
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_DOC = 1;
	public static final int TYPE_PPT = 2;
	public static final int TYPE_XLS = 3;
	public static final int TYPE_DOCX = 4;
	public static final int TYPE_PPTX = 5;
	public static final int TYPE_XLSX = 6;
	public static final int TYPE_HWP = 7;
	public static final int TYPE_TXT = 8;
	public static final int TYPE_PDF = 9;

	private static final String[] WORD_EXT = { "doc", "dot", "docx", "dotx", "docm", "odt", "rtf" };
	private static final String[] SLIDE_EXT = { "ppt", "pot", "pps", "pptx", "potx", "ppsx", "pptm", "odp" };
	private static final String[] SHEET_EXT = { "xls", "xlt", "xlsx", "xltx", "xlsm", "csv", "ods" };
	private static final String[] TEXT_EXT = { "txt", "asc" };
	private static final String[] OTHER_EXT = { "hwp", "pdf" };

	/** Mounted storages found by initStorageList, the device storage first. */
	public static ArrayList<String> m_oStorageList = new ArrayList<String>();

	public static void initStorageList() {
		m_oStorageList.clear();
		m_oStorageList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	public static String getFileName(String path) {
		if (path == null)
			return null;
		int idx = path.lastIndexOf(File.separatorChar);
		return idx < 0 ? path : path.substring(idx + 1);
	}

	public static String getFileNameWithoutExt(String name) {
		String fileName = getFileName(name);
		if (fileName == null)
			return null;
		int dot = fileName.lastIndexOf('.');
		return dot <= 0 ? fileName : fileName.substring(0, dot);
	}

	/** The extension without its dot, in lower case; null when the name has none. */
	public static String getFileExt(String path) {
		String name = getFileName(path);
		if (name == null)
			return null;
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/** The extension a new document of the kind gets, with or without its dot. */
	public static String getFileExtension(int type, boolean withDot) {
		String ext;
		switch (type) {
		case TYPE_DOC: ext = "doc"; break;
		case TYPE_PPT: ext = "ppt"; break;
		case TYPE_XLS: ext = "xls"; break;
		case TYPE_DOCX: ext = "docx"; break;
		case TYPE_PPTX: ext = "pptx"; break;
		case TYPE_XLSX: ext = "xlsx"; break;
		case TYPE_HWP: ext = "hwp"; break;
		case TYPE_TXT: ext = "txt"; break;
		case TYPE_PDF: ext = "pdf"; break;
		default: return null;
		}
		return withDot ? "." + ext : ext;
	}

	public static int getTypeByFileName(String path) {
		String ext = getFileExt(path);
		if (ext == null)
			return TYPE_UNKNOWN;
		for (int type = TYPE_DOC; type <= TYPE_PDF; type++) {
			if (ext.equals(getFileExtension(type, false)))
				return type;
		}
		if (contains(WORD_EXT, ext))
			return TYPE_DOCX;
		if (contains(SLIDE_EXT, ext))
			return TYPE_PPTX;
		if (contains(SHEET_EXT, ext))
			return TYPE_XLSX;
		if (contains(TEXT_EXT, ext))
			return TYPE_TXT;
		return TYPE_UNKNOWN;
	}

	/** True when the extension (with or without its dot) is of the family: 1 word, 2 slide, 3 sheet, 8 text, 9 pdf. */
	public static boolean isDocumentType(int family, String extension) {
		if (extension == null)
			return false;
		String ext = extension.startsWith(".") ? extension.substring(1) : extension;
		ext = ext.toLowerCase(Locale.US);
		switch (family) {
		case TYPE_DOC: return contains(WORD_EXT, ext);
		case TYPE_PPT: return contains(SLIDE_EXT, ext);
		case TYPE_XLS: return contains(SHEET_EXT, ext);
		case TYPE_TXT: return contains(TEXT_EXT, ext);
		case TYPE_PDF: return ext.equals("pdf");
		default: return false;
		}
	}

	/** True when the office suite opens files with this extension. */
	public static boolean isSupported(String extension) {
		if (extension == null)
			return false;
		String ext = (extension.startsWith(".") ? extension.substring(1) : extension).toLowerCase(Locale.US);
		return contains(WORD_EXT, ext) || contains(SLIDE_EXT, ext) || contains(SHEET_EXT, ext)
				|| contains(TEXT_EXT, ext) || contains(OTHER_EXT, ext);
	}

	private static boolean contains(String[] list, String value) {
		for (String s : list) {
			if (s.equals(value))
				return true;
		}
		return false;
	}

	public static String getMimeTypeFromExtension(String extension) {
		if (extension == null)
			return "application/octet-stream";
		String ext = (extension.startsWith(".") ? extension.substring(1) : extension).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type != null)
			return type;
		switch (ext) {
		case "doc": case "dot": return "application/msword";
		case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		case "xls": case "xlt": return "application/vnd.ms-excel";
		case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		case "ppt": case "pot": case "pps": return "application/vnd.ms-powerpoint";
		case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		case "pdf": return "application/pdf";
		case "hwp": return "application/x-hwp";
		case "txt": case "asc": return "text/plain";
		case "csv": return "text/csv";
		default: return "application/octet-stream";
		}
	}

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean isDirectory(String path) {
		return path != null && new File(path).isDirectory();
	}

	public static long getFileSize(String path) {
		return path == null ? 0 : new File(path).length();
	}

	/** Size in B, KB, MB or GB with one decimal. */
	public static String getSizeString(long size) {
		if (size < 1024)
			return size + " B";
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	/** True when the folder of the file (or the folder itself) may be written to. */
	public static boolean isSavableDirectory(String path) {
		if (path == null)
			return false;
		File f = new File(path);
		File dir = f.isDirectory() ? f : f.getParentFile();
		return dir != null && dir.exists() && dir.canWrite();
	}

	/** True when the external storage is mounted and writable. */
	public static boolean isSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the storage holding path (its nearest existing folder). */
	public static long getFreeSize(String path) {
		File dir = existingFolder(path);
		if (dir == null)
			return 0;
		try {
			StatFs stat = new StatFs(dir.getPath());
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return dir.getUsableSpace();
		}
	}

	/** Free blocks on the storage holding path. */
	public static long getFreeBlock(String path) {
		File dir = existingFolder(path);
		if (dir == null)
			return 0;
		try {
			return new StatFs(dir.getPath()).getAvailableBlocksLong();
		} catch (IllegalArgumentException e) {
			return dir.getUsableSpace() > 0 ? 1 : 0;
		}
	}

	private static File existingFolder(String path) {
		File f = path == null ? null : new File(path);
		while (f != null && !f.isDirectory())
			f = f.getParentFile();
		return f;
	}

	public static String addPathDelemeter(String path) {
		if (path == null)
			return null;
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	/**
	 * A path in one of its two stored forms: with a trailing separator (true) or without (false),
	 * so a row stored either way is found.
	 */
	public static String rootSeparator(String path, boolean withSeparator) {
		if (path == null)
			return null;
		String bare = path;
		while (bare.length() > 1 && bare.endsWith(File.separator))
			bare = bare.substring(0, bare.length() - 1);
		return withSeparator ? bare + File.separator : bare;
	}

	/** The file's name put into folder. */
	public static String makeAbsolutePath(String folder, String filePath) {
		return addPathDelemeter(folder) + getFileName(filePath);
	}

	/**
	 * Creates a folder and returns its path: with inCache the name is taken inside the app's
	 * cache folder, else path is the folder itself.
	 */
	public static String makeDirectory(String path, boolean inCache, Context context) {
		File dir = inCache ? new File(context.getCacheDir(), path) : new File(path);
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static boolean makeDirectories(String path) {
		if (path == null)
			return false;
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}

	/** The folder dirName under customRoot when one is given, else defaultPath; created. */
	public static String createCustomPath(String customRoot, String dirName, String defaultPath, Context context) {
		String path = (customRoot != null && customRoot.length() > 0) ? addPathDelemeter(customRoot) + dirName : defaultPath;
		makeDirectories(path);
		return path;
	}

	public static boolean deleteDirectory(String path, boolean deleteSelf) {
		return path != null && deleteDirectory(new File(path), deleteSelf);
	}

	/** Deletes what the folder holds, and the folder itself when deleteSelf. */
	public static boolean deleteDirectory(File dir, boolean deleteSelf) {
		if (dir == null || !dir.exists())
			return false;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory())
					deleteDirectory(f, true);
				else
					f.delete();
			}
		}
		return !deleteSelf || dir.delete();
	}

	/** Deletes the files (not the sub-folders) of a folder. */
	public static void deleteAllFilesInDirectory(String path) {
		File[] files = path == null ? null : new File(path).listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isFile())
				f.delete();
		}
	}

	/** Names of the files in a folder, sorted. */
	public static String[] getArrayChildFileName(String path) {
		File[] files = path == null ? null : new File(path).listFiles();
		if (files == null)
			return new String[0];
		ArrayList<String> names = new ArrayList<String>();
		for (File f : files) {
			if (f.isFile())
				names.add(f.getAbsolutePath());
		}
		java.util.Collections.sort(names);
		return names.toArray(new String[0]);
	}

	/** Opens a file (and with recursive, a folder's content) to read, write and run for everyone. */
	public static void changePermissions(File file, boolean read, boolean write, boolean execute, boolean recursive) {
		if (file == null || !file.exists())
			return;
		file.setReadable(read, false);
		file.setWritable(write, false);
		file.setExecutable(execute, false);
		if (recursive && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files)
					changePermissions(f, read, write, execute, true);
			}
		}
	}

	/**
	 * A file name for a new document beside the current one: the current name when nothing is
	 * there, else the name with " (n)" before the extension for the first free n.
	 */
	public static String decideFileName(Context context, String extension, String currentFile) {
		String folder = currentFile == null ? Environment.getExternalStorageDirectory().getAbsolutePath()
				: (new File(currentFile).isDirectory() ? currentFile : new File(currentFile).getParent());
		String base = currentFile == null || new File(currentFile).isDirectory() ? "Untitled" : getFileNameWithoutExt(currentFile);
		String ext = extension == null ? "" : (extension.startsWith(".") ? extension : "." + extension);
		File candidate = new File(folder, base + ext);
		for (int n = 1; candidate.exists(); n++)
			candidate = new File(folder, base + " (" + n + ")" + ext);
		return candidate.getAbsolutePath();
	}

	/** The thumbnail folder of an engine session, created under the app's cache folder. */
	public static String makeThumbnailDir(Context context, long handle) {
		return makeThumbnailDirWithStr(context, String.valueOf(handle));
	}

	public static String makeThumbnailDir(Context context, String name) {
		return makeThumbnailDirWithStr(context, name);
	}

	public static String makeThumbnailDirWithStr(Context context, String name) {
		File dir = new File(new File(context.getCacheDir(), "thumbnail"), name == null ? "default" : name);
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static boolean isExistThumbnailDir(Context context, String name) {
		return new File(new File(context.getCacheDir(), "thumbnail"), name == null ? "default" : name).isDirectory();
	}
}
