/*
 * Shows the rights-management templates of one account in a pull-to-refresh list, lets the user
 * pick one, and returns the pick as the activity result. onMAMCreate resolves the account from the
 * intent built by createIntent, then builds the list and starts LoadTemplatesTask, which reads
 * templates from storage into TemplateAdapter. Pulling down runs IrmFetchTask for the account; its
 * onComplete callback reloads from storage and stops the spinner. selectedRights is shared by the
 * load task, the click handler and the adapter, which marks the row whose template id matches it,
 * and ctx_finish returns it with RESULT_OK.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.ui.PullableListView;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;

import java.util.ArrayList;

public class IrmTemplateChooser extends NavigationActivity implements
        AdapterView.OnItemClickListener, IrmFetchTask.IrmFetchCallback
{

    /**
     * Created by the first finished load and reused afterwards; it is null until then, which
     * onItemClick checks for.
     */
    private IrmTemplateChooser.TemplateAdapter adapter;
    private PullableListView pullableListView;
    private ListView listView;

    private SwipeRefreshLayout refreshLayout;
    private Account account;
    /**
     * Only the latest refresh task is kept, so onMAMSaveInstanceState can cancel it.
     */
    private IrmFetchTask loadTask;

    /**
     * The current pick. It starts as no restriction and can be replaced by the default template
     * during a load or by a click.
     */
    private RightsManagementLicense selectedRights = RightsManagementLicense.NO_RESTRICTION;
    /**
     * Set once the default template fails to restore, so later loads stop trying and keep the
     * current pick.
     */
    private boolean restoreFailed = false;
    /**
     * Null when the intent carries no default template.
     */
    private String defaultTemplateId;

    @Override
	public void onMAMSaveInstanceState(Bundle outState)
    {
        super.onMAMSaveInstanceState(outState);

        // Cancels a running refresh, with interruption, when state is saved; template loads from
        // storage are not tracked here and keep running.
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
    }

    @Override
	public void onMAMCreate(Bundle savedInstanceState)
    {
        TabletWindowHelper.enablePassThrough(this);
        super.onMAMCreate(savedInstanceState);

        // -1 means no account. It is also the getLongExtra default, so a missing intent and a
        // missing extra both end in the exception below.
        long accountId = -1;
        Intent i = getIntent();
        if (i != null)
        {
            accountId = citrix.android.content.Intent.getLongExtra(i, "ACCOUNT_ID", -1);
            defaultTemplateId = citrix.android.content.Intent.getStringExtra(i, "DEFAULT_TEMPLATE_ID");
        }

        if (accountId == -1)
        {
            throw new IllegalArgumentException("Invalid account.");
        }

        // An id with no stored account is rejected the same way.
        account = Account.restoreAccountWithId(this, accountId);
        if (account == null)
        {
            throw new IllegalArgumentException("Invalid account.");
        }
        // setUpListView must run before setUpRefreshView, which takes the refresh view from
        // pullableListView.
        setUpListView();
        TabletWindowHelper.setupTabletWindow(this);
        setUpActionBar();
        setUpRefreshView();
    }

    private void setUpListView()
    {
        LayoutInflater inflater = (LayoutInflater) citrix.android.app.Activity.getSystemService(
                this, Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and set as the whole content view.
        setContentView(inflater.inflate(R.layout.irm_templates_chooser, null));

        pullableListView = (PullableListView) ViewUtils.findRequiredView(this,
                R.id.pullable_list_view);
        // Pull-to-refresh is allowed only while the list sits at its top.
        pullableListView.setCallback(() -> {
            return isListAtTop();
        });

        listView = pullableListView.getListView();
        listView.setOnItemClickListener(this);
        listView.setDivider(null);

        // listView is assigned above before this load starts, because showTemplates attaches the
        // adapter to it.
        loadTemplates();
    }

    private void setUpRefreshView()
    {
        refreshLayout = pullableListView.getRefreshView();
        refreshLayout.setOnRefreshListener(() -> {
            startAccountLoad();
        });
    }

    private void loadTemplates()
    {
        // A new task is made on every call, because an AsyncTask can execute only once.
        IrmTemplateChooser.LoadTemplatesTask task = new IrmTemplateChooser.LoadTemplatesTask();

        // The thread pool lets this run alongside a refresh fetch instead of queueing behind it.
        // The Void[] array is what doInBackground casts back to Void[], so a different array type
        // here would fail that cast.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Builds the intent that onMAMCreate expects; both extra keys must match the ones read there.
     */
    public static Intent createIntent(Context context, long accountId,
            String defaultTemplate)
    {
        Intent i = citrix.android.content.Intent.createObject(context, IrmTemplateChooser.class);
        citrix.android.content.Intent.putExtra(i, "ACCOUNT_ID", accountId);
        citrix.android.content.Intent.putExtra(i, "DEFAULT_TEMPLATE_ID", defaultTemplate);
        return i;
    }

    @Override
    public void ctx_finish()
    {
        // Each finish through this method returns RESULT_OK with the current pick, including
        // NO_RESTRICTION when nothing else was chosen.
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.putExtra(intent,
                "com.pelvaro.email.activity.IrmTemplateChooserActivity.RESULT_IRM_TEMPLATE",
                selectedRights);

        setResult(Activity.RESULT_OK, intent);

        super.ctx_finish();
    }

    private void setUpActionBar()
    {
        View actionBar = ViewUtils.findRequiredView(this, R.id.actionbar);
        TextView titleView = (TextView) ViewUtils.findRequiredViewIn(actionBar,
                R.id.actionbar_text);
        if (titleView != null)
        {
            titleView.setText(R.string.irm_profiles_title);
        }

        View back = citrix.android.view.View.findViewById(actionBar, R.id.back_button);
        back.setOnClickListener((View.OnClickListener) v -> {
            onBackPressed();
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the indicator's space, so row text stays in place whether
     * or not the row is selected.
     */
    void updateSelectionIndicator(View row, boolean isSelected)
    {
        if (row != null)
        {
            ImageView notchView = (ImageView) ViewUtils.findRequiredViewIn(row,
                    R.id.selected_image);

            if (notchView != null)
            {
                notchView.setVisibility(isSelected ? View.VISIBLE
                        : View.INVISIBLE);
            }
        }
    }

    public void startAccountLoad()
    {
        // The activity is both the context and the completion callback, and the account is the
        // task's parameter.
        loadTask = new IrmFetchTask(this, this);
        loadTask
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, account);
    }

    /**
     * Tells the pull-to-refresh view whether the list is scrolled to its top.
     */
    public boolean isListAtTop()
    {
        int count = listView.getCount();
        if (count > 0)
        {
            int pos = listView.getFirstVisiblePosition();
            return pos == 0;
        }
        else
        {
            // An empty list counts as being at the top, so a refresh can still be pulled when no
            // templates are shown.
            return true;
        }
    }

    @Override
    public void onComplete()
    {
        // Reloads from storage first, then stops the refresh spinner.
        loadTemplates();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Selects the clicked template unless it is already selected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        UserActionTracker.trackItemClick(parent, view, pos, id);
        // selectedPosition is -1 until a selected row has been drawn, so before that any click
        // counts as a new pick. notifyDataSetChanged redraws the rows so getView moves the
        // indicator.
        if (adapter != null && pos != adapter.getSelectedPosition())
        {
            selectedRights = adapter.getTemplate(pos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the rights management templates off the main thread.
     */
    private class LoadTemplatesTask extends AsyncTask
    {

        /**
         * Returns null, which shows as an empty list, when there is no account or the protocol
         * version is below 14.1: for example "14.1" passes and "12.1" gives null. The version
         * string must parse as a number.
         */
        protected ArrayList<RightsManagementLicense> loadInBackground(
                Void... params)
        {

            ArrayList<RightsManagementLicense> list = null;
            if (account != null
                    && Double.parseDouble(account.getProtocolVersion()) >= 14.1)
            {
                // While a default id is set and no restore has failed, every load resets the pick
                // to the stored default template. A null restore falls back to no restriction and
                // stops further tries.
                if (!restoreFailed && !TextUtils.isEmpty(defaultTemplateId))
                {
                    selectedRights = RightsManagementLicense
                            .restoreRightsManagementOwnerLicense(
                                    IrmTemplateChooser.this, account.getId(),
                                    defaultTemplateId);
                    if (selectedRights == null)
                    {
                        selectedRights = RightsManagementLicense.NO_RESTRICTION;
                        restoreFailed = true;
                    }
                }
                list = RightsManagementLicense.getRightsManagementTemplates(
                        IrmTemplateChooser.this, account);
            }
            return list;
        }

        protected void showTemplates(
                ArrayList<RightsManagementLicense> templates)
        {
            // The first load creates and attaches the adapter; later loads swap the list inside
            // the same adapter.
            if (adapter == null)
            {
                adapter = new IrmTemplateChooser.TemplateAdapter(
                        IrmTemplateChooser.this,
                        templates);
                listView.setAdapter(adapter);
            }
            else
            {
                adapter.setTemplates(templates);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // The AsyncTask is raw, so the result is cast back to the list that loadInBackground
            // returned.
            showTemplates((ArrayList<RightsManagementLicense>) result);
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadInBackground((Void[]) params);
        }
    }

    /**
     * Keeps its own template list and overrides getCount and getItem to read from it, because the
     * list is not passed to the ArrayAdapter constructor.
     */
    private class TemplateAdapter extends ArrayAdapter<RightsManagementLicense>
    {
        /**
         * Position of the last drawn row that matches selectedRights. It is -1 until such a row is
         * drawn and is not reset when other rows are drawn.
         */
        private int selectedPosition = -1;
        private ArrayList<RightsManagementLicense> templates;
        private Context context;

        public TemplateAdapter(Context context,
                ArrayList<RightsManagementLicense> templates)
        {
            super(context, R.layout.irm_template_item_view);
            this.templates = templates;
            this.context = context;
        }

        public void setTemplates(ArrayList<RightsManagementLicense> templates)
        {
            this.templates = templates;
        }

        /**
         * Returns null while no list is set; positions within range come from templates.
         */
        public RightsManagementLicense getTemplate(int position)
        {
            if (templates == null)
            {
                return null;
            }

            if (position < templates.size())
            {
                return templates.get(position);
            }
            return super.getItem(position);
        }

        @Override
        public RightsManagementLicense getItem(int position)
        {
            return getTemplate(position);
        }

        @Override
        public int getCount()
        {
            // A null list shows as empty.
            return (templates == null) ? 0 : templates.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when one is given. Inflating against the parent without
            // attaching gives the row the list's layout params.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.irm_template_item_view, parent, false);
            }
            RightsManagementLicense template = getTemplate(position);

            TextView nameView = (TextView) ViewUtils.findRequiredViewIn(convertView,
                    R.id.template_name);
            nameView.setText(template.mTemplateName);

            ImageView infoView = (ImageView) ViewUtils.findRequiredViewIn(convertView,
                    R.id.information_view);
            // The template is stored on the tag so onInfoClicked can read it back from the clicked
            // view.
            infoView.setTag(template);
            infoView.setOnClickListener((View.OnClickListener) v -> {
                onInfoClicked(v);
            });

            // Matching is by template id, so a restored default and a listed template with the
            // same id count as the same pick; each matching draw records its position.
            if (template.mTemplateId.equals(selectedRights.mTemplateId))
            {
                updateSelectionIndicator(convertView, true);
                selectedPosition = position;
            }
            else
            {
                updateSelectionIndicator(convertView, false);
            }

            return convertView;
        }

        private void onInfoClicked(View v)
        {
            UserActionTracker.trackViewClick(v);
            RightsManagementLicense template = (RightsManagementLicense) v
                    .getTag();
            // Opens the description screen with the template's name and description.
            if (template != null)
            {
                IRMTemplateDescriptionActivity.start(context,
                        template.mTemplateName, template.mTemplateDescription);
            }
        }

        public int getSelectedPosition()
        {
            return selectedPosition;
        }
    }
}
