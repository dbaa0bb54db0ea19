package com.privenex.polarisoffice6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.document.slide.PPTActivity;
import com.privenex.filemanager.FmFileTreeListActivity;
import com.privenex.filemanager.home.SecOfficeHomeSwitch;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/** A .pptx on the device, opened from the office home's Browser in the presentation screen, closes with back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class PresentationFromFileCloseTest {

	@Test
	public void aPresentationFromTheBrowserClosesWithBack() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		XMLSlideShow pptx = new XMLSlideShow();
		pptx.createSlide().createTextBox().setText("Orchard pruning, week 3");
		pptx.createSlide().createTextBox().setText("Ladders and shears");
		File file = new File(Environment.getExternalStorageDirectory(), "orchard-crew.pptx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			pptx.write(out);
		}

		NewFromHomeScreens screens = new NewFromHomeScreens();
		Activity home = screens.home();
		home.findViewById(R.id.home_tv_browser).performClick();
		Activity browser = screens.next(screens.next(home, SecOfficeHomeSwitch.class), FmFileTreeListActivity.class);
		ListView list = (ListView) browser.findViewById(R.id.fm_file_list);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if ("orchard-crew.pptx".equals(((TextView) rows.getView(i, null, list).findViewById(R.id.folder_name)).getText().toString()))
				list.performItemClick(rows.getView(i, null, list), i, i);
		Activity launcher = screens.next(browser, OfficeLauncherActivity.class);
		PPTActivity screen = NewFromHomeScreens.show(screens.next(launcher, PPTActivity.class));
		assertEquals(file.getPath(), screen.getIntent().getStringExtra("key_filename"));
		assertFalse(screen.isFinishing());

		screens.closeWithBack(screen);
	}
}
