/*
 * Implements the document search bar as an action mode whose menu holds a query field, previous
 * and next buttons and an options entry. Queries, moves, option requests and closing go out
 * through the shared EventBus as SearchEvents. While the bar is open it listens for SELECTED
 * events and shows the current match and the total as the subtitle. selectedIndex links the two
 * directions: it is set from incoming events and sent out with each previous or next request.
 */
package com.valroro.o2.search;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.SearchEvent;

/**
 * The search bar of the document screens, an action mode: a query field, previous and next
 * buttons and the search options. The query (on the keyboard's search key), the moves and the
 * options go out as SearchEvents, and closing the bar as DISMISS; the match the document view
 * reports as SELECTED is shown as "n/m" under the field.
 */
public class SearchCallback implements ActionMode.Callback, Subscriber {

	/**
	 * Shared bus; the same instance sends requests and delivers SELECTED events back here.
	 */
	private final EventBus eventBus = EventBus.getInstance();
	/**
	 * Null before creation and after destroy; onEvent updates the subtitle only while this is set.
	 */
	private ActionMode actionMode;
	private EditText queryField;
	/**
	 * Zero-based index of the current match, or -1 when there is none. A new query resets it, and
	 * previous and next send its current value.
	 */
	private int selectedIndex = -1;

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		actionMode = mode;
		MenuItem query = menu.add(Menu.NONE, R.id.o2__search_field, 0, R.string.o2__search_hint);
		query.setActionView(R.layout.o2__search_bar);
		query.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		queryField = (EditText) citrix.android.view.View.findViewById(query.getActionView(), R.id.o2__search_field);
		queryField.setOnEditorActionListener((view, actionId, event) -> {
			// IME_NULL lets the Enter key run the search as well as the keyboard's search action.
			// Returning true consumes the action.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
				// Resets the index before sending, because matches from the earlier query no
				// longer apply.
				selectedIndex = -1;
				eventBus.onEvent(SearchEvent.ofSearch(view.getText().toString()));
				return true;
			}
			return false;
		});
		menu.add(Menu.NONE, R.id.o2__search_previous, 1, R.string.o2__search_previous)
				.setIcon(R.drawable.find_prev_whitetheme).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, R.id.o2__search_next, 2, R.string.o2__search_next)
				.setIcon(R.drawable.find_next_whitetheme).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, R.id.o2__search_menu_options, 3, R.string.o2__search_options)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		// Registers for SELECTED only, so the requests this bar sends itself are not delivered
		// back to onEvent.
		eventBus.register(this, SearchEvent.class, SearchEvent.SearchAction.SELECTED);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the framework the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.o2__search_previous) {
			eventBus.onEvent(SearchEvent.ofPrevious(selectedIndex));
		} else if (id == R.id.o2__search_next) {
			eventBus.onEvent(SearchEvent.ofNext(selectedIndex));
		} else if (id == R.id.o2__search_menu_options) {
			eventBus.onEvent(new SearchEvent(SearchEvent.SearchAction.OPTIONS, queryField.getText().toString(), null, null));
		} else {
			// Items not handled here return false so other handling can run.
			return false;
		}
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Unregisters before sending DISMISS, so no further SELECTED event updates a bar that is
		// closing.
		eventBus.unregister(this);
		eventBus.onEvent(new SearchEvent(SearchEvent.SearchAction.DISMISS, null, null, null));
		actionMode = null;
	}

	@Override
	public void onEvent(BusEvent<?> event) {
		SearchEvent search = (SearchEvent) event;
		// A missing index counts as no selection (-1).
		selectedIndex = search.selectedIndex != null ? search.selectedIndex : -1;
		if (actionMode != null) {
			int count = search.matchCount != null ? search.matchCount : 0;
			// Example: index 0 with 5 matches shows "1/5". With no matches or index -1, the
			// subtitle is cleared.
			actionMode.setSubtitle(count > 0 && selectedIndex >= 0 ? (selectedIndex + 1) + "/" + count : null);
		}
	}
}
