/*
 * Builds and runs the settings screen. On each resume, ctx_onResume rebuilds a list of SettingItem
 * rows (category titles plus entries chosen by model and build flags) and hands it to
 * SettingAdapter. A tap on an enabled row either flips a RuntimeConfig preference, opens a choice
 * or confirmation dialog, starts another activity or opens a web page, and then
 * notifyDataSetChanged asks the adapter to redraw. Preferences are read and written through the
 * shared RuntimeConfig singleton under integer keys. A Handler created in ctx_onCreate is passed
 * to the adapter and routes message codes back to the same toggle methods. A receiver registered
 * in ctx_onCreate and removed in ctx_onDestroy finishes the screen on a close broadcast.
 */
package com.privenex.filemanager.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Context;
import citrix.android.content.Intent;

import draleVel.android.content.BroadcastReceiver;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.dialog.UserNameEditDialog;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.dialog.FileManagerMenuAdapter;
import com.privenex.filemanager.setting.eula.CopyrightViewerActivity;
import com.privenex.filemanager.setting.eula.EulaViewerActivity;
import com.privenex.filemanager.setting.eula.PrivacyPolicyActivity;
import com.privenex.filemanager.setting.info.OfficeProductInfo;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLActivity;
import com.privenex.util.FileUtils;
import com.privenex.util.PhExternalClassUtil;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 
 * @short 설정 화면 Activity
 * 
 */
public class SettingActivity extends PLActivity
{
	private int mPopupMsg = 0;

	private int mCancelMsg = 0;

	/**
	 * Item ids, stored in SettingItem.m_nId and switched on in onItemClick; the same values double
	 * as Handler message codes, of which only 0, 1, 2, 8 and 11 are acted on.
	 */
	public static final int SETTING_DEFAULT_FORMAT = 0;
	public static final int SETTING_CREATE_BACKUP = 1;
	public static final int SETTING_DISPLAY_FILE = 2;
	public static final int SETTING_CLEAR_RECENT = 4;
	public static final int SETTING_START_FOLDER = 5;
	public static final int SETTING_AUTO_RECOVERY = 8;
	public static final int SETTING_DEFAULT_VIEWMODE = 9;
	public static final int SETTING_DEFAULT_UNIT = 10;
	public static final int SETTING_USE_NETWORK = 11;

	/**
	 * Ids of the application category, whose entries open other screens or pages instead of
	 * changing a stored preference.
	 */
	public static final int SETTING_ABOUT = 21;
	public static final int SETTING_EULA = 22;
	public static final int SETTING_OPEN_SOURCE = 23;
	public static final int SETTING_USER_NAME = 24;
	public static final int SETTING_NOTIFY_USER_INFO = 25;
	
	/**
	 * Dialog ids understood by createDialog.
	 */
	private static final int POPUP_CLEAR_RECENT = 700;
	private static final int POPUP_USE_NETWORK = 1100;
	
	/**
	 * Orientation last applied by onOrientationChanged; onConfigurationChanged compares the new
	 * orientation with it, so the title bar is laid out again only when the orientation really
	 * changed.
	 */
	public int m_nOrientation;
	/**
	 * Locale type captured in ctx_onCreate; onConfigurationChanged calls onLocaleChanged only when
	 * the new locale maps to a different type.
	 */
	public int m_nLocaleCode = 0;
	
	private LinearLayout mLayoutTitle;
	private TextView mTvTitle;
	/**
	 * Read from the launching intent. When false, setSettingList disables every non-title entry
	 * and onItemClick returns early for them, so the list can be viewed but not used.
	 */
	private boolean m_bInternalMode = false;
	
	/**
	 * Dialogs kept in fields so onLocaleChanged can relabel open ones or dismiss and rebuild them,
	 * and so each list dialog's click handler can dismiss its own dialog.
	 */
	private AlertDialog mFormatDialog = null;
	private AlertDialog mClearDialog = null;
	private AlertDialog mNetworkDialog = null;
	private AlertDialog mViewModeDialog = null;
	private AlertDialog mLengthUnitDialog = null;
	private AlertDialog mRecoveryCycleDialog = null;
	private CloseReceiver mCloseReceiver;
	
	/**
	 * Passed to SettingAdapter in ctx_onCreate and used by the format dialog; handleMessage maps a
	 * message code to the same work a row tap would do.
	 */
	private Handler m_oEventHandler = null;
	
	// Config
	private RuntimeConfig m_oConfig = RuntimeConfig.getInstance();

	// list
	private ListView m_lvSettingList;
	SettingAdapter m_oSettingAdapter;
	/**
	 * Rebuilt in place by setSettingList and handed to the adapter; onItemClick indexes this list
	 * by click position, so it must match the rows the adapter shows, titles included.
	 */
	private ArrayList<SettingItem> m_oSettingList = new ArrayList<SettingItem>();
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		// The superclass runs first so the window exists before fullScreenActivity and
		// setContentView touch it.
		super.ctx_onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);

		Bundle extras = Intent.getExtras(getIntent());
		if(extras != null)
		{
			// Missing extras leave the default false, which makes every entry disabled.
			m_bInternalMode = extras.getBoolean("key_interanl_mode",false);
		}
		
		// The receiver is registered before the layout is set, and ctx_onDestroy unregisters the
		// same instance.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.privenex.polarisoffice7.CLOSE");
		mCloseReceiver = new CloseReceiver();
		Activity.registerReceiver(this, mCloseReceiver, intentFilter);
		
		setContentView(R.layout.cm_settings);
	
		mLayoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		mTvTitle = (TextView)findViewById(R.id.cm_title_text);
		// onOrientationChanged reads mTvTitle and mLayoutTitle, so it can only run after both
		// findViewById calls above.
		m_nLocaleCode = Utils.getCurrentLocaleType(Activity.getResources(this));
		onOrientationChanged();
		
		m_oEventHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
		
				// Codes with no case here are ignored.
				switch(msg.what)
				{
					case SETTING_DEFAULT_FORMAT:
						m_oSettingAdapter.notifyDataSetChanged();
						break;
					case SETTING_CREATE_BACKUP:
						setCreateBackup();
						break;
					case SETTING_DISPLAY_FILE:
						setDisplayExt();
						break;
					case SETTING_AUTO_RECOVERY:
						setAutoRecovery();
						break;
					case SETTING_USE_NETWORK:
						setUseNetwork();
						break;
				}
			}
		};

		mTvTitle.setText(R.string.cm_btn_sign_up);
		
		m_lvSettingList = (ListView)findViewById(R.id.cm_setting_list);
		// The list itself is not filled here; ctx_onResume calls setSettingList, which runs after
		// ctx_onCreate.
		m_oSettingAdapter = new SettingAdapter(this, m_oEventHandler);
		m_lvSettingList.setAdapter(m_oSettingAdapter);
		m_lvSettingList.setOnItemClickListener(m_oSettingClickListener);
		
		m_lvSettingList.setSelector(Activity.getResources(this).getDrawable(R.drawable.cm_list_item_selector));
	}

	@Override
	public void ctx_onPause()
	{
		super.ctx_onPause();
	}

	@Override
	public void ctx_onResume()
	{
		// The list is rebuilt on every resume so that enablement is recomputed, for example after
		// the recent-file database was emptied elsewhere.
		setSettingList();
		m_oSettingAdapter.notifyDataSetChanged();

		super.ctx_onResume();
	}
	
	@Override
	public void ctx_onDestroy()
	{
		Activity.unregisterReceiver(this,mCloseReceiver);
		
		super.ctx_onDestroy();
	}
	
	/**
	 * Fills m_oSettingList in display order: a general title, the entries allowed by CMModelDefine
	 * and B2BConfig flags, an application title, then four information entries. It ends by passing
	 * the list to the adapter.
	 */
	private void setSettingList()
	{
		// Cleared first because this runs on every resume; without it, rows would pile up each
		// time the screen returns.
		m_oSettingList.clear();

		SettingItem oTitleItem;
		SettingItem oSettingItem;
		
		// General
		oTitleItem = new SettingItem();
		oTitleItem.m_IsTitle = true;
		oTitleItem.m_nTitleId = R.string.cm_setting_category_general;
		m_oSettingList.add(oTitleItem);

		// The backup and auto-recovery rows are skipped in the B2BConfig app variant that
		// isBlackBerryApp reports.
		if(CMModelDefine.B.HAS_EDITOR() && !B2BConfig.isBlackBerryApp())
		{			
			// Create a Backup
			oSettingItem = new SettingItem();
			oSettingItem.m_nId = SETTING_CREATE_BACKUP;
			oSettingItem.m_nTitleId = R.string.cm_setting_create_backup;
			oSettingItem.m_nSummary = R.string.cm_setting_create_backup_summary;
			oSettingItem.m_nCheckShow = 0;
			oSettingItem.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(oSettingItem);
		}

		if( CMModelDefine.B.USE_FILE_MANAGER() && !B2BConfig.isBlackBerryApp() )
		{
			// on Auto Recovery
			oSettingItem = new SettingItem();
			oSettingItem.m_nId = SETTING_AUTO_RECOVERY;
			oSettingItem.m_nTitleId = R.string.cm_setting_auto_recovery;
			oSettingItem.m_nSummary = R.string.cm_setting_auto_recovery_summary_new;
			oSettingItem.m_nCheckShow = 0;
			oSettingItem.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(oSettingItem);
		}
		
		if( CMModelDefine.B.USE_FILE_MANAGER() )
		{
			// Show Ext
			oSettingItem = new SettingItem();
			oSettingItem.m_nId = SETTING_DISPLAY_FILE;
			oSettingItem.m_nTitleId = R.string.cm_setting_show_ext;
			oSettingItem.m_nSummary = R.string.cm_setting_show_ext_summary;
			oSettingItem.m_nCheckShow = 0;
			oSettingItem.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(oSettingItem);
		}
		
		if(CMModelDefine.B.HAS_EDITOR())
		{
			// Default View Mode
			oSettingItem = new SettingItem();
			oSettingItem.m_nId = SETTING_DEFAULT_VIEWMODE;
			oSettingItem.m_nTitleId = R.string.cm_setting_default_viewmode;
			oSettingItem.m_nSummary = R.string.cm_setting_default_viewmode_summary;
			oSettingItem.m_bIsEnable = m_bInternalMode;
			
			m_oSettingList.add(oSettingItem);
		}

		// Default Unit
		oSettingItem = new SettingItem();
		oSettingItem.m_nId = SETTING_DEFAULT_UNIT;
		oSettingItem.m_nTitleId = R.string.str_unit;
		oSettingItem.m_nSummary = R.string.str_unit_description;
		oSettingItem.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add(oSettingItem);
		
		// User Name
		if(CMModelDefine.B.HAS_EDITOR())
		{
			oSettingItem = new SettingItem();
			oSettingItem.m_nId = SETTING_USER_NAME;
			oSettingItem.m_nTitleId = R.string.string_user_name;
			oSettingItem.m_nSummary = R.string.cm_setting_user_name_summary;
			oSettingItem.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(oSettingItem);
		}
		
		if(B2BConfig.USE_RecentFileDB())
		{
			// Clear Recent
			oSettingItem = new SettingItem();
			oSettingItem.m_nId = SETTING_CLEAR_RECENT;
			oSettingItem.m_nTitleId = R.string.cm_setting_clear_recent;
			oSettingItem.m_nSummary = R.string.cm_setting_clear_recent_summary;
			// Enabled only when recent files exist and internal mode is on. For example, an empty
			// recent list with internal mode true still gives a disabled row.
			oSettingItem.m_bIsEnable = true;
			if(RecentFileManager.getInstance().isEmpty(this) || !m_bInternalMode)
			{
				oSettingItem.m_bIsEnable = false;
			}
			m_oSettingList.add(oSettingItem);
		}
		
		// Set current Folder
		oSettingItem = new SettingItem();
		oSettingItem.m_nId = SETTING_START_FOLDER;
		oSettingItem.m_nTitleId = R.string.cm_setting_start_folder;
		oSettingItem.m_nSummary = R.string.cm_setting_start_folder_summary;
		oSettingItem.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add(oSettingItem);

		// The network row needs both the cloud file manager and the network-popup flag.
		if(CMModelDefine.B.USE_FILE_MANAGER_CLOUD() && CMModelDefine.B.SHOW_USE_NETWORK_POPUP())
		{
			// Use only Wi-Fi when using Clouds
			oSettingItem = new SettingItem();
			oSettingItem.m_nId = SETTING_USE_NETWORK;
			oSettingItem.m_nTitleId = R.string.cm_setting_network;
			oSettingItem.m_nSummary = R.string.cm_setting_network_summary;
			oSettingItem.m_nCheckShow = 0;
			oSettingItem.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(oSettingItem);	
		}
		
		oTitleItem = new SettingItem();
		oTitleItem.m_IsTitle = true;
		oTitleItem.m_nTitleId = R.string.cm_setting_category_application;
		m_oSettingList.add(oTitleItem);

		// About
		oSettingItem = new SettingItem();
		oSettingItem.m_nId = SETTING_ABOUT;
		oSettingItem.m_nTitleId = R.string.cm_information;
		oSettingItem.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add(oSettingItem);

		// EULA
		oSettingItem = new SettingItem();
		oSettingItem.m_nId = SETTING_EULA;
		oSettingItem.m_nTitleId = R.string.cm_setting_eula;
		oSettingItem.m_nSummary = R.string.cm_setting_eula_summary;
		oSettingItem.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add(oSettingItem);

		// Open Source Licence
		oSettingItem = new SettingItem();
		oSettingItem.m_nId = SETTING_OPEN_SOURCE;
		oSettingItem.m_nTitleId = R.string.cm_setting_open_source;
		oSettingItem.m_nSummary = R.string.cm_setting_open_source_summary;
		oSettingItem.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add(oSettingItem);

		// Privacy Policy
		oSettingItem = new SettingItem();
		oSettingItem.m_nId = SETTING_NOTIFY_USER_INFO;
		oSettingItem.m_nTitleId = R.string.cm_setting_privacy_policy;
		oSettingItem.m_nSummary = R.string.cm_setting_privacy_policy_summary;
		oSettingItem.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add(oSettingItem);
		
		m_oSettingAdapter.setList(m_oSettingList);
	}
	
	@Override
	public boolean ctx_onKeyUp(int keyCode, KeyEvent event)
	{
		// Back sets RESULT_OK with an empty intent and finishes; the event still goes on to the
		// superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{	
			setResult(RESULT_OK,Intent.createObject());
			finish();
		}
		
		return super.ctx_onKeyUp(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		int nLocale = Utils.getLocaleType(newConfig.locale);
		
		// The locale is handled before the orientation, and the superclass is called last.
		if(m_nLocaleCode != nLocale)
		{
			onLocaleChanged(nLocale);
		}
		
		if(m_nOrientation != newConfig.orientation)
		{
			onOrientationChanged();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void ctx_onActivityResult(int requestCode, int resultCode, android.content.Intent data)
	{
		super.ctx_onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{
			// Result of the folder picker started by setStartFolder with the same request code.
			case 4176:
				// A cancelled or empty result changes no preference.
				if(data == null)
					return;
				
				String strPath = Intent.getStringExtra(data, "key_new_folder");
				
				// 선택된 폴더 경로를 저장
				if(strPath != null)
				{
					m_oConfig.setStringPreference(this, 15, strPath);
				}
				
				// Default Folder가 없으면 선택된 경로로 설정
				String strExistDefaultFolder = m_oConfig.getStringPreference(this, 3, null);
				if(strExistDefaultFolder == null)
				{
					m_oConfig.setStringPreference(this, 3, strPath);
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Applies a new locale to whatever is on screen: the stored code, the open dialogs, the title
	 * text and the list rows.
	 */
	private void onLocaleChanged(int nLocale)
	{
		m_nLocaleCode = nLocale;
		
		// The clear dialog is relabeled whether or not it is showing; the network dialog below
		// only if it is showing.
		if(mClearDialog != null)
		{
			mClearDialog.setTitle(R.string.cm_setting_clear_recent);
			mClearDialog.setMessage(Activity.getString(this, R.string.po_msg_clear_history));
			mClearDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			mClearDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}
		
		// The list dialogs are dismissed and rebuilt through their own setup methods, which
		// re-read the stored value and inflate new rows with current resources.
		if(mRecoveryCycleDialog != null && mRecoveryCycleDialog.isShowing())
		{
			mRecoveryCycleDialog.dismiss();
			setAutoRecoveryCycle();
		}
		
		if(mViewModeDialog != null && mViewModeDialog.isShowing())
		{
			mViewModeDialog.dismiss();
			setViewMode();
		}
		
		if(mLengthUnitDialog != null && mLengthUnitDialog.isShowing())
		{
			mLengthUnitDialog.dismiss();
			setLengthUnit();
		}
		
		if(mNetworkDialog != null && mNetworkDialog.isShowing())
		{
			mNetworkDialog.setTitle(R.string.cm_setting_network);
			mNetworkDialog.setMessage(Activity.getString(this, R.string.po_msg_use_network));
			mNetworkDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			mNetworkDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}

		mTvTitle.setText(R.string.cm_btn_sign_up);
		m_oSettingAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Records the current orientation and resizes the title bar. It is called from ctx_onCreate
	 * and whenever onConfigurationChanged sees a new orientation.
	 */
	private void onOrientationChanged()
	{
		m_nOrientation = Activity.getResources(this).getConfiguration().orientation;
		
		// The screen mode is only applied when the indicator bar is not hidden, since ctx_onCreate
		// already made the activity full-screen otherwise.
		if( CMModelDefine.B.HIDE_INDICATOR_BAR() == false)
		{
			Utils.setScreenMode(getWindow(), m_nOrientation);
		}

		LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams)mTvTitle.getLayoutParams();
		pm.leftMargin = (int)Utils.dipToPx(this, 13);
		mTvTitle.setLayoutParams(pm);
		LinearLayout.LayoutParams pm2 = (LinearLayout.LayoutParams)mLayoutTitle.getLayoutParams();
		
		// The title bar is 48dp tall in portrait and 40dp in any other orientation, and the title
		// text keeps a 13dp left margin.
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			pm2.height = Utils.dipToPixel(this, 48);
			mLayoutTitle.setLayoutParams(pm2);
		}
		else
		{
			pm2.height = Utils.dipToPixel(this, 40);
			mLayoutTitle.setLayoutParams(pm2);
		}
	}

	private AdapterView.OnItemClickListener m_oSettingClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// Positions count title rows too, so the item is looked up by position in the same
			// list and then dispatched by its m_nId.
			SettingItem oSettingItem = m_oSettingList.get(position);
			
			// Disabled rows, including every row when internal mode is off, return here without
			// redrawing.
			if(oSettingItem.m_bIsEnable == false)
			{
				return;
			}

			switch (oSettingItem.m_nId)
			{
				case SETTING_DEFAULT_FORMAT:
				{
					// Row 0 of this dialog is the 2003 format and row 1 is 2007; the clicked index
					// is stored as-is in int preference 11, so choosing 2007 stores 1.
					String[] items = new String[]{	Activity.getString(SettingActivity.this, R.string.cm_setting_default_format_2003),
													Activity.getString(SettingActivity.this, R.string.cm_setting_default_format_2007)};

					mFormatDialog = new AlertDialog.Builder(SettingActivity.this,CMModelDefine.I.DIALOG_THEME())
														.setTitle(R.string.po_dlg_title_default_format)
														.setItems(items, new DialogInterface.OnClickListener()
														{
															@Override
															public void onClick(DialogInterface dialog, int which)
															{
																m_oConfig.setIntPreference(SettingActivity.this, 11, which);
																m_oEventHandler.sendEmptyMessage(SETTING_DEFAULT_FORMAT);
															}
														})
														.create();
					mFormatDialog.setCanceledOnTouchOutside(false);
					mFormatDialog.show();
				}
					break;
				// The toggles run directly here; the notifyDataSetChanged after the switch redraws
				// their new state.
				case SETTING_CREATE_BACKUP:
					setCreateBackup();
					break;
				case SETTING_DISPLAY_FILE:
					setDisplayExt();
					break;
				case SETTING_AUTO_RECOVERY:
					setAutoRecoveryCycle();
					break;
					
				case SETTING_DEFAULT_VIEWMODE:
					setViewMode();
					break;
				case SETTING_DEFAULT_UNIT:
					setLengthUnit();
					break;
				// The user name dialog is shown as a fragment tagged with the localized title
				// string.
				case SETTING_USER_NAME:
				{
					UserNameEditDialog userNameEditDialog = new UserNameEditDialog();
					userNameEditDialog.show(getFragmentManager(), Activity.getString(SettingActivity.this, R.string.string_user_name));
				}	
					break;
				case SETTING_CLEAR_RECENT:
					createDialog(POPUP_CLEAR_RECENT);
					break;
				case SETTING_START_FOLDER:
					setStartFolder();
					break;
				case SETTING_USE_NETWORK:
					setUseNetwork();
					break;

				case SETTING_ABOUT:
					onAbout();
					break;
				case SETTING_EULA:
					onEULA();
					break;
				case SETTING_OPEN_SOURCE:
					onOpenSource();
					break;
				case SETTING_NOTIFY_USER_INFO:
					onPrivacyPolicy();
					break;
				default:
					break;
			}

			// Runs after every handled tap, including ones that only opened a dialog or another
			// activity.
			m_oSettingAdapter.notifyDataSetChanged();
		}
	};	
	
	/**
	 * Builds and shows one confirmation dialog by id; the shown dialog is kept in its field for
	 * onLocaleChanged. Unknown ids do nothing.
	 */
	private void createDialog(int nDialogId)
	{
		switch (nDialogId)
		{
			case POPUP_USE_NETWORK:
				mNetworkDialog = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
								.setTitle(R.string.cm_setting_network)
								.setMessage(R.string.po_msg_use_network)
								.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										// Preference 18 becomes true only on OK; cancel leaves it
										// false, as setUseNetwork left it.
										m_oConfig.setBooleanPreference(SettingActivity.this, 18, true);
										m_oSettingAdapter.notifyDataSetChanged();
									}
								})
								.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
									}
								})
								.show();
				mNetworkDialog.setCanceledOnTouchOutside(false);
				break;
			
			case POPUP_CLEAR_RECENT:
				mClearDialog = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
								.setTitle(R.string.cm_setting_clear_recent)
								.setMessage(R.string.po_msg_clear_history)
								.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										// After deleting all recent files, the row is disabled in
										// place so it greys out at once; the next setSettingList
										// recomputes the same state from the database.
										RecentFileManager.getInstance().deleteAll(SettingActivity.this);
										
										SettingItem item = m_oSettingAdapter.getItemById(SETTING_CLEAR_RECENT);
										
										if(item != null)
										{
											item.m_bIsEnable = false;
										}
										
										m_oSettingAdapter.notifyDataSetChanged();
									}
								})
								.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
									}
								})
								.show();
				mClearDialog.setCanceledOnTouchOutside(false);
				break;
		}
	}
	
	/**
	 * Flips boolean preference 12, read as false when unset; so the first call stores true.
	 */
	final void setCreateBackup()
	{
		boolean bOnBackup = m_oConfig.getBooleanPreference(this, 12, false);
		m_oConfig.setBooleanPreference(this, 12, !bOnBackup);
	}
	
	/**
	 * Flips boolean preference 13, read as true when unset; so the first call stores false.
	 */
	final void setDisplayExt()
	{
		boolean bDisplayFileExt = m_oConfig.getBooleanPreference(this, 13, true);
		m_oConfig.setBooleanPreference(this, 13, !bDisplayFileExt);
	}
	
	/**
	 * Opens the folder picker at the stored start folder; the picked path arrives in
	 * ctx_onActivityResult under request code 4176.
	 */
	private void setStartFolder()
	{
		// Call Current Folder Selector
		String strDefaultPath = B2BConfig.isBlackBerryApp() ? CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER : Environment.getExternalStorageDirectory().toString();
		// Preference 15 falls back to the variant's document folder or external storage when
		// unset.
		String strDefaultFolder = RuntimeConfig.getInstance().getStringPreference(this, 15, strDefaultPath);
		
		// A stored folder that no longer exists is replaced by the same default path, so the
		// picker never opens on a missing folder.
		if (FileUtils.isExist(strDefaultFolder) == false)
		{
			// 저장된 경로가 없으면 Home Folder 로 이동시킨다.
			strDefaultFolder = B2BConfig.isBlackBerryApp() ? CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER : Environment.getExternalStorageDirectory().toString();
		}
		
		// The picker class is looked up by name through PhExternalClassUtil, not referenced
		// directly.
		Class<?> fmFileSelectActivity = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.FmFileSelectActivity");
	    
	    android.content.Intent intent = Intent.createObject(this, fmFileSelectActivity);
	    Intent.putExtra(intent, "key_current_folder", strDefaultFolder);
	    Intent.putExtra(intent, "key_interanl_mode", 16);
	    Activity.startActivityForResult(this, intent, 4176);
	}

	/**
	 * Shows a one-choice list for the default view mode; the adapter marks the current choice from
	 * boolean preference 135, which is read as true when unset.
	 */
	private void setViewMode()
	{
		boolean isListViewMode 	= RuntimeConfig.getInstance().getBooleanPreference(this, 135, true);
		final FileManagerMenuAdapter adapter 		= new FileManagerMenuAdapter(SettingActivity.this, 11, 1, 1);
		adapter.isListPopup(true);
		adapter.setViewMode(isListViewMode);
		
		LayoutInflater inflater = (LayoutInflater)Activity.getSystemService(this, android.content.Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.cm_menu_popup, null);
		ListView listView = (ListView)citrix.android.view.View.findViewById(popupView, R.id.cm_menu_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Row 0 stores true and any other row stores false; the dialog then closes itself.
				m_oConfig.setBooleanPreference(SettingActivity.this, 135, (position == 0) ? true : false);
	
				adapter.setViewMode((position == 0) ? true : false);
				
				// mViewModeDialog is assigned below, before the dialog is shown, so it is set by
				// the time a row can be clicked.
				mViewModeDialog.dismiss();
			}
		});
		
		if(CMModelDefine.B.USE_CUSTOM_DIALOG())
		{
			if(listView != null)
			{
				listView.setDivider(new ColorDrawable(Activity.getResources(this).getColor(R.color.custom_dialog_content_bg_color)));
				listView.setDividerHeight((int) Utils.dipToPx(this, 0));
				listView.setSelector(R.drawable.cm_dialog_list_bg_selector);						
			}
		}
	
		mViewModeDialog = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
									.setTitle(R.string.cm_setting_default_viewmode)
									.setView(popupView)
									.show();
		mViewModeDialog.setCanceledOnTouchOutside(false);									
	}

	/**
	 * Shows a one-choice list for the length unit, stored as boolean preference 136 meaning inch.
	 */
	private void setLengthUnit()
	{
		// The default follows the device country: a locale whose country equals the US country
		// code starts as inch, any other starts as the other unit.
		boolean isInchUnit = Context.getResources(Activity.getApplicationContext(this)).getConfiguration().locale.getCountry().equals(Locale.US.getCountry());
		
		// A stored preference overrides that default; for example, a stored false stays false on a
		// US-locale device.
		isInchUnit 	= RuntimeConfig.getInstance().getBooleanPreference(this, 136, isInchUnit);
		final FileManagerMenuAdapter adapter 		= new FileManagerMenuAdapter(SettingActivity.this, 101, 1, 1);
		adapter.isListPopup(true);
		adapter.setInchUnit(isInchUnit);
		
		LayoutInflater inflater = (LayoutInflater)Activity.getSystemService(this, android.content.Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.cm_menu_popup, null);
		ListView listView = (ListView)citrix.android.view.View.findViewById(popupView, R.id.cm_menu_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Row 0 stores false and any other row stores true, the reverse of the view-mode
				// mapping above.
				m_oConfig.setBooleanPreference(SettingActivity.this, 136, (position == 0) ? false : true);
	
				adapter.setInchUnit((position == 0) ? false : true);
				
				mLengthUnitDialog.dismiss();
			}
		});
		
		if(CMModelDefine.B.USE_CUSTOM_DIALOG())
		{
			if(listView != null)
			{
				listView.setDivider(new ColorDrawable(Activity.getResources(this).getColor(R.color.custom_dialog_content_bg_color)));
				listView.setDividerHeight((int) Utils.dipToPx(this, 0));
				listView.setSelector(R.drawable.cm_dialog_list_bg_selector);
			}
		}		
		
		mLengthUnitDialog = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
									.setTitle(R.string.str_unit)
									.setView(popupView)
									.show();
		mLengthUnitDialog.setCanceledOnTouchOutside(false);									
	}
	
	/**
	 * Flips boolean preference 16, whose unset value comes from B2BConfig.useAutoRecovery(); if
	 * that returns true, the first call stores false.
	 */
	final void setAutoRecovery()
	{
		boolean bShowAutoRecovery = m_oConfig.getBooleanPreference(this, 16, B2BConfig.useAutoRecovery());
		m_oConfig.setBooleanPreference(this, 16, !bShowAutoRecovery);
	}
	
	/**
	 * Shows the auto-recovery cycle list; a tap on the row while the dialog is already showing
	 * does nothing.
	 */
	private void setAutoRecoveryCycle()
	{
		if(mRecoveryCycleDialog != null && mRecoveryCycleDialog.isShowing())
		{
			return;
		}
		
		// Before the cycle list is shown, preference 16 is written with its stored value, or the
		// B2BConfig.useAutoRecovery() value when unset, so the user's toggle is kept.
		m_oConfig.setBooleanPreference(this, 16, m_oConfig.getBooleanPreference(this, 16, B2BConfig.useAutoRecovery()));
		
		// Int preference 17 defaults to 2 when unset.
		int nCycle = m_oConfig.getIntPreference(this, 17, 2);
		final FileManagerMenuAdapter adapter = new FileManagerMenuAdapter(SettingActivity.this, 12, 1, 1);
		
		adapter.setAutoRecoveryCycle(nCycle);
		adapter.isListPopup(true);
		
		LayoutInflater inflater = (LayoutInflater)Activity.getSystemService(this, android.content.Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.cm_menu_popup, null);
		ListView listView = (ListView)citrix.android.view.View.findViewById(popupView, R.id.cm_menu_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Rows are stored one-based, so row 0 stores 1 and the default 2 matches the
				// second row.
				m_oConfig.setIntPreference(SettingActivity.this, 17, position + 1);
				adapter.setAutoRecoveryCycle(position + 1);
				
				mRecoveryCycleDialog.dismiss();
			}
		});
		
		if(CMModelDefine.B.USE_CUSTOM_DIALOG())
		{
			if(listView != null)
			{
				listView.setDivider(new ColorDrawable(Activity.getResources(this).getColor(R.color.custom_dialog_content_bg_color)));
				listView.setDividerHeight((int) Utils.dipToPx(this, 0));
				listView.setSelector(R.drawable.cm_dialog_list_bg_selector);						
			}
		}
	
		mRecoveryCycleDialog = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
		.setTitle(R.string.cm_setting_auto_recovery_cycle)
		.setView(popupView)
		.show();
		mRecoveryCycleDialog.setCanceledOnTouchOutside(false);									
	}

	/**
	 * Turning the network preference off takes effect immediately, while turning it on needs
	 * confirmation in the POPUP_USE_NETWORK dialog.
	 */
	final void setUseNetwork()
	{
		boolean isUseNetwork = m_oConfig.getBooleanPreference(this, 18, false);
		
		if(isUseNetwork)
		{
			m_oConfig.setBooleanPreference(this, 18, false);
		}
		else
		{
			createDialog(POPUP_USE_NETWORK);
		}
	}
	private void onAbout()
	{
		Activity.startActivity(this, Intent.createObject(this, OfficeProductInfo.class));
	}
	
	/**
	 * In the B2BConfig app variant the EULA opens in an in-app viewer; otherwise a VIEW intent
	 * opens the address held in a string resource, and onOpenSource and onPrivacyPolicy follow the
	 * same pattern.
	 */
	private void onEULA()
	{
		if(B2BConfig.isBlackBerryApp())
		{
			Activity.startActivity(this, Intent.createObject(this, EulaViewerActivity.class));
		}
		else
		{
			android.content.Intent oEULAIntent = Intent.createObject(android.content.Intent.ACTION_VIEW);
			Intent.setData(oEULAIntent, Uri.parse(Activity.getString(this, R.string.po_url_eula)));

			Activity.startActivity(this, oEULAIntent);
		}

	}
	
	private void onOpenSource()
	{
		if(B2BConfig.isBlackBerryApp())
		{
			Activity.startActivity(this, Intent.createObject(this, CopyrightViewerActivity.class));
		}
		else
		{
			android.content.Intent oLicenseIntent = Intent.createObject(android.content.Intent.ACTION_VIEW);
			Intent.setData(oLicenseIntent, Uri.parse(Activity.getString(this, R.string.po_url_open_source)));
	
			Activity.startActivity(this, oLicenseIntent);
		}
	}
	
	private void onPrivacyPolicy()
	{
		if(B2BConfig.isBlackBerryApp())
		{
			Activity.startActivity(this, Intent.createObject(this, PrivacyPolicyActivity.class));
		}
		else
		{
			android.content.Intent oPrivacyPolicyIntent = Intent.createObject(android.content.Intent.ACTION_VIEW);
			Intent.setData(oPrivacyPolicyIntent, Uri.parse(Activity.getString(this, R.string.po_url_privacy_policy)));

			Activity.startActivity(this, oPrivacyPolicyIntent);
		}
	}
	
	/**
	 * Finishes this activity when the close action registered in ctx_onCreate arrives; an intent
	 * without an action is ignored.
	 */
	public class CloseReceiver extends BroadcastReceiver
	{
		@Override
		public void ctx_onReceive(android.content.Context context, android.content.Intent intent)
		{
			String action = Intent.getAction(intent);
			if(action == null)
				return;
			
			if(action.equals("com.privenex.polarisoffice7.CLOSE"))
			{
				SettingActivity.this.finish();
			}
		}
	}
}
