/*
 * Caches the four child views of a template row so getView skips repeated lookups on recycled
 * rows.
 */
package com.privenex.filemanager.template;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class TemplateViewHolder
{
	ImageView mThumbnail;
	TextView mName;
	TextView mBlank;
	FrameLayout mFrameLayout;
}
