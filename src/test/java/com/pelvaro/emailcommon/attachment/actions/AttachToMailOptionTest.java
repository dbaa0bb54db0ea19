package com.pelvaro.emailcommon.attachment.actions;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "Attach to mail" for an attachment whose account is unknown opens nothing and does not crash. */
@RunWith(RobolectricTestRunner.class)
public class AttachToMailOptionTest {

    @Test
    public void unknownAccountOpensNoCompose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new AttachToMailOption("content://com.pelvaro.email.attachmentprovider/1/7/RAW", -1L).onClick(activity);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
