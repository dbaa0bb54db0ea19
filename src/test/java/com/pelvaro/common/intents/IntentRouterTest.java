package com.pelvaro.common.intents;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening an attachment: an intent with no choice of app to make is handed on at once, without the app's chooser. */
@RunWith(RobolectricTestRunner.class)
public class IntentRouterTest {

    private static Intent viewIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("content://attachments/1/doc.docx"), "application/msword");
        return intent;
    }

    @Test
    public void intentWithoutChoicesIsHandedOnDirectly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = viewIntent();

        Intent[] handed = new Intent[1];
        IntentRouter.launch(activity, intent, pIntent -> handed[0] = pIntent);

        assertSame(intent, handed[0]);
    }
}
