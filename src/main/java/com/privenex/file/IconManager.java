/*
 * Maps a file extension to three things: a drawable id for its icon, a string resource id naming
 * its type, and a decoded icon bitmap. A single lazily created instance fills three static tables
 * once, in loadIconResourceToMap, using the Context passed to the first getInstance call. Core
 * formats are registered unconditionally. Template, xml, media, executable, web and contact
 * formats are added only when CMModelDefine.isSupportDocument accepts them or an installed
 * activity can view their MIME type. Lookups lower-case the extension and fall back to the unknown
 * icon, type and bitmap for anything not registered.
 */
package com.privenex.file;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.SparseArray;

import citrix.android.content.pm.PackageManager;

import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.FileUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Exposes lookups through the instance from getInstance, though the tables behind them are static
 * fields written by the constructor.
 */
public class IconManager {

    /**
     * Declared volatile so the unsynchronized first check in getInstance cannot see a reference to
     * an instance whose constructor has not finished filling the tables.
     */
    private static volatile IconManager mFileIconManager = null;

    /**
     * Keys are lower-case extensions and values are drawable ids. An extension missing here is
     * treated as unknown by every lookup.
     */
    private static HashMap<String, Integer> mResIconMap = null;
    /**
     * Same keys as mResIconMap, with string resource ids as values. Both maps are written
     * together, so an extension is in both or in neither.
     */
    private static HashMap<String, Integer> mResTypeMap = null;
    /**
     * Keyed by drawable id, not by extension, so every extension sharing an icon id shares one
     * bitmap. For example, dot and doc resolve to the same ico_file_doc entry.
     */
    private static android.util.SparseArray<Bitmap> mBmpIconMap = null;

    /**
     * The three maps must exist before loadIconResourceToMap runs, because that static method
     * writes straight into them. The Context is used only during loading and is not kept.
     */
    private IconManager(Context c) {
        mResIconMap = new HashMap<String, Integer>();
        mResTypeMap = new HashMap<String, Integer>();
        mBmpIconMap = new SparseArray<Bitmap>();

        loadIconResourceToMap(c);
    }

    /**
     * Double-checked locking builds the instance at most once. Only the first caller's Context
     * drives loading, so later calls return the same tables whatever Context they pass.
     */
    public static IconManager getInstance(Context c) {
        if (mFileIconManager == null) {
            synchronized (IconManager.class) {
                if (mFileIconManager == null) {
                    mFileIconManager = new IconManager(c);
                }
            }
        }

        return mFileIconManager;
    }

    /**
     * Lower-cases the input to match the stored keys. For example, "PDF" becomes "pdf" and returns
     * ICON_RES_PDF. Null, "" or an unregistered extension such as "foo" returns ICON_RES_ETC.
     */
    public int getResIdByExt(String ext) {
        if (ext == null || ext.length() == 0)
            return ICON_RES_ETC;
        // containsKey is checked before get, so the Integer unboxing below never meets a missing
        // key.
        if (mResIconMap.containsKey(ext.toLowerCase()) == true) {
            return (Integer) mResIconMap.get(ext.toLowerCase());
        } else {
            return ICON_RES_ETC;
        }
    }

    /**
     * Works the same way as getResIdByExt against the type map. For example, "Xlsx" returns
     * TYPE_RES_XLSX, and null or unknown extensions return TYPE_RES_ETC.
     */
    public int getTypeByExt(String ext) {
        if (ext == null || ext.length() == 0)
            return TYPE_RES_ETC;
        if (mResTypeMap.containsKey(ext.toLowerCase())) {
            return (Integer) mResTypeMap.get(ext.toLowerCase());
        } else {
            return TYPE_RES_ETC;
        }
    }

    /**
     * Goes through getResIdByExt first, so an unregistered extension already arrives as
     * ICON_RES_ETC. For example, "mp3" on a device with no audio viewer yields the unknown bitmap.
     */
    public Bitmap getBmpByExt(String ext) {
        int resId = getResIdByExt(ext);

        // A missing key and a stored null both give null here, and either one falls through to the
        // unknown bitmap.
        Bitmap bmpIcon = mBmpIconMap.get(resId, null);
        if (bmpIcon != null)
            return bmpIcon;
        else
            return mBmpIconMap.get(ICON_RES_ETC);
    }

    /**
     * Decides whether an extension counts as viewable. It derives a MIME type from the lower-cased
     * extension, builds an ACTION_VIEW intent through the citrix wrapper, and asks the package
     * manager whether any activity resolves it.
     */
    private static boolean isExcutable(Context context, String ext)
    {
    	Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_VIEW);
    	// The MIME lookup uses the lower-cased extension, but the URI built below keeps the
    	// extension exactly as passed in.
    	final String mime = FileUtils.getMimeTypeFromExtension(ext.toLowerCase());
 		
    	// With no known MIME type there is nothing to resolve against, so the extension is
    	// reported as not viewable and setResMap leaves it unregistered.
    	if( mime == null )
    		return false;
 	   
    	// The URI does not name an existing file. It is a placeholder path ending in "a." plus the
    	// extension, paired with the MIME type for intent matching.
    	citrix.android.content.Intent.setDataAndType(intent, Uri.parse("file://mnt/sdcard/" + "a." + ext), mime);
 		// MATCH_DEFAULT_ONLY limits results to activities declaring the default category, which
 		// are the ones an implicit startActivity with this intent could launch.
 		List<ResolveInfo> list = PackageManager.queryIntentActivities(citrix.android.content.Context.getPackageManager(context), intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
 		
 		// Any single matching activity is enough to count the extension as viewable.
 		if( list.size() != 0)
 			return true;
 		else 
 			return false;
    }
    
    /** Registers the extension only when some installed activity can view files of its MIME type. */
    private static void setResMap( Context c, final String ext, int iconId, int typeId )
    {
    	// The extension is stored exactly as given, so callers must pass lower-case literals or
    	// getResIdByExt and getTypeByExt will never find it.
    	if( isExcutable( c, ext) )
    	{
    		mResIconMap.put( ext, iconId );
    		mResTypeMap.put( ext, typeId );    		
    	}
    }
    
    /**
     * Runs once, from the constructor. Each block registers one or more extensions, then decodes
     * that block's icon into mBmpIconMap by drawable id. The bitmap is stored whether or not the
     * extension passed its registration check.
     */
    private static void loadIconResourceToMap(Context c) {
        // Every decode below uses these Resources, obtained through the citrix Context wrapper.
        Resources r = citrix.android.content.Context.getResources(c);

        // doc and docx are registered unconditionally, with no viewer check.
        mResTypeMap.put("doc", TYPE_RES_DOC);
        mResIconMap.put("doc", ICON_RES_DOC);
        // Each decoded bitmap stays in the static map, and nothing in this class removes it.
        mBmpIconMap.put(ICON_RES_DOC, BitmapFactory.decodeResource(r, ICON_RES_DOC));

        mResTypeMap.put("docx", TYPE_RES_DOCX);
        mResIconMap.put("docx", ICON_RES_DOCX);
        mBmpIconMap.put(ICON_RES_DOCX, BitmapFactory.decodeResource(r, ICON_RES_DOCX));

    	// Template formats first try CMModelDefine.isSupportDocument. If it rejects "dot",
    	// registration falls back to whether some installed activity can view the type.
    	if( CMModelDefine.isSupportDocument("dot") )
    	{
			mResTypeMap.put("dot", TYPE_RES_DOT);
			mResIconMap.put("dot", ICON_RES_DOT);
    	}
    	else
    	{
    		setResMap( c, "dot", ICON_RES_DOT, TYPE_RES_DOT );
    	}
        // ICON_RES_DOT has the same value as ICON_RES_DOC, so this put replaces the doc entry with
        // a freshly decoded copy of the same image.
        mBmpIconMap.put( ICON_RES_DOT, BitmapFactory.decodeResource( r, ICON_RES_DOT ) );

        if( CMModelDefine.isSupportDocument("dotx") )
    	{
			mResTypeMap.put("dotx", TYPE_RES_DOTX);
			mResIconMap.put("dotx", ICON_RES_DOTX);
    	}
    	else
    	{
    		setResMap( c, "dotx", ICON_RES_DOTX, TYPE_RES_DOTX );
    	}
        mBmpIconMap.put( ICON_RES_DOTX, BitmapFactory.decodeResource( r, ICON_RES_DOTX ) );
        
        // xls and xlsx, like ppt, pptx, txt, asc, hwp, pdf, csv, rtf and zip further down, are
        // always registered.
        mResTypeMap.put("xls", TYPE_RES_XLS);
        mResIconMap.put("xls", ICON_RES_XLS);
        mBmpIconMap.put(ICON_RES_XLS, BitmapFactory.decodeResource(r, ICON_RES_XLS));

        mResTypeMap.put("xlsx", TYPE_RES_XLSX);
        mResIconMap.put("xlsx", ICON_RES_XLSX);
        mBmpIconMap.put(ICON_RES_XLSX, BitmapFactory.decodeResource(r, ICON_RES_XLSX));

        if( CMModelDefine.isSupportDocument("xlt") )
    	{
			mResTypeMap.put("xlt", TYPE_RES_XLT);
			mResIconMap.put("xlt", ICON_RES_XLT);
    	}
    	else
    	{
    		setResMap( c, "xlt", ICON_RES_XLT, TYPE_RES_XLT );
    	}
    	// ICON_RES_XLT equals ICON_RES_XLS, and ICON_RES_XLTX below equals ICON_RES_XLSX, so these
    	// puts overwrite the spreadsheet bitmaps rather than adding new keys.
    	mBmpIconMap.put( ICON_RES_XLT, BitmapFactory.decodeResource( r, ICON_RES_XLT ) );

        if( CMModelDefine.isSupportDocument("xltx") )
    	{
			mResTypeMap.put("xltx", TYPE_RES_XLTX);
			mResIconMap.put("xltx", ICON_RES_XLTX);
    	}
    	else
    	{
    		setResMap( c, "xltx", ICON_RES_XLTX, TYPE_RES_XLTX );
    	}
    	mBmpIconMap.put( ICON_RES_XLTX, BitmapFactory.decodeResource( r, ICON_RES_XLTX ) );
    	
        mResTypeMap.put("ppt", TYPE_RES_PPT);
        mResIconMap.put("ppt", ICON_RES_PPT);
        mBmpIconMap.put(ICON_RES_PPT, BitmapFactory.decodeResource(r, ICON_RES_PPT));

        mResTypeMap.put("pptx", TYPE_RES_PPTX);
        mResIconMap.put("pptx", ICON_RES_PPTX);
        mBmpIconMap.put(ICON_RES_PPTX, BitmapFactory.decodeResource(r, ICON_RES_PPTX));

        // pot and potx reuse the ppt and pptx drawables, with the same supported-or-viewable rule
        // as dot and dotx.
        if( CMModelDefine.isSupportDocument("pot") )
    	{
			mResTypeMap.put("pot", TYPE_RES_POT);
			mResIconMap.put("pot", ICON_RES_POT);
    	}
    	else
    	{
    		setResMap( c, "pot", ICON_RES_POT, TYPE_RES_POT );
    	}
    	mBmpIconMap.put( ICON_RES_POT, BitmapFactory.decodeResource( r, ICON_RES_POT ) );

        if( CMModelDefine.isSupportDocument("potx") )
    	{
			mResTypeMap.put("potx", TYPE_RES_POTX);
			mResIconMap.put("potx", ICON_RES_POTX);
    	}
    	else
    	{
    		setResMap( c, "potx", ICON_RES_POTX, TYPE_RES_POTX );
    	}
    	mBmpIconMap.put( ICON_RES_POTX, BitmapFactory.decodeResource( r, ICON_RES_POTX ) );

        // pps and ppsx share the ico_file_pps drawable but get different type strings, so they
        // show one icon with two labels.
        if( CMModelDefine.isSupportDocument("pps") )
    	{
			mResTypeMap.put("pps", TYPE_RES_PPS);
			mResIconMap.put("pps", ICON_RES_PPS);
    	}
    	else
    	{
    		setResMap( c, "pps", ICON_RES_PPS, TYPE_RES_PPS );
    	}
    	mBmpIconMap.put( ICON_RES_PPS, BitmapFactory.decodeResource( r, ICON_RES_PPS ) );

        if( CMModelDefine.isSupportDocument("ppsx") )
    	{
			mResTypeMap.put("ppsx", TYPE_RES_PPSX);
			mResIconMap.put("ppsx", ICON_RES_PPSX);
    	}
    	else
    	{
    		setResMap( c, "ppsx", ICON_RES_PPSX, TYPE_RES_PPSX );
    	}
    	mBmpIconMap.put( ICON_RES_PPSX, BitmapFactory.decodeResource( r, ICON_RES_PPSX ) );
        
        mResTypeMap.put("txt", TYPE_RES_TXT);
        mResIconMap.put("txt", ICON_RES_TXT);
        mBmpIconMap.put(ICON_RES_TXT, BitmapFactory.decodeResource(r, ICON_RES_TXT));

        // asc reuses both the txt drawable and the text type string, so it is indistinguishable
        // from txt in lookups.
        mResTypeMap.put("asc", TYPE_RES_ASC);
        mResIconMap.put("asc", ICON_RES_ASC);
        mBmpIconMap.put(ICON_RES_ASC, BitmapFactory.decodeResource(r, ICON_RES_ASC));

        mResTypeMap.put("hwp", TYPE_RES_HWP);
        mResIconMap.put("hwp", ICON_RES_HWP);
        mBmpIconMap.put(ICON_RES_HWP, BitmapFactory.decodeResource(r, ICON_RES_HWP));

        mResTypeMap.put("pdf", TYPE_RES_PDF);
        mResIconMap.put("pdf", ICON_RES_PDF);
        mBmpIconMap.put(ICON_RES_PDF, BitmapFactory.decodeResource(r, ICON_RES_PDF));

        // xml follows the template rule: registered outright if supported, otherwise only when a
        // viewer exists.
        if( CMModelDefine.isSupportDocument("xml") )
    	{
			mResTypeMap.put("xml", TYPE_RES_XML);
			mResIconMap.put("xml", ICON_RES_XML);
    	}
    	else
    	{
    		setResMap( c, "xml", ICON_RES_XML, TYPE_RES_XML );
    	}
    	mBmpIconMap.put( ICON_RES_XML, BitmapFactory.decodeResource( r, ICON_RES_XML ) );

        mResTypeMap.put("csv", TYPE_RES_CSV);
        mResIconMap.put("csv", ICON_RES_CSV);
        mBmpIconMap.put(ICON_RES_CSV, BitmapFactory.decodeResource(r, ICON_RES_CSV));

        mResTypeMap.put("rtf", TYPE_RES_RTF);
        mResIconMap.put("rtf", ICON_RES_RTF);
        mBmpIconMap.put(ICON_RES_RTF, BitmapFactory.decodeResource(r, ICON_RES_RTF));

        mResTypeMap.put("zip", TYPE_RES_ZIP);
        mResIconMap.put("zip", ICON_RES_ZIP);
        mBmpIconMap.put(ICON_RES_ZIP, BitmapFactory.decodeResource(r, ICON_RES_ZIP));

        // The four executable-style extensions have no unconditional path. Each appears only if
        // FileUtils knows a MIME type for it and an installed activity can view that type.
        setResMap( c,"apk", ICON_RES_EXE, TYPE_RES_EXE );
        setResMap( c,"exe", ICON_RES_EXE, TYPE_RES_EXE );
        setResMap( c,"com", ICON_RES_EXE, TYPE_RES_EXE );
        setResMap( c,"pkg", ICON_RES_EXE, TYPE_RES_EXE );
        mBmpIconMap.put( ICON_RES_EXE, BitmapFactory.decodeResource( r, ICON_RES_EXE ) );

        // Each image extension is checked on its own, so on a given device some may register and
        // others fall back to the unknown icon.
        setResMap(c,"ico", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"img", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"tga", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"jpeg", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"jpg", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"bmp", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"gif", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"png", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"wbmp", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"pcx", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"wmf", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"emf", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"tif", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"tiff", ICON_RES_IMG, TYPE_RES_IMG);

        // These three image extensions go through the same per-extension viewer check as the list
        // above.
        setResMap(c,"mpo", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"dci", ICON_RES_IMG, TYPE_RES_IMG);
        setResMap(c,"jps", ICON_RES_IMG, TYPE_RES_IMG);

        // One shared image bitmap serves every image extension that passed its check.
        mBmpIconMap.put( ICON_RES_IMG, BitmapFactory.decodeResource( r, ICON_RES_IMG ) );

        // Audio extensions are registered one by one through the viewer check. Any that fail
        // resolve to ICON_RES_ETC and TYPE_RES_ETC.
        setResMap( c, "aac", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "amr", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "imy", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "mp3", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "wma", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "wav", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "ogg", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "mid", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "midi", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "m4a", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "mmf", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "xmf", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "3ga", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "flac", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "qcp", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "mpga", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        setResMap( c, "mxmf", ICON_RES_AUDIO, TYPE_RES_AUDIO);
        
        mBmpIconMap.put(ICON_RES_AUDIO, BitmapFactory.decodeResource(r, ICON_RES_AUDIO));

        // Video extensions follow the same per-extension rule, and all passing ones share
        // ICON_RES_VIDEO and TYPE_RES_VIDEO.
        setResMap(c, "avi", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "mp4", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "mpg", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "mpeg", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "mkv", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "mov", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "divx", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "3gp", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "3gpp", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "3g2", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "asf", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "wmv", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "m4v", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "k3g", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "skm", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "ts", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "flv", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "dmb", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "rm", ICON_RES_VIDEO, TYPE_RES_VIDEO);
        setResMap(c, "rmvb", ICON_RES_VIDEO, TYPE_RES_VIDEO);

        
        mBmpIconMap.put(ICON_RES_VIDEO, BitmapFactory.decodeResource(r, ICON_RES_VIDEO));

        // Web page extensions need a viewer too. The four of them share a single icon and type
        // string.
        setResMap(c, "htm", ICON_RES_HTML, TYPE_RES_HTML);
        setResMap(c, "html", ICON_RES_HTML, TYPE_RES_HTML);
        setResMap(c, "mht", ICON_RES_HTML, TYPE_RES_HTML);
        setResMap(c, "mhtml", ICON_RES_HTML, TYPE_RES_HTML);
        mBmpIconMap.put(ICON_RES_HTML, BitmapFactory.decodeResource(r, ICON_RES_HTML));

        // vcf, vcs and vnt each depend on the viewer check and each gets its own bitmap entry.
        setResMap(c, "vcf", ICON_RES_VCARD, TYPE_RES_VCARD);
        mBmpIconMap.put(ICON_RES_VCARD, BitmapFactory.decodeResource(r, ICON_RES_VCARD));

        setResMap(c, "vcs", ICON_RES_VCS, TYPE_RES_VCS);
        mBmpIconMap.put(ICON_RES_VCS, BitmapFactory.decodeResource(r, ICON_RES_VCS));
        
        // TYPE_RES_VNT points at the unknown-type string, so a registered vnt file gets its own
        // icon but the generic type label.
        setResMap(c, "vnt", ICON_RES_VNT, TYPE_RES_VNT);
        mBmpIconMap.put(ICON_RES_VNT, BitmapFactory.decodeResource(r, ICON_RES_VNT));

        // use default
        mBmpIconMap.put(ICON_RES_ETC, BitmapFactory.decodeResource(r, ICON_RES_ETC));
    }

    /**
     * Drawable resource ids used as keys in mBmpIconMap. Several constants share one drawable, and
     * those share a bitmap entry.
     */
    public static final int ICON_RES_DOC = R.drawable.ico_file_doc;
    public static final int ICON_RES_DOCX = R.drawable.ico_file_docx;
    public static final int ICON_RES_DOT = R.drawable.ico_file_doc;
    public static final int ICON_RES_DOTX = R.drawable.ico_file_docx;
    public static final int ICON_RES_DOCM = R.drawable.ico_file_docm;
    public static final int ICON_RES_ODT = R.drawable.ico_file_odt;

    public static final int ICON_RES_XLS = R.drawable.ico_file_xls;
    public static final int ICON_RES_XLSX = R.drawable.ico_file_xlsx;
    public static final int ICON_RES_XLT = R.drawable.ico_file_xls;
    public static final int ICON_RES_XLTX = R.drawable.ico_file_xlsx;
    public static final int ICON_RES_XLSM = R.drawable.ico_file_xlsm;

    public static final int ICON_RES_PPT = R.drawable.ico_file_ppt;
    public static final int ICON_RES_PPTX = R.drawable.ico_file_pptx;
    public static final int ICON_RES_POT = R.drawable.ico_file_ppt;
    public static final int ICON_RES_POTX = R.drawable.ico_file_pptx;
    public static final int ICON_RES_PPS = R.drawable.ico_file_pps;
    public static final int ICON_RES_PPSX = R.drawable.ico_file_pps;
    public static final int ICON_RES_PPTM = R.drawable.ico_file_pptm;

    public static final int ICON_RES_TXT = R.drawable.ico_file_txt;
    public static final int ICON_RES_ASC = R.drawable.ico_file_txt;
    public static final int ICON_RES_HWP = R.drawable.ico_file_hwp;
    public static final int ICON_RES_PDF = R.drawable.ico_file_pdf;

    public static final int ICON_RES_XML = R.drawable.ico_file_xml;
    public static final int ICON_RES_CSV = R.drawable.ico_file_csv;
    public static final int ICON_RES_RTF = R.drawable.ico_file_rtf;
    public static final int ICON_RES_ZIP = R.drawable.ico_file_zip;
    public static final int ICON_RES_EXE = R.drawable.ico_file_apkexe;
    public static final int ICON_RES_IMG = R.drawable.ico_file_image;
    public static final int ICON_RES_AUDIO = R.drawable.ico_file_sound;
    public static final int ICON_RES_VIDEO = R.drawable.ico_file_movie;
    public static final int ICON_RES_HTML = R.drawable.ico_file_html;
    public static final int ICON_RES_VCARD = R.drawable.ico_file_contact;
    public static final int ICON_RES_VCS = R.drawable.ico_file_vcs;
    public static final int ICON_RES_VNT = R.drawable.ico_file_vnt;
    /**
     * Fallback icon returned by getResIdByExt, and whose bitmap getBmpByExt returns, whenever an
     * extension is missing or unregistered.
     */
    public static final int ICON_RES_ETC = R.drawable.ico_file_unknown;
    /**
     * String resource ids for type labels. Several constants alias the same string, for example
     * TYPE_RES_DOT and TYPE_RES_DOC.
     */
    public static final int TYPE_RES_DOC = R.string.fm_property_type_doc;
    public static final int TYPE_RES_DOCX = R.string.fm_property_type_docx;
    public static final int TYPE_RES_DOT = R.string.fm_property_type_doc;
    public static final int TYPE_RES_DOTX = R.string.fm_property_type_docx;
    public static final int TYPE_RES_DOCM = R.string.fm_property_type_docx;
    public static final int TYPE_RES_ODT = R.string.fm_property_type_docx;
    public static final int TYPE_RES_XLS = R.string.fm_property_type_xls;
    public static final int TYPE_RES_XLSX = R.string.fm_property_type_xlsx;
    public static final int TYPE_RES_XLT = R.string.fm_property_type_xls;
    public static final int TYPE_RES_XLTX = R.string.fm_property_type_xlsx;
    public static final int TYPE_RES_XLSM = R.string.fm_property_type_xlsx;
    public static final int TYPE_RES_PPT = R.string.fm_property_type_ppt;
    public static final int TYPE_RES_PPTX = R.string.fm_property_type_pptx;
    public static final int TYPE_RES_POT = R.string.fm_property_type_ppt;
    public static final int TYPE_RES_POTX = R.string.fm_property_type_pptx;
    public static final int TYPE_RES_PPTM = R.string.fm_property_type_pptx;
    public static final int TYPE_RES_PPS = R.string.fm_property_type_pps;
    public static final int TYPE_RES_PPSX = R.string.fm_property_type_ppsx;
    public static final int TYPE_RES_TXT = R.string.fm_property_type_text;
    public static final int TYPE_RES_ASC = R.string.fm_property_type_text;
    public static final int TYPE_RES_HWP = R.string.fm_property_type_hwp;
    public static final int TYPE_RES_PDF = R.string.fm_property_type_pdf;
    public static final int TYPE_RES_XML = R.string.fm_property_type_xml;
    public static final int TYPE_RES_CSV = R.string.fm_property_type_csv;
    public static final int TYPE_RES_RTF = R.string.fm_property_type_rtf;
    public static final int TYPE_RES_ZIP = R.string.fm_property_type_zip;
    public static final int TYPE_RES_EXE = R.string.fm_property_type_app;
    public static final int TYPE_RES_IMG = R.string.fm_property_type_image;
    public static final int TYPE_RES_AUDIO = R.string.fm_property_type_audio;
    public static final int TYPE_RES_VIDEO = R.string.fm_property_type_video;
    public static final int TYPE_RES_HTML = R.string.fm_property_type_html;
    public static final int TYPE_RES_VCARD = R.string.fm_property_type_vcard;
    public static final int TYPE_RES_VCS = R.string.fm_property_type_vcs;
    public static final int TYPE_RES_VNT = R.string.fm_property_type_unknown;
    /**
     * Fallback returned by getTypeByExt for null, empty or unregistered extensions. It has the
     * same value as TYPE_RES_VNT.
     */
    public static final int TYPE_RES_ETC = R.string.fm_property_type_unknown;
}
