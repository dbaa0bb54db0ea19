/*
 * Drives PLFragmentActivity itself through Robolectric's full lifecycle, first setup() up to
 * resumed and then pause, stop and destroy, checking the stage the lifecycle monitor reports after
 * each half.
 */
package draleVel.android.support.v4.app;

import static org.junit.Assert.assertEquals;


import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.privenex.porting.PLFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen built on the wrapped FragmentActivity runs its ctx_ lifecycle through the plugin hooks to resumed and to destroyed. */
@RunWith(RobolectricTestRunner.class)
public class FragmentActivityStartTest {

    @Test
    public void wrappedFragmentScreenIsResumedThenDestroyed() {
        org.robolectric.android.controller.ActivityController<PLFragmentActivity> controller =
                Robolectric.buildActivity(PLFragmentActivity.class).setup();
        PLFragmentActivity activity = controller.get();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));

        // Each step must follow the one before it, as in Android, so the final stage reflects the
        // whole shutdown.
        controller.pause().stop().destroy();
        assertEquals(Stage.DESTROYED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
    }
}
