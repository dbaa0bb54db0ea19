/*
 * Shows a dialog listing the activities that can handle an intent and starts the one the user
 * picks, like the platform chooser. show() adds a fresh instance under a fixed tag with the intent
 * as an argument, and dismissResolver() finds and closes it by that same tag. onMAMCreate builds a
 * ResolverAdapter from the intent, unwrapping a chooser intent into its target and extra intents.
 * Depending on how many rows result and on any stored preference, it either launches at once or
 * lets the dialog show the list. A row chosen with the "always" button also saves a
 * PreferredEntry, and every launch goes through launchTarget, which uses the fallback handler when
 * one is set.
 */
package com.pelvaro.common.intents;

import com.pelvaro.mail.droid.cigna.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.LogHelper;
import com.pelvaro.common.ShareFileComponents;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AttachmentActivityView extends MAMDialogFragment {

    /**
     * Tag shared by show() and dismissResolver(); show() dismisses whatever instance it finds
     * under this tag before adding a new one.
     */
    private static final String FRAGMENT_TAG = "com.pelvaro.common.a.f";
    /**
     * Row picked in the list, passed by both buttons to onTargetChosen; INVALID_POSITION means
     * nothing is picked yet, and the value survives recreation through onMAMSaveInstanceState and
     * restoreSelection.
     */
    protected int selectedPosition = AdapterView.INVALID_POSITION;
    /**
     * Row view that currently shows the check mark, kept so onTargetSelected can hide it directly
     * instead of rebinding the whole list.
     */
    private View selectedView;
    private ResolverAdapter adapter;
    /**
     * Intent being resolved; ensureIntent fills it lazily from the "intent" argument, and
     * storeIntent replaces it with the inner target of a chooser intent.
     */
    private Intent intent;
    /**
     * Cleared in onMAMCreate when the incoming action is ACTION_CHOOSER; when false the buttons
     * are never looked up, and tapping a row launches at once.
     */
    private boolean showAlwaysOption = true;
    /**
     * Launcher large-icon density, read in onMAMCreate and used by loadDrawableForDensity to pick
     * icon resources.
     */
    private int iconDensity;
    /**
     * Optional receiver of the chosen intent; launchTarget and the null-adapter branch of
     * onMAMCreate hand the intent to it instead of starting it when it is set and the activity is
     * not finishing.
     */
    private Callback fallbackHandler;
    private PackageManager packageManager;
    private View justOnceButton;
    private View alwaysButton;
    private ListView listView;


    /**
     * Host activities that implement this are told from onDismiss whenever the dialog goes away,
     * whatever the reason.
     */
    public interface FinishCallback {
        void onDismissed();
    }
    /**
     * Receives the intent that would otherwise be started with startActivity.
     */
    public interface Callback {
        void setIntent(Intent pIntent);
    }

    /**
     * Host activities that implement this are told from onCancel when the user cancels the dialog,
     * for example by touching outside it.
     */
    public interface CancelListener {
       void onCancelled(DialogInterface dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (activity instanceof FinishCallback) {
            ((FinishCallback) activity).onDismissed();
        }
    }

    /**
     * Nothing is added while the activity is finishing, and the returned value is then the
     * existing instance or null. Otherwise any existing instance is dismissed and a new one is
     * committed with state loss allowed. The commit runs asynchronously, so a handler set with
     * setFallbackHandler on the returned instance right away is in place before onMAMCreate reads
     * it.
     */
    public static AttachmentActivityView show(Activity activity, Intent intent) {

        FragmentManager fragmentManager = activity.getFragmentManager();
        AttachmentActivityView attachmentActivityView = (AttachmentActivityView)fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if(!activity.isFinishing()) {
            if (attachmentActivityView != null) {
                attachmentActivityView.dismissAllowingStateLoss();
            }
            Bundle arguments = new Bundle();
            arguments.putParcelable("intent", intent);
            attachmentActivityView = new AttachmentActivityView();
            attachmentActivityView.setArguments(arguments);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(attachmentActivityView, FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        }
        return attachmentActivityView;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // The package manager is kept for label, icon and permission lookups in the adapter; it
        // must be set before createAdapter runs below.
        packageManager = citrix.android.app.Activity.getPackageManager(getActivity());
        ActivityManager activityManager = (ActivityManager) citrix.android.app.Activity.getSystemService(getActivity(), Context.ACTIVITY_SERVICE);
        iconDensity = activityManager.getLauncherLargeIconDensity();
        String action = citrix.android.content.Intent.getAction(getIntent());
        // Defaults to false when the intent has no extras; it is only passed to
        // ShareFileComponents.resolveComponent.
        Boolean isPlayStoreApp = false;
        if (citrix.android.content.Intent.getExtras(getIntent()) != null)
            isPlayStoreApp = citrix.android.content.Intent.getExtras(getIntent()).getBoolean("isPlayStoreApp");

        // A new ACTION_CHOOSER intent serves only to read back the chooser action string for
        // comparison.
        Intent chooserIntent = citrix.android.content.Intent.createObject(android.content.Intent.ACTION_CHOOSER);
        if (!TextUtils.isEmpty(action) && action.equals(citrix.android.content.Intent.getAction(chooserIntent))) {
            showAlwaysOption = false;
        }

        // createAdapter returns null only when a chooser intent carries a target or initial intent
        // that is not an Intent; that case falls to the last branch, which forwards the raw
        // intent.
        adapter = createAdapter(getIntent());
        if (adapter != null) {
            // No matching activity: a toast is shown and the dialog closes; onMAMCreateView then
            // finds no list and also dismisses.
            if (adapter.getCount() == 0) {
                dismissWithMissingApp();
            } else if (adapter.getCount() == 1) {
                ComponentName selected = ShareFileComponents.resolveComponent(getActivity(), isPlayStoreApp);
                if (selected == null && ShareFileComponents.isShareFileIntent(adapter.makeIntentAt(0))) {
                    dismissWithMissingApp();
                } else if (selected == null || !selected.equals(citrix.android.content.Intent.getComponent(adapter.makeIntentAt(0)))) {
                    launchTarget(adapter.makeIntentAt(0));
                    dismissResolver(getActivity());
                }
            } else {
                try {
                    // For a chooser intent, getIntent here already returns the unwrapped target
                    // because createAdapter stored it. A stored preference for the filter built
                    // from it skips the list: the component is set on the held intent itself and
                    // launched.
                    final String intentComponent = PreferredPackageStore.getInstance(getActivity()).findPackage(buildFilter(getIntent()));
                    if (!TextUtils.isEmpty(intentComponent)) {
                        final Intent componentIntent = getIntent();
                        citrix.android.content.Intent.setComponent(componentIntent, ComponentName.unflattenFromString(intentComponent));
                        launchTarget(componentIntent);
                        dismissResolver(getActivity());
                    }
                } catch (Exception exception) {
                    // Any store failure is only logged, and the list is shown as usual.
                    LogHelper.warn(FRAGMENT_TAG, "Failed to find preferred intent " + exception.getLocalizedMessage());
                }
            }
        } else {
            // Null adapter: the unresolved intent is forwarded as it came, then the dialog is
            // closed.
            if (fallbackHandler != null && !getActivity().isFinishing()) {
                fallbackHandler.setIntent(getIntent());
            } else {
                startActivity(getIntent());
            }
            dismissResolver(getActivity());
        }
    }

    /**
     * Shared by the empty-list and missing ShareFile app cases of onMAMCreate.
     */
    private void dismissWithMissingApp() {
        Toast.makeText(getActivity(), getString(R.string.wv_missing_app), Toast.LENGTH_SHORT).show();
        dismissResolver(getActivity());
    }

    /**
     * Reapplies a saved row to the adapter's check mark. With the button bar shown, it also
     * re-enables the buttons that setupListView has just disabled; a missing bundle or
     * INVALID_POSITION leaves the fresh state.
     */
    private void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // restore the selection
            final int sPosition = savedInstanceState.getInt("selectedPosition", AdapterView.INVALID_POSITION);

            if (AdapterView.INVALID_POSITION != sPosition) {
                selectedPosition = sPosition;
                adapter.setCheckedPosition(selectedPosition);
                if (showAlwaysOption) {
                    justOnceButton.setEnabled(true);
                    alwaysButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);

        // save the selection
        outState.putInt("selectedPosition", selectedPosition);
    }


    /**
     * For ACTION_CHOOSER, EXTRA_INTENT becomes the intent to resolve and EXTRA_INITIAL_INTENTS
     * become extra rows. Any value of the wrong type aborts with null. storeIntent makes later
     * getIntent calls, such as the preference lookup, see the inner target. Other actions are
     * resolved directly, and the caller uid is passed for the per-target permission checks.
     */
    private ResolverAdapter createAdapter(Intent intent) {

        ResolverAdapter newAdapter;

        Intent chooserIntent = citrix.android.content.Intent.createObject(android.content.Intent.ACTION_CHOOSER);
        LogHelper.debug(FRAGMENT_TAG, "Intent received when building the adapter: " + intent + " getAction(): " + citrix.android.content.Intent.getAction(intent));
        // The chooser action is on the left of equals, so an intent with no action simply takes
        // the else branch.
        if (citrix.android.content.Intent.getAction(chooserIntent).equals(citrix.android.content.Intent.getAction(intent))) {
            Parcelable parcelable = citrix.android.content.Intent.getParcelableExtra(intent, Intent.EXTRA_INTENT);
            if (!(parcelable instanceof android.content.Intent)) {
                LogHelper.warn(FRAGMENT_TAG, "Target is not an intent: " + parcelable);
                return null;
            }
            android.content.Intent targetIntent = (android.content.Intent) parcelable;
            Parcelable[] parcelables = citrix.android.content.Intent.getParcelableArrayExtra(intent, Intent.EXTRA_INITIAL_INTENTS);
            android.content.Intent[] initialIntents = null;
            if (parcelables != null) {
                initialIntents = new android.content.Intent[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    if (!(parcelables[i] instanceof android.content.Intent)) {
                        LogHelper.warn(FRAGMENT_TAG, "Initial intent #" + i + " not an Intent: " + parcelables[i]);
                        return null;
                    }
                    initialIntents[i] = (android.content.Intent) parcelables[i];
                }
            }
            // Must run before the adapter is built; onMAMCreate reads getIntent afterwards and
            // expects the unwrapped target.
            storeIntent(targetIntent);
            newAdapter = new ResolverAdapter(getActivity(), targetIntent, initialIntents, null, citrix.android.app.Activity.getApplicationInfo(getActivity()).uid);
        } else {
            newAdapter = new ResolverAdapter(getActivity(), intent, null, null, citrix.android.app.Activity.getApplicationInfo(getActivity()).uid);
        }
        return newAdapter;
    }

    /**
     * The single exit used by every launch path after a choice; the fallback handler is skipped
     * once the activity is finishing.
     */
    private void launchTarget(Intent pIntent) {
        if (fallbackHandler != null && !getActivity().isFinishing()) {
            fallbackHandler.setIntent(pIntent);
        } else {
            startActivity(pIntent);
        }
    }

    /**
     * Builds the lookup key for PreferredPackageStore from the intent's action, categories, MIME
     * type and scheme. Empty parts are left out, and a malformed type is logged and skipped. For
     * example, a VIEW intent with type image/png and scheme content gives a filter with that
     * action, type and scheme.
     */
    private ComparableIntentFilter buildFilter(Intent intent) {
        final ComparableIntentFilter cif = new ComparableIntentFilter();
        String action = citrix.android.content.Intent.getAction(intent);
        if (!TextUtils.isEmpty(action)) {
            cif.addAction(action);
        }

        Set<String> categories = citrix.android.content.Intent.getCategories(intent);
        if (categories != null) {
            for (String category : categories) {
                cif.addCategory(category);
            }
        }
        String type = citrix.android.content.Intent.getType(intent);
        if (!TextUtils.isEmpty(type)) {
            try {
                cif.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                LogHelper.warn(FRAGMENT_TAG, e.getLocalizedMessage());
            }
        }
        String scheme = citrix.android.content.Intent.getScheme(intent);
        if (!TextUtils.isEmpty(scheme)) {
            cif.addDataScheme(scheme);
        }

        return cif;
    }

    /**
     * Every read of the intent goes through here, so the argument is parsed only on first use.
     */
    private Intent getIntent() {
        ensureIntent();
        return intent;
    }

    private void ensureIntent() {
        if (intent != null) {
            return;
        }
        Bundle arguments = getArguments();
        // The argument is set by show(); an instance created any other way has no "intent"
        // argument to read.
        intent = (Intent) arguments.getParcelable("intent");
    }

    @SuppressLint("NewApi")
    public static void dismissResolver(Activity activity) {
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }

        FragmentManager fragmentManager = activity.getFragmentManager();
        AttachmentActivityView attachmentActivityView = (AttachmentActivityView)fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (attachmentActivityView != null) {
            attachmentActivityView.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the dialog owns the parent.
        final View rootView = inflater.inflate(R.layout.wv_resolve_activity, container, false);

        // Buttons are looked up and wired only in this mode, so both fields stay null otherwise,
        // and every later use checks showAlwaysOption first.
        if (showAlwaysOption) {
            alwaysButton = citrix.android.view.View.findViewById(rootView, R.id.wv_always);
            justOnceButton = citrix.android.view.View.findViewById(rootView, R.id.wv_just_once);
            View viewGB = citrix.android.view.View.findViewById(rootView, R.id.wv_bottom);
            viewGB.setVisibility(View.VISIBLE);
            // Both buttons launch the row held in selectedPosition; "always" passes true so
            // handleChoice also records a preference.
            alwaysButton.setOnClickListener(new AdapterView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentActivityView.this.onTargetChosen(selectedPosition, true);
                }
            });
            justOnceButton.setOnClickListener(new AdapterView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentActivityView.this.onTargetChosen(selectedPosition, false);
                }
            });
        }

        // getDialog is null when the fragment is attached without a dialog window, so the window
        // styling is skipped then.
        if (getDialog() != null) {
            //Remove the title bar
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
            // A transparent window background lets the layout's own background define the dialog's
            // shape.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //Set the transparency of the background outside the dialog to 30%
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // 0.3 dims what lies behind the dialog by 30 percent.
            lp.dimAmount = 0.3f;
            getDialog().getWindow().setAttributes(lp);
        }

        // The list must be set up before restoreSelection: setupListView disables the buttons and
        // restoreSelection re-enables them for a saved row, so the reverse order would leave them
        // disabled after recreation.
        setupListView(rootView);

        restoreSelection(savedInstanceState);

        // listView stays null when the adapter is null or empty. onMAMCreate has then already
        // handed on the intent or shown the missing-app toast.
        if(listView != null) {
            listView.setAdapter(adapter);
        } else {
            LogHelper.error(FRAGMENT_TAG, "ListView is null");
            // This also closes an instance whose onMAMCreate has already launched or reported a
            // missing app.
            dismissResolver(getActivity());
        }

        return rootView;
    }

    /**
     * listView is assigned only when the adapter has at least one row, which is what
     * onMAMCreateView tests. With the button bar, a tap only selects a row; without it, a tap
     * launches once and no preference is stored.
     */
    private void setupListView(final View rootView) {
        if(adapter != null) {
            if(adapter.getCount() > 0) {
                listView = (ListView) citrix.android.view.View.findViewById(rootView, R.id.wv_resolver_list_view);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (showAlwaysOption) {
                            AttachmentActivityView.this.onTargetSelected(view, position);
                        } else {
                            AttachmentActivityView.this.onTargetChosen(position, false);
                        }
                    }
                });

                if(showAlwaysOption) {
                    // The buttons start disabled and are enabled by the first onTargetSelected, so
                    // they never run with INVALID_POSITION from this fresh state.
                    justOnceButton.setEnabled(false);
                    alwaysButton.setEnabled(false);
                } else {
                    // The list's margins are cleared because the button bar stays hidden in
                    // chooser mode.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)listView.getLayoutParams();
                    layoutParams.setMargins(0,0,0,0);
                }

            }
        }
    }

    /**
     * Marks a row and enables both buttons. After the first pick, the check mark is swapped by
     * hand between the old and new row views, and the adapter's position is updated so later
     * rebinds agree. On the first pick there is no old view, so the adapter is told to rebind
     * every visible row instead.
     */
    private void onTargetSelected(View selectedView, int position) {

        selectedPosition = position;
        justOnceButton.setEnabled(true);
        alwaysButton.setEnabled(true);
        if (this.selectedView != null) {
            citrix.android.view.View.findViewById(AttachmentActivityView.this.selectedView, R.id.wv_app_select).setVisibility(View.INVISIBLE);
            citrix.android.view.View.findViewById(selectedView, R.id.wv_app_select).setVisibility(View.VISIBLE);
            adapter.setCheckedPosition(selectedPosition);
        } else {
            adapter.setCheckedPosition(selectedPosition);
            adapter.notifyDataSetChanged();
        }
        this.selectedView = selectedView;
    }

    /**
     * Does nothing while the activity is finishing. Otherwise it takes the row's ResolveInfo and a
     * component-bound intent from makeIntentAt, hands both to handleChoice, and then closes the
     * dialog.
     */
    void onTargetChosen(int position, boolean alwaysCheck) {
        if (getActivity().isFinishing()) {
            return;
        }
        ResolveInfo ri = adapter.getResolveInfo(position);
        Intent intent = adapter.makeIntentAt(position);
        handleChoice(ri, intent, alwaysCheck);
        AttachmentActivityView.dismissResolver(getActivity());
    }

    /**
     * Protected so subclasses can change what a choice does; onTargetChosen always passes a
     * non-null intent from makeIntentAt.
     */
    protected void handleChoice(ResolveInfo ri, Intent intent, boolean alwaysCheck) {
        if (alwaysCheck) {
            // The stored filter repeats the chosen intent's action and categories so that
            // buildFilter on a later, similar intent can find it.
            ComparableIntentFilter filter = new ComparableIntentFilter();
            if (citrix.android.content.Intent.getAction(intent) != null) {
                filter.addAction(citrix.android.content.Intent.getAction(intent));
            }
            Set<String> categories = citrix.android.content.Intent.getCategories(intent);
            if (categories != null) {
                for (String cat : categories) {
                    filter.addCategory(cat);
                }
            }
            // The mask keeps only the match category from the ResolveInfo, dropping the adjustment
            // bits, so it can be compared with MATCH_CATEGORY_TYPE.
            int cat = ri.match & IntentFilter.MATCH_CATEGORY_MASK;
            Uri data = citrix.android.content.Intent.getData(intent);
            if (cat == IntentFilter.MATCH_CATEGORY_TYPE) {
                // The type is resolved through the content resolver, so a content URI without an
                // explicit type can still yield one.
                String mimeType = citrix.android.content.Intent.resolveType(intent, getActivity());
                if (mimeType != null) {
                    try {
                        filter.addDataType(mimeType);
                    } catch (IntentFilter.MalformedMimeTypeException e) {
                        LogHelper.warnThrowable(FRAGMENT_TAG, e);
                        // A malformed type drops the whole preference; the launch below still
                        // happens.
                        filter = null;
                    }
                }
            }
            // Example: a VIEW of a content URI matched by type application/pdf gives action plus
            // type and no scheme, while one matched by scheme with an https URI gives action plus
            // scheme https.
            if (filter != null && data != null && data.getScheme() != null) {
                // We need the data specification if there was no type,
                // OR if the scheme is not one of the "file:"
                // or "content:" schemes.
                if (cat != IntentFilter.MATCH_CATEGORY_TYPE
                        || (!"file".equals(data.getScheme())
                        && !"content".equals(data.getScheme()))) {
                    filter.addDataScheme(data.getScheme());
                }
            }

            if (filter != null) {
                // The key is the component in short flattened form, which onMAMCreate turns back
                // into a ComponentName with unflattenFromString; makeIntentAt has set the
                // component, so getComponent is not null here.
                final PreferredEntry pe = new PreferredEntry(citrix.android.content.Intent.getComponent(intent).flattenToShortString(), filter, ri.match);
                try {
                    PreferredPackageStore.getInstance(getActivity()).addEntry(pe);
                } catch (Exception exception) {
                    LogHelper.error(FRAGMENT_TAG, "Failed to save user preference" + exception.getLocalizedMessage());
                }
            }
        }

        if (intent != null) {
            launchTarget(intent);
        }
    }

    private void storeIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Only effective if set before onMAMCreate or a choice runs, since that is when it is read.
     */
    public void setFallbackHandler(Callback callback) {
        fallbackHandler = callback;
    }

    /**
     * Returns the activities that can handle the intent, merged with this app's custom-category
     * handlers. The passed intent may be changed in place. ResolverAdapter passes its own copy,
     * baseIntent.
     */
    public static List<ResolveInfo> queryTargets(Context context, Intent intent) {
        List<ResolveInfo> targets;
        PackageManager pm = citrix.android.content.Context.getPackageManager(context);
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category;
        // GET_RESOLVED_FILTER fills in each entry's matching filter.
        targets = citrix.android.content.pm.PackageManager.queryIntentActivities(pm,
                intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        // check whether intent action is VIEW. that case, remove the MAMResolver from target list.
        if(android.content.Intent.ACTION_VIEW.equals(citrix.android.content.Intent.getAction(intent))){
            // Only the first entry whose class name contains "MAMResolverActivity" is removed,
            // because of the break.
            for (Iterator<ResolveInfo> iterator = targets.iterator(); iterator.hasNext();) {
                ResolveInfo  current = iterator.next();
                if(current.activityInfo != null && current.activityInfo.name.contains("MAMResolverActivity")){
                    LogHelper.debug(FRAGMENT_TAG, "clearing MAMResolverActivity as  it causes a crash");
                    iterator.remove();
                    break;
                }
            }
        }

        List<ResolveInfo> categories;
        // The second query uses a copy of the intent with the custom category added, and it has no
        // MATCH_DEFAULT_ONLY flag, so handlers lacking the default category are found too.
        categories = citrix.android.content.pm.PackageManager.queryIntentActivities(
                pm,
                citrix.android.content.Intent.addCategory(citrix.android.content.Intent.createObject(intent), "com.pelvaro.media.custom.category"),
                PackageManager.GET_RESOLVED_FILTER);
        if (categories.size() > 0) {
            for (ResolveInfo category : categories) {
                ActivityInfo actInfo = category.activityInfo;
                // When one of this app's own activities handles the custom category, the caller's
                // intent is pointed at it and given the category; with several such activities,
                // the last one wins.
                if (actInfo.packageName.equals(citrix.android.content.Context.getPackageName(context))) {
                    citrix.android.content.Intent.setComponent(intent, new ComponentName(
                            actInfo.applicationInfo.packageName, actInfo.name));
                    citrix.android.content.Intent.addCategory(intent, "com.pelvaro.media.custom.category");
                }
            }
        }

        // Remove targets that also appear in the custom-category list.
        if (categories != null) {
            for (ResolveInfo res : categories) {
                // Walking backwards keeps indices valid while removing, and the break removes only
                // the first matching entry for each custom-category handler, so none is listed
                // twice after the append below.
                for (int i = targets.size() - 1; i >= 0; i--) {
                    if (res.activityInfo.packageName.equals(targets.get(i).activityInfo.packageName)
                            && res.activityInfo.name.equals(targets.get(i).activityInfo.name)) {
                        targets.remove(i);
                        break;
                    }
                }
            }
        }
        // Add the custom-category targets unless the intent targets the calling context's own class.
        if (citrix.android.content.Intent.getComponent(intent) == null ||
            !citrix.android.content.Intent.getComponent(intent).getClassName().equals(context.getClass().getName())) {
            targets.addAll(categories);
        }

        return targets;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Activity activity = getActivity();
        if (activity instanceof CancelListener) {
            ((CancelListener) activity).onCancelled(dialog);
        }
    }

    /**
     * One row of the list. The intent is set only for rows built from initial intents; null means
     * makeIntentAt uses the adapter's baseIntent. The icon starts null and is filled by
     * IconLoadTask.
     */
    private static final class ResolvedTarget {

        ResolveInfo resolveInfo;
        Drawable icon;
        CharSequence label;
        android.content.Intent intent;

        ResolvedTarget(ResolveInfo resolveInfo, CharSequence label, android.content.Intent intent) {
            this.resolveInfo = resolveInfo;
            this.label = label;
            this.intent = intent;
        }
    }

    /**
     * Builds its rows once in the constructor through rebuildList, and each position maps to one
     * ResolvedTarget in displayList. getCount is what onMAMCreate uses to choose between the
     * empty, single and list cases.
     */
    private final class ResolverAdapter extends BaseAdapter {


        /**
         * At first the same list as the one being filtered; it is replaced by a copy just before
         * the first removal, so it then keeps the entries as they were before that removal.
         */
        List<ResolveInfo> currentList;
        private final Intent baseIntent;
        private final android.content.Intent[] initialIntents;
        private final List<ResolveInfo> providedList;
        private final int callerUid;
        private final LayoutInflater inflater;
        List<ResolvedTarget> displayList;
        private int checkedPosition = AdapterView.INVALID_POSITION;

        public ResolverAdapter(Context context, android.content.Intent intent, android.content.Intent[] initialIntents, List<ResolveInfo> list, int callerUid) {
            // The intent is copied so queryTargets, which may set a component and category on it,
            // changes only this copy.
            baseIntent = citrix.android.content.Intent.createObject(intent);
            this.initialIntents = initialIntents;
            providedList = list;
            this.callerUid = callerUid;
            inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
            displayList = new ArrayList<ResolvedTarget>();
            rebuildList();
        }

        public void setCheckedPosition(int checkedPosition) {
            this.checkedPosition = checkedPosition;
        }

        /**
         * Fills displayList in three stages: permitted targets, then the same-rank filter, then
         * name-sorted groups. Initial intents are appended last. A provided list skips the query
         * and the permission filter.
         */
        private void rebuildList() {
            displayList.clear();
            List<ResolveInfo> listResolve;
            if (providedList != null) {
                currentList = providedList;
                listResolve = currentList;
            } else {
                listResolve = queryTargets(getActivity(), baseIntent);
                currentList = listResolve;
                if (listResolve != null) {
                    // Walking backwards lets entries be removed by index without skipping any;
                    // each target's permission is checked for callerUid through the hidden
                    // ActivityManager.checkComponentPermission.
                    for (int i = listResolve.size() - 1; i >= 0; i--) {
                        ActivityInfo ai = listResolve.get(i).activityInfo;
                        int granted;
                        try {
                            Class<?> clazz5 = Class
                                    .forName("android.app.ActivityManager");

                            granted = ((Integer) clazz5
                                    .getMethod(
                                            "checkComponentPermission",
                                            String.class, int.class,
                                            int.class, boolean.class)
                                    .invoke(null, ai.permission, callerUid,
                                            ai.applicationInfo.uid,
                                            ai.exported))
                                    .intValue();
                        } catch (Exception ex) {
                            LogHelper.error(FRAGMENT_TAG, "Failed to find permission " + ex.getLocalizedMessage(), ex);
                            // When the reflective call fails, checkTargetPermission applies
                            // comparable rules through public API.
                            granted = checkTargetPermission(ai);
                        }
                        if (granted != PackageManager.PERMISSION_GRANTED) {
                            if (currentList == listResolve) {
                                currentList = new ArrayList<ResolveInfo>(currentList);
                            }
                            listResolve.remove(i);
                        }
                    }
                }
            }
            if (listResolve != null) {
                int N;
                if ((N = listResolve.size()) > 0) {
                    // Only display matches with the same priority and
                    // default flag as the first one.
                    ResolveInfo r0 = listResolve.get(0);
                    for (int i = 1; i < N; i++) {
                        ResolveInfo ri = listResolve.get(i);
                        LogHelper.verbose(FRAGMENT_TAG, r0.activityInfo.name + "="
                                        + r0.priority + "/" + r0.isDefault + " vs "
                                        + ri.activityInfo.name + "=" + ri.priority + "/"
                                        + ri.isDefault);
                        // Example: if the first entry has priority 0 and is default, a later entry
                        // with priority 1 is removed; i and N are then decremented so the entry
                        // that slides into slot i is checked next.
                        if (r0.priority != ri.priority
                                || r0.isDefault != ri.isDefault) {
                            if (currentList == listResolve) {
                                currentList = new ArrayList<ResolveInfo>(currentList);
                            }
                            listResolve.remove(i);
                            N--;
                            i--;
                        }
                    }
                    // Sort by display name
                    if (N > 1) {
                        Comparator<ResolveInfo> comparator = new ResolveInfo.DisplayNameComparator(packageManager);
                        Collections.sort(listResolve, comparator);
                    }
                    // Sorting may move a different entry first, so the group walk restarts from
                    // the new head.
                    r0 = listResolve.get(0);
                    // Group consecutive items that share the same label
                    CharSequence r0Pkg = r0.loadLabel(packageManager);
                    int start = 0;
                    for (int i = 1; i < N; i++) {
                        if (r0Pkg == null)
                            r0Pkg = r0.activityInfo.packageName;
                        ResolveInfo ri = listResolve.get(i);
                        CharSequence riPkg = ri.loadLabel(packageManager);
                        if (riPkg == null)
                            riPkg = ri.activityInfo.packageName;
                        if (!riPkg.equals(r0Pkg)) {
                            addGroup(listResolve, start, i - 1, r0, r0Pkg);
                            start = i;
                            r0 = ri;
                            r0Pkg = riPkg;
                        }
                    }
                    addGroup(listResolve, start, N - 1, r0, r0Pkg);
                }
            }

            // add the additional intent
            if (initialIntents != null) {
                for (int i = 0; i < initialIntents.length; i++) {
                    android.content.Intent ii = initialIntents[i];
                    if (ii == null) {
                        continue;
                    }
                    ActivityInfo ai = citrix.android.content.Intent.resolveActivityInfo(ii, packageManager, 0);
                    if (ai == null) {
                        LogHelper.warn("ResolverActivity", "No activity found for " + ii);
                        continue;
                    }
                    ResolveInfo ri = new ResolveInfo();
                    ri.activityInfo = ai;
                    if (ii instanceof LabeledIntent) {
                        LabeledIntent li = (LabeledIntent) ii;
                        ri.resolvePackageName = li.getSourcePackage();
                        ri.labelRes = li.getLabelResource();
                        ri.nonLocalizedLabel = li.getNonLocalizedLabel();
                        ri.icon = li.getIconResource();
                    }
                    displayList.add(new ResolvedTarget(ri, ri.loadLabel(packageManager), ii));
                }
            }
        }

        /**
         * Public-API permission check used when reflection fails. The same uid as the caller is
         * granted, a non-exported activity is denied, and an activity without a permission is
         * granted. Otherwise the result is whether this app's package holds the required
         * permission.
         */
        private int checkTargetPermission(ActivityInfo ai) {
            if (ai.applicationInfo != null && ai.applicationInfo.uid == callerUid) {
                return PackageManager.PERMISSION_GRANTED;
            }
            if (!ai.exported) {
                return PackageManager.PERMISSION_DENIED;
            }
            if (ai.permission == null) {
                return PackageManager.PERMISSION_GRANTED;
            }
            return packageManager.checkPermission(ai.permission,
                    citrix.android.content.Context.getPackageName(getActivity()));
        }

        /**
         * Adds rows for listResolve[start..end], a run sharing one label. A single row gets that
         * label; for a run of several, every row is added with the shared label roLabel.
         */
        private void addGroup(List<ResolveInfo> listResolve, int start, int end, ResolveInfo ro, CharSequence roLabel) {
            int num = end - start + 1;
            if (num == 1) {
                // Only one target, just show it.
                displayList.add(new ResolvedTarget(ro, roLabel, null));
            } else {
                // More than one target, let the user choose.
                boolean add = true;
                CharSequence applicationName = ro.activityInfo.applicationInfo.loadLabel(packageManager);
                if (applicationName == null) {
                    add = false;
                } else {
                    Set<CharSequence> appNameSet = new HashSet<CharSequence>();
                    appNameSet.add(applicationName);
                    for (int j = start + 1; add && j <= end; j++) {
                        CharSequence sequence = listResolve.get(j).activityInfo.applicationInfo.loadLabel(packageManager);
                        if (sequence == null) {
                            add = false;
                        } else {
                            if (!appNameSet.contains(sequence)) {
                                appNameSet.add(sequence);
                            } else {
                                add = false;
                            }
                        }
                    }
                    appNameSet.clear();
                }
                for (int i = start; i <= end; i++) {
                    ResolveInfo ri = listResolve.get(i);
                    displayList.add(new ResolvedTarget(ri, roLabel, null));
                }
            }
        }

        public ResolveInfo getResolveInfo(int i) {
            return displayList.get(i).resolveInfo;
        }

        /**
         * A new copy is made on each call, starting from the row's own intent or baseIntent, and
         * pointed at the row's activity. Callers such as onMAMCreate therefore compare components,
         * not intent objects.
         */
        public android.content.Intent makeIntentAt(int i) {
            ResolvedTarget ri = displayList.get(i);
            android.content.Intent intent = citrix.android.content.Intent.createObject(ri.intent != null ? ri.intent : baseIntent);
            citrix.android.content.Intent.addFlags(intent, android.content.Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            ActivityInfo ai = ri.resolveInfo.activityInfo;
            citrix.android.content.Intent.setComponent(intent, new ComponentName(ai.applicationInfo.packageName, ai.name));
            return intent;
        }

        @Override
        public int getCount() {
            return displayList.size();
        }


        @Override
        public Object getItem(int position) {
            return displayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows never change after construction, so the position doubles as a stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.wv_resolve_list_item, parent, false);
                final ViewHolder vh = new ViewHolder(view);
                view.setTag(vh);
            }
            bindView(view, position);
            return view;
        }

        /**
         * A row whose icon is not loaded yet starts a background load on every bind until it
         * arrives. The drawable set here may still be null, and the icon appears when IconLoadTask
         * calls notifyDataSetChanged and the row is bound again.
         */
        private final void bindView(View view, int position) {
            final ViewHolder holder = (ViewHolder)view.getTag();
            ResolvedTarget target = displayList.get(position);
            holder.labelView.setText(target.label);
            if (target.icon == null) {
                IconLoadTask task = new IconLoadTask();
                task.execute(target);
            }
            holder.iconView.setImageDrawable(target.icon);
            // The check mark follows checkedPosition, so a rebind restores it for the row chosen
            // in onTargetSelected or restoreSelection.
            if (position == checkedPosition) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Loads one row's icon off the main thread and writes it into the shared ResolvedTarget.
         * It then refreshes the list on the main thread, where bindView sees the icon is no longer
         * null.
         */
        class IconLoadTask extends AsyncTask<ResolvedTarget, Void, ResolvedTarget> {

            protected ResolvedTarget doInBackground(ResolvedTarget... target) {
                return loadIconInBackground(target);
            }

            protected void onPostExecute(ResolvedTarget target) {
                onIconLoaded(target);
            }

            protected ResolvedTarget loadIconInBackground(ResolvedTarget... target) {
                final ResolvedTarget item = target[0];
                // The null check is repeated because a row bound twice before its load finished
                // queues two tasks for the same target.
                if (item.icon == null) {
                    item.icon = loadTargetIcon(item.resolveInfo);
                }
                return item;
            }

            protected void onIconLoaded(ResolvedTarget target) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Tries, in order, the icon a LabeledIntent supplied from its source package, then the
         * ResolveInfo's icon resource from the activity's package, both at iconDensity. Otherwise
         * it falls back to ResolveInfo.loadIcon. A missing package is logged and also falls
         * through to that fallback.
         */
        Drawable loadTargetIcon(ResolveInfo ri) {
            try {
                if (ri.resolvePackageName != null && ri.icon != 0) {
                    Drawable dr = loadDrawableForDensity(citrix.android.content.pm.PackageManager.getResourcesForApplication(packageManager,
                            ri.resolvePackageName), ri.icon);
                    if (dr != null) {
                        return dr;
                    }
                }
                final int iconRes = ri.getIconResource();
                if (iconRes != 0) {
                    Drawable dr = loadDrawableForDensity(citrix.android.content.pm.PackageManager.getResourcesForApplication(packageManager,
                            ri.activityInfo.packageName), iconRes);
                    if (dr != null) {
                        return dr;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogHelper.error(FRAGMENT_TAG, "Couldn't find resources for package", e);
            }

            return ri.loadIcon(packageManager);
        }

        @SuppressLint("NewApi")
        Drawable loadDrawableForDensity(Resources resources, int iconRes) {
            Drawable drawable;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    drawable = resources.getDrawableForDensity(iconRes, iconDensity);
                } else {
                    drawable = resources.getDrawable(iconRes);
                }
            } catch (Resources.NotFoundException e) {
                drawable = null;
            }

            return drawable;
        }
    }


    /**
     * Caches a row's icon, label and check mark views, stored as the row's tag by getView so
     * bindView avoids repeated findViewById calls.
     */
    static class ViewHolder {
        public ImageView iconView;
        public TextView labelView;
        public View checkView;

        public ViewHolder(View view) {
            iconView = (ImageView) citrix.android.view.View.findViewById(view, R.id.wv_app_icon);
            labelView = (TextView) citrix.android.view.View.findViewById(view, R.id.wv_app_name);
            checkView = citrix.android.view.View.findViewById(view, R.id.wv_app_select);
        }
    }
}
