/*
 * Shows the device's email accounts in a RecyclerView and reports the tapped row's id to the host
 * activity, which must implement AccountSelectionCallback. The activity type given to newInstance
 * picks the summary row's icon and title in onMAMCreate, and the header text and sync-header id in
 * onMAMCreateView. onMAMCreateView then starts loadAccounts, which reads and sorts accounts off
 * the main thread and builds items when done, before setupList attaches the adapter. The
 * SyncHeaderController made in onMAMCreateView is started on resume and stopped on pause, so the
 * view must exist before onMAMResume runs.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvaro.email.activity.setup.AccountComparator;
import com.pelvaro.emailcommon.SyncHeaderController;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountListFragment extends MAMFragment {
	private static final String KEY_ACTIVITY_TYPE = "activityType";
	private static final String KEY_FEEDS_PHASE_2_ENABLED = "feedsPhase2Enabled";

	private AppCompatActivity activity;
	/**
	 * 0 lists attachments, 1 feeds, and any other value accounts; it is 2 when no arguments were
	 * set.
	 */
	private int activityType;
	private RecyclerView recyclerView;
	@VisibleForTesting int iconResId;
	@VisibleForTesting String title;
	/**
	 * Rows in display order; filled only by loadAccounts and read by the adapter by position.
	 */
	@VisibleForTesting List<AccountItem> items = new ArrayList<>();
	private AccountSelectionCallback callback;
	private SyncHeaderController controller;
	private boolean feedsPhase2Enabled;

	public AccountListFragment() {
		// Requires empty public constructor
	}

	/**
	 * The values go in the arguments Bundle so they survive the framework recreating the fragment
	 * through the empty constructor.
	 */
	public static AccountListFragment newInstance(int activityType, boolean feedsPhase2Enabled) {
		AccountListFragment fragment = new AccountListFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_ACTIVITY_TYPE, activityType);
		args.putBoolean(KEY_FEEDS_PHASE_2_ENABLED, feedsPhase2Enabled);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);
		activity = (AppCompatActivity) getActivity();

		// Type 2 with feedsPhase2Enabled false is what a fragment made without newInstance ends up
		// with.
		activityType = 2;
		Bundle arguments = getArguments();
		if (arguments != null) {
			activityType = arguments.getInt(KEY_ACTIVITY_TYPE, 2);
			feedsPhase2Enabled = arguments.getBoolean(KEY_FEEDS_PHASE_2_ENABLED);
		}

		// activity type 0 lists attachments
		if(activityType == 0) {
			iconResId = R.drawable.ico_tab_bar_files_unselected_svg;
			title = getString(R.string.display_all_files);
		} else {
			iconResId = R.drawable.ico_all_accounts_selector;
			title = getString(R.string.all_accounts_title);
		}
	}

	@Override
	public void onMAMAttach(Activity activity) {
		super.onMAMAttach(activity);
		// Checked at attach time so a host without the callback fails at once rather than at the
		// first tap.
		if (!(activity instanceof AccountSelectionCallback)) {
			throw new IllegalStateException("Activity should be instant of AccountListFragment.Callback");
		}
		callback = (AccountSelectionCallback) activity;
	}

	@Override
	public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_list_fragment, container, false);
		recyclerView = (RecyclerView) citrix.android.view.View.findViewById(view, R.id.account_list_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		TextView titleTextView = (TextView) citrix.android.view.View.findViewById(view, R.id.account_list_action_bar_text);
		long headerId ;
		// Each type gets its own SyncHeaderController id and title text; every type other than 0
		// and 1 shares the accounts header.
		switch (activityType) {
			case 0:
				headerId = -103L;
				titleTextView.setText(R.string.account_folder_list_summary_attachments);
				break;
			case 1:
				headerId = -104L;
				titleTextView.setText(R.string.feeds_title);
				break;
			default:
				headerId = -105L;
				titleTextView.setText(R.string.accounts_label);
				break;
		}
		controller = new SyncHeaderController(activity, headerId, view);
		loadAccounts();
		return view;
	}

	@Override
	public void onMAMResume() {
		super.onMAMResume();
		controller.startSync();
	}

	@Override
	public void onMAMPause() {
		super.onMAMPause();
		controller.stopSync();
	}

	private void loadAccounts() {
		new BackgroundTask<Void, Void, ArrayList<Account>>(null) {
			@Override
			protected ArrayList<Account> doInBackground(Void... params) {
				// Runs on a background thread; the default account id is handed to
				// AccountComparator, which decides the order.
				ArrayList<Account> accounts = Account.getAllAccountsSync(activity);
				long defaultAccountId =Account.getDefaultAccountId(activity);
				Collections.sort(accounts, new AccountComparator(defaultAccountId));
				return accounts;
			}

			@Override
			protected void onPostExecute(ArrayList<Account> accounts) {
				super.onPostExecute(accounts);
				// With no accounts there is nothing to pick, so the host activity is closed
				// instead of showing an empty list.
				if (accounts == null || accounts.size() == 0) {
					activity.finish();
					return;
				}
				// The summary row goes first only with two or more accounts, and not for feeds
				// with phase 2 on: three accounts in the accounts view give four rows, the same
				// three in phase-2 feeds give three, and one account gives one.
				if (accounts.size() >  1) {
					if(activityType == 1 && feedsPhase2Enabled) { // no "All Accounts" for feeds phase 2
						//do nothing
					} else {
						// The summary row takes the title chosen in onMAMCreate and a fixed id,
						// which is what onAccountSelected receives when it is tapped.
						items.add(new AccountItem(0, title, 1152921504606846976L));
					}
				}
				for (Account account : accounts) {
					items.add(new AccountItem(1, account.getEmailAddress(), account.getId()));
				}
				setupList();
			}
		}.execute();
	}

	private void setupList() {
		AccountAdapter adapter = new AccountAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
	}

	/**
	 * type 0 marks the summary row and 1 an account row; id is the value reported on click.
	 */
	private static class AccountItem {
		int type;
		String label;
		long id;

		AccountItem(int type, String name, long id) {
			this.type = type;
			this.label = name;
			this.id = id;
		}
	}

	private class AccountAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			AccountViewHolder viewHolder = (AccountViewHolder) holder;
			bindHolder(viewHolder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			AccountViewHolder viewHolder = createHolder(parent, viewType);
			return viewHolder;
		}

		public AccountViewHolder createHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(activity).
					inflate(R.layout.account_row, parent, false);
			return new AccountViewHolder(v);
		}

		public void bindHolder(AccountViewHolder holder, int position) {
			holder.bind(items.get(position));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}

	private class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView nameView;
		private ImageView logoView;
		private Drawable defaultLogo;
		private long accountId;

		public AccountViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener(this);
			nameView = (TextView) citrix.android.view.View.findViewById(itemView, R.id.account_name);
			logoView = (ImageView) citrix.android.view.View.findViewById(itemView, R.id.account_logo);
			// The layout's own drawable is kept so account rows can get it back after a reused
			// holder showed the summary icon.
			defaultLogo = logoView.getDrawable();
		}

		public void bind(AccountItem item) {
			nameView.setText(item.label);
			accountId = item.id;
			// Both branches set the image because holders are reused across positions; without the
			// else a summary icon could stay on an account row.
			if(item.type == 0){
				logoView.setImageResource(iconResId);
			} else {
				logoView.setImageDrawable(defaultLogo);
			}
		}

		@Override
		public void onClick(View view) {
			// accountId comes from the last bind, so a tap reports the row currently shown.
			if (callback != null) {
				callback.onAccountSelected(accountId);
			}
		}
	}

	public interface AccountSelectionCallback {
		void onAccountSelected(long accountId);
	}

}
