/*
 * Backs the slide-show settings list with a fixed set of rows, each a label and an icon. The
 * constructor fills the list once from string and drawable resources, and at present adds a single
 * entry for the primary display. getView inflates a row only when the list view has none to
 * recycle, caches its text and image views in a ViewHolder tag, and fills them from getItem. When
 * the custom-dialog flag is on, the row text is also recoloured gray.
 */
package com.privenex.document.slide.dualview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.List;

public class SlideShowSettingsAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Filled once in the constructor and never changed afterwards, so getCount stays at 1 for the
	 * adapter's lifetime.
	 */
	private List<SlideShowSettingsItem> mSlideShowSettingsList = new ArrayList<SlideShowSettingsItem>();
	
	public SlideShowSettingsAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		
		Resources res = citrix.android.content.Context.getResources(context);
		
		mSlideShowSettingsList.add(new SlideShowSettingsItem(citrix.android.content.Context.getString(context, R.string.dm_slideshow_primary_display), res.getDrawable(R.drawable.dualview_ico_settings_primary)));
	}
	
	@Override
	public int getCount() {
		return mSlideShowSettingsList.size();
	}

	@Override
	public SlideShowSettingsItem getItem(int position) {
		// An out-of-range position returns null instead of throwing. getView uses the result
		// directly, so it relies on the list view asking only for positions below getCount.
		if (position < 0 || position >= mSlideShowSettingsList.size()) {
			return null;
		}		
		
		return mSlideShowSettingsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, e.g. 0 for the primary display row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated only when there is nothing to recycle. A recycled row brings its
		// ViewHolder in the tag, so the two findViewById lookups happen once per row view.
		if( convertView == null ) {
			convertView = mInflater.inflate(R.layout.slide_show_settings_listitem, null);
			
			holder = new ViewHolder();
			holder.mText = (TextView) citrix.android.view.View.findViewById(convertView, R.id.slide_show_settings_listitem_text);
			holder.mImage = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.slide_show_settings_listitem_image);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SlideShowSettingsItem item = getItem(position);
		
		holder.mText.setText(item.getText());
		holder.mImage.setImageDrawable(item.getImage());
	
		// The colour is set only when the flag is on; otherwise the row keeps the colour from its
		// layout.
		if(CMModelDefine.B.USE_CUSTOM_DIALOG() == true && mContext != null){
			holder.mText.setTextColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.panel_list_gray_text_color_default));
		}
		
		return convertView;
	}
	
	/**
	 * Caches the two child views of an inflated row so rebinding needs no lookups.
	 */
	static class ViewHolder {
		TextView mText;
		ImageView mImage;
	}
	
	public class SlideShowSettingsItem {
		private String mText = null;
		private Drawable mImage = null;
		
		public SlideShowSettingsItem(String text, Drawable image) {
			this.mText = text;
			this.mImage = image;
		}
		
		public String getText() {
			return mText;
		}
		
		public Drawable getImage() {
			return mImage;
		}
	}
}
