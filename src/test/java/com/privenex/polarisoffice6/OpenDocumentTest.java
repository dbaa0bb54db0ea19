/*
 * Opens documents the way a host app hands them over, then follows the started intents by hand. A
 * plain or mail-attachment host starts OfficeLauncher, the launcher starts ViewerActivity, and the
 * test builds that screen, brings its drawing surface up and runs the main looper. Each test then
 * checks the path the engine was asked to open, that no dialog is left showing except an expected
 * error, and that the file name appears among the screen's texts. AttachmentFile serves a saved
 * file through ISecureFile in 1024-byte chunks and counts what it hands out.
 */
package com.privenex.polarisoffice6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.emailcommon.attachment.CtxPolarisActivity;
import com.privenex.document.viewer.ViewerActivity;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.api.OfficeAPI;
import com.privenex.sdk.ISecureFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opening a document the way the app hands one over (OfficeAPI.OpenDocument, then OfficeLauncher
 * picks the screen for its type: the viewer for a type it has no editor for), with the native
 * engine stand-in (stubs/office-native) behind EvInterface.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDocumentTest {

	/**
	 * Each test gets a fresh folder, so file names like slides.odp cannot clash between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void deviceHasFreeStorageTheAppMayUse() {
		// Grants both storage permissions and registers 1000 free blocks for the data and external
		// directories, so StatFs queries on them report space.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@Test
	public void opensTheDocumentInTheViewerWithItsTitleAndHandsItToTheEngine() throws Exception {
		File doc = tmp.newFile("slides.odp");
		FileOutputStream out = new FileOutputStream(doc);
		// Only the file's existence and some content matter here; the bytes just start with the
		// zip header that OpenDocument packages use.
		out.write("PK\3\4 an OpenDocument presentation".getBytes("UTF-8"));
		out.close();

		ViewerActivity screen = openScreen(doc.getPath());

		assertEquals(doc.getPath(), EvInterface.getInterface().EV().getOpen().szFilePath);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue("no progress or error left showing", shown == null || !shown.isShowing());
		assertTrue(textsShown(screen.getWindow().getDecorView()).contains("slides.odp"));
	}

	@Test
	public void aMissingFileGivesTheOpenError() throws Exception {
		// The file is never created, so opening this path must fail and show the open error.
		String path = new File(tmp.getRoot(), "gone.odp").getPath();

		openScreen(path);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		String error = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.dm_file_open_err);
		assertTrue(textsShown(dialog.getWindow().getDecorView()).contains(error));
	}

	@Test
	public void anAttachmentHandedOverByNameIsReadThroughTheSecureFileInterface() throws Exception {
		// 3000 zero bytes stand in for the saved attachment, while the path handed over,
		// "minutes.odp", names no file on disk.
		File saved = tmp.newFile("attachment-7.bin");
		FileOutputStream out = new FileOutputStream(saved);
		out.write(new byte[3000]);
		out.close();
		AttachmentFile attachment = new AttachmentFile(saved);
		SdkInterface sdk = new SdkInterface();
		sdk.mISecureFile = attachment;
		OfficeAPI.registerSdkInterface(sdk);

		ViewerActivity screen = openScreen("minutes.odp");

		// 3000 bytes arrive as chunks of 1024, 1024 and 952, after which read returns -1 and
		// readFileData gives null.
		assertEquals(3000, attachment.handedOut);
		assertTrue(attachment.ended);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue("no progress or error left showing", shown == null || !shown.isShowing());
		assertTrue(textsShown(screen.getWindow().getDecorView()).contains("minutes.odp"));
	}

	@Test
	public void anAttachmentTheMailAppHandsOverOpensInTheViewer() throws Exception {
		File saved = tmp.newFile("attachment-9.bin");
		FileOutputStream out = new FileOutputStream(saved);
		out.write(new byte[5000]);
		out.close();
		// The host gets the display name as its title and data, and the real location only in
		// EXTRA_FILE_PATH.
		Intent handOver = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CtxPolarisActivity.class);
		handOver.putExtra(Intent.EXTRA_TITLE, "agenda.odp");
		handOver.putExtra(CtxPolarisActivity.EXTRA_FILE_PATH, saved.getPath());
		handOver.setDataAndType(android.net.Uri.parse("agenda.odp"), "application/vnd.oasis.opendocument.presentation");
		Activity host = Robolectric.buildActivity(CtxPolarisActivity.class, handOver).setup().get();

		ViewerActivity screen = openScreen(host, "agenda.odp");

		// The engine is given the display name, not the saved file's path.
		assertEquals("agenda.odp", EvInterface.getInterface().EV().getOpen().szFilePath);
		assertTrue("the screen stays open on the document", !screen.isFinishing());
		// Nothing further is started from the viewer, so it stays on this document rather than
		// handing it on.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue("no progress or error left showing", shown == null || !shown.isShowing());
		assertTrue(textsShown(screen.getWindow().getDecorView()).contains("agenda.odp"));
	}

	@After
	public void forgetTheHostsInterface() {
		// Runs after every test, including those that register no SdkInterface.
		InterfaceManager.releaseInstance();
	}

	/** The host's side of the secure-file interface, as the mail app gives an attachment: the file it saved, in chunks. */
	private static class AttachmentFile implements ISecureFile {
		private final File mFile;
		/**
		 * Opened by prepareFileTransfer; readFileData needs that call first.
		 */
		private FileInputStream mIn;
		int handedOut;
		boolean ended;

		AttachmentFile(File file) {
			mFile = file;
		}

		/**
		 * Mode and key are ignored; the file's length, cast to int, is returned, or 0 if the file
		 * cannot be opened.
		 */
		@Override public int prepareFileTransfer(IFT_MODE mode, String key) {
			try {
				mIn = new FileInputStream(mFile);
			} catch (IOException e) {
				return 0;
			}
			return (int) mFile.length();
		}

		@Override public byte[] readFileData(String key) {
			// Each call reads at most 1024 bytes and returns a copy trimmed to the count read, for
			// example 952 bytes on the last of three chunks.
			byte[] chunk = new byte[1024];
			try {
				int n = mIn.read(chunk);
				// A return of -1 at end of file, or 0, means no more data, and null is returned
				// for it.
				if (n <= 0)
					return null;
				handedOut += n;
				return java.util.Arrays.copyOf(chunk, n);
			} catch (IOException e) {
				return null;
			}
		}

		@Override public void endFileTransfer(IFT_MODE mode, String key) {
			ended = true;
		}

		@Override public void saveFileData(String key, byte[] data, boolean last) {}
		@Override public long length(String key) { return mFile.length(); }
		@Override public void onError(String message) {}
		@Override public void IsExportPdf(boolean enable) {}
	}

	/** Hands the path over as the app does, follows OfficeLauncher to the screen it starts and lets the surface come up. */
	private static ViewerActivity openScreen(String path) {
		// A bare activity is enough as the host; it is set up so OfficeAPI can start
		// OfficeLauncher from it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		OfficeAPI.OpenDocument(host, path, 0);
		return openScreen(host, path);
	}

	/** Follows the host that has handed the path over to OfficeLauncher and on to the screen it starts. */
	private static ViewerActivity openScreen(Activity host, String path) {
		// Taking the intent removes it from the shadow's queue, so a later check sees only
		// activities started after it.
		Intent toLauncher = shadowOf(host).getNextStartedActivity();
		assertEquals(OfficeLauncher.class.getName(), toLauncher.getComponent().getClassName());

		OfficeLauncher launcher = Robolectric.buildActivity(OfficeLauncher.class, toLauncher).setup().get();
		// The launcher has already started its screen by the time setup returns, since no looper
		// is run in between.
		Intent toScreen = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), toScreen.getComponent().getClassName());
		assertEquals(path, toScreen.getStringExtra("key_filename"));

		ViewerActivity screen = Robolectric.buildActivity(ViewerActivity.class, toScreen).setup().get();
		// Nothing here makes the window create the surface, so the test calls the surface
		// callbacks itself at 720 by 1280 and then runs the queued main-looper work.
		PhSurfaceView surface = (PhSurfaceView) screen.findViewById(R.id.EvBaseView);
		SurfaceHolder holder = surface.getHolder();
		surface.surfaceCreated(holder);
		surface.surfaceChanged(holder, 0, 720, 1280);
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Collects every TextView's text depth first through nested groups; contains() then needs an
	 * exact whole-text match.
	 */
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
