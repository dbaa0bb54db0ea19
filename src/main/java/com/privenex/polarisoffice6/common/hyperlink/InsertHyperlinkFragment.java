/*
 * Runs the insert/edit hyperlink form. It is a two-tab screen: the first tab takes display text
 * and a URL, and the second tab hands off to a BaseBookmarkTabContent picked by document type. On
 * phones it reads its inputs from the activity intent in onStart, drives a PhEditActionBar, and
 * returns its result with setResult and finish. Otherwise the host must call setIntent and
 * setBaseDialog, then call initView itself; results go to a DocumentFragment's onActivityResult or
 * to CommonActivity.onActivityResultByDialog. Text watchers re-check the input on each edit to
 * toggle the done button, and mTabStatus decides whether done builds a URL result or asks the
 * bookmark tab for one.
 */
package com.privenex.polarisoffice6.common.hyperlink;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFragment;
import com.privenex.util.Utils;

/**
 * Receives three kinds of callback: the done event from the action bar, and the delete and
 * done-state requests from the bookmark tab content.
 */
public class InsertHyperlinkFragment extends PLFragment implements PhTitleViewActionBar.ActionItemListener, BaseBookmarkTabContent.OnDeleteButtonListener, BaseBookmarkTabContent.OnDoneButtonUpdateListener 
{
	/**
	 * Extra keys shared by both directions: initView reads its inputs under these names, and
	 * setUrlHyperlink and doDeleteHyperlink write their results under the same names.
	 */
	public interface HYPERLINK_EXTRA_NAME
	{
		String INT_DOCTYPE = "hyperlink_int_doctype"; // HyperLInkDataSetName
		String INT_EXT_TYPE  = "hyperlink_int_exttype";
		String INT_OBJECT_TYPE = "hyperlink_int_object_type";
		String INT_MODE = "hyperlink_int_mode";
		String STRING_TEXT  = "hyperlink_string_text";
		String STRING_URL  = "hyperlink_string_url";
		String INT_BOOKMARK_INFO_1  = "hyperlink_int_bookmark_info_1";
		String STRING_BOOKMARK_INFO_2  = "hyperlink_string_bookmark_info_2";
		String INT_HYPERLINK_TYPE = "hyperlink_int_hyperlink_type";
		String BOOLEAN_AUTO = "hyperlink_boolean_auto";
		String INT_SLIDE_NUM = "hyperlink_int_slide_num";

	}
	
	/**
	 * Values stored under INT_HYPERLINK_TYPE. Only doDeleteHyperlink sends DELETE or
	 * SLIDELINK_DELETE, and it picks SLIDELINK_DELETE only when the doc type is 3.
	 */
	public interface HYPERLINK_TYPE
	{
		int URL = 0;
		int BOOKMARK = 1;
		int SLIDELINK = 2;
		int SLIDELINK_DELETE = 3;
		int DELETE = -1;
	}
	
	/**
	 * Text modes show the display-text field, while image modes hide it and work with the URL
	 * alone. The delete button is hidden only in the two insert modes.
	 */
	public interface HYPERLINK_MODE
	{
		int INSERT_TEXT = 0;
		int INSERT_IMAGE = 1;
		int MODIFY_TEXT = 3;
		int MODIFY_IMAGE = 4;
	}
	
	/**
	 * Tags given to newTabSpec, which onTabChanged compares against to tell which tab was picked.
	 */
	private interface TAB_ID
	{
		String URL =  "input_url_tab";
		String BOOKMARK = "bookmark_tab";
	}
	
	/**
	 * Indices that follow the order in which initView adds the tabs, so they work both with
	 * setCurrentTab and as the value of mTabStatus.
	 */
	private interface TAB_SELECTED
	{
		int URL_TAB = 0;
		int BOOKMARK_TAB = 1;
	}
	
	/**
	 * Shown as the starting URL text, and also used as the prefix that setUrlHyperlink adds when
	 * the entry starts with none of the known schemes.
	 */
	private final String HyperLinkSymbol = "http://"; // Hyber Link Preceding behind symbol.

	
	private int mHyperlinkMode;
	private int mObjectType;
	private String mTextString;
	private int mDocType;	// doctype -> WORD, SHEET, SLIDE
	private LinearLayout mTextShowingLayout;
	private Button mDeleteButton;
	private TextView mLeftTabTextView;
	private TextView mRightTabTextView;
	/**
	 * Set only by the tab-change listener. It decides which path onActionBarEvent takes, and it
	 * makes initValue do nothing while the bookmark tab is shown.
	 */
	private int mTabStatus = TAB_SELECTED.URL_TAB;
	/**
	 * Stays eCOMMON unless the doc type is 2 or 3, and is consumed by applyStyleType at the end of
	 * initView.
	 */
	private GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	private BaseBookmarkTabContent mBookmarkTabContent;
	private AlertDialog mBaseDialog = null;
	private int mRequestCode;
	/**
	 * Read from a resource in initView. showErrorToast compares each field's length against it.
	 */
	private int mMaxLength;
	private EditText mEditTextText; // Hyperlink Text
	private EditText mEditTextUrl; // Hyper URL
	
	protected PhViewActionBar mActionBar;
	protected Intent mIntent = null;
	/**
	 * Guards against a second setup, because onStart runs each time the fragment becomes visible
	 * again.
	 */
	public boolean mIsViewLoad = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.insert_hyperlink_fragment, container, false);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		// On phones the fragment sets itself up here. On other devices initView is called by the
		// host after setIntent.
		if ( Utils.isPhone(getActivity()) && mIsViewLoad == false ) 
		{	// Phone Only.
			initView();
		} 
	}
	
	public void initView()
	{
		mIsViewLoad = true; 
		
		Intent intent;
		// Phones use the hosting activity's intent; other devices use the intent given to
		// setIntent.
		if(Utils.isPhone(getActivity()))
		{
			intent = getActivity().getIntent();
		}
		else
		{
			intent = mIntent;
		}
		
		// get extra values
		mDocType = citrix.android.content.Intent.getIntExtra(intent, HYPERLINK_EXTRA_NAME.INT_DOCTYPE, 0 );
		// Defaults to 2 when absent. Its only use is the comparison with 29 further down.
		int extType = citrix.android.content.Intent.getIntExtra(intent, HYPERLINK_EXTRA_NAME.INT_EXT_TYPE, 2 );
		mObjectType = citrix.android.content.Intent.getIntExtra(intent, HYPERLINK_EXTRA_NAME.INT_OBJECT_TYPE, 0);
		mHyperlinkMode = citrix.android.content.Intent.getIntExtra(intent, HYPERLINK_EXTRA_NAME.INT_MODE, 0);
		mTextString = citrix.android.content.Intent.getStringExtra(intent, HYPERLINK_EXTRA_NAME.STRING_TEXT);
		String urlString = citrix.android.content.Intent.getStringExtra(intent, HYPERLINK_EXTRA_NAME.STRING_URL);
		int nBookmarkInfo1 = citrix.android.content.Intent.getIntExtra(intent, HYPERLINK_EXTRA_NAME.INT_BOOKMARK_INFO_1, 0);
		String strBookmarkInfo2 = citrix.android.content.Intent.getStringExtra(intent, HYPERLINK_EXTRA_NAME.STRING_BOOKMARK_INFO_2);
		int nHyperlinkType = citrix.android.content.Intent.getIntExtra(intent, HYPERLINK_EXTRA_NAME.INT_HYPERLINK_TYPE, HYPERLINK_TYPE.URL);
		boolean bAuto = citrix.android.content.Intent.getBooleanExtra(intent, HYPERLINK_EXTRA_NAME.BOOLEAN_AUTO, false);
		int nSlideNum = citrix.android.content.Intent.getIntExtra(intent, HYPERLINK_EXTRA_NAME.INT_SLIDE_NUM, 0);

		// Six strings passed in this fixed order to each bookmark tab constructor: mode, text,
		// bookmark info 1, bookmark info 2, hyperlink type and slide number. A missing text or
		// bookmark info 2 is passed on as null.
		String[] bookmarkInfo = {Integer.toString(mHyperlinkMode), mTextString, Integer.toString(nBookmarkInfo1), strBookmarkInfo2, Integer.toString(nHyperlinkType), Integer.toString(nSlideNum)};
		ViewGroup tabContent = (ViewGroup) citrix.android.view.View.findViewById(getView(), android.R.id.tabcontent);
		
		// Doc types 6 and 1 share the word bookmark tab. Types 2 and 3 also switch the style used
		// by applyStyleType.
		switch ( mDocType ) {
			case 6:
			case 1:
				mBookmarkTabContent = new WordBookmarkTabContent(getActivity(), tabContent, bookmarkInfo);
				break;
			case 2:
				mBookmarkTabContent = new SheetBookmarkTabContent(getActivity(), tabContent, bookmarkInfo);
				mStyleType = GUIStyleInfo.StyleType.eSheet;
				break;
			case 3:
				mBookmarkTabContent = new SlideBookmarkTabContent(getActivity(), tabContent, bookmarkInfo);
				mStyleType = GUIStyleInfo.StyleType.eSlide;
				break;	
			default:
				break;
		}
		// These let the tab content call back into updateDoneButton and deleteButton.
		mBookmarkTabContent.setOnDoneButtonUpdateListener(this);
		mBookmarkTabContent.setOnDeleteButtonListener(this);
		
		mTextShowingLayout = (LinearLayout)citrix.android.view.View.findViewById(getView(), R.id.if_insert_text_hyperlink);
		mEditTextText = (EditText) citrix.android.view.View.findViewById(getView(), R.id.text_showing_edittext);
		mEditTextUrl = (EditText) citrix.android.view.View.findViewById(getView(), R.id.address_edittext);
		mDeleteButton = (Button) citrix.android.view.View.findViewById(getView(), R.id.hyperlink_delete_button);
		
		mMaxLength = getResources().getInteger(R.integer.dm_hyperlink_max);
		// In this configuration both fields get a long-click listener that returns true. That
		// consumes the event, so the EditText's own long-press handling, such as the text
		// selection menu, does not start.
		if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE )
		{
			// Long Click 제한 to EditText
			View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			};
			if( mEditTextText != null )
			{
				mEditTextText.setOnLongClickListener(longClickListener);
			}
			if( mEditTextUrl != null )
			{			
				mEditTextUrl.setOnLongClickListener(longClickListener);
			}			
		}
	
		if( Utils.isPhone(getActivity()) )
		{
			// The done button starts disabled and is only enabled later by the validation in
			// showErrorToast or by the tab switching.
			mActionBar = new PhEditActionBar( getActivity(), InsertHyperlinkFragment.this,ActionBarDefine.ActionBarType.INSERT_HYPERLINK, mStyleType);
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
			
			switch(mHyperlinkMode)
			{
			case HYPERLINK_MODE.INSERT_TEXT:
			case HYPERLINK_MODE.INSERT_IMAGE:
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_hyperlink);
				break;
			case HYPERLINK_MODE.MODIFY_TEXT:
			case HYPERLINK_MODE.MODIFY_IMAGE:
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_edit_hyperlink);
				break;
			}
			mActionBar.show();
		}
		
		// Modify modes leave the delete button visible so an existing link can be removed.
		switch ( mHyperlinkMode )
		{
			case HYPERLINK_MODE.INSERT_TEXT:
			case HYPERLINK_MODE.INSERT_IMAGE:
				mDeleteButton.setVisibility(View.GONE);	// 새로생성 버튼 숨김, 편집모드일때는 보임.
				break;
		}
		
		TabHost tabhost = (TabHost)citrix.android.view.View.findViewById(getView(), android.R.id.tabhost);
		TabWidget tabWidget = (TabWidget) citrix.android.view.View.findViewById(getView(), android.R.id.tabs);
 	
		// setup() must be called before addTab when the TabHost is looked up by id instead of
		// being owned by a TabActivity.
		tabhost.setup();
		LayoutInflater layoutInflate = (LayoutInflater) Activity.getSystemService(getActivity(), "layout_inflater");
		View leftTabView = layoutInflate.inflate(R.layout.insert_hyperlink_tab_left, null);
		mLeftTabTextView = (TextView) citrix.android.view.View.findViewById(leftTabView, R.id.hyperlink_tab_url);
		View rightTabView = layoutInflate.inflate(R.layout.insert_hyperlink_tab_right, null);
		mRightTabTextView = (TextView) citrix.android.view.View.findViewById(rightTabView, R.id.hyperlink_tab_bookmark);

		// With extType 29 the tab strip is hidden, so the user cannot switch tabs by touch. The
		// code below can still select the bookmark tab.
		if ( extType == 29 ) // 이 확장자 타입에서는 tab을 보여주지 않음
			tabWidget.setVisibility(View.GONE);

		TabHost.TabSpec urlTab = tabhost.newTabSpec(TAB_ID.URL).setContent(R.id.insert_hyperlink_tab_url).setIndicator(leftTabView);
		TabHost.TabSpec bookmarkTab = tabhost.newTabSpec(TAB_ID.BOOKMARK).setContent(mBookmarkTabContent.getTabViewId()).setIndicator(rightTabView);
		tabhost.addTab(urlTab);
		tabhost.addTab(bookmarkTab);
		// On each switch, any non-empty text is carried over to the tab being opened, and the done
		// button is re-evaluated with the rules of that tab.
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
					if( tabId.equals(TAB_ID.URL) )
					{
						mTabStatus = TAB_SELECTED.URL_TAB;
                        
                        // Returning to the URL tab copies in the text typed in the bookmark tab.
                        // Because mEditTextText has a watcher, this also re-runs the URL
                        // validation.
                        String strBookmarkText = mBookmarkTabContent.getBookmarkText();
                        if( !TextUtils.isEmpty(strBookmarkText) )
                            mEditTextText.setText(strBookmarkText);
						setInsertHyperlinkButtonEnable(getActionTitleBarCheck());
					}
					else if( tabId.equals(TAB_ID.BOOKMARK) )
					{
						mTabStatus = TAB_SELECTED.BOOKMARK_TAB;
						if( mEditTextText != null )
						{
							String text = mEditTextText.getText().toString();
							if(!TextUtils.isEmpty(text))
								mBookmarkTabContent.setBookmarkText(text);
						}
						setInsertHyperlinkButtonEnable(mBookmarkTabContent.isDoneButtonEnable());
					}
			}
		});
		
		// Delete 버튼 활성화
		if ( bAuto ) mDeleteButton.setEnabled(false);
		else mDeleteButton.setOnClickListener(mClickListener);
		
		if ( mHyperlinkMode == HYPERLINK_MODE.INSERT_TEXT || mHyperlinkMode == HYPERLINK_MODE.MODIFY_TEXT) // 텍스트 하이퍼링크 입력
		{
			if ( urlString == null || urlString.startsWith("tel:") )
				mEditTextUrl.setText( HyperLinkSymbol );
			else 
				mEditTextUrl.setText( urlString );
			mEditTextUrl.addTextChangedListener( hyperUrlWatcher );
			mEditTextText.addTextChangedListener( hyperTextWatcher );			
		}
		else		// 객체 하이퍼링크 입력.
		{
			// For object modes a "tel:" URL is kept as it is. Only the URL watcher is added,
			// because the display-text layout is hidden.
			if ( urlString != null )
				mEditTextUrl.setText( urlString );
			else
				mEditTextUrl.setText( HyperLinkSymbol );	
			mEditTextUrl.addTextChangedListener( hyperUrlWatcher );
			
			mTextShowingLayout.setVisibility(View.GONE);
		}
		
		// Picks the starting tab. Doc type 3 uses the slide-link type test, doc type 2 checks
		// whether bookmark info 2 was supplied, and every other type checks for
		// HYPERLINK_TYPE.BOOKMARK. The tab listener is already registered at this point, so
		// setCurrentTab also updates mTabStatus.
		if(mDocType == 3)
		{
			if(isSlideLinkType(nHyperlinkType))
			{
				tabhost.setCurrentTab(TAB_SELECTED.BOOKMARK_TAB);
			}
		}
		else if ( mDocType == 2 )
		{
			if ( strBookmarkInfo2 != null )
			{
				tabhost.setCurrentTab(TAB_SELECTED.BOOKMARK_TAB);
			}	
		}
		else
		{
			if(nHyperlinkType == HYPERLINK_TYPE.BOOKMARK)
			{
				tabhost.setCurrentTab(TAB_SELECTED.BOOKMARK_TAB);
			}
		}
		// Runs last because it styles views that were only looked up above.
		applyStyleType();
	}
	
	@Override
	public void onResume() 
	{
		// Fields are filled before super.onResume, and only on phones; other hosts never call
		// initValue from here.
		if ( Utils.isPhone(getActivity()) ) 
		{
			initValue();
		}
		
		super.onResume();
	}
	
	/**
	 * Fills the text field and sets focus, but only while the URL tab is current. A non-empty text
	 * is selected entirely so typing replaces it. A null text means an object link, which moves
	 * focus to the URL field.
	 */
	public void initValue()
	{
		if ( mTabStatus != TAB_SELECTED.URL_TAB)
			return;
		
		if ( mTextString != null ){		// 텍스트 선택.
			
			if ( mTextString.length() > 0 ){
				mEditTextText.setText( mTextString );
				mEditTextText.requestFocus();
				mEditTextText.selectAll();
			} else {
				if ( mEditTextText.toString() != null ){
					mEditTextText.requestFocus();
				}
			}
			 HyperLinkAPI.HyperLinkInfo acnHyperInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
			// When the caret state is 2 and the engine's hyperlink info has no text, the display
			// text cannot be edited. The field is disabled, given the hint colour, and focus moves
			// to the URL field. setUrlHyperlink checks the same condition.
			if ( EvInterface.getInterface().IGetCaretInfo_Editor().bCaret == 2 && 
					 acnHyperInfo != null && TextUtils.isEmpty(acnHyperInfo.szHyperText) )
				{//텍스트가 없어야 한다.
					mEditTextText.setEnabled(false);
					mEditTextText.setTextColor(getResources().getColor(R.color.te_textmain_textcolorhint));
					mEditTextUrl.requestFocus();
				}
		} else {					// 객체선택일 경우. IF_INSERT_TEXT 레이아웃이 GONE되었으므로 mEditTextUrl에 포커스를 준다.
			if( (mHyperlinkMode == HYPERLINK_MODE.INSERT_IMAGE || mHyperlinkMode == HYPERLINK_MODE.MODIFY_IMAGE) ){
				mEditTextUrl.requestFocus();
				mEditTextUrl.selectAll();
			}
		}
	}
	

	@Override
	public void onPause() 
	{
		// Hides the soft keyboard for both fields before the fragment pauses.
		if( mEditTextText != null )
			EvUtil.hideIme(getActivity(), mEditTextText.getWindowToken());
		
		if( mEditTextUrl != null )
			EvUtil.hideIme(getActivity(), mEditTextUrl.getWindowToken());
		
		super.onPause();
	}
	
	/**
	 * Handles only the delete button. deleteButton, called from the bookmark tab, leads to the
	 * same doDeleteHyperlink.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)  
		{
			switch ( v.getId() ) {
			case R.id.hyperlink_delete_button: // 삭제 버튼 눌렀을 경우
				doDeleteHyperlink();
		        break;
		    }
		}
	};
	
	/**
	 * Builds a delete result: type SLIDELINK_DELETE for doc type 3 and DELETE otherwise, the
	 * current display text (or "" if there is no field), and empty URL and bookmark fields. Phones
	 * return it through setResult and finish. Other hosts deliver it to the document fragment and
	 * then dismiss the dialog, so setBaseDialog must have been called first.
	 */
	private void doDeleteHyperlink()
	{
		Intent intent = citrix.android.content.Intent.createObject();
		if ( mDocType == 3 )
		{
			citrix.android.content.Intent.putExtra( intent, HYPERLINK_EXTRA_NAME.INT_HYPERLINK_TYPE, HYPERLINK_TYPE.SLIDELINK_DELETE );
		}
		else
		{
			citrix.android.content.Intent.putExtra( intent, HYPERLINK_EXTRA_NAME.INT_HYPERLINK_TYPE, HYPERLINK_TYPE.DELETE );
		}
		if ( mEditTextText != null ) 
		{
			citrix.android.content.Intent.putExtra( intent, HYPERLINK_EXTRA_NAME.STRING_TEXT, mEditTextText.getText().toString() );
		}else{
			citrix.android.content.Intent.putExtra( intent, HYPERLINK_EXTRA_NAME.STRING_TEXT, "" );
		}
		citrix.android.content.Intent.putExtra( intent, HYPERLINK_EXTRA_NAME.STRING_URL, "" );
		citrix.android.content.Intent.putExtra( intent, HYPERLINK_EXTRA_NAME.INT_BOOKMARK_INFO_1, 0 );
		citrix.android.content.Intent.putExtra( intent, HYPERLINK_EXTRA_NAME.STRING_BOOKMARK_INFO_2, "" );
		
		if( Utils.isPhone(getActivity()) == true )
		{
			getActivity().setResult(android.app.Activity.RESULT_OK, intent);
			getActivity().finish();
		}
		else
		{
			DocumentFragment docFragment;
			// The way the fragment is found depends on USE_FRAGMENT: either by the R.id.fragment
			// id or through PolarisBaseActivity.getMainFragment. CommonActivity is used when no
			// fragment is found.
			if(CMModelDefine.B.USE_FRAGMENT())
				docFragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
			else
				docFragment = ((PolarisBaseActivity)getActivity()).getMainFragment();
			if(docFragment != null)
				docFragment.onActivityResult(getRequestCode(), android.app.Activity.RESULT_OK, intent);
			else
				((CommonActivity)getActivity()).onActivityResultByDialog(getRequestCode(), android.app.Activity.RESULT_OK, intent);
			mBaseDialog.dismiss();
		}
	}
	
	/**
	 * Receives the index chosen in a bookmark selection list and forwards it to the tab content. A
	 * missing index becomes 0 for request code 1 and -1 for request code 2. Results other than
	 * RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != android.app.Activity.RESULT_OK)
			return;
		
		switch(requestCode)
		{
		case 1:
			int index = citrix.android.content.Intent.getIntExtra(data, "bookmark_select_list_int_selected_position", 0);
			mBookmarkTabContent.setTextListButton(index);
			break;
		case 2:
			index = citrix.android.content.Intent.getIntExtra(data, "bookmark_select_list_int_selected_position", -1);
			mBookmarkTabContent.setTextListButton(index);			
			break;
		}
	}
	
	private boolean isValidUrlAddress( String strAddress )
	{
		String lowerText = strAddress.toLowerCase();

		// http, ftp, file, mailto 프로토콜 검사 및 도메인 텍스트 검사
		boolean bMatches = lowerText.matches("^((https?|ftp|file|mailto)://|(mailto:)|(www|ftp)\\.)?[\\w-]+(\\.[\\w-]{2,})+([/?].+)?$");
		
		// 커스텀 스킴(://) 형식의 URL 링크도 허용한다.
		if ( B2BConfig.USE_CustomScheme() )
			return bMatches || strAddress.contains("://");
		return bMatches;
	}
	
	/**
	 * Decides whether done may be enabled on the URL tab. For object types 0, 2 and 3, the URL
	 * must be non-empty and valid, and when the text layout is visible the display text must also
	 * contain a non-whitespace character. Any other object type checks only the URL.
	 */
	private boolean getActionTitleBarCheck()
	{
		if ( mEditTextUrl == null )
			return false;
		
		String urlString = mEditTextUrl.getText().toString();
		boolean bCheckEnabled = false;
		switch(mObjectType)
		{
		case 0:
		case 2:
		case 3:
			if (urlString.length() == 0 ){   	//Url에글을 지웠을경우....에는 Done 버튼 disable
				bCheckEnabled = false;
			} else {	// URL에 글이 있으면...
				if ( isValidUrlAddress(urlString) ) {	 // 유효하지 않은 텍스트인지 검사
					bCheckEnabled = true;
				}
			}
			if ( mTextShowingLayout.getVisibility() == View.VISIBLE )
			{
				if(mEditTextText != null)
				{
					//	empty string can't regist....
					if(mEditTextText.getText().toString().matches("^\\s*$"))
						bCheckEnabled = false;
				}
			}
			return bCheckEnabled;	
		}
		
		// TextView.length() gives the same character count as urlString.length().
		if(mEditTextUrl.length() <= 0)
		{
			bCheckEnabled = false;
		}
		else
		{
			if ( isValidUrlAddress(urlString) ) {
				bCheckEnabled = true;
			}
		}
		
		return bCheckEnabled;
	}
	
	private void setUrlHyperlink()
	{
		Intent intent = citrix.android.content.Intent.createObject();
		String urlString = mEditTextUrl.getText().toString();
			
		// 입력한 URL 값에 프로토콜표시가 없을 경우 입력한 값 앞에 http:// 가 추가되는 처리
		String input = urlString.toLowerCase();
		String lowerCase = "";
		
		if ( input.startsWith("http:") )		
			lowerCase = "http" + urlString.substring(4);		
		else if ( input.startsWith("https:") )	
			lowerCase = "https" + urlString.substring(5);		
		else if ( input.startsWith("mailto://") )
			lowerCase = "mailto:" + urlString.substring(9);		
		else if ( input.startsWith("mailto:") )	
			lowerCase = "mailto" + urlString.substring(6);		
		else if ( input.startsWith("file:") )	
			lowerCase = "file" + urlString.substring(4);
		else if ( input.startsWith("ftp:") )
			lowerCase = "ftp" + urlString.substring(3);
		else 
			lowerCase = HyperLinkSymbol + urlString;
		
		// Display text is sent only for text modes. When the field was disabled by initValue,
		// under the same caret and engine test, the engine's empty hyperlink text is sent in place
		// of the field's content.
		if(mHyperlinkMode == HYPERLINK_MODE.INSERT_TEXT || mHyperlinkMode == HYPERLINK_MODE.MODIFY_TEXT)
		{
			HyperLinkAPI.HyperLinkInfo acnHyperInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
			
			int caretstatus = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret;
			String ostext = mEditTextText.getText().toString();
			
			if( caretstatus == 2 &&
					acnHyperInfo != null &&
					TextUtils.isEmpty(acnHyperInfo.szHyperText) //텍스트가 없어야 한다.
					)
				{
					ostext = acnHyperInfo.szHyperText;
				}
			citrix.android.content.Intent.putExtra( intent, HYPERLINK_EXTRA_NAME.STRING_TEXT, ostext );
		}
		citrix.android.content.Intent.putExtra( intent, HYPERLINK_EXTRA_NAME.STRING_URL, lowerCase );		
		citrix.android.content.Intent.putExtra( intent, HYPERLINK_EXTRA_NAME.INT_HYPERLINK_TYPE, HYPERLINK_TYPE.URL );

		// On non-phone hosts the target fragment is found differently than in the delete path. A
		// PolarisBaseActivity supplies its main fragment; any other host is searched by the
		// "office" tag.
		if(Utils.isPhone(getActivity()) == true)
		{
			getActivity().setResult(android.app.Activity.RESULT_OK, intent);
			getActivity().finish();
		}
		else
		{
			DocumentFragment baseFragment;
			if (getActivity() instanceof PolarisBaseActivity){
				baseFragment = ((PolarisBaseActivity)getActivity()).getMainFragment();
			} else {
				baseFragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentByTag("office");
			}
			
			if(baseFragment != null)
				baseFragment.onActivityResult(getRequestCode(), android.app.Activity.RESULT_OK, intent);
			else
				((CommonActivity)getActivity()).onActivityResultByDialog(getRequestCode(), android.app.Activity.RESULT_OK, intent);
		}
	}

	
	/**
	 * The result intent comes entirely from the bookmark tab content, which is asked for it again
	 * in each branch.
	 */
	private void setBookmarkHyperlink()
	{
		if(Utils.isPhone(getActivity()) == true)
		{
			getActivity().setResult(android.app.Activity.RESULT_OK, mBookmarkTabContent.getBookmarkHyperLinkResult());
			getActivity().finish();
		}
		else
		{
			DocumentFragment mainFragment;
			if(CMModelDefine.B.USE_FRAGMENT())
				mainFragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
			else
				mainFragment = ((PolarisBaseActivity)getActivity()).getMainFragment();
			if(mainFragment != null)
				mainFragment.onActivityResult(getRequestCode(), android.app.Activity.RESULT_OK, mBookmarkTabContent.getBookmarkHyperLinkResult());
			else
				((CommonActivity)getActivity()).onActivityResultByDialog(getRequestCode(), android.app.Activity.RESULT_OK, mBookmarkTabContent.getBookmarkHyperLinkResult());
		}
	}


	// UrL 측..
	private TextWatcher hyperUrlWatcher = new TextWatcher() {
	    public void afterTextChanged(Editable s) {
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    // Every change to the URL re-runs the length check and the done-button validation.
	    public void onTextChanged(CharSequence s, int start, int before,
	            int count) {
			showErrorToast(mEditTextUrl);
	    }
	};
	
	// TEXT 측..
	private TextWatcher hyperTextWatcher = new TextWatcher() {
	    // The text field runs the same check as the URL field, but after the change instead of
	    // during it.
	    public void afterTextChanged(Editable s) {
	    	showErrorToast(mEditTextText);
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start, int before,
	            int count) {

	    }
	};
		
	/**
	 * Public entry point that lets the host set the done button state directly.
	 */
	public void setButtonEnabledActionbar(boolean bFlag) 
	{
		setInsertHyperlinkButtonEnable(bFlag);
	}


	/**
	 * Called by the bookmark tab when its own done condition changes.
	 */
	@Override
	public void updateDoneButton() 
	{
		setInsertHyperlinkButtonEnable(mBookmarkTabContent.isDoneButtonEnable());
	}


	@Override
	public void deleteButton() 
	{
		doDeleteHyperlink();
	}


	/**
	 * The id is ignored: mTabStatus alone decides which kind of hyperlink is committed.
	 */
	@Override
	public void onActionBarEvent(int id) 
	{
		switch ( mTabStatus )
		{
			case TAB_SELECTED.URL_TAB:
				setUrlHyperlink();
				break;
			case TAB_SELECTED.BOOKMARK_TAB:
				setBookmarkHyperlink();
				break;
		}
	}

	/**
	 * Needed on non-phone hosts for enabling the positive button and for dismissing the dialog
	 * after a delete.
	 */
	public void setBaseDialog(AlertDialog dialog) 
	{
		mBaseDialog = dialog;
	}

	public void setIntent(Intent intent)
	{
		mIntent = intent;
	}
	
	/**
	 * Passed back with every result so the receiver can match it to its request.
	 */
	public void setRequestCode(int requestCode) 
	{
		mRequestCode = requestCode;
	}
	
	public int getRequestCode() {
		return mRequestCode;
	}
	
	/**
	 * Phones switch the action bar button. Other hosts toggle the dialog's positive button, and
	 * nothing happens if the dialog is not set or its button has not been created yet.
	 */
	private void setInsertHyperlinkButtonEnable(boolean enable)
	{
		if( Utils.isPhone(getActivity()) )
		{
			mActionBar.onCommand(enable?ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE:ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
		}
		else
		{
			if(mBaseDialog != null && mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
				mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enable);
		}
	}
	
	/**
	 * The padding is set after the background because setting a background drawable can replace a
	 * view's padding.
	 */
	protected void applyStyleType()
	{
		//edittext
		int resId = GUIStyleInfo.getTextfieldBGRes(mStyleType);
		mEditTextText.setBackgroundResource(resId);
		mEditTextText.setPadding(getResources().getDimensionPixelSize(R.dimen.common_text_left_padding), 0, getResources().getDimensionPixelSize(R.dimen.common_text_left_padding), 0);
		mEditTextUrl.setBackgroundResource(resId);
		mEditTextUrl.setPadding(getResources().getDimensionPixelSize(R.dimen.common_text_left_padding), 0, getResources().getDimensionPixelSize(R.dimen.common_text_left_padding), 0);
		
		//tab
		resId = GUIStyleInfo.getTabTextColorRes(mStyleType);
		ColorStateList colorList = getResources().getColorStateList(resId);
		mLeftTabTextView.setTextColor(colorList);
		mRightTabTextView.setTextColor(colorList);
		
		//button
		resId = GUIStyleInfo.getButtonBGRes(mStyleType);
		mDeleteButton.setBackgroundResource(resId);
	}
	
	/**
	 * When the length reaches mMaxLength, a toast shows the limit and the done state is left
	 * unchanged. Otherwise the done state is recomputed. With a limit of N, the toast therefore
	 * appears at exactly N characters.
	 */
	private void showErrorToast(EditText et)
	{
		if(et == null)
			return;
		
		String strText = et.getText().toString();
		if(strText.length() >= mMaxLength)
		{
			String msg = String.format(getResources().getString(R.string.dm_edittext_maxlength), mMaxLength);
			ToastManager.INSTANCE.onMessageCenter(getActivity(), msg);
		}else{
			setInsertHyperlinkButtonEnable(getActionTitleBarCheck());
		}
	}
	
	/**
	 * Types 5 through 9 count as slide links. initView uses this only for doc type 3, to open the
	 * bookmark tab.
	 */
	private boolean isSlideLinkType(int nHyperlinkType)
	{
		boolean bSlideLink = false; 
		switch (nHyperlinkType)
		{
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				bSlideLink = true;
				break;
		}
		return bSlideLink;
	}	
}
