/*
 * Backs an expandable list of meeting-time suggestions. Each group position indexes the
 * availability_headers string array, and that string is the key for a list of AvailabilitySlot
 * rows in a map shared with the owning panel. The conflict group shows every row. The
 * all-available and required groups start with at most four rows and grow by pageSize through the
 * show-more row, which is drawn in place of the last visible child. When a group already shows
 * everything loaded, show-more asks the FetchListener for data, and showMoreItems later grows the
 * group kept in pendingGroup.
 */
package com.pelvaro.calendar.event.availability;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.calendar.StickyHeaderExpandableListView;
import com.pelvaro.mail.droid.cigna.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;

class AvailabilityAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, StickyHeaderExpandableListView.HeaderBinder {
    private Context context;
    /**
     * Both selection fields start at 0, so the first row of group 0 carries the tick until
     * setSelectedPosition or resetState changes them.
     */
    private int selectedChild;
    private int selectedGroup;

    private String[] headers;
    private LinkedHashMap<String, ArrayList<AvailabilitySlot>> slotsByHeader;
    private LayoutInflater inflater;
    /**
     * -1 means "not yet set". getChildrenCount fills it from the list size on first use, and
     * resetState puts it back to -1.
     */
    private int allShownCount = -1;
    private int requiredShownCount = -1;
    /**
     * Rows added to an available group per show-more press or per completed fetch.
     */
    private final int pageSize = 10;
    /**
     * Group whose show-more started a fetch. showMoreItems reads it when the new slots arrive.
     */
    private int pendingGroup = 0;
    FetchListener listener;
    private Resources resources;
    private SimpleDateFormat dateFormat;
    private StringBuilder timeBuilder;
    private Calendar calendar;
    private int conflictColor;
    private int row1Color;
    private int row2Color;
    private int row3Color;
    /**
     * Minutes added to a slot's start to form its time range. It stays 0 until setDurationMinutes
     * is called, which the panel does on every slot load.
     */
    private int durationMinutes;

    public AvailabilityAdapter(Context context, LinkedHashMap<String, ArrayList<AvailabilitySlot>> slots, FetchListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.slotsByHeader = slots;
        resources = citrix.android.content.Context.getResources(this.context);
        // Group positions index this array, so its strings must equal the keys the panel put into
        // the map, or the lookups below find no list.
        headers = resources.getStringArray(R.array.availability_headers);
        conflictColor = resources.getColor(R.color.invitees_conflict_scheduled_text_color);
        row1Color = resources.getColor(R.color.invitees_available_row_1_text_color);
        row2Color = resources.getColor(R.color.invitees_available_row_2_text_color);
        row3Color = resources.getColor(R.color.invitees_available_row_3_text_color);
        this.listener = listener;
        dateFormat = new SimpleDateFormat();
        timeBuilder = new StringBuilder();
        calendar = GregorianCalendar.getInstance();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0. hasStableIds returns false, so ids are not treated as stable.
        return 0;
    }

    @Override
    public int getGroupCount() {
        return slotsByHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Available groups initially show at most four entries.
        if (groupPosition == AvailabilitySlot.AvailabilityStatus.CONFLICT.getCode()) {
            return slotsByHeader.get(headers[groupPosition]).size();
        } else if (groupPosition == AvailabilitySlot.AvailabilityStatus.ALL_AVAILABLE.getCode()) {
            // Example: 7 slots give 4 and 3 slots give 3. Once set, the value is kept until
            // showMoreItems, startLoadMore or resetState change it, so later size changes in the
            // list do not move it here.
            allShownCount = (allShownCount == -1) ? ((slotsByHeader.get(headers[groupPosition]).size() > 4) ? 4 : slotsByHeader.get(headers[groupPosition]).size()) : allShownCount;
            return allShownCount;
        } else if (groupPosition == AvailabilitySlot.AvailabilityStatus.ALL_REQUIRED_AVAILABLE.getCode()) {
            requiredShownCount = (requiredShownCount == -1) ? ((slotsByHeader.get(headers[groupPosition]).size() > 4) ? 4 : slotsByHeader.get(headers[groupPosition]).size()) : requiredShownCount;
            return requiredShownCount;
        }
        // Any other group position shows its full list.
        return slotsByHeader.get(headers[groupPosition]).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return slotsByHeader.get(headers[groupPosition]);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return slotsByHeader.get(headers[groupPosition]).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parentNode) {
        GroupHolder holder;
        View layout = convertView;
        if (layout == null) {
            layout = inflater.inflate(R.layout.edit_event_invitee_availability_header, null);
            holder = new GroupHolder();
            holder.headerLabel = (TextView) citrix.android.view.View.findViewById(layout, R.id.header_label);
            layout.setTag(holder);
        } else {
            holder = (GroupHolder) layout.getTag();
        }

        // The group is expanded each time its header is bound, so groups are reopened whenever
        // their headers are drawn. The cast requires the parent to be an ExpandableListView.
        holder.headerLabel.setText(headers[groupPosition]);
        ((ExpandableListView) parentNode).expandGroup(groupPosition);

        return layout;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parentNode) {
        final ChildHolder holder;
        View layout = convertView;
        if (layout == null) {
            layout = inflater.inflate(R.layout.invitees_availability_available_list_item, null);
            holder = new ChildHolder();
            holder.selectedIcon = (ImageView) citrix.android.view.View.findViewById(layout, R.id.selected);
            holder.dateView = (TextView) citrix.android.view.View.findViewById(layout, R.id.date);
            holder.dayView = (TextView) citrix.android.view.View.findViewById(layout, R.id.day);
            holder.timeView = (TextView) citrix.android.view.View.findViewById(layout, R.id.time);
            holder.attendeeView = (TextView) citrix.android.view.View.findViewById(layout, R.id.attendee_info);
            holder.showMoreView = (TextView) citrix.android.view.View.findViewById(layout, R.id.showmore);
            holder.progressBar = (ProgressBar) citrix.android.view.View.findViewById(layout, R.id.progress);
            holder.frontView = citrix.android.view.View.findViewById(layout, R.id.frontview);
            holder.backView = citrix.android.view.View.findViewById(layout, R.id.backview);
            layout.setTag(holder);
        } else {
            holder = (ChildHolder) layout.getTag();
        }

        // The slot is looked up again on every bind because recycled views can be handed any group
        // and child.
        final AvailabilitySlot slot = slotsByHeader.get(citrix.android.content.Context.getResources(context).getStringArray(R.array.availability_headers)[groupPosition]).get(childPosition);
        // The listener is replaced on each bind so that it captures this bind's slot and group
        // rather than those of an earlier use of the view.
        holder.showMoreView.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);
            startLoadMore(holder.progressBar, holder.showMoreView, groupPosition, slot);

        });

        // A slot marked selected by startLoadMore keeps its spinner and disabled button while its
        // fetch is pending. Any other slot resets them, which also clears state left in a recycled
        // view.
        if (!slot.isSelected())
            resetShowMore(holder.progressBar, holder.showMoreView);

        // Outside the conflict group, the last visible child shows the back view instead of slot
        // details, whatever slot sits at that index. With 4 rows shown, child 3 is that row.
        if (isLastChild && !(slot.getStatus() == AvailabilitySlot.AvailabilityStatus.CONFLICT)) {
            holder.frontView.setVisibility(View.GONE);
            holder.backView.setVisibility(View.VISIBLE);
        } else {
            holder.backView.setVisibility(View.GONE);
            holder.frontView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or
            // not they are ticked.
            holder.selectedIcon.setVisibility((selectedChild == childPosition && selectedGroup == groupPosition) ? View.VISIBLE : View.INVISIBLE);
            holder.attendeeView.setText(describeSlot(slot));
            holder.dateView.setText(formatDate(slot.getDate()));
            holder.dayView.setText(formatDayLabel(slot.getDate()));
            holder.timeView.setText(formatTimeRange(slot.getDate()));

            // Conflict rows use one color throughout. Available rows use the first color for date
            // and day, the second for time and the third for the attendee line.
            if (slot.getStatus() == AvailabilitySlot.AvailabilityStatus.CONFLICT) {
                holder.dateView.setTextColor(conflictColor);
                holder.dayView.setTextColor(conflictColor);
                holder.timeView.setTextColor(conflictColor);
                holder.attendeeView.setTextColor(conflictColor);
            } else {
                holder.dateView.setTextColor(row1Color);
                holder.dayView.setTextColor(row1Color);
                holder.timeView.setTextColor(row2Color);
                holder.attendeeView.setTextColor(row3Color);
            }
        }

        return layout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every conflict row can be clicked.
        if (groupPosition == AvailabilitySlot.AvailabilityStatus.CONFLICT.getCode()) {
            return true;
        }
        
        // Any group other than conflict and all-available uses the required count. The last shown
        // row is the show-more row and cannot be selected; for example, with 4 rows shown, child 3
        // returns false.
        int childrenCount = (groupPosition == AvailabilitySlot.AvailabilityStatus.ALL_AVAILABLE.getCode()) ?
                allShownCount : requiredShownCount;
        return !((childrenCount - 1) == childPosition);
    }

    /**
     * Holds one child row's views on the layout tag so that recycled rows skip the lookups.
     * frontView and backView are swapped between slot details and the show-more state.
     */
    static class ChildHolder {
        ImageView selectedIcon;
        TextView dateView;
        TextView dayView;
        TextView timeView;
        TextView attendeeView;
        TextView showMoreView;
        ProgressBar progressBar;
        View frontView;
        View backView;
    }

    static class GroupHolder {
        TextView headerLabel;
    }

    /**
     * The child position comes first in the arguments. The list is refreshed so the tick moves.
     */
    public void setSelectedPosition(int childPosition, int groupPosition) {
        selectedChild = childPosition;
        selectedGroup = groupPosition;
        notifyDataSetChanged();
    }

    /**
     * The panel answers this by asking its SlotSelectionListener for free/busy data. Its
     * appendSlots then calls showMoreItems.
     */
    public interface FetchListener {
        void onNextFreeBusyFetchRequest();
    }

    public void showMoreItems() {
        // Example: allShownCount 7 with 9 slots after the append gives min(17, 9) = 9. When
        // pendingGroup is the conflict group, no count changes, but the list still refreshes.
        int itemsCount = slotsByHeader.get(citrix.android.content.Context.getResources(context).getStringArray(R.array.availability_headers)[pendingGroup]).size();
        if (AvailabilitySlot.AvailabilityStatus.ALL_AVAILABLE.getCode() == pendingGroup) {
            allShownCount = ((allShownCount + pageSize ) > itemsCount) ? itemsCount : allShownCount + pageSize;
        } else if (AvailabilitySlot.AvailabilityStatus.ALL_REQUIRED_AVAILABLE.getCode() == pendingGroup) {
            requiredShownCount = ((requiredShownCount + pageSize) > itemsCount) ? itemsCount : requiredShownCount + pageSize;
        }

        notifyDataSetChanged();
    }

    public void resetState() {
        // Back to the lazy "not yet set" counts, and the tick returns to row 0 of group 0. The
        // panel calls this after replacing all slots.
        requiredShownCount = allShownCount = -1;
        selectedGroup = selectedChild = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the first visible position on so that the sticky header can follow the scroll.
        if(view instanceof StickyHeaderExpandableListView) {
            ((StickyHeaderExpandableListView) view).updateStickyHeaderPosition(firstVisibleItem);
        }
    }

    @Override
    public void updateStickyHeader(View view, int groupPosition, int childPosition) {
        ((TextView) citrix.android.view.View.findViewById(view, R.id.header_label)).setText(headers[groupPosition]);
    }
    /**
     * Re-enables show-more and hides its spinner.
     */
    private void resetShowMore(ProgressBar progressBar, TextView showMoreView) {
        progressBar.setVisibility(ProgressBar.INVISIBLE);
        showMoreView.setEnabled(true);
    }

    /**
     * The button is disabled and the spinner shown before any work, so repeated taps are ignored
     * while this runs.
     */
    private void startLoadMore(ProgressBar progressBar, TextView showMoreView, int groupPosition, AvailabilitySlot slot) {
        showMoreView.setEnabled(false);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        // The count is chosen by the clicked slot's status, so any slot that is not all-available
        // uses the required count.
        int itemsCount = slot.getStatus() == AvailabilitySlot.AvailabilityStatus.ALL_AVAILABLE ? allShownCount : requiredShownCount;
        if(itemsCount == slotsByHeader.get(citrix.android.content.Context.getResources(context).getStringArray(R.array.availability_headers)[groupPosition]).size()) {
            // Everything loaded is already shown, so ask for the next free/busy page.
            pendingGroup = groupPosition;
            listener.onNextFreeBusyFetchRequest();
            // Marking the slot selected keeps its spinner across rebinds until new slots arrive.
            slot.setSelected(true);
        } else {
            int totalCount = slotsByHeader.get(citrix.android.content.Context.getResources(context).getStringArray(R.array.availability_headers)[groupPosition]).size();
            // Example: 4 shown of 7 loaded gives min(14, 7) = 7. The next tap then finds 7 == 7
            // and fetches.
            int newSize = ((itemsCount + pageSize) > totalCount) ? totalCount : itemsCount + pageSize;
            if (slot.getStatus() == AvailabilitySlot.AvailabilityStatus.ALL_AVAILABLE) {
                allShownCount = newSize;
            } else {
                requiredShownCount = newSize;
            }
            notifyDataSetChanged();
        }
    }

    public String formatDate(Date date) {
        // The formatting methods share one formatter, so each applies its own pattern right before
        // formatting.
        dateFormat.applyPattern(resources.getString(R.string.free_busy_availability_date_format));
        return dateFormat.format(date);
    }

    public String formatDayLabel(Date date) {
        return formatRelativeDay(date);

    }

    public String formatTimeRange(Date date) {
        timeBuilder.setLength(0);
        dateFormat.applyPattern(resources.getString(R.string.free_busy_availability_time_format));
        timeBuilder.append(dateFormat.format(date));
        // The shared calendar is reset to the slot start and moved by durationMinutes. For
        // example, a 10:00 start with 45 minutes yields the 10:00 and 10:45 times joined by " - ".
        calendar.setTimeInMillis(date.getTime());
        calendar.add(Calendar.MINUTE, durationMinutes);
        timeBuilder.append(" - ");
        timeBuilder.append(dateFormat.format(calendar.getTime()));
        return timeBuilder.toString();
    }

    void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    private boolean isSameDay(Date date, int offsetDays) {
        // The shared calendar first holds now plus offsetDays, then the given date. Only year and
        // day-of-year are compared, so the time of day does not matter.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, offsetDays);
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(date);
        return year == calendar.get(Calendar.YEAR) && dayOfYear == calendar.get(Calendar.DAY_OF_YEAR);
    }

    String formatRelativeDay(Date date) {
        // Compares the slot's full date in the default time zone against the current date at
        // the time of the call.
        if (isSameDay(date, 0)) {
            return resources.getString(R.string.free_busy_availability_today);
        } else if (isSameDay(date, 1)) {
            return resources.getString(R.string.free_busy_availability_tomorrow);
        } else if (isSameDay(date, -1)) {
            return resources.getString(R.string.free_busy_availability_yesterday);
        } else {
            dateFormat.applyPattern(resources.getString(R.string.free_busy_availability_day_format));
            return dateFormat.format(date);
        }
    }

    /**
     * Conflict slots show their title, which the panel fills with the names of conflicting
     * attendees.
     */
    public String describeSlot(AvailabilitySlot slot) {
        AvailabilitySlot.AvailabilityStatus status = slot.getStatus();
        if (status == AvailabilitySlot.AvailabilityStatus.ALL_AVAILABLE) {
            return resources.getString(R.string.free_busy_availability_everyone);
        } else if (status == AvailabilitySlot.AvailabilityStatus.ALL_REQUIRED_AVAILABLE) {
            return resources.getString(R.string.free_busy_availability_required);
        } else {
            return slot.getTitle();
        }
    }
}
