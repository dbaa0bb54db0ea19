/*
 * Adapts either a list of strings or a list of drawable resource ids to segmented buttons: text
 * items become Buttons, int items become ImageButtons, and the first and last positions get their
 * own end-cap layouts. Calling a setter makes its list the active one, clears the other and resets
 * a per-position cache of inflated views, which getView checks before inflating. A setter must be
 * called before the adapter is used.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class ButtonItemAdapter extends BaseAdapter {
	
	ArrayList<String> stringItems = null;
	ArrayList<Integer> intItems = null;
	LayoutInflater inflater = null;
	/**
	 * Views built so far, indexed by position, so a position reuses its first inflated button when
	 * no recycled view is passed in.
	 */
	ArrayList<View> viewCache = null;

	ButtonItemAdapter(Context c) {
		inflater = LayoutInflater.from(c);
		stringItems = null;
		intItems = null;
	}
	
	public void setIntItems(int[] items) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for(int i:items)
			list.add(i);
		this.intItems = list;
		stringItems = null;
		viewCache = new ArrayList<View>(list.size());
	}
	
	public void setStringItems(String[] items) {
		ArrayList<String> list = new ArrayList<String>();
		for(String i:items)
			list.add(i);
		this.stringItems = list;
		intItems = null;
		viewCache = new ArrayList<View>(list.size());
	}


	@Override
	public int getCount() {
		// String items take priority; when stringItems is null the count comes from intItems.
		if (stringItems != null)
			return stringItems.size();
		return intItems.size();
	}

	@Override
	public Object getItem(int position) {
		if (stringItems != null)
			return stringItems.get(position);
		return intItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position-1;
	}

	@Override
	public View getView(int pos, View v, ViewGroup vg) {
		View convertView = v;
		if (convertView == null) {
			// With no recycled view, a cached view for this position is reused if one exists.
			convertView = (pos <viewCache.size()) ? viewCache.get(pos) : null;
			if (convertView == null) {
				if (stringItems != null) {
					// Position 0 takes the left end style and the last position takes the right
					// end style; with a single item, position 0 is both and gets the left style
					// because it is checked first.
					if (pos == 0)
						convertView = inflater.inflate(R.layout.o2__info_radio_button_left_style, vg, false);
					else if (pos == stringItems.size() - 1)
						convertView = inflater.inflate(R.layout.o2__info_radio_button_right_style, vg, false);
					else
						convertView = inflater.inflate(R.layout.o2__info_radio_button_style, vg, false);
				} 
				else {
					if (pos == 0)
						convertView = inflater.inflate(R.layout.o2__info_radio_imagebutton_left_style, vg, false);
					else if (pos == intItems.size() - 1)
						convertView = inflater.inflate(R.layout.o2__info_radio_imagebutton_right_style, vg, false);
					else
						convertView = inflater.inflate(R.layout.o2__info_radio_imagebutton_style, vg, false);
					
				}
				
				viewCache.add(pos, convertView);
			}
		}

		// The label or image is applied on every call, including to recycled or cached views, so a
		// reused view always shows the item for pos.
		if (stringItems != null)
			((Button)convertView).setText((String)getItem(pos));
		else
			((ImageButton)convertView).setImageResource(((Integer)getItem(pos)).intValue());

		return convertView;
	}
}
