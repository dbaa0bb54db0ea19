/*
 * Maps the asset paths of bundled document templates to drawable thumbnails, and lists the
 * template files found under the docx/eng, xlsx/eng and pptx/eng asset folders. getInstance builds
 * one instance lazily. Its constructor first fills the thumbnail map and then reads the three
 * asset listings, storing both in static fields that the instance methods read later. The Context
 * is used only during construction, so later getInstance calls ignore the one they are given.
 * Lookups use the exact path string, so callers must pass keys in the same form as the map, such
 * as "docx/eng/Letter.docx".
 */
package com.privenex.filemanager.manager;

import android.content.Context;
import android.content.res.AssetManager;

import com.privenex.base.CMLog;
import com.privenex.polarisoffice6.R;

import java.io.IOException;
import java.util.HashMap;

public class TemplateManager
{
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference
     * before the constructor has finished on another thread.
     */
    private static volatile TemplateManager mTemplateManager = null;

    public static final int THUMBNAIL_BLANK = R.drawable.fm_template_blank;
    public static final int THUMBNAIL_BLANK_PPT = R.drawable.fm_template_pptx_blank;
    public static final int THUMBNAIL_DOCX_01 = R.drawable.fm_template_docx_01;
    public static final int THUMBNAIL_DOCX_02 = R.drawable.fm_template_docx_02;
    public static final int THUMBNAIL_DOCX_03 = R.drawable.fm_template_docx_03;
    public static final int THUMBNAIL_DOCX_04 = R.drawable.fm_template_docx_04;
    public static final int THUMBNAIL_DOCX_05 = R.drawable.fm_template_docx_05;
    public static final int THUMBNAIL_DOCX_06 = R.drawable.fm_template_docx_06;
    public static final int THUMBNAIL_DOCX_07 = R.drawable.fm_template_docx_07;
    public static final int THUMBNAIL_XLSX_01 = R.drawable.fm_template_xlsx_01;
    public static final int THUMBNAIL_XLSX_02 = R.drawable.fm_template_xlsx_02;
    public static final int THUMBNAIL_XLSX_03 = R.drawable.fm_template_xlsx_03;
    public static final int THUMBNAIL_XLSX_04 = R.drawable.fm_template_xlsx_04;
    public static final int THUMBNAIL_XLSX_05 = R.drawable.fm_template_xlsx_05;
    public static final int THUMBNAIL_XLSX_06 = R.drawable.fm_template_xlsx_06;
    public static final int THUMBNAIL_XLSX_07 = R.drawable.fm_template_xlsx_07;
    public static final int THUMBNAIL_PPTX_01 = R.drawable.fm_template_pptx_01;
    public static final int THUMBNAIL_PPTX_02 = R.drawable.fm_template_pptx_02;
    public static final int THUMBNAIL_PPTX_03 = R.drawable.fm_template_pptx_03;
    public static final int THUMBNAIL_PPTX_04 = R.drawable.fm_template_pptx_04;
    public static final int THUMBNAIL_PPTX_05 = R.drawable.fm_template_pptx_05;
    public static final int THUMBNAIL_PPTX_06 = R.drawable.fm_template_pptx_06;
    public static final int THUMBNAIL_PPTX_07 = R.drawable.fm_template_pptx_07;

    /**
     * Filled once by the constructor, with asset-relative paths as keys and drawable ids as
     * values. The three ".../Blank" keys name no asset file and only give the blank-document
     * entries a thumbnail.
     */
    private static HashMap<String, Integer> mTemplateThumbMap;

    /**
     * Stays null if listing the assets throws an IOException before it is assigned.
     */
    private static String[] mWordTemplateList;
    private static String[] mSheetTemplateList;
    private static String[] mSlideTemplateList;

    private TemplateManager(Context context) {
        mTemplateThumbMap = new HashMap<String, Integer>();

        loadThumbResourceToMap(context);
        loadTemplateAsset(context);
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static TemplateManager getInstance(Context context) {
        if( mTemplateManager == null )
        {
            synchronized (TemplateManager.class) {
                if( mTemplateManager == null )
                {
                    mTemplateManager = new TemplateManager(context);
                }
            }
        }

        return mTemplateManager;
    }

    public boolean isTemplate(String strPath) {
        // True only for a path stored as a key, matched in full and case-sensitively. No value in
        // the map is null, so a null result means the key is absent.
        return mTemplateThumbMap.get(strPath) != null;
    }

    public int getTemplateThumb(String strPath) {
        // A path with no entry yields null, and unboxing that to int throws NullPointerException,
        // so test with isTemplate first.
        return mTemplateThumbMap.get(strPath);
    }

    /**
     * The docx and xlsx blank entries share THUMBNAIL_BLANK, while the pptx blank has its own
     * image.
     */
    private static void loadThumbResourceToMap(Context context) {
        mTemplateThumbMap.put("docx/Blank", THUMBNAIL_BLANK);        //blank

        //eng template
        mTemplateThumbMap.put("docx/eng/Letter.docx", THUMBNAIL_DOCX_01);                //eng
        mTemplateThumbMap.put("docx/eng/Minutes.docx", THUMBNAIL_DOCX_02);               //eng
        mTemplateThumbMap.put("docx/eng/Recipe.docx", THUMBNAIL_DOCX_03);            //eng
        mTemplateThumbMap.put("docx/eng/Report.docx", THUMBNAIL_DOCX_04);          //eng
        mTemplateThumbMap.put("docx/eng/Official document.docx", THUMBNAIL_DOCX_05); //eng
        mTemplateThumbMap.put("docx/eng/News letter.docx", THUMBNAIL_DOCX_06);         //eng
        mTemplateThumbMap.put("docx/eng/Resume.docx", THUMBNAIL_DOCX_07);            //eng

        mTemplateThumbMap.put("xlsx/Blank", THUMBNAIL_BLANK);        //blank

        //eng template
        mTemplateThumbMap.put("xlsx/eng/Budget Planner.xlsx", THUMBNAIL_XLSX_02);            //eng
        mTemplateThumbMap.put("xlsx/eng/Break-even point.xlsx", THUMBNAIL_XLSX_01);        //eng
        mTemplateThumbMap.put("xlsx/eng/Chart.xlsx", THUMBNAIL_XLSX_03);        //eng
        mTemplateThumbMap.put("xlsx/eng/Loan Calculator.xlsx", THUMBNAIL_XLSX_04);            //eng
        mTemplateThumbMap.put("xlsx/eng/Meeting announcement.xlsx", THUMBNAIL_XLSX_05);        //eng
        mTemplateThumbMap.put("xlsx/eng/Report.xlsx", THUMBNAIL_XLSX_06);        //eng
        mTemplateThumbMap.put("xlsx/eng/Trip Itinerary.xlsx", THUMBNAIL_XLSX_07);                //eng

        mTemplateThumbMap.put("pptx/Blank", THUMBNAIL_BLANK_PPT);        //blank

        //eng template
        mTemplateThumbMap.put("pptx/eng/Interior.pptx", THUMBNAIL_PPTX_01);                        //eng
        mTemplateThumbMap.put("pptx/eng/Recipe.pptx", THUMBNAIL_PPTX_02);            //eng
        mTemplateThumbMap.put("pptx/eng/Business Plan.pptx", THUMBNAIL_PPTX_03);    //eng
        mTemplateThumbMap.put("pptx/eng/Chart style.pptx", THUMBNAIL_PPTX_04);    //eng
        mTemplateThumbMap.put("pptx/eng/Research paper.pptx", THUMBNAIL_PPTX_05); //eng
        mTemplateThumbMap.put("pptx/eng/Proposal.pptx", THUMBNAIL_PPTX_06);        //eng
        mTemplateThumbMap.put("pptx/eng/Marketing.pptx", THUMBNAIL_PPTX_07);        //eng
    }

    private static void loadTemplateAsset(Context context) {
        // AssetManager.list returns entry names relative to the folder, such as "Letter.docx", so
        // the folder must be prefixed to look one up in the thumbnail map.
        AssetManager assetManager = citrix.android.content.Context.getResources(context).getAssets();

        try {
            // The three listings run in order inside one try, so an IOException leaves that list
            // and every list after it null.
            mWordTemplateList = assetManager.list("docx/eng");
            mSheetTemplateList = assetManager.list("xlsx/eng");
            mSlideTemplateList = assetManager.list("pptx/eng");
        } catch (IOException e) {
            CMLog.trace(e.getStackTrace());
        }
    }

    public String[] getTemplateList(String path)
    {
        // Only these three exact strings are recognized. Any other path, including "docx" without
        // the subfolder, returns null, and a null path throws NullPointerException on equals.
        if( path.equals( "docx/eng" ) )
        {
            return mWordTemplateList;
        }
        else if( path.equals( "xlsx/eng" ) )
        {
            return mSheetTemplateList;
        }
        else if( path.equals( "pptx/eng" ) )
        {
            return mSlideTemplateList;
        }
        else
        {
            return null;
        }
    }
}
