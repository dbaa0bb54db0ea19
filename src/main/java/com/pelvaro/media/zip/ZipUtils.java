/*
 * Static helpers for the zip viewer. They pick a file-type icon and MIME type, unpack DOS
 * timestamps, format sizes, delete extraction output in the background, take the last path segment
 * and choose a charset for entry names from the default locale. No helper keeps state between
 * calls.
 */
package com.pelvaro.media.zip;

import com.pelvaro.mail.droid.cigna.R;

import static com.pelvaro.mail.droid.cigna.R.drawable.*;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.pelvaro.LogHelper;

import java.io.File;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ZipUtils {
	public static int iconForMimeType(String mimeType) {
		// The unknown icon is the result for null, empty and unmatched types, and the first
		// matching branch below wins.
		int icon = ico_wm_filetype_unknown_svg;

		if (!TextUtils.isEmpty(mimeType)) {
			if ("application/pdf".equalsIgnoreCase(mimeType))
				icon = ico_wm_filetype_pdf_svg;
			else if (mimeType.matches("image/.*"))
				icon = ico_wm_filetype_image_svg;
			else if ("text/plain".equalsIgnoreCase(mimeType))
				icon = ico_wm_filetype_text_svg;
			else if ("application/zip".equalsIgnoreCase(mimeType) || "application/rar".equalsIgnoreCase(mimeType)
					|| "application/x-zip-compressed".equalsIgnoreCase(mimeType))
				icon = ico_wm_filetype_zip_svg;
			else if ("application/msword".equalsIgnoreCase(mimeType)
					|| "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
					.equalsIgnoreCase(mimeType))
				icon = ico_wm_filetype_word_svg;
			else if ("application/vnd.ms-powerpoint".equalsIgnoreCase(mimeType)
					|| "application/vnd.openxmlformats-officedocument.presentationml.presentation"
					.equalsIgnoreCase(mimeType))
				icon = ico_wm_filetype_powerpoint_svg;
			else if ("application/vnd.ms-excel".equalsIgnoreCase(mimeType)
					|| "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equalsIgnoreCase(mimeType))
				icon = ico_wm_filetype_excel_svg;
			else if ("application/ai".equalsIgnoreCase(mimeType))
				icon = ico_wm_filetype_illustrator_svg;
			else if ("image/x-photoshop".equalsIgnoreCase(mimeType))
				icon = ico_wm_filetype_photoshop_svg;
			else if (mimeType.matches("audio/.*"))
				icon = ico_wm_filetype_audio_svg;
			else if (mimeType.matches("video/.*"))
				icon = ico_wm_filetype_video_svg;
			else if ("message/rfc822".equals(mimeType))
				icon = ico_wm_filetype_eml_svg;
		}
		return icon;
	}

	public static String getMimeType(String filePathExt) {
		String mimeType = null;
		// Everything after the last dot is the extension and is lowercased before lookup, so
		// report.PDF gives pdf; a name without a dot yields null.
		int k = filePathExt.lastIndexOf(".");
		if (-1 != k) {
			String extension = filePathExt.substring(k + 1, filePathExt.length());
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			mimeType = mimeTypeMap.getMimeTypeFromExtension(extension.toLowerCase(Locale.getDefault()));
			if (mimeType == null && extension.equalsIgnoreCase("eml"))
				mimeType = "message/rfc822";
		}
		return mimeType;
	}

	/**
	 * Calendar months start at 0, so the month is reduced by one. The left shift doubles the
	 * two-second count, and the mask keeps the result between 0 and 62. The date is built in the
	 * device's default time zone.
	 */
	public static Date dosTimeToDate(long dosTime) {
		// This is the DOS packed date and time. Bits 25 and up give years since 1980, bits 21-24
		// the month (1-12), bits 16-20 the day, bits 11-15 the hour, bits 5-10 the minute, and
		// bits 0-4 the seconds divided by 2. The year is passed as value + 1980, so value 44
		// becomes 2024.
		return new GregorianCalendar((int) (((dosTime >> 25) & 0x7f) + 1980), (int) ((dosTime >> 21) & 0x0f) - 1,
				(int) ((dosTime >> 16) & 0x1f), (int) ((dosTime >> 11) & 0x1f), (int) ((dosTime >> 5) & 0x3f),
				(int) ((dosTime << 1) & 0x3e)).getTime();
	}

	public static void deleteRecursively(final File file) {
		// Returns at once because deletion runs on a new thread, so the file may still exist when
		// the caller continues.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				LogHelper.debug("ZIP-Util", "Deleting file: " + file.getPath());
				deleteFile(file);
			}

			private void deleteFile(File file) {
				{
					if (file.exists()) {
						// Children are deleted first because File.delete fails on a non-empty
						// directory. listFiles returns null on an I/O error, and then only the
						// directory itself is tried.
						if (file.isDirectory()) {
							File[] files = file.listFiles();
							if (files != null) {
								for (File child : files) {
									deleteFile(child);
								}
							}
							// Failures are only logged and are not reported to the caller.
							if (!file.delete()) {
								LogHelper.warn("ZIP-Util", "File deletion error" + file.getAbsolutePath());
							}

						} else {
							if (!file.delete()) {
								LogHelper.warn("ZIP-Util", "File deletion error" + file.getAbsolutePath());
							}

						}

					}
				}
			}
		});
		t.start();
	}

	public static String formatFileSize(long size, Context context) {
		DecimalFormat fmt = new DecimalFormat("0.00");
		// Sizes below 1 MiB are shown in KB even when under 1 KB; for example, 512 gives 0.50 and
		// 1536 gives 1.50. The decimal separator follows the default locale.
		if ((float) size < (float) (1024 * 1024)) {
			return fmt.format((float) size / (float) 1024) + " "
					+ citrix.android.content.Context.getString(context, R.string.wv_kb);
		} else if ((float) size < (float) (1024 * 1024 * 1024)) {
			return fmt.format((float) size / (float) (1024 * 1024)) + " "
					+ citrix.android.content.Context.getString(context, R.string.wv_mb);

		} else if ((float) size < (float) (1024L * 1024 * 1024 * 1024)) {
			return fmt.format((float) size / (float) (1024 * 1024 * 1024)) + " "
					+ citrix.android.content.Context.getString(context, R.string.wv_gb);

		}
		// Sizes of 1 TiB or more fall through to an empty string.
		return "";
	}

	public static String lastPathSegment(String filePath) {
		// split drops trailing empty strings, so a/b/ yields b, and a plain name is returned
		// unchanged.
		String[] tokens = filePath.split("/");
		return tokens[tokens.length - 1];
	}

	public static final String getZipCharset() {
		// Cp850 is the default. Chinese regions are matched by country alone. Japanese and Korean
		// need an exact locale match, so ja_JP matches but ja with another country keeps Cp850.
		// Hebrew, Russian and Turkish go by language, with both iw and he accepted.
		String zipCharset = "Cp850";
		Locale locale = Locale.getDefault();
		if (Locale.SIMPLIFIED_CHINESE.getCountry().equals(locale.getCountry()))
			zipCharset = "GBK";
		else if (Locale.TAIWAN.getCountry().equals(locale.getCountry()) || "MO".equals(locale.getCountry())
				|| "HK".equals(locale.getCountry()))
			zipCharset = "Big5";
		else if (Locale.JAPANESE.equals(locale) || Locale.JAPAN.equals(locale))
			zipCharset = "MS932";
		else if (Locale.KOREA.equals(locale) || Locale.KOREAN.equals(locale))
			zipCharset = "ms949";
		else if (locale.getLanguage().equals("iw") || locale.getLanguage().equals("he"))
			zipCharset = "cp862";
		else if (locale.getLanguage().equals("ru"))
			zipCharset = "cp866";
		else if (locale.getLanguage().equals("tr"))
			zipCharset = "cp857";

		// Falls back to UTF-8 when the runtime lacks the chosen charset.
		if (!Charset.isSupported(zipCharset))
			zipCharset = "UTF-8";

		return zipCharset;
	}
}
