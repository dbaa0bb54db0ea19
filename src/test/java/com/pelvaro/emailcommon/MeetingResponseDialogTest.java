/*
 * Checks that a meeting response still goes out when the screen is rebuilt while the dialog is
 * showing. sendResponse shows the dialog on a live activity, and then the activity is recreated.
 * An option is then picked on the dialog restored under the tag MeetingResponseDialog, and the
 * accept toast must appear.
 */
package com.pelvaro.emailcommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.pelvaro.mail.droid.cigna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The dialog that asks how to send a meeting response. */
@RunWith(RobolectricTestRunner.class)
public class MeetingResponseDialogTest {

    @Test
    public void optionPickedAfterTheScreenTurnsSendsTheResponse() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        MeetingResponseDialog.sendResponse(MeetingResponseDialog.MeetingResponse.Accept, 41L,
                controller.get(), 7L, "uid-7", "1");
        // Idling runs pending main-thread work, such as showing the dialog, before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // The phone turns while the dialog is showing: the screen and its dialog are made anew.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup goes through the recreated activity's fragment manager, so this is the
        // restored dialog and not the one sendResponse made.
        MeetingResponseDialog dialog = (MeetingResponseDialog) controller.get().getFragmentManager()
                .findFragmentByTag("MeetingResponseDialog");
        ListView options = ((AlertDialog) dialog.getDialog()).getListView();
        // Clicks position 2 with its child view and item id, as a tap would.
        options.performItemClick(options.getChildAt(2), 2, options.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();

        // The yes toast shows that the Accept response chosen before recreation reached the
        // restored dialog's click path.
        assertEquals(controller.get().getString(R.string.message_view_invite_toast_yes), ShadowToast.getTextOfLatestToast());
    }
}
