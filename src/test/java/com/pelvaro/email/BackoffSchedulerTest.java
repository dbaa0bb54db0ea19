package com.pelvaro.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Refreshes of the message list come in bursts; the scheduler runs one refresh per burst, later the longer it lasts. */
@RunWith(RobolectricTestRunner.class)
public class BackoffSchedulerTest {
    static class StepClock extends Clock {
        long now = 10_000;

        @Override
        public long now() {
            return now;
        }
    }

    /** Keeps the tasks with their delays; runs them when told. */
    static class HeldTimer extends Timer {
        final List<TimerTask> tasks = new ArrayList<>();
        final List<Long> delays = new ArrayList<>();

        @Override
        public void schedule(TimerTask task, long delay) {
            tasks.add(task);
            delays.add(delay);
        }
    }

    private int runs;
    private final StepClock clock = new StepClock();
    private final HeldTimer timer = new HeldTimer();
    private final BackoffScheduler scheduler = new BackoffScheduler("list", () -> runs++,
            new Handler(Looper.getMainLooper()), 150, 2500, clock, timer);

    private void fire(int task) {
        timer.tasks.get(task).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBurstRunsOnceAndLaterCallsBackOff() {
        scheduler.schedule();
        clock.now += 100;
        scheduler.schedule();
        clock.now += 100;
        scheduler.schedule();
        assertEquals(1, timer.tasks.size());
        assertEquals(Long.valueOf(150), timer.delays.get(0));

        fire(0);
        assertEquals(1, runs);

        // still within the burst: the next run waits for the delay the burst grew to
        clock.now += 100;
        scheduler.schedule();
        assertEquals(Long.valueOf(1200), timer.delays.get(1));
        fire(1);
        assertEquals(2, runs);

        // after a quiet time the delay starts again from the minimum
        clock.now += 5_000;
        scheduler.schedule();
        assertEquals(Long.valueOf(150), timer.delays.get(2));
    }

    @Test
    public void theDelayStopsAtTheMaximum() {
        for (int i = 0; i < 10; i++) {
            scheduler.schedule();
            clock.now += 100;
        }
        fire(0);
        scheduler.schedule();
        assertEquals(Long.valueOf(2500), timer.delays.get(1));
    }

    @Test
    public void aCancelledRunDoesNotHappen() {
        scheduler.schedule();
        TimerTask task = timer.tasks.get(0);
        scheduler.cancel();
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs);
    }
}
