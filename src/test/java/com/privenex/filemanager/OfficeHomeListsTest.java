/*
 * Drives the office home's lists end to end under Robolectric, using documents written under the
 * external storage path. Robolectric only records intents and results, so the helpers do what
 * Android would. next builds the screen an activity asked for, handBack delivers a finished
 * screen's result to the activity that started it, started polls for the launcher's intent, and
 * rows and click read and tap a screen's file list. Each test checks a chain of screens by class
 * name and by the rows shown, and one test reads the favourites table directly through its loader.
 */
package com.privenex.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.document.sheet.SheetActivity;
import com.privenex.document.word.WordActivity;
import com.privenex.filemanager.database.FavoriteItem;
import com.privenex.filemanager.database.FmFavoriteDbHelper;
import com.privenex.filemanager.formtype.FmDocumentTypeFileListActivity;
import com.privenex.filemanager.home.SecOfficeHomeActivity;
import com.privenex.filemanager.home.SecOfficeHomeSwitch;
import com.privenex.filemanager.setting.SettingActivity;
import com.privenex.filemanager.setting.SettingAdapter;
import com.privenex.filemanager.setting.SettingItem;
import com.privenex.polarisoffice6.OfficeLauncherActivity;
import com.privenex.polarisoffice6.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The office home's lists under the app's own start: Favourites, Types and the browser open
 * through the home's switch and hand it back what it reads (a file's folder, another list); the
 * start folder chosen in Settings is where the browser opens; a document chosen opens in its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeHomeListsTest {

	private android.app.Application app;
	private File storage;

	/**
	 * Budgets gets a spreadsheet and a text file, Letters/2026 a word document, and
	 * Letters/.drafts a hidden one, so the checks below can see which folders and files each list
	 * keeps.
	 */
	@Before
	public void deviceWithDocuments() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// StatFs for internal and external storage reports 1000 blocks in total, free and
		// available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		storage = new File(UDM.EXTERNAL_STORAGE_PATH);
		write(new File(storage, "Budgets"), "q3-costs.xlsx");
		write(new File(storage, "Budgets"), "readme.txt");
		write(new File(storage, "Letters/2026"), "offer.docx");
		write(new File(storage, "Letters/.drafts"), "hidden.docx");
		Thread.sleep(600); // the buttons take one tap each half second, an earlier test's tap included
	}

	@Test
	public void favouritesTypesAndTheBrowserHandTheSwitchWhatItReads() throws Exception {
		File costs = new File(storage, "Budgets/q3-costs.xlsx");
		// Acts for the "add to favourites" menu, which no file in the tree holds: the row it keeps.
		new FmFavoriteDbHelper(app).InsertFavorite(new FavoriteItem.Builder().path(costs.getPath())
				.isFavorite(FmFavoriteDbHelper.FAVORITE_VALUE_TRUE).title(costs.getName()).modified("1").build());

		Activity home = Robolectric.buildActivity(SecOfficeHomeActivity.class).setup().get();
		home.findViewById(R.id.home_tv_favorites).performClick();
		Activity homeSwitch = next(home, SecOfficeHomeSwitch.class);
		// peekNextStartedActivity leaves the intent in place for next to consume; this copy is the
		// request that handBack must match later.
		Intent toFavourites = shadowOf(homeSwitch).peekNextStartedActivity();
		Activity favourites = next(homeSwitch, FmFavoriteFileListActivity.class);
		// The one favourite inserted above is the only row, with no way up.
		assertEquals(Arrays.asList("q3-costs.xlsx"), rows(favourites));

		// Held: the switch opens the browser on the favourite's folder.
		ListView list = (ListView) favourites.findViewById(R.id.fm_file_list);
		// A long press on row 0, with no view passed, must finish the favourites screen with a
		// result for the switch; handBack asserts that it is finishing.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		handBack(homeSwitch, toFavourites, favourites);
		Intent toBrowser = shadowOf(homeSwitch).peekNextStartedActivity();
		Activity browser = next(homeSwitch, FmFileTreeListActivity.class);
		// The switch opened the browser on the favourite's folder, Budgets, which shows the way up
		// and then its two files.
		assertEquals(Arrays.asList("..", "q3-costs.xlsx", "readme.txt"), rows(browser));

		// The browser's Types: the switch opens the types, whose word documents are found in sub-folders.
		browser.findViewById(R.id.fm_list_types).performClick();
		handBack(homeSwitch, toBrowser, browser);
		Activity types = next(homeSwitch, FmDocumentTypeFileListActivity.class);
		// The top level of the types list has five rows.
		assertEquals(5, rows(types).size());
		click(types, 0);
		// After row 0 is tapped, the list shows the way up and the word document from
		// Letters/2026; hidden.docx under the dot-folder .drafts is not shown.
		assertEquals(Arrays.asList("..", "offer.docx"), rows(types));
		// Row 1 is offer.docx, which goes through the launcher to the word screen with its full
		// path.
		click(types, 1);
		Activity launcher = next(types, OfficeLauncherActivity.class);
		Intent toScreen = started(launcher);
		assertEquals(WordActivity.class.getName(), toScreen.getComponent().getClassName());
		assertEquals(new File(storage, "Letters/2026/offer.docx").getPath(), toScreen.getStringExtra("key_filename"));
	}

	@Test
	public void theFavouritesLoaderReadsTheFavouritesTable() throws Exception {
		File costs = new File(storage, "Budgets/q3-costs.xlsx");
		FmFavoriteDbHelper db = new FmFavoriteDbHelper(app);
		db.InsertFavorite(new FavoriteItem.Builder().path(costs.getPath())
				.isFavorite(FmFavoriteDbHelper.FAVORITE_VALUE_TRUE).title(costs.getName()).modified("1").build());

		// loadInBackground is called on the test thread, so the cursor is read without a
		// LoaderManager.
		Cursor favourites = db.getCursorLoader(app).loadInBackground();
		assertEquals(1, favourites.getCount());
		favourites.moveToFirst();
		// The stored FILE_PATH is the full path given to the builder.
		assertEquals(costs.getPath(), favourites.getString(favourites.getColumnIndex(FmFavoriteDbHelper.Columns.FILE_PATH)));
		favourites.close();
	}

	@Test
	public void theStartFolderChosenInSettingsIsWhereTheBrowserOpens() throws Exception {
		Activity home = Robolectric.buildActivity(SecOfficeHomeActivity.class).setup().get();
		// The more button opens a popup, whose list is found through the latest popup window.
		home.findViewById(R.id.title_menu_more).performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		// The first menu entry must be the settings entry, so that clicking position 0 opens
		// settings.
		assertEquals(app.getString(R.string.cm_btn_setting),
				((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.popup_menu_icon_name)).getText().toString());
		menu.performItemClick(null, 0, 0);
		Intent toSettings = shadowOf(home).peekNextStartedActivity();
		Activity settings = next(home, SettingActivity.class);

		ListView items = (ListView) settings.findViewById(R.id.cm_setting_list);
		// The start-folder item is found by its id and then clicked at whatever position it holds.
		SettingItem startFolder = ((SettingAdapter) items.getAdapter()).getItemById(SettingActivity.SETTING_START_FOLDER);
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItem(i) == startFolder)
				items.performItemClick(null, i, i);
		Intent toPicker = shadowOf(settings).peekNextStartedActivity();
		Activity picker = next(settings, FmFileSelectActivity.class);
		// Idling lets the picker's fragment be added before it is looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		FileSelectFolderDialogFragment folders = (FileSelectFolderDialogFragment) picker.getFragmentManager().findFragmentByTag("selectfolder");
		ListView folderList = (ListView) folders.getView().findViewById(R.id.select_folder_listview);
		// Every row named Budgets is clicked; only one exists at the storage root.
		for (int i = 0; i < folderList.getAdapter().getCount(); i++)
			if (((FileItem) folderList.getAdapter().getItem(i)).m_strName.equals("Budgets"))
				folderList.performItemClick(null, i, i);
		// Select finishes the picker with its result, which handBack then gives to the settings
		// screen.
		folders.getView().findViewById(R.id.select_button).performClick();
		handBack(settings, toPicker, picker);
		// Settings saved the chosen folder's path as the string preference under key 15.
		assertEquals(new File(storage, "Budgets").getPath(), RuntimeConfig.getInstance().getStringPreference(app, 15, null));

		Thread.sleep(600); // the home's buttons take one tap each half second
		home.findViewById(R.id.home_tv_browser).performClick();
		Activity homeSwitch = next(home, SecOfficeHomeSwitch.class);
		Activity browser = next(homeSwitch, FmFileTreeListActivity.class);
		// The browser opened straight in Budgets.
		assertEquals(Arrays.asList("..", "q3-costs.xlsx", "readme.txt"), rows(browser));
		// Row 1 is q3-costs.xlsx, which the launcher sends to the sheet screen.
		click(browser, 1);
		Activity launcher = next(browser, OfficeLauncherActivity.class);
		assertEquals(SheetActivity.class.getName(), started(launcher).getComponent().getClassName());
	}

	private static void write(File folder, String name) throws Exception {
		// mkdirs creates every missing level, so nested paths such as Letters/2026 work.
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		// Each file starts with the ZIP local-header signature followed by its own name.
		out.write(("PK\3\4 " + name).getBytes("UTF-8"));
		out.close();
	}

	/** Starts the screen the activity asked for, as Android does. */
	private static <T extends Activity> T next(Activity from, Class<T> screenClass) {
		// getNextStartedActivity removes the intent, so each call consumes one. The class check
		// fails the test when a different screen was asked for, and if none was asked for, the
		// null intent fails on getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screenClass.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(screenClass, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** The screen the launcher asked for, from a thread of its own. */
	static Intent started(Activity launcher) throws InterruptedException {
		// Polls up to 100 times with 50 ms sleeps, about 5 s in all, idling the main looper so
		// posted work runs; the final call returns the intent, or null on timeout.
		for (int i = 0; i < 100 && shadowOf(launcher).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Delivers the finished screen's result to the activity that started it, as Android does. */
	private static void handBack(Activity caller, Intent request, Activity finished) {
		// The finished screen must be finishing. Its result code and data are then delivered to
		// the caller with the original request intent, and idling runs whatever the caller posts
		// in response.
		assertEquals(true, finished.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.fm_file_list);
		// A fresh row view is built for the position and passed with the position as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.fm_file_list);
		Adapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.folder_name)).getText().toString());
		return rows;
	}
}
