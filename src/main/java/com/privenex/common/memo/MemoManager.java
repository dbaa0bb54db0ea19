/*
 * Drives the memo editing panel of the activity. It inflates a row of previous, next and delete
 * buttons once, installs that row in the TextContentPanel found in the activity, and forwards
 * button presses to the MemoFunctions callback set by setInterface. The delete button opens a
 * popup menu that offers deleting the current memo or all memos, and the popup stays anchored to
 * the panel's text view across layout changes. setButtonEnabled reads the active, first and last
 * memo ids from MemoAPI to enable or disable navigation, getMemoTime turns a stored timestamp into
 * a relative or dated label, and orientation changes resize the panel. initLayout has to run
 * before the buttons, the popup or locale handling can be used.
 */
package com.privenex.common.memo;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.panel.TextContentPanel;
import com.privenex.document.word.popupwindows.MemoDeleteMoreMenuPopupWindow;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.polarisoffice6.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MemoManager implements LocaleChangeListener
{
    /**
     * Callbacks that the panel buttons and the delete menu invoke; the implementer performs the
     * memo navigation and deletion and shows or hides the panel.
     */
    public interface MemoFunctions
    {
        void MemoNext();
        void MemoPrev();
        void MemoAllDelete();
        void MemoCurrentDelete();
        void show();
        void hide();
        void setActiveMemoId(int nCurMemoId, int nMemoCount);
    }

    /**
     * Adds a deletion scoped to the current slide on top of the shared memo callbacks.
     */
    public interface SlideMemoFunctions extends MemoFunctions
    {
        void MemoCurrentSlideDelete();
    }

    protected final String TAG = "MemoManager";

    /**
     * Tag set on the inflated button row so that isShown can find the row inside the content
     * panel.
     */
    protected final String BUTTON_TAG = "MemoButton";
    protected View mButtonView = null;
    protected ImageButton mPrevBtn = null;
    protected ImageButton mNextBtn = null;
    protected ImageButton mDeleteBtn = null;
    protected TextContentPanel mContentPanel;

    protected Activity mActivity;
    /**
     * Target of every button and menu action; it must be assigned through setInterface before the
     * user can press a button, because the click handlers call it directly.
     */
    protected MemoFunctions mInterface	= null;
    protected int mFirstMemoId	= -1;
    protected int mLastMemoId	= -1;

    private MemoDeleteMoreMenuPopupWindow mDeletePopupWindow;
    /**
     * Set by setSmallPanel; it only affects the portrait height chosen in setMemoHeight.
     */
    private boolean mSmallSizePanel = false;

    public MemoManager(Activity activity)
    {
        mActivity = activity;
        // The panel is looked up in the activity's current content view, so the constructor has to
        // run after that layout is set.
        mContentPanel = activity.findViewById(R.id.text_content_view);
    }

    public void setInterface(MemoFunctions memoInterface)
    {
        mInterface	= memoInterface;
    }

    protected void initListener()
    {
        // Runs only from initLayout after the button row is inflated, so the three buttons are
        // resolved inside that row rather than in the activity. The delete button gets no click
        // listener here; the popup window set up below handles its presses.
        mNextBtn = (ImageButton) citrix.android.view.View.findViewById(mButtonView, R.id.next_btn);
        mPrevBtn = (ImageButton) citrix.android.view.View.findViewById(mButtonView, R.id.prev_btn);
        mDeleteBtn = (ImageButton) citrix.android.view.View.findViewById(mButtonView, R.id.delete_btn);

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.MemoNext();
            }
        });
        mPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.MemoPrev();
            }
        });
        this.initMemoDeleteMoreMenuPopupWindow();
    }

    protected void initMemoDeleteMoreMenuPopupWindow()
    {
        // Popup that lists the two delete choices. Both handlers return true after delegating to
        // the callback, and onPopupShow lets subclasses react through onMenuButtonShow.
        mDeletePopupWindow = new MemoDeleteMoreMenuPopupWindow(mActivity, R.string.memo_delete_current, R.string.memo_delete_all);
        mDeletePopupWindow.initButtonProcess(mDeleteBtn, new MemoDeleteMoreMenuPopupWindow.onDeleteBtnClickListener() {
            @Override
            public boolean onCurrentItemClick() {
                mInterface.MemoCurrentDelete();
                return true;
            }

            @Override
            public boolean onAllItemClick() {
                mInterface.MemoAllDelete();
                return true;
            }

            @Override
            public void onPopupShow() {
                onMenuButtonShow();
            }
        }, mContentPanel.getContentTextView());

        // Repositions the popup whenever the panel is laid out again, for example after a resize
        // on rotation, so that it stays next to its anchor.
        mContentPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mDeletePopupWindow.updateAnchorView();
            }
        });
    }

    /**
     * Empty hook for subclasses, invoked each time the delete popup is shown.
     */
    protected void onMenuButtonShow()
    {

    }

    protected void initLayout()
    {
        // The row is inflated and wired only on the first call, so repeated calls reuse the same
        // views and do not stack a second set of click listeners or a second popup.
        if (mButtonView == null)
        {
            mButtonView = mActivity.getLayoutInflater().inflate(R.layout.memo_button, null);
            mButtonView.setTag(BUTTON_TAG);

            initListener();
        }

        // The title, the button row and the 1024-character limit are reapplied on every call, so
        // the edit title returns even after setTextEnabled(false) replaced it.
        initTitleResource();

        mContentPanel.setButtonView(mButtonView);
        mContentPanel.setMaxLength(1024);
    }

    private void initTitleResource()
    {
        mContentPanel.setTitleResource(R.string.dm_comment_edit);
    }

    @Override
    public void onLocaleChanged()
    {
        // Both objects re-read their localized strings; mDeletePopupWindow exists only after
        // initLayout has run.
        mContentPanel.onLocaleChanged();
        mDeletePopupWindow.onLocaleChanged();
    }

    protected void setButtonEnabled()
    {
        // Prev is disabled when the active memo is the first one and Next when it is the last, so
        // with a single memo both are disabled. The null checks let this run before initLayout.
        int activeID = MemoAPI.getInstance().getActiveMemoId();
        int first = MemoAPI.getInstance().getFirstMemoId();
        int last = MemoAPI.getInstance().getLastMemoId();

        if (mPrevBtn != null)
            mPrevBtn.setEnabled(first != activeID);

        if (mNextBtn != null)
            mNextBtn.setEnabled(last != activeID);
    }

    /**
     * Switches between editable and read-only. The title changes to match, and the delete button
     * is removed from the layout (GONE) when editing is off.
     */
    public void setTextEnabled(boolean enable)
    {
        mContentPanel.setContentEnable(enable);
        mContentPanel.setTitleResource(enable ? R.string.dm_comment_edit : R.string.dm_memo_on);

        if (mDeleteBtn != null)
            mDeleteBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public boolean isShown()
    {
        // Whether the memo is shown is determined by looking up the button view by its tag.
        if (mButtonView == null || mContentPanel == null)
            return false;

        boolean bContain = false;
        if (mContentPanel.findViewWithTag(mButtonView.getTag()) != null)
            bContain = true;

        // The panel itself must also be visible, because the row can stay attached to a panel that
        // is hidden.
        if (bContain && mContentPanel.isShown())
            return true;
        else
            return false;
    }

    /**
     *
     * @param strMemoTime - FormatTime
     * @param strFormat - Memo Time Format
     * @return - relative time for today, weekday name for recent days, otherwise the long date
     */
    protected synchronized String getMemoTime(String strMemoTime,String strFormat)
    {
        // Missing or empty input yields an empty label, and text that does not match strFormat
        // yields the fm_property_empty string instead.
        if (strMemoTime == null || strMemoTime.length() == 0)
            return "";

        // Parsing uses the device default locale, so any month or day names in strMemoTime have to
        // match that locale.
        SimpleDateFormat format = new SimpleDateFormat(strFormat, Locale.getDefault());
        Date time = null;

        try {
            time = format.parse(strMemoTime);
        } catch (ParseException e)
        {
            CMLog.i(TAG,"MemoTime ParserException");
            return citrix.android.app.Activity.getResources(mActivity).getString(R.string.fm_property_empty);
        }
        Calendar memoTime = Calendar.getInstance();
        Calendar nowTime = Calendar.getInstance();

        memoTime.setTime(time);
        nowTime.setTime(new Date(System.currentTimeMillis()));

        // Each value is a plain difference of calendar fields with no borrowing. A memo at 23:50
        // yesterday seen at 00:10 today gives day 1, hour -23 and minute -40, and the branches
        // below choose which differences to use.
        int year = nowTime.get(Calendar.YEAR) - memoTime.get(Calendar.YEAR);
        int month = nowTime.get(Calendar.MONTH) - memoTime.get(Calendar.MONTH);
        int day = nowTime.get(Calendar.DATE) - memoTime.get(Calendar.DATE);
        int hour = nowTime.get(Calendar.HOUR_OF_DAY) - memoTime.get(Calendar.HOUR_OF_DAY);
        int minute = nowTime.get(Calendar.MINUTE) - memoTime.get(Calendar.MINUTE);

        DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        String time_string = null;

        // Taken when the memo is not from an earlier year or month and the day gap is at most the
        // calendar's maximum week-of-month count, which is 6 for a Gregorian calendar.
        if (year <= 0 && month <= 0 && day <= memoTime.getMaximum(Calendar.WEEK_OF_MONTH))
        {
            if (day > 0)
            {
                // A one-day gap uses its own string resource; gaps from 2 up to that maximum show
                // the memo's weekday name.
                if (day == 1)
                    time_string = citrix.android.app.Activity.getString(mActivity, R.string.string_memo_before_yesterday);
                else
                {
                    SimpleDateFormat formatDate = (SimpleDateFormat) fmt;
                    String[] weekName = formatDate.getDateFormatSymbols().getWeekdays();
                    // getWeekdays is indexed directly by DAY_OF_WEEK, which runs from 1 for Sunday
                    // to 7, so index 0 goes unused.
                    time_string = weekName[memoTime.get(Calendar.DAY_OF_WEEK)];
                }
            }
            else
            {
                if (hour > 0)
                {
                    // Covers memos one hour apart on the clock but less than sixty minutes apart
                    // in time. For a memo at 10:50 seen at 11:05, hour is 1 and minute is -45, so
                    // minutes are counted across the hour as 59 - 50 + 5 + 1 = 15.
                    if(hour == 1 && minute <0)
                    {
                        int nMinute = memoTime.getMaximum(Calendar.MINUTE) - memoTime.get(Calendar.MINUTE) + nowTime.get(Calendar.MINUTE) + 1 ;
                        time_string = citrix.android.app.Activity.getString(mActivity, R.string.string_memo_before_minute, nMinute);
                    }
                    else
                    {
                        time_string = citrix.android.app.Activity.getString(mActivity, R.string.string_memo_before_hour, hour);
                    }
                }

                else
                {
                    // Within the same hour, the label shows minutes once at least one has passed
                    // and the seconds-level string otherwise.
                    if (minute > 0)
                        time_string = citrix.android.app.Activity.getString(mActivity, R.string.string_memo_before_minute, minute);
                    else
                        time_string = citrix.android.app.Activity.getString(mActivity, R.string.string_memo_before_second);
                }
            }
        }
        else
        {
            // Handles a memo from the previous month with a later day number, where the plain day
            // difference is negative.
            if (month == 1 && day < 0)
            {
                // Counts days across the month change with the length of the memo's month: a memo on
                // the 28th of a 31-day month and today the 2nd gives 31 - 28 + 2 = 5.
                int nDay = memoTime.getActualMaximum(Calendar.DATE) - memoTime.get(Calendar.DAY_OF_MONTH) + nowTime.get(Calendar.DAY_OF_MONTH) ;

                // A gap within the week-of-month maximum shows the weekday in parentheses;
                // anything older, and every remaining case, falls back to the locale's long date
                // format.
                if (nDay <= memoTime.getMaximum(Calendar.WEEK_OF_MONTH))
                {
                    SimpleDateFormat formatDate = (SimpleDateFormat) fmt;
                    String[] weekName = formatDate.getDateFormatSymbols().getWeekdays();
                    time_string = "(" + weekName[memoTime.get(Calendar.DAY_OF_WEEK)] + ")";
                }
                else
                {
                    time_string = fmt.format(time);
                }
            }
            else
            {
                time_string = fmt.format(time);
            }
        }
        return time_string;
    }
    /**
     * onConfigurationChanged
     */
    public void onConfigurationChanged(final int nOrientation)
    {
        this.setMemoHeight(nOrientation);
    }

    private void setMemoHeight(int nOrientation)
    {
        if(mContentPanel != null)
        {
            // Landscape always uses the standard memo height; portrait uses the smaller height
            // only after setSmallPanel was called. The cast requires the panel to sit in a
            // LinearLayout.
            if (nOrientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                LinearLayout.LayoutParams memoParams = (LinearLayout.LayoutParams)mContentPanel.getLayoutParams();
                memoParams.height = citrix.android.app.Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.memo_layout_height);
                mContentPanel.setLayoutParams(memoParams);
            }
            else
            {
                LinearLayout.LayoutParams memoParams = (LinearLayout.LayoutParams)mContentPanel.getLayoutParams();
                if (mSmallSizePanel)
                    memoParams.height = citrix.android.app.Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.memo_small_layout_portrait_height);
                else
                    memoParams.height = citrix.android.app.Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.memo_layout_height);

                mContentPanel.setLayoutParams(memoParams);
            }
        }
    }

    public void setSmallPanel()
    {
        // One-way switch with no reset; it takes effect the next time setMemoHeight runs through
        // onConfigurationChanged.
        mSmallSizePanel = true;
    }
}
