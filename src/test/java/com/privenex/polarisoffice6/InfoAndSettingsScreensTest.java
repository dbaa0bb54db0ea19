/*
 * Drives the document screens and the office home through Robolectric as a user would, tapping
 * menu rows and then building whichever activity the tap started from its recorded intent. Screens
 * are opened through EditorScreensTest and NewFromHomeScreens, and a finished screen's result
 * reaches its caller only through NewFromHomeScreens.handBack, once the finishing screen has
 * finished. The main looper is idled after each tap, so work the screens post to it runs before
 * the next check.
 */
package com.privenex.polarisoffice6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.UserName;
import com.privenex.component.FileInfoEditActivity;
import com.privenex.document.sheet.SheetActivity;
import com.privenex.document.slide.PPTActivity;
import com.privenex.document.slide.SlideShowActivity;
import com.privenex.document.text.fragment.TextActivity;
import com.privenex.document.text.main.PreferencesActivity;
import com.privenex.document.word.WordActivity;
import com.privenex.filemanager.setting.SettingActivity;
import com.privenex.filemanager.setting.SettingAdapter;
import com.privenex.filemanager.setting.SettingItem;
import com.privenex.filemanager.setting.info.OfficeProductInfo;
import com.privenex.sdk.InterfaceManager;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screens the document screens and the office home open, under the app's own start and the
 * manifest's declarations: About in the file menu of the word, sheet, slide and text screens; the
 * text editor's settings; the slide show; the office Settings' version and its About.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class InfoAndSettingsScreensTest {

	/**
	 * A fresh folder for each test holds the documents the screens open, so file names never
	 * collide between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs before each test: reuses the editor tests' storage setup on a throwaway instance, then
	 * makes Robolectric reject starts of activities the manifest does not declare.
	 */
	@Before
	public void deviceHasFreeStorageAndChecksEachStart() {
		new EditorScreensTest().deviceHasFreeStorageTheAppMayUse();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a start of an undeclared screen fails, as on a device
	}

	@After
	public void forgetTheHostsInterface() {
		// Released after every test so the instance left by one test's screens is not handed to
		// the next.
		InterfaceManager.releaseInstance();
	}

	/**
	 * Sizes are expected in 1024-byte units with one decimal: 2300 / 1024 = 2.246 shows as 2.2 KB
	 * and 5200 / 1024 = 5.078 as 5.1 KB, while 700 and 40 stay under 1024 and show in bytes. The
	 * text screen's file menu opens from a different button than the other three.
	 */
	@Test
	public void aboutShowsNameTypeLocationAndSizeInEachEditor() throws Exception {
		aboutShows(newFile("kiln-firing.docx", 2300), WordActivity.class, R.id.actionbar_save, "Word document", "2.2 KB");
		aboutShows(newFile("glaze-costs.xlsx", 5200), SheetActivity.class, R.id.actionbar_save, "Excel workbook", "5.1 KB");
		aboutShows(newFile("studio-open-day.pptx", 700), PPTActivity.class, R.id.actionbar_save, "PowerPoint presentation", "700 B");
		aboutShows(newFile("clay-order.txt", 40), TextActivity.class, R.id.tvFormatIcon, "Text document", "40 B");
	}

	@Test
	public void aboutShowsNoneAsModifiedByOfASavedDocumentWithoutALastEditor() throws Exception {
		Activity info = aboutShows(newFile("kiln-log.docx", 1200), WordActivity.class, R.id.actionbar_save, "Word document", "1.2 KB");
		assertEquals("(None)", shown(info.findViewById(R.id.dv_info_modified_by).findViewById(R.id.content)));
	}

	/**
	 * The file is written in Shift_JIS, so the expected characters come back only if the editor
	 * rereads it with the encoding chosen in the settings.
	 */
	@Test
	public void textSettingsSizeAndEncodingChangeTheEditorAlsoAfterARotation() throws Exception {
		File txt = tmp.newFile("kiln-labels.txt");
		try (FileOutputStream out = new FileOutputStream(txt)) {
			out.write("\u9676\u5668\u306e\u91c9\u85ac".getBytes("Shift_JIS"));
		}
		Activity editor = EditorScreensTest.openScreen(txt, TextActivity.class);
		editor.findViewById(R.id.btnProperties).performClick();
		// The properties button starts PreferencesActivity rather than showing it in place, so the
		// settings screen is built from the recorded intent.
		Intent toSettings = shadowOf(editor).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), toSettings.getComponent().getClassName());
		ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class, toSettings).setup();
		int[] sizeButtons = { R.id.tv_fontsize1, R.id.tv_fontsize2, R.id.tv_fontsize3, R.id.tv_fontsize4, R.id.tv_fontsize5, R.id.tv_fontsize6 };
		List<String> sizes = new ArrayList<String>();
		for (int id : sizeButtons)
			sizes.add(shown(settings.get().findViewById(id)));
		assertEquals(Arrays.asList("8", "9", "10", "12", "14", "16"), sizes);

		// Rotates the settings screen before anything is chosen; settings.get() is read afresh
		// afterwards in case the controller now holds a new instance.
		Configuration landscape = new Configuration(settings.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		settings.configurationChange(landscape);
		shadowOf(Looper.getMainLooper()).idle();
		settings.get().findViewById(R.id.tv_fontsize5).performClick();
		ListView encodings = (ListView) settings.get().findViewById(R.id.lvEncoding);
		for (int i = 0; i < encodings.getAdapter().getCount(); i++)
			if ("Shift_JIS".equals(encodings.getAdapter().getItem(i))) {
				View row = encodings.getAdapter().getView(i, null, encodings);
				assertEquals("a row holds its name and its check only", 2, ((ViewGroup) row).getChildCount());
				encodings.performItemClick(row, i, i);
			}
		// Done finishes the settings screen; handBack then delivers its result to the editor
		// together with the original request intent.
		settings.get().findViewById(R.id.btnDone).performClick();
		NewFromHomeScreens.handBack(editor, toSettings, settings.get());

		TextView text = (TextView) editor.findViewById(R.id.edtTextEdit);
		// Polls up to 100 times, 100 ms apart, idling the main looper each round, until the text
		// starts with the expected first character; if it never does, the equality check below
		// fails and shows the text actually there.
		for (int i = 0; i < 100 && !text.getText().toString().startsWith("\u9676"); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("\u9676\u5668\u306e\u91c9\u85ac", text.getText().toString());
		// The fifth button reads 14, yet the editor's size is expected as 28 scaled by display
		// density, so at density 1.0 the TextView holds 28 px; the 0.01 tolerance absorbs float
		// rounding.
		assertEquals(28 * editor.getResources().getDisplayMetrics().density, text.getTextSize(), 0.01f);
	}

	/**
	 * Typing makes the document unsaved; choosing another encoding must then show the
	 * change-encoding message and leave both the encoding and the typed text as they were.
	 */
	@Test
	public void withUnsavedTypingTheTextSettingsKeepTheEncodingAndSayWhy() throws Exception {
		File txt = tmp.newFile("glaze-recipe.txt");
		try (FileOutputStream out = new FileOutputStream(txt)) {
			out.write("cone 6 celadon".getBytes("UTF-8"));
		}
		Activity editor = EditorScreensTest.openScreen(txt, TextActivity.class);
		TextView text = (TextView) editor.findViewById(R.id.edtTextEdit);
		text.getEditableText().append(", 2% iron");
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.btnProperties).performClick();
		Intent toSettings = shadowOf(editor).getNextStartedActivity();
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, toSettings).setup().get();
		ListView encodings = (ListView) settings.findViewById(R.id.lvEncoding);
		for (int i = 0; i < encodings.getAdapter().getCount(); i++)
			if ("EUC-KR".equals(encodings.getAdapter().getItem(i)))
				encodings.performItemClick(encodings.getAdapter().getView(i, null, encodings), i, i);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertTrue(EditorScreensTest.textsShown(warning.getWindow().getDecorView()).contains(settings.getString(R.string.te_changeencoding)));
		warning.dismiss();
		settings.findViewById(R.id.btnDone).performClick();
		// The defaults differ, -1 and -2, so the check fails if either intent lacks the extra and
		// passes only when the settings hand back the encoding the editor sent.
		assertEquals(toSettings.getIntExtra("Encoding", -1), shadowOf(settings).getResultIntent().getIntExtra("Encoding", -2));
		NewFromHomeScreens.handBack(editor, toSettings, settings);
		assertEquals("cone 6 celadon, 2% iron", text.getText().toString());
	}

	@Test
	public void aPresentationShowsInTheSlideShowUntilBack() throws Exception {
		XMLSlideShow pptx = new XMLSlideShow();
		pptx.createSlide().createTextBox().setText("Raku firing: safety first");
		pptx.createSlide().createTextBox().setText("Tongs, gloves, sand bucket");
		File file = tmp.newFile("raku-briefing.pptx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			pptx.write(out);
		}
		Activity screen = EditorScreensTest.openScreen(file, PPTActivity.class);
		screen.findViewById(R.id.actionbar_full).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The full-screen popup's row is found by its numeric view id and tapped; the tap must
		// start SlideShowActivity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(339).performClick();
		Intent toShow = shadowOf(screen).getNextStartedActivity();
		assertEquals(SlideShowActivity.class.getName(), toShow.getComponent().getClassName());
		ActivityController<SlideShowActivity> show = Robolectric.buildActivity(SlideShowActivity.class, toShow).setup();
		// Advances the main looper's clock two seconds so delayed work the slide show posts has
		// run, after which it must still be open with its image view shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(show.get().isFinishing());
		assertTrue(show.get().findViewById(R.id.slide_show_image).isShown());

		// The show is added to a NewFromHomeScreens list so closeWithBack can find its controller
		// and take it through pause, stop and destroy after Back.
		NewFromHomeScreens screens = new NewFromHomeScreens();
		screens.opened.add(show);
		screens.closeWithBack(show.get());
	}

	/**
	 * The first row of the home's more menu opens Settings; the About row there, matched by
	 * identity rather than position, must show the build's version, and so must the About screen
	 * it opens.
	 */
	@Test
	public void officeSettingsAndItsAboutShowTheBuildsVersion() throws Exception {
		NewFromHomeScreens screens = new NewFromHomeScreens();
		Activity home = screens.home();
		home.findViewById(R.id.title_menu_more).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		menu.performItemClick(null, 0, 0);
		Activity settings = screens.next(home, SettingActivity.class);
		ListView items = (ListView) settings.findViewById(R.id.cm_setting_list);
		SettingItem about = ((SettingAdapter) items.getAdapter()).getItemById(SettingActivity.SETTING_ABOUT);
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItem(i) == about) {
				assertTrue(EditorScreensTest.textsShown(items.getAdapter().getView(i, null, items)).contains("Version 1.0"));
				items.performItemClick(null, i, i);
			}
		Activity info = screens.next(settings, OfficeProductInfo.class);
		assertEquals("Version 1.0", shown(info.findViewById(R.id.tv_about_version)));
	}

	@Test
	public void aboutClosesWhenStorageIsRemovedAfterTheUserCameBackToIt() throws Exception {
		Thread.sleep(600); // the home's buttons take one tap each half second, an earlier test's tap included
		NewFromHomeScreens screens = new NewFromHomeScreens();
		Activity home = screens.home();
		home.findViewById(R.id.title_menu_more).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		menu.performItemClick(null, 0, 0);
		Activity settings = screens.next(home, SettingActivity.class);
		ListView items = (ListView) settings.findViewById(R.id.cm_setting_list);
		SettingItem about = ((SettingAdapter) items.getAdapter()).getItemById(SettingActivity.SETTING_ABOUT);
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItem(i) == about)
				items.performItemClick(null, i, i);
		Activity info = screens.next(settings, OfficeProductInfo.class);
		// next appends each controller it builds to opened, so the last entry is the About
		// screen's controller.
		ActivityController<? extends Activity> infoScreen = screens.opened.get(screens.opened.size() - 1);
		infoScreen.pause().stop().restart().start().resume(); // the user left the app and came back
		shadowOf(Looper.getMainLooper()).idle();

		// Broadcasts an unmount of the external storage path; About must then finish and report it
		// through the SdCardUnMounted extra.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the screen closes", info.isFinishing());
		assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("SdCardUnMounted", false));
	}

	/**
	 * The user-name dialog stays open while the settings screen is stopped and restarted; OK
	 * pressed afterwards must still save what was typed before leaving.
	 */
	@Test
	public void aUserNameTypedBeforeLeavingTheAppIsTheOneDoneKeeps() throws Exception {
		Thread.sleep(600); // the home's buttons take one tap each half second, an earlier test's tap included
		Activity home = new NewFromHomeScreens().home();
		home.findViewById(R.id.title_menu_more).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		menu.performItemClick(null, 0, 0);
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		ListView items = (ListView) settings.get().findViewById(R.id.cm_setting_list);
		SettingItem userName = ((SettingAdapter) items.getAdapter()).getItemById(SettingActivity.SETTING_USER_NAME);
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItem(i) == userName)
				items.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("Mara Okafor"); // in the field shown
		settings.pause().stop();
		settings.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mara Okafor", UserName.getDocAuthor(settings.get()));
	}

	/**
	 * Unchecking auto recovery and then tapping its row must not turn the setting back on; the
	 * check box is read again from a freshly built row afterwards.
	 */
	@Test
	public void autoRecoveryTurnedOffStaysOffWhenItsCycleListIsOpened() throws Exception {
		Thread.sleep(600); // the home's buttons take one tap each half second, an earlier test's tap included
		Activity home = new NewFromHomeScreens().home();
		home.findViewById(R.id.title_menu_more).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		menu.performItemClick(null, 0, 0);
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		ListView items = (ListView) settings.get().findViewById(R.id.cm_setting_list);
		SettingItem recovery = ((SettingAdapter) items.getAdapter()).getItemById(SettingActivity.SETTING_AUTO_RECOVERY);
		// Stays -1 unless the adapter holds the auto-recovery item; if several rows match, the
		// last one wins.
		int row = -1;
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItem(i) == recovery)
				row = i;
		CheckBox box = (CheckBox) items.getAdapter().getView(row, null, items).findViewById(R.id.settings_item_selected);
		assertTrue("on by default", box.isChecked());
		box.performClick(); // the user turns auto recovery off
		shadowOf(Looper.getMainLooper()).idle();
		items.performItemClick(null, row, row); // then opens its cycle list
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((CheckBox) items.getAdapter().getView(row, null, items).findViewById(R.id.settings_item_selected)).isChecked());
	}

	/** The text a view shows (the screen ends its values with a no-break space). */
	private static String shown(View view) {
		// Fails on a hidden view instead of returning its text, so each check also proves the
		// value is on screen.
		assertTrue(view.isShown());
		return ((TextView) view).getText().toString().replace("\u00A0", "");
	}

	private File newFile(String name, int size) throws Exception {
		File doc = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(doc)) {
			// Only the length matters: About is checked for the file's size, never its content.
			out.write(new byte[size]);
		}
		return doc;
	}

	/**
	 * Opens the document in the given screen, taps its file-menu button and then every row whose
	 * text equals the localized About string, builds FileInfoEditActivity from the started intent
	 * and checks the name, type, folder and size it shows. Returns that screen so callers can
	 * check more rows.
	 */
	private Activity aboutShows(File doc, Class<? extends Activity> screenClass, int fileMenuButton, String type, String size) {
		Activity screen = EditorScreensTest.openScreen(doc, screenClass);
		screen.findViewById(fileMenuButton).performClick();
		// Runs the main looper 200 ms ahead so the file menu, shown after a delay, is up before
		// the latest popup is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		PopupWindow fileMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) fileMenu.getContentView().findViewById(R.id.actionbar_file_listview);
		String about = RuntimeEnvironment.getApplication().getString(R.string.cm_information);
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (about.equals(rows.getAdapter().getItem(i).toString()))
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
		Intent toAbout = shadowOf(screen).getNextStartedActivity();
		assertEquals(FileInfoEditActivity.class.getName(), toAbout.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(FileInfoEditActivity.class, toAbout).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(info.isFinishing());
		assertEquals(doc.getName(), shown(info.findViewById(R.id.dv_info_name)));
		assertEquals(type, shown(info.findViewById(R.id.dv_info_type).findViewById(R.id.content)));
		assertEquals(doc.getParent(), shown(info.findViewById(R.id.dv_info_location).findViewById(R.id.content)));
		assertEquals(size, shown(info.findViewById(R.id.dv_info_size).findViewById(R.id.content)));
		return info;
	}
}
