/*
 * Extends the view-mode document info with edit-mode state: a new-document flag, a presentation
 * template index and a flag for keeping the original extension. setOpenInfo first lets the
 * superclass copy the open parameters, including mOpenType, then adjusts paths and the
 * new-document flag by open type. The constructor then derives the keep flag from the open path's
 * extension.
 */
package com.privenex.office;

import android.content.Context;

import com.privenex.engine.api.BaseAPI;
import com.privenex.util.FileUtils;

/**
 * ProductView Edit 관련 필드 관리.
 */
public class PhDocEditInfo extends PhDocViewExtInfo {

	private boolean mIsOriginalKeep; // 원본의 확장자를 유지해야 하는 파일 판단

	private boolean mIsNewDocument;
	private int mNewPptTemplate;

	public PhDocEditInfo(Context context, DocumentOpenInfo info) {
		super(context, info);
		checkOrigianlKeep();
	}

	@Override
	protected void setOpenInfo() {
		super.setOpenInfo();

		// Type 0 skips this block; types 2 and 3 shorten the relative path to its file name and
		// re-derive the extension type from the open path.
		if (mOpenType != 0) {
			// new template type
			if (this.getDocType() == 3) {
				mNewPptTemplate = mInfo.mNewPptTemplate;
			}

			if (mOpenType == 1) {
				mOpenType = 1;
			} else if (mOpenType == 2) {
				mStrRelativeOpenPath = FileUtils.getFileName(mInfo.mStrRelativeOpenPath);
				setDocExtType(BaseAPI.getInstance().getDocExtensionType(getOpenPath()));
			} else if (mOpenType == 3) {
				mStrRelativeOpenPath = FileUtils.getFileName(mInfo.mStrRelativeOpenPath);
				setDocExtType(BaseAPI.getInstance().getDocExtensionType(getOpenPath()));
			}
		}

		// new document
		if (mOpenType == 1) {
			mIsNewDocument = true;
		} else if (mOpenType == 2) {
			mIsNewDocument = true;
		} else if (mOpenType == 3) {
			mIsNewDocument = true;
		}
	}

	public int getNewPptTemplate() {
		return mNewPptTemplate;
	}
	
	public void setNewDocument(boolean isNew) {
		mIsNewDocument = isNew;
	}

	public boolean isNewDocument() {
		return mIsNewDocument;
	}

	public void setOriginalKeep(boolean isKeep) {
		mIsOriginalKeep = isKeep;
	}

	public boolean isOriginalKeep() {
		return mIsOriginalKeep;
	}

	/**
	 * Requires mStrOpenPath to be non-null and to contain a '.', since lastIndexOf returns -1
	 * otherwise and substring throws. For example, "Plan.DOTX" gives ".dotx", so the flag becomes
	 * true, while "a.pdf" gives false.
	 */
	public void checkOrigianlKeep() {
		String ext = mStrOpenPath.substring(mStrOpenPath.lastIndexOf('.')).toLowerCase();
		if (ext.compareTo(".dot") == 0 || ext.compareTo(".dotx") == 0 || ext.compareTo(".pot") == 0 || ext.compareTo(".potx") == 0
				|| ext.compareTo(".xlt") == 0 || ext.compareTo(".xltx") == 0 || ext.compareTo(".csv") == 0 || ext.compareTo(".xlsm") == 0
				|| ext.compareTo(".pptm") == 0 || ext.compareTo(".docm") == 0) {
			mIsOriginalKeep = true;
		} else {
			mIsOriginalKeep = false;
		}
	}
}
