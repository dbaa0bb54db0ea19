/*
 * Builds a tabbed page-background editor whose tabs are chosen from two integers in the launching
 * intent. On any action-bar event, it asks every attached fragment that implements
 * OnGetDataInterface to apply its settings, then closes. ctx_onCreate sets up the TabHost and adds
 * tabs through TabManager, each with an indicator from getIndicatorView. getIndicatorView also
 * registers the tab title with a LanguageChangeManager so onLocaleChanged can refresh it.
 * onAttachFragment collects fragments as they attach, so onActionBarEvent reaches only the tabs
 * whose fragments are attached by then.
 */
package com.privenex.document.word;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.word.fragment.PageBackgroundPageColor;
import com.privenex.document.word.fragment.PageBackgroundPageOutline;
import com.privenex.document.word.fragment.PageBackgroundTextOutline;
import com.privenex.document.word.fragment.PageBackgroundWatermark;
import com.privenex.document.word.fragment.PageHwpBackgroundPageColor;
import com.privenex.document.word.fragment.LanguageChangeManager;
import com.privenex.document.word.functions.TabManager;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

import java.util.ArrayList;
import java.util.List;

public class PageBackgroundActivity extends CommonActivity implements EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener, LanguageChangeManager.ATTRIBUTE_TYPE {

    private final String LOG = "PageBackgroundActivity";
	/**
	 * Tags passed to newTabSpec. PAGE_COLOR serves both the HWP and the regular page-color tab,
	 * because only one of the two is ever added.
	 */
	private final String WATER_MARK  = "watermark";
	private final String PAGE_COLOR  = "pagecolor";
	private final String OUTLINE     = "outline";
	private final String PAGE_OUTLINE= "pageoutline";
		
	/**
	 * Selects which tab layout getIndicatorView inflates: cm_tab_left, cm_tab_center or
	 * cm_tab_right.
	 */
	private enum IndicatorPosition {
		LEFT,
		CENTER,
		RIGHT
	}
	
	/**
	 * Created lazily by the first getIndicatorView call; it holds every tab title for locale
	 * refresh.
	 */
	private LanguageChangeManager		mLocalChangeManager;

	/**
	 * Filled in onAttachFragment and created there on the first attach.
	 */
	private List<OnGetDataInterface>	mDataList;
	
	/**
	 * Implemented by tab fragments that write their values back when the user confirms.
	 */
	public interface OnGetDataInterface {
		public void onSettingData();
	}

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.word_page_background);
		
		mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.PAGE_BACKGROUND);
		mActionBar.show();
		
						
		final TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
		// setup() must run before tabs are added, because this TabHost is found by id rather than
		// supplied by a TabActivity.
		tabHost.setup();
			
		
		Intent intent = getIntent();
		// The document type is read from the "key_filename" extra and the extension type from
		// "docExt". Both default to 0 and are forwarded to the fragments in args.
		int			nDocType = citrix.android.content.Intent.getIntExtra(intent, "key_filename", 0);
		int			nExtensionType = citrix.android.content.Intent.getIntExtra(intent, "docExt", 0);
						
		Bundle		args = new Bundle();
		args.putInt( "docType", nDocType);		
		args.putInt( "docExtType", nExtensionType);
				
		TabManager	tabManager = new TabManager(this, tabHost, R.id.tabcontent);

		// Document type 6 gets only the PageHwpBackgroundPageColor tab in place of the watermark
		// and page-color tabs. The outline and page-outline tabs below are added for every type.
		if ( nDocType == 6 ) {
			tabManager.addTab(
					tabHost.newTabSpec(PAGE_COLOR).setIndicator(getIndicatorView(IndicatorPosition.CENTER, R.string.dm_word_pagebackground_tab_page_color)),
					PageHwpBackgroundPageColor.class, args );
		} else {
			// The watermark tab needs both the B2BConfig switch and an extension type other than
			// 29. It is the only tab built with null arguments and the LEFT indicator; when it is
			// skipped, the first tab still uses CENTER.
			if ( B2BConfig.USE_WaterMarkTab() ) {
				if ( nExtensionType != 29 ) {
					tabManager.addTab(
							tabHost.newTabSpec(WATER_MARK).setIndicator(getIndicatorView(IndicatorPosition.LEFT, R.string.dm_word_pagebackground_tab_watermark)),
							PageBackgroundWatermark.class, null );
				}
			}
			
			tabManager.addTab(
					tabHost.newTabSpec(PAGE_COLOR).setIndicator(getIndicatorView(IndicatorPosition.CENTER, R.string.dm_word_pagebackground_tab_page_color)),
					PageBackgroundPageColor.class, args );
		}
		
		// Added after the page-color tab for every document type, so the tab order is watermark
		// (optional), page color, outline, page outline.
		tabManager.addTab(
				tabHost.newTabSpec(OUTLINE).setIndicator(getIndicatorView(IndicatorPosition.CENTER, R.string.dm_border)),
				PageBackgroundTextOutline.class, args );
		
		tabManager.addTab(
				tabHost.newTabSpec(PAGE_OUTLINE).setIndicator(getIndicatorView(IndicatorPosition.RIGHT, R.string.dm_word_pagebackground_tab_page_outline)),
				PageBackgroundPageOutline.class, args );
	}
	
	/**
	 * Inflates the layout for posType and sets its android.R.id.text1 view to textID. It then
	 * registers that view with mLocalChangeManager, so a later locale change can reapply the same
	 * string id.
	 */
	private View getIndicatorView(IndicatorPosition posType, int textID) {
		LayoutInflater	inflater = (LayoutInflater)Activity.getSystemService( this, "layout_inflater" );
		View			root = null;
		
		switch(posType)
		{
		case LEFT:		root = inflater.inflate( R.layout.cm_tab_left, null); break;
		case CENTER:	root = inflater.inflate( R.layout.cm_tab_center, null); break;
		case RIGHT:		root = inflater.inflate( R.layout.cm_tab_right, null); break;
		}
				
		TextView title = (TextView)citrix.android.view.View.findViewById(root, android.R.id.text1);
		title.setText(textID);

		if(mLocalChangeManager == null)
		{
			mLocalChangeManager = new LanguageChangeManager();
		}
		
		// Local 변경시 변경될 아이템를 예약한다.
		LanguageChangeManager.LanguageItem item = new LanguageChangeManager.LanguageItem(1, title, textID);
		mLocalChangeManager.add(item);
		
		return root;
	}
		
	@Override
	protected void onLocaleChanged(int nLocaleType) {
		super.onLocaleChanged(nLocaleType);
		// Refreshes the titles registered by getIndicatorView, which ctx_onCreate creates while
		// building the tabs.
		mLocalChangeManager.onLocaleChanged();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		
		if ( mDataList == null ) {
			mDataList = new ArrayList<OnGetDataInterface>();
		}
		
		// Fragments that do not implement OnGetDataInterface are not collected.
		if ( fragment instanceof OnGetDataInterface ) {
			mDataList.add( (OnGetDataInterface)fragment );
		}		
	}
	
	@Override
	public void onActionBarEvent(int actionID) {
		for(OnGetDataInterface interfaceObj : mDataList) {
			interfaceObj.onSettingData();
		}
		
		finish();
	}
}
