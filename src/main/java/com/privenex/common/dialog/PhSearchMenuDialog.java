/*
 * Shows a two-entry list that sends the current document text to a web search. setDialog must run
 * first to store the doc type and fragment. inflate then builds the AlertDialog around
 * ViewerSearchAdapter, styled by CMModelDefine.B.USE_CUSTOM_DIALOG(). Tapping a row runs
 * mSearchClickListener, which fetches the text from the fragment or EditAPI at that moment and
 * hands it to ExternalAPI. The row index picks the service, so the list order in inflate and the
 * switch cases must stay in step.
 */
package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PhSearchMenuDialog extends PhBaseDialog {

	private DocumentFragment mFragment;
	private int mDocType;
	private ViewerSearchAdapter mAdapter;

	/**
	 * Reads the text at click time, not when the dialog opens, so the search uses the selection as
	 * it stands when the user picks a row.
	 */
	private DialogInterface.OnClickListener mSearchClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			String szSelectedText =""; 
			// doc type 2 takes the text of the current cell instead of the marked text
			if(mFragment.getDocInfo().getDocType() == 2)
				szSelectedText = mFragment.getCellText();
			else
				szSelectedText = EditAPI.getInstance().getMarkingText();
			
			// which is the tapped row: 0 is the first entry added in inflate (Google) and 1 is the
			// second (Wikipedia); any other index does nothing.
			switch(which) {
			case 0:
				ExternalAPI.getInstance().runGoogleSearch(mFragment.getActivity(), szSelectedText);
				break;
			case 1:
				ExternalAPI.getInstance().runWikipediaSearch(mFragment.getActivity(), szSelectedText);
				break;
			}	
		}
	};

	@Override
	public void setDialog(PhDialogFactory.DialogType type, Object...object) {
		mDocType = (Integer) object[0];
		mFragment = (DocumentFragment) object[1];
		mMessageId = R.string.string_filemanager_search_hint;
	}

	@Override
	protected AlertDialog inflate() {
		// set list
		List<String> listMenu = new ArrayList<String>();
		listMenu.add(getString(R.string.dm_google));
		listMenu.add(getString(R.string.dm_wikipedia));

		// The adapter keeps this same list, so its order defines the indices the click listener
		// receives.
		mAdapter = new ViewerSearchAdapter(getActivity(), R.layout.popup_search_list_item, listMenu);
		
		AlertDialog.Builder builder;
		
		if ( CMModelDefine.B.USE_CUSTOM_DIALOG() ) {
			builder = new AlertDialog.Builder(getActivity(),R.style.CustomAlertDialogStyle);
			
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			
			View customTitle = inflater.inflate(R.layout.dialog_custom_title, null);
			mCustomTitle = (TextView) citrix.android.view.View.findViewById(customTitle, R.id.myTitle);
			mCustomTitle.setText(mMessageId);
					
			builder.setCustomTitle(customTitle);
		}else{
			builder = new AlertDialog.Builder(getActivity(), CMModelDefine.I.DIALOG_THEME());
		}
		
		
		builder.setTitle(mMessageId);
		builder.setAdapter(mAdapter, mSearchClickListener);

		AlertDialog dialog = builder.create();
		ListView listView = dialog.getListView();

		// Custom mode draws a zero-height divider in the content colour, so no line shows between
		// rows; the default theme gets a 0.5dp divider instead.
		if ( CMModelDefine.B.USE_CUSTOM_DIALOG() ) {
			listView.setDivider(new ColorDrawable( getResources().getColor( R.color.custom_dialog_content_bg_color )) );
			listView.setDividerHeight((int)Utils.dipToPx(getActivity(), 0) );

			listView.setSelector(R.drawable.cm_dialog_list_bg_selector);

			listView.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));
			
		}else{
			listView.setDivider(new ColorDrawable( getResources().getColor( R.color.dlg_divideline_color)));
			listView.setDividerHeight((int)Utils.dipToPx(getActivity(), 0.5f));
			listView.setSelector(R.drawable.list_view_dialog_selector);
		}
		
		return dialog;
	}
	
	@Override
	protected void onLocaleChanged() {
		super.onLocaleChanged();
		// Relies on inflate having run, since mAdapter is only created there; this asks the list
		// to redraw its rows.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Caches the row TextView in the view tag, so a recycled row skips findViewById.
	 */
	private class ViewerSearchHolder {
		TextView tvMenuItem;
	}

	private class ViewerSearchAdapter extends ArrayAdapter<String> {
		private final int resId;
		private List<String> mDataList;

		public ViewerSearchAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
			mDataList = objects;
			resId = textViewResourceId;
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {

			ViewerSearchHolder viewer_holder;
			// A null convertView means there is no row to reuse, so the item layout is inflated
			// and a new holder is attached; otherwise the holder is read back from the tag.
			if(convertView == null) {
				Context ctx = getContext();
				LayoutInflater vi = (LayoutInflater)citrix.android.content.Context.getSystemService(
						ctx, Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(resId, null);

				viewer_holder = new ViewerSearchHolder();
				viewer_holder.tvMenuItem = (TextView)citrix.android.view.View.findViewById(convertView, R.id.popup_search_list_item_tv);

				convertView.setTag(viewer_holder);
			}
			else {
				viewer_holder = (ViewerSearchHolder)convertView.getTag();
			}

			String szTxtIcon = mDataList.get(position);
			// A null entry leaves whatever text the recycled row already shows.
			if(szTxtIcon != null) {
				viewer_holder.tvMenuItem.setText(szTxtIcon);
			}
			
			if ( CMModelDefine.B.USE_CUSTOM_DIALOG() ) {
				viewer_holder.tvMenuItem.setTextColor( PhSearchMenuDialog.this.getResources().getColor( R.color.custom_dialog_text_color_default ) );				
			}	
			
			return convertView;
		}
	}
}
