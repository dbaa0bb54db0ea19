/*
 * Opens each document screen from a file written under external storage and follows its menus as a
 * user would: the file menu's Export row, the text editor's read-aloud row, the word screen's view
 * settings dialog, and how the file menu's adapter rebinds a reused row. Menu rows are found by
 * their shown text or by numeric view id, and the main looper is idled after each tap so posted
 * work runs before the next check.
 */
package com.privenex.polarisoffice6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.document.sheet.SheetActivity;
import com.privenex.document.slide.PPTActivity;
import com.privenex.document.text.fragment.TextActivity;
import com.privenex.document.word.WordActivity;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.common.ExportActivity;
import com.privenex.sdk.InterfaceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

/**
 * Screens the document screens' menus open, under the app's own start with activity starts
 * checked as a device checks them (a screen the manifest lacks throws): Export from the word,
 * sheet and slide screens' file menu; the text editor's menu button and its Read whole document; View
 * settings from the word screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class MenuScreensTest {

	private Application app;
	private File folder;

	@Before
	public void deviceWithFreeStorageTheAppMayUse() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).checkActivities(true);
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registers 1000 blocks in total, 1000 free and 1000 available on both the data and the
		// external storage volumes, so checks for free space pass.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// Every document the tests write goes here, and the export screen is expected to show this
		// folder.
		folder = new File(Environment.getExternalStorageDirectory(), "Quayside");
		folder.mkdirs();
	}

	@After
	public void forgetTheHostsInterface() {
		// Releases the InterfaceManager instance after every test so the next test starts without
		// it.
		InterfaceManager.releaseInstance();
	}

	@Test
	public void exportOpensFromTheFileMenuOfAWordASheetAndASlideScreen() throws Exception {
		exportShowsItsScreen("tender-2027.docx", WordActivity.class);
		exportShowsItsScreen("stock-count.xlsx", SheetActivity.class);
		exportShowsItsScreen("harbour-pitch.pptx", PPTActivity.class);
	}

	@Test
	public void theTextEditorsMenuButtonReadsTheTextAloud() throws Exception {
		Activity editor = EditorScreensTest.openScreen(write("ferry-notice.txt", "The ferry to Lundy leaves at noon"), TextActivity.class);
		editor.findViewById(R.id.btnMenu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View readAloud = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(2); // the menu row's id is its item's
		assertTrue(EditorScreensTest.textsShown(readAloud).contains("Read whole document"));

		// Tapping the row creates a speech engine; the engine is then made ready by hand below,
		// and the whole document's text must be what it last spoke.
		readAloud.performClick();
		// Acts for the device's speech engine: it speaks the device's language and reports itself ready.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Reports init success through the listener the app registered, then idles 500 ms so
		// whatever the app posts on success runs before the spoken text is read.
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("The ferry to Lundy leaves at noon", shadowOf(engine).getLastSpokenText());
	}

	/**
	 * Builds the row of the first disabled item, hands it to getView for the first enabled item,
	 * and expects the result to be enabled and exactly as clickable as a freshly built row.
	 */
	@Test
	public void aFileMenuRowReusedFromADisabledItemIsEnabledForAnEnabledItem() throws Exception {
		// The content starts with the ZIP local-header bytes PK 3 4, as an Office Open XML file
		// does, though the rest is plain text.
		Activity screen = EditorScreensTest.openScreen(write("tide-table.docx", "PK\3\4 an office file"), WordActivity.class);
		screen.findViewById(R.id.actionbar_save).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the file menu shows 100 ms after the tap
		ListView fileMenu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.actionbar_file_listview);
		// Each index keeps the first position of its kind; -1 means none was found, which the
		// assertion below rejects.
		int disabled = -1, enabled = -1;
		for (int i = 0; i < fileMenu.getAdapter().getCount(); i++) {
			if (fileMenu.getAdapter().getView(i, null, fileMenu).isEnabled())
				enabled = enabled < 0 ? i : enabled;
			else
				disabled = disabled < 0 ? i : disabled;
		}
		assertTrue("the menu has a disabled and an enabled item", disabled >= 0 && enabled >= 0);
		View fresh = fileMenu.getAdapter().getView(enabled, null, fileMenu);

		// The list hands the row of the disabled item back for the enabled one, as it does on scrolling.
		View reused = fileMenu.getAdapter().getView(enabled, fileMenu.getAdapter().getView(disabled, null, fileMenu), fileMenu);

		assertTrue(reused.isEnabled());
		assertEquals(fresh.isClickable(), reused.isClickable());
		screen.finish();
	}

	/**
	 * Switches the word screen to edit mode through the menu row with id 281, opens view settings
	 * through the row with id 121 and toggles Ruler there; the ruler's shown state must flip.
	 */
	@Test
	public void viewSettingsFromTheWordMenuTogglesTheRuler() throws Exception {
		Activity screen = EditorScreensTest.openScreen(write("berth-rota.docx", "PK\3\4 an office file"), WordActivity.class);
		EvBaseViewerFragment word = ((WordActivity) screen).getMainFragment();
		// The view-mode menu offers no Ruler row: the user switches to edit mode first.
		screen.findViewById(R.id.actionbar_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		word.getMainActionBar().getPopupMenu().getContentView().findViewById(281).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("edit mode", !word.isViewMode());
		// Recorded once in edit mode: the dialog's check box must match it, and after OK the
		// ruler's visibility must be its opposite.
		boolean rulerBefore = screen.findViewById(R.id.ruler_view).isShown();
		screen.findViewById(R.id.actionbar_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		word.getMainActionBar().getPopupMenu().getContentView().findViewById(121).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(settings.isShowing());
		// The settings dialog's rows sit in the list with the platform's standard list id.
		ListView rows = (ListView) settings.findViewById(android.R.id.list);
		int ruler = -1;
		// Keeps the last row whose shown texts contain Ruler.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (EditorScreensTest.textsShown(rows.getAdapter().getView(i, null, rows)).contains("Ruler"))
				ruler = i;
		assertTrue("the dialog offers Ruler among its " + rows.getAdapter().getCount() + " rows", ruler >= 0);
		CheckBox rulerBox = (CheckBox) rows.getAdapter().getView(ruler, null, rows).findViewById(R.id.check);
		assertEquals("the Ruler row shows the ruler's state", rulerBefore, rulerBox.isChecked());

		// The row click toggles the item, and OK applies it.
		rows.performItemClick(rows.getAdapter().getView(ruler, null, rows), ruler, ruler);
		settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(!settings.isShowing());
		assertEquals("the ruler toggled", !rulerBefore, screen.findViewById(R.id.ruler_view).isShown());
		screen.finish();
	}

	/** Opens the file as the app hands a document over, taps Export in its file menu and opens the screen it starts. */
	private void exportShowsItsScreen(String name, Class<? extends Activity> screenClass) throws Exception {
		Activity screen = EditorScreensTest.openScreen(write(name, "PK\3\4 an office file"), screenClass);
		screen.findViewById(R.id.actionbar_save).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the file menu shows 100 ms after the tap
		ListView fileMenu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.actionbar_file_listview);
		int export = -1;
		for (int i = 0; i < fileMenu.getAdapter().getCount(); i++)
			if ("Export".equals(fileMenu.getAdapter().getItem(i).toString()))
				export = i;
		fileMenu.performItemClick(fileMenu.getAdapter().getView(export, null, fileMenu), export, export);
		shadowOf(Looper.getMainLooper()).idle();

		// The export screen offers the document's name in its folder.
		Intent toExport = shadowOf(screen).getNextStartedActivity();
		assertEquals(ExportActivity.class.getName(), toExport.getComponent().getClassName());
		Activity exportScreen = Robolectric.buildActivity(ExportActivity.class, toExport).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The offered name is the file name without its last extension: tender-2027.docx gives
		// tender-2027.
		assertEquals(name.substring(0, name.lastIndexOf('.')), ((TextView) exportScreen.findViewById(R.id.saveas_editname)).getText().toString());
		// The folder is shown relative to external storage, so the Quayside folder made before
		// each test reads /Quayside.
		assertEquals("/Quayside", ((TextView) exportScreen.findViewById(R.id.saveas_folder)).getText().toString());
		assertTrue(EditorScreensTest.textsShown(exportScreen.getWindow().getDecorView()).contains("Done"));
		screen.finish();
	}

	/**
	 * Writes the text as UTF-8 into the shared folder, replacing any file of that name, and
	 * returns the file for openScreen.
	 */
	private File write(String name, String content) throws Exception {
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return file;
	}
}
