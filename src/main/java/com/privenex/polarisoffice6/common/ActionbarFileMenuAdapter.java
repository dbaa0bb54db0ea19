/*
 * Binds parallel lists of icon resource ids, label strings and optional enable flags to rows of
 * the action bar file menu, using one position as the index into every list. Each row is inflated
 * once, its child views are cached in a ViewHolder kept in the view's tag, and every call to
 * getView then rebinds the icon, the label, the submenu arrow and the enabled state for the
 * requested position.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

import java.util.ArrayList;

public class ActionbarFileMenuAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Integer> mImg;
	private ArrayList<String> mStr;
	/**
	 * Stays null when the three-argument constructor is used, and then every row is shown enabled.
	 */
	private ArrayList<Boolean> mEnable;
	
	private class ViewHolder{
		LinearLayout m_layout;
		ImageView	 m_image;
		TextView 	 m_title;
		ImageView	 m_subMenu;
		/**
		 * Keeps the clickable state the inflated layout had, so a recycled row that was disabled
		 * earlier gets that state back instead of a hard-coded true.
		 */
		boolean		 m_clickable;
		
	}
	
	public ActionbarFileMenuAdapter (Context context, ArrayList<Integer> item, ArrayList<String> desc){
		mContext = context;
		mImg = item;
		mStr = desc;
	}
	
	public ActionbarFileMenuAdapter (Context context, ArrayList<Integer> item, ArrayList<String> desc, ArrayList<Boolean> enable){
		this(context, item, desc);
		mEnable = enable;
	}
	@Override
	public int getCount() {
		// The count comes from the icon list, so mStr and any mEnable list must hold at least as
		// many entries, or ArrayList.get throws IndexOutOfBoundsException in getItem or getView.
		return mImg.size();
	}
	@Override
	public Object getItem(int position) {
		return mStr.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
	        convertView = inflater.inflate(R.layout.actionbar_menu_listitem, parent, false);
	        holder = new ViewHolder();		 
	        holder.m_layout = (LinearLayout) citrix.android.view.View.findViewById(convertView, R.id.item);
	        holder.m_image = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.menu_actionbar_image);
	        holder.m_subMenu = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.callsubmenu);
	        holder.m_title = (TextView) citrix.android.view.View.findViewById(convertView, R.id.menu_actionbar_title);
	        // Read right after inflation, before this adapter has changed the row's clickable
	        // state.
	        holder.m_clickable = convertView.isClickable();
	        
	        convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.m_image.setImageResource(mImg.get(position));
		holder.m_title.setText(mStr.get(position));
		// show the sub menu arrow only for the Send item of the ActionBar file menu
		if (holder.m_subMenu != null) {
			// The check compares the label text, ignoring case, with the localized send string
			// rather than using a position, and the arrow stays hidden when B2BConfig.COMPANY is
			// the one company constant tested here.
			if (this.getItem(position).toString().equalsIgnoreCase(citrix.android.content.Context.getString(mContext, R.string.cm_btn_send)) && B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE != B2BConfig.COMPANY) {
				holder.m_subMenu.setVisibility(View.VISIBLE);
				holder.m_subMenu.setImageResource(R.drawable.filemenu_arrow_selector);
			} else {
				holder.m_subMenu.setVisibility(View.GONE);
			}
		}
		
		// Views are recycled, so the enabled and clickable state is set again for every item.
		if((mEnable != null) && (!mEnable.get(position))){
			convertView.setEnabled(false);
			convertView.setClickable(false);
		} else {
			convertView.setEnabled(true);
			convertView.setClickable(holder.m_clickable);
		}
		

		return convertView;
	}
}
