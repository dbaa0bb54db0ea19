/*
 * Feeds a grid with items flattened from every source in the list, each cell showing one item's
 * template at the width of one column. Items are loaded once in the constructor. Cell views are
 * recycled, with a holder kept in each view's tag.
 */
package com.valroro.presentation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valroro.o2.api.R;
import com.valroro.presentation.layout.Item;
import com.valroro.presentation.layout.ItemSource;

import java.util.ArrayList;
import java.util.List;

public class SlidePickerAdapter<T extends ItemSource> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Item> items;
	private final boolean stableIds = true;

	final int columnCount;

	public SlidePickerAdapter(LayoutInflater inflater, List<T> slides, int columnCount) {
		items = new ArrayList<>();
		this.inflater = inflater;
		this.columnCount = columnCount;

		for (T slide : slides) {
			// Each source adds its items in order, so positions run across sources one after
			// another.
			items.addAll(slide.loadItems(this.inflater.getContext(), slide.getSource()));
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SlideHolder holder;
		InsertSlideContainerView newView;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.o2__slidepicker_container, parent, false);
			holder = new SlideHolder();
		} else {
			holder = (SlideHolder) convertView.getTag();
		}

		newView = (InsertSlideContainerView) convertView;
		holder = holder.bind(items.get(position));
		newView.setTag(holder);
		((SlideHolder) convertView.getTag()).showThumbnail(newView, parent.getWidth() / columnCount);

		return newView;
	}

	private static class SlideHolder {
		Item slide;

		SlideHolder bind(Item slide) {
			this.slide = slide;
			return this;
		}

		void showThumbnail(InsertSlideContainerView container, int width) {
			container.setSlideTemplate(slide, width);
		}
	}

}
