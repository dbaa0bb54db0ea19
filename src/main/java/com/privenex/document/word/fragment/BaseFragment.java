package com.privenex.document.word.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privenex.document.word.fragment.LanguageChangeManager;
import com.privenex.document.word.fragment.LanguageChangeManager.ATTRIBUTE_TYPE;
import com.privenex.document.word.fragment.LanguageChangeManager.LanguageItem;
import com.privenex.porting.PLFragment;
import com.privenex.util.Utils;

/**
 * 모든 Fragment 부모
 */
public class BaseFragment extends PLFragment implements ATTRIBUTE_TYPE {
	
	/** LanguageChangeManager 인스턴스 */
	protected LanguageChangeManager mLanguageManager;
	
	/** 화면 방향 */
	protected int mOrientation;
	
	/** 국가 구분 LocaleType */
	private int mLocaleType;

	/**
	 * Captures locale type and orientation before super.onCreate so onConfigurationChanged has a
	 * baseline; each later change is reported only when it differs from this stored value.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mLocaleType = Utils.getCurrentLocaleType( getResources() );
		mOrientation = getResources().getConfiguration().orientation;
		super.onCreate(savedInstanceState);
		
		// Created after super.onCreate; onLocaleChanged checks for null because a configuration
		// change could arrive before this line runs.
		mLanguageManager = new LanguageChangeManager();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// 화면 방향을 Definition해서 다른경우 처리
		if( mOrientation != newConfig.orientation ) {
			// Stored before the callback so an override of onScreenChanged reading mOrientation
			// sees the new value.
			mOrientation = newConfig.orientation;
			onScreenChanged( mOrientation );
		}
		
		// 국가 구분
		int newLocaleType = Utils.getLocaleType( newConfig.locale );
		// Compared through Utils.getLocaleType, so a locale change that maps to the same type
		// triggers no relabeling.
		if( mLocaleType != newLocaleType ) {
			mLocaleType = newLocaleType;
			onLocaleChanged( mLocaleType );
		}

		// Subclass hooks run before the superclass handler, so they observe the new configuration
		// first.
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * View의 TextView Text 설정
	 * @param rootView 루트 뷰
	 * @param viewIds 텍스트를 설정할 뷰의 id 배열
	 * @param textIds 각 뷰에 설정할 String resource id 배열
	 */
	protected void setTextResource( View rootView, int[] viewIds, int[] textIds ) {
		// viewIds and textIds are paired by index; textIds must be at least as long as viewIds or
		// this throws ArrayIndexOutOfBoundsException.
		for( int i = 0 ; i < viewIds.length ; i++ ) {
			// The cast assumes each id names a TextView in rootView; the item is registered even
			// if the lookup returns null.
			TextView tv = (TextView)citrix.android.view.View.findViewById(rootView, viewIds[i]);
			int strId = textIds[i];
			
			// 1 : 텍스트 속성
			LanguageItem textItem = new LanguageItem( 1, tv, strId );
			// Only registers the binding; texts are applied when onLocaleChanged is called, so
			// callers invoke it once after registering.
			mLanguageManager.add( textItem );
		}
	}

	protected void onLocaleChanged( int localeType ) {
		if( null != mLanguageManager ) {
			mLanguageManager.onLocaleChanged();
		}
	}

	/**
	 * Empty hook for subclasses, called only when the orientation actually changes.
	 */
	protected void onScreenChanged( int orientation ) {
		
	}
}
