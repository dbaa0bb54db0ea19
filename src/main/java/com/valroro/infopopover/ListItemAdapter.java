/*
 * List variant of the button adapter: each string item is rendered as HTML in a list row, and a
 * row is built once per position and then returned unchanged.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valroro.o2.api.R;

@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
public class ListItemAdapter extends ButtonItemAdapter {
	
	ListItemAdapter(Context c) {
		super(c);
	}
	
	@Override
	public View getView(int pos, View v, ViewGroup vg) {
		// A recycled view is returned without rebinding, so it keeps the text it was built with.
		if (v != null) {
			return v;
		}

		View convertView = (pos <viewCache.size()) ? viewCache.get(pos) : null;
		if (convertView != null) {
			return convertView;
		}
		
		if (stringItems != null) {
		    convertView = inflater.inflate(R.layout.o2__info_list_picker_item, vg, false); 
			((TextView)citrix.android.view.View.findViewById(convertView, R.id.o2__text_item)).setText(Html.fromHtml((String)getItem(pos)));
		}
		viewCache.add(pos, convertView);
		return convertView;
	}
}
