/*
 * Follows one run from the office home to an opened document under Robolectric. It grants the
 * storage permissions, gives StatFs figures for internal and external storage, makes a folder
 * holding a sub-folder and a .docx, and stores that folder as the string preference under key 15,
 * then taps Browser. Robolectric only records started intents, so each next screen is built from
 * the intent the previous one asked for, through the home switch to the file browser. The
 * browser's rows are checked, then the document is tapped and the launcher's started intent is
 * awaited.
 */
package com.privenex.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.document.word.WordActivity;
import com.privenex.filemanager.home.SecOfficeHomeActivity;
import com.privenex.filemanager.home.SecOfficeHomeSwitch;
import com.privenex.polarisoffice6.OfficeLauncherActivity;
import com.privenex.polarisoffice6.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The office home's Browser opens the file browser on the default folder: its sub-folders and files are listed, a document tapped opens in its screen. */
@RunWith(RobolectricTestRunner.class)
public class FmFileTreeListActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theBrowserListsTheFolderAndOpensADocument() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Each path reports 1000 blocks in total, free and available, so size queries for them
		// return these figures.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		File folder = tmp.newFolder("docs");
		new File(folder, "Reports").mkdir();
		File doc = new File(folder, "letter.docx");
		FileOutputStream out = new FileOutputStream(doc);
		// The content starts with the ZIP local-header signature, as a .docx file does.
		out.write("PK\3\4 a document".getBytes("UTF-8"));
		out.close();
		RuntimeConfig.getInstance().setStringPreference(app, 15, folder.getPath());

		Activity home = Robolectric.buildActivity(SecOfficeHomeActivity.class).setup().get();
		home.findViewById(R.id.home_tv_browser).performClick();
		// getNextStartedActivity removes the intent it returns, so each intent is read only once.
		Intent toSwitch = shadowOf(home).getNextStartedActivity();
		assertEquals(SecOfficeHomeSwitch.class.getName(), toSwitch.getComponent().getClassName());
		Activity homeSwitch = Robolectric.buildActivity(SecOfficeHomeSwitch.class, toSwitch).setup().get();
		Intent toBrowser = shadowOf(homeSwitch).getNextStartedActivity();
		assertEquals(FmFileTreeListActivity.class.getName(), toBrowser.getComponent().getClassName());
		Activity browser = Robolectric.buildActivity(FmFileTreeListActivity.class, toBrowser).setup().get();

		ListView list = (ListView) browser.findViewById(R.id.fm_file_list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.folder_name)).getText().toString());
		// The way up comes first, then the folder, then the file, so the document sits at position
		// 2.
		assertEquals(Arrays.asList("..", "Reports", "letter.docx"), rows);

		// The position and the id are both 2.
		list.performItemClick(adapter.getView(2, null, list), 2, 2);
		Intent toLauncher = shadowOf(browser).getNextStartedActivity();
		assertEquals(OfficeLauncherActivity.class.getName(), toLauncher.getComponent().getClassName());
		OfficeLauncherActivity launcher = Robolectric.buildActivity(OfficeLauncherActivity.class, toLauncher).setup().get();
		// The polling helper from OfficeHomeListsTest waits for the launcher's intent.
		Intent toScreen = OfficeHomeListsTest.started(launcher);
		assertEquals(WordActivity.class.getName(), toScreen.getComponent().getClassName());
		// The screen receives the document's full path in key_filename.
		assertEquals(doc.getPath(), toScreen.getStringExtra("key_filename"));
	}
}
