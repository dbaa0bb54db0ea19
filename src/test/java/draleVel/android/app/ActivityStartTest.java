/*
 * Starts screens built on the wrapped activity classes under Robolectric and checks, through the
 * androidx lifecycle monitor, that each reaches RESUMED after setup(), which runs create, start,
 * resume and visible in order. The AccessoryActivity case also checks ActFragManager's static
 * lists, and the sign-in case drives the screen on to DESTROYED. The empty nested subclasses stand
 * in for app screens built on each wrapped base.
 */
package draleVel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.privenex.common.event.AccessoryActivity;
import com.privenex.porting.ActFragManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen built on the wrapped Activity gets its ctx_ lifecycle through the plugin hooks and reaches resumed. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

    @Test
    public void wrappedScreenRunsCtxOnCreateAndOnResumeAndIsResumed() {
        // setup() returns only after onResume, so the stage and the ActFragManager lists below
        // already reflect a resumed screen.
        AccessoryActivity activity = Robolectric.buildActivity(AccessoryActivity.class).setup().get();

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        // PLActivity.ctx_onCreate registers the screen, its ctx_onResume lists it as a resumed office screen.
        assertTrue(ActFragManager.activityList.contains(activity));
        assertTrue(ActFragManager.officeActivityList.contains(activity));
    }

    public static class WrappedExpandableListScreen extends ExpandableListActivity {
    }

    @Test
    public void screenOnTheWrappedExpandableListActivityStartsAndIsResumed() {
        ExpandableListActivity activity = Robolectric.buildActivity(WrappedExpandableListScreen.class).setup().get();

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
    }

    public static class WrappedLauncherScreen extends LauncherActivity {
    }

    @Test
    public void screenOnTheWrappedLauncherActivityIsCreatedAndResumed() {
        LauncherActivity activity = Robolectric.buildActivity(WrappedLauncherScreen.class).setup().get();

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
    }

    /**
     * The base is named in full because it lives in a different package from the other wrapped
     * bases here.
     */
    public static class SignInScreen extends draleVel.android.accounts.AccountAuthenticatorActivity {}

    /** The wrapped AccountAuthenticatorActivity builds its join points at class load: a screen on it starts and ends. */
    @Test
    public void accountAuthenticatorScreenIsResumedThenDestroyed() {
        org.robolectric.android.controller.ActivityController<SignInScreen> controller =
                Robolectric.buildActivity(SignInScreen.class).setup();
        SignInScreen activity = controller.get();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));

        // The steps follow the Android order of pause, stop, then destroy, so the monitor's last
        // reported stage is the one after onDestroy.
        controller.pause().stop().destroy();
        assertEquals(Stage.DESTROYED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
    }
}
