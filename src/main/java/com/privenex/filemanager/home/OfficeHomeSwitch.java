/*
 * Runs as a short-lived relay between the home screen and the file-list, template and editor
 * activities: onCreate reads key_list_type from its launch extras and starts the matching child
 * for a result, and ctx_onActivityResult then either starts the next child or finishes. Requests
 * 4106 to 4111 first copy the browser class's static saved path back into
 * OfficeHomeActivity.m_szStaticSavedCurrentPath through reflection, then react to result codes
 * 4096 and 4097. The template request 4156 leads into openNewForm, which starts the editor
 * launcher. The three protected factory methods let subclasses supply the intents for the browser,
 * types and favourite lists.
 */
package com.privenex.filemanager.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.privenex.define.CMModelDefine;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLActivity;
import com.privenex.util.FileUtils;
import com.privenex.util.PhExternalClassUtil;
import com.privenex.util.Utils;

import java.lang.reflect.Field;

public class OfficeHomeSwitch extends PLActivity
{
	
	/**
	 * Set only from the key_file_path extra of a browser result and passed straight back as the
	 * next browser's storage path.
	 */
	protected String mStrLastPath = null;	// Mode Switch 후 Current Folder정보를 유지하기 위함.
	

	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate( savedInstanceState );
		
		// Applied before the early returns, so a recreated instance is full screen too.
		if( CMModelDefine.B.HIDE_INDICATOR_BAR() ) {
			Utils.fullScreenActivity(this);
		}

		// A non-null bundle means the activity is being recreated, so no child is launched a
		// second time.
		if(null != savedInstanceState)
			return;

		// 받은 intent에서 data를 분리해야 함...
		Bundle extrasIntent = citrix.android.content.Intent.getExtras(getIntent());
		if(null==extrasIntent)
			return;
		

		// A missing key gives -1, which, like any value other than 1, 4, 5 and 6, starts nothing
		// and leaves this activity open.
		int listType = extrasIntent.getInt("key_list_type", -1);
		switch(listType)
		{
		case 1: // Browser
			startBrowser(extrasIntent);
			break;
		case 4: // Types
			startTypes();
			break;
		case 5: // Favorite
			startFavorite();
			break;
		case 6:		// template
			startTemplate(extrasIntent);
			break;
		}

	}

	private void startTypes()
	{
		// Passes the shared current path and a from_home flag; the answer comes back as request
		// 4108 and is handled with the other list requests.
		Intent intent = getTypesListActivity();
		citrix.android.content.Intent.putExtra(intent, "current_path", OfficeHomeActivity.m_szStaticSavedCurrentPath);
		citrix.android.content.Intent.putExtra(intent, "from_home", true);
		citrix.android.app.Activity.startActivityForResult(this, intent, 4108);
	}

	private void startBrowser(Bundle extrasIntent)
	{
		// Opens the browser on the storage path from the launch extras, with storage type 1; its
		// answer returns under request 4106.
		String strArg = extrasIntent.getString("key_storage_path");

		Intent newIntent = getOfficeFileBrowser();
		citrix.android.content.Intent.putExtra(newIntent, "key_storage_type", 1);
		citrix.android.content.Intent.putExtra(newIntent, "key_storage_path", strArg);
		citrix.android.content.Intent.putExtra(newIntent, "current_path", OfficeHomeActivity.m_szStaticSavedCurrentPath);
		citrix.android.content.Intent.putExtra(newIntent, "from_home", true);
		citrix.android.app.Activity.startActivityForResult(this, newIntent, 4106);
	}

	private void startFavorite()
	{
		Intent intent = getFavoriteListActivity();
		citrix.android.content.Intent.putExtra(intent, "current_path", OfficeHomeActivity.m_szStaticSavedCurrentPath);
		citrix.android.content.Intent.putExtra(intent, "from_home", true);
		citrix.android.app.Activity.startActivityForResult(this, intent, 4110);
	}
	
	private void startTemplate(Bundle extrasIntent)	{
		// Types 4, 5 and 6 go through TemplateListActivity first, whose answer under 4156 reaches
		// openNewForm; any other type opens a blank new document at once, and a missing key reads
		// as 0 and takes that path.
		int nContentType = extrasIntent.getInt("key_content_type");
		String strCurrentFile = extrasIntent.getString("key_current_file");
		
		switch (nContentType) {
		case 4:
		case 5:
		case 6:
			{
				Intent newIntent = citrix.android.content.Intent.createObject(OfficeHomeSwitch.this, TemplateListActivity.class);
				citrix.android.content.Intent.putExtra(newIntent, "key_content_type", nContentType);
				citrix.android.content.Intent.putExtra(newIntent, "key_current_file", strCurrentFile);
				citrix.android.app.Activity.startActivityForResult(OfficeHomeSwitch.this, newIntent, 4156);	
			}			
			break;

		default:
			openNewForm(nContentType, strCurrentFile, null, null);
			break;
		}	
	}		

	private void openNewForm(int nContentType, String strCurrentFile, String strTemplateFile, String strName)	{
		// Each check finishes this activity on failure: a negative type, no free blocks at the
		// current file's location, or no extension. On success the launcher is started under 4116,
		// which ctx_onActivityResult does not list, so its answer reaches the default branch and
		// finishes this activity.
		if (nContentType < 0)	{
			finish();	// new document mode.. finish home
			return;
		}

		// sd card 용량부터 체크..
		if(FileUtils.getFreeBlock(strCurrentFile) == 0) {
			Toast.makeText(this, R.string.fm_err_insufficient_memory, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		String strNewTempFile = FileUtils.getFileExtension(nContentType, true);
		if(strNewTempFile == null || strNewTempFile.length() == 0) {
			finish();
			return;
		}
		
		Class<?> oClass = PhExternalClassUtil.getActivityClass("com.privenex.polarisoffice6.OfficeLauncherActivity");
		Intent intentFormView = citrix.android.content.Intent.createObject(this, oClass);
		citrix.android.content.Intent.putExtra(intentFormView, "key_content_type", nContentType);
		
		// A null name, as from startTemplate, or the literal Blank lets decideFileName build a
		// name from the extension and current file; any other name is used as given.
		if (strName == null || strName.equals("Blank"))	{
			citrix.android.content.Intent.putExtra(intentFormView, "key_new_file", 
					FileUtils.decideFileName(this, strNewTempFile, strCurrentFile));
		} else {
			citrix.android.content.Intent.putExtra(intentFormView, "key_new_file", strName);
		}	
				
		if (strTemplateFile != null && strTemplateFile.length() != 0) {
			citrix.android.content.Intent.putExtra(intentFormView, "INTCMD", 2); // open with template
			citrix.android.content.Intent.putExtra(intentFormView, "key_template_file", strTemplateFile);
		} else {
			citrix.android.content.Intent.putExtra(intentFormView, "INTCMD", 1); // open as new document
		}	

		citrix.android.app.Activity.startActivityForResult(this, intentFormView, 4116);
	}	

	@Override
	public void ctx_onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.ctx_onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case 4156:{
				
				// -1 is Activity.RESULT_OK; any other result, or no data, finishes. A missing
				// content type reads as -1, which makes openNewForm finish.
				if(resultCode != -1 || data == null) {
					finish();
					break;
				}
				
				String strTemplateFile = citrix.android.content.Intent.getStringExtra(data, "key_template_file");
				String strCurrentFile = citrix.android.content.Intent.getStringExtra(data, "key_current_folder");
				String strName = citrix.android.content.Intent.getStringExtra(data, "key_content_name");
				int nContentType = citrix.android.content.Intent.getIntExtra(data, "key_content_type", -1);
				openNewForm(nContentType, strCurrentFile, strTemplateFile, strName);		
			}
			break;

		case 4106:
		case 4107:
		case 4108:
		case 4109:
		case 4110:
		case 4111:
		{
			// Field.get ignores its argument for a static field; each caught failure is only
			// printed, and the shared path keeps its old value.
			Class<?> oClass = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.FmFileTreeListActivity");

			try 
			{
				Field filed = oClass.getDeclaredField("m_szStaticSavedCurrentPath");	
				filed.setAccessible(true);
				OfficeHomeActivity.m_szStaticSavedCurrentPath =  (String) filed.get(oClass);
			} 
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			
		// Results 4096 and 4097 start another child and return; any other result has no break
		// after this inner switch, so it falls through to the default branch and finishes.
		switch (resultCode)
		{
		case 4096:
		{
			int nListType = citrix.android.content.Intent.getIntExtra(data, "key_list_type", -1);
			switch(nListType)
			{
			case 1: // Browser
				// Unlike startBrowser, this reopened browser gets no shared current path and no
				// from_home flag.
				mStrLastPath = citrix.android.content.Intent.getStringExtra(data, "key_file_path");
				
				Intent newIntent = getOfficeFileBrowser();
				citrix.android.content.Intent.putExtra(newIntent, "key_storage_type", 1);
				citrix.android.content.Intent.putExtra(newIntent, "key_storage_path", mStrLastPath);
				citrix.android.app.Activity.startActivityForResult(this, newIntent, 4106);
				break;
			case 4: // Types
				startTypes();
				break;
			case 5: // Favorite
				startFavorite();
				break;
			default:
				finish();
				break;
			}
			return;
		}
		case 4097:
			{		    	
				String strStoragePath = citrix.android.content.Intent.getStringExtra(data, "key_storage_path");
		    	String strFileName = citrix.android.content.Intent.getStringExtra(data, "key_storage_file");
		    	
		    	// An empty or missing path returns without finishing or starting anything, so this
		    	// activity stays open.
		    	if(strStoragePath == null || strStoragePath.length() == 0)
	    			return;

		    	Intent newIntent = getOfficeFileBrowser();
		    	citrix.android.content.Intent.putExtra(newIntent, "key_storage_type", 1);
		    	citrix.android.content.Intent.putExtra(newIntent, "key_storage_path", strStoragePath);
		    	citrix.android.content.Intent.putExtra(newIntent, "key_storage_file",  strFileName);
		    	citrix.android.app.Activity.startActivityForResult(this, newIntent, 4106);
		    	return;
			}
		}
		}
			
		default:
		{
			finish();
		}
			break;
		}
	}
	
	//
	// for extension code..
	//
	protected Intent getTypesListActivity()
	{
		// Each factory resolves its activity by class name and returns null when that class is
		// unavailable.
		Class<?> oClass = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.formtype.FmDocumentTypeFileListActivity");
		if(null!=oClass)
		return citrix.android.content.Intent.createObject(OfficeHomeSwitch.this, oClass);
		else return null;
	}

	protected Intent getOfficeFileBrowser()
	{
		Class<?> oClass = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.FmFileTreeListActivity");
		if(null!=oClass)
		return citrix.android.content.Intent.createObject(OfficeHomeSwitch.this, oClass);
		else return null;
	}
	protected Intent getFavoriteListActivity()
	{
		Class<?> oClass = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.FmFavoriteFileListActivity");
		if(null!=oClass)
		return citrix.android.content.Intent.createObject(OfficeHomeSwitch.this, oClass);
		else return null;
	}
}
