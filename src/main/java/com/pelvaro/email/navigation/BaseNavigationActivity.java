/*
 * Base for screens that share a bottom navigation bar, a primary floating button and a secondary
 * button that reopens a minimized draft. Creation inflates the subclass layout, wires the bar and
 * both buttons, then subscribes to draft-minimize events so the secondary button follows draft
 * state. Start and stop check and uncheck this screen's own menu item and redraw the calendar tab
 * icon. A static map of activities lets the mail screen's back press finish the registered
 * activities before itself, and subclasses supply the layout and view ids through the abstract
 * getters.
 */
package com.pelvaro.email.navigation;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import citrix.android.view.ViewGroup;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.TodayBounds;
import com.pelvaro.email.Email;
import com.pelvaro.email.NavigationIntents;
import com.pelvaro.email.activity.EmailActivity;
import com.pelvaro.email.activity.FeedsActivity;
import com.pelvaro.email.activity.FilesExplorerActivity;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.eventbus.EventOrdinal;
import com.pelvaro.eventbus.EventSubscriber;
import com.pelvaro.eventbus.queue.EventDispatcher;
import com.pelvaro.eventbus.queue.EventType;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

public abstract class BaseNavigationActivity extends NavigationActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Shared by all instances and static callers; keys are the map size at insertion time, so
     * entries added in sequence get keys 0, 1, 2 and are finished from the highest key down.
     */
    private static HashMap<Integer, AppCompatActivity> mActivityStack;
    protected BottomNavigationView mBottomNavigationView;
    protected FloatingActionButton mPrimaryFloatingActionButton;
    protected FloatingActionButton mSecondaryFloatingActionButton;


    /**
     * Order matters: setContentView must run before any findViewById, and the secondary button
     * must be found before its visibility is computed or the event subscriber can touch it.
     */
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(getContentViewId());
        setupBottomNavigationView();
        setupPrimaryFloatingActionButton();
        setupSecondaryFloatingActionButton();
        updateSecondaryFABVisibility();
        subscribeDraftMinimizedEvents();
    }

    private void setupBottomNavigationView() {
        mBottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
    }

    /**
     * When the subclass turns the primary button off, no view is looked up and no listener is set
     * here, so the field is not assigned by this method.
     */
    private void setupPrimaryFloatingActionButton() {
        if (shouldShowPrimaryFloatingActionButton()) {
            this.mPrimaryFloatingActionButton = (FloatingActionButton) findViewById(getPrimaryFloatingActionButtonId());
            mPrimaryFloatingActionButton.setOnClickListener(view -> onPrimaryFloatingActionButtonClicked());
            mPrimaryFloatingActionButton.show();
        }
    }

    /**
     * Unlike the primary button, this one is always looked up and wired; whether it is visible is
     * decided separately by updateSecondaryFABVisibility and the draft events.
     */
    private void setupSecondaryFloatingActionButton() {
        this.mSecondaryFloatingActionButton = (FloatingActionButton) findViewById(getSecondaryFloatingActionButtonId());
        mSecondaryFloatingActionButton.setOnClickListener(view -> onSecondaryFloatingActionButtonClicked());
    }

    /**
     * Draws the calendar tab as a badge with today's day of month over a selected or unselected
     * background, with colors chosen by whether the calendar item is checked.
     */
    protected void setCalendarIcon() {
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView = null;
        // The calendar tab is the third child of the menu view in single-pane layout and the
        // second in two-pane layout.
        if (!ViewUtils.isTwoPane(this)) {
            itemView = (BottomNavigationItemView) ViewGroup.getChildAt(bottomNavigationMenuView, 2);
        } else {
            itemView = (BottomNavigationItemView) ViewGroup.getChildAt(bottomNavigationMenuView, 1);
        }

        FrameLayout calendarIconView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.calendar_bottom_menu_view, bottomNavigationMenuView, false);
        AppCompatTextView calendarTV = itemView.findViewById(R.id.calendar_menu_tv);
        // The badge view is added only once; on later starts the existing text view is found, and
        // only its look and text are refreshed.
        if (calendarTV == null) {
            calendarTV = calendarIconView.findViewById(R.id.calendar_menu_tv);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Activity.getResources(this).getDimensionPixelSize(R.dimen.calendar_bottom_menu_size),
                    Activity.getResources(this).getDimensionPixelSize(R.dimen.calendar_bottom_menu_size));
            params.gravity = Gravity.CENTER;
            itemView.addView(calendarIconView, params);
        }

        MenuItem item = mBottomNavigationView.getMenu().findItem(R.id.nav_calendar_container);
        // If the menu has no calendar item, the background and colors are left as they are, but
        // the day number is still set, e.g. 7 on the seventh of the month.
        if (item != null) {
            if (item.isChecked()) {
                calendarTV.setBackgroundDrawable(Activity.getResources(this).getDrawable(R.drawable.ico_tab_bar_calendar_selected_svg, Activity.getTheme(this)));
                calendarTV.setTextColor(Activity.getResources(this).getColor(R.color.app_white_color));
            } else {
                calendarTV.setBackgroundDrawable(Activity.getResources(this).getDrawable(R.drawable.ico_tab_bar_calendar_unselected_svg, Activity.getTheme(this)));
                calendarTV.setTextColor(Activity.getResources(this).getColor(R.color.app_theme_color));
            }
        }
        calendarTV.setText(Integer.toString(TodayBounds.getMonthDay()));
    }

    /**
     * The menu item must be checked before setCalendarIcon runs, since the icon reads the checked
     * state to choose its colors.
     */
    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
        updateNavigationBarState(true);
        setCalendarIcon();
    }

    @Override
    protected void ctx_onStop() {
        super.ctx_onStop();
        updateNavigationBarState(false);
    }

    @Override
    public void ctx_onBackPressed() {

        // A FilesExplorerActivity or FeedsActivity takes the else branch even if it is also an
        // EmailActivity.
        if (this instanceof EmailActivity && !(this instanceof FilesExplorerActivity) && !(this instanceof FeedsActivity)) {
            // Mail screen: handled below
        } else {
            // Any other screen goes back to the mail screen
            android.content.Intent intent = Intent.createObject();
            Intent.setComponent(intent,
                    new ComponentName(Email.packageName, EmailActivity.class.getCanonicalName()));
            // These flags bring an existing mail screen to the front without a transition instead
            // of stacking a new one; the current screen is not finished.
            Intent.addFlags(intent, android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Activity.startActivity(this, intent);
            return;
        }

        String action = Intent.getAction(getIntent());
        // While a message is being picked for attachments, back uses the inherited behavior and
        // leaves the registered activities alone.
        if ("com.pelvaro.email.activity.EmailActivity.ACTION_SELECT_MESSAGE_FOR_ATTACHMENTS".equals(action)) {
            super.ctx_onBackPressed();
            return;
        }

        // Finishes registered activities from the top key down, then this one; e.g. with keys 0 to
        // 2 the loop calls finishActivityStack with 2, then 1, then 0.
        for (int i = getActivityStackSize() - 1; i >= 0; i--) {
            finishActivityStack(i);
        }
        finish();
    }

    /**
     * Lets callers run the inherited back handling, bypassing the mail-screen rules above.
     */
    public void onSuperBackPressed() {
        super.ctx_onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every selection starts the intent built for the item id and returns true, so the bar
        // treats the item as selected.
        Activity.startActivity(this, NavigationIntents.intentFor(item.getItemId()));
        return true;
    }

    private void updateNavigationBarState(boolean flag) {
        MenuItem item = mBottomNavigationView.getMenu().findItem(getNavigationMenuItemId());
        if (item != null) {
            item.setChecked(flag);
        }
    }

    public static void addActivityToStack(AppCompatActivity activity) {
        if (mActivityStack == null) mActivityStack = new HashMap<>();
        if (activity != null) {
            mActivityStack.put(getActivityStackSize(), activity);
        }
    }

    /**
     * An index with no entry, or an empty or never-created map, does nothing; a found activity is
     * finished and its key removed.
     */
    public static void finishActivityStack(int index) {
        if (mActivityStack != null && mActivityStack.size() > 0) {
            AppCompatActivity activity = mActivityStack.get(index);
            if (activity != null) {
                activity.finish();
                mActivityStack.remove(index);
            }
        }
    }

    public static int getActivityStackSize() {
        if (mActivityStack == null) {
            return 0;
        }
        return mActivityStack.size();
    }

    public static void finishAllActivitiesPresentInActivityStack() {
        for (int i = getActivityStackSize() - 1; i >= 0; i--) {
            finishActivityStack(i);
        }
    }

    protected boolean hasBottomNavigationBar() {
        return mBottomNavigationView.getVisibility() == View.VISIBLE;
    }

    @Override
    public View getSnackBarAnchorView() {
        // Snackbars are anchored to the bar only while it is visible; otherwise no anchor view is
        // returned.
        return hasBottomNavigationBar() ? findViewById(R.id.navigation) : null;
    }

    private void subscribeDraftMinimizedEvents() {
        io.reactivex.observers.DisposableObserver draftServiceStatusDisposable = EventDispatcher.getInstance().subscribe(EventType.draftMinimizeQueue, new EventSubscriber<EventOrdinal>() {
            @Override
            public void onNext(EventOrdinal o) {
                onDraftStatus(o);
            }

            public void onDraftStatus(EventOrdinal draftServiceStatus) {
                // Event value 1 hides the button, 2 shows it, and any other value falls back to
                // recomputing visibility from the stored draft state.
                if (draftServiceStatus.getValue() == 1) {
                    mSecondaryFloatingActionButton.hide();
                } else if (draftServiceStatus.getValue() == 2) {
                    mSecondaryFloatingActionButton.show();
                } else {
                    updateSecondaryFABVisibility();
                }
            }
        });
        // Adding the subscription to the activity's composite disposable releases it together with
        // the activity's other subscriptions.
        mCtxCompositeDisposable.add(draftServiceStatusDisposable);
    }

    protected void updateSecondaryFABVisibility() {
        if (mSecondaryFloatingActionButton != null) {
            // All three must hold: a pending draft exists, the subclass allows the button, and a
            // draft is minimized.
            boolean showSecondaryFAB = CommonUtils.hasPendingDraft(this) && shouldShowSecondaryFloatingActionButton() && CommonUtils.hasMinimizedDraft(this);
            if (showSecondaryFAB) {
                mSecondaryFloatingActionButton.show();
            } else {
                mSecondaryFloatingActionButton.hide();
            }
        }
    }

    protected void onSecondaryFloatingActionButtonClicked() {
        UserActionTracker.trackViewClick(mSecondaryFloatingActionButton);
        // A stored id of -1 stops here: the click is tracked, but no draft opens and no analytics
        // event is sent.
        if (CommonUtils.getMinimizedDraftMessageId(this) == -1) {
            return;
        }
        MessageCompose.actionEditDraft(this, CommonUtils.getMinimizedDraftMessageId(this));

        AnalyticsReporter.sendEvent("Minimize Draft", "Minimized draft opened.", null, -1, this);
    }


    public abstract int getContentViewId();

    public abstract int getNavigationMenuItemId();

    public abstract int getPrimaryFloatingActionButtonId();

    public abstract int getSecondaryFloatingActionButtonId();

    public abstract void onPrimaryFloatingActionButtonClicked();

    /**
     * Both show hooks default to true; subclasses override them to suppress a button.
     */
    public boolean shouldShowPrimaryFloatingActionButton() {
        return true;
    }

    public boolean shouldShowSecondaryFloatingActionButton() {

        return true;
    }

}
