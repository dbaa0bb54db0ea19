/*
 * Keeps views paired with string resource ids and, on a locale change, sets each string again so
 * on-screen labels follow the new language. Callers register items with add and then call
 * onLocaleChanged; of the attribute types, only TEXT is acted on.
 */
package com.privenex.document.word.fragment;

import android.view.View;
import android.widget.TextView;

import com.privenex.common.LocaleChangeListener;

import java.util.ArrayList;

public class LanguageChangeManager implements LocaleChangeListener {

	private ArrayList<LanguageItem>	mList;
	
	public static class LanguageItem {
		public int		nAttributeType;
		public View		mView;
		public int		nId;
		
		public LanguageItem( int nAttributeType, View view, int nStrResId ) {
			this.nAttributeType = nAttributeType;
			this.mView = view;
			this.nId = nStrResId;
		}
	}
	
	public LanguageChangeManager() {
		mList = new ArrayList<LanguageItem>();
	}
	
	public LanguageChangeManager( ArrayList<LanguageItem> list ) {
		mList = list;
	}
	
	@Override
	public void onLocaleChanged() {
		
		// A list given to the second constructor may be null, so both null and empty mean there is
		// nothing to refresh.
		if( null == mList || mList.isEmpty() ) {
			return;
		}
		
		for( LanguageItem item : mList ) {
			
			switch( item.nAttributeType ) {
			case ATTRIBUTE_TYPE.TEXT :
				// A TEXT item whose view isn't a TextView, including a null view, is skipped
				// instead of failing the cast.
				if( item.mView instanceof TextView )
					((TextView)item.mView).setText(item.nId);				
				break;
				
			default :
				break;
			}
		}
	}
	
	public void add( LanguageItem item ) {
		mList.add( item );
	}
	
	public void add( ArrayList<LanguageItem> list ) {
		if( null == list ) {
			return;
		}
		
		mList.addAll( list );
	}
	
	public void remove( LanguageItem item ) {
		mList.remove( item );
	}
	
	public void remove( ArrayList<LanguageItem> list ) {
		if( null == list ) {
			return;
		}
		
		for( LanguageItem item : list ) {
			mList.remove( item );
		}
	}
	
	public void clear() {
		mList.clear();
	}
	
	public interface ATTRIBUTE_TYPE {
		
		int TEXT			= 0x0001;
		
	}
}
