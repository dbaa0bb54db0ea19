package com.privenex.polarisoffice6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.home.SecOfficeHomeActivity;
import com.privenex.filemanager.home.SecOfficeHomeSwitch;
import com.privenex.office.docview.view.PhSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps through the office home's new-document menu as a user does, for OfficeNewDocumentTest and OfficeNewPresentationTest. */
class NewFromHomeScreens {

	/** The screens opened, in order. */
	final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

	SecOfficeHomeActivity home() {
		return open(Robolectric.buildActivity(SecOfficeHomeActivity.class).setup());
	}

	/** The home's new-document menu, the item named: the home's switch it opens. */
	Activity newFromMenu(Activity home, int menuItem) throws InterruptedException {
		home.findViewById(R.id.title_menu_new).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		Adapter rows = menu.getAdapter();
		String name = RuntimeEnvironment.getApplication().getString(menuItem);
		for (int i = 0; i < rows.getCount(); i++)
			if (((TextView) rows.getView(i, null, menu).findViewById(R.id.popup_menu_icon_name)).getText().toString().equals(name))
				menu.performItemClick(null, i, i);
		return next(home, SecOfficeHomeSwitch.class);
	}

	/** Home → new-document menu → Templates → Blank: the screen the launcher opens for it. */
	<T extends Activity> T blankFromTemplates(int menuItem, Class<T> screenClass) throws InterruptedException {
		Activity homeSwitch = newFromMenu(home(), menuItem);
		Intent toTemplates = shadowOf(homeSwitch).peekNextStartedActivity();
		Activity templates = next(homeSwitch, TemplateListActivity.class);
		GridView grid = (GridView) templates.findViewById(R.id.fm_template_grid);
		String blankName = RuntimeEnvironment.getApplication().getString(R.string.fm_msg_blank);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			TextView blank = (TextView) cell.findViewById(R.id.fm_template_blank);
			if (blank.getVisibility() == View.VISIBLE && blankName.equals(blank.getText().toString())) {
				grid.performItemClick(cell, i, i);
				break;
			}
		}
		handBack(homeSwitch, toTemplates, templates);
		Activity launcher = next(homeSwitch, OfficeLauncherActivity.class);
		return show(next(launcher, screenClass));
	}

	/** The screen holds the new file's document and the engine reported it whole: no "Loading…" left showing. */
	static void opensLoaded(Activity screen, String ext) {
		String made = screen.getIntent().getStringExtra("key_filename");
		assertTrue(made, made.endsWith(ext));
		assertTrue("the document reported loaded", ((PolarisBaseActivity) screen).getMainFragment().isTotalLoadComplete());
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue("no progress left showing", shown == null || !shown.isShowing());
		assertFalse(screen.isFinishing());
	}

	/** Back pressed on the screen: it finishes, and is destroyed as Android then does. */
	void closeWithBack(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the screen finishes", screen.isFinishing());
		for (ActivityController<? extends Activity> opened : this.opened)
			if (opened.get() == screen)
				opened.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the screen is destroyed", screen.isDestroyed());
	}

	/** Lets a document screen's surface come up, as the window does. */
	static <T extends Activity> T show(T screen) {
		View base = screen.findViewById(R.id.EvBaseView);
		if (base instanceof PhSurfaceView) {
			SurfaceHolder holder = ((PhSurfaceView) base).getHolder();
			((PhSurfaceView) base).surfaceCreated(holder);
			((PhSurfaceView) base).surfaceChanged(holder, 0, 720, 1280);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Starts the screen the activity asked for (the launcher asks from a thread of its own), as Android does. */
	<T extends Activity> T next(Activity from, Class<T> screenClass) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("nothing started from " + from, intent);
		assertEquals(screenClass.getName(), intent.getComponent().getClassName());
		T screen = open(Robolectric.buildActivity(screenClass, intent).setup());
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private <T extends Activity> T open(ActivityController<T> screen) {
		opened.add(screen);
		return screen.get();
	}

	/** Delivers the finished screen's result to the activity that started it, as Android does. */
	static void handBack(Activity caller, Intent request, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
