/*
 * Builds its list once, in ctx_onCreate: each favourites row's path becomes a FileListItem when
 * the file is present, and the adapter from FmListScreens shows those items. A tap or a long press
 * finds its item in mItems by the row's position and passes it to FmListScreens, which opens the
 * file or leaves the screen. getListPath returns the path the home handed in, so switching to the
 * browser keeps the home's folder.
 */
package com.privenex.filemanager;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import citrix.android.content.Intent;

import com.privenex.base.BaseActivity;
import com.privenex.base.file.FileListItem;
import com.privenex.file.FileListIcon;
import com.privenex.filemanager.database.FmFavoriteDbHelper;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFile;

import java.util.ArrayList;

/**
 * The office home's favourites (OfficeHomeSwitch starts it for request 4110, with current_path):
 * the files marked favourite in the favourites database (FmFavoriteDbHelper, whose rows
 * FavoriteListManager checks for the home's stars) that still exist, by name. A file tapped opens
 * in the office; a file held hands the switch its folder (result 4097), where the browser opens.
 */
public class FmFavoriteFileListActivity extends BaseActivity implements FmListScreens.Host
{
	/**
	 * The adapter is built over this same list, so a row's position is its index here; the list is
	 * filled only before the adapter is set.
	 */
	private final ArrayList<FileListItem>	mItems = new ArrayList<FileListItem>();
	private String							mStrCurrentPath = null;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate(savedInstanceState);

		setContentView(R.layout.fm_file_tree_list);
		((TextView) findViewById(R.id.cm_title_text)).setText(R.string.po_title_favorite);
		mStrCurrentPath = Intent.getStringExtra(getIntent(), "current_path");
		FmListScreens.bindListTypeBar(this, 5);

		FileListIcon icons = new FileListIcon(this);
		FmFavoriteDbHelper db = new FmFavoriteDbHelper(this);
		Cursor cursor = db.getFavoriteFileList(FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_NAME, true);
		// With no cursor the list stays empty, and the database is still closed below.
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				PLFile file = new PLFile(cursor.getString(cursor.getColumnIndex(FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_PATH)));
				// A row whose file is gone is skipped here but not removed from the database, so
				// it shows again once the file is back.
				if (!file.exists())
					continue;
				FileListItem item = new FileListItem();
				item.isFolder = false;
				// The parent folder goes in path and the name goes through setName, so
				// getAbsolutePath rebuilds the full path and openFolderOf hands over the parent.
				item.path = file.getParent();
				item.setName(file.getName());
				item.isFavorite = true;
				item.icon = icons.getFileIcon(item);
				mItems.add(item);
			}
			cursor.close();
		}
		db.close();

		ListView listView = (ListView) findViewById(R.id.fm_file_list);
		ArrayAdapter<FileListItem> adapter = FmListScreens.newAdapter(this, mItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FmListScreens.openFile(FmFavoriteFileListActivity.this, mItems.get(position).getAbsolutePath());
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				FmListScreens.openFolderOf(FmFavoriteFileListActivity.this, mItems.get(position));
				// Returning true marks the long press as handled, so no tap follows it.
				return true;
			}
		});
	}

	@Override
	public String getListPath()
	{
		return mStrCurrentPath;
	}
}
