/*
 * Builds FileListActivity with the folder path in its CURRENT_PATH extra, and idles the main
 * looper so the fragment tagged selectfolder is in place. It then reads the FileItem names held by
 * the fragment's list adapter, or drives the fragment's new-folder prompt. The cases are plain and
 * hidden sub-folders beside a file, the external storage root, and a new folder whose name differs
 * from a listed one only in case.
 */
package com.privenex.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.privenex.polarisoffice6.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The file manager's folder list (the picker FileListActivity shows) lists the sub-folders of the folder it is opened on; files are not choosable and not listed. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectFolderDialogFragmentTest {

	/**
	 * Each test gets a fresh temporary directory, which is removed after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsTheSubFoldersOfTheFolderWithAWayUp() throws Exception {
		// Two plain folders, one dot-folder and one file are created; only Photos and Reports may
		// be listed.
		File folder = tmp.newFolder("docs");
		new File(folder, "Reports").mkdir();
		new File(folder, "Photos").mkdir();
		new File(folder, ".hidden").mkdir();
		new File(folder, "letter.docx").createNewFile();

		List<String> names = listShownFor(folder.getPath());

		// The way up must come first, and the rest is sorted before comparing, so the order among
		// the folders is not part of the check.
		assertEquals("..", names.get(0));
		List<String> folders = new ArrayList<String>(names.subList(1, names.size()));
		Collections.sort(folders);
		assertEquals(java.util.Arrays.asList("Photos", "Reports"), folders);
	}

	@Test
	public void theDeviceStorageRootHasNoWayUp() throws Exception {
		// Documents is made under the real external storage path, with mkdirs in case the path
		// does not exist yet; the expected list has no way up at all.
		File root = new File(UDM.EXTERNAL_STORAGE_PATH);
		new File(root, "Documents").mkdirs();

		List<String> names = listShownFor(root.getPath());

		assertEquals(java.util.Arrays.asList("Documents"), names);
	}

	@Test
	public void aNewFolderNamedLikeAListedOneIsNotMade() throws Exception {
		File folder = tmp.newFolder("docs");
		new File(folder, "Reports").mkdir();
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), FileListActivity.class);
		intent.putExtra(Define.ExtraKey.CURRENT_PATH, folder.getPath());
		android.app.Activity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
		// Idling lets the activity's posted work run before the fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		FileSelectFolderDialogFragment dialog = (FileSelectFolderDialogFragment) activity.getFragmentManager().findFragmentByTag("selectfolder");

		dialog.getView().findViewById(R.id.new_folder_button).performClick();
		android.app.AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) shadowOf(prompt).getView()).setText("reports");
		prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The folder still holds only Reports, so the new name was taken as a duplicate regardless
		// of case.
		assertEquals(java.util.Arrays.asList("Reports"), java.util.Arrays.asList(folder.list()));
	}

	/** Opens the file manager's folder list screen (FileListActivity) on the path and reads its rows. */
	private static List<String> listShownFor(String path) {
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), FileListActivity.class);
		intent.putExtra(Define.ExtraKey.CURRENT_PATH, path);
		android.app.Activity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is found by its tag; if the activity has not added it, this is null and the
		// next line fails.
		FileSelectFolderDialogFragment dialog = (FileSelectFolderDialogFragment) activity.getFragmentManager().findFragmentByTag("selectfolder");
		ListView list = (ListView) dialog.getView().findViewById(R.id.select_folder_listview);
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		// Collects each row's FileItem name in adapter order, including the way up when it is
		// shown.
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((FileItem) adapter.getItem(i)).m_strName);
		return names;
	}
}
