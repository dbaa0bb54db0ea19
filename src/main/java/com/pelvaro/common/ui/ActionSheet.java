/*
 * Presents an inflated menu resource as a list of tappable rows under an optional header, and
 * leaves the hosting window and dismissal to subclasses. The constructor loads colors and
 * dimensions. createView then inflates the sheet layout, binds the header and attaches a
 * MenuAdapter, which builds the Menu, lets the listener adjust it and appends a cancel row when
 * the sheet is cancelable. Enabled rows route taps to onClick, which reports the chosen item
 * (except cancel) and calls dismiss. setCancelable must come before createView, and measureHeight
 * needs createView first because it reads the adapter and header that createView makes.
 */
package com.pelvaro.common.ui;

import com.pelvaro.mail.droid.cigna.R;

import android.content.Context;
import android.content.res.Resources;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;


/**
 * Handles showing the action sheet overlay.
 *
 */
public abstract class  ActionSheet implements View.OnClickListener {

    /**
     * onPrepareActionSheetView runs each time an adapter is built, with the inflated menu and
     * before any cancel item is appended. onActionSheetOptionClick receives each tapped enabled
     * item except the cancel item. onDismiss is left to subclasses to fire.
     */
    public interface ActionSheetListener {
        public void onPrepareActionSheetView(Menu menu);
        public void onActionSheetOptionClick(MenuItem menuItem);
        public void onDismiss();
    }

    private class MenuAdapter extends ArrayAdapter {
        private Menu menu;
        private LayoutInflater inflater;

        public MenuAdapter(Context context, int menuResourceID) {
            super(context, -1);

            // The PopupMenu is never shown; it only supplies a Menu and a MenuInflater, and this
            // view exists only as the anchor its constructor requires.
            View fakeAnchor = citrix.android.view.View.createObject(context);
            PopupMenu dummyPopupMenu = new PopupMenu(context, fakeAnchor);

            menu = dummyPopupMenu.getMenu();
            MenuInflater menuInflater = dummyPopupMenu.getMenuInflater();
            menuInflater.inflate(menuResourceID, menu);
            inflater = LayoutInflater.from(context);

            // This runs before the cancel item is added, so the listener can add, remove or
            // disable inflated items but never sees the cancel row.
            if (listener != null) {
                listener.onPrepareActionSheetView(menu);
            }

            // The flag is read only here, so setCancelable has no effect once the adapter exists.
            // The item is kept so that onClick can recognise a cancel tap.
            if (cancelable) {
                cancelItem = menu.add(0, R.id.cancel, 0, android.R.string.cancel);
            }
        }

        @Override
        public int getCount() {
            return menu.size();
        }

        @Override
        public Object getItem(int index) {
            return  getMenuItem(index);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public MenuItem getMenuItem(int index) {
            MenuItem item = null;
            if (index < getCount()) {
                item = menu.getItem(index);
            }
            return item;
        }

        /**
         * Reuses convertView when one is given and otherwise inflates a row. A checkable item gets
         * the highlighted color even when disabled; other items get the enabled or disabled color.
         * Only enabled rows get this sheet as their click listener, so tapping a disabled row
         * neither reports nor dismisses.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.action_sheet_list_item, parent, false);
            }

            TextView itemText = (TextView) citrix.android.view.View.findViewById(view,
                    R.id.actionSheet_listViewItem_Text);
            View divider = citrix.android.view.View.findViewById(view, R.id.divider);

            MenuItem item = getMenuItem(position);
            if (item != null) {
                itemText.setText(item.getTitle());
                boolean isEnabled = item.isEnabled();
                itemText.setEnabled(isEnabled);
                if (item.isCheckable()) {
                    itemText.setTextColor(highlightedColor);
                } else if (isEnabled) {
                    itemText.setTextColor(enabledColor);
                } else {
                    itemText.setTextColor(disabledColor);
                }

                if (isEnabled) {
                    view.setClickable(true);
                    view.setOnClickListener(ActionSheet.this);
                }
                else {
                    view.setClickable(false);
                }
                view.setId(item.getItemId());
            }
            // Only the last position shows its divider, and only when cancelable. For example,
            // four inflated items plus cancel give a count of 5, and only position 4 shows a
            // divider. measureHeight adds dividerHeight under the same condition.
            divider.setVisibility((position == getCount() - 1) && cancelable ? View.VISIBLE
                    : View.GONE);
            view.setTag(item);

            return view;
        }
    }

    public ActionSheet(Context context, int menuResId, ActionSheetListener listener) {
        menuResourceID = menuResId;
        currentContext = context;
        this.listener = listener;

        loadResources();
    }

    public ActionSheet(Context context, String title, int menuResId, ActionSheetListener listener) {
        this(context, menuResId, listener);
        this.title = title;
        if (title != null) {
            hasTitle = true;
        }
    }

    /**
     * Each call inflates a fresh sheet and builds a new adapter and menu, so the prepare callback
     * runs again and cancelItem is replaced.
     */
    public void createView() {
        sheetView = LayoutInflater.from(currentContext).inflate(R.layout.action_sheet_menu, null);
        headerView = (TextView) citrix.android.view.View.findViewById(sheetView, R.id.header);
        headerView.setMovementMethod(new ScrollingMovementMethod());
        bindTitle();
        ListView menuListView = (ListView) citrix.android.view.View.findViewById(sheetView,
                R.id.actioSheetListView);
        menuListView.setDivider(null);
        adapter = new MenuAdapter(currentContext, menuResourceID);
        menuListView.setAdapter(adapter);
    }

    private void bindTitle()
    {
        headerView.setText(title);
        headerView.setVisibility( hasTitle ? View.VISIBLE : View.GONE );
    }


    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * The tag is the MenuItem bound in getView. A cancel tap skips the listener, and every tap,
     * cancel or not, ends in dismiss.
     */
    @Override
    public void onClick(View sender) {
        final Object senderTag = sender.getTag();
        if (senderTag != null && senderTag instanceof MenuItem) {
            MenuItem item = (MenuItem) senderTag;
            if (cancelItem != item && listener != null) {
                listener.onActionSheetOptionClick(item);
            }
        }

        dismiss();
    }

    public abstract void dismiss();

    protected abstract int getHeaderWidth();

    protected ActionSheetListener listener;
    protected View sheetView;

    /**
     * The three colors are static, so each new sheet reloads them for all instances. The
     * dimensions are kept per instance as pixel counts truncated to int.
     */
    private void loadResources() {
        Resources resources = citrix.android.content.Context.getResources(currentContext);

        highlightedColor = resources
                .getColor(R.color.action_sheet_option_highlighted_color);
        enabledColor = resources
                .getColor(R.color.action_sheet_option_enabled_color);
        disabledColor = resources.getColor(
                R.color.action_sheet_option_disabled_color);
        headerExtraHeight = (int) resources
                .getDimension(R.dimen.action_sheet_header_extra_height);
        optionHeight = (int) resources.getDimension(R.dimen.action_sheet_option_height);
        dividerHeight = (int) resources
                .getDimension(R.dimen.action_sheet__one_pixel);

        density = citrix.android.content.Context.getResources(currentContext)
                .getDisplayMetrics().density;
    }

    /**
     * True when density is not a whole number and the size does not convert to whole dp. At
     * density 1.5, 45 px is 30 dp, giving false; 44 px is 29.33 dp, giving true.
     */
    private boolean hasFractionalPixel(int size) {
        return (density % 1 != 0) && (density != 0) && ((size / density) % 1 != 0);
    }

    /**
     * Adds up the rows, the header when it is visible and the cancel divider, plus one pixel for
     * each fractional-size case. Example at density 1.5: optionHeight 44 px becomes 45, and five
     * rows give 225. A header measured at 60 px with 12 px extra adds 72, for 297. The 12 px extra
     * is exactly 8 dp, so no pixel is added for it. Cancelable then adds dividerHeight.
     */
    protected int measureHeight() {
        int menuItemHeight = optionHeight;
        if (hasFractionalPixel(menuItemHeight)) {
            menuItemHeight += 1;
        }
        int numberOfMenuItems = adapter.getCount();
        int height = menuItemHeight * numberOfMenuItems;

        if(headerView.getVisibility() == View.VISIBLE) {
            if(this instanceof ChatBubblePopup) {
                //Only the chat bubble popup limits the header width so its text can wrap
                headerView.measure(View.MeasureSpec.makeMeasureSpec(getHeaderWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            else {
                headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }

            final int headerHeight = headerView.getMeasuredHeight() + headerExtraHeight;

            height += headerHeight;

            if(hasFractionalPixel(headerExtraHeight))
                height += 1;
        }

        if (cancelable) {
            height += dividerHeight;
        }
        return height;
    }


    /**
     * True by default, so a cancel row is appended unless setCancelable(false) runs before
     * createView.
     */
    private boolean cancelable = true;
    private TextView headerView;
    private MenuItem cancelItem;



    private int headerExtraHeight;
    private int optionHeight;
    private int dividerHeight;
    private float density;

    private int menuResourceID;
    private MenuAdapter adapter;
    private Context currentContext;

    private static int enabledColor, disabledColor, highlightedColor;
    private String title;
    private boolean hasTitle = false;
}
