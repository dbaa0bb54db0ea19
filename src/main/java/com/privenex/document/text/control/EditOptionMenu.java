/*
 * Builds, sizes, places and shows a popup option menu for the text editor, and sends the chosen
 * item back to the editor. optionPopupwindow drives the cycle: it closes any open popup, has
 * addItem rebuild the item list from the editor's view mode and the menu flag, turns each item
 * into a row inside a vertical container, measures that container with getPopupSize, and shows the
 * window where the flag says. Row clicks pass their item id to the editor's optionPopupItemEvent,
 * and keys reaching the rows or root go through onBTKey. The item list popupitem is shared state:
 * setCheckMatchCase and setCheckWholeWord index into it, so they need addItem to have run with a
 * find or replace flag.
 */
package com.privenex.document.text.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.privenex.common.MultiAdapter;
import com.privenex.common.MultiListItem;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PopoverMenuItem;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.IUserCustomMenu;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.util.ArrayList;

/**
 * Receives key events through onBTKey, which the key listener taken from the editor wraps.
 */
public class EditOptionMenu implements BTKeyEventListener.onBTKeyListener, TEConstant.Flag, TEConstant.StringReference {
    /**
     * Every item field is rebuilt by onCreateMultiListItem on each addItem, so enabled states
     * reflect the editor at the moment the menu opens.
     */
    public MultiListItem mSaveItem;
    public MultiListItem mSaveasItem;
    protected MultiListItem mTtsItem;
    public MultiListItem mShareItem;
    public MultiListItem mPrintItem;
    protected MultiListItem mInfoItem;
    protected MultiListItem mFindmatchcaseItem;
    protected MultiListItem mFindwholewordItem;
    protected MultiListItem mFindchangemodeItem;
    protected MultiListItem mReplacematchcaseItem;
    protected MultiListItem mReplacewholewordItem;
    protected MultiListItem mReplacechangemodeItem;

    /**
     * Null whenever no popup exists; dismissPopupWindow resets it to null after closing.
     */
    private PopupWindow mPopup = null;
    protected Activity mParent = null;
    protected TextEditorInterface mEditorContainer = null;

    /**
     * Set to true when a click is forwarded to the editor, and cleared each time the popup is
     * shown.
     */
    private boolean isClicked = false;
    private boolean m_bNeedMove = false;

    /**
     * Fixed at construction; chooses which item list is built and which editor icon is marked
     * selected: 0 menu button, 1 format, 2 find options, 3 replace options, 4 the user menu
     * button.
     */
    private int m_flag = 0;

    /**
     * These flags are mirrored into the right-button state of rows 0 and 1 by their setters.
     */
    private boolean m_bCheckMatchCase = false;
    private boolean m_bCheckWholeWord = false;

    /**
     * Views nest as mFlRoot, then mScrollView, then mLlScrollContainor, then one row per item;
     * they are created once and refilled on every showing.
     */
    private FrameLayout mFlRoot;
    private ScrollView mScrollView;
    private LinearLayout mLlScrollContainor;
    /**
     * List order is row order: position i becomes the i-th row of mLlScrollContainor.
     */
    protected ArrayList<MultiListItem> popupitem;

    /**
     * Comes from the editor's key event listener wrapping this object, so keys handed to it end up
     * in onBTKey.
     */
    private View.OnKeyListener mBTkeyListener = null;

    /**
     * Touches that reach the root outside the rows close the popup; the event is consumed only
     * when a popup was actually open.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return dismissPopupWindow();
        }
    };

    /**
     * Rows carry their item id as the view id (set in setPopupMenu), so the id alone decides the
     * dispatch.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Built-in item ids; any other id is ignored by this switch.
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    // Marked before forwarding so the flag is already true while the editor
                    // handles the event.
                    isClicked = true;
                    mEditorContainer.optionPopupItemEvent(id, v);
                    break;
            }

            // user option menu item ids
            if (B2BConfig.USE_UserOptionMenu()) {
                // addItem numbers user option entries 4096 + index, so this range admits list
                // indexes 0 to 32.
                if (id >= 4096 && id <= 4128) {
                    isClicked = true;
                    mEditorContainer.optionPopupItemEvent(id, v);
                }
            }

            // custom more menu item ids
            if (B2BConfig.USE_CustomMoreMenu()) {
                // Custom entries are numbered 1280 + index in the SDK menu list, so indexes 0 to
                // 16 are admitted here.
                if (id >= 1280 && id <= 1296) {
                    isClicked = true;
                    mEditorContainer.optionPopupItemEvent(id, v);
                }
            }

        }
    };

    /**
     * Only builds the view hierarchy; nothing is shown until optionPopupwindow is called.
     */
    public EditOptionMenu(Activity parent, TextEditorInterface editor, int flag) {
        mParent = parent;
        mEditorContainer = editor;
        m_flag = flag;

        // The editor's key event listener must already exist here, since its method is called on
        // the result at once.
        mBTkeyListener = mEditorContainer.getBTKeyEventListener().getBTKeyOnKeyListener(this);

        mLlScrollContainor = new LinearLayout(mParent);
        mLlScrollContainor.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mLlScrollContainor.setLayoutParams(layoutParams);
        mLlScrollContainor.setContentDescription(citrix.android.app.Activity.getString(parent, R.string.base_blank));
        // Keys that reach the container itself, such as when it holds focus right after showing,
        // go to onBTKey, which moves focus onto the first row.
        mLlScrollContainor.setOnKeyListener(mBTkeyListener);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mScrollView = new ScrollView(mParent);
        mScrollView.setLayoutParams(params);
        mScrollView.setContentDescription(citrix.android.app.Activity.getString(parent, R.string.base_blank));
        mScrollView.setBackgroundResource(R.drawable.popover_bg);

        mFlRoot = new FrameLayout(mParent);
        mFlRoot.setLayoutParams(params);
        // Root touches dismiss the popup; optionPopupwindow sets this again before each showing.
        mFlRoot.setOnTouchListener(mTouchListener);
        mFlRoot.setContentDescription(citrix.android.app.Activity.getString(parent, R.string.base_blank));
    }

    public boolean isShowing() {
        if (mPopup != null && mPopup.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Also dismisses any alert dialog held by the edit control; returns true only if a popup was
     * open, and dismissing it fires the listener that clears the editor's selected icons.
     */
    public boolean dismissPopupWindow() {
        AlertDialog dlgAlert = mEditorContainer.getEditCtrl().getAlertDialog();
        if (null != dlgAlert)
            dlgAlert.dismiss();

        if (mPopup != null) {
            mPopup.dismiss();

            // Detaching the children lets optionPopupwindow re-attach the same container and
            // scroll view next time, because a view may have only one parent.
            mScrollView.removeAllViews();
            mFlRoot.removeAllViews();
            mPopup = null;
            // Requests a garbage collection after the window reference is dropped.
            System.gc();
            return true;
        }
        return false;
    }

    /**
     * Creates the row for one position; the view id copied from the item is what mClickListener
     * switches on.
     */
    protected void setPopupMenu(int position, int drawableResId) {
        PopoverMenuItem item = getPopoverMenuItem(position);
        item.setBackgroundResource(drawableResId);
        item.setId(popupitem.get(position).getItemId());
        item.setOnClickListener(mClickListener);
        item.setOnKeyListener(mBTkeyListener);

        mLlScrollContainor.addView(item);
    }

    /**
     * The order matters: close the old window, rebuild items, re-nest the views, add rows, and
     * only then measure, because getPopupSize measures the filled container.
     */
    public void optionPopupwindow() {
        dismissPopupWindow();
        // View modes 0, 1 and 2 pick a built-in list in addItem; any other mode leaves only
        // SDK-provided entries.
        addItem(mEditorContainer.getViewMode());

        mFlRoot.setOnTouchListener(mTouchListener);

        mScrollView.removeAllViews();
        mScrollView.addView(mLlScrollContainor);

        mFlRoot.removeAllViews();
        mFlRoot.addView(mScrollView);

        // Clears the rows of the previous showing before the fresh rows are added.
        mLlScrollContainor.removeAllViews();

        // Pixels per density-independent pixel.
        float density = Utils.dipToPixel(mParent, 1.0f);

        int firstMenuId = R.drawable.popover_bg_selector_common;
        int midMenuId = R.drawable.popover_bg_selector_common;
        int lastMenuId = R.drawable.popover_bg_selector_common;
        if (popupitem.size() == 1)
            firstMenuId = R.drawable.popover_bg_selector_common;
        int size = popupitem.size();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density * 0.5));
        // Picks a first, middle or last background by position; all three are the same selector
        // drawable here.
        for (int i = 0; i < size; i++) {
            setPopupMenu(i, (i == 0) ? firstMenuId : ((i == size - 1) ? lastMenuId : midMenuId));
        }
        // Measured after the rows are in place so the size covers every row.
        Size size_ = getPopupSize();

        // Marks the button that opened this menu as selected; the dismiss listener below clears it
        // again.
        switch (m_flag) {
            case 0:
                mEditorContainer.setMenuButtonSelected(true);
                break;
            case 1:
                mEditorContainer.setFormatIconSelected(true);
                break;
            case 2:
                mEditorContainer.setFindOptionIconSelected(true);
                break;
            case 3:
                mEditorContainer.setReplaceOptionIconSelected(true);
                break;
            default:
                break;
        }
        if (m_flag == 0) {
            mPopup = new PopupWindow(mFlRoot, size_.mWidth, size_.mHeight);
        } else if (m_flag == 1) {
            mPopup = new PopupWindow(mFlRoot, size_.mWidth, size_.mHeight);
        } else {
            mPopup = new PopupWindow(mFlRoot, size_.mWidth, size_.mHeight);
        }

        // Clears all four editor icons whatever the flag, and the user menu button too when that
        // option is enabled.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mEditorContainer.setMenuButtonSelected(false);
                mEditorContainer.setFormatIconSelected(false);
                mEditorContainer.setFindOptionIconSelected(false);
                mEditorContainer.setReplaceOptionIconSelected(false);

                if (B2BConfig.USE_UserOptionMenu()) {
                    mEditorContainer.setUserMenuButtonSelected(false);
                }
            }
        });

        // A transparent background drawable; a PopupWindow needs a background for outside touches
        // to dismiss it on older Android versions.
        ColorDrawable dw = new ColorDrawable(0);
        mPopup.setBackgroundDrawable(dw);

        // Focusable so key events go to the popup window; outside-touchable so a tap outside
        // closes it.
        mPopup.setFocusable(true);
        mPopup.setTouchable(true);
        mPopup.setOutsideTouchable(true);

        ViewTreeObserver observer = mPopup.getContentView().getViewTreeObserver();
        // In touch mode the root takes focus and handles keys itself; in non-touch navigation that
        // is removed so focus and keys stay with the rows.
        observer.addOnTouchModeChangeListener(new ViewTreeObserver.OnTouchModeChangeListener() {
            @Override
            public void onTouchModeChanged(boolean isInTouchMode) {
                if (isInTouchMode) {
                    mFlRoot.setFocusable(true);
                    mFlRoot.setFocusableInTouchMode(true);
                    mFlRoot.setOnKeyListener(mBTkeyListener);
                } else {
                    mFlRoot.setFocusable(false);
                    mFlRoot.setFocusableInTouchMode(false);
                    mFlRoot.setOnKeyListener(null);
                }
            }
        });

        // Only flags 0 and 4 show the window here; flags 1 to 3 build it without showing it in
        // this method.
        switch (m_flag) {
            case 0:
                // The menu button's window position supplies the vertical reference for the popup.
                ImageButton menuButton = (ImageButton) mParent.findViewById(R.id.btnMenu);
                int[] offset = new int[2];
                menuButton.getLocationInWindow(offset);

                RelativeLayout actionBar = mEditorContainer.getTextEditorActionBar();
                if (actionBar != null) {
                    // A measure with spec 0 (UNSPECIFIED) gives the action bar a measured height
                    // even before any layout pass.
                    actionBar.measure(0, 0);

                    // Right-to-left locales keep TOP|LEFT at x 0; left-to-right locales anchor to
                    // the right edge through TOP|RIGHT, except one company setting that keeps
                    // TOP|LEFT and computes x so the popup's right edge meets the root's right
                    // edge, e.g. root right 1080 and width 424 give x 656.
                    int mGravity = Gravity.TOP | Gravity.LEFT;
                    int xpos = 0;
                    boolean isRtol = Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(mParent).getConfiguration().locale);
                    View root = mParent.getWindow().getDecorView();
                    if (isRtol == false) {
                        if (B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.JISU) {
                            mGravity = Gravity.TOP | Gravity.RIGHT;
                            xpos = 0;
                        } else {
                            xpos = root.getRight() - size_.mWidth;
                        }
                    }

                    // The popup's top sits just under the action bar, e.g. button top 60 plus bar
                    // height 144 gives y 204; nothing is shown when the action bar is null.
                    mPopup.showAtLocation(menuButton, mGravity, xpos, offset[1] + actionBar.getMeasuredHeight());
                }
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                if (B2BConfig.USE_UserOptionMenu()) {
                    // Drops down directly below the user menu button with no offset.
                    mPopup.showAsDropDown(mParent.findViewById(R.id.btnUserMenu), 0, 0);
                }
                break;
            default:
                break;
        }

        mPopup.update();

        isClicked = false;

        // Puts focus on the container so the first arrow key is handled by onBTKey, which moves
        // focus to the first row.
        mLlScrollContainor.requestFocus();

        if (B2BConfig.USE_UserInteraction_Notification()) {
            B2BConfig.notifyUserInteraction();
        }
    }

    /**
     * Returns the index of the first enabled item, or -1 when the list is empty or every item is
     * disabled.
     */
    private int getEnabledTopPosition() {
        for (int i = 0; i < popupitem.size(); i++) {
            if (popupitem.get(i).isEnable()) {
                return i;
            }
        }
        return -1;
    }

    private int getEnabledBottomPosition() {
        int bottom_postion = -1;
        for (int i = (popupitem.size() - 1); i >= 0; i--) {
            if (popupitem.get(i).isEnable()) {
                bottom_postion = i;
            }
        }
        return bottom_postion;
    }

    /**
     * Holds the pixel width and height computed by getPopupSize.
     */
    private class Size {
        public int mWidth;
        public int mHeight;
    }

    /**
     * Replaces the list and recreates every item, so Save and TTS enabled states are checked
     * afresh. Example: view mode 0, flag 1, print enabled gives Save, Save as, Share, Print, Info;
     * modes 1 and 2 drop Save, and their find and replace lists drop the mode-change row.
     */
    private void addItem(int mode) {
        if (popupitem != null) {
            popupitem = null;
        }

        popupitem = new ArrayList<MultiListItem>();
        onCreateMultiListItem();
        switch (mode) {
            case 0:
                switch (m_flag) {
                    case 0:
                        // With flag 0 in mode 0 both blocks depend on configuration, so the list
                        // can stay empty apart from SDK entries.
                        if (B2BConfig.USE_TTSMenu()) {
                            popupitem.add(mTtsItem);
                        }

                        if (B2BConfig.USE_LeftMenuAsExit()) {
                            popupitem.add(mSaveItem);
                            popupitem.add(mSaveasItem);
                            popupitem.add(mShareItem);
                            popupitem.add(mInfoItem);
                        }

                        break;
                    case 1:
                        popupitem.add(mSaveItem);
                        popupitem.add(mSaveasItem);
                        popupitem.add(mShareItem);
                        if (CMModelDefine.B.USE_PRINT()) {
                            popupitem.add(mPrintItem);
                        }
                        popupitem.add(mInfoItem);
                        break;
                    case 2:
                        popupitem.add(mFindmatchcaseItem);
                        popupitem.add(mFindwholewordItem);
                        popupitem.add(mFindchangemodeItem);
                        break;
                    case 3:
                        popupitem.add(mReplacematchcaseItem);
                        popupitem.add(mReplacewholewordItem);
                        popupitem.add(mReplacechangemodeItem);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (m_flag) {
                    case 0:
                        popupitem.add(mTtsItem);
                        break;
                    case 1:
                        popupitem.add(mSaveasItem);
                        popupitem.add(mShareItem);
                        if (CMModelDefine.B.USE_PRINT()) {
                            popupitem.add(mPrintItem);
                        }
                        popupitem.add(mInfoItem);
                        break;
                    case 2:
                        popupitem.add(mFindmatchcaseItem);
                        popupitem.add(mFindwholewordItem);
                        break;
                    case 3:
                        popupitem.add(mReplacematchcaseItem);
                        popupitem.add(mReplacewholewordItem);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (m_flag) {
                    case 0:
                        popupitem.add(mTtsItem);
                        break;
                    case 1:
                        popupitem.add(mSaveasItem);
                        popupitem.add(mShareItem);
                        if (CMModelDefine.B.USE_PRINT()) {
                            popupitem.add(mPrintItem);
                        }
                        popupitem.add(mInfoItem);
                        break;
                    case 2:
                        popupitem.add(mFindmatchcaseItem);
                        popupitem.add(mFindwholewordItem);
                        break;
                    case 3:
                        popupitem.add(mReplacematchcaseItem);
                        popupitem.add(mReplacewholewordItem);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // User option entries are added only for flag 4, with icon 0 and ids 4096 + index.
        if (B2BConfig.USE_UserOptionMenu() && m_flag == 4) {
            ArrayList<String> optionMenuList = InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getOptionMenuList();

            for (int i = 0; i < optionMenuList.size(); i++) {

                MultiListItem userOptionMenu = new MultiListItem(
                        MultiAdapter.ITEM_TYPE.LIST_TYPE_02,
                        0,
                        optionMenuList.get(i),
                        4096 + i
                );

                popupitem.add(userOptionMenu);
            }
        }

        // Custom entries join every flag's list, but only those whose add mode is ALL or EDIT; ids
        // use the index in the full SDK list, so a skipped entry leaves a gap, e.g. index 0 and 2
        // kept give ids 1280 and 1282.
        if (B2BConfig.USE_CustomMoreMenu()) {
            ArrayList<IUserCustomMenu.CustomMenuInfo> menuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu.getMenuList();
            for (int i = 0; i < menuList.size(); i++) {
                switch (menuList.get(i).getAddMode()) {
                    case ALL:
                    case EDIT:
                        MultiListItem multiListItem = new MultiListItem(
                                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_01,
                                menuList.get(i).getResId(),
                                menuList.get(i).getMenuName(),
                                1280 + i,
                                true
                        );
                        popupitem.add(multiListItem);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Every id is enabled unless a case below says otherwise: Save (0) needs unsaved changes,
     * Print (3) follows the print setting, and TTS (2) needs text.
     */
    protected boolean checkEnable(int itemId) {
        boolean enable = true;
        switch (itemId) {
            case 9:
                break;
            case 11:
                break;
            case 13:
                break;
            case 10:
                break;
            case 12:
                break;
            case 14:
                break;
            case 0:
                enable = mEditorContainer.getEditCtrl().isChanged();
                break;
            case 1:
                break;
            case 3:
                enable = CMModelDefine.B.USE_PRINT();
                break;
            case 2:
                String buff = mEditorContainer.getEditCtrl().getText().toString();
                // Text made only of whitespace, such as spaces and newlines, trims to empty and
                // disables TTS.
                enable = !(buff.trim().equals(""));
                break;
            case 8:
                break;
            case 15:
                break;
            default:
                break;
        }
        return enable;
    }


    public boolean isCheckMatchCase() {
        return m_bCheckMatchCase;
    }

    /**
     * Assumes row 0 is the match-case item, as in the find and replace lists built by addItem; the
     * list must exist and be non-empty or get(0) throws.
     */
    public void setCheckMatchCase(boolean m_bCheckMatchCase) {
        this.m_bCheckMatchCase = m_bCheckMatchCase;

        if (m_bCheckMatchCase) {
            popupitem.get(0).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
        } else {
            popupitem.get(0).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
        }
    }

    public boolean isCheckWholeWord() {
        return m_bCheckWholeWord;
    }

    /**
     * Assumes row 1 is the whole-word item, the second entry of the find and replace lists, so the
     * list needs at least two items.
     */
    public void setCheckWholeWord(boolean m_bCheckWholeWord) {
        this.m_bCheckWholeWord = m_bCheckWholeWord;

        if (m_bCheckWholeWord) {
            popupitem.get(1).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
        } else {
            popupitem.get(1).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
        }
    }

    /**
     * Always recomputes the size, which measures the container, but resizes the window only while
     * it is shown.
     */
    public void update() {
        Size sizedata = getPopupSize();
        if (mPopup != null && isShowing()) {
            mPopup.update(sizedata.mWidth, sizedata.mHeight);
        }
    }

    /**
     * Width is the container's natural width, at least 141.33 dp, plus scroll padding, kept under
     * the screen width; height is the content height capped by the space below the menu button.
     * The activity must contain btnMenu whatever the flag.
     */
    private Size getPopupSize() {
        Size size = new Size();
        int width = 0, height = 0;
        float density = Utils.dipToPixel(mParent, 1.0f);
        // Rounds to the nearest pixel, e.g. density 3.0 gives 423.99 + 0.5, cast to 424.
        mLlScrollContainor.setMinimumWidth((int) ((141.33f * density) + 0.5));
        mLlScrollContainor.measure(0, 0);
        int screenWidth = Utils.getScreenWidthPixels(mParent);
        width = mLlScrollContainor.getMeasuredWidth() + mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();
        // Content as wide as the screen or wider, e.g. 1100 on a 1080 screen, becomes 1070.
        if (screenWidth <= width) {
            width = screenWidth - 10;
        }

        height = mLlScrollContainor.getMeasuredHeight() + mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();

        View btnMenu = mParent.findViewById(R.id.btnMenu);
        Rect areaRect = new Rect();
        btnMenu.getGlobalVisibleRect(areaRect);
        int offsetY = (int) areaRect.bottom;

        View root = mParent.getWindow().getDecorView();
        // Example: decor bottom 2280, menu button bottom 200 and content 2500 give a height of
        // 2080, with the rest left to scrolling.
        if ((root.getBottom() - offsetY) <= height) {
            height = root.getBottom() - offsetY;
        }
        size.mWidth = width;
        size.mHeight = height;

        return size;
    }


    /**
     * Returns true for keys it consumes; any key not handled below returns false so normal focus
     * navigation applies.
     */
    @Override
    public boolean onBTKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back and Escape close the popup on both key down and key up and are always consumed.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                dismissPopupWindow();
                return true;
            case KeyEvent.KEYCODE_MENU:
                // Menu closes the popup on key up only when it is showing; otherwise it falls
                // through unconsumed.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (isShowing()) {
                        dismissPopupWindow();
                        // In touch mode focus goes back to the editor's edit control after
                        // closing.
                        if (v.isInTouchMode()) {
                            mEditorContainer.getEditCtrl().requestFocus();
                        }
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only when the container itself holds focus do arrow keys jump to the first
                    // row; from a row they are left to normal focus movement.
                    if (v == mLlScrollContainor) {
                        View firstView = mLlScrollContainor.getChildAt(0);
                        if (firstView != null) {
                            firstView.requestFocus();
                        }

                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_MOVE_END:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int count = mLlScrollContainor.getChildCount();
                    // With no rows the index is -1, and getChildAt returns null for an
                    // out-of-range index, so nothing is focused but the key is still consumed.
                    View lastView = mLlScrollContainor.getChildAt(count - 1);
                    if (lastView != null) {
                        lastView.requestFocus();
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MOVE_HOME:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View firstView = mLlScrollContainor.getChildAt(0);
                    if (firstView != null) {
                        firstView.requestFocus();
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left and right arrows close the popup instead of moving within it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismissPopupWindow();
                    return true;
                }
        }
        return false;
    }

    /**
     * Creates all twelve items with their fixed ids: Save 0, Save as 1, TTS 2, Print 3, Info 8,
     * Share 15, find options 9, 11, 13 and replace options 10, 12, 14. Save as and the find and
     * replace items use constructors without an enabled argument.
     */
    private void onCreateMultiListItem() {
        mSaveItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_01,
                R.drawable.popover_ico_save,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_save),
                0,
                checkEnable(0)
        );
        mSaveasItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_01,
                R.drawable.popover_ico_saveas,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_save_as),
                1
        );
        mTtsItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_01,
                R.drawable.menu_icon_tts,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.te_tts_title_whole),
                2,
                checkEnable(2)
        );
        mShareItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_01,
                R.drawable.popover_ico_send,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.cm_btn_send),
                15,
                checkEnable(15)
        );
        mPrintItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_01,
                R.drawable.popover_ico_print,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_print),
                3,
                checkEnable(3)
        );
        mInfoItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_01,
                R.drawable.menu_icon_info,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.cm_information),
                8,
                checkEnable(8)
        );
        mFindmatchcaseItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_03_TEXT_EDITOR,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_searchdlg_matchcase),
                9
        );
        mFindwholewordItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_03_TEXT_EDITOR,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_searchdlg_wholeword),
                11
        );
        mFindchangemodeItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_03_TEXT_EDITOR,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_replace_mode),
                13
        );

        mReplacematchcaseItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_03_TEXT_EDITOR,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_searchdlg_matchcase),
                10
        );
        mReplacewholewordItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_03_TEXT_EDITOR,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_searchdlg_wholeword),
                12
        );
        mReplacechangemodeItem = new MultiListItem(
                MultiAdapter.ITEM_TYPE.POPOVER_TYPE_03_TEXT_EDITOR,
                citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_find_mode),
                14
        );

    }

    /**
     * Builds a row view from the item's id, button id, text and enabled state at position i of
     * popupitem.
     */
    protected PopoverMenuItem getPopoverMenuItem(int i) {
        PopoverMenuItem item = new PopoverMenuItem(mParent,
                popupitem.get(i).getItemId(),
                popupitem.get(i).getButtonId(),
                popupitem.get(i).getTextView(),
                false,
                popupitem.get(i).isEnable()
        );
        return item;
    }

}
