package com.pelvaro.email.triage;

import android.app.Fragment;
import android.app.FragmentManager;

import com.pelvaro.email.activity.MessageViewFragment;

/**
 * An adapter which is the data source for the conversation view
 */
class ConversationPagerAdapter extends SavedStateFragmentPagerAdapter {
    // the total count of fragments
    private int count = 0;
    // supplies the items and the position of each message
    private SavedStateFragmentPagerAdapter.ItemProvider dataSource;

    public ConversationPagerAdapter(final FragmentManager fm, final ItemProvider provider) {
        super(fm, provider);
        this.dataSource = provider;
    }

    /**
     * Positions the provider does not report as read get no fragment.
     */
    @Override
    public Fragment getItem(final int position) {
        if (dataSource.isPositionRead(position)) {
            return MessageViewFragment.newInstance(dataSource.getCurrentConversationId(), position, true);
        }

        // Return null when the item at this position is not available
        return null;
    }

    /**
     * The pager calls this after a data change. -9999 is stored on the fragment as a removal mark,
     * so later calls keep returning POSITION_NONE.
     */
    @Override
    public int getItemPosition(final Object object) {
        if (object == null) {
            // Proactively tell the pager that this fragment is no longer valid
            return POSITION_NONE;
        }

        final MessageViewFragment f = (MessageViewFragment) object;
        final long messageId = f.getMessageId();
        final int positionId = f.getPositionId();

        // If the fragment reports a position ID of -9999, it is asking to be removed from the pager
        if (positionId == -9999) {
            return POSITION_NONE;
        }

        final int newPosition = dataSource.getPositionForId(messageId);

        // If fragment reports a position ID that doesn't match the current position ID
        // for its message, recalculate its position ID and tell the pager to update it
        if (!(positionId == newPosition)) {
            // A non-negative position moves the fragment. Every negative result, -1 or any other,
            // removes it in the same way.
            if (newPosition >= 0) {
                f.setPositionId(newPosition);
                return newPosition;
            } else if (newPosition == -1) {
                // Its position cannot be found because the message has been deleted!
                // Reset its position ID to -9999 (so it can be detected by the code above),
                // and ask the pager to remove it
                f.setPositionId(-9999);
                return POSITION_NONE;
            } else {
                // Its position cannot be found; reset the pager flag and tell the pager to remove it
                f.setPositionId(-9999);
                return POSITION_NONE;
            }
        }

        // Otherwise, tell pager that the fragment is still in the correct position
        return POSITION_UNCHANGED;
    }

    /**
     * Set from outside through setCount; the pager only sees a new count after
     * notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
    }
}
