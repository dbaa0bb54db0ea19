package com.privenex.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvaro.mdx.plugins.PluginManager;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.fragment.TextActivity;
import com.privenex.filemanager.home.SecOfficeHomeActivity;
import com.privenex.filemanager.home.SecOfficeHomeSwitch;
import com.privenex.filemanager.setting.SettingActivity;
import com.privenex.filemanager.setting.SettingAdapter;
import com.privenex.filemanager.setting.SettingItem;
import com.privenex.polarisoffice6.OfficeLauncherActivity;
import com.privenex.polarisoffice6.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The start-folder picker and the text editor under the app's own start, on folders and files of
 * the test's own on the device storage: a start folder two levels down is chosen in Settings; a
 * long text scrolls with its thumb, and typed in and saved twice keeps its text once; a long
 * press on a word offers Select all, Cut, Copy and Paste, each through the app's clipboard; its
 * More offers Send, which shares the word held; a short text starts at the editor's top and the
 * menu's Read whole document speaks each of its lines in order.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditorJobsTest {

	private android.app.Application app;
	private File storage;
	private ActivityController<TextActivity> editorScreen;

	@Before
	public void deviceWithFolders() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		storage = new File(UDM.EXTERNAL_STORAGE_PATH);
		// Acts for Android: the device's storage stays one folder, as on a device (Robolectric gives
		// each test a new one, while the app keeps the first test's in UDM.EXTERNAL_STORAGE_PATH).
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		Thread.sleep(600); // the home's buttons take one tap each half second, an earlier test's tap included
	}

	@After
	public void userLeavesTheEditor() {
		if (editorScreen != null)
			editorScreen.pause().stop().destroy();
	}

	@Test
	public void aStartFolderTwoLevelsDownIsSavedAndTheBrowserOpensThere() throws Exception {
		write(new File(storage, "Projects/Harbour"), "tide-table.txt", "high water 06:40");
		write(new File(storage, "Projects/Harbour"), "berths.xlsx", "PK\3\4 berths");
		new File(storage, "Projects/Harbour/Surveys").mkdirs();
		new File(storage, "Projects/Quarry").mkdirs();

		Activity home = Robolectric.buildActivity(SecOfficeHomeActivity.class).setup().get();
		home.findViewById(R.id.title_menu_more).performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		menu.performItemClick(null, 0, 0);
		Intent toSettings = shadowOf(home).peekNextStartedActivity();
		Activity settings = next(home, SettingActivity.class);
		ListView items = (ListView) settings.findViewById(R.id.cm_setting_list);
		SettingItem startFolder = ((SettingAdapter) items.getAdapter()).getItemById(SettingActivity.SETTING_START_FOLDER);
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItem(i) == startFolder)
				items.performItemClick(null, i, i);
		Intent toPicker = shadowOf(settings).peekNextStartedActivity();
		Activity picker = next(settings, FmFileSelectActivity.class);
		FileSelectFolderDialogFragment folders = (FileSelectFolderDialogFragment) picker.getFragmentManager().findFragmentByTag("selectfolder");
		ListView folderList = (ListView) folders.getView().findViewById(R.id.select_folder_listview);

		// Each tap shows the folder's path in the picker's one toast; the second tap changes its text.
		tapFolder(folderList, "Projects");
		tapFolder(folderList, "Harbour");
		assertEquals(new File(storage, "Projects/Harbour").getPath(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		folders.getView().findViewById(R.id.select_button).performClick();
		handBack(settings, toPicker, picker);
		assertEquals(new File(storage, "Projects/Harbour").getPath(), RuntimeConfig.getInstance().getStringPreference(app, 15, null));

		Thread.sleep(600); // the home's buttons take one tap each half second
		home.findViewById(R.id.home_tv_browser).performClick();
		Activity homeSwitch = next(home, SecOfficeHomeSwitch.class);
		Activity browser = next(homeSwitch, FmFileTreeListActivity.class);
		assertEquals(Arrays.asList("..", "Surveys", "berths.xlsx", "tide-table.txt"), rows(browser));
	}

	@Test
	public void aLongTextScrollsAndItsThumbMoves() throws Exception {
		StringBuilder log = new StringBuilder();
		for (int day = 1; day <= 240; day++)
			log.append("Day ").append(day).append(": pier ").append(day % 7).append(" inspected, no cracks\n");
		Activity editor = openInTextEditor(write(new File(storage, "Logs"), "pier-log.txt", log.toString()));
		EditCtrl text = (EditCtrl) editor.findViewById(R.id.edtTextEdit);
		assertTrue(text.getText().toString().startsWith("Day 1: pier 1 inspected"));

		// A finger drags the text up from the lower part of the editor.
		int x = text.getWidth() / 2;
		drag(text, x, text.getHeight() * 3 / 4, x, text.getHeight() / 8);

		assertTrue("scrolled: " + text.getScrollY(), text.getScrollY() > 0);
		View spacer = editor.findViewById(R.id.flScrollPos);
		View thumb = editor.findViewById(R.id.ibScrollThumb);
		assertEquals(View.VISIBLE, thumb.getVisibility());
		assertTrue("thumb moved down: " + thumb.getTop(), spacer.getLayoutParams().height > 0 && thumb.getTop() == spacer.getLayoutParams().height);
	}

	@Test
	public void aTapAfterAHoldThatStoppedAFlickIsNotIgnored() throws Exception {
		StringBuilder log = new StringBuilder();
		for (int day = 1; day <= 240; day++)
			log.append("Day ").append(day).append(": hull ").append(day % 5).append(" scraped\n");
		Activity editor = openInTextEditor(write(new File(storage, "Logs"), "hull-log.txt", log.toString()));
		EditCtrl text = (EditCtrl) editor.findViewById(R.id.edtTextEdit);
		int x = text.getWidth() / 2, h = text.getHeight();
		drag(text, x, h * 3 / 4, x, h / 8);
		// A quick flick then sets the text flying.
		long down = SystemClock.uptimeMillis();
		text.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, h * 3 / 4, 0));
		for (int step = 1; step <= 5; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			text.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, h * (3 - step * 0.4f) / 4, 0));
		}
		text.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, h / 4, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertTrue("flying", !text.isFlingFinished());

		// A finger lands at a line's start, which stops it, and holds until a word is selected.
		int left = text.getTotalPaddingLeft() + 1;
		down = SystemClock.uptimeMillis();
		text.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, left, h / 4, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		text.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, left, h / 4, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertNotEquals(text.getSelectionStart(), text.getSelectionEnd());

		// A later tap places the cursor, leaving no word selected.
		down = SystemClock.uptimeMillis();
		text.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, h / 2, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, h / 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(text.getSelectionStart(), text.getSelectionEnd());
	}

	@Test
	public void aUnicodeTextWithAByteOrderMarkOpensWholeAcrossItsBlocks() throws Exception {
		StringBuilder log = new StringBuilder();
		for (int day = 1; day <= 200; day++)
			log.append("Day ").append(day).append(": hull ").append(day % 5).append(" scraped\n");
		// Saved as "Unicode" text: UTF-16LE behind its byte order mark, longer than one block.
		File file = write(new File(storage, "Logs"), "hull-log.txt", "");
		java.nio.file.Files.write(file.toPath(), ("\uFEFF" + log).getBytes("UTF-16LE"));
		Activity editor = openInTextEditor(file);
		EditCtrl text = (EditCtrl) editor.findViewById(R.id.edtTextEdit);

		assertEquals(log.toString(), text.getText().toString());
	}

	@Test
	public void aLongTextEditedAndSavedTwiceKeepsItsTextOnce() throws Exception {
		StringBuilder log = new StringBuilder();
		for (int day = 1; day <= 900; day++)
			log.append("Day ").append(day).append(": pier ").append(day % 7).append(" inspected, no cracks\n");
		File file = write(new File(storage, "Logs"), "pier-log.txt", log.toString());
		Activity editor = openInTextEditor(file);
		EditCtrl text = (EditCtrl) editor.findViewById(R.id.edtTextEdit);

		// Typed at the start, saved; typed again, saved again.
		text.getText().insert(0, "Tide ");
		saveFromFileMenu(editor, file, "Tide Day 1");
		text.getText().insert(0, "Low ");
		saveFromFileMenu(editor, file, "Low Tide Day 1");

		assertEquals("Low Tide " + log, new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	private void saveFromFileMenu(Activity editor, File file, String savedStart) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.tvFormatIcon).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView fileMenu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.actionbar_file_listview);
		for (int i = 0; i < fileMenu.getAdapter().getCount(); i++)
			if (fileMenu.getAdapter().getItem(i).toString().equals(editor.getString(R.string.dm_save)))
				fileMenu.performItemClick(fileMenu.getAdapter().getView(i, null, fileMenu), i, i);
		waitFor(() -> { try { return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").startsWith(savedStart); } catch (Exception e) { return false; } });
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aLongPressOffersCopyCutPasteAndSelectAllThroughTheAppsClipboard() throws Exception {
		// Acts for the agent app: its policy update, as the agent's bundle hands it in. Copies stay
		// in the app; pastes come from the app and its security group only.
		Bundle update = new Bundle();
		update.putString("Policies", "<Policies><CutAndCopy>Blocked</CutAndCopy><Paste>SecurityGroup</Paste></Policies>");
		PluginManager.updateFromBundle(app, update, "agent");
		ClipboardManager device = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		device.setPrimaryClip(ClipData.newPlainText("other", "crew roster from a chat app"));

		Activity editor = openInTextEditor(write(new File(storage, "Orders"), "winch-order.txt",
				"winch cable spool"));
		EditCtrl text = (EditCtrl) editor.findViewById(R.id.edtTextEdit);
		ClipboardManager appClipboard = (ClipboardManager) citrix.android.content.Context.getSystemService(app, Context.CLIPBOARD_SERVICE);

		// Copy: the word goes to the app's clipboard, not to other apps'. The app's clipboard is
		// empty yet, so there is nothing to paste.
		assertEquals(Arrays.asList("Select all", "Cut", "Copy"), longPress(text, "winch"));
		tapItem(R.id.tvCopy);
		assertEquals("winch", appClip(appClipboard));
		assertNotEquals("winch", String.valueOf(device.getPrimaryClip().getItemAt(0).getText()));

		// Cut: the word leaves the text for the app's clipboard.
		longPress(text, "spool");
		tapItem(R.id.tvCut);
		assertEquals("winch cable ", text.getText().toString());
		assertEquals("spool", appClip(appClipboard));
		assertNotEquals("spool", String.valueOf(device.getPrimaryClip().getItemAt(0).getText()));

		// Paste: the cut word replaces the word held.
		assertEquals(Arrays.asList("Select all", "Cut", "Copy", "Paste"), longPress(text, "winch"));
		tapItem(R.id.tvPaste);
		waitFor(() -> text.getText().toString().startsWith("spool"));
		assertEquals("spool cable ", text.getText().toString());

		// Select all: the whole text is selected and the popup comes back for it.
		longPress(text, "spool");
		tapItem(R.id.tvSelectAll);
		assertEquals(0, text.getSelectionStart());
		assertEquals(text.getText().length(), text.getSelectionEnd());
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void moreOffersSendAndSendSharesTheHeldWord() throws Exception {
		Activity editor = openInTextEditor(write(new File(storage, "Rigging"), "mast-notes.txt",
				"halyard sheave worn"));
		EditCtrl text = (EditCtrl) editor.findViewById(R.id.edtTextEdit);
		longPress(text, "halyard");
		tapItem(R.id.tvMore);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The More popup offers reading aloud and Send; Search shows only with a web search app on the device.
		ViewGroup more = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < more.getChildCount(); i++)
			if (more.getChildAt(i).getVisibility() == View.VISIBLE)
				shown.addAll(texts(more.getChildAt(i)));
		assertEquals(Arrays.asList("Read whole document", "Send"), shown);

		// Acts for Android: the activity reports the view its window has focused (Robolectric's
		// activity keeps a focus of its own, unset).
		shadowOf(editor).setCurrentFocus(editor.getWindow().getCurrentFocus());
		// Send hands the word to a chooser of the apps that take shared text.
		tapItem(R.id.tvShare);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("halyard", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aShortTextStartsAtTheTopAndReadWholeDocumentSpeaksEachLineInOrder() throws Exception {
		List<String> lines = Arrays.asList("Nets mended by noon", "Ropes coiled on deck", "Lamps lit at dusk");
		Activity editor = openInTextEditor(write(new File(storage, "Crew"), "watch-list.txt", String.join("\n", lines)));
		EditCtrl text = (EditCtrl) editor.findViewById(R.id.edtTextEdit);
		// The first line is drawn at the editor's top, right below its padding, not centred in it.
		assertEquals(text.getPaddingTop(), text.getTotalPaddingTop() + text.getLayout().getLineTop(0));

		// Acts for the device's speech engine: it has a voice for the device's language.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		editor.findViewById(R.id.btnMenu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0)).getChildAt(0);
		View readWhole = null;
		for (int i = 0; i < items.getChildCount(); i++)
			if (texts(items.getChildAt(i)).contains("Read whole document"))
				readWhole = items.getChildAt(i);
		readWhole.performClick();
		// Acts for Android's speech engine (Robolectric's ShadowTextToSpeech stands in for it): the
		// engine reports that it is ready; the shadow then reports each utterance's start and end itself.
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertEquals(lines, shadowOf(engine).getSpokenTextList());
		assertEquals("Finished reading.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	private static String appClip(ClipboardManager appClipboard) {
		return String.valueOf(citrix.android.content.ClipboardManager.getPrimaryClip(appClipboard).getItemAt(0).getText());
	}

	/** Opens the office home's browser, taps through the folders to the file and follows the launcher to the text editor. */
	private Activity openInTextEditor(File txt) throws Exception {
		Activity home = Robolectric.buildActivity(SecOfficeHomeActivity.class).setup().get();
		home.findViewById(R.id.home_tv_browser).performClick();
		Activity homeSwitch = next(home, SecOfficeHomeSwitch.class);
		Activity browser = next(homeSwitch, FmFileTreeListActivity.class);
		String path = txt.getPath().substring(storage.getPath().length() + 1);
		for (String name : path.split("/"))
			click(browser, rows(browser).indexOf(name));
		Activity launcher = next(browser, OfficeLauncherActivity.class);
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null); // the launcher asks from a thread of its own
		Intent toEditor = shadowOf(launcher).getNextStartedActivity();
		assertEquals(TextActivity.class.getName(), toEditor.getComponent().getClassName());
		editorScreen = Robolectric.buildActivity(TextActivity.class, toEditor).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return editorScreen.get();
	}

	/** A finger pressed, moved in steps and lifted, as the touch screen reports it. */
	private static void drag(View view, int fromX, int fromY, int toX, int toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/**
	 * Presses and holds on the word, the first or the last of the one-line text (at its start, or
	 * past its end: Robolectric's legacy text layout maps a touch only to a line's ends), until
	 * the popup shows; returns the popup's items shown, leaving out More.
	 */
	private List<String> longPress(EditCtrl text, String word) {
		Layout layout = text.getLayout();
		int line = 0;
		float x = (text.getText().toString().startsWith(word) ? layout.getLineLeft(line) + 1 : layout.getLineRight(line) + 5)
				+ text.getTotalPaddingLeft() - text.getScrollX();
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop() - text.getScrollY();
		long down = SystemClock.uptimeMillis();
		text.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		text.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(word, text.getText().toString().substring(text.getSelectionStart(), text.getSelectionEnd()));
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		List<String> shown = new ArrayList<String>();
		ViewGroup bar = (ViewGroup) popup.getContentView();
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i).getVisibility() == View.VISIBLE)
				shown.addAll(texts(bar.getChildAt(i)));
		shown.remove(app.getString(R.string.te_more));
		return shown;
	}

	/** Taps the popup's item inside its drawn area. */
	private void tapItem(int id) {
		View item = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
		assertTrue("an item of its own size", item.getWidth() > 0 && item.getHeight() > 0);
		float x = item.getWidth() / 2f, y = item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	private static File write(File folder, String name, String content) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return file;
	}

	private static void tapFolder(ListView folderList, String name) {
		for (int i = 0; i < folderList.getAdapter().getCount(); i++)
			if (((FileItem) folderList.getAdapter().getItem(i)).m_strName.equals(name)) {
				folderList.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no folder " + name);
	}

	/** Starts the screen the activity asked for, as Android does. */
	private static <T extends Activity> T next(Activity from, Class<T> screenClass) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screenClass.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(screenClass, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Delivers the finished screen's result to the activity that started it, as Android does. */
	private static void handBack(Activity caller, Intent request, Activity finished) {
		assertEquals(true, finished.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.fm_file_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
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
