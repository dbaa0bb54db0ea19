/*
 * Robolectric tests that check which editor screen a file opens in and what that screen shows.
 * openScreen builds the chain: a bare host activity calls OfficeAPI.OpenDocument, the launcher is
 * built from the intent that call starts, and the screen is built from the launcher's intent. When
 * the screen's base view is a PhSurfaceView, openScreen also brings its surface up. opensOnTheFile
 * then checks the path EvInterface received and the file name shown. The PDF tests go further,
 * into the slide show's result and the page-move dialog.
 */
package com.privenex.polarisoffice6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privenex.document.hwp.HwpActivity;
import com.privenex.document.pdf.PdfActivity;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.document.pdf.PdfPresentationActivity;
import com.privenex.document.sheet.SheetActivity;
import com.privenex.document.slide.PPTActivity;
import com.privenex.document.text.fragment.TextActivity;
import com.privenex.document.word.WordActivity;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.api.OfficeAPI;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.sdk.InterfaceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each editor screen OfficeLauncher picks for a file type, opened the way the app hands a document
 * over (OfficeAPI.OpenDocument), with the native engine stand-in (stubs/office-native) behind EvInterface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class EditorScreensTest {

	/**
	 * Each test gets a fresh folder, deleted after the test; newFile writes every document there
	 * rather than under the device's external storage.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void deviceHasFreeStorageTheAppMayUse() {
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registers StatFs figures of 1000 total, free and available blocks for both the data
		// directory and the external storage directory.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@After
	public void forgetTheHostsInterface() {
		// Releases InterfaceManager's shared instance, so the next test does not start with the
		// one this test's screens used.
		InterfaceManager.releaseInstance();
	}

	@Test
	public void aDocxOpensInTheWordEditor() throws Exception {
		opensOnTheFile("report.docx", WordActivity.class);
	}

	@Test
	public void anXlsxOpensInTheSheetEditor() throws Exception {
		opensOnTheFile("budget.xlsx", SheetActivity.class);
	}

	@Test
	public void aPptxOpensInTheSlideEditor() throws Exception {
		opensOnTheFile("talk.pptx", PPTActivity.class);
	}

	@Test
	public void aPdfOpensInThePdfScreen() throws Exception {
		opensOnTheFile("manual.pdf", PdfActivity.class);
	}

	@Test
	public void aPdfSlideShowHandsBackTheMarkerThicknessItWasGiven() throws Exception {
		PdfActivity screen = (PdfActivity) openScreen(newFile("manual.pdf", "PK\3\4 a document"), PdfActivity.class);
		((PdfEditorFragment) screen.getMainFragment()).onPdfPresentationActivity(1, 0);
		// -1 is the default for an intent that lacks the MARKER_THICKNESS extra.
		Intent toShow = shadowOf(screen).getNextStartedActivity();
		int thickness = toShow.getIntExtra("MARKER_THICKNESS", -1);

		// The slide show is built straight from the intent the PDF screen started; showSaveDialog
		// is then called directly, and the result intent is read without any further looper
		// idling.
		PdfPresentationActivity show = Robolectric.buildActivity(PdfPresentationActivity.class, toShow).setup().get();
		show.showSaveDialog();

		assertEquals(thickness, shadowOf(show).getResultIntent().getIntExtra("MARKER_THICKNESS", -1));
	}

	@Test
	public void thePdfPageMoveFieldTakesANumberKeypad() throws Exception {
		PdfActivity screen = (PdfActivity) openScreen(newFile("manual.pdf", "PK\3\4 a document"), PdfActivity.class);
		// The looper is idled after each click so the popup menu, and then the dialog, are shown
		// before they are looked up.
		screen.findViewById(R.id.actionbar_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EvBaseViewerFragment) screen.getMainFragment()).getMainActionBar().getPopupMenu().getContentView().findViewById(297).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Searches the latest dialog's view tree for its first ExEditText.
		ExEditText field = pageField(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Masking keeps only the class bits, so flags do not affect the check: for example,
		// TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_SIGNED masked gives TYPE_CLASS_NUMBER.
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType() & InputType.TYPE_MASK_CLASS);
	}

	@Test
	public void anHwpOpensInTheHwpEditor() throws Exception {
		opensOnTheFile("memo.hwp", HwpActivity.class);
	}

	@Test
	public void aTxtOpensInTheTextEditorWithItsText() throws Exception {
		Activity screen = openScreen(newFile("notes.txt", "Shopping: milk, bread"), TextActivity.class);

		// Collects every TextView text in the window, which must include the file name as the
		// title.
		List<String> texts = textsShown(screen.getWindow().getDecorView());
		assertTrue(texts.contains("notes.txt"));
		assertEquals("Shopping: milk, bread", ((TextView) screen.findViewById(R.id.edtTextEdit)).getText().toString());
	}

	/** The screen opens on the file with its title and hands the file to the engine (stand-in). */
	private void opensOnTheFile(String name, Class<? extends Activity> screenClass) throws Exception {
		File doc = newFile(name, "PK\3\4 a document");

		Activity screen = openScreen(doc, screenClass);

		// The engine's open record must hold the exact path that was handed to OpenDocument.
		assertEquals(doc.getPath(), EvInterface.getInterface().EV().getOpen().szFilePath);
		Dialog shown = ShadowDialog.getLatestDialog();
		// getLatestDialog is null when no dialog was ever shown; a dialog that was shown passes
		// only if it has been closed.
		assertTrue("no progress or error left showing", shown == null || !shown.isShowing());
		assertTrue(textsShown(screen.getWindow().getDecorView()).contains(name));
	}

	private File newFile(String name, String content) throws Exception {
		// TemporaryFolder.newFile throws if the name already exists in this test's folder, so each
		// test can create a given name only once.
		File doc = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(doc);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return doc;
	}

	/** Hands the path over as the app does, follows OfficeLauncher to the screen it starts and lets the surface come up. */
	static Activity openScreen(File doc, Class<? extends Activity> screenClass) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// OpenDocument starts the launcher through the host; getNextStartedActivity then takes
		// that intent off the host's queue.
		OfficeAPI.OpenDocument(host, doc.getPath(), 0);
		Intent toLauncher = shadowOf(host).getNextStartedActivity();
		OfficeLauncher launcher = Robolectric.buildActivity(OfficeLauncher.class, toLauncher).setup().get();
		// The launcher's intent is read right after its setup, with no waiting.
		Intent toScreen = shadowOf(launcher).getNextStartedActivity();
		assertEquals(screenClass.getName(), toScreen.getComponent().getClassName());
		// The screen receives the document's path in the key_filename extra.
		assertEquals(doc.getPath(), toScreen.getStringExtra("key_filename"));

		Activity screen = Robolectric.buildActivity(screenClass, toScreen).setup().get();
		View base = screen.findViewById(R.id.EvBaseView);
		// If the screen has no EvBaseView, findViewById returns null and instanceof is false, so
		// the surface steps are skipped.
		if (base instanceof PhSurfaceView) {
			SurfaceHolder holder = ((PhSurfaceView) base).getHolder();
			((PhSurfaceView) base).surfaceCreated(holder);
			((PhSurfaceView) base).surfaceChanged(holder, 0, 720, 1280);
		}
		// Runs the main-looper tasks posted during setup and the surface calls before the screen
		// is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	static ExEditText pageField(View view) {
		if (view instanceof ExEditText)
			return (ExEditText) view;
		// Depth-first search; the instanceof check in the loop condition ends it at once for views
		// that are not groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ExEditText found = pageField(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	static List<String> textsShown(View view) {
		List<String> texts = new ArrayList<String>();
		// Views whose text is null are skipped, so toString is never called on null.
		if (view instanceof TextView && ((TextView) view).getText() != null)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(textsShown(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
