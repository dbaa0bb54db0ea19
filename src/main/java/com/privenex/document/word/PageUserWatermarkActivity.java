/*
 * Lets the user choose a user watermark of none, text or image through a radio group, where each
 * choice shows a fragment that FragmentChangeManager places in R.id.content. ctx_onCreate builds
 * the manager, action bar and language items, registers the fragments, then checks the radio
 * button matching the type from the intent, which shows that fragment. On any action-bar event,
 * the current fragment fills the result intent through OnFinishDataListener, or the intent gets
 * watermark_selector 0 when there is no fragment. The activity then finishes with RESULT_OK.
 */
package com.privenex.document.word;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.word.fragment.PageBackgroundImageWatermark;
import com.privenex.document.word.fragment.PageBackgroundInterface;
import com.privenex.document.word.fragment.PageBackgroundTextWatermark;
import com.privenex.document.word.functions.FragmentChangeManager;
import com.privenex.document.word.fragment.LanguageChangeManager;
import com.privenex.engine.api.pagelayout.PageBackgroundAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class PageUserWatermarkActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener, EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener, PageBackgroundInterface.EV_WATERMARK_TYPE, PageBackgroundInterface.PAGE_BG_WATERMARK_USER_RESULT, LanguageChangeManager.ATTRIBUTE_TYPE {
	
	/**
	 * Implemented by watermark fragments that write their settings into the result intent.
	 */
	public interface OnFinishDataListener {
		public void onFinishData(android.content.Intent intent);	
	}
	
	/**
	 * Keys under which fragments are registered in FragmentChangeManager; NONE is never
	 * registered.
	 */
	private final String NONE  = "none";
	private final String TEXT  = "text";
	private final String IMAGE = "image";
	
	protected LanguageChangeManager	mLanguageManager;
	
	private FragmentChangeManager mFragmentChangeManager;
	private RadioGroup mRGUserWaterMark;

	private int[] mViewIdList = {
			R.id.user_none,
			R.id.user_text,
			R.id.user_image
	};
	
	private int[] mTextIdList = {
			R.string.dm_none,
			R.string.dm_word_page_background_text_watermark,
			R.string.dm_word_page_background_image_watermark
	};
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		// setTheme is called before setContentView, because a theme set later does not affect
		// views that are already inflated.
		if(Utils.isLOLLIPOPMR1())
		{
			Activity.setTheme(this, android.R.style.Theme_Black_NoTitleBar);
		}
		
		setContentView(R.layout.word_page_background_user_watermark);
		
		mFragmentChangeManager = new FragmentChangeManager(this, R.id.content);
		mLanguageManager = new LanguageChangeManager();
		mActionBar = new PhEditActionBar( this, this , ActionBarDefine.ActionBarType.PAGE_USER_WATERMARK );
		mActionBar.show();
		
		// Order matters: initRadioGroup registers the fragments before initData checks a button.
		// check fires onCheckedChanged, which switches to a fragment by its key.
		initRadioGroup();
		initResourceLayout();
		initData();
	}
		
	private void initData() {
		Bundle data = Intent.getExtras( getIntent() );
		int type    = data.getInt( "WATER_MARK_SELECTOR" );
		
		// The intent's integer is used as an ordinal into WATERMARK_TYPE, so it must be within
		// values(). A missing extra reads as 0, which selects the first constant.
		PageBackgroundAPI.WATERMARK_TYPE waterMarkType = PageBackgroundAPI.WATERMARK_TYPE.values()[type];
		
		// With neither gallery nor camera, the image button is hidden, so an IMAGE type falls back
		// to NONE.
		if( !CMModelDefine.B.USE_Gallery() ) {
			if ( !CMModelDefine.B.USE_Camera() ) {
				if ( waterMarkType == PageBackgroundAPI.WATERMARK_TYPE.IMAGE ) {
					waterMarkType = PageBackgroundAPI.WATERMARK_TYPE.NONE;
				}
			}
		}
		
		// NONE checks nothing, leaving the radio group unselected and no fragment shown.
		switch( waterMarkType ) {
			case TEXT:  mRGUserWaterMark.check(R.id.user_text);  break;
			case IMAGE: mRGUserWaterMark.check(R.id.user_image); break;
		}
	}
	
	private void initRadioGroup() {
		mRGUserWaterMark = (RadioGroup)findViewById(R.id.user_watermark_group);
		mRGUserWaterMark.setOnCheckedChangeListener(this);
		
		// The text fragment is always registered. The image fragment is registered only when the
		// gallery is on, or the gallery is off and the camera is on; with both off, the button is
		// hidden instead.
		RadioButton rbImage = (RadioButton)findViewById(R.id.user_image);
		mFragmentChangeManager.addFragment( TEXT, PageBackgroundTextWatermark.class, null );
		if( !CMModelDefine.B.USE_Gallery() ) {
			if ( !CMModelDefine.B.USE_Camera() ) {
				rbImage.setVisibility( View.GONE );
			} else {
				rbImage.setVisibility( View.VISIBLE );
				mFragmentChangeManager.addFragment( IMAGE, PageBackgroundImageWatermark.class, null );
			}
		}
		else {
			rbImage.setVisibility( View.VISIBLE );
			mFragmentChangeManager.addFragment( IMAGE, PageBackgroundImageWatermark.class, null );
		}
	}
	
	private void initResourceLayout() {
		for( int i=0; i<mViewIdList.length; i++ ) {
			TextView view			= (TextView)findViewById(mViewIdList[i]);
			int      resourceID     = mTextIdList[i];
			LanguageChangeManager.LanguageItem languageItem = new LanguageChangeManager.LanguageItem(1, view, resourceID);
			mLanguageManager.add(languageItem);
		}
	}
	
	@Override
	protected void onLocaleChanged(int nLocaleType) {
		super.onLocaleChanged( nLocaleType );
		mLanguageManager.onLocaleChanged();
	}
	
	@Override
	public void ctx_finish() {
		super.ctx_finish();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// user_text maps to the TEXT key and user_image to IMAGE; user_none calls
		// onFragmentDetacth instead.
		if( checkedId == R.id.user_none ) {
			mFragmentChangeManager.onFragmentDetacth();
		} else if( checkedId == R.id.user_text ) {
			mFragmentChangeManager.onFragmentChanged(TEXT);
		} else if( checkedId == R.id.user_image ) {
			mFragmentChangeManager.onFragmentChanged(IMAGE);
		}
	}
		
	@Override
	public void onActionBarEvent(int nType) {
		android.content.Intent intent = Intent.createObject();
		// The result depends on the fragment the manager reports as current. A current fragment
		// that does not implement OnFinishDataListener leaves the intent without extras.
		Fragment f = mFragmentChangeManager.getCurrentFragment();
		
		if( f != null ) {
			if( f instanceof OnFinishDataListener ) {
				((OnFinishDataListener) f).onFinishData(intent);
			}
		} else {
			// Sent only when the manager reports no current fragment.
			Intent.putExtra( intent, "watermark_selector", 0 );
		}
		
		setResult( android.app.Activity.RESULT_OK, intent );
	    finish();
		return;
	}
}
