/*
 * Runs the home screen: a title bar with new-document and more-menu buttons, three shortcut tabs
 * that open OfficeHomeSwitch, and a ViewPager grid of recent files padded with up to three bundled
 * sample documents. setLayout and setFlexibleLayout pick the grid size for the orientation and
 * screen class. setThumbnailPageInfo reloads the list through setSampleLists and rebuilds
 * RecentPagerAdapter, which has makeRecentPage fill each page. A grid position maps to a list
 * index through the shared current-page number, which page scrolling keeps up to date. Popups,
 * toasts, crash recovery and license checks hang off the lifecycle callbacks and the shared
 * mHandler.
 */
package com.privenex.filemanager.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import citrix.android.app.Activity;
import citrix.android.content.Context;

import com.privenex.base.BaseActivity;
import com.privenex.base.CMLog;
import com.privenex.base.file.FileActionBarItem;
import com.privenex.base.file.FileListItem;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.database.ThumbnailManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.dialog.FileActionBarAdapter;
import com.privenex.filemanager.recovery.OfficeRecoveryActivity;
import com.privenex.font.ExtraFontLoadManager;
import com.privenex.office.license.LicenseCheckActivity;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.util.FileUtils;
import com.privenex.util.PhExternalClassUtil;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.apache.commons.io.IOUtils;

public class OfficeHomeActivity extends BaseActivity {

	private String tag = "OfficeHomeActivity";

	/**
	 * Set in ctx_onCreate; with mIsRecoveryCompleted it stops onStartRecovery from launching the
	 * recovery screen again once request 4099 has returned.
	 */
	private boolean mIsReadyRecovery;
	private boolean mIsRecoveryCompleted;
	/**
	 * Saved-file path picked by onStartRecovery and opened by the launcher when the recovery
	 * screen returns RESULT_OK.
	 */
	private String	mStrRecoveryPath;

	protected String mStrLastPath;

	/**
	 * Static, so it outlives a single instance; ctx_onDestroy resets it to null.
	 */
	static String m_szStaticSavedCurrentPath = null;

	/**
	 * Grid rows and columns per orientation and screen class. They are not final because
	 * setFlexibleLayout lowers one when the screen is too small. Since they are private and
	 * nothing here raises them again, a reduction lasts for the rest of the instance's life.
	 */
	private int THUMBNAIL_PORT_PHONE_COLUMN_COUNT = 3;
	private int THUMBNAIL_PORT_PHONE_ROW_COUNT = 3;
	private int THUMBNAIL_PORT_TABLET_COLUMN_COUNT = 4;
	private int THUMBNAIL_PORT_TABLET_ROW_COUNT = 4;
	private int THUMBNAIL_LAND_PHONE_COLUMN_COUNT = 5;
	private int THUMBNAIL_LAND_PHONE_ROW_COUNT = 1;
	private int THUMBNAIL_LAND_TABLET_COLUMN_COUNT = 6;
	private int THUMBNAIL_LAND_TABLET_ROW_COUNT = 2;

	/**
	 * Items per page, computed at construction from the counts above (9, 16, 5 and 12) and
	 * recomputed by setFlexibleLayout whenever it lowers a dimension. Field initializers run in
	 * declaration order, so these must stay below the counts they multiply.
	 */
	private int THUMBNAIL_COUNT_PORTRAIT_PHONE = THUMBNAIL_PORT_PHONE_COLUMN_COUNT * THUMBNAIL_PORT_PHONE_ROW_COUNT;
	private int THUMBNAIL_COUNT_PORTRAIT_TABLET = THUMBNAIL_PORT_TABLET_COLUMN_COUNT * THUMBNAIL_PORT_TABLET_ROW_COUNT;
	private int THUMBNAIL_COUNT_LANDSCAPE_PHONE = THUMBNAIL_LAND_PHONE_COLUMN_COUNT * THUMBNAIL_LAND_PHONE_ROW_COUNT;
	private int THUMBNAIL_COUNT_LANDSCAPE_TABLET = THUMBNAIL_LAND_TABLET_COLUMN_COUNT * THUMBNAIL_LAND_TABLET_ROW_COUNT;

	/**
	 * Height override that setFlexibleLayout applies to the recent area in portrait: 0 means none,
	 * RESIZE_PHONE_HEIGHT gives 290dp and RESIZE_TABLET_HEIGHT gives 730dp.
	 */
	private final int RESIZE_PHONE_HEIGHT = 1;
	private final int RESIZE_TABLET_HEIGHT = 2;
	private int RESIZE_RECENT_HEIGHT = 0;

	/**
	 * Thumbnail image sizes in dp, used by showContextPopup to centre the send/delete popup over
	 * the pressed thumbnail.
	 */
	private final float THUMBNAIL_PHONE_IMAGE_WIDTH_PORT = 100.f;
	private final float THUMBNAIL_PHONE_IMAGE_HEIGHT_PORT = 100.67f;
	private final float THUMBNAIL_PHONE_IMAGE_WIDTH_LAND = 116.f;
	private final float THUMBNAIL_PHONE_IMAGE_HEIGHT_LAND = 114.67f;
	private final float THUMBNAIL_TABLET_IMAGE_WIDTH_PORT = 188.f;
	private final float THUMBNAIL_TABLET_IMAGE_HEIGHT_PORT = 181.67f;
	private final float THUMBNAIL_TABLET_IMAGE_WIDTH_LAND = 191.f;
	private final float THUMBNAIL_TABLET_IMAGE_HEIGHT_LAND = 189.67f;

	private final float TITLE_BUTTON_WIDTH_PORT = 48.f;

	private final float POPUP_RIGHT_MARGIN = 0.f;
	/**
	 * Upper bound from the model definition; setSampleLists appends the samples only while the
	 * recent list is shorter than this.
	 */
	private static final int m_nMaxRecentCount = CMModelDefine.I.MAX_RECENT_COUNT();
	/**
	 * Starting popup widths in dp; fitToTheItemWidth widens them when the longest entry needs more
	 * room.
	 */
	private final float NEW_FORM_POPUP_WIDTH = 169.f;
	private final float MORE_POPUP_WIDTH = 144.f;


	/**
	 * The list that every grid method indexes into: recent files first, then sample entries, which
	 * the other methods recognise by an empty path.
	 */
	protected ArrayList<FileListItem> mRecentFileListItems;
	/**
	 * Entries of the popup now shown. setActionBarList replaces it before each popup, and the
	 * adapter, fitToTheItemWidth and m_oItemClickListener all read it.
	 */
	protected ArrayList<FileActionBarItem> m_oActionList;

	/**
	 * True while a more popup opened by the hardware menu key is pending or showing; ctx_onKeyUp
	 * uses it so that one press opens one popup.
	 */
	private boolean m_bMenuKeyDown = false;

	/**
	 * One Toast is kept and reused. The message is held in a field because m_runToastMsg reads it
	 * only when it runs.
	 */
	private Toast m_oToastMsg = null;
	private String m_strToastMsg = null;

	/**
	 * Position within the current page, not an index into mRecentFileListItems; the context popup
	 * listeners convert it back through getSelectedThumbnailIndex.
	 */
	private int m_nSelectedThumbnail = 0;

	/**
	 * Page count, written by RecentPagerAdapter's constructor and read by getCount, setNavigator
	 * and setNavigatorLayout.
	 */
	private int m_nThumbNailPageNumber = 0;
	/**
	 * The layout has only five page indicators; getImageView returns null from index 5 on.
	 */
	private final int m_nMaxThumbNailPage = 5;

	private LinearLayout	m_layoutRecent = null;
	private TextView	m_tvTitle = null;
	private TextView	m_tvNoRecent = null;
	private TextView	m_tvBrowser = null;
	private TextView	m_tvTypes = null;
	private TextView	m_tvFavorites = null;
	protected ImageButton m_ibNewForm = null;
	protected ImageButton m_ibMenuMore = null;
	/**
	 * Page shown in the pager. setNavigator updates it during scrolling, and
	 * getSelectedThumbnailIndex multiplies it by the page size, so a grid position maps to the
	 * right file only while this matches the visible page.
	 */
	private int m_nCurrentThumbnailPage = 0;

	private ViewPager	m_vpRecent = null;
	private RecentPagerAdapter m_oRecentAdapter = null;

	/**
	 * Only one popup is tracked at a time: the context popup, the new-document list or the more
	 * menu.
	 */
	private PopupWindow m_oMenuPopup = null;

	/**
	 * Left offsets in pixels, set in setLayout from 73dp and 96dp; fitToTheItemWidth adds any
	 * extra width to them when a popup grows.
	 */
	private int m_nOffsetX = 0;
	private int m_nMoreOffsetX = 0;

	/**
	 * Key read from the launch intent's "MI_LICENSEKEY" extra and forwarded to
	 * LicenseCheckActivity.
	 */
	private String m_strMILicenseKey = null;

	/**
	 * Click guard for the recent grid: set when a file is opened and cleared 500 ms later.
	 */
	private boolean	mIsOperating = false;

	private ExtraFontLoadManager fontLoadManager = null;
	private LinearLayout	mLlRoot;
	private LinearLayout	mLlTitle;

	/**
	 * Builds the views first, then reads the optional license key, syncs the favorites cache and
	 * resets two preferences. It then either starts the license check or, when no check applies or
	 * the license state is 2, starts loading extra fonts, which happens only while preference 219
	 * is false. It registers itself with ActFragManager last.
	 */
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {

		super.ctx_onCreate(savedInstanceState);
		// setLayout must run before anything touches the view fields, because setOnHover here and
		// the pager refresh in ctx_onResume both read them.
		setLayout();

		//MI-Serve
		if ( B2BConfig.USE_MIServerLicenseKey() ) {
			// getExtras returns null for an intent without extras, so it is checked before the key
			// is read.
			Intent intent = getIntent();
			if ( intent != null && citrix.android.content.Intent.getExtras(intent) != null )
				m_strMILicenseKey = (String)citrix.android.content.Intent.getExtras(intent).get("MI_LICENSEKEY");
		}

		FavoriteListManager.getInstance(this).syncCacheDataFromDB();

		// Clearing preference 3 makes the browser tab fall back to preference 15 until preference
		// 3 is set again.
		RuntimeConfig.getInstance().setStringPreference(this, 3, null);
		RuntimeConfig.getInstance().setIntPreference(this, 95, 0);

		setOnHover();

		// Lets onStartRecovery, which ctx_onResume calls, run.
		mIsReadyRecovery = true;

		int state = OfficeLicenseManager.getInstance(this).getLicenseValue();

		// When the check starts here, font loading waits until the license screen returns
		// RESULT_OK under request code 4101.
		if(B2BConfig.USE_LicenseCheckActivty() && state != 2)//use LicenseCheckActivty
			checkLicense(state);
		else
		{
			if(B2BConfig.USE_ExtraFont() && !RuntimeConfig.getInstance().getBooleanPreference(this, 219, false))
			{
				fontLoadManager = new ExtraFontLoadManager();
				fontLoadManager.loadExtraFont(this);
			}
		}

		ActFragManager.getInstance().setOfficeHomeActivity(this);
	}

	/**
	 * Any popup is dismissed before the activity pauses; the dismiss listener also deselects the
	 * title buttons.
	 */
	@Override
	public void ctx_onPause() {
		dismissPopupWindow();
		super.ctx_onPause();
	}

	/**
	 * Runs on every resume, before super: it removes leftover .apk files from the temp folder
	 * (except on builds flagged by B2BConfig.isBlackBerryApp()), returns the grid to page 0,
	 * reloads recent files and samples, and launches recovery if it is pending.
	 */
	@Override
	public void ctx_onResume() {

		if ( !B2BConfig.isBlackBerryApp() )
			deleteAPKFile();

		// Page 0 must be set before setThumbnailPageInfo, which clamps only a page above 0 and
		// then scrolls the pager to the stored page.
		m_nCurrentThumbnailPage = 0;

		setThumbnailPageInfo();
		onStartRecovery();

		super.ctx_onResume();

	}

	/**
	 * Clears the static path and, pairing with the registration in ctx_onCreate, the
	 * ActFragManager reference. It unbinds drawables from the root view and, on isBlackBerryApp
	 * builds, raises B2BConfig.setICCEvent, all before super runs.
	 */
	@Override
	public void ctx_onDestroy() {
		m_szStaticSavedCurrentPath = null;

		Utils.unbindDrawables(findViewById(R.id.RootView));

		if ( B2BConfig.isBlackBerryApp() ) {
			B2BConfig.setICCEvent();
		}

		ActFragManager.getInstance().setOfficeHomeActivity(null);

		System.gc();
		super.ctx_onDestroy();
	}

	/**
	 * The options menu is emptied each time it is prepared, so it shows no items. Settings is
	 * reached through the more popup, whose entry uses the same id 8 that onOptionsItemSelected
	 * handles.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		menu.clear();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch( item.getItemId() ) {
		case 8 :
			onSetting();
			break;
		default :
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * -1 is Activity.RESULT_OK. Request 4099 is the recovery screen started by onStartRecovery,
	 * 4116 maps result codes to toast messages, and 4101 is LicenseCheckActivity started by
	 * checkLicense. Other codes, such as the tab codes and 4117 from onSetting, need no work here.
	 */
	@Override
	public void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
		super.ctx_onActivityResult(requestCode, resultCode, data);

		int nMessage = 0;

		switch (requestCode)
		{
		case	4099		:
			// Marked done whatever the result, so the next ctx_onResume does not reopen recovery.
			mIsRecoveryCompleted = true;
			if( resultCode == -1 ) {
				// On RESULT_OK the launcher opens the path picked by onStartRecovery with INTCMD
				// 0; that path may be null when no saved file matched.
				Intent intent = citrix.android.content.Intent.createObject(this, PhExternalClassUtil.getActivityClass("com.privenex.polarisoffice6.OfficeLauncherActivity"));
				citrix.android.content.Intent.putExtra(intent, "INTCMD", 0);
				citrix.android.content.Intent.putExtra(intent, "key_filename", mStrRecoveryPath);

				Activity.startActivity(this, intent);
			}
			break;

		case 4116 :
			switch (resultCode)
	    	{
	    	case	4099			:	nMessage = R.string.fm_err_canceled_by_user;
	    															break;
	    	case	4100	:	nMessage = R.string.fm_err_src_removed;
	    															break;
	    	}
			// Result codes other than 4099 and 4100 leave nMessage at 0, so no toast appears.
			if ( 0 < nMessage )	onToastMessage(Activity.getString(this, nMessage));
			break;
		case 4101 :
			// Without RESULT_OK from the license screen the home screen finishes; with it, extra
			// fonts load under the same preference check as in ctx_onCreate.
			if ( resultCode == -1 ){

				if(B2BConfig.USE_ExtraFont() && !RuntimeConfig.getInstance().getBooleanPreference(this, 219, false))
				{
					fontLoadManager = new ExtraFontLoadManager();
					fontLoadManager.loadExtraFont(this);
				}
			}
			else
				finish();
			break;
		}
	}

	/**
	 * Ctrl+Up moves focus to the more button, and the key is still passed on to super.
	 */
	@Override
	public boolean ctx_onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if ((event.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON) {
				m_ibMenuMore.requestFocus();
			}
			break;
	    }
		return super.ctx_onKeyDown(keyCode, event);
	}

	/**
	 * The menu key shows the more popup only when no menu-key popup is pending. The flag is
	 * cleared as soon as no popup is showing, so a press that failed to open one, or a press after
	 * it closed, can try again. Menu key up returns false without reaching super, while the Alt
	 * keys move focus to the more button and then fall through to super.
	 */
	@Override
	// 메뉴키를 눌렀을 때 최초 한번만 팝업이 생성되도록
	public boolean ctx_onKeyUp(int keyCode, KeyEvent event) {
		switch( keyCode ){
		case KeyEvent.KEYCODE_MENU:
			if ( !m_bMenuKeyDown ){
				m_bMenuKeyDown = true;
				showActionBarMorePopup();
			}
			if ( m_oMenuPopup == null || (m_oMenuPopup != null && !m_oMenuPopup.isShowing()) )
				m_bMenuKeyDown = false;

			return false;
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			m_ibMenuMore.requestFocus();
			break;
		}
		return super.ctx_onKeyUp(keyCode, event);
	}

	/**
	 * An SD card mount or unmount only closes an open context menu.
	 */
	@Override
	public void isSdCardAction(String szAction) {
		closeContextMenu();
	}

	@Override
	protected void onLocaleChanged(int nLocale) {
		super.onLocaleChanged( nLocale );
		setText();
		setOnHover();
	}

	/**
	 * Rotation rebuilds the whole content view, so the popup is dismissed first and the pager is
	 * refilled for the new grid size.
	 */
	@Override
	protected void onOrientationChanged(int newConfig) {
		super.onOrientationChanged(newConfig);
		dismissPopupWindow();
		setLayout();
		setThumbnailPageInfo();
	}

	/**
	 * Media mount broadcasts carry file: URIs, so the filter needs the "file" scheme to match
	 * them.
	 */
	@Override
	protected IntentFilter getSdcardIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addDataScheme("file");
		return filter;
	}

	//=======================================================
	// Recent Grid
	//=======================================================
	private AdapterView.OnItemLongClickListener mRecentLongClickListener = new AdapterView.OnItemLongClickListener() {
		// A long press on a grid cell goes to onRecentItemClick. It returns true, so the press is
		// consumed and not also treated as a click.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return onRecentItemClick(view, position);
		}
	};

	/**
	 * Remembers the page-relative position for the popup listeners. It shows the send/delete popup
	 * only for real recent files; sample entries get no popup, but the press is still consumed.
	 */
	protected boolean onRecentItemClick(View view, int position) {

		int nIndex = getSelectedThumbnailIndex(position);

		m_nSelectedThumbnail = position;

		if ( !mRecentFileListItems.get(nIndex).path.equals("") )
			showContextPopup(view);

		return true;
	}

	/**
	 * Turns a page-relative grid position into a list index: current page times items per page,
	 * plus the position. Example: on the default 3x3 portrait phone grid, page 2 and position 4
	 * give 2*9+4 = 22. A large screen layout counts as a phone here, as it does in
	 * RecentPagerAdapter and makeRecentPage.
	 */
	protected int getSelectedThumbnailIndex( int position ) {
		int screenSize = Utils.getScreenSize(Activity.getApplicationContext(this));
		if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
			if ( Utils.isPhone(Activity.getApplicationContext(this)) || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE )
				return m_nCurrentThumbnailPage * THUMBNAIL_COUNT_PORTRAIT_PHONE + position; // Phone
			else
				return m_nCurrentThumbnailPage * THUMBNAIL_COUNT_PORTRAIT_TABLET + position; // Tablet
		else
			if ( Utils.isPhone(Activity.getApplicationContext(this)) || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE )
				return m_nCurrentThumbnailPage * THUMBNAIL_COUNT_LANDSCAPE_PHONE + position; // Phone
			else
				return m_nCurrentThumbnailPage * THUMBNAIL_COUNT_LANDSCAPE_TABLET + position; // Tablet
	}

	/**
	 * Builds a small popup with send and delete buttons and centres it on the pressed thumbnail.
	 * The view's global rect gives the top-left corner, half the thumbnail size in pixels locates
	 * the centre, and half the popup size is subtracted from that.
	 */
	protected void showContextPopup( View view ) {

		LayoutInflater oInflater = (LayoutInflater)Activity.getSystemService(this, android.content.Context.LAYOUT_INFLATER_SERVICE);

		View menuView = oInflater.inflate(R.layout.fm_home_thumbnail_context, null);

		ImageButton ibSend = (ImageButton)citrix.android.view.View.findViewById(menuView, R.id.home_context_send);
		ibSend.setOnClickListener(m_oThumbnailSendListener);

		if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER  )  // send button hidden for this build
			ibSend.setVisibility(View.GONE);

		ImageButton ibDelete = (ImageButton)citrix.android.view.View.findViewById(menuView, R.id.home_context_delete);
		ibDelete.setOnClickListener(m_oThumbnailDeleteListener);

		// Delete is offered only when the recent-file database is in use.
		if ( !B2BConfig.USE_RecentFileDB() )
			ibDelete.setVisibility(View.GONE);

		// Returning here leaves m_oMenuPopup untouched, so no empty popup is created when
		// configuration hides both buttons.
		if ( ibSend.getVisibility() == View.GONE && ibDelete.getVisibility() == View.GONE ) return;

		int position = getSelectedThumbnailIndex(m_nSelectedThumbnail);

		FileListItem item = mRecentFileListItems.get(position);

		Rect rt = new Rect();
		view.getGlobalVisibleRect(rt);

		int nWidth = 0;
		int nHeight = 0;

		if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
			if (Utils.isPhone(Activity.getApplicationContext(this)))	{//Phone
				nWidth = Utils.dipToPixel(this, THUMBNAIL_PHONE_IMAGE_WIDTH_PORT);
				nHeight = Utils.dipToPixel(this, THUMBNAIL_PHONE_IMAGE_HEIGHT_PORT);
			} else {//Tablet
				nWidth = Utils.dipToPixel(this, THUMBNAIL_TABLET_IMAGE_WIDTH_PORT);
				nHeight = Utils.dipToPixel(this, THUMBNAIL_TABLET_IMAGE_HEIGHT_PORT);
			}
		else
			if ( Utils.isPhone(Activity.getApplicationContext(this)) ) {//Phone
				nWidth = Utils.dipToPixel(this, THUMBNAIL_PHONE_IMAGE_WIDTH_LAND);
				nHeight = Utils.dipToPixel(this, THUMBNAIL_PHONE_IMAGE_HEIGHT_LAND);
			} else {//Tablet
				nWidth = Utils.dipToPixel(this, THUMBNAIL_TABLET_IMAGE_WIDTH_LAND);
				nHeight = Utils.dipToPixel(this, THUMBNAIL_TABLET_IMAGE_HEIGHT_LAND);
			}

		// The popup is 82 by 37.67dp. Being focusable with outside touches enabled and a
		// background set, it closes on a touch elsewhere; disabled clipping lets it extend past
		// the window edge when a thumbnail sits near it.
		m_oMenuPopup = new PopupWindow( menuView, Utils.dipToPixel(OfficeHomeActivity.this, 82.0f), Utils.dipToPixel(OfficeHomeActivity.this, 37.67f));
		m_oMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);
		// Example: rt.left 40, a 300px wide thumbnail and a 246px wide popup give x = 40 + 150 -
		// 123 = 67.
		m_oMenuPopup.showAtLocation(view, Gravity.NO_GRAVITY, rt.left + nWidth/2 - m_oMenuPopup.getWidth()/2, rt.top + nHeight/2 - m_oMenuPopup.getHeight()/2);
	}

	/**
	 * Removes the entry from the recent-file database and its cached thumbnail, then rebuilds the
	 * pager from the shorter list before closing the popup.
	 */
	private View.OnClickListener m_oThumbnailDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getSelectedThumbnailIndex(m_nSelectedThumbnail);

			String szPath = mRecentFileListItems.get(position).getAbsolutePath();
			RecentFileManager.getInstance().deleteFile(Activity.getApplicationContext(OfficeHomeActivity.this), szPath );

			ThumbnailManager.getInstance(Activity.getApplicationContext(OfficeHomeActivity.this)).deleteFile(szPath);

			setThumbnailPageInfo();

			dismissPopupWindow();
		}
	};

	/**
	 * Sends the selected file with an ACTION_SEND_MULTIPLE intent, or through B2BConfig.sendFile
	 * on isBlackBerryApp builds, which first require at least one available service. Sample
	 * entries exist only as assets, so they are copied to a temp file first.
	 */
	private View.OnClickListener m_oThumbnailSendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( B2BConfig.isBlackBerryApp() )
				if ( B2BConfig.getServiceListCount(Activity.getApplicationContext(OfficeHomeActivity.this)) < 1 )
				{
					onToastMessage(Activity.getString(OfficeHomeActivity.this, R.string.str_no_supported_gd_app));
					return;
				}

			String szFilePath = null;

			int position = getSelectedThumbnailIndex(m_nSelectedThumbnail);

			FileListItem oSendItem = mRecentFileListItems.get(position);

			Intent intent = citrix.android.content.Intent.createObject("android.intent.action.SEND_MULTIPLE");
			List<String> filePathList = new ArrayList<>();

			// sample documents are copied from the assets to a temp file first
			if ( oSendItem.path.equals("") )	{
				AssetManager assetManager = Activity.getResources(OfficeHomeActivity.this).getAssets();
				InputStream in = null;
				PLFileOutputStream oOutputStream = null;
				try {
					// The asset name depends on the locale. Korean uses the entry's full name as
					// it is; Chinese inserts "_chn" before the last dot and every other locale
					// inserts "_eng", so "report.docx" becomes "report_eng.docx".
					if (Locale.getDefault().toString().startsWith(Locale.KOREAN.toString())) {
						in = assetManager.open("sample/" + oSendItem.getFullFileName());
					} else if (Locale.getDefault().toString().startsWith(Locale.CHINESE.toString())) {
						String szChnFullFileName = oSendItem.getFullFileName();
						int nIndex = szChnFullFileName.lastIndexOf(".");
						szChnFullFileName = ( szChnFullFileName.substring(0, nIndex) + "_chn" + szChnFullFileName.substring(nIndex) );
						in = assetManager.open("sample/" + szChnFullFileName);
					} else {
						String szChnFullFileName = oSendItem.getFullFileName();
						int nIndex = szChnFullFileName.lastIndexOf(".");
						szChnFullFileName = ( szChnFullFileName.substring(0, nIndex) + "_eng" + szChnFullFileName.substring(nIndex) );
						in = assetManager.open("sample/" + szChnFullFileName);
					}

					String szTempFilePath = CMDefine.OfficeDefaultPath.TEMP_PATH;
					PLFile oTempPathDirectory = new PLFile(szTempFilePath);
					if (!oTempPathDirectory.exists()) oTempPathDirectory.mkdir();
					PLFile oTempFile = PLFile.createTempFile("sample", "." + oSendItem.ext, oTempPathDirectory);
					szFilePath = oTempFile.getAbsolutePath();
					oTempFile = new PLFile(szFilePath);
					oOutputStream = new PLFileOutputStream(oTempFile);

					byte[] buffer = new byte[1024];
					int nReadBytes = 0;

					// Copies in 1 KB chunks until read stops returning data. Both streams are
					// closed here on success and by closeQuietly in the catch block on failure.
					while ((nReadBytes = in.read(buffer)) > 0)
						oOutputStream.write(buffer, 0, nReadBytes);
					in.close();
					oOutputStream.close();
					szFilePath = oTempFile.getAbsolutePath();

				} catch (IOException e) {
					// If the copy fails, nothing is sent and an error message is shown.
					IOUtils.closeQuietly(in, oOutputStream);
					onToastMessage(Activity.getString(OfficeHomeActivity.this, R.string.fm_err_unknown));
					return;
				}
			}
			else	{
				szFilePath = oSendItem.getAbsolutePath();
			}

			if ( B2BConfig.isBlackBerryApp() ) { //BB
				B2BConfig.setSendFileInfo(szFilePath, B2BConfig.getTransferServiceId());
				B2BConfig.sendFile(OfficeHomeActivity.this);
			}
			else { //Normal Android
				// The list holds just this one path. Each entry becomes a content URI from the
				// app's FileProvider, whose authority, the package name plus ".fileprovider", must
				// match the provider declared for the app.
				filePathList.add(szFilePath);
				ArrayList<Uri> uriList = new ArrayList<>();

				for (String szFile : filePathList) {
					PLFile file = new PLFile(szFile);

					Uri uri =
							FileProvider.getUriForFile(Activity.getApplicationContext(OfficeHomeActivity.this), Context.getPackageName(Activity.getApplicationContext(OfficeHomeActivity.this)) + ".fileprovider", file);
					uriList.add(uri);
				}

				citrix.android.content.Intent.setType(intent, "message/rfc822");
				citrix.android.content.Intent.putParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, uriList);

				// startActivity throws when no app accepts the intent; any failure here becomes a
				// toast.
				try {
					Activity.startActivity(OfficeHomeActivity.this, intent);
				} catch (Exception e) {
					onToastMessage(Activity.getString(OfficeHomeActivity.this, R.string.fm_err_unknown));
				}
			}
		}
	};

	/**
	 * Reloads the list, clamps the current page in portrait and installs a new pager adapter, then
	 * resets the indicators and scrolls to the current page. Example: 10 items at 9 per page with
	 * page 3 give nMaxPage = 9/9 = 1, so page 1 is used. With 0 items, (0-1)/9 is 0 in Java
	 * integer division, so the page is 0.
	 */
	private void setThumbnailPageInfo()
	{
		int screenSize = Utils.getScreenSize(Activity.getApplicationContext(this));

		setSampleLists();

		// keep the current page within the available pages
		if ( m_nCurrentThumbnailPage > 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT )
		{
			int totalThumbnailCount = mRecentFileListItems.size();
			int nMaxPage = 0;
			if ( Utils.isPhone(Activity.getApplicationContext(this))|| screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE )
				nMaxPage = ( totalThumbnailCount - 1 ) / THUMBNAIL_COUNT_PORTRAIT_PHONE;
			else
				nMaxPage = ( totalThumbnailCount - 1 ) / THUMBNAIL_COUNT_PORTRAIT_TABLET;

			if ( nMaxPage < m_nCurrentThumbnailPage )
				m_nCurrentThumbnailPage = nMaxPage;
		}

		// The adapter's constructor recomputes m_nThumbNailPageNumber, which setNavigatorLayout
		// and setNavigator read next, so it must be built before they are called.
		m_oRecentAdapter = new RecentPagerAdapter();
		m_vpRecent.setAdapter(m_oRecentAdapter);
		setNavigatorLayout();
		setNavigator(m_nCurrentThumbnailPage);
		m_vpRecent.setCurrentItem(m_nCurrentThumbnailPage);

		// onPageScrolled reports the leftmost visible page, so setNavigator keeps
		// m_nCurrentThumbnailPage and the indicator in step while the user drags, not only after a
		// page settles.
		m_vpRecent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setNavigator(position);
			}
			public void onPageScrollStateChanged(int state) {}
		});
	}

	/**
	 * Pages the recent list. The constructor fixes rows and columns for the orientation and screen
	 * class and rounds the page count up: 10 items at 9 per page give 10/9 = 1 plus 1 for the
	 * remainder, so 2 pages, and 0 items give 0 pages. If the list is null the constructor returns
	 * early and leaves the previous count in place.
	 */
	private class RecentPagerAdapter extends PagerAdapter {

		int totalThumbNumber = 0;
		int	rowNumber = 0;
		int columNumber = 0;
		/**
		 * Field initializers run before the constructor body, so screenLayout is set by the time
		 * the constructor reads it.
		 */
		int screenLayout = Utils.getScreenSize(Activity.getApplicationContext(OfficeHomeActivity.this)) ;
		public RecentPagerAdapter() {

			//thumbnail page layout paramter bind
			if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
				if ( Utils.isPhone(Activity.getApplicationContext(OfficeHomeActivity.this)) || screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {//Phone
					columNumber = THUMBNAIL_PORT_PHONE_COLUMN_COUNT;
					rowNumber = THUMBNAIL_PORT_PHONE_ROW_COUNT;

				} else {//Tablet
					columNumber = THUMBNAIL_PORT_TABLET_COLUMN_COUNT;
					rowNumber = THUMBNAIL_PORT_TABLET_ROW_COUNT;
				}
			else
				if ( Utils.isPhone(Activity.getApplicationContext(OfficeHomeActivity.this)) || screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {//Phone
					columNumber = THUMBNAIL_LAND_PHONE_COLUMN_COUNT;
					rowNumber = THUMBNAIL_LAND_PHONE_ROW_COUNT;
				} else {//Tablet
					columNumber = THUMBNAIL_LAND_TABLET_COLUMN_COUNT;
					rowNumber = THUMBNAIL_LAND_TABLET_ROW_COUNT;
				}

			//RecentFileList bind
			if(mRecentFileListItems == null)
				return;

			//paging
			totalThumbNumber = mRecentFileListItems.size();
			if ( totalThumbNumber == 0 )
				m_nThumbNailPageNumber = 0;
			else {
				int nCountPerPage = columNumber * rowNumber;
				m_nThumbNailPageNumber = totalThumbNumber / nCountPerPage;
				if ( totalThumbNumber % nCountPerPage != 0 )
					m_nThumbNailPageNumber++;
			}
		}

		@Override
		public int getCount() {
			return m_nThumbNailPageNumber;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			View inflatedView = makeRecentPage( position, totalThumbNumber, rowNumber, columNumber);
			citrix.android.view.ViewGroup.addView((ViewPager) container, inflatedView, 0);
			return inflatedView;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			citrix.android.view.ViewGroup.removeView((ViewPager) container, (View) object);
		}


		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == ((View)object);
		}

	}

	/**
	 * Builds one page: a GridView whose column width comes from an orientation dimension, bound to
	 * a new OfficeHomeRecentAdapter filled with items page*perPage up to page*perPage+perPage and
	 * cut short at the end of the list. Example: landscape phone with 5 per page, page 1 holds
	 * items 5 to 9, or only 5 and 6 when the list has 7 items.
	 */
	private View makeRecentPage(int nItemIndex, int totalThumbNumber, int rowNumber, int columNumber) {

		int screenSize = Utils.getScreenSize(Activity.getApplicationContext(this));
		View oRecentGridView = LayoutInflater.from(OfficeHomeActivity.this).inflate(R.layout.fm_home_grid_portrait, null);
		GridView gridView = (GridView) citrix.android.view.View.findViewById(oRecentGridView, R.id.home_grid);

		if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
			gridView.setColumnWidth((int) Activity.getResources(OfficeHomeActivity.this).getDimension(R.dimen.home_thumbnail_port_columWidth));
			gridView.setPadding(0, Utils.dipToPixel(this, 10.0f), 0, 0);
		} else {
			gridView.setColumnWidth((int) Activity.getResources(OfficeHomeActivity.this).getDimension(R.dimen.home_thumbnail_land_columWidth));
		}

		//PageChanged init
		gridView.setOnItemClickListener(m_oRecentClickListener);
		gridView.setOnItemLongClickListener(mRecentLongClickListener);

		//Logic Start
		OfficeHomeRecentAdapter itemAdapter = new OfficeHomeRecentAdapter(this);

		itemAdapter.setOrientation(getOrientation());

		gridView.setAdapter(itemAdapter);

		//Grid Page Item Bind
		//set position
		int nItemCount = 0;
		int nMinPortion = 0;
		int nMaxPortion = 0;
		if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
			if ( (Utils.isPhone(Activity.getApplicationContext(this))) || (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) )
			{ // Phone 일 경우 사용.
				nItemCount = THUMBNAIL_COUNT_PORTRAIT_PHONE;
				nMinPortion = nItemCount * nItemIndex;

				nMaxPortion = nMinPortion + nItemCount;
			} else {
				nItemCount = THUMBNAIL_COUNT_PORTRAIT_TABLET;
				nMinPortion = nItemCount * nItemIndex;

				nMaxPortion = nMinPortion + nItemCount;
			}

		} else {
			if ( Utils.isPhone(Activity.getApplicationContext(this)) || (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)) {
				nItemCount = THUMBNAIL_COUNT_LANDSCAPE_PHONE;
				nMinPortion = nItemCount * nItemIndex;

				nMaxPortion = nMinPortion + nItemCount;
			} else {
				nItemCount = THUMBNAIL_COUNT_LANDSCAPE_TABLET;
				nMinPortion = nItemCount * nItemIndex;

				nMaxPortion = nMinPortion + nItemCount;
			}
		}

		for(int nCount=nMinPortion; nCount<nMaxPortion ; nCount++){
			if ( nCount >= mRecentFileListItems.size() ) break;

			FileListItem item = mRecentFileListItems.get(nCount);

			String szFileName = "";
			// Preference 13, default true, decides whether names are shown with their extension.
			if(RuntimeConfig.getInstance().getBooleanPreference(OfficeHomeActivity.this, 13, true))
				szFileName = item.getFullFileName();
			else
				szFileName = item.name;

			FavoriteListManager favMagr = FavoriteListManager.getInstance(OfficeHomeActivity.this);

			PLFile file = new PLFile(item.getAbsolutePath());

			Bitmap bmpThumbnail = ThumbnailManager.getInstance(Activity.getApplicationContext(this)).getThumbnail(OfficeHomeActivity.this, file);
			boolean bFavorite = favMagr.isAddedFavorite(item.getAbsolutePath());

			Drawable drawableThumbnail = null;
			boolean bIsPort = false;
			// Without a cached thumbnail a placeholder drawable is used. Either way isPort records
			// whether the image is no wider than it is tall, and when a bitmap exists the drawable
			// stays null so the item carries one image.
			if(bmpThumbnail == null)	{
				drawableThumbnail = getDummyDrawable(nCount);
				bIsPort =  (drawableThumbnail.getIntrinsicWidth() <= drawableThumbnail.getIntrinsicHeight()) ? true : false;
			}
			else {
				bIsPort =  (bmpThumbnail.getWidth() <= bmpThumbnail.getHeight()) ? true : false;

				drawableThumbnail = null;
			}


			//Item bind
			OfficeHomeRecentItem recentItem = new OfficeHomeRecentItem();

			recentItem.drawableThumbnail =	drawableThumbnail;
			recentItem.bitmapThumbnail = bmpThumbnail;
			recentItem.name = szFileName;
			recentItem.isPort = bIsPort;
			recentItem.isFavorite = bFavorite;
			recentItem.typeImage = getDocumentTypeIcon(item.getFullFileName());

			itemAdapter.addList(recentItem);
		}

		return oRecentGridView;
	}

	/**
	 * Sample entries get sample artwork chosen by extension and orientation; a sample whose
	 * extension is not docx, pptx or xlsx gets null. Other files get a background chosen by
	 * FileUtils' type code: 2 and 5 share the slide art, 3 and 6 the sheet art, 8 the text art,
	 * and every other code the word/pdf art.
	 */
	private Drawable getDummyDrawable(int nCount){
		Drawable dummyThunbmailImage = null;
		String ext = mRecentFileListItems.get(nCount).ext;

		if ( mRecentFileListItems.get(nCount).path.equals("") )
			if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
				if ( ext.equals("docx") )
					dummyThunbmailImage = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.home_thumbnail_sampledoc_word_port);
				else if ( ext.equals("pptx") )
					dummyThunbmailImage = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.home_thumbnail_sampledoc_slide_port);
				else if ( ext.equals("xlsx") )
					dummyThunbmailImage = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.home_thumbnail_sampledoc_sheet_port);
			} else {
				if ( ext.equals("docx") )
					dummyThunbmailImage = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.home_thumbnail_sampledoc_word_land);
				else if ( ext.equals("pptx") )
					dummyThunbmailImage = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.home_thumbnail_sampledoc_slide_land);
				else if ( ext.equals("xlsx") )
					dummyThunbmailImage = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.home_thumbnail_sampledoc_sheet_land);
			}
		else
		{
			int nType = FileUtils.getTypeByFileName( mRecentFileListItems.get(nCount).getFullFileName() );
			switch( nType )
			{
			case 2 :
			case 5 :
				dummyThunbmailImage = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.home_thumbnail_dummybg_slide);
				break;
			case 3 :
			case 6 :
				dummyThunbmailImage = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.home_thumbnail_dummybg_sheet);
				break;
			case 8 :
				dummyThunbmailImage = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.home_thumbnail_dummybg_txt);
				break;
			default:
				dummyThunbmailImage = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.home_thumbnail_dummybg_wordpdf);
				break;
			}
		}

		if (dummyThunbmailImage != null) {
			dummyThunbmailImage.setCallback(null);  //@재활용 callback문제
		}

		return dummyThunbmailImage;
	}

	/**
	 * Opens the tapped file only when no open is in progress. The first tap sets mIsOperating and
	 * opens the file, and further taps are ignored. Each tap posts a reset on the current thread's
	 * looper, so the guard lifts 500 ms after the tap that opened the file.
	 */
	private AdapterView.OnItemClickListener m_oRecentClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if ( !mIsOperating ){
				mIsOperating = true;
				excuteFile( getSelectedThumbnailIndex(position) );
			}
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mIsOperating = false;
				}
			}, 500);
		}
	};

	/**
	 * Opens a list entry through OfficeLauncherActivity. A real file is opened by path with
	 * key_home_recent_file set and then re-inserted into the recent-file database. A sample is
	 * copied from assets to a temp file and sent as key_template_file with INTCMD 3 replacing 0,
	 * together with a key_new_file path of the same name under external storage or, on
	 * isBlackBerryApp builds, the document folder.
	 */
	private void excuteFile( int nPosition ) {
		if ( nPosition < 0 || mRecentFileListItems == null || mRecentFileListItems.get(nPosition) == null ) return;

		FileListItem item = mRecentFileListItems.get(nPosition);

		// sample documents are copied from the assets and opened as a template
		if ( mRecentFileListItems.get(nPosition).path.equals("") ) {
			AssetManager assetManager = Activity.getResources(OfficeHomeActivity.this).getAssets();
			InputStream in = null;
			PLFileOutputStream oOutputStream = null;
			String szFormat = null;
			try {
				if ( item.ext.compareToIgnoreCase("docx") == 0 )
					szFormat = Activity.getResources(OfficeHomeActivity.this).getString(R.string.fm_sample_doc);
				else if ( item.ext.compareToIgnoreCase("pptx") == 0 )
					szFormat = Activity.getResources(OfficeHomeActivity.this).getString(R.string.fm_sample_ppt);
				else if ( item.ext.compareToIgnoreCase("xlsx") == 0 )
					szFormat = Activity.getResources(OfficeHomeActivity.this).getString(R.string.fm_sample_xls);

				in = assetManager.open( String.format( szFormat, "eng" ) );
				PLFile oTempDirectory = null;
				String szTempPath = Activity.getCacheDir(OfficeHomeActivity.this).getAbsolutePath();
				oTempDirectory = new PLFile(szTempPath);
				// On isBlackBerryApp builds the temp file goes to a "cache" subfolder of the
				// "office" directory; the separator is added only when it is missing.
				if ( B2BConfig.isBlackBerryApp() ) {
					szTempPath = FileUtils.makeDirectory("office", true, OfficeHomeActivity.this );
					if (!szTempPath.endsWith("/")) szTempPath += "/";
					szTempPath += "cache";
					oTempDirectory = new PLFile(szTempPath);
				}
				if (!oTempDirectory.exists()) oTempDirectory.mkdir();

				PLFile oTempFile = PLFile.createTempFile("sample", "." + item.ext, oTempDirectory);
				szTempPath = oTempFile.getAbsolutePath();
				oTempFile = new PLFile(szTempPath);
				oOutputStream = new PLFileOutputStream(oTempFile);

				byte[] buffer = new byte[1024];
				int nReadBytes = 0;

				while ((nReadBytes = in.read(buffer)) > 0)
					oOutputStream.write(buffer, 0, nReadBytes);
				in.close();
				oOutputStream.close();

				String szSampleFavoritePath = oTempFile.getAbsolutePath();
				String szDefaultFileName = null;
				PLFile oDst = null;
				if ( B2BConfig.isBlackBerryApp() ) {
					szDefaultFileName = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
					oDst = new PLFile(szDefaultFileName, item.getFullFileName());
				}
				else {
					szDefaultFileName = Environment.getExternalStorageDirectory().toString();
					oDst = new PLFile(szDefaultFileName, item.getFullFileName());
				}

				Intent intent = citrix.android.content.Intent.createObject(OfficeHomeActivity.this, PhExternalClassUtil.getActivityClass("com.privenex.polarisoffice6.OfficeLauncherActivity"));
				citrix.android.content.Intent.putExtra(intent, "INTCMD", 0);
				citrix.android.content.Intent.putExtra(intent, "key_new_file", oDst.getAbsolutePath());
				if (szSampleFavoritePath != null && szSampleFavoritePath.length() != 0) {
					citrix.android.content.Intent.putExtra(intent, "INTCMD", 3);
					citrix.android.content.Intent.putExtra(intent, "key_template_file", szSampleFavoritePath);
				}

				citrix.android.content.Intent.putExtra(intent, "key_open_start_time", CMLog.startTimeTrace("OPEN"));

				Activity.startActivity(OfficeHomeActivity.this, intent);
			} catch (IOException e) {
				IOUtils.closeQuietly(in, oOutputStream);
				onToastMessage(Activity.getString(OfficeHomeActivity.this, R.string.fm_err_unknown));
				return;
			}
		}
		else {
			Intent intent = citrix.android.content.Intent.createObject(OfficeHomeActivity.this, PhExternalClassUtil.getActivityClass("com.privenex.polarisoffice6.OfficeLauncherActivity"));
			citrix.android.content.Intent.putExtra(intent, "INTCMD", 0);
			citrix.android.content.Intent.putExtra(intent, "key_filename", item.getAbsolutePath());

			citrix.android.content.Intent.putExtra(intent, "key_home_recent_file", true);
			Activity.startActivity(OfficeHomeActivity.this, intent);

			// refresh the recent file entry
			RecentFileManager.getInstance().InsertFileInfoToDB(this, item.getAbsolutePath());
		}
	}


	/**
	 * Handles a tap in the new-document or more popup. The popup closes first; ids 20 to 26 and 29
	 * open OfficeHomeSwitch with list type 6, a content type and a folder, and id 8 opens
	 * settings. The folder is preference 15 when it names an existing path, otherwise the document
	 * folder on isBlackBerryApp builds or external storage. Example: id 23 maps to content type 6.
	 */
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			dismissPopupWindow();

			FileActionBarItem menuItem = m_oActionList.get(position);
			String szCurrentPath = RuntimeConfig.getInstance().getStringPreference(OfficeHomeActivity.this, 15, null);
			szCurrentPath = (szCurrentPath == null || !FileUtils.isExist(szCurrentPath)) ? ( B2BConfig.isBlackBerryApp() ? new PLFile(CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER).getAbsolutePath() : Environment.getExternalStorageDirectory().toString() ) : szCurrentPath;

			int nActivityType = 0;

			switch( menuItem.m_nMenuId ) {
				case 20 :
				case 21 :
				case 22 :
				case 23 :
				case 24 :
				case 25 :
				case 26 :
				case 29 :
					if      (menuItem.m_nMenuId == 20)	nActivityType = 1;
					else if (menuItem.m_nMenuId == 21)  nActivityType = 4;
					else if (menuItem.m_nMenuId == 22)  nActivityType = 3;
					else if (menuItem.m_nMenuId == 23)  nActivityType = 6;
					else if (menuItem.m_nMenuId == 24)  nActivityType = 2;
					else if (menuItem.m_nMenuId == 25)  nActivityType = 5;
					else if (menuItem.m_nMenuId == 26)  nActivityType = 8;
					else if (menuItem.m_nMenuId == 29)  nActivityType = 9;
					else											   				nActivityType = 1;

					Intent intent = getOfficeHomeSwitchIntent();
					citrix.android.content.Intent.putExtra(intent, "key_list_type", 6);
					citrix.android.content.Intent.putExtra(intent, "key_content_type", nActivityType);
					citrix.android.content.Intent.putExtra(intent, "key_current_file", szCurrentPath);
					Activity.startActivityForResult(OfficeHomeActivity.this, intent, 4156);
					break;
				case 8 :
					onSetting();
					break;
			}
		}
	};

	/**
	 * Shared by every popup here: when any of them closes, the reference is dropped and both title
	 * buttons lose their selected look.
	 */
	private PopupWindow.OnDismissListener m_oDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			m_oMenuPopup = null;
			m_ibNewForm.setSelected( false );
			m_ibMenuMore.setSelected( false );
		}
	};

	/**
	 * Does nothing when no popup is open. dismiss also triggers m_oDismissListener, which clears
	 * the field and the button selection.
	 */
	private void dismissPopupWindow() {
		if(m_oMenuPopup != null) {
			m_oMenuPopup.dismiss();
			m_oMenuPopup = null;
		}
	}

	/**
	 * Rebuilds mRecentFileListItems from the recent-file database. While it holds fewer than
	 * m_nMaxRecentCount entries, it appends the docx, pptx and xlsx samples, which exist only on
	 * editor builds while preference 130 is false. Reaching the maximum sets preferences 130 to
	 * 132, so samples stay off from then on. It then shows either the pager or the no-recent text.
	 */
	private void setSampleLists() {
		ArrayList<FileListItem> sampleDocItemList = new ArrayList<>();
		boolean bSamplesDeleted = RuntimeConfig.getInstance().getBooleanPreference(this, 130, false);

		// Sample entries are given only a name and an extension.
		if (CMModelDefine.B.HAS_EDITOR())
		{
				// worddoc sample
				FileListItem docitem = new FileListItem();
				docitem.name = Activity.getString(this, R.string.fm_sample_name);
				docitem.ext = "docx";
				if(!bSamplesDeleted)
					sampleDocItemList.add(docitem);

				FileListItem docitem1 = new FileListItem();
				docitem1.name = Activity.getString(this, R.string.fm_sample_name);
				docitem1.ext = "pptx";
				if(!bSamplesDeleted)
					sampleDocItemList.add(docitem1);
				FileListItem docitem2 = new FileListItem();
				docitem2.name = Activity.getString(this, R.string.fm_sample_name);
				docitem2.ext = "xlsx";
				if(!bSamplesDeleted)
					sampleDocItemList.add(docitem2);
		}

		if(mRecentFileListItems != null)
			mRecentFileListItems.clear();

		mRecentFileListItems = RecentFileManager.getInstance().getRecentFiles(this);

		if ( mRecentFileListItems.size() < m_nMaxRecentCount ) {
			if(sampleDocItemList.size() >= 1)
				mRecentFileListItems.add(sampleDocItemList.get(0));
			if(sampleDocItemList.size() >= 2)
				mRecentFileListItems.add(sampleDocItemList.get(1));
			if(sampleDocItemList.size() >= 3)
				mRecentFileListItems.add(sampleDocItemList.get(2));
		} else {
			RuntimeConfig.getInstance().setBooleanPreference(this, 132, true);
			RuntimeConfig.getInstance().setBooleanPreference(this, 131, true);
			RuntimeConfig.getInstance().setBooleanPreference(this, 130, true);
		}

		if ( mRecentFileListItems != null && mRecentFileListItems.size() != 0 ) {
			m_tvNoRecent.setVisibility(View.GONE);
			m_vpRecent.setVisibility(View.VISIBLE);
		} else {
			m_tvNoRecent.setVisibility(View.VISIBLE);
			m_vpRecent.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the text after the last dot, lowercased, to a type icon. A name without a dot, or with
	 * an unknown extension, gives 0. Example: "Plan.PPTX" yields "pptx" and the pptx icon, while
	 * "notes" yields 0.
	 */
	private int getDocumentTypeIcon(String fileName)
	{
		int nIconRes = 0;

		String szExt = "";
		int nPos = fileName.lastIndexOf('.');

		if (nPos < 0)
			szExt = "";
		else
			szExt = fileName.substring(nPos + 1).toLowerCase();

		if( szExt.toLowerCase().equals("doc") ||
				szExt.toLowerCase().equals("dot"))
			nIconRes = R.drawable.home_ico_file_doc;
		else if( szExt.toLowerCase().equals("docx") ||
				szExt.toLowerCase().equals("dotx"))
			nIconRes = R.drawable.home_ico_file_docx;
		else if( szExt.toLowerCase().equals("odt"))
			nIconRes = R.drawable.home_ico_file_odt;
		else if( szExt.toLowerCase().equals("docm"))
			nIconRes = R.drawable.home_ico_file_docm;
		else if( szExt.toLowerCase().equals("ppt"))
			nIconRes = R.drawable.home_ico_file_ppt;
		else if( szExt.toLowerCase().equals("pptx"))
			nIconRes = R.drawable.home_ico_file_pptx;
		else if( szExt.toLowerCase().equals("pps") ||
				szExt.toLowerCase().equals("ppsx"))
			nIconRes = R.drawable.home_ico_file_pps;
		else if( szExt.toLowerCase().equals("pptm"))
			nIconRes = R.drawable.home_ico_file_pptm;
		else if( szExt.toLowerCase().equals("xls") ||
				szExt.toLowerCase().equals("xlt"))
			nIconRes = R.drawable.home_ico_file_xls;
		else if( szExt.toLowerCase().equals("xlsx") ||
				szExt.toLowerCase().equals("xltx"))
			nIconRes = R.drawable.home_ico_file_xlsx;
		else if( szExt.toLowerCase().equals("xlsm"))
			nIconRes = R.drawable.home_ico_file_xlsm;
		else if( szExt.toLowerCase().equals("pdf"))
			nIconRes = R.drawable.home_ico_file_pdf;
		else if( szExt.toLowerCase().equals("txt") ||
				szExt.toLowerCase().equals("asc"))
			nIconRes = R.drawable.home_ico_file_txt;
		else if( szExt.toLowerCase().equals("hwp"))
			nIconRes = R.drawable.home_ico_file_hwp;
		else if( szExt.toLowerCase().equals("rtf") )
			nIconRes = R.drawable.home_ico_file_rtf;
		else if( szExt.toLowerCase().equals("csv") )
			nIconRes = R.drawable.home_ico_file_csv;
		else if((szExt.toLowerCase().equals("ico")) ||
				(szExt.toLowerCase().equals("img")) ||
				(szExt.toLowerCase().equals("tga")) ||
				(szExt.toLowerCase().equals("jpeg")) ||
				(szExt.toLowerCase().equals("jpg")) ||
				(szExt.toLowerCase().equals("png")) ||
				(szExt.toLowerCase().equals("gif")) ||
				(szExt.toLowerCase().equals("tif")) ||
				(szExt.toLowerCase().equals("tiff")) ||
				(szExt.toLowerCase().equals("bmp")) ||
				(szExt.toLowerCase().equals("dib")) ||
				(szExt.toLowerCase().equals("wmf")) ||
				(szExt.toLowerCase().equals("emf")) ||
				(szExt.toLowerCase().equals("pcx")) ||
				(szExt.toLowerCase().equals("wbmp")))
			nIconRes = R.drawable.home_ico_file_image;

		return nIconRes;
	}
	//=======================================================
	// Navigation
	//=======================================================
	public void setNavigator(int aItemIndex) {
		// Ignores an index at or past the page count. Otherwise it stores the index as the current
		// page, marks that page's indicator as selected and the others as normal. Pages past the
		// fifth have no indicator view, and the null from getImageView is skipped.
		CMLog.d( tag, "setNavigator() aItemIndex = " + aItemIndex );

		if ( aItemIndex >= m_nThumbNailPageNumber ) return;
		m_nCurrentThumbnailPage = aItemIndex;

		for(int i = 0; i<m_nThumbNailPageNumber; i++) {
			ImageView navi = getImageView(i);
			if(navi == null)
				continue;

			if ( i==aItemIndex ) {
				m_nCurrentThumbnailPage = aItemIndex;
				navi.setImageResource(R.drawable.home_indicator_s);
			}
			else
				navi.setImageResource(R.drawable.home_indicator_n);
		}
	}
	
	public void setNavigatorLayout()
	{
		// Shows one indicator per page among the five in the layout and hides the rest; with more
		// than five pages, all five show. The views are looked up by id on each call, so this
		// needs the content view set by setLayout.
		CMLog.d( tag, "setNavigatorLayout()" );
		
		for(int i=0; i<m_nMaxThumbNailPage; i++)
		{
			ImageView navi = getImageView(i);
			navi.setVisibility(i<m_nThumbNailPageNumber ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Maps page index 0 to 4 to its indicator view; any other index returns null.
	 */
	public ImageView getImageView(int aPageIndex) {
		ImageView resultView = null;

		switch ( aPageIndex ) {
			case 0:
				resultView = (ImageView) findViewById(R.id.navi_01);
				break;
			case 1:
				resultView = (ImageView) findViewById(R.id.navi_02);
				break;
			case 2:
				resultView = (ImageView) findViewById(R.id.navi_03);
				break;
			case 3:
				resultView = (ImageView) findViewById(R.id.navi_04);
				break;
			case 4:
				resultView = (ImageView) findViewById(R.id.navi_05);
				break;
		}

		return resultView;
	}

	//=======================================================
	// Layout Setting
	//=======================================================
	@SuppressLint("NewApi")
	private void setFlexibleLayout() {
		// Shrinks the grid when the default cells do not fit. In portrait the space is the real
		// display height minus the title bar, sized by setLayout just before this call, and a
		// 100dp allowance. If the default rows need at least that much, a phone drops to 2 rows, a
		// tablet to 3, and the recent area gets a fixed height. In landscape, if the default
		// columns fill the real width, a phone drops to 4 columns and a tablet to 5.
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();

		// getRealMetrics reports the whole display, including the area taken by system bars.
		display.getRealMetrics(dm);

		int screenSize = Utils.getScreenSize(Activity.getApplicationContext(this));

		LinearLayout.LayoutParams titleViewLayout = (LinearLayout.LayoutParams) mLlTitle.getLayoutParams();
		LinearLayout.LayoutParams recentLayout = (LinearLayout.LayoutParams) m_layoutRecent.getLayoutParams();
		if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {

			int defaultHeight = Activity.getResources(OfficeHomeActivity.this).getDimensionPixelSize(R.dimen.home_thumbnail_layout);
			int defaultHeightName =  Utils.dipToPixel(Activity.getApplicationContext(this), 100.0f);
			int nHeight = dm.heightPixels - titleViewLayout.height - defaultHeightName;

			if ( Utils.isPhone(Activity.getApplicationContext(this)) || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {// Phone
				// Example: a 1920px display with a 96px title and a 300px allowance leaves 1524px.
				// A 520px cell times 3 rows is 1560, which is at least 1524, so the phone grid
				// becomes 3x2 with 6 per page.
				if ( defaultHeight * THUMBNAIL_PORT_PHONE_ROW_COUNT >= nHeight ) {
					RESIZE_RECENT_HEIGHT = RESIZE_PHONE_HEIGHT;
					THUMBNAIL_PORT_PHONE_ROW_COUNT = 2;
					THUMBNAIL_COUNT_PORTRAIT_PHONE = THUMBNAIL_PORT_PHONE_COLUMN_COUNT * THUMBNAIL_PORT_PHONE_ROW_COUNT;
				}

			} else {// Tablet
				if ( defaultHeight * THUMBNAIL_PORT_TABLET_ROW_COUNT >= nHeight ) {
					RESIZE_RECENT_HEIGHT = RESIZE_TABLET_HEIGHT;
					THUMBNAIL_PORT_TABLET_ROW_COUNT = 3;
					THUMBNAIL_COUNT_PORTRAIT_TABLET = THUMBNAIL_PORT_TABLET_COLUMN_COUNT * THUMBNAIL_PORT_TABLET_ROW_COUNT;
				}
			}

			// RESIZE_RECENT_HEIGHT keeps its value, so after one shrink the fixed height is
			// applied again on every later portrait layout.
			if ( RESIZE_RECENT_HEIGHT == RESIZE_PHONE_HEIGHT ) {
				recentLayout.height = (int)Utils.dipToPx(OfficeHomeActivity.this, 290.0f );
				m_layoutRecent.setLayoutParams(recentLayout);
			}
			else if ( RESIZE_RECENT_HEIGHT == RESIZE_TABLET_HEIGHT ) {
				recentLayout.height =  (int)Utils.dipToPx(OfficeHomeActivity.this, 730.0f );
				m_layoutRecent.setLayoutParams(recentLayout);
			}

		} else {

			int defaultWidth = Activity.getResources(OfficeHomeActivity.this).getDimensionPixelSize(R.dimen.home_thumbnail_land_columWidth);
			int nWidth = dm.widthPixels;

			if ( Utils.isPhone(Activity.getApplicationContext(this)) || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if ( defaultWidth * THUMBNAIL_LAND_PHONE_COLUMN_COUNT >= nWidth ) {
					THUMBNAIL_LAND_PHONE_COLUMN_COUNT = 4;
					THUMBNAIL_COUNT_LANDSCAPE_PHONE = THUMBNAIL_LAND_PHONE_COLUMN_COUNT * THUMBNAIL_LAND_PHONE_ROW_COUNT;
				}
			} else {
				if ( defaultWidth * THUMBNAIL_LAND_TABLET_COLUMN_COUNT >= nWidth ) {
					THUMBNAIL_LAND_TABLET_COLUMN_COUNT = 5;
					THUMBNAIL_COUNT_LANDSCAPE_TABLET = THUMBNAIL_LAND_TABLET_COLUMN_COUNT * THUMBNAIL_LAND_TABLET_ROW_COUNT;
				}
			}
		}
	}

	/**
	 * Sets the content view and finds every view again, which is also how rotation gets a fresh
	 * layout. The title bar height (48dp in portrait, 40dp in landscape) is set before
	 * setFlexibleLayout reads it. The three tabs and two title buttons share the Utils button
	 * gate, so a quick second tap is ignored. setText fills the labels at the end.
	 */
	private void setLayout() {
		setContentView(R.layout.po_home_view);

		mLlRoot = (LinearLayout) findViewById(R.id.RootView);
		mLlTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
		mLlTitle.setBackgroundResource(R.color.po_home_bg);
		LinearLayout.LayoutParams titleLayout = (LinearLayout.LayoutParams) mLlTitle.getLayoutParams();
		if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
			titleLayout.height = (int)Utils.dipToPx(this, 48.0f);
		else
			titleLayout.height = (int)Utils.dipToPx(this, 40.0f);
		mLlTitle.setLayoutParams(titleLayout);

		m_tvTitle = (TextView) findViewById(R.id.cm_title_text);
		m_tvTitle.setBackgroundResource(R.drawable.home_polaris_bi);
		m_tvBrowser = (TextView) findViewById(R.id.home_tv_browser);
		m_tvTypes = (TextView) findViewById(R.id.home_tv_types);
		m_tvFavorites = (TextView) findViewById(R.id.home_tv_favorites);

		m_vpRecent = (ViewPager) findViewById(R.id.pager);
		m_layoutRecent = (LinearLayout) findViewById(R.id.home_recent);
		m_tvNoRecent = (TextView) findViewById(R.id.home_no_recent_text);
		m_ibNewForm = (ImageButton) findViewById(R.id.title_menu_new);
		m_ibNewForm.setImageResource(R.drawable.fm_home_newform);
		m_ibNewForm.setFocusable(true);

		setFlexibleLayout();

		if ( CMModelDefine.B.HAS_EDITOR() )
			m_ibNewForm.setVisibility(View.VISIBLE);
		else
			m_ibNewForm.setVisibility(View.GONE);

		m_ibNewForm.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				TooltipUtil.showActionBarToolTip(OfficeHomeActivity.this, mLlTitle, m_ibNewForm, R.string.cm_default_file_name_doc);
				return true;
			}
		});

		m_ibMenuMore = (ImageButton) findViewById(R.id.title_menu_more);
		m_ibMenuMore.setImageResource(R.drawable.fm_home_menu);
		m_ibMenuMore.setVisibility(View.VISIBLE);

		m_ibMenuMore.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				TooltipUtil.showActionBarToolTip(OfficeHomeActivity.this, mLlTitle, m_ibMenuMore, R.string.cm_action_bar_menu);
				return true;
			}
		});
		m_tvBrowser.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isButtonEnable()) {
					return;
				}
				Utils.setButtonDisable();

				// The browser tab starts from preference 3 or, when that is unset, preference 15,
				// and opens OfficeHomeSwitch with list and storage type 1 under request code 4106.
				RuntimeConfig config = RuntimeConfig.getInstance();
				mStrLastPath = config.getStringPreference(OfficeHomeActivity.this, 3, null);
				if(mStrLastPath == null)
					mStrLastPath = config.getStringPreference(OfficeHomeActivity.this, 15, null);

				Intent intent = getOfficeHomeSwitchIntent();
				citrix.android.content.Intent.putExtra(intent, "key_list_type", 1);
				citrix.android.content.Intent.putExtra(intent, "key_storage_type", 1);
				citrix.android.content.Intent.putExtra(intent, "key_storage_path", mStrLastPath);
				Activity.startActivityForResult(OfficeHomeActivity.this, intent, 4106);
			}
		});

		m_tvTypes.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isButtonEnable()) {
					return;
				}
				Utils.setButtonDisable();

				// The types tab uses list type 4 and request code 4108; the favorites tab below
				// uses list type 5 and 4110.
				Intent intent = getOfficeHomeSwitchIntent();
				citrix.android.content.Intent.putExtra(intent, "key_list_type", 4);
				Activity.startActivityForResult(OfficeHomeActivity.this, intent, 4108);
			}
		});

		m_tvFavorites.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isButtonEnable()) {
					return;
				}
				Utils.setButtonDisable();

				Intent intent = getOfficeHomeSwitchIntent();
				citrix.android.content.Intent.putExtra(intent, "key_list_type", 5);
				Activity.startActivityForResult(OfficeHomeActivity.this, intent, 4110);
			}
		});

		m_ibNewForm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isButtonEnable()) {
					return;
				}
				Utils.setButtonDisable();

				showActionBarNewFormPopup();
			}
		});

		m_ibMenuMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isButtonEnable()) {
					return;
				}
				Utils.setButtonDisable();

				showActionBarMorePopup();
			}
		});

		// Pixel offsets for the popups; fitToTheItemWidth adds to them when a popup widens.
		m_nOffsetX = Utils.dipToPixel(OfficeHomeActivity.this, 73.0f);
		m_nMoreOffsetX = Utils.dipToPixel(OfficeHomeActivity.this, 96.0f);

		setText();
	}

	/**
	 * Also called from onLocaleChanged so the labels pick up the new language; the title view is
	 * made wrap-content and centred vertically.
	 */
	private void setText() {
		LinearLayout.LayoutParams titleLayout = (LinearLayout.LayoutParams) m_tvTitle.getLayoutParams();
		titleLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		titleLayout.gravity = Gravity.CENTER_VERTICAL;
		m_tvTitle.setLayoutParams(titleLayout);

		m_tvNoRecent.setText(R.string.fm_msg_no_recent);

		m_tvBrowser.setText(R.string.po_title_browser);
		m_tvTypes.setText(R.string.po_title_types);
		m_tvFavorites.setText(R.string.po_title_favorite);
	}

	private void onStartRecovery() {
		// Runs only when document recovery is enabled, is ready and has not completed. It keeps
		// the first file in TEMP_SAVE_PATH whose absolute path exists as a preference key, then
		// starts OfficeRecoveryActivity for request 4099 even when no file matched. A null listing
		// is treated as empty.
		if (Utils.isDocumentRecovery(this) && mIsReadyRecovery && !mIsRecoveryCompleted) {
			String savePath = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH;
			PLFile saveDirectory = new PLFile(savePath);

			PLFile[] aSaveFiles = saveDirectory.listFiles();
			for(PLFile file : aSaveFiles != null ? aSaveFiles : new PLFile[0]) {
				if(RuntimeConfig.getInstance().getStringPreference(this, file.getAbsolutePath(), null) != null) {
					mStrRecoveryPath = file.getAbsolutePath();
					break;
				}
			}
			Activity.startActivityForResult(this, citrix.android.content.Intent.createObject(this, OfficeRecoveryActivity.class), 4099);
		}
	}

	//=======================================================
	// Action Bar
	//=======================================================

	private void setActionBarList(int nActionBarMode) {
		// Replaces the shared action list. Mode 0 lists docx, xlsx and pptx entries, a hwp entry
		// only when HWP_SUPPORT_MODE() is 2, and a txt entry. Mode 99 lists only settings, and any
		// other mode leaves the list empty.
		m_oActionList = new ArrayList<>();

		switch ( nActionBarMode ) {
			case 0 :
				m_oActionList.add(new FileActionBarItem(21, R.drawable.ico_file_docx, Activity.getString(OfficeHomeActivity.this, R.string.po_menu_item_new_doc)));
				m_oActionList.add(new FileActionBarItem(23, R.drawable.ico_file_xlsx, Activity.getString(OfficeHomeActivity.this, R.string.po_menu_item_new_xls)));
				m_oActionList.add(new FileActionBarItem(25, R.drawable.ico_file_pptx, Activity.getString(OfficeHomeActivity.this, R.string.po_menu_item_new_ppt)));
				if(CMModelDefine.B.HWP_SUPPORT_MODE() == 2)
					m_oActionList.add(new FileActionBarItem(29, R.drawable.ico_file_hwp, Activity.getString(OfficeHomeActivity.this, R.string.po_menu_item_new_hwp)));
				m_oActionList.add(new FileActionBarItem(26, R.drawable.ico_file_txt, Activity.getString(OfficeHomeActivity.this, R.string.po_menu_item_new_txt)));
				break;

			case 99 :
				m_oActionList.add(new FileActionBarItem(8, 0, Activity.getString(OfficeHomeActivity.this, R.string.cm_btn_setting)));
				break;
		}
	}

	/**
	 * Opens the new-document list as a popup just below the new button, flush with the right edge
	 * of the screen. Its width grows through fitToTheItemWidth when an entry needs more room, and
	 * its height is capped at the root view's height minus the button's height.
	 */
	private void showActionBarNewFormPopup() {

		LayoutInflater oInflater = (LayoutInflater)Activity.getSystemService(this, android.content.Context.LAYOUT_INFLATER_SERVICE);
		setActionBarList(0);

		FileActionBarAdapter oActionAdapter = getFileActionBarAdapter();

		View oView = oInflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView oList = (ListView) citrix.android.view.View.findViewById(oView, R.id.fm_more_list);
		oList.setAdapter(oActionAdapter);
		oList.setOnItemClickListener(m_oItemClickListener);

		int nOffsetX = m_nOffsetX;
		int nWidth = Utils.dipToPixel(OfficeHomeActivity.this, NEW_FORM_POPUP_WIDTH);
		int nHeight = 0;

		oList.setDivider(null);
		Drawable localDrawable = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.popover_bg);
		Rect localRect = new Rect();
		localDrawable.getPadding(localRect);
		// measure(0, 0) measures with an unspecified size, and the next line treats the result as
		// one row's height. Example: 48px rows, no divider (setDivider(null) makes its height 0),
		// 5 entries and 8px padding top and bottom give 48*5 + 16 = 256.
		oList.measure(0, 0);
		if(m_oActionList.size() != 0)
			nHeight = (oList.getMeasuredHeight() + oList.getDividerHeight() ) * m_oActionList.size() - oList.getDividerHeight() + localRect.top + localRect.bottom;

		int[] dimenArr = fitToTheItemWidth(nWidth, nOffsetX);
		nWidth = dimenArr[0];
		nOffsetX = dimenArr[1];

		int[] arrOffset = new int[2];
		m_ibNewForm.getLocationInWindow(arrOffset);
		Rect viewRect = new Rect();
		this.m_ibNewForm.getGlobalVisibleRect(viewRect);
		int viewHeight = viewRect.bottom - viewRect.top;
		this.mLlRoot.getGlobalVisibleRect(viewRect);
		int popupHeight = viewRect.bottom - viewRect.top - viewHeight;
		// 팝업의 height가 root height를 넘어가지 않도록 함
		nHeight = nHeight > popupHeight ? popupHeight : nHeight;
		// x is the screen width minus the popup width, so the popup's right edge meets the
		// screen's right edge.
		int popupX = Utils.getScreenWidthPixels(OfficeHomeActivity.this) - nWidth;

		m_oMenuPopup = new PopupWindow( oView, nWidth ,nHeight );
		m_oMenuPopup.setBackgroundDrawable(localDrawable);
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);
		m_oMenuPopup.setAnimationStyle(R.style.CustomPopupAnimation);
		// y is the button's top in window coordinates plus its visible height, so the popup starts
		// just under the button.
		m_oMenuPopup.showAtLocation(m_ibNewForm, Gravity.NO_GRAVITY, popupX, arrOffset[1] + viewHeight);
		m_oMenuPopup.update();

		m_ibNewForm.setSelected( true );
	}

	/**
	 * Opens the settings menu as a drop-down under the more button. Its height is computed as for
	 * the new-document popup but capped to the space between the button's bottom and the bottom of
	 * the decor view. showAsDropDown gets the negated offset, so the popup shifts left by 96dp
	 * plus any widening.
	 */
	private void showActionBarMorePopup() {
		@SuppressLint("InflateParams") LayoutInflater oInflater = (LayoutInflater)Activity.getSystemService(this, android.content.Context.LAYOUT_INFLATER_SERVICE);
		setActionBarList(99);

		FileActionBarAdapter oActionAdapter = getFileActionBarAdapter();

		View oView = oInflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView oList = (ListView) citrix.android.view.View.findViewById(oView, R.id.fm_more_list);
		oList.setAdapter(oActionAdapter);
		oList.setOnItemClickListener(m_oItemClickListener);

		int nOffsetX = m_nMoreOffsetX;
		int nWidth = Utils.dipToPixel(OfficeHomeActivity.this, MORE_POPUP_WIDTH);
		int nHeight = 0;

		oList.setDivider(null);
		oList.setFooterDividersEnabled(false);
		Drawable localDrawable = Activity.getResources(OfficeHomeActivity.this).getDrawable(R.drawable.popover_bg);
		Rect localRect = new Rect();
		localDrawable.getPadding(localRect);
		oList.measure(0, 0);
		if(m_oActionList.size() != 0)
			nHeight = (oList.getMeasuredHeight() + oList.getDividerHeight() ) * m_oActionList.size() - oList.getDividerHeight() + localRect.top + localRect.bottom;

		Rect viewRect = new Rect();
		m_ibMenuMore.getGlobalVisibleRect(viewRect);
		int nStartY = viewRect.bottom;
		View ctxView = getWindow().getDecorView();
		if ( ctxView.getBottom() - nStartY <= nHeight )
			nHeight = ctxView.getBottom() - nStartY;

		int[] dimenArr = fitToTheItemWidth(nWidth, nOffsetX);
		nWidth = dimenArr[0];
		nOffsetX = dimenArr[1];


		m_oMenuPopup = new PopupWindow( oView, nWidth ,nHeight );
		m_oMenuPopup.setBackgroundDrawable(localDrawable);
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);
		m_oMenuPopup.setAnimationStyle(R.style.CustomPopupAnimation);

		if(m_bMenuKeyDown)
		{
			// Focusable-in-touch-mode lets the content view receive key events after touch input,
			// so a menu key up closes the popup when it was opened by that key.
			m_oMenuPopup.getContentView().setFocusableInTouchMode(true);

			m_oMenuPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction() == KeyEvent.ACTION_UP)
					{
						if(keyCode == KeyEvent.KEYCODE_MENU)
						{
							dismissPopupWindow();
							m_bMenuKeyDown = true;
						}
					}
					return true;
				}
			});


		}

		m_oMenuPopup.setOnDismissListener(m_oDismissListener);
		m_oMenuPopup.showAsDropDown(m_ibMenuMore,-dimenArr[1],0);

		m_oMenuPopup.update();

		m_ibMenuMore.setSelected( true );
	}

	/**
	 * Returns {width, offset} wide enough for the longest entry in m_oActionList, measured with a
	 * throwaway TextView's paint at 17.33sp. An entry's width is its text width plus one pixel per
	 * character, plus 4dp padding on each side, plus a 1dp stroke and a 42.67dp icon for ids 20 to
	 * 26. If the widest entry exceeds nWidth, both values grow by the same amount: nWidth 400 and
	 * widest 460 give {460, offset + 60}.
	 */
	public int[] fitToTheItemWidth( int nWidth, int nOffsetX )
	{
		TextView oItemTitle = citrix.android.widget.TextView.createObject(this);
		oItemTitle.setWidth( nWidth );
		oItemTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17.33f );

		int nStrokeWidth = Utils.dipToPixel(this, 1.0f);
		int nTextPopupPadding = Utils.dipToPixel(this, 4.0f);
		int nItemImageWidth = Utils.dipToPixel(this, 42.67f);

		int nBigWidth = 0;
		int nCurItemWidth = 0;

		int nLength = m_oActionList.size();
		for( int i = 0; i < nLength; i++ )
		{
			FileActionBarItem oItem = m_oActionList.get( i );
			nCurItemWidth = 0;

			// new-document entries also show an icon
			if ( oItem.m_nMenuId >= 20 && oItem.m_nMenuId <= 26 ) nCurItemWidth += nStrokeWidth + nItemImageWidth;

			nCurItemWidth += (int) oItemTitle.getPaint().measureText( oItem.m_strText ) + oItem.m_strText.length();
			nCurItemWidth += nTextPopupPadding * 2;
			if ( nBigWidth < nCurItemWidth ) nBigWidth = nCurItemWidth;
		}

		if ( nWidth < nBigWidth )
		{
			nOffsetX += ( nBigWidth - nWidth );
			nWidth = nBigWidth;
		}

		return new int[]{ nWidth, nOffsetX };
	}

	/**
	 * Stores the message and posts m_runToastMsg on mHandler; a null or empty message is dropped.
	 * Because the runnable reads the field when it runs, two calls before it runs show only the
	 * later text.
	 */
	private void onToastMessage( String szMessage ) {
		m_strToastMsg = szMessage;
		if ( m_strToastMsg == null || m_strToastMsg.length() == 0 ) return;

		mHandler.post(m_runToastMsg);
	}

	/**
	 * Creates the Toast on first use and afterwards reuses it with the new text.
	 */
	private Runnable m_runToastMsg = new Runnable()
	{
		@Override
		public void run()
		{
			if ( m_oToastMsg == null )
				m_oToastMsg = Toast.makeText(OfficeHomeActivity.this, m_strToastMsg, Toast.LENGTH_SHORT);
			else
				m_oToastMsg.setText( m_strToastMsg );

			m_oToastMsg.show();
		}
	};

	/** Hover descriptions of the home buttons: none here; SecOfficeHomeActivity sets them. */
	protected void setOnHover() {
	}

	/**
	 * Hook for subclasses. The adapter is built over the current m_oActionList, so
	 * setActionBarList must run first.
	 */
	protected FileActionBarAdapter getFileActionBarAdapter() {
		return new FileActionBarAdapter(this, m_oActionList);
	}

	/**
	 * Hook for subclasses to choose the screen that the tabs and the new-document entries open;
	 * here it is OfficeHomeSwitch.
	 */
	protected Intent getOfficeHomeSwitchIntent() {
		return citrix.android.content.Intent.createObject(this, OfficeHomeSwitch.class);
	}

	/**
	 * Opens the settings activity, looked up by class name, with key_interanl_mode set;
	 * ctx_onActivityResult has no case for its request code 4117.
	 */
	public void onSetting() {
		Intent intent = citrix.android.content.Intent.createObject( this, PhExternalClassUtil.getActivityClass( "com.privenex.filemanager.setting.SettingActivity" ) );
		citrix.android.content.Intent.putExtra(intent, "key_interanl_mode", true);
		Activity.startActivityForResult(this, intent, 4117);
	}

	public void deleteAPKFile() {
		// Deletes files whose names end in .apk, in any case, directly inside the custom temp
		// folder; subfolders are not searched. A null listing makes the loop throw
		// NullPointerException, which is caught and traced, so the method returns without an
		// error.
		String szTempPath = FileUtils.createCustomPath(	CMModelDefine.CUSTOM_TEMP_PATH, CMDefine.OfficeDefaultPath.TEMP_DIR_NAME, CMDefine.OfficeDefaultPath.TEMP_PATH, this);

		if(szTempPath == null) {
			CMLog.w(tag, "Custome path could not be created!");
			return;
		}

		try {
			PLFile oFile = new PLFile(szTempPath);
			if (oFile.isDirectory()) {
				PLFile[] aChildFile = oFile.listFiles();
				for (PLFile oChild : aChildFile) {
					if (oChild.isFile()) {
						String szChildPath = oChild.getName().toLowerCase();
						if (szChildPath.endsWith(".apk")) {
							oChild.delete();
						}
					}
				}
			}
		}
		catch( java.lang.NullPointerException e ){
			CMLog.trace(e.getStackTrace());
		}

		return;
	}

	private void checkLicense(int nLicenseState)
	{
		// State 3 retries online. With network state 0 an alert is shown; otherwise the saved key
		// is stored again and the license is requested, with the reply arriving on mHandler as
		// message 2002. Any other state opens LicenseCheckActivity for request 4101 and passes
		// along the key from the launch intent when that option is on.
		if(nLicenseState == 3)
		{
			OfficeLicenseManager licenseCache = OfficeLicenseManager.getInstance(this);
			int state = licenseCache.getNetworkState();
			if(state == 0)
				showAlertDialog(Activity.getResources(this).getString(R.string.license_network_error));
			else
			{
				licenseCache.saveLicenseKey(licenseCache.getSavedLicensKey());
				licenseCache.setHandler(mHandler);
				licenseCache.getLicense();
			}
		}
		else
		{
			Intent intent = citrix.android.content.Intent.createObject(this, LicenseCheckActivity.class);
			if ( B2BConfig.USE_MIServerLicenseKey() )
				citrix.android.content.Intent.putExtra(intent, "MI_LICENSEKEY", m_strMILicenseKey);

			Activity.startActivityForResult(this, intent, 4101);
		}
	}

	private void showAlertDialog(String msg)
	{
		// The alert does not close on an outside touch. OK calls checkLicense(0), which opens
		// LicenseCheckActivity.
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.license_checking)
			.setMessage(msg)
			.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					checkLicense(0);
				}
			}).create();

		dialog.setOwnerActivity(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Created on the thread that builds the activity, so posted toasts and license replies run
	 * there. Message 2002 carries the license result in arg1. The listed server codes show the
	 * manager's error message when it has one, and the other listed codes show the invalid,
	 * expired or internal-error text; 2 and unlisted codes do nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2002:
					int nResultState = msg.arg1;
					switch (nResultState) {
						case 3000:
						case 3101:
						case 4000:
						case 4002:
						case 7000:
						case 7001:
						case 7002:
							String errorMessage = OfficeLicenseManager.getInstance().getErrorMessage();
							if (!TextUtils.isEmpty(errorMessage))
								showAlertDialog(errorMessage);
							break;
						case 0:
						case 3:
						case 4:
						case 4101:
							showAlertDialog(Activity.getResources(OfficeHomeActivity.this).getString(R.string.str_license_error_invalid_license));
							break;
						case 1:
							showAlertDialog(Activity.getResources(OfficeHomeActivity.this).getString(R.string.str_license_error_license_expired));
							break;
						case 10002:
							showAlertDialog(Activity.getResources(OfficeHomeActivity.this).getString(R.string.str_license_error_internal_error));
							break;
						case 2:
						default:
							break;
					}
					break;
				default:
					break;
			}
		}
	};
}
