/*
 * Lets the user pick four outline spacing values, each from 0 to 31, and returns them to the
 * caller. ctx_onCreate reads the starting values from the intent extras, and initLayout builds the
 * views and one WheelButton per side. The shared mWhellHandler copies each wheel change into the
 * matching field, chosen by the message's what code. onActionBarEvent packs the four fields into
 * the result intent with RESULT_OK and finishes.
 */
package com.privenex.document.word;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import citrix.android.content.Intent;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.word.fragment.PageBackgroundInterface;
import com.privenex.document.word.fragment.LanguageChangeManager;
import com.privenex.polarisoffice6.R;

public class PageBackgroundOutlineOptionActivity extends CommonActivity implements EvBaseE.EV_WHEEL_BUTTON_TYPE, PhTitleViewActionBar.ActionItemListener, PageBackgroundInterface.PAGE_BG_OUTLINE_OPTION_RESULT {
	/**
	 * Message codes given to addHandler. handleMessage matches msg.what against them, so each code
	 * must differ from the others.
	 */
	private final int	HANDLER_TYPE_TOP	  	= 0;
	private final int	HANDLER_TYPE_LEFT     	= 1;
	private final int	HANDLER_TYPE_RIGHT    	= 2;
	private final int	HANDLER_TYPE_BOTTOM		= 3;
	
	/**
	 * Wheel range: MIN 0 and MAX 31 give COUNT 31 - 0 + 1 = 32 entries. COUNT's initializer can
	 * read MAX because MAX is declared before it.
	 */
	enum WHEEL
	{
		MIN(0),
		MAX(31),
		COUNT(MAX.GET() - MIN.GET() + 1);
		
		final int value;
		WHEEL(int value)
		{
			this.value = value;
		}
		
		int GET()
		{
			return value;
		}
	}
	
	/**
	 * Parallel to mTextIdList: the view at index i gets the string at the same index, so both
	 * arrays must keep the same length and order.
	 */
	private int[] mViewIdList = {
				R.id.option_title,
				R.id.outline_top_title,
				R.id.outline_left_title,
				R.id.outline_bottom_title,
				R.id.outline_right_title
		};
	
	private int[] mTextIdList = {
			R.string.dm_word_outline_options_title,
			R.string.dm_word_outline_options_top,
			R.string.dm_word_outline_options_left,
			R.string.dm_word_outline_options_bottom,
			R.string.dm_word_outline_options_right
	};
	
	protected LanguageChangeManager	mLanguageManager;
	
	private int			mTop;
	private int 		mLeft;
	private int 		mRight;
	private int 		mBottom;
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		Bundle extra = Intent.getExtras( getIntent() );
		// getInt returns 0 for a missing key.
		mTop	= extra.getInt( "TopSpace" );
		mLeft	= extra.getInt( "LeftSpace" );
		mRight	= extra.getInt( "RightSpace" );
		mBottom	= extra.getInt( "BottomSpace" );

		initLayout();
	}
		
	private void initLayout() {
		// initLayout runs again on rotation. clear drops the TextViews of the replaced layout
		// before initResourceLayout registers the new ones.
		if( mLanguageManager == null ) {
			mLanguageManager = new LanguageChangeManager();
		} else {
			mLanguageManager.clear();
		}
		
		setContentView(R.layout.word_page_background_outline_option);
		initResourceLayout();
		
		mActionBar = new PhEditActionBar( this, this , ActionBarDefine.ActionBarType.PAGE_BACKGROUND_OUTLINE_OPTION );
		mActionBar.show();
		
		// Wheels start from the current fields rather than the extras, so a value chosen before a
		// rotation survives it. If the top wheel was moved to 5, the rebuilt wheel opens at 5.
		initWheelButton( (WheelButton)findViewById(R.id.outline_top),	mTop,	HANDLER_TYPE_TOP );
		initWheelButton( (WheelButton)findViewById(R.id.outline_left),	mLeft,	HANDLER_TYPE_LEFT );
		initWheelButton( (WheelButton)findViewById(R.id.outline_bottom),mBottom,HANDLER_TYPE_BOTTOM );
		initWheelButton( (WheelButton)findViewById(R.id.outline_right),	mRight,	HANDLER_TYPE_RIGHT );
	}
	
	private void initResourceLayout() {
		for( int i=0; i<mViewIdList.length; i++ ) {
			TextView view			= (TextView)findViewById(mViewIdList[i]);
			int      resourceID     = mTextIdList[i];
			LanguageChangeManager.LanguageItem languageItem = new LanguageChangeManager.LanguageItem(1, view, resourceID);
			mLanguageManager.add(languageItem);
		}
		
		// Called once right after registering, the same call used on a locale change, so the new
		// views receive their strings.
		mLanguageManager.onLocaleChanged();
	}
	
	private void initWheelButton( WheelButton wheelButton, int currSel, int nType ) {
		wheelButton.initLayout(this, 4, 6);
		// Range 0 to 31 with 32 entries and a step of 1, starting at currSel.
		wheelButton.addIntData( WHEEL.MIN.GET(), WHEEL.MAX.GET(), WHEEL.COUNT.GET(), 1, currSel, -1 );
		wheelButton.addHandler(mWhellHandler, nType);
		wheelButton.postInflate();
	}
	
	private Handler mWhellHandler = new Handler() {
		public void handleMessage(Message msg) {

			if( msg == null ) {
				return;
			}
			
			// msg.arg1 carries the selected value; codes other than the four are ignored.
			switch( msg.what ) {
			case HANDLER_TYPE_TOP:
				mTop = msg.arg1;
				break;
			case HANDLER_TYPE_LEFT:
				mLeft = msg.arg1;
				break;
			case HANDLER_TYPE_RIGHT:
				mRight = msg.arg1;
				break;
			case HANDLER_TYPE_BOTTOM:
				mBottom = msg.arg1;
				break;
			}
		}
	};
	
	@Override
	protected void onOrientationChanged(int orientation) {
		super.onOrientationChanged(orientation);
		// setContentView inside initLayout replaces the whole layout, so the action bar and all
		// four wheels are rebuilt.
		initLayout();
	}
	
	@Override
	protected void onLocaleChanged(int nLocaleType) {
		super.onLocaleChanged( nLocaleType );
		mLanguageManager.onLocaleChanged();
	}
	
	@Override
	public void onActionBarEvent(int nType) {
		
		// The result is built the same way for every nType.
		android.content.Intent intent = Intent.createObject();
		Intent.putExtra( intent, "top_outline_space", 	mTop);
		Intent.putExtra( intent, "left_outline_space",	mLeft);
		Intent.putExtra( intent, "right_outline_space",	mRight);
		Intent.putExtra( intent, "bottom_outline_space",	mBottom);
	    setResult( android.app.Activity.RESULT_OK, intent);
		finish();
		return;
	}
}
