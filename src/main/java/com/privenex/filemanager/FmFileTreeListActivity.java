package com.privenex.filemanager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.base.BaseActivity;
import com.privenex.base.file.FileListItem;
import com.privenex.file.FileListIcon;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFile;
import com.privenex.util.FmFileFilter;
import com.privenex.util.PhExternalClassUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The office home's file browser (OfficeHomeSwitch starts it for request 4106): lists a folder's
 * sub-folders, then its files; a tap on a folder lists that folder, a tap on a file opens it in the
 * office as the home opens a recent document. The bar above the list switches to Types or
 * Favourites (FmListScreens).
 */
public class FmFileTreeListActivity extends BaseActivity implements FmListScreens.Host
{
	// OfficeHomeSwitch reads it back by reflection when the browser returns; the home hands it in
	// again as "current_path", so the next browser starts in the folder last listed.
	static String m_szStaticSavedCurrentPath = null;

	private FileListIcon				mFileListIcon = null;
	private ArrayList<FileListItem>		mItems = new ArrayList<FileListItem>();
	private ArrayAdapter<FileListItem>	mAdapter = null;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate(savedInstanceState);

		setContentView(R.layout.fm_file_tree_list);
		((TextView) findViewById(R.id.cm_title_text)).setText(R.string.po_title_browser);
		FmListScreens.bindListTypeBar(this, 1);

		mFileListIcon = new FileListIcon(this);
		mAdapter = new FileTreeAdapter();
		ListView listView = (ListView) findViewById(R.id.fm_file_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onFileItemClick(mItems.get(position));
			}
		});

		// The folder last listed comes first, then the storage path the home gives (its last or
		// default folder), then the device storage.
		String strPath = Intent.getStringExtra(getIntent(), "current_path");
		if (strPath == null)
			strPath = Intent.getStringExtra(getIntent(), "key_storage_path");
		if (strPath == null)
			strPath = UDM.EXTERNAL_STORAGE_PATH;
		makeFileList(strPath);
	}

	/**
	 * Lists strPath: a ".." row except on a storage root, its folders, then its files, each by name;
	 * names starting with '.' are left out (FmFileFilter).
	 */
	private void makeFileList(String strPath)
	{
		m_szStaticSavedCurrentPath = strPath;
		mItems.clear();

		if (!FileSelectFolderDialogFragment.isLocalStorageRootPath(strPath) && new PLFile(strPath).getParent() != null)
			addItem(new PLFile(strPath).getParent(), "..", true);

		for (boolean bFolder : new boolean[] { true, false })
		{
			FmFileFilter filter = new FmFileFilter(bFolder);
			filter.setPath(strPath);
			PLFile[] files = new PLFile(strPath).listFiles(filter);
			if (files == null)
				continue;
			String[] names = new String[files.length];
			for (int i = 0; i < files.length; i++)
				names[i] = files[i].getName();
			Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
			for (String name : names)
				addItem(strPath, name, bFolder);
		}

		mAdapter.notifyDataSetChanged();
	}

	private void addItem(String strPath, String strName, boolean bFolder)
	{
		FileListItem item = new FileListItem();
		item.path = strPath;
		item.isFolder = bFolder;
		if (bFolder)
		{
			item.name = strName;
			item.icon = mFileListIcon.getFolderIcon(strName);
		}
		else
		{
			item.setName(strName);
			item.icon = mFileListIcon.getFileIcon(item);
		}
		mItems.add(item);
	}

	private void onFileItemClick(FileListItem item)
	{
		if (item.name.equals(".."))
			makeFileList(item.path);
		else if (item.isFolder)
			makeFileList(item.getAbsolutePath());
		else
		{
			android.content.Intent intent = Intent.createObject(this, PhExternalClassUtil.getActivityClass(PhExternalClassUtil.ExternalActivity.OFFICE_LAUNCHER));
			Intent.putExtra(intent, "INTCMD", 0);
			Intent.putExtra(intent, "key_filename", item.getAbsolutePath());
			Activity.startActivity(this, intent);
		}
	}

	@Override
	public String getListPath()
	{
		return m_szStaticSavedCurrentPath;
	}

	private class FileTreeAdapter extends ArrayAdapter<FileListItem>
	{
		FileTreeAdapter()
		{
			super(FmFileTreeListActivity.this, R.layout.frame_select_folder_lisitem_layout, R.id.folder_name, mItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = super.getView(position, convertView, parent);
			FileListItem item = getItem(position);
			((TextView) row.findViewById(R.id.folder_name)).setText(item.getFullFileName());
			((ImageView) row.findViewById(R.id.folder_icon)).setImageBitmap(item.icon);
			return row;
		}
	}
}
