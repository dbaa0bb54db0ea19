package com.valroro.o2.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Definitions of the various file formats supported by the O2 application.
 *
 */
public class O2FileType
{
	/**
	 * Registry searched by the lookup methods; order matters because later matches win, and
	 * addCustomFileType appends to it.
	 */
	static O2FileType[] types;
	
	public final static String UTI_TXT  = "public.plain-text";
	public final static String UTI_WEBP = O2FileType.MIME_WEBP;
	public final static String UTI_CSV  = "public.comma-separated-values-text";
	public final static String UTI_DOC  = "com.microsoft.word.doc";
	public final static String UTI_DOCX = "org.openxmlformats.wordprocessingml.document";
	public final static String UTI_RTF  = "public.rtf";
	public final static String UTI_JPEG = "public.jpeg";
	public final static String UTI_PNG = "public.png";
	public final static String UTI_GIF = "com.compuserve.gif";
	public final static String UTI_SVG = "public.svg-image";
	public final static String UTI_ICO = "com.microsoft.ico";
	public final static String UTI_BMP = "com.microsoft.bmp";
	public static final String UTI_XLS  = "com.microsoft.excel.xls";
	public static final String UTI_XLSX = "org.openxmlformats.spreadsheetml.sheet";
	public static final String UTI_PPT  = "com.microsoft.powerpoint.ppt";
	public static final String UTI_PPTX = "org.openxmlformats.presentationml.presentation";

	
	public final static String MIME_TXT  = "text/plain";
	public final static String MIME_CSV  = "text/csv";
	public final static String MIME_DOC  = "application/msword";
	public final static String MIME_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	public final static String MIME_DOCM = "application/vnd.ms-word.document.macroEnabled.12";
	public final static String MIME_RTF  = "text/rtf";
	public final static String MIME_JPEG = "image/jpeg";
	public final static String MIME_PNG = "image/png";
	public final static String MIME_GIF = "image/gif";
	public final static String MIME_SVG = "image/svg";
	public final static String MIME_ICO = "image/ico";
	public final static String MIME_BMP = "image/bmp";
	public final static String MIME_WEBP = "image/webp";
	public static final String MIME_XLS  = "application/vnd.ms-excel";
	public static final String MIME_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	public static final String MIME_XLSM = "application/vnd.ms-excel.sheet.macroEnabled.12";
	public static final String MIME_PPT  = "application/vnd.ms-powerpoint";
	public static final String MIME_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
	public static final String MIME_PPTM = "application/vnd.ms-powerpoint.presentation.macroEnabled.12";

	
	public final static O2FileType TXT = new O2FileType(UTI_TXT, MIME_TXT, R.string.o2__file_type_txt, "txt");
	public final static O2FileType CSV = new O2FileType(UTI_CSV, MIME_CSV, R.string.o2__file_type_csv, "csv");
	public final static O2FileType DOC = new O2FileType(UTI_DOC, MIME_DOC, R.string.o2__file_type_doc, "doc");
	public final static O2FileType DOCX = new O2FileType(UTI_DOCX, MIME_DOCX, R.string.o2__file_type_docx, "docx");
	/**
	 * DOCM shares the DOCX UTI, so UTI-based checks and addCustomFileType treat it as DOCX; the
	 * same holds for XLSM and PPTM.
	 */
	public final static O2FileType DOCM = new O2FileType(UTI_DOCX, MIME_DOCM, R.string.o2__file_type_docm, "docm");
	public final static O2FileType RTF = new O2FileType(UTI_RTF, MIME_RTF, R.string.o2__file_type_rtf, "rtf");
	public final static O2FileType JPEG = new O2FileType(UTI_JPEG, MIME_JPEG, R.string.o2__file_type_jpeg,
			"jpg", "jpeg");
	public final static O2FileType PNG = new O2FileType(UTI_PNG, MIME_PNG, R.string.o2__file_type_png, "png");
	public final static O2FileType GIF = new O2FileType(UTI_GIF, MIME_GIF, R.string.o2__file_type_gif, "gif");
	public final static O2FileType SVG = new O2FileType(UTI_SVG, MIME_SVG, R.string.o2__file_type_svg, "svg");
	public final static O2FileType BMP = new O2FileType(UTI_BMP, MIME_BMP, R.string.o2__file_type_bmp, "bmp");
	public final static O2FileType ICO = new O2FileType(UTI_ICO, MIME_ICO, R.string.o2__file_type_ico, "ico");
	public final static O2FileType WEBP = new O2FileType(UTI_WEBP, MIME_WEBP, R.string.o2__file_type_webp, "webp");
	public final static O2FileType XLS = new O2FileType(UTI_XLS, MIME_XLS, R.string.o2__file_type_xls,
			"xls");
	public final static O2FileType XLSX = new O2FileType(UTI_XLSX, MIME_XLSX, R.string.o2__file_type_xlsx,
			"xlsx");
	public final static O2FileType XLSM = new O2FileType(UTI_XLSX, MIME_XLSM, R.string.o2__file_type_xlsm,
			"xlsm");
	public final static O2FileType PPT = new O2FileType(UTI_PPT, MIME_PPT, R.string.o2__file_type_ppt,
			"ppt");
	public final static O2FileType PPTX = new O2FileType(UTI_PPTX, MIME_PPTX, R.string.o2__file_type_pptx,
			"pptx");
	public final static O2FileType PPTM = new O2FileType(UTI_PPTX, MIME_PPTM, R.string.o2__file_type_pptm,
			"pptm");
	

	/**
	 * Aliases and conversions are added after the constants exist, because each needs its target
	 * object built first.
	 */
	static
	{
		CSV.addMimeType("text/comma-separated-values");
		DOCX.addMimeType("application/vnd.ms-word.document.12");
		XLS.addMimeType("application/x-msexcel");
		XLS.addMimeType("application/excel");
		XLS.addMimeType("application/x-excel");
		XLS.addMimeType("application/msexcel");
		XLSX.addMimeType("application/vnd.ms-excel.12");
		XLSX.addMimeType("application/vnd.ms-excel.sheet.12");
		PPT.addMimeType("application/x-mspowerpoint");
		PPT.addMimeType("application/powerpoint");
		PPT.addMimeType("application/mspowerpoint");
		PPTX.addMimeType("application/vnd.ms-powerpoint.presentation.12");
		SVG.addMimeType("image/svg+xml");
		JPEG.addMimeType("image/jpg");
		ICO.addMimeType("image/x-icon");
		BMP.addMimeType("image/x-ms-bmp");
		
		// PNG, the last type carrying "image/png", is listed after GIF; for duplicate MIME types
		// or extensions the later entry here wins.
		types = new O2FileType[] {
				TXT, CSV, DOC, DOCX, DOCM,
				XLS, XLSX, XLSM, PPT, PPTX, PPTM,
				RTF, JPEG, GIF, PNG, SVG, BMP, ICO, WEBP };
		
		// Each type already converts to itself; these entries append further output targets after
		// that self entry.
		TXT.addConversionTo(DOCX);
		DOC.addConversionTo(TXT);
		DOCX.addConversionTo(TXT);
		CSV.addConversionTo(XLSX);
		XLS.addConversionTo(CSV);
		XLSX.addConversionTo(CSV);
	}

	private String mUTI;
	private int mDescriptionId;
	private String[] mMimeTypes;
	private String[] mExtensions;
	private O2FileType[] mConversions;
	
	/**
	 * The first MIME type given stays at index 0 and is what getMimeType returns. For JPEG the
	 * list starts "image/jpeg", "application/jpg", "application/jpeg".
	 */
	public O2FileType(String uti, String mimeType, int descriptionId, String ... extensions)
	{
		mUTI = uti;
		mDescriptionId = descriptionId;
		mExtensions = extensions;
		
		// Besides the given MIME type, also register
		// "application/<extension>" for every extension
		// that differs from it.
		ArrayList<String> allMimeTypes = new ArrayList<String>();
		allMimeTypes.add(mimeType);
		for (String ext : extensions)
		{
			String alt = "application/" + ext;
			if (!alt.equalsIgnoreCase(mimeType))
			{
				allMimeTypes.add(alt);
			}
		}
		
		mMimeTypes = allMimeTypes.toArray(new String[allMimeTypes.size()]);
		// A type always lists itself as its first conversion target.
		mConversions = new O2FileType[] { this };
	}
	
	private void addConversionTo(O2FileType conversionToType)
	{
		mConversions = Arrays.copyOf(mConversions, mConversions.length + 1);
		mConversions[mConversions.length - 1] = conversionToType;
	}
	
	/**
	 * Ignored when a registered type already has the same UTI, compared without case, so a custom
	 * type cannot replace a built-in one.
	 */
	public static void addCustomFileType(O2FileType customType)
	{
		for (O2FileType oldType : types)
			if (oldType.getUTI().equalsIgnoreCase(customType.getUTI()))
				return;
		
		types = Arrays.copyOf(types, types.length + 1);
		types[types.length - 1] = customType;
	}

	/**
	 * The last registered match wins, not the first. Returns null when nothing matches; a null ext
	 * matches nothing.
	 */
	public static O2FileType fromFileExtension(String ext)
	{
		O2FileType type = null;
		
		for (O2FileType fileType : types) {
			for (String extension : fileType.getExtensions())
			{
				if (extension.equalsIgnoreCase(ext))
					type = fileType;
			}
		}
		
		return type;
	}

	/**
	 * Uses the text after the last dot, so "a.b.docx" gives DOCX; names without a dot or null give
	 * null, and "name." looks up the empty extension.
	 */
	public static O2FileType fromFileName(String filename)
	{
		O2FileType type = null;
		
		if (filename != null)
		{
			int extPos = filename.lastIndexOf('.');
			if (extPos >= 0)
			{
				type = fromFileExtension(filename.substring(extPos + 1));
			}
		}
		
		return type;
	}

	/**
	 * Like fromFileExtension, the last match in the registry wins, and null is returned when
	 * nothing matches.
	 */
	public static O2FileType fromMimeType(String mimeType)
	{
		O2FileType type = null;
		
		for (O2FileType fileType : types) {
			for (String mime : fileType.getMimeTypes())
			{
				if (mime.equalsIgnoreCase(mimeType))
					type = fileType;
			}
		}
		
		return type;
	}

	/**
	 * DOCM counts as a document through its shared DOCX UTI; XLSM and PPTM match the same way
	 * below.
	 */
	public boolean IsDocument() {
		return mUTI.equalsIgnoreCase(UTI_DOC) || mUTI.equalsIgnoreCase(UTI_DOCX) || mUTI.equalsIgnoreCase(UTI_TXT) || mUTI.equalsIgnoreCase(UTI_RTF);
	}

	public boolean IsSpreadsheet() {
		return mUTI.equalsIgnoreCase(UTI_XLS) || mUTI.equalsIgnoreCase(UTI_XLSX) || mUTI.equalsIgnoreCase(UTI_CSV);
	}

	public boolean IsPresentation() {
		return mUTI.equalsIgnoreCase(UTI_PPT) || mUTI.equalsIgnoreCase(UTI_PPTX);
	}

	/**
	 * Appended aliases come after the primary type, so getMimeType never returns them.
	 */
	public void addMimeType(String mimeType)
	{
		mMimeTypes = Arrays.copyOf(mMimeTypes, mMimeTypes.length + 1);
		mMimeTypes[mMimeTypes.length - 1] = mimeType;
	}
	
	/**
	 * Get a list of file types that this type can be converted to on output.
	 * 
	 * @return {@link O2FileType[]} a list of file types that this type can be converted to on output.
	 */
	public O2FileType[] getConversionsTo() {
		return mConversions.clone();
	}

	/**
	 * Gets the extension most commonly associated with this file type.  Returns null if there
	 * is no commonly associated extension.
	 * 
	 * @return {@link String} the extension most commonly associated with this file type.
	 */
	public String getDefaultExtension() {
		// Built-in types always pass one extension or more, so null is only possible for a custom
		// type built without any.
		return mExtensions.length > 0 ? mExtensions[0] : null;
	}
	
	/**
	 * Get a description of this file type (suitable for displaying to the user).
	 * 
	 * @param context
	 * 
	 * @return {@link String} a description of this file type (suitable for displaying to the user).
	 */
	public String getDescription(Context context) {
		return citrix.android.content.Context.getString(context, mDescriptionId);
	}
	
	/**
	 * Get extensions commonly used by this file type.
	 * 
	 * @return {@link String[]} extensions commonly used by this file type.
	 */
	public String[] getExtensions() {
		// Returns the internal array itself; changing it changes the lookups.
		return mExtensions;
	}

	/**
	 * Gets the MIME type associated with this file type.
	 * 
	 * @return {@link String} Gets the MIME type associated with this file type.
	 */
	public String getMimeType() {
		return mMimeTypes[0];
	}

	public String[] getMimeTypes()
	{
		return mMimeTypes;
	}

	/**
	 * Corrects a type guessed from name or MIME by checking the leading bytes. Only DOC, XLS and
	 * PPT are ever changed; any other type, or null or short data, comes back as is.
	 */
	public O2FileType getSanitizedFileType(byte[] data)
	{
		O2FileType type = this;
		
		// We check for MS Office file signatures. Modern file formats
		// are all zip, and so they all will have bytes PK\003\004 as their
		// signature.
		boolean hasZipSignature =
				   data != null
				&& data.length >= 4
				&& (data[0] & 0xff) == 'P'
				&& (data[1] & 0xff) == 'K'
				&& (data[2] & 0xff) == 3
				&& (data[3] & 0xff) == 4;
		if (hasZipSignature)
		{
			if (getUTI().equalsIgnoreCase(UTI_DOC)) type = O2FileType.DOCX;
			else if (getUTI().equalsIgnoreCase(UTI_XLS)) type = O2FileType.XLSX;
			else if (getUTI().equalsIgnoreCase(UTI_PPT)) type = O2FileType.PPTX;
		}
		
		// A .doc file whose data starts with "{\rtf" is really an RTF document.
		boolean hasRtfSignature =
				   data != null
				&& data.length >= 5
				&& data[0] == '{'
				&& data[1] == '\\'
				&& data[2] == 'r'
				&& data[3] == 't'
				&& data[4] == 'f';
		// This check runs after the zip check, yet a zip signature already rules out "{\rtf", so
		// the two never both apply.
		if (getUTI().equalsIgnoreCase(UTI_DOC) && hasRtfSignature) type = O2FileType.RTF;
		
		return type;
	}
	
	/**
	 * Gets the UTI for the file type.
	 * 
	 * @return {@link String} Gets the UTI for the file type.
	 */
	public String getUTI() {
		return mUTI;
	}
}
