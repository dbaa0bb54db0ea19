/*
 * Lists the document's bookmarks from the editing engine and lets the user jump to one, add one
 * under a suggested unique name, or delete one after confirmation. Each onStart rebuilds the list,
 * adapter and view state through initFragment, and onStop throws the list away, so mSrcListItem is
 * only valid between those two calls. Jumping writes the chosen name into the host activity's
 * intent and finishes with RESULT_OK, while adding and deleting go to the engine through
 * IBookmarkEditor and then reload the rows from it. The mbClick flag is shared by the add button
 * and the per-row delete messages, so an open delete dialog blocks adding and a finished add
 * blocks further deletes.
 */
package com.privenex.document.word;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.privenex.base.CMLog;
import com.privenex.common.EditInputFilter;
import com.privenex.common.MultiAdapter;
import com.privenex.common.MultiListItem;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class BookmarkFragment extends PLFragment implements E.EV_BOOKMARK_EDITOR_MODE, E.EV_EDIT_CURSOR_MODE
{
	private final String LOG_CAT = "BookmarkActivity";

	protected PhEditActionBar mActionBar;

	private EvInterface mEvInterface = null;

    private EditText mAddBookmarkEdit = null;
	private MultiAdapter mAdapter = null;
	private ImageButton mAddBtn=null;
	/**
	 * Row index of the delete being confirmed; set from BUTTON_POS in messageHandler and read
	 * again when the dialog's positive button fires.
	 */
	private int mBtnPos=0;
	/**
	 * True while a delete confirmation is open or after a bookmark was added; add clicks and
	 * delete messages are both ignored while it is set.
	 */
	private boolean mbClick = false;

	private EditInputFilter m_oInputFilter = null;

	/**
	 * Starts true and is only cleared when the engine reports view mode; it controls the input
	 * bar, the flag passed to each row and whether the keyboard is forced open.
	 */
	private boolean mbEditMode=true;
	/**
	 * Read from the bookmarkState extra, defaulting to true; when false the add controls are not
	 * enabled and no suggested name is written into the edit box.
	 */
	private boolean mbBookmarkState = true;

	/**
	 * Row data shared with mAdapter; add and delete clear and refill this same list, so the
	 * adapter sees the change after notifyDataSetChanged.
	 */
	ArrayList<MultiListItem> mSrcListItem=null;

	protected Intent mIntent = null;
	private int mRequestCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bookclip_fragment, container, false);
	}

	@Override
	public void onStop() {
		// Releasing the list here pairs with onStart, which builds a new list and a new adapter
		// through initFragment.
		if(mSrcListItem != null) {
			mSrcListItem.clear();
			mSrcListItem = null;
		}
		m_oInputFilter = null;

		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so the bookmark list is reloaded from the engine each time the
		// fragment becomes visible.
		initFragment();
	}

	/**
	 * Wires the views, decides whether adding is allowed, then loads and sorts the bookmarks
	 * before the adapter is created over them; initBookmark must run before the adapter because
	 * the adapter is built on mSrcListItem.
	 */
	public void initFragment() {
		mbBookmarkState = citrix.android.content.Intent.getBooleanExtra(getActivity().getIntent(), "bookmarkState", true);
		// The action bar is created only once per fragment instance even though this method runs
		// on each start.
		if( this.mActionBar == null ) {
			this.mActionBar = new PhEditActionBar(getActivity(), null, ActionBarDefine.ActionBarType.BOOKMARK);
			this.mActionBar.show();
		}

		mSrcListItem = new ArrayList<MultiListItem>();

		mEvInterface = EvInterface.getInterface();

		// 입력창
	    mAddBookmarkEdit = (EditText) citrix.android.view.View.findViewById(getView(), R.id.bookclip_edit);
	    m_oInputFilter = new EditInputFilter( getActivity() );
	    // Typed names are capped at 40 characters through the shared input filter.
	    m_oInputFilter.setMaxLength(40);
	    mAddBookmarkEdit.setFilters(m_oInputFilter.getFilters());

	    // 버튼
		mAddBtn = (ImageButton)citrix.android.view.View.findViewById(getView(), R.id.bookclip_add_button);
		mAddBtn.setOnClickListener(mClickListener);

		// A zero editor mode is treated as view mode; nothing here sets mbEditMode back to true.
		if(mEvInterface.IGetEditorMode_Editor() == 0) { //view Mode
			mbEditMode = false;
		}
		int bCaret = mEvInterface.IGetCaretInfo_Editor().bCaret;
		// Adding is offered only when the bookmarkState extra allows it and the caret kind is 1 or
		// 2; otherwise, in edit mode, button and field are disabled and a toast explains why,
		// while in view mode initLayout hides the input bar instead.
		if ( !mbBookmarkState || (bCaret != 1 && bCaret != 2) ) {
			if ( mbEditMode ) {
				mAddBtn.setEnabled(false);
				mAddBtn.setFocusable(false);
				mAddBookmarkEdit.setEnabled(false);
				mAddBookmarkEdit.setFocusable(false);
				ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_caret_marking);
			}
		} else {
			mAddBtn.setEnabled(true);
			mAddBookmarkEdit.setEnabled(true);
			// The watcher is attached only in the enabled branch, so in the disabled case typing
			// cannot re-enable the button.
			mAddBookmarkEdit.addTextChangedListener(bookmarkTextWatcher);
		}
		CMLog.d("DEVUSER", "BookClip mbEditMode= " + mbEditMode);
		initLayout();

		// Fills mSrcListItem and the suggested name before the adapter below is created.
		initBookmark();

		ListView listView = (ListView)citrix.android.view.View.findViewById(getView(), R.id.BookClipListView);
		mAdapter = new MultiAdapter(getActivity(), mSrcListItem, messageHandler);
		// The guard keeps repeated starts from stacking header views; the single header takes list
		// position 0, which is why item clicks subtract one.
		if (listView.getHeaderViewsCount() == 0) listView.addHeaderView(citrix.android.view.View.createObject(getActivity()), null, true);
		listView.setAdapter(mAdapter);
		listView.setDividerHeight(1);
		listView.setSelector(R.drawable.cm_list_item_pressed_selector_common);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String temp;
				// Position 0 is the header row and has no bookmark behind it.
				if(position < 1){
					return;
				}
				EvUtil.hideIme( getActivity(),mAddBookmarkEdit.getWindowToken() );
				MultiListItem item = mSrcListItem.get(position-1);
		   		temp = item.getTextView();

		   		CMLog.d(LOG_CAT, "List Click position  = " + position + "String = " + temp);

				// The selection goes back through the host activity's own intent: BOOKMARKMODE 1
				// with the row text, then RESULT_OK and finish.
				Intent intent = getActivity().getIntent();
				citrix.android.content.Intent.putExtra(intent, "BOOKMARKMODE", 1);
				citrix.android.content.Intent.putExtra(intent, "BOOKMAKRNAME", temp);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});

		// The keyboard is forced open only when editing mode and bookmark state are both true.
		if ( mbEditMode && mbBookmarkState ) {
			getActivity().getWindow().setSoftInputMode ( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
			EvUtil.showIme(mAddBookmarkEdit);
		} 
	}
	
	/**
	 * Loads every bookmark name from the engine into mSrcListItem, proposes a name for the next
	 * bookmark, and sorts the rows. The proposal is the base string plus the first two-digit
	 * number from 01 to 99 not already used: with base B and rows B01 and B02, both fail the check
	 * and B03 is chosen. If all 99 are taken the bare base string is proposed; with no bookmarks
	 * the search is skipped and 01 is used.
	 */
	private void initBookmark(){

		MultiListItem item = null;
		int nRet = 0;
		String bookmarkTemp = getResources().getString(R.string.dm_bookmark);
		String string;

		nRet = mEvInterface.IGetBookmarkCount_Editor();
		CMLog.d(LOG_CAT, "IGetBookmarkCount nRet = "+ nRet);
		
		if(nRet > 0)
		{
			for(int i = 0 ; i < nRet ; i++){
				string = mEvInterface.IGetBookmarkInfo_Editor(i);
				item = new MultiListItem(MultiAdapter.ITEM_TYPE.LIST_TYPE_02, string, R.drawable.ico_delete, 0, mbEditMode);
				mSrcListItem.add(item);
			}
			for(int i = 1 ; i < 100 ; i++){
				string = bookmarkTemp+String.format(Locale.getDefault(), "%02d", i);
				if(initBookmarkName(string)){
					bookmarkTemp = string;
					break;
				}
			}
		} else {
			bookmarkTemp += String.format(Locale.getDefault(), "%02d", 1);	//첫 북마크는 북마크 1로 생성
		}
		if ( mbBookmarkState ) {
			mAddBookmarkEdit.setText(bookmarkTemp);
			// Selecting the whole suggestion lets the first keystroke replace it.
			mAddBookmarkEdit.setSelection(0, bookmarkTemp.length());
		}
		// Sorting runs after the name search, so mSrcListItem ends in collated order, which is the
		// order the delete handler's BUTTON_POS index is applied to.
		Collections.sort(mSrcListItem, sDisplayNameComparator);
	}

	/**
	 * Returns true when no row's text matches name exactly; this match is case-sensitive, unlike
	 * the duplicate check in AddBookmark.
	 */
	private boolean initBookmarkName(String name){
		for(int i = 0 ; i < mSrcListItem.size() ; i++){
			if(mSrcListItem.get(i).getTextView().compareTo(name) == 0)
				return false;
		}
		return true;
	}

	/**
	 * Orders rows by their text with the default locale's Collator, so ordering follows locale
	 * rules rather than raw character codes.
	 */
	private final static Comparator<MultiListItem> sDisplayNameComparator = new Comparator<MultiListItem>() {
		private final Collator collator = Collator.getInstance();

        @Override
        public int compare(MultiListItem item1, MultiListItem item2) {
            return collator.compare(item1.getTextView(), item2.getTextView());
        }
    };

	/**
	 * Rejects a name equal to an existing row ignoring case with a dialog, for example Mark01 when
	 * mark01 exists; otherwise it asks the engine to create the bookmark with command 0, reloads
	 * the rows, shows a toast and finishes the activity.
	 */
	private void AddBookmark(){

		String returnChar = mAddBookmarkEdit.getText().toString();
		CMLog.d(LOG_CAT, "AddBookmark return =" + returnChar);

	 	for(int i = 0 ; i < mSrcListItem.size() ; i++){
			MultiListItem item = mSrcListItem.get(i);
			if(item.getTextView().equalsIgnoreCase(returnChar)){
				AlertDialog.Builder builder = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());
				builder.setTitle("");
				builder.setMessage(R.string.dm_book_mark_exists);
				builder.setPositiveButton(R.string.cm_btn_ok, null);

				builder.show().setCanceledOnTouchOutside(false);
				// Clearing mbClick lets the user try another name after dismissing the dialog.
				mbClick = false;
				return;
			}
		}

		// Set before the engine call so further add clicks and delete messages are ignored while
		// the activity finishes.
		mbClick = true;
		mEvInterface.IBookmarkEditor(0, returnChar);
		mSrcListItem.clear();
		initBookmark();
		mAdapter.notifyDataSetChanged();

		ToastManager.INSTANCE.onMessage(this, R.string.dm_result_bookmarkaddd);

		getActivity().finish();		
		
	}

	TextWatcher bookmarkTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after){
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			byte[] bstring = null;
			boolean bEnable = false;
			String bookmarkTxt;
			bookmarkTxt = mAddBookmarkEdit.getText().toString();
			CMLog.d(LOG_CAT, "DEVUSER bookmarkTxt.length() = " + bookmarkTxt.length());

			// The button is enabled only if some byte of the field's text differs from the space
			// byte, so an empty or all-space name leaves it disabled.
			bstring = bookmarkTxt.getBytes();
			for ( byte temp : bstring ) {
				if ( temp != ' ' ) {
					bEnable = true;
				}
			}

			mAddBtn.setEnabled(bEnable);
		}

		public void afterTextChanged(Editable s){
		}
	};

	/**
	 * Receives row button messages from MultiAdapter; only messages flagged LIST_RIGHT_BTN with a
	 * non-negative BUTTON_POS open the delete confirmation.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			boolean bButton = bundle.getBoolean("LIST_RIGHT_BTN", false);

			// A message arriving while mbClick is set is dropped rather than queued.
			if(mbClick || !bButton)
			{
				return;
			}

			mBtnPos = bundle.getInt("BUTTON_POS", -1);

			if(mBtnPos < 0)
			{
				return;
			}

			// Held until the dialog is cancelled or either button is pressed, each of which clears
			// it again.
			mbClick = true;
			MultiListItem initem = mSrcListItem.get(mBtnPos);
			// The dialog message is these two formatted strings joined, each filled with the
			// bookmark's text.
			String binfo = String.format(getResources().getString(R.string.dm_msg_confirm_delete_bookmark1), initem.getTextView());
			String binfo2 = String.format(getResources().getString(R.string.dm_msg_confirm_delete_bookmark), initem.getTextView());

			AlertDialog.Builder builder = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());
			builder.setTitle(R.string.dm_bookmark_remove);
			builder.setMessage(binfo + binfo2);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
					// Menu and search keys are consumed so they do not act behind the open dialog.
					if ( keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH ) {
						return true;
					}
					return false;
				}
			});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog)
				{
					mbClick = false;
				}
			});

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, int which)
				{
					CMLog.d(LOG_CAT, "messageHandler  BtnPos= " + mBtnPos);
					// Command 2 removes the named bookmark in the engine; the rows are then
					// rebuilt, and initLayout switches to the empty view if the engine count
					// dropped to zero.
					if(mSrcListItem.get(mBtnPos) != null) {
						mEvInterface.IBookmarkEditor(2, mSrcListItem.get(mBtnPos).getTextView());
						mSrcListItem.clear();
						initBookmark();
						initLayout();
						mAdapter.notifyDataSetChanged();
					}
					mbClick = false;

					dialog.dismiss();
				}
			};
			builder.setPositiveButton(R.string.cm_btn_done, listener)
			.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					mbClick = false;

					dialog.dismiss();
				}
			});
			{
				AlertDialog dialog = builder.show();
				// Outside touches are ignored, so mbClick is only cleared through the buttons or a
				// cancel.
				dialog.setCanceledOnTouchOutside(false);
			}
		}
	};

	View.OnClickListener mClickListener = new View.OnClickListener() {

		
		public void onClick(View view) {
			// A second tap cannot add twice or add during a delete confirmation while mbClick is
			// set.
			if(!mbClick){
				AddBookmark();
			}
		}
	};

	/**
	 * Shows the input bar only in edit mode, and chooses between the empty message and the list
	 * from the engine's bookmark count rather than from mSrcListItem.
	 */
	public void initLayout()
	{
		citrix.android.view.View.findViewById(getView(), R.id.RInputBar).setVisibility(mbEditMode ? View.VISIBLE : View.GONE);
		
		if(mEvInterface.IGetBookmarkCount_Editor() == 0) {
			citrix.android.view.View.findViewById(getView(), R.id.bookmark_ll_empty).setVisibility(View.VISIBLE);
			citrix.android.view.View.findViewById(getView(), R.id.BookClipListView).setVisibility(View.GONE);
		} else {
			citrix.android.view.View.findViewById(getView(), R.id.bookmark_ll_empty).setVisibility(View.GONE);		
			citrix.android.view.View.findViewById(getView(), R.id.BookClipListView).setVisibility(View.VISIBLE);
		}
	}

	  public void setIntent(Intent intent) {
			this.mIntent = intent;
		}

		/**
		 * Holds a request code supplied by the caller and returns it unchanged.
		 */
		public void setRequestCode(int requestCode) {
			this.mRequestCode = requestCode;
		}

		public int getRequestCode() {
			return mRequestCode;
		}

}
