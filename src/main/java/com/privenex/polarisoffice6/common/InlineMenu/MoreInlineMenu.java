/*
 * Shows the editor's "more" popup: a vertical list of command buttons, and runs the command the
 * user picks. A subclass fills the list in setMoreInlineMenuItems by calling AddButton, which
 * appends command ids to fixed-size parallel arrays. preProcess clears the list, reads the current
 * hyperlink state, asks the subclass for items, and then builds, measures and sizes one Button per
 * id. A click passes the button's id to Excute. Excute forwards a message to the fragment or calls
 * an engine or external API, then empties the list and closes both this popup and the parent
 * MainInlineMenu. The arrays and mItemSize are shared state that InitItem resets, and the dismiss
 * override calls InitItem.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseEditorFunction;
import com.privenex.office.docview.inlineMenu.MoreInlineMenuDefine;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.EvGestureCallback;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.SpellCheckManager;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

/**
 * Implements the key listener interface so key events on the list container and on each item
 * button reach onBTKey.
 */
public abstract class MoreInlineMenu extends PopupWindow implements BTKeyEventListener.onBTKeyListener, MoreInlineMenuDefine.MoreInlineMenuCmd, E.EV_DOCTYPE, E.EV_EDIT_CURSOR_MODE, E.EV_EDIT_OBJECT_TYPE, E.EV_STATUS {

	// Widget Style
	private final static int CHECK_TTS_AFTER_TEXT_COUNT_BUFFER	= 10;			// TTS 판단시 caret 뒤에서 읽어올 문자 수
	/**
	 * Capacity of the item list; the three arrays below are sized by it, and both AddButton
	 * overloads drop any id past the fifteenth without signalling.
	 */
	private final static int INLINEPOPUP_MAX_ITEM_SIZE			= 15;			// 최대 item size 설정

	/**
	 * Slot t of the three arrays belongs to the same item, for t from 0 to mItemSize-1; the
	 * command id in this array is also used as the Button's view id.
	 */
	private int[] mCmdArray						= new int[INLINEPOPUP_MAX_ITEM_SIZE];		// View Command Array (InlineMenuCmd 참조)
	/**
	 * True makes the button for that slot disabled; only AddButton(int, boolean) can set it.
	 */
	private boolean[] mDisableArray				= new boolean[INLINEPOPUP_MAX_ITEM_SIZE];	// View disable flag Array
	/**
	 * Filled by setMoreInlineMenuSize with the Button built for each slot.
	 */
	private View[] mViewArray					= new View[INLINEPOPUP_MAX_ITEM_SIZE];		// View Array

	// inline menu 실행에 필요한 변수
	Activity mActivity							= null;			// Activity context
	EvBaseViewerFragment mFragment				= null;			// function class interface 연결자
	EvInterface mInterface 						= null;			// IPolarisHoComAPI 연결자
	FrameLayout mRootFrame						= null;			// 최상위 Layout
	LinearLayout mLinearLayout					= null;			// 전체적인 Layout Gravite center 사용을 위한 Linearlayout
	ScrollView mScrollView						= null;			// Configure 에 따른 scroll 기능 추가를 위한 제어 변수
	/**
	 * Set to the fragment in the constructor, so every onActivityMsgProc call in Excute goes back
	 * to that fragment.
	 */
	protected EvGestureCallback mCallbackListener	= null;			// tap and hold listener(more view tap시 tap and hold 변경시 필요없을경우 처리)
	/**
	 * Recomputed on every preProcess; the hyperlink commands in Excute do nothing while it is
	 * false.
	 */
	protected boolean isHyperlink				= false;		// hyperlink 있는지에 대한 여부
	HyperLinkAPI.HyperLinkInfo mHyperLinkInfo;				// HyperLink Info
	/**
	 * Number of filled slots; InitItem resets it to 0, and only the AddButton overloads raise it.
	 */
	public int mItemSize						= 0;
	protected BaseObjectProc mObjectProc		= null;
	/**
	 * Closed by Excute after any command runs, so the user returns to the document.
	 */
	protected MainInlineMenu mPopupMenu;								// View 선택시 상위 Menu(MainInlineMenu)관리 변수 (단어 문장 선택시)
	// Spell Check 관련 변수
	protected SpellCheckManager mSpellCheckMgr 	= null;
	/**
	 * Word handed to the spell checker by the spell suggestions command, which then clears it.
	 */
	protected String mWrongSpell				= null;

	/**
	 * Obtained from the fragment for this instance and attached to the container and to every item
	 * button.
	 */
	private View.OnKeyListener mBTkeyListener		= null;
	protected GUIStyleInfo.StyleType mStyleType				= GUIStyleInfo.StyleType.eCOMMON;		//Background Style
	protected Rect motionEventRect;
	/**
	 * Read once in the constructor; preProcess and Excute compare it with 2, which the comment in
	 * preProcess names spreadsheet.
	 */
	protected int mDocType;

	/**
	 * Builds root FrameLayout, then ScrollView, then a vertical LinearLayout that will hold the
	 * buttons; the fragment must already have an activity and doc info here.
	 */
	public MoreInlineMenu(EvBaseViewerFragment fragment, MainInlineMenu popupMenu) {
		super(fragment.getActivity());
		mPopupMenu = popupMenu;
		mFragment = fragment;
		mDocType = mFragment.getDocInfo().getDocType();
		mActivity = mFragment.getActivity();
		mCallbackListener = mFragment;
		mInterface = EvInterface.getInterface();

		this.setOutsideTouchable(true);
		this.setFocusable(true);
		mScrollView = new ScrollView(mActivity);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLinearLayout = new LinearLayout(mActivity);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));		// Text, Char Layout
		mRootFrame = new FrameLayout(mActivity);
		mRootFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// more view 영역 외 터치시 popup window close
		mRootFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a touch-down is checked, against the popup's size: a touch at x = -5 or at
				// x = width + 1 closes the popup. Returning false leaves the event unconsumed.
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
					int x = (int)event.getX();
					int y = (int)event.getY();
					if ( x < 0 || y < 0 || x > getWidth() || y > getHeight() )
						MoreInlineMenu.this.dismiss();
				}
				return false;
			}
		});

		// Layout add
		mRootFrame.addView(mScrollView);
		mScrollView.addView(mLinearLayout);
		mScrollView.setBackgroundResource(R.drawable.inlinepopup_bg_more_n);
		// popup
		setOutsideTouchable(true);
		// The visible background is the scroll view's drawable, so the window itself gets none.
		setBackgroundDrawable(null);

		setContentView(mRootFrame);
		mBTkeyListener = mFragment.getBTKeyEventListener().getBTKeyOnKeyListener(this);
		// The container takes focus even in touch mode so key events reach mBTkeyListener before
		// any button has focus; onBTKey relies on this to move focus to the first button.
		mLinearLayout.setFocusableInTouchMode(true);
		mLinearLayout.requestFocusFromTouch();
		mLinearLayout.setOnKeyListener(mBTkeyListener);

		// Talkback
		View view;
		view = (View) mRootFrame;
		// Each container gets a one-space content description for accessibility services.
		view.setContentDescription(" ");
		view = (View) mScrollView;
		view.setContentDescription(" ");
		view = (View) mLinearLayout;
		view.setContentDescription(" ");
	}

	/**
	 * Releases the view tree and references. Call it last: InitItem and dismiss use mLinearLayout,
	 * which becomes null here, and a later preProcess returns early because mActivity is null.
	 */
	public void finalizePopupMoreWindow() {
		mScrollView.removeAllViews();
		mRootFrame.removeAllViews();
		mLinearLayout 		= null;
		mScrollView			= null;
		mRootFrame 			= null;
		mActivity			= null;
		mInterface			= null;
		mCmdArray			= null;
		mViewArray			= null;
		mObjectProc			= null;
		mBTkeyListener		= null;
	}

	/**
	 * Entry point before showing. Size is set to 0 first, so a popup with no items stays
	 * zero-sized. The steps run in a fixed order: close, reset, read hyperlink state, let the
	 * subclass add items, then build buttons.
	 */
	public void preProcess(BaseObjectProc objectProc, int type) {
		setWidth(0);
		setHeight(0);

		if (mActivity==null) {
			return;
		}

		mObjectProc = objectProc;
		// The dismiss override also calls InitItem, so an open popup is emptied before it is
		// refilled.
		if ( isShowing() ) this.dismiss();

		InitItem();

		// Hyperlink state is re-read on every call, because the caret or selection may have moved
		// since the last show.
		mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();

		// hyperlink 있는지에 대한 여부 (2 : spreadsheet)
		if (mDocType!= 2)
			isHyperlink = (mHyperLinkInfo!=null && mHyperLinkInfo.bHLinkUsed) ? true : false;
		else
			isHyperlink = (mHyperLinkInfo!=null && mHyperLinkInfo.oSheetLinkType != HyperLinkAPI.SHEET_LINKTYPE.NONE) ? true : false;

		// View Command Switch
		setMoreInlineMenuItems(type);

		// With no items, no buttons are built and the zero size set at the start stays.
		if ( mItemSize == 0 ) return;

		setMoreInlineMenuSize();
	}

	@SuppressLint("NewApi")
	void setMoreInlineMenuSize() {
		float density = Utils.dipToPx(mActivity, 1);
		float max_width = 219.33f*density;
		float min_width = 132.33f*density;
		float padding = 12.f*density;
		float single_height = 43.33f*density;
		float default_height = 42.67f*density;

		// A return of 0 means the style has no focus selector, and buttons then get no background.
		int focusId = GUIStyleInfo.getDefaultFocusSelector(mStyleType);

		for ( int t = 0; t < mItemSize; t++ ) {
			String text = getResString(mCmdArray[t]);
			float height = default_height;
			Button item_button = new Button(mActivity);
			mViewArray[t] = item_button;

			item_button.setText(text);
			item_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			item_button.setId(mCmdArray[t]);
			item_button.setEnabled(true);
			// The first and last buttons, and a lone button, use the taller 43.33 dp. With three
			// items, only the middle one uses 42.67 dp.
			if (mItemSize==1 || t==0 || t==mItemSize-1)
				height = single_height;

			// background
			if (focusId!=0)
				item_button.setBackgroundResource(focusId);
			else
				item_button.setBackground(null);

			// Enabled is set to true first and only turned off here, so a reused id never keeps an
			// earlier disabled state.
			if ( mDisableArray[t] ) item_button.setEnabled(false);
			item_button.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColorStateList(R.color.inlinepopup_tcolor_selector));
			item_button.setSingleLine(false);
			item_button.setPadding((int) padding,(int) padding,(int) padding,(int) padding);
			item_button.setHeight((int)height);
			item_button.setMaxWidth((int)max_width);
			item_button.setMinWidth((int) min_width);
			item_button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			item_button.setClickable(true);
			int gravity = Gravity.LEFT;
			// Right-to-left locales align labels to the right; others align them to the left.
			if (Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale)) {
				gravity = Gravity.RIGHT;
			}

			item_button.setGravity(Gravity.CENTER_VERTICAL | gravity);
			// The button id is the command id, so Excute receives the same value that was passed
			// to AddButton.
			item_button.setOnClickListener(new View.OnClickListener(){ @Override public void onClick(View arg0) { Excute(arg0.getId()); } });
			item_button.setOnKeyListener(mBTkeyListener);
			mLinearLayout.addView(item_button);
		}

		// UNSPECIFIED lets the container take its natural size. Width is bounded by each button's
		// min and max width, and height is the sum of the buttons' heights.
		mLinearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = mLinearLayout.getMeasuredWidth();
		int height = mLinearLayout.getMeasuredHeight();

		int plusWidth = mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();
		int plusHeight = mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();

		this.setWidth(width + plusWidth);
		this.setHeight(height + plusHeight);

		if (mItemSize==0){
			this.setHeight(0);
			this.setWidth(0);
		}
	}

	protected abstract void addButtonofText();
	/**
	 * The subclass adds the items for the given type by calling AddButton. preProcess calls it
	 * after InitItem and before any Button exists.
	 */
	abstract void setMoreInlineMenuItems(int type);

	/**
	 * True only if all four checks hold: edit status has bit 28 or any bit from 31 upward set, op
	 * status has neither bit 26 nor bit 27 set, at least one character follows the caret, and the
	 * summary word count is non-zero.
	 */
	boolean supportFocusTTS() {
		long editStatus = EditAPI.getInstance().getEditStauts();
		boolean hasEditStatus = (editStatus & 0x10000000L) != 0L || (editStatus & ~0x7fffffffL) != 0L;
		long statusOP = mInterface.IGetBWPOpInfo_Editor().nStatusOP;
		boolean isBlockedOP = (statusOP & 0x4000000L) == 0x4000000L || (statusOP & 0x8000000L) == 0x8000000L;
		EV.SUMMARY_DATA summary = mInterface.IGetSummaryData();
		// At most CHECK_TTS_AFTER_TEXT_COUNT_BUFFER characters are read; null or empty counts as
		// no following text.
		String afterText = EvInterface.getInterface().IGetCaretAfterString(CHECK_TTS_AFTER_TEXT_COUNT_BUFFER);
		boolean hasAfterText = afterText != null && afterText.length() != 0;
		return hasEditStatus && hasAfterText && !isBlockedOP && summary.nWords != 0;
	}

	/**
	 * Both AddButton overloads call this first. On a password document every id listed below is
	 * refused, so those commands never appear there; other documents accept every id.
	 */
	private boolean checkEncryptDocCmd(int cmd) {

		// password 문서가 아니면 모두 허용
		if ( mFragment.getDocInfo().isPassword() == false )
			return true;

		switch (cmd) {
			case 19:
			case 21:
			case 22:
			case 24:
			case 25:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 40:
			case 41:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
			case 62:
			case 67:
			case 71:
			case 72:
			case 74:
			case 76:
			case 77:
			case 78:
			case 79:
			case 80:
			case 88:
				return false;
		}

		return true;
	}

    /**
     * Inline menu 에 View adding
     * more view 의 간편함을 위해 등록간 disable 을 false 로 설정하고 retrun 을 해주게 된다. 나머지는 AddButton(int cmd, boolean disable) 참조하기 
     * @param id added View InlineMenuCmd 참조
     */
	public void AddButton(int id) {
	   // Each block below drops an id when its configuration switch is off; the checks run before
	   // the capacity test, so a dropped id never uses a slot.
	   if(!B2BConfig.USE_TTSMenu()){
            if(id==29)
                return;
        }

        if ( id == 30 || id == 94 ) {
            if(!B2BConfig.USE_ShareMenu()) return;
        }

        // Id 33 needs gallery or camera support; with neither, it is not added.
        if(CMModelDefine.B.USE_Gallery()==false && CMModelDefine.B.USE_Camera()==false ) {
            if ( id == 33 ) {
                return;
            }
        }
        if( id == 23 || id == 62 ) {
            if(CMModelDefine.B.BLOCK_RUN_HYPERLINK())
                return;
        }

        if(id == 81) {
            if(!B2BConfig.USE_WebSearchMenu()) return;
        }

		// Ids 23, 24 and 25 are dropped unless hyperlink support is on and the hyperlink menu is
		// not disabled by configuration.
		if(!(CMModelDefine.B.USE_HYPERLINK() && !B2BConfig.USE_DisableHyperLinkMenu())){
            if (id == 24 || id == 23 || id == 25)
                return;
        }

        if ( id == 88 || id == 22 || id == 80 ) {
            if(!B2BConfig.USE_MemoMenu())
                return;
        }

        // In lasso view mode, id 60 (multi selection in Excute) is not offered.
        if ( mInterface.IsLassoViewMode_Editor() ) {
        	if ( id == 60 ) return;
        }

        // password 문서인경우 
		if ( !checkEncryptDocCmd(id) ) return;
		
		// A full list drops further ids without error; with 15 items, a sixteenth call changes
		// nothing.
		if(mItemSize == INLINEPOPUP_MAX_ITEM_SIZE) return;
		// Id 81 is also dropped while the action bar's edit state equals either of the two listed
		// values.
		if(mFragment.getMainActionBar() != null &&
		   (mFragment.getMainActionBar().getOnEdit() == 0x4000000 || mFragment.getMainActionBar().getOnEdit() == 0x8000000)  && id == 81 )
			return;

		// Appends an enabled item at the next free slot.
		mCmdArray[mItemSize] = id;
		mDisableArray[mItemSize] = false; 
		mItemSize++;
		
	}
    /**
     * Inline menu 에 View adding (disable 유무를 선택할 수 있음)
     * @param id added View InlineMenuCmd 참조
     * @param disable View disable 유무
     */
	public void AddButton(int id,boolean disable) {
		// password 문서인경우 
		if ( !checkEncryptDocCmd(id) ) return;
		
		if(mItemSize == INLINEPOPUP_MAX_ITEM_SIZE) return;
		mCmdArray[mItemSize] = id;
		mDisableArray[mItemSize] = disable; 
		mItemSize++;
	}
    /**
     * view 초기화 
     */

	public void InitItem() {
		// Resetting the count is enough for the arrays: later AddButton calls overwrite slots from
		// index 0. The buttons built for the old list are removed here.
		mItemSize = 0;
		mLinearLayout.removeAllViews();
	}
	
    /**
     * more view popup 실행
     * @param id 실행할 view Id
     * @return always false (always hide more view)
     */
	protected boolean Excute(int id) {
		switch (id) {
		case 19:	// clear formats
			mCallbackListener.onActivityMsgProc(60, 0, 0, 0, 0, 0);
			break;
		case 20:	// copy format
			mCallbackListener.onActivityMsgProc(16, 0, 0, 0, 0, 0);
			break;
		case 21:	// format paste
			mCallbackListener.onActivityMsgProc(17, 0, 0, 0, 0, 0);
			break;
		case 22:	// comment edit
		case 88:	// memo on
			mCallbackListener.onActivityMsgProc(15, 0, 0, 0, 0, 0);
			break;
		case 23:	// run hyperlink
			if (isHyperlink) { // more -> Run Hyperlink 선택시만..
				if (mActivity==null) break;
				String link = mHyperLinkInfo.szHyperLink;
				String linkSmall = link.toLowerCase();
				if ( linkSmall.startsWith("http:") ) {
					link = "http" + link.substring(4);
				}
				else if ( linkSmall.startsWith("https:") ) {
					link = "https" + link.substring(5);
				}
				else if ( linkSmall.startsWith("mailto://") ) {
					link = "mailto:" + link.substring(9);
				}
				else if ( linkSmall.startsWith("mailto:") ) {
					link = "mailto" + link.substring(6);
				}
				else if ( linkSmall.startsWith("file:") ) {
					link = "file" + link.substring(4);
				}
				HyperLinkAPI.getInstance().runHyperlink(mActivity, link);
			}
			break;
		case 24:	// more -> Edit Hyperlink
			if (mActivity != null)
				mFragment.onInlineMenuEvent(id);
			break;
		case 25:
			if (isHyperlink) { // more -> Remove Hyperlink 선택시만...
				if (mActivity==null) break;
				HyperLinkAPI.getInstance().setLinkDelete();
			}
			break;
		case 26:
			if (isHyperlink) { // more-> Call 선택시만...
				if (mActivity==null) break;
				ExternalAPI.getInstance().runCall(mActivity, mHyperLinkInfo.szHyperLink);
			}
			break;
		case 27:
			if (isHyperlink) { // more-> SMS 선택시만...
				if (mActivity==null) break;
				ExternalAPI.getInstance().runSMS(mActivity, mHyperLinkInfo.szHyperLink);
			}
			break;
		case 28:
			if (isHyperlink) { // more-> Add Contact 선택시만...
				if (mActivity==null) break;
				ExternalAPI.getInstance().addContact(mActivity, mHyperLinkInfo.szHyperLink);
			}
			break;
		case 29:	// TTS
			mCallbackListener.onActivityMsgProc(42, 0, 0, 0, 0, 0);
			break;
		case 30 :	// 공유하기
		{
			String text;

			// Spreadsheets share the current cell's text, and other documents share the marked
			// text; the search cases below choose their text the same way.
			if ( mFragment.getDocInfo().getDocType() == 2 )
				text = ((EvBaseViewerFragment)mFragment).getCellText();
			else
				text = EditAPI.getInstance().getMarkingText();
			ExternalAPI.getInstance().runShare(mActivity, text);
		}
		break;
		case 31:  // Google Search
		{
			String str;
			if (mFragment.getDocInfo().getDocType() == 2)
				str = ((EvBaseViewerFragment)mFragment).getCellText();
			else
				str = EditAPI.getInstance().getMarkingText();
			ExternalAPI.getInstance().runGoogleSearch(mActivity, str);
		}
		break;
		case 32: // WiKi search
		{
			String str;
			if (mFragment.getDocInfo().getDocType() == 2)
				str = ((EvBaseViewerFragment)mFragment).getCellText();
			else
				str = EditAPI.getInstance().getMarkingText();
			ExternalAPI.getInstance().runWikipediaSearch(mActivity, str);
		}
		break;
		case 34:	// size
			mCallbackListener.onActivityMsgProc(34, 0, 0, 0, 0, 0);
			break;
		case 35:	// rotate
			mCallbackListener.onActivityMsgProc(37, 0, 0, 0, 0, 0);
			break;
		case 36:	// crop
			mCallbackListener.onActivityMsgProc(41, 0, 0, 0, 0, 0);
			break;
		case 37:	// distribute rows
			mCallbackListener.onActivityMsgProc(26, 0, 0, 0, 0, 0);
			break;
		case 38:	// distribute columns
			mCallbackListener.onActivityMsgProc(27, 0, 0, 0, 0, 0);
			break;
		case 39:	// select all cells
			mCallbackListener.onActivityMsgProc(28, 0, 0, 0, 0, 0);
			break;
		case 40:	// insert
			mCallbackListener.onActivityMsgProc(40, 0, 0, 0, 0, 0);
			break;
		case 41:	// split
			mCallbackListener.onActivityMsgProc(29, 0, 0, 0, 0, 0);
			break;
		case 42:	// select row
			mCallbackListener.onActivityMsgProc(32, 0, 0, 0, 0, 0);
			break;
		case 43:	// select column
			mCallbackListener.onActivityMsgProc(31, 0, 0, 0, 0, 0);
			break;
		case 44:	// merge
			mCallbackListener.onActivityMsgProc(25, 0, 0, 0, 0, 0);
			break;
		case 45:	// group
			mCallbackListener.onActivityMsgProc(38, 0, 0, 0, 0, 0);
			break;
		case 46:	// ungroup
			mCallbackListener.onActivityMsgProc(39, 0, 0, 0, 0, 0);
			break;
		// These ids run nothing here, but the menus are still closed below.
		case 49:
		case 89:
		case 90:
		case 92:
		case 93:
		    break;
		case 50:	// delete cells
		case 78:	// delete rows
		case 79:	// delete columns
			mCallbackListener.onActivityMsgProc(18, 0, 0, 0, 0, 0);
			break;
		case 51:	// clear
			mCallbackListener.onActivityMsgProc(30, 0, 0, 0, 0, 0);
			break;
		case 52:	// hide columns
			mCallbackListener.onActivityMsgProc(23, 0, 0, 0, 0, 0);
			break;
		case 53:	// autofit columns width
			mCallbackListener.onActivityMsgProc(21, 0, 0, 0, 0, 0);
			break;
		case 54:	// column width
			mCallbackListener.onActivityMsgProc(20, 0, 0, 0, 0, 0);
			break;
		case 55:	// hide rows
			mCallbackListener.onActivityMsgProc(24, 0, 0, 0, 0, 0);
			break;
		case 56:	// autofit rows height
			mCallbackListener.onActivityMsgProc(22, 0, 0, 0, 0, 0);
			break;
		case 57:	// row height
			mCallbackListener.onActivityMsgProc(19, 0, 0, 0, 0, 0);
			break;
		case 58:	// unhide columns
			mCallbackListener.onActivityMsgProc(35, 0, 0, 0, 0, 0);
			break;
		case 59:	// unhide rows
			mCallbackListener.onActivityMsgProc(36, 0, 0, 0, 0, 0);
			break;
		case 60:	// multi selection
		    // Shape multi selection is turned on before the fragment switches to the multi-select
		    // action mode.
		    ShapeAPI.getInstance().setMultiSelection(true);
			mFragment.setActionMode(PhBaseDefine.PhActionMode.MULTI_SELECT);
			break;
		case 65:	// conditional format
			mCallbackListener.onActivityMsgProc(50, 0, 0, 0, 0, 0);
			break;

		case 68:	// spell suggestions
			// Hands the stored wrong word and the fragment's motion rect to the shared spell
			// checker, starts its thread, and clears the word so it is not reused.
			mSpellCheckMgr = SpellCheckManager.getInstance();
			mSpellCheckMgr.setActivity(mActivity);
			mSpellCheckMgr.setViewerFunction(mFragment);
			mSpellCheckMgr.setWord(mWrongSpell, 0, 0, 0, 0, 0, 0, 0, 1);
			mSpellCheckMgr.setRect(mFragment.getMotionEventRect());
			mSpellCheckMgr.runSpellCheckThread(1);

			mWrongSpell = null;
			break;

		case 70:	// data sheet
			((EvBaseEditorFunction)mFragment).OnDataChart();
			break;

		case 71:
			mCallbackListener.onActivityMsgProc(53, 0, 0, 0, 0, 0);
			break;

		case 72:	// animation
			mCallbackListener.onActivityMsgProc(61, 0, 0, 0, 0, 0);
			break;

		case 80:	// comment insert
			mCallbackListener.onActivityMsgProc(15, 0, 0, 0, 0, 0);
			break;

        case 81:	// web search
            // When B2BConfig.COMPANY matches the listed value, the text is searched directly;
            // otherwise the search menu dialog opens.
            if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU){
                String str2;
                if (mFragment.getDocInfo().getDocType() == 2)
                    str2 = ((EvBaseViewerFragment)mFragment).getCellText();
                else
                    str2 = EditAPI.getInstance().getMarkingText();
                ExternalAPI.getInstance().runGoogleSearch(mActivity, str2);
            }else{
                mFragment.onDialog( DialogViewType.SEARCH_MENU, mDocType, (EvBaseViewerFragment)mFragment);
            }
            break;

		case 82:	// chart data range
			mCallbackListener.onActivityMsgProc(56, 0, 0, 0, 0, 0);
			break;

        case 85:
            // Both cases call the same cell operation with operand 1 and differ only in the
            // option, 0 or 1.
            mInterface.ICellInsertDelete(1/*operand*/, 0/*opt*/);
            break;
        case 86:
            mInterface.ICellInsertDelete(1/*operand*/, 1/*opt*/);
            break;

		case 87:	// select cells
			// Marks cells, then hides the soft keyboard if a view holds focus, so the keyboard
			// does not cover the selection.
			mInterface.ICaretMark(2, 0);
			if (mActivity.getCurrentFocus() != null) {
				EvUtil.hideIme(mActivity, mActivity.getCurrentFocus().getWindowToken());
			}
			break;

		case 94 :	// image 공유
		{
			if (mActivity != null)
				ExternalAPI.getInstance().runImageShare(mActivity);
		}
		break;
		default:
			mFragment.onInlineMenuEvent(id);			
			break;
		}
		// Clears the items and calls the base dismiss directly; the override would only repeat
		// InitItem.
		InitItem();
		super.dismiss();

		if ( mPopupMenu.isShowing() ) {
		    mPopupMenu.dismiss();
		}
		return false;
	}

	@Override
	public void dismiss() {
	    InitItem();
	    super.dismiss();
	}

	/**
	 * Maps a command id to its label; unknown ids give an empty label. Some ids share a label, for
	 * example 30 and 94, or 78, 85 and 89.
	 */
	private String getResString(int id) {
		String resText = "";
		Resources res = citrix.android.app.Activity.getResources(mActivity);
		switch ( id) {
		case 19:
			resText = res.getString(R.string.dm_clear_formats);
			break;
		case 20:
			resText = res.getString(R.string.dm_copy_format);
			break;
		case 21:
			resText = res.getString(R.string.dm_format_paste);
			break;
		case 22:
			resText = res.getString(R.string.dm_comment_edit);
			break;
		case 23:
			resText = res.getString(R.string.dm_run_hyperlink);
			break;
		case 24:
			resText = res.getString(R.string.dm_edit_hyperlink);
			break;
		case 25:
			resText = res.getString(R.string.dm_remove_hyperlink);
			break;
		case 26:
			resText = res.getString(R.string.dm_call);
			break;
		case 27:
			resText = res.getString(R.string.dm_sms);
			break;
		case 28:
			resText = res.getString(R.string.dm_add_contact);
			break;
		case 29:
			resText = res.getString(R.string.te_tts_title_selected);
			break;
		case 30: // 공유
			resText = res.getString(R.string.cm_btn_send);
			break;
		case 31:
			resText = res.getString(R.string.dm_google_search);
			break;
		case 32:
			resText = res.getString(R.string.dm_wikipedia_search);
			break;
		case 33:
			resText = res.getString(R.string.dm_replace);
			break;
		case 34:
			resText = res.getString(R.string.dm_size);
			break;
		case 35:
			resText = res.getString(R.string.dm_rotate);
			break;
		case 36:
			resText = res.getString(R.string.dm_crop);
			break;
		case 37:
			resText = res.getString(R.string.dm_distribute_rows);
			break;
		case 38:
			resText = res.getString(R.string.dm_distribute_columns);
			break;
		case 39:
			resText = res.getString(R.string.dm_select_all_cells);
			break;
		case 40:
			resText = res.getString(R.string.dm_insert);
			break;
		case 41:
			resText = res.getString(R.string.dm_split);
			break;
		case 42:
			resText = res.getString(R.string.dm_select_row);
			break;
		case 43:
			resText = res.getString(R.string.dm_select_column);
			break;
		case 44:
		    resText = res.getString(R.string.dm_merge);
		    break;
		case 45:
			resText = res.getString(R.string.dm_group);
			break;
		case 46:
			resText = res.getString(R.string.dm_ungroup);
			break;
		case 47:
			resText = res.getString(R.string.dm_paste_value);
			break;
		case 48:
			resText = res.getString(R.string.dm_format_paste);
			break;
		case 49:
			resText = res.getString(R.string.dm_filter);
			break;
		case 50:
			resText = res.getString(R.string.dm_delete_cells);
			break;
		case 51:
			resText = res.getString(R.string.dm_clear);
			break;
		case 52:
			resText = res.getString(R.string.dm_hide_columns);
			break;
		case 53:
			resText = res.getString(R.string.dm_autofit_columns_width);
			break;
		case 54:
			resText = res.getString(R.string.dm_column_width);
			break;
		case 55:
			resText = res.getString(R.string.dm_hide_rows);
			break;
		case 56:
			resText = res.getString(R.string.dm_autofit_rows_height);
			break;
		case 57:
			resText = res.getString(R.string.dm_row_height);
			break;
		case 58:
			resText = res.getString(R.string.dm_unhide_columns);
			break;
		case 59:
			resText = res.getString(R.string.dm_unhide_rows);
			break;
		case 60:
			resText = res.getString(R.string.dm_multi_selection);
			break;
		case 62:
			resText = res.getString(R.string.dm_run_hyperlink);
			break;
		case 65:
			resText = res.getString(R.string.dm_conditional_format);
			break;
		case 67:
			resText = res.getString(R.string.dm_copy_format);
			break;
		case 68:
			resText = res.getString(R.string.dm_spell_sugestions);
			break;
		case 70:
			resText = res.getString(R.string.dm_data_sheet);
			break;
		case 71:
			resText = res.getString(R.string.slide_ani_action_bar_02);
			break;
		case 72:
			resText = res.getString(R.string.dm_animation_edit_title);
			break;
		case 74:
			resText = res.getString(R.string.dm_paste_formula);
			break;
		case 75:
			// 셀 삽입
			resText = res.getString(R.string.dm_insert_cells);
			break;
		case 76:
			resText = res.getString(R.string.dm_insert_row);
			break;
		case 77:
			resText = res.getString(R.string.dm_insert_col);
			break;
        case 78:
            resText = res.getString(R.string.dm_delete_rows);
            break;
        case 79:
            resText = res.getString(R.string.dm_delete_columns);
            break;
		case 80:
			resText = res.getString(R.string.dm_comment_insert);
			break;
		case 81:
		    resText = res.getString(R.string.string_filemanager_search_hint);
            break;
		case 82:
			resText = res.getString(R.string.dm_chart_data_range);
			break;
		case 83:
			resText = res.getString(R.string.dm_pdf_note_title);
			break;
        case 84:
            resText = res.getString(R.string.po_menu_item_property);
            break;
		case 85:
		    resText = res.getString(R.string.dm_delete_rows);
		    break;
		case 86:
		    resText = res.getString(R.string.dm_delete_columns);
		    break;
		case 87:
			resText = res.getString(R.string.dm_select_cells);
			break;
		case 88:
			resText = res.getString(R.string.dm_memo_on);
			break;
		case 89:
		    resText = res.getString(R.string.dm_delete_rows);
		    break;
		case 90:
		    resText = res.getString(R.string.dm_delete_columns);
		    break;
		case 91:
		    resText = res.getString(R.string.cm_btn_select);
		    break;
		case 92:
		    resText = res.getString(R.string.sheet_more_popup_resize_table);
		    break;
		case 93:
		    resText = res.getString(R.string.common_more_popup_show_selected_area);
		    break;
		case 94:
		    resText = res.getString(R.string.cm_btn_send);
		    break;
		case 95:
			resText = res.getString(R.string.word_trace_inline_menu);
			break;
		case 100:
			resText = res.getString(R.string.dm_duplicate_slide);
			break;
		} // switch
		return resText;
	}

	/**
     * inline menu more에 대하여 memo 예외처리 추가
     * 뷰모드일 경우나 편집모드에서 메모 입력이 일어 나지 않을 경우 inline 에 메모 표시 되지 않은 예외처리 추가 
     */

	protected void insertWordMemoPopup(){
	    // more ->ADD Memo 선택.
        int op = EditAPI.getInstance().getBwpOpInfo().nStatusOP;
        if ( mFragment.isReflowText() == false && (op & 0x40000) == 0x40000 ) {
            AddButton(80);
        }

        if(MemoAPI.getInstance().isMemoEditable()){
            AddButton(22); // 수정
        }
	}
	
	 @Override
	 public boolean onBTKey(View view, int keyCode, KeyEvent keyEvent) {

			// Back and Escape close the popup on any key action and consume the key.
			switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    dismiss();
                    return true;

            }
			// Up or Down pressed while the container itself has focus moves focus to the first
			// button. The key is consumed even when no button exists. Keys on a button return
			// false and are left to other handlers.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN){
					if(view == mLinearLayout) {
						View item = mLinearLayout.getChildAt(0);
						if (item !=  null){
							item.requestFocus();
						}
						return true;
					}
				}
			}

			return false;
	}

     /**
     * 뷰모드 판단 
     * @return ViewMode 뷰모드 여부 return
     */
	protected boolean isViewMode(){
		// Delegates to the parent menu, so both menus agree on view mode.
		return mPopupMenu.isViewMode();
	}
	
     /**
     * 뷰모드 활성화 버튼 판정
     * @param cmd View Command 
     * @return view Command에 대하여 뷰모드에서 활성화 되는 view 여부 return
     */
    
	protected boolean isOnlyView(int cmd) {
		// Only command 7 is enabled in view mode; every other id returns false.
		switch(cmd) {
			case 7:
				return true;
		}
		return false;
	}
}
