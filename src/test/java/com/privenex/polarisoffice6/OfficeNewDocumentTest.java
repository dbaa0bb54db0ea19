package com.privenex.polarisoffice6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.document.function.save.SaveAsEditActivity;
import com.privenex.document.sheet.SheetActivity;
import com.privenex.document.text.fragment.TextActivity;
import com.privenex.document.word.WordActivity;
import com.privenex.sdk.InterfaceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * New files from the office home's new-document menu, under the app's own start: a new text file
 * saved under a typed name, and a blank document and workbook that open loaded (with the native
 * engine stand-in, stubs/office-native, behind EvInterface). The presentation: OfficeNewPresentationTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class OfficeNewDocumentTest {

	private final NewFromHomeScreens screens = new NewFromHomeScreens();

	@Before
	public void deviceWithFreeStorage() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		Thread.sleep(600); // the home's buttons take one tap each half second, an earlier test's tap included
	}

	/** Closes the screens opened, as a user leaving them does (an open document makes the launcher ask first). */
	@After
	public void closeTheScreens() {
		for (int i = screens.opened.size() - 1; i >= 0; i--)
			screens.opened.get(i).pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		InterfaceManager.releaseInstance();
	}

	@Test
	public void aNewTextFileIsSavedUnderTheTypedName() throws Exception {
		Activity homeSwitch = screens.newFromMenu(screens.home(), R.string.po_menu_item_new_txt);
		Activity launcher = screens.next(homeSwitch, OfficeLauncherActivity.class);
		TextActivity editor = screens.next(launcher, TextActivity.class);
		((EditText) editor.findViewById(R.id.edtTextEdit)).setText("Packing list:\ntent, stove, 2 maps");
		shadowOf(Looper.getMainLooper()).idle();

		// The editor's file menu (its format icon), then Save: a file never saved asks for a name.
		editor.findViewById(R.id.tvFormatIcon).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView fileMenu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.actionbar_file_listview);
		for (int i = 0; i < fileMenu.getAdapter().getCount(); i++)
			if (fileMenu.getAdapter().getItem(i).toString().equals(editor.getString(R.string.dm_save)))
				fileMenu.performItemClick(fileMenu.getAdapter().getView(i, null, fileMenu), i, i);
		Intent toSaveAs = shadowOf(editor).peekNextStartedActivity();
		SaveAsEditActivity saveAs = screens.next(editor, SaveAsEditActivity.class);

		((EditText) saveAs.findViewById(R.id.saveas_editname)).setText("trip 2027");
		shadowOf(Looper.getMainLooper()).idle();
		View done = saveAs.findViewById(R.id.activie_done_button);
		assertNotNull("the save screen's title bar shows its Done", done);
		assertTrue(done.isEnabled());
		done.performClick();
		NewFromHomeScreens.handBack(editor, toSaveAs, saveAs);

		// The editor saves on a thread of its own.
		File saved = new File(Environment.getExternalStorageDirectory(), "trip 2027.txt");
		for (int i = 0; i < 50 && !textsShown(editor.getWindow().getDecorView()).contains(saved.getName()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(textsShown(editor.getWindow().getDecorView()).contains(saved.getName()));
		// A new text file is written as Unicode (UTF-16 with its byte order mark).
		assertEquals("Packing list:\ntent, stove, 2 maps", new String(Files.readAllBytes(saved.toPath()), "UTF-16"));
	}

	@Test
	public void aBlankDocumentOpensLoaded() throws Exception {
		NewFromHomeScreens.opensLoaded(screens.blankFromTemplates(R.string.po_menu_item_new_doc, WordActivity.class), ".docx");
	}

	@Test
	public void aBlankWorkbookOpensLoaded() throws Exception {
		NewFromHomeScreens.opensLoaded(screens.blankFromTemplates(R.string.po_menu_item_new_xls, SheetActivity.class), ".xlsx");
	}

	private static List<String> textsShown(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && ((TextView) view).getText() != null)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(textsShown(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
