/*
 * Switches one list between two states kept in mFamily: the type rows built by showTypes, and one
 * family's documents built by showFamily through the recursive walk in collect. A single tap
 * listener reads mFamily to decide what a row means, so each state change sets mFamily before the
 * rows are rebuilt. Both states refill mItems, which the adapter from FmListScreens shows, and
 * then call notifyDataSetChanged. getListPath returns the path handed in, whatever state the list
 * is in.
 */
package com.privenex.filemanager.formtype;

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
import com.privenex.filemanager.FmListScreens;
import com.privenex.filemanager.UDM;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFile;
import com.privenex.util.FileUtils;
import com.privenex.util.FmFileFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The office home's Types (OfficeHomeSwitch starts it for request 4108, with current_path): the
 * document types; a type tapped lists the documents of that type on the device storage, found
 * folder by folder (FileUtils.isDocumentType; names starting with '.' left out), by name. A
 * document tapped opens in the office; one held hands the switch its folder (result 4097).
 */
public class FmDocumentTypeFileListActivity extends BaseActivity implements FmListScreens.Host
{
	// FileUtils families: word, sheet, slide, pdf, text; each shown under its type's name.
	private static final int[] FAMILIES = { FileUtils.TYPE_DOC, FileUtils.TYPE_XLS, FileUtils.TYPE_PPT, FileUtils.TYPE_PDF, FileUtils.TYPE_TXT };
	/**
	 * Kept in the same order as FAMILIES: showTypes adds one row per name in this order, so a
	 * tapped type row's position is also its index in FAMILIES.
	 */
	private static final int[] NAMES = { R.string.fm_property_type_docx, R.string.fm_property_type_xlsx, R.string.fm_property_type_pptx, R.string.fm_property_type_pdf, R.string.fm_property_type_text };

	private final ArrayList<FileListItem>	mItems = new ArrayList<FileListItem>();
	private ArrayAdapter<FileListItem>		mAdapter = null;
	private FileListIcon					mFileListIcon = null;
	private String							mStrCurrentPath = null;
	// The family listed, or -1 while the types are shown.
	private int								mFamily = -1;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate(savedInstanceState);

		setContentView(R.layout.fm_file_tree_list);
		((TextView) findViewById(R.id.cm_title_text)).setText(R.string.po_title_types);
		mStrCurrentPath = Intent.getStringExtra(getIntent(), "current_path");
		FmListScreens.bindListTypeBar(this, 4);

		mFileListIcon = new FileListIcon(this);
		mAdapter = FmListScreens.newAdapter(this, mItems);
		ListView listView = (ListView) findViewById(R.id.fm_file_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileListItem item = mItems.get(position);
				// In the type state the position maps straight to FAMILIES; in a family the only
				// folder row is '..' at position 0, which goes back to the types.
				if (mFamily < 0)
					showFamily(FAMILIES[position]);
				else if (item.isFolder)
					showTypes();
				else
					FmListScreens.openFile(FmDocumentTypeFileListActivity.this, item.getAbsolutePath());
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				FileListItem item = mItems.get(position);
				// Type rows and '..' are folders; returning false leaves their long press
				// unhandled, so only documents hand over their folder.
				if (item.isFolder)
					return false;
				FmListScreens.openFolderOf(FmDocumentTypeFileListActivity.this, item);
				return true;
			}
		});
		showTypes();
	}

	private void showTypes()
	{
		mFamily = -1;
		mItems.clear();
		for (int nName : NAMES)
		{
			FileListItem item = new FileListItem();
			item.isFolder = true;
			item.name = getString(nName);
			item.icon = mFileListIcon.getFolderIcon(item.name);
			mItems.add(item);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void showFamily(int nFamily)
	{
		mFamily = nFamily;
		mItems.clear();
		ArrayList<FileListItem> found = new ArrayList<FileListItem>();
		// The whole tree under the device storage is walked again on each tap of a type, before
		// the list changes.
		collect(UDM.EXTERNAL_STORAGE_PATH, nFamily, found);
		// One sort across all folders by name, ignoring case, so documents from different folders
		// interleave; Collections.sort is stable, so equal names keep the order of the walk.
		Collections.sort(found, new Comparator<FileListItem>() {
			@Override
			public int compare(FileListItem a, FileListItem b) {
				return a.getFullFileName().compareToIgnoreCase(b.getFullFileName());
			}
		});
		// Added after the sort, so '..' stays at position 0 whatever the names are.
		FileListItem up = new FileListItem();
		up.isFolder = true;
		up.name = "..";
		up.icon = mFileListIcon.getFolderIcon(up.name);
		mItems.add(up);
		mItems.addAll(found);
		mAdapter.notifyDataSetChanged();
	}

	private void collect(String strPath, int nFamily, ArrayList<FileListItem> found)
	{
		for (boolean bFolder : new boolean[] { true, false })
		{
			FmFileFilter filter = new FmFileFilter(bFolder);
			filter.setPath(strPath);
			PLFile[] files = new PLFile(strPath).listFiles(filter);
			if (files == null)
				continue;
			for (PLFile file : files)
			{
				// Each sub-folder is walked before this folder's files are checked; the later sort
				// hides that order, and the depth of recursion follows the folder nesting.
				if (bFolder)
					collect(file.getPath(), nFamily, found);
				else if (FileUtils.isDocumentType(nFamily, FileUtils.getFileExt(file.getName())))
				{
					FileListItem item = new FileListItem();
					item.isFolder = false;
					// The folder the document lies in, so openFolderOf hands the switch this
					// folder along with the document's name.
					item.path = strPath;
					item.setName(file.getName());
					item.icon = mFileListIcon.getFileIcon(item);
					found.add(item);
				}
			}
		}
	}

	@Override
	public String getListPath()
	{
		return mStrCurrentPath;
	}
}
