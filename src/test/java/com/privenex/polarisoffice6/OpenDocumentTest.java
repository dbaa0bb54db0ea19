package com.privenex.polarisoffice6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import com.privenex.document.word.WordActivity;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.api.OfficeAPI;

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
 * Opening a document the way the app hands one over (OfficeAPI.OpenDocument, then OfficeLauncher
 * picks the screen for its type), with the native engine stand-in behind EvInterface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpenDocumentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void deviceHasFreeStorage() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@Test
	public void opensTheDocumentInTheWordScreenWithItsTitleAndHandsItToTheEngine() throws Exception {
		File doc = tmp.newFile("report.docx");
		FileOutputStream out = new FileOutputStream(doc);
		out.write("PK\3\4 a word document".getBytes("UTF-8"));
		out.close();

		WordActivity screen = openScreen(doc.getPath());

		assertEquals(doc.getPath(), EvInterface.getInterface().EV().getOpen().szFilePath);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(textsShown(screen.getWindow().getDecorView()).contains("report.docx"));
	}

	@Test
	public void aMissingFileGivesTheOpenError() throws Exception {
		String path = new File(tmp.getRoot(), "gone.docx").getPath();

		openScreen(path);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		String error = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.dm_file_open_err);
		assertTrue(textsShown(dialog.getWindow().getDecorView()).contains(error));
	}

	/** Hands the path over as the app does, follows OfficeLauncher to the screen it starts and lets the surface come up. */
	private static WordActivity openScreen(String path) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		OfficeAPI.OpenDocument(host, path, 0);
		Intent toLauncher = shadowOf(host).getNextStartedActivity();
		assertEquals(OfficeLauncher.class.getName(), toLauncher.getComponent().getClassName());

		OfficeLauncher launcher = Robolectric.buildActivity(OfficeLauncher.class, toLauncher).setup().get();
		Intent toScreen = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WordActivity.class.getName(), toScreen.getComponent().getClassName());
		assertEquals(path, toScreen.getStringExtra("key_filename"));

		WordActivity screen = Robolectric.buildActivity(WordActivity.class, toScreen).setup().get();
		PhSurfaceView surface = (PhSurfaceView) screen.findViewById(R.id.EvBaseView);
		SurfaceHolder holder = surface.getHolder();
		surface.surfaceCreated(holder);
		surface.surfaceChanged(holder, 0, 720, 1280);
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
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
