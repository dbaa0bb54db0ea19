/*
 * Feeds a list of recent documents: callers refill it through clearList and addList, and getView
 * turns each OfficeHomeRecentItem into a row view whose child views are cached in an
 * OfficeHomeRecentHolder kept as the view's tag. setOrientation must be called before rows are
 * inflated, because orientation only picks the row layout at inflation time. Each item's own
 * isPort flag then picks which of the row's two thumbnail groups is shown.
 */
package com.privenex.filemanager.home;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class OfficeHomeRecentAdapter extends BaseAdapter
{
	private LayoutInflater mInflater = null;
	private ArrayList<OfficeHomeRecentItem> mRecentItems = null;

	/**
	 * Compared with Configuration.ORIENTATION_PORTRAIT; left at its default of 0, which is not
	 * that value, new rows use the landscape layout.
	 */
	private int m_nOrientation;

	public OfficeHomeRecentAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
		mRecentItems = new ArrayList<OfficeHomeRecentItem>();
	}

	public void setOrientation(int nOrientation)
	{
		m_nOrientation = nOrientation;
	}

	public void clearList()
	{
		mRecentItems.clear();
	}

	public void addList(OfficeHomeRecentItem item)
	{
		mRecentItems.add(item);
	}

	@Override
	public int getCount()
	{
		return mRecentItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		// An empty list gives null for any position; on a non-empty list an out-of-range position
		// throws from ArrayList.get.
		if (0 == mRecentItems.size())
			return null;

		return mRecentItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids do not survive a clearList and refill.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		OfficeHomeRecentHolder holder = null;

		// Orientation is read only here, so a recycled row keeps the layout it was first inflated
		// with.
		if (convertView == null)
		{
			if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
			{
				convertView = mInflater.inflate(R.layout.po_home_thumbnail, null);
			} else
			{
				convertView = mInflater.inflate(R.layout.po_home_thumbnail_landscape, null);
			}
			// All eight lookups run once per inflated row, and both thumbnail groups are used
			// later, so each layout needs every id.
			holder = new OfficeHomeRecentHolder();
			holder.m_layoutThumbnailPort = (RelativeLayout) citrix.android.view.View.findViewById(convertView, R.id.home_thumbnail_port);
			holder.m_ivThumbnailPort = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.home_thumbnail_image_port);
			holder.m_ivTypePort = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.home_thumbnail_type_port);
			holder.m_layoutThumbnailLand = (RelativeLayout) citrix.android.view.View.findViewById(convertView, R.id.home_thumbnail_land);
			holder.m_ivThumbnailLand = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.home_thumbnail_image_land);
			holder.m_ivTypeLand = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.home_thumbnail_type_land);
			holder.m_ivFavorite = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.home_thumbnail_favorite);
			holder.m_tvName = (TextView) citrix.android.view.View.findViewById(convertView, R.id.home_thumbnail_name);
			convertView.setTag(holder);
		} else
		{
			holder = (OfficeHomeRecentHolder) convertView.getTag();
		}

		OfficeHomeRecentItem item = mRecentItems.get(position);

		// A keyed tag holds the item beside the holder in the plain tag, so code holding the row
		// view can reach its item.
		convertView.setTag(R.integer.tag_file_item, item);

		// Both visibilities are set every time because a recycled row may have shown the other
		// group.
		if (item.isPort)
		{
			holder.m_layoutThumbnailPort.setVisibility(View.VISIBLE);
			holder.m_layoutThumbnailLand.setVisibility(View.GONE);

			// The drawable wins over the bitmap; the bitmap is used when the drawable is null,
			// even if it is null too.
			if (item.drawableThumbnail != null)
				holder.m_ivThumbnailPort.setImageDrawable(item.drawableThumbnail);
			else
				holder.m_ivThumbnailPort.setImageBitmap(item.bitmapThumbnail);

			holder.m_ivThumbnailPort.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.m_ivTypePort.setImageResource(item.typeImage);

		} else
		{
			holder.m_layoutThumbnailPort.setVisibility(View.GONE);
			holder.m_layoutThumbnailLand.setVisibility(View.VISIBLE);

			if (item.drawableThumbnail != null)
				holder.m_ivThumbnailLand.setImageDrawable(item.drawableThumbnail);
			else
				holder.m_ivThumbnailLand.setImageBitmap(item.bitmapThumbnail);

			holder.m_ivThumbnailLand.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.m_ivTypeLand.setImageResource(item.typeImage);
		}

		// Set in both branches so a recycled row never keeps the favourite mark of its previous
		// item.
		if (item.isFavorite)
			holder.m_ivFavorite.setVisibility(View.VISIBLE);
		else
			holder.m_ivFavorite.setVisibility(View.GONE);

		holder.m_tvName.setText(item.name);

		return convertView;
	}
}
