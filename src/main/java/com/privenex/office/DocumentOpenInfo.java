/*
 * Carries the parameters for opening a document: paths, open type, OLE and new-document flags, a
 * template index and a group of sync-file values. Callers fill one through the nested Builder,
 * either setter by setter or from an Activity's launch intent via getIntentInformation, and then
 * take it with get(). The fields are package-private and are read by direct field access within
 * the package.
 */
package com.privenex.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DocumentOpenInfo {
	
	/**
	 * Context the Builder was created with; getIntentInformation passes the Activity itself.
	 */
	Context mContext;
	
	/**
	 * Open mode; getIntentInformation stores -1 when the INTCMD extra is missing, and
	 * PhDocEditInfo treats 1, 2 and 3 as new documents and 0 as a plain open.
	 */
	int mOpenType;
	String mStrOpenPath;
	/**
	 * For open types 2 and 3, PhDocEditInfo keeps only the file-name part of this path.
	 */
	String mStrRelativeOpenPath;
	int mAutoSaveTest;
	boolean mIsOLE;
	String mSyncAbsolutePath;
	String mSyncFilePath;
	int mSyncFileServiceType;
	String mSyncFileStorageId;
	String mSyncFileTargetId;
	String mSyncFileId;
	/**
	 * Defaults to 0 when read from an intent that lacks the extra; the same holds for
	 * mSyncFileSize.
	 */
	long mSyncFileUpdatTime;
	String mSyncFileContentSrc;
	long mSyncFileSize;
	/**
	 * -1 when the intent lacks the extra; PhDocEditInfo copies it only when the document type is
	 * 3.
	 */
	int mNewPptTemplate;
	/**
	 * Set only through setIsNewDocument; getIntentInformation leaves it false.
	 */
	boolean mIsNewDocument;
	
	public static class Builder {
		/**
		 * The one instance that every setter writes into; get() hands out this same object, so
		 * setters called after get() still change it.
		 */
		private DocumentOpenInfo info;

		public Builder(Context context) {
			this.info = new DocumentOpenInfo();
			info.mContext = context;
		}

		public Builder setOpenType(int openType) {
			info.mOpenType = openType;
			return this;
		}

		public Builder setOpenPath(String openPath) {
			info.mStrOpenPath = openPath;
			return this;
		}

		public Builder setRelativeOpenPath(String openPath) {
			info.mStrRelativeOpenPath = openPath;
			return this;
		}

		public Builder setAutoSaveTest(int save) {
			info.mAutoSaveTest = save;
			return this;
		}

		public Builder setIsOLE(boolean ole) {
			info.mIsOLE = ole;
			return this;
		}

		public Builder setSyncFileId(String fileId) {
			info.mSyncFileId = fileId;
			return this;
		}

		public Builder setSyncFileStorageId(String fileStorageId) {
			info.mSyncFileStorageId = fileStorageId;
			return this;
		}

		public Builder setSyncFileTargetId(String fileTargetId) {
			info.mSyncFileTargetId = fileTargetId;
			return this;
		}

		public Builder setSyncFilePath(String filePath) {
			info.mSyncFilePath = filePath;
			return this;
		}

		public Builder setSyncAbsolutePath(String syncAbsolutePath) {
			info.mSyncAbsolutePath = syncAbsolutePath;
			return this;
		}

		public Builder setSyncFileServiceType(int syncFileServiceType) {
			info.mSyncFileServiceType = syncFileServiceType;
			return this;
		}

		public Builder setSyncFileContentSrc(String syncFileContentSrc) {
			info.mSyncFileContentSrc = syncFileContentSrc;
			return this;
		}

		public Builder setSyncFileUpdateTime(long syncFileUpdatTime) {
			info.mSyncFileUpdatTime = syncFileUpdatTime;
			return this;
		}

		public Builder setSyncFileSize(long syncFileSize) {
			info.mSyncFileSize = syncFileSize;
			return this;
		}

		public Builder setNewPptTemplate(int newPptTemplate) {
			info.mNewPptTemplate = newPptTemplate;
			return this;
		}

		public Builder setIsNewDocument(boolean isNewDocument) {
			info.mIsNewDocument = isNewDocument;
			return this;
		}

		public DocumentOpenInfo get() {
			return info;
		}
		
		/**
		 * Reads each extra from the activity's launch intent into a new Builder made from the
		 * activity, not into this builder, so values set here beforehand do not appear in the
		 * result. Missing extras fall back to defaults: null for absent strings read from the
		 * Bundle, false for the OLE flag, -1 for open type, service type, auto-save test and
		 * template, and 0 for update time and size.
		 */
		public DocumentOpenInfo getIntentInformation(Activity activity) {
			Intent intent = activity.getIntent();
			Builder builder = new Builder(activity);
			return builder.setOpenPath(citrix.android.content.Intent.getExtras(intent).getString("key_filename"))
			       .setAutoSaveTest(citrix.android.content.Intent.getIntExtra(intent, "key_auto_save_test", -1))
			       .setIsOLE(citrix.android.content.Intent.getExtras(intent).getBoolean("key_is_ole"))
			       .setOpenType(citrix.android.content.Intent.getExtras(intent).getInt("INTCMD", -1))
			       .setSyncAbsolutePath(citrix.android.content.Intent.getExtras(intent).getString("key_sync_current_file"))
			       .setSyncFilePath(citrix.android.content.Intent.getExtras(intent).getString("key_sync_file_path"))
			       .setSyncFileServiceType(citrix.android.content.Intent.getExtras(intent).getInt("key_sync_service_type", -1))
			       .setSyncFileStorageId(citrix.android.content.Intent.getExtras(intent).getString("key_sync_storage_id"))
			       .setSyncFileTargetId(citrix.android.content.Intent.getExtras(intent).getString("key_sync_target_id"))
			       .setSyncFileId(citrix.android.content.Intent.getExtras(intent).getString("key_sync_file_id"))
			       .setSyncFileUpdateTime(citrix.android.content.Intent.getExtras(intent).getLong("key_sync_updatetime", 0))
			       .setSyncFileContentSrc(citrix.android.content.Intent.getExtras(intent).getString("key_contentsrc"))
			       .setSyncFileSize(citrix.android.content.Intent.getExtras(intent).getLong("key_sync_size", 0))
			       .setNewPptTemplate(citrix.android.content.Intent.getIntExtra(intent, "key_ppt_template", -1))
			       .setRelativeOpenPath(citrix.android.content.Intent.getStringExtra(intent, "key_new_file")).get();
		}
	}

}
