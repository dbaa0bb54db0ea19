/*
 * Plain field bag caching one recent-item row's views, so getView looks them up once per inflated
 * row rather than on every bind.
 */
package com.privenex.filemanager.home;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OfficeHomeRecentHolder
{
	public RelativeLayout m_layoutThumbnailPort;
	public RelativeLayout m_layoutThumbnailLand;
	public ImageView m_ivThumbnailPort;
	public ImageView m_ivThumbnailLand;
	public ImageView m_ivFavorite;
	public ImageView m_ivTypePort;
	public ImageView m_ivTypeLand;
	public TextView m_tvName;
}
