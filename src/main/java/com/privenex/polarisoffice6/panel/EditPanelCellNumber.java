/*
 * Shows the sheet cell number formats as a selectable list and passes a chosen format to the sheet
 * editor fragment. Add_list reads the format names from a string array and drops the date and time
 * entries when the current locale has no codes for them. It records each kept entry's array index
 * as its format number. NumbersListAdapter draws rows from its own copy of that list, so
 * refreshAdapter has to copy the rebuilt list into it. cmdUI reads the format value from the
 * engine, and updateUI maps that format number back to a row, because rows and format numbers
 * differ once an entry is skipped.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import citrix.android.content.Context;
import citrix.android.view.View;

import com.privenex.common.LocaleChangeListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class EditPanelCellNumber extends EditPanelContentBase implements LocaleChangeListener,
		E.EV_SHEET_FORMAT {
	private ListView mPNumbersList = null;
	/**
	 * Kept entries in array order; each item's m_nPos is its index in R.array.numbers, not its row
	 * in the list.
	 */
	ArrayList<NumberItem> arrlist_number = new ArrayList<NumberItem>();
	String items[] = null;

	private NumbersListAdapter adapter = null;
	private SheetEditorFragment m_oFragment;
	private Activity m_oActivity;

	public EditPanelCellNumber(DocumentFragment fragment) {
		super(fragment, R.layout.panel_edit_cell_number);
		// The cast throws ClassCastException for any fragment that is not a SheetEditorFragment;
		// the activity taken here is later used for resources and for the adapter's inflater.
		m_oFragment = (SheetEditorFragment) fragment;
		m_oActivity = m_oFragment.getActivity();
	}

	@Override
	protected void onDoInflate() { 
		super.onDoInflate();

		// Runs after the base inflation step because initUI looks up the list inside
		// inflatedLayout.
		initUI();
	}

	@Override
	protected void onPostInflate() { 
		super.onPostInflate();
	}

	public void initUI() {
		mPNumbersList = (ListView) View.findViewById(inflatedLayout, R.id.panelNumberList);
		Add_list();
		// The adapter copies arrlist_number when it is built; refreshAdapter copies it again
		// after a later Add_list().
		adapter = new NumbersListAdapter(m_oActivity, arrlist_number);
		mPNumbersList.setAdapter(adapter);
		mPNumbersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, android.view.View view, int position, long id) {
				// Formats 0 and 9 have no sub-panel, so the list selection is updated right away.
				int nFormat = arrlist_number.get(position).m_nPos;
				if(nFormat == 0 || nFormat == 9)
				{
					updateUI(nFormat);
				}
				// Every click, including formats 0 and 9, is forwarded to the fragment with the
				// array index rather than the row position.
				m_oFragment.OnSheetNumbers(nFormat);
			}
		});
	}
	
	public void Add_list(){		
		items = null;
		// Clearing first makes repeated calls, as from refreshAdapter, rebuild the list instead of
		// appending duplicates.
		arrlist_number.clear();
		items = citrix.android.app.Activity.getResources(m_oActivity).getStringArray(R.array.numbers);
		
		int item_length  = items.length;
		int nLocaleType = Utils.getCurrentLocaleType(getResources());
	
		for(int i=0;i<item_length;i++)
		{
			// Date and time entries are only listed when the locale has format codes for them.
			if(Context.getText(getContext(), R.string.po_menu_item_sort_date).equals(items[i]))
			{
				// The date count is asked for with a second argument of 0, and a count of 0 skips
				// the entry.
				int dateFormatCode = 0;
				
				if(SheetCellAPI.getInstance().getSheetDateFormatCodeCount(nLocaleType, dateFormatCode) == 0)
					continue;
			}
			else if(Context.getText(getContext(), R.string.dm_format_time).equals(items[i]))
			{
				if(SheetCellAPI.getInstance().getSheetTimeFormatCodeCount(nLocaleType) == 0)
					continue;
			}
			
			NumberItem oNumber = new NumberItem();
			
			oNumber.m_strText = items[i];
			// Storing the array index keeps format numbers stable: if the entry at index 3 is
			// skipped, the entry at index 4 sits on row 3 but still reports 4.
			oNumber.m_nPos = i;
			arrlist_number.add(oNumber);
		}
	}

	/**
	 * Linear search from format number to row; returns -1 when the format was filtered out or lies
	 * outside the array, and updateUI then does nothing.
	 */
	private int getFormatPosition(int nFormat) {
		for (int i = 0; i < arrlist_number.size(); i++) {
			if (arrlist_number.get(i).m_nPos == nFormat) {
				return i;
			}
		}
		return -1;
	}

	public void updateUI(int nFormat) {
		
		int nFormatListPos = getFormatPosition(nFormat);
		if(nFormatListPos == -1)
			return;
		// Only rows 0 to 9 are scrolled to, each with setSelection of the same row; a row of 10 or
		// more is still highlighted below but not scrolled to.
		switch (nFormatListPos)
		{
		case 0:	mPNumbersList.setSelection(0);	break;
		case 1:	mPNumbersList.setSelection(1);	break;
		case 2:	mPNumbersList.setSelection(2); break;
		case 3:	mPNumbersList.setSelection(3); break;
		case 4:	mPNumbersList.setSelection(4); break;
		case 5:	mPNumbersList.setSelection(5); break;
		case 6:	mPNumbersList.setSelection(6); break;
		case 7:	mPNumbersList.setSelection(7); break;
		case 8:	mPNumbersList.setSelection(8); break;
		case 9:	mPNumbersList.setSelection(9); break;
		}
		// The highlight is kept in the adapter as a row position and redrawn by
		// notifyDataSetChanged.
		adapter.setSelectPosition(nFormatListPos);
		adapter.notifyDataSetChanged();
	}

	
	/**
	 * command UI 상태처리.
	 */
	@Override
	public void cmdUI()
	{
		// Before post-inflation nothing is read from the engine and the list is left as it is.
		if(!alreadyPostInflated) {
			return;
		}
		
		int nAlign = SheetCellAPI.getInstance().getSheetFormatInfo().wFormat;
		
		updateUI(nAlign);
	}

	public void refreshAdapter() {
		// Does nothing before initUI has built the adapter. mSelectedPos is not touched, so the
		// highlight stays on the same row position until updateUI runs again.
		if (this.adapter != null) {
			Add_list();
			this.adapter.m_oListItem.clear();
			this.adapter.m_oListItem.addAll(arrlist_number);
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's child views on the row view through setTag, so recycled rows skip the
	 * lookups.
	 */
	private class Holder {
		TextView txt_numbersList;
		ImageView img_numbersList;
		RelativeLayout list_item;
	}

	/**
	 * Holds its own copy of the items, filled in the constructor and again by refreshAdapter. mSelectedPos is a row
	 * position, and -1 means no row is highlighted.
	 */
	private class NumbersListAdapter extends BaseAdapter {
		private LayoutInflater m_oInflater;

		private final int FIRST_ITEM = 0;
		private ArrayList<NumberItem> m_oListItem = new ArrayList<EditPanelCellNumber.NumberItem>();
		int mSelectedPos = -1;

		public NumbersListAdapter(android.content.Context oContext,
				ArrayList<NumberItem> oListItem) {
			m_oInflater = LayoutInflater.from(oContext);
			m_oListItem.addAll(oListItem);
		}

		@Override
		public int getCount() {
			return m_oListItem.size();
		}

		@Override
		public Object getItem(int position) {
			// An empty list yields null; a non-empty list with a bad position throws from
			// ArrayList.get.
			if (m_oListItem.size() == 0) {
				return null;
			} else {
				return m_oListItem.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public android.view.View getView(int position, android.view.View view, ViewGroup parent) {
			Holder holder;
			int temp = -1;
			if (view == null) {
				holder = new Holder();
				view = m_oInflater.inflate(R.layout.edit_panel_sheet_cell_number_item, null);
				holder.txt_numbersList = (TextView) View.findViewById(view, R.id.panel_txt_numbersList);
				holder.img_numbersList = (ImageView) View.findViewById(view, R.id.panel_img_numbersList);
				holder.list_item =  (RelativeLayout)View.findViewById(view,R.id.list_item);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			temp = m_oListItem.get(position).m_nPos;
			holder.txt_numbersList.setText(m_oListItem.get(position).m_strText);

			// The image is hidden for the same two formats that the click handler updates
			// directly.
			if(temp == 0 || temp == 9)
			{
				holder.img_numbersList.setVisibility(android.view.View.GONE);
			}
			else
			{
				holder.img_numbersList.setVisibility(android.view.View.VISIBLE);
			}
			if (position == mSelectedPos) {
				holder.txt_numbersList.setSelected(true);
				holder.img_numbersList.setSelected(true);
			} else {
				holder.txt_numbersList.setSelected(false);
				holder.img_numbersList.setSelected(false);
			}
			// Background and padding depend on the row's place in the list and are set on every
			// bind, because a recycled view may have shown a different row before.
			setBackgroundResource(position,holder.list_item);
			setpadding(position, view);
			return view;
		}

		public void setSelectPosition(int nPos) {
			mSelectedPos = nPos;
		}

		private void setpadding(int nIndex,android.view.View nView) {
			int count = getCount() - 1;
			android.view.View top_view = View.findViewById(nView, R.id.toppadding);
			android.view.View bottom_view = View.findViewById(nView, R.id.bottompadding);
			// With a single row, index 0 is also the last index and this first branch wins, so
			// only the top padding shows.
			if (nIndex == 0) {
				 top_view.setVisibility(android.view.View.VISIBLE);
				 bottom_view .setVisibility(android.view.View.GONE);
			} else if (nIndex == count) {
				top_view.setVisibility(android.view.View.GONE);
				 bottom_view .setVisibility(android.view.View.VISIBLE);
			}else{
				 top_view.setVisibility(android.view.View.GONE);
				 bottom_view .setVisibility(android.view.View.GONE);
			}
		}

		private void setBackgroundResource(int nIndex,android.view.View nView) {
			int count = getCount() - 1;
			// A single row gets the top drawable, because the first check wins.
			if (nIndex == 0) {
				View.findViewById(nView, R.id.list_item).setBackgroundResource(R.drawable.btn_multi_top_selector_sheet);
			} else if (nIndex == count) {
				View.findViewById(nView, R.id.list_item).setBackgroundResource(R.drawable.btn_multi_bottom_selector_sheet);
			}else{
				View.findViewById(nView, R.id.list_item).setBackgroundResource(R.drawable.btn_multi_middle_selector_sheet);
			}
		}
	}

	
	private class NumberItem {
		public String m_strText;
		public int m_nPos;
	}


	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
	}
	
	public void setData() {
	}
}
