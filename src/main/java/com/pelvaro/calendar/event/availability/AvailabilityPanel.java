/*
 * Turns invitees' free/busy text into grouped time suggestions and shows them in a sticky-header
 * expandable list through AvailabilityAdapter. populateSlots refills, in place, the same map the
 * adapter holds, so each reload reaches the adapter. replaceSlots then resets paging and
 * selection, and appendSlots grows the group whose show-more asked for data. A child click records
 * the chosen slot, and notifySlotSelected passes it to the SlotSelectionListener, which also
 * receives the adapter's requests for more free/busy data.
 */
package com.pelvaro.calendar.event.availability;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.StickyHeaderExpandableListView;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AvailabilityPanel {
    private StickyHeaderExpandableListView listView;
    private View stickyHeader;
    private Context context;
    private AvailabilityAdapter adapter;
    /**
     * The adapter keeps this same instance. It is only cleared and refilled, never reassigned.
     */
    private LinkedHashMap<String, ArrayList<AvailabilitySlot>> slotsByHeader = new LinkedHashMap<>();
    SlotSelectionListener callback;
    private long selectedStart;
    /**
     * Holds the clicked slot's getPosition value, which is 0 until a click or replaceSlots.
     */
    private int selectedDuration = 0;
    public interface SlotSelectionListener {
        void onSlotSelected(int duration, long start);
        void requestFreeBusy();
    }

    public AvailabilityPanel(Context context, View view, SlotSelectionListener callback) {
        this.context = context;
        listView = (StickyHeaderExpandableListView) citrix.android.view.View.findViewById(view, R.id.suggest_availability_list_view);
        stickyHeader = citrix.android.view.View.findViewById(view, R.id.sticky_header);
        // The lambda reads this.callback when it runs, so assigning callback further down still
        // reaches it.
        AvailabilityAdapter.FetchListener listener = () -> {this.callback.requestFreeBusy();};
        adapter = new AvailabilityAdapter(this.context, slotsByHeader, listener);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setStickyHeaderView(stickyHeader);
        listView.setOnScrollListener(adapter);
        listView.setChildDivider(citrix.android.content.Context.getResources(this.context).getDrawable(android.R.color.transparent));
        this.callback = callback;
        listView.setOnChildClickListener((parent, v, groupPosition,childPosition, id) -> {
                // For example, the conflict row stores 0, and a free slot stores the index of its
                // first 30-minute block.
                selectedDuration = slotsByHeader.get(citrix.android.content.Context.getResources(context).getStringArray(R.array.availability_headers)[groupPosition]).get(childPosition).getPosition();
                selectedStart = slotsByHeader.get(citrix.android.content.Context.getResources(context).getStringArray(R.array.availability_headers)[groupPosition]).get(childPosition).getTimeMillis();
                adapter.setSelectedPosition(childPosition, groupPosition);
                // Returning true marks the click handled, and the adapter refresh moves the tick.
                return true;
        });

        listView.setOnTouchListener((v, event) -> {
                // Stops the parent from intercepting from press to release so that the list can
                // scroll inside a scrolling parent. The event still reaches the list's own
                // onTouchEvent, and returning true consumes it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
        });
    }

    /**
     * Reports the values from the last child click. After replaceSlots the duration is 0 and the
     * start is the new range's start, matching the first row.
     */
    public void notifySlotSelected() {
        callback.onSlotSelected(selectedDuration, selectedStart);
    }

    void loadSlots(LinkedHashMap<String, Invitee> invitees, long start, long end, String self) {
        populateSlots(invitees, start, end, self);
    }

    public void replaceSlots(LinkedHashMap<String, Invitee> invitees, long start, long end, String self) {
        loadSlots(invitees, start, end, self);
        // Paging counts and the tick go back to their start, and the stored selection matches row
        // 0 of the conflict group, whose position is 0 and whose start is the range start.
        adapter.resetState();
        selectedDuration = 0;
        selectedStart = start;
        // Scrolls back to the top for the new data.
        listView.setSelectionAfterHeaderView();
    }

    public void appendSlots(LinkedHashMap<String, Invitee> invitees, long start, long end, String self) {
        loadSlots(invitees, start, end, self);
        // Grows the group remembered in the adapter's pendingGroup by one page.
        adapter.showMoreItems();
    }

    public void setDuration(int minutes) {
        adapter.setDurationMinutes(minutes);
    }

    private void populateSlots(LinkedHashMap<String, Invitee> invitees, long startTimeMillis, long endTimeMillis, String self) {

        // All groups are rebuilt, so the previous slots are dropped.
        slotsByHeader.clear();
        ArrayList<AvailabilitySlot> conflictList = new ArrayList<>(1);
        ArrayList<AvailabilitySlot> allAvailableList = new ArrayList<>();
        ArrayList<AvailabilitySlot> requiredOnlyList = new ArrayList<>();
        ArrayList<Invitee> allInvitees = new ArrayList<>();
        ArrayList<Invitee> requiredInvitees = new ArrayList<>();
        StringBuilder conflictedAttendees = new StringBuilder();

        int requiredCount = 0;
        for (Invitee invitee : invitees.values()) {
            // An invitee counts as conflicting when BUSY, or when RESPONDED_TO_MEETING with entry
            // status 2.
            if ((invitee.getStatus() == Invitee.InviteeStatus.RESPONDED_TO_MEETING &&
                    invitee.getEntry().getStatus() == 2
            ) || (invitee.getStatus() == Invitee.InviteeStatus.BUSY)) {
                if (conflictedAttendees.length() != 0) {
                    conflictedAttendees.append(',');
                    conflictedAttendees.append(' ');
                }

                // The caller's own entry is listed with the "me" string instead of a name.
                if (CalendarUtils.areEqual(self, invitee.getEntry().getEmail())) {
                    conflictedAttendees.append(citrix.android.content.Context.getResources(context).getString(R.string.self_organizer_show_as_me));
                } else {
                    conflictedAttendees.append(invitee.getEntry().getName());
                }
            }

            allInvitees.add(invitee);
            // Entry types 1 and 4 go into the required list, and type 2 is only counted. The group
            // for type 2 exists only when that count is above 0.
            if (invitee.getEntry().getType() == 1
                    || invitee.getEntry().getType() == 4) {
                requiredInvitees.add(invitee);
            } else if (invitee.getEntry().getType() == 2) {
                requiredCount++;
            }
        }
        slotsByHeader.put(citrix.android.content.Context.getResources(context).getStringArray(R.array.availability_headers)[0], conflictList);
        // The conflict group always has exactly one row at the range start, even with no
        // conflicting names, in which case the title is empty.
        conflictList.add(new AvailabilitySlot(startTimeMillis,
                AvailabilitySlot.AvailabilityStatus.CONFLICT, conflictedAttendees.toString(), 0));

        slotsByHeader.put(citrix.android.content.Context.getResources(context).getStringArray(R.array.availability_headers)[1], allAvailableList);
        addSlots(allAvailableList, allInvitees, AvailabilitySlot.AvailabilityStatus.ALL_AVAILABLE, startTimeMillis, endTimeMillis);
        if (requiredCount > 0) {
            // This is the only place group 2 is added, so the adapter sees either 2 or 3 groups.
            slotsByHeader.put(citrix.android.content.Context.getResources(context).getStringArray(R.array.availability_headers)[2], requiredOnlyList);
            addSlots(requiredOnlyList, requiredInvitees, AvailabilitySlot.AvailabilityStatus.  ALL_REQUIRED_AVAILABLE, startTimeMillis, endTimeMillis);
            // Slots equal to ones already offered for everyone are dropped from the required list.
            requiredOnlyList.removeAll(allAvailableList);
        }
    }

    void addSlots(ArrayList<AvailabilitySlot> freeSlots, ArrayList<Invitee> invitees, AvailabilitySlot.AvailabilityStatus status, long startTimeMillis, long endTimeMillis) {

        if (invitees.size()>0) {
            // Ends as the shortest non-empty text length, so every scanned index exists in every
            // text that is used. If all texts are empty it stays 0 and no block is scanned.
            int minLength = 0;
            for (Invitee invitee : invitees) {
                if (!TextUtils.isEmpty(invitee.getText())) {
                    if (minLength != 0) {
                        if (invitee.getText().length() < minLength) {
                            minLength = invitee.getText().length();
                        }
                    } else {
                        minLength = invitee.getText().length();
                    }
                }
            }

            int[] matches = new int[minLength];
            int startIndex = 0;

            // Example: a 45-minute range needs ceil(1.5) = 2 consecutive free blocks. The same
            // minutes go to the adapter for its time labels.
            int durationMinutes = (int) ((endTimeMillis - startTimeMillis) / 60000L);
            int slotsNeeded = (int) Math.ceil(durationMinutes / 30.0);
            setDuration(durationMinutes);
            // Each character of the free/busy text is the status of one 30-minute block.
            for (int i = 0; i < matches.length; i++) {
                boolean free = true;
                for (Invitee invitee : invitees) {
                    final String text = invitee.getText();
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }
                    final Invitee.InviteeStatus statusInvitee =
                            Invitee.InviteeStatus.values()[text.charAt(i) - '0'];
                    free = free && (
                            statusInvitee != Invitee.InviteeStatus.BUSY &&
                            statusInvitee != Invitee.InviteeStatus.OUT_OF_OFFICE);
                    if (!free)
                        break;
                }

                // startIndex counts the current run of free blocks. Example with 2 blocks needed
                // and blocks free, free, free, busy: slots start at blocks 0 and 1. The decrement
                // lets every later free block add a slot that overlaps the previous one, and a
                // busy block resets the run.
                if (free) {
                    startIndex++;
                    if (startIndex == slotsNeeded) {
                        int ourIndex = (i - (startIndex - 1));
                        freeSlots.add(new AvailabilitySlot((startTimeMillis + (ourIndex * 30 * 60 * 1000L)), status, null, (ourIndex)));
                        startIndex--;
                    }
                } else {
                    startIndex = 0;
                }
            }
        }

        // A slot with position -1 is always appended last, even with no invitees. The adapter
        // draws the last visible row of the group as the show-more row.
        freeSlots.add(new AvailabilitySlot(System.currentTimeMillis(), status, null, -1));
    }
}
