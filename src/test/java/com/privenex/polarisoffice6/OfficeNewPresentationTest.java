package com.privenex.polarisoffice6;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.privenex.document.slide.PPTActivity;
import com.privenex.document.slide.SecSlideLayoutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A blank presentation from the office home's new-document menu, under the app's own start: after
 * Templates → Blank the slide layout chosen opens the presentation screen, loaded (with the native
 * engine stand-in, stubs/office-native), and closes with back. A class of its own, in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class OfficeNewPresentationTest {

	@Before
	public void deviceWithFreeStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@Test
	public void aBlankPresentationOpensLoadedAndClosesWithBack() throws Exception {
		NewFromHomeScreens screens = new NewFromHomeScreens();
		Activity layouts = screens.blankFromTemplates(R.string.po_menu_item_new_ppt, SecSlideLayoutActivity.class);
		layouts.findViewById(R.id.slide_layout_template02).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PPTActivity screen = NewFromHomeScreens.show(screens.next(layouts, PPTActivity.class));
		NewFromHomeScreens.opensLoaded(screen, ".pptx");
		screens.closeWithBack(screen);
	}
}
