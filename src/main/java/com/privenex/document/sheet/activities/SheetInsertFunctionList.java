/*
 * Lists spreadsheet function categories from a string array resource and opens the function picker
 * for the tapped one, passing its row position as "key_sortType". When the picker returns
 * RESULT_OK, the bundle it placed in the android.intent.extra.INTENT extra is forwarded as this
 * activity's own result and the activity finishes.
 */
package com.privenex.document.sheet.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import citrix.android.app.ListActivity;

import com.privenex.base.BaseViewListActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.document.extension.actionbar.ActionTitleBar;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class SheetInsertFunctionList extends BaseViewListActivity implements EvBaseE.EV_ACTIONBAR_EVENT {
	
	private ArrayList<String> list = null;
	private FunctionListAdapter adapter = null;
	/**
	 * Request code used to match the picker's result.
	 */
	private static final int REQUEST_OK = 0;
	@Override
	public void ctx_onCreate(Bundle savedInstanceState) 
	{
		super.ctx_onCreate(savedInstanceState);
		
		
		setContentView(R.layout.sheet_function_main_list);
		
		addActionBar();
		setTitle(R.string.dm_function);
		
		
		// Get String Array from Resource. And Set Used String in ArrayList
		// func_arr[] are Categori Titles such as Financial, Mathmatical, Statistical ...
		String[] func_arr = ListActivity.getResources(this).getStringArray(R.array.function);
		int func_arr_size = func_arr.length;
		list = new ArrayList<String>();
		// Copies the resource array in order, so a row's position equals the index the picker maps
		// to a category.
		for( int i=0; i < func_arr_size ; i++ ){
			list.add(i, func_arr[i]);
		}
		adapter = new FunctionListAdapter(this, list);
		
		setListAdapter(adapter);
		
		
	}
	
	@Override
	protected void ctx_onDestroy()
	{
		// Unbinds drawables under the root of the action bar's view tree, if that view exists.
		View view = findViewById(R.id.actiontitlebar_layout);
		
		if (view != null){
			Utils.unbindDrawables(view.getRootView());
		}

		super.ctx_onDestroy();
		
	}
	
	@Override
	protected void onLocaleChanged(int type)
	{
		setTitle(R.string.dm_function);
	}
	
	private void addActionBar() 
	{
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_function);
		mActionTitleBar.show();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		final Intent intent = citrix.android.content.Intent.createObject(this, SheetInsertFunction.class);
		// The row position becomes the picker's sort type; the picker treats 0 as all functions
		// and 1 as the recent list.
		citrix.android.content.Intent.putExtra(intent, "key_sortType", position);
		ListActivity.startActivityForResult(this, intent, REQUEST_OK);
	}
	
	@Override
	public void ctx_onActivityResult(int requestCode, int resultCode, android.content.Intent data)
	{
			
			super.ctx_onActivityResult( requestCode,  resultCode,  data);
			
			if(requestCode == REQUEST_OK && resultCode == RESULT_OK)
			{
				Bundle result_bundle = null;
				String function_str = "";
				// Only a result that carries a bundle is forwarded; otherwise this screen stays
				// open.
				if((result_bundle = citrix.android.content.Intent.getBundleExtra(data, "android.intent.extra.INTENT")) != null)
				{
					// The "function" entry is written back into the same bundle, which then
					// becomes this activity's result, so the caller gets every key the picker set.
					function_str = result_bundle.getString("function");
					Intent intent = citrix.android.content.Intent.createObject("result");
					result_bundle.putString("function", function_str);
					citrix.android.content.Intent.putExtra(intent, "android.intent.extra.INTENT", result_bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
		
			}
		
	}
	
	private class FunctionListAdapter extends BaseAdapter {
		private ArrayList<String> m_oListItem = new ArrayList<String>();
		private LayoutInflater m_oInflater = null;
		TextView m_tvItem = null;


		public FunctionListAdapter(Context context, ArrayList<String> oListItem) {
			m_oInflater = LayoutInflater.from(context);
			m_oListItem = oListItem;
		}
		
		@Override
		public int getCount() {
			return m_oListItem.size();
		}

		@Override
		public Object getItem(int index) {
			// An empty list yields null instead of indexing.
			if(m_oListItem.size() == 0)
				return null;
			else
				return m_oListItem.get(index);
		}


		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			if(convertView == null)	{
				// Rows are inflated without a parent and reused when the list passes in a recycled
				// view.
				convertView = m_oInflater.inflate(R.layout.sheet_list_popup, null);
			}
			m_tvItem = (TextView) citrix.android.view.View.findViewById(convertView, R.id.tv_sheet_list_popup);
			m_tvItem.setText((String) getItem(index));

			return convertView;
		}


	}

}
