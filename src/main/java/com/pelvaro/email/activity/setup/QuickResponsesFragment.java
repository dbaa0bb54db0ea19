/*
 * Shows and edits the quick responses of one account, read from the "account" argument. Each load
 * runs in a QuickResponsesLoader built with this fragment's AsyncTaskTracker; it queries the
 * account's responses in the background and then sets the list adapter. A content observer on the
 * quick-response URI starts a fresh load on each matching change, and onMAMDestroy unregisters it
 * and cancels tracked loads. The create button and row taps open QuickResponseDialog, while the
 * delete icon removes a response on a background task.
 */
package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.BuildFlags;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.QuickResponse;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.BackgroundTask.AsyncTaskTracker;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.concurrent.RejectedExecutionException;

public class QuickResponsesFragment extends MAMFragment
        implements View.OnClickListener{

    private ListView listView;
    private Context context;
    private Account account;
    /**
     * Every loader started here is built with this tracker, so onMAMDestroy can cancel them
     * together.
     */
    private AsyncTaskTracker loaderController;
    /**
     * Kept so a recreated view can unregister the previous observer before adding a new one, and
     * so destroy can unregister it.
     */
    private ContentObserver quickResponseObserver;

    @Override
    public void onMAMAttach(Activity activity){
        super.onMAMAttach(activity);
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        // Restore the title
        if (savedInstanceState != null) {
            // Restores the activity title saved in onMAMSaveInstanceState.
            getActivity().setTitle(savedInstanceState.getString(SAVESTATE_TITLE));
        }
    }

    private static final String SAVESTATE_TITLE = "AccountSettingsEditQuickResponsesFragment.title";

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        outState.putString(SAVESTATE_TITLE, (String) getActivity().getTitle());
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", "AccountSettingsEditQuickResponsesFragment onCreate");
        }
        super.onMAMCreate(savedInstanceState);
        // The account argument is required: later code calls getId on it without a null check.
        account = getArguments().getParcelable("account");
        loaderController = new AsyncTaskTracker();
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (BuildFlags.IS_INTERNAL&& Email.sendAccountsCheck) {
            LogHelper.debug("Email", "AccountSettingsEditQuickResponsesFragment onCreateView");
        }

        View v = inflater.inflate(R.layout.account_settings_edit_quick_responses_fragment, container, false);
        // The list, context and fragment manager captured here are handed to each loader.
        context = getActivity();
        listView = ViewUtils.findRequiredViewIn(v, R.id.account_settings_quick_responses_list);

        // The empty view is looked up in the list's parent, so the layout must place it as a
        // sibling of the list; the list shows it while the adapter has no rows.
        TextView emptyText = ViewUtils.findRequiredViewIn((ViewGroup) listView.getParent(), R.id.empty_view);
        listView.setEmptyView(emptyText);

        // true selects the editable adapter with per-row edit and delete; the null click listener
        // is only used when that flag is false.
        new QuickResponsesLoader(loaderController, account.getId(), listView, context,getFragmentManager(), null, true)
                .execute();

        // Register observer, replacing any left from an earlier view
        if (quickResponseObserver != null) {
            // onMAMCreateView can run again for the same fragment, so the earlier observer is
            // removed first to avoid duplicate reloads.
            citrix.android.app.Activity.getContentResolver(getActivity())
                    .unregisterContentObserver(quickResponseObserver);
        }
        // notifyForDescendants is false, so only notifications for exactly this URI arrive. The
        // Handler is created on the UI thread, so onChange runs there.
        citrix.android.app.Activity.getContentResolver(getActivity())
         .registerContentObserver(QuickResponse.CONTENT_URI,
                false, quickResponseObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    reloadQuickResponses();
                }
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        // ContentObserver dispatches to this two-argument form, whose default
                        // forwards to the one-argument form; overriding it without calling super
                        // means a reload happens only when the URI matches exactly (compareTo
                        // returns 0).
                        if (uri != null && uri.compareTo(QuickResponse.CONTENT_URI) == 0)
                            reloadQuickResponses();
                    }

                });

        ViewUtils.findRequiredViewIn(v, R.id.create_new).setOnClickListener(this);
        return v;
    }

    private void reloadQuickResponses(){
        // A rejected execution leaves the list showing its previous contents until the next change
        // arrives.
        try {
            // Called from the observer registered in onMAMCreateView; a rejected
            // execution is ignored.
            new QuickResponsesLoader(loaderController, account.getId(), listView, context,getFragmentManager(), null, true)
                    .execute();
        } catch (RejectedExecutionException e) {
        }
    }

    @Override
    public void onMAMDestroy(){
        if (quickResponseObserver != null) {
            // Unregistered here rather than when the view goes away, so the observer lasts for the
            // fragment's whole lifetime.
            citrix.android.app.Activity.getContentResolver(getActivity())
                    .unregisterContentObserver(quickResponseObserver);
            quickResponseObserver = null;
        }
        // Cancels every load started with loaderController.
        loaderController.cancelAll();
        super.onMAMDestroy();
    }

    @Override
    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);
        switch (v.getId()) {
            case R.id.create_new:
                // null is passed where a row tap passes the existing response, so the dialog opens
                // for a new response on this account.
                QuickResponseDialog.newInstance(null, account.getId()).show(getFragmentManager(), null);
                break;
        }
    }


    public static class QuickResponsesLoader extends BackgroundTask<Void, Void, QuickResponse[]>
    {
        private final long accountId;
        private final ListView listView;
        private final Context context;
        @SuppressWarnings("deprecation")
        private final FragmentManager fragmentManager;
        private final AdapterView.OnItemClickListener itemClickListener;
        private final boolean pickerMode;
        public QuickResponsesLoader
                (AsyncTaskTracker loaderController, long accountId, ListView listView,
                 Context context,FragmentManager fragmentManager,
                 AdapterView.OnItemClickListener itemClickListener, boolean pickerMode)
        {
            super(loaderController);
            this.accountId = accountId;
            this.listView = listView;
            this.context = context;
            this.fragmentManager = fragmentManager;
            this.itemClickListener = itemClickListener;
            this.pickerMode = pickerMode;
        }

        @Override
        protected QuickResponse[] doInBackground(Void... args) {
            // Runs in the background; the returned array feeds the adapter directly.
            return QuickResponse.restoreQuickResponsesWithAccountId(context, accountId);
        }

        @Override
        protected void onPostExecute(QuickResponse[] responses) {
            ArrayAdapter<QuickResponse> adapter;
            // pickerMode true builds the editable adapter, which handles taps itself; false uses a
            // plain ArrayAdapter on the insert layout and installs the caller's click listener.
            if (pickerMode) {
                adapter = new QuickResponseAdapter(context, responses, fragmentManager, accountId);
            } else {
                adapter = new ArrayAdapter<>(context, R.layout.insert_quick_response, responses);
                listView.setOnItemClickListener(itemClickListener);
            }
            listView.setAdapter(adapter);
        }
    }

    private static class QuickResponseAdapter extends ArrayAdapter<QuickResponse> {
        @SuppressWarnings("deprecation")
        private final FragmentManager fragmentManager;
        private final Context context;
        private final long accountId;
        private QuickResponse[] quickResponses;

        public QuickResponseAdapter(
                Context context, QuickResponse[] responses,
                @SuppressWarnings("deprecation")
                FragmentManager fragmentManager,long accountId)
        {
            // The text view id makes ArrayAdapter write each response's toString into
            // quick_response_text; the same array is kept in quickResponses for lookups by
            // position.
            super(context, R.layout.quick_response_item, R.id.quick_response_text, responses);

            this.quickResponses = responses;
            this.accountId = accountId;
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        /**
         * One listener is shared by all rows; it reads the response from the tag set in getView
         * and opens the edit dialog for it.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActionTracker.trackViewClick(v);
                QuickResponse qr = (QuickResponse) v.getTag();
                QuickResponseDialog.newInstance(qr, accountId).show(fragmentManager, null);
            }
        };

        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActionTracker.trackViewClick(v);
                QuickResponse qr = (QuickResponse) v.getTag();
                // Deletion runs off the UI thread and the adapter is not changed here, so the row
                // disappears only when a reload runs, such as one started by the fragment's
                // observer on a matching change.
                BackgroundTask.execute(() -> deleteResponse(qr));
            }

            private void deleteResponse(QuickResponse qr){
                EmailContent.delete(context, qr.getBaseUri(), qr.getId());
            }
        };

        @Override
        public View getView(int position, View newView, ViewGroup parent) {
            // Rows may be recycled, so the tag, listeners and icon are reset on every call to
            // match the response at this position.
            View v = super.getView(position, newView, parent);

            v.setTag(quickResponses[position]);
            v.setOnClickListener(itemClickListener);

            ImageView delete = (ImageView) citrix.android.view.View.findViewById(v,R.id.delete_icon);
            delete.setImageDrawable(ViewUtils.getDrawableCompat(context, R.drawable.contact_field_delete_selector));
            delete.setTag(quickResponses[position]);
            delete.setOnClickListener(deleteClickListener);
            return v;
        }
    }
}
