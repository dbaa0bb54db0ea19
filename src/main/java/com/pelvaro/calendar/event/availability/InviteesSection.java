/*
 * Drives the invitee part of the event editor: two swipe lists of required and optional invitees,
 * two autocomplete inputs that add attendees, pull-to-refresh of availability, and a conflict
 * summary row. User actions leave through InviteesListener (add, remove, add button, refresh,
 * label click), and the owner pushes the resulting lists back with setInvitees and ends a refresh
 * with finishRefresh. Both lists share swipe state through the swiping flag and closeOpenRows. The
 * refresh gesture is switched off while a row starts opening or a refresh runs, and scrolling
 * re-enables it only at the top.
 */
package com.pelvaro.calendar.event.availability;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvaro.calendar.AttendeeSuggestionAdapter;
import com.pelvaro.calendar.Attendees.Attendee;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.event.EventEditor;
import com.pelvaro.common.EmailAddressValidator;
import com.pelvaro.common.RecipientInputFilter;
import com.pelvaro.common.util.DeviceUtils2;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.autocomplete.source.AutoCompleteSource;
import com.pelvaro.recipients.autocomplete.ByteTransform;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.swipelistview.SwipeListView;
import com.pelvaro.emailcommon.swipelistview.SwipeListenerAdapter;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class InviteesSection implements View.OnClickListener {

	Context context;
	/**
	 * Package-visible so that ContactGroupExpandTask can report expanded members to it.
	 */
	InviteesListener listener;
	private InviteeAdapter requiredAdapter;
	private InviteeAdapter optionalAdapter;
	private ScrollView inviteesScrollView;
	private LinearLayout optionalHeader;
	private TextView requiredHeader;
    private EmailAddressValidator validator;
	/**
	 * Static, so both input fields share the same RecipientInputFilter instance.
	 */
	private static InputFilter[] filters = new InputFilter[] {new RecipientInputFilter()};
	
	View refreshView;
	ProgressBar progressBar;
	/**
	 * Set when a row in either list starts or finishes opening; closeOpenRows uses it to skip work
	 * when nothing is open.
	 */
	private boolean swiping = false;
	private TextView allAvailabilityLabel;
	
	private SwipeListView requiredList;
	private SwipeListView optionalList;
	private SwipeRefreshLayout refreshLayout;
	AutoCompleteTextView requiredAutoTv;
	AutoCompleteTextView optionalAutoTv;
	View attendeesAddButton;
	View optionalAddButton;
	/**
	 * Reassigned by each setupAutoComplete call, so after construction it holds the optional
	 * field's adapter; each field keeps its own.
	 */
	private AttendeeSuggestionAdapter adapter;
    private LinearLayout allAvailableRow;

	public InviteesSection(Context aContext, View rootView, InviteesListener aListener){
		context = aContext;
		listener = aListener;
        validator = new EmailAddressValidator(null);
        allAvailableRow = (LinearLayout) citrix.android.view.View.findViewById(rootView, R.id.all_available_row);
		inviteesScrollView = (ScrollView) citrix.android.view.View.findViewById(rootView, R.id.invitees_scroll_view_container);
		optionalHeader = (LinearLayout) citrix.android.view.View.findViewById(rootView, R.id.optional_header);
		requiredHeader = (TextView) citrix.android.view.View.findViewById(rootView, R.id.required_header_label);
		requiredList = (SwipeListView) citrix.android.view.View.findViewById(rootView, R.id.invitees_required_list);
		optionalList = (SwipeListView) citrix.android.view.View.findViewById(rootView, R.id.invitees_optional_list);
		refreshLayout = (SwipeRefreshLayout) citrix.android.view.View.findViewById(rootView, R.id.invitees_swipe_refresh_container);
		// Both adapters share one delete listener, which forwards removals to
		// InviteesListener.onInviteeRemoved.
		InviteeAdapter.DeleteListener deleteListener = new InviteeAdapter.DeleteListener() {
			@Override
			public void onItemDeleted(Attendee entry) {
				forwardEntry(entry);
			}
		};
		
		requiredAdapter = new InviteeAdapter(context, R.layout.invitee_availability_list_item,  R.id.invitees_required_list, deleteListener,true);
		// Both adapters pass the required list's id as the text view id, and both start with
		// status display on until setAccount changes it.
		optionalAdapter = new InviteeAdapter(context, R.layout.invitee_availability_list_item,  R.id.invitees_required_list, deleteListener,true);

		requiredList.setAdapter(requiredAdapter);
		optionalList.setAdapter(optionalAdapter);
		
		refreshView = citrix.android.view.View.findViewById(rootView, R.id.refresh_view);
		progressBar = (ProgressBar) citrix.android.view.View.findViewById(rootView, R.id.progress);

		// refreshView and progressBar are looked up before the refresh listener is installed,
		// since its callback uses them.
		setupRefresh();
		setupScrollListener();
		float offset = computeOffset();
		// Each list is paired with the other, so opening a row in one closes any open row in the
		// other.
		setupSwipeListView(requiredList, optionalList, offset);
		setupSwipeListView(optionalList, requiredList, offset);
		
		allAvailabilityLabel = (TextView) citrix.android.view.View.findViewById(rootView, R.id.all_availability_label);
		requiredAutoTv = (AutoCompleteTextView) citrix.android.view.View.findViewById(rootView, R.id.invitees_required_auto_tv);
		optionalAutoTv = (AutoCompleteTextView) citrix.android.view.View.findViewById(rootView, R.id.invitees_optional_auto_tv);
		
		// 1 = required, 2 = optional
		setupAutoComplete(context, requiredAutoTv, 1);
		setupAutoComplete(context, optionalAutoTv, 2);
		
		attendeesAddButton = citrix.android.view.View.findViewById(rootView, R.id.attendees_add);
    	optionalAddButton = citrix.android.view.View.findViewById(rootView, R.id.attendeesOptional_add);
		
		// Both buttons route to onClick below, which turns the button id into an invitee type.
		attendeesAddButton.setOnClickListener(this);
		optionalAddButton.setOnClickListener(this);
		
		allAvailabilityLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserActionTracker.trackViewClick(v);
					listener.onAvailabilityLabelClicked();
			}
		});

        // The conflict row starts hidden; updateConflicts shows it once the count is non-zero.
        allAvailableRow.setVisibility(View.GONE);
	}
	
	/**
	 * Binds the account to both autocomplete sources and switches status icons on or off. Turning
	 * free/busy off also hides the conflict row, while turning it on leaves the row for
	 * updateConflicts to show.
	 */
	public void setAccount(Account account, boolean withFreeBusy){
		bindAccount(requiredAutoTv, account);
		bindAccount(optionalAutoTv, account);
		requiredAdapter.setShowStatus(withFreeBusy);
		optionalAdapter.setShowStatus(withFreeBusy);
		if(!withFreeBusy){
			allAvailableRow.setVisibility(View.GONE);
        }
	}

	/**
	 * Does nothing for a null account or for an adapter that is not an AutoCompleteSource;
	 * otherwise it wraps the email address in an Android account of the exchange type.
	 */
	private void bindAccount(AutoCompleteTextView autoComplete, Account account) {
		if(account != null && autoComplete.getAdapter() instanceof AutoCompleteSource){
			((AutoCompleteSource)autoComplete.getAdapter()).setAccount(
					new android.accounts.Account(account.getEmailAddress(), "com.pelvaro.exchange"));
		 }
	}

	/**
	 * Wires one input field; type is 1 for required and 2 for optional and is stamped onto every
	 * attendee the field creates.
	 */
	private void setupAutoComplete(final Context context, final AutoCompleteTextView autoCompleteTV, final int type) {
		//Keep the original background in the tag
		autoCompleteTV.setTag(autoCompleteTV.getBackground());
		//AutoComplete Adapter
		adapter = new AttendeeSuggestionAdapter(context);
		autoCompleteTV.setAdapter(adapter);
		autoCompleteTV.setValidator(validator);
		// Anchors the suggestion dropdown to the field's parent view rather than to the field
		// itself.
		autoCompleteTV.setDropDownAnchor(((View)autoCompleteTV.getParent()).getId());
		autoCompleteTV.setFilters(filters);
		autoCompleteTV.setOnFocusChangeListener(focusListener);

		//When user types something and clicks done, a valid address is added as a recipient.
		autoCompleteTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Editable autoCompleteEditable = autoCompleteTV.getEditableText();
					if(autoCompleteEditable != null) {
						String contactInfo = autoCompleteEditable.toString();
						// Text that fails validation is dropped, and the field is cleared either
						// way.
						if (validator.isValid(contactInfo)){
							Attendee attendee = new Attendee(null, contactInfo, type);
							listener.onInviteeAdded(attendee);
						}
						autoCompleteTV.setText("");
					}
				}
				// Returns false even when Done was acted on, so the default editor action still
				// runs.
				return handled;
			}
		});

		autoCompleteTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				UserActionTracker.trackItemClick(l, v, position, id);
				ByteTransform transform =(ByteTransform)l.getAdapter().getItem(position);
				ArrayList<Attendee> members = new ArrayList<Attendee>();
				
				// kind 2 is a contact group, expanded into its members in the background
				if(transform.getKind() == 2){
					// Passes a null tracker and an empty list, which the task fills in the
					// background and reads in onPostExecute.
					ContactGroupExpandTask expandTask = new ContactGroupExpandTask(InviteesSection.this, null, transform, context, type,members,autoCompleteTV);
					expandTask.execute();

				}else{
					// A single contact is added at once and the field cleared here; for a group,
					// the task clears the field after expansion.
					Attendee attendee = new Attendee(transform.getName(), transform.getEmail(), type);
					listener.onInviteeAdded(attendee);
					autoCompleteTV.setText("");
				}
			}
		});
	}

	/**
	 * Shows the conflict row only for a non-zero count and fills the plural message with that
	 * count; for a count of 3, the quantity string for 3 is chosen and 3 is formatted into its
	 * placeholder.
	 */
	public void updateConflicts(EventEditor.AvailabilityState conflictSummary) {
        if(conflictSummary.getCount() == 0){
            allAvailableRow.setVisibility(View.GONE);
        } else {
            allAvailableRow.setVisibility(View.VISIBLE);
            CharSequence text =String.format(citrix.android.content.Context.getResources(context).getQuantityString(R.plurals.free_busy_conflict_message,
                    conflictSummary.getCount()), conflictSummary.getCount());
            allAvailabilityLabel.setText(text);
        }
	}
	
	public void disableAvailabilityLabel(){
		allAvailabilityLabel.setEnabled(false);
	}
	public void enableAvailabilityLabel(){
		allAvailabilityLabel.setEnabled(true);
	}
	/**
	 * Callbacks to the editor that owns this section; the type in onAddClicked is 1 for required
	 * and 2 for optional.
	 */
	public static interface InviteesListener {
		void onInviteeRemoved(Attendee entry);
		void onInviteeAdded(Attendee entry);
		void onAddClicked(int type);
		void onRefreshRequested();
		void onAvailabilityLabelClicked();
	}
	
	private void forwardEntry(Attendee entry) {
		listener.onInviteeRemoved(entry);
	}

	/**
	 * Redraws the visible rows of both lists without changing their data.
	 */
	void invalidateLists() {
		requiredList.invalidateViews();
		optionalList.invalidateViews();
	}


	/**
	 * Transparent colours hide the layout's own spinner; refreshView and progressBar show progress
	 * instead.
	 */
	void setupRefresh() {
		refreshLayout.setColorSchemeResources(
				android.R.color.transparent,
				android.R.color.transparent,
				android.R.color.transparent,
				android.R.color.transparent);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				refreshView.setVisibility(View.VISIBLE);
				progressBar.setIndeterminate(true);
				invalidateLists();
				// Disabling the layout blocks another pull until finishRefresh re-enables it.
				refreshLayout.setEnabled(false);
				listener.onRefreshRequested();
			}
		});

		refreshLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeOpenRows();
				// Returns false so the touch still reaches the lists and the refresh gesture.
				return false;
			}
		});

	}

	void setupScrollListener(){
		inviteesScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				closeOpenRows();
				updateHeaderLabel();
				// A pull only starts a refresh while the scroll view is at the top; this also
				// overrides the disabling done when a swipe starts.
				refreshLayout.setEnabled(inviteesScrollView.getScrollY() == 0);
			}
		});
	}

	/**
	 * Installs swipe callbacks on l that close open rows in l2 and keep the swiping flag and
	 * refresh enablement in step.
	 */
	void setupSwipeListView(final SwipeListView l,final SwipeListView l2, float offset) {
		l.setSwipeListViewListener(new SwipeListenerAdapter() {

			@Override
			public void onStartOpen(int pos, int action, boolean right) {
				super.onStartOpen(pos, action, right);
				l2.closeOpenRows();
				// The pull gesture is switched off while a row opens, so a swipe cannot start a
				// refresh.
				refreshLayout.setEnabled(false);
				swiping = true;
			}

			@Override
			public void onStartClose(int position, boolean right) {
				l2.closeOpenRows();
				swiping = false;
			}

			@Override
			public void onOpened(int position, boolean right) {
				super.onOpened(position, right);
				// Once the row is open, refresh follows the scroll position again.
				refreshLayout.setEnabled(inviteesScrollView.getScrollY() == 0);
				swiping = true;
			}
		});
		// On non-tablet configs only, the offset is set on the side matching the layout direction:
		// right in right-to-left layouts, left otherwise.
		if(!CalendarUtils.getConfigBool(context, R.bool.tablet_config))
		if(DeviceUtils2.isRightToLeft())
			l.setOffsetRight(offset);
		else
			l.setOffsetLeft(offset);
	}

	// swipe offset that leaves room for the "delete" button
	private float computeOffset() {
		// Measures the delete label at the button's text size, adds the margin, and subtracts the
		// sum from the screen width; for a 1080 px screen and a 200 px button the offset is 880
		// px.
		Resources resources = citrix.android.content.Context.getResources(context);
		Paint p = new Paint();
		p.setTextSize(resources.getDimension(R.dimen.recipient_free_busy_delete_button_text_size));
		float deleteButtonContentWidth = p.measureText(resources.getString(R.string.delete_label));
		float deleteButtonWidth = deleteButtonContentWidth + resources.getDimension(R.dimen.recipient_free_busy_delete_button_text_margin_offset);
		
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		float offset = displayMetrics.widthPixels - deleteButtonWidth;
		
		return offset;
	}

	/**
	 * Closes rows in both lists only when a swipe was recorded, then clears the flag so later
	 * touches and scrolls skip the work.
	 */
	void closeOpenRows() {
		if (swiping) {

			requiredList.closeOpenRows();
			optionalList.closeOpenRows();
			swiping = false;
		}
	}

	/**
	 * Sets the list's height from its measured rows, then notifies the adapter and redraws the
	 * list with the new data.
	 */
	private void refreshListAdapter(SwipeListView list, InviteeAdapter adapter) {
		measureListHeight(list);
		adapter.notifyDataSetChanged();
		list.invalidateViews();
	}

	/**
	 * Sums the measured height of every row plus the dividers between them and sets that as the
	 * list's height. For example, three 120 px rows with a 2 px divider give 360 + 2 * 2 = 364 px.
	 * An empty list gives minus one divider height.
	 */
	public void measureListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		//set listView item width
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalTextViewHeight = 0;
		int listAdapterCount = adapter.getCount();
		int listViewDividerHeight = listView.getDividerHeight();

		View listItem = null;

		//measure list item then traverse all item and get listView totalHeight
		for (int i = 0; i < listAdapterCount; i++) {
			// Feeds the previous row back as convertView, so one view is reused for every
			// measurement; this also runs InviteeAdapter.getView's reset and binding.
			listItem = adapter.getView(i, listItem, listView);
			if(listItem != null){
				if(i == 0){
					listItem.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				listItem.measure(widthMeasureSpec, heightMeasureSpec);
				totalTextViewHeight += listItem.getMeasuredHeight();
			}
		}
		//set final listView totalHeight and refresh listViewLayout
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.height = totalTextViewHeight + listViewDividerHeight * (listAdapterCount - 1);
		listView.setLayoutParams(layoutParams);
		listView.requestLayout();
	}

	/**
	 * Picks the sticky header's text from what is on screen: "required" while the required list or
	 * the optional header is visible, and "optional" once both have scrolled out.
	 */
	void updateHeaderLabel(){
		Rect inviteesRect = new Rect();

		// The same rect is passed to each getLocalVisibleRect call, which overwrites it, so each
		// later check starts from the rect left by the one before.
		inviteesScrollView.getHitRect(inviteesRect);

		boolean optionalHeaderVisible = optionalHeader.getLocalVisibleRect(inviteesRect);
		boolean inviteesVisible = inviteesScrollView.getLocalVisibleRect(inviteesRect);
		boolean requiredVisible = requiredList.getLocalVisibleRect(inviteesRect);

		if(inviteesVisible){
			if(requiredVisible){
				requiredHeader.setText(citrix.android.content.Context.getResources(context).getString(R.string.required_label));
			}else{
				String label = "";
				if(optionalHeaderVisible){
					label = citrix.android.content.Context.getResources(context).getString(R.string.required_label);
				}else{
					label = citrix.android.content.Context.getResources(context).getString(R.string.optional_label);
				}
				requiredHeader.setText(label);
			}
		}
	}

	/**
	 * Replaces the adapter's contents wholesale, then resizes and redraws the list.
	 */
	private void replaceListItems(SwipeListView list,
			InviteeAdapter adapter, ArrayList<Invitee> invitees) {
		adapter.clear();
		adapter.addAll(invitees);
		refreshListAdapter(list, adapter);
	}

	/**
	 * The parameters shadow the list fields, so this. selects the list views.
	 */
	public void setInvitees(ArrayList<Invitee> requiredList, ArrayList<Invitee> optionalList) {
		replaceListItems(this.requiredList, requiredAdapter, requiredList);
		replaceListItems(this.optionalList, optionalAdapter, optionalList);
	}

	/**
	 * Undoes what onRefresh set: it re-enables the gesture, hides the overlay and re-enables the
	 * label. It also stops the layout's own refresh indicator if that is still running.
	 */
	public void finishRefresh() {
		refreshLayout.setEnabled(true);
		refreshView.setVisibility(View.GONE);
		enableAvailabilityLabel();

		if(refreshLayout.isRefreshing()){
			refreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onClick(View view) {
		UserActionTracker.trackViewClick(view);
		switch(view.getId()){
		case R.id.attendees_add:
		case R.id.attendeesOptional_add:{
			// The required add button gives type 1 and the optional add button gives type 2.
			int type = view.getId() == R.id.attendees_add ? 1 : 2;
			listener.onAddClicked(type);
		}break;

		}

	}

	public void focusRequiredField() {
		requiredAutoTv.requestFocus();
	}
	
	/**
	 * Shows only the add button of the field that gained focus; losing focus hides both.
	 */
	private android.view.View.OnFocusChangeListener focusListener = new android.view.View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			attendeesAddButton.setVisibility(View.GONE);
			optionalAddButton.setVisibility(View.GONE);

				if(hasFocus){
					if(v.getId() == R.id.invitees_required_auto_tv){
						attendeesAddButton.setVisibility(View.VISIBLE);
					}
					else if(v.getId() == R.id.invitees_optional_auto_tv){
						optionalAddButton.setVisibility(View.VISIBLE);
					}
				}
		}
	};


}
