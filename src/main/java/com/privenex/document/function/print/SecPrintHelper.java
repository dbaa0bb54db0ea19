/*
 * Extends PrintHelper so that print support follows the USE_PRINT model flag and, once the page
 * count is reported, hands the rendered output folder to an external print activity.
 * onPrintedCount first lets the base class close the dialog and settle the job. It then builds one
 * of two intents, chosen by the device model, and starts it for result with request code 15. If no
 * activity handles the intent, onFailPrint resets the job; in either case the output path is
 * cleared afterwards.
 */
package com.privenex.document.function.print;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import citrix.android.app.Activity;
import citrix.android.content.pm.PackageManager;

import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.util.FileUtils;

public class SecPrintHelper extends PrintHelper {
	
	public SecPrintHelper(DocumentFragment instance) {
		super(instance);
	}
	
	@Override
	public void onPrintedCount(int count) {
		// Counts reported after the job has stopped are ignored entirely, so neither the base
		// handling nor the intent runs.
		if(!isPrinting())
			return;
		else
			super.onPrintedCount(count);
		
		// The base class has already ended the job for a zero count, so no intent is sent.
		if(count == 0) {
			return;
		}

		try {
			Intent epsonIntent;
			// Matching models get folder and file names plus fixed media, color and layout codes;
			// other devices get the folder as a stream URI, the document name and path, and the
			// page range carried in shortcut extras.
			if(isEpsonPrinter()) {
				epsonIntent = citrix.android.content.Intent.createObject(getEpsonIntent());
				citrix.android.content.Intent.putExtra(epsonIntent,  "FILE_TYPE", 3);
				citrix.android.content.Intent.putExtra(epsonIntent, "FOLDER_NAME", mStrPrintPath);
				citrix.android.content.Intent.putExtra(epsonIntent, "FILE_NAME", FileUtils.getArrayChildFileName(mStrPrintPath));
				citrix.android.content.Intent.putExtra(epsonIntent, "MEDIA_TYPE", 0);
				citrix.android.content.Intent.putExtra(epsonIntent, "MEDIA_SIZE", 0);
				citrix.android.content.Intent.putExtra(epsonIntent, "COLOR_MODE", 0);
				citrix.android.content.Intent.putExtra(epsonIntent, "LAYOUT_TYPE", 1);
				citrix.android.content.Intent.putExtra(epsonIntent, "PACKAGE_NAME", Activity.getPackageName(mActivity));
			} else {
				String TmpPath = mDocInfo.getOpenPath();
				epsonIntent = citrix.android.content.Intent.createObject(getSamsungIntent());
				citrix.android.content.Intent.putExtra(epsonIntent, "android.intent.extra.STREAM", Uri.parse(mStrPrintPath));
				citrix.android.content.Intent.putExtra(epsonIntent, "android.intent.extra.TITLE", "Polaris Office 8");
				citrix.android.content.Intent.putExtra(epsonIntent, "android.intent.extra.SUBJECT", FileUtils.getFileName(TmpPath));
				citrix.android.content.Intent.putExtra(epsonIntent, "android.intent.extra.shortcut.NAME", TmpPath );
				citrix.android.content.Intent.putExtra(epsonIntent, "android.intent.extra.shortcut.ICON", mStartPage);
				citrix.android.content.Intent.putExtra(epsonIntent, "android.intent.extra.shortcut.ICON_RESOURCE", mEndPage);
				citrix.android.content.Intent.putExtra(epsonIntent, "android.intent.extra.shortcut.INTENT", true);
				citrix.android.content.Intent.addFlags(epsonIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// The range was copied into the extras as int values, so zeroing the fields here
				// leaves the intent unchanged.
				mStartPage = 0;
				mEndPage = 0;
			}
            
			mFragment.startActivityForResult(epsonIntent, 15);	
        }catch(ActivityNotFoundException e) {
			onFailPrint();
		}

		mStrPrintPath = null;
	}
	
	interface PrintFileType {
		public static final int BMP				= 1;
		public static final int JPEG			= 2;
		public static final int PNG				= 3;
		public static final int TIFF			= 4;
	}

	@Override
	protected void checkSupportPrint() {
		PrintHelper.sIsSupportPrint = CMModelDefine.B.USE_PRINT();
	}

	boolean isEpsonPrinter() {
		// This is a substring test on one string: "SC-02E" matches, and so would a fragment such
		// as "SC-0".
		return "SC-03E SC-02E".contains(Build.MODEL);
	}
	
	boolean isSamsungPrinter() {
        try {
        	// Returns true when the package lookup succeeds, and also when mActivity is null,
        	// since no lookup is made then.
        	if(mActivity != null)
        		PackageManager.getPackageInfo(Activity.getPackageManager(mActivity), "com.sec.android.app.mobileprint", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }
	
	@Override
	public boolean onPrint() {
			return super.onPrint();
	}

	private String getEpsonIntent() {
		return "com.epson.mobilephone.samsungprint.photo";
	}
	
	private String getSamsungIntent() {
		return "com.sec.android.app.mobileprint.PRINT";
	}
}
