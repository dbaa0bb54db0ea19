/*
 * Shows a read-only properties screen for one file: its icon, name, type, location, size,
 * modification time, a read-only flag, and, for some document types, an author, a page count and
 * text statistics. The file path and the counts come from an Intent: the activity's own intent on
 * a phone, or one passed in through setIntent otherwise. initFragment builds everything in a fixed
 * order: read the extras, build the extension lookup maps, collect file facts, create the row
 * views, fill them, then size the title column. The fields those steps fill are shared state, so
 * each step depends on the ones before it having run.
 */
package com.privenex.component;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.file.FileListItem;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFragment;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fragment is also the close listener for its phone action bar. The rows are FileInfoItem
 * instances that wrap containers inside the inflated dv_file_info_fragment layout.
 */
public class FileInfoViewFragment extends PLFragment implements PhTitleViewActionBar.ActionItemListener {

	protected PhViewActionBar mActionBar;
	/**
	 * Twelve-hour clock with an AM/PM marker. It is formatted in the device's default locale, as
	 * captured when the fragment is created.
	 */
	private final String DATEFORMAT = "yyyy.MM.dd hh:mm a";
	protected ArrayList<TextView> mArrTvTitle;
	/**
	 * A non-breaking space. It is appended to most displayed values, but not to the size value or
	 * the type value.
	 */
	protected final String ITALIC_CUT_OFF_PREVENT_STR = "\u00A0"; 
	
	/**
	 * Stays null when the path extra is missing or the file does not exist. setDocInfo then leaves
	 * every derived field at its default.
	 */
	protected FileListItem mFileItem;
	private FileInfoItem mType;
	private FileInfoItem mLocation;
	protected FileInfoItem mSize;
	protected FileInfoItem mModified;
	protected FileInfoItem mTitle;
	protected FileInfoItem mAuthor;
	private FileInfoItem mWords;
	protected FileInfoItem mCharacterNoSpace;
	protected FileInfoItem mCharacterSpace;
	protected FileInfoItem mShort;
	protected FileInfoItem mLine;
	protected FileInfoItem mSelectWord;
	protected FileInfoItem mAttributes;
	
	protected String mStrDocTitle;
	
	/**
	 * Defaults to 0 if initFromExtra returns before reading it, and to -1 if the extra is absent.
	 * It decides which detail rows exist and which page-row label is used.
	 */
	protected int mDocType;
	protected int mDocPage;
	protected int mDocWord;
	protected int mDocCharNoSpace;
	protected int mDocCharspace;
	protected int mDocShort;
	protected int mDocLine;
	protected int mDocSelectWord;
	/**
	 * Set only to the read-only string when the file cannot be written. Otherwise it stays 0,
	 * which hides the attributes row.
	 */
	protected int mAttributesId;
	
	protected String mStrFileFullPath;
	protected String mStrFileName;
	protected String mStrLocation;
	protected String mStrDocAuthor;
	protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	
	private FileInfoItem mPage;
	
	private ImageView mIvIcon;
	private TextView mTvName;
	
	private int mIconResId;
	private int mTypeResId;
	
	private long mContentsSize;
	private long mLastModified;
	
	/**
	 * Both flags are set only by the document-type switch in initFromExtra. They control which
	 * optional rows initView makes visible and updateInfo fills.
	 */
	private boolean mHasDetailInfo;
	private boolean mHasPageInfo;
	protected boolean mIsPdf = false;
	
	private SimpleDateFormat mLastModifiedDate = new SimpleDateFormat (DATEFORMAT, Locale.getDefault());
	
	/**
	 * Keys are lower-case extensions. setResource must fill both maps before setDocInfo looks
	 * anything up.
	 */
	private HashMap<String, Integer> mResIconMap;
	private HashMap<String, Integer> mResTypeMap;
	
	private int mRequestCode;
	
	/**
	 * One label/value row. It finds its container and that container's title and content children,
	 * then shows the title string at once. Because it calls getView(), it can only be built after
	 * onCreateView has inflated the layout.
	 */
	public class FileInfoItem implements LocaleChangeListener {
		private int mTitleStringId;
		private final int TITLE_ID = R.id.title;
		private final int CONTENT_ID = R.id.content;
		
		private LinearLayout mContainer;
		
		private TextView mTitleText;
		private TextView mContentText;
		
		FileInfoItem(int containerId, int strTitleId) {
			mContainer = (LinearLayout)citrix.android.view.View.findViewById(getView(), containerId);
			mTitleText = (TextView)mContainer.findViewById(TITLE_ID);
			mContentText = (TextView)mContainer.findViewById(CONTENT_ID);

			this.mTitleStringId = strTitleId; 
			
			updateTitleText();
		}
		
		/**
		 * Called from the constructor and again on a locale change, so the label re-reads its
		 * string resource in the current language.
		 */
		private void updateTitleText() {
			mTitleText.setText(mTitleStringId);
		}
		
		@Override
		public void onLocaleChanged() {
			updateTitleText();
		}
		
		public void setText(String text) {
			mContentText.setText(text);
		}
		
		public void setText(int id) {
			mContentText.setText(id);
		}
		
		/**
		 * initView and updateInfo collect these title views into mArrTvTitle so that
		 * updateTextTitleSize can give every label the same width.
		 */
		TextView getTitleView() {
			return mTitleText;
		}
		
		public void setVisibility(int visibility) {
			mContainer.setVisibility(visibility);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dv_file_info_fragment, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// On a phone the fragment sets itself up here. Otherwise nothing is initialized, and
		// initFragment has to be called from outside after setIntent for any values to appear.
		if (Utils.isPhone(getActivity()) == true)
		{
			initFragment();
		}
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR()){
			Utils.fullScreenActivity(getActivity());
		}
	}

	protected Intent mIntent = null;
	/**
	 * The order matters. setResource must come before setDocInfo because the icon and type lookups
	 * read its maps. initFromExtra must come before setDocInfo because it sets mIsPdf. The list is
	 * created before initView, which fills it. updateInfo runs before the width pass so that the
	 * attributes and author titles are measured too.
	 */
	public void initFragment(){
		initFromExtra();
		setResource();
		setDocInfo();
		mArrTvTitle = new ArrayList<TextView>();
		initView();
		updateInfo();
		updateTextTitleSize();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		// Requests garbage collection before the superclass stop handling.
		System.gc();
		super.onStop();
	}
	
	/**
	 * Reads the file path and the document counts from the chosen Intent. It then turns the
	 * document type into the row flags.
	 */
	public void initFromExtra() {
		// tablet:layout  , intent 사용 
		Intent extra = null;
		if (Utils.isPhone(getActivity()))
			extra = getActivity().getIntent();
		else
			extra = this.mIntent;
			
		String strPath = citrix.android.content.Intent.getStringExtra(extra, "key_current_file");
		// With no path, the method returns before any other extra is read. The counts stay 0, the
		// type stays at its field default of 0, and no optional rows are enabled.
		if (strPath == null)
			return;

		setFileItem(strPath);

		// Missing count extras fall back to 0, so those rows then show "0". A missing type falls
		// back to -1, which reaches the default case.
		mDocType = citrix.android.content.Intent.getIntExtra(extra, "key_current_file_doc_type", -1);
		mDocPage = citrix.android.content.Intent.getIntExtra(extra, "key_current_file_doc_page", 0);
		mDocWord = citrix.android.content.Intent.getIntExtra(extra, "key_current_file_doc_words", 0);
		mDocCharNoSpace = citrix.android.content.Intent.getIntExtra(extra, "key_current_file_doc_char_no_space", 0);
		mDocCharspace = citrix.android.content.Intent.getIntExtra(extra, "key_current_file_doc_char_space", 0);
		mDocShort = citrix.android.content.Intent.getIntExtra(extra, "key_current_file_doc_short", 0);
		mDocLine = citrix.android.content.Intent.getIntExtra(extra, "key_current_file_doc_line", 0);
		mDocSelectWord = citrix.android.content.Intent.getIntExtra(extra, "key_current_file_doc_select_word", 0);
		
		// Types 1, 6 and 7 get both the page row and the detail rows. Type 3 gets only the page
		// row. Type 5 only marks the file for the author lookup. Every other value adds no
		// optional rows.
		switch(mDocType){
		case 1:
		case 6:
		case 7:
			mHasDetailInfo = true;
			mHasPageInfo = true;
			break;
		case 3:
			mHasPageInfo = true;
			break;
		case 5:
			mIsPdf = true;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Binds the icon and name views, creates every row, and shows only the optional rows that the
	 * flags enable. Each visible row's title is added for width measurement.
	 */
	protected void initView() {

		mIvIcon = (ImageView)citrix.android.view.View.findViewById(getView(), R.id.dv_info_icon);
		mTvName = (TextView)citrix.android.view.View.findViewById(getView(), R.id.dv_info_name);
		
		mType = new FileInfoItem(R.id.dv_info_type, R.string.fm_property_item_type);
		mLocation = new FileInfoItem(R.id.dv_info_location, R.string.fm_property_item_location);
		mSize = new FileInfoItem(R.id.dv_info_size, R.string.dm_size);
		mModified = new FileInfoItem(R.id.dv_info_modified, R.string.fm_property_item_modified);
		// The same page row gets a different title string (dm_slides) when the type is 3. For
		// every other type it gets the ordinary page title.
		if(3 == mDocType){
			mPage = new FileInfoItem(R.id.dv_info_page, R.string.dm_slides);
		}else{
			mPage = new FileInfoItem(R.id.dv_info_page, R.string.fm_property_item_page);
		}

		mTitle = new FileInfoItem(R.id.dv_info_title, R.string.fm_property_item_title);
		mAuthor = new FileInfoItem(R.id.dv_info_author, R.string.fm_property_item_author);
		mWords = new FileInfoItem(R.id.dv_info_words, R.string.fm_property_item_words);
		mCharacterNoSpace = new FileInfoItem(R.id.dv_info_character_no_space, R.string.fm_property_item_character_no_space);
		mCharacterSpace = new FileInfoItem(R.id.dv_info_character_space, R.string.fm_property_item_character_space);
		mShort = new FileInfoItem(R.id.dv_info_short, R.string.fm_property_item_short);
		mLine = new FileInfoItem(R.id.dv_info_line, R.string.fm_property_item_line);
		mSelectWord = new FileInfoItem(R.id.dv_info_select_word, R.string.fm_property_item_select_words);
		mAttributes = new FileInfoItem(R.id.dv_info_attributes, R.string.po_menu_item_property);

		// These four titles are always measured. Optional rows add their titles only when they are
		// made visible.
		mArrTvTitle.add(mType.getTitleView());
		mArrTvTitle.add(mLocation.getTitleView());
		mArrTvTitle.add(mModified.getTitleView());
		mArrTvTitle.add(mSize.getTitleView());
		
		if (mHasPageInfo) {
			mPage.setVisibility(View.VISIBLE);
			mArrTvTitle.add(mPage.getTitleView());
		}

		if (mHasDetailInfo) {
			mWords.setVisibility(View.VISIBLE);
			mArrTvTitle.add(mWords.getTitleView());
			mCharacterNoSpace.setVisibility(View.VISIBLE);
			mCharacterSpace.setVisibility(View.VISIBLE);
			
			mShort.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
			mSelectWord.setVisibility(View.VISIBLE);
			mArrTvTitle.add(mCharacterNoSpace.getTitleView());
			mArrTvTitle.add(mCharacterSpace.getTitleView());
			mArrTvTitle.add(mShort.getTitleView());
			mArrTvTitle.add(mLine.getTitleView());
			mArrTvTitle.add(mSelectWord.getTitleView());
		}
		
		// The action-bar style is derived from the document type. The bar is only created on a
		// phone, so onActionBarEvent is the close path only there.
		if ( Utils.isPhone(getActivity()) == true ) {
			mStyleType = GUIStyleInfo.convertDocTypeToStyleType(mDocType);
			mActionBar = new PhViewActionBar(getActivity(), this, ActionBarDefine.ActionBarType.FILE_INFO, mStyleType);	//top bar
			mActionBar.show();
		}
	}
	
	/**
	 * Some extensions share one drawable: dot uses the doc icon, xlt the xls icon, pot the ppt
	 * icon, and pps and ppsx share one icon.
	 */
	private interface IconRes {
		public static final int DOC = R.drawable.ico_file_doc;
		public static final int DOCX = R.drawable.ico_file_docx;		
		public static final int DOT = R.drawable.ico_file_doc;
		public static final int DOTX = R.drawable.ico_file_docx;		
		public static final int DOCM = R.drawable.ico_file_docm;
		public static final int ODT = R.drawable.ico_file_odt;
		
		public static final int XLS = R.drawable.ico_file_xls;
		public static final int XLSX = R.drawable.ico_file_xlsx;
		public static final int XLT = R.drawable.ico_file_xls;
		public static final int XLTX = R.drawable.ico_file_xlsx;
		public static final int XLSM = R.drawable.ico_file_xlsm;
		
		public static final int PPT = R.drawable.ico_file_ppt;
		public static final int PPTX = R.drawable.ico_file_pptx;
		public static final int POT = R.drawable.ico_file_ppt;
		public static final int POTX = R.drawable.ico_file_pptx;
		
		public static final int PPS = R.drawable.ico_file_pps;
		public static final int PPSX = R.drawable.ico_file_pps;
		
		public static final int PPTM = R.drawable.ico_file_pptm;
		
		public static final int TXT = R.drawable.ico_file_txt;
		public static final int ASC = R.drawable.ico_file_txt;
		
		public static final int HWP = R.drawable.ico_file_hwp;
		public static final int PDF = R.drawable.ico_file_pdf;
		
		public static final int CSV = R.drawable.ico_file_csv;
		public static final int RTF = R.drawable.ico_file_rtf;

		public static final int IMG = R.drawable.ico_file_image;

		public static final int ETC = R.drawable.ico_file_unknown;
	}

	/**
	 * Several macro and template extensions reuse another type's string. For example docm and odt
	 * both show the docx type text.
	 */
	private interface TypeRes {
		public static final int DOC = R.string.fm_property_type_doc;
		public static final int DOCX = R.string.fm_property_type_docx;
		public static final int DOT = R.string.fm_property_type_doc;
		public static final int DOTX = R.string.fm_property_type_docx;
		public static final int DOCM = R.string.fm_property_type_docx;
		public static final int ODT = R.string.fm_property_type_docx;
		
		public static final int XLS = R.string.fm_property_type_xls;
		public static final int XLSX = R.string.fm_property_type_xlsx;
		public static final int XLT = R.string.fm_property_type_xls;
		public static final int XLTX = R.string.fm_property_type_xlsx;
		public static final int XLSM = R.string.fm_property_type_xlsx;
		
		public static final int PPT = R.string.fm_property_type_ppt;
		public static final int PPTX = R.string.fm_property_type_pptx;
		public static final int POT = R.string.fm_property_type_ppt;
		public static final int POTX = R.string.fm_property_type_pptx;
		public static final int PPS = R.string.fm_property_type_pps;
		public static final int PPSX = R.string.fm_property_type_ppsx;
		public static final int PPTM = R.string.fm_property_type_pptx;
		
		public static final int TXT = R.string.fm_property_type_text;
		public static final int ASC = R.string.fm_property_type_text;
		
		public static final int HWP = R.string.fm_property_type_hwp;
		public static final int PDF = R.string.fm_property_type_pdf;
		
		public static final int CSV = R.string.fm_property_type_csv;
		public static final int RTF = R.string.fm_property_type_rtf;

		public static final int IMG = R.string.fm_property_type_image;

		public static final int ETC = R.string.fm_property_type_unknown;
	}
	
	/**
	 * Copies the file's size, time, name and parent path into the display fields and resolves its
	 * icon and type resources. It does nothing when mFileItem is null.
	 */
	protected void setDocInfo() {
		
		if (mFileItem != null) {
			mIconResId = getIconId(mFileItem.ext);
			mTypeResId = getTypeId(mFileItem.ext);
			
			mContentsSize = mFileItem.size;
			mLastModified = mFileItem.updateTime;
			mStrFileName = mFileItem.getFullFileName();
			mStrLocation = mFileItem.getPath();
			
			// The attributes flag only ever becomes read-only here. A writable file leaves
			// mAttributesId at 0.
			PLFile tempFile = new PLFile(mFileItem.getAbsolutePath());
			if (tempFile.canWrite() == false)
			{
				mAttributesId = R.string.fm_property_attr_readonly;
			}
			
			// For type 5 the author comes from the shared document engine interface rather than
			// from the file.
			if(mIsPdf){
				EvInterface interfaceEv = EvInterface.getInterface();
				mStrDocAuthor =  interfaceEv.IGetPDFAuthor(); 
			}
		}
	}

	/**
	 * Matching ignores case. For example an ext of "DOCX" becomes "docx" and finds the docx icon.
	 * A null, empty or unknown extension gives the unknown-file icon.
	 */
	private int getIconId(String theExt) {
		if (theExt == null || theExt.length() == 0)
			return IconRes.ETC;

		// Image extensions such as tif, tiff, wmf, emf and wbmp exist only in the type map, so
		// here they fall through to the unknown icon.
		if (mResIconMap.containsKey(theExt.toLowerCase()))
			return mResIconMap.get(theExt.toLowerCase());
		else
			return IconRes.ETC;
	}
	
	private int getTypeId(String theExt) {
		if (theExt == null || theExt.length() == 0)
			return TypeRes.ETC;

		if (mResTypeMap.containsKey(theExt.toLowerCase()))
			return mResTypeMap.get(theExt.toLowerCase());
		else
			return TypeRes.ETC;
	}
	
	
	/**
	 * The full path is stored before the existence check. updateInfo can therefore still test that
	 * path even when no FileListItem was built.
	 */
	protected void setFileItem(String filePath) {
		mStrFileFullPath = filePath;
		
		PLFile file = new PLFile(filePath);
		if (file.exists() == false)
			return;
		
		FileListItem fileItem = new FileListItem();
		
		fileItem.isFolder = file.isDirectory();
		// Every item built here gets type 1 and the file's parent directory as its path, whatever
		// the file actually is.
		fileItem.type = 1;
		fileItem.path = file.getParent();
		fileItem.setName(file.getName());
		fileItem.size = file.length();
		fileItem.updateTime = file.lastModified();
		
		mFileItem = fileItem;
		
	}
	
	/**
	 * Fills every row from the collected fields. The file's existence is checked again at display
	 * time, and if the path is null or the file is gone, each row shows the empty placeholder
	 * string instead of a value.
	 */
	protected void updateInfo() {
		
		String strFileFullPath = mStrFileFullPath;
		boolean isExistence = true;
		
		if(strFileFullPath == null)
		{
			isExistence = false;
		}
		else
		{
			PLFile file = new PLFile(strFileFullPath);
			if (!file.exists())
			{
				isExistence = false;
			}
		}
		
		// When no file item was built, mIconResId is 0 and the icon view is left untouched.
		if (mIconResId > 0){
			if (!isExistence)
			{
				mIvIcon.setImageResource(0);
			}
			else
			{
				mIvIcon.setImageResource(mIconResId);
			}
		}
		
		if (mStrFileName != null){
			if (!isExistence)
			{
				mTvName.setText(R.string.fm_property_empty);
			}
			else
			{
				mTvName.setText(mStrFileName + ITALIC_CUT_OFF_PREVENT_STR);	// 이탤릭 스타일은 우측이 잘려보이는 현상을 방지하기 위해 공백을 하나 추가한다
			}
			mTvName.setSelected(true);
		}
		
		// A type resource of 0 means setDocInfo never ran its lookup. The type row then shows the
		// placeholder even if the file exists.
		if (mTypeResId > 0)
		{
			String strType = getResources().getString(mTypeResId);
			
			if (!isExistence)
			{
				mType.setText(R.string.fm_property_empty);
			}
			else
			{
				mType.setText( strType );
			}
		}
		else
		{
			mType.setText( R.string.fm_property_empty );
		}
		
		// An empty or missing parent path is displayed as the root "/".
		if (mStrLocation == null || mStrLocation.length() == 0){
			mStrLocation = "/";
		}
		
		if (!isExistence)
		{
			mLocation.setText(R.string.fm_property_empty);
		}
		else
		{
			mLocation.setText(mStrLocation + ITALIC_CUT_OFF_PREVENT_STR);
		}
		// The size row is filled by onChangeSize. That method runs its own null and existence
		// check.
		onChangeSize();

		
		
		if (!isExistence)
		{
			mModified.setText(R.string.fm_property_empty);
		}
		else
		{
			// format receives the long millisecond timestamp taken from the file's last-modified
			// time.
			mModified.setText(mLastModifiedDate.format(mLastModified) + ITALIC_CUT_OFF_PREVENT_STR); 
		}
		
		if (mAttributesId > 0) {
			mAttributes.setVisibility(View.VISIBLE);
			
			if (!isExistence)
			{
				mAttributes.setText(R.string.fm_property_empty);
			}
			else
			{
				mAttributes.setText(getResources().getString(mAttributesId) + ITALIC_CUT_OFF_PREVENT_STR);
			}
			// Added here, not in initView, because the attributes row only becomes visible in this
			// method. It is still measured, because updateTextTitleSize runs afterwards.
			mArrTvTitle.add(mAttributes.getTitleView());
		} else {
			mAttributes.setVisibility(View.GONE);
		}
		
		// The author row only appears for a non-empty author, which only type 5 files can obtain
		// in setDocInfo.
		if(mStrDocAuthor != null && mStrDocAuthor.length() != 0 ){
			mAuthor.setVisibility(View.VISIBLE);
			if (!isExistence)
			{
				mAuthor.setText(R.string.fm_property_empty);
			}
			else
			{
				mAuthor.setText(mStrDocAuthor + ITALIC_CUT_OFF_PREVENT_STR);
			}
			mArrTvTitle.add(mAuthor.getTitleView());
		}
		
		// page - sheet
			if (mHasPageInfo) {
			if (!isExistence)
			{
				mPage.setText(R.string.fm_property_empty);
				
			}
			else
			{
				mPage.setText(Integer.toString(mDocPage) + ITALIC_CUT_OFF_PREVENT_STR);	
			}
			
		}
		
		// The six detail rows show the raw counts from the extras. They are shown together or not
		// at all.
		if (mHasDetailInfo) {
			if (!isExistence)
			{
				mWords.setText(R.string.fm_property_empty);
				mCharacterNoSpace.setText(R.string.fm_property_empty);
				mCharacterSpace.setText(R.string.fm_property_empty);
				mShort.setText(R.string.fm_property_empty);
				mLine.setText(R.string.fm_property_empty);
				mSelectWord.setText(R.string.fm_property_empty);
			}
			else
			{
				
				mWords.setText(Integer.toString(mDocWord)+ ITALIC_CUT_OFF_PREVENT_STR);
				mCharacterNoSpace.setText(Integer.toString(mDocCharNoSpace)+ ITALIC_CUT_OFF_PREVENT_STR);
				mCharacterSpace.setText(Integer.toString(mDocCharspace)+ ITALIC_CUT_OFF_PREVENT_STR);
				mShort.setText(Integer.toString(mDocShort)+ ITALIC_CUT_OFF_PREVENT_STR);
				mLine.setText(Integer.toString(mDocLine)+ ITALIC_CUT_OFF_PREVENT_STR);
				mSelectWord.setText(Integer.toString(mDocSelectWord)+ ITALIC_CUT_OFF_PREVENT_STR);
			}
		}

	}
	
	/**
	 * Shows the size string only while the file at the stored path exists. Otherwise it shows the
	 * placeholder.
	 */
	protected void onChangeSize() {
		
		PLFile f = (mStrFileFullPath == null) ? null : new PLFile(mStrFileFullPath);
		if(f == null || !f.exists())
		{
			mSize.setText(R.string.fm_property_empty);
		}
		else
		{
			String s = FileUtils.getSizeString(mContentsSize);
			mSize.setText(s);
		}
	}
	
	/**
	 * The minimum title width in pixels, converted from 78.5 dip for the current display.
	 */
	private int getTitleTextMinSize() {
		return Utils.dipToPixel(this, 78.5f);
	} 
	
	private int getTitleLeftMarin() {
		return Utils.dipToPixel(this, 12.0f);  
	} 
	
	private int getTitleRightMarin() {
		return Utils.dipToPixel(this, 15.0f); 
	} 	
	
	/**
	 * Gives every collected title label the same width. The width is the widest title, clamped
	 * between a minimum and half the screen width, plus a right margin. The icon row's layout
	 * width is then matched to the title width plus a left margin.
	 */
	private void updateTextTitleSize() {
		int nMaxTitleWidht = 0;
		int nScreenWidth = 0;
		int nScreenHeight = 0;
		int nTitleTextMinSize = 0;
		
		
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) // port
		{
			// Both orientations use half of the screen's pixel width and height.
			nScreenWidth = Utils.getScreenWidthPixels(getActivity())/2;
			nScreenHeight = Utils.getScreenHightPixels(getActivity())/2;
		}
		else
		{
			nScreenWidth = Utils.getScreenWidthPixels(getActivity())/2;
			nScreenHeight = Utils.getScreenHightPixels(getActivity())/2;
		}
		
		for(TextView tvTitle : mArrTvTitle) {
			// Each title's text width is measured with its own paint, so the widest label sets the
			// column width.
			tvTitle.measure(0, 0);
			String strTitle = tvTitle.getText().toString();
			int nTitleWidth = (int)(tvTitle.getPaint().measureText(strTitle));
			nMaxTitleWidht = (nTitleWidth > nMaxTitleWidht) ? nTitleWidth : nMaxTitleWidht;
		}
		
		nTitleTextMinSize = getTitleTextMinSize();
		int nTitleWidth = 0;
		
		// Worked example, assuming dipToPixel scales by 3 and the screen is 1080 pixels wide. The
		// cap is then 540. A widest title of 300 stays at 300 because it lies between the 235
		// minimum and the cap. Adding the 45-pixel right margin gives 345 for each title, and the
		// icon row becomes 345 + 36 = 381.
		if (nMaxTitleWidht > nScreenWidth)
		{
			nTitleWidth = nScreenWidth;
		}
		else
		{
			if (nMaxTitleWidht < nTitleTextMinSize)
			{
				nTitleWidth = nTitleTextMinSize; 
			}
			else
			{
				nTitleWidth = nMaxTitleWidht;
			}
		}
		
		// portrait, size 
		if (nMaxTitleWidht <= nScreenHeight)
		{
			if (nTitleWidth < nTitleTextMinSize)
			{
				nTitleWidth = nTitleTextMinSize;
			}
		}
		
		nTitleWidth += getTitleRightMarin();
		
		int nIconTextWidth = nTitleWidth + getTitleLeftMarin();
		
		for(TextView tvTitle : mArrTvTitle) {
			tvTitle.setWidth(nTitleWidth); 
		}
		
		// Changes the width in the existing layout parameters object of the icon row.
		LinearLayout llIconTextLayout = (LinearLayout)citrix.android.view.View.findViewById(getView(), R.id.dv_ll_info_icon);	
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)llIconTextLayout.getLayoutParams();
		layoutParam.width = nIconTextWidth; 
	}
	
	/**
	 * Builds the lookup tables that map lower-case extensions to resources. The type map has more
	 * keys than the icon map, because some image formats have a type string but no icon entry.
	 */
	private void setResource() {
		mResIconMap = new HashMap<String, Integer>();
		mResTypeMap = new HashMap<String, Integer>();
		
		mResTypeMap.put("doc", TypeRes.DOC);
		mResIconMap.put("doc", IconRes.DOC);
		mResTypeMap.put("docx", TypeRes.DOCX);
		mResIconMap.put("docx", IconRes.DOCX);
		mResTypeMap.put("dot", TypeRes.DOT);
		mResIconMap.put("dot", IconRes.DOT);
		mResTypeMap.put("dotx", TypeRes.DOTX);
		mResIconMap.put("dotx", IconRes.DOTX);
		
		mResTypeMap.put("xls", TypeRes.XLS);
		mResIconMap.put("xls", IconRes.XLS);
		mResTypeMap.put("xlsx", TypeRes.XLSX);
		mResIconMap.put("xlsx", IconRes.XLSX);
		mResTypeMap.put("xlt", TypeRes.XLT);
		mResIconMap.put("xlt", IconRes.XLT);
		mResTypeMap.put("xltx", TypeRes.XLTX);
		mResIconMap.put("xltx", IconRes.XLTX);
		
		mResTypeMap.put("ppt", TypeRes.PPT);
		mResIconMap.put("ppt", IconRes.PPT);
		mResTypeMap.put("pptx", TypeRes.PPTX);
		mResIconMap.put("pptx", IconRes.PPTX);
		mResTypeMap.put("pot", TypeRes.POT);
		mResIconMap.put("pot", IconRes.POT);
		mResTypeMap.put("potx", TypeRes.POTX);
		mResIconMap.put("potx", IconRes.POTX);
		mResTypeMap.put("pps", TypeRes.PPS);
		mResIconMap.put("pps", IconRes.PPS);
		mResTypeMap.put("ppsx", TypeRes.PPSX);
		mResIconMap.put("ppsx", IconRes.PPSX);
		
		mResTypeMap.put("txt", TypeRes.TXT);
		mResIconMap.put("txt", IconRes.TXT);
		mResTypeMap.put("asc", TypeRes.ASC);
		mResIconMap.put("asc", IconRes.ASC);
		mResTypeMap.put("hwp", TypeRes.HWP);
		mResIconMap.put("hwp", IconRes.HWP);
		mResTypeMap.put("pdf", TypeRes.PDF);
		mResIconMap.put("pdf", IconRes.PDF);
		mResTypeMap.put("csv", TypeRes.CSV);
		mResIconMap.put("csv", IconRes.CSV);
		mResTypeMap.put("rtf", TypeRes.RTF);
		mResIconMap.put("rtf", IconRes.RTF);
		
		mResTypeMap.put("jpg", TypeRes.IMG);
		mResIconMap.put("jpg", IconRes.IMG);
		mResTypeMap.put("jpeg", TypeRes.IMG);
		mResIconMap.put("jpeg", IconRes.IMG);
		mResTypeMap.put("bmp", TypeRes.IMG);
		mResIconMap.put("bmp", IconRes.IMG);
		mResTypeMap.put("png", TypeRes.IMG);
		mResIconMap.put("png", IconRes.IMG);
		mResTypeMap.put("tif", TypeRes.IMG);
		mResTypeMap.put("tiff", TypeRes.IMG);
		mResTypeMap.put("wmf", TypeRes.IMG);
		mResTypeMap.put("emf", TypeRes.IMG);
		mResTypeMap.put("wbmp", TypeRes.IMG);

		mResTypeMap.put("odt", TypeRes.ODT);
		mResIconMap.put("odt", IconRes.ODT);
		
		
		mResTypeMap.put("xlsm", TypeRes.XLSM);
		mResIconMap.put("xlsm", IconRes.XLSM);
		mResTypeMap.put("pptm", TypeRes.PPTM);
		mResIconMap.put("pptm", IconRes.PPTM);
		mResTypeMap.put("docm", TypeRes.DOCM);
		mResIconMap.put("docm", IconRes.DOCM);
	}
	
	/**
	 * The stored intent is read only when the device is not a phone. It has to be set before
	 * initFragment runs.
	 */
	public void setIntent(Intent intent){
		this.mIntent = intent;
	}
	
	/**
	 * The value is stored and returned unchanged. Nothing in this class reads it.
	 */
	public void setRequestCode(int requestCode){
		this.mRequestCode = requestCode;
	}
	
	public int getRequestCode(){
		return mRequestCode;
	}

	/**
	 * Every action-bar id closes the host activity, but only on a phone. On other devices the
	 * event is ignored.
	 */
	@Override
	public void onActionBarEvent(int id) {
		// close
		if( Utils.isPhone(getActivity()) ){
			getActivity().finish();
		}
	}
}
