/*
 * Copies each font bundled under the extrafonts assets folder into an extrafont directory in the
 * app's external files area, on an AsyncTask started by loadExtraFont. A non-cancelable progress
 * dialog covers the screen while the copy runs. When it ends, the boolean result is stored as
 * runtime preference 219 and the shared loadComplete flag is set, which fontLoadComplete reports.
 * The flag becomes true whether or not the copy succeeded, so the preference is what holds the
 * outcome.
 */
package com.privenex.font;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.privenex.base.CMLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;

import java.io.InputStream;
import org.apache.commons.io.IOUtils;

public class ExtraFontLoadManager {

	/**
	 * Written on the UI thread in onPostExecute; it stays false until the task finishes.
	 */
	private boolean loadComplete = false;

	public void loadExtraFont(Context context) {
		FontLoader fontLoader = new FontLoader();
		// The context must be set before execute, because onPreExecute reads it to build the
		// dialog.
		fontLoader.setContext(context);
		fontLoader.execute();
	}
	
	public boolean fontLoadComplete() {
		return this.loadComplete;
	}

	
	private class FontLoader extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog fontLoadDialog = null;
		Context context = null;

		private void setContext(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fontLoadDialog = ProgressDialog.show(context,  citrix.android.content.Context.getResources(context).getString(R.string.str_font_initialize_title),  citrix.android.content.Context.getResources(context).getString(R.string.str_font_initialize_message));
			fontLoadDialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(Boolean b) {
			super.onPostExecute(b);
			loadComplete = true;
			RuntimeConfig.getInstance().setBooleanPreference(context, 219, b);
			CMLog.d("Utils", "loadComplete : "+loadComplete);
			// The null and isShowing check keeps dismiss from running on a dialog that was never
			// shown or is already closed.
			if (fontLoadDialog != null && fontLoadDialog.isShowing())
				fontLoadDialog.dismiss();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			try {
				AssetManager assetManager = citrix.android.content.Context.getResources(context).getAssets();
				String[] fontList = assetManager.list("extrafonts");
				
				// Having no bundled fonts counts as failure, so false is recorded.
				if (fontList == null || fontList.length <= 0) {
					return false;
				}
				
				byte[] buff = new byte[1024];
				PLFile fontFileDir = new PLFile(citrix.android.content.Context.getExternalFilesDir(context, null) + "/extrafont");
				
				if (!fontFileDir.exists()) {
					fontFileDir.mkdir();
				}
				CMLog.d("Utils", "fontFileDir : "+fontFileDir.getAbsolutePath());
				CMLog.d("Utils", "fontList.length : "+fontList.length);
				
				// Existing files are listed once before the loop, so fonts copied in this run are
				// not in this snapshot; hasFont keeps a null listing from being iterated.
				PLFile[] extraFonts = fontFileDir.listFiles();
				boolean hasFont = false;
				if (extraFonts != null && extraFonts.length > 0) {
					hasFont = true;
				}
				
				for (String font : fontList) {
					CMLog.d("Utils", "font : "+font);
					boolean duplicateInFileDir = false;
					
					if (hasFont) {
						for (PLFile extraFont : extraFonts) {
							// Matching is by exact file name only, so an asset whose name is
							// already present is never copied again, even if its content differs.
							if (TextUtils.equals(font, extraFont.getName())) {
								duplicateInFileDir = true;
								CMLog.e("Utils", "duplicated font : " +extraFont.getName());
								break;
							}
						}	
					}
					
					if (!duplicateInFileDir) {
						InputStream is = assetManager.open("extrafonts/" + font);
						
						PLFile tempFile = new PLFile(fontFileDir.getAbsolutePath() + "/" + font);
						PLFileOutputStream os = null;
						// copied turns true only after both streams close. Any exception, or a
						// target that does not exist, leaves it false, so finally closes the
						// streams quietly and deletes the partial file. An exception then reaches
						// the outer catch, which skips the remaining fonts and returns false.
						boolean copied = false;
						try {
							os = new PLFileOutputStream(tempFile);
							CMLog.d("Utils", "extraFontFile : "+tempFile.getAbsolutePath());
							
							if (tempFile.exists()) {
								int len;
								// The 1024-byte buffer is shared across all fonts; a read
								// returning 0 or -1 ends the copy of the current font.
								while ( (len = is.read(buff)) > 0) {
									os.write(buff, 0, len);
								}
								is.close();
								os.close();
								copied = true;
							}
						} finally {
							if (!copied) {
								IOUtils.closeQuietly(is, os);
								tempFile.delete();
							}
						}
					}
				}
			} catch (Exception e) {
				CMLog.trace(e.getStackTrace());
				return false;
			}
			
			return true;
		}
	}
}
