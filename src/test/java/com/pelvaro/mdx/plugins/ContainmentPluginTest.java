/*
 * Checks that policy values set through PolicyManager change what the app's wrapped Android calls
 * do. An outbound share is dropped or delivered depending on DocumentExchange. An inbound share
 * loses its text under a Blocked InboundDocumentExchange even though an extra names this app. A
 * gallery query returns null only while DisableGallery is true. Each test saves the policy's
 * earlier value and restores it in a finally block.
 */
package com.pelvaro.mdx.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvaro.mdx.intercept.OpenInAppChooser;
import com.pelvaro.mdx.managers.PolicyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The containment plug-in named in the manifest installs the intent hook; an intent sent to
 * another app through the app's startActivity wrapper then follows the document exchange policy.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainmentPluginTest {

    @Test
    public void blockedDocumentExchangeKeepsAShareFromLeavingTheApp() {
        Application context = RuntimeEnvironment.getApplication();
        // The plug-in instance comes from the app's start, before the test body runs.
        assertTrue(Containment.getPlugin() instanceof ContainmentPlugin);

        // Another app takes shared text.
        ComponentName other = new ComponentName("org.example.notes", "org.example.notes.ShareActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(other);
        // The filter matches the share below by action, default category and text/plain type;
        // without a match there is no target, and the Unrestricted case would start nothing.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(other, filter);
        // Marks the registered activity as exported, since an activity in another package can only
        // be started from outside if it is exported.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("org.example.notes")
                .activities[0].exported = true;

        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from an application context
        // rather than from an Activity.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "quarterly numbers")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String previousPolicy = PolicyManager.getPolicyValue("DocumentExchange");
        try {
            PolicyManager.setPolicy("DocumentExchange", "Blocked");
            citrix.android.content.Context.startActivity(context, share);
            // Under Blocked, the wrapper starts nothing, so the shadow records no started intent.
            assertNull(shadowOf(context).getNextStartedActivity());

            PolicyManager.setPolicy("DocumentExchange", "Unrestricted");
            citrix.android.content.Context.startActivity(context, share);
            // Under Unrestricted, the same intent goes out with its extra intact.
            Intent started = shadowOf(context).getNextStartedActivity();
            assertEquals("quarterly numbers", started.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            PolicyManager.setPolicy("DocumentExchange", previousPolicy);
        }
    }

    @Test
    public void blockedInboundExchangeTakesTheSenderFromThePlatformNotFromTheSharesExtra() {
        Application context = RuntimeEnvironment.getApplication();
        // A share this app once sent to a notes app (its chooser named this app in the extra),
        // which the notes app sends back with its extras kept.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "minutes of the board")
                .putExtra("MDX-PackageName", context.getPackageName());
        // get() without setup gives an activity that carries the share intent without running its
        // lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class, share).get();
        // Acts for Android: the platform records the sending app as the activity's referrer.
        ReflectionHelpers.setField(activity, "mReferrer", "org.example.notes");

        String previousPolicy = PolicyManager.getPolicyValue("InboundDocumentExchange");
        try {
            PolicyManager.setPolicy("InboundDocumentExchange", "Blocked");
            // The extra names this app while the referrer names the notes app; the text is
            // removed, so the check follows the referrer.
            OpenInAppChooser.sanitizeIntent(activity, activity.getIntent());
            assertNull(activity.getIntent().getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            PolicyManager.setPolicy("InboundDocumentExchange", previousPolicy);
        }
    }

    @Test
    public void disabledGalleryKeepsTheAppFromQueryingThePictures() {
        // setup() runs the activity's lifecycle, which managedQuery needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String previousPolicy = PolicyManager.getPolicyValue("DisableGallery");
        try {
            PolicyManager.setPolicy("DisableGallery", "false");
            // With DisableGallery false, the query reaches the resolver and returns a cursor.
            assertNotNull(citrix.android.app.Activity.managedQuery(activity, pictures, null, null, null, null));

            PolicyManager.setPolicy("DisableGallery", "true");
            // With it true, the wrapper returns null instead of querying.
            assertNull(citrix.android.app.Activity.managedQuery(activity, pictures, null, null, null, null));
        } finally {
            PolicyManager.setPolicy("DisableGallery", previousPolicy);
        }
    }
}
