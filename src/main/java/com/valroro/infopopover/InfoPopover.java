/*
 * A dialog fragment showing a tab strip whose tabs come from setupTabs, which subclasses override;
 * each tab's page layout is inflated into the tab content frame only when that tab becomes active,
 * and onTabContentReady lets subclasses adjust the new page. onCreateView builds the tabs and
 * places the window, either full width under a top offset on portrait tablets or anchored to a top
 * corner below the action bar, and ctx_onActivityCreated then shows the first tab. While attached,
 * the fragment listens on a shared event bus, closes on any event it receives, and posts panel
 * events when it closes.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import citrix.android.app.Activity;

import draleVel.android.app.DialogFragment;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.DismissEvent;
import com.valroro.o2.colour.PanelEvent;
import com.valroro.utils.DisplayUtils;

import java.util.ArrayList;

public class InfoPopover extends DialogFragment implements Subscriber {

	/**
	 * One bus shared by all popovers; each instance registers in onAttach and unregisters in
	 * onDetach.
	 */
	protected final static EventBus bus = EventBus.getInstance();
	/**
	 * Filled by setupTabs in onCreateView; a tab's position here is the index passed to showTab.
	 */
	protected ArrayList<TabItem> tabs = new ArrayList<TabItem>();
	TabHost tabHost;

	protected View contentView = null;
	Context context = null;

	/**
	 * Set just before an internal dismiss so onDismiss skips posting the dismiss event; onDismiss
	 * resets it.
	 */
	private boolean dismissRequested;
	/**
	 * Records a dismiss asked for while not resumed; onResume retries it.
	 */
	private boolean dismissPending = false;

	LinearLayout rootLayout;

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        View v = inflater.inflate(R.layout.o2__infopopover, container, false);

        // Without a tab host in the layout no tabs are built, but the window is still positioned.
        tabHost = (TabHost)citrix.android.view.View.findViewById(v, R.id.o2__tabhost);
		if (tabHost != null) {
			tabHost.setup();

			setupTabs(tabs);

			for (TabItem tab: tabs) {
				addTab(tab);
			}
		}

        // The changes made to params take effect through setAttributes at the end of this method.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		TypedValue tv = new TypedValue();
		Context c = Activity.getApplicationContext(getActivity());
        // Compact layout applies only to a tablet in portrait; for example a tablet in landscape,
        // or any phone, takes the anchored branch.
        if (shouldUseCompactLayout(c)) {
			params.y = DisplayUtils.getTopOffset(context);
			params.windowAnimations = R.style.o2__popover_dialog_animation;
        } else {
			boolean rtl = ActivationPolicyHandler.isRtl(context);
			getDialog().getWindow().setGravity(Gravity.TOP | (rtl ? Gravity.LEFT : Gravity.RIGHT));
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

			// params.y drops the window below the action bar; if the theme does not resolve
			// actionBarSize, y is left unchanged.
			if (citrix.android.content.Context.getTheme(inflater.getContext()).resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				params.y = TypedValue.complexToDimensionPixelSize(tv.data,displayMetrics);
			}

            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        }
        getDialog().getWindow().setAttributes(params);
		// The root of the inflated layout must be a LinearLayout; it is kept so tab changes can
		// find the content frame.
		rootLayout = ((LinearLayout)v);
		return v;
	}




	private View createTabIndicator(Context context, String tabsText) {
		View tabsbg = LayoutInflater.from(context).inflate(R.layout.o2__tabs_bg, null);
		TextView tabsTextView = (TextView)citrix.android.view.View.findViewById(tabsbg, R.id.o2__tabsText);
		tabsTextView.setText(tabsText);
		
		// The listener is set again for each indicator created, each time replacing the previous
		// one with the same behavior.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if(rootLayout != null)
				{
					
					// The previous page is removed before the next is inflated, so the frame holds
					// one page at a time.
					FrameLayout page= (FrameLayout) rootLayout.findViewById(android.R.id.tabcontent);
					page.removeAllViews();
					// Tags are hex forms of title ids, so matching the tag recovers the index in
					// tabs; if two tabs share a title, the first one wins.
					int i=0;
					for(TabItem item : tabs){
						if(item.tag.equalsIgnoreCase(tabId)){
							break;
						}
						i++;
					}
					
					showTab(i);
				}
			}
			
		});
		return tabsbg;
	}
	


	/**
	 * Inflates the tab's layout afresh on every call, sizes it to the frame's own layout width and
	 * height, then hands it to onTabContentReady.
	 */
	private void showTab(int index) {
		FrameLayout page= (FrameLayout) rootLayout.findViewById(android.R.id.tabcontent);
		TabItem tabitem= tabs.get(index);
		int layout= tabitem.layoutRes;
		
		View inflated= View.inflate(context,layout,null);
		page.addView(inflated,new LinearLayout.LayoutParams(page.getLayoutParams().width,page.getLayoutParams().height));
		onTabContentReady(inflated);
	}

	private void addTab(final TabItem tabItem) {
		// The tab host content is only a placeholder view; real pages go into the tab content
		// frame through showTab.
		View tabContent = citrix.android.widget.TextView.createObject(context);
		View indicator = createTabIndicator(tabHost.getContext(),
				getString(tabItem.titleRes));

		final View content = tabContent;

		// The tag identifies the tab, and onTabChanged later maps it back to the TabItem.
		TabHost.TabSpec tabSpec = tabHost
				.newTabSpec(tabItem.tag)
				.setIndicator(indicator)
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						return content;
					}
				});
		tabHost.addTab(tabSpec);
	}

	private boolean shouldUseCompactLayout(Context c) {
		return (DisplayUtils.isTablet(c) && !DisplayUtils.isLandscape(c));
	}



    /**
     * When resumed, marks the dismiss as internal, closes, and 200 ms later posts the panel show
     * event from the view; otherwise it defers the dismiss to onResume.
     */
    private void dismissSafely() {
        if (isResumed()) {
            dismissRequested = true;
            dismiss();
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bus.onEvent(PanelEvent.showEvent);
                }
            }, 200);
        } else {
            // Try again when the fragment is resumed
            dismissPending = true;
        }
    }

	protected void onTabContentReady(View contentView2)
	{}

	/**
	 * Any event from the bus closes the popover; when not resumed, the state-loss variant is used
	 * because dismiss would fail once the state has been saved.
	 */
	@Override
	public void onEvent(BusEvent<?> event) {
        if (isResumed()) {
            dismiss();
        } else {
            dismissAllowingStateLoss();
        }
	}
    
	/**
	 * Subclasses add their TabItems here; the order added is the tab order, and the first entry is
	 * the page shown on open. The default adds nothing.
	 */
	protected void setupTabs(
			ArrayList<TabItem> tabs)
	{}	

	/**
	 * When true, a user dismissal posts no panel dismiss event.
	 */
	public boolean shouldStayOpen() {
		return false;
	}

	@Override
	public void ctx_onActivityCreated(Bundle savedInstanceState) {
		super.ctx_onActivityCreated(savedInstanceState);
		Context c = Activity.getApplicationContext(getActivity());
        // In compact layout the window gets a transparent background and spans the full width,
        // with the top offset as its height.
        if (shouldUseCompactLayout(c)) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getTopOffset(c));
        }
        // rootLayout is null until onCreateView returns, so the tab listener ignores any change
        // during setup; the first page is shown here instead.
        showTab(0);
	}	
	
    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        // Registers for panel events and the dismiss action; onEvent closes the popover on any of
        // them.
        bus.register(this, PanelEvent.class, DismissEvent.DismissAction.DISMISS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		Context c = Activity.getApplicationContext(getActivity());
		// Turning to portrait closes an open popover unless it is already being removed.
		if (!isRemoving() &&!DisplayUtils.isLandscape(c)) {
            dismissSafely();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.o2__InfoPopoverTheme_Dialog);
    }

    @Override
    public void onDetach() {
        bus.unregister(this);
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Notify listeners unless the dismissal was requested internally or the popover stays open
        if (!dismissRequested && !shouldStayOpen()) {
            bus.onEvent(PanelEvent.dismissEvent);
        }
        // Reset so that the next external dismissal is reported again.
        dismissRequested = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dismissPending) {
            dismissPending = false;
            dismissSafely();
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

}
