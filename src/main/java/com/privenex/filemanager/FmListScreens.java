package com.privenex.filemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.base.file.FileListItem;
import com.privenex.polarisoffice6.R;
import com.privenex.util.PhExternalClassUtil;

import java.util.List;

/**
 * What the office home's lists (browser, types, favourites; OfficeHomeSwitch starts each for
 * requests 4106-4111) share: the bar that switches between them, their rows, opening a file, and
 * handing the switch a file's folder.
 */
public final class FmListScreens
{
	/** A list screen: the folder the browser opens on when the user switches to it. */
	public interface Host
	{
		String getListPath();
	}

	private FmListScreens()
	{
	}

	/**
	 * The switch bar: another list type tapped hands OfficeHomeSwitch result 4096 with key_list_type
	 * (1 browser, 4 types, 5 favourites) and key_file_path, the folder the browser opens on.
	 */
	public static void bindListTypeBar(final android.app.Activity screen, final int nOwnType)
	{
		int[] ids = { R.id.fm_list_browser, R.id.fm_list_types, R.id.fm_list_favorites };
		int[] types = { 1, 4, 5 };
		for (int i = 0; i < ids.length; i++)
		{
			final int nType = types[i];
			View tab = screen.findViewById(ids[i]);
			tab.setSelected(nType == nOwnType);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (nType == nOwnType)
						return;
					android.content.Intent result = Intent.createObject();
					Intent.putExtra(result, "key_list_type", nType);
					Intent.putExtra(result, "key_file_path", ((Host) screen).getListPath());
					screen.setResult(4096, result);
					screen.finish();
				}
			});
		}
	}

	/** Opens the file in the office, as the home opens a recent document. */
	public static void openFile(android.app.Activity screen, String strPath)
	{
		android.content.Intent intent = Intent.createObject(screen, PhExternalClassUtil.getActivityClass(PhExternalClassUtil.ExternalActivity.OFFICE_LAUNCHER));
		Intent.putExtra(intent, "INTCMD", 0);
		Intent.putExtra(intent, "key_filename", strPath);
		Activity.startActivity(screen, intent);
	}

	/** Hands OfficeHomeSwitch result 4097: the browser opens on the item's folder (key_storage_path), at the item (key_storage_file). */
	public static void openFolderOf(android.app.Activity screen, FileListItem item)
	{
		android.content.Intent result = Intent.createObject();
		Intent.putExtra(result, "key_storage_path", item.path);
		Intent.putExtra(result, "key_storage_file", item.getFullFileName());
		screen.setResult(4097, result);
		screen.finish();
	}

	/** Rows of icon and name, in the browser's row layout. */
	public static ArrayAdapter<FileListItem> newAdapter(Context context, List<FileListItem> items)
	{
		return new ArrayAdapter<FileListItem>(context, R.layout.frame_select_folder_lisitem_layout, R.id.folder_name, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View row = super.getView(position, convertView, parent);
				FileListItem item = getItem(position);
				((TextView) row.findViewById(R.id.folder_name)).setText(item.isFolder ? item.name : item.getFullFileName());
				((ImageView) row.findViewById(R.id.folder_icon)).setImageBitmap(item.icon);
				return row;
			}
		};
	}
}
