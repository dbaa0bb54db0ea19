/*
 * Follows a .docx attachment from the handler's launch to the Word screen. It grants storage
 * permissions, registers free space and writes the attachment into the app's files directory. Each
 * activity along the way is then built from the intent the one before it started: first the host,
 * then the launcher, then the screen. Last, the screen's surface is brought up so the engine opens
 * the document, and its open path and the shown texts must carry the file name. The after hook
 * releases InterfaceManager's instance so no state set during launch reaches the next test.
 */
package com.pelvaro.emailcommon.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.email.AttachmentInfo;
import com.privenex.document.word.WordActivity;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.OfficeLauncher;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.ShadowNinePatchBitmapFactory;
import com.privenex.sdk.InterfaceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A mail attachment handed to the office suite (under the app's own start) opens in its type's screen under its file name, read from where the mail app saved it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class PolarisAttachmentHandlerTest {

	@After
	public void forgetTheHostsInterface() {
		InterfaceManager.releaseInstance();
	}

	@Test
	public void aDocxAttachmentOpensInTheWordScreenUnderItsName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front because no user is present to answer a permission request during the
		// hand-over.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Both the data and external storage directories are given 1000 blocks in total, free and
		// available, so they report room.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		File saved = new File(app.getFilesDir(), "att-41-RAW");
		FileOutputStream out = new FileOutputStream(saved);
		// Starts with the PK\3\4 ZIP signature that a .docx file begins with; the rest is filler
		// text.
		out.write("PK\3\4 minutes of the board".getBytes("UTF-8"));
		out.close();
		AttachmentInfo info = new AttachmentInfo(app, saved.getPath(), "board-minutes.docx",
				"application/vnd.openxmlformats-officedocument.wordprocessingml.document");

		new PolarisAttachmentHandler(app, info, null).launch();

		// The first hop must carry the display name as EXTRA_TITLE and the saved file's path as
		// data, so the viewer reads the bytes from where the mail app stored them.
		Intent handOver = shadowOf(app).getNextStartedActivity();
		assertEquals("board-minutes.docx", handOver.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(saved.getPath(), handOver.getDataString());
		Activity host = Robolectric.buildActivity(CtxPolarisActivity.class, handOver).setup().get();
		Intent toLauncher = shadowOf(host).getNextStartedActivity();
		OfficeLauncher launcher = Robolectric.buildActivity(OfficeLauncher.class, toLauncher).setup().get();
		Intent toScreen = shadowOf(launcher).getNextStartedActivity();
		// The launcher picks the screen by file type, and a .docx must reach the Word screen.
		assertEquals(WordActivity.class.getName(), toScreen.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(WordActivity.class, toScreen).setup().get();
		PhSurfaceView base = (PhSurfaceView) screen.findViewById(R.id.EvBaseView);
		SurfaceHolder holder = base.getHolder();
		// The surface callbacks are called by hand at 720 by 1280 to give the view a size. Idling
		// then lets work posted by the view, such as opening the document, run.
		base.surfaceCreated(holder);
		base.surfaceChanged(holder, 0, 720, 1280);
		shadowOf(Looper.getMainLooper()).idle();
		// The engine is opened under the attachment's name, not under the saved path ending in
		// att-41-RAW.
		assertEquals("board-minutes.docx", EvInterface.getInterface().EV().getOpen().szFilePath);
		assertTrue(textsShown(screen.getWindow().getDecorView()).contains("board-minutes.docx"));
	}

	/**
	 * Walks the view tree depth first and collects the text of every TextView, nested ones
	 * included; a null text is skipped.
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
