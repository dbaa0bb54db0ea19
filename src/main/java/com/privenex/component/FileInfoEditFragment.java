/*
 * Extends the file-information screen for a document open in the editor, including one that has
 * never been saved. Intent extras decide whether the document is new and where it is stored. For a
 * new document, the name, location, modified time and size show a "not saved" text and the
 * attribute row is hidden. When the thumbnail database is enabled, author, title and last editor
 * come from the editing engine's summary data or the stored thumbnail record, and page and word
 * counts may come from intent extras. updateInfo then shows the author, title and modified-by rows
 * depending on whether the file is plain text or PDF.
 */
package com.privenex.component;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import citrix.android.app.Activity;

import com.privenex.base.file.FileListItem;
import com.privenex.database.ThumbnailItem;
import com.privenex.database.ThumbnailManager;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.util.Utils;

public class FileInfoEditFragment extends FileInfoViewFragment {

	/**
	 * True when INTCMD is 1, 2 or 3; this flag drives the "not saved" texts throughout the class.
	 */
	private boolean mIsNewDoc;
	private int mRequestCode;
	
	/**
	 * Storage type from the intent, 1 by default. Only type 1 keeps the attribute row and looks up
	 * thumbnails by local file.
	 */
	private int mStorageType;
	private ThumbnailItem mThumbnailItem;
	private String mStrDocLastEditor;
	/**
	 * True when the extension is txt in any letter case; it hides the author, title and
	 * modified-by rows.
	 */
	private boolean mIsTxt;
	private FileInfoItem mModifiedBy;
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(mIsNewDoc)
		{
			// A new document has no modified time, so the "not saved" text is set again each time
			// the screen resumes.
			mModified.setText(getString(R.string.fm_property_no_save) + "\u00A0");
		}
	}
	
	@Override
	public void initFromExtra()
	{
		final Intent intent;
		// Phones read the hosting activity's intent; other devices use the fragment's own mIntent.
		if(Utils.isPhone(getActivity()))
			intent = getActivity().getIntent();
		else
			intent = mIntent;
		
		int intentCmd = citrix.android.content.Intent.getIntExtra(intent, "INTCMD", 0);
		if(intentCmd == 2 ||
		   intentCmd == 1 ||
		   intentCmd == 3)
		{
			mIsNewDoc = true;
		}
		
		mStorageType = citrix.android.content.Intent.getIntExtra(intent, "key_storage_type", 1);
		
		super.initFromExtra();
		if(mFileItem != null)
		{
			// Lowercasing first makes "TXT" match as well.
			if(mFileItem.ext != null && mFileItem.ext.toLowerCase().equals("txt"))
				mIsTxt = true;
		}

	}
	
	@Override
	protected void initView()
	{
		super.initView();
		
		// The attribute row is hidden both for new documents and for any storage other than type
		// 1.
		if(mIsNewDoc)
			mAttributes.setVisibility(View.GONE);
			
		if(mStorageType != 1)
			mAttributes.setVisibility(View.GONE);

		// Row for the document's last editor, filled in updateInfo.
		mModifiedBy = new FileInfoItem(R.id.dv_info_modified_by, R.string.fm_property_item_modified_by);
		
		if(mStorageType != 1)
			mAttributes.setVisibility(View.GONE);
		
		if(mIsNewDoc)
			mAttributes.setVisibility(View.GONE);
	}
	
	@Override
	protected void setDocInfo(){
		
		super.setDocInfo();
		// A new document has no name or location yet, so both show the "not saved" text.
		if(mIsNewDoc)
		{
			String noSave = getString(R.string.fm_property_no_save);
			mStrFileName = noSave;
			mStrLocation = noSave;
			mAttributesId = 0;
		}
		// 썸네일 연동이 없으면 여기서 막아버린다.
		if(B2BConfig.USE_ThumbnailDB() == false)
			return;
			
		// Local files (type 1) are looked up by path through PLFile; other storage is looked up by
		// path plus service type and account id.
		if( mStorageType == 1)
		{
			if(mFileItem != null)
			{
				PLFile file = new PLFile(mFileItem.getAbsolutePath());
				mThumbnailItem = ThumbnailManager.getInstance(Activity.getApplicationContext(getActivity())).getThumbnailItem(Activity.getApplicationContext(getActivity()), file);
			}
		}
		else
		{
			mThumbnailItem = ThumbnailManager.getInstance(Activity.getApplicationContext(getActivity())).getThumbnailItem(Activity.getApplicationContext(getActivity()), mFileItem.getAbsolutePath(), mFileItem.serviceType, mFileItem.accountId);
		}
			
		// Without a thumbnail record the engine summary is not read either, and the values already
		// set stay as they are.
		if(mThumbnailItem == null)
			return;
		
		EV.SUMMARY_DATA docInfo = EvInterface.getInterface().IGetSummaryData();
		
		// Engine summary data takes priority over the stored thumbnail record; the title, however,
		// comes only from the record.
		if(TextUtils.isEmpty(docInfo.szAuthor) == false)
			mStrDocAuthor = docInfo.szAuthor;
		else if(mThumbnailItem.docAuthor != null && mThumbnailItem.docAuthor.length() != 0)
			mStrDocAuthor = mThumbnailItem.docAuthor;
		if(mThumbnailItem.docTitle != null && mThumbnailItem.docTitle.length() != 0)
			mStrDocTitle = mThumbnailItem.docTitle;
		
		if(TextUtils.isEmpty(docInfo.szModifiedBy) == false)
			mStrDocLastEditor = docInfo.szModifiedBy;
		else if(mThumbnailItem.docLastEditor != null && mThumbnailItem.docLastEditor.length() != 0)
			mStrDocLastEditor =  mThumbnailItem.docLastEditor;
		
		final Intent intent = Utils.isPhone(getActivity()) ? getActivity().getIntent() : mIntent;
		mDocType = citrix.android.content.Intent.getIntExtra(intent , "key_current_file_doc_type", -1);
		
		// Types 1, 2, 3 and 6 take page and word counts from intent extras, falling back to the
		// thumbnail record, while the other counts default to 0; for example, docType 1 with no
		// page extra gets mThumbnailItem.docPage. All other types, including the default −1, use
		// the record's page and word counts only.
		switch(mDocType){
			case 1: case 2: case 3: case 6:
				mDocPage	= citrix.android.content.Intent.getIntExtra(intent, "key_current_file_doc_page", mThumbnailItem.docPage);
				mDocWord 	= citrix.android.content.Intent.getIntExtra(intent, "key_current_file_doc_words", mThumbnailItem.docWord);
												
				mDocCharNoSpace 	= citrix.android.content.Intent.getIntExtra(intent, "key_current_file_doc_char_no_space", 0);
				mDocCharspace 		= citrix.android.content.Intent.getIntExtra(intent, "key_current_file_doc_char_space", 0);	
				mDocShort 			= citrix.android.content.Intent.getIntExtra(intent, "key_current_file_doc_short", 0);	
				mDocLine 			= citrix.android.content.Intent.getIntExtra(intent, "key_current_file_doc_line", 0);
				mDocSelectWord 		= citrix.android.content.Intent.getIntExtra(intent, "key_current_file_doc_select_word", 0);
				break;
				
			default:
				mDocPage	= mThumbnailItem.docPage;
				mDocWord 	= mThumbnailItem.docWord;
				break;
		}
	}

	@Override
	protected void setFileItem( String filePath ) {
		// A new document has no file to read, so a placeholder item is built from the path's last
		// segment: "/a/b/new.docx" gives "new.docx". A path with no "/" is used whole, because
		// lastIndexOf returns −1 and the substring starts at 0.
		if(!mIsNewDoc) {
			super.setFileItem( filePath );
		} else {
			String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
			
			FileListItem item = new FileListItem();
			item.isFolder = false;
			item.type = 1;
			item.setName(fileName);
			item.name = "";
			mFileItem = item;
			
			mStrDocAuthor = getDefaultAuthor();
		}
	}
	
	@Override
	protected void updateInfo()
	{
		super.updateInfo();
		
		if(mIsNewDoc)
		{
			mModified.setText(getString(R.string.fm_property_no_save) + "\u00A0");
		}

		// Each row shown here also adds its title view to mArrTvTitle.
		if(mStrDocAuthor != null && 
		   mStrDocAuthor.length() != 0 && 
		   !mIsTxt) // txt에서는 노출되면 안된다.
		{
			mAuthor.setVisibility(View.VISIBLE);
			mAuthor.setText(mStrDocAuthor + "\u00A0");
			mArrTvTitle.add(mAuthor.getTitleView());
		}

		// For files that are not text, the title row is always shown, with the "empty" text when
		// the document has no title.
		if (!mIsTxt) {
			mTitle.setVisibility(View.VISIBLE);
			if (mStrDocTitle != null && mStrDocTitle.length() != 0)
				mTitle.setText(mStrDocTitle + "\u00A0");
			else
				mTitle.setText(getString(R.string.fm_property_empty) + "\u00A0");
		
			mArrTvTitle.add(mTitle.getTitleView());
		}
		
		// PDF에서는 제공해주지 않는다.
		// 텍스트 역시 마찬가지로 Modified By 제공을 하지 않는다 
		if(!mIsPdf && !mIsTxt)
		{
			mModifiedBy.setVisibility(View.VISIBLE);
			if (mStrDocLastEditor != null && mStrDocLastEditor.length() != 0)
				mModifiedBy.setText(mStrDocLastEditor + "\u00A0");
			else {
				// A new document has never been saved, so a missing editor reads "not saved"
				// rather than "empty".
				mModifiedBy.setText(getString(mIsNewDoc ? R.string.fm_property_no_save : R.string.fm_property_empty) + "\u00A0");
			}
			
			mArrTvTitle.add(mModifiedBy.getTitleView());
		}
		
	}

	@Override
	protected void onChangeSize() 
	{
		// A new document has no size on disk, so the base size calculation is skipped.
		if(mIsNewDoc)
		{
			mSize.setText(getString(R.string.fm_property_no_save) + "\u00A0");
			return;
		}
			
		super.onChangeSize();
	}
	
	

	@Override
	public void setRequestCode(int requestCode) {
		mRequestCode = requestCode;
	}

	@Override
	public int getRequestCode() {
		return mRequestCode;
	}
	
	private String getDefaultAuthor(){
		String strAuthor = "";
		
		if(strAuthor == null || strAuthor.length() == 0)
			strAuthor = "User";

		return strAuthor;
	}


}
