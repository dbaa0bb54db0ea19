/*
 * Groups the interfaces that connect the feeds screen. The fragment implements FeedsView, the
 * presenter implements FeedsPresenterView and LoaderHost, and the model implements
 * LoaderController. The presenter drives loaders through LoaderController by integer loader id,
 * and the model hands finished cursors back through LoaderHost.deliverCursor, where a null cursor
 * means the loader was reset.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

class FeedsFragmentContract {

    public interface LoaderHost {
        Activity getHostActivity();

        void deliverCursor(int loaderId, Cursor cursor);
    }

    public interface LoaderController {

        CardFlags getCardFlags(long accountId);

        void startLoader(int loaderId, long mailboxId);

        void restartLoader(int loaderId, long mailboxId);

        void destroyLoader(int loaderId);
    }

    public interface FeedsPresenterView {

        void loadData();


        void restoreState(Bundle savedInstanceState);

        void saveState(Bundle outState);

        void setPhase2Enabled(boolean mPhase2Enabled);

        void setSelectedMessagesToMove(ArrayList<Long> selectedMessagesToForward);

        long[] getSelectedMessagesToMove();

        void destroy();

        void setLayoutState(Parcelable state);

        Parcelable getLayoutState();

        /**
         * Starts a loader for a mailbox that has none, otherwise restarts the existing one.
         */
        void toggleLoader(long mailboxid);

        boolean isPhase2Enabled();
    }

    public interface FeedsView {

        void showFeedIds(long[] ids);

        Activity getHostActivity();

        void updateFeedCursor(long mailBoxId, Cursor c);

    }

}
